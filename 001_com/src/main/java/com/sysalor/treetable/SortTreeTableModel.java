package com.sysalor.treetable;

/**
 * A TreeTableModel that shows the children of every node sorted.
 */
public interface SortTreeTableModel extends TreeTableModel {
}
