/*
 * Exposes a tree table model as a TreeTableColumnModel, tying a TableColumn to each node so
 * columns can be read, inserted and removed through whatever chain of wrappers lies beneath. Each
 * column operation inspects the wrapped model. A TreeTableColumnModel receives the call, a
 * MutableTreeTableModel is edited directly, and a TreeTableModelMap is unwrapped and inspected
 * again. Any other model raises a RuntimeException. Insert, remove and structure events first tell
 * ColumnInvalidatorListeners that the columns are stale, then go out as the usual tree events.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.treetable.MutableTreeTableModel;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelMap;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeTableColumnModelMap extends TreeTableModelMap implements TreeTableColumnModel {

    public TreeTableColumnModelMap(TreeTableModel model) {
        super(model);
        LicenseChecker.ensureChecked();
    }

    public void addColumnInvalidatorListener(ColumnInvalidatorListener listener) {
        this.listenerList.add(ColumnInvalidatorListener.class, listener);
    }

    protected MutableTreeNode createMutableColumnNode(TableColumn column) {
        // Called when the bottom model is mutable and the caller gave no node. The new node's user
        // object is the TableColumn itself.
        return new DefaultMutableTreeNode(column);
    }

    public void fireColumnsInvalidated() {
        Object[] listeners = listenerList.getListenerList();
        // The listener list stores class and listener in pairs, so the loop steps by two from the
        // end and notifies the most recently added listener first.
        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if(listeners[i] == ColumnInvalidatorListener.class)
                ((ColumnInvalidatorListener)listeners[i + 1]).columnsInvalidated();
        }
    }

    public void fireTreeNodesInserted(Object source, Object path[], int childIndices[], Object children[]) {
        // Column listeners hear of the change before tree listeners do.
        fireColumnsInvalidated();
        super.fireTreeNodesInserted(source, path, childIndices, children);
    }

    public void fireTreeNodesRemoved(Object source, Object path[], int childIndices[], Object children[]) {
        fireColumnsInvalidated();
        super.fireTreeNodesRemoved(source, path, childIndices, children);
    }

    public void fireTreeStructureChanged(Object source, Object path[], int childIndices[], Object children[]) {
        fireColumnsInvalidated();
        super.fireTreeStructureChanged(source, path, childIndices, children);
    }

    public TableColumn getColumn(Object node) {
        return findColumn(node, treeTableModel);
    }

    /**
     * Follows the wrapper chain until it reaches a model that can supply a column. The unsupported
     * case prints the stack trace and then throws.
     */
    private TableColumn findColumn(Object node, TreeTableModel model) {
        TableColumn column = null;
        if(model instanceof TreeTableColumnModel)
            column = ((TreeTableColumnModel)model).getColumn(node);
        else if(model instanceof MutableTreeTableModel)
            column = getColumnFromModel((MutableTreeTableModel)model, node);
        else
        if(model instanceof TreeTableModelMap)
            column = findColumn(node, ((TreeTableModelMap)model).getTreeTableModel());
        else {
            RuntimeException e = new RuntimeException("Cannot use this method with a TreeTableModel that is not a TreeTableColumnModel or MutableTreeTableModel.");
            e.printStackTrace();
            throw e;
        }
        return column;
    }

    protected TableColumn getColumnFromModel(MutableTreeTableModel mutableTreeTableModel, Object node) {
        // Column 0 holds either a TableColumn or a plain header value. A plain value such as
        // "Total" is wrapped in a new TableColumn with that header and written back, so later
        // calls return the same instance.
        Object value = mutableTreeTableModel.getValueAt(node, 0);
        if(value instanceof TableColumn)
            return (TableColumn)value;
        TableColumn column = new TableColumn();
        column.setHeaderValue(value);
        mutableTreeTableModel.setValueAt(column, node, 0);
        return column;
    }

    public Object insertColumnInto(TableColumn column, Object node, Object parent, int index) {
        return insertColumnIntoModel(column, node, parent, index, treeTableModel);
    }

    private Object insertColumnIntoModel(TableColumn column, Object node, Object parent, int index, TreeTableModel model) {
        if(model instanceof TreeTableColumnModel)
            return ((TreeTableColumnModel)model).insertColumnInto(column, node, parent, index);
        if(model instanceof MutableTreeTableModel) {
            MutableTreeTableModel mutableModel = (MutableTreeTableModel)model;
            // Without a node, a new one holding the column is made. Node and parent must be
            // MutableTreeNode, or the casts fail.
            if(node == null)
                node = createMutableColumnNode(column);
            mutableModel.insertNodeInto((MutableTreeNode)node, (MutableTreeNode)parent, index);
            return node;
        }
        if(model instanceof TreeTableModelMap) {
            TreeTableModelMap modelMap = (TreeTableModelMap)model;
            // Translates the view index through the map's index table before going down a level.
            // With mapped {0, 2, 5}, index 1 becomes 2, and index 3, past the end, becomes 6,
            // which places the column after the last mapped child. A null or empty table leaves
            // the index as given.
            int mappedIndexes[] = modelMap.getMappedIndexes(parent);
            int mappedIndex = index;
            if(mappedIndexes != null) {
                if(index < mappedIndexes.length)
                    mappedIndex = mappedIndexes[index];
                else if(mappedIndexes.length > 0)
                    mappedIndex = mappedIndexes[mappedIndexes.length - 1] + 1;
            }
            return insertColumnIntoModel(column, node, parent, mappedIndex, modelMap.getTreeTableModel());
        } else {
            throw new RuntimeException("Cannot use this method with a TreeTableModel that is not a TreeTableColumnModel or MutableTreeTableModel.");
        }
    }

    public void removeColumnFrom(Object node) {
        removeColumnFromModel(node, treeTableModel);
    }

    /**
     * Uses the same dispatch as insertion, but the node passes through each map unchanged.
     */
    private void removeColumnFromModel(Object node, TreeTableModel model) {
        if(model instanceof TreeTableColumnModel)
            ((TreeTableColumnModel)model).removeColumnFrom(node);
        else if(model instanceof MutableTreeTableModel)
            ((MutableTreeTableModel)model).removeNodeFromParent((MutableTreeNode)node);
        else
        if(model instanceof TreeTableModelMap)
            removeColumnFromModel(node, ((TreeTableModelMap)model).getTreeTableModel());
        else
            throw new RuntimeException("Cannot use this method with a TreeTableModel that is not a TreeTableColumnModel or MutableTreeTableModel.");
    }

    public void removeColumnInvalidatorListener(ColumnInvalidatorListener listener) {
        this.listenerList.remove(ColumnInvalidatorListener.class, listener);
    }
}
