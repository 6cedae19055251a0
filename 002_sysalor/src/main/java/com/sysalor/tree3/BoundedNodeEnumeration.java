/*
 * Steps through a depth-first enumeration of the tree and keeps only the nodes at the wanted
 * depth, reading one matching node ahead.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.tree.TreeModel;

/**
 * The nodes at one depth below root, in depth-first order. Level 0 gives the children of root.
 */
public class BoundedNodeEnumeration implements Enumeration {
	private DepthFirstEnumeration nodes;

	private int level;

	private Object next;

	public BoundedNodeEnumeration(TreeModel model, Object root, int level) {
		LicenseChecker.ensureChecked();
		nodes = new DepthFirstEnumeration(model, root);
		// Adds one so that level 0 compares equal to the depth reported for root's children.
		this.level = level + 1;
		advance();
	}

	/**
	 * A null next marks the end.
	 */
	private void advance() {
		next = null;
		while (nodes.hasMoreElements()) {
			Object node = nodes.nextElement();
			if (nodes.getLevel() == level) {
				next = node;
				return;
			}
		}
	}

	public boolean hasMoreElements() {
		return next != null;
	}

	public Object nextElement() {
		if (next == null) {
			throw new NoSuchElementException();
		}
		// Reads ahead before returning, so hasMoreElements stays accurate.
		Object node = next;
		advance();
		return node;
	}
}
