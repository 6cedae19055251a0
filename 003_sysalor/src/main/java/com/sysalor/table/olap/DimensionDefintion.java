/*
 * Describes one level of a dimension: the table columns it contributes and the SQL join text its
 * queries select from, linked to a parent and a child to form a chain. setChild sets both links,
 * so chains should be built with it. getDepth counts the levels below this one, so a single level
 * has depth 0.
 */
package com.sysalor.table.olap;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.db.DatabaseTableDefinition;

public class DimensionDefintion{
	protected DatabaseTableDefinition columnDefinition;
	protected String joinStatement;
	protected DimensionDefintion parent;
	protected DimensionDefintion child;
	public DimensionDefintion(DatabaseTableDefinition columnDefinition, String joinStatement) {
		LicenseChecker.ensureChecked();
		this.columnDefinition = columnDefinition;
		this.joinStatement = joinStatement;
	}
	
	public DimensionDefintion getChild() {
		return child;
	}
	public DatabaseTableDefinition getColumnDefinition() {
		return columnDefinition;
	}
	
	public int getDepth(){
		int depth=0;
		if (child!=null){
			depth = depth+1+child.getDepth(); 
		}
		return depth;
	}
	
	public String getJoinStatement() {
		return joinStatement;
	}
	public DimensionDefintion getParent() {
		return parent;
	}
	public void setChild(DimensionDefintion child) {
		child.setParent(this);
		this.child = child;
	}
	public void setParent(DimensionDefintion parent) {
		this.parent = parent;
	}

}
