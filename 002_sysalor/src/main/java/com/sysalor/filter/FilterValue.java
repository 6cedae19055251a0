/*
 * Serializable base for a filter's value: subclasses decide whether a cell object matches and hold
 * an untyped value, while the enabled flag starts false and is only stored here.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

import java.io.Serializable;

public abstract class FilterValue implements Serializable {
	protected boolean enabled;

	public FilterValue() {
		LicenseChecker.ensureChecked();
		this.enabled = false;
	}

	public abstract boolean matches(Object o);

	public boolean getEnabled() {
		return enabled;
	}

	public abstract Object getValue();

	public void setEnabled(boolean b) {
		this.enabled = b;
	}

	public abstract void setValue(Object obj);
}
