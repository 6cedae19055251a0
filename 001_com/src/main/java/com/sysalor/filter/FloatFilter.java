/*
 * Tests float values against a stored threshold using the comparison code inherited from
 * ComparisonFilter, and converts text or a Number into that threshold. accept(Object) routes null
 * to acceptNull and narrows any other Number to float before comparing.
 */
package com.sysalor.filter;

public class FloatFilter extends NumberFilter {
  public FloatFilter() {
    this(0);
  }

  public FloatFilter(float value) {
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
    this.value = value;
  }

  public boolean accept(float value) {
    boolean val = false;
    // Codes 0 to 5 mean <, <=, ==, >=, >, != in that order, so 3 is >= and 4 is >. Any other code
    // leaves val false and rejects every value.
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
    // Any Number is narrowed with floatValue, so a Double 0.1 is compared as the nearest float. A
    // value that is not a Number throws ClassCastException.
    return (value == null) ? acceptNull : //null
        accept( ((Number)value).floatValue());
  }

  /**
   * On a parse failure the old value is kept and false is returned. Only the primitive is set, not
   * the number field that getFilterPattern reads.
   */
  public boolean fromString(String text) {
    try {
      value = Float.parseFloat(text);
    }
    catch (NumberFormatException e) {
      return false;
    }
    return true;
  }

  public Number getNumber() {
    return new Float(value);
  }

  public void setFloat(float value) {
    this.value = value;
  }

  public void setNumber(Number number) {
    if (number != null)
      this.value = number.floatValue();
    // number is stored even when null, so getFilterPattern returns null while the previous
    // primitive value still governs accept.
    this.number = number;
  }

  protected float value;
}
