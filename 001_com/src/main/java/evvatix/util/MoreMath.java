package evvatix.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The math functions of the spreadsheet that java.lang.Math does not have under their names.
 */
public class MoreMath
{
    public static double acosh(double x)
    {
        return Math.log(x + Math.sqrt(x * x - 1));
    }

    public static double asinh(double x)
    {
        return Math.log(x + Math.sqrt(x * x + 1));
    }

    public static double atanh(double x)
    {
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    public static double cosh(double x)
    {
        return Math.cosh(x);
    }

    public static double sinh(double x)
    {
        return Math.sinh(x);
    }

    public static double tanh(double x)
    {
        return Math.tanh(x);
    }

    /**
     * Rounds away from zero to a multiple of significance; 0 gives 0.
     */
    public static double ceil(double x, double significance)
    {
        if (significance == 0)
            return 0;
        double m = Math.abs(significance);
        return Math.signum(x) * Math.ceil(Math.abs(x) / m) * m;
    }

    /**
     * Rounds toward zero to a multiple of significance; 0 gives 0.
     */
    public static double floor(double x, double significance)
    {
        if (significance == 0)
            return 0;
        double m = Math.abs(significance);
        return Math.signum(x) * Math.floor(Math.abs(x) / m) * m;
    }

    public static double factorial(int n)
    {
        if (n < 0)
            throw new IllegalArgumentException("factorial of a negative number");
        double f = 1;
        for (int i = 2; i <= n; i++)
            f *= i;
        return f;
    }

    /**
     * The number of ways to choose k of n items, order counting.
     */
    public static double permutations(int n, int k)
    {
        if (k < 0 || k > n)
            throw new IllegalArgumentException("k must be from 0 to n");
        double p = 1;
        for (int i = n - k + 1; i <= n; i++)
            p *= i;
        return p;
    }

    /**
     * The number of ways to choose k of n items, order not counting.
     */
    public static double combinations(int n, int k)
    {
        return Math.rint(permutations(n, k) / factorial(k));
    }

    /**
     * Rounds away from zero to the next even integer.
     */
    public static double even(double x)
    {
        return Math.signum(x) * 2 * Math.ceil(Math.abs(x) / 2);
    }

    /**
     * Rounds away from zero to the next odd integer.
     */
    public static double odd(double x)
    {
        double n = Math.ceil(Math.abs(x));
        if (n % 2 == 0)
            n++;
        return x < 0 ? -n : n;
    }

    /**
     * The logarithm to base 10.
     */
    public static double log(double x)
    {
        return Math.log10(x);
    }

    public static double log(double x, double base)
    {
        return Math.log(x) / Math.log(base);
    }

    public static double log10(double x)
    {
        return Math.log10(x);
    }

    /**
     * The remainder, with the sign of the divisor.
     */
    public static double mod(double n, double d)
    {
        if (d == 0)
            throw new ArithmeticException("Division by zero");
        return n - d * Math.floor(n / d);
    }

    /**
     * The integer part of the quotient.
     */
    public static long quotient(double n, double d)
    {
        if (d == 0)
            throw new ArithmeticException("Division by zero");
        return (long) (n / d);
    }

    /**
     * A random integer from low to high.
     */
    public static long random(long low, long high)
    {
        return low + (long) Math.floor(Math.random() * (high - low + 1));
    }

    private static double round(double x, int digits, RoundingMode mode)
    {
        return BigDecimal.valueOf(x).setScale(digits, mode).doubleValue();
    }

    /**
     * Rounds to the given number of digits, halves away from zero; negative digits round left of
     * the decimal point.
     */
    public static double round(double x, int digits)
    {
        return round(x, digits, RoundingMode.HALF_UP);
    }

    /**
     * Rounds toward zero to the given number of digits.
     */
    public static double roundDown(double x, int digits)
    {
        return round(x, digits, RoundingMode.DOWN);
    }

    /**
     * Rounds away from zero to the given number of digits.
     */
    public static double roundUp(double x, int digits)
    {
        return round(x, digits, RoundingMode.UP);
    }

    public static double sign(double x)
    {
        return Math.signum(x);
    }
}
