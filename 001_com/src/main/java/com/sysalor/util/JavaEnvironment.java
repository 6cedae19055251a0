package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Static access to JVM version information.
 */
public class JavaEnvironment
{
    /**
     * Parsed once when the class loads, and every accessor reads this instance. Since Java 9 the
     * value is the bare major number, so "17" is read as major 17, minor 0.
     */
    private static Version version = null;

    static
    {
        String specification = System.getProperty("java.specification.version");
        version = new Version(specification.indexOf('.') == -1 ? specification + ".0" : specification);
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private JavaEnvironment()
    {
        LicenseChecker.ensureChecked();
    }

    /**
     * Access the major version of J2SE the VM is using.
     * 
     * @return the major version of J2SE the VM is using.
     */
    public static int getMajorVersion()
    {
        return version.getMajor();
    }

    /**
     * Access the minor version of J2SE the VM is using.
     * 
     * @return the minor version of J2SE the VM is using.
     */
    public static int getMinorVersion()
    {
        return version.getMinor();
    }

    /**
     * Convenience method to establish Java 1.4.0 .. 1.4.2 runtime (e.g. not
     * Java 1.3.x)
     * 
     * @return true if VM in use is any 1.4 version (e.g. 1.4.2), false if not
     */
    public static boolean isJava14()
    {
        return (version.getMajor() == 1) && (version.getMinor() == 4);
    }

    /**
     * Convenience method to establish Java 1.4.0 runtime or later (e.g. not
     * Java 1.3.x)
     * 
     * @return true if VM in use is any 1.x version from 1.4 on (e.g. 1.4.2),
     *         false if not
     */
    public static boolean isJava14OrLater()
    {
        return (version.getMajor() > 1) || (version.getMajor() == 1) && (version.getMinor() >= 4);
    }

    /**
     * @return the directory where windows is installed (%Windir%).
     */
    public static String getWindowsDir()
    {
        // Null when the property is not set.
        return System.getProperty("windir");
    }

    /**
     * Convenience method to establish Java 1.3.0 runtime or later
     * 
     * @return true if VM in use is any 1.3+ or 1.4+ version, false if not
     */
    public static boolean isJava13OrLater()
    {
        return (version.getMajor() > 1) || (version.getMajor() == 1) && (version.getMinor() >= 3);
    }

    /**
     * Convenience method to establish Java 1.2.0 - 1.2.2 runtime
     * 
     * @return true if VM in use is any 1.2 version (e.g. 1.2.0 or 1.2.2)
     */
    public static boolean isJava12()
    {
        return (version.getMajor() == 1) && (version.getMinor() == 2);
    }
}
