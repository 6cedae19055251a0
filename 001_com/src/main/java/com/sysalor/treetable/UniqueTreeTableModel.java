package com.sysalor.treetable;

import com.sysalor.table.cache.CacheableTreeDataSource;
import com.sysalor.tree3.LevelSortModel;

import java.util.Comparator;

/**
 * Shows the levels of a TreeTableModel: child i of the root stands for the nodes at depth i + 1,
 * and its children are the values of that level's nodes in the given column, each value once.
 * Values are told apart by the node comparator, and shown in its order when sorted, else in the
 * order first met.
 */
public class UniqueTreeTableModel extends LevelSortModel implements TreeTableModel {

    public UniqueTreeTableModel(TreeTableModel model, int column) {
        super(new CacheableTreeDataSource(model), column);
    }

    public void setSorted(boolean sorted) {
        setFlat(sorted);
    }

    public void setNodeComparator(Comparator comparator) {
        setComparator(comparator);
    }

    public int getColumnCount() {
        return getColumnCount2();
    }

    public String getColumnName(int column) {
        return getColumnName2(column);
    }

    public Object getValueAt(Object node, int column) {
        return getValueAt2(node, column);
    }

    public boolean isAggregate(Object node) {
        return false;
    }

    public boolean isHeader(Object node) {
        return false;
    }

    public boolean isFooter(Object node) {
        return false;
    }
}
