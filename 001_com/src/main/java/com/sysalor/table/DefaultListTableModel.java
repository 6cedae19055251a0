/*
 * Extends DefaultTableModel so that a row can be handled as a single object. A row passed as a
 * Vector or an Object[] is added, getRows returns the live data vector, and a cell is read from a
 * Vector row by column index.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class DefaultListTableModel extends DefaultTableModel
  implements ListTableModel
{
  public DefaultListTableModel()
  {
    LicenseChecker.ensureChecked();
  }

  public DefaultListTableModel(Object[][] data, Object[] columnNames) {
    super(data, columnNames);
    LicenseChecker.ensureChecked();
  }

  public DefaultListTableModel(Object[] columnNames, int numRows) {
    super(columnNames, numRows);
    LicenseChecker.ensureChecked();
  }

  public DefaultListTableModel(int rowCount, int columnCount) {
    super(rowCount, columnCount);
    LicenseChecker.ensureChecked();
  }

  public DefaultListTableModel(Vector columnNames, int numRows) {
    super(columnNames, numRows);
    LicenseChecker.ensureChecked();
  }

  public DefaultListTableModel(Vector data, Vector columnNames) {
    super(data, columnNames);
    LicenseChecker.ensureChecked();
  }

  public void addRow(Object row) {
    // Any row that is not a Vector is cast to Object[], so other row types throw
    // ClassCastException.
    if ((row instanceof Vector))
      addRow((Vector)row);
    else
      addRow((Object[])row);
  }

  public void addRows(List rows) {
    for (int i = 0; i < rows.size(); i++)
      addRow(rows.get(i));
  }

  public void clear() {
    int size = dataVector.size();
    // One deleted event covers the whole old range; for example, 3 rows give rows 0 to 2. An
    // already empty model fires nothing.
    dataVector.clear();
    if (size > 0)
      fireTableRowsDeleted(0, size - 1);
  }

  public Object getCellValue(Object rowValue, int column) {
    return ((Vector)rowValue).get(column);
  }

  public List getRows() {
    // Returns the stored vector itself, so edits made through it fire no table events.
    return dataVector;
  }

  public void removeRows(int[] index) {
    int len = index.length;
    int firstIndex = index[0]; int lastIndex = index[(len - 1)];
    // Removes from the end of the array backwards, so with ascending indices earlier removals
    // never shift rows still to be removed. For example, {1, 4} removes row 4 and then row 1, with
    // one event per row.
    while (len-- > 0) {
      dataVector.removeElementAt(index[len]);
      fireTableRowsDeleted(index[len], index[len]);
    }
  }
}
