/*
 * Handles a SearchEvent by running its SearchAlgorithm over a read-only proxy of the JTable and
 * selecting the matching cell. Start markers in the event are first resolved against the current
 * selection. The found row and column are then applied to the table's row and column selection
 * models.
 */
package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A simple table searcher for searching cells in tables.
 * 
 */
public class SimpleTableSearcher implements SearchModelListener {

  protected JTable table;

  private TableModel model;

  /**
   * Creates a new simple table searcher. 
   * @param table  the table searcher to search
   */
  public SimpleTableSearcher(JTable table) {
    super();
    LicenseChecker.ensureChecked();
    setTable(table);
    // The proxy reads the table field on every call, so a later setTable also redirects the model.
    model = new SimpleTableProxyModel();
  }

  /**
   * Searches the table and selects the found cell.
   * @param ev the search request
   * @see SearchModelListener#search(SearchEvent)
   */
  public void search(SearchEvent ev) {
    // The wrap-around flag serves as the direction: true searches forward.
    boolean forward = ev.isWrapAround();
    int startRow = ev.getRow();
    int startCol = ev.getColumn();

    SearchAlgorithm strategy = ev.getStrategy();
    // ALL_ROWS and ALL_COLUMNS are treated as the cursor markers.
    if (startRow == SearchEvent.ALL_ROWS) {
      startRow = SearchEvent.ROW_CURSOR;
    }
    if (startCol == SearchEvent.ALL_COLUMNS) {
      startCol = SearchEvent.COLUMN_CURSOR;
    }
    // For example, with row 4 selected, forward gives 5 and backward gives 3. With no selection,
    // getSelectedRow is -1, so forward starts at 0.
    if (startRow == SearchEvent.ROW_CURSOR) {
      int c = table.getSelectedRow();
      startRow = forward ? c + 1 : c - 1;
    }
    if (startCol == SearchEvent.COLUMN_CURSOR) {
      int c = table.getSelectedColumn();
      startCol = forward ? c + 1 : c - 1;
    }
    int rows = table.getRowCount();
    int columns = table.getColumnCount();

    // The search object is null, so matching depends only on the strategy's own state.
    int row = strategy.find(model, null, startRow, startCol, forward);
    if (row != -1) {
      int column = strategy.getColumn();
      // Both intervals are single indexes, which replaces any earlier selection with the one found
      // cell.
      table.getSelectionModel().setSelectionInterval(row, row);
      table.getColumnModel().getSelectionModel().setSelectionInterval(column, column);
    }
  }

  /**
   * Sets the table to search on
   * @param table the table to search on
   */
  public void setTable(final JTable table) {
    this.table = table;
  }

  /**
   * Values come from JTable.getValueAt, which takes view indexes, so found positions line up with
   * the table's selection. Writes and listeners are ignored.
   */
  private class SimpleTableProxyModel implements TableModel {

    public Object getValueAt(int rowIndex, int columnIndex) {
      return table.getValueAt(rowIndex, columnIndex);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) { }

    public String getColumnName(int columnIndex) {
      return null;
    }

    public Class getColumnClass(int columnIndex) {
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

    public void addTableModelListener(TableModelListener l) {
    }

    public void removeTableModelListener(TableModelListener l) {
    }
  }
}
