/*
 * Static helpers for comparing and combining byte arrays, encoding integers in little-endian and
 * big-endian form, producing random values, parsing and escaping strings, formatting timestamps
 * and reading console input. Some methods share static state that is common to every caller in the
 * process. digestStream reuses one 1024-byte read buffer and one MD5 digest, the random helpers
 * share a single Random, and readStdinLine keeps one lazily created reader. The private
 * constructor prevents instances from being created outside the class.
 */
package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;

public class ByteUtil {
    
    private static int bufferSize = 1024;
    private static byte[] buffer = new byte[bufferSize];
    /**
     * Created once in the static block, and stays null if getInstance throws.
     */
    private static MessageDigest digest = null;
    private static Random random = new Random();
    private static BufferedReader stdinReader = null;
    /**
     * Thresholds for intToVarBytes: values below 0x10000 are written in two bytes, and values
     * below 0x1000000 in three.
     */
    private static int twoByteLimit = 0x10000;
    private static int threeByteLimit = 0x1000000;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) { }
    }

    private ByteUtil() {
        LicenseChecker.ensureChecked();
    }

    public static void noop() { }
    
    
    /**
     * Feeds exactly len bytes of the stream into the shared MD5 digest and returns its 16-byte
     * hash; calling digest() also resets it for the next call. Each read pulls up to 1024 bytes,
     * and Math.min trims the final chunk, so bytes beyond len are consumed from the stream but not
     * hashed. On an early end of stream the digest is reset before throwing, so partial input does
     * not carry into a later call.
     */
    public static byte[] digestStream(InputStream in, int len) 
            throws IOException {
        int i = 0;
        int digested = 0;
        int lenRead = 0;
        while (digested < len) {
            lenRead = in.read(buffer);
            if (lenRead == -1) {
                digest.reset();
                throw new IOException("end of file");
            }
            digest.update(buffer, 0, Math.min(lenRead, len - digested));
            digested += lenRead;
        }
        return digest.digest();
    }
    
    
    public static boolean bytesEqual(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }
    
    
    /** Current time as DDMMYYYY.HHMM. */
    public static String timestamp() {
        // Calendar.MONTH counts from zero, hence the +1. Every field except the year is
        // zero-padded to two digits, so day 5, month 3, hour 9 and minute 7 become 05, 03, 09 and
        // 07.
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String sDay = day + "";
        if (sDay.length() == 1) {
            sDay = "0" + sDay;
        }
        String sMonth = month + "";
        if (sMonth.length() == 1) {
            sMonth = "0" + sMonth;
        }
        String sYear = year + "";
        String sHour = hour + "";
        if (sHour.length() == 1) {
            sHour = "0" + sHour;
        }
        String sMinute = minute + "";
        if (sMinute.length() == 1) {
            sMinute = "0" + sMinute;
        }
        return sDay + sMonth + sYear + "." + sHour + sMinute;
    }
    
    
    public static String randomHex(int len) {
        // (len + 1) / 2 rounds up, so an odd len gets one extra hex digit, trimmed below.
        String result = ByteUtil.randomBytesString(new byte[(len + 1) / 2]);
        if (result.length() != len) {
            result = result.substring(0, len);
        }
        return result;
    }
    
    
    /**
     * Keeps the low 24 bits in little-endian order and drops higher bits: 0x123456 gives 56 34 12.
     */
    public static byte[] intToBytes3(int i) {
        byte[] result = new byte[3];
        result[0] = (byte)(i & 0xff);
        result[1] = (byte)((i >> 8) & 0xff);
        result[2] = (byte)((i >> 16) & 0xff);
        return result;
    }
    
    
    /**
     * Seven bytes: a constant first byte of 1, then i and j as three little-endian bytes each from
     * intToBytes3. readInt3At(result, 1) and readInt3At(result, 4) read them back.
     */
    public static byte[] encodeIntPair(int i, int j) {
        byte[] result = new byte[7];
        result[0] = (byte)(0x1);
        byte[] b = ByteUtil.intToBytes3(i);
        result[1] = b[0];
        result[2] = b[1];
        result[3] = b[2];
        b = ByteUtil.intToBytes3(j);
        result[4] = b[0];
        result[5] = b[1];
        result[6] = b[2];
        return result;
    }
    
    
    /**
     * Writes a zero byte first, then the low 24 bits in little-endian order in bytes 1 to 3. Bits
     * above 24 are not stored.
     */
    public static byte[] intToBytes4(int i) {
        byte[] result = new byte[4];
        result[0] = 0;
        result[1] = (byte)(i & 0xff);
        result[2] = (byte)((i >> 8) & 0xff);
        result[3] = (byte)((i >> 16) & 0xff);
        return result;
    }
    
    
    public static boolean isOdd(int num) {
        return (num & 1) == 1;
    }
    
    
    /**
     * Each shifted byte is masked so sign extension of a negative byte cannot set higher bits. The
     * result always lies between 0 and 0xFFFFFF.
     */
    public static int readInt3(byte[] buf) {
        return (buf[0] & 0xff)
            | ((buf[1] << 8) & 0xff00)
            | ((buf[2] << 16) & 0xff0000);
    }
    
    
    public static int readInt3At(byte[] buf, int start) {
        return (buf[start] & 0xff)
            | ((buf[start + 1] << 8) & 0xff00)
            | ((buf[start + 2] << 16) & 0xff0000);
    }
    
    
    /**
     * Backslash-escapes double quotes, backslashes and newlines, but writes a single quote as two
     * single quotes. Every other character passes through unchanged.
     */
    public static String escapeString(String s) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\"') {
                result.append("\\\"");
            }
            else if (c == '\'') {
                result.append("''");
            }
            else if (c == '\\') {
                result.append("\\\\");
            }
            else if (c == '\n') {
                result.append("\\n");
            }
            else {
                result.append(c);
            }
        }
        return result.toString();
    }
    
    
    /**
     * Reads len bytes from both a and b, so each must be at least len long. The result starts
     * zeroed, so |= simply stores a[i] | b[i].
     */
    public static byte[] orArrays(byte[] a, byte[] b, int len) {
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] |= a[i] | b[i];
        }
        return result;
    }
    
    
    /**
     * Parses the text before the first slash, or the whole string when there is no slash: "12/34"
     * gives 12, and non-numeric text gives -1.
     */
    public static int parseLeadingInt(String s) {
        int result = -1;
        int index = s.indexOf("/");
        String num = s;
        if (index != -1) {
            num = s.substring(0, index);
        }
        try {
            result = Integer.parseInt(num);
        }
        catch (NumberFormatException e) { }
        return result;
    }
    
    
    /**
     * Parses the text after the first slash: "12/34" gives 34. No slash or non-numeric text gives
     * -1, which cannot be told apart from a parsed -1.
     */
    public static int parseTrailingInt(String s) {
        int result = -1;
        int index = s.indexOf("/");
        if (index != -1) {
            String num = s.substring(index + 1);
            try {
                result = Integer.parseInt(num);
            }
            catch (NumberFormatException e) { }
        }
        return result;
    }
    
    
    public static int parseInt(String num) {
        return parseIntOrDefault(num, -1);
    }
    
    
    public static float nextFloat() {
        return random.nextFloat();
    }
    
    
    public static String randomBytesString(byte[] buf) {
        random.nextBytes(buf);
        return Hex.bytesToHex(buf);
    }
    
    
    public static int nextInt() {
        return random.nextInt();
    }
    
    
    public static int nextIntBelow(int limit) {
        return random.nextInt(limit);
    }
    
    
    /**
     * Keeps one BufferedReader over System.in, so input it has buffered ahead is not lost between
     * calls. Returns null at end of input and the empty string if reading throws.
     */
    public static String readStdinLine() {
        String result = "";
        if (stdinReader == null) {
            stdinReader = new BufferedReader(
                new InputStreamReader(System.in));
        }
        BufferedReader reader = stdinReader;
        try {
            result = reader.readLine();
        }
        catch (IOException e) { }
        return result;
    }
    
    
    /** Little-endian encoding in 2, 3 or 4 bytes depending on magnitude. */
    public static byte[] intToVarBytes(int i) {
        byte[] result = null;
        // The comparisons are signed. For example, 0x12345 is not below 0x10000 but is below
        // 0x1000000, so it becomes the three bytes 45 23 01.
        if (i < twoByteLimit) {
            result = new byte[2];
            result[0] = (byte)i;
            i >>>= 8;
            result[1] = (byte)i;
        }
        else if (i < threeByteLimit) {
            result = new byte[3];
            result[0] = (byte)i;
            i >>>= 8;
            result[1] = (byte)i;
            i >>>= 8;
            result[2] = (byte)i;
        }
        else {
            result = new byte[4];
            result[0] = (byte)i;
            i >>>= 8;
            result[1] = (byte)i;
            i >>>= 8;
            result[2] = (byte)i;
            i >>>= 8;
            result[3] = (byte)i;
        }
        return result;
    }
    
    
    /**
     * Big-endian, unlike the int encoders: the most significant byte goes to index 0. bytesToLong
     * reverses this.
     */
    public static byte[] longToBytes(long i) {
        byte[] result = new byte[8];
        result[7] = (byte)i;
        i >>>= 8;
        result[6] = (byte)i;
        i >>>= 8;
        result[5] = (byte)i;
        i >>>= 8;
        result[4] = (byte)i;
        i >>>= 8;
        result[3] = (byte)i;
        i >>>= 8;
        result[2] = (byte)i;
        i >>>= 8;
        result[1] = (byte)i;
        i >>>= 8;
        result[0] = (byte)i;
        return result;
    }
    
    
    /**
     * Byte k is shifted left by 8*k, so bytes 01 02 give 0x0201 = 513. The += narrows the long
     * back to int, so only the first four bytes affect the result.
     */
    public static int readLittleEndian(byte[] buf, int start, int len) {
        int result = 0;
        int shift = 0;
        while (len-- > 0) {
            result += ((long)(buf[start++] & 0xff)) << (8 * shift++);
        }
        return result;
    }
    
    
    /**
     * Each byte is masked with 0xffL before shifting, so a negative byte cannot sign-extend into
     * the higher positions.
     */
    public static long bytesToLong(byte[] bytes) {
        return (bytes[7] & 0xffL)
            + ((bytes[6] & 0xffL) << 8)
            + ((bytes[5] & 0xffL) << 16)
            + ((bytes[4] & 0xffL) << 24)
            + ((bytes[3] & 0xffL) << 32)
            + ((bytes[2] & 0xffL) << 40)
            + ((bytes[1] & 0xffL) << 48)
            + ((bytes[0] & 0xffL) << 56);
    }
    
    
    /**
     * An interrupt ends the sleep early and is swallowed, leaving the thread's interrupt flag
     * cleared.
     */
    public static void sleepMillis(int ms) {
        try {
            Thread.sleep(ms);
        }
        catch (InterruptedException e) { }
    }
    
    
    /**
     * The result has a's length, and b is reused cyclically through i % blen, so a shorter b
     * repeats. An empty b with a non-empty a throws ArithmeticException from the modulo.
     */
    public static byte[] xorArrays(byte[] a, byte[] b) {
        int len = a.length;
        int blen = b.length;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] |= (a[i] ^ b[i % blen]);
        }
        return result;
    }
    
    
    /**
     * Resuming one past each hit counts every occurrence of c, including adjacent ones.
     */
    public static int countChar(String s, char c) {
        int result = 0;
        int index = 0;
        while ((index = s.indexOf(c, index)) != -1) {
            result++;
            index++;
        }
        return result;
    }
    
    
    /**
     * Both null and unparsable text return def unchanged.
     */
    public static int parseIntOrDefault(String s, int def) {
        int result = def;
        if (s == null) {
            return result;
        }
        try {
            result = Integer.parseInt(s);
        }
        catch (NumberFormatException e) { }
        return result;
    }
    
    
    /**
     * Used memory is the heap currently reserved minus its free part. It is printed to System.out
     * and returned in bytes.
     */
    public static long printMemoryUsage() {
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        long used = total - free;
        System.out.println("TOT:" + total);
        System.out.println("FREE:" + free);
        System.out.println("USED:" + used);
        return used;
    }
    
}
