package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Base class for table filters that are composites of other table filters.
 *
 * @see AndTableFilter
 */

public abstract class CompositeFilter extends TableFilter {

  /**
  * Array of {@link TableFilter} that are combined in this filter.
  */

  protected TableFilter[] tableFilters;

  public CompositeFilter(TableFilter[] tableFilters) {
    super(null);
    LicenseChecker.ensureChecked();
    this.tableFilters = tableFilters;
  }

/**
 * Returns the actual array of TableFilter used in this composite filter.
 */

  public TableFilter[] getTableFilters() {
    return tableFilters;
  }

/**
 * Method to set the column respected by this filter
 * and all it's associated filters.
 *
 * @param column the colum index
 *
 * @see TableFilter#setColumn
 */

  public void setColumn(int column) {
    super.setColumn(column);

    for (int i = 0; i < tableFilters.length; i++)
      tableFilters[i].setColumn(column);
  }
}
