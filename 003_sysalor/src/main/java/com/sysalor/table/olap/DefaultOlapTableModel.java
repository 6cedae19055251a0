/*
 * Builds and runs SQL pivot queries over a JDBC connection to show a row dimension cross-tabulated
 * against the values of a column dimension as a table model. At construction it fetches the
 * distinct pivot values from the column dimension. initColumns then lays out the row dimension
 * columns followed by one block of measure columns per pivot value, and column metadata and the
 * group header both follow that layout. whereClause and orderByClause turn the inherited filter
 * and sort state into SQL fragments kept in fields, which readRowCount and retrieveRows splice
 * into their statements, so those two must run before a fetch for it to reflect them.
 */
package com.sysalor.table.olap;

import com.sysalor.filter.TableFilter;
import com.sysalor.table.GroupTableColumn;
import com.sysalor.table.GroupTableHeader;
import com.sysalor.table.SortState;
import com.sysalor.table.cache.DefaultTableCache;
import com.sysalor.table.db.AbstractDatabaseTableModel;
import com.sysalor.table.db.DatabaseTableDefinition;
import com.sysalor.table.db.DefaultDatabaseTableDefinition;
import com.sysalor.table.db.DefaultMeasureDefinition;
import com.sysalor.table.db.MeasureDefinition;
import com.sysalor.table.db.SQLFilterConverter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumnModel;

