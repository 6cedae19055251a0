package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

/**
 * This filter has no FilterValue of its own. It only combines the given filters.
 */
public class AndFilter extends CompoundFilter {
    /**
     * Konstruktor, der ein Array von Filtern aufnimmt, die per
     * UND-Operation verknüpft werden.
     *
     *@param filters Filter, die ausgewertet werden sollen.
     */
    public AndFilter(ColumnFilter[] filters) {
        super(null);
        LicenseChecker.ensureChecked();
        this.filters=filters;
    }

    /**
     * Konstruktor, der zwei Filter mithilfe einer UND-Operation verknüpft.
     *
     *@param filter1 Der erste Filter.
     *@param filter2 Der zweite Filter.
     */
    public AndFilter(ColumnFilter filter1, ColumnFilter filter2) {
        this(new ColumnFilter[] {filter1, filter2});
    }

    public boolean matches(ListTableModel model, Object row) {
        // An empty array matches every row. A null array or a null entry throws
        // NullPointerException.
        int c = filters.length;
        for(int i=0; i<c; i++) {
            ColumnFilter f = filters[i];
            // Evaluation stops at the first failing filter, so later filters are not consulted.
            if(!f.matches(model, row)) return false;
        }
        return true;
    }

    public boolean matches(TableModel model, int row) {
        int c = filters.length;
        for(int i=0; i<c; i++) {
            ColumnFilter f = filters[i];
            if(!f.matches(model, row)) return false;
        }
        return true;
    }
}
