/*
 * Supplies table cells by looking up the rendered column's entry in a RowOrder created in the
 * constructor, then passing its sort position, direction, the entry count and a sort-column flag
 * to the subclass's renderCell.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Base renderer that looks up the sort state of the rendered column in its
 * {@link RowOrder} and passes it to {@link #renderCell}.
 */
public abstract class AbstractCellRenderer implements TableCellRenderer, Serializable {

    RowOrder state = null;

    public AbstractCellRenderer() {
    	LicenseChecker.ensureChecked();
        state = new RowOrder();
    }

    public Component getTableCellRendererComponent(
            JTable table,Object value,
            boolean isSelected, boolean hasFocus,
            int row,int column) {
            RowOrder.RowEntry entry = state.getEntry(column);           
            // Columns without an entry get sortIndex -1 and ascending true.
            int sortIndex = -1;
            boolean ascending = true;
            if(entry != null) {
                sortIndex = entry.order;
                ascending = !entry.descending;
            }
            int sortKeyColumn = state.getSortColumn();
            // Only the column equal to getSortColumn gets true; with sort column 2, column 2
            // passes true and column 0 false.
            boolean origOrder = (sortKeyColumn == column);
            return renderCell(sortIndex, ascending, state.size() , origOrder, value, column);
    }

    public abstract void initRenderer();

    public abstract Component renderCell(final int sortIndex, final boolean ascending, final int size,
            boolean origOrder, final Object value, int column);
}
