package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A <code>TableSelector</code> implements the <code>SearchModelListener</code> interface.
 * When notified, the constructed <code>TableSelector</code> will search the
 * associated table and select a value that matches the <code>Search</code>
 * parameter passed to the notifying search method.  It does this by utilizing
 * JTable's selection model.
 *
 * @see com.sysalor.table.search.SearchModelListener
 * @see com.sysalor.table.search.Search
 */
public class TableSelector implements SearchModelListener {
    /** Table */
    protected JTable table;
    /**
     * This model reads through the JTable, so rows and columns are view indices. Matches can then
     * be selected directly in the table, whatever its sorting or column order.
     */
    private TableModel tableModel;

    /**
     * Constructs a new <code>TableSelector</code> for the given <code>JTable</code>.
     * @param t The table with which the selector will work.
     */
    public TableSelector(JTable t) {
        // check if license keys are ok
        LicenseChecker.ensureChecked();
        setTable(t);
        tableModel = new SelectorTableModel();
    }

    /**
     * <P>This method selects the first occurance of the search matching text.
     * If no match is found, no selection is made.
     *<P>
     *<B>Example:</B><BR>
     *<TT>
     *<PRE>
     *  SearchModelEvent sme = ...
     *  tableSelector.search(sme);
     *</PRE>
     *</TT>
     * @param sme The search model  event triggering the search.
     */
    public void search(SearchModelEvent sme) {
        boolean forwards = sme.isForwards ();
        int fromRow = sme.getFromRow ();
        int fromColumn = sme.getFromColumn ();
        Search s = sme.getSearch ();


        // searches from the beginning start at the current cell
        if (fromRow == -30)
            fromRow = -10;

        // Both "from start" markers are turned into the relative markers -10 and -20, so the
        // search starts next to the current selection.
        if (fromColumn == -30)
            fromColumn = -20;

        // start next to the current selection
        if (fromRow == -10) {
            // getSelectedRow returns -1 without a selection, so a forward search starts at row 0.
            int cRow = table.getSelectedRow();
            if (forwards)
                fromRow = cRow + 1;
            else
                fromRow = cRow - 1;
        }
        if (fromColumn == -20) {
            int cCol = table.getSelectedColumn();
            if (forwards)
                fromColumn = cCol + 1;
            else
                fromColumn = cCol - 1;

        }

        int rowMax = table.getRowCount();
        int colMax = table.getColumnCount();

        // TableSearch moves the column back by one, so the search continues in the selected column
        // itself.
        int row = s.search(tableModel, null, fromRow, fromColumn, forwards);

        // When nothing matches, the current selection is left untouched.
        if (row == -1)
            return;
        int col = s.getLastMatchingColumn();

        // Adjust the selection to reflect the highlight of the matching row
        table.getSelectionModel().setSelectionInterval(row, row);
        // Setting both row and column selection makes the matching cell the selected cell, not
        // just its row.
        table.getColumnModel().getSelectionModel().setSelectionInterval(col, col);
    }

    /**
     * Sets the table this <code>TableSelector</code> works with.
     *
     * @param table the table
     */
    public void setTable(JTable table) {
        this.table = table;
    }

    /**
     * Table Model
     */
    private class SelectorTableModel implements TableModel {
        public Object getValueAt(int row, int col) {
            return table.getValueAt(row, col);
        }

        public void setValueAt(Object value, int row, int col) { }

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

        public void addTableModelListener(TableModelListener l) { }

        public void removeTableModelListener(TableModelListener l) { }
    }
}
