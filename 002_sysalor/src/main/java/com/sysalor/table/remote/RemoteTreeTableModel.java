/*
 * Tree-table model that reports background loading to remote listeners and supplies placeholders
 * for unloaded cells.
 */
package com.sysalor.table.remote;

import com.sysalor.tree3.TableTreeModel;

public interface RemoteTreeTableModel extends TableTreeModel {
  public void addRemoteListener(RemoteTableListener listener);

  public void removeRemoteListener(RemoteTableListener listener);

  public Object getPlaceholder(Object node, int column);
}
