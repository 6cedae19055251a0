/*
 * Keeps check selections for a tree of column groups. attach roots the tree at the group node
 * whose column has the given model index, and wraps the table model so TableColumn values show as
 * their header values. While attached, writeSelections writes the manager's own selected keys
 * minus that model index instead of the keys passed in. saveSelection and release end that mode.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.FilterValue;
import com.sysalor.f.tree.TreeSelectionManager;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree3.FilterableTreeTableModel;
import com.sysalor.tree3.RootToggleTreeModel;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.util.IntList;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

class GroupTreeSelector extends TreeSelectionManager {
	
	/**
	 * True between attach and the next saveSelection or release.
	 */
	private boolean filtered = false;
	
	private int modelIndex;
	
	protected ColumnGroupTreeModel groupTree;
	
	{
		LicenseChecker.ensureChecked();
	}
	
	public GroupTreeSelector(ColumnGroupTreeModel tree) {
		setTree(tree);
	}
	
	public void writeSelections(FilterableTreeTableModel table, int[] keys) {
		if(filtered) {
			IntList list = new IntList();
			// In filtered mode the keys argument is ignored. Duplicates are dropped and the
			// attached column's own index is removed.
			list.addAllUnique(getSelectedKeys());
			list.removeValue(modelIndex);
			super.writeSelections(table, list.toArray());
		} else {
			super.writeSelections(table, keys);
		}
	}
	
	public void saveSelection(FilterableTreeTableModel table, FilterValue value, int columnModelIndex) {
		super.saveSelection(table, value, columnModelIndex);
		filtered = false;
	}
	
	public void release() {
		super.release();
		filtered = false;
	}
	
	public void attach(int modelIndex, CheckTree tree, TableTreeModel model, final TreeTable table) {
		final Object treeRoot = groupTree.getRoot();
		// When no group column matches the index, an empty node is used as the root.
		Object root = findNodeByModelIndex(groupTree, treeRoot, modelIndex);
		if(root == null) {
			root = new DefaultMutableTreeNode(""); //$NON-NLS-1$
		}
		
		super.attach(modelIndex, tree, new HeaderValueAdapter(this, model, root), table);
		filtered = true;
		this.modelIndex = modelIndex;
	}
	
	/**
	 * Searches depth-first, testing each child before going into it, and returns the first node
	 * whose column has the model index, or null.
	 */
	private Object findNodeByModelIndex(ColumnGroupTreeModel tree, Object parent, int modelIndex) {
		Object found = null;
		for(int i = 0; i < tree.getChildCount(parent); i++) {
			Object child = tree.getChild(parent, i);
			if(tree.getColumnOf(child).getModelIndex() == modelIndex) {
				found = child;
				break;
			}
			found = findNodeByModelIndex(tree, child, modelIndex);
			if(found != null) {
				return found;
			}
		}
		return found;
	}
	
	public ColumnGroupTreeModel getTree() {
		return groupTree;
	}
	
	public void setTree(ColumnGroupTreeModel tree) {
		this.groupTree = tree;
	}
	
	/** Shows the header value in place of a column node. */
	private static class HeaderValueAdapter extends RootToggleTreeModel {
		
		private final GroupTreeSelector owner;
		
		public HeaderValueAdapter(GroupTreeSelector owner, TableTreeModel parent, Object root) {
			super(parent, root);
			this.owner = owner;
		}
		
		/**
		 * Column nodes show their header value instead of the TableColumn object.
		 */
		public Object getValueAt2(Object node, int column) {
			Object value = super.getValueAt2(node, column);
			if(value instanceof TableColumn) {
				return ((TableColumn)value).getHeaderValue();
			}
			return value;
		}
	}
}
