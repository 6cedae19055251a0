package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.Filter;

import javax.swing.table.TableModel;

/**
 * <p>A search for a table.</p>
 *
 *
 * <p>The search can be used in two modes:</p>
 *
 * <ul>
 *   <li>
 *     In <em>row mode</em>, it is assumed that there are several
 *     columns to be searched in.  A search will proceed top-down, and left to
 *     right.
 *   </li>
 *   <li>
 *     In <em>column mode</em>, it is assumed that there are
 *     several columns to be searched in.  A search will proceed first
 *     through the columns, then the rows.
 *   </li>
 * </ul>
 */
public class TableSearch implements SearchAlgorithm {



  /**
   * A constant that defines searching all columns.
   */
  public static final int ALL_COLUMNS = -1;



  /**
   * Search mode by rows.
   */
  public static final int ROW_MODE = 0;



  /**
   * Search mode by columns.
   */
  public static final int COLUMN_MODE = 1;



  /**
   * The default column. -1 means no default column.
   */
  protected int defaultColumn;



  /**
   * The filter.
   */
  protected Filter filter;



  /**
   * The search mode.
   */
  protected int mode;



  /**
   * The column in which the last match was found.
   */
  private int lastMatchingColumn;



  // -- PUBLIC METHODS -----------------------------------------------



  /**
   * Creates a search with the specified filter.
   *
   * @param filter
   *   The object used to discriminate the values in the table.
   */
  public TableSearch(Filter filter) {

    LicenseChecker.ensureChecked();

    this.filter = filter;
    // A new search runs in row mode over all columns until setDefaultColumn is called.
    defaultColumn = ALL_COLUMNS;
    setMode(ROW_MODE);
    // Stays -1 until some search finds a match.
    lastMatchingColumn = -1;
  }



  /**
   * Gets the default column -- i.e., the only column that will be
   * searched.
   *
   * @return
   *   The default column, or -1 if there is no default column.
   */
  public int getDefaultColumn() {
    return defaultColumn;
  }



  /**
   * Gets the filter the search uses.
   *
   * @return
   *   The filter that the search uses.
   */
  public Filter getFilter() {
    return filter;
  }



  /**
   * After a successful compare, return the last matching
   * column. Necessary when searching over ALL_COLUMNS.
   *
   * @return
   *   The column in which the last match was found.
   *
   */
  public int getColumn() {
    return lastMatchingColumn;
  }



  /**
   * Gets the current search mode.
   *
   * @return
   *   The current search mode.
   *
   */
  public int getMode() {
    return mode;
  }



