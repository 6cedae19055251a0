/*
 * Callback that receives each change of a locked table setting.
 */
package com.sysalor.table.locked;

public interface LockedTableModelListener extends java.util.EventListener {
  public void lockedChanged(LockedChangeEvent event);
}
