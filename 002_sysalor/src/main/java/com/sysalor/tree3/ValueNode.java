package com.sysalor.tree3;

import com.sysalor.common.startup.Bootstrap;

/**
 * Base for value nodes; every such node is selectable.
 */
public abstract class ValueNode extends ValueNode2
{
    public ValueNode(Object userObject, int columns)
    {
        super(userObject, columns);
        Bootstrap.init();
    }

    public boolean isSelectable()
    {
        return true;
    }
}
