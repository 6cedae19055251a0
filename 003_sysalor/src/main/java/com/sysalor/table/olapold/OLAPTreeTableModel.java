/*
 * Builds and runs SQL that fills a pivoted tree table: rows follow a chain of row dimensions
 * linked through getChild, and each distinct value of the column dimension's first column becomes
 * a block of measure columns. Construction queries those pivot values once through initColumns,
 * which fixes the column layout: the row dimension's columns first, then the measure columns
 * repeated per pivot value. For a tree row at level L, retrieveGroupCount and retrieveRows group
 * by the dimension columns of levels 0 to L and filter groups with a having clause built from the
 * values of the row and its ancestors. whereClause and orderByClause store SQL fragments in
 * whereSQL and orderSQL, which the statement builders read later, so they must run before a fetch
 * to affect it.
 */
package com.sysalor.table.olapold;

import com.sysalor.filter.TableFilter;
import com.sysalor.table.GroupTableColumn;
import com.sysalor.table.GroupTableHeader;
import com.sysalor.table.SortState;
import com.sysalor.table.cache.DefaultTreeTableCache;
import com.sysalor.table.cache.TreeTableCache;
import com.sysalor.table.db.DatabaseTableDefinition;
import com.sysalor.table.db.DefaultDatabaseTableDefinition;
import com.sysalor.table.db.MeasureDefinition;
import com.sysalor.table.db.SQLFilterConverter;
import com.sysalor.treetable.DataRow;
import com.sysalor.treetable.TreeTableRow;
import com.sysalor.treetable.db.DatabaseHeaderRow;
import com.sysalor.treetable.db.DefaultGroupCache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumnModel;

public class OLAPTreeTableModel extends AbstractDatabaseTreeTableModel {

  /**
   * Column view handed to the SQL filter converter; it forwards to tableDefinition at call time,
   * so it follows whatever initColumns last assigned.
   */
  private transient DatabaseTableDefinition filterColumns;
  /**
   * Comma-joined row dimension database columns, filled on first use by dimensionColumns().
   */
  private transient String dimensionColumns;
  private transient String unusedString;
  /**
   * When true, generated statements and fetch counts are printed to standard output.
   */
  private boolean debug = true;
  /**
   * Forwards its four methods to the current tableDefinition at each call instead of holding its
   * own copy of the columns.
   */
  private class ColumnView implements DatabaseTableDefinition {
    private ColumnView() {
    }

    public Class getColumnClass(int columnIndex) {
      return tableDefinition.getColumnClass(columnIndex);
    }

    public int getColumnCount() {
      return tableDefinition.getColumnCount();
    }

    public String getColumnName(int columnIndex) {
      return tableDefinition.getColumnName(columnIndex);
    }

    public String getDatabaseColumn(int columnIndex) {
      return tableDefinition.getDatabaseColumn(columnIndex);
    }
  }
  DimensionDefintion rowDimension;
  DimensionDefintion columnDimension;
  MeasureDefinition measure;
  /**
   * Pivot values as strings, loaded lazily by getHorizontalColumns; prepareGroupTableHeader and
   * retrieveRowsStatement read the field directly, relying on the constructor having filled it.
   */
  protected String[] pivotColumns;
  DatabaseTableDefinition tableDefinition;
  protected TreeTableCache groupCache;
  protected SQLFilterConverter converter;
  /**
   * When true, retrieveRows uses a scrollable result set and positions it instead of appending a
   * limit clause.
   */
  protected boolean cursors = false;
  protected Connection connection;
  /**
   * Empty means no where clause; rebuilt by whereClause from the current filter.
   */
  protected String whereSQL = "";
  /**
   * Empty means no order by clause; rebuilt by orderByClause from the current sort states.
   */
  protected String orderSQL = "";

