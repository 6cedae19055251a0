package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
 * A helper class that implements the RuntimeException class for use in unimplemented
 * methods. This is useful both to signify that the method is not meant to be called
 * at this time and to generate a stack trace.
 */
public class NotYetImplementedException extends RuntimeException {

    public NotYetImplementedException()
	{
		// Unchecked, so any method can throw it without declaring it.
		super("nyi");
		LicenseChecker.ensureChecked();
    }

}
