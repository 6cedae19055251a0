package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.comparators.DateComparator;

import java.io.Serializable;
import java.util.Date;

/**
 * An {@link com.sysalor.filter.ComparisonFilter} for comparison of instances of class {@link java.util.Date} and null Objects.
 *
 * @see ComparisonFilter
 * @see Filter
 */

public class DateFilter extends ComparisonFilter {
  protected Date date;
  protected DateComparator dc;

  /**
   * Creates a new filter which compares against the current date.
   */
  public DateFilter() {
    // The current moment is taken once at construction and does not move later.
    this(new Date());
  }

  /**
   * Creates a new filter which compares against the given <code>date</code>.
   */
  public DateFilter(Date date) {
    super();
    LicenseChecker.ensureChecked();
    this.dc = new IgnoreTimeComparator();
    this.dc.setIgnoreTime(true);
    setDate(date);
  }

  public boolean accept(Object object) {
    // Any non-Date object throws ClassCastException.
    return accept((Date)object);
  }

  public boolean accept(Date date) {
    boolean accept;

    // A null date is accepted only when acceptNull is set and the filter date is null too;
    // comparison 5 inverts that.
    if (date == null) {
      accept = acceptNull && this.date == null;
      if (comparison == 5)
        accept = ! accept;
    }
    else {
      if (this.date == null)
        // a date only differs from a missing filter date
        accept = comparison == 5;
      else
      {
        accept = false;
        int diff = dc.compare(date, this.date);

        // Codes follow the sign of diff: 0 less, 1 at most, 2 equal, 3 at least, 4 greater, 5 not
        // equal. Any other code rejects. Example: comparison 1 with diff -1 accepts.
        switch (comparison) {
          case 0:
            accept = diff < 0;
            break;
          case 1:
            accept = diff <= 0;
            break;
          case 2:
            accept = diff == 0;
            break;
          case 3:
            accept = diff >= 0;
            break;
          case 4:
            accept = diff > 0;
            break;
          case 5:
            accept = diff != 0;
            break;
        }
      }
    }

    return accept;
  }

  /**
   * Returns the date used to compare objects in {@link DateFilter#accept}.
   *
   * @see DateFilter#accept
   * @see DateFilter#setDate
   */

  public Date getDate() {
    return date;
  }

  /**
   * Returns the date used to compare objects in {@link DateFilter#accept}.
   *
   * @see DateFilter#accept
   * @see DateFilter#setDate
   */

  public Object getFilterPattern() {
    return getDate();
  }

  /**
   * Sets the date used to compare objects in {@link DateFilter#accept}.
   *
   * @see DateFilter#accept
   * @see DateFilter#getDate
   */

  public void setDate(Date date) {
    this.date = date;
  }

  /**
   * Sets the date used to compare objects in {@link DateFilter#accept}.
   *
   * @see DateFilter#accept
   * @see DateFilter#getDate
   */

  public void setFilterPattern(Object pattern) {
    setDate((Date)pattern);
  }

  public DateComparator getDateComparator() {
    return dc;
  }

  private static class IgnoreTimeComparator  extends DateComparator implements Serializable {
    private IgnoreTimeComparator() {
    }
  }
}