public class DefaultOlapTableModel extends AbstractDatabaseTableModel {
	/**
	 * filter view
	 */
	private transient DatabaseTableDefinition aggregateView;
	/**
	 * When true, progress messages and each generated SQL statement are printed to standard
	 * output.
	 */
	transient boolean debug = false;
	/**
	 * row dimension
	 */
	DimensionDefintion rowDimension;
	/**
	 * column dimension, but to be used preferably as into pivot columns
	 */	
	DimensionDefintion columnDimension;
	/**
	 * Number of row dimension levels given their own columns; initColumns and
	 * prepareGroupTableHeader treat anything below 1 as 1.
	 */
	protected int rowLevel;
	/**
	 * Distinct pivot values, read once by getHorizontalColumns and kept; each one owns a block of
	 * measure columns.
	 */
	protected String[] pivotColumns;
	protected MeasureDefinition functionDefinition;
	/**
	 * Only consulted when the inherited rangedModel flag is set: true pages with a scrollable
	 * cursor, false with a LIMIT clause.
	 */
	protected boolean cursors = false;
	protected SQLFilterConverter converter;
	protected transient Connection connection;
	/**
	 * SQL fragments rebuilt by whereClause and orderByClause; an empty string means the clause is
	 * left out of the statement.
	 */
	protected String whereSQL = "";
	protected String orderSQL = "";
	protected DatabaseTableDefinition aggregateDefinition;
	private transient String pivotSql;
        /**
         * Comma-joined database columns of the row dimension, built once by joinedColumns and
         * reused by every later statement.
         */
        private transient String columnNames;
	public DefaultOlapTableModel(
		Connection connection,
		DimensionDefintion rowDimension,
		DimensionDefintion columnDimension,
		MeasureDefinition function) {
                super(new DefaultTableCache(null));
		com.sysalor.license.keys.LicenseChecker.ensureChecked();
		this.connection = connection;
		this.rowDimension = rowDimension;
		this.columnDimension = columnDimension;
		functionDefinition = function;
		cursors = false;
		converter = new SQLFilterConverter();
		// The view delegates to aggregateDefinition only when called, so creating it before
		// initColumns builds that definition is fine.
		aggregateView = new AggregateView();
		// The row level must be set before initColumns, which sizes the leading dimension columns
		// from it; initColumns also runs the pivot query, so the connection must already be usable
		// here.
		setRowLevel(2);
		initColumns();
	}
	/**
	 * Counts '(' characters starting at from, including one sitting exactly at to;
	 * findClosingParen uses it to count nested opens that come before a close.
	 */
	private int countOpenParens(String text, int from, int to){
		int matches = 0;
		int index = from;
		while (index<to){
			int next = text.indexOf('(', index);
			if (next>-1 && next<=to){
				matches++;
				index=next+1;
			} else {
				break;
			}
		}
		return matches;
	}
	public Class getColumnClass(int columnIndex) {
		return aggregateDefinition.getColumnClass(columnIndex);
	}
	public int getColumnCount() {
		return aggregateDefinition.getColumnCount();
	}
	public String getColumnName(int columnIndex) {
		return aggregateDefinition.getColumnName(columnIndex);
	}
	private String joinedColumns(){
		if (columnNames==null){
			columnNames = rowDimension.getColumnDefinition().getDatabaseColumn(0);
			for (int i = 1; i <rowDimension.getColumnDefinition().getColumnCount(); i++) {
				columnNames = columnNames+","+rowDimension.getColumnDefinition().getDatabaseColumn(i);
			}			
		}
		return columnNames;
	}
	/**
	 * Lists the dimension's database columns aliased by position, so two columns a and b give 'a
	 * as A,b as B'; aliases start again from A on every call.
	 */
	private String buildSelectColumns(DimensionDefintion dimension){
		String select = dimension.getColumnDefinition().getDatabaseColumn(0)
			+" as "+columnLetters(0);
		for (int i = 1; i <dimension.getColumnDefinition().getColumnCount(); i++) {
			select=select+","+dimension.getColumnDefinition().getDatabaseColumn(i)
				+" as "+columnLetters(i);
		}
		return select;
	}
	/**
	 * given an sql string that contains parens, 
	 * find the right ending paren (eventually
	 * skipping others used before).
	 */ 
	int findClosingParen(String text, int from){
		int index = from;
		int opens=0;
		int close=0;
		while (true){
			index = text.indexOf(')', index);
			int inner = text.indexOf('(', from);
			if (inner>=0 && (inner<index || index<0)){
				opens+=1;
				inner+=1;
				if (index>=0){
					inner = countOpenParens(text, inner, index);
					opens+=inner;
				} 
			}
			if (index>=0){
				close+=1;
				index+=1;
			}else{
				if (opens-close!=0) return -1;
				return from;
			}
			if (opens-close==0){
				return index-1;
			}
			if (opens-close<0) return -1;
			from = index;
		}
	}
	/**
	 * Copies the measure's database expression, replacing each '?' with the text from getFunction
	 * for this measure and placeholder number, and wrapping its parenthesised argument in a case
	 * expression on the pivot. Example: expression ?(price), getFunction giving sum, pivot north
	 * and column dimension column region give sum(case when region='north' then price else NULL
	 * end). Setting i to the closing paren skips the original argument.
	 */
	String buildFunctionExpression(int functionIndex, MeasureDefinition function, Object pivot){
		String function1 = function.getDatabaseColumn(functionIndex);
		int len = function1.length();
		String built ="";
		int funcIdx = 0;
		for (int i = 0; i < len; i++) {
			char c = function1.charAt(i);
			if (c=='?') {
				built +=function.getFunction(functionIndex, funcIdx);
				int end = findClosingParen(function1, i);
				String conditional = buildCaseExpression(pivot, function1.substring(function1.indexOf('(',i)+1,end));
				built+=('('+conditional)+')';
				i = end;
				funcIdx++;
			}else{
				built+=c;
			}
		}
		return built;
	}	
    public String[] getHorizontalColumns(){
    	if (pivotColumns==null)
		pivotColumns = retrievePivots(columnDimension);
    	return pivotColumns;
    }
	/**
	 * Converts a zero-based index to spreadsheet-style letters: 0 gives A and 25 gives Z, while 26
	 * gives A (26%26), then with i=0 another A in front, so AA.
	 */
	private String columnLetters(int index){
		String val = "";
		for (int i = index; i >=0; i= i/26-1){
			val = ((char)((char)65+i%26))+val;
		}
		return val;
	}
	public int getRowLevel(){
		return rowLevel;
	}
	/**
	 * @param level starts at 0
	 */
	protected DimensionDefintion getVerticalDimension(int level){
		// Level 0 is rowDimension itself, and each further level follows one getChild link, so
		// level must not exceed getDepth() or the walk runs past the end of the chain.
		DimensionDefintion dimension = rowDimension;
		while (level-->0){
			dimension = dimension.getChild();
		}
		return dimension;
	}
	/**
	 * Counts the dimension columns of the first max(rowLevel,1) levels, then fills names, classes
	 * and database columns in that order, followed by pivots times measures columns that cycle
	 * through the measures. Example: a two-column row dimension with a one-column child, row level
	 * 2, three pivots and two measures give 2+1+3*2 = 9 columns.
	 */
	protected void initColumns(){
		int columnCount =(getHorizontalColumns().length)*functionDefinition.getColumnCount();
		DimensionDefintion dimension=rowDimension;
		int levels = 0;
		int rowLevel = Math.max(this.rowLevel, 1);
		while (dimension!=null&&levels<rowLevel){
			columnCount+=dimension.getColumnDefinition().getColumnCount();
			dimension = dimension.getChild();
			levels++;
		}
		String[] colNames = new String[columnCount];
		Class[] colClasses = new Class[columnCount];
		String[] colDBNames = new String[columnCount];
		int prefixColumnCount = 0;
		dimension=rowDimension;
		levels = 0;
		rowLevel = Math.max(this.rowLevel, 1);
		while (dimension!=null&&levels<rowLevel){
			for (int i = 0; i <dimension.getColumnDefinition().getColumnCount() ; i++) {
				colNames[prefixColumnCount]=dimension.getColumnDefinition().getColumnName(i);
				colClasses[prefixColumnCount] = dimension.getColumnDefinition().getColumnClass(i);
				colDBNames[prefixColumnCount] = dimension.getColumnDefinition().getDatabaseColumn(i);
				prefixColumnCount++;
			}
			dimension = dimension.getChild();
			levels++;
		}
		int j = 0;
		while (prefixColumnCount<columnCount){
			int measure = j%functionDefinition.getColumnCount();
			colNames[prefixColumnCount]=functionDefinition.getColumnName(measure);
			colClasses[prefixColumnCount] = functionDefinition.getColumnClass(measure);
			colDBNames[prefixColumnCount] = functionDefinition.getDatabaseColumn(measure);
			prefixColumnCount++;
			j++;
		}
		aggregateDefinition = 
			new DefaultDatabaseTableDefinition(colNames, colClasses, colDBNames);
	}
	
