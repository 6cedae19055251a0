/*
 * Caches row objects for tree nodes, keyed by node, and loads a page of a node's siblings from the
 * TreeDataSource on a miss. get first runs loadChildren to fill a page, then getOrLoad to fetch
 * the single row if it is still absent. Subclasses turn a cached row into a cell value through
 * extractValue. lastParent and lastRow record the last miss and decide whether the next page runs
 * forward or backward.
 */
package com.sysalor.table.cache;

import com.sysalor.tree3.ValueNode2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

/**
 * Cache class used to return particular cell values,
 * specifically designed for multidimensional row-objects used for tree-tables.
 *
 */

public abstract class AbstractTreeCache extends AbstractRowCache implements TreeNodeCache {
  /**
   * A HashMap, so eviction removes whichever key its iterator yields first, not the oldest one.
   */
  private Map cellMap;

  protected TreeDataSource source;

  private int lastRow = -1;
  private TreeNode lastParent = null;

  public AbstractTreeCache(TreeDataSource source) {
    this(source, DEFAULT_PAGE_SIZE, DEFAULT_MAX_CACHED);
  }

  public AbstractTreeCache(TreeDataSource source, int pageSize, int maxCached) {
    super(pageSize, maxCached);
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
    this.source = source;
    cellMap = new HashMap();
  }

  /**
   * On a miss, it removes one entry if the map is at maxCached, then fetches the range [pos,
   * pos+1) from the node's parent and stores the first element. An empty result list throws.
   */
  private Object getOrLoad(Object node) {
    Object value = cellMap.get(node);
    if (value == null) {
      if (cellMap.size() >= maxCached) {
        Iterator i = cellMap.keySet().iterator();
        if (i.hasNext()) {
          remove(i.next());
        }
      }
      ValueNode2 vn = (ValueNode2)node;
      int row = vn.getColumn();
      List rows = source.getChildRange(vn.getParent(), row, row+1);
      value = rows.get(0);
      put(node, value);
    }
    return value;
  }

  public Object get(Object node) {
    loadChildren(node);
    return getOrLoad(node);
  }

  public abstract Object extractValue(Object cell, int column);

  public Object getCell(Object node, int column) {
    return extractValue(get(node), column);
  }

  public boolean containsKey(Object node) {
    return cellMap.containsKey(node);
  }

  /**
   * The index is ignored because whole rows are cached.
   */
  public boolean hasCell(Object node, int index) {
    return containsKey(node);
  }

  /**
   * Example with pageSize 200: a miss at position 250 after a miss at 300 among the same siblings
   * loads 51 to 250. A forward miss at 10 loads 10 to 209, capped at the sibling count.
   */
  private void loadChildren(Object node) {
    if (!containsKey(node)) {
      ValueNode2 vn = (ValueNode2)node;
      TreeNode parent = vn.getParent();
      int column = vn.getColumn();
      int start, end;
      // moving backwards among the same siblings: load the page ending at this node
      if (vn.isNodeSibling(lastParent) && column < lastRow) {
        start = column-pageSize+1;
        if (start < 0) {
          start = 0;
        }
        end = column+1;
      }
      else {
        start = column;
        end = column+pageSize;
        try {
          if (end > vn.getSiblingCount()) {
            end = vn.getSiblingCount();
          }
        }
        catch (Exception sse) {
          sse.printStackTrace();
        }
      }
      lastParent = vn;
      lastRow = column;

      // Entries are evicted before the page is stored so that the map stays within maxCached
      // wherever the page allows.
      while (!cellMap.isEmpty() && cellMap.size() + (end - start) > maxCached) {
        Iterator i = cellMap.keySet().iterator();
        if (i.hasNext()) {
          remove(i.next());
        }
      }

      List rows = source.getChildRange(parent, start, end);
      int row = start;
      for (int i = 0; i < rows.size(); i++, row++) {
        // Each row is stored under the node returned by getChild, so later lookups hit only if
        // that node equals the node passed to get.
        put(source.getChild(parent, row), rows.get(i));
      }
    }
  }

  public void put(Object node, Object value) {
    cellMap.put(node, value);
  }

  public void clear() {
    cellMap.clear();
  }

  public void setSource(TreeDataSource source) {
    this.source = source;
  }

  public Object remove(Object node) {
    return cellMap.remove(node);
  }

}
