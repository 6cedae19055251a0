package com.sysalor.table.group;

import com.sysalor.table.DefaultVetoableColumnModel;

import java.beans.PropertyChangeListener;

import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Base of the column models that take their columns from a {@link TreeTableColumnModel}.
 * Subclasses supply the columns (getColumn, getColumnCount, getColumns) and the add, move and
 * remove operations; this class keeps the selection, the margin, the width cache, the
 * (vetoable) column model listeners and the property change listeners.
 */
public abstract class AbstractTreeTableColumnModelAdapter extends DefaultVetoableColumnModel
        implements TreeTableColumnModelAdapter {

    /**
     * Created by the first addPropertyChangeListener; null until then.
     */
    protected SwingPropertyChangeSupport changeSupport;

    public void addPropertyChangeListener(PropertyChangeListener l) {
        if (changeSupport == null) {
            changeSupport = new SwingPropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(l);
        }
    }

    /**
     * The total column width is computed again from getColumns() on its next use.
     */
    protected void invalidateWidthCache() {
        totalColumnWidth = -1;
    }
}
