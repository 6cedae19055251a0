package com.sysalor.license;

/********************************************************************
 * A LicenseException subclass that signifies that a suitable
 * licensing file could not be found in this program's classpath.
 */

public class LicenseFileNotFoundException extends LicenseException {
    public String getMessage() {
        return "salicense.dat was not found in the classpath";
    }
}
