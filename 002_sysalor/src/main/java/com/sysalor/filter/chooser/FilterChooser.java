package com.sysalor.filter.chooser;

import java.util.Collection;

import javax.swing.table.TableModel;

import com.sysalor.filter.ColumnFilter;
import com.sysalor.filter.Filter;
import com.sysalor.filter.TableFilter;
import com.sysalor.filter.auto.JAutoFilter;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

/**
 * The auto filter editor for one column, handing its filter out as a ColumnFilter.
 */
public class FilterChooser extends JAutoFilter {

    public FilterChooser() {
        LicenseChecker.ensureChecked();
    }

    /**
     * Shows the editor for a column of the given class, offering the given values.
     */
    public void setColumn(Class columnClass, String name, int modelColumn, Collection values) {
        prepareAutoFilter(columnClass, name, modelColumn, values);
    }

    /**
     * The edited filter, or null when the editor sets none.
     */
    public ColumnFilter getFilter() {
        TableFilter filter = getTableFilter();
        return filter == null ? null : new TableFilterColumnFilter(filter);
    }

    /**
     * Shows the given filter in the editor; null, or a filter that is no auto filter, clears it.
     */
    public void setFilter(ColumnFilter filter) {
        TableFilter tableFilter = null;
        if (filter instanceof TableFilterColumnFilter) {
            tableFilter = ((TableFilterColumnFilter) filter).tableFilter;
        } else if (filter != null && filter.getFilter() instanceof Filter) {
            tableFilter = new TableFilter((Filter) filter.getFilter(), filter.getColumn());
        }
        setTableFilter(tableFilter);
    }

    /**
     * A column filter that lets an auto filter decide each row.
     */
    private static class TableFilterColumnFilter extends ColumnFilter {
        TableFilter tableFilter;

        TableFilterColumnFilter(TableFilter tableFilter) {
            super(null, tableFilter.getColumn());
            this.tableFilter = tableFilter;
        }

        public void setColumn(int column) {
            super.setColumn(column);
            tableFilter.setColumn(column);
        }

        public boolean matches(ListTableModel model, Object row) {
            return tableFilter.filter(model, row);
        }

        public boolean matches(TableModel model, int row) {
            return tableFilter.filter(model, row);
        }
    }
}
