package com.sysalor.table.span;

import com.sysalor.core.boot.Bootstrap;

import java.util.HashMap;
import java.util.Map;

/**
 * Default <code>SpanModel</code> implementation that allows cell spans without any synchronization.
 */
public class DefaultSpanModel extends AbstractSpanModel {
	/**
	 * Every covered cell maps to the same CellSpan instance, so a lookup at any covered cell
	 * returns the whole span.
	 */
	private Map cellSpans;
	/** Key instance that is reused for lookups to avoid allocations. */
	private CellKey lookupKey;

	/**
	 * Creates a new <code>DefaultSpanModel</code> instance that creates cell spans for a table.
	 */
	public DefaultSpanModel() {
		Bootstrap.initialize();
		cellSpans = new HashMap();
		// Lookups mutate this single shared key, so concurrent calls to getCellSpanAt or
		// removeCellSpan(int, int) from several threads can interfere.
		lookupKey = new CellKey();
	} /* DefaultSpanModel() */

	/**
	 * Modifies the model to accept the specified cell span.
	 */
	public void addCellSpan(CellSpan span) {
		int spannedRow	= span.getSpannedRow();
		int spannedCol	= span.getSpannedColumn();
		boolean allCols	= (span.getColumnSpan() == CellSpan.ALL_COLUMNS);
		boolean allRows	= (span.getRowSpan()    == CellSpan.ALL_ROWS);

		/* Determine the index of the last row and column spanned by this cell span*/
		int lastRowSpanIndex = allRows ? spannedRow : spannedRow + span.getRowSpan();
		int lastColSpanIndex = allCols ? spannedCol : spannedCol + span.getColumnSpan();

		// Both ranges are inclusive: a span at row 1 with rowSpan 2 registers rows 1, 2 and 3.
		// A special all-rows or all-columns span registers only its spanned row or column in that
		// dimension.
		for (int r = spannedRow; r <= lastRowSpanIndex; r++) {
			for (int c = spannedCol; c <= lastColSpanIndex; c++) {
				// A new key per entry is required because the map keeps the key objects; reusing
				// lookupKey would alter keys already stored.
				CellKey key = new CellKey();

				key.row		= r;
				key.column	= c;

				// A cell already owned by another span is overwritten; that span keeps its other
				// cells.
				cellSpans.put(key, span);
			}
		}
		this.fireSpanCellInserted(span);
	} /* addCellSpan() */

	/**
	 * Returns the <code>CellSpan</code> instance at the specifed <tt>row</tt> and <tt>column</tt> coordinates
	 * or null if there is no span at these coordinates.
	 */
	public CellSpan getCellSpanAt(int row, int column) {
		lookupKey.row	 = row;
		lookupKey.column = column;

		return (CellSpan) cellSpans.get(lookupKey);
	} /* getCellSpanAt() */

	/**
	 * Removes all previously applied cell spans from the model.
	 */
	public void removeAllCellSpans() {
		cellSpans.clear();
		this.fireSpanDataChanged();
	} /* removeAllCellSpans() */

	/**
	 * Removes the cell span at <tt>row/column</tt> coordinates.
	 */
	public void removeCellSpan(int row, int column) {
		lookupKey.row	 = row;
		lookupKey.column = column;

		CellSpan s = (CellSpan) cellSpans.get(lookupKey);

		if (s != null) {
			// Removes the whole span covering this cell, not only the given cell.
			removeCellSpan(s);
		}
	} /* removeCellSpan() */

	/**
	 * Removes the specified <tt>span</tt> from the set of registered cell spans.
	 */
	public void removeCellSpan(CellSpan span) {
		int spannedRow	= span.getSpannedRow();
		int spannedCol	= span.getSpannedColumn();

		/* Determine the index of the last row and column spanned by this cell span*/
		int lastRowSpanIndex = (span.getRowSpan() == CellSpan.ALL_ROWS) ? spannedRow : spannedRow + span.getRowSpan();
		int lastColSpanIndex = (span.getColumnSpan() == CellSpan.ALL_COLUMNS) ? spannedCol : spannedCol + span.getColumnSpan();

		// Walks the same range as addCellSpan, so the span's dimensions must not change between
		// adding and removing it, or cells stay mapped.
		for (int r = spannedRow; r <= lastRowSpanIndex; r++) {
			for (int c = spannedCol; c <= lastColSpanIndex; c++) {
				CellKey key = new CellKey();

				key.row		= r;
				key.column	= c;

				cellSpans.remove(key);
			}
		}
		// The delete event is sent even if none of the cells were mapped.
		this.fireSpanCellDeleted(span);
	} /* removeCellSpan() */

	/**
	 * @internal Key class that is used as key in the hash map that stores the cell span instances.
	 */
	private class CellKey implements Comparable {
		int row, column;

		/**
		 * Returns a hash code value that addresses the hash position of this key in the hash map.
		 */
		public int hashCode() {
			// Collisions are allowed because equals decides: (2,0) and (0,1) both hash to 2.
			return row + 2 * column;
		} /* hashcode() */

		public boolean equals(Object obj) {
			CellKey other = (CellKey) obj;

			return (other.row == this.row) && (other.column == this.column);
		} /* equals() */

		public String toString() {
			return new StringBuffer().append(row).append(",").append(column).toString();
		} /* toString() */

		/**
		 * Compares this object with the specified object for order.
		 */
		public int compareTo(Object other) {
			CellKey k = (CellKey) other;

			// Orders by row, then column; the subtraction is exact while the differences fit in an
			// int.
			int r = (this.row - k.row);	/* first try to sort by row */

			return (r == 0) ? (this.column - k.column) : r;
		} /* compareTo() */
	} /* CellKey */
}
