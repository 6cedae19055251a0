/*
 * Presents a SQL GROUP BY query as a Swing table whose columns are spread out by the distinct
 * values of a pivot column. At construction it reads those distinct values and lays out the
 * columns: the grouping columns, then one block of aggregate columns per pivot value, then
 * optional extra columns. Each data query wraps an aggregate's argument in a CASE WHEN on one
 * pivot value, so a single grouped row fills every block. whereClause and orderByClause turn the
 * inherited dbFilter and dbSorter into where, having and positional order-by text, which the row,
 * row-count and total-row queries share. Rows past the base row count are total rows, one per
 * measure, served from a separate cache.
 */
package com.sysalor.table.db;

import com.sysalor.filter.BlockFilter;
import com.sysalor.filter.CompositeFilter;
import com.sysalor.filter.Filter;
import com.sysalor.filter.PassFilter;
import com.sysalor.filter.TableFilter;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.GroupTableColumn;
import com.sysalor.table.GroupTableHeader;
import com.sysalor.table.SortState;
import com.sysalor.table.cache.CacheableTableModel;
import com.sysalor.table.cache.DefaultTableCache;
import com.sysalor.table.cache.TableCache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class DefaultPivotTableModel extends AbstractDatabaseTableModel implements PivotTableModel {

    /**
     * Total sql where statement
     */
    protected String whereSQL;

    /**
     * Total sql order by statement
     */
    protected String orderSQL;
    /**
     * Having sql statement
     */
    protected String havingSQL;

    /**
     * Transient variables
     */

    protected transient Connection connection;
    /**
     * Built lazily from nonPivotDefinition on first use and kept, so later changes to that
     * definition are not seen.
     */
    protected transient String selectColumns;
    protected transient String groupByColumns;
    /**
     * Gates every System.out trace of the generated SQL and fetch sizes.
     */
    transient boolean debug;

    /**
     * When set together with the inherited rangedModel, retrieveRows pages with a scrollable
     * cursor instead of LIMIT text.
     */
    protected boolean cursors;

    /**
     * FROM source for the row, row-count and total-row queries.
     */
    protected String joinStatement;

    /**
     * Holds the total rows shown below the grouped rows; fireTableChanged empties it.
     */
    private TableCache cache;

    /**
     * Only set by setExtraRows; when true, getRowCount adds one row per measure.
     */
    private boolean extraRows;

    /**
     * Grouping columns: selected with letter aliases, listed in GROUP BY and shown first.
     */
    protected DatabaseTableDefinition nonPivotDefinition;

    /**
     * Measure columns repeated once per pivot value; each '?' in an expression marks where an
     * aggregate function and its parenthesised argument go.
     */
    protected MeasureDefinition functionDefinition;

    /**
     * Columns appended after the pivot blocks when extraColumns is set.
     */
    DatabaseTableDefinition extraDefinition;

    /**
     * FROM source for the distinct pivot values query only, so it may differ from joinStatement.
     */
    protected String pivotStatement;

    protected PivotDefinition pivotDefinition;

    /**
     * Read by getColumnClass, getColumnName, getColumnCount and retrieveRowsStatement.
     */
    boolean extraColumns;

    /**
     * Set only around the first convert call in whereClause; it tells SQLFilterPivotConverter
     * which filter columns to emit.
     */
    private transient boolean havingMode;

    protected SQLFilterConverter converter;

    /**
     * One measure definition per total row; total row y is built from getMeasure(y).
     */
    private com.sysalor.table.db.PivotMeasures measures;

    /**
     * Display names paired index by index with pivotValues; both come from retrievePivotColumns
     * and keep the query's ORDER BY order.
     */
    protected String[] pivotColumns;

    protected Object[] pivotValues;

    private transient DatabaseTableDefinition aggregateView;

    /**
     * Grouping columns followed by functionDefinition's columns once per pivot value; rebuilt by
     * initColumns.
     */
    protected DatabaseTableDefinition aggregateDefinition;


    //
    // GENERAL SETUP
    //

    /**
     * Create a pivot model with defaults
     */
    public DefaultPivotTableModel(Connection connection, DatabaseTableDefinition nonPivotDefinition,
                                  DatabaseTableDefinition extraDefinition, String joinStatement, String pivotStatement) {
        // Reuses the extra columns as the measures and derives the pivot definition from
        // joinStatement.
        this(connection, nonPivotDefinition, new MeasureCopyDefinition(extraDefinition), new DefaultPivotDefinition(joinStatement), joinStatement, pivotStatement);
    }


    public DefaultPivotTableModel(Connection connection, DatabaseTableDefinition nonPivotDefinition,
                                  MeasureDefinition functionDefinition,
                                  PivotDefinition pivotDefinition,
                                  String joinStatement, String pivotStatement) {
        // The extra columns become row totals of the measures, each aggregate applied without any
        // pivot condition.
        this(connection, nonPivotDefinition, functionDefinition, pivotDefinition, new FunctionColumnDefinition(functionDefinition), joinStatement, pivotStatement);
    }


    DefaultPivotTableModel(Connection connection, DatabaseTableDefinition nonPivotDefinition,
                           MeasureDefinition functionDefinition,
                           PivotDefinition pivotDefinition,
                           DatabaseTableDefinition extraDefinition,
                           String joinStatement, String pivotStatement) {
        // The single measure definition also serves as the only total-row measure.
        this(connection, nonPivotDefinition, functionDefinition, pivotDefinition, extraDefinition, functionDefinition, joinStatement, pivotStatement);
    }


    private DefaultPivotTableModel(Connection connection, DatabaseTableDefinition nonPivotDefinition,
                                   MeasureDefinition functionDefinition,
                                   PivotDefinition pivotDefinition,
                                   DatabaseTableDefinition extraDefinition,
                                   MeasureDefinition measureDefinition,
                                   String joinStatement, String pivotStatement) {
        // Wraps that one measure in an array, so the total cache holds one row.
        this(connection, nonPivotDefinition, functionDefinition, pivotDefinition, extraDefinition, new com.sysalor.table.db.MeasureDefinitionArray(new MeasureDefinition[]{measureDefinition}), joinStatement, pivotStatement);
    }

    private DefaultPivotTableModel(Connection connection, DatabaseTableDefinition nonPivotDefinition,
                                   MeasureDefinition functionDefinition,
                                   PivotDefinition pivotDefinition,
                                   DatabaseTableDefinition extraDefinition,
                                   com.sysalor.table.db.PivotMeasures measures,
                                   String joinStatement, String pivotStatement) {
        super(new DefaultTableCache(null));
        this.debug = false;
        // Runs before any database work.
        LicenseChecker.ensureChecked();

        this.connection = connection;
        this.nonPivotDefinition = nonPivotDefinition;
        this.functionDefinition = functionDefinition;
        this.pivotDefinition = pivotDefinition;
        this.extraDefinition = extraDefinition;
        this.measures = measures;
        this.joinStatement = joinStatement;
        this.pivotStatement = pivotStatement;

        this.whereSQL = "";
        this.orderSQL = "";
        this.havingSQL = "";

        // Pivot-aware converter that splits filters between the where and having clauses.
        this.converter = new SQLFilterPivotConverter();
        // These must stay before initColumns, which fills pivotColumns and pivotValues from the
        // database; placed after it, they would erase the values.
        this.pivotColumns = null;
        this.pivotValues = null;
        this.cursors = false;
        // The row source reads measures, so measures must already be assigned here.
        this.cache = new DefaultTableCache(new CachedRowSource(this));
        // Queries the distinct pivot values, so connection and pivotDefinition must be set first.
        initColumns();
        // Created after initColumns; it reads aggregateDefinition on each call, so it follows any
        // later rebuild.
        aggregateView = new AggregateColumnView();

    }

    //
    // EVENTS
    //

    public void fireTableChanged(TableModelEvent event) {
        // Cached total rows depend on the current where clause, so they are dropped before
        // listeners reread the table.
        cache.removeAll();
        super.fireTableChanged(event);
    }

    //
    // VARIOUS HELPER METHODS
    //

    private static int countOpenParens(String sqlFragment, int open, int close) {
        // Counts '(' characters from index open up to close; one sitting at close itself is also
        // counted. For "f(a(b)c)" with open 2 and close 7, the result is 1.
        int opens = 0;
        int last = open;
        while (last < close) {
            int next = sqlFragment.indexOf('(', last);
            if (next == -1 || next > close)
                break;
            opens++;
            last = next + 1;
        }
        return opens;
    }


    /**
     * Columns are aggregateDefinition first, then extraDefinition; an index past the aggregate
     * block is shifted down into the extra block.
     */
    public Class getColumnClass(int x) {
        int lt = aggregateDefinition.getColumnCount();
        if (!extraColumns || x < lt)
            return aggregateDefinition.getColumnClass(x);
        else
            return extraDefinition.getColumnClass(x - lt);
    }


    public int getColumnCount() {
        int columnCount = aggregateDefinition.getColumnCount();
        if (hasExtraColumns())
            columnCount += extraDefinition.getColumnCount();
        return columnCount;
    }

    public String getColumnName(int x) {
        int lt = aggregateDefinition.getColumnCount();
        if (!extraColumns || x < lt)
            return aggregateDefinition.getColumnName(x);
        else
            return extraDefinition.getColumnName(x - lt);
    }

//
// GROUPBY SUPPORT (for writing SQL)
//

    String groupByClause() {
        if (groupByColumns == null) {
            // Needs at least one grouping column, because index 0 is read without a check.
            groupByColumns = nonPivotDefinition.getDatabaseColumn(0);
            for (int i = 1; i < nonPivotDefinition.getColumnCount(); i++)
                groupByColumns = groupByColumns + "," + nonPivotDefinition.getDatabaseColumn(i);
        }
        return groupByColumns;
    }

    String selectColumnList() {
        if (selectColumns == null) {
            // Aliases A, B, C... follow select position, so they do not collide with measure
            // names.
            selectColumns = nonPivotDefinition.getDatabaseColumn(0) + " as " + columnAlias(0);
            for (int i = 1; i < nonPivotDefinition.getColumnCount(); i++) {
                selectColumns += ("," + nonPivotDefinition.getDatabaseColumn(i) + " as " + columnAlias(i));
            }
        }
        return selectColumns;
    }


    /**
     * Given the index of a '?' or '(', returns the index of the ')' that balances the first '('
     * found, or -1 when the closes outrun the opens. Example "?(x+(y))" from 0: first close at 6,
     * open at 1, one more open between, so the sum is 1; the next close at 7 brings it to 0 and 7
     * is returned. With no ')' left it returns last when counts are equal, else -1.
     */
    static int findClosingParen(String sqlFragment, int open) {
        // XXX doesn't take into account "'" and '"'!
        int last = open;
        int opens = 0;
        int closes = 0;

        while (true) {
            int nextClose = sqlFragment.indexOf(')', last);
            int nextOpen = sqlFragment.indexOf('(', last);
            if (nextOpen < 0 || (nextClose >= 0 && nextOpen >= nextClose))
                nextOpen = -1;
            else
                opens++;
            if (nextClose < 0) {
                return (closes - opens == 0 ? last : -1);
            } else {
                closes++;
                opens += (nextOpen >= 0 ? countOpenParens(sqlFragment, nextOpen + 1, nextClose) : 0);
                int sum = opens - closes;
                if (sum == 0) {
                    last = nextClose;
                    break;
                } else if (sum < 0) {
                    return -1;
                }
            }
            last = nextClose + 1;
        }
        return last;
    }

    /**
     * Rewrites measure column i for one pivot value: each '?' becomes the stop-th function of that
     * column, and the argument inside its parentheses becomes a CASE WHEN test on the pivot. Each
     * '?' must be followed by a balanced parenthesised group; text between the '?' and its '(' is
     * dropped.
     */
    String buildPivotExpression(int i, MeasureDefinition m, Object pivot) {
        String sql = "";
        String databaseColumn = m.getDatabaseColumn(i);
        int len = databaseColumn.length();
        int stop = 0;
        for (int j = 0; j < len; j++) {
            char c = databaseColumn.charAt(j);
            if (c == '?') {
                sql = sql + m.getFunction(i, stop);
                int closingParen = findClosingParen(databaseColumn, j);
                String condition = buildCaseWhen(pivot, databaseColumn.substring(databaseColumn.indexOf('(', j) + 1, closingParen));
                sql += ('(' + condition + ')');
                // Jumps to the closing ')' so the copied argument is not emitted a second time;
                // the loop's j++ moves past it.
                j = closingParen;
                stop++;
            } else {
                sql = sql + c;
            }
        }
        return sql;
    }

    public String[] getPivotColumns() {
        if (this.pivotColumns == null) {
            this.pivotColumns = retrievePivotColumns(this.pivotDefinition.getPivotColumn());
        }
        return this.pivotColumns;
    }

    /**
     * Bijective base-26 letters: 0 is A, 25 is Z, 26 is AA. For 27 the first step gives 'B' and x
     * becomes 0, the next gives 'A', so the alias is "AB".
     */
    private String columnAlias(int x) {
        String alias = "";
        while (x >= 0) {
            char c = 'A';
            c += (char) (x % 26);
            alias = c + alias;
            x = (x / 26) - 1;
        }
        return alias;
    }


    public int getRowCount() {
        int rows = super.getRowCount();
        // Total rows appear only when there is at least one grouped row, so an empty result stays
        // empty.
        if (hasExtraRows() && rows != 0) {
            rows += this.measures.getMeasureCount();
        }
        return rows;
    }

    private boolean hasExtraColumns() {
        return extraColumns;
    }

    private boolean hasExtraRows() {
        return extraRows;
    }

    /**
     * x is the row; rows at or beyond the base count index the total cache. With 10 base rows, row
     * 11 is cache row 1, the total row of measure 1.
     */
    public Object getValueAt(int x, int y) {
        int i = x - super.getRowCount();
        if (i >= 0) {
            return this.cache.getValueAt(i, y);
        } else {
            return super.getValueAt(x, y);
        }
    }


    protected void initColumns() {
        String[] pivotNames = getPivotColumns();
        // For example, 2 grouping columns, 3 pivot values and 2 measure columns give 2 + 3 * 2 = 8
        // columns.
        int nouters = nonPivotDefinition.getColumnCount() + pivotNames.length * functionDefinition.getColumnCount();

        String[] names = new String[nouters];
        Class[] classes = new Class[nouters];
        String[] expressions = new String[nouters];

        int i;
        for (i = 0; i < nonPivotDefinition.getColumnCount(); i++) {
            names[i] = nonPivotDefinition.getColumnName(i);
            classes[i] = nonPivotDefinition.getColumnClass(i);
            expressions[i] = nonPivotDefinition.getDatabaseColumn(i);
        }
        // x counts measure slots from 0 across all pivot blocks; mi picks the measure column, so
        // at index 5 in the example above x is 3 and mi is 1. Names repeat in each block;
        // prepareGroupTableHeader adds the pivot name above them.
        for (int x = 0; i < nouters; x++, i++) {
            int mi = x % functionDefinition.getColumnCount();
            names[i] = functionDefinition.getColumnName(mi);
            classes[i] = functionDefinition.getColumnClass(mi);
            expressions[i] = functionDefinition.getDatabaseColumn(mi);
        }
        aggregateDefinition = new DefaultDatabaseTableDefinition(names, classes, expressions);
    }

    public boolean isValueCached(int x, int y) {
        int i = x - super.getRowCount();
        if (i >= 0) {
            return this.cache.isValueCached(i, y);
        } else {
            return super.isValueCached(x, y);
        }
    }

    //
    // ORDERBY SUPPORT (for writing SQL)
    //

    public void orderByClause() {
        this.orderSQL = "";
        SortState[] states = dbSorter.getSortStates();
        if (states != null) {
            for (int i = 0; i < states.length; i++) {
                if (i != 0) {
                    this.orderSQL += " , ";
                }
                // Sort fields are model column indexes; adding 1 turns them into SQL's 1-based
                // select positions, which follow the same column order. Fields 0 ascending and 3
                // descending give "1 ASC , 4 DESC".
                this.orderSQL += (states[i].getField() + 1);
                this.orderSQL += " ";
                this.orderSQL += (states[i].isAscending() ? "ASC" : "DESC");
            }
        }
    }

    public void prepareGroupTableHeader(GroupTableHeader groupTableHeader) {
// set up column groups
        TableColumnModel model = groupTableHeader.getColumnModel();
        // The column model must still hold the model's order, as the groups take columns by model
        // index from the first pivot block.
        int functionCount = functionDefinition.getColumnCount();
        int index = nonPivotDefinition.getColumnCount();
        // One header group per pivot value, each spanning that value's functionCount measure
        // columns.
        for (int i = 0; i < this.pivotValues.length; i++) {
            GroupTableColumn group = new GroupTableColumn(this.pivotColumns[i]);
            for (int j = 0; j < functionCount; j++, index++) {
                group.addColumn(model.getColumn(index));
            }
            groupTableHeader.addGroupColumn(group);
        }
    }

    /**
     * Each result row of the grouped query is one group, so the row count is the number of result
     * rows. The count(*) column only gives the size of one group.
     */
    public int readRowCount() {
        String sql = readRowCountStatement();
        Statement stmnt = null;
        int rowCount = 0;
        try {
            stmnt = this.connection.createStatement();
            ResultSet result = stmnt.executeQuery(sql);
            while (result.next()) {
                rowCount++;
            }
            stmnt.close();
            if (debug) System.out.println("fetched:" + rowCount);
        } catch (SQLException e) {
            System.out.println("failed.sql:" + sql);
            System.out.println(e);
            // Unlike the total-row query, a failure here is passed on to the caller.
            throw new RuntimeException(e);
        } finally {
            if (stmnt != null) {
                try {
                    stmnt.close();
                } catch (SQLException e) {
                }
            }
        }
        return rowCount;
    }

    protected String readRowCountStatement() {
        if (debug) System.out.println("retrieving pivot row count");
        // The select list and count(*) do not affect the row count; only the GROUP BY and HAVING
        // decide how many rows come back.
        String sql = "select count(*)," + selectColumnList() + " from " + joinStatement;
        if (!this.whereSQL.equals(""))
            sql += (" where " + whereSQL);
        sql += (" group by " + groupByClause());
        if (!this.havingSQL.equals("")) sql += " having " + havingSQL;
        if (debug) System.out.println("sql is:" + sql);
        return sql;
    }


    private String buildCaseWhen(Object columnValue, String expression) {
        // single quotes inside the value are doubled for the SQL literal
        return "case when " + pivotDefinition.getPivotColumn() + "='" + String.valueOf(columnValue).replace("'", "''") + "' then " + expression + " else NULL end";
    }


    //
    // RETRIEVE PIVOT COLUMNS
    //

    public String[] retrievePivotColumns(String pivotColumn) {
        String sql = retrievePivotColumnsStatement(pivotColumn);
        Statement stmnt = null;
        List values = new ArrayList();
        try {
            stmnt = this.connection.createStatement();
            ResultSet result;
            result = stmnt.executeQuery(sql);
            while (result.next()) {
                // Each value is read with the pivot column's class, so pivotValues keeps typed
                // values while the names come from getColumnValue.
                values.add(retrieveFromDB(result, 0, this.pivotDefinition.getPivotColumnClass()));
            }
            if (debug) System.out.println("finished.size=" + values.size());
            stmnt.close();
        } catch (SQLException e) {
            System.out.println("failed.sql:" + sql);
            System.out.println(e);
            throw new RuntimeException(e);
        } finally {
            if (stmnt != null) {
                try {
                    stmnt.close();
                } catch (SQLException e) {
                }
            }
        }
        String[] columnNames = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            columnNames[i] = this.pivotDefinition.getColumnValue(values.get(i));
        }
        Object[] columnValues = new Object[values.size()];
        values.toArray(columnValues);
        // Side effect: the raw values are stored here and used by every pivot expression and
        // header group.
        this.pivotValues = columnValues;
        return columnNames;
    }

    protected String retrievePivotColumnsStatement(String pivotColumn) {
        if (debug) System.out.println("retrieving pivot columns");
        List columnList = new ArrayList();
        String sql = "select distinct " + pivotColumn +
                " from " + this.pivotStatement;
        sql += (" order by " + pivotColumn);
        if (debug) {
            System.out.println("sql is:" + sql);
        }
        return sql;
    }


    public List retrieveRows(int startIndex, int endIndex) {
        String sql = retrieveRowsStatement(startIndex, endIndex);
        int samples = endIndex - startIndex;
        Statement stmnt = null;
        List rows = new ArrayList();
        try {
            ResultSet result;
            // Cursor paging moves with absolute(startIndex); since that call is 1-based, next()
            // then reads the row at 0-based startIndex. For example, startIndex 100 reads the
            // 101st row first.
            if (this.rangedModel && this.cursors) {
                stmnt = this.connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                result = stmnt.executeQuery(sql);
                if (startIndex != 0)
                    result.absolute(startIndex);
            } else {
                stmnt = this.connection.createStatement();
                result = stmnt.executeQuery(sql);
            }
            int i = 0;
            // A ranged read stops after endIndex - startIndex rows; an unranged read takes every
            // row.
            while (result.next() && (!this.rangedModel || i < samples)) {
                Object[] values = new Object[getColumnCount()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = retrieveFromDB(result, j);
                }
                rows.add(values);
                i++;
            }
            if (debug) System.out.println("fetched " + rows.size());
            stmnt.close();
        } catch (SQLException e) {
            System.out.println("failed.sql is:" + sql);
            System.out.println(e);
            throw new RuntimeException(e);
        } finally {
            if (stmnt != null) {
                try {
                    stmnt.close();
                } catch (SQLException e) {
                }
            }
        }
        return rows;
    }


    protected String retrieveRowsStatement(int startIndex, int endIndex) {
        if (debug)
            System.out.println("retrieving pivot values from " + startIndex + " to " + endIndex);

        String sql0 = "";
        boolean first = true;
        // Pivot-value-major order (all measures for value 0, then value 1) matches the column
        // layout from initColumns, so select positions equal model column indexes.
        for (int i = 0; i < this.pivotValues.length; i++) {
            Object pivot = this.pivotValues[i];
            for (int x = 0; x < functionDefinition.getColumnCount(); x++) {
                if (first) {
                    first = false;
                } else {
                    sql0 += ",";
                }
                sql0 += buildPivotExpression(x, functionDefinition, pivot);
            }
        }
        String sql = "select " + selectColumnList() + "," + sql0;
        if (hasExtraColumns()) {
            for (int i = 0; i < extraDefinition.getColumnCount(); i++) {
                sql += ("," + extraDefinition.getDatabaseColumn(i));
            }
        }
        sql += (" from " + joinStatement);
        if (!whereSQL.equals(""))
            sql += (" where " + whereSQL);
        sql += (" group by " + groupByClause());
        if (!havingSQL.equals("")) {
            sql += " having " + havingSQL;
        }
        if (!orderSQL.equals("")) {
            sql += (" order by " + orderSQL);
        }
        int samples = endIndex - startIndex;
        // Without cursors, the page is cut by the database using the offset,count form of LIMIT.
        if (this.rangedModel && !this.cursors)
            sql += (" limit " + startIndex + "," + samples);
        if (debug) System.out.println("sql is:" + sql);
        return sql;
    }

    private Object retrieveTotalRow(int y) {
        String sql = buildTotalRowStatement(y);
        // Width is pivot blocks plus one grand-total block, taken from measure 0, so every measure
        // is expected to have as many columns as measure 0.
        int columnCount = this.measures.getMeasure(0).getColumnCount() * this.pivotValues.length + 1 * this.measures.getMeasure(0).getColumnCount();
        if (!this.havingSQL.equals("")) { // a having clause is not applied to the total row
            return new Object[columnCount];
        }
        Statement stmnt = null;
        Object[] values = null;
        try {
            stmnt = this.connection.createStatement();
            ResultSet result = stmnt.executeQuery(sql);
            int i = 0;
            if (result.next()) {
                values = new Object[columnCount];
                for (int j = 0; j < values.length; j++) {
                    values[j] = retrieveFromDB(result, j);
                }
                i++;
            }
            if (debug)
                System.out.println("fetched " + (values == null ? 0 : 1));
            stmnt.close();
        } catch (SQLException e) {
            System.out.println("failed.sql is:" + sql);
            System.out.println(e);
            // A failure yields an all-null row rather than an exception, so only the total row
            // comes out blank.
            values = new Object[columnCount];
        } finally {
            if (stmnt != null) {
                try {
                    stmnt.close();
                } catch (SQLException e) {
                }
            }
        }
        return values;
    }


    /**
     * Builds one aggregate row over the whole filtered join: no GROUP BY, so the rows are not
     * split by the grouping columns.
     */
    private String buildTotalRowStatement(int y) {
        if (debug) System.out.println("retrieving total row values for " + y);

        String sql0 = "";
        boolean first = true;
        MeasureDefinition measures = this.measures.getMeasure(y);
        for (int i = 0; i < this.pivotValues.length; i++) {
            Object pivot = this.pivotValues[i];
            for (int x = 0; x < measures.getColumnCount(); x++) {
                if (first) {
                    first = false;
                } else {
                    sql0 += ",";
                }
                sql0 += buildPivotExpression(x, measures, pivot);
            }
        }
        // Appends each measure column with its function applied to the plain argument, giving a
        // total across all pivot values after the per-pivot blocks.
        for (int i = 0; i < measures.getColumnCount(); i++) {
            sql0 += ",";
            String databaseColumn = measures.getDatabaseColumn(i);
            int len = databaseColumn.length();
            int stop = 0;
            for (int j = 0; j < len; j++) {
                char c = databaseColumn.charAt(j);
                if (c == '?') {
                    sql0 = sql0 + measures.getFunction(i, stop);
                    int k = findClosingParen(databaseColumn, j);
                    String contents = databaseColumn.substring(databaseColumn.indexOf('(', j) + 1, k);
                    sql0 += ('(' + contents + ')');
                    j = k;
                    stop++;
                } else {
                    sql0 = sql0 + c;
                }
            }
        }
        String sql = "select " + sql0;
        sql += (" from " + joinStatement);
        if (!whereSQL.equals(""))
            sql += (" where " + whereSQL);
        if (debug) System.out.println("sql is:" + sql);
        return sql;
    }

    //
    // SETTERS
    //

    public void setCursors(boolean c) {
        // Affects only later queries; retrieveRows and retrieveRowsStatement read it on each call.
        cursors = c;
    }

    private void setExtraColumns(boolean b) {
        this.extraColumns = b;

    }

    // Set parameters
    private void setExtraRows(boolean b) {
        this.extraRows = b;
    }


    /**
     * The filter is converted twice. With havingMode set, only grouping-column conditions produce
     * text, and that text goes into WHERE. With it cleared, only pivot and extra column conditions
     * produce text, which goes into HAVING because it refers to aggregates.
     */
    public void whereClause() {
        whereSQL = "";
        havingSQL = "";
        TableFilter f = dbFilter.getTableFilter();
        if (f != null) {
            havingMode = true;
            whereSQL = whereSQL + converter.convert(f, aggregateView);
            havingMode = false;
            havingSQL = havingSQL + converter.convert(f, aggregateView);
        }
    }


    public class SQLFilterPivotConverter extends SQLFilterConverter {


        /**
         * Leaf filters are routed by column index: grouping columns only while havingMode is set,
         * all others only while it is clear. Pass and block filters always give empty text.
         */
        public String convert(TableFilter f, DatabaseTableDefinition view, boolean caseSensitive) {
            if (f instanceof CompositeFilter) {
                return super.convert(f, view, caseSensitive);
            } else {
                Filter filter = f.getFilter();
                if (filter instanceof PassFilter || filter instanceof BlockFilter)
                    return "";
                int x = f.getColumn();
                int tl = nonPivotDefinition.getColumnCount();
                if (x < tl) {
                    if (havingMode)
                        return super.convert(f, view, caseSensitive);
                    else
                        return "";
                } else {
                    if (havingMode)
                        return "";
                    else {
                        // build expression from measures etc.
                        x = x - tl;
                        // Splits the offset into pivot block mc and measure column mi. With 2
                        // grouping columns, 2 measure columns and 3 pivot values, column 7 gives
                        // offset 5, mc 2 and mi 1: pivot value 2, measure 1.
                        int mc = x / functionDefinition.getColumnCount();
                        int mi = x - mc * functionDefinition.getColumnCount();
                        if (mc < pivotValues.length) {
                            Object pivot = pivotValues[mc];
                            String varName = buildPivotExpression(mi, functionDefinition, pivot);
                            String literal = convert(f.getFilter(), caseSensitive);
                            return varName + literal;
                        } else { // we are filtering on an extra column
                            String filterColumnName = extraDefinition.getDatabaseColumn(mi);
                            String cond = convert(f.getFilter(), caseSensitive);
                            return filterColumnName + cond;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies each measure column, replacing every '?' with its function and keeping the argument
     * unchanged. For "?(amount)" with function f this gives "f(amount)", a total over all pivot
     * values.
     */
    private static class FunctionColumnDefinition extends DefaultDatabaseTableDefinition {
        FunctionColumnDefinition(MeasureDefinition definition) {
            for (int i = 0; i < definition.getColumnCount(); i++) {
                String databaseColumn = definition.getDatabaseColumn(i);
                String newExpression = "";
                int stop = 0;
                int len = databaseColumn.length();
                for (int j = 0; j < len; j++) {
                    char c = databaseColumn.charAt(j);
                    if (c == '?') {
                        newExpression = newExpression + definition.getFunction(i, stop);
                        int k = findClosingParen(databaseColumn, j);
                        String contents = databaseColumn.substring(databaseColumn.indexOf('(', j) + 1, k);
                        newExpression += ('(' + contents + ')');
                        j = k;
                        stop++;
                    } else {
                        newExpression = newExpression + c;
                    }
                }
                addColumn(definition.getColumnName(i), definition.getColumnClass(i), newExpression);
            }
        }
    }

    /**
     * Source for the total-row cache: row n is the total row of measure n, with blanks under the
     * grouping columns.
     */
    private static class CachedRowSource extends DefaultTableModel implements CacheableTableModel {

        boolean countReady;
        private final DefaultPivotTableModel owner;

        CachedRowSource(DefaultPivotTableModel dbTableModel) {
            this.owner = dbTableModel;
            countReady = false;
            countReady = true;
        }


        /**
         * Returns one row for measure blockPos whatever blockSize is; its width repeats the
         * measure-0 formula used by retrieveTotalRow.
         */
        public List getUncachedRows(int blockPos, int blockSize) {
            List rows = new ArrayList();
            int nonPivotColumnCount = owner.nonPivotDefinition.getColumnCount();
            int cols = nonPivotColumnCount + owner.measures.getMeasure(0).getColumnCount() * owner.pivotValues.length + 1 * owner.measures.getMeasure(0).getColumnCount();
            Object[] preset = new Object[cols];
            for (int i = 0; i < nonPivotColumnCount; i++)
                preset[i] = "";
            int j = nonPivotColumnCount;
            Object[] vals = (Object[]) owner.retrieveTotalRow(blockPos);
            int x = 0;
            for (; j < preset.length; j++) {
                preset[j] = vals[x];
                x++;
            }
            rows.add(preset);
            return rows;
        }


        /**
         * One total row per measure.
         */
        public int getRowCount() {
            if (!countReady)
                return 0;
            else
                return owner.measures.getMeasureCount();
        }

        public boolean isRangedModel() {
            return true;
        }

        public boolean isCountCached() {
            return true;
        }

        public boolean isValueCached(int x, int y) {
            return true;
        }
    }

    /**
     * Copies each column's name, class and expression from a table definition into a measure
     * definition.
     */
    private static class MeasureCopyDefinition extends DefaultMeasureDefinition {
        MeasureCopyDefinition(DatabaseTableDefinition extraDefinition) {
            for (int i = 0; i < extraDefinition.getColumnCount(); i++) {
                addColumn(extraDefinition.getColumnName(i), extraDefinition.getColumnClass(i), extraDefinition.getDatabaseColumn(i));
            }
        }

    }

    /**
     * Read-only view over aggregateDefinition, given to the filter converter so conditions on
     * grouping columns use their database expressions.
     */
    private class AggregateColumnView implements DatabaseTableDefinition {
        public Class getColumnClass(int i) {
            return aggregateDefinition.getColumnClass(i);
        }

        public int getColumnCount() {
            return aggregateDefinition.getColumnCount();
        }

        public String getColumnName(int i) {
            return aggregateDefinition.getColumnName(i);
        }

        public String getDatabaseColumn(int i) {
            if (i < nonPivotDefinition.getColumnCount())
                return aggregateDefinition.getDatabaseColumn(i);
            return aggregateDefinition.getDatabaseColumn(i);
        }
    }

}
