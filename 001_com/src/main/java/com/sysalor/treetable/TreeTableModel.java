package com.sysalor.treetable;

import javax.swing.tree.TreeModel;

/**
 * A TreeModel whose nodes are the rows of a table: every node has one value per column.
 */
public interface TreeTableModel extends TreeModel {

    /**
     * Source of a tree event that says the columns changed, not only the nodes. Compared with ==.
     */
    public static final Object CHANGE_COLUMN_SOURCE = new Object();

    public int getColumnCount();

    public String getColumnName(int column);

    public Class getColumnClass(int column);

    public Object getValueAt(Object node, int column);

    public boolean isCellEditable(Object node, int column);

    public void setValueAt(Object value, Object node, int column);

    /**
     * True for header and footer nodes, whose values sum up other rows.
     */
    public boolean isAggregate(Object node);

    public boolean isHeader(Object node);

    public boolean isFooter(Object node);
}
