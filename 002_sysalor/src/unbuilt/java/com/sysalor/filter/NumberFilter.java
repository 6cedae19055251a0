package com.sysalor.filter;

import com.sysalor.base.startup.Bootstrap;

/**
 *Stellt die Grundklasse für Zahlenfilter dar.
 */
public abstract class NumberFilter extends NumericFilter {
    Number value;

    public NumberFilter() {
        Bootstrap.init();
    }

    public abstract boolean parseValue(String text);

    /**
     * Reports null while value is null, whatever primitive the subclass holds.
     */
    public Object getValue() {
        return (this.value==null)?null:getNumber();
    }

    public abstract Number getNumber();

    /**
     * Setzt den Wert für den Filter anhand eines Number-Objekts, z.B. von einer
     * Tabelle.
     */
    public void setValue(Object value) {
        // Non-Number arguments throw ClassCastException.
        setNumber((Number)value);
    }

    public abstract void setNumber(Number number);
}
