package com.sysalor.treetable;

import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.table.ReorderModel;
import com.sysalor.tree.TreeTableRow;

import javax.swing.tree.TreeNode;

/**
 * A tree table model whose nodes are MutableTreeNodes that callers insert and remove through
 * insertNodeInto and removeNodeFromParent. Nodes that are TreeTableRows tell whether they are
 * aggregates, headers or footers; reorder events go to the reorder listeners.
 */
public abstract class MutableTreeTableModel extends AbstractTreeTableModel implements ReorderModel {

    public MutableTreeTableModel(TreeNode root) {
        super(root);
    }

    public MutableTreeTableModel(String[] columns, TreeNode root) {
        super(columns, root);
    }

    public boolean isAggregate(Object node) {
        return node instanceof TreeTableRow && ((TreeTableRow) node).isAggregate();
    }

    public boolean isHeader(Object node) {
        return node instanceof TreeTableRow && ((TreeTableRow) node).isHeader();
    }

    public boolean isFooter(Object node) {
        return node instanceof TreeTableRow && ((TreeTableRow) node).isFooter();
    }

    public void addReorderListener(ReorderListener l) {
        listenerList.add(ReorderListener.class, l);
    }

    public void removeReorderListener(ReorderListener l) {
        listenerList.remove(ReorderListener.class, l);
    }

    public void fireRowsMapped(int[] rowMap) {
        fireRowsReordered(new ReorderEvent(this, rowMap));
    }

    public void fireRowsReordered(ReorderEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ReorderListener.class) {
                ((ReorderListener) listeners[i + 1]).rowsReordered(e);
            }
        }
    }
}
