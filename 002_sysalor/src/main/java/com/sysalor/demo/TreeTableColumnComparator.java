/*
 * Groups columns by where they sit in the model: columns whose model indexes fall in the same
 * block of every indexes, three by default, compare as equal.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.GroupComparator;
import com.sysalor.table.group.ColumnGroupTreeModel;

import javax.swing.table.TableColumn;

public class TreeTableColumnComparator implements GroupComparator {

    protected ColumnGroupTreeModel model;
    protected int every;

    public TreeTableColumnComparator (ColumnGroupTreeModel model) {
        this(model, 3);
    }

    public TreeTableColumnComparator (ColumnGroupTreeModel model, int every) {
        LicenseChecker.ensureChecked();
        this.model = model;
        this.every = every;
    }

    public boolean getAlwaysCreateGroup() {
        return false;
    }

    public boolean isGroupedByColumn (int colIndex) {
        return false;
    }

    public int compare (Object o1, Object o2) {
        TableColumn col1 = model.getColumnOf(o1);
        TableColumn col2 = model.getColumnOf(o2);
        // Integer division puts indexes into blocks; with every = 3, indexes 4 and 5 both give 1
        // and compare as 0, while 2 against 4 gives 0 - 1 = -1. every must not be zero.
        return (col1.getModelIndex() / every) - (col2.getModelIndex() / every);
    }
}
