package com.sysalor.event;

import java.util.EventListener;

/**
 * The listener that is notified when a filter model sets or clears a filter.
 */
public interface FilterModelListener extends EventListener {
	/**
	 * Called when the filter of the source model has changed.
	 *
	 * @param e the event that carries the table filter
	 */
	public void applyFilter(FilterModelEvent e);
}
