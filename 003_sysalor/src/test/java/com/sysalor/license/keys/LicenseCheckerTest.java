/*
 * Checks that the licence check refuses when no licence file is on the classpath, and that it
 * still refuses on a second call. The checker's flag is cleared before the calls and set back to
 * passed after the test, so later tests can still build library classes.
 */
package com.sysalor.license.keys;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

public class LicenseCheckerTest {

	@After
	public void restore() {
		LicenseTestSupport.pass();
	}

	@Test
	public void refusesWithoutLicenceFileAndKeepsRefusing() {
		assertNull(LicenseChecker.class.getResource("/salicense.dat"));
		LicenseTestSupport.reset();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is captured so the refusal message can be checked afterwards, and the finally
		// block restores it even when fail throws.
		System.setOut(new PrintStream(printed, true));
		try {
			for (int i = 0; i < 2; i++) {
				try {
					LicenseChecker.ensureChecked();
					fail("the check passed without a licence file");
				} catch (RuntimeException expected) {
				}
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("problem with retrieving license information"));
	}
}
