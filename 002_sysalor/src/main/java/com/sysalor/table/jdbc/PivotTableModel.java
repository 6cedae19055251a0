/*
 * Builds and runs SQL that turns each distinct value of one key column into a group of value
 * columns, placed next to the grouped row-dimension columns. The constructor queries those
 * distinct values first (buildColumns calls lookup). pivotValues then drives buildPivotSql,
 * buildTotalQuery, the filter conversion in PivotCellFormatter and setDataSource, and all of them
 * emit or read columns key by key in that same order. Data rows come through the inherited paging
 * from fetchPivotRows; optional totals rows after them are served by rowCache, whose PivotRowModel
 * runs buildTotalQuery. Filters and sort keys become the where, having and order-by text that the
 * later queries append.
 */
package com.sysalor.table.jdbc;

import com.sysalor.filter.AcceptAllFilter;
import com.sysalor.filter.CompoundFilter;
import com.sysalor.filter.FilterValue;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.filter.NullFilter;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.GroupTableColumn;
import com.sysalor.table.GroupTableHeader;
import com.sysalor.table.SortKey;
import com.sysalor.table.cache.CacheableTableModel;
import com.sysalor.table.cache.ObjectArrayWindowCache;
import com.sysalor.table.cache.RowCache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PivotTableModel extends AbstractJdbcModel implements ColumnLookup {
    /**
     * When true, each query and its fetched row count are printed to standard output.
     */
    transient boolean debug = false;
    /**
     * Comma-separated row-dimension labels for GROUP BY, built on first use and then kept.
     */
    private transient String groupByList;
    /**
     * Column source of the regular columns that is passed to the filter builder; created after
     * buildColumns.
     */
    private transient ColumnSource columnMeta;
    /**
     * True only while updateWhereClause builds the WHERE text; PivotCellFormatter reads it to
     * decide which filters belong in that pass.
     */
    private transient boolean inCellRender;
    /**
     * One grid per totals row; getRowCount adds its size, while row widths are always taken from
     * its first grid.
     */
    private ItemList totals;
    /**
     * Holds the totals rows, indexed from zero after the data rows; emptied on every
     * fireTableChanged.
     */
    private RowCache rowCache;
    /**
     * Table the distinct pivot keys are read from; unlike fromClause it never gets the where
     * clause.
     */
    protected String sourceTable;
    protected ColumnDescriptor pivotKey;
    /**
     * Header text per pivot key, in the same order as pivotValues; null until lookup runs.
     */
    protected String[] pivotColumnNames;
    /**
     * Raw distinct key values, one per column group, in the order of the distinct query.
     */
    protected Object[] pivotValues;
    protected SqlConditionBuilder cellFormatter;
    protected ColumnSource rowDims;
    /**
     * Value columns repeated for every pivot key; in each expression a '?' marks an aggregate
     * whose parenthesised argument gets the key guard.
     */
    protected TextGrid valueSpec;
    /**
     * Columns placed after all pivot groups when hasExtraColumns is set; by default the value
     * expressions without a key guard.
     */
    ColumnSource extraColumns;

    /**
     * Row dimensions followed by the pivot groups, as laid out by buildColumns; the extra columns
     * are not part of it.
     */
    protected ColumnSource columnMetaData;
    protected boolean scrollable = false;
    protected transient Connection connection;

    protected String fromClause;
    protected String whereClause = "";
    protected String orderByClause = "";
    protected String havingClause = "";

    /**
     * When set and data rows exist, the totals rows are counted after them.
     */
    private boolean showTotals;
    boolean hasExtraColumns;
    private transient String selectAliases;

    /**
     * Uses the given pivot columns as the value grid and fromClause also as the source of distinct
     * keys, then continues through the six-argument constructor.
     */
    public PivotTableModel(Connection connection, ColumnSource rowDims, ColumnSource pivotColumns, String keyName,
            String fromClause) {
        this(connection, rowDims, new PivotTableModel.PivotColumnList(pivotColumns),
             new SimpleColumnDescriptor(keyName), fromClause, fromClause);
    }

    /**
     * Wraps the single totals grid in a one-element list.
     */
    private PivotTableModel(Connection connection, ColumnSource rowDims, TextGrid valueSpec,
            ColumnDescriptor pivotKey, ColumnSource extraColumns, TextGrid totalSpec,
            String fromClause, String sourceTable) {
        this(connection, rowDims, valueSpec, pivotKey, extraColumns,
             new ArrayItemList(new TextGrid[]{totalSpec}), fromClause, sourceTable);
    }

    /**
     * Fields must be set before buildColumns, because that call queries the distinct keys over the
     * connection and fills pivotValues and pivotColumnNames; columnMeta wraps the metadata it
     * produces. rowCache is given a PivotRowModel for the totals rows, while the superclass gets a
     * window cache built with null.
     */
    private PivotTableModel(Connection connection, ColumnSource rowDims, TextGrid valueSpec,
            ColumnDescriptor pivotKey, ColumnSource extraColumns, ItemList totals,
            String fromClause, String sourceTable) {
        super(new ObjectArrayWindowCache(null));
        LicenseChecker.ensureChecked();
        this.connection = connection;
        this.rowDims = rowDims;
        this.valueSpec = valueSpec;
        this.pivotKey = pivotKey;
        this.extraColumns = extraColumns;
        this.totals = totals;
        this.fromClause = fromClause;
        this.sourceTable = sourceTable;
        cellFormatter = new PivotTableModel.PivotCellFormatter();
        pivotColumnNames = null;
        pivotValues = null;
        scrollable = false;
        rowCache = new ObjectArrayWindowCache(new PivotTableModel.PivotRowModel(this));
        buildColumns();
        columnMeta = new PivotTableModel.PivotColumnView();
    }

    /**
     * Reuses the value grid as the only totals grid.
     */
    PivotTableModel(Connection connection, ColumnSource rowDims, TextGrid valueSpec, ColumnDescriptor pivotKey,
                    ColumnSource extraColumns, String fromClause, String sourceTable) {
        this(connection, rowDims, valueSpec, pivotKey, extraColumns, valueSpec, fromClause, sourceTable);
    }

    /**
     * Extra columns default to each value expression without the key guard, which aggregates
     * across all pivot keys of the row.
     */
    public PivotTableModel(Connection connection, ColumnSource rowDims, TextGrid valueSpec,
            ColumnDescriptor pivotKey, String fromClause, String sourceTable) {
        this(connection, rowDims, valueSpec, pivotKey, new PivotTableModel.PivotColumnModel(valueSpec),
             fromClause, sourceTable);
    }

    /**
     * Clearing first makes the totals rows be fetched again under the new filter rather than
     * served from rowCache.
     */
    public void fireTableChanged(TableModelEvent event) {
        rowCache.clear();
        super.fireTableChanged(event);
    }

    /**
     * Counts '(' characters from start up to end inclusive; findClosingParen passes the position
     * of a ')' as end, so this counts nested openings before it.
     */
    private static int countOpenParens(String statement, int start, int end) {
        int count = 0;

        for(int i = start; i < end; ++count) {
            int pos = statement.indexOf('(', i);
            if(pos == -1 || pos > end) {
                return count;
            }

            i = pos + 1;
        }

        return count;
    }

    /**
     * Indexes at or past the regular count map into extraColumns when hasExtraColumns is set; with
     * 8 regular columns, column 9 is extra column 1.
     */
    public Class getColumnClass(int col) {
        int regularCount = columnMetaData.getColumnCount4();
        if (hasExtraColumns && col >= regularCount) {
            return extraColumns.getColumnType(col - regularCount);
        } else {
            return this.columnMetaData.getColumnType(col);
        }
    }

    /**
     * Must agree with the SELECT list of buildPivotSql, because fetchPivotRows reads this many
     * values from each result row.
     */
    public int getColumnCount() {
        int count = columnMetaData.getColumnCount4();
        if(hasExtraColumns) {
            count += extraColumns.getColumnCount4();
        }

        return count;
    }

    /**
     * Same index mapping as getColumnClass.
     */
    public String getColumnName(int col) {
        int regularCount = columnMetaData.getColumnCount4();
        if (hasExtraColumns && col >= regularCount) {
            return extraColumns.getColumnName4(col - regularCount);
        } else {
            return this.columnMetaData.getColumnName4(col);
        }
    }

    /**
     * Reads label 0 unconditionally, so at least one row dimension is needed; labels region and
     * city give "region,city".
     */
    String getGroupByClause() {
        if(groupByList == null) {
            groupByList = rowDims.getColumnLabel(0);
            for(int i = 1; i < rowDims.getColumnCount4(); ++i) {
                groupByList = groupByList + "," + rowDims.getColumnLabel(i);
            }
        }

        return groupByList;
    }

    /**
     * Aliases dimension i as columnLetters(i), e.g. "region as A,city as B"; shared by the count
     * and row queries.
     */
    String getSelectAliases() {
        if (selectAliases == null) {
            selectAliases = rowDims.getColumnLabel(0) + " as " + columnLetters(0);
            for (int i = 1; i < rowDims.getColumnCount4(); ++i) {
                selectAliases = selectAliases + "," + rowDims.getColumnLabel(i)
                        + " as " + columnLetters(i);
            }
        }
        return selectAliases;
    }

    // Finds the ')' that balances the parentheses opened from start on; -1 when they do not balance.
    static int findClosingParen(String statement, int start) {
        int q1 = start;
        int opens = 0;
        int closes = 0;

        int countFirst;
        while (true) {
            // Each pass looks at the next ')' and at whether a '(' comes before it.
            countFirst = statement.indexOf(')', q1);
            int q2 = statement.indexOf('(', q1);
            if(q2 >= 0 && (countFirst < 0 || q2 < countFirst)) {
                ++opens;
            } else {
                q2 = -1;
            }

            // With no ')' left, the scan ends; an unbalanced rest gives -1.
            if(countFirst < 0) {
                return opens - closes == 0?q1:-1;
            }

            ++closes;
            // Adds any further '(' between that first '(' and the ')', so nested openings raise
            // the depth.
            opens += q2 >= 0?countOpenParens(statement, q2 + 1, countFirst):0;
            int depth = opens - closes;
            // For "?sum(a*(b+c))" from 0, the first pass finds '(' at 4, ')' at 11 and one more
            // '(' at 7, which gives depth 1; the second pass takes ')' at 12 with depth 0 and
            // returns 12.
            if(depth == 0) {
                return countFirst;
            }

            if(depth < 0) {
                return -1;
            }

            q1 = countFirst + 1;
        }
    }

    // Replaces each '?' marker with its cell text and restricts the argument to rows of the given pivot key.
    String buildPivotCellExpr(int colnum, TextGrid grid, Object key) {
        String expression = grid.getColumnExpression(colnum);
        int length = expression.length();
        int nextCell = 0;
        String cellExpr = "";

        for(int i = 0; i < length; ++i) {
            char ch = expression.charAt(i);
            // Text between the '?' and the next '(' is not copied; the cell text replaces it, and
            // the argument in parentheses is wrapped by buildCaseExpr.
            if(ch == '?') {

                // With "?(amount)", cell text sum and key x this gives "sum(case when K='x' then
                // amount else NULL end)", where K is the key name; the argument's parentheses must
                // balance, or findClosingParen returns -1 and substring throws.
                cellExpr = cellExpr + grid.cellText(colnum, nextCell);
                int endParen = findClosingParen(expression, i);
                int startParen = expression.indexOf('(', i);
                String subExp = expression.substring(startParen + 1, endParen);
                String caseExp = buildCaseExpr(key, subExp);
                cellExpr = cellExpr + '(';
                cellExpr = cellExpr + caseExp;
                cellExpr = cellExpr + ')';
                // Resumes after the closing ')', because the loop increment steps past it.
                i = endParen;
                ++nextCell;
            } else {
                cellExpr = cellExpr + ch;
            }
        }
        return cellExpr;
    }

    /**
     * lookup also fills pivotValues in the same order as these names.
     */
    public String[] getPivotColumnNames() {
        if(pivotColumnNames == null) {
            pivotColumnNames = lookup(pivotKey.getKeyName());
        }

        return pivotColumnNames;
    }

    // Spreadsheet-style alias: 0 -> A, 25 -> Z, 26 -> AA.
    private String columnLetters(int col) {
        String text = "";
        // Each pass takes the last letter, then divides and subtracts one because the scheme has
        // no zero digit: 27 gives B, then 0 gives A, so AB.
        for(int number = col;number >=0;number = (number/26)-1){
            int index = (number)%26;
            text = (char)(65+index) + text;
        }
        return text;
    }

    /**
     * With 10 data rows and one totals grid the count is 11; with no data rows, no totals rows are
     * added.
     */
    public int getRowCount() {
        int count = super.getRowCount();
        if(showTotals && count != 0) {
            count += totals.size();
        }
        return count;
    }

    private boolean isExtraColumns() {
        return hasExtraColumns;
    }

    private boolean isShowTotals() {
        return showTotals;
    }

    /**
     * Rows past the inherited count are totals rows; with 10 data rows, row 10 is totals row 0 in
     * rowCache.
     */
    public Object getValueAt(int row, int col) {
        int totalAdjust = row - super.getRowCount();
        if(totalAdjust >= 0) {
            return rowCache.getCell(totalAdjust, col);
        }
        return super.getValueAt(row, col);
    }

    /**
     * Lays out the row dimensions, then one group of all value columns per pivot key; 2
     * dimensions, 3 keys and 2 value columns give 8 columns, where indexes 2 to 7 use value
     * columns 0,1,0,1,0,1. Names repeat across groups, and setDataSource puts them under the key
     * headers.
     */
    protected void buildColumns() {
        String[] keys = getPivotColumnNames();
        int count = rowDims.getColumnCount4() + keys.length * valueSpec.getColumnCount();
        String[] colNames = new String[count];
        Class[] colTypes = new Class[count];
        String[] colExpressions = new String[count];

        int index;
        for(index = 0; index < rowDims.getColumnCount4(); ++index) {
            colNames[index] = rowDims.getColumnName4(index);
            colTypes[index] = rowDims.getColumnType(index);
            colExpressions[index] = rowDims.getColumnLabel(index);
        }

        int cell = 0;

        for(; index < count; ++cell) {
            int colnum = cell % valueSpec.getColumnCount();
            colNames[index] = valueSpec.getColumnName(colnum);
            colTypes[index] = valueSpec.getColumnClass(colnum);
            colExpressions[index] = valueSpec.getColumnExpression(colnum);
            ++index;
        }

        columnMetaData = new ColumnInfo(colNames, colTypes, colExpressions);
    }

    /**
     * Same row mapping as getValueAt: totals rows are answered by rowCache.
     */
    public boolean isCellCached(int row, int col) {
        int adjustRow = row - super.getRowCount();
        return adjustRow >= 0?rowCache.isCellCached(adjustRow, col):super.isCellCached(row, col);
    }

    /**
     * Sorts by 1-based select-list position, which works because buildPivotSql selects columns in
     * model order; sort keys on column 1 ascending and column 0 descending give "2 ASC , 1 DESC".
     */
    public void updateOrderBy() {
        orderByClause = "";
        SortKey[] sortState = sortModel.getSortKeys();
        if(sortState != null) {
            for(int i = 0; i < sortState.length; ++i) {
                if(i != 0) {
                    orderByClause += " , ";
                }

                orderByClause += sortState[i].getColumn() + 1;
                orderByClause += " ";
                orderByClause += sortState[i].isAscending()?"ASC":"DESC";
            }
        }
    }

    /**
     * Moves each run of width columns after the row dimensions into a group headed by its pivot
     * name; this relies on the column model still being in buildColumns order and on pivotValues
     * being loaded.
     */
    public void setDataSource(GroupTableHeader dataSource) {
        TableColumnModel colModel = dataSource.getColumnModel();
        int width = valueSpec.getColumnCount();
        int realColNum = rowDims.getColumnCount4();

        for(int groupNum = 0; groupNum < pivotValues.length; ++groupNum) {
            GroupTableColumn curGroup = new GroupTableColumn(pivotColumnNames[groupNum]);

            for(int colNum = 0; colNum < width; ++colNum) {
                TableColumn column = colModel.getColumn(realColNum);
                curGroup.addColumn(column);
                ++realColNum;
            }

            dataSource.addGroupColumn(curGroup);
        }

    }

    /**
     * The query returns one row per group, so groups are counted by iterating rather than by
     * reading count(*); SQL errors are printed and rethrown unchecked.
     */
    public int getPivotRowCount() {
        String query = buildCountSql();
        int result = 0;
        Statement stmt = null;

        try {
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(query);

            while(rs.next()) {
                ++result;
            }

            // Closed here and again in finally, where a close error is ignored.
            stmt.close();
            if(debug) {
                System.out.println("fetched:" + result);
            }
        } catch (SQLException ex) {
            System.out.println("failed.sql:" + query);
            System.out.println(ex);
            throw new RuntimeException(ex);
        } finally {
            if(stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException closeEx) {
                    ;
                }
            }
        }

        return result;
    }

    /**
     * Uses the same from, where, group by and having as buildPivotSql, so both agree on how many
     * rows exist.
     */
    protected String buildCountSql() {
        if(debug) {
            System.out.println("retrieving pivot row count");
        }

        String retsult = "select count(*),";
        retsult += getSelectAliases();
        retsult += " from " + fromClause;
        if (!whereClause.equals("")) {
            retsult += " where " + whereClause;
        }

        retsult = retsult + " group by " + getGroupByClause();
        if (!havingClause.equals("")) {
            retsult = retsult + " having " + havingClause;
        }

        if(debug) {
            System.out.println("sql is:" + retsult);
        }
        return retsult;
    }

    /**
     * Compares the key as a quoted string literal with single quotes doubled, so a'b becomes
     * 'a''b'; rows of other keys give NULL, which aggregates such as sum skip.
     */
    private String buildCaseExpr(Object rowValues, String cellExp) {
        String caseExpr = "case when ";
        caseExpr += pivotKey.getKeyName() + "=" + "\'" + String.valueOf(rowValues).replace("'", "''") + "\'";
        caseExpr += " then ";
        caseExpr += cellExp;
        caseExpr += " else NULL end";
        return caseExpr;
    }

    /**
     * Reads column 0 of each distinct row as the key class and formats it for headers; it also
     * replaces pivotValues, so a second call can change the groups that later queries build.
     */
    public String[] lookup(String keyName) {
        String query = buildDistinctSql(keyName);
        Statement stmt = null;

        ArrayList columnVals = new ArrayList();
        try {
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(query);

            while(rs.next()) {
                columnVals.add(readValue(rs, 0, pivotKey.getKeyClass()));
            }

            if(debug) {
                System.out.println("finished.size=" +
                                    columnVals.size());
            }

            stmt.close();
        } catch (SQLException ex) {
            System.out.println("failed.sql:" + query);
            System.out.println(ex);
            throw new RuntimeException(ex);
        } finally {
            if(stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException closeEx) {
                    ;
                }
            }

        }
        String[] array = new String[columnVals.size()];
        for(int i = 0; i < columnVals.size(); i++) {
            array[i] = pivotKey.formatKey(columnVals.get(i));
        }
        Object[] objarray = new Object[columnVals.size()];
        columnVals.toArray(objarray);
        // pivotValues and the returned names share the order of the distinct query.
        pivotValues = objarray;
        return array;
    }

    /**
     * Keys come sorted from sourceTable without the where clause, so filtering never removes a
     * column group.
     */
    protected String buildDistinctSql(String keyName) {
        if(debug) {
            System.out.println("retrieving pivot columns");
        }
        new ArrayList();
        String result = "select distinct ";
        result += keyName;
        result += " from " + sourceTable;
        result += " order by " + keyName;

        if (debug) {
            System.out.println("sql is:" + result);
        }

        return result;
    }

    /**
     * Returns rows from start up to end exclusive, each an Object array of getColumnCount values.
     */
    public List fetchPivotRows(int start, int end) {
        String query = buildPivotSql(start, end);
        int rowCount = end - start;
        Statement stmt = null;
        ArrayList list = new ArrayList();

        try {
            ResultSet rs;
            // A scrollable paged query has no limit, so the cursor is moved instead:
            // absolute(start) rests on 1-based row start, and the next call reads zero-based row
            // start.
            if(this.paged && this.scrollable) {
                stmt = this.connection.createStatement(1005, 1007);
                rs = stmt.executeQuery(query);
                if(start != 0) {
                    rs.absolute(start);
                }
            } else {
                stmt = this.connection.createStatement();
                rs = stmt.executeQuery(query);
            }

            // When paged, stops after end - start rows; otherwise every returned row is read.
            for(int i = 0; rs.next() && (!this.paged || i < rowCount); ++i) {
                Object[] next = new Object[this.getColumnCount()];

                for(int j = 0; j < next.length; ++j) {
                    next[j] = this.readValue(rs, j);
                }

                list.add(next);
            }

            if(this.debug) {
                System.out.println("fetched " + list.size());
            }

            stmt.close();
        } catch (SQLException ex) {
            System.out.println("failed.sql is:" + query);
            System.out.println(ex);
            throw new RuntimeException(ex);
        } finally {
            if(stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException closeEx) {
                    ;
                }
            }
        }

        return list;
    }

    /**
     * Emits dimension aliases, then each value column guarded for every pivot key, then the extra
     * column labels, which matches the buildColumns layout column for column.
     */
    protected String buildPivotSql(int startRow, int endRow) {
        if(debug) {
            System.out.println("retrieving pivot values from " + startRow + " to " + endRow);
        }

        String columns = "";
        boolean first = true;
        int values;
        Object pivotKeyValue;

        for(int rowCount = 0; rowCount < pivotValues.length; ++rowCount) {
            pivotKeyValue = pivotValues[rowCount];

            for(values = 0; values < valueSpec.getColumnCount(); ++values) {
                if(first) {
                    first = false;
                } else {
                    columns = columns + ",";
                }

                columns = columns + buildPivotCellExpr(values, valueSpec, pivotKeyValue);
            }
        }
        String retsult = "select " + getSelectAliases() + "," + columns;
        if(this.hasExtraColumns) {
            for(values = 0; values < extraColumns.getColumnCount4(); ++values) {
                retsult = retsult + "," + extraColumns.getColumnLabel(values);
            }
        }
        retsult += " from " + fromClause;
        if(!whereClause.equals("")) {
            retsult += " where " + whereClause;
        }

        retsult += " group by " + getGroupByClause();
        if(!havingClause.equals("")) {
            retsult += " having " + havingClause;
        }

        if(!orderByClause.equals("")) {
            retsult += " order by " + orderByClause;
        }

        int rowCount1 = endRow - startRow;
        // Without a scrollable cursor, paging goes into the SQL as limit offset,count; rows 50 to
        // 75 give "limit 50,25".
        if(this.paged && !this.scrollable) {
            retsult += " limit " + startRow + "," + rowCount1;
        }

        if(debug) {
            System.out.println("sql is:" + retsult);
        }
        return retsult;
    }

    /**
     * Yields width values per pivot key plus width overall values, with the width taken from the
     * first totals grid; on an SQL error it prints and returns null instead of throwing.
     */
    private Object fetchTotalRow(int TotalRow) {
        String querystr = buildTotalQuery(TotalRow);
        int len = totals.get(0).getColumnCount() * pivotValues.length + totals.get(0).getColumnCount();
        // The totals query has no group by, so an active having filter cannot be applied to it; a
        // row of nulls of full width is returned without querying.
        if (!havingClause.equals("")) {
            return new Object[len];
        }
        Object row = null;
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(querystr);
            int rowNum = 0;
            if (rs.next()) {
                row = new Object[len];
                for(int j = 0; j < ((Object[])row).length; ++j) {
                    ((Object[])row)[j] = readValue(rs, j);
                }
                ++rowNum;
            }

            if(debug) {
                System.out.println("fetched " + (row == null?0:1));
            }

            stmt.close();
        } catch (SQLException ex) {
            System.out.println("failed.sql is:" + querystr);
            System.out.println(ex);
        } finally {
            if(stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException closeEx) {
                    ;
                }
            }
        }
        return row;
    }

    /**
     * Builds one row over the whole filtered source: each total column guarded for every pivot
     * key, then each column again without a guard, so 3 keys and width 2 give 6 plus 2
     * expressions.
     */
    private String buildTotalQuery(int totalRow) {
        if(debug) {
            System.out.println("retrieving total row values for " + totalRow);
        }

        String selectExprs = "";
        boolean first = true;
        TextGrid total = totals.get(totalRow);

        int colnum;
        Object newTotal;

        for(int cellNumber = 0; cellNumber < pivotValues.length; ++cellNumber) {
            newTotal = pivotValues[cellNumber];

            for(colnum = 0; colnum < total.getColumnCount(); ++colnum) {
                if(first) {
                    first = false;
                } else {
                    selectExprs = selectExprs + ",";
                }

                selectExprs = selectExprs + buildPivotCellExpr(colnum, total, newTotal);
            }
        }

        // Same rewriting as buildPivotCellExpr but with the argument unguarded, as
        // PivotColumnModel builds the default extra columns, so these trailing cells sit under
        // those columns.
        for(colnum = 0; colnum < total.getColumnCount(); ++colnum) {
            selectExprs = selectExprs + ",";
            String nextCell = total.getColumnExpression(colnum);
            int length = nextCell.length();
            int cellnum = 0;

            for(int i = 0; i < length; ++i) {
                char ch = nextCell.charAt(i);
                if(ch == 63) {

                    selectExprs = selectExprs + total.cellText(colnum, cellnum);
                    int endParen = findClosingParen(nextCell, i);
                    int startParen = nextCell.indexOf(40, i);
                    String subExp = nextCell.substring(startParen + 1, endParen);
                    selectExprs = selectExprs + '(';
                    selectExprs = selectExprs + subExp;
                    selectExprs = selectExprs + ')';
                    i = endParen;
                    ++cellnum;
                } else {
                    selectExprs = selectExprs + ch;
                }
            }
        }

        newTotal = "select " + selectExprs;
        // Only the where clause applies; without group by the query returns a single row.
        newTotal = newTotal + " from " + fromClause;
        if(!whereClause.equals("")) {
            newTotal += " where " + whereClause;
        }

        if(debug) {
            System.out.println("sql is:" + newTotal);
        }

        return (String)newTotal;
    }

    public void setScrollable(boolean use) {
        scrollable = use;
    }

    private void setExtraColumns(boolean use) {
        hasExtraColumns = use;
    }

    private void setShowTotals(boolean show) {
        showTotals = show;
    }

    /**
     * Row-dimension filters become WHERE text while inCellRender is true; filters on value and
     * extra columns, which are group aggregates, become HAVING text in the second pass over the
     * same filter.
     */
    public void updateWhereClause() {
        whereClause = "";
        havingClause = "";
        ColumnFilter filterState = filterModel.getFilter();
        if(filterState != null) {
            inCellRender = true;
            whereClause += cellFormatter.buildCondition(filterState, this.columnMeta);
            inCellRender = false;
            havingClause += cellFormatter.buildCondition(filterState, this.columnMeta);
        }
    }

    /**
     * Compound filters go to the base builder; accept-all and null filters add nothing.
     */
    public class PivotCellFormatter extends SqlConditionBuilder {
        public String buildCondition(ColumnFilter column, ColumnSource source, boolean not) {
            if (column instanceof CompoundFilter) {
                return super.buildCondition(column, source, not);
            } else {
                FilterValue filter = column.getFilter();
                if (!(filter instanceof AcceptAllFilter) && !(filter instanceof NullFilter)) {
                    int columnNum = column.getColumn2();
                    int groupCount = rowDims.getColumnCount4();
                    String condition;
                    if (columnNum < groupCount) {
                        condition = "";
                        if (inCellRender) {
                            condition = super.buildCondition(column, source, not);
                        }

                        return condition;
                    } else if (inCellRender) {
                        return "";
                    } else {
                        condition = "";
                        // Maps a value column to its pivot key and value column; with 2 dimensions
                        // and width 2, column 7 gives 5, so key 2 and value column 1.
                        columnNum -= groupCount;
                        int pivotNum = columnNum / valueSpec.getColumnCount();
                        columnNum -= pivotNum * valueSpec.getColumnCount();
                        String caseExpr;
                        String testPart;
                        if (pivotNum < pivotValues.length) {
                            Object pivotValue = pivotValues[pivotNum];
                            testPart = buildPivotCellExpr(columnNum, valueSpec, pivotValue);
                            // The condition is the guarded cell expression followed by the
                            // comparison text the base builder makes for the filter value.
                            caseExpr = this.buildCondition(column.getFilter(), not);
                            condition = condition + testPart + caseExpr;
                        } else {
                            testPart = extraColumns.getColumnLabel(columnNum);
                            caseExpr = this.buildCondition(column.getFilter(), not);
                            condition = condition + testPart + caseExpr;
                        }

                        return condition;
                    }
                } else {
                    return "";
                }
            }
        }
    }

    /**
     * Backs rowCache with one row per totals grid, reading the owner's totals and pivotValues.
     */
    private static class PivotRowModel extends DefaultTableModel implements CacheableTableModel {
        boolean rowsReady = false;
        private final PivotTableModel owner;

        PivotRowModel(PivotTableModel owner) {
            this.owner = owner;
            rowsReady = true;
        }

        /**
         * Returns only the totals row for index start, whatever end is: blanks under the row
         * dimensions, then the values of fetchTotalRow shifted by the dimension count; if that
         * fetch gives null, the value cells stay null.
         */
        public List getRows(int start, int end) {
            ArrayList rows = new ArrayList();
            int rCount = owner.rowDims.getColumnCount4();
            Object[] pivotRow = new Object[owner.totals.get(0).getColumnCount() * owner.pivotValues.length + owner.totals.get(0).getColumnCount() + rCount];

            int aCol;
            for(aCol = 0; aCol < rCount; ++aCol) {
                pivotRow[aCol] = "";
            }

            Object[] total = (Object[])owner.fetchTotalRow(start);

            while(total != null && aCol < pivotRow.length) {
                pivotRow[aCol] = total[aCol - rCount];
                ++aCol;
            }

            rows.add(pivotRow);
            return rows;
        }

        /**
         * rowsReady is set by the constructor, so after construction this equals the number of
         * totals grids.
         */
        public int getRowCount() {
            return !rowsReady?0:owner.totals.size();
        }

        public boolean isPrefetching() {
            return true;
        }

        public boolean isRandomAccess() {
            return true;
        }

        public boolean isCellCached(int row, int col) {
            return true;
        }
    }

    /**
     * Exposes only the regular columns and reads columnMetaData on each call, so it follows any
     * rebuild.
     */
    private class PivotColumnView implements ColumnSource {
        public Class getColumnType(int col) {
            return columnMetaData.getColumnType(col);
        }

        public int getColumnCount4() {
            return columnMetaData.getColumnCount4();
        }

        public String getColumnName4(int col) {
            return columnMetaData.getColumnName4(col);
        }

        public String getColumnLabel(int col) {
            return col < rowDims.getColumnCount4()?columnMetaData.getColumnLabel(col):columnMetaData.getColumnLabel(col);
        }
    }

    /**
     * Copies name, type and label of each column, so a plain column source can act as the value
     * grid of the first constructor.
     */
    private static class PivotColumnList extends OptionTable {
        PivotColumnList(ColumnSource columns) {
            for(int index = 0; index < columns.getColumnCount4(); ++index) {
                this.addColumn(columns.getColumnName4(index), columns.getColumnType(index),
                               columns.getColumnLabel(index));
            }
        }
    }

    /**
     * Each value expression gets its '?' replaced by the cell text and keeps the argument
     * unguarded, so the column aggregates over all pivot keys of a row; "?(amount)" with cell text
     * sum becomes "sum(amount)".
     */
    private static class PivotColumnModel extends ColumnInfo {
        PivotColumnModel(TextGrid grid) {
            for (int columnNum = 0; columnNum < grid.getColumnCount(); ++columnNum) {
                String name = grid.getColumnName(columnNum);
                Class clazz = grid.getColumnClass(columnNum);
                String nextCell = grid.getColumnExpression(columnNum);
                String cellExpr = "";
                int cellNum = 0;
                int length = nextCell.length();
                for (int i = 0; i < length; ++i) {
                    char ch = nextCell.charAt(i);
                    if (ch == '?') {
                        cellExpr = cellExpr + grid.cellText(columnNum, cellNum);
                        int endParen = findClosingParen(nextCell, i);
                        int startParen = nextCell.indexOf('(', i);
                        String subExp = nextCell.substring(startParen + 1, endParen);
                        cellExpr = cellExpr + '(';
                        cellExpr = cellExpr + subExp;
                        cellExpr = cellExpr + ')';
                        i = endParen;
                        ++cellNum;
                    } else {
                        cellExpr = cellExpr + ch;
                    }
                }
                this.addColumn(name, clazz, cellExpr);
            }
        }
    }
}
