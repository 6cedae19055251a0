/*
 * Builds a view of a TableTreeModel in which the source's nodes are regrouped by depth and sorted
 * by a comparator. The constructor copies the source's columns, adding one empty column if there
 * are none. In LEVELS_MODE, the mode it always starts in, it places one expandable node per depth
 * under the root. Children are created lazily: getChildCount fills a level node the first time it
 * is asked, and each child copies every column value of one source node. setComparator and
 * setModel discard and rebuild the tree through removeAllChildren.
 */
package com.sysalor.tree3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.tree.TreeNode;

public class LevelSortModel extends SimpleTreeModel {
	protected TableTreeModel model;
	protected int sortMode;
	protected boolean flat;
	protected Comparator comparator;

	/**
	 * <code>LEVELS_MODE</code> puts one node per level of the source model
	 * under the root; the items of a level are loaded as its children.
	 */
	public static final int LEVELS_MODE = 0;
	/**
	 * <code>LEVEL_NODES_MODE</code> builds a level node holding the sorted
	 * items of the node's level below each node that is loaded.
	 */
	public static final int LEVEL_NODES_MODE = 1;

	public LevelSortModel(TableTreeModel model, int column) {
		this(model, column, com.sysalor.comparators.Comparators.generalComparator());
	}

	public LevelSortModel(final TableTreeModel model, final int column,
			final Comparator columnComparator) {
		// Items compare by one column only, so source nodes with equal values there count as
		// duplicates in the TreeSet and only the first is kept; two nodes both holding "A" give
		// one child.
		this(model, new Comparator() {
			public int compare(Object o1, Object o2) {
				Object obj1 = model.getValueAt2(o1, column);
				Object obj2 = model.getValueAt2(o2, column);
				return columnComparator.compare(obj1, obj2);
			}
		});
	}

	public LevelSortModel(TableTreeModel model, Comparator comparator) {
		super(new SortNode());
		com.sysalor.license.keys.LicenseChecker.ensureChecked();
		this.model = model;
		this.comparator = comparator;

		for (int i = 0; i < model.getColumnCount2(); i++)
			addColumnWithClass(model.getColumnName2(i), model.getColumnClass(i));
		if (getColumnCount2() == 0) this.addColumn("");
		setFlat(true);

		sortMode = LEVELS_MODE;
		if (sortMode == LEVEL_NODES_MODE)
			buildLevelNodes((SortNode) getRoot());
		else if (sortMode == LEVELS_MODE) buildLevels();
	}

	public void removeAllChildren() {
		SortNode root = (SortNode) this.root;
		root.removeAllChildren();
		root.loaded = false;

		if (sortMode == LEVEL_NODES_MODE)
			buildLevelNodes(root);
		else if (sortMode == LEVELS_MODE) buildLevels();
	}

	/**
	 * loaded marks a node whose children are built, so each node is filled at most once until
	 * removeAllChildren.
	 */
	public int getChildCount(Object object) {
		SortNode node = (SortNode) object;
		if (node.loaded) {
			return node.getChildCount();
		} else {
			if (sortMode == LEVEL_NODES_MODE)
				buildLevelNodes(node);
			else if (sortMode == LEVELS_MODE) buildChildren(node);

			return node.getChildCount();
		}
	}

	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public String getColumnName2(int column) {
		return model.getColumnName2(column);
	}

	public int getSortMode() {
		return sortMode;
	}

	public String getLevelName(int level) {
		return "Level " + level;
	}

	public TableTreeModel getModel() {
		return model;
	}

	public boolean isFlat() {
		return flat;
	}

