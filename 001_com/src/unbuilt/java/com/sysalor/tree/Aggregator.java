/*
 * Computes aggregate values for a model and caches them on the AggregateRow through prepare, so
 * subclasses only supply getAggregateValue.
 */
package com.sysalor.tree;

import com.sysalor.core.boot.Bootstrap;

public abstract class Aggregator {
	protected TreeTableModel model;
	
	public Aggregator(TreeTableModel model) {
		Bootstrap.initialize();
		this.setModel(model);
	} /* Aggregator() */
	
	public abstract Object getAggregateValue(int row, int column);

	public TreeTableModel getModel() {
		return model;
	} /* getModel() */   

	/**
	 * A stored null is treated as not yet computed, so a subclass result of null is recomputed on
	 * every call.
	 */
	public Object prepare(AggregateRow row, int rowIndex, int column) {
		Object vl = (Object) row.getAggregateValue(rowIndex, column);
		
		if (vl == null) {				
			vl = this.getAggregateValue(rowIndex, column);
			row.setAggregateValue(vl, rowIndex, column);         
		}         
		
		return vl;
	} /* prepare() */
	
	public void setModel(TreeTableModel model) {
		this.model = model;
	} /* setModel() */
}
