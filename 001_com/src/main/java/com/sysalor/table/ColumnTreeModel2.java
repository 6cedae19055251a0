package com.sysalor.table;

import com.sysalor.component.CheckBoxTreeSelectionModel;
import com.sysalor.treetable.ObjectTreeTableModel;

import java.util.Vector;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The column tree of the TableAssistant and its ColumnChooser. Each node's user object is a Vector
 * of four entries: the checked flag it was made with, the header value, the width and the
 * TableColumn. Column 0 of the model is the header value. Which columns are checked, that is
 * visible, is kept in a CheckBoxTreeSelectionModel with partial selection on; a group's own check
 * follows its columns and is changed only when forced.
 */
class ColumnTreeModel2 extends ObjectTreeTableModel {

    private final CheckBoxTreeSelectionModel checkBoxSelectionModel;
    private boolean allowEditing;

    public ColumnTreeModel2(String[] columnNames) {
        super(columnNames);
        checkBoxSelectionModel = new CheckBoxTreeSelectionModel(this);
        checkBoxSelectionModel.setPartialSelection(true);
    }

    public Object getObjectAt(Object userObject, int column) {
        return userObject == null ? null : ((Vector) userObject).get(column + 1);
    }

    public boolean isCellEditable(Object node, int column) {
        return allowEditing;
    }

    /**
     * Tells the listeners of the coming change first, so that the table keeps its selection.
     */
    public void setValueAt(Object value, Object node, int column) {
        fireRowsMapped(null);
        ((Vector) ((DefaultMutableTreeNode) node).getUserObject()).set(column + 1, value);
        nodeChanged((DefaultMutableTreeNode) node);
    }

    public void setAllowEditing(boolean allowEditing) {
        this.allowEditing = allowEditing;
    }

    public CheckBoxTreeSelectionModel getCheckBoxSelectionModel() {
        return checkBoxSelectionModel;
    }

    public TableColumn getColumn(Object node) {
        return (TableColumn) entry(node, 3);
    }

    public void setGroupColumn(TableColumn column, Object node) {
        setEntry(column, node, 3);
    }

    /**
     * Returns the header value as edited in the chooser.
     */
    public Object getOriginalHeader(Object node) {
        return entry(node, 1);
    }

    public void setHeaderValue(Object value, Object node) {
        setEntry(value, node, 1);
    }

    public int getWidth(Object node) {
        return ((Integer) entry(node, 2)).intValue();
    }

    public void setWidth(int width, Object node) {
        setEntry(new Integer(width), node, 2);
    }

    /**
     * A node is checked when it or some of its columns are.
     */
    public boolean isChecked(TreePath path) {
        return checkBoxSelectionModel.getPathSelectionState(path) != CheckBoxTreeSelectionModel.UNSELECTED;
    }

    public boolean isNodeChecked(Object node) {
        return isChecked(new TreePath(getPathToRoot((DefaultMutableTreeNode) node)));
    }

    public void setChecked(TreePath path, boolean checked) {
        setChecked(path, checked, false);
    }

    /**
     * Unless forced, a group node keeps its check.
     */
    public void setChecked(TreePath path, boolean checked, boolean force) {
        if (!force && getColumn(path.getLastPathComponent()) instanceof GroupTableColumn) {
            return;
        }
        if (checked) {
            checkBoxSelectionModel.addSelectionPath(path);
        } else {
            checkBoxSelectionModel.removeSelectionPath(path);
        }
    }

    public boolean isPathVisible(TreePath path) {
        return isChecked(path);
    }

    public void setPathVisible(TreePath path, boolean visible) {
        setChecked(path, visible);
    }

    public void setPathVisible(TreePath path, boolean visible, boolean force) {
        setChecked(path, visible, force);
    }

    /**
     * Unchecks everything along with removing the nodes.
     */
    public void clear() {
        checkBoxSelectionModel.clearSelection();
        super.clear();
    }

    /**
     * The root has no user object, and no entries.
     */
    private Object entry(Object node, int index) {
        Vector entries = (Vector) ((DefaultMutableTreeNode) node).getUserObject();
        return entries == null ? null : entries.get(index);
    }

    private void setEntry(Object value, Object node, int index) {
        ((Vector) ((DefaultMutableTreeNode) node).getUserObject()).set(index, value);
    }
}
