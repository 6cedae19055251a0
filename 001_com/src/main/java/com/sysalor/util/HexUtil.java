package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

public class HexUtil
{
    /**
     * 32: subtracting it turns a lowercase letter into uppercase.
     */
    private static final int CASE_DIFF = 'a' - 'A';

    private HexUtil()
    {
        LicenseChecker.ensureChecked();
    }

    /**
     * Convert a hex string to a byte array.
     * 
     * @param hexString
     *            the hex string to convert.
     * @return the bytes
     */
    public static byte[] hexToBytes(String hexString)
    {
        int len = hexString.length();
        int resultLen = len / 2;
        // pad an odd length with a leading zero
        if (ByteUtil.isOdd(len))
        {
            // Example: "abc" becomes "0abc" and gives {0x0A, 0xBC}.
            hexString = '0' + hexString;
            resultLen++;
        }
        byte[] result = new byte[resultLen];
        for (int i = 0; i < resultLen; i++)
        {
            // Each pair parses as base 16 in either case; a non-hex character throws
            // NumberFormatException.
            result[i] = (byte) Integer.parseInt(hexString.substring(i * 2, (i * 2) + 2), 16);
        }
        return result;
    }

    /**
     * Convert byte array to uppercase hex string.
     * 
     * @param bytes
     *            the bytes to convert
     * @return string of hex digits
     */
    public static String bytesToHex(byte[] bytes)
    {
        StringBuffer b = new StringBuffer();

        for (int i = 0; i < bytes.length; i++)
        {
            // The shift sign-extends negative bytes, so the mask keeps only the high nibble:
            // (byte) 0xAB gives 'A' then 'B'. forDigit returns lowercase letters.
            char c = Character.forDigit((bytes[i] >> 4) & 0xf, 16);
            if (Character.isLetter(c))
            {
                // make upper case.
                c -= CASE_DIFF;
            }
            b.append(c);

            c = Character.forDigit(bytes[i] & 0xf, 16);
            if (Character.isLetter(c))
            {
                c -= CASE_DIFF;
            }

            b.append(c);
        }
        return b.toString();

    }

}
