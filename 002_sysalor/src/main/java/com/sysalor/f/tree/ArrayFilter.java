/*
 * Accepts a row only when its row object is one of the objects in an array, compared by identity.
 * A null array accepts no row, and matching by row index on a plain TableModel throws an
 * exception.
 */
package com.sysalor.f.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

public class ArrayFilter extends ColumnFilter {
    protected Object[] filterValues;

    public ArrayFilter() {
        this(null);
    }

    public ArrayFilter(Object[] values) {
        super(null);
        LicenseChecker.ensureChecked();

        filterValues = values;
    }

    /**
     * Uses == rather than equals, so an equal but distinct object does not match; an empty array
     * matches nothing.
     */
    public boolean matches(ListTableModel model, Object rowObject) {
        if (filterValues == null) {
            return false;
        }
        boolean matches = false;
        for (int i = 0; i < filterValues.length; i++) {
            if (rowObject == filterValues[i]) {
                matches = true;
                break;
            }
        }
        return matches;
    }

    public boolean matches(TableModel model, int row) {
        throw new UnsupportedOperationException("Method not supported by TableModel. Use filter(ListTableModel, Object) instead");
    }

    public Object[] getValues() {
        return filterValues;
    }

    public void setValues(Object[] values) {
        this.filterValues = values;
    }
}
