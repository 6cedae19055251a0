package com.sysalor.table.olap;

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

/**
 * An OLAP tree table model. The tree is defined by a vertical dimension, the columns
 * by the values of a horizontal (pivot) dimension, and the cells by measures.
 * Group counts and rows are fetched with grouped sql statements of the form:
 * <p>
 * "select columns, measures, parent_columns from join_statement where filter
 * group by grouping_columns
 * having parent_values
 * order by clause(s) based upon sort definitions
 * limit starting row, number to fetch
 */
public class OLAPTreeTableModel extends AbstractDatabaseTreeTableModel {
	// we have a vertical dimension
	// we have a horizontal dimension
	// we have measures
	private transient DatabaseTableDefinition tableDefinitionView;
	private transient String columnList;
	private transient String cachedSQL;
	private boolean debug = true;
	DimensionDefintion rowDimension;
	DimensionDefintion pivotDimension;
	MeasureDefinition measure;
	protected String[] pivotColumns;

	/**
	 * the table definition of the columns shown by this model
	 */
	DatabaseTableDefinition tableDefinition;
	protected TreeTableCache groupCache;
	protected SQLFilterConverter converter;
	protected boolean cursors = false;
	protected Connection c;
	protected String whereSQL = "";
	protected String orderSQL = "";

	/**
	 * create an OLAP tree table model
	 *
	 * @param connection this is the jdbc connection to use
	 * @param rowDim     the vertical dimension defines the tree
	 * @param pivotDim   the horizontal dimension defines the pivot columns
	 * @param measure    the measures shown for each pivot column
	 */
	public OLAPTreeTableModel(Connection connection, DimensionDefintion rowDim,
							  DimensionDefintion pivotDim, MeasureDefinition measure) {
		this(connection, rowDim, pivotDim, measure, new DefaultGroupCache(null));
	}

	/**
	 * create an OLAP tree table model
	 *
	 * @param connection this is the jdbc connection to use
	 * @param rowDim     the vertical dimension defines the tree
	 * @param pivotDim   the horizontal dimension defines the pivot columns
	 * @param measure    the measures shown for each pivot column
	 * @param cache      the group cache to use
	 */
	public OLAPTreeTableModel(Connection connection, DimensionDefintion rowDim,
							  DimensionDefintion pivotDim, MeasureDefinition measure,
							  TreeTableCache cache) {
		super(new DatabaseHeaderRow(null, -1), new DefaultTreeTableCache(null));
		com.sysalor.license.keys.LicenseChecker.ensureChecked();
		this.c = connection;
		this.rowDimension = rowDim;
		this.pivotDimension = pivotDim;
		this.measure = measure;
		cursors = false;
		converter = new SQLFilterConverter();
		setGroupCache(cache);
		tableDefinitionView = new DelegatingTableDefinition();
		// now build the column definitions.
		initColumns();
	}

	/**
	 * figure out if we should create a data row or a header row
	 *
	 * @param parent the parent row to use
	 * @param index  the index to set the rows index to
	 * @return a data row or a header row
	 */
	protected TreeTableRow createTableRow(TreeTableRow parent, int index) {
		TreeTableRow result = null;
		int currentLevel = parent.getLevel();
		// Levels above the dimension depth get header rows that can be expanded, and the deepest
		// level gets data rows.
		if (currentLevel < rowDimension.getDepth()) {
			result = new DatabaseHeaderRow(null, index);
		} else {
			result = new DataRow(null, index);
		}
		return result;
	}

	/**
	 * we count the number of ( between startIndex and endIndex and return the value
	 */
	private int countParens(String input, int startIndex, int endIndex) {
		int result = 0;
		// Counts the '(' characters found from startIndex up to and including endIndex.
		for (int searchStart = startIndex; searchStart < endIndex; ) {
			int index = input.indexOf('(', searchStart);
			if (index == -1 || index > endIndex) {
				break;
			}
			searchStart = index + 1;
			result++;
		}
		return result;
	}

