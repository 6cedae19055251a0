package com.sysalor.tree2;

import com.sysalor.event.ReorderEvent;
import com.sysalor.table.TableReorder;

import javax.swing.JTable;

/**
 * Keeps track of a table's row order and selection when the rows
 * of the model it shows are reordered.
 */
public class ReorderSyncTable
     extends TableReorder {
    
    public ReorderSyncTable(JTable table) {
          super(table);
          com.sysalor.license.keys.LicenseChecker.ensureChecked();
     }
     
     /**
      * stores the new row map; when there is none, the currently
      * selected rows of the table are remembered instead.
      */
     public void rowsReordered(ReorderEvent ev) {
          // A null map carries no row order, so the table's current selection is saved instead.
          rowMap = ev.getRowMap();
          if (rowMap == null) {
               selectedRows = table.getSelectedRows();
          }
     }
}
