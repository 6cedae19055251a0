package com.sysalor.event;

import java.util.EventListener;

/**
 * The listener that is notified when group columns are added to or removed from
 * a {@link com.sysalor.table.GroupTableColumnModel}.
 */
public interface GroupTableColumnModelListener extends EventListener {
	/**
	 * Called after columns have been inserted into a group column.
	 */
	public void groupColumnsInserted(GroupTableColumnModelEvent e);

	/**
	 * Called after columns have been removed from a group column.
	 */
	public void groupColumnsRemoved(GroupTableColumnModelEvent e);
}
