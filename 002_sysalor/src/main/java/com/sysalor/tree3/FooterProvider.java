package com.sysalor.tree3;

/**
 * A FooterProvider determines how many footer nodes will be added to a node.
 *
 */
public interface FooterProvider {
	/**
	 * This returns how many footers to append under a node with children.
	 */
	public int getFooterSize(ValueNode2 node);
}
