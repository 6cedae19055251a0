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
		// Listeners are keyed by the FilterModelListener class. That Class object is resolved once
		// and cached in a static field.
		listeners.add(class$com$sysalor$event$FilterModelListener == null ? (class$com$sysalor$event$FilterModelListener = class$("com.sysalor.event.FilterModelListener")) : class$com$sysalor$event$FilterModelListener, l);
	}

	public void fireFilterModelEvent(FilterModelEvent evt) {
		Object[] listenerList = listeners.getListenerList();
		// EventListenerList holds flattened (class, listener) pairs, so the loop steps by 2 from
		// the last pair. Listeners added later are called first.
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == (class$com$sysalor$event$FilterModelListener == null ? (class$com$sysalor$event$FilterModelListener = class$("com.sysalor.event.FilterModelListener")) : class$com$sysalor$event$FilterModelListener)) {
				((FilterModelListener) listenerList[i + 1]).applyFilter(evt);
			}
		}
	}

	public void removeFilterModelListener(FilterModelListener l) {
		listeners.remove(class$com$sysalor$event$FilterModelListener == null ? (class$com$sysalor$event$FilterModelListener = class$("com.sysalor.event.FilterModelListener")) : class$com$sysalor$event$FilterModelListener, l);
	}

	/* Class literal support */
	static Class class$com$sysalor$event$FilterModelListener;

	/**
	 * Resolves a class by name. A missing class becomes a NoClassDefFoundError, so callers need
	 * not catch the checked exception.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}/* End of class literal support */
}
