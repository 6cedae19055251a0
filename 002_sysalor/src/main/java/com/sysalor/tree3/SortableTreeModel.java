/*
 * A tree-table model that groups rows into tree levels using an ordered list of GroupComparators,
 * where the children at depth k are ordered by comparator k. insertSorted binary-searches each
 * level, descends into matching groups and turns a matching leaf into a group. Every change to the
 * comparator list calls resort, which strips the tree and reinserts each leaf. Subclasses supply
 * the node factories, and childList and comparatorWrapper are single reused instances shared by
 * insertSorted and findNode.
 */
package com.sysalor.tree3;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.RandomAccess;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import com.sysalor.comparators.BooleanComparator;
import com.sysalor.comparators.DateComparator;
import com.sysalor.comparators.GeneralComparator;
import com.sysalor.comparators.StringComparator;
import com.sysalor.license.keys.LicenseChecker;
import java.util.Date;

public abstract class SortableTreeModel extends AbstractTreeTableModel {

	protected ArrayList rowComparators;

	/**
	 * Comparators looked up by value class, searched up the superclass chain by findComparator.
	 */
	protected transient Hashtable comparatorsByClass;

	private transient ChildList childList;

	private transient DelegatingComparator comparatorWrapper;

	/**
	 * When false, a row that matches a leaf does not gather that leaf under a shared group node.
	 */
	protected boolean groupingEnabled;

	private boolean replaceOnInsert;

	public SortableTreeModel(String[] columnNames, Class[] columnClasses, DefaultMutableTreeNode defaultMutableTreeNode) {
		super(columnNames, columnClasses, defaultMutableTreeNode);
		LicenseChecker.ensureChecked();
		initialize();
	}

	public SortableTreeModel(String[] columnNames, DefaultMutableTreeNode defaultMutableTreeNode) {
		super(columnNames, defaultMutableTreeNode);
		LicenseChecker.ensureChecked();
		initialize();
	}

	public SortableTreeModel(DefaultMutableTreeNode defaultMutableTreeNode) {
		super(defaultMutableTreeNode);
		LicenseChecker.ensureChecked();
		initialize();
	}

	public void addRow(Object object) {
		DefaultMutableTreeNode node = createNode(object);
		insertSorted(node);
	}

	public void addRows(List rows) {
		for (int i = 0; i < rows.size(); i++) {
			addRow(rows.get(i));
		}
	}

