package com.sysalor.table.cache;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * Table model whose values are cached per row.
 *
 */

public interface CacheableTableModel extends TableModel {

  /**
   * Rows run from start inclusive to end exclusive. Each element holds the cells of one row.
   */
  public List getRows (int start, int end);

  /**
   * Returns whether efficient random access to cells is available.
   */
  public boolean isRandomAccess();

  public boolean isCellCached(int row, int column);

  /**
   * Returns whether a request for a cell index should result in the
   * caching of a block of cells, including the cell originally requested.
   */
  public boolean isPrefetching();

}
