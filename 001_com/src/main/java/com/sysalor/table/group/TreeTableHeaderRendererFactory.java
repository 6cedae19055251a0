/*
 * Creates TreeTableHeaderRenderer instances through its single method.
 */
package com.sysalor.table.group;

public interface TreeTableHeaderRendererFactory
{

    public abstract TreeTableHeaderRenderer createTreeRenderer();
}
