/*
 * Backs a lazily loaded tree table with one JDBC table. The grouping columns define the levels:
 * the children of a header row are either the distinct values of the next grouping column or,
 * below the last grouping level, the matching data rows. The fetch methods get SQL text from their
 * statement builders, run it on the shared connection and turn each result row into an Object[],
 * with paging done either by a limit offset,count clause or by a scrollable cursor. Group
 * restrictions come from the group cache, which holds each header row's value, and
 * getGroupCriteria renders them. whereClause and orderByClause rebuild the filter and sort clauses
 * that later queries reuse, and setGroupingColumns resets the tree.
 */
package com.sysalor.treetable.db;

import com.sysalor.filter.TableFilter;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.SortState;
import com.sysalor.table.cache.DefaultTreeTableCache;
import com.sysalor.table.cache.TreeTableCache;
import com.sysalor.table.db.DatabaseTableDefinition;
import com.sysalor.table.db.DefaultDatabaseTableDefinition;
import com.sysalor.table.db.SQLFilterConverter;
import com.sysalor.treetable.DataRow;
import com.sysalor.treetable.TreeTableRow;
import com.sysalor.util.SortedIntList;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * A default database tree table model that builds SQL queries for groups and rows.
 */
public class DefaultDatabaseTreeTableModel extends AbstractDatabaseTreeTableModel {


    /**
     * When true, the statement builders and fetch methods print the generated SQL and the fetched
     * sizes to standard output.
     */
    private boolean debug = false;

    protected Connection connection;
    /**
     * Table name placed verbatim after from in every generated query.
     */
    protected String table;

    /**
     * Comma-joined database column list for data-row queries; getSelectColumns builds it on first
     * use and returns the cached text afterwards, so later changes to the definition are not
     * picked up.
     */
    private transient String selectColumns;
    private transient String aliasedColumns;

    // definition that maps every column to its generated alias
    private transient DatabaseTableDefinition innerDefinition;


    /**
     * Filter SQL rebuilt by whereClause; empty means no filter, otherwise every query starts its
     * where clause with it and adds group criteria with and.
     */
    protected String whereSQL = "";
    /**
     * Sort clause for data-row queries, rebuilt by orderByClause; empty means no order by is
     * appended.
     */
    protected String orderSQL = "";

    /**
     * order clause using min() aggregates of the sorted columns
     */
    private String aggregateOrder = "";

    /**
     * Supplies column names, classes and the database column expressions used in all generated
     * SQL.
     */
    protected DatabaseTableDefinition definition;

    // the columns the rows are grouped by, in grouping order
    private SortedIntList groupingHelper = new SortedIntList();


    // when set, no limit clause is appended to the queries
    private transient boolean noLimit;

    /**
     * Holds the group value of each header row; getGroupCriteria reads it to restrict queries to
     * that group.
     */
    protected TreeTableCache groupCache;

    /**
     * When true, queries carry no limit clause and paging is done by positioning a scrollable
     * result set instead.
     */
    protected boolean cursors = false;

    /**
     * Turns the table filter into SQL for whereClause; can be replaced through
     * setSQLFilterConverter.
     */
    protected SQLFilterConverter converter;

    /**
     * Constructs a new Model
     *
     * @param aConnection the db connection
     * @param aTable      the table name
     * @param aNames      the column names
     */
    public DefaultDatabaseTreeTableModel(Connection aConnection, String aTable, String[] aNames) {
        this(aConnection, aTable, new DefaultDatabaseTableDefinition(aNames));
    }

    /**
     * Constructs a new Model
     *
     * @param aConnection the db connection
     * @param aTable      the table name
     * @param aNames      the column names
     * @param aClass      the classes
     */
    public DefaultDatabaseTreeTableModel(Connection aConnection, String aTable, String[] aNames, Class[] aClass) {
        this(aConnection, aTable, new DefaultDatabaseTableDefinition(aNames, aClass));
    }

    /**
     * Constructs a new Model
     *
     * @param aConnection an valid JDBC connection
     * @param aTable   the database table name
     * @param aDefinition    an instance of the definition
     */
    public DefaultDatabaseTreeTableModel(Connection aConnection, String aTable, DatabaseTableDefinition aDefinition) {
        // The group cache starts without a model; setGroupCache in the delegated constructor links
        // it to this model.
        this(aConnection, aTable, aDefinition, new DefaultGroupCache(null));
    }

