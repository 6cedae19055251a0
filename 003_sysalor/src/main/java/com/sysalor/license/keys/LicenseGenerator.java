/*
 * Builds license keys and writes them out for LicenseLoader and LicenseVerifier to read back.
 * createLicense or createLicenseForDate repeats the name, then buildLicense packs the padded name,
 * a length byte, two flag bytes and the expiry into one block. It masks that block with the name's
 * MD5 digest and hex-encodes the length byte, the masked block, four check bytes and the digest.
 * main round-trips one license and saves its key.
 */
package com.sysalor.license.keys;

import com.sysalor.license.License;
import com.sysalor.license.LicenseConstants;
import com.sysalor.license.LicenseRetrievalException;
import com.sysalor.util.ByteUtil;
import com.sysalor.util.Hex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

public class LicenseGenerator {
	
	/**
	 * Every name is cut or zero-padded to this many bytes, so the length byte written after the
	 * name is always 43.
	 */
	private static final int KEY_LENGTH = 43;
    private static final String CHARSET = "UTF-8";
    private static MessageDigest digest = null;
    /**
     * LicenseVerifier reads a flag as true only when its byte equals the matching TRUE value
     * exactly, so any other byte reads as false.
     */
    public final static byte FLAG_A_FALSE = (byte) 0xee;
    public final static byte FLAG_A_TRUE = (byte) 0xdd;
    public final static byte FLAG_B_FALSE = (byte) 0xbb;
    public final static byte FLAG_B_TRUE = (byte) 0xcc;
    public static boolean DEBUG = false;
    
    private LicenseGenerator() {
	}
    
    private License buildLicense(String nameString, boolean firstFlag,
			boolean secondFlag, Date expiry) throws LicenseRetrievalException {
		// The expiry milliseconds go at the end of the block, where LicenseVerifier takes its last
		// 8 bytes back as the date.
		byte[] longBytes = ByteUtil.longToBytes(expiry.getTime());
		try {
			byte[] nameBytes = nameString.getBytes(CHARSET);
			nameBytes = padToKeyLength(nameBytes);

			// Whatever the name, with 8 date bytes the block is 43 + 3 + 8 = 54 bytes: the name at
			// 0 to 42, the byte 43 at index 43, the flags at 44 and 45, and the date from 46.
			byte[] longAndFlags = new byte[longBytes.length + nameBytes.length + 3];

			System.arraycopy(nameBytes, 0, longAndFlags, 0, nameBytes.length);
			longAndFlags[nameBytes.length] = (byte) nameBytes.length;
			longAndFlags[nameBytes.length + 1] = firstFlag ? FLAG_A_TRUE : FLAG_A_FALSE;
			longAndFlags[nameBytes.length + 2] = secondFlag ? FLAG_B_TRUE : FLAG_B_FALSE;
			System.arraycopy(longBytes, 0, longAndFlags, nameBytes.length + 3,
					longBytes.length);
			byte[] data = longAndFlags;
			// The digest is taken over the repeated name string, not the padded bytes; it is both
			// the mask and the key's last 16 bytes, where the verifier finds it again.
			byte[] md5Bytes = LicenseGenerator.hashString(nameString);
			byte[] xor = ByteUtil.xorArrays(data, md5Bytes);
			// These four bytes come from the unmasked block and the digest; the verifier
			// recomputes them from its own unmasked block and rejects the key if they differ.
			byte[] checkBytes = ByteUtil.orArrays(data, md5Bytes, 4);

			byte[] keyBytes = new byte[1 + xor.length + 4 + 16];
			// The leading byte holds the block length (54 in the example above), so the verifier
			// knows how many masked bytes follow.
			keyBytes[0] = (byte) data.length;
			System.arraycopy(xor, 0, keyBytes, 1, xor.length);
			System.arraycopy(checkBytes, 0, keyBytes, 1 + xor.length, 4);
			System.arraycopy(md5Bytes, 0, keyBytes, 1 + xor.length + 4, 16);

			String licenseKey = Hex.bytesToHex(keyBytes);
			return new License(nameString, expiry, licenseKey, firstFlag,
					secondFlag);
		}
		catch (LicenseRetrievalException e) {
			throw e;
		}
		catch (Throwable throwable) {
			throw new LicenseRetrievalException();
		}
	}
    
    public static License createLicense(String nameString, boolean firstFlag,
			boolean secondFlag) throws LicenseRetrievalException {
		// The expiry is six months from now; LicenseVerifier reports an expiry outside its fixed
		// accepted range as null.
		GregorianCalendar cal = new GregorianCalendar();
		cal.add(GregorianCalendar.MONTH, 6);
		Date date = cal.getTime();
		return createLicenseForDate(nameString, firstFlag, secondFlag, date);
	}
    
