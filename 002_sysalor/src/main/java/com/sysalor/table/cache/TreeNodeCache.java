package com.sysalor.table.cache;

/**
 * Cache specifically designed for storing multidimensional row data used for
 * a tree table model.
 *
 */

public interface TreeNodeCache extends Cache {

  /**
   * node is the cache key, and index picks a value out of that node's cell.
   */
  public Object getCell(Object node, int index);

  public boolean hasCell(Object node, int index);

  public void setSource(TreeDataSource source);

}
