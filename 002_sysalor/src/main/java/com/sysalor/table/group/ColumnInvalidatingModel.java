package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.AbstractTreeTableModel;
import com.sysalor.tree3.ModelWrapper;
import com.sysalor.tree3.TableTreeModel;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Wraps a tree table model and supplies TableColumn objects for its nodes. Whenever nodes are inserted or
 * removed or the structure changes, registered ColumnInvalidatorListeners are told that columns may have
 * become invalid.
 */
public class ColumnInvalidatingModel extends ModelWrapper implements ColumnGroupTreeModel {

    /**
     * Creates a ColumnInvalidatingModel that works as a wrapper around the
     * TableTreeModel passed in.
     *
     *
     * @param tableModel The underlying tree table model.
     */
    public ColumnInvalidatingModel(TableTreeModel tableModel) {
        super(tableModel);
        LicenseChecker.ensureChecked();
    }

    /**
     * Add a column invalidator listener to this class
     *
     *
     * @param listener The listener to register
     */
    public void addInvalidatorListener(ColumnInvalidatorListener listener) {
        // The listener is registered under the ColumnInvalidatorListener class.
        listenerList.add(ColumnInvalidatorListener.class, listener);
    }

    /**
     * If columns are to be automatically created in the tree then they need a node in the tree in which to put the column object.
     * This method creates a node in which to put a given column.
     *
     *
     * @param column The column to place in the node
     *
     *
     * @return The node into which to place the column
     */
    protected MutableTreeNode createColumnNode(TableColumn column) {
        return new DefaultMutableTreeNode(column);
    }