	/**
	 * Returns the class of the specified column.
	 *
	 * @param columnIndex the column being queried
	 * @return the class for this column
	 */
	public Class getColumnClass(int columnIndex) {
		return tableDefinition.getColumnClass(columnIndex);
	}

	/**
	 * Returns the number of columns
	 *
	 * @return the number of columns
	 */
	public int getColumnCount() {
		return tableDefinition.getColumnCount();
	}

	/**
	 * Returns the name for the specified column
	 *
	 * @param columnIndex the column being queried
	 * @return the column name
	 */
	public String getColumnName(int columnIndex) {
		return tableDefinition.getColumnName(columnIndex);
	}

	/**
	 * builds the vertical column list once and caches it
	 *
	 * @return the comma seperated list of vertical columns
	 */
	private String getRowColumnList() {
		// Built on first use and then reused.
		if (columnList == null) {
			columnList = rowDimension.getColumnDefinition().getDatabaseColumn(0);
			for (int lp = 1; lp < rowDimension.getColumnDefinition().getColumnCount(); lp++) {
				columnList = columnList + "," + rowDimension.getColumnDefinition().getDatabaseColumn(lp);
			}
		}
		return columnList;
	}

	/**
	 * @param parent the dimension whose columns are selected
	 * @return all the columns of the dimension, each aliased with a column letter
	 */
	private String getColumnAliases(DimensionDefintion parent) {
		String result = parent.getColumnDefinition().getDatabaseColumn(0) + " as " + toColumnLetters(0);
		for (int lp = 1; lp < parent.getColumnDefinition().getColumnCount(); lp++) {
			result = result + ",";
			result = result + parent.getColumnDefinition().getDatabaseColumn(lp) + " as " + toColumnLetters(lp);
		}
		return result;
	}

	/**
	 * @param input      the text to search
	 * @param startIndex the index to start searching from
	 * @return the index of the parenthesis closing the first group opened after startIndex,
	 * or -1 if the parentheses are unbalanced
	 */
	int findClosingParen(String input, int startIndex) {
		// Scans closing parentheses in order and counts the openings met before each one; returns
		// the first closing position where openings and closings balance. For "sum(a*(b+c))" from
		// 0 the first ')' at 10 has two openings before it, and the second ')' at 11 balances
		// them, so 11 is returned.
		int index = startIndex;
		int depth = 0;
		int closingCount = 0;
		int closeIndex;
		while (true) {
			closeIndex = input.indexOf(')', index);
			int openIndex = input.indexOf('(', index);
			if (openIndex < 0 || (closeIndex >= 0 && openIndex >= closeIndex)) {
				openIndex = -1;
			} else {
				depth++;
			}
			if (closeIndex < 0) {
				if (depth - closingCount != 0) {
					return -1;
				}
				return index;
			}
			closingCount++;
			if (openIndex >= 0) {
				// Adds the openings nested between the first opening and this closing, so inner
				// groups must also be closed before the outer one counts as closed.
				depth += countParens(input, openIndex + 1, closeIndex);
			}
			int result = depth - closingCount;
			if (result == 0) {
				return closeIndex;
			} else if (result < 0) {
				return -1;
			}
			index = closeIndex + 1;
		}
	}

