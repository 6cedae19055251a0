package com.sysalor.tree2;

/**
 * a common class for tree table model nodes that need
 * to cache their column values.
 */
public abstract class CachedValueNode
     extends TreeRowNode {
     
     /**
      * One value per column, indexed by column; null until first used, and a null entry counts as
      * not yet computed.
      */
     protected Object cache[] = null;
     
     public CachedValueNode(Object obj, int index) {
          super(obj, index);
          com.sysalor.license.keys.LicenseChecker.ensureChecked();
     }

     /**
      * set the value at the given column.  if necessary
      * the cache array is resized to accommodate the
      * new value.
      */
     public void setCell(Object obj, int row, int col) {
          ensureCapacity(col + 1);
          cache[col] = obj;
     }
     
     /**
      * returns the cached value at the given column
      */
     public Object getCell(int row, int col) {
          ensureCapacity(col + 1);
          return cache[col];
     }

     /**
      * resizes the cache to be able to contain at least this
      * much information.
      */
     private void ensureCapacity(int newSize) {
          // The first array has room for at least five columns; later growth is to exactly the
          // size asked, e.g. column 7 in a length 5 cache gives length 8.
          if (cache == null) {
               cache = new Object[Math.max(newSize, 5)];
          } else if (newSize > cache.length){
               Object newCache[] = new Object[newSize];
               System.arraycopy(cache, 0, newCache, 0, cache.length);
               cache = newCache;
          }
     }
    
     public boolean isGroupRow() {
          return true;
     }
     
}
