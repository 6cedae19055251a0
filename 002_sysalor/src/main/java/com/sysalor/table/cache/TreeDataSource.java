package com.sysalor.table.cache;

import com.sysalor.tree3.TableTreeModel;

import java.util.List;

/**
 * A tree table model that also supplies children and siblings as lists selected by index range,
 * which the tree cache uses to load pages.
 */
public interface TreeDataSource extends TableTreeModel {

  /**
   * AbstractTreeCache calls this as [start, end), reading a single child with end = start + 1.
   */
  public List getChildRange(Object parent, int start, int end);

  public int getChildCount2(Object parent);

  public List getSiblingRange(Object node, int start, int end);

  /**
  * Returns true if the parent is expandable.
  */
  public boolean isExpandable2(Object parent);

  public boolean hasChildAt(Object parent, int index);

  public boolean isEmpty();

}