	/**
	 * @param column  the measure column the sql statement is defined for
	 * @param def     the measure definition
	 * @param aColumn the horizontal value for the pivot column
	 *
	 * this method pulls out each of the functions.  It encloses each
	 * individual one in a case/when/then/ end block based upon the column value
	 */
	String buildMeasureSQL(int column, MeasureDefinition def, Object aColumn) {
		// Every '?' in the logical column must be followed by a balanced parenthesized argument;
		// the argument is wrapped in a case expression so that only rows of this pivot value feed
		// the aggregate.
		String logicalColumn = def.getDatabaseColumn(column);
		int columnLength = logicalColumn.length();
		int functionIndex = 0;
		String result = "";
		for (int lp = 0; lp < columnLength; lp++) {
			char pivotChar = logicalColumn.charAt(lp);
			if (pivotChar == '?') {
				String fLetter = result;
				// The n-th '?' takes the n-th function of the measure column, and any text already
				// built is kept in front of it.
				fLetter = fLetter + def.getFunction(column, functionIndex);
				// now based upon the pivot column create a nested case.
				int startIndex = lp;
				int endIndex = findClosingParen(logicalColumn, startIndex);
				String functionInnerArg = logicalColumn.substring(logicalColumn.indexOf('(', startIndex) + 1, endIndex);
				String caseStatement = buildCaseWhen(aColumn, functionInnerArg);
				// With function "sum", argument "price" and pivot value "EU", this gives "sum(case
				// when <pivot column>='EU' then price else NULL end)".
				result = fLetter + '(' + caseStatement + ')';
				// continue right after the closing parenthesis
				lp = endIndex;
				functionIndex++;
			} else {
				result = result + pivotChar;
			}
		}
		return result;
	}

	/**
	 * @param level the level for the row we're getting the group by columns for
	 *              create group by clause for each parent and the row.
	 */
	private String buildGroupByColumns(int level) {
		String result = "";
		int dimensionIndex = 0;
		boolean first = false;
		int maxDepth = rowDimension.getDepth();
		// Covers the columns of every dimension from the root to the given level, and never goes
		// deeper than the dimension depth.
		for (dimensionIndex = 0; dimensionIndex <= level && dimensionIndex <= maxDepth; dimensionIndex++) {
			DimensionDefintion dimension = getVerticalDimension(dimensionIndex);
			for (int lp = 0; lp < dimension.getColumnDefinition().getColumnCount(); lp++) {
				String columnName = dimension.getColumnDefinition().getDatabaseColumn(lp);
				if (!first) {
					first = true;
				} else {
					result = result + ",";
				}
				result = result + columnName;
			}
		}
		return result;
	}

	/**
	 * @param row the row whose values define the criteria
	 * @return the criteria matching the row's values for the columns of its dimension
	 */
	public String getGroupCriteria(TreeTableRow row) {
		int level = row.getLevel();
		// A row at level 1 was grouped by the root dimension, so the dimension one level up is
		// used.
		DimensionDefintion dimension = getVerticalDimension(level - 1);
		String result = "";
		boolean first = false;
		for (int lp = 0; lp < dimension.getColumnDefinition().getColumnCount(); lp++) {
			if (!first) {
				first = true;
			} else {
				result = result + " and ";
			}
			// The first columns of a row hold the values of its own dimension, as selected in
			// order by getColumnAliases.
			Object value = getValueAt(row, lp);
			String column = dimension.getColumnDefinition().getDatabaseColumn(lp);
			// A null value needs "is null", because "= null" never matches in SQL. Numbers and
			// booleans go in unquoted, and everything else goes in quoted and escaped.
			if (value == null) {
				result = result + column + " is null ";
			} else if (value instanceof Number || value instanceof Boolean) {
				result = result + column + " = " + value.toString();
			} else {
				result = result + column + " = " + "'" + escapeSQL(value.toString()) + "'";
			}
		}
		return result;
	}

	/**
	 * @param row the leaf we use to build our parent criteria
	 *            returns the where clause for the parent elements
	 */
	private String buildParentCriteria(TreeTableRow row) {
		TreeTableRow temp = row;
		int level = row.getLevel();
		int old = level;
		String result = "";
		// Walks from the row up through its ancestors, level times, and joins each criteria with
		// "and". A row at level 0 gives an empty string.
		while (level-- > 0) {
			if (level != old - 1) {
				result += " and ";
			}
			result = result + getGroupCriteria(temp);
			temp = (TreeTableRow) temp.getParent();
		}
		return result;
	}

	/**
	 * Returns the zero relative indices of the columns the API
	 * user wants used for grouping from left to right
	 */
	public int[] getGroupingColumns() {
		// for now let's start with the first column....
		return new int[]{0};
	}

