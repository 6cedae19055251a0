/*
 * Holds four locked amounts for a table, one per side, and tells registered listeners each time
 * one is set. Top and bottom go through the count methods, left and right through the offset
 * methods. A side constant given to the other pair is ignored: the getter returns 0 and the setter
 * fires nothing. Each accepted set builds a LockedChangeEvent with the new and previous values and
 * delivers it synchronously to every listener before returning.
 */
package com.sysalor.table.locked;

import com.sysalor.license.keys.LicenseChecker;

/**
 * The default locked table implementation
 * 
 * @see LockedTableModel
 * @see LockedChangeEvent
 * @see LockedTableModelListener
 */
public class DefaultLockedTableModel implements LockedTableModel,
    java.io.Serializable {
  protected javax.swing.event.EventListenerList listeners = new javax.swing.event.EventListenerList();
  private int leftLocked;
  private int rightLocked;
  private int topLocked;
  private int bottomLocked;

  public DefaultLockedTableModel() {
    super();
    LicenseChecker.ensureChecked();

    leftLocked = 0;
    rightLocked = 0;
    topLocked = 0;
    bottomLocked = 0;
  }

  /**
   * Add a new listener to the model, which is notified each time the model
   * changes.
   */
  public void addLockedListener(LockedTableModelListener listener) {
    listeners.add(LockedTableModelListener.class, listener);
  }

  /**
   * Notify all listeners that we've changed
   */
  protected void fireLockedChanged(LockedChangeEvent event) {
    Object[] listenerArray = listeners.getListenerList();
    // EventListenerList keeps class and listener pairs in one flat array, so the loop steps by two
    // from the last pair and notifies the most recently added listener first.
    for (int i = listenerArray.length - 2; i >= 0; i -= 2) {
      if (listenerArray[i] == LockedTableModelListener.class) {
        ((LockedTableModelListener) listenerArray[i + 1]).lockedChanged(event);
      }
    }
  }

  public int getLockedCount(int fromEnd) {
    int result = 0;
    switch (fromEnd) {
      case TOP:
        result = topLocked;
        break;
      case BOTTOM:
        result = bottomLocked;
        break;
    }
    return result;
  }

  public int getLockedOffset(int fromEnd) {
    int result = 0;
    switch (fromEnd) {
      case LEFT:
        result = leftLocked;
        break;
      case RIGHT:
        result = rightLocked;
        break;
    }
    return result;
  }

  public void removeLockedListener(LockedTableModelListener listener) {
    listeners.remove(LockedTableModelListener.class, listener);
  }

  public void setLockedCount(int lockedCount, int fromEnd) {
    LockedChangeEvent le = null;
    switch (fromEnd) {
      case TOP:
        // The event is built before the field is overwritten so it can carry the previous value;
        // setting the same value again still fires an event.
        le = new LockedChangeEvent(this, TOP, lockedCount, topLocked);
        topLocked = lockedCount;
        break;
      case BOTTOM:
        le = new LockedChangeEvent(this, BOTTOM, lockedCount, bottomLocked);
        bottomLocked = lockedCount;
        break;
    }
    if (le != null) {
      fireLockedChanged(le);
    }
  }

  public void setLockedOffset(int lockedOffset, int fromEnd) {
    LockedChangeEvent le = null;
    switch (fromEnd) {
      case LEFT:
        le = new LockedChangeEvent(this, LEFT, lockedOffset, leftLocked);
        leftLocked = lockedOffset;
        break;
      case RIGHT:
        le = new LockedChangeEvent(this, RIGHT, lockedOffset, rightLocked);
        rightLocked = lockedOffset;
        break;
    }
    if (le != null) {
      fireLockedChanged(le);
    }
  }
}
