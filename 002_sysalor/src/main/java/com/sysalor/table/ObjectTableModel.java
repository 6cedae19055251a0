/*
 * Keeps one row object per table row in a list and turns list edits into Swing table events, while
 * subclasses supply cell values through the two abstract row-object accessors. The index-based
 * getValueAt and setValueAt look up the row object and forward to those accessors, and setValueAt
 * then fires a cell update. Row edits change the list first and then fire the matching insert or
 * delete range. When reorder events are enabled, removeRows with gaps and setRows send an
 * old-to-new index map to reorder listeners before their data-changed event.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Keeps one object per row in a list; subclasses map a row object and column to a cell value.
 * Reorder listeners share the listenerList, keyed by the ReorderListener class.
 */
public abstract class ObjectTableModel extends AbstractTableModel
        implements ListTableModel, ReorderModel {
    /**
     * getRows hands out this list itself, so changes made through it fire no table events.
     */
    protected List rows;

    protected String[] columnNames = null;

    /**
     * When false, removeRows and setRows skip the reorder event but still fire their data change.
     */
    protected boolean reorderEventsEnabled;

    public ObjectTableModel(String[] columnNames) {
        super();
        LicenseChecker.ensureChecked();
        this.rows = new ArrayList();
        setColumnNames(columnNames);
        setReorderEventsEnabled(true);
    }

    public void addReorderListener(ReorderListener listener) {
        this.listenerList.add(ReorderListener.class, listener);
    }

    public void addRow(Object row) {
        this.rows.add(row);
        // The new row's index is the size after adding minus one, so with 3 rows before the add
        // the event covers 3..3.
        int idx = this.rows.size() - 1;
        fireTableRowsInserted(idx, idx);
    }

    public void addRows(List rowsToAdd) {
        // The size is read before addAll so it is the first new index; with 4 rows and 2 added,
        // the event covers 4..5.
        int idx = this.rows.size();
        this.rows.addAll(rowsToAdd);
        // An empty list fires no event.
        if (rowsToAdd.size() > 0) {
            fireTableRowsInserted(idx, this.rows.size() - 1);
        }
    }

    public void clear() {
        // The count is taken before clearing so the deletion event can cover the old rows
        // 0..count-1.
        int rowCount = this.rows.size();
        this.rows.clear();
        if (rowCount > 0) {
            fireTableRowsDeleted(0, rowCount - 1);
        }
    }

    public void fireRowsMapped(int[] newIndices) {
        fireRowsReordered(new ReorderEvent(this, newIndices));
    }

    public void fireRowsReordered(ReorderEvent event) {
        Object[] listeners = this.listenerList.getListenerList();
        // The list holds class and listener pairs, walked last to first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ReorderListener.class) {
                ((ReorderListener) listeners[(i + 1)]).rowsReordered(event);
            }
        }
    }

    public Object getCellValue(Object row, int column) {
        return getValueAt(row, column);
    }

    public Class getColumnClass(int columnIndex) {
        // The column class comes from the value in row 0; with no rows or a null value it falls
        // back to AbstractTableModel, which gives Object.class.
        if (this.rows.isEmpty()) {
            return super.getColumnClass(columnIndex);
        }
        Object value = getValueAt(0, columnIndex);
        return value == null ? super.getColumnClass(columnIndex) : value
                .getClass();
    }

    public int getColumnCount() {
        return this.columnNames.length;
    }

    public String getColumnName(int column) {
        return this.columnNames[column];
    }

    public String[] getColumnNames() throws CloneNotSupportedException {
        // The array is cloned, so callers cannot change the stored names through the result.
        return this.columnNames.clone();
    }

    public int getRowCount() {
        return this.rows.size();
    }

    public List getRows() {
        return this.rows;
    }

    public boolean isReorderEventsEnabled() {
        return this.reorderEventsEnabled;
    }

    public Object getValueAt(int row, int column) {
        return getValueAt(this.rows.get(row), column);
    }

    public abstract Object getValueAt(Object row, int column);

    public void insertRow(int position, Object row) {
        this.rows.add(position, row);
        fireTableRowsInserted(position, position);
    }

    /**
     * Adding from last to first at the same position leaves the rows in their given order.
     */
    public void insertRows(int position, List rowsToAdd) {
        int cnt = rowsToAdd.size();
        while (cnt-- > 0) {
            // With position 2 and rows [a, b], b goes in at 2 and then a goes in at 2 ahead of it,
            // giving a at 2 and b at 3, and the event covers 2..3.
            this.rows.add(position, rowsToAdd.get(cnt));
        }
        if (rowsToAdd.size() > 0) {
            fireTableRowsInserted(position, position + rowsToAdd.size() - 1);
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    public void removeReorderListener(ReorderListener listener) {
        this.listenerList.remove(ReorderListener.class, listener);
    }

    public void removeRow(int row) {
        this.rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /**
     * Indices must be ascending; removing from last to first keeps earlier indices valid. A
     * contiguous block fires one deletion event.
     */
    public void removeRows(int[] rows) {
        int cnt = rows.length;
        if (cnt == 0) {
            return;
        }
        // Starting one past the last index lets that index pass the check; each earlier index must
        // then be exactly one below the one after it, so {2,3,4} stays contiguous while {1,3} sets
        // exchanged.
        int lastRow = rows[(cnt - 1)] + 1;
        boolean exchanged = false;
        while (cnt-- > 0) {
            int row = rows[cnt];
            if ((!exchanged) && (row != lastRow - 1)) {
                exchanged = true;
            }
            this.rows.remove(row);
            lastRow = row;
        }
        int beginIndex = rows[0];
        int endIndex = rows[(rows.length - 1)];
        // With gaps, a map from old to new index is fired, -1 for removed rows, then a full data
        // change. E.g. removing {1,3} of 5 rows gives [0,-1,1,-1,2].
        if (exchanged) {
            // The old row count is rebuilt as the remaining rows plus the removed ones.
            cnt = this.rows.size() + rows.length;
            if (this.reorderEventsEnabled) {
                // The new array starts filled with zeros, so only the -1 entries mark removed
                // rows.
                int[] newIndices = new int[cnt];
                for (int i = 0; i < rows.length; i++) {
                    newIndices[rows[i]] = -1;
                }
                int maxRows = 0;
                // The number of removed rows seen so far is subtracted from each kept row's old
                // index to give its new index.
                for (int i = 0; i < newIndices.length; i++) {
                    if (newIndices[i] == -1) {
                        maxRows++;
                    } else {
                        newIndices[i] = (i - maxRows);
                    }
                }
                fireRowsMapped(newIndices);
            }
            fireTableDataChanged();
        } else {
            fireTableRowsDeleted(beginIndex, endIndex);
        }
    }

    public void setColumnNames(String[] names) {
        this.columnNames = names;
        fireTableStructureChanged();
    }

    public void setReorderEventsEnabled(boolean enabled) {
        this.reorderEventsEnabled = enabled;
    }

    public void setValueAt(Object value, int row, int column) {
        setValueAt(this.rows.get(row), value, column);
        // The event is fired with the index, after the subclass has stored the value on the row
        // object.
        fireTableCellUpdated(row, column);
    }

    public abstract void setValueAt(Object row, Object value,
            int column);

    /**
     * Keeps the given list itself. The reorder event marks every old row -1, as none keep an
     * index.
     */
    public void setRows(List rows) {
        // Rejecting null before the swap keeps the rows field non-null for every other method.
        if (rows == null) {
            throw new IllegalArgumentException("rows cannot be null");
        }

        List oldRows = this.rows;
        this.rows = rows;
        if (this.reorderEventsEnabled) {
            // The map is sized to the old row count, since reorder maps are indexed by old row.
            int[] reordering = new int[oldRows.size()];
            Arrays.fill(reordering, -1);
            fireRowsMapped(reordering);
        }
        fireTableDataChanged();
    }
}
