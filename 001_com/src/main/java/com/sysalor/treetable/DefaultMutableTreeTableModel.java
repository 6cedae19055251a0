package com.sysalor.treetable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.tree.DataRow;
import com.sysalor.tree.HeaderRow;
import com.sysalor.tree.TreeTableRow;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Every node is a TreeTableRow whose cell values live in its aggregate values. Leaves are DataRow
 * nodes and groups are HeaderRow nodes.
 */
public class DefaultMutableTreeTableModel extends ComparableTreeTableModel {

    /**
     * Stores whether the cells of this model are editable.
     *
     * @see #getEditable
     */
    protected boolean editable = false;

    public DefaultMutableTreeTableModel() {
        // LicenseChecker.ensureChecked runs in the TreeTableRow constructor this delegates to.
        this(new HeaderRow(null, -1));
    }

    public DefaultMutableTreeTableModel(String[] colNames) {
        super(colNames, new HeaderRow(null, -1));
        LicenseChecker.ensureChecked();
    }

    public DefaultMutableTreeTableModel(String[] colNames, Class[] colClasses,
            TreeTableRow template) {
        super(colNames, colClasses, template);
        LicenseChecker.ensureChecked();
    }

    public DefaultMutableTreeTableModel(String[] colNames, TreeTableRow rowTemplate) {
        super(colNames, rowTemplate);
        LicenseChecker.ensureChecked();
    }

    public DefaultMutableTreeTableModel(TreeTableRow rowTemplate) {
        super(rowTemplate);
        LicenseChecker.ensureChecked();
    }

    protected DefaultMutableTreeNode createLeafNode(Object rowData) {
        // rowData must be an Object[]; anything else throws ClassCastException.
        Object[] data = (Object[]) rowData;
        DataRow row = new DataRow(null, -1);
        row.setAggregateValues(data);
        return row;
    }

    /**
     * Creates a header row holding the aggregate values of the given node.
     */
    protected DefaultMutableTreeNode createNonLeafNode(DefaultMutableTreeNode oldParent) {
        // The new header row takes the old node's aggregate values, so oldParent must be a
        // TreeTableRow.
        Object[] data = ((TreeTableRow) oldParent).getAggregateValues();
        HeaderRow row = new HeaderRow(null, -1);
        row.setAggregateValues(data);
        return row;
    }

    /**
     * Returns whether or not the cells of this model are editable. The return
     * is determined by the field <i>editable</i>
     */
    public boolean getEditable() {
        return editable;
    }

    public Object getValueAt(Object node, int column) {
        return ((TreeTableRow) node).getAggregateValue(column);
    }

    public boolean isCellEditable(Object node, int colIndex) {
        // One flag covers all cells, whatever the node or column.
        return getEditable();
    }

    protected DefaultMutableTreeNode replicateLeafNode(DefaultMutableTreeNode oldParent) {
        Object[] data = ((TreeTableRow) oldParent).getAggregateValues();
        DataRow rowTracer = new DataRow(null, -1);
        rowTracer.setAggregateValues(data);
        return rowTracer;
    }

    /**
     * Sets the editable property of this class
     *
     * @param editable
     *            whether the cells of this model are editable
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setValueAt(Object aValue, Object node, int column) {
        TreeTableRow row = (TreeTableRow) node;
        row.setAggregateValue(aValue, column);
        // The reorder event is fired before nodeChanged reports the changed row.
        this.fireRowsReordered(new ReorderEvent(this, null, true, true));
        nodeChanged(row);
    }
}
