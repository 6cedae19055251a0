package evvatix.util;

/**
 * Depreciation and annuity functions. Money paid out is negative; type 1 means payments at the
 * start of each period, 0 at the end.
 */
public class Financial
{
    /**
     * Straight-line depreciation for one period.
     */
    public static double sln(double cost, double salvage, double life)
    {
        return (cost - salvage) / life;
    }

    /**
     * Sum-of-years' digits depreciation for period per.
     */
    public static double syd(double cost, double salvage, double life, double per)
    {
        return (cost - salvage) * (life - per + 1) * 2 / (life * (life + 1));
    }

    /**
     * Double-declining balance depreciation for a period.
     */
    public static double ddb(double cost, double salvage, double life, double period)
    {
        return ddb(cost, salvage, life, period, 2);
    }

    /**
     * Declining balance depreciation for a period, at factor times the straight-line rate.
     */
    public static double ddb(double cost, double salvage, double life, double period, double factor)
    {
        double total = 0;
        double dep = 0;
        for (int i = 1; i <= period; i++) {
            dep = Math.max(0, Math.min((cost - total) * factor / life, cost - salvage - total));
            total += dep;
        }
        return dep;
    }

    /**
     * Fixed-declining balance depreciation for a period, the first year having twelve months.
     */
    public static double db(double cost, double salvage, double life, double period)
    {
        return db(cost, salvage, life, period, 12);
    }

    /**
     * Fixed-declining balance depreciation for a period, the first year having the given months.
     */
    public static double db(double cost, double salvage, double life, double period, double month)
    {
        double rate = MoreMath.round(1 - Math.pow(salvage / cost, 1 / life), 3);
        double total = cost * rate * month / 12;
        double dep = total;
        for (int i = 2; i <= period; i++) {
            dep = (cost - total) * rate;
            if (i > life)
                dep = dep * (12 - month) / 12;
            total += dep;
        }
        return dep;
    }

    /**
     * The payment per period that pays off present value pv (leaving future value fv).
     */
    public static double pmt(double rate, double nper, double pv, double fv, int type)
    {
        if (rate == 0)
            return -(pv + fv) / nper;
        double f = Math.pow(1 + rate, nper);
        return -rate * (fv + pv * f) / ((1 + rate * type) * (f - 1));
    }

    /**
     * The present value of nper payments of pmt.
     */
    public static double pv(double rate, double nper, double pmt, double fv, int type)
    {
        if (rate == 0)
            return -(fv + pmt * nper);
        double f = Math.pow(1 + rate, nper);
        return -(fv + pmt * (1 + rate * type) * (f - 1) / rate) / f;
    }

    /**
     * The future value of present value pv and nper payments of pmt.
     */
    public static double fv(double rate, double nper, double pmt, double pv, int type)
    {
        if (rate == 0)
            return -(pv + pmt * nper);
        double f = Math.pow(1 + rate, nper);
        return -(pv * f + pmt * (1 + rate * type) * (f - 1) / rate);
    }

    /**
     * The number of periods that payments of pmt take to turn pv into fv.
     */
    public static double nper(double rate, double pmt, double pv, double fv, int type)
    {
        if (rate == 0)
            return -(pv + fv) / pmt;
        double p = pmt * (1 + rate * type);
        return Math.log((p - fv * rate) / (p + pv * rate)) / Math.log(1 + rate);
    }
}
