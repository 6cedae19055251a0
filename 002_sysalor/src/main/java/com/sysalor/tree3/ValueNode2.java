/*
 * A tree node that stores an array of per-column values next to its user object, along with an int
 * column field. The array is created lazily and grows on any read or write past its end. getValues
 * returns a copy, and toString prefers the user object over the first value.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class ValueNode2 extends DefaultMutableTreeNode {

	protected int column;

	protected Object[] values = null;

	public ValueNode2(Object o, int column) {
		super(o, true);
		LicenseChecker.ensureChecked();
		this.column = column;
	}

	public void clearValues() {
		values = null;
	}

	private void ensureCapacity(int n) {
		if (values == null) {
			// The first allocation holds at least 5 slots; later growth goes to exactly n. For
			// example, getValue(7) on a 5-slot array grows it to 8 and returns null.
			values = new Object[Math.max(n, 5)];
		} else if (n > values.length) {
			Object[] ob = new Object[n];
			System.arraycopy(values, 0, ob, 0, values.length);
			values = ob;
		}
	}

	public Object getValue(int column) {
		ensureCapacity(column + 1);
		return values[column];
	}

	public int getColumn() {
		return column;
	}

	public abstract boolean isSelectable();

	public abstract boolean isExpandable();

 	public abstract boolean isRemovable();

	public void setValue(Object value, int column) {
		ensureCapacity(column + 1);
		values[column] = value;
	}

	public void setValues(Object[] values) {
		// Values are copied into the existing array, which never shrinks. Slots beyond
		// values.length keep their earlier contents, and getValues may return more entries than
		// were set, such as 5 after setting 3.
		ensureCapacity(values.length);
		System.arraycopy(values, 0, this.values, 0, values.length);
	}

	public Object[] getValues() {
		if (values == null) {
			return null;
		}
		Object ob[] = new Object[values.length];
		System.arraycopy(values, 0, ob, 0, ob.length);
		return ob;
	}

	public String toString() {
		// With no user object, the first column value is used as the text, or null if there is
		// none.
		if (userObject == null) {
			return (values == null || values.length == 0 || values[0] == null)
					? null : values[0].toString();
		} else {
			return userObject.toString();
		}
	}

	public void setColumn(int column) {
		this.column = column;
	}

}