    public DefaultDatabaseTreeTableModel(Connection aConnection, String aTable, DatabaseTableDefinition aDefinition, TreeTableCache aGroupCache) {
        // The root is a header row with index -1 at level 0; createTableRow makes the rows below
        // it.
        super(new DatabaseHeaderRow(null, -1), new DefaultTreeTableCache(null));
        LicenseChecker.ensureChecked();
        connection = aConnection;
        table = aTable;
        definition = aDefinition;
        cursors = false;
        converter = new SQLFilterConverter();
        // Has to run before any fetch, because getGroupCriteria reads groupCache.
        setGroupCache(aGroupCache);
        // Exposes the same columns, but with the letter aliases A, B, ... as their database column
        // names.
        innerDefinition= new ModelDefinitionAdapter();
    }

    public DefaultDatabaseTreeTableModel(Connection aConnection, String aTable, TableModel aDefinition) {
        // Adapts a Swing TableModel so that each column's database name is simply its column name.
        this(aConnection, aTable, new DatabaseTableDefinition() {
            public Class getColumnClass(int aColumn) {
                return aDefinition.getColumnClass(aColumn);
            }

            public int getColumnCount() {
                return aDefinition.getColumnCount();
            }

            public String getColumnName(int aColumn) {
                return aDefinition.getColumnName(aColumn);
            }

            public String getDatabaseColumn(int aColumn) {
                return getColumnName(aColumn);
            }

        });
    }

    protected DatabaseAggregator createDefaultAggregator(){
        return new DefaultDatabaseAggregator(this);
    }

    /**
     * Children of a parent above the last grouping level are headers, the rest are data rows; with
     * groups [3,5], children of the root and of level-1 rows are headers, children of level-2 rows
     * are data.
     */
    protected TreeTableRow createTableRow(TreeTableRow parent, int aIndex) {
        TreeTableRow row;
        if (parent.getLevel() < getTotalGroupCount()) {
            row = new DatabaseHeaderRow(null, aIndex);
        } else {
            row = new DataRow(null, aIndex);
        }
        return row;
    }

