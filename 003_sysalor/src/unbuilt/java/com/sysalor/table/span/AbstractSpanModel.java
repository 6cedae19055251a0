/*
 * Base for span models. It keeps SpanModelListener registrations in a Swing EventListenerList. It
 * wraps insert, delete, update and whole-model changes into SpanModelEvents and delivers each one
 * to every registered listener.
 */
package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;

public abstract class AbstractSpanModel implements SpanModel {
   public AbstractSpanModel() {
      LicenseChecker.ensureChecked();
   }
   protected javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();
   public void addSpanModelListener(SpanModelListener listener) {
      listenerList.add(SpanModelListener.class, listener);
   }
   public void fireSpanCellDeleted(CellSpan span) {
      fireSpanChanged(new SpanModelEvent(this, span, SpanModelEvent.DELETE));
   }
   public void fireSpanCellInserted(CellSpan span) {
      fireSpanChanged(new SpanModelEvent(this, span, SpanModelEvent.INSERT));
   }
   public void fireSpanCellsUpdated(CellSpan span) {
      fireSpanChanged(new SpanModelEvent(this, span, SpanModelEvent.UPDATE));
   }
   public void fireSpanChanged(SpanModelEvent event) {
      Object[] listeners = listenerList.getListenerList();
      // EventListenerList stores class and listener pairs in one flat array, so stepping by two
      // from the end visits each listener, starting with the one added last.
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == SpanModelListener.class) {
            ((SpanModelListener) listeners[i + 1]).spanChanged(event);
         }
      }
   }
   public void fireSpanDataChanged() {
      // The no-argument event stands for a change to all spans at once.
      fireSpanChanged(new SpanModelEvent(this));
   }
   public void removeSpanModelListener(SpanModelListener listener) {
      listenerList.remove(SpanModelListener.class, listener);
   }
}
