package com.sysalor.treetable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;
import com.sysalor.tree.TreeTableRow;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The rows of a ListTableModel grouped by row comparators, as a TreeTableModel: its nodes are the
 * header, data and footer rows that com.sysalor.tree.TreeTableModel builds, and the tree is built
 * again whenever the table or the comparators change.
 */
public class DynamicTreeTableModel extends com.sysalor.tree.TreeTableModel implements TreeTableModel {

    public DynamicTreeTableModel(ListTableModel table) {
        super(table);
        LicenseChecker.ensureChecked();
        // As in a com.sysalor.tree.TreeTable, the root is no row of the model's own tree, so the
        // rows it maps on a rebuild are never compared with the root's empty row.
        tree.setRootVisible(false);
    }

    public Object getRoot() {
        return root;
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

    public void addTreeModelListener(TreeModelListener l) {
        treeModel.addTreeModelListener(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        treeModel.removeTreeModelListener(l);
    }

    public TreeNode[] getPathToRoot(TreeNode node) {
        return treeModel.getPathToRoot(node);
    }

    /**
     * A header or footer shows the values of the first row of its group; the root shows none.
     */
    public Object getValueAt(Object node, int column) {
        int modelIndex = ((TreeTableRow) node).getModelIndex();
        return modelIndex < 0 ? null : getModel().getValueAt(modelIndex, column);
    }

    public boolean isCellEditable(Object node, int column) {
        TreeTableRow row = (TreeTableRow) node;
        return !row.isAggregate() && getModel().isCellEditable(row.getModelIndex(), column);
    }

    public void setValueAt(Object value, Object node, int column) {
        getModel().setValueAt(value, ((TreeTableRow) node).getModelIndex(), column);
    }

    public boolean isAggregate(Object node) {
        return ((TreeTableRow) node).isAggregate();
    }

    public boolean isHeader(Object node) {
        return ((TreeTableRow) node).isHeader();
    }

    public boolean isFooter(Object node) {
        return ((TreeTableRow) node).isFooter();
    }
}
