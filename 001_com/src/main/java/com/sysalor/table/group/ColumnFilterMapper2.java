/*
 * Drives filtering of one column in a tree table whose columns form a tree held in a
 * TreeTableColumnModel. filterVisible finds the header node for the requested column and opens the
 * filter on a view of the model that shows header values instead of TableColumn objects. It then
 * marks that column as pending. While a column is pending, applyFilters adds it to the filtered
 * set, and commitFilters or filterCancelled end the pending state.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.component.CheckBoxTree;
import com.sysalor.filter.Filter;
import com.sysalor.filter.tree.NodeFilterMapper;
import com.sysalor.treetable.FilterTreeTableModel;
import com.sysalor.treetable.NodeTreeTableModelMap;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.util.IndexMapping;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

class ColumnFilterMapper2 extends NodeFilterMapper
{

    public ColumnFilterMapper2(TreeTableColumnModel model)
    {
        filterActive = false;
        LicenseChecker.ensureChecked();
        setColumnModel(model);
    }

    public void applyFilters(FilterTreeTableModel model, int filteredColumns[])
    {
        // While a column's filter is open, the caller's array is ignored. The pending column is
        // added to the columns already filtered, so with filtered {1, 4} and pending column 2 the
        // array passed on contains 1, 4 and 2.
        if(filterActive)
        {
            IndexMapping adapter = new IndexMapping();
            adapter.addAll(getFilteredColumns());
            adapter.add(filteredIndex);
            super.applyFilters(model, adapter.toArray());
        } else
        {
            super.applyFilters(model, filteredColumns);
        }
    }

    public void commitFilters(FilterTreeTableModel model, Filter filter, int column)
    {
        super.commitFilters(model, filter, column);
        // Clearing the flag after the commit means later applyFilters calls use only the caller's
        // columns.
        filterActive = false;
    }

    public void filterCancelled()
    {
        super.filterCancelled();
        filterActive = false;
    }

    public void filterVisible(int column, CheckBoxTree treeSelect, TreeTableModel model, TreeTable table)
    {
        Object root = columnModel.getRoot();
        // Searches the column tree from its root for the node whose TableColumn model index equals
        // column.
        Object node = findColumnNode(columnModel, root, column);
        if(node == null)
            node = new DefaultMutableTreeNode("");
        super.filterVisible(column, treeSelect, new HeaderValueModelMap(model, node), table);
        // Both fields are set only after the filter is shown. applyFilters reads them until commit
        // or cancel.
        filterActive = true;
        filteredIndex = column;
    }

    /**
     * Depth-first pre-order search: each child's own column is tested before its subtree, so the
     * first match in that order wins. Returns null when nothing matches or parent has no children.
     */
    private Object findColumnNode(TreeTableColumnModel columnModel, Object parent, int modelIndex)
    {
        Object node = null;
        for(int i = 0; i < columnModel.getChildCount(parent); i++)
        {
            Object child = columnModel.getChild(parent, i);
            Object value = null;
            TableColumn column = columnModel.getColumn(child);
            if(column.getModelIndex() == modelIndex)
            {
                node = child;
                break;
            }
            node = findColumnNode(columnModel, child, modelIndex);
            if(node != null)
                break;
        }

        return node;
    }

    public TreeTableColumnModel getColumnModel()
    {
        return columnModel;
    }

    public void setColumnModel(TreeTableColumnModel model)
    {
        columnModel = model;
    }

    protected TreeTableColumnModel columnModel;
    private int filteredIndex;
    private boolean filterActive;

    /**
     * Returns the header value for values that hold a TableColumn and passes every other value
     * through unchanged.
     */
    private class HeaderValueModelMap extends NodeTreeTableModelMap
    {

        public Object getValueAt(Object node, int column)
        {
            Object value = super.getValueAt(node, column);
            if(value instanceof TableColumn)
                return ((TableColumn)value).getHeaderValue();
            else
                return value;
        }

        public HeaderValueModelMap(TreeTableModel model, Object node)
        {
            super(model, node);
        }
    }

}
