/*
 * Shows a database table as a table model in which each column is filled on its own with that
 * column's distinct values. Column metadata comes from a ColumnSource, which the constructors
 * build from names, names with types, or another TableModel. The row count is the largest
 * distinct-value count over all columns. updateOrderBy and updateWhereClause turn the current sort
 * keys and filter into SQL text. buildCountSql and buildDistinctSql then add that text to every
 * query, so those two update calls must run after a sort or filter change for it to take effect.
 */
package com.sysalor.table.jdbc;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.cache.ObjectArrayWindowCache;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.table.SortKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class SqlTableModel extends AbstractJdbcModel
{
    /**
     * Gives the column count, classes and names, and the labels that go into the SQL text as
     * column expressions.
     */
    protected ColumnSource columns;
    protected transient Connection connection;
    protected String tableName;
    /**
     * An empty string means no clause. Only updateWhereClause and updateOrderBy replace these two
     * values.
     */
    protected String whereClause = "";
    protected String orderBy = "";
    /**
     * When true, each built SQL string and progress messages go to standard output.
     */
    transient boolean debug = false;
    protected transient SqlConditionBuilder whereBuilder;

    public SqlTableModel(Connection connection, String tableName, String[] columnNames)
    {
        this(connection, tableName, new ColumnInfo(columnNames));
    }

    public SqlTableModel(Connection connection, String tableName, String[] columnNames, Class[] columnTypes)
    {
        this(connection, tableName, new ColumnInfo(columnNames, columnTypes));
    }

    public SqlTableModel(Connection connection, String tableName, ColumnSource columns)
    {
        super(new ObjectArrayWindowCache(null));
        LicenseChecker.ensureChecked();
        this.connection = connection;
        this.columns = columns;
        this.tableName = tableName;
        whereBuilder = new SqlConditionBuilder();
    }

    /**
     * Wraps another TableModel's column metadata; the SQL label for each column is that model's
     * column name.
     */
    public SqlTableModel(Connection connection, String tableName, final TableModel model)
    {
        this(connection, tableName, new ColumnSource() {

            public Class getColumnClass3(int i)
            {
                return model.getColumnClass(i);
            }

            public int getColumnCount3()
            {
                return model.getColumnCount();
            }

            public String getColumnName3(int i)
            {
                return model.getColumnName(i);
            }

            public String getColumnLabel(int i)
            {
                return getColumnName3(i);
            }

        });
    }

    public Class getColumnClass(int i)
    {
        return columns.getColumnClass3(i);
    }

    public int getColumnCount()
    {
        return columns.getColumnCount3();
    }

    public String getColumnName(int i)
    {
        return columns.getColumnName3(i);
    }

    public SqlConditionBuilder getWhereBuilder()
    {
        return whereBuilder;
    }

    public boolean isPrefetching()
    {
        return false;
    }

    /**
     * Example: sort keys on column 1 ascending and column 0 descending, with labels b and a, give
     * "b ASC , a DESC". Null sort keys leave the clause empty, so no order by is added.
     */
    public void updateOrderBy()
    {
        orderBy = "";
        SortKey sortKeys[] = headerSorter.getSortKeys();
        if(sortKeys != null)
        {
            for(int i = 0; i < sortKeys.length; i++)
            {
                if(i != 0)
                    orderBy += " , ";
                orderBy += columns.getColumnLabel(sortKeys[i].getColumn());
                orderBy += " " + (sortKeys[i].isAscending() ? "ASC" : "DESC");
            }

        }
    }

    /**
     * countDistinct returns -1 on failure, and starting at 0 keeps the result at zero or more. One
     * count query runs per column on each call.
     */
    public int getRowCount2()
    {
        if(debug)
            System.out.println("getting row count");
        // The row count is the largest number of distinct values in any column.
        int ret = 0;
        for(int i = 0; i < getColumnCount(); i++)
            ret = Math.max(ret, countDistinct(i));

        return ret;
    }

    public int countDistinct(int col)
    {
        String sql = buildCountSql(col);
        Statement stmt = null;
        int count = -1;
        try
        {
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // A count(*) query yields exactly one row, so next() is called once without checking
            // its result.
            rs.next();
            count = rs.getInt(1);
            stmt.close();
        }
        catch(SQLException e)
        {
            System.out.println((new StringBuffer()).append("failed.sql:").append(sql).toString());
            System.out.println(e);
        }
        finally
        {
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(SQLException ignored) { }
        }
        // Stays -1 if the query failed.
        return count;
    }

    protected String buildCountSql(int column)
    {
        String sql = null;
        for(int i = 0; i < 1; i++)
        {
            // The distinct select becomes a subquery that is counted. The loop runs once.
            sql = (new StringBuffer()).append("select count(*) from (select distinct ").append(columns.getColumnLabel(column)).append(" from ").append(tableName).toString();
        }

        // tableName may carry its own where clause, such as "t where x=1"; the filter is then
        // joined with " and ". Note that the check matches "where" anywhere in the name,
        // case-insensitively.
        if(!whereClause.equals(""))
            if(tableName.toLowerCase().indexOf("where") >= 0)
                sql = (new StringBuffer()).append(sql).append(" and ").append(whereClause).toString();
            else
                sql = (new StringBuffer()).append(sql).append(" where ").append(whereClause).toString();
        // Closes the subquery and names it, since a derived table in a from clause is normally
        // given a name.
        sql = (new StringBuffer()).append(sql).append(") tmp").toString();
        if(debug)
            System.out.println((new StringBuffer()).append("sql is:").append(sql).toString());
        return sql;
    }

    public List getDistinctValues(int column)
    {
        String sql = buildDistinctSql(column);
        Statement stmt = null;
        ArrayList list = new ArrayList();
        try
        {
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // Adds one value per result row, read by readValue with the column's declared class.
            for(; rs.next(); list.add(readValue(rs, 0, getColumnClass(column))));
            if(debug)
                System.out.println((new StringBuffer()).append("finished.size=").append(list.size()).toString());
            stmt.close();
        }
        catch(SQLException e)
        {
            System.out.println((new StringBuffer()).append("failed.sql:").append(sql).toString());
            System.out.println(e);
            // On failure, returns the values read before the error, which may be an empty list.
            List list1 = list;
            return list1;
        }
        finally
        {
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(SQLException ignored) { }
        }
        return list;
    }

    public List fetchRows(int start, int end)
    {
        Statement statement = null;
        // Example: two columns with 3 and 5 distinct values give 5 rows. The first column then
        // holds nulls in rows 3 and 4, and each row's values are not tied to one another.
        int totalRows = getRowCount();
        ArrayList list = new ArrayList();
        for(int j = 0; j < totalRows; j++)
            list.add(new Object[getColumnCount()]);

        // Each column is filled independently with its distinct values, padded with nulls.
        for(int colNum = 0; colNum < getColumnCount(); colNum++)
        {
            List column = getDistinctValues(colNum);
            // Pads a short column with nulls so that every row index up to totalRows has a value.
            for(; column.size() < totalRows; column.add(null));
            for(int row = 0; row < column.size() && row < totalRows; row++)
                ((Object[])list.get(row))[colNum] = column.get(row);

        }

        return list;
    }

    protected String buildDistinctSql(int column)
    {
        String sql = null;
        for(int i = 0; i < 1; i++)
            sql = (new StringBuffer()).append("select distinct ").append(columns.getColumnLabel(column)).append(" from ").append(tableName).toString();

        if(!whereClause.equals(""))
            if(tableName.toLowerCase().indexOf("where") >= 0)
                sql = (new StringBuffer()).append(sql).append(" and ").append(whereClause).toString();
            else
                sql = (new StringBuffer()).append(sql).append(" where ").append(whereClause).toString();
        // The order is applied only here. The count query needs none, because ordering does not
        // change a count.
        if(!orderBy.equals(""))
            sql = (new StringBuffer()).append(sql).append(" order by ").append(orderBy).toString();
        if(debug)
            System.out.println((new StringBuffer()).append("sql is:").append(sql).toString());
        return sql;
    }

    // Row limiting is always turned off for this model, whatever is passed.
    public void setLimitRows(boolean b)
    {
        b = false;
        limitRows = b;
    }

    public void setWhereBuilder(SqlConditionBuilder whereBuilder)
    {
        this.whereBuilder = whereBuilder;
    }

    public void updateWhereClause()
    {
        // Cleared first, so with no filter the next queries carry no where condition at all.
        whereClause = "";
        ColumnFilter filter = rowSorter.getFilter();
        if(filter != null)
            whereClause = (new StringBuffer()).append(whereClause).append(whereBuilder.buildCondition(filter, columns)).toString();
    }

}
