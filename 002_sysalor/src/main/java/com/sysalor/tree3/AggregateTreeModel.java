/*
 * Abstract table-tree model that serves each cell from one of two sources: getValueAt2 sends leaf
 * nodes to a ValueProvider and all other nodes to the subclass's getRawValue, which receives only
 * the node's user object. The provider is built once by createValueProvider during construction
 * and can be swapped through setValueProvider. providerFor routes every column to that same
 * provider. Constructors without a root start from an empty SortableTreeNode, and nodes made by
 * the factory methods carry row -1.
 */
package com.sysalor.tree3;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AggregateTreeModel
		extends
			com.sysalor.tree3.SortableTreeModel {
	protected com.sysalor.tree3.ValueProvider valueProvider;

	/**
	 * Creates a model without columns whose root is a
	 * <code>SortableTreeNode</code>.
	 */
	public AggregateTreeModel() {
		this(new String[]{}, null, new com.sysalor.tree3.SortableTreeNode(null, -1));
	}

	public AggregateTreeModel(String[] columnNames) {
		this(columnNames, null, new com.sysalor.tree3.SortableTreeNode(null, -1));
	}

	public AggregateTreeModel(String[] columnNames, Class[] columnClasses,
			com.sysalor.tree3.ValueNode2 root) {
		super(columnNames, columnClasses, root);
		com.sysalor.license.keys.LicenseChecker.ensureChecked();
		valueProvider = createValueProvider();
	}

	public AggregateTreeModel(String[] columnNames, com.sysalor.tree3.ValueNode2 root) {
		this(columnNames, null, root);
	}

	public AggregateTreeModel(com.sysalor.tree3.ValueNode2 root) {
		this(new String[]{}, null, root);
	}

	/**
	 * Runs from the constructor before any subclass field initializer, so an override cannot rely
	 * on its own fields yet.
	 */
	protected ValueProvider createValueProvider() {
		return new com.sysalor.tree3.GroupAggregateTable(this);
	}

	protected DefaultMutableTreeNode createNode(Object userObject) {
		return new com.sysalor.tree3.RowNode(userObject, -1);
	}

	protected DefaultMutableTreeNode copyNode(DefaultMutableTreeNode proto) {
		return new com.sysalor.tree3.SortableTreeNode(proto.getUserObject(), -1);
	}

	/**
	 * The node must be a ValueNode or the cast throws ClassCastException.
	 */
	public Object getProvidedValue(Object value, int column) {
		return providerFor(column).getValue((com.sysalor.tree3.ValueNode) value, column);
	}

	/**
	 * getProvidedValue picks its provider here; the column is ignored, so every column shares
	 * valueProvider.
	 */
	public com.sysalor.tree3.ValueProvider providerFor(int column) {
		return getValueProvider();
	}

	public ValueProvider getValueProvider() {
		return valueProvider;
	}

	public Object getNodeValue(Object node, int column) {
		return getRawValue(((DefaultMutableTreeNode) node).getUserObject(),
				column);
	}

	public abstract Object getRawValue(Object object, int column);

	public Object getValueAt2(Object node, int column) {
		Object result = null;
		if (isLeaf2(node))
			result = getProvidedValue(node, column);
		else
			result = getNodeValue(node, column);
		return result;
	}

	protected DefaultMutableTreeNode createGroupNode(DefaultMutableTreeNode groupRow) {
		return new com.sysalor.tree3.RowNode(groupRow.getUserObject(), -1);
	}

	public void setValueProvider(com.sysalor.tree3.ValueProvider provider) {
		valueProvider = provider;
	}

}
