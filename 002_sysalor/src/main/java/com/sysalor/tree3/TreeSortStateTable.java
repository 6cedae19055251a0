package com.sysalor.tree3;

import com.sysalor.event.ReorderEvent;
import com.sysalor.table.TableReorder;
import com.sysalor.tree.CheckTree;
import com.sysalor.util.IntList;
import com.sysalor.license.keys.LicenseChecker;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * {@code TreeSortStateTable} extends a {@code TableReorder} for a
 * {@code TreeTable}: it keeps the row selection, the expanded nodes and the
 * checked nodes while the rows are reordered.
**/
public class TreeSortStateTable extends TableReorder {

	/** The tree node comparator. */
	private transient TreeNodeComparator nodeComparator = null;

	/** The tree row comparator. */
	private transient TreeRowComparator rowComparator = null;

	/** The set of expanded branch nodes. */
	private transient TreeSet expandedNodes = null;

	/** The branch table row index map. */
	private transient TreeMap branchOrder = null;

	/** The leaf table row index map. */
	private transient TreeMap leafOrder = null;

	/** The column of each stored row, or -1 for branch rows. */
	private IntList rowIndexMap = null;

	/** Prevents {@code reselectTableRows} from being entered recursively. */
	private boolean notBusy = true;

	/** The set of selected data user objects. */
	private HashSet selectedUserObjects = null;

	/** The set of selected removable branch nodes. */
	private TreeSet selectedExpandedBranches = null;

	/** The set of selected other branch nodes. */
	private TreeSet selectedCollapsedBranches = null;

	/** The root status. */
	private boolean rootSelected = false;

	/** The group comparators of the grouping model. */
	private GroupComparator[] columnComparators;


	/** Creates a new {@code TreeSortStateTable} instance. */
	public TreeSortStateTable() {
		// With no table, the methods that need one return at once until setTable is called.
		this(null);
	}

	/** Creates a new {@code TreeSortStateTable} instance for the specified {@code TreeTable}. */
	public TreeSortStateTable(TreeTable table) {
		// The sets and maps are only created after the superclass constructor has run.
		super(table);
		LicenseChecker.ensureChecked();
		nodeComparator = new TreeNodeComparator();
		rowComparator = new TreeRowComparator();
		// The TreeSets and TreeMaps find entries with these comparators, not with equals. Two
		// distinct nodes at the same level with equal group values count as one entry.
		expandedNodes = new TreeSet(nodeComparator);
		selectedUserObjects = new HashSet();
		selectedExpandedBranches = new TreeSet(nodeComparator);
		selectedCollapsedBranches = new TreeSet(rowComparator);
		branchOrder = new TreeMap(nodeComparator);
		leafOrder = new TreeMap(rowComparator);
		rowIndexMap = new IntList();
	}


	/**
	 * Selects again the nodes below {@code parent} that were stored as selected,
	 * removing them from the stored sets.
 	 */
	private void applySelection(Object parent, TreePath parentPath, TableTreeModel model, TreeSelectionModel selectionModel) {
		// Recurses over the whole subtree below parent. Each match is removed from its stored set,
		// so a stored entry selects at most one path. Removable selectable nodes are matched by
		// level and group values, other selectable nodes also by position, and leaves by user
		// object equality.
		int childCount = model.getChildCount(parent);
		for (int i = 0; i < childCount; i++) {
			//get actual child by index
			Object child = model.getChild(parent, i);
			TreePath path = parentPath.pathByAddingChild(child);
			//if the user object of the actual node was selected, it must be selected again
			ValueNode2 node = (ValueNode2)child;
			if (node.isSelectable()) {
				if (node.isRemovable()) {
					if (selectedExpandedBranches.remove(child)) {
						//if the child was found on the list it was selected
						selectionModel.addSelectionPath(path);
					}
				} else {
					if (selectedCollapsedBranches.remove(child)) {
						selectionModel.addSelectionPath(path);
					}
				}
			} else if (selectedUserObjects.remove(node.getUserObject())) {
                selectionModel.addSelectionPath(path);
			}
			//apply the selection for all subtrees
			if (model.getChildCount(child) > 0)
				applySelection(child, path, model, selectionModel);
		}
	}


