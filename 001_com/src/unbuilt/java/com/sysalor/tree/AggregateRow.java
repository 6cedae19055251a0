/*
 * Lazily keeps computed aggregate values for a tree row, one slot per column, so a cached value
 * can be stored once and read again later. Both the getter and the setter grow the array first, so
 * any non-negative column can be used.
 */
package com.sysalor.tree;

import com.sysalor.core.boot.Bootstrap;

public abstract class AggregateRow extends TreeTableRow {
	protected Object[] aggregateValues = null; 
	
	public AggregateRow(Object rowObject, int modelIndex) {
		super(rowObject, modelIndex);
		Bootstrap.initialize();
	} /* AggregateRow() */

	/**
	 * The first allocation holds at least five slots, so n=3 gives length 5; a later n=8 grows to
	 * exactly 8 and copies the five existing entries across.
	 */
	private void ensureCapacity(int n) {
		if (aggregateValues == null) {
			aggregateValues = new Object[Math.max(n, 5)];
		} else if (n > aggregateValues.length) { 
			Object[] na = new Object[n];
			
			System.arraycopy(aggregateValues, 0, na, 0, aggregateValues.length);
			aggregateValues = na;
		}
	} /* ensureCapacity() */

	/**
	 * The row argument is ignored; an unset column returns null.
	 */
	public Object getAggregateValue(int row, int column) {
		ensureCapacity(column + 1);
		
		return aggregateValues[column];
	} /* getAggregateValue() */

	public boolean isAggregate() {
		return true;
	} /* isAggregate() */

	public void setAggregateValue(Object val, int row, int column) {
		ensureCapacity(column + 1);

		aggregateValues[column] = val;
	} /* setAggregateValue() */
	
}
