/*
 * Builds one TreeTableModel over a one-column list model before the tests. Each test asks that
 * model for the default comparator of a column class and checks the order it gives for pairs of
 * values.
 */
package com.sysalor.comparators;

import static org.junit.Assert.assertEquals;

import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.table.DefaultListTableModel;
import com.sysalor.tree.TreeTableModel;

import java.util.Comparator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The comparators a tree table model sorts each column class with.
 */
public class DefaultComparatorsTest {
	private static TreeTableModel model;

	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
		model = new TreeTableModel(new DefaultListTableModel(new Object[] { "a" }, 0));
	}

	private static int sign(Class columnClass, Object o1, Object o2) {
		Comparator c = model.getDefaultComparator(columnClass);
		// Only the sign of compare is fixed by the Comparator contract, so results are reduced to
		// -1, 0 or 1.
		return Integer.signum(c.compare(o1, o2));
	}

	@Test
	public void strings() {
		// "Apple" sorts before "apple" and null sorts before text. The separate case-insensitive
		// comparator puts "b" after "A".
		assertEquals(-1, sign(String.class, "Apple", "apple"));
		assertEquals(0, sign(String.class, "pear", "pear"));
		assertEquals(-1, sign(String.class, null, "a"));
		assertEquals(1, Integer.signum(Comparators.caseInsensitiveStringComparator().compare("b", "A")));
	}

	@Test
	public void booleansSortFalseFirstAndOtherValuesByText() {
		// false sorts before true and null sorts before false. TRUE sorts before the text "yes".
		assertEquals(-1, sign(Boolean.class, Boolean.FALSE, Boolean.TRUE));
		assertEquals(0, sign(Boolean.class, Boolean.TRUE, Boolean.TRUE));
		assertEquals(1, sign(Boolean.class, Boolean.FALSE, null));
		assertEquals(-1, sign(Boolean.class, Boolean.TRUE, "yes"));
	}

	@Test
	public void otherValuesByNaturalOrderNumberOrText() {
		// Numbers of different classes compare by value, so Integer 2 sorts before Double 10.5.
		// Integer 10 sorts before the text "9", which numeric order would reverse. null sorts
		// first, and two nulls are equal.
		assertEquals(-1, sign(Integer.class, Integer.valueOf(2), Integer.valueOf(10)));
		assertEquals(-1, sign(Integer.class, Integer.valueOf(2), Double.valueOf(10.5)));
		assertEquals(1, sign(Long.class, Long.valueOf(3), Integer.valueOf(2)));
		assertEquals(-1, sign(Object.class, Integer.valueOf(10), "9"));
		assertEquals(-1, sign(Object.class, null, Integer.valueOf(0)));
		assertEquals(0, sign(Object.class, null, null));
	}
}
