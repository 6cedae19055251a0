/*
 * Keeps a Swing EventListenerList of SpanModelListener objects and turns span additions, removals,
 * changes and whole-model resets into SpanEvent objects sent through notifyListeners. Subclasses
 * hold the span data and call the fire methods after each change.
 */
package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;
import javax.swing.event.EventListenerList;

public abstract class AbstractSpanModel
  implements SpanModel
{
  protected EventListenerList listeners = new EventListenerList();

  public AbstractSpanModel()
  {
    LicenseChecker.ensureChecked();
  }
	
  public void addSpanModelListener(SpanModelListener l)
  {
    listeners.add(SpanModelListener.class, l);
  }
	
  public void fireSpanRemoved(CellSpan changedSpan)
  {
    // SpanEvent's type codes: 1 (TYPE_REMOVED) marks removal; adding uses 0 and changing uses 2.
    SpanEvent e = new SpanEvent(this, changedSpan, 1);
    notifyListeners(e);
  }
	
  public void fireSpanAdded(CellSpan changedSpan)
  {
    SpanEvent e = new SpanEvent(this, changedSpan, 0);
    notifyListeners(e);
  }
	
  public void fireSpanChanged(CellSpan changedSpan)
  {
    SpanEvent e = new SpanEvent(this, changedSpan, 2);
    notifyListeners(e);
  }
	
  public void notifyListeners(SpanEvent e)
  {
    Object[] listenersArray = listeners.getListenerList();
    // EventListenerList stores class and listener pairs in one flat array, so stepping back by two
    // from the end visits each registered listener, newest first, checking the class slot before
    // casting the slot after it.
    for (int i = listenersArray.length - 2; i >= 0; i -= 2) {
      if (listenersArray[i] == SpanModelListener.class) {
        ((SpanModelListener)listenersArray[(i + 1)]).spanChanged(e);
      }
    }
  }
	
  public void fireModelChanged()
  {
    SpanEvent e = new SpanEvent(this);
    notifyListeners(e);
  }
	
  public void removeSpanModelListener(SpanModelListener l)
  {
    listeners.remove(SpanModelListener.class, l);
  }
}
