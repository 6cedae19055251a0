package com.sysalor.license;

/********************************************************************
 * A LicenseException subclass that signifies that this program
 * could not determine whether its license was valid.
 */

public class LicenseRetrievalException extends LicenseException {
    public String getMessage() {
        return "The license information could not be retrieved";
    }
}
