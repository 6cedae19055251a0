package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Utilities for converting to and from hex strings and bytes.
 */
public class Hex
{
	private Hex()
	{
		LicenseChecker.ensureChecked();
	}

	/**
	 * Converts a hex string to bytes.
	 *
	 * @param hex the string of hex characters to decode.
	 *
	 * @return the byte array from the hex string.
	 */
	public static byte[] hexToBytes(String hex)
	{
		int hexLength = hex.length();
		int bytesLength = hexLength / 2;
		if (ByteUtil.isOdd(hexLength)) // then add a leading zero before conversion
		{
			// Example: "ABC" becomes "0ABC" and decodes to 0x0A, 0xBC.
			hex = "0" + hex;
			bytesLength++;
		}

		byte[] bytes = new byte[bytesLength];
		for (int i = 0; i < bytesLength; i++)
		{
			// parseInt yields 0..255, and the byte cast maps 128..255 to negatives, so "FF"
			// becomes -1. A non-hex pair throws NumberFormatException.
			bytes[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}

		return bytes;

	}

	private static final int CASE_DIFF = 32;

	/**
	 * Converts an array of bytes to a string of hex characters with alphabet characters in upper case.
	 *
	 * @param bytes the bytes to encode.
	 *
	 * @return the hex string from the bytes.
	 */
	public static String bytesToHex(byte[] bytes)
	{
		StringBuffer hex = new StringBuffer();

		for (int i = 0; i < bytes.length; i++)
		{
			// The mask undoes sign extension. Byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0xF is
			// 10, which gives 'a'.
			char c = Character.forDigit((bytes[i] >> 4) & 0xF, 16);
			if (Character.isLetter(c))
			{
				// forDigit returns lowercase, and subtracting 32 turns 'a'..'f' into 'A'..'F'.
				c -= CASE_DIFF;
			}   // convert to uppercase
			hex.append(c);
			c = Character.forDigit(bytes[i] & 0xF, 16);
			if (Character.isLetter(c))
			{
				c -= CASE_DIFF;
			}    // convert to uppercase
			hex.append(c);
		}

		return hex.toString();
	}
}
