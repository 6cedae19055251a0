package com.sysalor.grouptree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.cache.SiblingDataSource;

/**
 * Uses the first column of each fetched row as the node's user object.
 */
public class FirstElementTreeCache extends LazyTreeCache {

    public FirstElementTreeCache(SiblingDataSource source) {
        super(source);
        LicenseChecker.ensureChecked();
    }

    /**
     * @param source The data source
     * @param pageSize The cache chunk size
     * @param cacheSize Total cache size for values
     */
    public FirstElementTreeCache(SiblingDataSource source, int pageSize, int cacheSize) {
        super(source, pageSize, cacheSize);
        LicenseChecker.ensureChecked();
    }

    /**
     * Get first element of array as user object for a given node
     *
     * @param node The fetched row (object array)
     * @return The user object (element at index 0)
     */
    public Object createUserObject(Object node) {
        // Fetched rows must be Object[] with at least one element; otherwise this throws.
        return ((Object[]) node)[0];
    }

}
