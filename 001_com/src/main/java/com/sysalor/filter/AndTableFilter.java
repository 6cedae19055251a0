package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

/**
 * A TableFilter for filtering {@link com.sysalor.table.ListTableModel} with multiple {@link TableFilter} attached.
 * <b>All</b> attached {@link TableFilter} must accept the tested
 * row in order to accept it.
 *
 * @see TableFilter
 * @see com.sysalor.table.ListTableModel
 */

public class AndTableFilter extends CompositeFilter {

/**
 * Creates a new AndTableFilter with the given <code>TableFilter</code>
 * array as initial {@link TableFilter} used under <code>filter</code>.
 *
 * @param tableFilters array of {@link TableFilter} that are applied to a
   * {@link com.sysalor.table.ListTableModel}.
 *
 * @see com.sysalor.table.ListTableModel
 */

  public AndTableFilter(TableFilter[] tableFilters) {
    // CompositeFilter stores null here; the array is set right after, so tableFilters is null only
    // until this constructor returns.
    super(null);
    LicenseChecker.ensureChecked();
    // The caller's array is kept, not copied, so later edits to it change what this filter tests.
    this.tableFilters = tableFilters;
  }

/**
 * Creates a new AndTableFilter with both <code>TableFilter</code> applied to
 * a {@link com.sysalor.table.ListTableModel}.
 *
 * @param tableFilterA initial TableFilter, must not be <code>null</code>
 * @param tableFilterB additional TableFilter, must not be <code>null</code>
 *
 * @see TableFilter#TableFilter
 * @see com.sysalor.table.ListTableModel
 */

  public AndTableFilter(TableFilter tableFilterA, TableFilter tableFilterB) {
    this(new TableFilter[] { tableFilterA, tableFilterB });
  }

/**
 * Returns true if all TableFilter used in this AndTableFilter accept
 * <code>object</code> in the {@link com.sysalor.table.ListTableModel} <code>tableModel</code>.
 *
 * @param tableModel TableModel to check
 * @param object Object packed inside a tableModel
 *
 * @see TableFilter#TableFilter
 * @see com.sysalor.table.ListTableModel
 */

  public boolean filter(ListTableModel tableModel, Object object) {
    // Short-circuits on the first rejecting filter, so later filters are not consulted. An empty
    // array accepts every object.
    int length = tableFilters.length;
    for (int i = 0; i < length; i++)
      if (! tableFilters[i].filter(tableModel, object))
        return false;
    return true;
  }

  /**
   * Returns true if all TableFilter used in this AndTableFilter accept
   * the row <code>row</code> of <code>tableModel</code>.
   *
   * @param tableModel TableModel to check
   * @param row row index inside the tableModel
   */
  public boolean filter(TableModel tableModel, int row) {
    // Same rule per row: with filter A rejecting and filter B accepting, B is never called and the
    // row is rejected.
    int length = tableFilters.length;
    for (int i = 0; i < length; i++)
      if (! tableFilters[i].filter(tableModel, row))
        return false;
    return true;
  }
}
