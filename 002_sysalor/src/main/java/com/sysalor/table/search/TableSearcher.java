package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.table.TableReorder;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A table searcher will work on a data model and perform a search in there. The table searcher
 * will highlight or search tables provided they are updated using this class.
 *
 */
public class TableSearcher implements SearchModelListener {
  
  protected JTable table;
  protected HighlightRenderer highlighter;

  /**
   * Start at -1, meaning no match yet. Scopes other than SELECT resume from these instead of the
   * selection.
   */
  private int lastRow = -1;
  private int lastColumn = -1;

  private TableReorder reorderer;
  private TableModel model;

  /**
   * Creates a new table searcher.
   * @param table  the table searcher to search
   */
  public TableSearcher(JTable table) {
    super();
    LicenseChecker.ensureChecked();
    // The reorderer must exist before setTable(), which passes the table on to it.
    reorderer = new TableReorder(table);
    reorderer.setScrollToSelection(false);
    setTable(table);
    // The proxy reads through JTable.getValueAt, so the strategy sees view rows and columns.
    model = new TableProxyModel();
    highlighter = new HighlightRenderer();
  }

  /**
   * Returns the color for highlighting the cells which have been found.
   * @return the color for highlighting the cells which have been found
   */
  public Color getHighlightColor() {
    return highlighter.getHighlightColor();
  }

  /**
   * Returns the highlight renderer used by this search mechanism.
   * @return the highlight renderer used by this search mechanism
   */
  public HighlightRenderer getHighlighter() {
    return highlighter;
  }

  /**
   * @param ev The actual search request
   * @see SearchModelListener#search(SearchEvent)
   * @see SearchEvent
   */
  public void search(SearchEvent ev) {
    boolean wrapAround = ev.isWrapAround();
    int startRow = ev.getRow();
    int startCol = ev.getColumn();

    boolean select = (ev.getScope() == SearchEvent.SELECT);
    boolean highlight = (ev.getScope() == SearchEvent.HIGHLIGHT);
    boolean clear = (ev.getScope() == SearchEvent.CLEAR);

    // The first pass starts one step past the reference cell. If it finds nothing, the second pass
    // retries. For a TableSearcher2 with direction 0 or 1, that retry begins at the reference cell
    // itself. For example, with row 4 selected the first pass starts at row 5 and the retry at row
    // 4.
    int foundRow = findMatch(ev, false);
    if (foundRow == -1) {
      foundRow = findMatch(ev, true);
    }

    // An identity reorder, 0 to rows-1, is sent before the repaint, and the pending selection is
    // applied after it. Both steps are skipped on an empty table.
    if (highlight || clear) {
      int rows = table.getRowCount();
      if (rows > 0) {
        int[] indices = new int[rows];
        for (int i = 0; i < rows; i++) {
          indices[i] = i;
        }
        reorderer.rowsReordered(new ReorderEvent(this, indices, true, true));
      }
      table.repaint();
      if (rows > 0) {
        reorderer.reselectTableRows();
      }
    }
  }

