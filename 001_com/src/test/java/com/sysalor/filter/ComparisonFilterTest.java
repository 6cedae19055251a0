/*
 * Checks that numeric and date filters accept or reject values according to the comparison code
 * set on them. The integer test walks all six codes against a filter on 5, using values just
 * below, at and just above it. The date test builds dates in one month that differ by day and by
 * hour, to show that the date filter compares whole days only.
 */
package com.sysalor.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysalor.license.keys.LicenseTestSupport;

import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class ComparisonFilterTest {
	/**
	 * Runs once before any test in the class, so the filters are created only after
	 * LicenseTestSupport.pass() has been called.
	 */
	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
	}

	@Test
	public void eachComparisonCodeAcceptsItsValues() {
		IntegerFilter filter = new IntegerFilter(5);
		// Per code 0 <, 1 <=, 2 ==, 3 >=, 4 >, 5 !=: whether 4, 5 and 6 pass a filter on 5.
		boolean[][] expected = {
				{ true, false, false }, { true, true, false }, { false, true, false },
				{ false, true, true }, { false, false, true }, { true, false, true } };
		// Each row of expected is indexed by code and each column by value minus 4. For example,
		// code 3 on 5 gives false for 4 and true for 5 and 6.
		for (int code = 0; code < expected.length; code++) {
			filter.setComparison(code);
			for (int i = 0; i < 3; i++)
				assertEquals("code " + code + ", value " + (4 + i), expected[code][i],
						filter.accept(Integer.valueOf(4 + i)));
		}
	}

	@Test
	public void dateFilterComparesDaysAndIgnoresTheTime() {
		// The reference is March 10 at 09:00. Under code 2, 18:00 on the same day passes and 01:00
		// on the 11th fails. Under code 0, the 9th passes but midnight on the 10th does not,
		// because it is the same day.
		DateFilter filter = new DateFilter(date(10, 9));
		filter.setComparison(2);
		assertTrue(filter.accept(date(10, 18)));
		assertFalse(filter.accept(date(11, 1)));
		filter.setComparison(0);
		assertTrue(filter.accept(date(9, 23)));
		assertFalse(filter.accept(date(10, 0)));
	}

	private static Date date(int day, int hour) {
		Calendar c = Calendar.getInstance();
		// clear() resets every field, including minutes, seconds and milliseconds, so two dates
		// differ only in the day and hour set next.
		c.clear();
		c.set(2024, Calendar.MARCH, day, hour, 0);
		return c.getTime();
	}
}
