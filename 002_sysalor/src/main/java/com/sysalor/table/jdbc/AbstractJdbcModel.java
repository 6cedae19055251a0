/*
 * Base for Swing table models whose rows come from SQL queries that subclasses build and run. Cell
 * reads go through a RowCache, which setDataSource links to this model through setSource. The row
 * count comes from queryRowCount and is kept in cachedRowCount. getRows forwards to the subclass's
 * fetchRows. Two sort/filter bindings turn user sorting and filtering into updateOrderBy or
 * updateWhereClause followed by fireTableDataChanged. Every table-changed event clears the kept
 * count and the cache, so the next reads query again.
 */
package com.sysalor.table.jdbc;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.FilteredTableModel;
import com.sysalor.table.DefaultListTableModel;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SortingTableModel;
import com.sysalor.table.cache.CacheableTableModel;
import com.sysalor.table.cache.RowCache;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import java.util.Date;

public abstract class AbstractJdbcModel extends AbstractTableModel implements PivotDataModel, CacheableTableModel {
    /**
     * Holds fetched cell values; getValueAt reads only from it, and fireTableChanged clears it.
     */
    protected RowCache dataSource;
    /**
     * Filter binding; a filter change rebuilds the WHERE clause through updateWhereClause and then
     * fires a data change.
     */
    protected FilteredTableModel rowSorter;
    /**
     * When true, subclasses read only the requested window of rows, using a LIMIT clause or a
     * positioned scrollable cursor; when false, fetchRows reads every row the query returns.
     * isPrefetching reports it, and the constructor sets it to true.
     */
    protected boolean limitRows;
    protected SortingTableModel headerSorter;
    /**
     * -1 means not yet counted; getRowCount fills it, fireTableChanged resets it, and
     * isRandomAccess reports whether it is known.
     */
    protected int cachedRowCount = -1;

    /**
     * The bindings are built first, each seeing this model's columns through a ColumnInfoAdapter;
     * then the cache is attached, which also registers this model with it, and row limiting is
     * switched on.
     */
    public AbstractJdbcModel(RowCache rowCache) {
        LicenseChecker.ensureChecked();
        headerSorter = new HeaderSorterBinding(this, new ColumnInfoAdapter(this));
        rowSorter = new RowSorterBinding(this, new ColumnInfoAdapter(this));
        setDataSource(rowCache);
        setLimitRows(true);
    }

    /**
     * The count and the cache must be reset before super.fireTableChanged, because listeners call
     * getRowCount and getValueAt while handling the event and would otherwise see the old count
     * and old cells.
     */
    public void fireTableChanged(TableModelEvent tableModelEvent) {
        cachedRowCount = -1;
        dataSource.clear();
        super.fireTableChanged(tableModelEvent);
    }

    public RowCache getDataSource() {
        return dataSource;
    }

    public abstract Class getColumnClass(int i);

    public abstract String getColumnName(int i);

    public FilteredTableModel getRowSorter() {
        return rowSorter;
    }

    /**
     * The count query runs at most once per change. When the SQL fails, queryRowCount returns -1,
     * which leaves the count unknown, so this call returns -1 and the next call queries again.
     */
    public int getRowCount() {
        if (cachedRowCount == -1) {
            cachedRowCount = queryRowCount();
        }
        return cachedRowCount;
    }

    public SortingTableModel getHeaderSorter() {
        return headerSorter;
    }

