/*
 * Filter that accepts every element and has no pattern, so setting a pattern has no effect.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class PassFilter extends Filter {

	public PassFilter() {
		super();
		LicenseChecker.ensureChecked();
	}
	
	@Override
	public boolean accept(Object element) {
		return true;
	}

	@Override
	public Object getFilterPattern() {
		return null;
	}

	@Override
	public void setFilterPattern(Object pattern) {
	}
}
