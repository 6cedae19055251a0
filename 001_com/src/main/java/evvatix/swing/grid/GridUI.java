package evvatix.swing.grid;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a DsTable whose cells may span others: a span is painted once, from its top-left cell,
 * over the whole block, and the cells it covers are not painted.
 */
public class GridUI extends BasicTableUI {

	public void paint(Graphics g, JComponent c) {
		Rectangle clip = g.getClipBounds();
		int rows = table.getRowCount();
		int columns = table.getColumnCount();
		if (rows == 0 || columns == 0) {
			return;
		}
		HashSet painted = new HashSet();
		int y = 0;
		for (int row = 0; row < rows && y < clip.y + clip.height; row++) {
			int height = table.getRowHeight(row);
			if (y + height > clip.y) {
				int x = 0;
				for (int column = 0; column < columns && x < clip.x + clip.width; column++) {
					int width = table.getColumnModel().getColumn(column).getWidth();
					if (x + width > clip.x) {
						// A covered cell stands for the top-left cell of its span.
						Rectangle r = table.getCellRect(row, column, true);
						int topRow = table.rowAtPoint(r.getLocation());
						int leftColumn = table.columnAtPoint(r.getLocation());
						if (painted.add(Integer.valueOf(topRow * columns + leftColumn))) {
							paintCell(g, r, topRow, leftColumn);
						}
					}
					x += width;
				}
			}
			y += height;
		}
		rendererPane.removeAll();
	}

	/**
	 * Paints a cell, or a span from its top-left cell, with its grid lines.
	 * @param r the cell's rectangle including the spacing
	 */
	private void paintCell(Graphics g, Rectangle r, int row, int column) {
		g.setColor(table.getGridColor());
		if (table.getShowHorizontalLines()) {
			g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
		}
		if (table.getShowVerticalLines()) {
			g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
		}
		Rectangle cell = table.getCellRect(row, column, false);
		if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
			Component editor = table.getEditorComponent();
			editor.setBounds(cell);
			editor.validate();
		}
		else {
			TableCellRenderer renderer = table.getCellRenderer(row, column);
			Component comp = table.prepareRenderer(renderer, row, column);
			rendererPane.paintComponent(g, comp, table, cell.x, cell.y, cell.width, cell.height, true);
		}
	}
}
