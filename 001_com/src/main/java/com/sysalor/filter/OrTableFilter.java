/*
 * Table filter that keeps a row when at least one member filter keeps it. It checks the members in
 * array order and stops at the first match, so with an empty array every row is dropped.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

public class OrTableFilter extends CompositeFilter {

	public OrTableFilter(TableFilter[] filters) {
		super(null);
		LicenseChecker.ensureChecked();
		// The caller's array is stored by reference, so later changes to it alter this filter.
		tableFilters = filters;
	}
	
	public OrTableFilter(TableFilter f1, TableFilter f2) {
		this(new TableFilter[] {f1, f2});
	}

	@Override
	public boolean filter(ListTableModel model, Object row) {
		int length = tableFilters.length;
		
		for(int i = 0; i < length; i++) {
			boolean keep = tableFilters[i].filter(model, row);
			
			if(keep) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public boolean filter(TableModel model, int row) {
		int length = tableFilters.length;
		
		for(int i = 0; i < length; i++) {
			boolean keep = tableFilters[i].filter(model, row);
			
			if(keep) {
				return true;
			}
		}
		
		return false;
	}
}