	/**
	 * ask the database for the pivot column values.
	 */
	public String[] getHorizontalColumns() {
		// Fetched once. An empty array is not null, so an empty result is not queried again.
		if (pivotColumns == null) {
			pivotColumns = retrievePivots(pivotDimension);
		}
		return pivotColumns;
	}

	/**
	 * Bijective base-26 letters used as column aliases: 0 gives "A", 25 gives "Z", 26 gives "AA"
	 * and 27 gives "AB", because each step subtracts one after dividing.
	 */
	private String toColumnLetters(int col) {
		String result = "";
		while (col >= 0) {
			char charVal = (char) ((char) (col % 26) + 'A');
			result = charVal + result;
			col = (col / 26) - 1;
		}
		return result;
	}

	/**
	 * @param depth the depth of the vertical dimension to return
	 * @return getVerticalDimension given zero based row depth
	 */
	protected DimensionDefintion getVerticalDimension(int depth) {
		DimensionDefintion dimension = rowDimension;
		while (depth-- > 0) {
			dimension = dimension.getChild();
		}
		return dimension;
	}

	/**
	 * we need to define our table model definition based upon our other definitions.
	 */
	protected void initColumns() {
		// Queries the database for the pivot values while the object is being built, so the
		// connection must already be usable in the constructor.
		String[] pivotVals = getHorizontalColumns();
		int rowColumns = rowDimension.getColumnDefinition().getColumnCount();
		int measureColCount = measure.getColumnCount();
		// The row dimension columns come first, then one block of measure columns per pivot value.
		// With 2 row columns, 3 pivot values and 2 measures there are 8 columns, and columns 2 to
		// 7 use measures 0,1,0,1,0,1.
		int colNum = rowColumns + (pivotVals.length * measureColCount);
		String[] columnNames = new String[colNum];
		Class[] columnClasses = new Class[colNum];
		String[] sqlColumns = new String[colNum];
		int lp = 0;
		for (; lp < rowDimension.getColumnDefinition().getColumnCount(); lp++) {
			// pull in defs from the dimension...
			columnNames[lp] = rowDimension.getColumnDefinition().getColumnName(lp);
			// pull in defs from the dimension...
			columnClasses[lp] = rowDimension.getColumnDefinition().getColumnClass(lp);
			// pull in defs from the dimension...
			sqlColumns[lp] = rowDimension.getColumnDefinition().getDatabaseColumn(lp);
		}
		int k = 0;
		for (; lp < colNum; lp++) {
			int d = k % measureColCount;
			columnNames[lp] = measure.getColumnName(d);
			columnClasses[lp] = measure.getColumnClass(d);
			sqlColumns[lp] = measure.getDatabaseColumn(d);
			k++;
		}
		// create the def
		tableDefinition = new DefaultDatabaseTableDefinition(columnNames, columnClasses, sqlColumns);
	}

	/**
	 * Returns true to indicate that the user can edit
	 * cells of non-leaf nodes.
	 *
	 * @param node   node who's cells may be edited
	 * @param column zero relative column index
	 * @return true if the node is not a leaf
	 */
	public boolean isCellEditable(Object node, int column) {
		boolean leaf = isLeaf(node);
		return !leaf;
	}

	// find if this row is grouped by that column
	public boolean isGroupedBy(TreeTableRow row, int column) {
		int level = row.getLevel() - 1;
		int[] columns = getGroupingColumns();
		if (level < columns.length && columns[level] == column) {
			return true;
		}
		return false;
	}

	/**
	 * A single quote is doubled, as in O'Brien becoming O''Brien. Double quotes, backslashes and
	 * newlines get a backslash escape.
	 */
	private String escapeSQL(String input) {
		StringBuffer sb = new StringBuffer();
		for (int lp = 0; lp < input.length(); lp++) {
			char pivotChar = input.charAt(lp);
			if (pivotChar == '"') {
				sb.append("\\\"");
			} else if (pivotChar == '\'') {
				sb.append("''");
			} else if (pivotChar == '\\') {
				sb.append("\\\\");
			} else if (pivotChar == '\n') {
				sb.append("\\n");
			} else {
				sb.append(pivotChar);
			}
		}
		return sb.toString();
	}


