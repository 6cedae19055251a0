package com.sysalor.tree;

import com.sysalor.core.boot.Bootstrap;

public class DefaultCellAggregator extends Aggregator {
	/**
	 * A non-null blank, so Aggregator.prepare caches it rather than recomputing.
	 */
	private static final String EMPTY = "";
	
	public DefaultCellAggregator(TreeTableModel model) {
		super(model);
		Bootstrap.initialize();
	} /* DefaultCellAggregator() */
	
	public Object getAggregateValue(int row, int column) {
		TreeTableRow ttr = model.getTreeRow(row);
		
		if (ttr.isFooter()) {
			/* no way to determine a value on a footer! */
			return EMPTY;
		} else {         
			// Only groupings at levels above the row's depth apply, capped by the comparator count
			// so getRowComparator stays in range: level 2 with one comparator checks comparator 0
			// only.
			int lvl = Math.min(ttr.getLevel(), model.getRowComparatorSize());
			
			/* check if the requested column is one of the grouped ones */
			for (int i = 0; i < lvl; i++) {
				if (model.getRowComparator(i).isGroupedByColumn(column)) {
					// The value comes from the underlying model at the row's model index.
					return model.getModel().getValueAt(ttr.getModelIndex(), column);
				}
			}
			
			/* otherwise the requested cell is not grouped and will be an empty value */
			return EMPTY;
		}         
	} /* getAggregateValue() */
}
