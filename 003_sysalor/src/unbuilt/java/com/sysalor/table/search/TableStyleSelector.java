package com.sysalor.table.search;

import com.sysalor.event.ReorderEvent;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.TableReorder;
import com.sysalor.table.styles.Style;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A <code>TableStyleSelector</code> implements the <code>SearchModelListener</code>
 * interface.  When notified to search through the table, the constructed
 * <code>TableStyleSelector</code> will highlight the desired cells.  The SearchModelEvent which notifies
 * this listener specifies search parameters.
 *
 * @see com.sysalor.table.search.SearchModelListener
 * @see com.sysalor.table.search.Search
 * @see com.sysalor.table.search.SearchModelEvent
 */
public class TableStyleSelector  implements SearchModelListener {
    /** The table to search. */
    protected JTable table;

    /** The HighLight style. */
    private HighlightStyle cellStyle;

    /** TableReorder */
    private TableReorder reorder;

    /** The table model associated with the table. */
    private TableModel tableModel;

    /** The selected row. */
    private int selectedRow;

    /** The selected column. */
    private int selectedColumn;

    /**
     * Constructs a new <code>TableStyleSelector</code> which searches the given table.
     * <P>
     *<B>Example:</B><BR>
     *<TT>
     *<PRE>
     * JTable table = new JTable();
     *  TableStyleSelector selector = new TableStyleSelector(table);
     *</PRE>
     *</TT>
     * @param t The table which the <code>TableStyleSelector</code> will search and highlight.
     */
    public TableStyleSelector(JTable t) {
        // check if license keys are ok
        LicenseChecker.ensureChecked();
        // -1 means no hit has been recorded yet. Mark and clear searches start relative to this
        // position.
        selectedRow = -1;
        selectedColumn = -1;
        // reorder must exist before setTable, because setTable forwards the table to it.
        reorder = new TableReorder(t);
        // Scrolling is done explicitly on the first hit in search, not by the reorder helper.
        reorder.setScrollToSelection(false);
        setTable(t);
        tableModel = new StyleTableModel();
        cellStyle = new HighlightStyle();
    }

    /**
     * Gets the Color used for highlighting cells
     * <P>
     *<B>Example:</B><BR>
     *<TT>
     *<PRE>
     * JTable table = new JTable();
     *  TableStyleSelector selector = new TableStyleSelector(table);
     *  ...
     *  selector.setSelectionColor(Color.yellow);
     *  Color thisColor = selector.getSelectionColor();
     *  if (thisColor == Color.yellow) {
     *    // do something
     *  }
     *</PRE>
     *</TT>
     * @return The color used to highlight cells.
     */
    public Color getSelectionColor() {
        return cellStyle.getColor();
    }

    /**
     * Gets the <code>Style</code> associated with this <code>TableStyleSelector</code> object.
     * @return The color highlight style.
     */
    public Style getStyle() {
        return cellStyle;
    }

