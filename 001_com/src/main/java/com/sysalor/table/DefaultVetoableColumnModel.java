/*
 * A table column model that lets registered vetoable listeners reject adding, moving or removing a
 * column before it happens. Each of the three operations builds a TableColumnModelEvent and runs
 * the matching fire method. If that throws ColumnMoveVetoException, the change is dropped;
 * otherwise it goes ahead through DefaultTableColumnModel. Vetoable listeners share listenerList
 * with ordinary column listeners, keyed by their own class.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class DefaultVetoableColumnModel extends DefaultTableColumnModel
  implements VetoableColumnModel
{
  public DefaultVetoableColumnModel()
  {
    LicenseChecker.ensureChecked();
  }

  public void addColumn(TableColumn column) {
    // This is read before the add, so it is the index the new column will occupy.
    int index = getColumnCount();
    // The event runs from 0 to the future index; for example, a model with 3 columns sends (0, 3).
    TableColumnModelEvent e = new TableColumnModelEvent(this, 0, index);
    try {
      fireColumnWillBeAdded(e);
    } catch (ColumnMoveVetoException veto) {
      return;
    }
    super.addColumn(column);
  }

  public void addVetoableListener(VetoableTableColumnModelListener l) {
    // Stored under its own class key, so only the fire methods below reach it and ordinary column
    // listeners are unaffected.
    listenerList.add(VetoableTableColumnModelListener.class, l);
  }

  protected void fireColumnWillBeAdded(TableColumnModelEvent e)
    throws ColumnMoveVetoException
  {
    Object[] listeners = listenerList.getListenerList();
    ColumnMoveVetoException result = null;

    // listenerList holds class and listener pairs, so stepping by 2 from the end visits listeners
    // in reverse registration order.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == VetoableTableColumnModelListener.class)
        try
        {
          ((VetoableTableColumnModelListener)listeners[(i + 1)]).columnWillBeAdded(e);
        } catch (ColumnMoveVetoException ex) {
          // Every listener is still notified after a veto; only the first veto met, which comes
          // from the latest-registered listener, is rethrown at the end.
          if (result == null) {
            result = ex;
          }
        }
    }
    if (result != null)
      throw result;
  }

  protected void fireColumnWillBeMoved(TableColumnModelEvent e)
    throws ColumnMoveVetoException
  {
    Object[] listeners = listenerList.getListenerList();
    ColumnMoveVetoException result = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == VetoableTableColumnModelListener.class)
        try {
          ((VetoableTableColumnModelListener)listeners[(i + 1)]).columnWillBeMoved(e);
        } catch (ColumnMoveVetoException ex) {
          if (result == null) {
            result = ex;
          }
        }
    if (result != null)
      throw result;
  }

  protected void fireColumnWillBeRemoved(TableColumnModelEvent e)
    throws ColumnMoveVetoException
  {
    Object[] listeners = listenerList.getListenerList();
    ColumnMoveVetoException result = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == VetoableTableColumnModelListener.class)
        try
        {
          ((VetoableTableColumnModelListener)listeners[(i + 1)]).columnWillBeRemoved(e);
        } catch (ColumnMoveVetoException ex) {
          if (result == null) {
            result = ex;
          }
        }
    }
    if (result != null)
      throw result;
  }

  public void moveColumn(int fromColumn, int toColumn) {
    TableColumnModelEvent e = new TableColumnModelEvent(this, fromColumn, toColumn);
    try {
      fireColumnWillBeMoved(e);
    } catch (ColumnMoveVetoException veto) {
      // a vetoed move is reported as a move onto itself
      super.moveColumn(fromColumn, fromColumn);
      return;
    }
    // Without a veto, the base class moves the column and notifies ordinary listeners.
    super.moveColumn(fromColumn, toColumn);
  }

  public void removeColumn(TableColumn column)
  {
    // A column not in this model gives -1, and then nothing is vetoed, removed or fired.
    int columnIndex = tableColumns.indexOf(column);

    if (columnIndex != -1) {
      TableColumnModelEvent e = new TableColumnModelEvent(this, columnIndex, 0);

      try
      {
        fireColumnWillBeRemoved(e);
      } catch (ColumnMoveVetoException veto) {
        return;
      }

      // The selection interval is removed first, so selected indices above the column shift down
      // by one.
      if (selectionModel != null) {
        selectionModel.removeIndexInterval(columnIndex, columnIndex);
      }

      // The removed column's property changes no longer reach this model, the cached total width
      // is recomputed, and only then are listeners told.
      column.removePropertyChangeListener(this);
      tableColumns.removeElementAt(columnIndex);
      recalcWidthCache();
      fireColumnRemoved(new TableColumnModelEvent(this, columnIndex, 0));
    }
  }

  public void removeVetoableListener(VetoableTableColumnModelListener l) {
    listenerList.remove(VetoableTableColumnModelListener.class, l);
  }
}
