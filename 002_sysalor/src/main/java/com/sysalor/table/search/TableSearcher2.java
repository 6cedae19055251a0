/*
 * Scans a TableModel cell by cell for the first value the FilterValue matches, returning that row
 * and keeping the column for getColumn. Direction 0, the default, walks column by column, and
 * direction 1 walks row by row, matching BY_COLUMN and BY_ROW. The backward flag picks which way
 * the indices move, and a fixedColumn other than -1 pins the start and end column. The row and
 * column passed in are a starting cell, and the scan begins one column or one row beyond it, as
 * the branches show.
 */
package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.FilterValue;

import javax.swing.table.TableModel;

public class TableSearcher2 implements SearchAlgorithm {
    /**
     * Column of the latest hit; -1 until a find call succeeds, and left unchanged by a call that
     * finds nothing.
     */
    private int lastFoundColumn;
    protected FilterValue matcher;
    protected int direction;
    protected int fixedColumn;
    /**
     * -1 turns off the column restriction in find.
     */
    public static final int ANY_COLUMN = -1;

    
    public static final int BY_COLUMN = 0;

    
    public static final int BY_ROW = 1;

    /**
     * A new searcher looks at all columns until setFixedColumn is called.
     */
    public TableSearcher2(FilterValue matcher) {
        LicenseChecker.ensureChecked();
        this.matcher = matcher;
        this.fixedColumn = ANY_COLUMN;
        setDirection(0);
        this.lastFoundColumn = -1;
    }

    public int getFixedColumn() {
        return this.fixedColumn;
    }

    public FilterValue getMatcher() {
        return this.matcher;
    }

    public int getColumn() {
        return this.lastFoundColumn;
    }

    public int getDirection() {
        return this.direction;
    }

    /**
     * Returns the row of the next matching cell, or -1; the matching column is
     * then available through getColumn().
     */
    public int find(TableModel table, Object value, int row, int column, boolean backward) {
        int found = -1;
        int startCol = column;

        // Column-major. With backward true, the scan starts one column before the given one and
        // moves to higher columns and rows. Example with 10 columns and 20 rows, row 5, column 2:
        // column 1 is read from row 5 to 19, then columns 2 to 9 from row 0.
        if (this.direction == 0) {
            if (backward) {
                startCol--;

                // Row -1 becomes the first row.
                if (row == -1) {
                    row = 0;
                }
                int rowCount = table.getRowCount();
                if (row > rowCount) {
                    row = rowCount - 1;

                }
                if (startCol < 0) {
                    startCol = 0;
                }
                int columnCount = table.getColumnCount();
                if (startCol > columnCount) {
                    startCol = columnCount - 1;
                }
                int endCol = columnCount - 1;
                if (this.fixedColumn != -1) {
                    if (column != this.fixedColumn)
                        ;
                    // A fixed column collapses the outer loop to that single column.
                    startCol = endCol = this.fixedColumn;
                }
                for (int col = startCol; col <= endCol; col++) {
                    for (int r = row; r < rowCount; r++) {
                        Object valueAt = table.getValueAt(r, col);
                        if ((this.matcher != null) && (this.matcher.matches(valueAt))) {
                            found = r;
                            this.lastFoundColumn = col;
                            return found;
                        }
                    }

                    // Only the first column scanned starts part-way down; later columns start at
                    // row 0.
                    row = 0;
                }
            } else {
                // The other way starts one column after the given one and walks toward column 0
                // and row 0. With row 5 and column 2: column 3 from row 5 down to 0, then columns
                // 2, 1 and 0 from the last row down.
                startCol++;

                int rowCount = table.getRowCount();
                if (row >= rowCount) {
                    row = rowCount - 1;

                }
                if (startCol < 0) {
                    startCol = 0;
                }
                int columnCount = table.getColumnCount();
                if (startCol >= columnCount) {
                    startCol = columnCount - 1;
                }
                int endCol = 0;
                if (this.fixedColumn != -1) {
                    if (column != this.fixedColumn)
                        ;
                    startCol = endCol = this.fixedColumn;
                }
                for (int col = startCol; col >= endCol; col--) {
                    for (int r = row; r >= 0; r--) {
                        Object valueAt = table.getValueAt(r, col);
                        if ((this.matcher != null) && (this.matcher.matches(valueAt))) {
                            found = r;
                            this.lastFoundColumn = col;
                            return found;
                        }
                    }

                    // Later columns restart at the last row.
                    row = rowCount - 1;
                }
            }
        } else if (this.direction == 1) {
            // Row-major. Backward starts one row before the given one, reads each row's columns
            // from left to right, and continues to higher rows.
            if (backward) {
                row--;

                if (row < 0) {
                    row = 0;
                }
                int rowCount = table.getRowCount();
                if (row > rowCount) {
                    row = rowCount - 1;

                }
                if (startCol < 0) {
                    startCol = 0;
                }
                int columnCount = table.getColumnCount();
                if (startCol > columnCount) {
                    startCol = columnCount - 1;
                }
                int endCol = columnCount - 1;
                if (this.fixedColumn != -1) {
                    if (column != this.fixedColumn)
                        ;
                    startCol = endCol = this.fixedColumn;
                }
                for (int r = row; r < rowCount; r++) {
                    for (int col = startCol; col <= endCol; col++) {
                        Object valueAt = table.getValueAt(r, col);
                        if ((this.matcher != null) && (this.matcher.matches(valueAt))) {
                            found = r;
                            this.lastFoundColumn = col;
                            return found;
                        }
                    }

                    // Rows after the first start again at column 0.
                    startCol = 0;
                }
            } else {
                // The other way starts one row after the given one, reads each row's columns from
                // right to left, and moves up toward row 0.
                row++;

                if (row == -1) {
                    row = 0;
                }
                int rowCount = table.getRowCount();
                if (row >= rowCount) {
                    row = rowCount - 1;

                }
                int columnCount = table.getColumnCount();
                if (startCol > columnCount) {
                    startCol = columnCount - 1;
                }
                int endCol = 0;
                if (this.fixedColumn != -1) {
                    if (column != this.fixedColumn)
                        ;
                    startCol = endCol = this.fixedColumn;
                }
                for (int r = row; r >= 0; r--) {
                    for (int col = startCol; col >= endCol; col--) {
                        Object valueAt = table.getValueAt(r, col);
                        if ((this.matcher != null) && (this.matcher.matches(valueAt))) {
                            found = r;
                            this.lastFoundColumn = col;
                            return found;
                        }
                    }

                    // Rows after the first start again at the last column.
                    startCol = columnCount - 1;
                }
            }
        }
        // -1 means no match, which is also the result for any direction other than 0 or 1.
        return found;
    }

    public void setFixedColumn(int fixedColumn) {
        this.fixedColumn = fixedColumn;
    }

    public void setMatcher(FilterValue matcher) {
        this.matcher = matcher;
    }

    /**
     * Values other than 0 and 1 make find return -1 without reading any cell.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }
}
