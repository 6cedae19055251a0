package com.sysalor.table.remote;

import com.sysalor.table.cache.CacheableTreeDataSource;
import com.sysalor.treetable.TreeTableModel;

/**
 * A remote cache model over a TreeTableModel: child counts and values that the model does not hold
 * yet are loaded by a worker thread, and placeholders stand meanwhile.
 */
public class DefaultRemoteTreeTableModel extends RemoteCacheTreeModel implements TreeTableModel {

    public DefaultRemoteTreeTableModel(TreeTableModel model) {
        super(new CacheableTreeDataSource(model));
    }

    public int getColumnCount() {
        return getColumnCount2();
    }

    public String getColumnName(int column) {
        return getColumnName2(column);
    }

    public Object getValueAt(Object node, int column) {
        return getValueAt2(node, column);
    }

    public boolean isAggregate(Object node) {
        return cacheModel.isLeaf2(node);
    }

    public boolean isHeader(Object node) {
        return cacheModel.isRemovable(node);
    }

    public boolean isFooter(Object node) {
        return cacheModel.isExpandable(node);
    }
}
