package com.sysalor.comparators;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * Compares dates, or only their days when the time is ignored. Nulls and other
 * values are compared as by {@link GeneralComparator}.
 */
public class DateComparator implements Comparator {
	protected boolean ignoreTime;

	public DateComparator() {
	}

	public int compare(Object o1, Object o2) {
		if (o1 instanceof Date && o2 instanceof Date) {
			if (! ignoreTime) return ((Date) o1).compareTo((Date) o2);
			return Long.compare(day((Date) o1), day((Date) o2));
		}
		return Comparators.generalComparator().compare(o1, o2);
	}

	// The date's calendar day in the default time zone, as yyyymmdd.
	private static long day(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) * 10000L + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	public boolean getIgnoreTime() {
		return ignoreTime;
	}

	/**
	 * If set, two dates of the same day compare as equal.
	 */
	public void setIgnoreTime(boolean ignoreTime) {
		this.ignoreTime = ignoreTime;
	}
}
