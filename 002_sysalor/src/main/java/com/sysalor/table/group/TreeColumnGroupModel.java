/*
 * Adapts a TableTreeModel into a tree of column groups, where each node caches its TableColumn in
 * value slot 0. Column insertion through findValue passes down ModelWrapper layers, remapping the
 * child index at each one, until it reaches a ColumnGroupTreeModel, which it delegates to, or an
 * AbstractTreeTableModel, into which it inserts a node. Before a node is inserted, the pending
 * parent, node, index and column are kept in fields. While they are set, treeNodesInserted places
 * that node itself and fires the event, then clears them. Insert, remove and structure events
 * first tell ColumnInvalidatorListeners that columns are invalid.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.AbstractTreeTableModel;
import com.sysalor.tree3.ModelTreeAdapter;
import com.sysalor.tree3.ModelWrapper;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.ValueNode2;

import javax.swing.event.TreeModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeColumnGroupModel extends ModelTreeAdapter implements ColumnGroupTreeModel {
    /**
     * Pending-insert state. While currentNode or lastColumn is non-null, treeNodesInserted takes
     * the pending path; that path clears all four fields.
     */
    private MutableTreeNode parentNode = null;
    private MutableTreeNode currentNode = null;
    private int childIndex = -1;
    private TableColumn lastColumn = null;

    public TreeColumnGroupModel(TableTreeModel slave) {
        super(slave);
        LicenseChecker.ensureChecked();
    }

    public void addInvalidatorListener(ColumnInvalidatorListener listener) {
        this.listenerList.add(ColumnInvalidatorListener.class, listener);
    }

    /**
     * Can be overridden; the default node holds the column's header value as its user object.
     */
    protected MutableTreeNode createNode(TableColumn column) {
        return new DefaultMutableTreeNode(column.getHeaderValue());
    }

    /**
     * Walks the class/listener pairs from the end, so the newest invalidator listener is told
     * first.
     */
    public void fireColumnsInvalidated() {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ColumnInvalidatorListener.class) {
                ((ColumnInvalidatorListener)listeners[i + 1]).columnsInvalidated();
            }
        }

    }

    /**
     * Invalidator listeners hear about the change before any tree listener gets the insert event.
     */
    public void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        this.fireColumnsInvalidated();
        super.fireTreeNodesInserted(source, path, childIndices, children);
    }

    public void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        this.fireColumnsInvalidated();
        super.fireTreeNodesRemoved(source, path, childIndices, children);
    }

    public void fireTreeStructureChanged2(Object source, Object[] path, int[] childIndices, Object[] children) {
        this.fireColumnsInvalidated();
        super.fireTreeStructureChanged2(source, path, childIndices, children);
    }

    public void fireRootChanged(boolean flag) {
        this.fireRowsMapped(null);
        super.fireRootChanged(flag);
    }

    /**
     * The node must be a ValueNode2. Slot 0 works as a cache: when it is empty, the column comes
     * from getValueAt2 if that value is a TableColumn; otherwise a new column takes that value as
     * its header. The column is stored back, so later calls return the same instance.
     */
    public TableColumn getColumnOf(Object node) {
        ValueNode2 valueNode = (ValueNode2)node;
        TableColumn column = (TableColumn)valueNode.getValue(0);
        if (column == null) {
            Object value = this.getValueAt2(node, 0);
            if (value instanceof TableColumn) {
                column = (TableColumn)value;
            } else {
                column = new TableColumn();
                column.setHeaderValue(this.getValueAt2(node, 0));
            }

            valueNode.setValue(column, 0);
        }

        return column;
    }

    /**
     * Dispatch starts at the adapted model; a null node means a new child should be created at
     * index under parent.
     */
    public Object findValue(TableColumn column, Object node, Object parent, int index) {
        return this.insertColumnInto(column, node, parent, index, this.model);
    }

    private Object insertColumnInto(TableColumn column, Object node, Object parent, int index, TableTreeModel targetModel) {
        // Delegates to a nested column group model. The wrapper nodes here are updated around that
        // call so they carry the same column.
        if (targetModel instanceof ColumnGroupTreeModel) {
            ColumnGroupTreeModel groupModel = (ColumnGroupTreeModel)targetModel;
            if (node != null) {
                ValueNode2 valueNode = (ValueNode2)node;
                valueNode.setValue(column, 0);
                this.currentNode = valueNode;
                this.childIndex = index;
                this.parentNode = (ValueNode2)parent;
            }

            // A null node stays null, which tells the nested model to create the child itself.
            groupModel.findValue(column, node == null ? node : this.unwrap(node), this.unwrap(parent), index);
            MutableTreeNode result;
            if (node == null) {
                // After delegation, the new child is expected at index under parent; it is read
                // back here so the column can be cached on it.
                ValueNode2 child = (ValueNode2)this.getChild(parent, index);
                child.setValue(column, 0);
                result = child;
            } else {
                result = (ValueNode2)node;
            }

            return result;
        } else if (targetModel instanceof AbstractTreeTableModel) {
            AbstractTreeTableModel treeModel = (AbstractTreeTableModel)targetModel;
            MutableTreeNode newNode;
            if (node == null) {
                newNode = this.createNode(column);
                this.parentNode = (MutableTreeNode)parent;
                this.childIndex = index;
                // Wraps the new raw node so that it can carry the column in slot 0 and be stored
                // as currentNode.
                ValueNode2 wrapperNode = (ValueNode2)this.createNode2(newNode);
                wrapperNode.setValue(column, 0);
                this.currentNode = wrapperNode;
            } else {
                ValueNode2 valueNode = (ValueNode2)node;
                valueNode.setValue(column, 0);
                newNode = (MutableTreeNode)this.unwrap(valueNode);
                this.currentNode = valueNode;
                this.childIndex = index;
                this.parentNode = (ValueNode2)parent;
            }

            // Setting lastColumn makes sure treeNodesInserted treats the coming event as this
            // pending insert.
            this.lastColumn = column;
            // The raw node is inserted into the underlying model under the unwrapped parent, at
            // the index given.
            treeModel.insertNode(newNode, (MutableTreeNode)this.unwrap(parent), index);
            MutableTreeNode result;
            if (node == null) {
                ValueNode2 child = (ValueNode2)this.getChild(parent, index);
                child.setValue(column, 0);
                result = child;
            } else {
                result = (ValueNode2)node;
            }

            return result;
        } else if (targetModel instanceof ModelWrapper) {
            ModelWrapper wrapper = (ModelWrapper)targetModel;
            // translate the index into the wrapped model's child order
            int[] indexMap = wrapper.mapChildIndices(parent);
            // With indexMap [0, 2, 5], index 1 becomes 2 and index 3, past the end, becomes 6. A
            // null or empty map leaves the index unchanged.
            int mappedIndex = index;
            if (indexMap != null) {
                if (index < indexMap.length) {
                    mappedIndex = indexMap[index];
                } else if (indexMap.length > 0) {
                    mappedIndex = indexMap[indexMap.length - 1] + 1;
                }
            }

            return this.insertColumnInto(column, node, parent, mappedIndex, wrapper.getWrappedModel());
        } else {
            throw new RuntimeException("Cannot use this method with a TreeTableModel that is not a TreeTableColumnModel or MutableTreeTableModel.");
        }
    }

    /**
     * Removes the node by the same model dispatch as insertion, unwrapping ModelWrapper layers
     * until a removable model is found.
     */
    public void invalidateNode(Object node) {
        this.removeColumnFrom(node, this.model);
    }

    private void removeColumnFrom(Object node, TableTreeModel targetModel) {
        if (targetModel instanceof ColumnGroupTreeModel) {
            ((ColumnGroupTreeModel)targetModel).invalidateNode(this.unwrap(node));
        } else if (targetModel instanceof AbstractTreeTableModel) {
            ((AbstractTreeTableModel)targetModel).removeNodeFromParent((MutableTreeNode)this.unwrap(node));
        } else {
            // Any model that is not a group model, an AbstractTreeTableModel or a wrapper cannot
            // be changed from here.
            if (!(targetModel instanceof ModelWrapper)) {
                throw new RuntimeException("Cannot use this method with a TreeTableModel that is not a TreeTableColumnModel or MutableTreeTableModel.");
            }

            this.removeColumnFrom(node, ((ModelWrapper)targetModel).getWrappedModel());
        }

    }

    public void removeInvalidatorListener(ColumnInvalidatorListener listener) {
        this.listenerList.remove(ColumnInvalidatorListener.class, listener);
    }

    public void treeNodesInserted(TreeModelEvent event) {
        // Without a pending insert, the event is handled as an ordinary adapted tree change.
        if (this.currentNode == null && this.lastColumn == null) {
            super.treeNodesInserted(event);
        } else {
            // a pending insertion from insertColumnInto is applied and reported here
            this.parentNode.insert(this.currentNode, this.childIndex);

            try {
                // The finally block clears the pending state even if a listener throws, so the
                // next insert event is not mistaken for this one.
                this.fireTreeNodesInserted(this, this.getPathToRoot(this.parentNode), new int[]{this.childIndex}, new Object[]{this.currentNode});
            } finally {
                this.childIndex = -1;
                this.currentNode = null;
                this.parentNode = null;
                this.lastColumn = null;
            }
        }

    }
}