  public OLAPTreeTableModel(Connection connection, DimensionDefintion rowDimension,
      DimensionDefintion columnDimension, MeasureDefinition measure) {
    // Defaults the group cache to a DefaultGroupCache created with a null argument.
    this(connection, rowDimension, columnDimension, measure, new DefaultGroupCache(null));
  }

  public OLAPTreeTableModel(Connection connection, DimensionDefintion rowDimension,
      DimensionDefintion columnDimension, MeasureDefinition measure, TreeTableCache cache) {
    // The super class gets a fresh root header row at row -1 and its own tree cache, separate from
    // the group cache set below.
    super(new DatabaseHeaderRow(null, -1), new DefaultTreeTableCache(null));
    com.sysalor.license.keys.LicenseChecker.ensureChecked();

    this.connection = connection;
    this.rowDimension = rowDimension;
    this.columnDimension = columnDimension;
    this.measure = measure;
    cursors = false;
    converter = new SQLFilterConverter();
    // setGroupCache also registers this model with the cache, so the cache can call back into it.
    setGroupCache(cache);

    filterColumns = new ColumnView();
    // initColumns runs the pivot query, so the connection must already be open when the model is
    // constructed.
    initColumns();
  }

  /**
   * Rows stay headers while their parent sits above the row dimension depth and become data rows
   * beneath it; with depth 2, children of level 0 and level 1 rows are headers and children of
   * level 2 rows are data rows.
   */
  protected TreeTableRow createTableRow(final TreeTableRow parentRow, final int row) {
    TreeTableRow tableRow;
    if (parentRow.getLevel() < rowDimension.getDepth()) {
      tableRow = new DatabaseHeaderRow(null, row);
    } else {
      tableRow = new DataRow(null, row);
    }
    return tableRow;
  }

  /**
   * Counts the '(' characters from startPos up to endPos; findClosingParen uses it to add nested
   * openings that lie between an opening parenthesis and the next ')'.
   */
  private int countOpenParens(String caseStatement, int startPos, int endPos) {
    int openCount = 0;
    int openPos = startPos;
    while (openPos < endPos) {
      openPos = caseStatement.indexOf('(', openPos);
      if (openPos == -1 || openPos > endPos) {
        break;
      }
      ++openPos;
      ++openCount;
    }
    return openCount;
  }

  public Class getColumnClass(final int column) {
    return tableDefinition.getColumnClass(column);
  }

  public int getColumnCount() {
    return tableDefinition.getColumnCount();
  }

  public String getColumnName(final int columnIndex) {
    return tableDefinition.getColumnName(columnIndex);
  }

  /**
   * Computed once and kept in the field, so later changes to the row dimension's columns are not
   * reflected.
   */
  private String dimensionColumns() {
    int i;
    if (dimensionColumns == null) {
      dimensionColumns = rowDimension.getColumnDefinition().getDatabaseColumn(0);
      for (i = 1; i < rowDimension.getColumnDefinition().getColumnCount(); i++) {
        dimensionColumns = dimensionColumns + "," + rowDimension.getColumnDefinition()
            .getDatabaseColumn(i);
      }
    }
    return dimensionColumns;
  }

  /**
   * Aliases each column of the dimension with a spreadsheet-style letter, so a dimension with
   * columns x and y gives "x as A,y as B".
   */
  private String aliasedColumns(final DimensionDefintion dim) {
    int i;
    String returnString;
    returnString =
        dim.getColumnDefinition().getDatabaseColumn(0) + " as " + columnLetters(0);
    for (i = 1; i < dim.getColumnDefinition().getColumnCount(); i++) {
      returnString += "," + dim.getColumnDefinition().getDatabaseColumn(i) + " as "
          + columnLetters(i);
    }
    return returnString;
  }