  private int findMatch(SearchEvent ev, boolean search) {
    boolean forward = ev.isWrapAround();
    int startRow = ev.getRow();
    int startCol = ev.getColumn();

    boolean select = (ev.getScope() == SearchEvent.SELECT);
    boolean highlight = (ev.getScope() == SearchEvent.HIGHLIGHT);
    boolean clear = (ev.getScope() == SearchEvent.CLEAR);

    SearchAlgorithm strategy = ev.getStrategy();
    boolean row = false;
    boolean col = false;
    // True when cell selection is off on the table.
    boolean singleCellSelection = !table.getCellSelectionEnabled();

    if (strategy instanceof TableSearcher2) {
      int direction = ((TableSearcher2)strategy).getDirection();
      // direction 0 sets row and 1 sets col; any other value leaves both false.
      row = (direction == 0);
      col = (direction == 1);
    }

    // SELECT starts from the table's selection, other scopes from the last match. Both give -1
    // when there is none, so a forward first pass then starts at 0.
    int startingRow = select ? table.getSelectedRow() : lastRow;
    int startingColumn = select ? table.getSelectedColumn() : lastColumn;

    if (startRow == SearchEvent.ROW_CURSOR) {
      startRow = (search && row) ?
                 (forward ? startingRow : startingRow) :
                 (forward ? startingRow + 1 : startingRow - 1);
    }
    else if (startRow == SearchEvent.CURRENT_ROW) {
      startRow = startingRow;
    }
    if (startCol == SearchEvent.COLUMN_CURSOR) {
      startCol = (search && col) ?
                 (forward ? startingColumn : startingColumn) :
                 (forward ? startingColumn + 1 : startingColumn - 1);
    }
    else if (startCol == SearchEvent.CURRENT_COLUMN) {
      startCol = startingColumn;
      startCol = forward ? startCol + 1 : startCol - 1;
    }

    // In the first pass without a row direction, the row moves one more step. For example, with
    // row 4 selected going forward, 5 becomes 6.
    if (singleCellSelection && !row && !search) {
      if (forward) {
        startRow++;
      }
      else {
        startRow--;
      }
    }

    int rows = model.getRowCount();
    int columns = model.getColumnCount();
    // Without ALL_ROWS only the single row start is scanned. ALL_ROWS spans 0 to rows.
    int start = startRow;
    int end = start + 1;
    if (ev.getRow() == SearchEvent.ALL_ROWS) {
      start = 0;
      end = rows;
    }

    int foundRow = -1;
    int column = startCol;

    // The column loop runs up to and including columnEnd.
    int columnEnd = startCol + 1;
    if (ev.getColumn() == SearchEvent.ALL_COLUMNS) {
      column = 0;
      columnEnd = columns;
    }
    if (!clear) {
      // Only SELECT keeps the requested direction; highlighting always scans forward.
      forward = select ? forward : true;

      if (highlight) {
        highlighter.clear();
      }
      boolean scrolled = false;
      for (int r = start; r < end; r++) {
        for (int c = column; c <= columnEnd; c++) {
          foundRow = strategy.find(model, null, r, c, forward);
          // The first miss ends the pass with -1, even after earlier matches were highlighted.
          if (foundRow == -1) { return foundRow; }
          int foundColumn = strategy.getColumn();
          if (highlight) {
            // The highlighter stores model columns, while scrolling and selection use the view
            // column.
            int modelColumn = table.convertColumnIndexToModel(foundColumn);
            highlighter.addCell(foundRow, modelColumn);
            if (!scrolled) {
              table.scrollRectToVisible(table.getCellRect(foundRow, foundColumn, false));
              scrolled = true;
            }
          }
          else if (select) {
            table.getSelectionModel().setSelectionInterval(foundRow, foundRow);
            table.getColumnModel().getSelectionModel()
                    .setSelectionInterval(foundColumn, foundColumn);
            if (!scrolled) {
              table.scrollRectToVisible(table.getCellRect(foundRow, foundColumn, false));
              scrolled = true;
            }
          }
          lastRow = foundRow;
          lastColumn = foundColumn;
          // Continues the scan after the match, from the matched row and column.
          r = foundRow + 1;
          c = column = lastColumn;
          // SELECT stops at the first match.
          if (select) { return foundRow; }
        }
      }
    }
    else {
      // CLEAR only empties the highlights and returns -1, so the second pass clears again.
      highlighter.clear();
    }
    return foundRow;
  }

  /**
   * Sets the color for highlighting the cells which have been found
   * @param color the color for highlighting the cells which have been found
   */
  public void setHighlightColor(final Color color) {
    highlighter.setHighlightColor(color);
  }

  /**
   * Sets the highlight renderer used by this search mechanism.
   * @param highlighter the highlight renderer used by this search mechanism
   */
  public void setHighlighter(final HighlightRenderer highlighter) {
    this.highlighter = highlighter;
  }

  /**
   * Sets the table to search on
   * @param table the table to search on
   */
  public void setTable(final JTable table) {
    this.table = table;
    reorderer.setTable(table);
  }

  /**
   * A read-only view of the table for the strategy. It takes counts and values from the JTable and
   * ignores listeners and writes.
   */
  private class TableProxyModel implements TableModel {

    public Object getValueAt(int rowIndex, int columnIndex) {
      return table.getValueAt(rowIndex, columnIndex);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) { }

    public String getColumnName(int columnIndex) {
      return null;
    }

    public Class getColumnClass(int columnIndex) {
      return null;
    }

    public int getRowCount() {
      return table.getRowCount();
    }

    public int getColumnCount() {
      return table.getColumnCount();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

    public void addTableModelListener(TableModelListener l) {
    }

    public void removeTableModelListener(TableModelListener l) {
    }
  }
}
