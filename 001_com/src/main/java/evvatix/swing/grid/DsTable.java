/*
 * A JTable that keeps DsCell objects in its model cells to give per-cell tooltips and row/column
 * spans, and that adds columns when a column index past the end is used. applySpan records a span
 * by giving the top-left cell the positive row and column span and each other covered cell zero or
 * negative offsets back to it; a cell that holds no DsCell counts as span 1. getCellRect,
 * rowAtPoint and columnAtPoint follow those offsets from hidden cells to the top-left cell and
 * widen the rectangle over the span. tableChanged rewrites spans for inserted or deleted rows
 * before JTable's own handling runs. The column helpers add or remove columns in the model too
 * when it is a DefaultTableModel or GridModel.
 */
package evvatix.swing.grid;

import evvatix.swing.DsCell;
import evvatix.swing.DsConstants;
import evvatix.swing.DsTableColumnHeader;
import evvatix.swing.GraphicUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DsTable extends JTable implements DsConstants
{

  /**
   * Set on the first spanCells call, even when that request is rejected, and never cleared here.
   */
  protected boolean spannedCells = false;


  DsTable()
  {
    this(0, 0);
  }


  DsTable(int rows, int columns)
  {
    this(new DefaultGridModel(rows, columns));
  }


  DsTable(TableModel model)
  {
    super(model);
    setFont(GraphicUtil.getDefaultFont());
  }


  /**
   * Installs GridUI again after every look-and-feel update, so the look-and-feel default UI does
   * not replace it.
   */
  public void updateUI()
  {
    super.updateUI();
    setUI(new GridUI());
  }


  /**
   * Finds the scroll pane only when the table sits directly in its viewport (the parent's parent);
   * returns null otherwise.
   */
  protected static JScrollPane getScrollPane(JTable table)
  {
    Component par = table.getParent();
    Container gp = par == null ? null : par.getParent();
    return gp instanceof JScrollPane ? (JScrollPane) gp : null;
  }


  /**
   * If the position holds no DsCell, its current value (null if the read threw) is wrapped in a
   * new cell from createCell and written back with setValueAt, so later calls get that same cell.
   */
  public DsCell getCellAt(int row, int column)
  {
    Object value = null;
    try
    {
      value = getValueAt(row, column);
      if (value instanceof DsCell)
      {
        return (DsCell) value;
      }
    }
    catch (Exception ex)
    {
    }
    DsCell cell = createCell();
    cell.setValue(value);
    setValueAt(cell, row, column);
    return cell;
  }


  /**
   * applySpan, removeSpan and tableChanged cast the cells they get back to GridCell.
   */
  protected DsCell createCell()
  {
    return new GridCell();
  }


  /**
   * Unwraps a DsCell to its value; any other object is returned unchanged.
   */
  public Object getCellValueAt(int row, int column)
  {
    Object o = getValueAt(row, column);
    return o instanceof DsCell ? ((DsCell) o).getValue() : o;
  }


  public DsCellRange getCells(int beginningRow, int beginningColumn, int endingRow, int endingColumn)
  {
    return new DsCellRange(this, beginningRow, beginningColumn, endingRow, endingColumn);
  }


  public DsCellRange getRows(int beginningRow, int endingRow)
  {
    return new DsCellRange(this, beginningRow, 0, endingRow, getColumnCount() - 1);
  }


  public DsCellRange getColumns(int beginningColumn, int endingColumn)
  {
    return new DsCellRange(this, 0, beginningColumn, getRowCount() - 1, endingColumn);
  }


  public DsTableColumnHeader getColumnHeader()
  {
    return (DsTableColumnHeader) getTableHeader();
  }


  public Font getColumnHeaderFont()
  {
    return getTableHeader().getFont();
  }


  public void setColumnHeaderFont(Font font)
  {
    getTableHeader().setFont(font);
    getTableHeader().repaint();
  }


  public Color getColumnHeaderBackground()
  {
    return getTableHeader().getBackground();
  }


  public void setColumnHeaderBackground(Color color)
  {
    getTableHeader().setBackground(color);
    getTableHeader().repaint();
  }


  public Color getColumnHeaderForeground()
  {
    return getTableHeader().getForeground();
  }


  public void setColumnHeaderForeground(Color color)
  {
    getTableHeader().setForeground(color);
    getTableHeader().repaint();
  }


  public int getColumnHeaderHeight()
  {
    return getTableHeader().getHeight();
  }


  /**
   * Only the height is taken from the argument; the preferred width is fixed at 2000, and
   * revalidate makes the layout pick up the change.
   */
  public void setColumnHeaderHeight(int height)
  {
    getTableHeader().setPreferredSize(new Dimension(2000, height));
    getTableHeader().revalidate();
  }


  public String getColumnName(int column)
  {
    Object o = getColumnModel().getColumn(column).getHeaderValue();
    if (o == null)
    {
      return null;
    }
    else
    {
      return o.toString();
    }
  }


  /**
   * For an index at or past the end, columns are added up to it and then one more carries the
   * name; with 3 columns and index 5, columns 3 and 4 are added, then column 5 named columnName.
   */
  public void setColumnName(int column, String columnName)
  {
    if (column >= getColumnCount())
    {
      setColumnCount(column);
      addColumn(columnName, null);
    }
    getColumnHeader().setValueAt(columnName, 0, column);
    getColumnHeader().repaint();
  }


  /**
   * Returns 0 for an index past the end instead of adding columns, unlike setColumnWidth.
   */
  public int getColumnWidth(int column)
  {
    if (column >= getColumnModel().getColumnCount())
    {
      return 0;
    }
    TableColumn tc = getColumnModel().getColumn(column);
    if (tc != null)
    {
      return tc.getWidth();
    }
    return 0;
  }


  public void setColumnWidth(int column, int width)
  {
    if (column >= getColumnCount())
    {
      setColumnCount(column + 1);
    }
    TableColumn tc = getColumn(column);
    if (tc != null)
    {
      setColumnWidthWithResize(tc, width);
    }
  }


  public void setColumnWidth(String columnName, int width)
  {
    TableColumn tc = getColumn(columnName);
    if (tc != null)
    {
      setColumnWidthWithResize(tc, width);
    }
  }


  /**
   * Widens the min and max bounds first, because TableColumn.setWidth clamps to them and would
   * otherwise ignore an out-of-range width.
   */
  private void applyColumnWidth(TableColumn tc, int newWidth)
  {
    int min = tc.getMinWidth();
    if (min > newWidth)
    {
      tc.setMinWidth(newWidth);
    }
    int max = tc.getMaxWidth();
    if (max < newWidth)
    {
      tc.setMaxWidth(newWidth);
    }
    tc.setPreferredWidth(newWidth);
    tc.setWidth(newWidth);
  }


  /**
   * The cast gives f1 when f2 is nonzero and 0 when f2 is 0 (NaN casts to 0); with old width 100,
   * new 150 and width read back 150, the second call sets 200 before doLayout spreads the widths
   * again.
   */
  private void adjustColumnWidth(TableColumn tc, int newWidth)
  {
    int oldWidth = tc.getWidth();
    applyColumnWidth(tc, newWidth);
    int actualWidth = tc.getWidth();
    double f1 = newWidth - oldWidth;
    double f2 = actualWidth - oldWidth;
    applyColumnWidth(tc, actualWidth + (int)(f1 / f2 * f2));
    doLayout();
  }


  /**
   * In AUTO_RESIZE_ALL_COLUMNS mode the column is marked as the header's resizing column, which
   * JTable's doLayout uses when it spreads width changes. The width is set 10 px low, laid out,
   * then adjusted up to two times until it reaches the target, and the mark is cleared at the end.
   */
  private void setColumnWidthWithResize(TableColumn tc, int newWidth)
  {
    if (getAutoResizeMode() != AUTO_RESIZE_ALL_COLUMNS)
    {
      applyColumnWidth(tc, newWidth);
    }
    else
    {
      getTableHeader().setResizingColumn(tc);
      applyColumnWidth(tc, Math.max(0, newWidth - 10));
      doLayout();
      adjustColumnWidth(tc, newWidth);
      if (tc.getWidth() < newWidth)
      {
        adjustColumnWidth(tc, newWidth);
      }
      getTableHeader().setResizingColumn(null);
    }
  }


  /**
   * A non-negative index past the end grows the column model to cover it, so such a call returns a
   * column instead of failing.
   */
  public TableColumn getColumn(int columnIndex)
  {
    if (columnIndex < getColumnModel().getColumnCount())
    {
      return getColumnModel().getColumn(columnIndex);
    }

    if (columnIndex >= getColumnModel().getColumnCount())
    {
      setColumnCount(columnIndex + 1);
    }
    return getColumnModel().getColumn(columnIndex);
  }


  public TableColumn getColumn(String columnName)
  {
    int columnIndex = getColumnIndex(columnName);
    if (columnIndex < 0)
    {
      return null;
    }
    return getColumn(columnIndex);
  }


  /**
   * Compares with each column's identifier text, or its header text when the identifier is null,
   * and returns the first match or -1.
   */
  public int getColumnIndex(String columnName)
  {
    int k = getColumnModel().getColumnCount();
    int j;
    TableColumn col;
    String col_id;
    for (j = 0; j < k; j++)
    {
      col = getColumnModel().getColumn(j);

      if (col.getIdentifier() != null)
      {
        col_id = col.getIdentifier().toString();
      }
      else
      {
        col_id = col.getHeaderValue().toString();
      }
      if (columnName.equals(col_id))
      {
        return j;
      }
    }
    return -1;
  }


  public TableColumn addColumn()
  {
    return addColumn(null, null);
  }


  /**
   * The new TableColumn uses index k, the model's column count before the add, so it maps to the
   * column appended to the model just after. The model column is named by the identifier, or by
   * the header when there is none; other model types get no new column.
   */
  public TableColumn addColumn(String header, String identifier)
  {
    int k = getModel().getColumnCount();
    if (header == null)
    {
      header = identifier == null ? DsGrid.formatRowLabel(k, 3) : identifier;
    }

    TableColumn tc = new TableColumn(k);
    tc.setIdentifier(identifier);
    tc.setHeaderValue(header);

    addColumn(tc);
    if (identifier == null)
    {
      identifier = header;
    }
    if (getModel() instanceof DefaultTableModel)
    {
      ((DefaultTableModel) getModel()).addColumn(identifier);
    }
    else if (getModel() instanceof GridModel)
    {
      ((GridModel) getModel()).addColumn(identifier);
    }
    return tc;
  }


  /**
   * Removes the column only from the view's column model; the model's data is left alone.
   */
  void removeColumnAt(int column)
  {
    getColumnModel().removeColumn(getColumnModel().getColumn(column));
  }


  /**
   * Growing adds columns through addColumn; shrinking removes trailing view columns and then
   * lowers the model's count by the same amount, e.g. view 5 and model 5 cut to 3 gives delCols 2
   * and mcols 3.
   */
  public void setColumnCount(int columnCount)
  {
    TableColumnModel columnModel = getColumnModel();

    if (columnCount > columnModel.getColumnCount())
    {
      for (int i = columnModel.getColumnCount(); i < columnCount; i++)
      {
        addColumn();
      }
    }
    else if (columnCount < columnModel.getColumnCount())
    {
      int delCols = columnModel.getColumnCount() - columnCount;
      for (int i = columnModel.getColumnCount() - 1; i >= columnCount; i--)
      {
        TableColumn tc = columnModel.getColumn(i);
        columnModel.removeColumn(tc);
      }

      // A target of 0 empties the model even if it had more columns than the view.
      int mcols = columnCount == 0 ? 0 : getModel().getColumnCount() - delCols;
      if (getModel() instanceof DefaultTableModel)
      {
        ((DefaultTableModel) getModel()).setColumnCount(mcols);
      }
      else if (getModel() instanceof GridModel)
      {
        ((GridModel) getModel()).setColumnCount(mcols);
      }
    }
  }


  /**
   * For a 2x2 span at (1,1), cells (1,2), (2,1) and (2,2) get (0,-1), (-1,0) and (-1,-1), and
   * (1,1) is overwritten with (2,2). Any exception returns false, and cells written before it keep
   * their new spans.
   */
  boolean applySpan(int row, int column, int rowSpan, int columnSpan)
  {
    try
    {
      for (int r = 0, i = 0; r < rowSpan; r++, i--)
      {
        for (int c = 0, k = 0; c < columnSpan; c++, k--)
        {
          GridCell cell = (GridCell) getCellAt(row + r, column + c);
          cell.setSpan(i, k);
        }
      }

      GridCell topleft = (GridCell) getCellAt(row, column);
      topleft.setSpan(rowSpan, columnSpan);

      return true;

    }
    catch (Exception ex)
    {
    }
    return false;
  }


  /**
   * Rejects requests past the table edges or touching any cell whose row span is not 1. Column
   * reordering is turned off because spans are stored by column position.
   */
  public boolean spanCells(int row, int column, int rowSpan, int columnSpan)
  {
    spannedCells = true;
    getTableHeader().setReorderingAllowed(false);

    if (row < 0 || row + rowSpan > getRowCount() ||
       column < 0 || column + columnSpan > getColumnCount())
    {
      return false;
    }

    // validate selected cells are not already spanned
    for (int r = 0; r < rowSpan; r++)
    {
      for (int c = 0; c < columnSpan; c++)
      {
        if (getCellRowSpan(row + r, column + c) != 1)
        {
          return false;
        }
      }
    }

    return applySpan(row, column, rowSpan, columnSpan);
  }


  /**
   * Resets every cell in the rectangle of a top-left cell to span 1x1; on a covered cell the spans
   * are 0 or negative, so the loops do nothing.
   */
  public void removeSpan(int row, int column)
  {
    if (row < 0 || row >= getRowCount() ||
       column < 0 || column >= getColumnCount())
    {
      return;
    }
    try
    {
      int rs = getCellRowSpan(row, column);
      int cs = getCellColumnSpan(row, column);
      for (int r = 0; r < rs; r++)
      {
        for (int c = 0; c < cs; c++)
        {
          GridCell cell = (GridCell) getCellAt(row + r, column + c);
          cell.setSpan(1, 1);
        }
      }
    }
    catch (Exception ex)
    {
    }
  }


  /**
   * Any non-DsCell or exception, such as row -1, gives 1; tableChanged relies on this when it
   * reads the row above row 0.
   */
  protected int getCellRowSpan(int row, int column)
  {
    try
    {
      Object obj = getValueAt(row, column);
      if (!(obj instanceof DsCell))
      {
        return 1;
      }
      return ((DsCell) obj).getRowSpan();
    }
    catch (Exception ex)
    {
    }
    return 1;
  }


  protected int getCellColumnSpan(int row, int column)
  {
    try
    {
      Object obj = getValueAt(row, column);
      if (!(obj instanceof DsCell))
      {
        return 1;
      }
      return ((DsCell) obj).getColumnSpan();
    }
    catch (Exception ex)
    {
    }
    return 1;
  }


  /**
   * A tooltip set on the cell wins; otherwise JTable's default tooltip is used.
   */
  public String getToolTipText(MouseEvent event)
  {
    Point p = event.getPoint();
    int column = columnAtPoint(p);
    int row = rowAtPoint(p);

    if (row != -1 && column != -1)
    {
      String tip = null;
      Object obj = getValueAt(row, column);
      if (obj instanceof DsCell)
      {
        tip = ((DsCell) obj).getToolTipText();
        if (tip != null)
        {
          return tip;
        }
      }
    }
    return super.getToolTipText(event);
  }


  /**
   * A hidden cell is moved to its top-left cell by adding its negative offsets, and the base
   * rectangle then grows by the following columns' widths and rows' heights. For example, a 2x3
   * span at (1,1) adds the widths of columns 2 and 3 and the height of row 2.
   */
  public Rectangle getCellRect(int row, int column, boolean includeSpacing)
  {
    int rowSpan = 1;
    int columnSpan = 1;
    Object obj = getValueAt(row, column);
    if (obj instanceof DsCell)
    {
      DsCell cell = (DsCell) obj;
      rowSpan = cell.getRowSpan();
      columnSpan = cell.getColumnSpan();
      if (!cell.isVisible())
      {
        row += rowSpan;
        column += columnSpan;
        cell = getCellAt(row, column);
        rowSpan = cell.getRowSpan();
        columnSpan = cell.getColumnSpan();
      }
    }

    Rectangle r = super.getCellRect(row, column, includeSpacing);

    TableColumn tc;
    TableColumnModel colModel = getColumnModel();
    for (int i = column + columnSpan - 1; i > column; i--)
    {
      tc = colModel.getColumn(i);
      r.width += tc.getWidth();
    }

    for (int i = row + rowSpan - 1; i > row; i--)
    {
      r.height += getRowHeight(i);
    }
    return r;
  }


  /**
   * Uses the same redirect as getCellRect, so a point over a covered cell reports the top-left
   * cell's row or column.
   */
  private int columnOrRowAtPoint(Point point, boolean rowOrColumn)
  {
    int column = super.columnAtPoint(point);
    int row = super.rowAtPoint(point);
    if (row >= 0 && column >= 0)
    {
      Object obj = getValueAt(row, column);
      if (obj instanceof DsCell)
      {
        DsCell cell = (DsCell) obj;
        if (!cell.isVisible())
        {
          row += cell.getRowSpan();
          column += cell.getColumnSpan();
        }
      }
    }
    return rowOrColumn ? row : column;
  }


  public int rowAtPoint(Point point)
  {
    return columnOrRowAtPoint(point, true);
  }


  public int columnAtPoint(Point point)
  {
    return columnOrRowAtPoint(point, false);
  }


  /**
   * Repaints the whole table on any selection change, so highlighted spans larger than one cell
   * are redrawn in full.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    repaint();
  }


  public void columnSelectionChanged(ListSelectionEvent e)
  {
    repaint();
  }


  public void tableChanged(TableModelEvent event)
  {
    if (event.getType() == TableModelEvent.DELETE)
    {
      // update added spanned cells into the deleted cells
      int columnCount = getColumnCount();
      int lrow = event.getLastRow();
      int rowCount = getRowCount();
      if (lrow >= 0 && event.getFirstRow() < rowCount)
      {
        int r = event.getFirstRow();
        for (int c = 0; c < columnCount; c++)
        {
          int rs = getCellRowSpan(r, c);
          int cs = getCellColumnSpan(r, c);
          // A covered cell whose top-left cell's row span no longer reaches it is cleared along
          // with the covered cells below it in that column, until a cell with span 1 or more or
          // the last row.
          if (rs < 1 && getCellRowSpan(r + rs, c + cs) <= Math.abs(rs))
          {    // last or only original spanned cell
            for (int i = r; rs < 1; rs = getCellRowSpan(i, c))
            {
              GridCell left = (GridCell) getCellAt(i, c);
              left.setSpan(1, 1);
              if (++i >= rowCount)
              {
                break;
              }
            }
          }
        }
      }
    }
    if (event.getType() == TableModelEvent.INSERT || event.getType() == TableModelEvent.DELETE)
    {
      // if inserting at or before spanned cells then
      // change the span to include the inserted cells
      int firstRow = event.getFirstRow();
      int lastRow = event.getLastRow();
      // if firstRow == -1 then the whole table changed
      if (firstRow < 0)
      {
        firstRow = 0;
      }
      if (lastRow < 0)
      {
        lastRow = getRowCount() - 1;
      }
      int numRows = lastRow - firstRow + 1;
      int columnCount = getColumnCount();
      // Checks the row just above the change. A top-left cell (row span over 1) or a covered cell
      // in the top-left cell's column (column span 0) leads to that top-left cell; other covered
      // cells are skipped, so each span is handled once.
      int row = firstRow - 1;
      for (int col = 0; col < columnCount; col++)
      {
        int rowSpan = getCellRowSpan(row, col);
        int colSpan = getCellColumnSpan(row, col);
        if (rowSpan == 1)
        {
          continue;
        }

        int spanTopRow = -1, spanLeftCol = -1;
        if (rowSpan > 1)
        {
          spanTopRow = row;
          spanLeftCol = col;
        }
        else if (colSpan == 0)
        {
          spanTopRow = row + rowSpan;
          spanLeftCol = col + getCellColumnSpan(row, col);
        }
        else
        {
          continue;
        }

        rowSpan = getCellRowSpan(spanTopRow, spanLeftCol);
        colSpan = getCellColumnSpan(spanTopRow, spanLeftCol);
        // Only spans that reach past firstRow change. For example, a top-left cell at row 2
        // spanning 3 with 2 rows inserted at row 4 becomes a span of 5. Deleting rows 3-4 under a
        // span of 4 at row 2 gives cellsInCommon = min(2, 3) = 2 and a span of 2.
        if (spanTopRow + rowSpan > firstRow)
        {
          if (event.getType() == TableModelEvent.INSERT)
          {
            applySpan(spanTopRow, spanLeftCol, rowSpan + numRows, colSpan);
          }
          else if (event.getType() == TableModelEvent.DELETE)
          {
            int cellsInCommon = Math.min(numRows, spanTopRow + rowSpan - firstRow);
            applySpan(spanTopRow, spanLeftCol, rowSpan - cellsInCommon, colSpan);
          }
        }
      }
    }
    // JTable's own handling runs last, so it works with the spans as rewritten above.
    super.tableChanged(event);
  }


  /**
   * Supplies the DsTableColumnHeader that getColumnHeader casts to; final so subclasses cannot
   * replace it.
   */
  protected final JTableHeader createDefaultTableHeader()
  {
    return new DsTableColumnHeader(columnModel);
  }

}
