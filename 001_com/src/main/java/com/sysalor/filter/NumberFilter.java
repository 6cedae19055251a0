/*
 * Base for typed numeric comparison filters: subclasses keep a primitive threshold and box it
 * through getNumber. The package field number records whether a pattern has been set through
 * setNumber.
 */
package com.sysalor.filter;

public abstract class NumberFilter extends ComparisonFilter {
  public abstract boolean fromString(String value);

  public Object getFilterPattern() {
    // Reports null until setNumber receives a non-null number, even if fromString or a typed
    // setter has changed the threshold.
    return (number == null) ? null : getNumber();
  }

  public abstract Number getNumber();

  public void setFilterPattern(Object pattern) {
    // A pattern that is not a Number throws ClassCastException.
    setNumber( (Number)pattern);
  }

  public abstract void setNumber(Number number);
  public NumberFilter() {
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
  }

  Number number;
}
