/*
 * Keeps the column names and classes and reads the tree through the TreeNode interface of its
 * nodes. Its mutators change a node first and then fire an event whose path comes from
 * getPathToRoot, so listeners see the new state. Column changes fire a structure change at the
 * root with EMPTY_SENTINEL as source, so listeners can tell them from node changes.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Table tree model over DefaultMutableTreeNode nodes, with named and typed columns. Subclasses
 * supply the cell values; node changes made through this model are reported to its listeners.
 */
public abstract class AbstractTreeTableModel extends AbstractTreeModelSupport {

	protected String[] columnNames;

	/**
	 * May be null or shorter than columnNames; missing classes read as Object.
	 */
	protected Class[] columnClasses;

	public AbstractTreeTableModel(String[] columnNames, Class[] columnClasses, DefaultMutableTreeNode root) {
		super(root);
		LicenseChecker.ensureChecked();
		this.columnNames = columnNames;
		this.columnClasses = columnClasses;
	}

	public AbstractTreeTableModel(String[] columnNames, DefaultMutableTreeNode root) {
		this(columnNames, null, root);
	}

	public AbstractTreeTableModel(DefaultMutableTreeNode root) {
		this(new String[0], null, root);
	}

	/**
	 * Appends a column. The structure change has EMPTY_SENTINEL as source, which marks a column
	 * change.
	 */
	public void addColumnWithClass(String name, Class columnClass) {
		// Builds both arrays one longer and fills the last slot. Existing classes are copied
		// through getColumnClass, so a null or short columnClasses array gives Object: with names
		// [A, B] and null classes, the result is [Object, Object, columnClass].
		int n = columnNames.length;
		String[] names = new String[n + 1];
		System.arraycopy(columnNames, 0, names, 0, n);
		names[n] = name;
		Class[] classes = new Class[n + 1];
		for (int i = 0; i < n; i++) {
			classes[i] = getColumnClass(i);
		}
		classes[n] = columnClass;
		// Both arrays are replaced before the event, so listeners already read the new column
		// count.
		columnNames = names;
		columnClasses = classes;
		fireTreeStructureChanged2(TableTreeModel.EMPTY_SENTINEL, new Object[] { getRoot() }, null, null);
	}

	public void addColumn(String name) {
		addColumnWithClass(name, Object.class);
	}

	/**
	 * Fires nothing, so views built on the old classes are not told.
	 */
	public void setColumnClasses(Class[] columnClasses) {
		this.columnClasses = columnClasses;
	}

	public Object getChild(Object parent, int index) {
		return ((TreeNode) parent).getChildAt(index);
	}

	public int getChildCount(Object parent) {
		return ((TreeNode) parent).getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child) {
		// A null parent or child gives -1, the tree model's answer for a missing child, instead of
		// a cast failure.
		if (parent == null || child == null) {
			return -1;
		}
		return ((TreeNode) parent).getIndex((TreeNode) child);
	}

	public boolean isLeaf(Object node) {
		return ((TreeNode) node).isLeaf();
	}

	public boolean isExpandable(Object node) {
		return node instanceof ValueNode2 && ((ValueNode2) node).isExpandable();
	}

	public boolean isRemovable(Object node) {
		return node instanceof ValueNode2 && ((ValueNode2) node).isRemovable();
	}

	public boolean isCellEditable(Object node, int column) {
		return false;
	}

	public void setValueAt(Object value, Object node, int column) {
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public Class getColumnClass(int column) {
		// Covers each case that the columnClasses comment allows: a null array, a column past its
		// end, or an empty slot.
		if (columnClasses == null || column >= columnClasses.length || columnClasses[column] == null) {
			return Object.class;
		}
		return columnClasses[column];
	}

	public int getColumnCount2() {
		return columnNames.length;
	}

	public String getColumnName2(int column) {
		return columnNames[column];
	}

	/**
	 * The value that the grouping comparators compare.
	 */
	public Object getColumnValue(Object node, int column) {
		return getValueAt2(node, column);
	}

	public void setRoot(TreeNode root) {
		// The field is set before the event, so getPathToRoot stops at the new root and the event
		// path is just [root].
		this.root = root;
		fireStructureChanged(root);
	}

	public void insertNode(MutableTreeNode child, MutableTreeNode parent, int index) {
		parent.insert(child, index);
		// The event carries the parent's path with the one index and child inserted.
		fireTreeNodesInserted(this, getPathToRoot(parent), new int[] { index }, new Object[] { child });
	}

	public void removeNodeFromParent(MutableTreeNode node) {
		MutableTreeNode parent = (MutableTreeNode) node.getParent();
		if (parent == null) {
			throw new IllegalArgumentException("node does not have a parent.");
		}
		// The index is read before removal, since afterwards the node is no longer a child of
		// parent.
		int index = parent.getIndex(node);
		parent.remove(index);
		fireTreeNodesRemoved(this, getPathToRoot(parent), new int[] { index }, new Object[] { node });
	}

	/**
	 * The nodes from the root down to node; null if node is null.
	 */
	public TreeNode[] getPathToRoot(TreeNode node) {
		// Counts nodes up to the root or to the top of node's tree. For root R, child A and
		// grandchild B, B gives depth 3 and path [R, A, B].
		int depth = 0;
		for (TreeNode n = node; n != null; n = n.getParent()) {
			depth++;
			if (n == root) {
				break;
			}
		}
		if (depth == 0) {
			return null;
		}
		TreeNode[] path = new TreeNode[depth];
		TreeNode n = node;
		// Fills the array from the end, walking up from node, so the root lands at index 0.
		for (int i = depth; i-- > 0; n = n.getParent()) {
			path[i] = n;
		}
		return path;
	}

	public void fireNodeChanged(TreeNode node) {
		if (node == null) {
			return;
		}
		TreeNode parent = node.getParent();
		if (parent != null) {
			int index = parent.getIndex(node);
			// A node no longer among its parent's children fires nothing.
			if (index != -1) {
				fireTreeNodesChanged(this, getPathToRoot(parent), new int[] { index }, new Object[] { node });
			}
		} else if (node == getRoot()) {
			fireTreeNodesChanged(this, getPathToRoot(node), null, null);
		}
	}

	public void fireStructureChanged(TreeNode node) {
		if (node != null) {
			fireTreeStructureChanged2(this, getPathToRoot(node), null, null);
		}
	}

	/**
	 * The whole tree changed; with columnsChanged the listeners also rebuild their columns.
	 */
	public void fireRootChanged(boolean columnsChanged) {
		// Without columnsChanged the source is the model, so listeners rebuild rows but keep their
		// columns.
		Object source = columnsChanged ? TableTreeModel.EMPTY_SENTINEL : this;
		fireTreeStructureChanged2(source, new Object[] { getRoot() }, null, null);
	}
}
