/*
 * Stores each span under every cell it covers in a hash map, so finding the span at any cell takes
 * one map lookup. Adding and removing walk the same cell range and then notify listeners.
 */
package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Map;

public class DefaultSpanModel extends AbstractSpanModel {
   public DefaultSpanModel() {
      LicenseChecker.ensureChecked();
      cellSpans = new java.util.HashMap();
      // One key is reused for every lookup and never stored in the map.
      lookupKey = new CellKey();
   }
   public void addCellSpan(CellSpan span) {
      int row = span.getSpannedRow();
      int col = span.getSpannedColumn();
      boolean fillRow = span.getColumnSpan() == CellSpan.ALL_COLUMNS;
      boolean fillColumn = span.getRowSpan() == CellSpan.ALL_ROWS;
      // The range includes both ends: a span at row 2 with rowSpan 1 covers rows 2 and 3. With
      // rowSpan ALL_ROWS, only the spanned row is stored; the same holds for columns.
      int toRow = fillColumn ? row : row + span.getRowSpan();
      int toColumn = fillRow ? col : col + span.getColumnSpan();
      for (int i = row; i <= toRow; ++i) {
         for (int j = col; j <= toColumn; ++j) {
            // Stored keys must be new objects: the map keeps them, and reusing lookupKey would let
            // later lookups change keys already stored.
            CellKey key = new CellKey();
            key.row = i;
            key.column = j;
            cellSpans.put(key, span);
         }
      }
      fireSpanCellInserted(span);
   }
   private Map cellSpans;
   public CellSpan getCellSpanAt(int row, int col) {
      lookupKey.row = row;
      lookupKey.column = col;
      // Yields null for a cell that no span covers.
      return (CellSpan) cellSpans.get(lookupKey);
   }
   private CellKey lookupKey;
   public void removeAllCellSpans() {
      cellSpans.clear();
      fireSpanDataChanged();
   }
   /**
    * Finds the span through any cell it covers, then removes it from all of its cells.
    */
   public void removeCellSpan(int row, int col) {
      lookupKey.row = row;
      lookupKey.column = col;
      CellSpan span = (CellSpan) cellSpans.get(lookupKey);
      if (span != null) {
         removeCellSpan(span);
      }
   }
   public void removeCellSpan(CellSpan span) {
      int row = span.getSpannedRow();
      int col = span.getSpannedColumn();
      // The range is computed exactly as in addCellSpan, so a span's position and extents must not
      // change between adding and removing it, or some cells keep pointing to it.
      int toRow = span.getRowSpan() == CellSpan.ALL_ROWS ? row : row + span.getRowSpan();
      int toColumn = span.getColumnSpan() == CellSpan.ALL_COLUMNS ? col : col + span.getColumnSpan();
      for (int i = row; i <= toRow; ++i) {
         for (int j = col; j <= toColumn; ++j) {
            CellKey key = new CellKey();
            key.row = i;
            key.column = j;
            cellSpans.remove(key);
         }
      }
      fireSpanCellDeleted(span);
   }
   
   /**
    * Equality uses only row and column, which lets the reused lookup key find an entry stored
    * under a different key object.
    */
   private class CellKey implements Comparable {
      public int hashCode() {
         // Cell (2,3) hashes to 8, the same as cell (4,2); equals tells such cells apart.
         return (row) + (column * 2);
      }
      public boolean equals(Object obj) {
         CellKey other = (CellKey) obj;
         return other.row == row && other.column == column;
      }
      public String toString() {
         return row + "," + column;
      }
      /**
       * Orders keys by row first, then by column.
       */
      public int compareTo(Object o) {
         CellKey other = (CellKey) o;
         int diff = row - other.row;
         if (diff == 0) {
            return column - other.column;
         }
         return diff;
      }
      
      int row;
      
      int column;
   }
}
