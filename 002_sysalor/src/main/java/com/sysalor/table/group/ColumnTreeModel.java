/*
 * Keeps a tree of TableColumn nodes for use as a column-group model, with the root holding a
 * placeholder TableColumn built with model index -1. Nodes are inserted with findValue and
 * detached with invalidateNode. Each tree insertion, removal or structure change first notifies
 * the ColumnInvalidatorListeners registered here and only then the ordinary tree listeners, so
 * column caches such as those in TreeTableColumnModel are dropped before views react.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.UserObjectTreeTableModel;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class ColumnTreeModel
  extends UserObjectTreeTableModel
  implements ColumnGroupTreeModel
{
  
  public ColumnTreeModel() {
    this(new DefaultMutableTreeNode(new TableColumn(-1)));
  }

  public TableColumn getColumnOf(Object node) {
    return (TableColumn)getValueAt2(node, 0);
  }

  public Object getObjectAt(Object node, int column) {
    return node;
  }

  /**
   * Inserts the node under parent at index, first creating one for the column when none is given,
   * and returns the inserted node so callers can keep hold of it.
   */
  public Object findValue(TableColumn column, Object node, Object parent, int index) {
    if (node == null) {
      node = createNode(column);
    }

    insertNode((MutableTreeNode)node, (MutableTreeNode)parent, index);

    return node;
  }

  public void invalidateNode(Object node) {
    removeNodeFromParent((MutableTreeNode)node);
  }

  public Class getColumnClass(int column) {
    return TableColumn.class;
  }

  public ColumnTreeModel(DefaultMutableTreeNode root) {
    super(root);
    LicenseChecker.ensureChecked();
    addColumnWithClass("Columns", 
      TableColumn.class);
  }

  public void fireRootChanged(boolean columnsChanged)
  {
    fireRowsMapped(null);
    super.fireRootChanged(columnsChanged);
  }

  public void addInvalidatorListener(ColumnInvalidatorListener listener)
  {
    this.listenerList.add(
      ColumnInvalidatorListener.class, listener);
  }

  public void fireColumnsInvalidated() {
    Object[] listeners = this.listenerList.getListenerList();

    // The listener list stores class and listener in pairs, so classes sit at even indexes with
    // their listener at j + 1; with two listeners the array has 4 entries and the loop visits j =
    // 2, then 0.
    int i = listeners.length - 2; for (int j = i; j >= 0; j -= 2) {
      if (listeners[j] == ColumnInvalidatorListener.class)
      {
        ((ColumnInvalidatorListener)listeners[(j + 1)]).columnsInvalidated();
      }
    }
  }

  /**
   * Invalidation goes out before the insertion event, so invalidator listeners have dropped their
   * caches before other tree listeners run.
   */
  public void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
    fireColumnsInvalidated();
    super.fireTreeNodesInserted(source, path, childIndices, children);
  }

  public void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
    fireColumnsInvalidated();
    super.fireTreeNodesRemoved(source, path, childIndices, children);
  }

  public void fireTreeStructureChanged2(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    fireColumnsInvalidated();
    super.fireTreeStructureChanged2(source, path, childIndices, children);
  }

  public void removeInvalidatorListener(ColumnInvalidatorListener listener) {
    this.listenerList.remove(
      ColumnInvalidatorListener.class, listener);
  }
}