	private void buildLevelNodes(SortNode node) {
		// Items are the source nodes at this node's own depth, gathered under a single node named
		// after that depth; nothing is added when there are none.
		int level = node.getLevel();
		node.loaded = true;
		TreeSet sortedItems = new TreeSet(comparator);

		Enumeration allNodes = new BoundedNodeEnumeration(model, model.getRoot(),
				level);
		while (allNodes.hasMoreElements()) {
			Object child = allNodes.nextElement();
			sortedItems.add(child);
		}

		if (sortedItems.size() == 0) return;
		SortNode levelNode = new SortNode();
		levelNode.setValue(getLevelName(level), 0);
		node.add(levelNode);

		Iterator itr = sortedItems.iterator();
		Object item;
		while (itr.hasNext()) {
			SortNode child = new SortNode();
			child.loaded = true;
			item = itr.next();
			int columnCount = getColumnCount2();
			for (int i = 0; i < columnCount; i++) {
				child.setValue(model.getValueAt2(item, i), i);
			}
			levelNode.add(child);
		}
	}

	private void buildLevels() {
		model.getChildCount(model.getRoot());
		int levelCount = 0;

		DepthFirstEnumeration allNodes = new DepthFirstEnumeration(model,
				model.getRoot());
		while (allNodes.hasMoreElements()) {
			allNodes.nextElement();
			// Keeps the deepest level reported; if it is 2, the loop below creates Level 0 and
			// Level 1.
			levelCount = Math.max(levelCount, allNodes.getLevel());
		}

		SortNode root = (SortNode) this.root;
		for (int i = 0; i < levelCount; i++) {
			SortNode levelNode = new SortNode();
			levelNode.setValue(getLevelName(i), 0);
			root.add(levelNode);
			// Set so the node shows as expandable before its children are loaded.
			levelNode.expandable = true;
		}

		root.loaded = true;
	}

	private void buildChildren(SortNode node) {
		TreeNode parent = node.getParent();
		// The level is the node's position under the root, so this expects a level node made by
		// buildLevels.
		int level = parent.getIndex(node);
		node.loaded = true;
		TreeSet itemSet = new TreeSet(comparator);
		ArrayList order = new ArrayList();

		Enumeration allNodes = new BoundedNodeEnumeration(model, model.getRoot(),
				level);
		while (allNodes.hasMoreElements()) {
			Object child = allNodes.nextElement();
			if (itemSet.add(child)) order.add(child);
		}

		if (itemSet.size() == 0) return;

		Iterator itr;
		Object item;
		// Flat lists the TreeSet in comparator order; otherwise order keeps the first-seen order
		// of the items the set accepted.
		if (flat) {
			itr = itemSet.iterator();
			loop: while (itr.hasNext()) {
				SortNode child = new SortNode();
				child.loaded = true;
				item = itr.next();
				int columnCount = getColumnCount2();
				Object o;
				for (int i = 0; i < columnCount; i++) {
					o = model.getValueAt2(item, i);
					child.setValue(o, i);
					// With a single column, an item whose value is null is skipped instead of
					// added.
					if (columnCount == 1 && o == null) continue loop;
				}
				node.add(child);
			}
		} else {
			loop: for (int i = 0; i < order.size(); i++) {
				SortNode child = new SortNode();
				child.loaded = true;
				item = order.get(i);
				int columnCount = getColumnCount2();
				Object o;
				for (int j = 0; j < columnCount; j++) {
					o = model.getValueAt2(item, j);
					child.setValue(o, j);
					if (columnCount == 1 && o == null) continue loop;
				}
				node.add(child);
			}
		}
	}

	public void setSortMode(int mode) {
		// Only stores the mode; it takes effect when nodes are next built, for instance through
		// removeAllChildren.
		sortMode = mode;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
		removeAllChildren();
	}

	public void setFlat(boolean b) {
		flat = b;
	}

	public void setModel(TableTreeModel model) {
		this.model = model;
		removeAllChildren();
	}

	// INNER CLASS SortNode
	private static class SortNode extends ValueNode2 {
		boolean loaded;
		boolean expandable = false;

		SortNode() {
			super(null, -1);
			loaded = false;
		}

		public boolean isSelectable() {
			return true;
		}

		public boolean isRemovable() {
			return true;
		}

		public boolean isExpandable() {
			return false;
		}

		/**
		 * expandable overrides the child count so an unloaded level node is not shown as a leaf.
		 */
		public boolean isLeaf() {
			return expandable ? false : super.isLeaf();
		}
	}
}
