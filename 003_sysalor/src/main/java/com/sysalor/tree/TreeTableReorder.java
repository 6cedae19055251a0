package com.sysalor.tree;

import com.sysalor.event.ReorderEvent;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.TableReorder;

import javax.swing.JTable;

/**
 * Reorderer for tree tables; a reorder event without a row map makes it keep the current
 * selection.
 */
public class TreeTableReorder extends TableReorder {
    /**
     * Creates a <code>TreeTableReorder</code> for the given
     * <code>JTable</code>.
     *
     * @param table
     *            The table that uses this reorderer.
     */
    public TreeTableReorder(JTable table) {
        super(table);
        LicenseChecker.ensureChecked();
    }
    
    /**
     * Stores the row map of the event; if the event has none, the current
     * selection is stored instead.
     * @param event
     *          the {@link ReorderEvent}
     *            
     * @see com.sysalor.table.ListTableMap#fireRowsReordered(ReorderEvent)      
     */
    public void rowsReordered(ReorderEvent event) {
        rowMap = event.getRowMap();
        if (rowMap == null) {
            // TreeTableModel fires such an event before it remaps its rows.
            selectedRows = table.getSelectedRows();
        }
    }
}
