package com.sysalor.table.styles;

import java.awt.Component;

import javax.swing.JTable;

/**
 * An ordered list of styles that a table applies to each cell it renders.
 * @see Style
 * @see DefaultStyleModel
 */
public interface StyleModel {
	/**
	 * Adds the given style at the end of this model.
	 */
	public void addStyle(Style style);

	/**
	 * Applies all styles of this model, in order, to the component that renders one cell.
	 */
	public void applyStyles(Component rendererComponent, JTable table, int row, int column);

	/**
	 * Returns the styles of this model in the order they are applied.
	 */
	public Style[] getStyles();
}
