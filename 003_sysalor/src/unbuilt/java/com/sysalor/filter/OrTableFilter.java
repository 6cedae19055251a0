package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

/**
 * Ein Filter, der genau dann hindurch laesst, wenn einer der uebergebenen Filter hindurch laesst.
 * <br><br>
**/
public class OrTableFilter extends CompositeFilter {

	/**	
	 *	@param tableFilters die einzelnen Filter, die vereinigt werden sollen
	**/
	public OrTableFilter(TableFilter[] tableFilters) {

		super(null);
		
		LicenseChecker.ensureChecked();
		
		// The array is stored by reference, not copied.
		this.tableFilters = tableFilters;

	}
	
	
	/**
	 * Shorthand for combining exactly two filters.
	 */
	public OrTableFilter(TableFilter first, TableFilter second) {

		this(new TableFilter[] { first, second });
		
	}
	
	
	public boolean filter(ListTableModel model, Object thisObject) {

		// Stops at the first filter that accepts. An empty array rejects everything, and a null
		// element throws NullPointerException once it is reached.
		for(int i = 0, length = tableFilters.length; i < length; i++)
			if(tableFilters[i].filter(model, thisObject))
				return true;
			
		return false;

	}

	public boolean filter(TableModel model, int row) {

		// Same rule as above: the first accepting filter wins, and an empty array accepts no row.
		for(int i = 0, length = tableFilters.length; i < length; i++)
			if(tableFilters[i].filter(model, row))
				return true;
			
		return false;

	}

}
