package evvatix.swing.grid;

import java.util.EventObject;

/**
 * A change to a row of a GridRowModel: type 1 the row is being edited, 3 it is the current row.
 */
public class GridEvent extends EventObject {
	private int row;
	private int type;

	public GridEvent(Object source, int row, int type) {
		super(source);
		this.row = row;
		this.type = type;
	}

	public int getRow() {
		return row;
	}

	public int getType() {
		return type;
	}
}
