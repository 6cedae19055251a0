package com.sysalor.filter;

import java.io.Serializable;

/**
 * A Filter is used to determine if an object meets a certain criteria. A criteria
 * can be something like isPrime or isEven, or perhaps it is just an equality test 
 * isEqualToObject.
 */
public abstract class Filter extends FilterValue implements Serializable {
	/**
	 * Constructs a filter that does not accept null values.
	 */
	public Filter() {
		com.sysalor.license.keys.LicenseChecker.ensureChecked();	
		// Null values are rejected unless setAcceptNull(true) is called.
		acceptNull = false;
	}
	/**
	 * Determines whether an Object should 
	 * be accepted or rejected by this filter.
	 * 
	 * @param obj the object from which all decisions as to whether an object should or should not be accepted.
	 * @return boolean
	 */
	public abstract boolean accept(Object obj);

	public boolean matches(Object obj) {
		return accept(obj);
	}

	public Object getValue() {
		return getFilterPattern();
	}

	public void setValue(Object obj) {
		setFilterPattern(obj);
	}
	/**
	 * Allows null values to pass by the accept() method. By default
	 * this is false.
	 *
	 * @return boolean
	 */
	public boolean getAcceptNull() {
		return acceptNull;
	}
	/**
	 * @return Object
	 */
	public abstract Object getFilterPattern();
	/**
	 * Sets the acceptNull value. By default this is false. If changed
	 * to true then this filter will pass or fail null values depending on this accept
	 * criteria. 
	 *
	 * @param acceptNull boolean whether to accept null values into this filter's criteria or not.
	 */
	public void setAcceptNull(boolean acceptNull) {
		// Each subclass applies this flag in accept; DoubleFilter returns it directly for null.
		this.acceptNull = acceptNull;
	}
	/**
	 * @param obj the criteria for which objects should be tested on
	 */
	public abstract void setFilterPattern(Object obj);
	/**
	 * Should null values be allowed into the test criteria?
	 */
	protected boolean acceptNull;

}
