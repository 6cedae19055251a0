package com.sysalor.table.search;

import javax.swing.table.TableModel;

/**
 * A search algorithm will search a data model for occurrences of an object
 * 
 */
public interface SearchAlgorithm {
  
  /**
   * @return Returns the column position of the last find or -1
   */
  int getColumn();

  /**
   * Finds the specified object. Returns the row (zero based) in which the object has been found. 
   * @param dm      the model to search for the object
   * @param search  the object to find
   * @param startRow
   *                the zero based row to start the search from
   * @param startColumn
   *                the zero based column to start the search from
   * @param forward if the search is performed forward or backward
   * @return the zero based row in which the object has been found or otherwise -1 
   */
  int find(TableModel dm, Object search, int startRow, int startColumn,
                   boolean forward);  
}
