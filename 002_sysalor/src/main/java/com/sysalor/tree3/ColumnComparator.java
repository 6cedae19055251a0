/*
 * Orders tree rows by the value each row has in one column, asking the SortableTreeModel both for
 * that cell value and for a comparator chosen by the value's class. Rows whose cell is null sort
 * after all others. Changing the column through setColumn makes the model refresh, while the
 * group-creation flag is only stored and read back.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

public class ColumnComparator implements GroupComparator {

  protected transient SortableTreeModel grouping;
  protected boolean alwaysCreateGroup;
  protected int column;

  public ColumnComparator(SortableTreeModel grouping, int column) {
    this(grouping, column, true);
  }

  public ColumnComparator(SortableTreeModel grouping, int column, boolean alwaysCreateGroup) {
    LicenseChecker.ensureChecked();
    this.grouping = grouping;
    this.column = column;
    this.alwaysCreateGroup = alwaysCreateGroup;
  }

  public int compare(Object o1, Object o2) {
    Object c1 = grouping.getColumnValue(o1, column);
    Object c2 = grouping.getColumnValue(o2, column);
    if (c1 == null) {
      // Nulls go last: null against a non-null value gives 1, and two nulls compare equal.
      return c2 == null ? 0 : 1;
    } else if (c2 == null) {
      return - 1;
    } else {
      // The comparator is chosen by c1's class alone, so c2 must be a type that comparator
      // accepts.
      return grouping.findComparator(c1.getClass()).compare(c1, c2);
    }
  }

  public boolean getAlwaysCreateGroup() {
    return alwaysCreateGroup;
  }

  public int getColumn() {
    return column;
  }

  public SortableTreeModel getGrouping() {
    return grouping;
  }

  public boolean isGroupedByColumn(int column) {
    return this.column == column;
  }

  public void setAlwaysCreateGroup(boolean alwaysCreate) {
    alwaysCreateGroup = alwaysCreate;
  }

  public void setColumn(int column) {
    // Skips the refresh when the column is unchanged.
    if (this.column != column) {
      this.column = column;
      grouping.refresh();
    }
  }

  public void setGrouping(SortableTreeModel grouping) {
    this.grouping = grouping;
  }

  public String toString() {
    return String.valueOf(column);
  }
}
