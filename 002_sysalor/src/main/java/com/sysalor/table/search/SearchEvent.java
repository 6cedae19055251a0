package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;

import java.util.EventObject;

/**
 * A SearchEvent contains the necessary information to perform a search.
 * 
 */
public class SearchEvent extends EventObject {
  
  /**
   * A search request is handed to each SearchModelListener, which reads these values through the
   * getters; this class never changes them after construction.
   */
  protected SearchAlgorithm strategy;
  protected int row;
  protected int column;
  protected boolean wrapAround;
  protected int scope;

  // some constants
  public static final int ROW_CURSOR = -10;
  /**
   * Like ROW_CURSOR, these markers are negative, so they can never be mistaken for a real zero
   * based row or column. A searcher replaces them with coordinates taken from the current
   * selection or the last match.
   */
  public static final int COLUMN_CURSOR = -20;
  public static final int ALL_ROWS = -30;
  public static final int ALL_COLUMNS = -40;
  public static final int CURRENT_ROW = -50;
  public static final int CURRENT_COLUMN = -60;

  /**
   * Scope values, checked with == by the searchers. The shorter constructors default to SELECT.
   */
  public final static int HIGHLIGHT = 1;
  public final static int CLEAR = 2;
  public final static int SELECT = 3;

  /**
   * Constructor with the essential parameters necessary to make a search.
   * @param source     the Object that creates the event
   * @param strategy   a strategy to find the desired occurrence
   */
  public SearchEvent(Object source, SearchAlgorithm strategy) {
    // Starts one step past the selected cell, with wrapAround set to true and SELECT scope. The
    // searchers shown read isWrapAround() as the search direction.
    this (source, strategy, ROW_CURSOR, COLUMN_CURSOR, true);
  }
  
  /**
   * Constructor with the essential parameters necessary to make a search.
   * @param source     the Object that creates the event
   * @param strategy   a strategy to find the desired occurrence
   * @param wrapAround <code>true</code> if we wrap around at the end of the table
   * @param row        a zero based row coordinate
   * @param column     a zero based column coordinate
   */  
  public SearchEvent(Object source, SearchAlgorithm strategy, int row, int column, boolean wrapAround) {
    this(source, strategy, row, column, wrapAround, SELECT);
  }

  /**
   * Constructor with the essential parameters necessary to make a search
   * @param source     the Object that creates the event
   * @param strategy    a strategy to find the desired occurrence
   * @param wrapAround <code>true</code> if we wrap around at the end of the table
   * @param row        a zero based row coordinate
   * @param column     a zero based column coordinate
   * @param scope      highlight, clear or select in case the value is found
   */
  public SearchEvent(Object source,
    SearchAlgorithm strategy, int row, int column, boolean wrapAround, int scope) {

    super(source);
    LicenseChecker.ensureChecked();
    this.strategy = strategy;
    this.row = row;
    this.column = column;
    this.wrapAround = wrapAround;
    // The scope is stored unchecked. A value other than the three constants makes TableSearcher
    // neither highlight, select nor clear.
    this.scope = scope;
  }

  /**
   * Returns a zero based column coordinate
   * @return a zero based column coordinate
   *
   */
  public int getColumn() {
    return column;
  }

  /**
   * Returns a zero based row coordinate
   * @return a zero based row coordinate
   */
  public int getRow() {
    return row;
  }

  /**
   * Returns an integer indicating whether to highlight, clear or
   * select values found
   * @return either SearchEvent.HIGHLIGHT, SearchEvent.CLEAR or SearchEvent.SELECT
   */
  public int getScope() {
    return scope;
  }

  /**
   * Returns a search strategy
   * @return a search strategy
   */  
  public SearchAlgorithm getStrategy() {
    return strategy;
  }

  /**
   * If we wrap around at the end of the table or not.
   * @return <code>true</code> if we wrap around at the end of the table
   */
  public boolean isWrapAround() {
    return wrapAround;
  }
}
