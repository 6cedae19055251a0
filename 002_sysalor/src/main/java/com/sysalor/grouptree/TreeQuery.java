/*
 * Declares the lazy loading calls that a tree model answers: counting a node's children and
 * fetching a page of rows or level values for it.
 */
package com.sysalor.grouptree;

import com.sysalor.tree3.TableTreeModel;

import java.util.List;

/** expands deferred nodes */
public interface TreeQuery extends TableTreeModel {

	public List fetchRows(Object parent, int start, int disposeAt);

	public int countChildren(Object parent);

	public List fetchLevelValues(Object parent, int start, int disposeAt);

}
