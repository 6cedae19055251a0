/*
 * Event carrying a row map and three flags for whether cell selections, expanded nodes and check
 * box selections are to be stored. The shorter constructors chain to the full one and default each
 * omitted flag to true, e.g. ReorderEvent(src, map, false) gives cell selections false but
 * expanded nodes and check boxes true. The row map array is kept and returned as given, without
 * copying.
 */
package com.sysalor.event;

import com.sysalor.core.init.Bootstrap;

import java.util.EventObject;

public class ReorderEvent extends EventObject {

	protected int[] rowMap = null;

	protected boolean storeCellSelections;

	protected boolean storeExpandedNodes;

	protected boolean storeCheckBoxSelections;

	public ReorderEvent(Object source, int[] rowMap) {
		this(source, rowMap, true, true);
	}

	public ReorderEvent(Object source, int[] rowMap, boolean storeCellSelections) {
		this(source, rowMap, storeCellSelections, true);
	}

	public ReorderEvent(Object source, int[] rowMap, boolean storeCellSelections, boolean storeExpandedNodes) {
		this(source, rowMap, storeCellSelections, storeExpandedNodes, true);
	}

	public ReorderEvent(Object source, int[] rowMap, boolean storeCellSelections, boolean storeExpandedNodes, boolean storeCheckBoxSelections) {
		super(source);
		Bootstrap.init();
		this.rowMap = rowMap;
		this.storeCellSelections = storeCellSelections;
		this.storeExpandedNodes = storeExpandedNodes;
		this.storeCheckBoxSelections = storeCheckBoxSelections;
	}

	public int[] getRowMap() {
		return rowMap;
	}

	public boolean getStoreCellSelections() {
		return storeCellSelections;
	}

	public boolean getStoreCheckBoxSelections() {
		return storeCheckBoxSelections;
	}

	public boolean getStoreExpandedNodes() {
		return storeExpandedNodes;
	}
}
