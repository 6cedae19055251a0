package com.sysalor.tree3;

import com.sysalor.event.ReorderEvent;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SortingTableModel;
import com.sysalor.license.keys.LicenseChecker;

import java.util.HashMap;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;

/**
 * {@code CachedTreeTableModel} is a wrapper for a {@code TableTreeModel}. It
 * provides a {@code TreeTableModel} view onto a {@code TableTreeModel} and
 * caches the sorted order of the children below each node.
 * @see javax.swing.tree.TreeModel
 * @see com.sysalor.tree3.TreeTableModel
 * @see com.sysalor.tree3.TableTreeModel
**/
public class CachedTreeTableModel extends ModelWrapper implements TreeTableModel {

	/** The table model to control the index lists. */
	private RowIndexModel rowIndexModel;

	/** The table model providing the children of one node as rows. */
	private ModelWrapper.NodeTableModel nodeCache;

	/** The cache of the sorted child indices for each node. */
	private HashMap rowIndexCache = new HashMap();

	/** The tree event (if one is being processed). */
	private TreeModelEvent currentEvent = null;

	/** The listener for changes of the sorted rows. */
	private TableModelListener changeListener = null;


	/** Creates a caching model wrapper for the given tree model. */
	public CachedTreeTableModel(TableTreeModel model) {
		// The row model is built on nodeCache, so nodeCache is given the root as its parent before
		// the RowIndexModel is created.
		super(model);
		LicenseChecker.ensureChecked();
		nodeCache = new ModelWrapper.NodeTableModel();
		nodeCache.setParentNode(getRoot());
		rowIndexModel = new RowIndexModel(this, nodeCache);
		changeListener = new TableChangeListener();
		// Every change the sort model reports reaches onTableModelChanged through this listener,
		// whether or not a tree event started it.
		rowIndexModel.addTableModelListener(changeListener);
	}

	/** Resets the entire caching index list. */
	public void clearCache() {
		// Dropped orders are rebuilt on the next getChild or getIndexOfChild for a node.
		rowIndexCache.clear();
	}


	/** Forwards a change of the sorted rows as tree model events. */
	private void onTableModelChanged(TableModelEvent event) {
		//only the remove, add and update case are distinguished
		if (currentEvent == null) {
			//notify listeners about anticipated changes
			fireRowsReordered(new ReorderEvent(this,
								null,
								true, true));
			//in this case no canceling is possible because of the cache
			rowIndexCache.clear();
			// A null currentEvent means the change did not come from one of the tree listener
			// methods below, for example a new sort. Every cached order is then stale, so the
			// whole cache is dropped and the root structure change makes views reload the whole
			// tree.
			fireTreeStructureChanged2(this,
									 new Object[] { getRoot() },
									 null, null);
			return;
		}
		//get row at which change happened
		Object node = currentEvent.getTreePath().getLastPathComponent();
		//push update through tree model
		if (!shouldCache(node))
			rowIndexCache.remove(node);
		else
			rowIndexCache.put(node, rowIndexModel.getViewToModel());
		//notify listeners about anticipated changes
		fireRowsReordered(new ReorderEvent(this,
							null,
							true, true));
		//forward event
		Object src = this;
		// Events whose source is EMPTY_SENTINEL keep that source when forwarded, so listeners can
		// still tell them apart.
		if (currentEvent.getSource() == TableTreeModel.EMPTY_SENTINEL)
			src = TableTreeModel.EMPTY_SENTINEL;
		switch (event.getType()) {
			case TableModelEvent.DELETE: {  //child rows have been removed
				   // The table range is inclusive: rows 2 to 4 give a count of 3 and child indices
				   // 2, 3, 4. A count of zero or less cannot be mapped to child indices, so the
				   // whole subtree of the event's path is reported as changed instead.
				   int count = event.getLastRow() - event.getFirstRow() + 1;
				   if (count > 0) {
					   int[] childIndices = new int[count];
					   for (int i = 0; i < childIndices.length; i++)
						   childIndices[i] = i + event.getFirstRow();
					   //only removal uses the children of the current event,
					   //because the tree model no longer provides them
					   fireTreeNodesRemoved(src,
											   currentEvent.getPath(),
											   childIndices,
											   currentEvent.getChildren());
				   } else {
					   fireTreeStructureChanged2(src,
											currentEvent.getPath(),
											null, null);
				   }
				   break;
				   }

			case TableModelEvent.UPDATE: {  //child rows have changed
				   // A TableModelEvent built from a source alone spans rows 0 to Integer.MAX_VALUE
				   // over all columns. That marks a full data change, which cannot be listed child
				   // by child.
				   boolean full = event.getLastRow() == Integer.MAX_VALUE &&
						   event.getColumn() == TableModelEvent.ALL_COLUMNS;
				   if (full) {
					   //reload the entire subtree
					   fireTreeStructureChanged2(src,
											currentEvent.getPath(),
											null, null);
					   break;
				   }
				   int count = event.getLastRow() - event.getFirstRow() + 1;
				   if (count > 0) {
					   int[] childIndices = new int[count];
					   Object[] children = new Object[count];
					   for (int i = 0; i < childIndices.length; i++) {
						   childIndices[i] = i + event.getFirstRow();
						   // The cache for node was refreshed above, so getChild returns the
						   // children in the new sorted order.
						   children[i] = getChild(node, childIndices[i]);
					   }
					   fireTreeNodesChanged(src,
												   currentEvent.getPath(),
												   childIndices,
												   children);
				   } else {
					   fireTreeStructureChanged2(src,
											currentEvent.getPath(),
											null, null);
				   }
				   break;
				   }

			case TableModelEvent.INSERT: {  //child rows have been added
				   int count = event.getLastRow() - event.getFirstRow() + 1;
				   if (count > 0) {
					   int[] childIndices = new int[count];
					   Object[] children = new Object[count];
					   for (int i = 0; i < childIndices.length; i++) {
						   childIndices[i] = i + event.getFirstRow();
						   children[i] = getChild(node, childIndices[i]);
					   }
					   fireTreeNodesInserted(src,
												  currentEvent.getPath(),
												  childIndices,
												  children);
				   } else {
					   fireTreeStructureChanged2(src,
											currentEvent.getPath(),
											null, null);
				   }
				   break;
				   }
		}
	}

