package com.sysalor.filter.tree;

import com.sysalor.f.tree.FilterSource;
import com.sysalor.f.tree.FilterSourceRouter;
import com.sysalor.license.keys.LicenseChecker;

/**
 * Header filter for a tree table: a column's values are picked per tree level or per node.
 */
public class TreeFilter extends AbstractFilterTable {

    public TreeFilter() {
        LicenseChecker.ensureChecked();
    }

    protected FilterSource createFilterSource() {
        return new FilterSourceRouter();
    }
}
