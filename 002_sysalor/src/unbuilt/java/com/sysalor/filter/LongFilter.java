package com.sysalor.filter;

import com.sysalor.base.startup.Bootstrap;

/**
 * Ein Filter für long-Primitive.
 */
public class LongFilter extends NumberFilter {
    protected long value3;

    /**
     * Konstruktor mit Wert 0.
     */
    public LongFilter() {
        this(0);
    }

    /**
     * Vergleicht einen long-Wert mit dem konfigurierten.
     */
    public boolean compareLong(long value) {
        // Operator codes 0 to 5 are supported. Any other code yields false. Example: with value3
        // 10 and operator 1, 10 matches and 11 does not.
        boolean result = false;
        switch(operator) {
            case 0: //kleiner
                result = value<value3;
                break;
            case 1: //kleiner oder gleich
                result = value<=value3;
                break;
            case 2: //gleich
                result = value==value3;
                break;
            case 3: //groesser oder gleich
                result = value>=value3;
                break;
            case 4: //groesser
                result = value>value3;
                break;
            case 5: //ungleich
                result = value!=value3;
                break;
        }
        return result;
    }

    /**
     * Vergleicht Objekte, es müssen Number-Objekte sein.
     */
    public boolean matches(Object value) {
        // A null cell returns the enabled flag instead of being compared. A non-Number value
        // throws ClassCastException.
        return (value==null)?enabled:compareLong(((Number)value).longValue());
    }

    /**
     * Interpretiert eine Zeichenkette als Long-Wert.
     */
    public boolean parseValue(String text) {
        try {
            // On a parse failure value3 keeps its previous value.
            value3 = Long.parseLong(text);
            return true;
        }catch(NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Gibt ein Number-Objekt mit dem long-Wert zurück.
     *@return Ein Number-Objekt vom Typ Long mit dem long-Wert des Filters.
     */
    public Number getNumber() {
        return new Long(value3);
    }

    /**
     * Setzt den long-Wert.
     */
    public void setValue(long value) {
        // This does not touch the inherited value, so getValue may still return null.
        this.value3 = value;
    }

    /**
     * Setzt den Wert anhand eines Number-Objekts.
     */
    public void setNumber(Number number) {
        // With null, the previous long is kept, but getValue returns null from now on.
        if(number!=null) value3 = number.longValue();
        value=number;
    }

    /**
     * Erstellt einen neuen LongFilter.
     */
    public LongFilter(long v) {
        Bootstrap.init();
        value3 = v;
    }
}
