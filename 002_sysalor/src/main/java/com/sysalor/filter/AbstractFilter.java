/*
 * Base for per-type filter editors: a subclass supplies a Swing panel, a FilterValue and a
 * ColumnFilter built from the panel's state, and notifyFilterChanged sends that ColumnFilter to
 * the listeners on this editor's FilterModelSupport.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.FilterModelEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public abstract class AbstractFilter {
	protected boolean enabled;
	protected FilterModelSupport notifier;

	public AbstractFilter() {
		LicenseChecker.ensureChecked();
		this.notifier = new FilterModelSupport();
		this.enabled = false;
	}

	public void notifyFilterChanged() {
		ColumnFilter tableFilter = createTableFilter();
		FilterModelEvent evt;
		
		// An inactive editor, or a ColumnFilter without a value, is sent as a null filter;
		// createTableFilter still runs first in both cases.
		if (!isActive() || tableFilter.getFilter() == null) {
			evt = new FilterModelEvent(this, null);
		} else {
			evt = new FilterModelEvent(this, tableFilter);
		}
		
		this.notifier.fireFilterModelEvent(evt);
	}

	public abstract FilterValue getValue();

	public FilterModelSupport getNotifier() {
		return notifier;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public abstract JPanel getPanel();

	public abstract ColumnFilter createTableFilter();

	static JCheckBox createCheckBox(String text, boolean value) {
		JCheckBox cBox = new JCheckBox(text, value);
		cBox.setSize(cBox.getPreferredSize());
		cBox.setFocusPainted(false);
		return cBox;
	}

	public void setEnabled(boolean b) {
		this.enabled = b;
	}

	public abstract void setTableFilter(ColumnFilter tableFilter);

	public abstract boolean isActive();
}
