package com.sysalor.filter.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.treetable.DefaultMutableTreeTableModel;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelMap;

/**
 * Base of the column filter mappers: the label of the entry that stands for all values, and a view
 * of the filtered model that shows only the column being filtered.
 */
public abstract class AbstractColumnFilterMapper implements ColumnFilterMapper {
    /**
     * Entries showing this label are told apart by identity, so a value equal to it is still a
     * value.
     */
    protected String ALL_STRING = LibraryMessages.getMessage("POPUP_FILTER_ALL");
    protected ColumnTreeTableModel columnFilterTreeTableModel;

    public AbstractColumnFilterMapper() {
        LicenseChecker.ensureChecked();

        columnFilterTreeTableModel = new ColumnTreeTableModel(new DefaultMutableTreeTableModel());
    }

    /**
     * Shows one column of the wrapped model: every column argument reads the chosen column.
     * Example: a wrapped model with 5 columns and column 3 gives a single column with column 3's
     * class and values.
     */
    public static class ColumnTreeTableModel extends TreeTableModelMap {
        private int column;

        public ColumnTreeTableModel(TreeTableModel model) {
            this(model, 0);
        }

        public ColumnTreeTableModel(TreeTableModel model, int column) {
            super(model);
            this.column = column;
        }

        public Class getColumnClass(int col) {
            return super.getColumnClass(column);
        }

        public int getColumnCount() {
            return super.getColumnCount() == 0 ? 0 : 1;
        }

        public boolean isCellEditable(Object node, int col) {
            return false;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public Object getValueAt(Object node, int col) {
            return super.getValueAt(node, column);
        }
    }
}
