package evvatix.swing.grid;

import evvatix.swing.DsTableHeaderRenderer;

import javax.swing.JScrollPane;

/**
 * The row header of a DsGrid: a table beside the grid whose cells are drawn like column headers,
 * holding the row labels and row status icons.
 */
public class GridRowHeader extends DsTable {

	GridRowHeader(int rows, int columns) {
		super(rows, columns);
		setDefaultRenderer(Object.class, new DsTableHeaderRenderer());
		setFocusable(false);
		setRowSelectionAllowed(false);
		// The header is the scroll pane's corner, and shows no column names.
		for (int i = 0; i < columns; i++) {
			getColumnModel().getColumn(i).setHeaderValue("");
		}
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * The grid in the scroll pane whose row header this is, or null.
	 */
	public DsGrid getGrid() {
		JScrollPane scrollPane = getScrollPane(this);
		if (scrollPane != null && scrollPane.getViewport().getView() instanceof DsGrid) {
			return (DsGrid)scrollPane.getViewport().getView();
		}
		return null;
	}
}
