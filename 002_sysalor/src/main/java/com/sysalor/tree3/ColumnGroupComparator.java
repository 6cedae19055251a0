package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Orders the row objects of a GroupingTableModel by the value in one column, using the comparator
 * the model registers for that value's class.
 */
public class ColumnGroupComparator implements GroupComparator {

	/**
	 * Transient: after deserialization this is null until setModel is called.
	 */
	protected transient GroupingTableModel model;
	protected int column;

	public ColumnGroupComparator(GroupingTableModel model, int column) {
		LicenseChecker.ensureChecked();
		this.model = model;
		this.column = column;
	}

	public int compare(Object o1, Object o2) {
		Object c1 = model.getDisplayValue(o1, column);
		Object c2 = model.getDisplayValue(o2, column);
		// Null values sort after all non-null values.
		if (c1 == null) {
			return c2 == null ? 0 : 1;
		} else if (c2 == null) {
			return -1;
		}
		return model.findComparator(c1.getClass()).compare(c1, c2);
	}

	public boolean getAlwaysCreateGroup() {
		return true;
	}

	public int getColumn() {
		return column;
	}

	public boolean isGroupedByColumn(int column) {
		return this.column == column;
	}

	public void setColumn(int column) {
		// Refreshes the model only when the column actually changes.
		if (this.column != column) {
			this.column = column;
			model.refresh();
		}
	}

	public void setModel(GroupingTableModel model) {
		this.model = model;
	}
}
