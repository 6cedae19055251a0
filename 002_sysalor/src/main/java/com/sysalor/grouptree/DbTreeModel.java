/*
 * Fills a grouping tree lazily with SQL against one table. The tree groups rows by the columns
 * listed in setLevels. countChildren sizes a node, fetchLevelValues and fetchGroupValues read the
 * distinct group values under a node, and fetchRows reads the leaf rows. Each query restricts the
 * grouping columns to the values of the node's ancestors, which it reads from the provider cache
 * while walking up the parents. prepareRootRows sets the filter and refreshChildRows sets the sort
 * order, and their strings feed every later query. Pages come from a "limit offset,count" clause,
 * or from absolute positioning when scrollable is set.
 */
package com.sysalor.grouptree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.table.SortKey;
import com.sysalor.table.cache.ObjectArrayTreeCache;
import com.sysalor.table.cache.TreeNodeCache;
import com.sysalor.table.jdbc.ColumnInfo;
import com.sysalor.table.jdbc.ColumnSource;
import com.sysalor.table.jdbc.SqlConditionBuilder;
import com.sysalor.tree3.RowNode;
import com.sysalor.tree3.ValueNode2;
import com.sysalor.util.IntList;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class DbTreeModel extends GroupingTreeModel {

	private transient ColumnSource wrappedColumns;

	/**
	 * When true, queries get no limit clause and read from a scroll-sensitive result set that is
	 * positioned with absolute(start).
	 */
	protected boolean scrollable = false;

	protected SqlConditionBuilder filterBuilder;
	/**
	 * Comma-joined select lists, built on first use and then reused; transient, so they are
	 * rebuilt after deserialization.
	 */
	private transient String selectColumns;
	private transient String selectAliases;

	/** column source that exposes generated column aliases as SQL names */
	private class DelegatingColumnModel implements ColumnSource {
		public Class getColumnType(int column) {
			return DbTreeModel.this.columnModel.getColumnType(column);
		}

		public int getColumnCount4() {
			return DbTreeModel.this.columnModel.getColumnCount4();
		}

		public String getColumnName4(int column) {
			return DbTreeModel.this.columnModel.getColumnName4(column);
		}

		public String getColumnLabel(int column) {
			return toAlias(column);
		}
	}

	public DbTreeModel(Connection connection, String tableName, String[] columnNames) {
		this(connection, tableName, new ColumnInfo(columnNames));

	}

	public DbTreeModel(Connection connection, String tableName, String[] columnNames, Class[] columnTypes) {
		this(connection, tableName, new ColumnInfo(columnNames, columnTypes));
	}

	public DbTreeModel(Connection connection, String tableName, ColumnSource columnModel) {
		this(connection, tableName, columnModel, new DefaultTreeNodeCache(null));

	}

	/**
	 * The root is a LazyTreeNode with index -1. setProvider also registers this model as the
	 * cache's source, and buildLevelCondition later reads node values from that cache.
	 */
	public DbTreeModel(Connection connection, String tableName, ColumnSource columnModel, TreeNodeCache cache) {

		super(new LazyTreeNode(null, -1), new ObjectArrayTreeCache(null));

		LicenseChecker.ensureChecked();

		this.connection = connection;
		this.tableName = tableName;
		this.columnModel = columnModel;
		scrollable = false;
		filterBuilder = new SqlConditionBuilder();
		setProvider(cache);
		wrappedColumns = new DelegatingColumnModel();

	}

	/**
	 * Adapts a Swing TableModel; each label equals the column name, so column names go into the
	 * SQL as they are.
	 */
	public DbTreeModel(Connection connection, String tableName, final TableModel model) {
		this(connection, tableName, new ColumnSource() {
			public Class getColumnType(int column) {
				return model.getColumnClass(column);
			}

			public int getColumnCount4() {
				return model.getColumnCount();
			}

			public String getColumnName4(int column) {
				return model.getColumnName(column);
			}

			public String getColumnLabel(int column) {
				return getColumnName4(column);
			}
		});

	}

	protected ColumnSource columnModel;

	private boolean debug2 = false;

	protected Connection connection;
	protected String tableName;

	/**
	 * An empty string means "no clause"; the query builders compare with "" and not null, so these
	 * must not be null.
	 */
	protected String whereClause = "", orderBy = "";
	/**
	 * The same sort keys as orderBy, each wrapped in min(), used to order the grouped queries.
	 */
	private String orderByMin = "";

	// column indexes used as grouping levels
	private IntList levels = new IntList();

	protected TreeNodeCache provider;

	/**
	 * When true, no limit clause is added; only the private setter changes it.
	 */
	private transient boolean noLimit;

	protected TreeDataSource createAggregator() {
		return new ArrayTreeDataSource(this);
	}

	/**
	 * A parent below the deepest grouping level gets lazy group children; below that level the
	 * children are RowNodes. For example, with two levels, a parent at level 2 gets RowNode
	 * children.
	 */
	protected ValueNode2 createChild(ValueNode2 parent, int childIndex) {
		ValueNode2 child;
		if (parent.getLevel() < getLevelCount())
			child = new LazyTreeNode(null, childIndex);
		else
			child = new RowNode(null, childIndex);
		return child;
	}

	/**
	 * Returns up to end - start rows as Object[] in column order; on SQLException it prints the
	 * query and throws.
	 */
	public List fetchRows(Object parent, int start, int end) {

		String s = buildRowQuery(parent, start, end);
		List result = new ArrayList();
		int disposeAt = end - start;
		Statement stm = null;
		try {
			ResultSet rs;
			if (scrollable) {
				stm = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				rs = stm.executeQuery(s);
				// absolute(start) is 1-based and puts the cursor on row start, so the first next()
				// reads the row at 0-based index start. For example, absolute(5) followed by
				// next() reads the sixth row.
				if (start != 0) {
					rs.absolute(start);
				}
			} else {
				stm = connection.createStatement();
				rs = stm.executeQuery(s);
			}

			// The count bound matters on the scrollable path, which has no limit clause, so at
			// most end - start rows are kept.
			for (int row = 0; ((rs.next()) && (row < disposeAt)); row++) {
				Object[] newRow = new Object[getColumnCount2()];
				for (int g = 0; g < newRow.length; g++) {
					newRow[g] = readColumn(rs, g);
				}
				result.add(newRow);
			}
			if (debug2)
				System.out.println("fetched " + result.size());
			// The finally block closes the statement again; closing a statement that is already
			// closed has no effect in JDBC.
			stm.close();
			return result;
		} catch (SQLException e) {
			System.out.println("failed:" + s);
			System.out.println(e);
			throw new RuntimeException(e);
		} finally {
			if (stm != null) {
				try {
					stm.close();
				} catch (SQLException e) {

				}
			}

		}

	}

	protected String buildRowQuery(Object parent, int start, int end) {
		ValueNode2 vparent = (ValueNode2) parent;
		if (debug2)
			System.out.println("getting mass row value for parent:" + vparent
					+ " from " + start + " to " + end);
		// groupCount ends up equal to the parent's level, which is the number of ancestor
		// conditions to add. A parent at level 2 adds its own value for level 1 and then its
		// parent's value for level 0.
		int groupCount = vparent.getLevel() + 1;
		String sql = "select " + getSelectColumns() + " from " + tableName, grouping = "";
		groupCount -= 1;
		int gr = groupCount;
		ValueNode2 tempChild = vparent;
		// conditions for the values of all parent levels
		while (gr-- > 0) {
			// After the decrement, gr equals groupCount - 1 on the first pass, so " and " only
			// goes between conditions.
			if (gr != groupCount - 1) {
				grouping += " and ";
			}
			grouping += buildLevelCondition(tempChild);
			tempChild = (ValueNode2) tempChild.getParent();
		}
		if (!whereClause.equals("")) {
			sql += " where " + whereClause;
		}
		// Ancestor conditions join the filter with "and", or open the where clause when there is
		// no filter.
		if (!grouping.equals("")) {
			String s;
			if (whereClause.equals("")) {
				s = sql + " where ";

			} else {
				s = sql + " and ";
			}
			sql = s + grouping;
		}
		if (!orderBy.equals("")) {
			sql += " order by " + orderBy;
		}
		int disposeAt = end - start;
		// For example, start 40 and end 60 give "limit 40,20".
		if (!noLimit && !scrollable) {
			sql += " limit " + start + "," + disposeAt;
		}
		tempChild = null;

		if (debug2)
			System.out.println("sql is:" + sql);
		return sql;
	}

	public int countChildren(Object parent) {
		String s = buildCountQuery(parent);
		int parentLevel = ((ValueNode2) parent).getLevel();
		int result = 0;
		Statement stm = null;
		try {
			stm = connection.createStatement();
			ResultSet rs = stm.executeQuery(s);
			// Above the deepest level, each result row is one distinct child group, so the rows
			// are counted. At the deepest level, the query yields at most one row, whose count(*)
			// is the number of leaf rows.
			if (parentLevel < getLevelCount()) {
				while (rs.next())
					result++;

			} else {
				// If no group matches, 0 is returned.
				if (rs.next())
					result = rs.getInt(1);
			}
			stm.close();
			if (debug2)
				System.out.println("fetched:" + result);
			return result;
		} catch (SQLException e) {
			System.out.println("failed:" + s);
			System.out.println(e);
			throw new RuntimeException(e);
		} finally {
			if (stm != null) {
				try {
					stm.close();
				} catch (SQLException e) {

				}
			}

		}

	}

	/**
	 * Groups by levels 0 through the parent's level, capped at the level count, and restricts
	 * ancestor values in having, after the where filter has been applied. For example, with levels
	 * [2,4] and a parent at level 1, the query is "select count(*),L0 from t group by L0,L1 having
	 * L0 = 'x'", where L0 and L1 are the labels of columns 2 and 4.
	 */
	protected String buildCountQuery(Object parent) {
		ValueNode2 vparent = (ValueNode2) parent;
		if (debug2)
			System.out.println("getting group count for " + parent);
		int parentLevel = vparent.getLevel();
		String grouping = "", groupBy = "";
		for (int i = 0; ((i <= parentLevel) && (i < getLevelCount())); i++) {
			if (i != 0) {
				groupBy += ",";
			}
			groupBy += getLevelColumn(i);
		}

		int l = parentLevel;

		ValueNode2 tempChild = vparent;
		// conditions for the values of all parent levels
		String selectList = "select count(*)";
		while (l-- > 0) {
			if (l != parentLevel - 1) {
				grouping += " and ";
			}
			grouping += buildLevelCondition(tempChild);
			// Each column used in a having condition is also added to the select list; only column
			// 1, count(*), is read.
			selectList += "," + getLevelColumn(l);
			tempChild = (ValueNode2) tempChild.getParent();
		}

		String sql = selectList + " from " + tableName;

		if (!whereClause.equals("")) {
			String s = sql + " where ";
			sql = s + whereClause;

		}
		if (!groupBy.equals("")) {
			sql += " group by " + groupBy;
			if (!grouping.equals("")) {
				sql += " having " + grouping;
			}
		}

		if (debug2)
			System.out.println("sql is:" + sql);
		return sql;
	}

	/**
	 * Reads the grouping column of the parent's level, whose distinct values become the parent's
	 * child groups.
	 */
	public List fetchLevelValues(Object parent, int start, int end) {

		int parentLevel = ((ValueNode2) parent).getLevel();

		return fetchGroupValues(parent, start, end, new String[] { getLevelColumn(parentLevel) });

	}

	public List fetchGroupValues(Object parent, int start, int end, String[] groupColumns) {

		String s = buildGroupQuery(parent, start, end, groupColumns);

		List result = new ArrayList();
		int disposeAt = end - start;
		Statement stm = null;
		try {
			ResultSet rs;
			if (scrollable) {
				stm = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				rs = stm.executeQuery(s);
				if (start != 0) {
					rs.absolute(start);
				}
			} else {
				stm = connection.createStatement();
				rs = stm.executeQuery(s);
			}

			// row counts from start, so row - start is the number read so far, and at most end -
			// start rows are kept.
			for (int row = start; ((rs.next()) && (row - start < disposeAt)); row++) {
				Object[] newRow = new Object[groupColumns.length];
				// Only the first groupColumns.length columns are read; the ancestor level columns
				// appended by buildGroupQuery are skipped.
				for (int g = 0; g < newRow.length; g++) {
					newRow[g] = readColumn(rs, g);
				}
				result.add(newRow);
			}
			if (debug2)
				System.out.println("fetched " + result.size());
			stm.close();
			return result;
		} catch (SQLException e) {
			System.out.println("failed:" + s);
			System.out.println(e);
			throw new RuntimeException(e);
		} finally {
			if (stm != null) {
				try {
					stm.close();
				} catch (SQLException e) {

				}
			}

		}

	}

	/**
	 * groupColumns must hold at least one entry. For example, with levels [2,4] and a parent at
	 * level 1, the query is "select L1,L0 from t group by L0,L1 having L0 = 'x' order by min(...)
	 * limit ...".
	 */
	protected String buildGroupQuery(Object parent, int start, int end, String[] groupColumns) {
		ValueNode2 vparent = (ValueNode2) parent;
		String selectList;

		selectList = groupColumns[0];
		for (int i = 1; i < groupColumns.length; i++) {
			selectList += "," + groupColumns[i];
		}
		if (debug2)
			System.out.println("getting mass group value for " + vparent + " from " + start + " to "
					+ end + " for " + selectList);
		int groupCount = vparent.getLevel() + 1;
		String grouping = "", groupBy = "";
		for (int i = 0; i < groupCount; i++) {
			if (i != 0) {
				groupBy += ",";
			}
			groupBy += getLevelColumn(i);
		}
		groupCount -= 1;
		int gr = groupCount;
		ValueNode2 tempChild = vparent;
		// conditions for the values of all parent levels
		selectList = "select " + selectList;
		while (gr-- > 0) {
			if (gr != groupCount - 1) {
				grouping += " and ";
			}
			grouping += buildLevelCondition(tempChild);
			// gr was just decremented, so each pass selects the level column that matches the
			// condition added for this ancestor.
			selectList += "," + getLevelColumn(gr);
			tempChild = (ValueNode2) tempChild.getParent();
		}
		String sql = selectList + " from " + tableName;
		if (!whereClause.equals("")) {
			sql += " where " + whereClause;
		}
		sql += " group by " + groupBy;
		if (!grouping.equals("")) {
			sql += " having " + grouping;
		}
		// orderByMin is used because grouped rows can only be ordered by an aggregate of the sort
		// column.
		if (!orderByMin.equals("")) {
			sql += " order by " + orderByMin;
		}
		int disposeAt = end - start;
		if (!noLimit && !scrollable) {
			sql += " limit " + start + "," + disposeAt;
		}
		tempChild = null;

		if (debug2)
			System.out.println("sql is:" + sql);
		return sql;
	}

	public Class getColumnClass(int columnIndex) {
		return columnModel.getColumnType(columnIndex);
	}

	public int getColumnCount2() {
		return columnModel.getColumnCount4();
	}

	public String getColumnName2(int columnIndex) {
		return columnModel.getColumnName4(columnIndex);
	}

	/**
	 * Joins the column labels in column order and assumes there is at least one column.
	 */
	private String getSelectColumns() {
		if (selectColumns == null) {
			selectColumns = columnModel.getColumnLabel(0);
			for (int i = 1; i < getColumnCount2(); i++) {
				selectColumns += "," + columnModel.getColumnLabel(i);
			}
		}
		return selectColumns;
	}

	/**
	 * Pairs each label with its generated letter alias, for example "name as A,price as B".
	 */
	private String getAliasedColumns() {
		if (selectAliases == null) {
			selectAliases = columnModel.getColumnLabel(0) + " as " + toAlias(0);
			for (int i = 1; i < getColumnCount2(); i++) {
				selectAliases += "," + columnModel.getColumnLabel(i) + " as " + toAlias(i);
			}
		}
		return selectAliases;
	}

	public ColumnSource getColumnModel2() {
		return columnModel;
	}

	/**
	 * Maps grouping level i to its column index in levels, then to that column's SQL label.
	 */
	public String getLevelColumn(int i) {

		return columnModel.getColumnLabel(levels.get(i));
	}

	/**
	 * A node at level k holds the value of grouping level k - 1. A null value becomes "is null"
	 * because "= null" matches no row in SQL. Only String and date values are quoted.
	 */
	public String buildLevelCondition(ValueNode2 vtempChild) {
		// The node's value is read from the provider cache, not from the node itself.
		Object o = provider.get2(vtempChild);
		String l = getLevelColumn(vtempChild.getLevel() - 1);
		String gr;
		if (o == null) {
			gr = l + " is null ";
		} else {
			if (o instanceof String || o instanceof java.util.Date) {
				// Escaping doubles a single quote, so the value O'Brien becomes 'O''Brien'.
				// Numbers and other values go in unquoted, as produced by toString().
				gr = l + " = " + "'" + escapeSql(o.toString()) + "'";
			} else {
				gr = l + " = " + escapeSql(o.toString());
			}
		}
		return gr;
	}

	public int[] getGroupLevels() {
		return levels.toArray();
	}

	// spreadsheet-style column letters: A..Z, AA, AB, ...
	private String toAlias(int i) {
		String s = "";
		int r;
		int rest = i;
		// For example, 0 gives A and 25 gives Z. For 26, the first pass gives r=0 and rest=0, and
		// the second pass gives r=0 and rest=-1, so the result is "AA". 27 gives "AB" and 702
		// gives "AAA".
		while (rest >= 0) {
			r = rest % 26;
			rest = rest / 26 - 1;
			s = (char) (r + 'A') + s;

		}
		return s;
	}

	public SqlConditionBuilder getFilterBuilder() {
		return filterBuilder;
	}

	public int getLevelCount() {
		return levels.size();
	}

	/**
	 * row is compared with a column index. For a node at level k of at least 1, the result is true
	 * when that column is the grouping column of level k-1. For example, with levels [3,5] and a
	 * node at level 2, it is true only when row is 5.
	 */
	public boolean isGroupValue(ValueNode2 node, int row) {
		int l = node.getLevel();
		l--;
		int[] gls = getGroupLevels();
		if (l < gls.length) {
			if (gls[l] == row) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Doubles single quotes and puts a backslash before double quotes, backslashes and newlines.
	 */
	private String escapeSql(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\"':
				sb.append("\\\"");
				break;
			case '\'':
				sb.append("''");
				break;

			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();

	}

	/**
	 * Rebuilds both order strings from the child table's sort keys. For example, keys (column 2
	 * ascending, column 0 descending) give "C2 ASC , C0 DESC" and "min(C2) ASC , min(C0) DESC",
	 * where C0 and C2 are those columns' labels.
	 */
	public void refreshChildRows() {
		orderBy = "";
		orderByMin = "";

		SortKey[] sks = childTable.getSortKeys();
		if (sks != null) {
			for (int i = 0; i < sks.length; i++) {
				if (i != 0) {
					orderBy += " , ";
					orderByMin += " , ";
				}
				orderBy += columnModel.getColumnLabel(sks[i].getColumn());
				orderByMin += "min(" + columnModel.getColumnLabel(sks[i].getColumn()) + ")";
				orderBy += " " + (sks[i].isAscending() ? "ASC" : "DESC");
				orderByMin += " " + (sks[i].isAscending() ? "ASC" : "DESC");
			}
		}
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setProvider(TreeNodeCache provider) {
		this.provider = provider;
		this.provider.setSource(this);
	}

	/**
	 * Replacing the levels changes both the query shape and which node type createChild makes, so
	 * all root children are dropped and a structure change is fired, and the tree asks for its
	 * nodes again.
	 */
	public void setLevels(int[] levels) {
		this.levels.clear();
		this.levels.appendAll(levels);
		ValueNode2 root = (ValueNode2) getRoot();
		root.removeAllChildren();
		fireStructureChanged(root);
	}

	private void setNoLimit(boolean noLimit) {
		this.noLimit = noLimit;
	}

	public void setFilterBuilder(SqlConditionBuilder filterBuilder) {
		this.filterBuilder = filterBuilder;
	}

	/**
	 * Rebuilds the filter from the root table; it stays empty when that table has no filter.
	 */
	public void prepareRootRows() {
		whereClause = "";
		ColumnFilter filter = rootTable.getFilter();
		if (filter != null) {
			whereClause += filterBuilder.buildCondition(filter, columnModel);
		}

	}

}
