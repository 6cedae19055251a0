package com.sysalor.table.search;

/**
 * A notifier will notify a model listener every time a new search request is made.
 * </p>
 * Registered search listeners will be notified every time new search request
 * is made.
 * 
 */
public interface SearchNotifier {
  
  /**
   * @param l  
   * Adds a <code>SearchModelListener</code>
   * @see SearchModelListener
   */
  public void addSearchListener(SearchModelListener l);

  /**
   * @param l 
   * Removes a <code>SearchModelListener</code>
   * @see SearchModelListener
   */
  public void removeSearchListener(SearchModelListener l);

  /**
   * @param sm
   * Fires a search event
   * @see SearchEvent
   */
  public void fireSearch(SearchEvent sm);
}
