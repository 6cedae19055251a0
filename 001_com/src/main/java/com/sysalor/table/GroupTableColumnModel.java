package com.sysalor.table;

import com.sysalor.event.GroupTableColumnModelListener;

import javax.swing.table.TableColumn;

/**
 * This interface describes the operations that can be done for a grouped table
 * column model.
 */

public interface GroupTableColumnModel {
	/**
	 * Adds a {@link com.sysalor.event.GroupTableColumnModelListener}.
	 * 
	 * @param listener the listener to be added to the model
	 */
	public void addGroupColumnModelListener(GroupTableColumnModelListener listener);

	/**
	 * Returns the {@code childIndex}-th {@code TableColumn} which is a child of
	 * the given {@code GroupTableColumn}.
	 * 
	 * @param parent the {@code GroupTableColumn} whose child is returned
	 * @param childIndex the index of the child within {@code parent}
	 * @return the child column
	 */
	public TableColumn getChildColumn(GroupTableColumn parent,
		int childIndex);

	/**
	 * Returns the number of children of given {@code GroupTableColumn}.
	 * 
	 * @param parent is the {@code GroupTableColumn} whose number of children is
	 *        returned
	 * @return number of children of {@code parent}
	 */
	public int getChildColumnCount(GroupTableColumn parent);

	/**
	 * Returns the {@code GroupTableColumn} for the given column, or
	 * {@code null} if there is none.
	 * 
	 * @param column a {@code TableColumn}
	 * @return the group column or {@code null}
	 */
	public GroupTableColumn getGroupColumn(TableColumn column);

	/**
	 * Returns the {@code GroupTableColumn} that is the root column of this
	 * model.
	 * 
	 * @return root of {@code GroupTableColumn} instances
	 */
	public GroupTableColumn getRootGroupColumn();

	/**
	 * Returns index of {@code tableColumn} in {@code parent}.
	 * 
	 * @param parent is {@code GroupTableColumn}
	 * @param tableColumn the child column
	 * @return index of table column specified within {@code parent}
	 */
	public int getIndexOfChildColumn(GroupTableColumn parent,
		TableColumn tableColumn);

	/**
	 * Inserts a column into the given {@code GroupTableColumn} as the {@code
	 * atIndex}-th child.
	 * 
	 * @param column the column to be inserted into {@code parent}
	 * @param parent is the parent of new {@code column}
	 * @param atIndex specifies position of new child in {@code parent}
	 */
	public void insertColumnInto(TableColumn column,
		GroupTableColumn parent, int atIndex);

	/**
	 * Removes specified {@code column} from its parent.
	 * 
	 * @param column the column to be removed from its parent
	 */
	public void removeColumnFromParent(TableColumn column);

	/**
	 * Removes a {@link com.sysalor.event.GroupTableColumnModelListener}.
	 * 
	 * @param listener the listener to be removed from the model
	 */
	public void removeGroupColumnModelListener(GroupTableColumnModelListener listener);
}
