/*
 * A ValueNode that keeps a depth fixed at construction, and reports itself as always expandable
 * and never removable.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

public class DepthNode extends ValueNode
{
    protected int depth;

    public DepthNode(Object userObject, int columns, int depth)
    {
        super(userObject, columns);
        LicenseChecker.ensureChecked();
        this.depth = depth;
    }

    public int getDepth()
    {
        return depth;
    }

    public boolean isExpandable()
    {
        return true;
    }

    public boolean isRemovable()
    {
        return false;
    }

}
