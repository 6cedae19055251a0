package com.sysalor.filter;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class is used to communicate between how the model 
 * stores the filters and the visual representation of the 
 * filter (arrows). This class is not meant to be accessed 
 * directly by class users.
 */
public interface FilterRenderer {
	/**
	 * Evaluates an MouseEvent to see if the arrow(s) were clicked upon.
	 *
	 * @param e The MouseEvent.
	 * @return boolean If one of the arrow(s) was clicked return true, else false.
	 */
	boolean checkForFilter(MouseEvent e, PopupFilterHeaderModel model);
	/**
	 * Returns the cell component that should filtered. This can either be the
	 * renderer itself (wrapping the component of target) or just the component
	 * returned by target.
	 *
	 * @param target Usually the cell in the JTable
	 * @param isSelected Whether the cell is currently being selected.
	 * @param hasFocus Whether the cell has focus.
	 * @param leadColumn The lead columns colum number.
	 * @param model PopupFilterHeaderModel
	 * @return Component.
	 */
	Component getFilterableComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column,
		int leadColumn,
		PopupFilterHeaderModel model,
		TableCellRenderer target);
}
