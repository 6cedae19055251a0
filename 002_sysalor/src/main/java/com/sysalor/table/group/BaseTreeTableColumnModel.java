/*
 * Keeps the shared state of a table column model: one selection model, a column margin, a cached
 * total width, and two kinds of listener held in a single EventListenerList. Columns are read
 * through getColumns, getColumn and getColumnCount. Selection changes arrive at valueChanged and
 * are passed on to column model listeners. Width property changes on a column clear the width
 * cache and are reported as a margin change; getTotalColumnWidth then recomputes lazily on the
 * next read. Vetoable listeners get the "will be" events and may throw ColumnMoveVetoException to
 * stop a change, while plain listeners get the events for changes already made.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ColumnMoveVetoException;
import com.sysalor.table.VetoableColumnModel;
import com.sysalor.table.VetoableTableColumnModelListener;
import com.sysalor.util.JavaVersion;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.EventListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;

public abstract class BaseTreeTableColumnModel implements TreeColumnModel, VetoableColumnModel, PropertyChangeListener, ListSelectionListener, Serializable {
    /**
     * Created lazily by addChangeListener, so it stays null until the first change listener
     * arrives; removeChangeListener allows for that null.
     */
    protected SwingPropertyChangeSupport propertyChangeSupport;
    protected ListSelectionModel selectionModel;
    protected int columnMargin;
    /**
     * Holds both TableColumnModelListener and VetoableTableColumnModelListener entries as
     * class/listener pairs, and each fire method picks out its own type.
     */
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * One ChangeEvent carrying only this model as source, created on the first margin notification
     * that has a receiver and reused after that.
     */
    protected transient ChangeEvent changeEvent = null;
    protected boolean columnSelectionAllowed;
    /**
     * Cached sum of column widths plus margins; the value -1 marks it stale, so that
     * getTotalColumnWidth recomputes it.
     */
    protected int totalColumnWidth;

    public BaseTreeTableColumnModel() {
        LicenseChecker.ensureChecked();
        // createSelectionModel can be overridden, but a subclass override runs here before that
        // subclass's own field initializers. setSelectionModel registers this object as the
        // model's selection listener.
        this.setSelectionModel(this.createSelectionModel());
        // The field starts at 0, so this call differs from it and fires a margin change; no
        // listener can be registered yet, so nobody receives it.
        this.setColumnMargin(1);
        this.setColumnSelectionAllowed(false);
    }

    public void addColumnModelListener(TableColumnModelListener listener) {
        this.listenerList.add(TableColumnModelListener.class, listener);
    }

    public void addChangeListener(PropertyChangeListener listener) {
        if (this.propertyChangeSupport == null) {
            this.propertyChangeSupport = new SwingPropertyChangeSupport(this);
        }

        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addVetoableListener(VetoableTableColumnModelListener listener) {
        this.listenerList.add(VetoableTableColumnModelListener.class, listener);
    }

    protected ListSelectionModel createSelectionModel() {
        return new DefaultListSelectionModel();
    }

    protected void fireColumnAdded(TableColumnModelEvent event) {
        Object[] listeners = this.listenerList.getListenerList();

        // The array alternates class and listener, so stepping back by two from length-2 visits
        // every pair, newest registration first.
        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableColumnModelListener.class) {
                ((TableColumnModelListener)listeners[i + 1]).columnAdded(event);
            }
        }

    }

    protected void fireColumnMarginChanged() {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableColumnModelListener.class) {
                // The event is built only when at least one column model listener exists.
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }

                ((TableColumnModelListener)listeners[i + 1]).columnMarginChanged(this.changeEvent);
            }
        }

    }

    protected void fireColumnMoved(TableColumnModelEvent event) {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableColumnModelListener.class) {
                ((TableColumnModelListener)listeners[i + 1]).columnMoved(event);
            }
        }

    }

    protected void fireColumnRemoved(TableColumnModelEvent event) {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableColumnModelListener.class) {
                ((TableColumnModelListener)listeners[i + 1]).columnRemoved(event);
            }
        }

    }

    protected void fireColumnSelectionChanged(ListSelectionEvent event) {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableColumnModelListener.class) {
                ((TableColumnModelListener)listeners[i + 1]).columnSelectionChanged(event);
            }
        }

    }

    /**
     * A veto thrown by one listener leaves this loop at once, so listeners that were added earlier
     * never see the event and the caller gets the exception.
     */
    protected void fireColumnWillBeAdded(TableColumnModelEvent event) throws ColumnMoveVetoException {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VetoableTableColumnModelListener.class) {
                ((VetoableTableColumnModelListener)listeners[i + 1]).columnWillBeAdded(event);
            }
        }

    }

    protected void fireColumnWillBeMoved(TableColumnModelEvent event) throws ColumnMoveVetoException {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VetoableTableColumnModelListener.class) {
                ((VetoableTableColumnModelListener)listeners[i + 1]).columnWillBeMoved(event);
            }
        }

    }

    protected void fireColumnWillBeRemoved(TableColumnModelEvent event) throws ColumnMoveVetoException {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == VetoableTableColumnModelListener.class) {
                ((VetoableTableColumnModelListener)listeners[i + 1]).columnWillBeRemoved(event);
            }
        }

    }

    /**
     * Scans columns in order and calls equals on the caller's identifier, so the first matching
     * column wins. Both a null identifier and an identifier that matches nothing give
     * IllegalArgumentException, never -1.
     */
    public int getColumnIndex(Object identifier) {
        if (identifier == null) {
            throw new IllegalArgumentException("Identifier is null");
        } else {
            Enumeration columns = this.getColumns();

            int index;
            for(index = 0; columns.hasMoreElements(); ++index) {
                if (identifier.equals(((TableColumn)columns.nextElement()).getIdentifier())) {
                    return index;
                }
            }

            throw new IllegalArgumentException("Identifier not found");
        }
    }

    public int getColumnIndexAtX(int x) {
        if (x < 0) {
            return -1;
        } else {
            int columnCount = this.getColumnCount();
            // The same margin rule as computeTotalColumnWidth, so hit-testing agrees with the
            // total width.
            int margin = JavaVersion.isJava13OrLater() ? 0 : this.columnMargin;

            for(int column = 0; column < columnCount; ++column) {
                // Subtracts each column's span until x goes negative. With widths 50 and 80 and
                // margin 0, x=60 gives 10 and then -70, so the result is column 1. x=130 gives 80
                // and then 0, so it runs past the last column and returns -1.
                x = x - this.getColumn(column).getWidth() - margin;
                if (x < 0) {
                    return column;
                }
            }

            return -1;
        }
    }

    public int getColumnMargin() {
        return this.columnMargin;
    }

    public boolean getColumnSelectionAllowed() {
        return this.columnSelectionAllowed;
    }

    public EventListener[] getListeners(Class listenerType) {
        Object[] listeners = this.listenerList.getListenerList();
        // The array has the runtime type listenerType and is sized from getListenerCount. If
        // listenerType is not an EventListener type, the cast throws ClassCastException. Results
        // come out newest first.
        EventListener[] result = (EventListener[])Array.newInstance(listenerType, this.listenerList.getListenerCount(listenerType));
        int count = 0;

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == listenerType) {
                result[count++] = (EventListener)listeners[i + 1];
            }
        }

        return result;
    }

    /**
     * Counts selected indexes between the minimum and maximum and skips gaps; a selection of 2, 3
     * and 5 checks four indexes and returns 3.
     */
    public int getSelectedColumnCount() {
        if (this.selectionModel != null) {
            int minIndex = this.selectionModel.getMinSelectionIndex();
            int maxIndex = this.selectionModel.getMaxSelectionIndex();
            int count = 0;

            for(int i = minIndex; i <= maxIndex; ++i) {
                if (this.selectionModel.isSelectedIndex(i)) {
                    ++count;
                }
            }

            return count;
        } else {
            return 0;
        }
    }

    public int[] getSelectedColumns() {
        if (this.selectionModel != null) {
            int minIndex = this.selectionModel.getMinSelectionIndex();
            int maxIndex = this.selectionModel.getMaxSelectionIndex();
            if (minIndex != -1 && maxIndex != -1) {
                // The buffer covers the whole min..max span and is trimmed afterwards; a selection
                // of 2, 3 and 5 fills 3 of 4 slots, and the result is [2, 3, 5].
                int[] selected = new int[1 + (maxIndex - minIndex)];
                int count = 0;

                for(int i = minIndex; i <= maxIndex; ++i) {
                    if (this.selectionModel.isSelectedIndex(i)) {
                        selected[count++] = i;
                    }
                }

                int[] result = new int[count];
                System.arraycopy(selected, 0, result, 0, count);
                return result;
            } else {
                return new int[0];
            }
        } else {
            return new int[0];
        }
    }

    public ListSelectionModel getSelectionModel() {
        return this.selectionModel;
    }

    public int getTotalColumnWidth() {
        // A value of -1 means a column or width change has made the cache stale.
        if (this.totalColumnWidth == -1) {
            this.computeTotalColumnWidth();
        }

        return this.totalColumnWidth;
    }

    protected void invalidateTotalColumnWidth() {
        this.totalColumnWidth = -1;
    }

    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        // Only these three width property names react. Since TableColumnModelListener has no width
        // event, the width change goes out as a margin change.
        if (propertyName == "width" || propertyName == "preferredWidth" || propertyName == "columWidth") {
            this.invalidateTotalColumnWidth();
            this.fireColumnMarginChanged();
        }

    }

    protected void computeTotalColumnWidth() {
        Enumeration columns = this.getColumns();
        this.totalColumnWidth = 0;
        // Each column adds its width plus the margin: three columns of 100 with margin 1 give 303,
        // or 300 when isJava13OrLater is true.
        int margin = JavaVersion.isJava13OrLater() ? 0 : this.columnMargin;

        while(columns.hasMoreElements()) {
            TableColumn column = (TableColumn)columns.nextElement();
            this.totalColumnWidth = this.totalColumnWidth + (column.getWidth() + margin);
        }

    }

    public void removeColumnModelListener(TableColumnModelListener listener) {
        this.listenerList.remove(TableColumnModelListener.class, listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        if (this.propertyChangeSupport != null) {
            this.propertyChangeSupport.removePropertyChangeListener(listener);
        }

    }

    public void removeVetoableListener(VetoableTableColumnModelListener listener) {
        this.listenerList.remove(VetoableTableColumnModelListener.class, listener);
    }

    /**
     * Only a real change fires an event; setting the current value does nothing.
     */
    public void setColumnMargin(int margin) {
        if (margin != this.columnMargin) {
            this.columnMargin = margin;
            this.fireColumnMarginChanged();
        }

    }

    /**
     * Changes the flag without notifying anyone.
     */
    public void setColumnSelectionAllowed(boolean allowed) {
        this.columnSelectionAllowed = allowed;
    }

    /**
     * Null is rejected, and passing the current model does nothing. Otherwise this object is
     * detached from the old model, so that model's later changes are no longer forwarded, and
     * attached to the new one.
     */
    public void setSelectionModel(ListSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Cannot set a null SelectionModel");
        } else {
            ListSelectionModel oldModel = this.selectionModel;
            if (model != oldModel) {
                if (oldModel != null) {
                    oldModel.removeListSelectionListener(this);
                }

                this.selectionModel = model;
                if (model != null) {
                    model.addListSelectionListener(this);
                }

            }
        }
    }

    /**
     * Re-sends the selection model's event unchanged to the column model listeners.
     */
    public void valueChanged(ListSelectionEvent event) {
        this.fireColumnSelectionChanged(event);
    }
}
