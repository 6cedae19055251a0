/*
 * Base for numeric comparison filters: subclasses store the threshold in their own primitive type
 * and expose it as a boxed Number.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public abstract class NumberFilter extends ComparisonFilter {	
	public NumberFilter() {
        LicenseChecker.ensureChecked();
	}

	/**
	 * Returns false when the text cannot be parsed; the subclasses shown then keep their previous
	 * value.
	 */
	public abstract boolean fromString(String s);

	public abstract Number getNumber();
	
	public abstract void setNumber(Number n);
}
