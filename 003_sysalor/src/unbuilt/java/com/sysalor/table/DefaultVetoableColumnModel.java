/*
 * Wraps Swing's DefaultTableColumnModel so that adding, moving and removing a column first
 * consults a separate set of vetoable listeners. Each mutator builds a TableColumnModelEvent
 * describing the planned change and hands it to the matching fireColumnWillBe method. If a
 * listener throws ColumnModelVetoException, the mutator returns silently and the model stays
 * untouched. Otherwise the inherited change and its normal notifications go ahead.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * DefaultTableColumnModel with vetoable changes
 */
public class DefaultVetoableColumnModel extends DefaultTableColumnModel implements VetoableTableColumnModel {
    /**
     * Kept apart from the inherited listenerList, so vetoable listeners are reached only by the
     * three fireColumnWillBe methods and never by the ordinary column model events.
     */
    protected EventListenerList vetoListenerList = new EventListenerList();

    public DefaultVetoableColumnModel() {
        LicenseChecker.ensureChecked();
    }

    public void addColumn(TableColumn tableColumn) {
        int toIndex = getColumnCount();
        // The planned event carries 0 as its from index and, as its to index, the position the new
        // column will take, which equals the current count; with three columns it is 3.
        TableColumnModelEvent planned = new TableColumnModelEvent(this, 0, toIndex);
        try {
            fireColumnWillBeAdded(planned);
        } catch (ColumnModelVetoException veto) {
            return;
        }
        super.addColumn(tableColumn);
    }

    public void addVetoableColumnModelListener(VetoableTableColumnModelListener listener) {
        vetoListenerList.add(VetoableTableColumnModelListener.class, listener);
    }

    /**
     * Walks the class/listener pairs from the end, so the most recently added listener is asked
     * first; the first veto thrown ends the loop and propagates, so later listeners are not asked.
     */
    protected void fireColumnWillBeAdded(TableColumnModelEvent tableColumnModelEvent) throws ColumnModelVetoException {
        Object[] listeners = vetoListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VetoableTableColumnModelListener.class) {
                ((VetoableTableColumnModelListener) listeners[i + 1]).columnWillBeAdded(tableColumnModelEvent);
            }
        }
    }

    protected void fireColumnWillBeMoved(TableColumnModelEvent tableColumnModelEvent) throws ColumnModelVetoException {
        Object[] listeners = vetoListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VetoableTableColumnModelListener.class) {
                ((VetoableTableColumnModelListener) listeners[i + 1]).columnWillBeMoved(tableColumnModelEvent);
            }
        }
    }

    protected void fireColumnWillBeRemoved(TableColumnModelEvent tableColumnModelEvent) throws ColumnModelVetoException {
        Object[] listeners = vetoListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VetoableTableColumnModelListener.class) {
                ((VetoableTableColumnModelListener) listeners[i + 1]).columnWillBeRemoved(tableColumnModelEvent);
            }
        }
    }

    /**
     * A veto returns before super.moveColumn, so neither the column order nor any columnMoved
     * notification changes.
     */
    public void moveColumn(int from, int to) {
        TableColumnModelEvent planned = new TableColumnModelEvent(this, from, to);
        try {
            fireColumnWillBeMoved(planned);
        } catch (ColumnModelVetoException veto) {
            return;
        }
        super.moveColumn(from, to);
    }

    /**
     * Deletes the column from the <code>tableColumns</code> array. This method
     * will do nothing if column is not in the table's column list.
     *
     * @param column the <code>TableColumn </code> to be removed
     */
    public void removeColumn(TableColumn column) {
        // Implemented in full here instead of calling super, so the veto can be asked after the
        // index is known but before the selection, listener, column list and width cache are
        // touched; a column not in the model returns without asking any listener.
        int columnIndex = tableColumns.indexOf(column);
        if (columnIndex != -1) {
            TableColumnModelEvent planned = new TableColumnModelEvent(this, columnIndex, 0);
            try {
                fireColumnWillBeRemoved(planned);
            } catch (ColumnModelVetoException veto) {
                return;
            }
            if (selectionModel != null)
                selectionModel.removeIndexInterval(columnIndex, columnIndex);
            // Detaches this model from the column's property changes, so later changes on the
            // removed column no longer reach it.
            column.removePropertyChangeListener(this);
            tableColumns.removeElementAt(columnIndex);
            // The total column width is cached, so it is recalculated before listeners hear of the
            // removal.
            recalcWidthCache();
            fireColumnRemoved(new TableColumnModelEvent(this, columnIndex, 0));
        }
    }

    public void removeVetoableColumnModelListener(VetoableTableColumnModelListener listener) {
        vetoListenerList.remove(VetoableTableColumnModelListener.class, listener);
    }
}
