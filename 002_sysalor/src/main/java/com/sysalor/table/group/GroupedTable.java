package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.FilterTable;
import com.sysalor.filter.tree.AbstractFilterTable;
import com.sysalor.f.tree.FilterSource;

import javax.swing.table.TableColumn;

/**
 * Extends filter table by allowing selections against a hierarchical tree
 * structure.  This hierarchical tree is represented by the tree model of the
 * column model associated with the table.
 */
public class GroupedTable extends AbstractFilterTable {

    public GroupedTable() {
        LicenseChecker.ensureChecked();
    }

    protected FilterSource createFilterSource() {
        return new GroupTreeSelector(new ColumnTreeModel());
    }

    /**
     * This is a depth-first search that returns the first node whose column has the model index
     * col, or null. getColumnOf must return non-null for every visited node.
     */
    private Object findColumnNode(ColumnGroupTreeModel model, Object parent,
                                  int col) {
        Object result = null;
        for (int i = 0; i < model.getChildCount(parent); i++) {
            Object child = model.getChild(parent, i);
            Object childResult = null;
            if (model.getColumnOf(child).getModelIndex() == col) {
                result = child;
                break;
            }
            if ((result = findColumnNode(model, child, col)) != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Add a column to the group.  In order to compute this, the column model
     * is searched for a node that matches the column to be added.  Only if
     * this node has children should it be added to the table.
     */
    public void addColumn(TableColumn aColumn) {
        ColumnGroupTreeModel ctm =
            ((TreeColumnModel)table.getColumnModel()).getTreeModel();
        Object node = findColumnNode(ctm,  ctm.getRoot(), aColumn.getModelIndex());
        // Columns whose matching tree node has no children are never added to the table.
        if (model.getChildCount(node) > 0) {
            super.addColumn(aColumn);
        }
    }

    public void setFilterTable(FilterTable ft) {
        super.setFilterTable(ft);


        ColumnGroupTreeModel treeModel = null;
        try {
            treeModel =
                    ((TreeColumnModel)table.getColumnModel()).getTreeModel();
        } catch (ClassCastException e) {
            return;
        }

        // This cast relies on createFilterSource returning a GroupTreeSelector.
        GroupTreeSelector gm = (GroupTreeSelector)getFilterSource();
        gm.setTree(treeModel);
    }

}
