package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.table.TableReorder;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * This implementation of <code>SearchModelListener</code> searches
 * the underlying table for the object specified in the
 * <code>SearchEvent</code>.  Whenever this search returns a
 * success, the matching cell in the table is drawn using a specified
 * style.
 */
public class TableStyleSelector implements SearchModelListener {



  /**
   * The search model.
   */
  protected TableModel searchModel;



  /**
   * The style for drawing drawing results.
   */
  protected HighlightStyle style;



  /**
   * The table to search.
   */
  protected JTable table;



  /**
   * Last row where a match was found.
   */
  private int lastMatchingRow = -1;



  /**
   * Last column where a match was found.
   */
  private int lastMatchingColumn = -1;



  /**
   * The reorder helper used to refresh the table after styling; it
   * leaves the row heights alone.
   */
  private TableReorder rowReorder;



  /**
   * Creates a new table style selector.
   *
   * @param table
   *   The table to search and draw items in.
   */
  public TableStyleSelector(JTable table) {

    LicenseChecker.ensureChecked();

    // This reorder helper leaves row heights untouched when it refreshes the table.
    rowReorder = new TableReorder(table) {



      /**
       * {@inheritDoc}
       */
      public void restoreRowHeights() {
      }
    };
    // Scrolling is done by findMatch, which shows the first match.
    rowReorder.setScrollToSelection(false);
    // This must follow the creation of rowReorder, because setTable passes the table on to it.
    setTable(table);
    searchModel = new StyleSelectorTableModel();
    style = new HighlightStyle();
  }



  /**
   * Gets the table model the selector uses to find matches in.
   *
   * @return
   *   The search model.
   */
  public TableModel getSearchModel() {
    return searchModel;
  }



  /**
   * Gets the color used to draw matching rows.
   *
   * @return
   *   The color used to draw matching rows.
   */
  public Color getSelectionColor() {
    return style.getColor();
  }



  /**
   * Gets the style the selector uses to draw matching rows.
   *
   * @return
   *   The style the selector uses to draw matching rows.
   */
  public HighlightStyle getStyle() {
    return style;
  }



  /**
   * Performs the search as it was specified in the event.
   *
   * @param event
   *   The event that specifies the search parameters.
   */
  public void search(SearchEvent event) {
    boolean isForwards = event.isWrapAround();
    int startRow = event.getRow();
    int startColumn = event.getColumn();
    boolean selectAll =
      (event.getScope() == 3);
    boolean changeStyle =
      (event.getScope() == 1);
    boolean clearStyle =
      (event.getScope() == 2);

    //first try a no wrap search
    int result = findMatch(event, false);
    if (result == -1) {
      findMatch(event, true);//see if there are any matches at all
    }

    //reorder if appropriate
    if (changeStyle || clearStyle) {
      int rows = table.getRowCount();

      if (rows > 0) {
        // This is an identity order that keeps every row in place. For 3 rows it is {0, 1, 2}.
        int[] indices = new int[rows];
        for (int r = 0; r < rows; r++) {
          indices[r] = r;
        }
        rowReorder.rowsReordered(new ReorderEvent(this, indices, true, true));
      }

      table.repaint();
      if (rows > 0) {
        rowReorder.reselectTableRows();
      }
    }
  }



