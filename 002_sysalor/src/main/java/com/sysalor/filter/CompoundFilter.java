/*
 * ColumnFilter over an array of child filters; setColumn applies the column to itself and to every
 * child, so neither the array nor its entries may be null.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public abstract class CompoundFilter extends ColumnFilter {
	protected ColumnFilter[] filters;

	public CompoundFilter(ColumnFilter[] filters) {
		super(null);
		LicenseChecker.ensureChecked();
		this.filters = filters;
	}

	public ColumnFilter[] getFilters() {
		return filters;
	}

	public void setColumn(int column) {
		super.setColumn(column);
		for (int i = 0; i < filters.length; i++) {
			filters[i].setColumn(column);
		}
	}
}
