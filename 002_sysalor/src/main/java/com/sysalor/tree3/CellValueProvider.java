/*
 * Returns a node's cached cell value, computing it through getAggregateValue and storing it on
 * first request.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

public abstract class CellValueProvider implements ValueProvider
{
    public CellValueProvider()
    {
        LicenseChecker.ensureChecked();
    }

    public Object getValue(ValueNode vnode, int column)
    {
        Object o = vnode.getValue(column);
        if (o == null)
        {
            o = getAggregateValue(vnode, column);
            // An empty string is stored instead of null, so the aggregate is not recomputed on the
            // next call.
            if (o == null)
                o = "";
            vnode.setValue(o, column);
        }
        return o;
    }
}
