/*
 * Builds a tree over the rows of a ListTableModel: each row becomes a RowNode, and each
 * GroupComparator in rowComparators adds one level of group nodes that gather rows its comparator
 * reports as equal. Any change to the comparators or the table model, and any table event,
 * triggers refresh(), which rebuilds the whole tree, appends footer nodes and reloads the tree
 * model. Row values come from the table model by row index. Nodes whose isSelectable() is true are
 * served by the value handler and refuse edits. Reorder maps received from the table model are
 * held in reorderMap and passed on to this model's own ReorderListeners during the next rebuild.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.comparators.BooleanComparator;
import com.sysalor.comparators.DateComparator;
import com.sysalor.comparators.GeneralComparator;
import com.sysalor.comparators.StringComparator;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.table.ReorderModel;
import com.sysalor.table.ListTableModel;
import com.sysalor.util.IntList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import java.util.Date;

/**
 * Groups the rows of a ListTableModel into a tree, one level per
 * row comparator.
 */
public class GroupingTableModel extends DelegatingTreeModel
		implements TableModelListener, ReorderModel, ReorderListener {
	/**
	 * Null unless createFooterProvider or setFooterProvider supplies one; while null, addFooters
	 * does nothing.
	 */
	protected transient FooterProvider footerProvider = null;
	protected ListTableModel tableModel;
	protected ArrayList rowComparators = new ArrayList();
	protected transient ValueProvider valueHandler;
	protected transient Hashtable comparatorsByClass;
	private transient NodeComparator nodeComparator = null;
	/**
	 * Set only during tableChanged for events whose first row is HEADER_ROW; SilentReloadModel
	 * reads it to pick how a reload is announced.
	 */
	private boolean reloading = false;
	/**
	 * Map from the latest rowsReordered call, handed on once by rebuild and then cleared.
	 */
	private int[] reorderMap = null;
	
	public GroupingTableModel(ListTableModel tableModel) {
		super(new DefaultTreeModel(new SortableTreeNode(null, -1)));
		
		LicenseChecker.ensureChecked();
		// The model must exist before setTableModel below, because that call's refresh() rebuilds
		// this tree and reloads it.
		setTreeModel(new SilentReloadModel(this));
		nodeComparator = new NodeComparator();
		// The node comparator, the class comparators and the value handler are all created before
		// setTableModel, whose first refresh() uses them.
		initComparators();
		
		valueHandler = createValueHandler();
		footerProvider = createFooterProvider();
		setTableModel(tableModel);
	}
	
	/**
	 * Add, remove and fire all use the ReorderListener class as the key.
	 */
	public void addReorderListener(ReorderListener listener) {
		listenerList.add(ReorderListener.class, listener);
	}
	
	public void setRootValue(Object rootValue) {
		tableModel.addRow(rootValue);
	}
	
	public void addRowComparator(GroupComparator comparator) {
		if (comparator == null) {
			throw new NullPointerException("row comparator cannot be null");
		}
		
		rowComparators.add(comparator);
		refresh();
	}
	
	public void setData(List data) {
		tableModel.addRows(data);
	}
	
	/**
	 * The depth-first walk visits each node that has children and appends the provider's count of
	 * DepthNodes after its existing children, numbered 0 to count-1. Each footer copies its
	 * parent's user object and column.
	 */
	protected void addFooters() {
		if (footerProvider == null) {
			return;
		}
		
		SortableTreeNode root = (SortableTreeNode)treeModel.getRoot();
		Enumeration e = root.depthFirstEnumeration();
		if (e != null) {
			while (e.hasMoreElements()) {
				ValueNode2 node = (ValueNode2)e.nextElement();
				if (node.getChildCount() > 0) {
					int footers = footerProvider.getFooterSize(node);
					for (int i = 0; i < footers; ++i) {
						node.add(new DepthNode(node.getUserObject(),
											   node.getColumn(), i));
					}
				}
			}
		}
	}
	
	/**
	 * Places each row by binary search over each level's sorted children. A match with a
	 * selectable node descends into it. A match with a row node replaces that node with a group
	 * holding a copy of it, then descends into the group. A miss inserts at the insertion point,
	 * either the row itself or, when the level's comparator sets getAlwaysCreateGroup, a new group
	 * to descend into. With no comparators every row is appended to the root in table order.
	 */
	protected void rebuildTree() {
		SortableTreeNode root = (SortableTreeNode)treeModel.getRoot();
		root.removeAllChildren();
		List rows = tableModel.getRows();
		
		int numRows = rows.size();
		for (int i = 0; i < numRows; ++i) {
			Object row = rows.get(i);
			// The node's column field holds the row index, which NodeComparator and collectRows
			// read back.
			ValueNode2 valueNode = new RowNode(row, i);
			
			SortableTreeNode node = root;
			if (getLevelCount() == 0) {
				node.add(valueNode);
			} else {
				for (;;) {
					List children = node.getChildView();
					int index = Collections.binarySearch(children,
							valueNode, nodeComparator);
					if (children == null) {
						index = -1;
					}
					if (index >= 0) {
						ValueNode2 existingNode =
							(ValueNode2)children.get(index);
						if (existingNode.isSelectable()) {
							node = (SortableTreeNode)existingNode;
							continue;
						}
						
						// Replace the existing row node with a group holding a copy of it
						SortableTreeNode group = new SortableTreeNode(
								existingNode.getUserObject(),
								existingNode.getColumn());
						RowNode childNode = new RowNode(
								existingNode.getUserObject(),
								existingNode.getColumn());
						group.getChildView().add(childNode);
						children.set(index, group);
						group.setParent(node);
						node = group;
						continue;
					}

					// Converts binarySearch's negative result to the insertion point; for example
					// -3 becomes 2.
					index = -index - 1;
					int level = node.getLevel();
					if (level >= getLevelCount()
								|| !getRowComparator(level).
											getAlwaysCreateGroup()) {
						children.add(index, valueNode);
						break;
					}
					SortableTreeNode group = new SortableTreeNode(
							valueNode.getUserObject(), valueNode.getColumn());
					children.add(index, group);
					node = group;
				}
			}
		}
	}
	
	/**
	 * Only the table model is cleared here; the rebuild follows from the event the table model
	 * sends.
	 */
	public void reloadData() {
		tableModel.clear();
	}
	
	public void clearRowComparators() {
		rowComparators.clear();
		refresh();
	}
	
	protected ValueProvider createValueHandler() {
		return new GroupAggregateTable(this);
	}
	
	
	
	protected void initComparators() {
		comparatorsByClass = new Hashtable();
		putComparator(Object.class, new GeneralComparator());
		putComparator(Boolean.class, new BooleanComparator());
		putComparator(String.class, new StringComparator());
		putComparator(Date.class, new DateComparator());
	}

	/**
	* May be subclassed to create a custom footer provider.
	*/
	protected FooterProvider createFooterProvider() {
		return null;
	}

	/**
	* Fire rowsReordered to all registered listeners.
	*/
	public void fireRowsMapped(int[] map) {
		fireRowsReordered(new ReorderEvent(this, map));
	}

	/**
	* Process the listeners last to first, notifying
	* those that are interested in rowsReordered events.
	*/
	public void fireRowsReordered(ReorderEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ReorderListener.class) {
				((ReorderListener)listeners[i + 1]).rowsReordered(e);
			}
		}
	}

	/**
	 * The level is not used; every level gets the same value handler.
	 */
	public ValueProvider getComparatorForLevel(int level) {
		return getValueHandler();
	}
	
	public Object getDisplayValue(Object node, int column) {
		return tableModel.getCellValue(node, column);
	}
	
	public Class getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}
	
	public int getColumnCount2() {
		return tableModel.getColumnCount();
	}
	
	public String getColumnName2(int column) {
		return tableModel.getColumnName(column);
	}
	
	/**
	* Return the underlying row index for the specified node. Returns
	* <code>-1</code> for group nodes.
	*/
	public int getRowIndex(ValueNode2 node) {
		return node.isSelectable() ? -1 : node.getColumn();
	}
	
	/**
	 * The result includes repeated row indices; collectRows with true drops them.
	 */
	public int[] getRowIndices(ValueNode2 node) {
		return collectRows(node, false);
	}
	
	public ValueProvider getValueHandler() { return valueHandler; }
	
	/**
	 * This walks up the superclass chain. Object is registered, so any class resolves to at least
	 * GeneralComparator unless that entry was removed. Interfaces and primitives get null.
	 */
	public Comparator findComparator(Class dataType) {
		if (dataType == null) {
			return null;
		}
		Object comparator = comparatorsByClass.get(dataType);
		if (comparator != null) {
			return (Comparator)comparator;
		}
		return findComparator(dataType.getSuperclass());
	}
	
	public FooterProvider getFooterProvider() {
		return footerProvider;
	}
	
	public ListTableModel getTableModel() {
		return tableModel;
	}
	
	/**
	 * For a node with children, walks it and all its descendants and collects the row index of
	 * each one whose isSelectable() is false. A childless node yields its own index when
	 * non-selectable, otherwise an empty array.
	 */
	public int[] collectRows(ValueNode2 node, boolean uniqueValues) {
		IntList rows = new IntList();
		if (node.getChildCount() > 0) {
			Enumeration e = node.depthFirstEnumeration();
			if (e != null) {
				while (e.hasMoreElements()) {
					ValueNode2 kid = (ValueNode2)e.nextElement();
					if (!kid.isSelectable()) {
						if (uniqueValues) {
							rows.addUnique(kid.getColumn());
						} else {
							rows.append(kid.getColumn());
						}
					}
				}
			}
		} else if (!node.isSelectable()) {
			if (uniqueValues) {
				rows.addUnique(node.getColumn());
			} else {
				rows.append(node.getColumn());
			}
		}
		return rows.toArray();
	}
	
	public GroupComparator getRowComparator(int level) {
		return (GroupComparator)rowComparators.get(level);
	}
	
	public GroupComparator[] getRowComparators() {
		GroupComparator[] comparatorArray =
			new GroupComparator[rowComparators.size()];
		return (GroupComparator[])rowComparators.toArray(comparatorArray);
	}
	
	public int getLevelCount() {
		return rowComparators.size();
	}
	
	/**
	 * Non-selectable nodes read the table model directly, using the node's column field as the row
	 * index.
	 */
	public Object getValueAt2(Object row, int column) {
		ValueNode2 node = (ValueNode2)row;
		if (node.isSelectable()) {
			return getComparatorForLevel(column).getValue((ValueNode)node, column);
		} else {
			return tableModel.getValueAt(node.getColumn(), column);
		}
	}
	
	public void insertRowComparator(GroupComparator comparator, int index) {
		if (comparator == null) {
			throw new NullPointerException("row comparator cannot be null");
		}

		rowComparators.add(index, comparator);
		refresh();
	}
	
	public boolean isLeaf2(Object node) {
		return ((ValueNode2)node).isSelectable();
	}
	
	public boolean isCellEditable(Object node, int column) {
		ValueNode2 valueNode = (ValueNode2)node;
		if (valueNode.isSelectable()) {
			return false;
		}
		return tableModel.isCellEditable(valueNode.getColumn(), column);
	}
	
	public boolean isExpandable(Object node) {
		return ((ValueNode2)node).isExpandable();
	}
	
	public boolean isRemovable(Object node) {
		return ((ValueNode2)node).isRemovable();
	}
	
	/**
	 * Any previous comparators are dropped first. An exception stops the loop silently, keeping
	 * only the comparators added before it, and refresh() still runs. ColumnGroupComparators are
	 * bound to this model as they are read.
	 */
	public void readRowComparators(ObjectInputStream in) {
		rowComparators.clear();
		try {
			if (in != null) {
				ArrayList comparators = (ArrayList)in.readObject();
				if (comparators != null) {
					for (int i = 0; i < comparators.size(); ++i) {
						Object comparator = comparators.get(i);
						if (comparator instanceof ColumnGroupComparator) {
							((ColumnGroupComparator)comparator).setModel(this);
						}
						rowComparators.add(comparator);
					}
				}
			}
		} catch (Exception e) {
			// ignore exception
		}

		refresh();
	}
	
	public void refresh() {
		refreshImmediately();
	}
	
	private void refreshImmediately() {
		rebuild(true);
	}
	
	/**
	* Rebuild the model.
	*/
	private void rebuild(boolean fireRowsReordered) {
		// Sends a null map to this model's listeners before the tree changes; the map stored from
		// the table model follows after the rebuild.
		fireRowsMapped(null);
		rebuildTree();
		addFooters();
		((ValueNode2)getRoot()).clearValues();
		fireRowsReordered(new ReorderEvent(this, reorderMap, false, false));
		((DefaultTreeModel)treeModel).reload();
		reorderMap = null;
	}
	
	public void removeReorderListener(ReorderListener listener) {
		listenerList.remove(ReorderListener.class, listener);
	}
	
	/**
	 * Removes every row under the node from the table model, each index once.
	 */
	public void reorderRows(ValueNode2 node) {
		int[] rows = collectRows(node, true);
		tableModel.removeRows(rows);
	}
	
	public GroupComparator removeRowComparator(int level) {
		GroupComparator oldComparator = (GroupComparator)
				rowComparators.remove(level);
		refresh();
		return oldComparator;
	}
	
	public boolean removeComparator(GroupComparator comparator) {
		if (comparator == null) {
			throw new NullPointerException("row comparator cannot be null");
		}

		boolean result = rowComparators.remove(comparator);
		if (result) {
			refresh();
		}
		
		return result;
	}
	
	/**
	 * Indices from all nodes are merged without duplicates so the table model gets a single
	 * removal call.
	 */
	public void reorderNodes(ValueNode2[] nodes) {
		IntList rows = new IntList(nodes.length);
		for (int i = 0; i < nodes.length; ++i) {
			rows.addAllUnique(collectRows(nodes[i], true));
		}
		tableModel.removeRows(rows.toArray());
	}
	
	public void rowsReordered(ReorderEvent e) {
		reorderMap = e.getRowMap();
	}
	
	/**
	 * Writes the list as one object; readRowComparators expects an ArrayList back.
	 */
	public void writeRowComparators(ObjectOutputStream out) throws IOException {
		out.writeObject(rowComparators);
	}
	
	public void setValueHandler(ValueProvider handler) {
		valueHandler = handler;
	}
	
	public void putComparator(Class klass, Comparator comp) {
		if (comp != null) {
			comparatorsByClass.put(klass, comp);
		} else {
			comparatorsByClass.remove(klass);
		}
	}
	
	public void setFooterProvider(FooterProvider provider) {
		footerProvider = provider;
	}
	
	/**
	 * Passing the current model again returns without a refresh. Listeners move from the old model
	 * to the new one, and a null model throws a NullPointerException at addTableModelListener. In
	 * the constructor tableModel is still null, so only the new model is registered.
	 */
	public void setTableModel(ListTableModel model) {
		if (tableModel == model) {
			return;
		}
		
		if (tableModel != null) {
			if (tableModel instanceof ReorderModel) {
				((ReorderModel)tableModel).removeReorderListener(this);
			}
			tableModel.removeTableModelListener(this);
		}

		model.addTableModelListener(this);
		if (model instanceof ReorderModel) {
			((ReorderModel)model).addReorderListener(this);
		}
		tableModel = model;
		refresh();
	}
	
	public GroupComparator setRowComparator(
			GroupComparator comparator, int level) {
		if (comparator == null) {
			throw new NullPointerException("row comparator cannot be null");
		}
		
		GroupComparator oldComparator = (GroupComparator)
				rowComparators.set(level, comparator);
		// Setting the same instance again leaves the tree as it is.
		if (oldComparator != comparator) {
			refresh();
		}
		return oldComparator;
	}
	
	public void setValueAt(Object value, Object node, int column) {
		ValueNode2 valueNode = (ValueNode2)node;
		if (valueNode.isSelectable()) {
			return;
		}
		tableModel.setValueAt(value, valueNode.getColumn(), column);
	}
	
	public void tableChanged(TableModelEvent e) {
		// The finally block clears the flag even if the rebuild throws, so later reloads are
		// announced normally.
		reloading = e.getFirstRow() == TableModelEvent.HEADER_ROW;
		try {
			refresh();
		} finally {
			reloading = false;
		}
	}
	
	/**
	 * Orders nodes using the row comparator for the deeper of the two nodes' levels, minus one.
	 * Example: levels 0 and 1 give max 1, so comparator 0 is used; levels 0 and 2 use comparator
	 * 1. Each node's sort value is the table row at its column index.
	 */
	private class NodeComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			if (getLevelCount() == 0) {
				return 1;
			}
			
			ValueNode2 n1 = (ValueNode2)o1;
			ValueNode2 n2 = (ValueNode2)o2;
			int level = Math.max(n1.getLevel(), n2.getLevel());
			if (level > getLevelCount()) {
				return 1;
			}
			if (level > 0) {
				--level;
			}
			return getRowComparator(level).compare(getSortValue(n1),
													getSortValue(n2));
		}
		
		public Object getSortValue(ValueNode2 node) {
			return tableModel.getRows().get(node.getColumn());
		}
	}
	
	private static class SilentReloadModel extends DefaultTreeModel {
		private final GroupingTableModel owner;
		
		SilentReloadModel(GroupingTableModel owner) {
			super(new SortableTreeNode(null, -1));
			
			this.owner = owner;
		}
		
		/**
		 * During a header-row reload, a non-null node produces a structure-changed event whose
		 * source is TableTreeModel.EMPTY_SENTINEL instead of the usual reload.
		 */
		public void reload(TreeNode node) {
			if (node != null && owner.reloading) {
				fireTreeStructureChanged(TableTreeModel.EMPTY_SENTINEL,
									getPathToRoot(node), null, null);
			} else {
				super.reload(node);
			}
		}
	}
}
