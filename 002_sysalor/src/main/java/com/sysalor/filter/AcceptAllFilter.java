package com.sysalor.filter;

import com.sysalor.base.startup.Bootstrap;

/**
 * Zustandsloser Filter, der alle Werte akzeptiert, auch null.
 */
public class AcceptAllFilter extends FilterValue {
    /**
     * Erstellt einen neuen akzeptierenden Filter.
     */
    public AcceptAllFilter() {
        Bootstrap.init();
    }

    /**
     * Akzeptiert alles.
     *@return immer true.
     */
    public boolean matches(Object value) {
        // Null is accepted as well. setValue is ignored and getValue is always null.
        return true;
    }

    public Object getValue() {
        return null;
    }

    public void setValue(Object value) {
    }
}
