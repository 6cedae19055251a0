package com.sysalor.table;

import com.sysalor.event.FilterModelListener;

import javax.swing.table.TableModel;

/**
 * A table model that filters another table model and listens
 * to filter model changes as a {@link com.sysalor.event.FilterModelListener}.
 */
public interface FilterableTableModel extends FilterModelListener, TableModel {

	/**
	 * Returns the underlying table model this one is filtering.
	 *
	 * @return  the underlying source {@link TableModel}
	 */
	public TableModel getSourceModel();
}
