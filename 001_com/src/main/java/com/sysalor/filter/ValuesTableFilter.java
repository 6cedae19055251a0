/*
 * Extends TableFilter to accept a row when a cell matches any of several values, trying each value
 * in turn as the filter's pattern. Both overloads loop over cells and values and return true on
 * the first match, and false for a null or empty values array.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

public class ValuesTableFilter extends TableFilter {
    // Werte, mit denen gefiltert wird
    protected Object[] values;


    /**
     * The array is stored by reference, not copied.
     */
    public ValuesTableFilter(Object[] theValues, Filter aFilter) {
        super(aFilter);
        LicenseChecker.ensureChecked();
        values = theValues;
    }


    public ValuesTableFilter(Object[] theValues, Filter aFilter, int forColumn) {
        super(aFilter, forColumn);
        LicenseChecker.ensureChecked();
        values = theValues;
    }


    public boolean filter(ListTableModel tableModel, Object row) {
        boolean result = false;

        if (values == null)
            return result;

        if (column == ALL_COLUMNS) {
            int columnsCount = tableModel.getColumnCount();
            for (int i = 0; i < columnsCount; ++i) {
                Object value = tableModel.getCellValue(row, i);
                for (int j = 0; j < values.length; j++) {
                    // setFilterPattern changes the shared Filter, so after a call its pattern is
                    // the last value tried; e.g. values {"a","b"} with no match leave it at "b".
                    filter.setFilterPattern(values[j]);
                    if (filter.accept(value))
                        return true;
                }
            }
        } else {
            Object value = tableModel.getCellValue(row, column);
            for (int i = 0; i < values.length; i++) {
                filter.setFilterPattern(values[i]);
                if (filter.accept(value)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    public boolean filter(TableModel tableModel, int row) {
        boolean result = false;

        if (values == null)
            return result;

        if (column == ALL_COLUMNS) {
            int columnsCount = tableModel.getColumnCount();
            for (int i = 0; i < columnsCount; ++i) {
                Object value = tableModel.getValueAt(row, i);
                for (int j = 0; j < values.length; j++) {
                    filter.setFilterPattern(values[j]);
                    if (filter.accept(value))
                        return true;
                }
            }
        } else {
            // Same loop as the ListTableModel overload, with cells read by row index; for a single
            // column the first accepting value ends the search.
            Object value = tableModel.getValueAt(row, column);
            for (int i = 0; i < values.length; i++) {
                filter.setFilterPattern(values[i]);
                if (filter.accept(value)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    public Object[] getValues() {
        return values;
    }


    public void setValues(Object[] value) {
        values = value;
    }

}
