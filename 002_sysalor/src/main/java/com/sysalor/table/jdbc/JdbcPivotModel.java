/*
 * Runs crosstab queries that aggregate rows per group and spread one key's values across columns,
 * then turns each result row into a table row. buildPivotSql assembles the query text from
 * inherited fields: aggregate spec, select aliases, source, WHERE, GROUP BY, ORDER BY and pivot
 * key. It adds a LIMIT window unless a scrollable cursor is used. fetchRows runs that query and
 * reorders the result columns into the model's layout. buildCountSql gives a grouped count query.
 */
package com.sysalor.table.jdbc;

import com.sysalor.license.keys.LicenseChecker;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JdbcPivotModel extends PivotTableModel {
    public JdbcPivotModel(Connection connection, ColumnSource dimensions, ColumnSource aggregates, String sourceName, String constraints) {
        super(connection, dimensions, aggregates, sourceName, constraints);
        LicenseChecker.ensureChecked();
    }

    private JdbcPivotModel(Connection connection, ColumnSource dimensions, TextGrid pivotSql, ColumnDescriptor pivotKey, ColumnSource aggregates, String sourceName, String constraints) {
        super(connection, dimensions, pivotSql, pivotKey, aggregates, sourceName, constraints);
        LicenseChecker.ensureChecked();
    }

    public JdbcPivotModel(Connection connection, ColumnSource dimensions, TextGrid pivotSql, ColumnDescriptor pivotKey, String sourceName, String constraints) {
        super(connection, dimensions, pivotSql, pivotKey, sourceName, constraints);
        LicenseChecker.ensureChecked();
    }

    /**
     * Gives one row per group, each holding count(*) and that group's select aliases, e.g. select
     * count(*),<aliases> from <source> where <filter> group by <groups>; the where part is left
     * out when the filter is empty.
     */
    protected String buildCountSql() {
        if (debug) {
            System.out.println("retrieving pivot row count");
        }
        String statement = new StringBuffer().append("select count(*),").append(getSelectAliases()).append(" from ").append(fromClause).toString();
        if (!whereClause.equals("")) {
            statement = new StringBuffer().append(statement).append(" where ").append(whereClause).toString();
        }
        return new StringBuffer().append(statement).append(" group by ").append(getGroupByClause()).toString();
    }

    /**
     * endIndex is exclusive, so (40, 60) reads at most 20 rows. On SQLException the SQL and the
     * error are printed and the rows read so far, possibly none, are returned. Any other throwable
     * closes the statement and propagates.
     */
    public List fetchRows(int startIndex, int endIndex) {
        String sql = buildPivotSql(startIndex, endIndex);
        int rowLimit = endIndex - startIndex;
        Statement statement = null;
        List rows = new ArrayList();
        done: {
            try {
                try {
                    ResultSet results;
                    // A scrollable statement lets absolute() jump to the start of the window;
                    // otherwise reading starts at the top, bounded by the LIMIT that buildPivotSql
                    // adds when limitRows is on.
                    if (limitRows && scrollable) {
                        statement = connection.createStatement(1005, 1007);
                        results = statement.executeQuery(sql);
                        if (startIndex != 0) {
                            // absolute(n) puts the cursor on the n-th row, counting from 1, so the
                            // loop's first next() reads zero-based row n; startIndex 40 starts at
                            // the 41st row.
                            results.absolute(startIndex);
                        }
                    } else {
                        statement = connection.createStatement();
                        results = statement.executeQuery(sql);
                    }
                    int columnCount = getColumnCount();
                    // With limitRows off, the row limit is ignored and every remaining row is
                    // read.
                    for (int row = 0; results.next() && (!limitRows || row < rowLimit); row++) {
                        Object[] rowValues = new Object[columnCount];
                        int column;
                        // Dimension columns are copied position for position.
                        for (column = 0; column < rowDims.getColumnCount4(); column++) {
                            rowValues[column] = readValue(results, column);
                        }
                        // The last getPivotColumnNames().length result columns are placed straight
                        // after the dimensions, and the result columns between the dimensions and
                        // them fill the remaining slots at the end. With 2 dimensions, 3 pivot
                        // columns and 1 extra (6 columns), result columns 3, 4 and 5 go to slots
                        // 2, 3 and 4, and result column 2 goes to slot 5. readValue picks the
                        // getter by the result column index, not by the target slot.
                        int element = columnCount - getPivotColumnNames().length;
                        while (element < columnCount) {
                            rowValues[column] = readValue(results, element);
                            element++;
                            column++;
                        }
                        int offset = rowDims.getColumnCount4();
                        while (column < columnCount) {
                            rowValues[column] = readValue(results, offset);
                            column++;
                            offset++;
                        }
                        rows.add(rowValues);
                    }
                    if (debug) {
                        System.out.println(new StringBuffer().append("fetched ").append(rows.size()).toString());
                    }
                    statement.close();
                } catch (SQLException exception) {
                    System.out.println(new StringBuffer().append("failed.sql is:").append(sql).toString());
                    System.out.println(exception);
                    break done;
                }
            } catch (Throwable throwable) {
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException ignored) {
                    }
                }
                throw throwable;
            }
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException ignored) {
                }
            }
            return rows;
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException ignored) {
            }
        }
        return rows;
    }

    /**
     * Produces: transform <aggregate> select <aliases>[,extra labels] from <source> [where ...]
     * group by ... [order by ...] pivot <key name> [limit start,count]. With limitRows on,
     * scrollable off and window (40, 60), the query ends with ' limit 40,20'.
     */
    protected String buildPivotSql(int startIndex, int endIndex) {
        if (debug) {
            System.out.println(new StringBuffer().append("retrieving pivot values from ").append(startIndex).append(" to ").append(endIndex).toString());
        }
        String fields = "";
        for (int column = 0; column < valueSpec.getLineCount() && column < 1; column++) {
            if (column != 0) {
                fields = new StringBuffer().append(fields).append(",").toString();
            }
            String valuesString = valueSpec.getLine(column);
            int inputPosition = 0;
            for (int row = 0; row < valuesString.length(); row++) {
                char character = valuesString.charAt(row);
                // each '?' is replaced by the next cell text followed by the parenthesized argument after it
                if (character == '?') {
                    // Text before the '?' is kept and the cell text is appended after it;
                    // characters between the '?' and the first '(' after it are dropped. If
                    // findClosingParen returns the index of the matching ')', the line '?(amount)'
                    // with cell 0 'sum' gives 'sum(amount)'.
                    String columnName = new StringBuffer().append(fields).append(valueSpec.getCell(column, inputPosition)).toString();
                    int argumentOffset = row;
                    int closingParenOffset = findClosingParen(valuesString, argumentOffset);
                    String argument = valuesString.substring(valuesString.indexOf(40, argumentOffset) + 1, closingParenOffset);
                    String aggregateExpression = new StringBuffer().append(columnName).append('(').toString();
                    aggregateExpression = new StringBuffer().append(aggregateExpression).append(argument).toString();
                    aggregateExpression = new StringBuffer().append(aggregateExpression).append(')').toString();
                    fields = aggregateExpression;
                    // Jumping to the ')' makes the loop resume after the argument, so its
                    // characters are not copied a second time.
                    row = closingParenOffset;
                    // Each '?' takes the next cell of the same line, left to right.
                    inputPosition++;
                } else {
                    fields = new StringBuffer().append(fields).append(character).toString();
                }
            }
        }
        String sql = new StringBuffer().append("transform ").append(fields).toString();
        sql = new StringBuffer().append(sql).append(" select ").append(getSelectAliases()).toString();
        // Extra columns are selected by label, after the select aliases.
        if (hasExtraColumns) {
            for (int column = 0; column < extraColumns.getColumnCount4(); column++) {
                sql = new StringBuffer().append(sql).append(",").append(extraColumns.getColumnLabel(column)).toString();
            }
        }
        sql = new StringBuffer().append(sql).append(" from ").append(fromClause).toString();
        if (!whereClause.equals("")) {
            sql = new StringBuffer().append(sql).append(" where ").append(whereClause).toString();
        }
        sql = new StringBuffer().append(sql).append(" group by ").append(getGroupByClause()).toString();
        if (!orderByClause.equals("")) {
            sql = new StringBuffer().append(sql).append(" order by ").append(orderByClause).toString();
        }
        sql = new StringBuffer().append(sql).append(" pivot ").append(pivotKey.getKeyName()).toString();
        int limit = endIndex - startIndex;
        // With a scrollable cursor, fetchRows applies the window through absolute() instead, so no
        // limit clause is added.
        if (limitRows && !scrollable) {
            sql = new StringBuffer().append(sql).append(" limit ").append(startIndex).append(",").append(limit).toString();
        }
        if (debug) {
            System.out.println(new StringBuffer().append("sql is:").append(sql).toString());
        }
        return sql;
    }

    private void resetState(boolean state) {
        int i = 0;
    }
}
