package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.UserObjectTreeTableModel;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Tree model whose nodes each hold one TableColumn in value column 0. Column invalidation
 * listeners are notified before every insert, remove or structure event.
 */
public class ColumnTreeModel
  extends UserObjectTreeTableModel
  implements ColumnGroupTreeModel
{
  
  public ColumnTreeModel() {
    // The root holds a TableColumn with model index -1. TreeTableColumnModel hides the root, so it
    // is never shown as a column.
    this(new DefaultMutableTreeNode(new TableColumn(-1)));
  }

  public TableColumn getColumnOf(Object paramObject) {
    return (TableColumn)getValueAt2(paramObject, 0);
  }

  public Object getObjectAt(Object paramObject, int paramInt) {
    return paramObject;
  }

  public Object findValue(TableColumn paramTableColumn, Object paramObject1, Object paramObject2, int paramInt) {
    // A null node creates one for the column; moveColumn passes an existing node to reinsert it.
    if (paramObject1 == null) {
      paramObject1 = createNode(paramTableColumn);
    }

    insertNode((MutableTreeNode)paramObject1, (MutableTreeNode)paramObject2, paramInt);

    return paramObject1;
  }

  public void invalidateNode(Object paramObject) {
    // The node stays intact after removal, so it can be inserted elsewhere.
    removeNodeFromParent((MutableTreeNode)paramObject);
  }

  public Class getColumnClass(int paramInt) {
    // Every value column holds a TableColumn.
    return TableColumn.class;
  }

  public ColumnTreeModel(DefaultMutableTreeNode paramDefaultMutableTreeNode) {
    super(paramDefaultMutableTreeNode);
    LicenseChecker.ensureChecked();
    addColumnWithClass("Columns", 
      TableColumn.class);
  }

  public void fireRootChanged(boolean paramBoolean)
  {
    // Lets reorder listeners save expansion before the root is replaced.
    fireRowsMapped(null);
    super.fireRootChanged(paramBoolean);
  }

  public void addInvalidatorListener(ColumnInvalidatorListener paramInvalidatorListener)
  {
    this.listenerList.add(
      ColumnInvalidatorListener.class, paramInvalidatorListener);
  }

  public void fireColumnsInvalidated() {
    Object[] arrayOfObject = this.listenerList.getListenerList();

    // The listener list holds class and listener pairs, walked last to first.
    int i = arrayOfObject.length - 2; for (int j = i; j >= 0; j -= 2) {
      if (arrayOfObject[j] == ColumnInvalidatorListener.class)
      {
        ((ColumnInvalidatorListener)arrayOfObject[(j + 1)]).columnsInvalidated();
      }
    }
  }

  public void fireTreeNodesInserted(Object paramObject1, Object[] paramArrayOfObject1, int[] paramArrayOfInt, Object[] paramArrayOfObject2) {
    // Invalidation runs before any tree listener, so the old column list is captured before the
    // rows change.
    fireColumnsInvalidated();
    super.fireTreeNodesInserted(paramObject1, paramArrayOfObject1, paramArrayOfInt, paramArrayOfObject2);
  }

  public void fireTreeNodesRemoved(Object paramObject1, Object[] paramArrayOfObject1, int[] paramArrayOfInt, Object[] paramArrayOfObject2) {
    fireColumnsInvalidated();
    super.fireTreeNodesRemoved(paramObject1, paramArrayOfObject1, paramArrayOfInt, paramArrayOfObject2);
  }

  public void fireTreeStructureChanged2(Object paramObject1, Object[] paramArrayOfObject1, int[] paramArrayOfInt, Object[] paramArrayOfObject2)
  {
    fireColumnsInvalidated();
    super.fireTreeStructureChanged2(paramObject1, paramArrayOfObject1, paramArrayOfInt, paramArrayOfObject2);
  }

  public void removeInvalidatorListener(ColumnInvalidatorListener paramInvalidatorListener) {
    this.listenerList.remove(
      ColumnInvalidatorListener.class, paramInvalidatorListener);
  }
}
