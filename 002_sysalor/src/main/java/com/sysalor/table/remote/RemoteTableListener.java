/*
 * Callback through which remote models report loading becoming active or idle.
 */
package com.sysalor.table.remote;

public interface RemoteTableListener extends java.util.EventListener {
  public void remoteActionPerformed(RemoteActionEvent event);
}