  // Finds the ')' at which the parentheses opened from startPos are balanced; -1 if unbalanced.
  int findClosingParen(String line, int startPos) {
    // Each pass pairs the next ')' with every '(' before it; for "?(a+(b))" from 0 the first pass
    // finds ')' at 6 and two openings, the second finds ')' at 7, the counts balance and 7 is
    // returned.
    int openCount = 0;
    int closeCount = 0;
    int endPos;
    int terms;
    int searchPos;

    searchPos = startPos;
    while (true) {
      endPos = line.indexOf(')', searchPos);
      terms = line.indexOf('(', searchPos);
      if (terms < 0 || (endPos >= 0 && terms >= endPos)) {
        terms = -1;
      } else {
        ++openCount;
      }
      // With no ')' left, the string counts as balanced only if every opening found so far was
      // matched.
      if (endPos < 0) {
        if (openCount - closeCount == 0) {
          return searchPos;
        }
        return -1;
      }
      ++closeCount;
      if (terms >= 0) {
        openCount += countOpenParens(line, terms + 1, endPos);
      }

      if ((openCount - closeCount) == 0) {
        break;
      }
      if ((openCount - closeCount) < 0) {
        return -1;
      }
      searchPos = endPos + 1;
    }
    return endPos;
  }

  /**
   * Rewrites the SQL of measure column 'column': each '?' becomes that column's next aggregate
   * function, and the parenthesised argument after it is wrapped by caseWhen so only rows of the
   * given pivot value contribute. With "?(amount)", function sum and value East the result is
   * sum(case when P='East' then amount else NULL end), P being the column dimension's first
   * database column.
   */
  String expandFunctions(final int column, final MeasureDefinition measure, final Object value) {
    String returnSQL;
    int i;
    int l;
    int m;
    int functionCount;
    char c;
    String sql;
    returnSQL = "";
    functionCount = 0;
    sql = measure.getDatabaseColumn(column);
    l = sql.length();
    for (i = 0; i < l; i++) {
      c = sql.charAt(i);
      if (c == '?') {
        returnSQL += measure.getFunction(column, functionCount);
        String aggregateExpression;

        m = findClosingParen(sql, i);
        aggregateExpression =
            caseWhen(value, sql.substring(sql.indexOf('(', i) + 1, m));
        returnSQL += '(';
        returnSQL += aggregateExpression;
        returnSQL += ')';
        // Jumping to the closing parenthesis skips the original argument, which has already been
        // emitted inside the case expression.
        i = m;
        ++functionCount;
      } else {
        returnSQL += c;
      }
    }
    return returnSQL;
  }

  /**
   * Joins the database columns of every vertical dimension from level 0 through openCount;
   * openCount is clamped to the row dimension depth, and a negative value yields an empty string,
   * which callers treat as no grouping.
   */
  private String groupColumns(int openCount) {
    int i;
    String returnString;
    boolean initialized;
    String col;
    if (openCount > rowDimension.getDepth()) {
      openCount = rowDimension.getDepth();
    }
    returnString = "";
    initialized = false;
    // columns of all levels up to openCount
    for (i = 0; i <= openCount; i++) {
      DimensionDefintion def = getVerticalDimension(i);

      int c = 0;
      for (c = 0; c < def.getColumnDefinition().getColumnCount(); c++) {
        col = def.getColumnDefinition().getDatabaseColumn(c);
        if (!initialized) {
          initialized = true;
        } else {
          returnString += ",";
        }
        returnString += col;
      }
    }

    return returnString;
  }

  /**
   * Builds a condition fixing each column of the dimension one level above aRow to the row's value
   * in that model column, joined with " and ".
   */
  public String getGroupCriteria(final TreeTableRow aRow) {
    Object aValue;
    DimensionDefintion def;
    int c;
    String col, criteria;
    boolean needAnd;

    criteria = "";
    needAnd = false;
    def = getVerticalDimension(aRow.getLevel() - 1);
    for (c = 0; c < def.getColumnDefinition().getColumnCount(); c++) {
      if (!needAnd) {
        needAnd = true;
      } else {
        criteria += " and ";
      }
      aValue = getValueAt(aRow, c);
      col = def.getColumnDefinition().getDatabaseColumn(c);
      // Null needs "is null" because "= null" matches nothing in SQL. Strings and dates are quoted
      // with their quotes doubled; other values go in unquoted.
      if (aValue == null) {
        criteria += col + " is null ";
      } else if (aValue instanceof String || aValue instanceof java.util.Date) {
        criteria += col + " = " + "'" + escapeString(aValue.toString()) + "'";
      } else {
        criteria += col + " = " + escapeString(aValue.toString());
      }
    }
    return criteria;
  }

