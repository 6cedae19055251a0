/*
 * A TreeModel with table-like columns: per-node cell values and editing, column count, names and
 * classes, and per-node expandable, removable and leaf flags.
 */
package com.sysalor.tree3;

import javax.swing.tree.TreeModel;

public interface TableTreeModel extends TreeModel {

	/**
	 * A unique instance that carries meaning only when compared by identity.
	 */
	public static final Object EMPTY_SENTINEL = new Object();

	public Object getValueAt2(Object node, int column);
	public int getColumnCount2();
	public Class getColumnClass(int column);
	public String getColumnName2(int column);
	public boolean isExpandable(Object node);
	public boolean isRemovable(Object node);
	public boolean isLeaf2(Object node);
	public boolean isCellEditable(Object node, int column);
	public void setValueAt(Object value, Object node, int column);

}
