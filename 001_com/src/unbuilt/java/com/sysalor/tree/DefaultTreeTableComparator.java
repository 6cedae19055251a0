/*
 * Orders row objects by the value that the model reports for one column, and tells grouping code
 * which column it groups by.
 */
package com.sysalor.tree;

import com.sysalor.core.boot.Bootstrap;

public class DefaultTreeTableComparator extends TreeTableComparator {
	protected int column;
	
	public DefaultTreeTableComparator(TreeTableModel model, int col) {
		super(model);
		Bootstrap.initialize();
		this.setColumn(col);
	} /* DefaultTreeTableComparator() */
	
	/**
	 * Null values sort after non-null ones: a null v1 against "x" gives 1, and two nulls are
	 * equal. Otherwise the model's default comparator for v1's class decides.
	 */
	public int compare(Object o1, Object o2) {
		Object v1 = model.getCellValue(o1, column);
		Object v2 = model.getCellValue(o2, column);

		/* null pointer protection */
		if (v1 == null) {
			return (v2 == null) ? 0 : 1;
		} else {
			if (v2 == null) {
				return -1;
			}
		}         

		/* compare values! */
		return model.getDefaultComparator(v1.getClass()).compare(v1, v2);
	} /* compare() */

	public int getColumn() {
		return column;
	} /* getColumn() */
	
	public boolean isGroupedByColumn(int col) {
		return column == col;
	} /* isGroupedByColumn() */

	/**
	 * Refreshes the model on every call, including the call from the constructor.
	 */
	public void setColumn(int column) {
		this.column = column;
		model.refresh();
	} /* setColumn() */

	public String toString() {
		return String.valueOf(column);
	} /* toString() */
}
