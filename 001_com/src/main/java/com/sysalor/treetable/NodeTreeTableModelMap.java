package com.sysalor.treetable;

/**
 * Shows a TreeTableModel from one of its nodes down: that node is the root of this map.
 */
public class NodeTreeTableModelMap extends TreeTableModelMap {

    protected Object node;

    public NodeTreeTableModelMap(TreeTableModel model, Object node) {
        super(model);
        this.node = node;
    }

    public Object getRoot() {
        return node;
    }
}
