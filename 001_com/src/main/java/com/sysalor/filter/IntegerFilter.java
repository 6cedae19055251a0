/*
 * Tests int values against a stored threshold using the inherited comparison code, and converts
 * text or a Number into that threshold. accept(Object) routes null to acceptNull and narrows other
 * Numbers to int.
 */
package com.sysalor.filter;

public class IntegerFilter extends NumberFilter {
  public IntegerFilter() {
    this(0);
  }

  public IntegerFilter(int value) {
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
    this.value = value;
  }

  public boolean accept(int value) {
    boolean val = false;
    // Codes 0 to 5 mean <, <=, ==, >=, >, != in that order. Any other code rejects every value.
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

  /**
   * @param value Number value
   */
  public boolean accept(Object value) {
    // intValue truncates the fraction: with value 3 and comparison 2, a Double 3.9 becomes 3 and
    // is accepted. A Long outside int range is narrowed to its low 32 bits.
    return (value == null) ? acceptNull : //null
        accept( ((Number)value).intValue());
  }

  /**
   * A parse failure keeps the old value and returns false. The number field is left untouched
   * either way.
   */
  public boolean fromString(String text) {
    try {
      value = Integer.parseInt(text);
    }
    catch (NumberFormatException e) {
      return false;
    }
    return true;
  }

  public Number getNumber() {
    return new Integer(value);
  }

  public void setInt(int value) {
    this.value = value;
  }

  public void setNumber(Number number) {
    if (number != null)
      this.value = number.intValue();
    // Even a null number is stored, which makes getFilterPattern return null while the old int
    // value stays in effect.
    this.number = number;
  }

  protected int value;
}