	/** Returns whether the path of the first stored node does not start with the root. */
	private boolean isFirstNodeNotRoot(GroupingTableModel grouping, boolean selectedToo) {
		// Only one stored node is inspected, taken from the first non-empty set in this order:
		// expanded nodes, branches, leaves, then the selected sets if selectedToo. A first node
		// that is not a TreeNode, or no stored node at all, gives false.
		Object root = grouping.getRoot();
		TreeNode firstNode = null;
		boolean offset = false;
		if (expandedNodes.size() > 0) {
			try {
				firstNode = (TreeNode)expandedNodes.first();
			} catch (ClassCastException e) {
				//nodes that are no TreeNodes are ignored
			}
		} else if (branchOrder.size() > 0) {
			try {
				firstNode = (TreeNode)branchOrder.firstKey();
			} catch (ClassCastException e) {
				//nodes that are no TreeNodes are ignored
			}
		} else if (leafOrder.size() > 0) {
			try {
				firstNode = (TreeNode)leafOrder.firstKey();
			} catch (ClassCastException e) {
				//nodes that are no TreeNodes are ignored
			}
		} else if (selectedToo && selectedExpandedBranches.size() > 0) {
			try {
				firstNode = (TreeNode)selectedExpandedBranches.first();
			} catch (ClassCastException e) {
				//nodes that are no TreeNodes are ignored
			}
		} else if (selectedToo && selectedCollapsedBranches.size() > 0) {
			try {
				firstNode = (TreeNode)selectedCollapsedBranches.first();
			} catch (ClassCastException e) {
				//nodes that are no TreeNodes are ignored
			}
		}
		if (firstNode != null) {
			//get the path of the first node to check whether it starts with the root
			TreeNode[] path = grouping.getPathToRoot2(firstNode);
			// A path not starting at the current root means the stored nodes sit one level off
			// from the new ones. The comparators then add 1 to the second node's level.
			if (path != null && path.length > 0)
				offset = path[0] != root;
		}
		return offset;
	}


	/**
	 * Does nothing without a table, for tree models other than GroupingTableModel, or while
	 * already running.
	 */
	public void reselectTableRows(int[] oldIndices, int[] newIndices) {
		if (table == null)
			return;
		TreeTableAdapter model = (TreeTableAdapter)table.getModel();
		if (!(model.getTreeModel() instanceof GroupingTableModel))
			return;
		if (!notBusy)
			return;

		//make reentrance safe and restore selection and expanded nodes afterwards
		notBusy = false;
		try {
			//create new selection map
			IntList selection = new IntList.SparseIntList();
			// selection maps each stored row to the tree row j where the same node now appears.
			IntList indexMap = rowIndexMap.copy();
			IntList rows = newIndices == null?null:IntList.fromArray(newIndices);
			JTree tree = model.getTree();

			//if the stored nodes do not start at the root, all levels are shifted by one
			GroupingTableModel grouping = ((GroupingTableModel)model.getTreeModel());
			boolean offset = isFirstNodeNotRoot(grouping, true);
			nodeComparator.setLevelOffset(offset);
			rowComparator.setLevelOffset(offset);

			//map selection to new row indices
			for (int j = 0; j < tree.getRowCount(); j++) {
				TreePath path = tree.getPathForRow(j);
				ValueNode2 node = (ValueNode2)path.getLastPathComponent();
				if (!node.isSelectable()) {
					//locate the stored row by the node's column
					int column = rows == null ? node.getColumn() : rows.get(node.getColumn());
					if (column != -1) {
						int row = indexMap.get(column);
						if (row != -1)  //otherwise ignore the cell, since it might be a removed one
							selection.set(row, j);
					}
				} else if (node.isExpandable()) {
					Object nodeObject = leafOrder.get(node);
					if (nodeObject != null) {
						selection.set(((Integer)nodeObject).intValue(), j);
						leafOrder.remove(node);
					}
				} else {
					if (expandedNodes.remove(node) && !tree.isExpanded(path))
						tree.expandPath(path);
					// saveRowPositions never stores the root, so the root is mapped to position 0
					// directly.
					if (node == grouping.getRoot()) {
						//the root keeps the first stored position
						selection.set(0, j);
					} else {
						Object nodeObject = branchOrder.remove(node);
						if (nodeObject != null) {
							selection.set(((Integer)nodeObject).intValue(), j);
						}
					}
				}
			}
			if (model.getTree() instanceof CheckTree) {
				CheckTree tree2 = (CheckTree)model.getTree();
				TreeSelectionModel selectionModel = tree2.getCheckSelectionModel();
				boolean selectionMode = tree2.isCheckMode();

				//if the root node was selected, select it again
				Object root = grouping.getRoot();
				TreePath rootPath = new TreePath(root);
				if (rootSelected)
					selectionModel.addSelectionPath(rootPath);
				else
					applySelection(root, rootPath, grouping, selectionModel);
			}
			//apply the row selection
			super.reselectTableRows(oldIndices, selection.toArray());
		} finally {
			// Stored state serves one reorder only. It is cleared even if restoring throws, and
			// notBusy is restored so the next call runs.
			reset();
			notBusy = true;
		}
	}


