package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * RowTableModel2 used as a decorator for another RowTableModel2.
 *
 */

public class TableModelWrapper extends AbstractTableModel implements RowTableModel2, TableModelListener, RowReorderSource, ReorderListener {
    /**
     * The delegate that every data, row and column call is forwarded to.
     */
    protected RowTableModel2 wrappedModel;
    /**
     * Resolved on first use and then reused. Add, remove and fire must key listenerList with the
     * same Class object, or pairs will not match.
     */
    static Class reorderListenerClass;

    public TableModelWrapper (RowTableModel2 delegate) {
        LicenseChecker.ensureChecked();
        this.setDelegate (delegate);
    }

    /** Adds a reorder listener to receive reorder events from this source.
  */
    public void addReorderListener (ReorderListener l) {
        listenerList.add (reorderListenerClass == null ? reorderListenerClass = classForName ("com.sysalor.event.ReorderListener") : reorderListenerClass, l);
    }

    public void addRow2 (Object rowObject) {
        wrappedModel.addRow2 (rowObject);
    }

    public void addRows (java.util.List rowObjects) {
        wrappedModel.addRows (rowObjects);
    }

    public void clearRows () {
        wrappedModel.clearRows ();
    }

    public void fireRowsReordered (int[] order) {
        fireRowsReordered (new ReorderEvent (this, order));
    }

    /** Notifies all listeners that the model of this filter have been reordered.
  */
    public void fireRowsReordered (ReorderEvent e) {
        Object[] listeners = listenerList.getListenerList ();
        // listenerList holds class/listener pairs. Walking back from the end notifies the most
        // recently added listeners first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (reorderListenerClass == null ? reorderListenerClass = classForName ("com.sysalor.event.ReorderListener") : reorderListenerClass)) {
                ReorderListener l = (ReorderListener) listeners[i + 1];
                l.rowsReordered (e);
            }
        }
    }

    public Object getRowObject (Object columnIdentifier, int rowID) {
        return wrappedModel.getRowObject (columnIdentifier, rowID);
    }

    public Class getColumnClass (int col) {
        return wrappedModel.getColumnClass (col);
    }

    public int getColumnCount () {
        return wrappedModel.getColumnCount ();
    }

    public String getColumnName (int col) {
        return wrappedModel.getColumnName (col);
    }

    public RowTableModel2 getBaseModel () {
        RowTableModel2 model = getDelegate ();
        // Follows nested wrappers down to the innermost model that is not a wrapper.
        while (model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getDelegate ();
        }
        return model;
    }

    private int rowIdentity (int row) {
        return row;
    }

    public RowTableModel2 getDelegate () {
        return wrappedModel;
    }

    public int getRowCount () {
        return wrappedModel.getRowCount ();
    }

    public java.util.List getRows () {
        return wrappedModel.getRows ();
    }

    public Object getValueAt (int rowIndex, int columnIndex) {
        return wrappedModel.getValueAt (rowIndex, columnIndex);
    }

    public boolean isCellEditable (int rowIndex, int columnIndex) {
        return wrappedModel.isCellEditable (rowIndex, columnIndex);
    }

    /** Removes a reorder listener such that it no longer receives reorder events from this source.
  */
    public void removeReorderListener (ReorderListener l) {
        listenerList.remove (reorderListenerClass == null ? reorderListenerClass = classForName ("com.sysalor.event.ReorderListener") : reorderListenerClass, l);
    }

    public void removeRow (int row) {
        wrappedModel.removeRow (row);
    }

    public void removeRows (int[] rows) {
        wrappedModel.removeRows (rows);
    }

    /**
     * Reorder events from the delegate are passed on as the same event object.
     */
    public void rowsReordered (ReorderEvent e) {
        this.fireRowsReordered (e);
    }

    public void setDelegate (RowTableModel2 delegate) {
        // Setting the same delegate again is skipped, so listeners are not registered twice and no
        // structure event is fired.
        if (wrappedModel == delegate) {
            return;
        }
        // The wrapper detaches from the old delegate first, so its events stop arriving here.
        if (wrappedModel != null) {
            if (wrappedModel instanceof RowReorderSource) {
                ((RowReorderSource) wrappedModel).removeReorderListener (this);
            }
            wrappedModel.removeTableModelListener (this);
        }
        // delegate must not be null, or this call throws NullPointerException.
        delegate.addTableModelListener (this);
        if (delegate instanceof RowReorderSource) {
            ((RowReorderSource) delegate).addReorderListener (this);
        }
        wrappedModel = delegate;
        // Columns may differ after the swap, so a full structure change is announced.
        fireTableStructureChanged ();
    }

    public void setValueAt (Object aValue, int rowIndex, int columnIndex) {
        wrappedModel.setValueAt (aValue, rowIndex, columnIndex);
    }

    /**
     * Table events from the delegate are re-fired unchanged.
     */
    public void tableChanged (TableModelEvent e) {
        this.fireTableChanged (e);
    }

    /**
     * Model and view rows map one to one in this class.
     */
    public int toModelRow (int row) {
        return row;
    }

    public int toViewRow (int modelRow) {
        return modelRow;
    }

    static Class classForName (String name) {
        try {
            return Class.forName (name);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error, which callers need not declare.
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}
