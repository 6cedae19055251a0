package com.sysalor.table.cache;

/**
 * A tree cache that uses cell data in the form of a <code>Object []</code> that
 * holds an ordered sequence of cell values.
 *
 */

public class ObjectArrayTreeCache extends AbstractTreeCache {

  public ObjectArrayTreeCache(TreeDataSource source) {
    super (source);
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
  }

  public ObjectArrayTreeCache(TreeDataSource source, int pageSize, int maxCached) {
    super (source, pageSize, maxCached);
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
  }

  /**
   * cell must be an Object[]. An index outside it throws ArrayIndexOutOfBoundsException.
   */
  public Object extractValue(Object cell, int index) {
    return ((Object[])cell)[index];
  }

}
