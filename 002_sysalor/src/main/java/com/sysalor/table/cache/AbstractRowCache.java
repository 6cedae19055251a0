/*
 * Holds the page size and the cache limit shared by the row caches, and clamps them. Page size is
 * at least 50, the limit at least 300, and the constructor and setMaxCached cap the page size at
 * the limit. For example, (10, 100) becomes a page size of 50 and a limit of 300.
 */
package com.sysalor.table.cache;

/**
 * Contains common functionality in the row caching classes.
 *
 */

public abstract class AbstractRowCache implements Cache {
  protected int maxCached = -1;
  protected int pageSize = -1;

  public static final int DEFAULT_MAX_CACHED = 10000;
  public static final int DEFAULT_PAGE_SIZE = 200;

  public AbstractRowCache() {
    this(DEFAULT_PAGE_SIZE, DEFAULT_MAX_CACHED);
  }

  public AbstractRowCache(int pageSize, int maxCached) {
    super();
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
    if (pageSize < 50) pageSize = 50;
    this.pageSize = pageSize;
    if (maxCached < 300) maxCached = 300;
    this.maxCached = maxCached;
    if (pageSize > maxCached) this.pageSize = maxCached;
  }

  /**
   * Only the lower bound of 50 is applied here.
   */
  public void setPageSize(int pageSize) {
    if (pageSize < 50) pageSize = 50;
    this.pageSize = pageSize;
  }

  public void setMaxCached(int maxCached) {
    if (maxCached < 300) maxCached = 300;
    this.maxCached = maxCached;
    if (pageSize > maxCached) pageSize = maxCached;
  }

}