	public void insertSorted(DefaultMutableTreeNode newNode) {
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) getRoot();
		// With no comparators, the loop is skipped and the row is appended at the end of the
		// root's children.
		if (rowComparators.size() != 0) {
			// each tree level is ordered by the comparator with the same index
			int i = 0;
			while (true) {
				childList.setRoot(currentNode);
				List childList = this.childList;
				i++;
				int targetIndex;
				// Below the last comparator there is nothing to compare, so the insertion point is
				// forced to the end (targetIndex -size-1 gives insertPos size).
				if (i > rowComparators.size()) {
					targetIndex = -childList.size() - 1;
				} else {
					Comparator rowComparator = (Comparator) rowComparators.get(i - 1);
					comparatorWrapper.setDelegate(rowComparator);
					targetIndex = Collections.binarySearch(childList, newNode, comparatorWrapper);
				}
				if (targetIndex < 0) {
					int insertPos = (-targetIndex - 1);
					int path = currentNode.getLevel();
					// A level whose comparator does not always create a group takes the row
					// directly. For example, with one comparator A, the first row is inserted at
					// the root, the second equal row turns it into a group, and the second row
					// then lands at the end of that group, level 1 >= 1.
					if ((path >= getRowComparatorCount()) || !getRowComparator(path).getAlwaysCreateGroup()) {
						insertNode(newNode, currentNode, insertPos);
						if (replaceOnInsert && insertPos == 0 && -1 > 0) {
							Object o = currentNode.getUserObject();
							currentNode.setUserObject(newNode.getUserObject());
							fireNodeChanged(currentNode);
							if (!groupingEnabled) {
								newNode.setUserObject(o);
								fireNodeChanged(newNode);
								return;
							}
						}
						return;
					}
					// The comparator asks for a group even for a single row, so a copy is inserted
					// as the group and the search continues inside it.
					DefaultMutableTreeNode child = copyNode(newNode);
					insertNode(child, currentNode, insertPos);
					currentNode = child;
					if (!groupingEnabled) {
						return;
					}
					continue;
				}
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) childList.get(targetIndex);
				// A match that already has children is a group, so the search descends into it.
				if (!child.isLeaf()) {
					currentNode = child;
					continue;
				}
				int index = currentNode.getIndex(child);
				// A matching leaf is replaced, at the same index, by a copy of itself that acts as
				// a group; with grouping enabled the original row is moved under that copy.
				DefaultMutableTreeNode node = copyNode(child);
				removeNodeFromParent(child);
				if (groupingEnabled) {
					node.add(child);
				}
				insertNode(node, currentNode, index);
				currentNode = node;
			}
		}
		insertNode(newNode, currentNode, currentNode.getChildCount());
	}

	public void addRowComparator(GroupComparator groupComparator) {
		if (groupComparator == null) {
			throw new NullPointerException("row comparator cannot be null");
		}
		rowComparators.add(groupComparator);
		resort();
	}

	public void clearRowComparators() {
		rowComparators.clear();
		resort();
	}

	protected void resort() {
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		int i = root.getChildCount();
		// Taking children from the last index down keeps the lower indices valid while add moves
		// each child off the root.
		while (i-- > 0) {
			treeNode.add((MutableTreeNode) root.getChildAt(i));
		}
		root.removeAllChildren();
		fireStructureChanged(root);
		if (treeNode.getChildCount() > 0) {
			// Each leaf is reinserted as a new node from createGroupNode, so the old group nodes
			// are dropped and rebuilt from the current comparators.
			Enumeration enumeration = treeNode.depthFirstEnumeration();
			if (enumeration != null) {
				while (enumeration.hasMoreElements()) {
					DefaultMutableTreeNode childAt = (DefaultMutableTreeNode) enumeration.nextElement();
					if (isLeaf(childAt)) {
						DefaultMutableTreeNode node2 = createGroupNode(childAt);
						insertSorted(node2);
					}
				}
			}
		}
	}

	protected void registerDefaultComparators() {
		// This replaces the table, discarding any comparators registered earlier.
		comparatorsByClass = new Hashtable();
		putComparator(Object.class, new GeneralComparator());
		putComparator(Boolean.class, new BooleanComparator());
		putComparator(String.class, new StringComparator());
		putComparator(Date.class, new DateComparator());
	}

	protected abstract DefaultMutableTreeNode createNode(Object o);

	protected abstract DefaultMutableTreeNode copyNode(DefaultMutableTreeNode node);

	/**
	 * Searches level by level with the same comparators as insertSorted. It returns the match
	 * whose zero-based group depth equals i (a child of the root is depth 0), or null when a level
	 * has no match or the comparators run out.
	 */
	public Object findNode(Object o, int i) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		DefaultMutableTreeNode currentNode = root;
		if (rowComparators.size() != 0) {
			int j = 0;
			while (true) {
				childList.setRoot(currentNode);
				List childList = this.childList;
				j++;
				int targetIndex;
				if (j > rowComparators.size()) {
					targetIndex = -childList.size() - 1;
					return null;
				}
				Comparator rowComparator = (Comparator) rowComparators.get(j - 1);
				comparatorWrapper.setDelegate(rowComparator);
				targetIndex = Collections.binarySearch(childList, o, comparatorWrapper);
				if (targetIndex < 0) {
					return null;
				}
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) childList.get(targetIndex);
				int k = child.getLevel();
				k--;
				if (i == k) {
					return child;
				}
				if (i <= k) {
					return null;
				}
				currentNode = child;
			}
		}
		// Without comparators, this falls back to a linear scan of the root's children using
		// equals.
		for (int j = 0; j < getChildCount(root); j++) {
			Object child = getChild(root, j);
			if (child.equals(o)) {
				return child;
			}
		}
		return null;
	}

	public boolean isGroupingEnabled() {
		return groupingEnabled;
	}

	public Comparator findComparator(Class clazz) {
		if (clazz == null) {
			return null;
		}
		Object c = comparatorsByClass.get(clazz);
		if (c != null) {
			return (Comparator) c;
		}
		// Walks up the superclasses. For example, java.sql.Timestamp resolves to the Date
		// comparator, and an interface, whose superclass is null, yields null.
		return findComparator(clazz.getSuperclass());
	}

	private boolean isReplaceOnInsert() {
		return replaceOnInsert;
	}

	public GroupComparator getRowComparator(int rowComparator) {
		return (GroupComparator) rowComparators.get(rowComparator);
	}


	public GroupComparator[] getRowComparators() {
		GroupComparator[] ar = new GroupComparator[rowComparators.size()];
		// Returns a new array, so changes to it do not alter the model's list.
		ar = (GroupComparator[]) rowComparators.toArray(ar);
		return ar;
	}

	public int getRowComparatorCount() {
		return rowComparators.size();
	}

	private void initialize() {
		childList = new ChildList();
		rowComparators = new ArrayList();
		registerDefaultComparators();
		comparatorWrapper = new DelegatingComparator();
		setGroupingEnabled(true);
		setReplaceOnInsert(false);
	}

	public void insertRowComparator(GroupComparator rowComparator, int i) {
		if (rowComparator == null) {
			throw new NullPointerException("row comparator cannot be null");
		}
		rowComparators.add(i, rowComparator);
		resort();
	}

	public void readRowComparators(ObjectInputStream inputStream) {
		rowComparators.clear();
		if (inputStream != null) {
			try {
				ArrayList list = (ArrayList) inputStream.readObject();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						Object o = list.get(i);
						// Restored ColumnComparators are attached to this model before use; other
						// entries are added as read.
						if (o instanceof ColumnComparator) {
							((ColumnComparator) o).setGrouping(this);
							rowComparators.add(o);
						} else {
							rowComparators.add(o);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		refresh();
	}

	public void refresh() {
		resort();
	}

	public GroupComparator removeRowComparatorAt(int index) {
		GroupComparator groupComparator = (GroupComparator) rowComparators.remove(index);
		resort();
		return groupComparator;
	}

	public boolean removeRowComparator(GroupComparator rowComparator) {
		if (rowComparator == null) {
			throw new NullPointerException("row comparator cannot be null");
		}
		boolean remove = rowComparators.remove(rowComparator);
		if (remove) {
			resort();
		}
		return remove;
	}

	protected abstract DefaultMutableTreeNode createGroupNode(DefaultMutableTreeNode treeNode);


	public void writeRowComparators(ObjectOutputStream outputStream) throws IOException {
		outputStream.writeObject(rowComparators);
	}

	public void setGroupingEnabled(boolean groupingEnabled) {
		this.groupingEnabled = groupingEnabled;
	}

	public void putComparator(Class class1, Comparator comparator) {
		if (comparator != null) {
			// A null comparator removes the mapping, since a Hashtable cannot hold null values.
			comparatorsByClass.put(class1, comparator);
		} else {
			comparatorsByClass.remove(class1);
		}
	}

	private void setReplaceOnInsert(boolean replaceOnInsert) {
		this.replaceOnInsert = replaceOnInsert;
	}

	public GroupComparator setRowComparator(GroupComparator rowComparator, int i) {
		if (rowComparator == null) {
			throw new NullPointerException("row comparator cannot be null");
		}
		GroupComparator old = (GroupComparator) rowComparators.set(i, rowComparator);
		// Only a different instance triggers a resort.
		if (old != rowComparator) {
			resort();
		}
		return old;
	}

	/**
	 * One comparator reused across levels, with its delegate swapped before each binary search.
	 */
	private static class DelegatingComparator implements Comparator {
		Comparator delegate;

		public void setDelegate(Comparator comparator) {
			delegate = comparator;
		}

		public int compare(Object o, Object o1) {
			return delegate.compare(o, o1);
		}
	}

	/**
	 * A live list view of one node's children; RandomAccess makes Collections.binarySearch use
	 * indexed access.
	 */
	private static class ChildList extends AbstractList implements RandomAccess {

		DefaultMutableTreeNode root;

		public void setRoot(DefaultMutableTreeNode root) {
			this.root = root;
		}

		public int size() {
			return root.getChildCount();
		}

		public Object get(int i) {
			return root.getChildAt(i);
		}
	}
}
