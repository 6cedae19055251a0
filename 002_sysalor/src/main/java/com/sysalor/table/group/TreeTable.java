package com.sysalor.table.group;

import com.sysalor.filter.FilterTable;
import com.sysalor.filter.MouseEventAcceptor;
import com.sysalor.license.keys.LicenseChecker;

/**
 * A table header whose columns come from a tree of columns: the columns shown are the visible
 * nodes of the tree that its column model keeps.
 */
public class TreeTable extends FilterTable {

    public TreeTable(ColumnTreeModel model) {
        super(new TreeColumns(model));
        LicenseChecker.ensureChecked();
    }

    public TreeColumns getTreeColumnModel() {
        return (TreeColumns) getColumnModel();
    }

    /**
     * The acceptor for a row header placed beside this header: the one this header uses.
     */
    public MouseEventAcceptor getRowFilter() {
        return getMouseFilter();
    }

    /**
     * The tree column model of the header, over a ColumnGroupTreeModel.
     */
    public static class TreeColumns extends DefaultTreeTableColumnModelAdapter implements TreeColumnModel {

        public TreeColumns(ColumnGroupTreeModel model) {
            super(model);
        }

        public ColumnGroupTreeModel getTreeModel() {
            return (ColumnGroupTreeModel) getTreeTableColumnModel();
        }
    }
}
