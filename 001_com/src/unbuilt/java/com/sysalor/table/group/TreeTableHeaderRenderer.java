/*
 * One method returns a header cell component built from the table, a value, booleans, indices, a
 * tree path, a column model adapter and a base renderer. The other takes a mouse event on a
 * TreeTableHeader and returns a boolean.
 */
package com.sysalor.table.group;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public interface TreeTableHeaderRenderer
{

    public abstract Component getTreeTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j, boolean flag2, boolean flag3, TreeTableColumnModelAdapter treetablecolumnmodeladapter, TreePath treepath, TableCellRenderer tablecellrenderer, int k);

    public abstract boolean handleEvent(MouseEvent mouseevent, TreeTableHeader treetableheader);
}
