/*
 * Table model contract that adds an ordering of two rows, given by index, and an ordering of two
 * cell values.
 */
package com.sysalor.table;

import javax.swing.table.TableModel;

public interface ComparableTableModel
        extends TableModel
{
    public abstract int compareRows(int row1, int row2);

    public abstract int compareValues(Object obj, Object obj1);
}
