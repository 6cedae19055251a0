/*
 * Event carrying the ColumnFilter an editor produced, or null when no filter is to apply, with the
 * editor or panel as its source.
 */
package com.sysalor.event;

import com.sysalor.core.init.Bootstrap;
import com.sysalor.filter.ColumnFilter;

import java.util.EventObject;

public class FilterModelEvent extends EventObject {
	protected ColumnFilter tableFilter;

	public FilterModelEvent(Object source, ColumnFilter tableFilter) {
		super(source);
		Bootstrap.init();
		this.tableFilter = tableFilter;
	}

	public ColumnFilter getTableFilter() {
		return tableFilter;
	}
}
