package com.sysalor.license.keys;

import com.sysalor.license.License;
import com.sysalor.license.LicenseException;

/**
 * Provides global access to the static method to ensureChecked the license
 */
public class LicenseChecker {

	private LicenseChecker() {
	}

	/**
	 * Checks the license once; later calls return at once. Throws a
	 * RuntimeException if the license cannot be retrieved or is invalid.
	 */
	public static void ensureChecked() {
		synchronized (LOCK) {
			if (checked)
				return;
			performCheck();
		}
	}

	private static void performCheck() {
		License license = null;

		try {
			license = LicenseLoader.getInstance().load();
		} catch (LicenseException e) {
			System.out
					.println("There has been a problem with retrieving license information for the Table Library by Example Labs that this program uses:");
			System.out.println(e.getMessage());
			throw new RuntimeException();
		} catch (Throwable t) {
			System.out
					.println("There has been a problem with retrieving license information for the Table Library by Example Labs that this program uses:");
			System.out.println("The license could not be retrieved.");
			throw new RuntimeException();
		}

		checked = true;
	}

	private static boolean checked = false;
	private final static Object LOCK = new Object();
}
