package com.sysalor.treetable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ReorderModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A tree table model of DefaultMutableTreeNodes whose cell values are read from each node's user
 * object by getObjectAt. Listeners hear of a coming change of rows through fireRowsMapped, before
 * the nodes move.
 */
public abstract class ObjectTreeTableModel extends MutableTreeTableModel implements ReorderModel {

    public ObjectTreeTableModel(DefaultMutableTreeNode root) {
        super(root);
        LicenseChecker.ensureChecked();
    }

    public ObjectTreeTableModel(String[] columnNames) {
        super(columnNames, new DefaultMutableTreeNode());
        LicenseChecker.ensureChecked();
    }

    /**
     * Returns the value of one column of a node's user object.
     */
    public abstract Object getObjectAt(Object userObject, int column);

    public Object getValueAt(Object node, int column) {
        return getObjectAt(((DefaultMutableTreeNode) node).getUserObject(), column);
    }

    /**
     * Appends a node for userObject to the root.
     */
    public void add(Object userObject) {
        MutableTreeNode root = (MutableTreeNode) getRoot();
        insertNodeInto(createLeafNode(userObject), root, root.getChildCount());
    }

    /**
     * Removes every node below the root.
     */
    public void clear() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        root.removeAllChildren();
        nodeStructureChanged(root);
    }

    protected MutableTreeNode createLeafNode(Object userObject) {
        return new DefaultMutableTreeNode(userObject);
    }

    /**
     * Moves the children first to last of parent so that the first of them stands at index to,
     * counted after the move: moveNode(p, 2, 3, 1) turns a, b, c, d into a, c, d, b.
     */
    public void moveNode(MutableTreeNode parent, int first, int last, int to) {
        List moved = new ArrayList();
        for (int i = last; i >= first; i--) {
            moved.add(0, parent.getChildAt(i));
            parent.remove(i);
        }
        for (int i = 0; i < moved.size(); i++) {
            parent.insert((MutableTreeNode) moved.get(i), to + i);
        }
        nodeStructureChanged(parent);
    }
}