  /**
   * Walks from aRow up to level 1, joining the group criteria of each row on the way, so a level 2
   * row yields its own values and its parent's; a level 0 row gives an empty string.
   */
  private String rowCriteria(final TreeTableRow aRow) {
    int level;
    int l;
    TreeTableRow parent;
    String criteria;

    criteria = "";
    parent = aRow;
    level = aRow.getLevel();

    for (l = level; l > 0; l--) {
      if (l != level) {
        criteria += " and ";
      }
      criteria += getGroupCriteria(parent);
      parent = (TreeTableRow) parent.getParent();
    }
    return criteria;
  }

  /**
   * Only model column 0 is reported as a grouping column.
   */
  public int[] getGroupingColumns() {
    return new int[] {0};
  }

  public String[] getHorizontalColumns() {
    if (pivotColumns == null) {
      pivotColumns = retrievePivots(columnDimension);
    }
    return pivotColumns;
  }

  /**
   * Turns a zero-based index into letters in bijective base 26: 0 is A and 25 is Z, while 27 gives
   * B, then colNum becomes 27/26-1 = 0, which puts A in front, so AB.
   */
  private String columnLetters(final int col) {
    String colString;
    int a;
    int colNum;

    colString = "";
    colNum = col;
    while (colNum >= 0) {
      a = colNum % 26;
      colString = (char) ('A' + a) + colString;
      colNum = (colNum / 26) - 1;
    }
    return colString;
  }

  /**
   * Follows getChild level times from the row dimension, so level 0 is the row dimension itself.
   */
  protected DimensionDefintion getVerticalDimension(final int level) {
    DimensionDefintion current;
    int lvl;

    current = rowDimension;
    lvl = level;
    while (lvl-- > 0) {
      current = current.getChild();
    }
    return current;
  }

  /**
   * Sizes the model as the row dimension columns plus one block of measure columns per pivot
   * value; with 2 dimension columns, 3 pivot values and 2 measures that is 8 columns, and columns
   * 2 to 7 cycle through measures 0,1,0,1,0,1.
   */
  protected void initColumns() {
    int s, t, i;
    int c;
    String[] colNames;
    Class[] colClasses;
    String[] colData;
    String[] pivots;
    pivots = getHorizontalColumns();
    s = rowDimension.getColumnDefinition().getColumnCount();

    t = s + (pivots.length * measure.getColumnCount());

    colNames = new String[t];
    colClasses = new Class[t];
    colData = new String[t];
    // first add dimension columns
    for (i = 0; i < rowDimension.getColumnDefinition().getColumnCount(); i++) {
      colNames[i] = rowDimension.getColumnDefinition().getColumnName(i);
      colClasses[i] = rowDimension.getColumnDefinition().getColumnClass(i);
      colData[i] = rowDimension.getColumnDefinition().getDatabaseColumn(i);
    }
    c = 0;
    while (i < t) {
      // The modulo restarts the measure index at the start of each pivot block.
      c = c % measure.getColumnCount();
      colNames[i] = measure.getColumnName(c);
      colClasses[i] = measure.getColumnClass(c);
      colData[i] = measure.getDatabaseColumn(c);
      i++;
      c++;
    }
    tableDefinition = new DefaultDatabaseTableDefinition(colNames, colClasses, colData);
  }

