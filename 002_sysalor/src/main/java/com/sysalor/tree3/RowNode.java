/*
 * A row node that reports itself as not selectable, not expandable and not removable.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

public class RowNode extends ValueNode2 {
    public RowNode(Object object, int i) {
        super(object, i);
        LicenseChecker.ensureChecked();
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
