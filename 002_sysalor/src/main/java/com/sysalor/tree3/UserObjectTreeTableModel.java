package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Table tree model whose cells come from each node's user object: getObjectAt reads one column of
 * a user object and setObjectAt writes it.
 */
public abstract class UserObjectTreeTableModel extends SortableTreeModel {

	public UserObjectTreeTableModel() {
		this(new String[0]);
	}

	public UserObjectTreeTableModel(String[] columnNames) {
		this(columnNames, new DefaultMutableTreeNode());
	}

	public UserObjectTreeTableModel(String[] columnNames, Class[] columnClasses, DefaultMutableTreeNode root) {
		super(columnNames, columnClasses, root);
		LicenseChecker.ensureChecked();
	}

	public UserObjectTreeTableModel(String[] columnNames, DefaultMutableTreeNode root) {
		super(columnNames, root);
		LicenseChecker.ensureChecked();
	}

	public UserObjectTreeTableModel(DefaultMutableTreeNode root) {
		super(root);
		LicenseChecker.ensureChecked();
	}

	public abstract Object getObjectAt(Object userObject, int column);

	/**
	 * Writes value into the given column of userObject; read-only models keep the default.
	 */
	public void setObjectAt(Object value, Object userObject, int column) {
	}

	public Object getValueAt2(Object node, int column) {
		return getObjectAt(((DefaultMutableTreeNode) node).getUserObject(), column);
	}

	public void setValueAt(Object value, Object node, int column) {
		DefaultMutableTreeNode n = (DefaultMutableTreeNode) node;
		setObjectAt(value, n.getUserObject(), column);
		fireNodeChanged(n);
	}

	protected DefaultMutableTreeNode createNode(Object userObject) {
		return new DefaultMutableTreeNode(userObject);
	}

	protected DefaultMutableTreeNode copyNode(DefaultMutableTreeNode node) {
		return new DefaultMutableTreeNode(node.getUserObject());
	}

	protected DefaultMutableTreeNode createGroupNode(DefaultMutableTreeNode node) {
		return new DefaultMutableTreeNode(node.getUserObject());
	}

	public void removeAllChildren() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		root.removeAllChildren();
		fireStructureChanged(root);
	}

	/**
	 * Moves the children first to last of parent so that the first of them lands at index to.
	 * For example children a,b,c,d with (1, 2, 0) give b,c,a,d.
	 */
	public void moveChildren(MutableTreeNode parent, int first, int last, int to) {
		MutableTreeNode[] moved = new MutableTreeNode[last - first + 1];
		for (int i = last; i >= first; i--) {
			moved[i - first] = (MutableTreeNode) parent.getChildAt(i);
			parent.remove(i);
		}
		for (int i = 0; i < moved.length; i++) {
			parent.insert(moved[i], to + i);
		}
		fireStructureChanged(parent);
	}
}
