/*
 * Wraps another table filter and returns the opposite answer for both the row-object and the
 * model-index form of filter. It passes the wrapped filter's getFilter result to the superclass.
 */
package com.sysalor.filter;

import com.sysalor.table.ListTableModel;

/**
 * A filter that negates another table filter.
 */

public class NotTableFilter extends TableFilter {
  protected TableFilter tableFilter;

  public NotTableFilter(TableFilter tableFilter) {
    // A null tableFilter throws NullPointerException here, before anything is stored.
    super(tableFilter.getFilter());
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
    this.tableFilter = tableFilter;
  }

  public boolean filter(ListTableModel model, Object element) {
    return !tableFilter.filter(model, element);
  }

  public TableFilter getTableFilter() {
    return tableFilter;
  }

  /**
   * Propagating the column keeps the wrapped filter testing the same column that was assigned,
   * such as -1 for all columns.
   */
  public void setColumn(int column) {
    super.setColumn(column);
    tableFilter.setColumn(column);
  }

  public boolean filter(javax.swing.table.TableModel model, int col) {
    return !tableFilter.filter(model, col);
  }
}
