/*
 * Turns a tree table model into a read-only model with one column, for filter sources, and gives
 * abstract filter models a localized label for the all-items entry. The nested wrapper takes
 * column class and value lookups from its chosen column index, whatever column is asked for.
 */
package com.sysalor.f.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.tree3.ModelWrapper;
import com.sysalor.tree3.SimpleTreeModel;
import com.sysalor.tree3.TableTreeModel;

/**
 * Class which provide some useful features for filter models
 */

public abstract class AbstractFilterModel implements FilterSource {
    protected String allItemsLabel = LibraryMessages.getMessage("POPUP_FILTER_ALL");
    protected ColumnIndexModel filterModel;

    public AbstractFilterModel() {
        LicenseChecker.ensureChecked();

        // Starts with an empty tree model and column index 0.
        filterModel = new ColumnIndexModel(new SimpleTreeModel());
    }

    public static class ColumnIndexModel extends ModelWrapper {
        private int columnIndex;

        public ColumnIndexModel(TableTreeModel model) {
            this(model, 0);
        }

        public ColumnIndexModel(TableTreeModel model, int columnIndex) {
            super(model);
            this.columnIndex = columnIndex;
        }

        public Class getColumnClass(int col) {
            Class cl = wrappedModel.getColumnClass(columnIndex);
            return (cl);
        }

        /**
         * Reports 1 when the wrapped model has any columns (5 wrapped columns give 1) and 0 when
         * it has none.
         */
        public int getColumnCount2() {
            int cnt = super.getColumnCount2();
            return (cnt == 0 ? cnt : 1);
        }

        public int getColumnIndex() {
            return (columnIndex);
        }

        public boolean isCellEditable(Object od, int col) {
            return (false);
        }

        public void setColumnIndex(int column_index) {
            columnIndex = column_index;
        }

        /**
         * The col argument is ignored: with columnIndex 2, getValueAt2(row, 0) returns the wrapped
         * model's value in column 2.
         */
        public Object getValueAt2(Object rowObject, int col) {
            return (super.getValueAt2(rowObject, columnIndex));
        }
    }
}
