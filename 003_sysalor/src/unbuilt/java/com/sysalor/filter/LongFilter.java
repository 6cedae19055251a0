/*
 * Filters long values: accept(Object) unboxes a Number with longValue and compares it with value
 * using the inherited comparison code, and null gets acceptNull. fromString parses a typed
 * threshold, while the setters and getters convert between Number and long.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class LongFilter extends NumberFilter {
	protected long value;
	
	public LongFilter() {
        LicenseChecker.ensureChecked();
        value = 0;
	}
	
	public boolean accept(long l) {
		boolean b = false;
		// Codes 0 to 4 mean <, <=, ==, >=, >, and any other code accepts nothing; e.g. value 100
		// with code 4 accepts 101 but not 100.
		switch(comparison) {
			case 0: {
				b = l < value;
				break;
			}
			case 1: {
				b = l <= value;
				break;
			}
			case 2: {
				b = l == value;
				break;
			}
			case 3: {
				b = l >= value;
				break;
			}
			case 4: {
				b = l > value;
				break;
			}
		}
		return(b);
	}

	public boolean accept(Object o) {
		// longValue truncates a fractional Number, so 2.5 becomes 2 before comparing.
		return o == null ? acceptNull : accept(((Number)o).longValue());	
	}

	/**
	 * Long.parseLong rejects decimals and surrounding spaces; on failure it returns false and
	 * value is unchanged.
	 */
	public boolean fromString(String s) {
		try {
			value = Long.parseLong(s);
			return(true);
		}
		catch(NumberFormatException ex) {
			return(false);					
		}
	}
				
	public Object getFilterPattern() {
		return(new Long(value));	
	}
		
	public Number getNumber() {
		return(new Long(value));
	}
		
	public void setFilterPattern(Object o) {
		setLong(((Number)o).longValue());
	}
			
	public void setLong(long i) {
		value = i;
	}
			
	public void setNumber(Number n) {
		value = n.longValue();
	}
}
