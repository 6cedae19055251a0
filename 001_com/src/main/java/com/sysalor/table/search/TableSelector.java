package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * This implementation of SearchModelListener searches the
 * underlying table for the object as given in the SearchEvent.
 * Whenever this search returns a success, the matching cell in the table
 * is selected.
 */
public class TableSelector implements SearchModelListener {



  /**
   * The search model.
   */
  protected TableModel searchModel;

  /**
   * The table to search.
   */
  protected JTable table;



  /**
   * Creates a new table selector.
   *
   * @param table
   *   The table to search and select items in.
   */
  public TableSelector(JTable table) {

    LicenseChecker.ensureChecked();

    setTable(table);
    // Values come from the JTable, so rows and columns are view indices, the same ones the
    // selection uses.
    searchModel = new SelectorTableModel();
  }



  /**
   * Gets the table model the selector uses to find matches in.
   *
   * @return
   *   The search model.
   */
  public TableModel getSearchModel() {
    return searchModel;
  }



  /**
   * Performs the search as it was specified in the event other
   * parameters.
   *
   * @param event
   *   The event that specifies the search parameters.
   */
  public void search(SearchEvent event) {
    boolean isForwards;
    int startRow;
    int startColumn;
    int endRow;
    int endColumn;
    int row;
    int column;
    SearchAlgorithm search;

    //Read in values to local variables.
    isForwards = event.isWrapAround();
    startRow = event.getRow();
    startColumn = event.getColumn();
    search = event.getStrategy();

    //A start of -30 falls back to searching from the selection.
    if (startRow == -30) {
      startRow = -10;
    }
    if (startColumn == -30) {
      startColumn = -20;
    }

    // Adjust the start row and start column if they reference the
    // current selection.
    if (startRow == -10) {
      // JTable gives -1 when nothing is selected, so a forward search then starts at row 0.
      row = table.getSelectedRow();

      //Advance to the start row.
      startRow = isForwards ? row + 1 : row - 1;
    }
    if (startColumn == -20) {
      column = table.getSelectedColumn();

      //Advance to the next column.
      startColumn = isForwards ? column + 1 : column - 1;
    }

    endRow = table.getRowCount();
    endColumn = table.getColumnCount();

    //search for the item
    row = search.find(searchModel, null, startRow, startColumn, isForwards);

    // With no match, the table selection is left unchanged.
    if (row != -1) {
      column = search.getColumn();
      // Setting the row and the column selection models selects the single matching cell.
      table.getSelectionModel().setSelectionInterval(row, row);
      table.getColumnModel().getSelectionModel().setSelectionInterval(column, column);
    }
  }



  /**
   * Sets the search model to use.
   *
   * @param searchModel
   *   The model the selector will use when matching elements.
   */
  public void setSearchModel(TableModel searchModel) {
    this.searchModel = searchModel;
  }



  /**
   * Sets the table to use in the search.
   *
   * @param table
   *   The table to search.
   */
  public void setTable(JTable table) {
    this.table = table;
  }



  /**
   * This exposes the table's view values and counts to a Search. Listener and setter methods do
   * nothing, and column class and name are null, so a search can rely only on values and counts.
   */
  private class SelectorTableModel
    implements TableModel {



    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int row, int col) {
      return table.getValueAt(row, col);
    }



    //Don't care about the following table model methods.


    /**
     * {@inheritDoc}
     */
    public void addTableModelListener(TableModelListener listener) {
    }



    /**
     * {@inheritDoc}
     */
    public Class getColumnClass(int col) {
      return null;
    }



    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
      return table.getColumnCount();
    }



    /**
     * {@inheritDoc}
     */
    public String getColumnName(int col) {
      return null;
    }



    /**
     * {@inheritDoc}
     */
    public int getRowCount() {
      return table.getRowCount();
    }



    /**
     * {@inheritDoc}
     */
    public boolean isCellEditable(int row, int col) {
      return false;
    }



    /**
     * {@inheritDoc}
     */
    public void removeTableModelListener(TableModelListener listener) {
    }



    /**
     * {@inheritDoc}
     */
    public void setValueAt(Object obj, int row, int col) {
    }
  }
}
