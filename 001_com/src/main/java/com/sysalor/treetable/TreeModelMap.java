package com.sysalor.treetable;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A TreeModel that shows the nodes of another one. Every call goes to treeModel, and its events
 * are fired again with this map as the source. Subclasses override the tree calls and the event
 * handlers to hide or reorder children.
 */
public class TreeModelMap extends DefaultTreeModel implements TreeModelListener {

    protected TreeModel treeModel;

    public TreeModelMap(TreeModel treeModel) {
        super(null);
        setTreeModel(treeModel);
    }

    /**
     * Stops listening to the old model and listens to the new one. No event is fired.
     */
    public void setTreeModel(TreeModel treeModel) {
        if (this.treeModel != null) {
            this.treeModel.removeTreeModelListener(this);
        }
        this.treeModel = treeModel;
        if (treeModel != null) {
            treeModel.addTreeModelListener(this);
        }
    }

    public void fireTreeTableStructureChanged() {
        Object root = getRoot();
        if (root != null) {
            fireTreeStructureChanged(this, new Object[] {root}, null, null);
        }
    }

    public Object getRoot() {
        return treeModel == null ? null : treeModel.getRoot();
    }

    public Object getChild(Object parent, int index) {
        return treeModel.getChild(parent, index);
    }

    public int getChildCount(Object parent) {
        return treeModel.getChildCount(parent);
    }

    public int getIndexOfChild(Object parent, Object child) {
        return treeModel.getIndexOfChild(parent, child);
    }

    public boolean isLeaf(Object node) {
        return treeModel.isLeaf(node);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        treeModel.valueForPathChanged(path, newValue);
    }

    public void treeNodesChanged(TreeModelEvent e) {
        fireTreeNodesChanged(this, e.getPath(), e.getChildIndices(), e.getChildren());
    }

    public void treeNodesInserted(TreeModelEvent e) {
        fireTreeNodesInserted(this, e.getPath(), e.getChildIndices(), e.getChildren());
    }

    public void treeNodesRemoved(TreeModelEvent e) {
        fireTreeNodesRemoved(this, e.getPath(), e.getChildIndices(), e.getChildren());
    }

    public void treeStructureChanged(TreeModelEvent e) {
        fireTreeStructureChanged(this, e.getPath(), e.getChildIndices(), e.getChildren());
    }
}
