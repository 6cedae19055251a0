package com.sysalor.table.group;

import javax.swing.table.TableColumn;

/**
 * This provides the interface for a hierarchical column model to be attached
 * to a grouped column table.
 */
public interface ColumnGroupTreeModel extends TreeTableColumnModel {

    /**
     * Retrieve the TableColumn representing a node in the tree.
     */
    public TableColumn getColumnOf(Object parent);

    /**
     * Looks up a value for the given column under the given root node.
     */
    public Object findValue(TableColumn col, Object root, Object value, int column);

    public void invalidateNode(Object node);

    /**
     * Registered listeners receive columnsInvalidated notifications.
     */
    public void addInvalidatorListener(ColumnInvalidatorListener listener);

    public void removeInvalidatorListener(ColumnInvalidatorListener listener);

    default TableColumn getColumn(Object node) {
        return getColumnOf(node);
    }

    default Object insertColumnInto(TableColumn column, Object node, Object parent, int index) {
        return findValue(column, node, parent, index);
    }

    default void removeColumnFrom(Object node) {
        invalidateNode(node);
    }

    default void addColumnInvalidatorListener(ColumnInvalidatorListener listener) {
        addInvalidatorListener(listener);
    }

    default void removeColumnInvalidatorListener(ColumnInvalidatorListener listener) {
        removeInvalidatorListener(listener);
    }

}
