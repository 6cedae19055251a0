/*
 * A CellFactory that returns one shared CellPosition for every cell, whatever the table, row and
 * column.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JTable;

public class DefaultViewableModel
  implements CellFactory
{
  protected CellPosition defaultView;

  public DefaultViewableModel()
  {
    LicenseChecker.ensureChecked();
    defaultView = new CellPosition();
  }

  public CellPosition getDefaultView() {
    return defaultView;
  }

  public CellPosition createCell(JTable table, int row, int column) {
    // All cells share this instance, so changing it affects every cell. setDefaultView replaces it
    // only for later calls.
    return defaultView;
  }

  public void setDefaultView(CellPosition view) {
    defaultView = view;
  }
}
