package com.sysalor.tree3;

/**
 * A TreeTableModel is a TableTreeModel.
 */
public interface TreeTableModel extends TableTreeModel
{
}
