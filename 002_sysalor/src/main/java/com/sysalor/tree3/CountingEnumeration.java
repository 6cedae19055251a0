package com.sysalor.tree3;

import java.util.Enumeration;

/**
 * An enumeration of tree nodes that knows the depth of the node it returned last.
 */
public interface CountingEnumeration extends Enumeration {

	/**
	 * The depth of the last returned node; the children of the root are at level 1.
	 */
	public int getLevel();
}
