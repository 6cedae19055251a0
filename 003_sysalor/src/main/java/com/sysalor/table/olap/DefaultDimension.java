package com.sysalor.table.olap;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Just one possible dimension-implementation. Useful only by OLAP-model,...
 */
public class DefaultDimension implements Dimension {
    /**
     * Holds only the name, with no accessor here.
     */
    String name;

    public DefaultDimension(String name) {
        LicenseChecker.ensureChecked();
	this.name = name;
    }
}
