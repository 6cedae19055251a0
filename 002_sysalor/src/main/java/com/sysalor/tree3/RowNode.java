package com.sysalor.tree3;

import com.sysalor.core.startup.Bootstrap;

/**
 * Row node that the tree must never select, expand or remove.
 */
public class RowNode extends ValueNode2 {
    public RowNode(Object object, int i) {
        super(object, i);
        Bootstrap.init();
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isExpandable() {
        return false;
    }

    public boolean isRemovable() {
        return false;
    }
}
