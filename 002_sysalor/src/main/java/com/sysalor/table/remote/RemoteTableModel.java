/*
 * Table model that reports background loading to remote listeners and supplies placeholder values
 * for unloaded cells.
 */
package com.sysalor.table.remote;

import javax.swing.table.TableModel;

public interface RemoteTableModel extends TableModel {
  public void addRemoteListener(RemoteTableListener listener);

  public void removeRemoteListener(RemoteTableListener listener);

  public Object getPlaceholderAt(int rowIndex, int columnIndex);
}
