/*
 * Binds a Filter to one table column, or to every column when the column is ALL_COLUMNS, and
 * decides for each row whether it passes. The two filter overloads make the same test, one reading
 * cells through ListTableModel by row object, the other through a Swing TableModel by row index.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import java.io.Serializable;

import javax.swing.table.TableModel;

public class TableFilter implements Serializable {

    protected Filter filter;
    protected int column;


    // Identifier for all columns
    public static final int ALL_COLUMNS = -1;



    public TableFilter(Filter aFilter) {
        this(aFilter, ALL_COLUMNS);
    }


    public TableFilter(Filter theFilter, int forColumn) {
        LicenseChecker.ensureChecked();
        filter = theFilter;
        column = forColumn;
    }


    public boolean filter(ListTableModel tableModel, Object row) {
        boolean result = false;

        // With ALL_COLUMNS a row passes as soon as any cell is accepted, and a model with zero
        // columns yields false. Otherwise only the given column's cell decides, and the column is
        // not range-checked here.
        if (column == ALL_COLUMNS) {
            int columnsCount = tableModel.getColumnCount();
            for (int i = 0; i < columnsCount; ++i) {
                Object value = tableModel.getCellValue(row, i);
                if (filter.accept(value))
                    return true;
            }
        } else {
            Object value = tableModel.getCellValue(row, column);
            result = filter.accept(value);
        }

        return result;
    }


    public boolean filter(TableModel tableModel, int row) {
        boolean result = false;

        // Same rule as the ListTableModel overload, with cells read by row index.
        if (column == ALL_COLUMNS) {
            int columnsCount = tableModel.getColumnCount();
            for (int i = 0; i < columnsCount; ++i) {
                Object value = tableModel.getValueAt(row, i);
                if (filter.accept(value))
                    return true;
            }
        } else {
            Object value = tableModel.getValueAt(row, column);
            result = filter.accept(value);
        }

        return result;
    }


    public int getColumn() {
        return column;
    }


    public Filter getFilter() {
        return filter;
    }


    public void setColumn(int value) {
        column = value;
    }


    public void setFilter(Filter value) {
        filter = value;
    }

}
