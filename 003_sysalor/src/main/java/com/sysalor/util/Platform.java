package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

public class Platform
{

    /**
     * No instances are made; every member is static.
     */
    private Platform ()
    {
    	LicenseChecker.ensureChecked();
    }

    private static Version version = null;

    static
    {
    	// Read once when the class loads. Every query below uses this single parsed value. Since
    	// Java 9 the value is the bare major number, so "17" is read as major 17, minor 0.
    	String specification = System.getProperty ("java.specification.version");
    	version = new Version (specification.indexOf ('.') == -1 ? specification + ".0" : specification);
    }

    public static int majorVersion ()
    {
		return version.getMajor ();
    }

    public static int minorVersion ()
    {
		return version.getMinor ();
    }

    /**
	 * Returns true if the JRE is version 1.4 explicitly.
	 *
	 * @return true if the JRE is version 1.4
	 */
	public static boolean isJava14 ()
	{
		return (version.getMajor () == 1 && version.getMinor () == 4);
	}

	/**
	 * Returns true if the JRE is version 1.4 or later.
	 *
	 * @return true if the JRE is version 1.4 or later
	 */
    public static boolean isJava14OrLater ()
	{
		return (version.getMajor () > 1 || version.getMajor () == 1 && version.getMinor () >= 4);
	}

	public static boolean isJava13OrLater ()
	{
		return (version.getMajor () > 1 || version.getMajor () == 1 && version.getMinor () >= 3);
	}

	/**
	 * Returns true if the JRE is version 1.2.
	 *
	 * @return true if the JRE is version 1.2
	 */
	public static boolean isJava12 ()
	{
		return (version.getMajor () == 1 && version.getMinor () == 2);
	}

	/**
	 * Returns the windows installation's root directory, which is in the "windir" system property. The value
	 * returned may not be a valid path on a non-windows platform. It is simply what windir is set to in that case,
	 * which could be nothing at all.
	 *
	 * @return the windows installation's root directory
	 */
	public static String getWindowsDir()
	{
		// System.getProperty returns null when windir is not set.
		return System.getProperty("windir");
	}
}
