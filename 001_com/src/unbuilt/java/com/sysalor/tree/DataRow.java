/*
 * Plain data row of the tree table; it answers false to the aggregate, footer and header checks.
 */
package com.sysalor.tree;

import com.sysalor.core.boot.Bootstrap;

public class DataRow extends TreeTableRow {
	public DataRow(Object data, int modelIndex) {
		super(data, modelIndex);
		Bootstrap.initialize();
	} /* DataRow() */

	public boolean isAggregate() {
		return false;
	} /* isAggregate() */


	public boolean isFooter() {
		return false;
	} /* isFooter() */    


	public boolean isHeader() {
		return false;
	} /* isHeader() */    
}
