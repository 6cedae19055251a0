package evvatix.swing.grid;

/**
 * A grid model whose rows are edited one at a time, such as records: it tells its listeners
 * of row changes and follows the grid's current row.
 */
public interface GridRowModel {

	void addGridRowListener(GridRowListener l);

	void removeGridRowListener(GridRowListener l);

	/**
	 * Drops the changes made to the row being edited.
	 */
	void cancelEditing();

	/**
	 * Makes the row the current one.
	 */
	void setRowPosition(int row);
}
