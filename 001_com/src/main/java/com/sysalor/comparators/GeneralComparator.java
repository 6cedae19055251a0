package com.sysalor.comparators;

import java.util.Comparator;

/**
 * Compares any two objects. A null sorts before any value. Two values of one
 * <code>Comparable</code> class are compared by their natural order, two numbers
 * of different classes by their values, all others by their strings.
 */
public class GeneralComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		if (o1 == null) return (o2 == null) ? 0 : -1;
		if (o2 == null) return 1;
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
			return ((Comparable) o1).compareTo(o2);
		if (o1 instanceof Number && o2 instanceof Number)
			return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
		return o1.toString().compareTo(o2.toString());
	}
}
