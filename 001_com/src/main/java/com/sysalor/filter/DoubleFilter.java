package com.sysalor.filter;

/**
 * A NumberFilter that handles comparing two decimal values to see if
 * the criteria is met.
 */
public class DoubleFilter extends NumberFilter {
	/**
	 * Constructor for DoubleFilter.
	 */
	public DoubleFilter() {
		this(0.0);
	}

	/**
	 * Compares a value with this filter's number
	 * using the current comparison.
	 */
	public boolean accept(double value) {
		boolean isOk = false;
		// Codes: 0 <, 1 <=, 2 ==, 3 >=, 4 >, 5 !=. Any other code rejects every value. With NaN
		// only != is true.
		switch (comparison) {
			case 0 :
				isOk = value < this.value;
				break;
			case 1 :
				isOk = value <= this.value;
				break;
			case 2 :
				isOk = value == this.value;
				break;
			case 3 :
				isOk = value >= this.value;
				break;
			case 4 :
				isOk = value > this.value;
				break;
			case 5 :
				isOk = value != this.value;
				break;
				
		}
		return isOk;
	}
	
	/**
	 * @see Filter#accept(java.lang.Object)
	 */
	public boolean accept(Object obj) {
		// Null passes only if acceptNull is set; a non-Number throws ClassCastException.
		return (obj == null) ? acceptNull: accept(((Number) obj).doubleValue());
	}
	
	/**
	 * Parses this filter's number from a string.
	 *
	 * @return false if the string is not a number.
	 */
	public boolean fromString(String s) {
		// On a parse failure the previous value is kept.
		try {
			value = Double.parseDouble(s);
		}
		catch (NumberFormatException ex) {
			return false;
		}
		return true;
	}
	/**
	 * Gets the number used by this filter.
	 */
	public Number getNumber() {
		return new Double(value);
	}
	/**
	 * Sets the number to be used by this filter.
	 *
	 * @param value the number.
	 */
	public void setDouble(double value) {
		this.value = value;
	}
	/**
	 * Sets the number to be used by this filter.
	 *
	 * @param number the number.
	 */
	public void setNumber(Number number) {
		// A null number keeps the old double value but is still stored in the number field.
		if (number != null) {
			this.value = number.doubleValue();
		}
		this.number = number;
	}

	/**
	 * Constructor for DoubleFilter.
	 * @param value
	 */
	public DoubleFilter(double value) {
		com.sysalor.license.keys.LicenseChecker.ensureChecked();
		this.value = value;
	}
	protected double value;
}
