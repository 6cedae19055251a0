package com.sysalor.table.locked;

/**
 * fromEnd takes one of the four constants below. DefaultLockedTableModel pairs TOP and BOTTOM with
 * counts, and LEFT and RIGHT with offsets.
 */
public interface LockedTableModel {
  public final static int LEFT = 2;
  public final static int BOTTOM = 1;
  public final static int TOP = 0;
  public final static int RIGHT = 3;

  /**
   * Add a listener to the list that's notified each time a change to this
   * object occurs.
   */
  public abstract void addLockedListener(LockedTableModelListener listener);

  public abstract int getLockedCount(int fromEnd);

  public abstract int getLockedOffset(int fromEnd);

  /**
   * Remove a listener from the list that's notified each time a change to this
   * object occurs.
   */
  public abstract void removeLockedListener(LockedTableModelListener listener);

  public abstract void setLockedCount(int lockedCount, int fromEnd);

  public abstract void setLockedOffset(int lockedOffset, int fromEnd);
}
