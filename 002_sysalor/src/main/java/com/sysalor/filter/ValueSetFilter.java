package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

/**
 * Matches a row when its cell equals, by the wrapped FilterValue, any entry of values. Column -1
 * searches every cell of the row.
 */
public class ValueSetFilter extends ColumnFilter {
    protected Object[] values;
    
    /**
     * Erzeugt einen Filter für ein bestimmtes Wertefeld.
     *@param values Liste mit Werten
     *@param filter FilterValue, das für den Vergleich verwendet wird.
     */
    public ValueSetFilter(Object[] values, FilterValue filter) {
        super(filter);
        LicenseChecker.ensureChecked();
        this.values=values;
    }

    /**
     * Erzeugt einen Filter für ein bestimmtes Wertefeld in einer bestimmten
     * Spalte.
     *@param values Liste mit Werten
     *@param filter FilterValue, das für den Vergleich verwendet wird.
     */
    public ValueSetFilter(Object[] values, FilterValue filter, int column) {
        super(filter,column);
        LicenseChecker.ensureChecked();
        this.values=values;
    }

    public boolean matches(ListTableModel model, Object row) {
        // A null value list never matches. An empty list also yields false, because the inner
        // loops never run.
        if(values==null) return false;
        
        boolean result = false;
        
        if(column==-1) {
            int cols = model.getColumnCount();
            for(int i=0; i<cols; i++) {
                Object value = model.getCellValue(row,i);
                // The shared valueFilter is reloaded for each candidate, so after the call it
                // still holds the last value tried.
                for(int k=0; k<values.length; k++) {
                    valueFilter.setValue(values[k]);
                    if(valueFilter.matches(value)) return true;
                }
            }
        } else {
            Object value = model.getCellValue(row,column);
            for(int i=0; i<values.length; i++) {
                valueFilter.setValue(values[i]);
                // Example: values {a, b} on column 2 match when cell 2 matches a or b. Checking
                // stops at the first hit.
                if(valueFilter.matches(value)) {result = true; break;}
            }
        }
        return result;
    }

    /**
     * This is the same rule as the ListTableModel variant, but it reads cells through getValueAt.
     */
    public boolean matches(TableModel model, int row) {
        if(values==null) return false;
        
        boolean result = false;
        
        if(column==-1) {
            int cols = model.getColumnCount();
            for(int i=0; i<cols; i++) {
                Object value = model.getValueAt(row,i);
                for(int k=0; k<values.length; k++) {
                    valueFilter.setValue(values[k]);
                    if(valueFilter.matches(value)) return true;
                }
            }
        } else {
            Object value = model.getValueAt(row,column);
            for(int i=0; i<values.length; i++) {
                valueFilter.setValue(values[i]);
                if(valueFilter.matches(value)) {result = true; break;}
            }
        }
        return result;
    }

    public Object[] getValues() {
        return values;
    }

    /**
     * Setzt die Wertliste.
     *@param values Liste mit Werten
     */
    public void setValues(Object[] values) {
        this.values = values;
    }
}
