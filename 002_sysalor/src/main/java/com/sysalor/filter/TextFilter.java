package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

/**
 * A string filter whose operator is the match mode (-1 none, 0 equals, 1 contains, 2 begins
 * with, 3 ends with) and an inverted filter negates it.
 */
public class TextFilter extends StringFilter {

	public TextFilter() {
		LicenseChecker.ensureChecked();
	}

	public int getOperator() {
		return getMode();
	}

	public void setOperator(int operator) {
		setMode(operator);
	}

	public boolean isInverted() {
		return isNegate();
	}

	public void setInverted(boolean inverted) {
		setNegate(inverted);
	}

	public String getValue2() {
		return getPattern();
	}
}