	/**
	 * builds the order by clause from the sort states of the sorter
	 */
	public void orderByClause() {
		orderSQL = "";
		SortState[] states = dbSorter.getSortStates();
		if (states != null) {
			for (int lp = 0; lp < states.length; lp++) {
				// start ordering
				if (lp != 0) {
					orderSQL += " , ";
				}
				// The sort field is zero-based and the order by uses one-based select positions,
				// so the int addition happens before the string append: fields 2 descending and 0
				// ascending give "3 DESC , 1 ASC".
				orderSQL += states[lp].getField() + 1;
				orderSQL += " ";
				orderSQL += states[lp].isAscending() ? "ASC" : "DESC";
			}

		}
	}

	public void prepareGroupTableHeader(GroupTableHeader header) {
		TableColumnModel model = header.getColumnModel();
		int pivotColumnCount = measure.getColumnCount();
		int startIndex = rowDimension.getColumnDefinition().getColumnCount();
		// Uses pivotColumns, filled in the constructor. It walks the same column blocks as
		// initColumns, so the header's column model must hold the model columns in model order.
		for (int lp = 0; lp < pivotColumns.length; lp++) {
			// pull the value
			GroupTableColumn column = new GroupTableColumn(pivotColumns[lp]);
			// now add all the columns up to the pivot column count
			for (int i = 0; i < pivotColumnCount; i++) {
				column.addColumn(model.getColumn(startIndex));
				startIndex++;
			}
			header.addGroupColumn(column);
		}
	}

	/**
	 * @param pivotColumnValue the value of the pivot column we want to use
	 * @param functionInnerArg the guts of the function we want to put conditions on
	 * @return the case expression yielding the argument only for the pivot value
	 */
	private String buildCaseWhen(Object pivotColumnValue, String functionInnerArg) {
		String result = "case when " + pivotDimension.getColumnDefinition().getDatabaseColumn(0);
		result += "='";
		result += escapeSQL(String.valueOf(pivotColumnValue));
		result += "' then ";
		result += functionInnerArg;
		// NULL for other pivot values keeps them out of aggregates such as sum and count, which
		// ignore nulls.
		result += " else NULL end";
		return result;
	}

