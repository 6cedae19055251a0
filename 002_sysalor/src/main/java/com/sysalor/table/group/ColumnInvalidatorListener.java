package com.sysalor.table.group;

import java.util.EventListener;

/**
 * Listener interface for changes made to the column model.
 */
public interface ColumnInvalidatorListener extends EventListener {

    /**
     * Called when the column model's columns are invalidated. It carries no event details.
     */
    public void columnsInvalidated();

}
