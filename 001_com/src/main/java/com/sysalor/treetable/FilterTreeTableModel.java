package com.sysalor.treetable;

import com.sysalor.filter.TableFilter;

/**
 * A TreeTableModel that hides the children that do not pass the filters set on their level or
 * parent node. The unfiltered model holds every node.
 */
public interface FilterTreeTableModel extends TreeTableModel {

    public void clearFilters();

    public TableFilter getFilterAtLevel(int level);

    public void setFilterAtLevel(TableFilter filter, int level);

    public TableFilter getFilterAtNode(Object node);

    public void setFilterAtNode(TableFilter filter, Object node);

    public TreeTableModel getUnfilteredTreeTableModel();
}
