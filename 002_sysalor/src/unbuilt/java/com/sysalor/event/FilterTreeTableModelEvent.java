/*
 * Filter event from a FilterableTreeTableModel carrying either a level or a node: the level
 * constructor leaves node null and the node constructor sets level to -1, so a receiver can tell
 * the two forms apart by checking either field.
 */
package com.sysalor.event;

import com.sysalor.core.init.Bootstrap;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.tree3.FilterableTreeTableModel;

import java.util.EventObject;

public class FilterTreeTableModelEvent extends EventObject {

	protected ColumnFilter tableFilter;

	protected Object node;

	protected int level;

	public FilterTreeTableModelEvent(FilterableTreeTableModel source, ColumnFilter tableFilter, int level) {
		super(source);
		Bootstrap.init();
		this.tableFilter = tableFilter;
		this.node = null;
		this.level = level;
	}

	public FilterTreeTableModelEvent(FilterableTreeTableModel source, ColumnFilter tableFilter, Object node) {
		super(source);
		Bootstrap.init();
		this.tableFilter = tableFilter;
		this.node = node;
		this.level = -1;
	}

	public int getLevel() {
		return this.level;
	}

	public Object getNode() {
		return this.node;
	}

	public ColumnFilter getTableFilter() {
		return tableFilter;
	}
}
