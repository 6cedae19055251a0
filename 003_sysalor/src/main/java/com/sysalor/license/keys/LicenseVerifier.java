/*
 * Reverses LicenseGenerator's key layout. The first byte of the decoded key gives the masked
 * block's length, the last 16 bytes are the MD5 mask, and the 4 bytes before them are the check
 * bytes. parseLicense unmasks the block, compares the check bytes, and reads the expiry and flags
 * from the block's fixed tail.
 */
package com.sysalor.license.keys;

import com.sysalor.license.InvalidLicenseException;
import com.sysalor.license.License;
import com.sysalor.license.LicenseException;
import com.sysalor.util.ByteUtil;
import com.sysalor.util.Hex;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Verifies that a given license string represents a valid Table Library license.
 */
public class LicenseVerifier {

	private LicenseVerifier() {

	}

	/*********************************************************
	 * Parses the key to check the validity of the license.
	 */
	public synchronized static License parseLicense(String licenseKey)
			throws LicenseException {
		// Hex decoding runs outside the try, so its failures reach the caller as thrown rather
		// than as InvalidLicenseException.
		byte[] data = Hex.hexToBytes(licenseKey);

		try {
			byte[] md5Bytes = new byte[16];
			System.arraycopy(data, data.length - md5Bytes.length, md5Bytes, 0,
					md5Bytes.length);
			byte[] checkBytes = new byte[4];
			System.arraycopy(data, data.length - md5Bytes.length
					- checkBytes.length, checkBytes, 0, checkBytes.length);
			// Masking with 0xff reads the length byte as 0 to 255 instead of a negative number.
			int length = (int)(data[0] & 0xff);
			byte[] data_ = new byte[length];
			System.arraycopy(data, 1, data_, 0, length);
		
			byte[] xor = ByteUtil.xorArrays(data_, md5Bytes);
			boolean matches = ByteUtil.bytesEqual(ByteUtil
					.orArrays(xor, md5Bytes, 4), checkBytes);

			byte[] longBytes = new byte[8];
			System.arraycopy(xor, xor.length - longBytes.length, longBytes, 0,
					longBytes.length);
			Date expiry = new Date(ByteUtil
					.bytesToLong(longBytes));
			
			// If xor is the 54-byte block the generator builds, the byte at index 43 must read 43;
			// otherwise both flags stay 0 and read as false.
			int nameLength = (int) (xor[xor.length - longBytes.length - 3] & 0xff);
			boolean flagsFound = (nameLength == (xor.length - longBytes.length - 3));
			
			byte firstFlag = 0;
			byte secondFlag = 0;
			
			if (flagsFound) {
				firstFlag = xor[nameLength + 1];
				secondFlag = xor[nameLength + 2];
			}

			boolean flagA = (firstFlag == LicenseGenerator.FLAG_A_TRUE);
			boolean flagB = (secondFlag == LicenseGenerator.FLAG_B_TRUE);

			// The check-byte result is acted on only here, after the fields are decoded; a
			// mismatch rejects the key.
			if (!matches)
				throw new InvalidLicenseException();

			String name = new String(xor, "UTF-8");

			// Expiries are kept only when they fall strictly between two fixed calendar dates;
			// GregorianCalendar counts months from zero.
			GregorianCalendar cal = new GregorianCalendar(2008, 1, 1);
			Date date = cal.getTime();
			cal = new GregorianCalendar(2015, 1, 1);
			Date date2 = cal.getTime();
			Date tempExpiry = null;

			// An expiry outside the accepted range is reported as null
			if (expiry.after(date) && expiry.before(date2)) {
				tempExpiry = expiry;
			}

			expiry = tempExpiry;

			return new License(name, expiry, licenseKey, flagA, flagB);
		} catch (Throwable t) {
			throw new InvalidLicenseException();
		}
	}
}
