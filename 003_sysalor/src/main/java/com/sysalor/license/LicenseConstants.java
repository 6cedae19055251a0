package com.sysalor.license;

/********************************************************************
 * This interface contains constants for use in the
 * licensing process.
 */

public interface LicenseConstants {
    /**
     * The name of the properties to look for the key in
     */
    public static final String KEY_PROPERTY = "key";

    /**
     * The name of the properties to look for the reg target in
     */
    public static final String NAME_PROPERTY = "name";
    
    public static final String LICENSE_FILE = "salicense.dat";

}
