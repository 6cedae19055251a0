/*
 * Tree model whose nodes each stand for a TableColumn, with calls to insert and remove columns and
 * to register column invalidator listeners.
 */
package com.sysalor.table.group;

import javax.swing.table.TableColumn;
import javax.swing.tree.TreeModel;

public interface TreeTableColumnModel extends TreeModel {
	public void addColumnInvalidatorListener(ColumnInvalidatorListener l);
	public void removeColumnInvalidatorListener(ColumnInvalidatorListener l);
	
	public TableColumn getColumn(Object node);
	public Object insertColumnInto(TableColumn tableColumn, Object parent, Object child, int index);
	public void removeColumnFrom(Object node);
}
