/*
 * Contract for a table-header helper working with a HeaderPopupFilter: one method takes header
 * mouse events, the other builds the header cell component, given the default renderer and a
 * pointer column.
 */
package com.sysalor.filter;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public interface FilterHeaderHandler {

	public boolean handleMouse(MouseEvent evt, HeaderPopupFilter popupFilter);

	public Component getRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column, int pointerColumn, HeaderPopupFilter popupFilter, TableCellRenderer defaultRenderer);
}
