package com.sysalor.table.cache;

/**
 * Cache implementation whose cell values consist of an <code>Object[]</code> and values stored
 * against a particular row and column index of a table model.
 *
 */
public class ObjectArrayWindowCache extends WindowedRowCache {

    public ObjectArrayWindowCache (CacheableTableModel source) {
        super (source);
        com.sysalor.core.boot.Bootstrap.init ();
    }

    public ObjectArrayWindowCache (CacheableTableModel source, int pageSize, int maxCached) {
        super (source, pageSize, maxCached);
        com.sysalor.core.boot.Bootstrap.init ();
    }

    /**
     * cell holds one row as an Object[], and column indexes into it. An index out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object extractValue (Object cell, int column) {
        return ((Object [])cell) [column];
    }

}
