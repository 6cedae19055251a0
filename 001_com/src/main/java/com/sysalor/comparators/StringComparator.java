package com.sysalor.comparators;

import java.util.Comparator;

/**
 * Compares the strings of two objects; a null sorts before any value.
 */
public class StringComparator implements Comparator {
	protected boolean ignoreCase;

	/**
	 * Creates a case sensitive comparator.
	 */
	public StringComparator() {
		this(false);
	}

	public StringComparator(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public int compare(Object o1, Object o2) {
		if (o1 == null) return (o2 == null) ? 0 : -1;
		if (o2 == null) return 1;
		return ignoreCase ? o1.toString().compareToIgnoreCase(o2.toString())
				: o1.toString().compareTo(o2.toString());
	}
}
