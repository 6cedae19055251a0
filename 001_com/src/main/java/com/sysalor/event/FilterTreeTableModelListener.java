package com.sysalor.event;

import java.util.EventListener;

/**
 * Hears of the filters set on the levels and nodes of a FilterTreeTableModel.
 */
public interface FilterTreeTableModelListener extends EventListener {

    public void levelFilterApplied(FilterTreeTableModelEvent e);

    public void nodeFilterApplied(FilterTreeTableModelEvent e);

    public void filtersCleared();
}