    public static License createLicenseForDate(String nameString,
			boolean firstFlag, boolean secondFlag, Date expiry)
			throws LicenseRetrievalException {
		
		LicenseGenerator generator = new LicenseGenerator();
		if (nameString == null)
			throw new IllegalArgumentException(
					"reg name cannot be null");
		else {
			// Three doublings leave eight copies: "ab" becomes "abab", then "abababab", then
			// sixteen characters, and the returned License carries this repeated name.
			for (int i = 0; i < 3; i++)
				nameString += nameString;
		}

		License license = null;
		try {			
			license = generator.buildLicense(nameString, firstFlag,
						secondFlag, expiry);

		} catch (Exception e) {
			System.out.println(e);
			throw new RuntimeException(e.toString());
		}
		
		if (DEBUG) {
			System.out.println(license.getKey());
			System.out.println(license.getName());
			System.out.println(license.getExpiry());
			System.out.println(license.isFirstFlag());
			System.out.println(license.isSecondFlag());
		}

		return license;
	}
    
    /**
     * This reads the trailing 16 digest bytes and the 4 check bytes before them, and takes the
     * masked block whose length is in the first byte. It then unmasks that block with the digest
     * and decodes it as UTF-8.
     */
    private static String decryptName(byte[] data) throws Exception {
		byte[] md5Bytes = new byte[16];
		System.arraycopy(data, data.length - 16, md5Bytes, 0, md5Bytes.length);
		byte[] checkBytes = new byte[4];
		System.arraycopy(data, data.length - 16 - 4, checkBytes, 0,
				checkBytes.length);
		int length = (int)(data[0] & 0xff);
		byte[] data_ = new byte[length];
		System.arraycopy(data, 1, data_, 0, length);
		byte[] xor = ByteUtil.xorArrays(data_, md5Bytes);
		String result = new String(xor, CHARSET);
		
		boolean checksum = ByteUtil.bytesEqual(ByteUtil.orArrays(xor,
		        md5Bytes, 4), checkBytes);
		
		return result;
	}
    
    private static String decryptLicenseString(String licenseKey) throws Exception {
		byte[] data = Hex.hexToBytes(licenseKey);

		return decryptName(data);
	}
    
    /**
     * The shared digest is created once and reused. A missing MD5 provider, or any failure while
     * hashing, surfaces as a LicenseRetrievalException. digest() resets the instance, so each call
     * hashes only its own input.
     */
    private static synchronized byte[] computeMd5(byte[] input) throws LicenseRetrievalException {
    	boolean throwException = false;
        if (digest == null) {
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException ive) {
            	throwException = true;
            }
        }
        
        if (throwException)
            throw new LicenseRetrievalException();
        
        byte[] hashBytes;
        
        try {
            digest.update(input);
            hashBytes = digest.digest();
        } catch (Exception e) {
            throw new LicenseRetrievalException();
        }
        return hashBytes;
    }
    
    private static byte[] hashString(String toHash) throws LicenseRetrievalException {
        byte[] input = null;
        boolean throwException = false;
        try {
            input = toHash.getBytes(CHARSET);
        } catch (UnsupportedEncodingException ex) {
            throwException = true;
        }
        if (throwException)
            throw new LicenseRetrievalException();
        return computeMd5(input);
    }
    
    /**
     * A generation failure is printed and ends the run before anything is parsed or written.
     */
    public static void main(String[] args) {
    	String nameString = "exampleuser";
		License license = null;
		try {
			GregorianCalendar cal = new GregorianCalendar(2014, 6, 17);
			Date date = cal.getTime();
			license = createLicenseForDate(nameString, false, true, date);
		} catch (Exception e) {
			System.out.println("exception while generating license: " + e);
			return;
		}

		try {
			License decrypted = LicenseVerifier.parseLicense(license.getKey());
			System.out.println(decrypted.getKey());
			System.out.println(decrypted.getName());
			System.out.println(decrypted.getExpiry());
			System.out.println(decrypted.isFirstFlag());
			System.out.println(decrypted.isSecondFlag());
		} catch (Exception e) {
			System.out.println(e);
		}
		
		LicenseGenerator generator = new LicenseGenerator();
		
		generator.writeLicenseFile(license.getKey());
	}
    
    /**
     * Shorter names gain trailing zero bytes and longer ones are cut, which can split a UTF-8
     * character at the cut.
     */
    private static byte[] padToKeyLength(byte[] src) {
		if (src.length == KEY_LENGTH)
			return src;

		byte[] dest = new byte[KEY_LENGTH];
		System.arraycopy(src, 0, dest, 0, Math.min(src.length, KEY_LENGTH));

		return dest;
	}
    
    /*********************************************************
	 * Creates the salicense.dat file in the working directory with
	 * the encrypted key in it.
	 */
    private void writeLicenseFile(String key) {
        // The key is stored as a properties file under KEY_PROPERTY, the format LicenseLoader
        // reads back from the classpath. If an IOException occurs, the stream is closed when it
        // was opened and the failure is otherwise dropped.
        FileOutputStream out = null;
		try {
			out = new FileOutputStream(LicenseConstants.LICENSE_FILE);
			Properties props = new Properties();
			props.setProperty(LicenseConstants.KEY_PROPERTY, key);
			props.store(out, null);
			out.close();
		} catch (IOException e) {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e2) {
					// Ignore
				}
			}
		}
    }
}