    /**
     * Loads the data rows at positions aFromIndex to aToIndex - 1 under a deepest group row, one
     * Object[] of getColumnCount values per row, in orderSQL order.
     */
    public List fetchChildren(Object pRow, int aFromIndex, int aToIndex) {
        String sql = fetchChildrenStatement(pRow, aFromIndex, aToIndex);
        List result = new ArrayList();
        int countRows = aToIndex - aFromIndex;
        Statement statement = null;
        try {
            ResultSet rsCache = null;
            // With cursors the SQL has no limit, so the whole result is opened and
            // absolute(aFromIndex) puts the cursor on row aFromIndex; e.g. from 20, next() then
            // yields the 21st row, index 20.
            if (cursors) {
                statement =
                        connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                                ResultSet.CONCUR_READ_ONLY);
                rsCache = statement.executeQuery(sql);
                //now go to the specific row
                if (aFromIndex != 0) {
                    rsCache.absolute(aFromIndex);
                }
            } else {
                statement = connection.createStatement();
                rsCache = statement.executeQuery(sql);
            }
            int i = 0;
            // The count check limits the read when the SQL itself has no limit clause.
            while (rsCache.next() && i < countRows) {
                Object[] row = new Object[getColumnCount()];
                for (int k = 0; k < row.length; k++) {
                    row[k] = retrieveFromDB(rsCache, k);
                }
                result.add(row);
                i++;
            }
            if (debug) {
                System.out.println(new StringBuffer("fetched ").append(result.size()).toString());
            }
            statement.close();
        } catch (SQLException se) {
            System.out.println(new StringBuffer("failed:").append(sql).toString());
            System.out.println(se);
            // SQL failures are printed and rethrown unchecked, so callers get a RuntimeException
            // that wraps the SQLException.
            throw new RuntimeException(se);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sqle) {

            }
        }
        return result;
    }

    /**
     * Builds the data-row query: all columns, the filter, one equality criterion per ancestor
     * group, the sort and the page limit.
     */
    protected String fetchChildrenStatement(Object row, int aFromIndex, int aToIndex) {
        TreeTableRow pRow = (TreeTableRow) row;
        if (debug) {
            System.out.println(new StringBuffer("getting mass row value for parent:").append(
                    pRow).append(" from ").append(aFromIndex).append(" to ").append(aToIndex).toString());
        }

        int thisRow = pRow.getLevel() + 1;
        int i = thisRow - 1;
        String sql = new StringBuffer("select ").append(getSelectColumns()).append(" from ").append(table).toString();
        String where = "";

        TreeTableRow tRow = pRow;
        // Runs once per level from the parent up to level 1, and the first criterion has no
        // leading and; a level-2 parent with groups [3,5] gives the criterion on column 5 and then
        // the one on column 3.
        while(i-- > 0) {
            if (i != thisRow - 2) {
                where = new StringBuffer(where).append(" and ").toString();
            }
            where = new StringBuffer(where).append(getGroupCriteria(tRow)).toString();

            tRow = (TreeTableRow) tRow.getParent();
        }

        if (!whereSQL.equals("")) {
            sql = new StringBuffer(sql).append(" where ").append(whereSQL).toString();
        }
        // The group criteria follow the filter, joined with where or and depending on whether a
        // filter is present.
        if (!where.equals("")) {
            String temp;
            if (whereSQL.equals("")) {
                temp = new StringBuffer(sql).append(" where ").toString();
            } else {
                temp = new StringBuffer(sql).append(" and ").toString();
            }
            sql = new StringBuffer(temp).append(where).toString();
        }
        if (!orderSQL.equals("")) {
            sql = new StringBuffer(sql).append(" order by ").append(orderSQL).toString();
        }

        int countRows = aToIndex - aFromIndex;


        if (!noLimit && !cursors) {
            // Uses the limit offset,count form; from 40 to 60 appends limit 40,20.
            sql = new StringBuffer(sql).append(" limit ").append(aFromIndex).append(",").append(countRows).toString();
        }
        String propertySql = null;

        if (debug) {
            System.out.println(new StringBuffer("sql is:").append(sql).toString());
        }
        return sql;
    }


    /**
     * Counts a row's children: the number of distinct child group values above the last grouping
     * level, otherwise the number of data rows in the group.
     */
    public int fetchGroupCount(Object row) {
        int rowCount = 0;
        String sql = fetchGroupCountStatement(row);
        TreeTableRow pRow = (TreeTableRow) row;
        int thisRow = pRow.getLevel();

        Statement statement = null;
        try {
            statement = connection.createStatement();

            ResultSet rs = statement.executeQuery(sql);

            // Above the deepest level the query returns one row per child group, so the rows are
            // counted rather than read.
            if (thisRow < getTotalGroupCount()) {
                while (rs.next()) {
                    rowCount++;
                }
            } else {
                // A group without rows gives no result row and counts 0.
                if (rs.next()) {
                    rowCount = rs.getInt(1);
                }
            }
            statement.close();
            if (debug) {
                System.out.println(new StringBuffer("fetched:").append(rowCount).toString());
            }
        } catch (SQLException se) {
            System.out.println(new StringBuffer("failed:").append(sql).toString());
            System.out.println(se);
            throw new RuntimeException(se);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sqle) {

            }
        }
        return rowCount;
    }


    /**
     * Builds the count query: it groups by grouping columns 0 through the row's level, capped at
     * the last one, and uses having to restrict to the ancestors' values; with no grouping it is a
     * plain count(*) over the filter.
     */
    protected String fetchGroupCountStatement(Object row) {
        TreeTableRow pRow = (TreeTableRow) row;
        if (debug) {
            System.out.println(new StringBuffer("getting group count for ").append(pRow).toString());
        }

        int thisRow = pRow.getLevel();
        int i = thisRow;
        String where = "";
        String groupBy = "";
        // For groups [3,5], the root gives group by c3; a level-1 row gives group by c3,c5 having
        // c3 = v; a level-2 row adds the c5 criterion, leaving one row whose count(*) is the
        // data-row count.
        for (int k = 0; k <= thisRow && k < getTotalGroupCount(); k++) {
            if (k != 0) {
                groupBy = new StringBuffer(groupBy).append(",").toString();
            }
            groupBy = new StringBuffer(groupBy).append(getGroupColumns(k)).toString();
        }

        TreeTableRow tempRow = pRow;
        String sql = "select count(*)";
        while (i-- > 0) {
            if (i != thisRow - 1) {
                where = new StringBuffer(where).append(" and ").toString();
            }
            where = new StringBuffer(where).append(getGroupCriteria(tempRow)).toString();

            sql = new StringBuffer(sql).append(",").append(getGroupColumns(i)).toString();
            tempRow = (TreeTableRow) tempRow.getParent();
        }


        sql = new StringBuffer(sql).append(" from ").append(table).toString();
        if (!whereSQL.equals("")) {
            sql = new StringBuffer(sql).append(" where ").append(whereSQL).toString();
        }
        if (!groupBy.equals("")) {
            sql = new StringBuffer(sql).append(" group by ").append(groupBy).toString();
            if (!where.equals("")) {
                sql = new StringBuffer(sql).append(" having ").append(where).toString();
            }
        }
        if (debug) {
            System.out.println(new StringBuffer("sql is:").append(sql).toString());
        }
        return sql;
    }

    /**
     * Fetches the distinct values of the next grouping column under the row, i.e. its child
     * headers; the row must be above the last grouping level, because grouping column number
     * getLevel() is read.
     */
    public List fetchGroups(Object row, int aFromIndex, int aToIndex) {
        TreeTableRow pRow = (TreeTableRow) row;
        return fetchGroups(row, aFromIndex, aToIndex, new String[]{getGroupColumns(pRow.getLevel())});
    }

    /**
     * Returns one Object[] of columns.length values per child group for positions aFromIndex to
     * aToIndex - 1, paged as in fetchChildren.
     */
    public List fetchGroups(Object row, int aFromIndex, int aToIndex, String[] columns) {
        String sql = fetchGroupsStatement(row, aFromIndex, aToIndex, columns);
        List result = new ArrayList();
        int countRows = aToIndex - aFromIndex;

        Statement statement = null;
        try {
            ResultSet rsCache = null;

            if (cursors) {
                statement = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                        ResultSet.CONCUR_READ_ONLY);
                rsCache = statement.executeQuery(sql);
                //now go to the specific row
                if (aFromIndex != 0) {
                    rsCache.absolute(aFromIndex);
                }
            } else {
                statement = connection.createStatement();
                rsCache = statement.executeQuery(sql);
            }
            int h = 0;
            int realIndex = aFromIndex;
            while (rsCache.next() && h < countRows) {
                Object[] rowObjects = new Object[columns.length];
                for (int k = 0; k < rowObjects.length; k++) {
                    rowObjects[k] = retrieveFromDB(rsCache, k);
                }
                result.add(rowObjects);
                h++;
            }
            if (debug) {
                System.out.println(new StringBuffer("fetched ").append(result.size()).toString());
            }
            statement.close();
        } catch (SQLException se) {
            System.out.println(new StringBuffer("failed:").append(sql).toString());
            System.out.println(se);
            throw new RuntimeException(se);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sqle) {

            }
        }
        return result;
    }

    /**
     * Builds the group query: the requested columns come first, followed by the ancestors' group
     * columns; it groups by grouping columns 0 through the row's level and uses having to keep the
     * ancestor values.
     */
    protected String fetchGroupsStatement(Object row, int aFromIndex, int aToIndex, String[] columns) {
        TreeTableRow pRow = (TreeTableRow) row;
        String temp = columns[0];
        for (int k = 1; k < columns.length; k++) {
            temp = new StringBuffer(temp).append(",").append(columns[k]).toString();
        }

        if (debug) {
            System.out.println(new StringBuffer("getting mass group value for ").append(pRow).append(" from ")
                                       .append(aFromIndex).append(" to ").append(aToIndex).append(" for ")
                                       .append(temp).toString());
        }
        int thisRow = pRow.getLevel() + 1;
        int i = thisRow - 1;
        String where = "";
        String groupBy = "";
        // For groups [2,4] and a level-1 parent with value x this yields select c4,c2 from t group
        // by c2,c4 having c2 = 'x', then order and limit.
        for (int k = 0; k < thisRow; k++) {
            if (k != 0) {
                groupBy = new StringBuffer(groupBy).append(",").toString();
            }
            groupBy =
            new StringBuffer(groupBy).append(getGroupColumns(k)).toString();
        }

        String sql = new StringBuffer("select ").append(temp).toString();

        TreeTableRow tempRow = pRow;
        while (i-- > 0) {
            if (i != thisRow - 2) {
                where = new StringBuffer(where).append(" and ").toString();
            }
            where = new StringBuffer(where).append(getGroupCriteria(tempRow)).toString();

            sql = new StringBuffer(sql).append(",").append(getGroupColumns(i)).toString();
            tempRow = (TreeTableRow) tempRow.getParent();
        }


        sql = new StringBuffer(sql).append(" from ").append(table).toString();
        if (!whereSQL.equals("")) {
            sql = new StringBuffer(sql).append(" where ").append(whereSQL).toString();
        }


        sql = new StringBuffer(sql).append(" group by ").append(groupBy).toString();
        if (!where.equals("")) {
            sql = new StringBuffer(sql).append(" having ").append(where).toString();
        }
        // Group rows can only be sorted by aggregates, so each sort column is wrapped in min() and
        // a group is placed by its smallest value.
        if (!aggregateOrder.equals("")) {
            sql = new StringBuffer(sql).append(" order by ").append(aggregateOrder).toString();
        }

        int countRows = aToIndex - aFromIndex;

        if (!noLimit && !cursors) { //cursors support
            sql = new StringBuffer(sql).append(" limit ").append(aFromIndex).append(",").append(countRows).
                    toString();
        }

        String propertySql = null;


        if (debug) {
            System.out.println(new StringBuffer("sql is:").append(sql).toString());
        }
        return sql;
    }

    /**
     * Returns the most specific superclass for all the cell values in the column,
     * as given by the definition.
     *
     * @param columnIndex the index of the column
     * @return the common ancestor class of the object values in the model.
     */
    public Class getColumnClass(int columnIndex) {
        return definition.getColumnClass(columnIndex);
    }


    public int getColumnCount() {
        return definition.getColumnCount();
    }

    /**
     * Returns the name of the column at <code>columnIndex</code>.  This is used
     * to initialize the table's column header name.
     *
     * @param columnIndex the index of the column
     * @return the name of the column
     */
    public String getColumnName(int columnIndex) {
        return definition.getColumnName(columnIndex);
    }

    private String getSelectColumns(){
        if (selectColumns == null) {
            selectColumns = definition.getDatabaseColumn(0);
            for (int i = 1; i < getColumnCount(); i++) {
                selectColumns =
                new StringBuffer(selectColumns).append(",").append(definition.getDatabaseColumn(i)).toString();
            }
        }
        return selectColumns;
    }
    /**
     * Builds text like c0 as A,c1 as B with aliases from toColumnAlias, cached the same way as
     * selectColumns.
     */
    private String getAliasedColumns(){
        if (aliasedColumns  == null) {
            aliasedColumns  = new StringBuffer(definition.getDatabaseColumn(0)).append(" as ").append(
                    toColumnAlias(0)).toString();
            for (int i = 1; i < getColumnCount(); i++) {
                aliasedColumns = new StringBuffer(aliasedColumns).append( ",").append(definition.getDatabaseColumn(i)).append(
                        " as ").append(toColumnAlias(i)).toString();
            }
        }
        return aliasedColumns ;
    }

    public DatabaseTableDefinition getDatabaseDefinition() {
        return definition;
    }


    /**
     * Database column of the i-th grouping column; i must be below getTotalGroupCount.
     */
    public String getGroupColumns(int i) {
        return definition.getDatabaseColumn(groupingHelper.get(i));
    }

    /**
     * Compares the group column of level getLevel()-1 with the cached value, so the row needs
     * level 1 or more; null gives is null, strings and dates are quoted after escapeSQL, and other
     * values such as 42 go in unquoted, as c = 42.
     */
    public String getGroupCriteria(TreeTableRow row) {
        Object value = groupCache.get(row);
        String groupBy = getGroupColumns(row.getLevel() - 1);
        String where;
        if (value == null) {
            where = new StringBuffer(groupBy).append(" is null ").toString();
        } else if (value instanceof String || value instanceof java.util.Date) {
            where = new StringBuffer(groupBy).append(" = ").append("'").append(escapeSQL(
                    value.toString())).append("'").toString();
        } else {
            where = new StringBuffer(groupBy).append(" = ").append(escapeSQL(value.toString())).toString();
        }
        return where;
    }

    public int[] getGroupingColumns() {
        return groupingHelper.toArray();
    }

    /**
     * Converts a column index into a letter alias: A, B, ..., Z, AA, AB, ...
     */
    private String toColumnAlias(int aIndex) {
        //codepage 65 = A
        String alias = "";
        int i = aIndex;
        // Bijective base 26: each step takes i % 26 as the letter in front and continues with i /
        // 26 - 1; 27 gives B, then 0 gives A, so AB, while 701 gives ZZ and 702 gives AAA.
        for (; i >= 0; i = i / 26 - 1)
            alias = new StringBuffer().append((char) (i % 26 + 65)).append(alias).toString();
        return alias;
    }

    public SQLFilterConverter getSQLFilterConverter() {
        return converter;
    }


    /**
     * Number of grouping columns, which is also the parent level whose children are data rows.
     */
    public int getTotalGroupCount() {
        return groupingHelper.getSize();
    }

    /**
     * True only when grouping column L-1 equals the column for a row at level L; data rows, whose
     * level exceeds the grouping count, give false.
     */
    public boolean isGroupedBy(TreeTableRow row, int column) {
        int g = row.getLevel();
        g--;
        int[] is = getGroupingColumns();
        if (g < is.length && is[g] == column) {
            return true;
        }
        return false;
    }


    /**
     * simple escape of quotes, backslashes and newlines for use in SQL literals
     */
    private String escapeSQL(String val) {
        // Single quotes are doubled, while double quotes, backslashes and newlines get a backslash
        // escape; it's becomes it''s.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < val.length(); i++) {
            char c = val.charAt(i);
            if (c == '"') {
                buf.append("\\\"");
            } else if (c == '\'') {
                buf.append("''");
            } else if (c == '\\') {
                buf.append("\\\\");
            } else if (c == '\n') {
                buf.append("\\n");
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }


    /**
     * Rebuilds both sort clauses from the sorter's states, and queries see a new sort only after
     * this runs; column 1 ascending and column 2 descending give c1 ASC , c2 DESC and min(c1) ASC
     * , min(c2) DESC.
     */
    public void orderByClause() {
        orderSQL = "";
        aggregateOrder = "";
        SortState[] states = dbSorter.getSortStates();
        // No sort states leave both clauses empty, so no order by is appended.
        if (states == null) {
            return;
        }
        for (int k = 0; k < states.length; k++) {
            if (k != 0) {
                orderSQL = new StringBuffer(orderSQL).append(" , ").toString();
                aggregateOrder = new StringBuffer(aggregateOrder).append(" , ").toString();
            }
            orderSQL = new StringBuffer(orderSQL).append(definition.getDatabaseColumn(
                    states[k].getField())).toString();
            aggregateOrder = new StringBuffer(aggregateOrder).append("min(").append(
                    definition.getDatabaseColumn(states[k].getField())).append(")").toString();
            orderSQL = new StringBuffer(orderSQL).append(" ").append(
                    states[k].isAscending() ? "ASC" : "DESC").toString();
            aggregateOrder = new StringBuffer(aggregateOrder).append(" ").append(
                    states[k].isAscending() ? "ASC" : "DESC").toString();
        }
    }


    /**
     * Switches later fetches between limit clauses and scrollable cursors.
     */
    public void setCursors(boolean aBoolean) {
        cursors = aBoolean;
    }

    public void setGroupCache(TreeTableCache aGroupCache) {
        groupCache = aGroupCache;
        // Links the cache back to this model.
        groupCache.setCacheTreeTableModel(this);
    }

    /**
     * Empties the root because every existing row's level and group criteria belong to the old
     * grouping; the structure event makes the tree load its children again.
     */
    public void setGroupingColumns(int[] columns) {
        groupingHelper.clear();
        groupingHelper.appendAll(columns);
        TreeTableRow root = (TreeTableRow)getRoot();
        root.removeAllChildren();
        nodeStructureChanged(root);
    }

    private void setNoLimit(boolean b) {
        noLimit = b;
    }

    public void setSQLFilterConverter(SQLFilterConverter aConverter) {
        converter = aConverter;
    }

    /**
     * Rebuilds whereSQL from the current table filter through the converter; later queries use it,
     * and no filter leaves it empty.
     */
    public void whereClause() {
        whereSQL = "";
        TableFilter filter = dbFilter.getTableFilter();
        if (filter != null) {
            whereSQL = new StringBuffer(whereSQL).append(converter.convert(filter,definition)).toString();
        }
    }

    /**
     * Same column count, names and classes as definition, but each database column is its letter
     * alias, e.g. column 2 becomes C.
     */
    private class ModelDefinitionAdapter implements DatabaseTableDefinition{


        public int getColumnCount() {
            return definition.getColumnCount();
        }

        public String getColumnName(int aColumn) {
            return definition.getColumnName(aColumn);
        }

        public Class getColumnClass(int aColumn) {
            return definition.getColumnClass(aColumn);
        }


        public String getDatabaseColumn(int aColumn) {
            return toColumnAlias(aColumn);
        }
    }
}