	/**
	* Returns the child of parent at position {@code index}.
	* The results are the children sorted as in the
	* {@code SortingTableModel} with the current sort column and direction.
	* @param parent	the node to get the i-th child node from
	* @param index	the position of the demanded child node
	*/
	public Object getChild(Object parent, int index) {
		// Nodes excluded by shouldCache are served in the wrapped model's order.
		if (!shouldCache(parent))
			return super.getChild(parent, index);
		//return sorted child (before that cache the row indices for parent)
		int[] childIndices = (int[])rowIndexCache.get(parent);
		// The sorted order is built on first access. This moves nodeCache to parent and leaves it
		// there.
		if (childIndices == null) {
			//create the cache for this node
			nodeCache.setParentNode(parent);
			//get rows list and copy it
			rowIndexModel.resetRowMapping();
			rowIndexModel.sortRows();
			int[] children = rowIndexModel.getViewToModel();
			rowIndexCache.put(parent, children);
			childIndices = children;
		}
		// childIndices maps a sorted position to the wrapped model's child index. With [2, 0, 1],
		// index 0 yields wrapped child 2. An index outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException.
		return wrappedModel.getChild(parent, childIndices[index]);
	}

	/**
	* Returns the index of child in parent node.
	* The results are the children sorted as in the
	* {@code SortingTableModel} with the current sort column and direction.
	* @param parent	the node to compute the index for
	* @param child	the child node whose index is demanded
	*/
	public int getIndexOfChild(Object parent, Object child) {
		// This is the unsorted index from the wrapped model. -1 means child is not below parent,
		// and no cache is built then.
		int compIndex = super.getIndexOfChild(parent, child);
		// Nodes excluded by shouldCache keep the wrapped model's order, as in getChild.
		if (compIndex == -1 || !shouldCache(parent))
			return compIndex;
		int[] childIndices = (int[])rowIndexCache.get(parent);
		if (childIndices == null) {
			//create the cache for this node
			nodeCache.setParentNode(parent);
			rowIndexModel.resetRowMapping();
			//get rows list and copy it
			rowIndexModel.sortRows();
			//get current rows
			int[] children = rowIndexModel.getViewToModel();
			rowIndexCache.put(parent, children);
			childIndices = children;
		}

		//return the sorted position of the child in the parent node.
		//search the node
		int index = -1;
		int j = 0;
		// This is a linear search for the sorted position. With [2, 0, 1] and unsorted index 0 the
		// result is 1. If the index is not in the cached order, -1 is returned.
		while (j < childIndices.length) {
			if (childIndices[j] == compIndex) {
				index = j;
				break;
			}
			j++;
		}
		if (index < 0)
			index = -1;
		return index;
	}

