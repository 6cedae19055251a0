package com.sysalor.treetable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Base of the tree table models whose nodes are TreeNodes. The tree part and its events come from
 * DefaultTreeModel; this class adds the columns, named in columnNames with the classes in
 * columnClasses. No cell is editable and no node is an aggregate unless a subclass says so.
 */
public abstract class AbstractTreeTableModel extends DefaultTreeModel implements TreeTableModel {

    protected String[] columnNames = new String[0];
    protected Class[] columnClasses = new Class[0];

    public AbstractTreeTableModel(Object root) {
        super((TreeNode) root);
    }

    public AbstractTreeTableModel(String[] columnNames, Object root) {
        this(root);
        this.columnNames = columnNames;
    }

    /**
     * Appends a column and tells listeners that the columns changed.
     */
    public void addColumn(String name, Class columnClass) {
        int count = columnNames.length;
        String[] names = new String[count + 1];
        Class[] classes = new Class[count + 1];
        System.arraycopy(columnNames, 0, names, 0, count);
        System.arraycopy(columnClasses, 0, classes, 0, Math.min(count, columnClasses.length));
        names[count] = name;
        classes[count] = columnClass;
        columnNames = names;
        columnClasses = classes;
        if (getRoot() != null) {
            fireTreeStructureChanged(CHANGE_COLUMN_SOURCE, new Object[] {getRoot()}, null, null);
        }
    }

    /**
     * A column without a class of its own is an Object column.
     */
    public Class getColumnClass(int column) {
        return column < columnClasses.length && columnClasses[column] != null
            ? columnClasses[column] : Object.class;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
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

    public void setColumnClasses(Class[] columnClasses) {
        this.columnClasses = columnClasses;
    }

    public void setValueAt(Object value, Object node, int column) {
    }
}
