/*
 * Backs a table model with one SQL source. It generates select and count queries from the column
 * labels, the table or FROM text, and WHERE and ORDER BY clauses derived from the current filter
 * and sort keys, then runs them on the given Connection. Rows are read window by window into
 * Object arrays, typed by the ColumnSource, and held in the ObjectArrayWindowCache given to the
 * base class. A filter or sort change reaches updateWhereClause or updateOrderBy through the
 * base-class bindings, which then fire a change, so the next reads run the regenerated queries.
 */
package com.sysalor.table.jdbc;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.table.SortKey;
import com.sysalor.table.cache.ObjectArrayWindowCache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class JdbcTableModel extends AbstractJdbcModel {
    /**
     * getColumnName returns the column names, while the labels are what get written into the SQL.
     */
    protected ColumnSource columns;
    /**
     * Inserted as written after 'from'. If it contains 'where' in any case, the filter is joined
     * with ' and ' instead of ' where ', so 'orders where total > 0' with filter 'x=1' gives '...
     * from orders where total > 0 and x=1'.
     */
    protected String tableName;
    protected transient Connection connection;
    /**
     * Comma-joined labels, built once by buildColumnList and reused by every select.
     */
    private transient String cachedColumnList;
    /**
     * Turns the row filter into the SQL condition text.
     */
    protected transient SqlConditionBuilder conditionBuilder;
    /**
     * Current filter condition without the word where; the empty string means no filter. Rebuilt
     * by updateWhereClause.
     */
    protected String whereClause;
    /**
     * Current sort list such as 'price ASC , id DESC'; empty means no order by.
     */
    protected String orderByClause;
    /**
     * When true and limitRows is on, rows are windowed by a scrollable cursor and absolute()
     * rather than by a LIMIT clause.
     */
    protected boolean scrollable;
    /**
     * Switches on the diagnostic prints to standard output.
     */
    transient boolean debugEnabled;

    public JdbcTableModel(Connection connection, String tableName, String[] strings) {
        this(connection, tableName, new ColumnInfo(strings));
    }

    public JdbcTableModel(Connection connection, String tableName, String[] strings, Class[] classArray) {
        this(connection, tableName, new ColumnInfo(strings, classArray));
    }

    /**
     * The clause fields are set to empty strings after super() returns; the SQL builders call
     * equals on them, so they must never be null.
     */
    public JdbcTableModel(Connection connection, String tableName, ColumnSource columnSource) {
        super(new ObjectArrayWindowCache(null));
        this.scrollable = false;
        this.debugEnabled = false;
        this.whereClause = "";
        this.orderByClause = "";
        LicenseChecker.ensureChecked();
        this.connection = connection;
        this.columns = columnSource;
        this.tableName = tableName;
        this.scrollable = false;
        this.conditionBuilder = new SqlConditionBuilder();
    }

    /**
     * Column details are read from the given TableModel on every call, and each label equals the
     * column name, so those names end up as SQL column expressions.
     */
    public JdbcTableModel(Connection connection, String tableName, TableModel tableModel) {
        this(connection, tableName, (ColumnSource) (new ColumnSource() {
            public Class getColumnType(int i) {
                return tableModel.getColumnClass(i);
            }

            public int getColumnCount4() {
                return tableModel.getColumnCount();
            }

            public String getColumnName4(int i) {
                return tableModel.getColumnName(i);
            }

            public String getColumnLabel(int i) {
                return getColumnName4(i);
            }
        }));
    }

    public Class getColumnClass(int columnIndex) {
        return columns.getColumnType(columnIndex);
    }

    public int getColumnCount() {
        return columns.getColumnCount4();
    }

    public String getColumnName(int columnIndex) {
        return columns.getColumnName4(columnIndex);
    }

    /**
     * Needs at least one column. Labels id, name, price give 'id,name,price'. The text is kept
     * after the first call, so it reflects the columns as they were then.
     */
    private String buildColumnList() {
        if (cachedColumnList == null) {
            cachedColumnList = this.columns.getColumnLabel(0);
            for (int col = 1; col < getColumnCount(); col++) {
                cachedColumnList = new StringBuffer().append(cachedColumnList).append(",").append(this.columns.getColumnLabel(col)).toString();
            }
        }
        return cachedColumnList;
    }

    public SqlConditionBuilder getConditionBuilder() {
        return conditionBuilder;
    }

    /**
     * Rebuilds ORDER BY from the header sorter's keys in array order, using labels. Keys (column 2
     * ascending, column 0 descending) with labels id, name, price give 'price ASC , id DESC'. Null
     * or empty keys leave the clause empty.
     */
    public void updateOrderBy() {
        orderByClause = "";
        SortKey[] keys = headerSorter.getSortColumns();
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (i != 0) {
                    orderByClause = new StringBuffer().append(orderByClause).append(" , ").toString();
                }
                orderByClause = new StringBuffer().append(orderByClause).append(columns.getColumnLabel(keys[i].getColumn())).toString();
                orderByClause = new StringBuffer().append(orderByClause).append(" ").append(keys[i].isAscending() ? "ASC" : "DESC").toString();
            }
        }
    }

    /**
     * Returns the first column of the first result row, or -1 when the SQL fails; errors are
     * printed, not thrown. getRowCount treats -1 as unknown and will query again.
     */
    public int queryRowCount() {
        if (debugEnabled) {
            System.out.println("getting row count");
        }
        String sql = buildCountSql();
        int until = -1;
        Statement statement = null;
        done:
        {
            try {
                try {
                    statement = connection.createStatement();
                    ResultSet num = statement.executeQuery(sql);
                    num.next();
                    until = num.getInt(1);
                    statement.close();
                } catch (SQLException exception) {
                    System.out.println(new StringBuffer().append("failed.sql:").append(sql).toString());
                    System.out.println(exception);
                    break done;
                }
            } catch (Throwable throwable) {
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException ignore) {
                    }
                }
                throw throwable;
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException ignore) {
                }
            }
            return until;
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException ignore) {
            }
        }
        return until;
    }

    /**
     * count(<first label>) counts only rows whose first column is not NULL, e.g. 'select count(id)
     * from orders where x=1'.
     */
    protected String buildCountSql() {
        String statement = new StringBuffer().append("select count(").append(columns.getColumnLabel(0)).append(") from ").append(tableName).toString();
        if (!whereClause.equals("")) {
            statement = new StringBuffer().append(statement).append(tableName.toLowerCase().indexOf("where") >= 0 ? " and " : " where ").append(whereClause).toString();
        }
        if (debugEnabled) {
            System.out.println(new StringBuffer().append("sql is:").append(statement).toString());
        }
        return statement;
    }

    /**
     * Reads rows [startIndex, endIndex): at most endIndex - startIndex rows with limitRows on,
     * otherwise all of them, each as an Object[] of getColumnCount() values in column order. On
     * SQLException the SQL and the error are printed and the rows read so far are returned. Any
     * other throwable closes the statement and propagates.
     */
    public List fetchRows(int startIndex, int endIndex) {
        String sql = buildSelectSql(startIndex, endIndex);
        int rowLimit = endIndex - startIndex;
        Statement statement = null;
        List rows = new ArrayList();
        done:
        {
            try {
                try {
                    ResultSet results;
                    // In non-scrollable mode buildSelectSql has already added the LIMIT, so
                    // reading starts at the first result row.
                    if (limitRows && scrollable) {
                        statement = connection.createStatement(1005, 1007);
                        results = statement.executeQuery(sql);
                        if (startIndex != 0) {
                            // absolute(20) puts the cursor on the 20th row, so the loop's first
                            // next() reads zero-based row 20.
                            results.absolute(startIndex);
                        }
                    } else {
                        statement = connection.createStatement();
                        results = statement.executeQuery(sql);
                    }
                    for (int row = 0; results.next() && (!limitRows || row < rowLimit); row++) {
                        Object[] rowValues = new Object[getColumnCount()];
                        for (int column = 0; column < rowValues.length; column++) {
                            rowValues[column] = readValue(results, column);
                        }
                        rows.add(rowValues);
                    }
                    if (debugEnabled) {
                        System.out.println(new StringBuffer().append("finished.size=").append(rows.size()).toString());
                    }
                    statement.close();
                } catch (SQLException exception) {
                    System.out.println(new StringBuffer().append("failed.sql:").append(sql).toString());
                    System.out.println(exception);
                    break done;
                }
            } catch (Throwable throwable) {
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException ignore) {
                    }
                }
                throw throwable;
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException ignore) {
                }
            }
            return rows;
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException ignore) {
            }
        }
        return rows;
    }

    /**
     * Window (20, 30) with limitRows on and scrollable off gives e.g. 'select id,name from orders
     * where x=1 order by name ASC limit 20,10'.
     */
    protected String buildSelectSql(int startIndex, int endIndex) {
        if (debugEnabled) {
            System.out.println(new StringBuffer().append("retrieving rows from ").append(startIndex).append(" to ").append(endIndex).toString());
        }
        Object min = null;
        String sql = new StringBuffer().append("select ").append(buildColumnList()).append(" from ").append(tableName).toString();
        if (!whereClause.equals("")) {
            if (tableName.toLowerCase().indexOf("where") >= 0) {
                sql = new StringBuffer().append(sql).append(" and ").append(whereClause).toString();
            } else {
                sql = new StringBuffer().append(sql).append(" where ").append(whereClause).toString();
            }
        }
        if (!orderByClause.equals("")) {
            sql = new StringBuffer().append(sql).append(" order by ").append(orderByClause).toString();
        }
        int limit = endIndex - startIndex;
        // Scrollable mode leaves the clause out because fetchRows positions the cursor itself;
        // with limitRows off the whole result is selected.
        if (limitRows && !scrollable) {
            sql = new StringBuffer().append(sql).append(" limit ").append(startIndex).append(",").append(limit).toString();
        }
        if (debugEnabled) {
            System.out.println(new StringBuffer().append("sql is:").append(sql).toString());
        }
        return sql;
    }

    /**
     * Used from the next fetch on. With it on, absolute() needs a driver that supports scrollable
     * result sets; otherwise the SQLException path returns no rows.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setConditionBuilder(SqlConditionBuilder sqlConditionBuilder) {
        conditionBuilder = sqlConditionBuilder;
    }

    /**
     * A null filter leaves the clause empty, so no WHERE is generated; otherwise the builder's
     * condition for the filter and these columns becomes the whole clause.
     */
    public void updateWhereClause() {
        whereClause = "";
        ColumnFilter filter = rowSorter.getFilter();
        if (filter != null) {
            whereClause = new StringBuffer().append(whereClause).append(conditionBuilder.buildCondition(filter, columns)).toString();
        }
    }
}
