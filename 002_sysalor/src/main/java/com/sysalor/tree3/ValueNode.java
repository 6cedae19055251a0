/*
 * A ValueNode2 built from a user object and a column count that always reports itself as
 * selectable.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

public abstract class ValueNode extends ValueNode2
{
    public ValueNode(Object userObject, int columns)
    {
        super(userObject, columns);
        LicenseChecker.ensureChecked();
    }

    public boolean isSelectable()
    {
        return true;
    }
}
