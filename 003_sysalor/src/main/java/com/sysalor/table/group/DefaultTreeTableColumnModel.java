/*
 * Tree-table model whose single "Columns" column holds TableColumn objects, with a root node
 * holding a TableColumn of model index -1. Columns are added and removed as tree nodes. Every node
 * insertion, removal or structure change first tells the ColumnInvalidatorListeners and only then
 * the tree listeners.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.treetable.ObjectTreeTableModel;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 *	The class DefaultTreeTableColumnModel
 */ 


public class DefaultTreeTableColumnModel extends ObjectTreeTableModel implements TreeTableColumnModel {

	public DefaultTreeTableColumnModel() {
		super(new DefaultMutableTreeNode(new TableColumn(-1)));
		LicenseChecker.ensureChecked();
		
		// Only this column is added; getColumnClass answers TableColumn for any index.
		addColumn("Columns",TableColumn.class);
	}

    public TableColumn getColumn(Object object) {
        return (TableColumn)getValueAt(object,0);
    }

    /**
     * Returns the node itself, whatever the row argument.
     */
    public Object getObjectAt(Object object,int row) {
        return object;
    }

    public Object insertColumnInto(TableColumn column,Object object,Object parent,int index) {
        // A null node is replaced by a new leaf wrapping column, which is then inserted and
        // returned to the caller.
        if (object == null) {
            object = createLeafNode(column);
        }
        insertNodeInto((MutableTreeNode)object,(MutableTreeNode)parent,index);
        return object;
    }

    public void removeColumnFrom(Object object) {
        removeNodeFromParent((MutableTreeNode)object);
    }

    public void addColumnInvalidatorListener(ColumnInvalidatorListener listener) {
        listenerList.add(ColumnInvalidatorListener.class, listener);
    }

    public void removeColumnInvalidatorListener(ColumnInvalidatorListener listener) {
        listenerList.remove(ColumnInvalidatorListener.class, listener);
    }

    /**
     * Tells the invalidator listeners, last added first, that the columns may have changed.
     */
    public void fireColumnsInvalidated() {
        Object[] listeners = listenerList.getListenerList();
        // The listener list stores class/listener pairs, so the loop steps by two from the end,
        // and listeners added last are called first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ColumnInvalidatorListener.class) {
                ((ColumnInvalidatorListener)listeners[i + 1]).columnsInvalidated();
            }
        }
    }

    /**
     * Invalidation runs before any tree listener, so the old column list is captured before the
     * rows change. The same holds for removals and structure changes.
     */
    protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        // Invalidation runs before the tree listeners so the old column list is captured before
        // rows change.
        fireColumnsInvalidated();
        super.fireTreeNodesInserted(source, path, childIndices, children);
    }

    protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        fireColumnsInvalidated();
        super.fireTreeNodesRemoved(source, path, childIndices, children);
    }

    protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        fireColumnsInvalidated();
        super.fireTreeStructureChanged(source, path, childIndices, children);
    }
    
    
    public Class getColumnClass(int col) {
        return TableColumn.class;
    }

}
