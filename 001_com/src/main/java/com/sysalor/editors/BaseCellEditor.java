/*
 * Shared listener handling for the cell editors in this package: CellEditorListeners live in an
 * EventListenerList, and cancel and stop requests become editingCanceled and editingStopped calls
 * that share one lazily made ChangeEvent. Subclasses supply getCellEditorValue and the editing
 * component, and call fireEditingStopped when a pick is done.
 */
package com.sysalor.editors;

import java.io.Serializable;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

abstract class BaseCellEditor
  implements Serializable, CellEditor
{
  protected EventListenerList listeners = new EventListenerList();
  /**
   * Created on the first notification and reused after that; being transient, it is null after
   * deserialization and is recreated then.
   */
  protected transient ChangeEvent changeEvent = null;
  
  public void addCellEditorListener(CellEditorListener l)
  {
    listeners.add(CellEditorListener.class, l);
  }
  
  public void cancelCellEditing()
  {
    fireEditingCanceled();
  }
  
  protected void fireEditingCanceled()
  {
    Object[] lis = listeners.getListenerList();
    // The list holds class and listener in pairs, so the loop steps by two from the end and
    // notifies the listener added last first.
    for (int i = lis.length - 2; i >= 0; i -= 2) {
      if (lis[i] == CellEditorListener.class)
      {
        if (changeEvent == null) {
          changeEvent = new ChangeEvent(this);
        }
        ((CellEditorListener)lis[(i + 1)]).editingCanceled(changeEvent);
      }
    }
  }
  
  protected void fireEditingStopped()
  {
    Object[] lis = listeners.getListenerList();
    for (int i = lis.length - 2; i >= 0; i -= 2) {
      if (lis[i] == CellEditorListener.class)
      {
        if (changeEvent == null) {
          changeEvent = new ChangeEvent(this);
        }
        ((CellEditorListener)lis[(i + 1)]).editingStopped(changeEvent);
      }
    }
  }
  
  public boolean isCellEditable(EventObject event)
  {
    return true;
  }
  
  public void removeCellEditorListener(CellEditorListener l)
  {
    listeners.remove(CellEditorListener.class, l);
  }
  
  public boolean shouldSelectCell(EventObject event)
  {
    return true;
  }
  
  /**
   * Always accepts the stop, notifying listeners before returning true.
   */
  public boolean stopCellEditing()
  {
    fireEditingStopped();
    return true;
  }
}
