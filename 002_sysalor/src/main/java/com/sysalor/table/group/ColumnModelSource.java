package com.sysalor.table.group;

/**
 * Implemented by objects that supply a GroupModel.
 */
public abstract interface ColumnModelSource
{
  public abstract GroupModel getModel();
}
