/*
 * Declares how a tree header renderer draws a column header with its expansion state and reports
 * where its expansion control lies.
 */
package com.sysalor.table.group;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public interface TreeTableHeaderRenderer {
  Component getTreeTableCellRendererComponent(JTable table, Object code, boolean isSelected, boolean hasFocus, int row, int column, boolean expanded,
          TableCellRenderer renderer);

  void getExpansion(Rectangle componentBounds, Rectangle controlBounds, Rectangle parentBounds);
}
