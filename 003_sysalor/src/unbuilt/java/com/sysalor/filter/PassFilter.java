package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

/**
*	Filter, der jeden Wert annimmt und
*	kein Filterpattern hat
**/
 
public class PassFilter extends Filter {

	public PassFilter() {

		LicenseChecker.ensureChecked();

	}

	/**
	* Prüft einen Wert; in diesem Fall wird jeder Wert angenommen
	* @param object Der Wert
	* @return immer true
	**/
	public boolean accept(Object object) {

		// Every value is accepted, including null.
		return true;

	}
	
	/**
	* Gibt ein Filterpattern zurück, welches hier null ist
	* @return null
	**/
	public Object getFilterPattern() {

		// setFilterPattern discards its argument, so this stays null whatever pattern was set.
		return null;

	}

	/**
	* Setzt ein neues Filterpattern, welches hier aber nicht gespeichert wird
	* @param pattern wird ignoriert
	**/
	public void setFilterPattern(Object pattern) {}

}
