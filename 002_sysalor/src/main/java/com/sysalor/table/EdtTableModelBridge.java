/*
 * Forwards row changes to a list table model on the Swing event thread. Each public mutator wraps
 * its arguments in a Runnable that runs a small RowAction against the inherited tableModel, queues
 * it with SwingUtilities.invokeLater and returns at once. Queued calls run in submission order. A
 * row index therefore refers to the model after all earlier queued changes have run, not to the
 * model at call time.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.util.List;

import javax.swing.SwingUtilities;

public class EdtTableModelBridge extends ListTableMap {


    /**
     * Takes a single Object so each change can carry its data in one argument; each implementing
     * class casts it to the type it expects.
     */
    private interface RowAction {
        public void perform(Object rows);
    }

    private class AddRowCall implements RowAction {
        public void perform(Object row) {
            tableModel.addRow(row);
        }
    }

    private class AddRowsCall implements RowAction {
        public void perform(Object rows) {
            List list = (List) rows;
            tableModel.addRows(list);
        }
    }

    private class ClearRowsCall implements RowAction {
        public void perform(Object rows) {
            tableModel.clear();
        }
    }

    private class RemoveRowCall implements RowAction {
        public void perform(Object rows) {
            // Only the first element is used; removeRow wraps its index in a one-element array to
            // fit this shape.
            int[] array = (int[]) rows;
            tableModel.removeRow(array[0]);
        }
    }

    private class RemoveRowsCall implements RowAction {
        public void perform(Object rows) {
            int[] array = (int[]) rows;
            tableModel.removeRows(array);
        }
    }

    public EdtTableModelBridge(ListTableModel model) {
        super(model);
        LicenseChecker.ensureChecked();
    }

    /**
     * The row object is captured by reference and added only when the event thread runs the call.
     */
    public void addRow(final Object row) {
        Runnable call = new Runnable() {
            public void run() {
                new AddRowCall().perform(row);
            }
        };
        SwingUtilities.invokeLater(call);
    }

    /**
     * Add a List of rows to the table
     * 
     * @param rows List of rows to add
     */
    public void addRows(final List rows) {
        // The list is held by reference until the event thread runs the call, so changes made to
        // it before then affect what gets added.
        Runnable call = new Runnable() {
            public void run() {
                new AddRowsCall().perform(rows);
            }
        };
        SwingUtilities.invokeLater(call);
    }

    /**
     * remove all rows from table.
     */
    public void clear() {
        Runnable call = new Runnable() {
            public void run() {
                new ClearRowsCall().perform(null);
            }
        };
        SwingUtilities.invokeLater(call);
    }

    /**
     * Remove a row from the table.
     * 
     * @param index row index 
     */
    public void removeRow(final int index) {
        final int[] indexs = {index};
        Runnable call = new Runnable() {
            public void run() {
                new RemoveRowCall().perform(indexs);
            }
        };
        SwingUtilities.invokeLater(call);
    }

    /**
     * Remove rows from the table.
     * 
     * @param index row indices to remove 
     */
    public void removeRows(final int[] index) {
        // The array is held by reference, so changing it before the queued call runs changes which
        // rows are removed.
        Runnable call = new Runnable() {
            public void run() {
                new RemoveRowsCall().perform(index);
            }
        };
        SwingUtilities.invokeLater(call);
    }

}