  /**
   * Searches the specified table model for the filter.
   *
   * @param model
   *   The model of the table on which the search will be performed.
   *
   * @param searchTerm
   *   Not used; the filter decides which values match.
   *
   * @param startRow
   *   The first row to include in the search.
   *
   * @param startColumn
   *   The first column to include in the search.
   *
   * @param isForwards
   *   Whether to search forwards or backwards.
   *
   * @return
   *   The row of the match, or -1 if none was found.
   */
  public int find(TableModel model, Object searchTerm, int startRow, int startColumn, boolean isForwards) {
    int endRow;
    int endColumn;
    int columnCount;
    int row;
    int column;
    Object tableValue;
    int result;

    // -1 is also returned when the mode is neither ROW_MODE nor COLUMN_MODE.
    result = -1;
    column = startColumn;

    // Two basic modes: row search (walk down the rows of each column
    // in turn) and column search (walk across the columns of each row
    // in turn).
    if (mode == ROW_MODE) {
      if(isForwards) {
        //set the start row and end row
        startColumn--;
        if(startRow == -1) {
          startRow = 0;
        }
        endRow = model.getRowCount();
        // A start equal to the row count is kept. The first column then yields no rows, and the
        // scan goes on from row 0 of the next column.
        if(startRow > endRow) {
          startRow = endRow - 1;
        }

        if(startColumn < 0) {
          startColumn = 0;
        }
        endColumn = model.getColumnCount();
        if(startColumn > endColumn) {
          startColumn = endColumn - 1;
        }
        // From here endColumn is an inclusive index, so the loop uses <=.
        endColumn = endColumn - 1;

        // A default column restricts the search to that column.
        if (defaultColumn != ALL_COLUMNS) {
          if (column != defaultColumn)
            ;
          // The default column replaces the start column and is the only column visited.
          startColumn = defaultColumn;
          endColumn = startColumn;
        }

        //start going through
        for (column = startColumn; column <= endColumn; column++) {
          for (row = startRow; row < endRow; row++) {
            //search for matches
            tableValue = model.getValueAt(row, column);
            // A null filter accepts nothing, so the result stays -1.
            if ((filter != null) && filter.accept(tableValue)) {
              result = row;
              lastMatchingColumn = column;
              // This leaves only the row loop; the check below ends the column loop.
              break;
            }
          }
          if (result != -1) {
            break;
          }
          else {
            // Later columns are read from the top. The scan stops at the last column without
            // wrapping.
            startRow = 0;
          }
        }
      }
      else {//is not forwards
        //set the start row and end row
        startColumn++;
        endRow = model.getRowCount();
        if(startRow >= endRow) {
          startRow = endRow - 1;
        }

        if(startColumn < 0) {
          startColumn = 0;
        }
        endColumn = model.getColumnCount();
        if(startColumn >= endColumn) {
          startColumn = endColumn - 1;
        }


        // A default column restricts the search to that column.
        endColumn = 0;
        if (defaultColumn != ALL_COLUMNS) {
          if (column != defaultColumn)
            ;
          startColumn = defaultColumn;
          endColumn = startColumn;
        }

        //start going through
        for (column = startColumn; column >= endColumn; column--) {
          for (row = startRow; row >= 0; row--) {
            //search for matches
            tableValue = model.getValueAt(row, column);
            if ((filter != null) && filter.accept(tableValue)) {
              result = row;
              lastMatchingColumn = column;
              break;
            }
          }
          if (result != -1) {
            break;
          }
          else {
            // Each earlier column is read from its last row upwards.
            startRow = endRow - 1;
          }
        }
      }
    }
    else if (mode == COLUMN_MODE) {
      if(isForwards) {
        //set the start row and end row
        startRow--;
        if(startRow < 0) {
          startRow = 0;
        }

        endRow = model.getRowCount();
        if(startRow > endRow) {
          startRow = endRow - 1;
        }

        if(startColumn < 0) {
          startColumn = 0;
        }
        endColumn = model.getColumnCount();
        if(startColumn > endColumn) {
          startColumn = endColumn - 1;
        }
        endColumn = endColumn - 1;


        // A default column restricts the search to that column.
        if (defaultColumn != ALL_COLUMNS) {
          if (column != defaultColumn)
            ;
          startColumn = defaultColumn;
          endColumn = startColumn;
        }

        //start going through
        for (row = startRow; row < endRow; row++) {
          for (column = startColumn; column <= endColumn; column++) {
            tableValue = model.getValueAt(row, column);
            if ((filter != null) && filter.accept(tableValue)) {
              result = row;
              lastMatchingColumn = column;
              break;
            }
          }
          if (result != -1) {
            break;
          }
          else {
            // Rows after the first are read from column 0.
            startColumn = 0;
          }
        }
      }
      else {//is not forwards
        //set the start row and end row
        startRow++;
        if(startRow == -1) {
          startRow = 0;
        }

        endRow = model.getRowCount();
        if(startRow >= endRow) {
          startRow = endRow - 1;
        }

        //leave the start column alone
        columnCount = model.getColumnCount();
        if(startColumn > columnCount) {
          startColumn = columnCount - 1;
        }

        // A default column restricts the search to that column.
        endColumn = 0;
        if (defaultColumn != ALL_COLUMNS) {
          if (column != defaultColumn)
            ;
          startColumn = defaultColumn;
          endColumn = startColumn;
        }

        //start going through
        for (row = startRow; row >= 0; row--) {
          for (column = startColumn; column >= endColumn; column--) {
            tableValue = model.getValueAt(row, column);
            if ((filter != null) && filter.accept(tableValue)) {
              result = row;
              lastMatchingColumn = column;
              break;
            }
          }
          if (result != -1) {
            break;
          }
          else {
            // Rows above the first are read from the last column leftwards.
            startColumn = columnCount - 1;
          }
        }
      }
    }
    // Only a match updates lastMatchingColumn. After a failed search it still holds the column of
    // the earlier match.
    return result;
  }



  /**
   * Sets the default column for the search -- i.e., the only column to
   * search.
   *
   * @param column
   *   The column to search.  If -1 (<code>ALL_COLUMNS</code>) is specified,
   *   all columns will be searched.
   */
  public void setDefaultColumn(int column) {
    this.defaultColumn = column;
  }



  /**
   * Sets the filter the search uses.
   *
   * @param filter
   *   The new filter to use.  If null is specified, no value will
   *   match.
   */
  public void setFilter(Filter filter) {
    this.filter = filter;
  }



  /**
   * Sets the search mode.
   *
   * @param mode
   *   The new search mode.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }
}
