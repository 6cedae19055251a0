package com.sysalor.tree3;

/**
 * Computes the values of <code>ValueNode</code> rows for the
 * <code>AggregateTreeModel</code>. Aggregate values and plain values are
 * requested through separate methods.
 */
public interface ValueProvider {
	public Object getAggregateValue(ValueNode object, int column);

	/**
	 * AggregateTreeModel calls this only for leaf nodes.
	 */
	public Object getValue(ValueNode object, int column);
}

// vi: et sta ts=4 sw=4
