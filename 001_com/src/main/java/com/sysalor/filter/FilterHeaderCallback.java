package com.sysalor.filter;

import java.awt.event.MouseEvent;

/**
 * The call back a {@link FilterTableHeader} asks before it handles a mouse event itself.
 *
 * @see FilterTableHeader
 */
public interface FilterHeaderCallback {
	/**
	 * Returns true if the header should go on to process the given mouse event, false if the
	 * call back has consumed it.
	 */
	public boolean shouldProcessEvent(MouseEvent e);
}