  /**
   * Looks up the grouping column for the row's parent level, so with the single grouping column a
   * level 1 row is grouped by column 0.
   */
  public boolean isGroupedBy(final TreeTableRow aRow, final int column) {
    int level;
    level = aRow.getLevel();
    level--;
    int[] groupingColumns;

    groupingColumns = getGroupingColumns();
    if (level < groupingColumns.length && groupingColumns[level] == column) {
      return true;

    }
    return false;
  }

  /**
   * Doubles single quotes for SQL string literals and backslash-escapes double quotes, backslashes
   * and newlines.
   */
  private String escapeString(final String aString) {
    char c;
    int i;
    StringBuffer sb;
    sb = new StringBuffer();
    for (i = 0; i < aString.length(); i++) {
      c = aString.charAt(i);
      if (c == '\"') {
        sb.append("\\\"");
      } else if (c == '\'') {
        sb.append("\'\'");
      } else if (c == '\\') {
        sb.append("\\\\");
      } else if (c == '\n') {
        sb.append("\\n");
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Turns each sort state into a select-list position plus direction, comma-separated; the field
   * is shifted by one because SQL ordinals start at 1, and the data query selects the dimension
   * columns and measures in model column order.
   */
  public void orderByClause() {
    int i;
    SortState[] sortStates;

    orderSQL = "";
    sortStates = dbSorter.getSortStates();
    if (sortStates != null) {
      for (i = 0; i < sortStates.length; i++) {
        if (i != 0) {
          orderSQL += " , ";
        }
        orderSQL += sortStates[i].getField() + 1;
        orderSQL += " " + (sortStates[i].isAscending() ? "ASC" : "DESC");
      }
    }

  }

  /**
   * Builds one header group per pivot value, titled with that value, over the measure columns that
   * follow the dimension columns; it relies on the column model having the layout initColumns
   * produced.
   */
  public void prepareGroupTableHeader(final GroupTableHeader groupTableHeader) {
    int t;
    int index;
    int i;
    int c;
    TableColumnModel columnModel;
    GroupTableColumn column;

    columnModel = groupTableHeader.getColumnModel();
    t = measure.getColumnCount();
    index = rowDimension.getColumnDefinition().getColumnCount();

    for (i = 0; i < pivotColumns.length; i++) {
      column = new GroupTableColumn(pivotColumns[i]);
      for (c = 0; c < t; c++) {
        column.addColumn(columnModel.getColumn(index));
        index++;
      }
      groupTableHeader.addGroupColumn(column);
    }
  }

  /**
   * Produces "case when P='value' then sql else NULL end" with P the column dimension's first
   * database column, so the aggregate ignores rows of other pivot values; the value is quoted as a
   * string whatever its type.
   */
  private String caseWhen(final Object value, final String sql) {
    return "case when "
        + columnDimension.getColumnDefinition().getDatabaseColumn(0) + "=" + "'"
        + escapeString(String.valueOf(value)) + "'" + " then " + sql + " else NULL end";
  }

  /**
   * The result is the number of rows the group query returns, that is the number of distinct
   * groups under the row, not the count(*) value.
   */
  public int retrieveGroupCount(final Object row) {
    String sql;
    TreeTableRow parent;
    ResultSet resultSet;
    int numRows;
    Statement statement;

    sql = retrieveGroupCountStatement(row);
    parent = (TreeTableRow) row;
    numRows = 0;
    statement = null;
    try {
      statement = connection.createStatement();
      resultSet = statement.executeQuery(sql);
      while (resultSet.next()) {
        numRows = numRows + 1;
      }
      statement.close();
      if (debug) {
        System.out.println("fetched:" + numRows);
      }
    } catch (SQLException sqle) {
      System.out.println("failed:" + sql);
      System.out.println(sqle);
      // The failure is rethrown unchecked, so callers see a RuntimeException wrapping the
      // SQLException.
      throw new RuntimeException(sqle);
    } finally {
      if (statement != null) {
        try {
          statement.close();
        } catch (SQLException e) {
        }
      }
    }
    return numRows;
  }

  /**
   * Groups by the dimension columns of levels 0 through the row's level and keeps only the groups
   * matching the values of the row and its ancestors; the having clause is added only when there
   * is a group by.
   */
  protected String retrieveGroupCountStatement(final Object row) {
    TreeTableRow parent;
    int level;
    String sql;
    String dimLetters;
    String groupCols;
    String criteria;

    parent = (TreeTableRow) row;
    if (debug) {
      System.out.println("getting group count for " + row);
    }
    level = parent.getLevel();

    dimLetters = groupColumns(level);
    groupCols = dimLetters;
    criteria = rowCriteria(parent);

    sql = "select count(*)," + dimLetters;
    sql += " from " + rowDimension.getJoinStatement();
    if (!whereSQL.equals("")) {
      sql += " where " + whereSQL;
    }
    if (!groupCols.equals("")) {
      sql += " group by " + groupCols;
      if (!criteria.equals("")) {
        sql += " having " + criteria;
      }
    }
    if (debug) {
      System.out.println("sql is:" + sql);
    }
    return sql;
  }

  /**
   * Returns the distinct values of the dimension's first column in query order, each read with
   * that column's class and turned into a string with String.valueOf.
   */
  public String[] retrievePivots(final DimensionDefintion dimension) {
    Statement statement;
    ResultSet resultSet;
    String sql;
    List finished;

    sql = retrievePivotsStatement(dimension);
    statement = null;
    finished = new ArrayList();

    try {
      statement = connection.createStatement();
      resultSet = statement.executeQuery(sql);
      while (resultSet.next()) {
        finished.add(retrieveFromDB(resultSet,
            0,
            dimension.getColumnDefinition().getColumnClass(0)));
      }

      if (debug) {
        System.out.println("finished.size=" + finished.size());
      }
      statement.close();
    } catch (SQLException sqle) {
      System.out.println("failed.sql:" + sql);
      System.out.println(sqle);
      throw new RuntimeException(sqle);
    } finally {
      if (statement != null) {
        try {
          statement.close();
        } catch (SQLException e) {
        }
      }
    }

    String[] cols = new String[finished.size()];

    for (int i = 0; i < finished.size(); i++) {
      cols[i] = String.valueOf(finished.get(i));
    }

    finished.toArray(new Object[finished.size()]);
    return cols;
  }

  /**
   * Group by together with order by on the same column yields each distinct value once, sorted.
   */
  protected String retrievePivotsStatement(final DimensionDefintion dimension) {
    String sql;
    String colName;
    List colNames;

    if (debug) {
      System.out.println("retrieving pivot columns");
    }
    colNames = new ArrayList();

    colName = dimension.getColumnDefinition().getDatabaseColumn(0);

    sql = "select " + colName + " from " + dimension.getJoinStatement();
    sql += " group by " + colName;
    sql += " order by " + colName;

    if (debug) {
      System.out.println("sql is:" + sql);
    }

    return sql;
  }

  /**
   * Reads at most rowEnd - rowStart rows, each as an array of getColumnCount values taken by index
   * from the start of the select list.
   */
  public List retrieveRows(final Object row, final int rowStart, final int rowEnd) {
    Statement statement;
    ResultSet resultSet;
    String sql;
    int c;
    List retrievedRows;
    Object[] columns;

    sql = retrieveRowsStatement(row, rowStart, rowEnd);
    retrievedRows = new ArrayList();

    statement = null;
    int c1 = rowEnd - rowStart;
    try {
      if (cursors) {
        statement = connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
            java.sql.ResultSet.CONCUR_READ_ONLY);
        resultSet = statement.executeQuery(sql);
        // absolute(rowStart) leaves the cursor on row rowStart counted from 1, so the following
        // next() lands on zero-based row rowStart.
        if (rowStart != 0) {
          resultSet.absolute(rowStart);
        }
      } else {
        statement = connection.createStatement();

        resultSet = statement.executeQuery(sql);
      }

      for (int i = rowStart, j = 0; resultSet.next() && j < c1; i++, j++) {
        columns = new Object[getColumnCount()];
        for (c = 0; c < columns.length; c++) {
          columns[c] = retrieveFromDB(resultSet, c);
        }
        retrievedRows.add(columns);
      }
      if (debug) {
        System.out.println("fetched " + retrievedRows.size());
      }
      statement.close();
    } catch (SQLException sqle) {
      System.out.println("failed:" + sql);
      System.out.println(sqle);
      throw new RuntimeException(sqle);
    } finally {
      if (statement != null) {
        try {
          statement.close();
        } catch (SQLException e) {
        }
      }
    }
    return retrievedRows;
  }

  /**
   * pivotStart and pivotEnd bound the fetched row range; the pivot clause always covers every
   * pivot value and measure.
   */
  protected String retrieveRowsStatement(final Object row, final int pivotStart,
      final int pivotEnd) {
    TreeTableRow parent;
    DimensionDefintion rowDim;
    int level;
    String dimLetters;
    String sql, criteria;
    String pivotClause;
    String groupCols;
    String parentGroupCols;
    String colName;
    int i;
    int c;
    String aggregateExpression;
    boolean needComma = false;

    if (debug) {
      System.out.println("retrieving pivot values from " + pivotStart + " to " + pivotEnd);
    }
    pivotClause = "";
    // true until the first expression has been added
    needComma = true;
    // Emits the measure expressions pivot by pivot in the same order as initColumns, so select
    // positions match model columns.
    for (i = 0; i < pivotColumns.length; ++i) {
      colName = pivotColumns[i];
      for (c = 0; c < measure.getColumnCount(); c++) {
        if (!needComma) {
          pivotClause += ",";
        } else {
          needComma = false;
        }
        aggregateExpression = expandFunctions(c, measure, colName);

        pivotClause += aggregateExpression;
      }
    }
    parent = (TreeTableRow) row;
    level = parent.getLevel();
    groupCols = groupColumns(level);
    // For a level 0 row this is empty, so no extra columns are selected.
    parentGroupCols = groupColumns(level - 1);
    criteria = rowCriteria(parent);
    // The aliased columns come from the dimension at the row's own level, which supplies the child
    // rows' values.
    rowDim = getVerticalDimension(parent.getLevel());
    dimLetters = aliasedColumns(rowDim);

    sql = "select " + dimLetters + "," + pivotClause;
    if (!parentGroupCols.equals("")) {
      sql += "," + parentGroupCols;
    }
    sql += " from " + columnDimension.getJoinStatement();
    if (!whereSQL.equals("")) {
      sql += " where " + whereSQL;
    }
    if (!groupCols.equals("")) {
      sql += " group by " + groupCols;
      if (!criteria.equals("")) {
        sql += " having " + criteria;
      }
    }

    if (!orderSQL.equals("")) {
      sql += " order by " + orderSQL;
    }
    int l = pivotEnd - pivotStart;
    // With a ranged model and no cursors the range becomes "limit start,count"; rows 20 to 50 give
    // "limit 20,30".
    if (rangedModel) {
      if (!cursors) {
        sql += " limit " + pivotStart + "," + l;
      }
    }
    if (debug) {
      System.out.println("sql is:" + sql);
    }
    return sql;
  }

  public void setCursors(final boolean bool) {
    this.cursors = bool;
  }

  public void setGroupCache(final TreeTableCache cache) {
    groupCache = cache;
    groupCache.setCacheTreeTableModel(this);
  }

  /**
   * Converts the current table filter against filterColumns into whereSQL; with no filter the
   * clause stays empty.
   */
  public void whereClause() {
    TableFilter filter;

    whereSQL = "";
    filter = dbFilter.getTableFilter();

    if (filter != null) {
      whereSQL += converter.convert(filter, filterColumns);
    }
  }
}
