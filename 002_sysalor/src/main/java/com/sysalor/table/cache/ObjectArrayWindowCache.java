package com.sysalor.table.cache;

/**
 * Cache implementation whose cell values consist of an <code>Object[]</code> and values stored
 * against a particular row and column index of a table model.
 *
 */
public class ObjectArrayWindowCache extends WindowedRowCache {

    public ObjectArrayWindowCache (CacheableTableModel source) {
        super (source);
        com.sysalor.license.keys.LicenseChecker.ensureChecked();
    }

    public ObjectArrayWindowCache (CacheableTableModel source, int pageSize, int maxCached) {
        super (source, pageSize, maxCached);
        com.sysalor.license.keys.LicenseChecker.ensureChecked();
    }

    /**
     * cell holds one row as an Object[], and column indexes into it. An index out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object extractValue (Object cell, int column) {
        return ((Object [])cell) [column];
    }

}
