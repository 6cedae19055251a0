package com.sysalor.filter.tree;

import com.sysalor.component.CheckBoxTree;
import com.sysalor.filter.Filter;
import com.sysalor.treetable.FilterTreeTableModel;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;

/**
 * Keeps the values chosen per column in a tree filter popup and turns them into node filters of a
 * FilterTreeTableModel. filterVisible opens a choice for one column; commitFilters or
 * filterCancelled ends it.
 */
public interface ColumnFilterMapper {
    /**
     * Applies the stored filters of every column but the given ones (null: no column is left out).
     */
    public void applyFilters(FilterTreeTableModel model, int[] ignoredColumns);

    /**
     * Stores the choice made for the column and applies the filters.
     */
    public void commitFilters(FilterTreeTableModel model, Filter filter, int column);

    public void filterCancelled();

    /**
     * Shows the values of the column of model in the check box tree of table, with the stored
     * choice checked.
     */
    public void filterVisible(int column, CheckBoxTree tree, TreeTableModel model, TreeTable table);

    /**
     * @return the columns with a stored choice
     */
    public int[] getFilteredColumns();

    public boolean hasFilter(int column);

    /**
     * Forgets the choices of the columns, and with clearFilters also drops their node filters.
     *
     * @return true if a choice was stored for one of the columns
     */
    public boolean removeFilters(FilterTreeTableModel model, int[] columns, boolean clearFilters);
}