	/** Clears all stored nodes, rows and selections. */
	private void reset() {
		expandedNodes.clear();
		branchOrder.clear();
		leafOrder.clear();
		rowIndexMap.clear();
		selectedUserObjects.clear();
		selectedExpandedBranches.clear();
		selectedCollapsedBranches.clear();
		rootSelected = false;
	}

	public void rowsReordered(ReorderEvent event) {
		if (table == null)
			return;
		// The superclass stores its own state first. Row positions are saved only for a
		// GroupingTableModel. For other models with cell selections stored, the method returns
		// here and saves nothing more.
		super.rowsReordered(event);
		if (event.getStoreCellSelections()) {
			if (!(((TreeTableAdapter)table.getModel()).getTreeModel() instanceof GroupingTableModel))
				return;
			saveRowPositions();
		}
		if (event.getStoreExpandedNodes())
			saveExpandedNodes();
		// Check selections are stored only when cell selections are stored too.
		if (event.getStoreCellSelections() && event.getStoreCheckBoxSelections())
			saveSelection();
	}

	/** Always a {@code TreeTable} must be used. */
	public void setTable(JTable table) {
		//accept a null table
		if (table == null || table instanceof TreeTable)
			this.table = table;
		else
			throw new IllegalArgumentException("table must be a TreeTable");

		// Any state stored for a previous table is dropped. expandedNodes is null before the
		// constructor body has run, so reset is skipped then.
		if (expandedNodes != null)
			reset();
	}

