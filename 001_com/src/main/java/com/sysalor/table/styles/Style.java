package com.sysalor.table.styles;

import java.awt.Component;

import javax.swing.JTable;

/**
 * A style changes the look of the component that renders one cell of a table.
 * @see StyleModel
 */
public interface Style {
	/**
	 * Applies this style to the <code>rendererComponent</code> that renders the cell at
	 * <code>row</code>, <code>column</code> of the <code>table</code>.
	 */
	public void apply(Component rendererComponent, JTable table, int row, int column);
}
