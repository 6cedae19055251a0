package com.sysalor.table.cache;

import com.sysalor.treetable.TreeTableModel;

import java.util.List;

/**
 * A TreeTableModel that fetches children and values on demand and tells which of them it already
 * holds.
 */
public interface CacheableTreeTableModel extends TreeTableModel {

    public boolean isCountCached(Object node);

    public boolean isValueCached(Object node, int column);

    /**
     * True when children are fetched in ranges rather than all at once.
     */
    public boolean isRangedModel();

    public List getUncachedChildren(Object parent, int start, int end);

    public List getUncachedGroups(Object parent, int start, int end);

    public int getUncachedGroupCount(Object parent);
}
