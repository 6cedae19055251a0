package com.sysalor.table.group;

import com.sysalor.filter.MouseEventAcceptor;
import com.sysalor.license.keys.LicenseChecker;

import javax.swing.table.TableColumnModel;

/**
 * A table header whose columns come from a tree of columns: the columns shown are the visible
 * nodes of the tree that its column model keeps, and an expanded node groups its children's
 * columns under its own.
 */
public class TreeTable extends TreeTableHeader {

    public TreeTable(ColumnTreeModel model) {
        super(model);
        LicenseChecker.ensureChecked();
    }

    protected TableColumnModel createDefaultColumnModel() {
        return new TreeColumns();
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

        public ColumnGroupTreeModel getTreeModel() {
            return (ColumnGroupTreeModel) getTreeTableColumnModel();
        }
    }
}
