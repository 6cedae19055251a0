package evvatix.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date parsing and formatting, and the date functions of the spreadsheet.
 */
public class DateTime
{
    /**
     * The form Variant writes dates in; toDate reads it back.
     */
    static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Parses a date, a time or both, in the default form, ISO form or the locale's short, medium
     * and long forms. The whole text must be used.
     */
    public static Date toDate(String text) throws ParseException
    {
        String s = text.trim();
        DateFormat[] formats = {
            new SimpleDateFormat(DEFAULT_FORMAT),
            new SimpleDateFormat("yyyy-MM-dd HH:mm"),
            new SimpleDateFormat("yyyy-MM-dd"),
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT),
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM),
            DateFormat.getDateInstance(DateFormat.SHORT),
            DateFormat.getDateInstance(DateFormat.MEDIUM),
            DateFormat.getDateInstance(DateFormat.LONG),
            new SimpleDateFormat("HH:mm:ss"),
            new SimpleDateFormat("HH:mm"),
            DateFormat.getTimeInstance(DateFormat.SHORT),
        };
        ParsePosition pp = new ParsePosition(0);
        for (int i = 0; i < formats.length; i++) {
            formats[i].setLenient(false);
            pp.setIndex(0);
            Date d = formats[i].parse(s, pp);
            if (d != null && pp.getIndex() == s.length())
                return d;
        }
        throw new ParseException("Unparseable date: \"" + text + "\"", 0);
    }

    /**
     * Formats a date with a SimpleDateFormat pattern.
     */
    public static String format(Date date, String pattern)
    {
        return new SimpleDateFormat(pattern).format(date);
    }

    private static Calendar calendar(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static Date now()
    {
        return new Date();
    }

    /**
     * The date of a year, month (1 to 12) and day; values out of range roll over.
     */
    public static Date dateSerial(int year, int month, int day)
    {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTime();
    }

    /**
     * The time of day of an hour, minute and second, on today's date.
     */
    public static Date timeSerial(int hour, int minute, int second)
    {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static int year(Date date)
    {
        return calendar(date).get(Calendar.YEAR);
    }

    /**
     * The month, 1 to 12.
     */
    public static int month(Date date)
    {
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static int day(Date date)
    {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int hour(Date date)
    {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int minute(Date date)
    {
        return calendar(date).get(Calendar.MINUTE);
    }

    public static int second(Date date)
    {
        return calendar(date).get(Calendar.SECOND);
    }

    public static int weekOfYear(Date date)
    {
        return calendar(date).get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * The day of the week, Sunday 1 to Saturday 7.
     */
    public static int weekday2(Date date)
    {
        return weekday2(date, 1);
    }

    /**
     * The day of the week: type 1 counts Sunday 1 to Saturday 7, type 2 Monday 1 to Sunday 7 and
     * type 3 Monday 0 to Sunday 6.
     */
    public static int weekday2(Date date, int type)
    {
        int d = calendar(date).get(Calendar.DAY_OF_WEEK);
        if (type == 1)
            return d;
        int monday = (d + 5) % 7;
        if (type == 2)
            return monday + 1;
        if (type == 3)
            return monday;
        throw new IllegalArgumentException("weekday type must be 1, 2 or 3");
    }

    /**
     * The difference between two dates: unit "Y" whole years, "M" whole months, "D" days, "MD"
     * days leaving out months and years, "YM" months leaving out years, "YD" days leaving out
     * years.
     */
    public static int diff2(Date start, Date end, String unit)
    {
        if (start.after(end))
            throw new IllegalArgumentException("start date is after end date");
        Calendar s = calendar(start);
        Calendar e = calendar(end);
        int months = (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
        if (e.get(Calendar.DAY_OF_MONTH) < s.get(Calendar.DAY_OF_MONTH))
            months--;
        String u = unit.toUpperCase();
        if (u.equals("Y"))
            return months / 12;
        if (u.equals("M"))
            return months;
        if (u.equals("YM"))
            return months % 12;
        if (u.equals("D"))
            return days(s, e);
        if (u.equals("MD")) {
            s.add(Calendar.MONTH, months);
            return days(s, e);
        }
        if (u.equals("YD")) {
            s.add(Calendar.YEAR, months / 12);
            return days(s, e);
        }
        throw new IllegalArgumentException("unknown unit: " + unit);
    }

    /**
     * Whole days from one calendar to another, counting local dates so summer time does not
     * shift them.
     */
    private static int days(Calendar from, Calendar to)
    {
        long a = from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET);
        long b = to.getTimeInMillis() + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET);
        return (int) (Math.floorDiv(b, DAY) - Math.floorDiv(a, DAY));
    }
}
