package com.sysalor.tree3;

import com.sysalor.event.FilterTreeTableModelListener;
import com.sysalor.filter.AndFilter;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.FilteredTableModel;

import java.util.Arrays;
import java.util.HashMap;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreeNode;

/**
 * Filters a table tree model: the children of a node are shown only if they pass the filter set
 * for their level (insertNodeAt) and the filter attached to that node (attachNode). The children
 * of each node are filtered as the rows of a FilteredTableModel.
 */
public class ModelBinding extends ModelWrapper implements FilterableTreeTableModel {

	private NodeTableModel nodeTable;

	private FilteredTableModel filterModel;

	/**
	 * Depth of the parent (the root is 0) to the filter for its children.
	 */
	private HashMap levelFilters = new HashMap();

	/**
	 * Node to the filter for its children.
	 */
	private HashMap nodeFilters = new HashMap();

	/**
	 * Node to the wrapped model's indices of its visible children, ascending.
	 */
	private HashMap visibleChildren = new HashMap();

	public ModelBinding(TableTreeModel model) {
		super(model);
		LicenseChecker.ensureChecked();
		nodeTable = new NodeTableModel();
		filterModel = new FilteredTableModel(nodeTable);
	}

	public FilteredTableModel getFilterModel() {
		return filterModel;
	}

	public TableTreeModel getSourceModel() {
		return wrappedModel;
	}

	public void setModel(TableTreeModel model) {
		if (visibleChildren != null) {
			visibleChildren.clear();
		}
		super.setModel(model);
	}

	public void addFilterListener(FilterTreeTableModelListener l) {
		listenerList.add(FilterTreeTableModelListener.class, l);
	}

	public void removeFilterListener(FilterTreeTableModelListener l) {
		listenerList.remove(FilterTreeTableModelListener.class, l);
	}

	public ColumnFilter getNodeAt(int level) {
		return (ColumnFilter) levelFilters.get(new Integer(level));
	}

	public ColumnFilter findNode(Object node) {
		return (ColumnFilter) nodeFilters.get(node);
	}

	/**
	 * The filter that decides which children of node are shown, or null when all are.
	 */
	public ColumnFilter findNodeForObject(Object node) {
		ColumnFilter nodeFilter = findNode(node);
		ColumnFilter levelFilter = getNodeAt(depthOf(node));
		if (nodeFilter == null) {
			return levelFilter;
		}
		if (levelFilter == null) {
			return nodeFilter;
		}
		return new AndFilter(new ColumnFilter[] { nodeFilter, levelFilter });
	}

	/**
	 * Sets the filter for the nodes at one level; null removes it.
	 */
	public void insertNodeAt(ColumnFilter filter, int level) {
		if (filter == null) {
			levelFilters.remove(new Integer(level));
		} else {
			levelFilters.put(new Integer(level), filter);
		}
		refilter();
	}

	/**
	 * Sets the filter for the children of node; null removes it.
	 */
	public void attachNode(ColumnFilter filter, Object node) {
		Object old = filter == null ? nodeFilters.remove(node) : nodeFilters.put(node, filter);
		// A node that keeps the filter it had shows the same children: nothing to announce.
		if (old != filter) {
			refilter();
		}
	}

	public void refilter() {
		visibleChildren.clear();
		fireTreeStructureChanged2(this, new Object[] { getRoot() }, null, null);
	}

	/**
	 * Nodes that are not TreeNodes count as level 0.
	 */
	private int depthOf(Object node) {
		int depth = 0;
		if (node instanceof TreeNode) {
			for (TreeNode n = (TreeNode) node; n != getRoot() && n.getParent() != null; n = n.getParent()) {
				depth++;
			}
		}
		return depth;
	}

	public int[] mapChildIndices(Object parent) {
		int[] rows = (int[]) visibleChildren.get(parent);
		if (rows == null) {
			ColumnFilter filter = findNodeForObject(parent);
			if (filter == null) {
				return null;
			}
			nodeTable.setParentNode(parent);
			filterModel.setFilter(filter);
			rows = filterModel.getVisibleRows();
			visibleChildren.put(parent, rows);
		}
		return rows;
	}

	public Object getChild(Object parent, int index) {
		int[] rows = mapChildIndices(parent);
		return super.getChild(parent, rows == null ? index : rows[index]);
	}

	public int getChildCount(Object parent) {
		int[] rows = mapChildIndices(parent);
		return rows == null ? super.getChildCount(parent) : rows.length;
	}

	public int getIndexOfChild(Object parent, Object child) {
		int index = super.getIndexOfChild(parent, child);
		int[] rows = mapChildIndices(parent);
		if (rows == null || index < 0) {
			return index;
		}
		index = Arrays.binarySearch(rows, index);
		return index < 0 ? -1 : index;
	}

	private boolean isFiltered() {
		return !levelFilters.isEmpty() || !nodeFilters.isEmpty();
	}

	/**
	 * While filters are set, the wrapped model's child indices do not match this view's, so each
	 * change is passed on as a change of the structure below its node.
	 */
	public void treeNodesChanged(TreeModelEvent e) {
		if (isFiltered()) {
			structureChanged(e.getSource() == TableTreeModel.EMPTY_SENTINEL ? e.getSource() : this,
					e.getPath(), null, null);
		} else {
			super.treeNodesChanged(e);
		}
	}

	public void nodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		if (isFiltered()) {
			structureChanged(source, path, null, null);
		} else {
			super.nodesInserted(source, path, childIndices, children);
		}
	}

	public void nodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
		if (isFiltered()) {
			structureChanged(source, path, null, null);
		} else {
			super.nodesRemoved(source, path, childIndices, children);
		}
	}

	public void structureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		visibleChildren.clear();
		super.structureChanged(source, path, childIndices, children);
	}
}
