package com.sysalor.table.cache;

/**
 * Cache specifically designed for storing multidimensional row data.
 *
 */

public interface RowCache extends Cache {

  public Object getCell(int row, int column);

  public boolean isCellCached(int row, int column);

  public void setSource(CacheableTableModel source);

  /**
   * The cell holds a whole row and is stored under its row index.
   */
  public void putCell(int row, Object array);

  /**
   * Returns the removed cell, or null if the row was not cached.
   */
  public Object removeCell(int row);

}
