package com.sysalor.filter;

import java.io.Serializable;
import java.util.Date;

import com.sysalor.base.startup.Bootstrap;

/**
 * Filter für Datumswerte, der für den Vergleich einen DateComparator
 * verwendet.
 */
public class DateFilter extends NumericFilter {
    protected Date date;
    protected com.sysalor.compare.DateComparator comparator;

    /**
     * Konstruktor mit dem aktuellen Datum.
     */
    public DateFilter() {
        this(new Date());
    }

    /**
     * Erstellt einen neuen Filter mit gegebenem Datum.
     */
    public DateFilter(Date date) {
        Bootstrap.init();
        //Default behaviour
        comparator = new SerializableDateComparator();
        // Time of day is ignored by default, so two values on the same day with different times
        // compare as equal.
        comparator.setIgnoreTime(true);
        setDate(date);
    }

    /**
     * Vergleicht Date-Objekte mithilfe des DateComparators. Entspricht
     * matchesDate(), Instanz von Date wird vorausgesetzt.
     */
    public boolean matches(Object value) {
        // Non-Date values throw ClassCastException.
        return matchesDate((Date)value);
    }

    /**
     * Vergleicht ein Datum mit dem konfigurierten, dabei wird der
     * DateComparator verwendet.
     *
     * @param date Ein Datum oder null.
     */
    public boolean matchesDate(Date date) {
        if(date==null) {
            // When enabled, a null cell matches only if the configured date is null too. Operator
            // 5 inverts this.
            boolean result = enabled?(this.date==null):false;
            //ungleich
            if(operator==5) result = !result;
            return result;
        }
        // With no configured date, only "not equal" matches a non-null cell.
        if(this.date==null) return operator==5;
        boolean result = false;
        int compare = comparator.compare(date,this.date);
        // Operator codes outside 0 to 5 yield false.
        switch(operator) {
            case 0: //kleiner
                result = compare<0;
                break;
            case 1: //kleiner oder gleich
                result = compare<=0;
                break;
            case 2: //gleich
                result = compare==0;
                break;
            case 3: //groesser oder gleich
                result = compare>=0;
                break;
            case 4: //groesser
                result = compare>0;
                break;
            case 5: //ungleich
                result = compare!=0;
                break;
        }
        return result;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Entspricht getDate().
     */
    public Object getValue() {
        return getDate();
    }

    /**
     * Setzt das Datum.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Entspricht setDate(Date).
     */
    public void setValue(Object value) {
        setDate((Date)value);
    }

    public com.sysalor.compare.DateComparator getComparator() {
        return comparator;
    }

    /**
     * This adds Serializable so the comparator field can be serialized along with the filter.
     */
    private static class SerializableDateComparator extends com.sysalor.compare.DateComparator implements Serializable {
    }
}
