/*
 * Keeps SearchModelListener registrations in a Swing EventListenerList and passes each SearchEvent
 * to all of them.
 */
package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.event.EventListenerList;

public class SearchModelSupport
implements SearchNotifier {
    protected EventListenerList listeners = new EventListenerList();

    public SearchModelSupport() {
        LicenseChecker.ensureChecked();
    }

    @Override
    public void addSearchListener(SearchModelListener lis) {
        this.listeners.add(SearchModelListener.class, lis);
    }

    public void fireSearch(SearchEvent evt) {
        Object[] list = this.listeners.getListenerList();
        // The list stores class and listener in pairs, so the walk steps by two from the last
        // pair; listeners therefore run in reverse order of registration.
        int i = list.length - 2;
        while (i >= 0) {
            if (list[i] == SearchModelListener.class) {
                ((SearchModelListener)list[i + 1]).search(evt);
            }
            i -= 2;
        }
    }

    @Override
    public void removeSearchListener(SearchModelListener lis) {
        this.listeners.remove(SearchModelListener.class, lis);
    }
}
