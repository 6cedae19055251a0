package com.sysalor.filter;

import java.awt.event.MouseEvent;

/**
 * Decides whether a table header handles a mouse event; false leaves the event to the acceptor.
 */
public interface MouseEventAcceptor {

	public boolean accept(MouseEvent event);
}
