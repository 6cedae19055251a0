/*
 * Checked exception that a vetoable column-model listener throws to refuse a column change. It
 * keeps the TableColumnModelEvent it refused, so the catcher can read the indices.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.event.TableColumnModelEvent;

public class ColumnMoveVetoException extends Exception {
    protected TableColumnModelEvent columnEvent;

    public ColumnMoveVetoException(TableColumnModelEvent event) {
        this(event, null);
    }

    public ColumnMoveVetoException(TableColumnModelEvent event, String message) {
        super(message);
        LicenseChecker.ensureChecked();
        this.columnEvent = event;
    }

    public TableColumnModelEvent getColumnEvent() {
        return this.columnEvent;
    }
}
