/*
 * Applies one Filter to a single table row, either to one column or to every column. Two overloads
 * do the same test, one reading cells from a ListTableModel by row object and one from a Swing
 * TableModel by row index. Being Serializable, the held filter must also be serializable for the
 * wrapper to serialize.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import java.io.Serializable;

import javax.swing.table.TableModel;

public class TableFilter
        implements Serializable {
    /**
     * Column value meaning "test every column".
     */
    public static final int ALL_COLUMNS = -1;
    protected Filter filter;
    protected int column;

    public TableFilter(Filter filter) {
        this(filter, -1);
    }

    public TableFilter(Filter filter, int column) {
        LicenseChecker.ensureChecked();
        this.filter = filter;
        this.column = column;
    }

    /**
     * In all-columns mode the row passes if any cell is accepted, stopping at the first match; a
     * model with zero columns yields false.
     */
    public boolean filter(ListTableModel data, Object row) {
        boolean result = false;
        if (this.column == -1) {
            int cols = data.getColumnCount();
            for (int i = 0; i < cols; i++) {
                Object value = data.getCellValue(row, i);
                if (this.filter.accept(value)) {
                    result = true;
                    break;
                }
            }
        } else {
            Object value = data.getCellValue(row, this.column);
            result = this.filter.accept(value);
        }
        return result;
    }

    /**
     * Same rule as the ListTableModel overload, with cells read by row index; a specific column
     * must be valid for the model.
     */
    public boolean filter(TableModel data, int rowIndex) {
        int cols = 0;

        boolean result = false;
        if (this.column == -1) {
            cols = data.getColumnCount();
            for (int col = 0; col < cols; col++) {
                Object value = data.getValueAt(rowIndex, col);
                if (this.filter.accept(value)) {
                    result = true;
                    break;
                }
            }
        } else {
            Object value = data.getValueAt(rowIndex, this.column);
            result = this.filter.accept(value);
        }
        return result;
    }

    public int getColumn() {
        return this.column;
    }

    public Filter getFilter() {
        return this.filter;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }
}
