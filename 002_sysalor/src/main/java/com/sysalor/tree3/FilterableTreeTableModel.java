/*
 * Declares a tree-table model that filters a source TableTreeModel, exposing ColumnFilter nodes by
 * index or by object, node insertion and attachment, refiltering and filter listener registration.
 */
package com.sysalor.tree3;

import com.sysalor.event.FilterTreeTableModelListener;
import com.sysalor.filter.ColumnFilter;

public interface FilterableTreeTableModel extends TableTreeModel {

  void addFilterListener(FilterTreeTableModelListener filterTreeTableModelListener);

  void refilter();

  ColumnFilter getNodeAt(int index);

  ColumnFilter findNode(Object object);

  TableTreeModel getSourceModel();

  void removeFilterListener(FilterTreeTableModelListener filterTreeTableModelListener);

  ColumnFilter findNodeForObject(Object object);

  void insertNodeAt(ColumnFilter columnFilter, int index);

  void attachNode(ColumnFilter columnFilter, Object object);

}
