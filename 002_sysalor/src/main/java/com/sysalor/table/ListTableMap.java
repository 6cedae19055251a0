/*
 * Presents a wrapped ListTableModel as its own table model by forwarding every data, row-editing
 * and column call to the current delegate. It re-fires the delegate's table-change and reorder
 * events to its own listeners, so views attached to this map follow the inner model. Row mapping
 * here is the identity. setModel must run before any forwarding call; the constructor calls it,
 * and it moves the listener registrations from the old delegate to the new one.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * ListTableModel used as a decorator for another ListTableModel.
 *
 */

public class ListTableMap extends AbstractTableModel implements ListTableModel, TableModelListener, ReorderModel, ReorderListener {
    /**
     * Current delegate; replace it only through setModel so that listener registrations stay in
     * step with it.
     */
    protected ListTableModel tableModel;

    public ListTableMap (ListTableModel delegate) {
        LicenseChecker.ensureChecked();
        // With no previous model, setModel only registers this map on the delegate and fires a
        // structure change; a null delegate fails at addTableModelListener.
        this.setModel (delegate);
    }

    /** Adds a reorder listener to receive reorder events from this source.
  */
    public void addReorderListener (ReorderListener l) {
        listenerList.add (ReorderListener.class, l);
    }

    public void addRow (Object rowObject) {
        tableModel.addRow (rowObject);
    }

    public void addRows (java.util.List rowObjects) {
        tableModel.addRows (rowObjects);
    }

    public void clear () {
        tableModel.clear ();
    }

    public void fireRowsMapped (int[] order) {
        fireRowsReordered (new ReorderEvent (this, order));
    }

    /** Notifies all listeners that the model of this filter have been reordered.
  */
    public void fireRowsReordered (ReorderEvent e) {
        Object[] listeners = listenerList.getListenerList ();
        // listenerList holds alternating class and listener entries, so the loop steps by two from
        // the end and notifies the most recently added reorder listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ReorderListener.class) {
                ReorderListener l = (ReorderListener) listeners[i + 1];
                l.rowsReordered (e);
            }
        }
    }

    public Object getCellValue (Object columnIdentifier, int rowID) {
        return tableModel.getCellValue (columnIdentifier, rowID);
    }

    public Class getColumnClass (int col) {
        return tableModel.getColumnClass (col);
    }

    public int getColumnCount () {
        return tableModel.getColumnCount ();
    }

    public String getColumnName (int col) {
        return tableModel.getColumnName (col);
    }

    /**
     * Unwraps nested maps until it reaches a model that is not a ListTableMap; for map A wrapping
     * map B wrapping model M, the result is M.
     */
    public ListTableModel getInnerModel () {
        ListTableModel model = getModel ();
        while (model instanceof ListTableMap) {
            model = ((ListTableMap) model).getModel ();
        }
        return model;
    }

    private int rowIdentity (int row) {
        return row;
    }

    public ListTableModel getModel () {
        return tableModel;
    }

    public int getRowCount () {
        return tableModel.getRowCount ();
    }

    public java.util.List getRows () {
        return tableModel.getRows ();
    }

    public Object getValueAt (int rowIndex, int columnIndex) {
        return tableModel.getValueAt (rowIndex, columnIndex);
    }

    public boolean isCellEditable (int rowIndex, int columnIndex) {
        return tableModel.isCellEditable (rowIndex, columnIndex);
    }

    /** Removes a reorder listener such that it no longer receives reorder events from this source.
  */
    public void removeReorderListener (ReorderListener l) {
        listenerList.remove (ReorderListener.class, l);
    }

    public void removeRow (int row) {
        tableModel.removeRow (row);
    }

    public void removeRows (int[] rows) {
        tableModel.removeRows (rows);
    }

    /**
     * Relays the delegate's reorder event unchanged, so its source remains the object that created
     * it.
     */
    public void rowsReordered (ReorderEvent e) {
        this.fireRowsReordered (e);
    }

    public void setModel (ListTableModel delegate) {
        // Passing the current delegate again returns early, so nothing is registered twice and no
        // structure-change event is fired.
        if (tableModel == delegate) {
            return;
        }
        // Unregisters from the old delegate so that its later events no longer reach this map's
        // listeners.
        if (tableModel != null) {
            if (tableModel instanceof ReorderModel) {
                ((ReorderModel) tableModel).removeReorderListener (this);
            }
            tableModel.removeTableModelListener (this);
        }
        delegate.addTableModelListener (this);
        if (delegate instanceof ReorderModel) {
            ((ReorderModel) delegate).addReorderListener (this);
        }
        tableModel = delegate;
        // Fired after the swap so that listeners reading the columns see the new delegate.
        fireTableStructureChanged ();
    }

    public void setValueAt (Object aValue, int rowIndex, int columnIndex) {
        tableModel.setValueAt (aValue, rowIndex, columnIndex);
    }

    /**
     * The delegate's event is passed on as is, with its row indices unchanged, which holds because
     * this map does not reorder rows.
     */
    public void tableChanged (TableModelEvent e) {
        this.fireTableChanged (e);
    }

    /**
     * Identity mapping: view row and model row are the same here.
     */
    public int toModelRow (int row) {
        return row;
    }

    public int toViewRow (int modelRow) {
        return modelRow;
    }
}
