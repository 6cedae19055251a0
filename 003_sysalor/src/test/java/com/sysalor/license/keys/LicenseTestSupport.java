package com.sysalor.license.keys;

import java.lang.reflect.Field;

/**
 * Test helper, among the tests alone: puts a test behind the library's licence check by setting
 * the checker's private flag, as a passed check leaves it. No key is made and no licence file is
 * written.
 */
public final class LicenseTestSupport {

	private LicenseTestSupport() {
	}

	/** Marks the check as passed, for tests that build library classes. */
	public static void pass() {
		setChecked(true);
	}

	/** Puts the check back to its state at start: not yet passed. */
	public static void reset() {
		setChecked(false);
	}

	private static void setChecked(boolean value) {
		try {
			Field field = LicenseChecker.class.getDeclaredField("checked");
			field.setAccessible(true);
			field.setBoolean(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
