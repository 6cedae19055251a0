package com.sysalor.comparators;

import java.util.Comparator;

/**
 * The shared default comparators.
 */
public class Comparators {
	private static final Comparator GENERAL = new GeneralComparator();
	private static final Comparator BOOLEAN = new BooleanComparator();
	private static final Comparator CASE_INSENSITIVE = new StringComparator(true);

	private Comparators() {
	}

	/**
	 * Compares any values; see {@link GeneralComparator}.
	 */
	public static Comparator generalComparator() {
		return GENERAL;
	}

	/**
	 * Sorts false before true; see {@link BooleanComparator}.
	 */
	public static Comparator booleanComparator() {
		return BOOLEAN;
	}

	/**
	 * Compares the strings of two values, ignoring case.
	 */
	public static Comparator caseInsensitiveStringComparator() {
		return CASE_INSENSITIVE;
	}
}
