/*
 * A tree node whose reported child count is set from outside with setChildCount, apart from how
 * many children are actually stored. setChildAt pads the children vector with nulls, so a child
 * can be placed at any index before the ones before it exist. getChildAt returns null past the
 * stored entries. removeAllChildren clears both the null slots and the real children and resets
 * the count to 0.
 */
package com.sysalor.grouptree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.SortableTreeNode;
import com.sysalor.tree3.ValueNode2;

import java.util.Vector;

import javax.swing.tree.TreeNode;

public class LazyTreeNode extends SortableTreeNode {
	private int childCount;

	public LazyTreeNode(Object userObject, int index) {
		super(userObject, index);
		LicenseChecker.ensureChecked();
		this.childCount = 0;
	}

	private void ensureChildCapacity(int i) {
		int count = children.size();
		// Appends nulls until the vector holds i entries; for example, 2 stored entries and i = 6
		// add 4 nulls.
		for (int k = count; k < i; k++) {
			children.add(null);
		}
	}

	public TreeNode getChildAt(int childIndex) {
		// super.getChildCount() is the number of stored slots, which differs from the reported
		// childCount.
		if (childIndex < super.getChildCount()) {
			return super.getChildAt(childIndex);
		} else {
			return null;
		}
	}

	public int getChildCount() {
		return childCount;
	}

	public void removeAllChildren() {
		if (children != null) {
			for (int i = children.size() - 1; i >= 0; i--) {
				// Null placeholders are dropped from the vector directly; real children go through
				// remove(i).
				if (children.get(i) == null) {
					children.removeElementAt(i);
				} else {
					remove(i);
				}
			}
		}
		childCount = 0;
	}

	public void setChildAt(ValueNode2 newChild, int childIndex) {
		if (children == null) {
			children = new Vector();
		}

		if (childIndex >= super.getChildCount()) {
			ensureChildCapacity(childIndex + 1);
		}
		newChild.setParent(this);
		children.setElementAt(newChild, childIndex);
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

}
