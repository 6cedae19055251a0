package com.sysalor.table.search;

import java.util.EventListener;

/**
 * A SearchModelListener will be notified every time a new search request is made.
 * 
 */
public interface SearchModelListener extends EventListener {
  
  /**
   * Performs a search.
   * 
   * @param e  contains the information to perform the search 
   * @see SearchEvent
   */
  public void search(SearchEvent e);
}