	public void orderByClause(){
		orderSQL = "";
		SortState[] states = dbSorter.getSortStates();
		if (states!=null){
			for (int i = 0; i < states.length; i++) {
				if (i!=0){
					orderSQL +=" , ";
				}
				// Sort fields are zero-based model columns while SQL ordinals start at 1, so field
				// 0 ascending and field 2 descending give '1 ASC , 3 DESC'; this relies on the
				// select list following the model column order.
				orderSQL += (states[i].getField()+1);
				orderSQL += (" "+(states[i].isAscending()?"ASC":"DESC"));
			}		
		}
	}
	/**
	 * Skips the leading dimension columns, counted as in initColumns, then groups each pivot's
	 * consecutive measure columns under a header titled with the pivot value; the header's column
	 * model must still be in model order, and pivotColumns must already be filled.
	 */
	public void prepareGroupTableHeader(GroupTableHeader header){
		//get columnModel from header 
		TableColumnModel columnModel = header.getColumnModel();
		
		int functionCount = functionDefinition.getColumnCount();
		DimensionDefintion dimension=rowDimension;
		int levels = 0;
		int rowLevel = Math.max(this.rowLevel, 1);
		int modelColumn = 0;
		while (dimension!=null&&levels<rowLevel){
			modelColumn+=dimension.getColumnDefinition().getColumnCount();
			dimension = dimension.getChild();
			levels++;
		}
		for (int i = 0;i<pivotColumns.length; i++){
			//create a GroupTableColumn for each PivotColumn
			GroupTableColumn group =new GroupTableColumn(pivotColumns[i]);
			for (int j=0;j<functionCount;j++){
				group.addColumn(columnModel.getColumn(modelColumn));
				modelColumn++;
			}
			header.addGroupColumn(group);
		}
	}
	/**
	 * One result row per distinct row dimension group; an SQL error is passed on to the caller.
	 */
	public int readRowCount(){
		String statement = readRowCountStatement();
		int list = 0;
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			ResultSet resultSet = stmt.executeQuery(statement);
			// Each grouped result row is one row dimension group, so counting rows gives the
			// number of table rows; the count(*) values themselves are not read.
			while (resultSet.next()) {
				list++;
			}
			stmt.close();
			if (debug) System.out.println("fetched:"+list);
		} catch (SQLException e) {
			System.out.println("failed.sql:" + statement);
			System.out.println(e);
			throw new RuntimeException(e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
		}
		return list;		
	}
	protected String readRowCountStatement(){
		if (debug) System.out.println("retrieving pivot row count");
		// The join comes from the row dimension and grouping uses only its own columns, so child
		// levels do not multiply the count.
		String selectCols = joinedColumns();
		String groupByCols= selectCols;
		String statement = "select count(*),"+selectCols;
		statement +=" from "+rowDimension.getJoinStatement();
		if (!whereSQL.equals("")) {
			statement += (" where " + whereSQL);
		}
		if (!groupByCols.equals("")){
			statement +=" group by "+groupByCols;
		}
		if (debug) System.out.println("sql is:"+statement);
		return statement;
	}
	
