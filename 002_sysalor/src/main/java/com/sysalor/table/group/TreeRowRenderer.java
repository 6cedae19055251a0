package com.sysalor.table.group;

/**
 * Marks a renderer that draws a row of a tree column header, with the node's expansion handle.
 */
public interface TreeRowRenderer {
}
