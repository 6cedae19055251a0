package evvatix.swing.grid;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Copies the selected cells of a DsGrid as text, tab between cells and a line per row, and pastes
 * such text at the top-left selected cell.
 */
public class GridTransferHandler extends TransferHandler {

	/**
	 * The selected cells as they are shown, optionally with the column names as the first line and
	 * the row labels as the first column.
	 */
	public static Transferable createTransferable(DsGrid grid, boolean includeColumnHeaders, boolean includeRowHeaders) {
		DsCellRange range = grid.getCells();
		StringBuffer text = new StringBuffer();
		if (range.getTopRow() >= 0 && range.getLeftColumn() >= 0) {
			if (includeColumnHeaders) {
				for (int column = range.getLeftColumn(); column <= range.getRightColumn(); column++) {
					if (column > range.getLeftColumn() || includeRowHeaders) {
						text.append('\t');
					}
					text.append(grid.getColumnName(column));
				}
				text.append('\n');
			}
			for (int row = range.getTopRow(); row <= range.getBottomRow(); row++) {
				if (!range.includesRow(row)) {
					continue;
				}
				if (includeRowHeaders) {
					text.append(DsGrid.formatRowLabel(row, grid.getRowHeaderAutoLabel())).append('\t');
				}
				for (int column = range.getLeftColumn(); column <= range.getRightColumn(); column++) {
					if (column > range.getLeftColumn()) {
						text.append('\t');
					}
					text.append(grid.getTextAt(row, column));
				}
				text.append('\n');
			}
		}
		return new StringSelection(text.toString());
	}

	protected Transferable createTransferable(JComponent c) {
		return createTransferable((DsGrid)c, false, false);
	}

	public int getSourceActions(JComponent c) {
		return COPY;
	}

	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			if (DataFlavor.stringFlavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pastes text into the grid, as DsGrid.paste does with the clipboard.
	 */
	public boolean importData(JComponent c, Transferable t) {
		DsGrid grid = (DsGrid)c;
		int row = 0;
		int column = 0;
		if (grid.getSelectedRowCount() != 0) {
			row = grid.getSelectionModel().getMinSelectionIndex();
			column = grid.getColumnModel().getSelectionModel().getMinSelectionIndex();
		}
		try {
			grid.loadTextData(DataFlavor.stringFlavor.getReaderForText(t), row, column, grid.getRowCount(), grid.getColumnCount(), false, '\t', false, true);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
}
