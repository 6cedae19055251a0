package evvatix.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * This class contains methods for comparing, parsing and converting objects
 */
public class Obj
{
    static NumberFormat numberFormat = NumberFormat.getInstance();
    static NumberFormat percentFormat = NumberFormat.getPercentInstance();
    static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    static NumberFormat integerFormat = null;

    /**
     * If getIntegerInstance throws, the general number format is used instead, so integerFormat is
     * never left null.
     */
    static
    {
        try {
            integerFormat = NumberFormat.getIntegerInstance();
        }
        catch (Throwable t) {
            integerFormat = NumberFormat.getInstance();
        }
    }

    /**
     * Returns -1, 0, 1 for a < b, a == b, a > b respectively. Strings are
     * compared case-insensitive. Variants are converted to their object
     * values before comparison.
     * @param a the first object
     * @param b the second object
     */
    public static int compare(Object a, Object b)
    {
        return compare(a, b, false);
    }

    /**
     * Returns -1, 0, 1 for a < b, a == b, a > b respectively. Strings are
     * compared case-insensitive unless caseSensitive is true. Variants are
     * converted to their object values before comparison.
     * @param a the first object
     * @param b the second object
     * @param caseSensitive true for case-sensitive comparisons
     */
    public static int compare(Object a, Object b, boolean caseSensitive)
    {
        // Same reference, including both null, is equal.
        if (a == b)
            return 0;
        // A null a sorts first. A null b with a non-null a goes on to the conversions below.
        if (a == null)
            return -1;

        if (a instanceof Variant)
            a = ((Variant) a).toObject();
        if (b instanceof Variant)
            b = ((Variant) b).toObject();

        // The order of these branches sets precedence: Date, then BigDecimal, Number, Boolean,
        // String. The other operand is converted to the winning type, so Integer 10 against "10"
        // compares as doubles and gives 0.
        if (a instanceof Date || b instanceof Date) {
            Date date1 = Variant.toDate(a);
            Date date2 = Variant.toDate(b);
            if (date1 != null && date2 != null) {
                long time1 = date1.getTime();
                long time2 = date2.getTime();
                return (time1 > time2) ? 1 : (time1 < time2) ? -1 : 0;
            }
            // If either side will not convert to a date, the result is -1 whichever side it is.
            return -1;
        }
        else if (a instanceof BigDecimal || b instanceof BigDecimal) {
            return Variant.toDecimal(a).compareTo(Variant.toDecimal(b));
        }
        else if (a instanceof Number || b instanceof Number) {
            double n1 = Variant.toDouble(a);
            double n2 = Variant.toDouble(b);
            // A NaN operand compares equal to anything, since neither > nor < holds.
            return (n1 > n2) ? 1 : (n1 < n2) ? -1 : 0;
        }
        else if (a instanceof Boolean || b instanceof Boolean) {
            boolean b1 = Variant.toBoolean(a);
            boolean b2 = Variant.toBoolean(b);
            // true sorts after false.
            return b1 == b2 ? 0 : (b1 ? 1 : -1);
        }
        else if (a instanceof String || b instanceof String) {
            if (caseSensitive) {
                String s1 = Variant.toString(a);
                String s2 = Variant.toString(b);
                return s1.compareTo(s2);
            }
            String s1 = Variant.toString(a);
            String s2 = Variant.toString(b);
            return s1.compareToIgnoreCase(s2);
        }
        else {
            if (a.equals(b))
                return 0;
            // Unequal objects of other types always give 1, so compare(a, b) and compare(b, a)
            // both return 1.
            return 1;   // arbitrary since not equal
        }
    }

    /**
     * Returns the object as a Number. This would get strings, Dates, and Booleans
     * since the base object class has no Number conversion routine.
     */
    public static Number toNumber(Object obj)
    {
        if (obj instanceof Number)
            return (Number) obj;
        // true gives 1 and false gives 0. Dates give epoch milliseconds.
        if (obj instanceof Boolean)
            return ((Boolean) obj).booleanValue() ? new Integer(1) : new Integer(0);
        if (obj instanceof Date)
            return new Long(((Date) obj).getTime());
        if (obj == null)
            return null;
        // Only strings are trimmed. Other objects use toString() as is.
        String value = (obj instanceof String) ? ((String) obj).trim() : obj.toString();
        try {
            return parseNumber(value);
        }
        catch (ParseException e) {
        }
        // Unparseable text gives null instead of an exception.
        return null;
    }

    /**
     * Parse the string argument as a number, trying a plain integer first and then
     * the integer, number, percent and currency formats. Returns null for a null or
     * empty string. If the string cannot be parsed, a ParseException will be thrown.
     * @param value The string to be converted to a number.
     */
    public static final Number parseNumber(String value) throws ParseException
    {
        // A blank but non-empty string such as " " is not caught here and fails below.
        if (value == null || value.length() == 0)
            return null;

        try {                   // try to parse a straight number first (for speed)
            // Only plain int text takes this path. "1,234" or values outside the int range fall
            // through to the formats.
            return new Integer(value);
        }
        catch (NumberFormatException e) {
            // if not a straight number try the various formats
        }

        NumberFormat fmt = null;
        ParsePosition pp = new ParsePosition(0);
        Number retVal;
        int length = value.length();

        // Formats are tried in order, and the first full match wins. So "1,234" parses as an
        // integer before the percent format is tried, and "50%" gives 0.5.
        for (int i = 0; i < 4; i++) {
            switch (i) {
            case 0:
                fmt = integerFormat;
                break;
            case 1:
                fmt = numberFormat;
                break;
            case 2:
                fmt = percentFormat;
                break;
            case 3:
                fmt = currencyFormat;
                break;
            }

            // pp is shared across attempts, so it must be reset to the start each time.
            pp.setIndex(0);
            retVal = fmt.parse(value, pp);
            // The whole string must be consumed. "12abc" parses partly but is rejected.
            if (retVal != null && pp.getIndex() >= length)
                return retVal;
        }

        // The error offset is where the last format, currency, stopped.
        throw new ParseException("Unparseable number: \"" + value + "\"", pp.getIndex());
    }

    /**
     * Parse an object with an appropriate type if possible (i.e. a boolean, number,
     * or a Date). If not parseable then returns the object itself rather than its
     * string value. If no object passed in then returns null.
     * @param obj The object to be converted to a numeric type, boolean, or Date.
     */
    public static final Object parseObject(Object obj)
    {
        if (obj == null)
            return null;
        // Values already typed are returned unchanged.
        if (obj instanceof Number || obj instanceof Boolean || obj instanceof Date)
            return obj;

        String text = (obj instanceof String) ? ((String) obj).trim() : obj.toString();
        try {
            return parseNumber(text);
        }
        catch (ParseException e) {
        }

        // Numbers are tried before booleans, and booleans before dates.
        if (text.equalsIgnoreCase("false"))
            return new Boolean(false);
        if (text.equalsIgnoreCase("true"))
            return new Boolean(true);

        try {
            return DateTime.toDate(text);
        }
        catch (ParseException e) {
        }

        // Returns the original object, not the trimmed text.
        return obj;
    }
}
