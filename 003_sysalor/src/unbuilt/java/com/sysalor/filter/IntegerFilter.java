/*
 * Filters int values: accept(Object) unboxes a Number with intValue and compares it with value
 * using the inherited comparison code, and null gets acceptNull. fromString parses a typed
 * threshold, while the setters and getters convert between Number and int.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class IntegerFilter extends NumberFilter {
	protected int value;
	
	public IntegerFilter() {
        LicenseChecker.ensureChecked();
        value = 0;
	}
	
	public boolean accept(int i) {
		boolean b = false;
		// Codes 0 to 4 mean <, <=, ==, >=, >, and any other code accepts nothing; e.g. value 5
		// with code 1 accepts 5 and 4 but rejects 6.
		switch(comparison) {
			case 0: {
				b = i < value;
				break;
			}
			case 1: {
				b = i <= value;
				break;
			}
			case 2: {
				b = i == value;
				break;
			}
			case 3: {
				b = i >= value;
				break;
			}
			case 4: {
				b = i > value;
				break;
			}
		}
		return(b);
	}

	public boolean accept(Object o) {
		// intValue truncates, so 7.8 becomes 7, and a Long outside the int range keeps only its
		// low 32 bits.
		return o == null ? acceptNull : accept(((Number)o).intValue());	
	}

	/**
	 * Integer.parseInt rejects decimals such as 1.5 and surrounding spaces; on failure it returns
	 * false and value is unchanged.
	 */
	public boolean fromString(String s) {
		try {
			value = Integer.parseInt(s);
			return(true);
		}
		catch(NumberFormatException ex) {
			return(false);					
		}
	}
				
	public Object getFilterPattern() {
		return(new Integer(value));	
	}
		
	public Number getNumber() {
		return(new Integer(value));
	}
		
	public void setFilterPattern(Object o) {
		setInt(((Number)o).intValue());
	}
			
	public void setInt(int i) {
		value = i;
	}
			
	/**
	 * Narrows through intValue, the same conversion accept(Object) uses.
	 */
	public void setNumber(Number n) {
		value = n.intValue();
	}
}
