/*
 * Filters int values: accept(Object) unboxes a Number with intValue and tests it against value
 * using the comparison code inherited from ComparisonFilter. Null values get the inherited
 * acceptNull flag instead of being compared.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class NumericFilter extends ComparisonFilter {

	protected int value;
	
	public NumericFilter() {
        LicenseChecker.ensureChecked();
        value = 0;
	}
	
	public boolean accept(int i) {
		boolean b = false;
		// Codes 0 to 4 mean <, <=, ==, >=, >, and any other code accepts nothing; e.g. value 10
		// with code 3 passes 12 and rejects 9.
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
		// intValue truncates, so 3.9 becomes 3; a value that is not a Number throws
		// ClassCastException.
		return o == null ? acceptNull : accept(((Number)o).intValue());	
	}
	
	public Object getFilterPattern() {
		return(new Integer(value));	
	}
		
	public int getNumber() {
		return(value);
	}
		
	public void setFilterPattern(Object o) {
		setNumber(((Number)o).intValue());
	}
			
	public void setNumber(int i) {
		value = i;
	}
}