    /**
     * <P>This method searches the table and, depending on the event's mode,
     * selects the matching cell, marks all matching cells or clears the marked cells.
     *<P>
     *<B>Example:</B><BR>
     *<TT>
     *<PRE>
     *  SearchModelEvent sme = ...
     *  TableStyleSelector selector = new TableStyleSelector(table);
     *  selector.search(sme);
     *</PRE>
     *</TT>
     * @param sme The search model  event triggering the search.
     */
    public void search(SearchModelEvent sme) {
        boolean forwards = sme.isForwards();
        int fromRow = sme.getFromRow();
        int fromColumn = sme.getFromColumn();
        // The event mode selects the action: 3 selects the hit, 1 marks every hit, and 2 clears
        // the marks. Any other mode searches and records the hit without changing what is shown.
        boolean SELECT = sme.getMode() == 3;
        boolean markCell = sme.getMode() == 1;
        boolean CLEAR = sme.getMode() == 2;
        Search s = sme.getSearch();


        // A select starts from the table's real selection. Marking starts from the last hit
        // recorded here.
        int prevRow, prevColumn;
        if (SELECT) {
            prevRow = table.getSelectedRow();
            prevColumn = table.getSelectedColumn();
        } else {
            prevRow = selectedRow;
            prevColumn = selectedColumn;
        }

        // row
        if (fromRow == -10) {
            if (forwards)
                fromRow = prevRow + 1;
            else
                fromRow = prevRow - 1;
        } else if (fromRow == -50) {
            // -50 keeps the start row as it is, with no step.
            fromRow = prevRow;
        }

        // column
        if (fromColumn == -20) {
            if (forwards)
                fromColumn = prevColumn + 1;
            else
                fromColumn = prevColumn - 1;
        } else if (fromColumn == -60) {
            // -60 steps the start column exactly as -20 does.
            if (forwards)
                fromColumn = prevColumn + 1;
            else
                fromColumn = prevColumn - 1;
        }

        int row;
        int rowMax = tableModel.getRowCount();
        int colMax = tableModel.getColumnCount();

        // By default one row is scanned. Because the column loop is inclusive, columns fromColumn
        // and fromColumn+1 are both tried.
        int rowStart = fromRow;
        int rowEnd = fromRow + 1;

        int colStart = fromColumn;
        int colEnd = fromColumn + 1;

        // search all rows
        boolean rows_loop = (sme.getFromRow() == -30);
        // The original event value is tested, because fromRow may already have been rewritten
        // above.
        if (rows_loop) {
            rowStart = 0;
            rowEnd = rowMax;
        }

        // search all columns
        boolean cols_loop = (sme.getFromColumn() == -40);
        if (cols_loop) {
            colStart = 0;
            colEnd = colMax;
        }

        // if we're clearing we require no steps to be taken here
        if (CLEAR == false) {
            // single cell selection
            boolean single_cell = SELECT;
            // A select that asks for whole rows or columns becomes a multi-hit scan.
            if (single_cell && (cols_loop || rows_loop))
                single_cell = false;

            // scroll to the first element in the search
            // keep track that we've done this
            boolean initialRowOfSearch = true;

            // only a single cell selection may search backwards
            if (!single_cell)
                forwards = true;

            // if we're highlighting, make sure the style is clean
            if (markCell)
                cellStyle.clear();
            // A miss ends the whole scan, because TableSearch has already looked up to the end of
            // the table.
            rowAdjLoop:
            for (int i = rowStart; i < rowEnd; i++) {
                for (int j = colStart; j <= colEnd; j++) {
                    row = s.search(tableModel, null, i, j, forwards);
                    if (row != -1) {
                        int col = s.getLastMatchingColumn();
                        selectedRow = row;
                        selectedColumn = col;
                        if (markCell) {
                            // mark the cell as highlighted
                            int modelCol = table.convertColumnIndexToModel(col);
                            // Columns are stored as model indices so the marks stay on the same
                            // cell after columns are moved. Rows stay as view indices.
                            cellStyle.markCell(row, modelCol);
                            if (initialRowOfSearch) {
                                // Only the first hit is scrolled into view, so a long run of marks
                                // does not keep the view jumping.
                                table.scrollRectToVisible(table.getCellRect(row, col, false));
                                initialRowOfSearch = false;
                            }
                        }
                        else if (SELECT) {
                            // set the selection to the found row
                            table.getSelectionModel().setSelectionInterval(row, row);
                            table.getColumnModel().getSelectionModel().setSelectionInterval(col, col);

                            if (initialRowOfSearch) {
                                table.scrollRectToVisible(table.getCellRect(row, col, false));
                                initialRowOfSearch = false;
                            }
                        }
                        // modify the start points of the next search to reflect the
                        // last hit, so search doesn't find stuff located BEFORE the
                        // last hit and search in the correct direction
                        i = row + 1;
                        colStart = col;
                        j = col;
                    }
                    else
                        break rowAdjLoop;

                    // outta here
                    if (single_cell) break rowAdjLoop;
                }
            }
        }
        else
            cellStyle.clear(); // tell the cell highlight model to clean itself

        // update highlights / reselect the selection
        if (markCell || CLEAR) {
            // An identity order (row i stays at i) is passed to reorder, so rows keep their places
            // while the highlights are refreshed. The selection is then restored.
            int rCount = table.getRowCount();

            // On an empty table no reorder event is sent and nothing is reselected.
            if (rCount > 0) {
                int[] rows = new int[rCount];
                for (int i = 0; i < rCount; i++)
                    rows[i] = i;

                ReorderEvent re;
                re = new ReorderEvent(this, rows, true, true);
                reorder.rowsReordered(re);
            }

            // flush it visually
            table.repaint();

            if (rCount > 0) {
                reorder.reselectTableRows();
            }
        }
    }

    /**
     * Sets the Color used for highlighting cells
     *
     * @param c the color
     */
    public void setSelectionColor(Color c) {
        cellStyle.setColor(c);
    }

    /**
     * Sets the table this <code>TableStyleSelector</code> works with.
     *
     * @param t the table
     */
    public void setTable(JTable t) {
        table = t;
        reorder.setTable(t);
    }

    private class StyleTableModel implements TableModel {
        public Object getValueAt(int row, int col) {
            return table.getValueAt(row, col);
        }

        public void setValueAt(Object value, int row, int col) {}

        public Class getColumnClass(int columnIndex) {
            return null;
        }

        public String getColumnName(int columnIndex) {
            return null;
        }

        public int getRowCount() {
            return table.getRowCount();
        }

        public int getColumnCount() {
            return table.getColumnCount();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public void addTableModelListener(TableModelListener l) {}

        public void removeTableModelListener(TableModelListener l) {}
    }
}
