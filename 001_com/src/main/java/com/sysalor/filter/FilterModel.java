package com.sysalor.filter;

import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.FilterModelListener;

import javax.swing.event.EventListenerList;

/**
 * A FilterModel notifies its FilterModelListeners when filters
 * should be applied.
 */
public class FilterModel {

	public FilterModel() {
		com.sysalor.license.keys.LicenseChecker.ensureChecked();
	}
	/**
	 * Adds a FilterModelListener.
	 *
	 * @param aListener the listener 
	 */
	public void addFilterModelListener(FilterModelListener aListener) {
		// EventListenerList keeps duplicates, so a listener added twice is notified twice.
		filterModelListeners.add(FilterModelListener.class, aListener);
	}
	/**
	 * Notifies listeners that the changes have occurred.
	 *
	 * @param fme FilterModelEvent
	 */
	public void fireApplyFilter(FilterModelEvent fme) {
		Object[] listeners = filterModelListeners.getListenerList();
		// The list holds (class, listener) pairs, so the step is 2. Walking from the end notifies
		// the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == FilterModelListener.class) {
				((FilterModelListener) listeners[i + 1]).applyFilter(fme);
			}
		}
	}
	/**
	 * Removes a FilterModelListener.
	 *
	 * @param aListener the listener
	 */
	public void removeFilterModelListener(FilterModelListener aListener) {
		filterModelListeners.remove(FilterModelListener.class, aListener);
	}
	protected EventListenerList filterModelListeners = new EventListenerList();
}
