package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class IntegerFilterValue extends NumberFilter {
	protected int value2;

	public IntegerFilterValue() {
		this(0);
	}

	/**
	 * An operator outside 0..5 matches nothing.
	 */
	public boolean compareInt(int i) {
		boolean result = false;
		// operator codes 0..5: <, <=, ==, >=, >, !=
		switch (comparison) {
		case 0:
			result = i < value2;
			break;
		case 1:
			result = i <= value2;
			break;
		case 2:
			result = i == value2;
			break;
		case 3:
			result = i >= value2;
			break;
		case 4:
			result = i > value2;
			break;
		case 5:
			result = i != value2;
			break;
		}
		return result;
	}

	public boolean accept(Object n) {
		// A null cell matches only when the filter accepts null. Other cells must be Numbers and are
		// truncated to int, e.g. 3.9 compares as 3.
		return (n == null) ? acceptNull : compareInt(((Number) n).intValue());
	}

	/**
	 * On text that does not parse, value2 keeps its previous value.
	 */
	public boolean fromString(String text) {
		try {
			value2 = Integer.parseInt(text);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	public Number getNumber() {
		return new Integer(value2);
	}

	public void setValue(int v) {
		this.value2 = v;
	}

	/**
	 * A null number leaves value2 unchanged but still sets number to null.
	 */
	public void setNumber(Number n) {
		if (n != null) {
			this.value2 = n.intValue();
		}
		this.number = n;
	}

	public IntegerFilterValue(int v) {
		LicenseChecker.ensureChecked();
		this.value2 = v;
	}
}