  /**
   * Finds a match of the object matching the passed in search event.
   * The search is able to peform a wrapped or unwrapped search based
   * on the second parameter.
   */
  private int findMatch(SearchEvent event, boolean wrap) {
    int result;
    boolean isForwards = event.isWrapAround();
    int startRow = event.getRow();
    int startColumn = event.getColumn();
    boolean selectAll =
      (event.getScope() == 3);
    boolean changeStyle =
      (event.getScope() == 1);
    boolean clearStyle =
      (event.getScope() == 2);
    SearchAlgorithm search = event.getStrategy();
    boolean isRowMode = false;
    boolean isColMode = false;
    // With cell selection off, the table selects whole rows.
    boolean isRowSelect = !table.getCellSelectionEnabled();

    // Other Search types count as neither row mode nor column mode.
    if (search instanceof TableSearch) {
      TableSearch tableSearch = (TableSearch) search;
      int mode = tableSearch.getMode();

      isRowMode = (mode == TableSearch.ROW_MODE);
      isColMode = (mode == TableSearch.COLUMN_MODE);
    }

    // Mode 3 (selectAll) starts from the table selection. Other modes start from this selector's
    // previous match.
    int origSRow = (selectAll) ? (table.getSelectedRow()) : (lastMatchingRow);
    int origSCol = (selectAll) ? (table.getSelectedColumn()) : (lastMatchingColumn);

    // Resolve start positions that are given relative to the selection
    // (-10, -20) or to the last match (-50, -60).
    if (startRow == -10) {
      startRow = origSRow;

      // See if we should advance to the start row.
      if (wrap && isRowMode) {
        startRow = (isForwards ? (startRow)
          : (startRow));
      }
      else {
        startRow = (isForwards ? (startRow + 1) : (startRow - 1));
      }
    }
    else if (startRow == -50) {
      startRow = origSRow;
    }
    if (startColumn == -20) {
      startColumn = origSCol;

      //See if we should advance to the next column.
      if (wrap && isColMode) {
        startColumn = (isForwards ? (startColumn)
          : (startColumn));
      }
      else {
        startColumn = (isForwards ? (startColumn + 1) : (startColumn - 1));
      }
    }
    else if (startColumn == -60) {
      int origRelSCol = origSCol;

      startColumn = (isForwards ? (origRelSCol + 1) : (origRelSCol - 1));
    }

    // When row selection is used and the search is not by rows, step
    // past the start row.
    if (isRowSelect && !isRowMode && !wrap) {
      if (isForwards) {
        startRow++;
      }
      else {
        startRow--;
      }
    }


    // The row and column ranges to search; -30 and -40 widen them to
    // the whole table.
    int numRows = searchModel.getRowCount();
    int numColumns = searchModel.getColumnCount();
    // Without -30, the row loop covers one row. Without -40, the column loop covers startColumn
    // and the next column.
    int endRow = startRow + 1;
    boolean searchValAllRows =
      (event.getRow() == -30);

    if (searchValAllRows) {
      startRow = 0;
      endRow = numRows;
    }

    int endColumn = startColumn + 1;
    boolean searchValAllColumns =
      (event.getColumn() == -40);

    if (searchValAllColumns) {
      startColumn = 0;
      endColumn = numColumns - 1;
    }

    result = -1;

    // In mode 2 (clearStyle) no search is made; the style is only cleared.
    if (!clearStyle) {
      // Only selecting a cell may search backwards; it stops at the
      // first match.
      if (!selectAll) {
        isForwards = true;
      }
      if (changeStyle) {
        // Earlier highlights are dropped before new matches are marked.
        style.clear();
      }

      // Now do the search.
      int rowCount = 0;
      int colCount = 0;

      for (int row = startRow; row < endRow; row++) {
        for (int column = startColumn; column <= endColumn; column++) {
          result = search.find(searchModel, null, row, column, isForwards);


          if (result == -1) {
            // The first miss ends the scan. Any matches styled before it keep their style.
            return result;
          }

          int matchedColumn = search.getColumn();

          if (changeStyle) {
            // The style keeps model columns, which stay stable when view columns are moved.
            // getCellRect needs the view column.
            int modelColumn = table.convertColumnIndexToModel(matchedColumn);

            style.markCell(result, modelColumn);
            // rowCount only ensures that the scroll happens once, for the first match.
            if (rowCount == 0) {
              Rectangle r = table.getCellRect(result, matchedColumn, false);

              table.scrollRectToVisible(r);
              rowCount++;
            }
          }
          else if (selectAll) {
            table.getSelectionModel().setSelectionInterval(result, result);
            table.getColumnModel().getSelectionModel().
              setSelectionInterval(matchedColumn, matchedColumn);
            if (rowCount == 0) {
              Rectangle r = table.getCellRect(result, matchedColumn, false);

              table.scrollRectToVisible(r);
              rowCount++;
            }
          }
          // These are the starting points for later -50 and -60 searches.
          lastMatchingRow = result;
          lastMatchingColumn = matchedColumn;
          // The loops' own increments apply after these values. If the column loop continues, a
          // match at row 7, column 2 makes the next call start at row 8, column 3.
          column = startColumn = matchedColumn;
          row = result + 1;
          if (selectAll) {
            // In mode 3 (selectAll) the scan stops at the first match.
            return result;
          }
        }
      }
      return result;
    }
    style.clear();
    return result;
  }



  /**
   * Sets the search model to use.
   *
   * @param searchModel
   *   The model the selector will use when matching elements.
   */
  public void setSearchModel(TableModel searchModel) {
    this.searchModel = searchModel;
  }



  /**
   * Sets the color used to draw matching rows.  This is a convenience
   * method for a common action of the
   * <code>getStyle().setSelectionColor(Color)</code>.
   *
   * @param selectionColor
   *   The color used to draw matching rows.
   */
  public void setSelectionColor(Color selectionColor) {
    style.setColor(selectionColor);
  }



  /**
   * Sets the style the selector uses to draw matching rows.
   *
   * @param style
   *  The new style the selector should use to draw matching rows.
   */
  public void setStyle(HighlightStyle style) {
    this.style = style;
  }



  /**
   * Sets the table to use in the search.
   *
   * @param table
   *   The table to search.
   */
  public void setTable(JTable table) {
    this.table = table;
    // This keeps the reorder helper on the same table as the search.
    rowReorder.setTable(table);
  }



  /**
   * Same adapter as in TableSelector: only values and counts from the table's view are meaningful.
   */
  private class StyleSelectorTableModel
    implements TableModel {



    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int row, int col) {
      return table.getValueAt(row, col);
    }



    //Don't care about the following table model methods.


    /**
     * {@inheritDoc}
     */
    public void addTableModelListener(TableModelListener listener) {
    }



    /**
     * {@inheritDoc}
     */
    public Class getColumnClass(int col) {
      return null;
    }



    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
      return table.getColumnCount();
    }



    /**
     * {@inheritDoc}
     */
    public String getColumnName(int col) {
      return null;
    }



    /**
     * {@inheritDoc}
     */
    public int getRowCount() {
      return table.getRowCount();
    }



    /**
     * {@inheritDoc}
     */
    public boolean isCellEditable(int row, int col) {
      return false;
    }



    /**
     * {@inheritDoc}
     */
    public void removeTableModelListener(TableModelListener listener) {
    }



    /**
     * {@inheritDoc}
     */
    public void setValueAt(Object obj, int row, int col) {
    }
  }
}
