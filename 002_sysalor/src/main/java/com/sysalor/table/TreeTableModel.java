package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.tree.TriStateTreeSelectionModel;
import com.sysalor.tree3.UserObjectTreeTableModel;

import java.util.Vector;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Each node's user object is a Vector. Index 0 holds the Boolean selected flag, 1 the text, 2 an
 * Integer index and 3 the TableColumn.
 */
class TreeTableModel extends UserObjectTreeTableModel implements ReorderModel {

    private boolean column1Editable;
    private TriStateTreeSelectionModel selectionModel;

    public TreeTableModel(String[] columnNames) {
        super(columnNames);
        LicenseChecker.ensureChecked();

        // The tri-state selection model is built over this model, so it must be recreated or
        // replaced with setSelectionModel if a different model is wanted.
        selectionModel = new TriStateTreeSelectionModel(this);
        selectionModel.setTriStateEnabled(true);
    }

    public void addReorderListener(ReorderListener listener) {
        listenerList.add(ReorderListener.class, listener);
    }


    public void removeAllChildren() {
        super.removeAllChildren();
        // The selection is cleared together with the children so that no selected paths refer to
        // removed nodes.
        selectionModel.clearSelection();
    }

    public void fireRowsMapped(int[] rowMap) {
        fireRowsReordered(new ReorderEvent(this, rowMap));
    }

    public void fireRowsReordered(ReorderEvent event) {
        // The listener array holds pairs of class and listener. Walking it backwards in steps of 2
        // notifies the most recently added listener first.
        Object[] listeners = listenerList.getListenerList();
        // process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == ReorderListener.class)
            {
                ((ReorderListener) listeners[i + 1]).rowsReordered(event);
            }
        }
    }

    /**
     * Return a TableColumn corresponding to a node's userobject value.
     */
    public TableColumn getColumn(Object node) {
        // Column 3 must hold a TableColumn or null, or the cast throws.
        return (TableColumn) getValueAt2(node, 3);
    }


    public Object getText(Object node) {
        return getValueAt2(node, 1);
    }


    public TriStateTreeSelectionModel getSelectionModel() {
        return selectionModel;
    }


    public Object getObjectAt(Object userObject, int columnIndex) {
        Vector row = (Vector) userObject;
        return (row.get(columnIndex));
    }


    public boolean isSelected(Object node) {
        // Column 0 must hold a non-null Boolean.
        return ((Boolean) getValueAt2(node, 0)).booleanValue();
    }


    public int getIndex2(Object node) {
        return ((Integer) getValueAt2(node, 2)).intValue();
    }

    /**
     * Returns whether the cell at <code>column</code> of <code>node</code> is editable. Cells in column 1 are
     * editable as set by {@link #setColumn1Editable(boolean)}; all other cells are editable.
     * 
     * @param node
     *            node in the tree for which the value will be returned
     * @param column
     *            index of the column at the node
     */
    public boolean isCellEditable(Object node, int column) {
        return column == 1 ? column1Editable : true;
    }

    public boolean isSelectable(TreePath path) {
        return selectionModel.getSelectionState(path) != 1;
    }

    /**
     * Removes the specified reorderListener from this model.
     * 
     * @param listener
     *            the {@link ReorderListener} to remove
     * @see #addReorderListener(ReorderListener)
     */
    public void removeReorderListener(ReorderListener listener) {
        listenerList.remove(ReorderListener.class, listener);
    }

    public void setColumnValue(TableColumn column, Object node) {
        setValueAt(column, node, 3);
    }


    public void setUserValue(Object text, Object node) {
        setValueAt(text, node, 1);
    }


    public void setColumn1Editable(boolean isEditable) {
        column1Editable = isEditable;
    }


    public void setSelectionModel(TriStateTreeSelectionModel model) {
        selectionModel = model;
    }


    public void setValueAt(Object aValue, Object node, int column) {
        // Every cell write first sends listeners a reorder event with a null row map, before the
        // value changes, so they can record state beforehand.
        fireRowsMapped(null);

        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) node;
        Vector vector = (Vector) selectedNode.getUserObject();
        // The node's Vector must already have at least column + 1 elements.
        vector.setElementAt(aValue, column);
        fireNodeChanged(selectedNode);
    }

    public void setPathSelected(TreePath path, boolean selected) {
        setPathSelection(path, selected, false);
    }

    /**
     * Sets whether a node should be selected or not. Unless forced, the selection of a node whose
     * column value is a {@link com.sysalor.table.GroupTableColumn} is not changed.
     * 
     * @param path
     *            The tree path being selected.
     * @param selected
     *            {@code true} if the path should be selected.
     * @param force
     *            Forces the selection to the value given by <b>selected</b> parameter.
     */
    public void setPathSelection(TreePath path, boolean selected, boolean force) {
        // this is a group node, its selection cannot be changed
        if (!force && getColumn(path.getLastPathComponent()) instanceof GroupTableColumn) {
            // The group test is made on the last path component, and only when force is false.
            return;
        }

        if (selected) {
            selectionModel.addSelectionPath(path);
        } else {
            selectionModel.removeSelectionPath(path);
        }
    }

    public void setIntValue(int index, Object node) {
        setValueAt(new Integer(index), node, 2);
    }

}
