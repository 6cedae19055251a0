package evvatix.script;

import javax.swing.table.TableModel;

/**
 * A rectangle of table cells, such as A1:B3, read row by row.
 */
class CellRange {
  private TableModel table;
  private int firstRow;
  private int firstColumn;
  private int lastRow;
  private int lastColumn;

  CellRange(TableModel table, int firstRow, int firstColumn, int lastRow, int lastColumn) {
    this.table = table;
    this.firstRow = Math.min(firstRow, lastRow);
    this.lastRow = Math.max(firstRow, lastRow);
    this.firstColumn = Math.min(firstColumn, lastColumn);
    this.lastColumn = Math.max(firstColumn, lastColumn);
  }

  int getCount() {
    return (lastRow - firstRow + 1) * (lastColumn - firstColumn + 1);
  }

  /**
   * The value of the index-th cell, counted row by row.
   */
  Object getValue(int index) {
    int columns = lastColumn - firstColumn + 1;
    return new Expression.TableCell(table, firstRow + index / columns, firstColumn + index % columns).cellValue();
  }

  @Override
  public String toString() {
    return new Expression.TableCell(table, firstRow, firstColumn) + ":" + new Expression.TableCell(table, lastRow, lastColumn);
  }
}
