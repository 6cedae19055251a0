package com.sysalor.event;

import java.util.EventListener;

/**
 * The listener that is notified when the rows of a model have been reordered.
 */
public interface ReorderListener extends EventListener {
	/**
	 * Called after the rows of the source model have been reordered.
	 *
	 * @param e the event that carries the row map
	 */
	public void rowsReordered(ReorderEvent e);
}
