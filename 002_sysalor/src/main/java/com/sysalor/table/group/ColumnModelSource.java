package com.sysalor.table.group;

import com.sysalor.table.GroupTableColumnModel;

/**
 * Implemented by objects that supply a group column model.
 */
public abstract interface ColumnModelSource
{
  public abstract GroupTableColumnModel getModel();
}
