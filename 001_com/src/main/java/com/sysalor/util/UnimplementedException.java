/*
 * An unchecked exception whose message is always "nyi"; its constructor also calls
 * LicenseChecker.ensureChecked.
 */
package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

public class UnimplementedException extends RuntimeException
{

    /**
     * Constructor for UnimplementedException.
     */
    public UnimplementedException()
    {
        super("nyi");
        LicenseChecker.ensureChecked();
    }

}
