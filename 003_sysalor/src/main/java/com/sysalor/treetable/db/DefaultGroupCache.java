/*
 * Group cache that keeps only the first element of each fetched group record; fetchGroups puts the
 * requested grouping column first.
 */
package com.sysalor.treetable.db;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.cache.CacheableTreeTableModel;

public class DefaultGroupCache extends AbstractGroupCache {

    public DefaultGroupCache(CacheableTreeTableModel aModel){
        super(aModel);
        LicenseChecker.ensureChecked();
    }

     public DefaultGroupCache(CacheableTreeTableModel aModel, int aFromIndex, int aToIndex){
        super(aModel, aFromIndex, aToIndex);
         LicenseChecker.ensureChecked();
    }


    /**
     * A record that is not an Object array throws ClassCastException.
     */
    public Object convertObject(Object aMass) {
        return ((Object[])aMass)[0];
    }
}