	/**
	 * Single quotes in the pivot text are doubled so the value stays one SQL string literal; the
	 * test is on the column dimension's first database column.
	 */
	private String buildCaseExpression(Object pivot, String value){
		return "case when "
			+ columnDimension.getColumnDefinition().getDatabaseColumn(0)
			+ "='" + String.valueOf(pivot).replace("'", "''") + "' then " + value + " else NULL end";
	}
	/**
	 * An SQL error is passed on to the caller.
	 */
	public String[] retrievePivots(DimensionDefintion pivotDimension){
		String statement = retrievePivotsStatement(pivotDimension);
		Statement stmt = null;
		List list = new ArrayList();
		try {
			stmt = connection.createStatement();
			ResultSet resultSet = stmt.executeQuery(statement);
			while (resultSet.next()) {
				//read the pivot value
				Object o = retrieveFromDB(resultSet, 0, 
					pivotDimension.getColumnDefinition().getColumnClass(0));
				//add it to the list
				list.add(o);
			}
			if (debug) System.out.println("finished.size="+list.size());
			stmt.close();
		} catch (SQLException e) {
			System.out.println("failed.sql:" + statement);
			System.out.println(e);
			throw new RuntimeException(e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
		}
		String[] cols = new String[list.size()];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = String.valueOf(list.get(i));
		}
		list.toArray(new Object[list.size()]);
		return cols;
	}
	protected String retrievePivotsStatement(DimensionDefintion pivotDimension){
		if (debug) System.out.println("retrieving pivot columns");
		List list = new ArrayList();
		String statement = pivotDimension.getColumnDefinition().
			getDatabaseColumn(0);
		statement = "select "+statement+" from "+pivotDimension.getJoinStatement();
		// Grouping and ordering on the same column yields each pivot value once, in sorted order,
		// which fixes the left-to-right order of the pivot column blocks.
		statement +=" group by "+ 
		pivotDimension.getColumnDefinition().getDatabaseColumn(0);
		statement +=" order by "+ 
		pivotDimension.getColumnDefinition().getDatabaseColumn(0);
		if (debug) System.out.println("sql is:"+statement);
		return statement;		
	}
	
