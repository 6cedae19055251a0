/*
 * Filters float values: accept(Object) unboxes a Number with floatValue and compares it with value
 * using the inherited comparison code, and null gets acceptNull. fromString parses a typed
 * threshold, while the setters and getters convert between Number and float.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class FloatFilter extends NumberFilter {
	protected float value;
	
	public FloatFilter() {
        LicenseChecker.ensureChecked();
        value = 0;
	}
	
	public boolean accept(float f) {
		boolean b = false;
		// Codes 0 to 4 mean <, <=, ==, >=, >, and any other code accepts nothing; a NaN input
		// fails every comparison, so it is never accepted.
		switch(comparison) {
			case 0: {
				b = f < value;
				break;
			}
			case 1: {
				b = f <= value;
				break;
			}
			case 2: {
				b = f == value;
				break;
			}
			case 3: {
				b = f >= value;
				break;
			}
			case 4: {
				b = f > value;
				break;
			}
		}
		return(b);
	}

	public boolean accept(Object o) {
		// A Double is narrowed to float first, so equality is tested at float precision.
		return o == null ? acceptNull : accept(((Number)o).floatValue());	
	}

	/**
	 * On unparsable text it returns false and keeps the previous value; Float.parseFloat accepts
	 * forms such as 1e3 and ignores surrounding whitespace.
	 */
	public boolean fromString(String s) {
		try {
			value = Float.parseFloat(s);
			return(true);
		}
		catch(NumberFormatException ex) {
			return(false);					
		}
	}
									  
	public Object getFilterPattern() {
		return(new Float(value));	
	}
		
	public Number getNumber() {
		return(new Float(value));
	}
		
	public void setFilterPattern(Object o) {
		setFloat(((Number)o).floatValue());
	}
			
	public void setFloat(float i) {
		value = i;
	}
			
	public void setNumber(Number n) {
		value = n.floatValue();
	}
}
