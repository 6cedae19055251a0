package com.sysalor.table.group;

import java.beans.PropertyChangeListener;

import javax.swing.JTree;
import javax.swing.table.TableColumnModel;

/**
 * This is an adapter interface between the <code>TableColumnModel</code> and
 * the <code>TreeTableColumnModel</code>.
 * 
 * @see TableColumnModel
 * 
 */
public interface TreeTableColumnModelAdapter extends TableColumnModel {
	/**
	 * Property for the underlying <code>TreeTableColumnModel</code>, controlling
	 * the column model of this <code>TreeTableColumnModelAdapter</code>.
	 */
	public static final String TREE_TABLE_COLUMN_MODEL_PROPERTY = "TreeTableColumnModel";
	
	/**
	 * Property for the underlying tree of the <code>TreeTableColumnModel</code>.
	 */
	public static final String TREE_PROPERTY = "TreeTableColumnModel.Tree";
	
	/**
	 * Adds a property-change listener to the adapter.
	 * 
	 * @param l
	 *           the listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener l);
	
	/**
	 * Removes a property-change listener from the adapter.
	 * 
	 * @param l
	 *           the listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener l);
	
	/**
	 * Returns the <code>TreeTableColumnModel</code> used by this adapter.
	 * 
	 * @return the tree table column model
	 */
	public TreeTableColumnModel getTreeTableColumnModel();

	/**
	 * Sets the <code>TreeTableColumnModel</code> used by this adapter.
	 * 
	 * @param model
	 *           the tree table column model
	 */
	public void setTreeTableColumnModel(TreeTableColumnModel model);

	/**
	 * Returns the tree of the <code>TreeTableColumnModel</code>.
	 * @return the tree
	 */
	public JTree getTree();
}
