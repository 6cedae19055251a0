package com.sysalor.comparators;

import java.util.Comparator;

/**
 * Sorts <code>false</code> before <code>true</code>. Nulls and other values are
 * compared as by {@link GeneralComparator}.
 */
public class BooleanComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		if (o1 instanceof Boolean && o2 instanceof Boolean) {
			boolean b1 = ((Boolean) o1).booleanValue();
			boolean b2 = ((Boolean) o2).booleanValue();
			return (b1 == b2) ? 0 : (b1 ? 1 : -1);
		}
		return Comparators.generalComparator().compare(o1, o2);
	}
}