	/** Stores the checked nodes of the {@code CheckTree} and clears its check selection. */
	private void saveSelection() {
		if (table == null)
			return;
		TreeTableAdapter model = (TreeTableAdapter)table.getModel();
		if (!(model.getTree() instanceof CheckTree))
			return;
		// The tree model is cast to GroupingTableModel without a check. rowsReordered only calls
		// this after checking it.
		columnComparators = ((GroupingTableModel)model.getTreeModel()).getRowComparators();
		selectedUserObjects.clear();
		selectedExpandedBranches.clear();
		selectedCollapsedBranches.clear();
		nodeComparator.setLevelOffset(false);
		//analyse the selection of the CheckTree
		CheckTree checkTree = (CheckTree)model.getTree();
		TreePath[] selectedNodePaths = checkTree.getCheckSelectionModel().getSelectionPaths();
		boolean selectionMode = checkTree.isCheckMode();
		if (selectedNodePaths != null) {
			for (int i = 0; i < selectedNodePaths.length; i++) {
				TreePath selectedNodePath = selectedNodePaths[i];
				//first handle the root
				if (selectedNodePath.getParentPath() == null) {
					// The root is recorded as selected only in check mode. When restored, the root
					// alone is re-selected instead of the stored descendants.
					rootSelected = selectionMode;
				} else {
					ValueNode2 selectedNode = (ValueNode2)selectedNodePath.getLastPathComponent();
					if (selectedNode.isSelectable()) {
						if (selectedNode.isRemovable()) {
							// In check mode the leaf user objects below a removable branch are
							// stored as well, so they are re-selected by user object.
							selectedExpandedBranches.add(selectedNode);
							//in check mode also store the user objects of the leaf descendants
							if (selectionMode && selectedNode.getChildCount() > 0) {
								Enumeration theChildren = selectedNode.depthFirstEnumeration();
								if (theChildren != null) {
									while (theChildren.hasMoreElements()) {
										ValueNode2 child = (ValueNode2)theChildren.nextElement();
										if (!child.isSelectable())
											selectedUserObjects.add(child.getUserObject());
									}
								}
							}
						} else {
							selectedCollapsedBranches.add(selectedNode);
						}
					} else {
						//leaf nodes are stored by their user object
						selectedUserObjects.add(selectedNode.getUserObject());
					}
				}
			}
		}
		// The check selection is cleared after storing it. reselectTableRows adds the stored paths
		// back.
		checkTree.getCheckSelectionModel().clearSelection();
	}


	/** Stores the expanded nodes below the root. */
	private void saveExpandedNodes() {
		if (table == null)
			return;
		TreeTableAdapter model = (TreeTableAdapter)table.getModel();
		if (!(model.getTreeModel() instanceof GroupingTableModel))
			return;
		GroupingTableModel grouping = (GroupingTableModel)model.getTreeModel();
		columnComparators = grouping.getRowComparators();
		expandedNodes.clear();
		nodeComparator.setLevelOffset(false);
		Object root = grouping.getRoot();
		TreePath rootPath = new TreePath(root);
		Enumeration expandedPaths = model.getTree().getExpandedDescendants(rootPath);
		if (expandedPaths != null) {
			while (expandedPaths.hasMoreElements()) {
				TreePath path = (TreePath)expandedPaths.nextElement();
				//the root itself is not stored
				if (path.getParentPath() == null)
					continue;
				Object element = path.getLastPathComponent();
				if (element != null)
					expandedNodes.add(element);
			}
		}
	}


