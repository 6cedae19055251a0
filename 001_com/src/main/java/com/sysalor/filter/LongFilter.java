/*
 * Tests long values against a stored threshold using the inherited comparison code, and parses or
 * copies that threshold from text or a Number. Null values are decided by acceptNull.
 */
package com.sysalor.filter;

public class LongFilter extends NumberFilter {
  public LongFilter() {
    this(0);
  }

  public LongFilter(long value) {
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
    this.value = value;
  }

  public boolean accept(long value) {
    boolean val = false;
    // Codes 0 to 5 mean <, <=, ==, >=, >, != in that order. An unknown code leaves the result
    // false.
    switch (comparison) {
      case 0:
        val = value < this.value;
        break;

      case 1:
        val = value <= this.value;
        break;

      case 2:
        val = value == this.value;
        break;

      case 4:
        val = value > this.value;
        break;

      case 3:
        val = value >= this.value;
        break;

      case 5:
        val = value != this.value;
        break;
    }
    return val;
  }

  public boolean accept(Object value) {
    // longValue drops the fraction, so a Double 7.5 is compared as 7. A value that is not a Number
    // throws ClassCastException.
    return (value == null) ? acceptNull : //null
        accept( ((Number)value).longValue());
  }

  /**
   * Returns false and keeps the previous threshold when the text is not a valid long.
   */
  public boolean fromString(String text) {
    try {
      value = Long.parseLong(text);
    }
    catch (NumberFormatException e) {
      return false;
    }
    return true;
  }

  public Number getNumber() {
    return new Long(value);
  }

  public void setLong(long value) {
    this.value = value;
  }

  public void setNumber(Number number) {
    if (number != null)
      this.value = number.longValue();
    // Storing a null number makes getFilterPattern report no pattern while the old long value
    // remains.
    this.number = number;
  }

  protected long value;
}
