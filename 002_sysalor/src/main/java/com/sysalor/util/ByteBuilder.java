/*
 * Accumulates bytes in a growable array where count marks how many leading bytes hold data and the
 * rest of buffer is spare capacity. Appends go through appendRange or appendByte, which call grow
 * when the spare room runs out, and grow copies only the used prefix into the larger array.
 * indexOf, startsWithAt, toByteArray and the toString methods look only at the first count bytes.
 * byteAt, setByte and setBytes index the backing array directly without comparing against count.
 */
package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.log.Logger;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ByteBuilder {
    
    /**
     * Backing store: only indices below count hold appended data, and grow replaces the array when
     * more room is needed.
     */
    private byte[] buffer = null;
    private int count = 0;
    private static byte zero = 0;
    

    public ByteBuilder() {
        this(10);
    }
    
    
    /**
     * size is the starting capacity, not content, and count starts at zero. A size of 0 still
     * works because grow adds one before doubling.
     */
    public ByteBuilder(int size) {
        LicenseChecker.ensureChecked();
        this.buffer = new byte[size];
        this.count = 0;
    }
    
    
    public void appendZero() {
        this.appendByte(zero);
    }
    
    
    public void appendBytes(byte[] b) {
        this.appendRange(b, 0, b.length);
    }



    /**
     * Grows only when count + len exceeds capacity, passing that total as the minimum so the copy
     * fits. For example, count 8, capacity 10 and len 5 give newCount 13, and grow(13) picks the
     * larger of (10+1)*2 = 22 and 13.
     */
    public void appendRange(byte[] b, int start, int len) {
        int newCount = count + len;
        if (newCount > buffer.length) {
            grow(newCount);
        }
        System.arraycopy(b, start, buffer, count, len);
        count = newCount;
    }


    public void appendByte(byte b) {
        // Grows only when the array is exactly full. Because grow doubles to (length+1)*2, the
        // minimum of 5 only wins when length is 0 or 1; a length of 2 already gives 6.
        if (buffer.length - count == 0) {
            grow(5);
        }
        buffer[count] = b;
        count++;
    }


    public byte byteAt(int index) {
        return buffer[index];
    }

    
    /**
     * count here is an exclusive end index, so the result holds count - start bytes:
     * copyOfRange(a, 2, 5) returns a[2], a[3] and a[4].
     */
    public static byte[] copyOfRange(byte[] orig, int start, int count) {
        byte[] result = new byte[count - start];
        System.arraycopy(orig, start, result, 0, count - start);
        return result;
    }

    
    public static byte[] newFilled(int count, byte init) {
        byte[] result = new byte[count];
        Arrays.fill(result, init);
        return result;
    }

    /**
     * The parameter count shadows the field. The copy runs from that index to the full array
     * length, so spare capacity shifts down with the data, and the used length then shrinks by the
     * same amount.
     */
    public void discardFirst(int count) {
        buffer = subBytes(count, buffer.length);
        this.count -= count;
    }


    private void ensureCapacity(int min) {
        final int minGrow = min - buffer.length;
        if (minGrow > 0) {
            grow(minGrow);
        }
    }


    /** Doubles the buffer, or grows it to min if that is larger. */
    private void grow(int min) {
        // Adding one before doubling lets an empty buffer grow: length 0 gives 2. Only the first
        // count bytes are copied, so anything written past count with setByte does not survive a
        // grow.
        int newSize = (buffer.length + 1) * 2;
        if (min > newSize) {
            newSize = min;
        }
        byte[] newBuffer = new byte[newSize];
        System.arraycopy(buffer, 0, newBuffer, 0, count);
        buffer = newBuffer;
    }


    public static void copyInto(byte[] arr, byte[] arr2, int start) {
        System.arraycopy(arr, 0, arr2, start, arr.length);
    }


    /**
     * Compares from the last index toward index 0 and returns the first nonzero signed byte
     * difference, so later positions decide the order before earlier ones. The loop length is
     * taken from the first argument.
     */
    public static Comparator comparator() {
        final Comparator c = new Comparator() {
            public int compare(Object o1, Object o2) {
                byte[] b1 = (byte[])o1;
                byte[] b2 = (byte[])o2;
                int limit = b1.length;
                for (int i = limit; --i >= 0; ) {
                    int diff = b1[i] - b2[i];
                    if (diff != 0) {
                        return diff;
                    }
                }
                return 0;
            }
        };
        return c;
    }
    
    
    /**
     * Returns a copy of the used prefix, never the backing array itself.
     */
    public byte[] toByteArray() {
        return subBytes(0, count);
    }
    
    
    public int indexOf(byte[] sub) {
        int result = indexOf(sub, 0);
        return result;
    }


    /**
     * Returns the first position at or after start where sub occurs within the first count bytes,
     * or -1. A start at or past count gives -1, except that an empty sub on an empty builder
     * searched from 0 gives 0. A negative start is treated as 0, and an empty sub otherwise
     * matches at start.
     */
    public int indexOf(byte[] sub, int start) {
        if (start >= count) {
            if (count == 0 && start == 0 && sub.length == 0) {
                return 0;
            }
            else {
                return -1;
            }
        }
        if (start < 0) {
            start = 0;
        }
        if (sub.length == 0) {
            return start;
        }
        // max is the last position where sub still fits: count 10 with a 3-byte sub gives max 7.
        int max = count - sub.length;
        int startIndex = start;
        byte first = sub[0];
        // Scans for sub's first byte, then compares the remaining sub.length - 1 bytes. On a
        // mismatch it moves one past the candidate and resumes scanning through the labelled
        // continue.
        testForNextFirst: while (true) {
            while ((startIndex <= max) && buffer[startIndex] != first) {
                startIndex++;
            }
            if (startIndex > max) {
                return -1;
            }
            int j = startIndex + 1;
            int end = j + sub.length - 1;
            int k = 1;
            while (j < end) {
                if (buffer[j++] != sub[k++]) {
                    startIndex++;
                    continue testForNextFirst;
                }
            }
            return startIndex;
        }
    }
    
    
    public int indexOf(byte b) {
        return this.indexOf(new byte[] { b }, 0);
    }
    
    
    public int indexOf(byte b, int start) {
        return this.indexOf(new byte[] { b }, start);
    }


    /**
     * String.getBytes() uses the platform default charset, so multi-byte characters match only if
     * the buffer holds text in that same charset.
     */
    public int indexOf(String s) {
        return this.indexOf(s.getBytes(), 0);
    }
    

    public int indexOf(String s, int start) {
        return this.indexOf(s.getBytes(), start);
    }
    
    
    /**
     * Lengths are compared first, so the reverse loop can read both arrays at every index. The
     * loop stops at the first differing byte.
     */
    public static boolean contentEquals(byte[] arr1, byte[] arr2) {
        boolean result = true;
        int count = arr1.length;
        if (count != arr2.length) {
            return false;
        }
        for (int i = count; --i >= 0; ) {
            if (arr1[i] != arr2[i]) {
                result = false;
                break;
            }
        }
        return result;
    }


    public int size() {
        return count;
    }
    
    
    /**
     * Makes room for count + amount first, then loops because InputStream.read may return fewer
     * bytes than requested. Each call writes right after what has been read so far. If the stream
     * ends early, an IOException is thrown and count stays unchanged, although the bytes already
     * read lie past count.
     */
    public void readFrom(InputStream in, int amount) throws IOException {
        if (amount - (buffer.length - count) > 0) {
            this.grow(count + amount);
        }
        int lenRead = 0;
        int totalLenRead = 0;
        while (totalLenRead < amount) {
            lenRead = in.read(buffer, count + totalLenRead, amount - totalLenRead);
            if (lenRead == -1) {
                throw new IOException("Connection closed.");
            }
            totalLenRead += lenRead;
        }
        count += amount;
    }
    
    
    /**
     * Overwrites the backing array at index without growing it or moving count, so index +
     * b.length must fit the current capacity.
     */
    public void setBytes(int index, byte[] b) {
        copyInto(b, buffer, index);
    }
    
    
    public void setByte(int index, byte b) {
        buffer[index] = b;
    }
    
    
    public static void dumpBytes(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            Logger.log("BYTE " + i + ":" + b[i]);
        }
    }
    
    
    public boolean startsWith(byte[] sub) {
        boolean result = this.startsWithAt(sub, 0);
        return result;
    }
    
    
    public static boolean arrayStartsWith(byte[] arr, byte[] sub) {
        int len = arr.length;
        int subLen = sub.length;
        if (len < subLen) {
            return false;
        }
        int i = 0;
        while (i < subLen) {
            if (arr[i] != sub[i]) {
                return false;
            }
            i++;
        }
        return true;
    }


    /**
     * Returns false up front when fewer than sub.length bytes remain before count, which also
     * keeps the loop inside the used data.
     */
    public boolean startsWithAt(byte[] sub, int index) {
        boolean result = true;
        int remaining = count - index;
        int subLen = sub.length;
        if (remaining < subLen) {
            return false;
        }
        int j = 0;
        while (j < subLen) {
            if (buffer[index++] != sub[j++]) {
                result = false;
                break;
            }
        }
        return result;
    }

    
    public byte[] toByteArrayFrom(int start) {
        byte[] result = subBytes(start, count);
        return result;
    }
    
    
    /**
     * Copies buffer indices from startIndex up to but not including endIndex.
     */
    public byte[] subBytes(int startIndex, int endIndex) {
        byte[] result = new byte[endIndex - startIndex];
        System.arraycopy(buffer, startIndex, result, 0, endIndex - startIndex);
        return result;
    }
    
    
    public String toString() {
        String result = toStringRange(0, count);
        return result;
    }
    
    
    public String toStringFrom(int start) {
        String result = toStringRange(start, count);
        return result;
    }
    
    
    /**
     * Decodes the bytes with the platform default charset.
     */
    public String toStringRange(int startIndex, int endIndex) {
        String result = new String(buffer, startIndex, endIndex - startIndex);
        return result;
    }
    
    
    /**
     * Sets the used length directly with no bounds check. Later copies such as toByteArray take
     * that many bytes from buffer.
     */
    public void setCount(int newCount) {
        this.count = newCount;
    }
}
