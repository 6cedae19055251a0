package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Anchor cell position plus row and column span counts. The setters only store values and notify
 * no model, so a span already registered in a model should not be changed.
 */
public class CellSpan {
	/**
	 * Special span value that stands for all columns.
	 */
	public final static int ALL_COLUMNS = -2;

	/**
	 * Special span value that stands for all rows.
	 */
	public final static int ALL_ROWS = -1;

	/**
	 * DefaultSpanModel covers the anchor column through spannedColumn + columnSpan inclusive; the
	 * same holds for rows.
	 */
	protected int columnSpan;
	protected int rowSpan;
	protected int spannedColumn;
	protected int spannedRow;

	/**
	 * Creates a new <code>CellSpan</code> instance that specifies the spanning properties
	 * of a particular cell in a table.
	 * @param spannedRow    the row number of the spanned cell belonging to the span
	 * @param spannedColumn the column number of the spanned cell belonging to the span
	 * @param rowSpan       the number of rows that are spanned by this cell (negative values
	 * 					    are used for special spans)
	 * @param columnSpan    the number of columns that are spanned by this cell (negative
	 *                      values are used for special spans)
	 */
	public CellSpan(int spannedRow, int spannedColumn, int rowSpan, int columnSpan) {
		// No range check is made; negative spans, including the special values, are stored as
		// given.
		LicenseChecker.ensureChecked();
		this.spannedRow		= spannedRow;
		this.spannedColumn	= spannedColumn;
		this.rowSpan		= rowSpan;
		this.columnSpan		= columnSpan;
	} /* CellSpan() */

	/**
	 * Returns the number of columns that are spanned by this cell.
	 * @see #rowSpan
	 */
	public int getColumnSpan() {
		return columnSpan;
	} /* getColumnSpan() */

	/**
	 * Returns the number of rows that are spanned by this cell.
	 * @see #columnSpan
	 */
	public int getRowSpan() {
		return rowSpan;
	} /* getRowSpan() */

	/**
	 * Returns the column number of the spanned cell belonging to this <code>CellSpan</code>.
	 */
	public int getSpannedColumn() {
		return spannedColumn;
	} /* getSpannedColumn() */

	/**
	 * Returns the row number of the spanned cell belonging to this <code>CellSpan</code>.
	 */
	public int getSpannedRow() {
		return spannedRow;
	} /* getSpannedRow() */

	/**
	 * Sets the number of columns that are spanned by this cell.
	 * @param columnSpan the new number of columns, may be a positive value or a special value from
	 *                   {<code>ALL_COLUMNS</code>, <code>ALL_ROWS</code>}.
	 */
	public void setColumnSpan(int columnSpan) {
		// Any int is accepted, including special values that belong to the other axis.
		this.columnSpan = columnSpan;
	} /* setColumnSpan() */

	/**
	 * Sets the number of rows that are spanned by this cell.
	 * @param rowSpan the new number of rows, may be a positive value or a special value from
	 *                {<code>ALL_COLUMNS</code>, <code>ALL_ROWS</code>}.
	 */
	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	} /* setRowSpan() */

	/**
	 * Sets the column position of the spanned cell.
	 */
	public void setSpannedColumn(int spannedColumn) {
		this.spannedColumn = spannedColumn;
	} /* setSpannedColumn() */

	/**
	 * Sets the row position of the spanned cell.
	 */
	public void setSpannedRow(int spannedRow) {
		this.spannedRow = spannedRow;
	} /* setSpannedRow() */
}
