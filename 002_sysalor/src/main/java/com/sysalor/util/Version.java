package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
 * A simple representation of a version string.
 * <p>
 * Version strings generally consist of a major version number
 * followed by a period and a minor version number.
 * </p>
 */
public class Version implements Comparable {

    /**
     * Both stay -1 when the string has no period or its leading part is not a plain integer. minor
     * also stays -1 when the part after the first period is not an integer.
     */
    private int major;
    private int minor;
    private String versionString;
    // tokenizers for the two versions being compared
    private Tokenizer thisTokens, otherTokens;

    /**
    * Constructs a Version object.
    * @param versionString the string from which to parse version numbers
    */
    public Version(String versionString) {
        LicenseChecker.ensureChecked();
        this.versionString = versionString;
        // Parsed once here. getMajor and getMinor return these cached values.
        parseVersion();
    }

    /**
    * Compares two numeric parts of a version, returning a positive
    * number if this version is greater than the other, zero if they
    * are both equal, or a negative number if this version is less than
    * the other.
    */
	private int comparePart(String thisPart, String otherPart) {
		// drop anything from the first space on
		int trailingSpaceIndex = thisPart.indexOf(' ');
		// Anything from the first space on is ignored, so "4.2 beta" compares its last part as
		// "2".
		if (trailingSpaceIndex != -1)
			thisPart = thisPart.substring(0, trailingSpaceIndex);
		trailingSpaceIndex = otherPart.indexOf(' ');
		if (trailingSpaceIndex != -1)
			otherPart = otherPart.substring(0, trailingSpaceIndex);

		int thisLength = thisPart.length();
		int otherLength = otherPart.length();
		// Padding the shorter part with trailing zeros compares parts as decimal fractions. "2"
		// against "10" becomes "20" against "10", so 1.2 ranks above 1.10.
		if (thisLength != otherLength) {
			// adjust lengths by padding with trailing zeros
			int lengthDiff = Math.abs(thisLength - otherLength);
			if (thisLength > otherLength) {
				for (int i = 0; i < lengthDiff; i++)
					otherPart = otherPart + "0";
			} else {
				for (int i = 0; i < lengthDiff; i++)
					thisPart = thisPart + "0";
			}
		}

		// The result is a difference, not just -1, 0 or 1, so callers should test only its sign.
		return ByteUtil.parseInt(thisPart) - ByteUtil.parseInt(otherPart);
	}

    /**
    * Compares two Version objects, returning a positive
    * number if this version is greater than the other, zero if they
    * are both equal, or a negative number if this version is less than
    * the other.
    */
	public int compareTo(Object o) {
		// Any argument that is not a Version throws ClassCastException.
		Version otherVersion = (Version)o;

		// setString sets both tokenizers back to position 0, so every compare starts from the
		// first part.
		ensureTokenizers();
		thisTokens.setString(versionString);
		otherTokens.setString(otherVersion.versionString);

		int thisTokenCount = thisTokens.countTokens();
		int otherTokenCount = otherTokens.countTokens();

		// whole-number major parts compare by value, not as decimal fractions
		if (major >= 0 && otherVersion.major >= 0 && major != otherVersion.major)
			return major - otherVersion.major;

		// compare the "common" parts for relative size and if any differ, return their sign
		for (int i = 0, min = Math.min(thisTokenCount, otherTokenCount); i < min; i++) {
			int result = comparePart(thisTokens.nextToken(), otherTokens.nextToken());
			if (result != 0)
				return result;
		}

		// up to now, they were the same in their common parts
		// they are only different if they have a different number of tokens
		// note that if one is more than the other, the result will have the correct sign
		return thisTokenCount == otherTokenCount? 0 : thisTokenCount - otherTokenCount;
	}

    /**
     * Returns the major version number from this version string.
     */
    public int getMajor() {
        return major;
    }

    /**
     * Returns the minor version number from this version string.
     */
    public int getMinor() {
        return minor;
    }

	private void ensureTokenizers() {
		if (thisTokens == null) {
			thisTokens = new Tokenizer("", ".");
			otherTokens = new Tokenizer("", ".");
		}
	}

	/**
	 * Returns the entire version string that was passed into this Version
	 * object's constructor.
	 */
	public String getVersionString() {
		return versionString;
	}

    /**
     * "1.4.2" gives major 1, minor 4. "11" gives -1 for both. "1.x" gives major 1, minor -1.
     */
    private void parseVersion() {
        String test = versionString;
        major = -1;
        minor = -1;

        int firstPeriod = test.indexOf('.');
        if (firstPeriod == -1) return;

        String majorVersion = test.substring(0, firstPeriod);
        try {
            major = Integer.parseInt(majorVersion);
        } catch (NumberFormatException e) {
            return;
        }

        test = test.substring(firstPeriod + 1);

        int secondPeriod = test.indexOf('.');
        // With no second period, the whole rest of the string is the minor part.
        if (secondPeriod == -1) secondPeriod = test.length();

        String minorVersion = test.substring(0, secondPeriod);

        try {
            minor = Integer.parseInt(minorVersion);
        } catch (NumberFormatException e) {
            return;
        }
    }

    private void parseMinorPadded() {
        String test = versionString;
        major = -1;
        minor = -1;

        int firstPeriod = test.indexOf('.');
        if (firstPeriod == -1) return;

        String majorVersion = test.substring(0, firstPeriod);
        try {
            major = Integer.parseInt(majorVersion);
        } catch (NumberFormatException e) {
            return;
        }

        test = test.substring(firstPeriod + 1);

        int secondPeriod = test.indexOf('.');
        if (secondPeriod == -1) secondPeriod = test.length();

        // Only the first two characters of the minor part count, so "4.123" gives 12.
        String minorVersion = test.substring(0, Math.min(secondPeriod, 2));

        int leadingZeroCount = 0;
        while (test.charAt(leadingZeroCount) == '0')
            leadingZeroCount++;
        try {
            minor = Integer.parseInt(minorVersion);
        } catch (NumberFormatException e) {
            return;
        }

        // if the minor value had no leading zeroes, assume it is a single digit
        // and multiply it by 10 so that "4.5" compares greater than "4.05"
        if (leadingZeroCount == 0 && minor < 10)
            minor *= 10;
    }

    /**
     * Returns the version string that was passed in to this Version object's
     * constructor.
     */
    public String toString() {
        return versionString;
    }

}
