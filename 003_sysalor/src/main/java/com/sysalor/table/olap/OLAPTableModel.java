/*
 * Extends the tree table model with a group count and ranged row retrieval, each taking an opaque
 * parameters object.
 */
package com.sysalor.table.olap;

import com.sysalor.treetable.TreeTableModel;

import java.util.List;

public interface OLAPTableModel extends TreeTableModel{
	int retrieveGroupCount(Object parameters);
	List retrieveRows(Object parameters, int start, int end);
}
