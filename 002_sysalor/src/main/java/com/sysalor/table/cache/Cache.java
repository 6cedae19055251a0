/*
 * A key–value store that the row and tree caches implement.
 */
package com.sysalor.table.cache;

public interface Cache {

  public Object get(Object key);

  public boolean containsKey(Object key);

  public void put(Object key, Object value);

  public void clear();

  public Object remove(Object key);

}
