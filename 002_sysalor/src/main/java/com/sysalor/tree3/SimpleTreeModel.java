/*
 * A concrete SortableTreeModel that keeps each row's column values in ValueNode2 nodes. Rows added
 * as Object[] arrays become RowNodes, and group nodes are copies that carry the same values. A
 * single editable flag governs every cell.
 */
package com.sysalor.tree3;

import com.sysalor.event.ReorderEvent;
import com.sysalor.license.keys.LicenseChecker;

import javax.swing.tree.DefaultMutableTreeNode;

public class SimpleTreeModel extends SortableTreeModel {

	protected boolean editable = false;

	public SimpleTreeModel() {
		this(new SortableTreeNode(null, -1));
	}

	public SimpleTreeModel(String columnName[]) {
		super(columnName,
				new SortableTreeNode(null, -1));
		LicenseChecker.ensureChecked();
	}

	public SimpleTreeModel(String columnName[], Class types[], ValueNode2 defaultMutableTreeNode) {
		super(columnName, types, defaultMutableTreeNode);
		LicenseChecker.ensureChecked();
	}

	public SimpleTreeModel(String columnName[], ValueNode2 defaultMutableTreeNode) {
		super(columnName, defaultMutableTreeNode);
		LicenseChecker.ensureChecked();
	}

	public SimpleTreeModel(ValueNode2 defaultMutableTreeNode) {
		super(defaultMutableTreeNode);
		LicenseChecker.ensureChecked();
	}

	/**
	 * obj must be an Object[] of column values; it is copied into a new RowNode.
	 */
	protected DefaultMutableTreeNode createNode(Object obj) {
		ValueNode2 valueNode = new RowNode(null, -1);
		valueNode.setValues((Object[]) obj);
		return valueNode;
	}

	/**
	 * The group node holds a copy of the row's values so that group comparisons see the same
	 * values as the row it came from.
	 */
	protected DefaultMutableTreeNode copyNode(DefaultMutableTreeNode  defaultMutableTreeNode) {
		ValueNode2 valueNode = (ValueNode2) defaultMutableTreeNode;
		Object[] values = valueNode.getValues();
		valueNode = new SortableTreeNode(null, -1);
		valueNode.setValues(values);
		return valueNode;
	}

	public boolean isEditable() {
		return editable;
	}

	public Object getValueAt2(Object obj, int column) {
		// A column past the node's stored values returns null, because ValueNode2 grows its array
		// on read.
		return ((ValueNode2) obj).getValue(column);
	}

	public boolean isCellEditable(Object obj, int column) {
		return isEditable();
	}

	/**
	 * During a resort every leaf is rebuilt as a fresh RowNode with the same values, so the old
	 * node objects are not reinserted.
	 */
	protected DefaultMutableTreeNode createGroupNode(DefaultMutableTreeNode defaultMutableTreeNode) {
		ValueNode2 valueNode = (ValueNode2) defaultMutableTreeNode;
		Object[] values = valueNode.getValues();
		valueNode = new RowNode(null, -1);
		valueNode.setValues(values);
		return valueNode;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setValueAt(Object value, Object obj, int column) {
		ValueNode2 valueNode = (ValueNode2) obj;
		valueNode.setValue(value, column);
		// The node keeps its position in the tree; listeners get a reorder event and then a change
		// event for the node.
		fireRowsReordered(new ReorderEvent(this, null, true, true));
		fireNodeChanged(valueNode);
	}
}
