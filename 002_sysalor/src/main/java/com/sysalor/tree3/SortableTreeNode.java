/*
 * Tree node that keeps, next to its real children list, an IntList order mapping view positions to
 * child indexes. ChildView exposes that order as a List. Only children added through ChildView.add
 * appear in the view, and remove keeps the mapping valid when a real child is deleted.
 */
package com.sysalor.tree3;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import com.sysalor.util.IntList;

public class SortableTreeNode extends com.sysalor.tree3.ValueNode {
	private transient List childView;
	private transient boolean ordered;
	private IntList order = new IntList();

	public SortableTreeNode(Object value, int row) {
		super(value, row);
		com.sysalor.license.keys.LicenseChecker.ensureChecked();
		childView = new ChildView(this);
		ordered = false;
	}

	List getChildView() {
		// childView is transient, so it is rebuilt after deserialization.
		if (childView == null) {
			childView = new ChildView(this);
		}
		return childView;
	}

	private Object getChild(int index) {
		return children.get(index);
	}

	private Object setChild(int index, Object obj) {
		return children.set(index, (TreeNode) obj);
	}

	public boolean isOrdered() {
		return ordered;
	}

	public boolean isExpandable() {
		return false;
	}

	public boolean isRemovable() {
		return true;
	}

	public void remove(int index) {
		// Removing real child 0 with order [2,0,1] drops the 0 and shifts larger entries down,
		// giving [1,0].
		for (int i = 0; i < order.size(); i++) {
			if (order.get(i) == index) {
				order.removeAt(i);
				break;
			}
		}
		for (int i = 0; i < order.size(); i++) {
			int realIndex = order.get(i);
			if (realIndex > index) {
				order.set(i, realIndex - 1);
			}
		}
		super.remove(index);
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	// INNER CLASS ChildView
	private static class ChildView
			extends
				AbstractList
			implements
				RandomAccess {
		private final SortableTreeNode owner;

		private ChildView(SortableTreeNode owner) {
			this.owner = owner;
		}

		/**
		 * Size counts mapped entries, not the real children.
		 */
		public int size() {
			return owner.order.size();
		}

		public Object get(int index) {
			int realIndex = owner.order.get(index);
			return owner.getChild(realIndex);
		}

		public void add(int index, Object obj) {
			owner.add((MutableTreeNode) obj);
			// The new child is appended to the real list, and its index is inserted at the
			// requested view position.
			int realIndex = owner.getChildCount() - 1;
			owner.order.insertAt(index, realIndex);
		}

		public Object set(int index, Object obj) {
			int realIndex = owner.order.get(index);
			return owner.setChild(realIndex, obj);
		}
	}
}
