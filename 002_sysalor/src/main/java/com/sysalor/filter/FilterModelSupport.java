/*
 * Keeps FilterModelListener registrations in a Swing EventListenerList and delivers each
 * FilterModelEvent by calling applyFilter on every listener, synchronously on the calling thread.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.FilterModelListener;

import javax.swing.event.EventListenerList;

public class FilterModelSupport {
	protected EventListenerList listeners = new EventListenerList();

	public FilterModelSupport() {
		LicenseChecker.ensureChecked();
	}

	public void addFilterModelListener(FilterModelListener l) {
		// Listeners are keyed by the FilterModelListener class.
		listeners.add(FilterModelListener.class, l);
	}

	public void fireFilterModelEvent(FilterModelEvent evt) {
		Object[] listenerList = listeners.getListenerList();
		// The list holds class/listener pairs, so the loop steps by two from the last pair and
		// later listeners run first, e.g. adding A then B calls B, then A.
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == FilterModelListener.class) {
				((FilterModelListener) listenerList[i + 1]).applyFilter(evt);
			}
		}
	}

	public void removeFilterModelListener(FilterModelListener l) {
		listeners.remove(FilterModelListener.class, l);
	}
}
