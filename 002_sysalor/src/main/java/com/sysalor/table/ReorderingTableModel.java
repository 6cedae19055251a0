/*
 * Wraps another TableModel, passing every data call straight to it, and re-fires both its table
 * change events and its reorder events to this model's own listeners. Stacked wrappers therefore
 * carry events outward layer by layer. setModel moves both listener registrations from the old
 * inner model to the new one before announcing a structure change.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ReorderingTableModel extends AbstractTableModel implements TableModelListener, ReorderModel, ReorderListener {

    /**
     * Null only until the constructor's setModel call.
     */
    protected TableModel model;

    public ReorderingTableModel(TableModel model) {
        LicenseChecker.ensureChecked();

        setModel(model);
    }

    public void addReorderListener(ReorderListener l) {
        listenerList.add(ReorderListener.class, l);
    }

    /**
     * Wraps the index array in a ReorderEvent whose source is this model.
     */
    public void fireRowsMapped(int[] indices) {
        fireRowsReordered(new ReorderEvent(this, indices));
    }

    public void fireRowsReordered(ReorderEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying those
        // that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Only entries registered under ReorderListener.class are called; table model
            // listeners in the same list are skipped.
            if (listeners[i] == ReorderListener.class) {
                ((ReorderListener) listeners[i + 1]).rowsReordered(e);
            }
        }
    }

    public Class getColumnClass(int columnIndex) {
        return model.getColumnClass(columnIndex);
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public TableModel getModel() {
        return model;
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return model.getValueAt(rowIndex, columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return model.isCellEditable(rowIndex, columnIndex);
    }

    public void removeReorderListener(ReorderListener l) {
        listenerList.remove(ReorderListener.class, l);
    }

    /**
     * The inner model's event is passed on unchanged, so its source stays the inner model.
     */
    public void rowsReordered(ReorderEvent e) {
        fireRowsReordered(e);
    }

    /**
     * The same instance returns early without any event. Detaching from the old model first stops
     * its events from reaching this wrapper twice. A null newModel throws NullPointerException at
     * addTableModelListener.
     */
    public void setModel(TableModel newModel) {
        if (model == newModel) {
            return;
        }

        if (model != null) {
            if (model instanceof ReorderModel) {
                ((ReorderModel) model).removeReorderListener(this);
            }
            model.removeTableModelListener(this);
        }

        newModel.addTableModelListener(this);
        if (newModel instanceof ReorderModel) {
            ((ReorderModel) newModel).addReorderListener(this);
        }

        model = newModel;

        // A structure change is announced because the columns of the new model may differ.
        fireTableStructureChanged();
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        model.setValueAt(aValue, rowIndex, columnIndex);
    }

    /**
     * The inner event object is re-fired as is, so listeners see the inner model as its source.
     */
    public void tableChanged(TableModelEvent e) {
        fireTableChanged(e);
    }
}