    /**
     * Fire an event saying that the columns are potentially invalid.
     */
    public void fireColumnsInvalidated() {
        final Object[] listeners = listenerList.getListenerList();

        // The list holds pairs of listener type and listener, so only even slots are compared and
        // the odd slot after each one holds the listener. Walking from the end notifies the most
        // recently added listener first; with three pairs, i takes 4, 2 and 0.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ColumnInvalidatorListener.class) {
                ((ColumnInvalidatorListener) listeners[i + 1]).columnsInvalidated();
            }
        }
    }

    public void nodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        // Listeners learn that columns may be invalid before the superclass passes the change on.
        fireColumnsInvalidated();
        super.nodesInserted(source, path, childIndices, children);
    }

    public void nodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        fireColumnsInvalidated();
        super.nodesRemoved(source, path, childIndices, children);
    }

    public void structureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        fireColumnsInvalidated();
        super.structureChanged(source, path, childIndices, children);
    }

    /**
     * Returns the corresponding column for a node in this model. If no such column exists then a new column
     * is created to represent what is in the header.
     *
     *
     * @param node The node for which a column is sought
     *
     *
     * @return The TableColumn corresponding to the node
     */
    public TableColumn getColumnOf(Object node) {
        return this.findColumn(node, wrappedModel);
    }

    /**
     * Walks down through wrapping models until one can supply columns itself. A model of any other
     * kind ends in a RuntimeException, which is also printed.
     */
    private TableColumn findColumn(Object node, TableTreeModel treeModel) {
        TableColumn index = null;

        // If the tree is a TreeTableColumnModel then find the column directly.
        // Otherwise use the more roundabout method to find the column.
        if (treeModel instanceof ColumnGroupTreeModel) {
            index = ((ColumnGroupTreeModel) treeModel).getColumnOf(node);
        } else if (treeModel instanceof AbstractTreeTableModel) {
            index = findColumnInTree((AbstractTreeTableModel) treeModel, node);
        } else if (treeModel instanceof ModelWrapper) {
            ModelWrapper wrapper = (ModelWrapper) treeModel;
            index = findColumn(node, wrapper.getWrappedModel());
        } else {
            // Unknown treetable model
            RuntimeException runtime = new RuntimeException(
                    "Cannot use this method with a TreeTableModel that is not a TreeTableColumnModel or MutableTreeTableModel.");
            runtime.printStackTrace();
            throw runtime;
        }

        return index;
    }

    /**
     * Column 0 holds either a TableColumn or a header value. A header value is replaced by a new
     * column carrying it, and that column is written back into the model so later calls can find
     * it instead of making another.
     */
    protected TableColumn findColumnInTree(AbstractTreeTableModel model, Object node) {
        Object value = model.getValueAt2(node, 0);

        if (value instanceof TableColumn) {
            return (TableColumn) value;
        } else {
            TableColumn column = new TableColumn();
            column.setHeaderValue(value);
            model.setValueAt(column, node, 0);
            return column;
        }
    }

    /**
     * Inserts a node holding the given column into the underlying model. If no node is given, a new one is
     * created with createColumnNode. Through wrapping models the index is translated into the index of the
     * wrapped model.
     *
     *
     * @param column The column to be inserted
     * @param node   The node to insert, or null to create one for the column
     * @param parent The parent into which the node is to be inserted
     * @param index  The index at which to insert the node in the parent
     *
     *
     * @return The node containing this column
     */
    public Object findValue(TableColumn column, Object node, Object parent, int index) {
        return this.insertColumnIn(column, node, parent, index, wrappedModel);
    }

    private Object insertColumnIn(TableColumn column, Object node, Object parent, int index,
                                  TableTreeModel treeModel) {
        Object newNode = null;

        if (treeModel instanceof ColumnGroupTreeModel) {
            newNode = ((ColumnGroupTreeModel) treeModel).findValue(column, node, parent, index);
        } else if (treeModel instanceof AbstractTreeTableModel) {
            AbstractTreeTableModel realModel = (AbstractTreeTableModel) treeModel;

            MutableTreeNode toInsert;
            // With no node given, createColumnNode builds one. A node that is given must be a
            // MutableTreeNode.
            if (node == null) {
                toInsert = createColumnNode(column);
            } else {
                toInsert = (MutableTreeNode) node;
            }

            newNode = toInsert;
            realModel.insertNode(toInsert, (MutableTreeNode) parent, index);
        } else if (treeModel instanceof ModelWrapper) {
            ModelWrapper wrapper = (ModelWrapper) treeModel;
            // Maps each child position of the wrapper to its position in the wrapped model. An
            // index past the mapped children goes just after the last one: with indices 0, 2 and
            // 5, index 1 becomes 2 and index 3 becomes 6. Without a mapping the index is used
            // unchanged.
            int[] indices = wrapper.mapChildIndices(parent);

            int realIndex = index;

            if (indices != null) {
                if (index < indices.length) {
                    realIndex = indices[index];
                } else {
                    realIndex = indices.length == 0 ? 0 : indices[indices.length - 1] + 1;
                }
            }
            // The parent is passed on unchanged, while the index is translated again at every
            // wrapping level.
            newNode = insertColumnIn(column, node, parent, realIndex, wrapper.getWrappedModel());
        } else {
            throw new RuntimeException(
                    "Cannot use this method with a TreeTableModel that is not a TreeTableColumnModel or MutableTreeTableModel.");
        }

        return newNode;
    }

    /**
     * Removes the given column node from the underlying model.
     *
     *
     * @param topLevel The node to be removed
     */
    public void invalidateNode(Object topLevel) {
        this.removeColumnFrom(topLevel, wrappedModel);
    }

    /**
     * Uses the same dispatch as findColumn: the node is removed from its parent in the first model
     * able to do it.
     */
    private void removeColumnFrom(Object column, TableTreeModel treeModel) {
        if (treeModel instanceof ColumnGroupTreeModel) {
            ((ColumnGroupTreeModel) treeModel).invalidateNode(column);
        } else if (treeModel instanceof AbstractTreeTableModel) {
            AbstractTreeTableModel realModel = (AbstractTreeTableModel) treeModel;
            realModel.removeNodeFromParent((MutableTreeNode) column);
        } else if (treeModel instanceof ModelWrapper) {
            ModelWrapper wrapper = (ModelWrapper) treeModel;
            this.removeColumnFrom(column, wrapper.getWrappedModel());
        } else {
            throw new RuntimeException(
                    "Cannot use this method with a TreeTableModel that is not a TreeTableColumnModel or MutableTreeTableModel.");
        }
    }

    /**
     * Remove a column invalidator listener from this class
     *
     *
     * @param listener The listener to deregister
     */
    public void removeInvalidatorListener(ColumnInvalidatorListener listener) {
        listenerList.remove(ColumnInvalidatorListener.class, listener);
    }
}
