package com.sysalor.table;

import java.util.EventListener;

import javax.swing.event.TableColumnModelEvent;

/**
 * Listener interface for all table column model changes that can be vetoed.
 */
public interface VetoableTableColumnModelListener extends EventListener {
    /**
     * Throwing ColumnMoveVetoException from any of these callbacks vetoes the pending change.
     */
    public void columnWillBeAdded(TableColumnModelEvent e) throws ColumnMoveVetoException;

    public void columnWillBeRemoved(TableColumnModelEvent e) throws ColumnMoveVetoException;

    public void columnWillBeMoved(TableColumnModelEvent e) throws ColumnMoveVetoException;
}
