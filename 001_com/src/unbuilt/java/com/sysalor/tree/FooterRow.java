/*
 * Aggregate row marked as a footer, carrying the footer index given at construction;
 * DefaultCellAggregator returns an empty string for such rows.
 */
package com.sysalor.tree;

import com.sysalor.core.boot.Bootstrap;

public class FooterRow extends AggregateRow {
	protected int footerIndex;
	
	public FooterRow(Object userObject, int modelIndex, int footerIndex) {
		super(userObject, modelIndex);
		Bootstrap.initialize();
		this.footerIndex = footerIndex;
	} /* FooterRow() */

	public int getFooterIndex() {
		return footerIndex;
	} /* getFooterIndex() */

	public boolean isFooter() {
		return true;
	} /* isFooter() */        

	public boolean isHeader() {
		return false;
	} /* isHeader() */  
	
}
