/*
 * Converts row indices through the ListTableMap wrappers stacked on a table's model. Going toward
 * the model it applies each wrapper's toModelRow from the outermost inward; going toward the view
 * it applies toViewRow from the innermost outward. A table whose model is not wrapped keeps
 * indices unchanged, with bounds still checked.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.OptionParser;

import java.util.LinkedList;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Converts row indices between a table's view and the model underneath
 * its chain of wrapping table models.
 */
public class TableRowMapper {

    /**
     * The class offers only static methods, and the private constructor keeps it from being
     * instantiated elsewhere.
     */
    private TableRowMapper() {
        LicenseChecker.ensureChecked();
    }

    /**
     * The index is checked against the outermost model's row count and then mapped one level
     * inward per wrapper. Example: chain [A,B] turns view row 3 into
     * B.toModelRow(A.toModelRow(3)).
     */
    public static int convertRowIndexToModel(JTable table, int viewRowIndex) {
        TableModel model = table.getModel();
        ListTableMap[] chain = getWrapperChain(model);

        if (chain == null) {
            if ((viewRowIndex >= 0) && (viewRowIndex < model.getRowCount())) {
                return viewRowIndex;
            } else {
                throw new IndexOutOfBoundsException("Invalid index");
            }
        }

        if ((viewRowIndex >= 0) && (viewRowIndex < model.getRowCount())) {
            int modelRowIndex = viewRowIndex;
            for (int i = 0; i < chain.length; i++) {
                modelRowIndex = chain[i].toModelRow(modelRowIndex);
            }

            return modelRowIndex;
        } else {
            throw new IndexOutOfBoundsException("Invalid index");
        }
    }

    /**
     * The index is checked against the row count of the innermost wrapper's inner model, and the
     * walk runs from the last wrapper back to the first.
     */
    public static int convertRowIndexToView(JTable table, int modelRowIndex) {
        TableModel model = table.getModel();
        ListTableMap[] chain = getWrapperChain(model);

        if (chain == null) {
            if ((modelRowIndex >= 0) && (modelRowIndex < model.getRowCount())) {
                return modelRowIndex;
            } else {
                throw new IndexOutOfBoundsException("Invalid index");
            }
        }

        ListTableMap m = chain[chain.length - 1];
        ListTableModel originalModel = m.getInnerModel();
        if ((modelRowIndex >= 0) && (modelRowIndex < originalModel.getRowCount())) {
            int viewRowIndex = modelRowIndex;
            for (int i = chain.length; i-- > 0; ) {
                // Once a wrapper yields -1 the walk stops and -1 is returned.
                if (viewRowIndex == -1) {
                    break;
                }
                viewRowIndex = chain[i].toViewRow(viewRowIndex);
            }

            return viewRowIndex;
        } else {
            throw new IndexOutOfBoundsException("Invalid index");
        }
    }

    /**
     * Returns the wrapping models from the outermost inwards, or null if the
     * model is not wrapped.
     */
    private static ListTableMap[] getWrapperChain(TableModel model) {
        // The list is created only when a wrapper is found, so an unwrapped model gives null
        // rather than an empty array, and callers test for null.
        LinkedList list = null;
        while (model instanceof ListTableMap) {
            if (list == null) {
                list = new LinkedList();
            }
            list.add(model);
            ListTableMap wrapper = (ListTableMap) model;
            // The walk stops at the first model that is not a ListTableMap.
            model = wrapper.getModel();
        }

        if (list == null) {
            return null;
        }

        ListTableMap[] array = new ListTableMap[list.size()];

        list.toArray(array);

        return array;
    }

    /**
     * A null array is ignored; each row is added as its own one-row interval, so existing
     * selections stay.
     */
    private static void addRowSelections(JTable table, int[] rows) {
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.length; i++) {
            table.getSelectionModel().addSelectionInterval(rows[i], rows[i]);
        }
    }

    private static int[] getSortedSelectedRows(JTable table) {
        int[] result = table.getSelectedRows();

        TableModel m = table.getModel();
        ListTableModel realModel = null;

        if (m instanceof ListTableMap) {
            ListTableMap wrapper = (ListTableMap) m;
        }

        for (int i = 0; i < result.length; i++) {
            result[i] = result[i];
        }

        OptionParser.printInts(result);

        return result;
    }
}