    /**
     * startIndex is inclusive and endIndex exclusive, as the subclasses compute endIndex -
     * startIndex rows, so (20, 30) asks for ten rows.
     */
    public List getRows(int startIndex, int endIndex) {
        return fetchRows(startIndex, endIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return dataSource.getCell(rowIndex, columnIndex);
    }

    /**
     * True only once a count query has returned something other than -1.
     */
    public boolean isRandomAccess() {
        return cachedRowCount != -1;
    }

    public boolean isPrefetching() {
        return limitRows;
    }

    public boolean isCellCached(int rowIndex, int columnIndex) {
        return dataSource.isCellCached(rowIndex, columnIndex);
    }

    public abstract void updateOrderBy();

    public abstract int queryRowCount();

    public abstract List fetchRows(int startIndex, int endIndex);

    /**
     * The model's declared class for the column chooses which ResultSet getter is used.
     */
    protected Object readValue(ResultSet results, int columnIndex) throws SQLException {
        return readValue(results, columnIndex, getColumnClass(columnIndex));
    }

    /**
     * columnIndex is 0-based like the table model and is shifted by one because JDBC result
     * columns start at 1. Boolean columns use getBoolean, so SQL NULL reads as false. Date columns
     * use getTimestamp, which keeps the time of day. Any other class, Object included, gets the
     * driver's own type from getObject.
     */
    protected Object readValue(ResultSet results, int columnIndex, Class columnClass) throws SQLException {
        if (columnClass == Object.class) {
            return results.getObject(columnIndex + 1);
        } else if (columnClass == String.class) {
            return results.getString(columnIndex + 1);
        } else if (columnClass == Boolean.class) {
            return new Boolean(results.getBoolean(columnIndex + 1));
        } else if (columnClass == Date.class) {
            return results.getTimestamp(columnIndex + 1);
        } else {
            return results.getObject(columnIndex + 1);
        }
    }

    /**
     * Besides storing the cache, this calls setSource(this), so a newly set cache is linked back
     * to this model.
     */
    public void setDataSource(RowCache rowCache) {
        dataSource = rowCache;
        dataSource.setSource(this);
    }

    public void setLimitRows(boolean limitRows) {
        this.limitRows = limitRows;
    }

    public abstract void updateWhereClause();

    /**
     * Presents the enclosing model's column count, names and classes as a list table model, so the
     * sorting and filtering bases see the current column layout.
     */
    private static class ColumnInfoAdapter extends DefaultListTableModel {
        private final AbstractJdbcModel this$0;

        private ColumnInfoAdapter(AbstractJdbcModel jdbcModel) {
            this.this$0 = jdbcModel;
        }

        public Class getColumnClass(int columnIndex) {
            return this.this$0.getColumnClass(columnIndex);
        }

        public String getColumnName(int columnIndex) {
            return this.this$0.getColumnName(columnIndex);
        }

        public int getColumnCount() {
            return this.this$0.getColumnCount();
        }
    }

    /**
     * Filter adapter: a filter change is applied by regenerating the SQL WHERE clause and
     * reloading, not by remapping rows in memory.
     */
    private static class RowSorterBinding extends FilteredTableModel {
        private final AbstractJdbcModel this$0;

        public RowSorterBinding(AbstractJdbcModel jdbcModel, ListTableModel rowTableModel2) {
            super(rowTableModel2);
            this.this$0 = jdbcModel;
        }

        /**
         * The WHERE clause must be rebuilt before the change event, since the event drops the
         * cache and count and the next reads run the new query; returns null.
         */
        protected int[] computeRowChanges() {
            this.this$0.updateWhereClause();
            this.this$0.fireTableDataChanged();
            return null;
        }
    }

    /**
     * Sort adapter; the two constructors differ only in whether a JTableHeader is passed to the
     * base.
     */
    private static class HeaderSorterBinding extends SortingTableModel {
        private final AbstractJdbcModel this$0;

        public HeaderSorterBinding(AbstractJdbcModel jdbcModel, ListTableModel rowTableModel2) {
            super(rowTableModel2);
            this.this$0 = jdbcModel;
        }

        public HeaderSorterBinding(AbstractJdbcModel jdbcModel, ListTableModel rowTableModel2, JTableHeader jTableHeader) {
            super(rowTableModel2, jTableHeader);
            this.this$0 = jdbcModel;
        }

        /**
         * ORDER BY is rebuilt before the change is fired, so reloaded rows arrive in the new
         * order; returns null.
         */
        protected int[] sortRows() {
            this.this$0.updateOrderBy();
            this.this$0.fireTableDataChanged();
            return null;
        }
    }
}
