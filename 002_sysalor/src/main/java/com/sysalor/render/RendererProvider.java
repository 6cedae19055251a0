package com.sysalor.render;

import javax.swing.table.TableCellRenderer;

/**
 * <b>Title: </b>RendererProvider<br>
 * <br>
 * <b>Description: </b>Provides an abstraction for the renderer<br>
 * to be used by an Object holding a reference to a rendered<br>
 * object.<br>
 * <br>
 */
public interface RendererProvider {
	/**
	 * This method returns the <code>TableCellRenderer</code>
	 * used to display the object.
	 *
	 * @return <code>TableCellRenderer</code>
	 */
	TableCellRenderer getRenderer();
}
