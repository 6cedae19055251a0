package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

/**
 * A {@link Filter} for boolean values.
 *
 * @see Filter
 */

public class BooleanFilter extends Filter {

  protected boolean value;

/**
 * Creates a new BooleanFilter with a <code>false</code> condition.
 * The condition can be changed with
 * {@link BooleanFilter#setCondition}
 * or {@link BooleanFilter#setFilterPattern}
 *
 * @see BooleanFilter#setCondition
 * @see BooleanFilter#setFilterPattern
 */

  public BooleanFilter() {
    this(false);
  }

/**
 * Creates a new BooleanFilter with the condition <code>value</code>.<br>
 * This condition is available trough
 * {@link BooleanFilter#getCondition}
 * or {@link BooleanFilter#getFilterPattern}.
 *
 * @param value initial condition for this BooleanFilter
 *
 * @see BooleanFilter#getCondition
 * @see BooleanFilter#getFilterPattern
 */

  public BooleanFilter(boolean value) {
    LicenseChecker.ensureChecked();
    this.value = value;
  }

/**
 * Returns true if this BooleanFilter accepts the condition
 * <code>object</code>, so if the Boolean associated to it's
 * {@link Boolean#booleanValue} is the same as the {@link BooleanFilter}
 * conditional value.
 *
 * @see BooleanFilter#accept(boolean)
 *
 * @param object Object to test
 */

  public boolean accept(Object object) {
    // Null goes to the inherited acceptNull flag; any non-Boolean object throws
    // ClassCastException.
    return object == null ? acceptNull : accept(((Boolean)object).booleanValue());
  }

/**
 * Returns true if this BooleanFilter accepts the condition
 * <code>value</code>, so if <code>value</code> is the same as the
 * {@link BooleanFilter} conditional value.
 *
 * @param value boolean value to test
 */

  public boolean accept(boolean value) {
    // XNOR accepts when value equals the condition. For example, true against condition true gives
    // !(false) = true, and true against condition false gives !(true) = false.
    return ! (value ^ this.value);
  }

/**
 * Returns the Boolean condition this BooleanFilter uses for testing objects.
 *
 * @see BooleanFilter#accept(boolean)
 * @see #accept(Object)
 *
 * @return the condition for this BooleanFilter
 */

  public boolean getCondition() {
    return value;
  }

/**
 * Sets the Boolean condition <code>value</code> this BooleanFilter
 * uses for testing objects.
 *
 * @see BooleanFilter#accept(boolean)
 * @see #accept(Object)
 *
 * @param value the new condition for this BooleanFilter
 */

  public void setCondition(boolean value) {
    this.value = value;
  }

/**
 * If <code>pattern</code> is null, this {@link BooleanFilter} is set to
 * the default condition, <code>false</code>, otherwise the
 * <code>pattern</code> is casted to a Boolean and the result is used
 * to call
 * {@link BooleanFilter#setCondition}.
 *
 * @param pattern if null the default of false is taken
 *
 * @see BooleanFilter#accept(boolean)
 * @see #accept(Object)
 */

  public void setFilterPattern(Object pattern) {
    // Null resets to false, the same as the no-argument constructor; a non-Boolean pattern throws
    // ClassCastException.
    if (pattern == null)
      setCondition(false);
    else
      setCondition(((Boolean)pattern).booleanValue());
  }

/**
 * Returns this BooleanFilter's boolean condition in a new
 * {@link Boolean} Object.
 *
 * @see BooleanFilter#getCondition
 */

  public Object getFilterPattern() {
    // A new Boolean is built on each call, so two results are equal by equals but not by ==.
    return new Boolean(this.value);
  }
}
