package evvatix.swing.grid;

/**
 * A range of which only some rows are selected, as with ctrl-clicks.
 */
public class DsCellRangeSelected extends DsCellRange {
	private int[] rows;

	public DsCellRangeSelected(DsTable table, int[] rows, int startRow, int startColumn, int endRow, int endColumn) {
		super(table, startRow, startColumn, endRow, endColumn);
		this.rows = rows;
	}

	boolean includesRow(int row) {
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == row) {
				return true;
			}
		}
		return false;
	}
}
