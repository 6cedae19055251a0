package com.sysalor.treetable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Base of the tree table models whose nodes are TreeNodes. The tree part and its events come from
 * DefaultTreeModel; this class adds the columns: their names in columns, their classes in classes.
 * No cell is editable and no node is an aggregate unless a subclass says so.
 */
public abstract class AbstractTreeTableModel extends DefaultTreeModel implements TreeTableModel {

    protected String[] columns = new String[0];
    protected Class[] classes = new Class[0];

    public AbstractTreeTableModel(Object root) {
        super((TreeNode) root);
    }

    public AbstractTreeTableModel(String[] columns, Object root) {
        this(root);
        this.columns = columns;
    }

    /**
     * Appends a column and tells listeners that the columns changed.
     */
    public void addColumn(String name, Class columnClass) {
        int count = columns.length;
        String[] names = new String[count + 1];
        Class[] types = new Class[count + 1];
        System.arraycopy(columns, 0, names, 0, count);
        System.arraycopy(classes, 0, types, 0, Math.min(count, classes.length));
        names[count] = name;
        types[count] = columnClass;
        columns = names;
        classes = types;
        if (getRoot() != null) {
            fireTreeStructureChanged(CHANGE_COLUMN_SOURCE, new Object[] {getRoot()}, null, null);
        }
    }

    /**
     * Tells the listeners that the whole tree changed; with columnsChanged the event's source is
     * CHANGE_COLUMN_SOURCE, so that they take the columns again too.
     */
    public void fireTreeTableStructureChanged(boolean columnsChanged) {
        fireTreeStructureChanged(columnsChanged ? CHANGE_COLUMN_SOURCE : this,
                                 new Object[] {getRoot()}, null, null);
    }

    /**
     * A column without a class of its own is an Object column.
     */
    public Class getColumnClass(int column) {
        return column < classes.length && classes[column] != null
            ? classes[column] : Object.class;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column];
    }

    public boolean isAggregate(Object node) {
        return false;
    }

    public boolean isCellEditable(Object node, int column) {
        return false;
    }

    public boolean isFooter(Object node) {
        return false;
    }

    public boolean isHeader(Object node) {
        return false;
    }

    public void setColumnClasses(Class[] classes) {
        this.classes = classes;
    }

    public void setValueAt(Object value, Object node, int column) {
    }
}
