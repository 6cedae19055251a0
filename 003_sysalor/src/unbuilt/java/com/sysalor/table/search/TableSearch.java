package com.sysalor.table.search;

import com.sysalor.filter.Filter;
import com.sysalor.license.keys.LicenseChecker;

import javax.swing.table.TableModel;

/**
 * A <code>Search</code> implementation that allows users to search a JTable using
 * a filter.
 *
 */
public class TableSearch implements Search {
    /** If the user wants to search the whole table, this constant is used
        instead of a column number. */
    public static final int ALL_COLUMNS = -1;

    /** The class that will perform filtering on our searches. */
    protected Filter filter;

    /** The mode that determines the search. */
    protected int mode;

    /** A value storing the last column which matched to search. */
    private int lastMatchingColumn;

    /** The default column to search. */
    protected int defaultColumn;

    /**
     * Indicates that the hits for search are successive rows.
     * The column searched is defined by getDefaultColumn() and setDefaultColumn(int).
     * @see #COLUMN_MODE
     */
    public static final int ROW_MODE = 0;

    /** Indicates that the hits for search are successive columns.
     * Searching in this mode finds nothing.
     * @see #ROW_MODE
     */
    public static final int COLUMN_MODE = 1;

    /**
     * Constructs a <code>TableSearch</code> with the given filter.  By default
     * it searches using <code>ROW_MODE</code>.
     *<P>
     *<B>Example:</B><BR>
     *<TT>
     *<PRE>
     *  StringFilter sf = new StringFilter();
     *  sf.setPattern("cat");
     *  sf.setCaseSensitive(true);
     *  TableSearch ts = new TableSearch(sf);
     *</PRE>
     *</TT>
     * @param filter The filter to be applied during the search.
     */
    public TableSearch(Filter filter) {
        // check if license keys are ok
        LicenseChecker.ensureChecked();
        // A new search runs over all columns until setDefaultColumn is called.
        this.filter = filter;
        defaultColumn = ALL_COLUMNS;
        setMode(ROW_MODE);
        lastMatchingColumn = -1;
    }

    /**
     * Returns the column this <code>TableSearch</code> will search in when in ROW_MODE.
     * @return The column that the next search operation will perform against.
     */
    public int getDefaultColumn() {
        return defaultColumn;
    }

    /**
     * Returns the <code>Filter</code> this <code>TableSearch</code> is currently using.
     * @return The filter that the next search operation will perform against.
     */
    public Filter getFilter() {
        return filter;
    }

    /**
     * Returns the last column that matched while searching.
     * @return The last column that matched.
     */
    public int getLastMatchingColumn() {
        return lastMatchingColumn;
    }

    /**
     * Returns the currently selected search mode.
     * @return The search mode.
     * @see #ROW_MODE
     * @see #COLUMN_MODE
     */
    public int getMode() {
        return mode;
    }

    /**
     * Searches the given <code>TableModel</code> for a value that matches the given
     * <code>Filter</code>.
     * @param model The model to search through.
     * @param uniqueId unused - can be null
     * @param fromRow The row in which the search will begin (inclusive).
     * @param fromColumn The column from which the search will begin.
     * @param forwards Direction in which to search
     * @return The matching row, or -1 if nothing matched.
     */
    public int search(TableModel model, Object uniqueId, int fromRow, int fromColumn, boolean forwards) {
        int column = -1; // the column that matched
        int row = -1;    // return value for the row that matched
        int i, j;

        int mColumn = fromColumn;
        int rowCount;
        int end;
        int begin;

        // Only ROW_MODE is searched. Any other mode returns -1 and leaves lastMatchingColumn
        // unchanged.
        if (mode == ROW_MODE) {
            ///////////////////////////////////////////////////////////////
            if (forwards) {
                // Callers pass the column one past the current cell when searching forwards, and
                // this undoes that shift. For example, a selection at (3,2) arrives as fromRow 4,
                // fromColumn 3, and the search starts down column 2 at row 4.
                mColumn--;
                // A start row of -1 (no selection) begins at row 0.
                if (fromRow == -1)
                    fromRow++;

                rowCount = model.getRowCount();
                // A fromRow equal to rowCount is not clamped. The first column is then skipped,
                // and the scan goes on from row 0 of the next column.
                if (fromRow > rowCount)
                    fromRow = rowCount - 1;

                if (mColumn < 0)
                    mColumn = 0;

                end = model.getColumnCount();
                if (mColumn > end)
                    mColumn = end - 1;

                // last column to search
                end--;
                begin = mColumn;

                // override range if set to single column
                if (defaultColumn != ALL_COLUMNS) {
                    mColumn = defaultColumn;
                    begin = mColumn;
                    end = begin;
                }

                columnLoop:
                for (i = begin; i <= end; i++) {
                    for (j = fromRow; j < rowCount; j++) {
                        Object test = model.getValueAt(j, i);
                        if (filter != null && filter.accept(test)) {
                            row = j;
                            column = i;
                            break columnLoop;
                        }
                    }
                    // The order is column by column. Only the first column starts at fromRow;
                    // every later column starts at row 0.
                    fromRow = 0;
                }
            }
            ///////////////////////////////////////////////////////////////
            else
            {
                // This undoes the caller's backward shift. A selection at (3,2) arrives as fromRow
                // 2, fromColumn 1, and the search starts up column 2 at row 2.
                mColumn++;
                rowCount = model.getRowCount();
                if (fromRow >= rowCount)
                    fromRow = rowCount - 1;

                if (mColumn < 0)
                    mColumn = 0;

                end = model.getColumnCount();
                if (mColumn > end)
                    mColumn = end - 1;

                // Backwards, the columns are walked leftwards down to column 0.
                end = 0;
                begin = mColumn;

                // override range if set to single column
                if (defaultColumn != ALL_COLUMNS) {
                    mColumn = defaultColumn;

                    begin = mColumn;
                    end = begin;
                }

                columnLoop:
                for (i = begin; i >= end; i--) {
                    for (j = fromRow; j >= 0; j--) {
                        Object test = model.getValueAt(j, i);
                        if (filter != null && filter.accept(test)) {
                            row = j;
                            column = i;
                            break columnLoop;
                        }
                    }
                    // Every column after the first is scanned upward from the last row.
                    fromRow = rowCount - 1;
                }

            }
        }
        // COLUMN_MODE searches are not implemented and find nothing

        // store the last column that matched
        if (row != -1)
            lastMatchingColumn = column;
        // lastMatchingColumn changes only on a hit. After a miss it still holds the previous
        // match.
        return row;
    }

    /**
     * Sets the column to be searched when in ROW_MODE.
     * @param defaultColumn The column to search against.
     */
    public void setDefaultColumn(int defaultColumn) {
        this.defaultColumn = defaultColumn;
    }

    /**
     * Sets the <code>Filter</code> that will be used in searches.
     *
     * @param filter The filter to search against.
     */
    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Sets the search mode.
     * @param m The new mode - <code>ROW_MODE</code> OR <code>COLUMN_MODE</code>
     * @see #ROW_MODE
     * @see #COLUMN_MODE
     */
    public void setMode(int m) {
        mode = m;
    }
}