	/**
	* Returns the cached sorted child indices for the node {@code node}, or null.
	* @param node	the tree node to get row indices for
	*/
	public int[] getRowIndices(Object node) {
		// Null while no order has been built for the node, or after its entry was removed.
		return (int[])rowIndexCache.get(node);
	}

	/** Returns the (sorting) model associated with this cached tree model. */
	public SortingTableModel getTableModel() {
		return rowIndexModel;
	}

	/**
	* Returns whether the sorted order of the children of {@code node}
	* is cached. Returns true by default.
	*/
	public boolean shouldCache(Object node) {
		// Subclasses can override this to exclude nodes. An excluded node is served unsorted by
		// getChild, and its entry is dropped on each tree event.
		return true;
	}

	/**
	 * Each tree listener method sets nodeCache and currentEvent before calling
	 * rowIndexModel.tableChanged, because onTableModelChanged reads currentEvent to pick the node
	 * and path of the forwarded event.
	 */
	public void treeNodesChanged(TreeModelEvent event) {
		Object node = event.getTreePath().getLastPathComponent();
		nodeCache.setParentNode(node);
		currentEvent = event;
		//update rows
		TableModelEvent repaintEvent = null;
		int[] rows = (int[])rowIndexCache.get(node);
		// Without a cached order there is nothing to map a row range through, so a full data
		// change is sent.
		if (rows == null) {
			rowIndexModel.resetRowMapping();
			repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel());
		} else {
			rowIndexModel.setRowIndices(rows);
			int firstIndex = -1;
			int lastIndex = -1;
			int[] indices = event.getChildIndices();
			// The range runs from the first to the last child index, so the indices are taken to
			// be ascending. Indices 1 and 5 also cover rows 2 to 4.
			if (indices != null && indices.length > 0) {
				firstIndex = indices[0];
				lastIndex = indices[indices.length - 1];
				repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel(),
						firstIndex, lastIndex,
						TableModelEvent.ALL_COLUMNS,
						TableModelEvent.UPDATE);
			} else {
				repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel());
			}
		}
		rowIndexModel.tableChanged(repaintEvent);

		//update the cache
		if (!shouldCache(node))
			rowIndexCache.remove(node);
		else
			rowIndexCache.put(node, rowIndexModel.getViewToModel());
		// Cleared so that later sort model changes take the whole-tree path in
		// onTableModelChanged.
		currentEvent = null;
	}

	public void treeNodesInserted(TreeModelEvent event) {
		Object node = event.getTreePath().getLastPathComponent();
		nodeCache.setParentNode(node);
		currentEvent = event;
		//insert rows
		TableModelEvent repaintEvent = null;
		int[] rows = (int[])rowIndexCache.get(node);
		if (rows == null) {
			rowIndexModel.resetRowMapping();
			repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel());
		} else {
			rowIndexModel.setRowIndices(rows);
			int firstIndex = -1;
			int lastIndex = -1;
			int[] indices = event.getChildIndices();
			if (indices != null && indices.length > 0
					&& indices[indices.length - 1] - indices[0] + 1 == indices.length) {
				firstIndex = indices[0];
				lastIndex = indices[indices.length - 1];
				repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel(),
						firstIndex, lastIndex,
						TableModelEvent.ALL_COLUMNS,
						TableModelEvent.INSERT);
			} else {
				repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel());
			}
		}
		rowIndexModel.tableChanged(repaintEvent);

		//update the cache
		if (!shouldCache(node))
			rowIndexCache.remove(node);
		else
			rowIndexCache.put(node, rowIndexModel.getViewToModel());
		currentEvent = null;
	}

	/** Updates the rows of the event's node as an insertion. */
	private void updateNodeRows(TreeModelEvent event) {
		// Unlike treeNodesInserted, this sends a range insert event even when no order is cached
		// for the node.
		Object node = event.getTreePath().getLastPathComponent();
		nodeCache.setParentNode(node);
		currentEvent = event;
		TableModelEvent repaintEvent = null;
		int[] rows = (int[])rowIndexCache.get(node);
		if (rows == null) {
			rowIndexModel.resetRowMapping();
		} else {
			rowIndexModel.setRowIndices(rows);
		}
		int firstIndex = -1;
		int lastIndex = -1;
		int[] indices = event.getChildIndices();
		if (indices != null && indices.length > 0) {
			firstIndex = indices[0];
			lastIndex = indices[indices.length - 1];
			repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel(),
					firstIndex, lastIndex,
					TableModelEvent.ALL_COLUMNS,
					TableModelEvent.INSERT);
		} else {
			repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel());
		}
		rowIndexModel.tableChanged(repaintEvent);

		//update the cache
		if (!shouldCache(node))
			rowIndexCache.remove(node);
		else
			rowIndexCache.put(node, rowIndexModel.getViewToModel());
		currentEvent = null;
	}

	public void treeNodesRemoved(TreeModelEvent event) {
		Object node = event.getTreePath().getLastPathComponent();
		nodeCache.setParentNode(node);
		currentEvent = event;
		//remove rows
		TableModelEvent repaintEvent = null;
		int[] rows = (int[])rowIndexCache.get(node);
		if (rows == null) {
			rowIndexModel.resetRowMapping();
			repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel());
		} else {
			rowIndexModel.setRowIndices(rows);
			int firstIndex = -1;
			int lastIndex = -1;
			int[] indices = event.getChildIndices();
			if (indices != null && indices.length > 0
					&& indices[indices.length - 1] - indices[0] + 1 == indices.length) {
				firstIndex = indices[0];
				lastIndex = indices[indices.length - 1];
				repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel(),
						firstIndex, lastIndex,
						TableModelEvent.ALL_COLUMNS,
						TableModelEvent.DELETE);
			} else {
				repaintEvent = new TableModelEvent(rowIndexModel.getInnerModel());
			}
		}
		rowIndexModel.tableChanged(repaintEvent);

		//update the cache
		if (!shouldCache(node))
			rowIndexCache.remove(node);
		else
			rowIndexCache.put(node, rowIndexModel.getViewToModel());
		currentEvent = null;
	}

	public void treeStructureChanged(TreeModelEvent event) {
		Object node = event.getTreePath().getLastPathComponent();
		nodeCache.setParentNode(node);
		currentEvent = event;
		//update rows
		int[] rows = (int[])rowIndexCache.get(node);
		if (rows == null) {
			rowIndexModel.resetRowMapping();
		} else {
			rowIndexModel.setRowIndices(rows);
		}
		// Fired on nodeCache itself rather than passed through rowIndexModel.tableChanged.
		nodeCache.fireTableDataChanged();

		//update the cache
		if (!shouldCache(node))
			rowIndexCache.remove(node);
		else
			rowIndexCache.put(node, rowIndexModel.getViewToModel());
		// For a GroupingTableModel the whole cache is cleared after every structure change, so no
		// node keeps an order built for the previous arrangement.
		currentEvent = null;
		//there must be no cache for arrangements created using grouping model
		if (getWrappedModel() instanceof GroupingTableModel)
			clearCache();
	}


	/** Implements a listener to update on changes to the table. */
	private class TableChangeListener implements TableModelListener {

		public void tableChanged(TableModelEvent event) {
			onTableModelChanged(event);
		}
	}


	/**
	 * The {@code RowIndexModel} is used by the {@code CachedTreeTableModel} to
	 * sort the children of a node and cache their row indices.
	 */
	private static class RowIndexModel extends SortingTableModel {
		private final CachedTreeTableModel owner;

		/**
		 * @param owner the parent object creating and using this <code>RowIndexModel</code>
		 * @param model the table model providing the children of a node in <code>owner</code>
		 */
		public RowIndexModel(CachedTreeTableModel owner, ListTableModel model) {
			super(model);
			this.owner = owner;
		}

		/** Makes sorting of the rows publicly available. */
		public int[] sortRows() {
			// Widens sortRows to public, so the owner can re-sort after changing the parent node.
			int[] result = super.sortRows();
			return result;
		}
	}
}
