/*
 * Reports the node given to the constructor as the root, while the column, cell, expand, remove
 * and leaf calls go to the table tree model held in the inherited treeModel field. The root is
 * stored after the super constructor has run, and getRoot returns it as it is.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Shows the subtree of a table tree model below a chosen node, which serves as the root.
 */
public class RootToggleTreeModel extends DelegatingTreeModel {

	public RootToggleTreeModel(TableTreeModel model, Object root) {
		super(model);
		LicenseChecker.ensureChecked();
		// root is an inherited field, assigned only after super(model) has run.
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	private TableTreeModel getTableTreeModel() {
		// The cast succeeds while treeModel holds a TableTreeModel, which is the type the
		// constructor accepts.
		return (TableTreeModel) treeModel;
	}

	public Object getValueAt2(Object node, int column) {
		return getTableTreeModel().getValueAt2(node, column);
	}

	public int getColumnCount2() {
		return getTableTreeModel().getColumnCount2();
	}

	public Class getColumnClass(int column) {
		return getTableTreeModel().getColumnClass(column);
	}

	public String getColumnName2(int column) {
		return getTableTreeModel().getColumnName2(column);
	}

	public boolean isExpandable(Object node) {
		return getTableTreeModel().isExpandable(node);
	}

	public boolean isRemovable(Object node) {
		return getTableTreeModel().isRemovable(node);
	}

	public boolean isLeaf2(Object node) {
		return getTableTreeModel().isLeaf2(node);
	}

	public boolean isCellEditable(Object node, int column) {
		return getTableTreeModel().isCellEditable(node, column);
	}

	public void setValueAt(Object value, Object node, int column) {
		getTableTreeModel().setValueAt(value, node, column);
	}
}
