/*
 * Accepts or rejects a value by comparing its string form with a pattern in one of four modes,
 * optionally ignoring case and optionally negated. The pattern is kept twice: once as given, which
 * the getters return, and once as the copy used for matching, which is lowercased when case is
 * ignored. setCaseSensitive rebuilds that copy from the one given.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class StringFilter extends Filter {
    /**
     * Any other mode value rejects every non-null value before negation.
     */
    public static final int EQUALS = 0;
    public static final int CONTAINS = 1;
    public static final int BEGINS_WITH = 2;
    public static final int ENDS_WITH = 3;
    protected int mode;
    protected boolean caseSensitive = false;
    protected String pattern;
    protected boolean negate;
    private String originalPattern;

    /**
     * With the empty pattern and CONTAINS mode, every non-null value is accepted.
     */
    public StringFilter() {
        this("");
    }

    public StringFilter(String pattern) {
        LicenseChecker.ensureChecked();
        setMode(CONTAINS);
        setPattern(pattern);
        negate = false;
    }

    public boolean accept(Object value) {
        return value == null ? accept((String)null) : accept(value.toString());
    }

    public boolean accept(String value) {
        if (value == null) {
            // A null value matches only when acceptNull is set and the pattern is null; negate
            // then flips the result.
            boolean retval = acceptNull ? pattern == null : false;
            return negate ? !retval : retval;
        }
        // retval is true when the value does not match
        boolean retval = false;
        if (!isCaseSensitive()) {
            // The value is lowercased to match the lowercased pattern. For example, pattern "Ab"
            // becomes "ab", and value "xABy" becomes "xaby", which CONTAINS accepts.
            value = value.toLowerCase();
        }
        String search = pattern == null ? "" : pattern;
        switch (mode) {
        case EQUALS:
            retval = !value.equals(search);
            break;
        case CONTAINS:
            if (value.indexOf(search) == -1) {
                retval = true;
            }
            break;
        case BEGINS_WITH:
            retval = !value.startsWith(search);
            break;
        case ENDS_WITH:
            retval = !value.endsWith(search);
            break;
        default:
            retval = true;
        }
        // retval means a mismatch, so a negated filter returns the mismatch itself.
        return negate ? retval : !retval;
    }

    public Object getFilterPattern() {
        return getPattern();
    }

    public int getMode() {
        return mode;
    }

    public String getPattern() {
        return originalPattern;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public boolean isNegate() {
        return negate;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        // The matching pattern is rebuilt from originalPattern because it may already be
        // lowercased: "Ab" was stored as "ab", and turning case sensitivity on must restore "Ab".
        if (caseSensitive != this.caseSensitive) {
            this.caseSensitive = caseSensitive;
            setPattern(originalPattern);
        }
    }

    public void setFilterPattern(Object pattern) {
        // A null pattern stays null instead of becoming the string "null".
        setPattern(pattern == null ? null : pattern.toString());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    public void setPattern(String pattern) {
        originalPattern = pattern;
        if (!isCaseSensitive() && pattern != null) {
            pattern = pattern.toLowerCase();
        }
        this.pattern = pattern;
    }
}
