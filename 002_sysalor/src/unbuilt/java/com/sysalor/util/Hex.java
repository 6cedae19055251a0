/*
 * Converts between hexadecimal text and byte arrays: parseHex reads two digits per byte, and toHex
 * writes each byte as two uppercase digits, high nibble first.
 */
package com.sysalor.util;

import com.sysalor.core.boot.Bootstrap;

/**
 * Contains program logic for parsing hexadecimal strings and generating
 * hexadecimal output corresponding to a byte array.
 */
public class Hex {

    private static final int CASE_DIFF = 32;

    private Hex() {
        Bootstrap.check();
    }

    public static byte[] parseHex(String hex)
    {
        int len = hex.length();
        int byteLength = len/2;
        if (ByteUtil.isOdd(len)) {
            // Padding on the left keeps "abc" as 0x0a, 0xbc: byteLength goes from 3/2 = 1 to 2.
            hex = "0" + hex;
            byteLength++;
        }

        byte[] bytes = new byte[byteLength];
        for (int i = 0; i < bytes.length; i++) {
            // The radix-16 parse accepts either case; values 128 to 255 become negative under the
            // byte cast.
            bytes[i] = (byte)Integer.parseInt(hex.substring(i*2, i*2+2), 16);
        }
        return bytes;
    }

    public static String toHex(byte[] data) {
        StringBuffer hexBuf = new StringBuffer();
        char hexChar;
        for (int i = 0; i < data.length; i++) {
            // The mask drops the sign bits the shift copies in: byte -1 gives 15, not -1.
            int val = (data[i] >> 4) & 0xf; // get the top 4 bits
            hexChar = Character.forDigit(val, 16);
            // forDigit yields lowercase letters; subtracting 32 turns 'a' to 'f' into 'A' to 'F'.
            if (Character.isLetter(hexChar))
                hexChar -= CASE_DIFF;
            hexBuf.append(hexChar);
            val = data[i] & 0xf;
            hexChar = Character.forDigit(val, 16);
            if (Character.isLetter(hexChar))
                hexChar -= CASE_DIFF;
            hexBuf.append(hexChar);
        }
        return hexBuf.toString();
    }

}
