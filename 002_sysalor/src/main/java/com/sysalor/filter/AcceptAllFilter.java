package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Zustandsloser Filter, der alle Werte akzeptiert, auch null.
 */
public class AcceptAllFilter extends FilterValue {
    /**
     * Erstellt einen neuen akzeptierenden Filter.
     */
    public AcceptAllFilter() {
        LicenseChecker.ensureChecked();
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
