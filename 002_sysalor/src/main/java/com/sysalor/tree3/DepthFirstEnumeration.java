/*
 * Walks the nodes of a TreeModel below a given root in pre-order, returning each node before its
 * children and never returning the root itself. A stack holds the ancestors of the current node.
 * hasMoreElements is the method that climbs back up after a subtree is used up, so it must be
 * called before each nextElement.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Stack;

import javax.swing.tree.TreeModel;

public class DepthFirstEnumeration implements CountingEnumeration {
	private Object root;

	private Object current;

	/**
	 * Index of the last child of current already returned; -1 means none of its children has been
	 * visited yet.
	 */
	private int childIndex = -1;

	private int depth = -1;

	private TreeModel model;

	/**
	 * Ancestors of current, with its parent on top; its size gives the level reported by getLevel.
	 */
	Stack stack;

	public DepthFirstEnumeration(TreeModel model, Object root) {
		LicenseChecker.ensureChecked();
		this.model = model;
		this.root = root;
		stack = new Stack();
		current = root;
	}

	public int getLevel() {
		if (depth == -1) {
			throw new IllegalStateException("next() has not been called");
		}
		return depth;
	}

	public boolean hasMoreElements() {
		while (current != root) {
			int count = model.getChildCount(current);
			if (count == 0 || childIndex + 1 >= count) {
				// climb back to the parent and continue after the current child
				Object parent = stack.pop();
				// Resuming after the finished child: if it was the parent's child 2, childIndex
				// becomes 2 and the next nextElement fetches child 3.
				childIndex = model.getIndexOfChild(parent, current);
				current = parent;
				continue;
			}
			return true;
		}
		int count = model.getChildCount(current);
		// At the root, ancestors are not checked, so the answer depends only on whether the root
		// has unvisited children.
		return !(count == 0 || childIndex + 1 >= count);
	}

	public Object nextElement() {
		Object child = model.getChild(current, ++childIndex);
		if (!stack.empty()) {
			// Pushes current only when it is not already on top, so a node never appears twice in
			// a row on the stack.
			if (stack.peek() != current) {
				stack.push(current);
			}
		} else {
			stack.push(current);
		}
		// A child of the root gives depth 1 (stack [root]), and a grandchild gives depth 2.
		depth = stack.size();
		current = child;
		childIndex = -1;
		return child;
	}
}
