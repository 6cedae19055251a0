/*
 * Reads the platform's specification version once, at class load, into one shared Version and
 * answers the major, minor and release checks from it; getWindowsDirectory instead returns the
 * windir system property, or null where it is unset.
 */
package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

public class JavaVersion {

	private static Version version = null;

    static {
        // "1.4" gives major 1, minor 4. Since Java 9 the value has no "1." prefix, so "17" is read
        // as "1.17": every isJava...OrLater check holds there.
        String spec = System.getProperty("java.specification.version");
        // Version splits at periods, so "1.8" gives major 1 and minor 8; a part it cannot parse
        // stays -1 and fails every check below.
        version = new Version(spec.indexOf('.') == -1 ? "1." + spec : spec);
    }

    private JavaVersion() {
        LicenseChecker.ensureChecked();
    }

    public static int getMajorVersion() {
		return version.getMajor();
	}

	public static int getMinorVersion() {
		return version.getMinor();
	}

    public static boolean isJava14() {
        return version.getMajor() == 1 && version.getMinor() == 4;
    }

    public static boolean isJava14OrLater() {
        return version.getMajor() == 1 && version.getMinor() >= 4;
    }

    public static String getWindowsDirectory() {
        return System.getProperty("windir");
    }

	public static boolean isJava13OrLater() {
		return version.getMajor() == 1 && version.getMinor() >= 3;
	}

    public static boolean isJava12() {
        // check for 1.2
        return version.getMajor() == 1 && version.getMinor() == 2;
    }

}
