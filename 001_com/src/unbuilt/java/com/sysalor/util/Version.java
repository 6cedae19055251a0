package com.sysalor.util;

import com.sysalor.core.boot.Bootstrap;

/**
 * Dissects a version string into meaningful version information. Version
 * comparison is performed.
 * 
 */
public class Version implements Comparable
{
    /**
     * Both stay -1 when the version string cannot be parsed; see parseVersion.
     */
    private int major;
    private int minor;
    private String versionString;
    /**
     * Created on the first compareTo and reused by every later call, each of which resets their
     * text.
     */
    private Tokenizer tokens;
    private Tokenizer otherTokens;

    /**
     * Create a Version from a version string
     * 
     * @param versionString
     *            a version string e.g. 1.2, 1, 0.0.1, etc
     */
    public Version(String versionString)
    {
        Bootstrap.init();
        this.versionString = versionString;
        parseVersion();
    }

    /**
     * Compares two "parts" of version numbers. Anything after the first space
     * is ignored, and a shorter part is zero padded to the length of the
     * longer. For example, "1" is padded to "10" to compare with "12".
     * 
     * @param strPart1
     *            version part to compare
     * @param strPart2
     *            version part to compare
     * @return 0 if parts are equal, the difference of the parsed parts if not
     */
    private int comparePart(String strPart1, String strPart2)
    {
        // Only the text before the first space counts, so "4 beta" compares as "4".
        int index1 = strPart1.indexOf(' ');
        if (index1 != -1)
        {
            strPart1 = strPart1.substring(0, index1);
        }
        int index2 = strPart2.indexOf(' ');
        if (index2 != -1)
        {
            strPart2 = strPart2.substring(0, index2);
        }

        // pad the shorter part with trailing zeros
        int nLen1 = strPart1.length();
        int nLen2 = strPart2.length();
        int nDifference = 0;
        // Example: "1" against "12" becomes "10" against "12", giving -2; "5" against "10" becomes
        // "50" against "10", so 1.5 ranks above 1.10.
        if (nLen1 != nLen2)
        {
            // difference in character counts
            nDifference = (nLen1 > nLen2) ? (nLen1 - nLen2) : (nLen2 - nLen1);
            if (nLen1 > nLen2)
            {
                for (int i = 0; i < nDifference; i++)
                {
                    strPart2 = strPart2 + "0";
                }
            }
            else
            {
                // nLen2 > nLen1
                for (int i = 0; i < nDifference; i++)
                {
                    strPart1 = strPart1 + "0";
                }
            }
        }

        // The result is the numeric difference, not only its sign.
        return FilterModes.parseNumber(strPart1) - FilterModes.parseNumber(strPart2);
    }

    /**
     * Compare this version with another, part by part.
     * 
     * @param otherVersion
     *            the object to be compared.
     * @return 0 if equal, a negative value if this version is lower, a positive
     *         value if it is higher than the specified object.
     * @throws ClassCastException
     *             if the specified object's type prevents it from being compared
     *             to this Object.
     */
    public int compareTo(Object otherVersion)
    {
        // A non-Version argument throws ClassCastException.
        Version ov = (Version) otherVersion;
        initTokens();
        tokens.setText(this.versionString);
        otherTokens.setText(ov.versionString);
        int nCount = tokens.countTokens();
        final int nOtherCount = otherTokens.countTokens();
        // whole-number major parts compare by value, not as decimal fractions
        if (major >= 0 && ov.major >= 0 && major != ov.major)
        {
            return major - ov.major;
        }
        int part1 = -1;
        // Only the parts both versions have are compared; "1.2" against "1.2.1" falls through to 2
        // - 3 = -1.
        final int nMin = Math.min(nCount, nOtherCount);
        for (int i = 0; i < nMin; i++)
        {
            part1 = comparePart(tokens.nextToken(), otherTokens.nextToken());
            if (part1 != 0)
            {
                // stop at first non-equal
                return part1;
            }
        }

        // all common parts are equal: the version with more parts is greater
        return (nCount == nOtherCount) ? 0 : nCount - nOtherCount;
    }

    /**
     * @return Returns the integral major version
     */
    public int getMajor()
    {
        return major;
    }

    /**
     * @return Returns the integral minor version
     */
    public int getMinor()
    {
        return minor;
    }

    private void initTokens()
    {
        if (tokens == null)
        {
            this.tokens = new Tokenizer("", ".");
            this.otherTokens = new Tokenizer("", ".");
        }
    }

    /**
     * @return the version string as given to constructor
     */
    public String getVersionString()
    {
        return versionString;
    }

    /**
     * A string with no dot, such as "1", leaves major and minor at -1. A major that is not a
     * number leaves both at -1; a minor that is not a number leaves only minor at -1. "1.4.2"
     * gives major 1, minor 4.
     */
    private void parseVersion()
    {
        String v = versionString;
        major = -1;
        minor = -1;
        int majorIndex = v.indexOf('.');
        if (majorIndex == -1) { return; }

        try
        {
            major = Integer.parseInt(v.substring(0, majorIndex));
        }
        catch (NumberFormatException e)
        {
            // OK, can't parse major
            return;
        }

        // OK, we have a major. Parse the minor.

        String v2 = v.substring(majorIndex + 1);

        int minorIndex = v2.indexOf('.');
        if (minorIndex == -1)
        {
            // With no second dot the minor runs to the end, so "1.4" gives 4.
            minorIndex = v2.length();
        }
        try
        {
            minor = Integer.parseInt(v2.substring(0, minorIndex));
        }
        catch (NumberFormatException e)
        {
            // OK, can't parse minor
            return;
        }
    }

    /**
     * Like parseVersion, but reads at most two minor digits and scales a single digit up: "2.1"
     * gives 10, "2.05" gives 5, "2.123" gives 12.
     */
    private void parseVersionPadded()
    {
        String v = versionString;
        major = -1;
        minor = -1;

        int majorIndex = v.indexOf('.');
        if (majorIndex == -1) { return; }

        try
        {
            major = Integer.parseInt(v.substring(0, majorIndex));
        }
        catch (NumberFormatException e)
        {
            // OK, can't parse major
            return;
        }

        // OK, we have a major. Parse the minor.

        String v2 = v.substring(majorIndex + 1);

        int minorIndex = v2.indexOf('.');
        if (minorIndex == -1)
        {
            minorIndex = v2.length();
        }
        int minorIndex2 = Math.min(minorIndex, 2);
        String v3 = v2.substring(0, minorIndex2);

        // count the leading zeros of the minor
        int zeroCount;
        // Leading zeros decide the scaling below: "05" keeps 5, while "5" becomes 50.
        for (zeroCount = 0; v2.charAt(zeroCount) == '0'; zeroCount++)
        {
        }
        try
        {
            minor = Integer.parseInt(v3);
        }
        catch (NumberFormatException e)
        {
            // OK, can't parse minor
            return;
        }

        // scale a single digit minor up to two digits (i.e. 2.1 == 2.10)
        if (zeroCount == 0 && minor < 10)
        {
            minor *= 10;
        }
    }

    /**
     * @return the version string as originally given to the constructor
     */
    public String toString()
    {
        return versionString;
    }
}
