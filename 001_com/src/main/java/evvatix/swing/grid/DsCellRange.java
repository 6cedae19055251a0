package evvatix.swing.grid;

import evvatix.swing.DsCell;
import evvatix.util.Obj;
import evvatix.util.Variant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A block of cells of a table, from a start cell to an end cell (either may be the larger).
 * <p>Find and replace take a match criteria: 0 matches the whole value, 1 any part of its text;
 * add 2 to match the case of text. A direction of 0 searches down the rows from the top-left
 * cell, any other value up from the bottom-right.</p>
 */
public class DsCellRange {
	DsTable table;
	int startRow;
	int startColumn;
	int endRow;
	int endColumn;

	public DsCellRange(DsTable table, int startRow, int startColumn, int endRow, int endColumn) {
		this.table = table;
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.endRow = endRow;
		this.endColumn = endColumn;
	}

	public int getTopRow() {
		return Math.min(startRow, endRow);
	}

	public int getBottomRow() {
		return Math.max(startRow, endRow);
	}

	public int getLeftColumn() {
		return Math.min(startColumn, endColumn);
	}

	public int getRightColumn() {
		return Math.max(startColumn, endColumn);
	}

	/**
	 * True if the row is one of the range's rows; every row from top to bottom here.
	 */
	boolean includesRow(int row) {
		return row >= getTopRow() && row <= getBottomRow();
	}

	public boolean contains(int row, int column) {
		return includesRow(row) && column >= getLeftColumn() && column <= getRightColumn();
	}

	private static Object valueOf(Object obj) {
		return (obj instanceof DsCell) ? ((DsCell)obj).getValue() : obj;
	}

	/**
	 * The pattern of the search value's text, quoted, for a part match.
	 */
	private static Pattern pattern(Object searchValue, int matchCriteria) {
		return Pattern.compile(Pattern.quote(Variant.toString(searchValue)), (matchCriteria & 2) != 0 ? 0 : Pattern.CASE_INSENSITIVE);
	}

	private static boolean matches(Object value, Object searchValue, int matchCriteria, Pattern part) {
		if ((matchCriteria & 1) != 0) {
			return value != null && part.matcher(Variant.toString(value)).find();
		}
		return Obj.compare(value, searchValue, (matchCriteria & 2) != 0) == 0;
	}

	/**
	 * Returns the first cell whose value matches, as a range of one cell, or null.
	 */
	public DsCellRange find(Object findValue, int matchCriteria, int direction) {
		Pattern part = pattern(findValue, matchCriteria);
		int top = getTopRow();
		int bottom = getBottomRow();
		int left = getLeftColumn();
		int right = getRightColumn();
		int n = (bottom - top + 1) * (right - left + 1);
		for (int i = 0; i < n; i++) {
			int k = (direction == 0) ? i : n - 1 - i;
			int row = top + k / (right - left + 1);
			int column = left + k % (right - left + 1);
			if (includesRow(row) && matches(valueOf(table.getValueAt(row, column)), findValue, matchCriteria, part)) {
				return new DsCellRange(table, row, column, row, column);
			}
		}
		return null;
	}

	/**
	 * Replaces the matching values: a whole match by the replacement value, a part match by its
	 * text in place of each matching part. A cell holding a DsCell keeps it and takes the new
	 * value. Returns the smallest range holding the replaced cells, or null.
	 */
	public DsCellRange replace(Object searchValue, int matchCriteria, Object replaceValue) {
		Pattern part = pattern(searchValue, matchCriteria);
		DsCellRange replaced = null;
		for (int row = getTopRow(); row <= getBottomRow(); row++) {
			for (int column = getLeftColumn(); column <= getRightColumn() && includesRow(row); column++) {
				Object obj = table.getValueAt(row, column);
				Object value = valueOf(obj);
				if (matches(value, searchValue, matchCriteria, part)) {
					Object newValue = replaceValue;
					if ((matchCriteria & 1) != 0) {
						newValue = part.matcher(Variant.toString(value)).replaceAll(Matcher.quoteReplacement(Variant.toString(replaceValue)));
					}
					if (obj instanceof DsCell) {
						((DsCell)obj).setValue(newValue);
						newValue = obj;
					}
					table.setValueAt(newValue, row, column);
					if (replaced == null) {
						replaced = new DsCellRange(table, row, column, row, column);
					}
					else {
						replaced.endRow = row;
						replaced.startColumn = Math.min(replaced.startColumn, column);
						replaced.endColumn = Math.max(replaced.endColumn, column);
					}
				}
			}
		}
		return replaced;
	}
}
