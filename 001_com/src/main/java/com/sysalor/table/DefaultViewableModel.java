package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JTable;

public class DefaultViewableModel
  implements ViewableModel
{
  protected Viewable defaultView;

  public DefaultViewableModel()
  {
    LicenseChecker.ensureChecked();
    defaultView = new Viewable();
  }

  public Viewable getDefaultView() {
    return defaultView;
  }

  /**
   * Every table, column and row gets the same view, because the arguments are ignored.
   */
  public Viewable getViewable(JTable table, int column, int row) {
    return defaultView;
  }

  /**
   * The value is stored as given, including null.
   */
  public void setDefaultView(Viewable view) {
    defaultView = view;
  }
}
