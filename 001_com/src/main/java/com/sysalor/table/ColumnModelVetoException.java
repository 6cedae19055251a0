/*
 * Thrown by vetoable column-model listeners to refuse a change; it keeps the refused
 * TableColumnModelEvent so the catcher can read the indices involved.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.event.TableColumnModelEvent;

public class ColumnModelVetoException extends ColumnMoveVetoException {
   protected TableColumnModelEvent event;

   public ColumnModelVetoException(TableColumnModelEvent event) {
      this(event, (String)null);
   }

   public ColumnModelVetoException(TableColumnModelEvent event, String msg) {
      super(event, msg);
      LicenseChecker.ensureChecked();
      this.event = event;
   }

   public TableColumnModelEvent getColumnModelEvent() {
      return this.event;
   }
}
