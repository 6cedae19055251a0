/*
 * Computes summary statistics over double arrays with static methods that keep no state. Each
 * method reads its array without changing it, and median sorts a copy. average feeds deviations,
 * which var and varp divide by n - 1 and by n, and stdev and stdevp take the square root of those.
 * With an empty array, max and min give 0, sum and sumSquares give 0 and product gives 1, while
 * average, median, var, varp and the two stdevs throw.
 */
package evvatix.util;

import java.util.Arrays;

/**
 * Statistics over arrays of numbers.
 */
public class Statistics
{
    /**
     * The largest value, or 0 for none.
     */
    public static double max(double[] values)
    {
        if (values.length == 0)
            return 0;
        // Starting from the first element instead of 0 lets an all-negative array give its true
        // maximum, so {-3, -1} gives -1.
        double m = values[0];
        for (int i = 1; i < values.length; i++)
            m = Math.max(m, values[i]);
        return m;
    }

    /**
     * The smallest value, or 0 for none.
     */
    public static double min(double[] values)
    {
        if (values.length == 0)
            return 0;
        double m = values[0];
        for (int i = 1; i < values.length; i++)
            m = Math.min(m, values[i]);
        return m;
    }

    public static double sum(double[] values)
    {
        double s = 0;
        for (int i = 0; i < values.length; i++)
            s += values[i];
        return s;
    }

    public static double sumSquares(double[] values)
    {
        double s = 0;
        for (int i = 0; i < values.length; i++)
            s += values[i] * values[i];
        return s;
    }

    public static double product(double[] values)
    {
        double p = 1;
        for (int i = 0; i < values.length; i++)
            p *= values[i];
        return p;
    }

    public static double average(double[] values)
    {
        if (values.length == 0)
            throw new ArithmeticException("Division by zero");
        return sum(values) / values.length;
    }

    public static double median(double[] values)
    {
        if (values.length == 0)
            throw new IllegalArgumentException("no values");
        // Sorting a clone leaves the caller's array in its own order.
        double[] v = values.clone();
        Arrays.sort(v);
        int n = v.length / 2;
        // For {5, 1, 3, 2} the sorted copy is {1, 2, 3, 5} and n is 2, so the even case gives (2 +
        // 3) / 2 = 2.5; for {3, 1, 2} n is 1 and v[1] = 2 is the middle value.
        return (v.length % 2 == 1) ? v[n] : (v[n - 1] + v[n]) / 2;
    }

    /**
     * The sum of squared deviations from the mean.
     */
    private static double deviations(double[] values)
    {
        // average throws on an empty array, so varp and stdevp throw there too.
        double mean = average(values);
        double s = 0;
        for (int i = 0; i < values.length; i++)
            s += (values[i] - mean) * (values[i] - mean);
        return s;
    }

    /**
     * The variance of a sample.
     */
    public static double var(double[] values)
    {
        // With one value the divisor n - 1 would be 0. For {2, 4} the mean is 3, the squared
        // deviations sum to 2, and the sample variance is 2 / 1 = 2.
        if (values.length < 2)
            throw new ArithmeticException("Division by zero");
        return deviations(values) / (values.length - 1);
    }

    /**
     * The variance of a whole population.
     */
    public static double varp(double[] values)
    {
        // For {2, 4} this gives 2 / 2 = 1, against 2 for var.
        return deviations(values) / values.length;
    }

    public static double stdev(double[] values)
    {
        return Math.sqrt(var(values));
    }

    public static double stdevp(double[] values)
    {
        return Math.sqrt(varp(values));
    }

    /**
     * The rank of value among values: order 0 ranks the largest first, any other order the
     * smallest first.
     */
    public static int rank(double value, double[] values, int order)
    {
        // The rank is 1 plus the number of values strictly ahead of value, so ties share a rank.
        // For {5, 3, 5, 1} and value 3, order 0 counts the two 5s and gives 3, while order 1
        // counts the 1 and gives 2.
        int rank = 1;
        boolean found = false;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value)
                found = true;
            else if (order == 0 ? values[i] > value : values[i] < value)
                rank++;
        }
        // A value that is not in the array throws instead of getting a rank.
        if (!found)
            throw new IllegalArgumentException(value + " is not in the list");
        return rank;
    }
}
