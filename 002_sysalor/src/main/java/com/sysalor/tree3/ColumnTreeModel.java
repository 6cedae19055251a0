/*
 * Holds a tree of DefaultMutableTreeNode objects whose user objects are Vectors with one cell per
 * column, plus arrays of column names and classes. The column setters copy the arrays they are
 * given rather than keeping the caller's. Adding a column or setting names fires a
 * structure-changed event from the root, with TableTreeModel.EMPTY_SENTINEL as its source. Cell
 * reads and writes index into the node's Vector by column number.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class ColumnTreeModel extends DefaultTreeModel implements TableTreeModel
{

    protected String[] columnNames;
    protected Class[] columnClasses;

    public ColumnTreeModel(TreeNode root)
    {
        this(root, false);
    }

    public ColumnTreeModel(TreeNode root, boolean asksAllowsChildren)
    {
        this(root, asksAllowsChildren, null);
    }

    public ColumnTreeModel(TreeNode root, boolean asksAllowsChildren, String[] columnNames)
    {
        this(root, asksAllowsChildren, columnNames, null);
    }

    public ColumnTreeModel(TreeNode root, boolean asksAllowsChildren, String[] columnNames, Class[] columnClasses)
    {
        super(root, asksAllowsChildren);
        LicenseChecker.ensureChecked();
        // Names are set first, and setColumnNames pads columnClasses with Object.class. The
        // following setColumnClasses then replaces that array with a copy of the given classes, or
        // with an empty array when null is passed, so getColumnClass falls back to Object.class.
        setColumnNames(columnNames);
        setColumnClasses(columnClasses);
    }

    public void addColumn(String name, Class columnClass)
    {
        // The new name and the new class both go at index columnNames.length, and the class array
        // is sized to the new name count.
        int length = columnNames.length+1;
        String[] names = new String[length];
        System.arraycopy (columnNames, 0, names, 0, columnNames.length);
        names[length-1] = name;
        columnNames = names;

        Class[] classes = new Class[length];
        System.arraycopy (columnClasses, 0, classes, 0, columnClasses.length);
        classes[length-1] = columnClass;
        columnClasses = classes;
        fireColumnsChanged();
    }

    private void fireColumnsChanged()
    {
        // TreeTableAdapter.handleStructureChanged checks for this sentinel source and fires a
        // table structure change, so the table rebuilds its columns.
        fireTreeStructureChanged(TableTreeModel.EMPTY_SENTINEL, getPathToRoot(root), null, null);
    }

    public Class getColumnClass(int column)
    {
        // Any column past the end of the class array, including every column when that array is
        // empty, reports Object.class.
        if (column >= columnClasses.length)
            return Object.class;
            return columnClasses[column];
    }

    public int getColumnCount2()
    {
        return columnNames.length;
    }

    public String getColumnName2(int column)
    {
        return columnNames[column];
    }

    public Object getValueAt2(Object node, int column)
    {
        // Expects a DefaultMutableTreeNode whose user object is a Vector with more than column
        // elements; any other node gives a ClassCastException or ArrayIndexOutOfBoundsException.
        return ((Vector)((DefaultMutableTreeNode)node).getUserObject()).elementAt(column);
    }

    public boolean isLeaf2(Object node)
    {
        return !isLeaf(node);
    }

    public boolean isCellEditable(Object node, int column)
    {
        return true;
    }

    public boolean isExpandable(Object node)
    {
        return false;
    }

    public boolean isRemovable(Object node)
    {
        return !isLeaf(node);
    }

    public void setColumnClasses(Class[] columnClasses)
    {
        if (columnClasses == null) columnClasses = new Class[0];
        int length = columnClasses.length;
        Class[] classes = new Class[length];
        System.arraycopy (columnClasses, 0, classes, 0, length);
        this.columnClasses = classes;
    }

    public void setColumnNames(String[] columnNames)
    {
        if (columnNames == null) columnNames = new String[0];
        // columnClasses is still null when the constructor calls this method, so it is defaulted
        // before its length is read.
        if (this.columnClasses == null) this.columnClasses = new Class[0];
        int length = columnNames.length;
        String[] names = new String[length];
        System.arraycopy (columnNames, 0, names, 0, length);
        this.columnNames = names;
        // Missing classes are filled with Object.class; for example, three names with classes
        // {String} give {String, Object, Object}.
        if (length > columnClasses.length) {
            Class[] classes = new Class[length];
            System.arraycopy (columnClasses, 0, classes, 0, columnClasses.length);
            for (int i = columnClasses.length; i < length; i++)
                classes[i] = Object.class;
                this.columnClasses = classes;
        }
        fireColumnsChanged();
    }

    public void setValueAt(Object aValue, Object node, int column)
    {
        DefaultMutableTreeNode tnode = (DefaultMutableTreeNode)node;
        ((Vector)tnode.getUserObject()).setElementAt(aValue, column);
        // nodeChanged notifies the model listeners, which lets an attached TreeTableAdapter
        // refresh the node's row.
        nodeChanged(tnode);
    }

}
