package com.sysalor.license;

/********************************************************************
 * A LicenseException subclass that signifies that this program
 * encountered an invalid license upon determining its license status.
 */

public class InvalidLicenseException extends LicenseException {
    public String getMessage() {
        return "Your license key is invalid";
    }
}
