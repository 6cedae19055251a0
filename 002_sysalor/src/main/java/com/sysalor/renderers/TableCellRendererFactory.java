package com.sysalor.renderers;

import javax.swing.table.TableCellRenderer;

/**
 * <b>Title: </b>TableCellRendererFactory<br>
 * <br>
 * <b>Description: </b>Provides an abstraction for the renderer<br>
 * to be used by an Object holding a reference to a rendered<br>
 * object.<br>
 * <br>
 */
public interface TableCellRendererFactory {
	/**
	 * This method returns the <code>TableCellRenderer</code>
	 * used to display the object.
	 *
	 * @return <code>TableCellRenderer</code>
	 */
	TableCellRenderer createRenderer();
}
