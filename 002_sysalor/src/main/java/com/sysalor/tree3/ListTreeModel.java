package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class ListTreeModel extends UserObjectTreeTableModel
{

/**
 * Creates default <code>ListTreeModel</code>
 */
    public ListTreeModel ()
    {
        LicenseChecker.ensureChecked();
    }

/**
 * Creates <code>ListTreeModel</code> with number of columns
 * specified by <code>columnNames</code> array
 */
    public ListTreeModel (String[] columnNames)
    {
        super(columnNames);
        LicenseChecker.ensureChecked();
    }

/**
 * Creates <code>ListTreeModel</code> with number of columns
 * specified by <code>columnNames</code> array, data types
 * specified by the <code>columnClasses</code> array and root node
 * specified by <code>t</code> parameter.
 */
    public ListTreeModel (String[] columnNames, Class[] columnClasses, DefaultMutableTreeNode t)
    {
        super (columnNames, columnClasses, t);
        LicenseChecker.ensureChecked();
    }

/**
 * Creates <code>ListTreeModel</code> with number of columns
 * specified by <code>columnNames</code> array an root node
 * specified by <code>t</code> parameter.
 */
    public ListTreeModel (String[] columnNames, DefaultMutableTreeNode t)
    {
        super (columnNames, t);
        LicenseChecker.ensureChecked();
    }

/**
 * Creates <code>ListTreeModel</code> with root node
 * specified by <code>t</code> parameter.
 */
    public ListTreeModel (DefaultMutableTreeNode t)
    {
        super (t);
        LicenseChecker.ensureChecked();
    }

    /**
     * Returns object of the <code>component</code> List created for
     * <code>node</code> tree node at given <code>column</code> position
     * return null if its position exceeds the List bounds
     * */
    public Object getObjectAt(Object node, int column)
    {
        // The node itself is used as the list; columns past its end read as null.
        List list = (List)node;
        if (column >= list.size())
            return null;
        return list.get (column);
    }

/**
 * Inserts <code>node</code> child to <code>parent</code> node at <code>index</code> position.
 * If the parent doesn't have list component the list is created first and then
 * the node inserted
 */
    public void insertNode (MutableTreeNode parent, MutableTreeNode node, int index)
    {
        DefaultMutableTreeNode p = (DefaultMutableTreeNode)parent;
        Object o = p.getUserObject();
        // A non-list user object becomes the first element of a new list before the child is
        // inserted.
        if (!(o instanceof List)) {
            List list = new ArrayList();
            list.add (o);
            p.setUserObject (list);
        }
        super.insertNode (parent, node, index);
    }

/**
 * Returns true if the tree node components are to be editable.
 */
    public boolean isCellEditable (Object node, int column)
    {
        return true;
    }

    /**
     * Sets <code>object</code> in the <code>node</code> list at <code>column</code> position,
     * growing the list with nulls if it is too short.
     */
    public void setObjectAt (Object object, Object node, int column)
    {
        List list = (List)node;
        int size = list.size();
        boolean expand = column >= size;
        if (expand)
            for (int i = size - 1; i < column; i++)
                list.add (null);
            // Runs whether or not the list was grown.
            list.set (column, object);
    }
}
