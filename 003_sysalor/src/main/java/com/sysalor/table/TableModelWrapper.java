package com.sysalor.table;

import com.sysalor.event.ReorderEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class TableModelWrapper extends AbstractTableModel implements ListTableModel, TableModelListener {
  protected TableModel tableModel;
  private List rows;

  // Row handle that refers to a row index of the wrapped model.
  public class WrapperObject {
    protected int index;

    public WrapperObject(int index) {
      this.index = index;
    }

    public int getIndex() {
      return index;
    }
  }

  public TableModelWrapper(TableModel tableModel) {
    rows = null;
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
    // The list must exist before setTableModel runs, because refreshRows clears and refills it.
    rows = new ArrayList();
    setTableModel(tableModel);
  }

  public void addRow(Object o) {
  }

  public void addRows(List list) {
  }

  public void clear() {
  }

  /**
   * node must be a WrapperObject; its index is read as a row of the wrapped model.
   */
  public Object getCellValue(Object node, int column) {
    return getValueAt(((WrapperObject)node).index, column);
  }

  public Class getColumnClass(int column) {
    return tableModel.getColumnClass(column);
  }

  public int getColumnCount() {
    return tableModel.getColumnCount();
  }

  public String getColumnName(int column) {
    return tableModel.getColumnName(column);
  }

  public TableModel getTableModel() {
    return tableModel;
  }

  public int getRowCount() {
    return tableModel.getRowCount();
  }

  public List getRows() {
    return rows;
  }

  public Object getValueAt(int row, int column) {
    return tableModel.getValueAt(row, column);
  }

  public boolean isCellEditable(int row, int column) {
    return tableModel.isCellEditable(row, column);
  }

  // Rebuilds one row handle per row of the wrapped model.
  private void refreshRows() {
    rows.clear();
    for(int i = 0; i < tableModel.getRowCount(); i++)
      rows.add(new WrapperObject(i));

  }

  public void removeRow(int row) {
  }

  public void removeRows(int indexes[]) {
  }

  public void reorder(ReorderEvent event) {
  }

  public void setTableModel(TableModel model) {
    // Passing the same model again returns here, so this wrapper is never registered twice as a
    // listener and the rows are not rebuilt.
    if(tableModel == model)
      return;
    // Null only until the first call succeeds.
    if(tableModel != null)
      tableModel.removeTableModelListener(this);
    // A null model throws here, before any field changes.
    model.addTableModelListener(this);
    tableModel = model;
    refreshRows();
    fireTableStructureChanged();
  }

  public void setValueAt(Object value, int row, int column) {
    tableModel.setValueAt(value, row, column);
  }

  /**
   * Events pass through unchanged; row handles are rebuilt when the model is replaced or its row
   * count changes.
   */
  public void tableChanged(TableModelEvent event) {
    if(rows.size() != tableModel.getRowCount())
      refreshRows();
    fireTableChanged(event);
  }
}
