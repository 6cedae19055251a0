/*
 * Declares what a column filter source offers: binding to a check tree and table for one column,
 * saving or releasing that binding, writing stored selections into a filterable tree-table model,
 * and querying or removing selections by column.
 */
package com.sysalor.f.tree;

import com.sysalor.filter.FilterValue;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree3.FilterableTreeTableModel;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;

public interface FilterSource {
    void writeSelections(FilterableTreeTableModel treeModel, int[] excludeColumns);

    void saveSelection(FilterableTreeTableModel treeModel, FilterValue column, int colKey);

    void release();

    void attach(int column, CheckTree check, TableTreeModel model, TreeTable table);

    boolean hasSelection(int column);

    int[] getSelectedKeys();

    boolean removeSelections(FilterableTreeTableModel treeModel, int[] columns, boolean clearSelections);
}