	/** Stores the row index of each visible node except the root. */
	private void saveRowPositions() {
		// rowIndexMap gets one entry per visible non-root row, in row order: -1 for branch rows
		// and the model column for leaf rows. The order maps store the tree row i itself. With the
		// root on row 0, a branch on row 3 is stored as 3, while its rowIndexMap entry is at
		// position 2.
		if (table == null)
			return;
		nodeComparator.setLevelOffset(false);
		rowComparator.setLevelOffset(false);
		branchOrder.clear();
		leafOrder.clear();
		rowIndexMap.clear();
		TreeTableAdapter model = (TreeTableAdapter)table.getModel();
		GroupingTableModel grouping = (GroupingTableModel)model.getTreeModel();
		columnComparators = grouping.getRowComparators();
		JTree tree = model.getTree();
		int rowCount = tree.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			TreePath path = tree.getPathForRow(i);
			ValueNode2 element = (ValueNode2)path.getLastPathComponent();
			if (element != grouping.getRoot()) {
				if (element.isSelectable()) {
					//branch rows have no column
					rowIndexMap.append(-1);
					if (element.isExpandable()) {
						leafOrder.put(element, new Integer(i));
					} else {
						branchOrder.put(element, new Integer(i));
					}
				} else {
					//leaf rows are located by their model column
					rowIndexMap.append(element.getColumn());
				}
			}
		}
	}


	/**
	* Orders {@code DepthNode}s by level, by the group comparators and finally by position.
	*/
	private class TreeRowComparator implements Comparator {

		/** The level offset (0 or 1). */
		int levelOffset = 0;

		/**
		 * The level difference comes first, with levelOffset added to the second node, so levels 3
		 * and 2 with offset 1 compare equal. After that the first level-1 group comparators are
		 * applied, capped by their count. Level 1 nodes are therefore ordered by position only,
		 * and equal values fall back to the position difference.
		 */
		public int compare(Object o1, Object o2) {
			DepthNode n1 = (DepthNode)o1;
			DepthNode n2 = (DepthNode)o2;
			int level1 = n1.getLevel();
			int level2 = n2.getLevel();
			int level = level1;

			//the path levels lead the way
			int levelCompare = level1 - (level2 + levelOffset);
			if (levelCompare != 0)
				return levelCompare;
			level--;
			//get the values related to the path to compare them
			Object value1 = getNodeValue(n1);
			Object value2 = getNodeValue(n2);
			int compare = 0;
			//the values have to be compared according to the comparators above them
			int stop = Math.min(level, columnComparators.length);
			for (int j = 0; j < stop; j++) {
				compare = columnComparators[j].compare(value1, value2);
				if (compare == 0) {
					continue;
				} else {
					break;
				}
			}
			//if all comparisons ended equal, the position decides
			if (compare == 0) {
				compare = n1.getDepth() - n2.getDepth();
			}
		return compare;
		}


		/** Returns the value compared for the given tree node. */
		public Object getNodeValue(DefaultMutableTreeNode node) {
			return node.getUserObject();
		}


		/** Sets whether the levels of the second node are shifted by one. */
		public void setLevelOffset(boolean hasChildren) {
			if (hasChildren)
				levelOffset = 1;
			else
				levelOffset = 0;
		}


	}

	/**
	* Orders {@code DefaultMutableTreeNode}s by level and by the group comparators.
	* The nodes may be {@code ValueNode2}s, too.
	 */
	private class TreeNodeComparator implements Comparator {

		/** The level offset (0 or 1). */
		int levelOffset = 0;

		/**
		 * With no group comparators every comparison returns 1, so no two nodes are ever equal,
		 * and remove or get on sets and maps using this comparator never finds a node. Otherwise
		 * the first level comparators (capped by their count) decide after the level, with no
		 * position tie-break. Nodes with equal results become one entry.
		 */
		public int compare(Object o1, Object o2) {
			if (columnComparators.length == 0)
				return 1;
			DefaultMutableTreeNode n1 = (DefaultMutableTreeNode)o1;
			DefaultMutableTreeNode n2 = (DefaultMutableTreeNode)o2;
			int level1 = n1.getLevel();
			int level2 = n2.getLevel();
			int level = level1;

			//the path levels lead the way
			int levelCompare = level1 - (level2 + levelOffset);
			if (levelCompare != 0) {
				return levelCompare;
			}
			//get the values related to the path to compare them
			Object value1 = getNodeValue(n1);
			Object value2 = getNodeValue(n2);

			int compare = 0;
			//the values have to be compared according to the comparators above them
			int stop = Math.min(level, columnComparators.length);
			for (int j = 0; j < stop; j++) {
				compare = columnComparators[j].compare(value1, value2);
				if (compare == 0) {
					continue;
				} else {
					break;
				}
			}
			return compare;
		}


		/** Returns the value compared for the given tree node. */
		public Object getNodeValue(DefaultMutableTreeNode node) {
			return node.getUserObject();
		}


		/** Sets whether the levels of the second node are shifted by one. */
		public void setLevelOffset(boolean hasChildren) {
			if (hasChildren)
				levelOffset = 1;
			else
				levelOffset = 0;
		}
	}
}
