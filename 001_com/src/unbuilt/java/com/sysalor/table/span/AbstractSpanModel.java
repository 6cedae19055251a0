package com.sysalor.table.span;

import com.sysalor.core.boot.Bootstrap;

import javax.swing.event.EventListenerList;

/**
 * Basic event and listener handling for <code>SpanModelEvent</code> instances.
 * <p>A freehand implementation of <code>SpanModel</code> should extend this class.
 * @see SpanModel
 * @see SpanModelEvent
 */
public abstract class AbstractSpanModel implements SpanModel {
	protected EventListenerList listenerList = new EventListenerList();
	static Class listenerClass;

	public AbstractSpanModel() {
		Bootstrap.initialize();
	} /* AbstractSpanModel() */

	/**
	 * Adds an <code>SpanModelListener</code> for receiving events that concern changes on this model.
	 */
	public void addSpanModelListener(SpanModelListener listener) {
		// EventListenerList keys each listener by a Class object, so add, remove and fire must all
		// resolve the same SpanModelListener class; it is looked up once and cached in
		// listenerClass.
		listenerList.add(((listenerClass == null) ? (listenerClass = loadClass(
				"com.sysalor.table.span.SpanModelListener")) : listenerClass), listener);
	} /* addSpanModelListener() */

	/**
	 * Convenience method that informs all listeners that the specified <tt>span</tt>
	 * was deleted from the model.
	 * @param span  the cell span that is no longer available in the model
	 */
	public void fireSpanCellDeleted(CellSpan span) {
		this.fireSpanChanged(new SpanModelEvent(this, span, SpanModelEvent.DELETE));
	} /* fireSpanCellDeleted() */

	/**
	 * Convenience method that informs all listeners that the specified <tt>span</tt>
	 * was added to the model.
	 * @param span  the cell span that was added to the model
	 */
	public void fireSpanCellInserted(CellSpan span) {
		this.fireSpanChanged(new SpanModelEvent(this, span, SpanModelEvent.INSERT));
	} /* fireSpanCellInserted() */

	/**
	 * Convenience method that informs all listeners that the the <tt>span</tt> of the model has been changed
	 * by updating its dimensions.
	 * @param span  the cell span that was updated
	 */
	public void fireSpanCellsUpdated(CellSpan span) {
		this.fireSpanChanged(new SpanModelEvent(this, span, SpanModelEvent.UPDATE));
	} /* fireSpanCellsUpdated */

	/**
	 * Informs all listeners of a spanning change in the model.
	 * Method sends the given source event to all registered listeners.
	 */
	public void fireSpanChanged(SpanModelEvent e) {
		Object[] listeners = listenerList.getListenerList();

		// getListenerList returns alternating class and listener entries, so the loop steps by two
		// from the last pair, and the most recently added listener is notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// Identity comparison against the cached class selects only SpanModelListener entries
			// from the shared list.
			if (listeners[i] == ((listenerClass == null) ? (listenerClass = loadClass(
					"com.sysalor.table.span.SpanModelListener")) : listenerClass)) {
				((SpanModelListener) listeners[i + 1]).spanChanged(e);
			}
		}
	} /* fireSpanChanged() */

	/**
	 * Convenience method that informs all listeners that the model has changed. A typical
	 * behaviour would be for the listeners to cause all cells in the table to repaint.
	 */
	public void fireSpanDataChanged() {
		// A full change is sent as an UPDATE event whose span uses ALL_ROWS and ALL_COLUMNS.
		this.fireSpanChanged(new SpanModelEvent(this));
	} /* fireSpanDataChanged */

	/**
	 * Removes an <code>SpanModelListener</code> from the listening list.
	 */
	public void removeSpanModelListener(SpanModelListener listener) {
		listenerList.remove(((listenerClass == null) ? (listenerClass = loadClass(
				"com.sysalor.table.span.SpanModelListener")) : listenerClass), listener);
	} /* removeSpanModelListener() */

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * listener methods need no throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} /* loadClass() */
}
