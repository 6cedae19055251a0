/*
 * Extends TableFilter so a row passes if its cell matches any of several values rather than one
 * pattern. For each value it writes that value into the shared Filter with setFilterPattern, then
 * tests the cell, in one column or across all columns. Because the pattern is overwritten on every
 * try, the filter is left holding the last value tested after each call.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

public class ValuesTableFilter extends TableFilter {
    /**
     * The candidate values; null makes every row fail and an empty array does the same.
     */
    protected Object[] values;

    public ValuesTableFilter(Object[] values, Filter filter) {
        super(filter);
        LicenseChecker.ensureChecked();
        this.values = values;
    }

    public ValuesTableFilter(Object[] values, Filter filter, int column) {
        super(filter, column);
        LicenseChecker.ensureChecked();
        this.values = values;
    }

    public boolean filter(ListTableModel data, Object row) {
        if (this.values == null) {
            return false;
        }
        boolean result = false;
        if (this.column == -1) {
            int cols = data.getColumnCount();
            // The labeled break leaves both loops at the first accepted cell; columns form the
            // outer loop and values the inner one.
            columnSearch:
            for (int v = 0; v < cols; v++) {
                Object value = data.getCellValue(row, v);
                for (int i = 0; i < this.values.length; i++) {
                    // Mutates the shared filter: with values {"a","b"}, "a" is tested first, and
                    // only if it is rejected is the pattern replaced with "b" and tested.
                    this.filter.setFilterPattern(this.values[i]);
                    if (this.filter.accept(value)) {
                        result = true;
                        break columnSearch;
                    }
                }
            }
        } else {
            Object value = data.getCellValue(row, this.column);
            for (int i = 0; i < this.values.length; i++) {
                this.filter.setFilterPattern(this.values[i]);
                if (this.filter.accept(value)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same search as the ListTableModel overload, with cells read from a Swing TableModel by row
     * index.
     */
    public boolean filter(TableModel data, int rowIndex) {
        int cols = 0;
        if (this.values == null) {
            return false;
        }
        boolean result = false;
        if (this.column == -1) {
            cols = data.getColumnCount();
            columnSearch:
            for (int col = 0; col < cols; col++) {
                Object value = data.getValueAt(rowIndex, col);
                for (int i = 0; i < this.values.length; i++) {
                    this.filter.setFilterPattern(this.values[i]);
                    if (this.filter.accept(value)) {
                        result = true;
                        break columnSearch;
                    }
                }
            }
        } else {
            Object value = data.getValueAt(rowIndex, this.column);
            for (int i = 0; i < this.values.length; i++) {
                this.filter.setFilterPattern(this.values[i]);
                if (this.filter.accept(value)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public Object[] getValues() {
        return this.values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }
}
