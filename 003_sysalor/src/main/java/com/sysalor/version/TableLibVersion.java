/*
 * Returns a fixed version string through a static getter, without needing an instance of the
 * class.
 */
package com.sysalor.version;

import com.sysalor.license.keys.LicenseChecker;

public final class TableLibVersion {

	private static final String VERSION = "3.6.5.2";

	private TableLibVersion() {
		LicenseChecker.ensureChecked();
	}

	public static final String getVersion() {
		return VERSION;
	}

}
