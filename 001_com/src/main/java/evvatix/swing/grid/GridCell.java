package evvatix.swing.grid;

import evvatix.swing.DsTableCell;

/**
 * A cell of a DsTable. In a span the top-left cell holds the positive row and column span, and
 * each covered cell holds the offsets (zero or negative) back to it.
 */
public class GridCell extends DsTableCell {

	void setSpan(int rowSpan, int columnSpan) {
		setRowSpan(rowSpan);
		setColumnSpan(columnSpan);
	}
}
