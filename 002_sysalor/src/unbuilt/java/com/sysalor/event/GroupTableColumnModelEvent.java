package com.sysalor.event;

import com.sysalor.core.init.Bootstrap;
import com.sysalor.table.ColumnGroup;

import java.util.EventObject;

import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class GroupTableColumnModelEvent extends EventObject {

	protected int[] childIndices;

	protected TableColumn[] children;

	protected ColumnGroup groupColumn;

	/**
	 * Group-only event. The index array is empty but children is null, so getChildIndices returns
	 * an empty copy while getChildren returns null.
	 */
	public GroupTableColumnModelEvent(Object source, ColumnGroup groupColumn) {
		this(source, groupColumn, new int[] {}, null);
	}

	/**
	 * The arrays are stored as passed. The getters hand out shallow copies, so callers cannot
	 * change this event's arrays.
	 */
	public GroupTableColumnModelEvent(Object source, ColumnGroup groupColumn, int[] childIndices, TableColumn[] children) {
		super(source);
		Bootstrap.init();
		this.groupColumn = groupColumn;
		this.childIndices = childIndices;
		this.children = children;
	}

	/**
	 * @return a copy of the child indices, or null if none are set
	 */
	public int[] getChildIndices() {
		if (childIndices != null) {
			int len = childIndices.length;
			int[] copy = new int[len];
			System.arraycopy(childIndices, 0, copy, 0, len);
			return copy;
		}
		return null;
	}

	/**
	 * @return a copy of the child columns, or null if none are set
	 */
	public TableColumn[] getChildren() {
		if (children != null) {
			int len = children.length;
			TableColumn[] copy = new TableColumn[len];
			System.arraycopy(children, 0, copy, 0, len);
			return copy;
		}
		return null;
	}

	public ColumnGroup getGroupColumn() {
		return groupColumn;
	}
}
