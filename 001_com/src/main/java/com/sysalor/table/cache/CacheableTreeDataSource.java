/*
 * Forwards every TreeDataSource call to the one CacheableTreeTableModel held in model, keeping no
 * state of its own. Tree, listener and column calls pass through unchanged; the range and count
 * calls reach the model's uncached fetches, the cache tests reach its cached checks, and
 * isExpandable, isRemovable and isLeaf2 answer with isFooter, isHeader and isAggregate.
 */
package com.sysalor.table.cache;

import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelMap;

import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Shows a TreeTableModel as a TreeDataSource, so that the tree models written on TreeDataSource
 * and TableTreeModel (the remote cache model, the level model) can stand on it. Its nodes and
 * events are the model's own; a model that caches nothing itself reports everything as cached.
 */
public class CacheableTreeDataSource implements TreeDataSource {

    protected CacheableTreeTableModel model;

    /**
     * A model that already implements CacheableTreeTableModel is used as is, so its own cache
     * answers and range fetching reach the caller; any other model is wrapped in a
     * TreeTableModelMap. A null model is wrapped too, since instanceof is false for null.
     */
    public CacheableTreeDataSource(TreeTableModel model) {
        this.model = model instanceof CacheableTreeTableModel
            ? (CacheableTreeTableModel) model : new TreeTableModelMap(model);
    }

    public List getChildRange(Object parent, int start, int end) {
        return model.getUncachedChildren(parent, start, end);
    }

    public int getChildCount2(Object parent) {
        return model.getUncachedGroupCount(parent);
    }

    public List getSiblingRange(Object node, int start, int end) {
        return model.getUncachedGroups(node, start, end);
    }

    /**
     * True once the model holds the child count of parent, so a caller need not fetch it.
     */
    public boolean isExpandable2(Object parent) {
        return model.isCountCached(parent);
    }

    public boolean hasChildAt(Object node, int column) {
        return model.isValueCached(node, column);
    }

    /**
     * Reports whether the model fetches children in ranges rather than all at once; no node count
     * is consulted.
     */
    public boolean isEmpty() {
        return model.isRangedModel();
    }

    public Object getValueAt2(Object node, int column) {
        return model.getValueAt(node, column);
    }

    public int getColumnCount2() {
        return model.getColumnCount();
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public String getColumnName2(int column) {
        return model.getColumnName(column);
    }

    /**
     * DefaultRemoteTreeTableModel answers isFooter, isHeader and isAggregate by calling
     * isExpandable, isRemovable and isLeaf2 on its cacheModel, so these three must keep forwarding
     * to the matching row test.
     */
    public boolean isExpandable(Object node) {
        return model.isFooter(node);
    }

    public boolean isRemovable(Object node) {
        return model.isHeader(node);
    }

    public boolean isLeaf2(Object node) {
        return model.isAggregate(node);
    }

    public boolean isCellEditable(Object node, int column) {
        return model.isCellEditable(node, column);
    }

    public void setValueAt(Object value, Object node, int column) {
        model.setValueAt(value, node, column);
    }

    public Object getRoot() {
        return model.getRoot();
    }

    public Object getChild(Object parent, int index) {
        return model.getChild(parent, index);
    }

    public int getChildCount(Object parent) {
        return model.getChildCount(parent);
    }

    public boolean isLeaf(Object node) {
        return model.isLeaf(node);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        model.valueForPathChanged(path, newValue);
    }

    public int getIndexOfChild(Object parent, Object child) {
        return model.getIndexOfChild(parent, child);
    }

    public void addTreeModelListener(TreeModelListener l) {
        model.addTreeModelListener(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        model.removeTreeModelListener(l);
    }
}
