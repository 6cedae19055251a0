/*
 * Column model that lets vetoable listeners refuse column additions, moves and removals before
 * they happen. Each operation builds a TableColumnModelEvent, fires the matching will-be
 * notification, and skips or neutralises the change when any listener throws
 * ColumnMoveVetoException. Vetoable listeners share listenerList with ordinary column model
 * listeners, keyed by their own class.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class VetoableColumnModel2
        extends DefaultTableColumnModel
        implements VetoableColumnModel
{

    public VetoableColumnModel2()
    {
        LicenseChecker.ensureChecked();
    }

    public void addColumn(final TableColumn aColumn)
    {
        final int index = getColumnCount();
        // The event runs from 0 to the index the new column will take, which is the current count.
        final TableColumnModelEvent event = new TableColumnModelEvent(this, 0, index);

        try {
            fireColumnWillBeAdded(event);
        } catch (ColumnMoveVetoException e) {
            // A veto drops the column without any notification.
            return;
        }

        super.addColumn(aColumn);
    }

    public void addVetoableListener(final VetoableTableColumnModelListener l)
    {
        listenerList.add(VetoableTableColumnModelListener.class, l);
    }

    protected void fireColumnWillBeAdded(final TableColumnModelEvent event)
            throws ColumnMoveVetoException
    {
        final Object[] listeners = listenerList.getListenerList();
        ColumnMoveVetoException original = null;

        // listenerList stores class and listener pairs, so stepping back by two visits the most
        // recently added listener first; every listener is notified even after a veto, and only
        // the first veto is rethrown once all have run.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VetoableTableColumnModelListener.class) {
                try {
                    ((VetoableTableColumnModelListener) listeners[i + 1]).columnWillBeAdded(event);
                } catch (ColumnMoveVetoException e) {
                    if (original == null) {
                        original = e;
                    }
                }
            }
        }

        if (original != null) {
            throw original;
        }
    }

    protected void fireColumnWillBeMoved(final TableColumnModelEvent event)
            throws ColumnMoveVetoException
    {
        final Object[] listeners = listenerList.getListenerList();
        ColumnMoveVetoException original = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VetoableTableColumnModelListener.class) {
                try {
                    ((VetoableTableColumnModelListener) listeners[i + 1]).columnWillBeMoved(event);
                } catch (ColumnMoveVetoException e) {
                    if (original == null) {
                        original = e;
                    }
                }
            }
        }

        if (original != null) {
            throw original;
        }
    }

    protected void fireColumnWillBeRemoved(final TableColumnModelEvent event)
            throws ColumnMoveVetoException
    {
        final Object[] listeners = listenerList.getListenerList();
        ColumnMoveVetoException original = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VetoableTableColumnModelListener.class) {
                try {
                    ((VetoableTableColumnModelListener) listeners[i + 1]).columnWillBeRemoved(event);
                } catch (ColumnMoveVetoException e) {
                    if (original == null) {
                        original = e;
                    }
                }
            }
        }

        if (original != null) {
            throw original;
        }
    }

    public void moveColumn(final int columnIndex, final int newIndex)
    {
        final TableColumnModelEvent event = new TableColumnModelEvent(this, columnIndex, newIndex);

        try {
            fireColumnWillBeMoved(event);
        } catch (ColumnMoveVetoException e) {
            // On a veto the column stays where it is, yet DefaultTableColumnModel still fires a
            // move event from that index to itself, so listeners still receive a columnMoved.
            super.moveColumn(columnIndex, columnIndex);
            return;
        }

        super.moveColumn(columnIndex, newIndex);
    }

    public void removeColumn(final TableColumn column)
    {
        // A column not in the model gives -1 and is ignored without notification.
        final int columnIndex = tableColumns.indexOf(column);

        if (columnIndex != -1) {
            final TableColumnModelEvent event = new TableColumnModelEvent(this, columnIndex, 0);

            try {
                fireColumnWillBeRemoved(event);
            } catch (ColumnMoveVetoException e) {
                return;
            }

            // Follows the same steps as DefaultTableColumnModel's removal once no veto came: clear
            // the column's selection, stop hearing its property changes, remove it, recompute the
            // total width and announce the removal.
            if (selectionModel != null) {
                selectionModel.removeIndexInterval(columnIndex, columnIndex);
            }

            column.removePropertyChangeListener(this);
            tableColumns.removeElementAt(columnIndex);
            recalcWidthCache();
            fireColumnRemoved(new TableColumnModelEvent(this, columnIndex, 0));
        }
    }

    public void removeVetoableListener(VetoableTableColumnModelListener l)
    {
        listenerList.remove(VetoableTableColumnModelListener.class, l);
    }
}