	public List retrieveRows(int start, int end){
		String statement = retrieveRowsStatement(start, end);
		int count = end-start;
		Statement stmt = null;	
		List list = new ArrayList();
		try {
			ResultSet resultSet;				
			// Ranged paging with cursors positions a scrollable result set at row start, so the
			// following next lands on zero-based row start; without cursors the LIMIT in the
			// statement already skips those rows.
			if (rangedModel&&cursors){
				stmt =  connection.createStatement(
					ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
				resultSet = stmt.executeQuery(statement);
				if (start!=0) resultSet.absolute(start);
			}else{
				stmt = connection.createStatement();
				resultSet = stmt.executeQuery(statement);
			}
			int i = 0;
			// In ranged mode at most end-start rows are read; otherwise every row of the result is
			// kept.
			while (resultSet.next() && (!rangedModel||i<count)) {
				i++;
				// Row width follows the model's column count, not the select list, so the two must
				// line up.
				Object[] row = new Object[getColumnCount()];
			
				for (int j = 0; j < row.length; j++) {
					
					row[j] = retrieveFromDB(resultSet, j);
				}
				list.add(row);
			}
			if (debug) System.out.println("fetched "+list.size());
			stmt.close();
		} catch (SQLException e) {
			System.out.println("failed.sql is:" + statement);
			System.out.println(e);
			throw new RuntimeException(e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignore) {
				}
			}
		}		
		return list;
	}
	protected String retrieveRowsStatement(
		int start,
		int end){
		if (debug) System.out.println("retrieving pivot values from "+start+" to "+end);
		int count = (end-start);
		String selectFields = "";
		boolean first = true;
		// Measure expressions are emitted pivot by pivot, each pivot holding every measure in
		// turn, the same order initColumns gives the measure columns.
		for (int i = 0; i < pivotColumns.length; i++) {
			String pivot = pivotColumns[i];
			for (int j = 0; j < functionDefinition.getColumnCount(); j++) {
				if (first) {
					first = false;
				} else {
					selectFields += ",";
				}
				selectFields+=
					buildFunctionExpression(j, functionDefinition, pivot);
			}
		}
		// The select list always holds levels 0 and 1 of the row dimension, which matches
		// initColumns at the row level of 2 set in the constructor; level 1 must exist.
		String statement = "select "+buildSelectColumns(getVerticalDimension(0));				
		statement +=","+buildSelectColumns(getVerticalDimension(1));		
		statement+=","+selectFields;				
		// Rows come from the column dimension's join, which must also reach the row dimension
		// columns named in the select and group by.
		statement+=" from "+ columnDimension.getJoinStatement();
		if (!whereSQL.equals("")) {
			statement += (" where " + whereSQL);
		}
		// Grouping by the columns of both levels gives one row per combination of level-0 and
		// level-1 values.
		statement +=" group by "+ joinedColumns();
		DimensionDefintion child = getVerticalDimension(1);
		for (int i = 0; i < child.getColumnDefinition().getColumnCount(); i++) {
			statement +=","+child.getColumnDefinition().getDatabaseColumn(i);
		}
		if (!orderSQL.equals("")) {
			statement +=" order by "+ orderSQL;
		}
		// LIMIT start,count is the MySQL-style offset and row-count form, used only when paging
		// without cursors.
		if (rangedModel&&!cursors){
			statement+=" limit "+start+","+count;
		}
		if (debug) System.out.println("sql is:"+statement);
		return statement;
	}
	public void setCursors(boolean usecursors){
		cursors = usecursors;
	}
	public void setRowLevel(int level){
		rowLevel = level;
	}
	public void whereClause(){
		whereSQL="";
		TableFilter filter = this.dbFilter.getTableFilter();
		if (filter !=null){
			// Filter column indexes are resolved through aggregateView, so they refer to the
			// model's column layout.
			whereSQL += converter.convert(filter, aggregateView);
		}
	}
	/**
	 * Forwards every call to the current aggregateDefinition at call time, so it follows a layout
	 * rebuilt by initColumns.
	 */
	private class AggregateView implements DatabaseTableDefinition{
		public Class getColumnClass(int columnIndex) {
			return aggregateDefinition.getColumnClass(columnIndex);
		}
		public int getColumnCount() {
			return aggregateDefinition.getColumnCount();
		}
		public String getColumnName(int columnIndex) {
			return aggregateDefinition.getColumnName(columnIndex);
		}
		public String getDatabaseColumn(int index) {
			return aggregateDefinition.getDatabaseColumn(index);
		}
	}
	/**
	 * Builds a measure definition holding a copy of each column name, class and database column of
	 * the given definition, in order.
	 */
	private static class CopiedMeasureDefinition extends DefaultMeasureDefinition{
		CopiedMeasureDefinition(DatabaseTableDefinition definition){
			for (int i = 0; i < definition.getColumnCount(); i++) {
				addColumn(definition.getColumnName(i),
					definition.getColumnClass(i),
					definition.getDatabaseColumn(i));
			}
		}
	}
}