	/**
	 * @param nodeToAskChildrenOf the node the tree wants the group count for
	 * @return the number of groups below the node
	 */
	public int retrieveGroupCount(Object nodeToAskChildrenOf) {
		String statement = retrieveGroupCountStatement(nodeToAskChildrenOf);
		TreeTableRow row = (TreeTableRow) nodeToAskChildrenOf;
		int level = row.getLevel();
		int result = 0;
		Statement stmt = null;
		try {
			stmt = c.createStatement();
			ResultSet rs = stmt.executeQuery(statement);
			// Every result row is one group, so the groups are counted and the count(*) values are
			// not read. A failed query is passed on to the caller.
			while (rs.next()) {
				result++;
			}
			stmt.close();
			if (debug) {
				System.out.println("fetched:" + result);
			}
		} catch (SQLException exception) {
			System.out.println("failed:" + statement);
			System.out.println(exception);
			throw new RuntimeException(exception);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
		return result;
	}

	/**
	 * @param nodeToAskFor the tree node we're expanding
	 * @return the group by sql to get the group count of the node.
	 * this uses the parent's criteria to get group counts
	 */
	protected String retrieveGroupCountStatement(Object nodeToAskFor) {
		TreeTableRow row = (TreeTableRow) nodeToAskFor;
		int level = row.getLevel();
		if (debug) {
			System.out.println("getting group count for " + nodeToAskFor);
		}

		// get the group by columns........
		String groupByColumns = buildGroupByColumns(level);
		String groupCountClause = groupByColumns;
		String criteria = buildParentCriteria(row);
		String sql = "select count(*)," + groupCountClause;
		sql = sql + " from " + rowDimension.getJoinStatement();
		if (!whereSQL.equals("")) {
			sql = sql + " where " + whereSQL;
		}
		if (!groupByColumns.equals("")) {
			sql = sql + " group by " + groupByColumns;
			if (!criteria.equals("")) {
				// The grouping includes every ancestor's columns, so having on the ancestors'
				// values limits the groups to the descendants of this node.
				sql = sql + " having " + criteria;
			}
		}
		if (debug) {
			System.out.println("sql is:" + sql);
		}
		return sql;
	}

	/**
	 * ask the database for the distinct values of the pivot dimension
	 */
	public String[] retrievePivots(DimensionDefintion pivot) {
		String sql = retrievePivotsStatement(pivot);
		Statement stmt = null;
		List finished = new ArrayList();
		try {
			stmt = c.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				finished.add(retrieveFromDB(rs, 0, pivot.getColumnDefinition().
						getColumnClass(0)));
			}
			if (debug) {
				System.out.println("finished.size=" + finished.size());
			}
			stmt.close();
		} catch (SQLException exception) {
			System.out.println("failed.sql:" + sql);
			System.out.println(exception);
			throw new RuntimeException(exception);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
		// Values are turned into strings. A failed query is passed on to the caller.
		String[] result = new String[finished.size()];
		for (int lp = 0; lp < finished.size(); lp++) {
			result[lp] = String.valueOf(finished.get(lp));
		}
		// put in a scratch array of objects.
		finished.toArray(new Object[finished.size()]);
		return result;
	}

	/**
	 * @param dimension the pivot dimension we want fetch a statement for
	 * @return the sql statement for getting the pivot values
	 */
	protected String retrievePivotsStatement(DimensionDefintion dimension) {
		if (debug) {
			System.out.println("retrieving pivot columns");
		}
		List finished = new ArrayList();
		String columnName = dimension.getColumnDefinition().
				getDatabaseColumn(0);
		String sql = "select " + columnName + " from "
				+ dimension.getJoinStatement();
		// Grouping on the column gives each pivot value once, and the order by fixes the
		// left-to-right order of the pivot columns. The model's filter is not applied here.
		sql = sql + " group by " + columnName;
		sql = sql + " order by " + columnName;
		if (debug) {
			System.out.println("sql is:" + sql);
		}
		return sql;
	}

	public List retrieveRows(Object treeTableRow, int start, int end) {
		String sql = retrieveRowsStatement(treeTableRow, start, end);
		List finished = new ArrayList();
		Statement stmt = null;
		int fetchCount = end - start;
		// THIS METHOD MUST CALL "next()' at least once
		// for each row it wants to use.
		try {
			ResultSet rs = null;
			if (cursors) {
				stmt = c.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				rs = stmt.executeQuery(sql);
				if (start != 0) {
					// absolute(start) puts the cursor on the one-based row start, so the next()
					// call below lands on the zero-based row start.
					rs.absolute(start);
				}
			} else {
				stmt = c.createStatement();
				rs = stmt.executeQuery(sql);
			}
			int lp = start;
			int rowCount = 0;
			// next() is called before the count check, so it runs once for every row used.
			for (; rs.next() && rowCount < fetchCount; rowCount++) {
				// get the real column values for the row.
				Object[] values = new Object[getColumnCount()];
				for (int colIndex = 0; colIndex < values.length; colIndex++) {
					// Only the model's column count is read, so the parent grouping columns added
					// at the end of the select are ignored.
					values[colIndex] = retrieveFromDB(rs, colIndex);
				}
				finished.add(values);
			}
			if (debug) {
				System.out.println("fetched " + finished.size());
			}
			stmt.close();
		} catch (SQLException exception) {
			System.out.println("failed:" + sql);
			System.out.println(exception);
			throw new RuntimeException(exception);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
		return finished;
	}

	/**
	 * builds the sql statement for fetching the rows below a node:
	 * <p>
	 * "select dimension columns, measures per pivot value, parent columns from join_statement where filter
	 * group by grouping_columns
	 * having parent_values
	 * order by clause(s) based upon sort definitions
	 * limit starting row, number to fetch
	 */
	protected String retrieveRowsStatement(Object nodeToAskFor, int start, int end) {
		if (debug) {
			System.out.println("retrieving pivot values from "
					+ start + " to " + end);
		}
		String measureClause = "";
		boolean first = true;
		// Pivot values in the outer loop and measures in the inner loop give the same order as the
		// columns built in initColumns. The rows are read back by position, so the two orders must
		// stay the same.
		for (int lp = 0; lp < pivotColumns.length; lp++) {
			String pivotValue = pivotColumns[lp];
			for (int j = 0; j < measure.getColumnCount(); j++) {
				if (first) {
					first = false;
				} else {
					measureClause += ",";
				}
				measureClause += buildMeasureSQL(j, measure, pivotValue);
			}
		}
		// the treeTableRow is the parent row....
		TreeTableRow parent = (TreeTableRow) nodeToAskFor;
		// get parent's level
		int parentLevel = parent.getLevel();
		int childLevel = parent.getLevel();
		// then get the vertical column names for it...
		String groupCountClause = buildGroupByColumns(childLevel);
		// then concat all previous columns and rows
		String groupByCountClause = buildGroupByColumns(parentLevel - 1);
		String criteria = buildParentCriteria(parent);
		String sql = "select " + getColumnAliases(getVerticalDimension(
				parent.getLevel()));
		sql = sql + "," + measureClause;
		if (!groupByCountClause.equals("")) {
			sql = sql + "," + groupByCountClause;
		}
		sql = sql + " from " + pivotDimension.getJoinStatement();
		if (!whereSQL.equals("")) {
			sql = sql + " where " + whereSQL;
		}
		if (!groupCountClause.equals("")) {
			sql = sql + " group by " + groupCountClause;
			if (!criteria.equals("")) {
				sql = sql + " having " + criteria;
			}
		}
		if (!orderSQL.equals("")) {
			sql = sql + " order by " + orderSQL;
		}

		int fetchCount = end - start;
		if (rangedModel && !cursors) {
			// Uses the "limit offset,count" form. It is left out when scrollable cursors do the
			// positioning.
			sql = sql + " limit " + start + "," + fetchCount;
		}
		if (debug) {
			System.out.println("sql is:" + sql);
		}
		return sql;
	}

	// use scrollable cursors instead of a limit clause to fetch row ranges
	public void setCursors(boolean cursors) {
		this.cursors = cursors;
	}

	public void setGroupCache(TreeTableCache treeTableCache) {
		this.groupCache = treeTableCache;
		// The cache must not be null. This model is registered with it as the model it serves.
		groupCache.setCacheTreeTableModel(this);
	}


	// converts the table filter into the sql where clause
	public void whereClause() {
		whereSQL = "";
		TableFilter filter = dbFilter.getTableFilter();
		if (filter != null) {
			// The converter gets the delegating view, so it always sees the model's current table
			// definition.
			whereSQL = whereSQL + converter.convert(filter, tableDefinitionView);
		}
	}

	/**
	 * table definition passed to the filter converter.
	 * it delegates to the current table definition of the model
	 */
	private class DelegatingTableDefinition implements DatabaseTableDefinition {
		public Class getColumnClass(int column) {
			return OLAPTreeTableModel.this.tableDefinition.getColumnClass(column);
		}

		public int getColumnCount() {
			return OLAPTreeTableModel.this.tableDefinition.getColumnCount();
		}

		public String getColumnName(int columnIndex) {
			return OLAPTreeTableModel.this.tableDefinition.getColumnName(columnIndex);
		}

		public String getDatabaseColumn(int columnIndex) {
			return OLAPTreeTableModel.this.tableDefinition.getDatabaseColumn(
					columnIndex);
		}
	}
}
