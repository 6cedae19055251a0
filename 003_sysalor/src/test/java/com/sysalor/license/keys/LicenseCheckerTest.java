package com.sysalor.license.keys;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import com.sysalor.license.InvalidLicenseException;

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

	@Test(expected = InvalidLicenseException.class)
	public void verifierRejectsKeyWhoseChecksumDoesNotMatch() throws Exception {
		StringBuilder key = new StringBuilder("0c");
		for (int i = 0; i < 12 + 4 + 16; i++)
			key.append(String.format("%02x", i * 7 + 1));
		LicenseVerifier.parseLicense(key.toString());
	}
}
