/*
 * Stores spans in a hash map keyed by every cell a span covers, so getSpan answers a cell query
 * with one lookup. addSpan and removeSpan walk the same inclusive rectangle, then fire the
 * matching event. removeSpanAt finds the span at a cell and removes the whole span, and clear
 * empties the map and fires a model-wide change.
 */
package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;
import java.util.HashMap;
import java.util.Map;

public class DefaultSpanModel extends AbstractSpanModel
{
  private Map spanMap;
  // Reused key for lookups, avoids allocating a key per query
  private CellKey lookupKey;

  public DefaultSpanModel()
  {
	LicenseChecker.ensureChecked();
    
    spanMap = new HashMap();
    lookupKey = new CellKey();
  }
	
  public void addSpan(CellSpan aSpan)
  {
    int i = aSpan.getSpannedRow();
    int j = aSpan.getSpannedColumn();
    boolean allRows = aSpan.getRowSpan() == CellSpan.ALL_ROWS;
    boolean allColumns = aSpan.getColumnSpan() == CellSpan.ALL_COLUMNS;
    // A special all-rows or all-columns span maps only its spanned row or column in that axis.
    int k = allRows ? i : i + aSpan.getRowSpan();
    int m = allColumns ? j : j + aSpan.getColumnSpan();
    // Bounds are inclusive: a span at row 2, column 3 with row span 1 and column span 0 maps cells
    // (2,3) and (3,3).
    for (int row = i; row <= k; row++) {
      for (int col = j; col <= m; col++)
      {
        CellKey key = new CellKey();
        key.row = row; key.column = col;
        // A cell already held by another span is overwritten, so a lookup returns the most
        // recently added span there.
        spanMap.put(key, aSpan);
      }
    }
    fireSpanAdded(aSpan);
  }
	
  public CellSpan getSpan(int row, int col)
  {
    lookupKey.row = row; lookupKey.column = col;
    CellSpan span = (CellSpan)spanMap.get(lookupKey);
    return span;
  }
	
  public void clear()
  {
    spanMap.clear(); fireModelChanged();
  }
	
  public void removeSpanAt(int row, int col)
  {
    lookupKey.row = row; lookupKey.column = col;
    CellSpan span = (CellSpan)spanMap.get(lookupKey);
    if (span != null)
      removeSpan(span);
  }
	
  public void removeSpan(CellSpan aSpan)
  {
    int i = aSpan.getSpannedRow();
    int j = aSpan.getSpannedColumn();
    // Must compute the same rectangle as addSpan, or cells would keep pointing at the removed
    // span; cells a later span overwrote are removed too.
    int k = aSpan.getRowSpan() == CellSpan.ALL_ROWS ? i : i + aSpan.getRowSpan();
    int m = aSpan.getColumnSpan() == CellSpan.ALL_COLUMNS ? j : j + aSpan.getColumnSpan();
    for (int row = i; row <= k; row++) {
      for (int col = j; col <= m; col++)
      {
        CellKey key = new CellKey();
        key.row = row; key.column = col;
        spanMap.remove(key);
      }
    }
    fireSpanRemoved(aSpan);
  }

  private class CellKey implements Comparable {
    int row;
    int column;
	
    private CellKey() {
	}
	
    public int hashCode()
    {
      // Distinct cells can share a hash, such as (2,0) and (0,1); equals tells them apart.
      return this.row + this.column * 2;
    }
	
    public boolean equals(Object o) {
      CellKey k = (CellKey)o;
      return (k.row == this.row) && (k.column == this.column);
    }
	
    public String toString() {
      return this.row + "," + this.column;
    }
	
    public int compareTo(Object o) {
      CellKey cellKey = (CellKey)o;
      int i = this.row - cellKey.row;
      return i == 0 ? this.column - cellKey.column : i;
    }
  }
}
