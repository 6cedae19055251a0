package evvatix.util;

import java.text.DecimalFormat;

/**
 * String functions. Positions are counted from 1; 0 means not found.
 */
public class Strings
{
    /**
     * The code of the first character.
     */
    public static int asc(String s)
    {
        return s.charAt(0);
    }

    public static String toLowerCase(String s)
    {
        return s.toLowerCase();
    }

    public static String toUpperCase(String s)
    {
        return s.toUpperCase();
    }

    /**
     * Capitalizes the first letter of each word and lowers the others.
     */
    public static String toProperCase(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        boolean start = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = !Character.isLetter(c);
        }
        return sb.toString();
    }

    public static String left(String s, int n)
    {
        return s.substring(0, Math.min(Math.max(n, 0), s.length()));
    }

    public static String right(String s, int n)
    {
        return s.substring(s.length() - Math.min(Math.max(n, 0), s.length()));
    }

    /**
     * The n characters from position start.
     */
    public static String mid(String s, int start, int n)
    {
        if (start < 1 || n < 0)
            throw new IllegalArgumentException("start must be 1 or more and length 0 or more");
        int b = Math.min(start - 1, s.length());
        return s.substring(b, Math.min(b + n, s.length()));
    }

    public static int len(String s)
    {
        return s.length();
    }

    public static String repeat(String s, int n)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++)
            sb.append(s);
        return sb.toString();
    }

    /**
     * Removes the leading and trailing spaces, and runs of spaces inside become one.
     */
    public static String trimAll(String s)
    {
        return s.trim().replaceAll(" {2,}", " ");
    }

    /**
     * Removes the control characters.
     */
    public static String clean(String s)
    {
        return s.replaceAll("\\p{Cntrl}", "");
    }

    /**
     * Replaces the n characters at position start with the new text.
     */
    public static String replaceMid(String s, int start, int n, String newText)
    {
        return left(s, start - 1) + newText + s.substring(Math.min(Math.max(start - 1 + n, 0), s.length()));
    }

    /**
     * Replaces every occurrence of the old text.
     */
    public static String replace(String s, String oldText, String newText)
    {
        if (oldText.length() == 0)
            return s;
        return s.replace(oldText, newText);
    }

    /**
     * Replaces only the nth occurrence of the old text.
     */
    public static String replaceOccurrence(String s, String oldText, String newText, int n)
    {
        int pos = -1;
        for (int i = 0; i < n; i++) {
            pos = s.indexOf(oldText, pos + 1);
            if (pos < 0 || oldText.length() == 0)
                return s;
        }
        return s.substring(0, pos) + newText + s.substring(pos + oldText.length());
    }

    /**
     * The position of text in s, or 0.
     */
    public static int find(String s, String text)
    {
        return find(1, s, text);
    }

    public static int find(int start, String s, String text)
    {
        return find(start, s, text, false);
    }

    /**
     * The position of text in s from position start (below 1 counts as 1), or 0.
     * @param ignoreCase true to compare without regard to case
     */
    public static int find(int start, String s, String text, boolean ignoreCase)
    {
        if (ignoreCase) {
            s = s.toLowerCase();
            text = text.toLowerCase();
        }
        return s.indexOf(text, Math.max(start, 1) - 1) + 1;
    }

    /**
     * Formats a number with a DecimalFormat pattern.
     */
    public static String format(double d, String pattern)
    {
        return new DecimalFormat(pattern).format(d);
    }
}
