package evvatix.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

/**
 * A value of any type together with its type code. The codes are 0 empty, 1 null, 2 Byte,
 * 3 Short, 4 Integer, 5 Long, 6 BigDecimal or BigInteger, 7 Float, 8 Double, 11 Boolean,
 * 12 Variant, 13 any other object, 14 Date, 15 String, 16 error, and 0x2000 added for an array
 * of one of these. The static methods convert any object.
 */
public class Variant
{
    protected Object value;
    protected int varType;

    /**
     * Constructs an empty Variant.
     */
    public Variant()
    {
    }

    public Variant(Object obj)
    {
        set(obj);
    }

    /**
     * Sets the value; the type code follows its class, and null makes the Variant empty.
     */
    public void set(Object obj)
    {
        if (obj instanceof Variant)
            obj = ((Variant) obj).toObject();
        value = obj;
        varType = getVarType(obj == null ? null : obj.getClass());
    }

    public Variant setNull()
    {
        value = null;
        varType = 1;
        return this;
    }

    public Object toObject()
    {
        return value;
    }

    public int getVarType()
    {
        return varType;
    }

    /**
     * True for numbers and for text that parses as a number.
     */
    public boolean isNumeric()
    {
        if (varType >= 2 && varType <= 8)
            return true;
        if (varType == 15) {
            try {
                return Obj.parseNumber(((String) value).trim()) != null;
            }
            catch (Exception e) {
            }
        }
        return false;
    }

    public String toString()
    {
        return toString(value);
    }

    /**
     * Returns the type code for a class; null gives 0 (empty).
     */
    public static int getVarType(Class type)
    {
        if (type == null)
            return 0;
        if (type.isArray())
            return 0x2000 | getVarType(type.getComponentType());
        if (type.isPrimitive())
            type = java.lang.invoke.MethodType.methodType(type).wrap().returnType();
        if (type == Byte.class)
            return 2;
        if (type == Short.class)
            return 3;
        if (type == Integer.class)
            return 4;
        if (type == Long.class)
            return 5;
        if (type == BigDecimal.class || type == BigInteger.class)
            return 6;
        if (type == Float.class)
            return 7;
        if (Number.class.isAssignableFrom(type))
            return 8;
        if (type == Boolean.class)
            return 11;
        if (Variant.class.isAssignableFrom(type))
            return 12;
        if (Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type))
            return 14;
        if (type == String.class)
            return 15;
        if (Throwable.class.isAssignableFrom(type))
            return 16;
        return 13;
    }

    private static Object unwrap(Object obj)
    {
        return (obj instanceof Variant) ? ((Variant) obj).toObject() : obj;
    }

    /**
     * Numbers keep their value, true is 1, a Date is its time in milliseconds and text is parsed;
     * anything else is 0.
     */
    public static double toDouble(Object obj)
    {
        obj = unwrap(obj);
        if (obj instanceof Calendar)
            obj = ((Calendar) obj).getTime();
        Number n = Obj.toNumber(obj);
        return (n == null) ? 0 : n.doubleValue();
    }

    /**
     * Like toDouble, with the fraction cut off.
     */
    public static int toInt(Object obj)
    {
        return (int) toDouble(obj);
    }

    public static BigDecimal toDecimal(Object obj)
    {
        obj = unwrap(obj);
        if (obj instanceof BigDecimal)
            return (BigDecimal) obj;
        if (obj instanceof BigInteger)
            return new BigDecimal((BigInteger) obj);
        if (obj instanceof Byte || obj instanceof Short || obj instanceof Integer || obj instanceof Long)
            return BigDecimal.valueOf(((Number) obj).longValue());
        return BigDecimal.valueOf(toDouble(obj));
    }

    /**
     * Booleans keep their value, numbers are true when not 0, text is true when it reads "true"
     * or a number other than 0.
     */
    public static boolean toBoolean(Object obj)
    {
        obj = unwrap(obj);
        if (obj instanceof Boolean)
            return ((Boolean) obj).booleanValue();
        if (obj instanceof String && ((String) obj).trim().equalsIgnoreCase("true"))
            return true;
        if (obj instanceof Number || obj instanceof String)
            return toDouble(obj) != 0;
        return false;
    }

    /**
     * Returns the object as a Date, or null if it has no date reading.
     */
    public static Date toDate(Object obj)
    {
        obj = unwrap(obj);
        if (obj instanceof Date)
            return (Date) obj;
        if (obj instanceof Calendar)
            return ((Calendar) obj).getTime();
        if (obj instanceof Number)
            return new Date(((Number) obj).longValue());
        if (obj instanceof String) {
            try {
                return DateTime.toDate((String) obj);
            }
            catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * null gives an empty string; dates are written in the form DateTime.toDate reads back.
     */
    public static String toString(Object obj)
    {
        obj = unwrap(obj);
        if (obj == null)
            return "";
        if (obj instanceof Calendar)
            obj = ((Calendar) obj).getTime();
        if (obj instanceof Date)
            return DateTime.format((Date) obj, DateTime.DEFAULT_FORMAT);
        // A whole Double or Float is written without its fraction, so 6.0 reads "6".
        if ((obj instanceof Double || obj instanceof Float) && ((Number) obj).doubleValue() == Math.rint(((Number) obj).doubleValue())
            && Math.abs(((Number) obj).doubleValue()) < 1e15)
            return String.valueOf(((Number) obj).longValue());
        return obj.toString();
    }
}
