package com.sysalor.table.group;

import com.sysalor.component.CheckBoxTree;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.Filter;
import com.sysalor.filter.tree.NodeFilterMapper;
import com.sysalor.treetable.FilterTreeTableModel;
import com.sysalor.treetable.NodeTreeTableModelMap;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.util.SortedIntList;

import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Filter mapper that shows the filter of a column using the nodes of a tree table column model.
 */
class TreeTableFilterMapper extends NodeFilterMapper {
	/**
	 * True from filterVisible until the filter is committed or cancelled.
	 */
	private boolean filterActive = false;
	private int filterColumn;

	protected TreeTableColumnModel treeColumnModel;

	public TreeTableFilterMapper(TreeTableColumnModel treeColumnModel) {
		LicenseChecker.ensureChecked();

		setTreeColumnModel(treeColumnModel);
	}

	/**
	 * ignoreFilterColumns is used only while no filter is being shown.
	 */
	public void applyFilters(FilterTreeTableModel model, int[] ignoreFilterColumns) {
		if (filterActive) {
			SortedIntList ignoreFC = new SortedIntList();
			ignoreFC.addAll(getFilteredColumns());
			ignoreFC.remove(filterColumn);
			super.applyFilters(model, ignoreFC.toArray());
		} else {
			super.applyFilters(model, ignoreFilterColumns);
		}
	}

	public void commitFilters(FilterTreeTableModel model, Filter filter, int filterColumn) {
		super.commitFilters(model, filter, filterColumn);
		filterActive = false;
	}

	public void filterCancelled() {
		super.filterCancelled();
		filterActive = false;
	}

	/**
	 * Displays the filter for the specified column, starting at the node of that column in the tree column model.
	 * Table columns in the model are shown by their header values.
	 */
	public void filterVisible(int columnIndex, CheckBoxTree tree, TreeTableModel model, TreeTable header) {
		Object node = treeColumnModel.getRoot();

		node = findColumnNode(treeColumnModel, node, columnIndex);
		// A column with no node in the tree model gets a childless placeholder node.
		if (node == null) {
			node = new DefaultMutableTreeNode("");
		}
		super.filterVisible(columnIndex, tree, new HeaderValueModelMap(this, model, node), header);
		filterActive = true;
		filterColumn = columnIndex;
	}

	/**
	 * Searches the subtree below the given parent depth-first for the node whose column has the given model index.
	 */
	private Object findColumnNode(TreeTableColumnModel model, Object parent, int column) {
		Object retValue = null;

		for (int i = 0, count = model.getChildCount(parent); i < count; i++) {
			Object child = model.getChild(parent, i);
			Object childRetValue = null;

			if (model.getColumn(child).getModelIndex() == column) {
				retValue = child;
				break;
			} else {
				childRetValue = findColumnNode(model, child, column);
				if (childRetValue != null) {
					retValue = childRetValue;
					break;
				}
			}
		}
		return retValue;
	}

	public TreeTableColumnModel getTreeColumnModel() {
		return treeColumnModel;
	}

	public void setTreeColumnModel(TreeTableColumnModel treeColumnModel) {
		this.treeColumnModel = treeColumnModel;
	}

	private static class HeaderValueModelMap extends NodeTreeTableModelMap {
		private final TreeTableFilterMapper parent;

		public HeaderValueModelMap(TreeTableFilterMapper parent, TreeTableModel model, Object startNode) {
			super(model, startNode);
			this.parent = parent;
		}

		/**
		 * Table columns found in the tree model are shown by their header values.
		 */
		public Object getValueAt(Object value, int column) {
			Object retValue = super.getValueAt(value, column);

			if (retValue instanceof TableColumn) {
				retValue = ((TableColumn) retValue).getHeaderValue();
			}

			return retValue;
		}

	}
}
