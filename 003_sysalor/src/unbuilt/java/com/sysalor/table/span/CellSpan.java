/*
 * A mutable block of merged cells: a top-left cell plus row and column extents. An extent of
 * ALL_ROWS or ALL_COLUMNS makes the span cover the full column or row.
 */
package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;

public class CellSpan {
   public CellSpan(int spannedRow, int spannedColumn, int rowSpan, int columnSpan) {
      LicenseChecker.ensureChecked();
      this.spannedRow = spannedRow;
      this.spannedColumn = spannedColumn;
      // Extents count cells beyond the first, so DefaultSpanModel treats rowSpan 1 as two rows.
      this.rowSpan = rowSpan;
      this.columnSpan = columnSpan;
   }
   public int getColumnSpan() {
      return columnSpan;
   }
   public int getRowSpan() {
      return rowSpan;
   }
   public int getSpannedColumn() {
      return spannedColumn;
   }
   public int getSpannedRow() {
      return spannedRow;
   }
   public void setColumnSpan(int columnSpan) {
      this.columnSpan = columnSpan;
   }
   public void setRowSpan(int rowSpan) {
      this.rowSpan = rowSpan;
   }
   public void setSpannedColumn(int spannedColumn) {
      this.spannedColumn = spannedColumn;
   }
   public void setSpannedRow(int spannedRow) {
      this.spannedRow = spannedRow;
   }
   protected int spannedRow;
   protected int spannedColumn;
   protected int rowSpan;
   protected int columnSpan;
   /**
    * Both are negative, so they cannot be mistaken for real extents.
    */
   public static final int ALL_ROWS = -1;
   public static final int ALL_COLUMNS = -2;
}
