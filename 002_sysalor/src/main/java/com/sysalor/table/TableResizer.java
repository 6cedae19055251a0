/*
 * Resizes table rows and columns when the user drags cell borders inside the table body, and fits
 * sizes to rendered contents on double-click or on request. A host forwards mouse events to
 * dispatchMouse. Moves set the table cursor to a row, column or combined resize cursor near an
 * edge, and press, drag and release are acted on only while one of those cursors shows, so the
 * cursor carries state between events. Press records drag origins and stores the resizing column
 * on the table header; drag applies the new size; release can spread the result to all rows or
 * columns. Span-enabled SpanTables use span rectangles for edge tests.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;
import com.sysalor.table.span.CellSpan;
import com.sysalor.table.span.SpanModel;
import com.sysalor.table.span.SpanTableHelper;
import com.sysalor.util.JavaVersion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableResizer {
	/**
	 * Per-row mode only: on release, the dragged row's height is applied to every row.
	 */
	protected boolean applyRowHeight;
	/**
	 * On release, every column is given the dragged column's width.
	 */
	protected boolean uniformResize;
	protected JTable table;
	protected boolean rowResizeEnabled;
	protected boolean columnResizeEnabled;
	/**
	 * Drags that would give a smaller height are ignored rather than clamped; auto-fit does not
	 * apply this limit.
	 */
	protected int minRowHeight = 4;
	/**
	 * These modes choose what a double-click fits; they do not gate dragging.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_ROW = 1;
	public static final int MODE_COLUMN = 2;
	public static final int MODE_BOTH = 3;
	protected int resizeMode;
	/**
	 * Same value as MODE_COLUMN, so it behaves identically.
	 */
	public static final int MODE_COLUMN_LEGACY = 2;
	/**
	 * Pixels added to a fitted column's widest cell.
	 */
	protected int padding;
	/**
	 * When true, row heights are set table-wide with JTable.setRowHeight(int), and column changes
	 * are followed by sizeColumnsToFit and a repaint; otherwise heights go per row through
	 * TableUtils.
	 */
	private static final boolean nativeRowHeight = JavaVersion.isJava12();
	private MouseInputListener mouseHandler;
	/**
	 * Cursors are compared by identity, so only these shared instances count as resize cursors.
	 */
	private static Cursor columnCursor = Cursor
			.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	private static Cursor rowCursor = Cursor
			.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
	private static Cursor moveCursor = Cursor
			.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
	/**
	 * Restored when the mouse leaves an edge.
	 */
	private Cursor defaultCursor;

	/**
	 * Both resize kinds start disabled, so dispatchMouse returns false until one is enabled.
	 */
	public TableResizer(JTable table) {
		this.mouseHandler = new ResizeMouseHandler();

		this.defaultCursor = Cursor.getDefaultCursor();
		LicenseChecker.ensureChecked();
		setTable(table);
		setPadding(2);
		setResizeMode(MODE_BOTH);
		setRowResizeEnabled(false);
		setColumnResizeEnabled(false);
	}

	/**
	 * A missing header counts as allowing resizing; a null column is never resizable.
	 */
	private boolean isColumnResizable(TableColumn column) {
		return (column != null)
				&& ((this.table.getTableHeader() == null)
						|| this.table.getTableHeader().getResizingAllowed())
				&& column.getResizable();
	}

	/**
	 * Negative indices, such as the -1 edge results, give false.
	 */
	protected boolean isColumnResizableAt(int i) {
		TableColumn column = null;
		if (i >= 0)
			column = this.table.getColumnModel().getColumn(i);
		return isColumnResizable(column);
	}

	protected boolean isValidIndex(int i) {
		return i >= 0;
	}

	/**
	 * Returns true when the event belongs to a resize, so the caller can skip normal table
	 * handling; the cursor shown on entry decides this.
	 */
	public boolean dispatchMouse(MouseEvent e) {
		if ((!isRowResizeEnabled()) && (!isColumnResizeEnabled()))
			return false;
		int id = e.getID();
		boolean dispatched = isOverResizeCursor();
		switch (id) {
		case MouseEvent.MOUSE_PRESSED:
			if (dispatched) {
				this.mouseHandler.mousePressed(e);
			}
			break;
		case MouseEvent.MOUSE_RELEASED:
			if (dispatched) {
				this.mouseHandler.mouseReleased(e);
			}
			break;
		case MouseEvent.MOUSE_MOVED:
			// Moves always update the cursor and are never reported as consumed, so the table
			// still sees them.
			this.mouseHandler.mouseMoved(e);
			dispatched = (isOverResizeCursor());
			dispatched = false;
			break;
		case MouseEvent.MOUSE_EXITED:
			dispatched = false;
			break;
		case MouseEvent.MOUSE_DRAGGED:
			if (dispatched) {
				this.mouseHandler.mouseDragged(e);
			}
			break;
		// Clicks do nothing here but are reported as consumed while over an edge.
		case MouseEvent.MOUSE_CLICKED:
		}

		return dispatched;
	}

	// Double-click on an edge fits the row and/or column to its contents.
	private void autoFitOnClick(MouseEvent e) {
		// The cursor confirms which kind of edge was shown; at a corner with the combined cursor,
		// MODE_BOTH fits the column and then the row.
		int rowIndex = findRowEdge(e.getPoint());
		int columnIndex = findColumnEdge(e.getPoint());
		Cursor cursor = this.table.getCursor();
		boolean fitRow = (rowIndex != -1)
				&& ((cursor == rowCursor) || (cursor == moveCursor));
		boolean fitColumn = (columnIndex != -1)
				&& ((cursor == columnCursor) || (cursor == moveCursor));
		switch (this.resizeMode) {
		case MODE_ROW:
			if (fitRow) {
				autoFitRow(rowIndex);
			}
			break;
		case MODE_COLUMN:
			if (fitColumn) {
				autoFitColumn(columnIndex);
			}
			break;
		case MODE_BOTH:
			if (fitColumn) {
				autoFitColumn(columnIndex);
			}
			if (fitRow) {
				autoFitRow(rowIndex);
			}
			break;
		default:
			break;
		}
	}

	public int getPadding() {
		return this.padding;
	}

	public boolean isColumnResizeEnabled() {
		return this.columnResizeEnabled;
	}

	public int getMinRowHeight() {
		return this.minRowHeight;
	}

	public boolean isUniformResize() {
		return this.uniformResize;
	}

	public boolean isApplyRowHeight() {
		return this.applyRowHeight;
	}

	public int getResizeMode() {
		return this.resizeMode;
	}

	private int findColumnEdge(Point p) {
		return findColumnEdgeInColumn(p, this.table.columnAtPoint(p));
	}

	private int findColumnEdgeInColumn(Point p, int column) {
		if (column == -1)
			return -1;

		int row = this.table.rowAtPoint(p);
		if (row == -1)
			return -1;

		Rectangle r = this.table.getCellRect(row, column, true);
		if ((this.table instanceof SpanTable)
				&& (((SpanTable) this.table).getSpanDrawer().isSpanEnabled())) {
			r = ((SpanTable) this.table).getSpanDrawer().getCellRect(row,
					column, true);
		}
		// Shrinks the cell 3 pixels on each side, and a point still inside is not near a border.
		// Example: a cell from x=100 to 180 becomes 103 to 177, so x=101 is outside and, being
		// left of the midpoint 140, selects the previous column.
		r.grow(-3, 0);
		// Pins y to the cell so only the horizontal position is tested; this alters the caller's
		// point.
		p.y = r.y;
		if (r.contains(p)) {
			return -1;
		}
		int midPoint = r.x + r.width / 2;
		int columnIndex;
		Component c = this.table.getTableHeader();
		if (c == null) {
			c = this.table;
		}

		// Right-to-left layouts swap the sides, so the left border belongs to this column.
		if (c.getComponentOrientation().isLeftToRight()) {
			columnIndex = p.x < midPoint ? column - 1 : column;
		} else {
			columnIndex = p.x < midPoint ? column : column - 1;
		}

		if (columnIndex == -1)
			return -1;

		return columnIndex;
	}

	private int findRowEdge(Point p) {
		return findRowEdgeInRow(p, this.table.rowAtPoint(p));
	}

	private int findRowEdgeInRow(Point p, int row) {
		if (row == -1)
			return -1;

		int column = this.table.columnAtPoint(p);
		if (column == -1)
			return -1;

		Rectangle r = this.table.getCellRect(row, column, true);
		if ((this.table instanceof SpanTable)
				&& (((SpanTable) this.table).getSpanDrawer().isSpanEnabled())) {
			r = ((SpanTable) this.table).getSpanDrawer().getCellRect(row,
					column, true);
		}
		// Same 3-pixel band vertically: with row 3 at y=48 to 64, the inner box is 51 to 61, so
		// y=62 returns 3 and y=49 returns 2; the top of row 0 gives -1.
		r.grow(0, -3);
		if (r.contains(p)) {
			return -1;
		}

		int midPoint = r.y + r.height / 2;
		int rowIndex = p.y < midPoint ? row - 1 : row;

		return rowIndex;
	}

	public boolean isRowResizeEnabled() {
		return this.rowResizeEnabled;
	}

	public JTable getTable() {
		return this.table;
	}

	private boolean isOverResizeCursor() {
		Cursor cursor = this.table.getCursor();
		return (cursor == columnCursor) || (cursor == rowCursor)
				|| (cursor == moveCursor);
	}

	public void autoFitAllColumns() {
		int columnCount = this.table.getColumnModel().getColumnCount();
		for (int i = 0; i < columnCount; i++)
			autoFitColumn(i);
	}

	public void autoFitColumn(int i) {
		int maxWidth = 0;
		int rowCount = this.table.getRowCount();
		SpanModel spans = null;
		if (this.table instanceof SpanTable) {
			SpanTableHelper helper = ((SpanTable) this.table).getSpanDrawer();
			if (helper.isSpanEnabled()) {
				spans = helper.getSpanModel();
			}
		}
		for (int j = 0; j < rowCount; j++) {
			TableCellRenderer r = this.table.getCellRenderer(j, i);
			if (spans != null) {
				CellSpan span = spans.getSpan(j, i);
				// Cells whose span reports another spanned column are skipped and do not widen
				// this column.
				if ((span != null) && (span.getSpannedColumn() != i)) {
					continue;
				}
			}
			Component c = this.table.prepareRenderer(r, j, i);
			maxWidth = Math.max(maxWidth, c.getPreferredSize().width);
		}
		TableColumn column = this.table.getColumnModel().getColumn(i);
		// Width is the widest preferred width plus padding, e.g. 80 + 2 = 82; with no rows it is
		// just the padding. Setting the preferred width as well lets later layouts keep the size.
		column.setWidth(maxWidth + this.padding);
		column.setPreferredWidth(maxWidth + this.padding);
		if (nativeRowHeight) {
			this.table.sizeColumnsToFit(i);

			this.table.revalidate();
			this.table.repaint();

			this.table.getTableHeader().revalidate();
			this.table.getTableHeader().repaint();
		}
	}

	public void autoFitAllRows() {
		int rowCount = this.table.getRowCount();
		for (int i = 0; i < rowCount; i++)
			autoFitRow(i);
	}

	/**
	 * Uses the tallest prepared renderer across the row, with no padding or minRowHeight.
	 */
	public void autoFitRow(int i) {
		int maxHeight = 0;
		int columnCount = this.table.getColumnCount();
		for (int j = 0; j < columnCount; j++) {
			TableCellRenderer r = this.table.getCellRenderer(i, j);
			Component c = this.table.prepareRenderer(r, i, j);
			maxHeight = Math.max(maxHeight, c.getPreferredSize().height);
		}
		if (nativeRowHeight) {
			this.table.setRowHeight(maxHeight);
		} else {
			TableUtils.setRowHeight(this.table, i, maxHeight);
		}
		// The table's grandparent is the scroll pane when the table sits in a viewport. Its row
		// header view is refreshed so the row labels follow the new height, and a ListRowHeader
		// re-reads its rows on invalidate.
		if (this.table.getParent() != null) {
			Container enclosure = this.table.getParent().getParent();
			if ((enclosure != null) && ((enclosure instanceof JScrollPane))) {
				JViewport vport = ((JScrollPane) enclosure).getRowHeader();
				if (vport != null) {
					vport.revalidate();
					vport.repaint();
					Component view = vport.getView();
					if (view != null)
						view.invalidate();
				}
			}
		}
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setColumnResizeEnabled(boolean columnResizeEnabled) {
		this.columnResizeEnabled = columnResizeEnabled;
	}

	public void setMinRowHeight(int minRowHeightPixels) {
		this.minRowHeight = minRowHeightPixels;
	}

	public void setUniformResize(boolean uniformResize) {
		this.uniformResize = uniformResize;
	}

	public void setApplyRowHeight(boolean applyRowHeight) {
		this.applyRowHeight = applyRowHeight;
	}

	public void setResizeMode(int mode) {
		this.resizeMode = mode;
	}

	public void setRowResizeEnabled(boolean rowResizeEnabled) {
		this.rowResizeEnabled = rowResizeEnabled;
	}

	/**
	 * Only stores the table; no listeners are attached, so events must arrive through
	 * dispatchMouse.
	 */
	public void setTable(JTable table) {
		this.table = table;
	}

	/**
	 * Press fills these fields, and drag and release read them.
	 */
	private class ResizeMouseHandler extends MouseInputAdapter {
		/**
		 * Mouse x at which the column width would be zero. Example: width 80 pressed at x=200
		 * gives 120, and dragging to 230 yields 110; right-to-left adds instead, giving 280, and
		 * x=250 yields 30.
		 */
		private int dragOriginX;
		/**
		 * Mouse y at which the pressed row's height would be zero.
		 */
		private int dragOriginY;
		/**
		 * Row above the pressed border, or -1, in which case drag and release leave row heights
		 * alone.
		 */
		private int pressedRow;

		private ResizeMouseHandler() {
		}

		public void mousePressed(MouseEvent e) {
			if (TableResizer.this.rowResizeEnabled) {
				Point p = e.getPoint();
				this.pressedRow = TableResizer.this.findRowEdge(p);
				if (TableResizer.nativeRowHeight)
					this.dragOriginY = (p.y - TableResizer.this.table
							.getRowHeight());
				else
					this.dragOriginY = (p.y - TableUtils.getRowHeight(
							TableResizer.this.table, this.pressedRow));
			}
			// Clears header drag state left over from any earlier gesture.
			JTableHeader header = TableResizer.this.table.getTableHeader();
			if (header != null) {
				header.setDraggedColumn(null);
				header.setResizingColumn(null);
				header.setDraggedDistance(0);
			}
			Point p = e.getPoint();
			int columnIndex = TableResizer.this.findColumnEdge(p);
			TableColumn resizingColumnObject = null;
			if (columnIndex >= 0) {
				resizingColumnObject = TableResizer.this.table
						.getColumnModel().getColumn(columnIndex);
			}
			if ((TableResizer.this.columnResizeEnabled)
					&& (TableResizer.this.isColumnResizable(resizingColumnObject))) {
				// The resizing column is kept on the header for mouseDragged and mouseReleased;
				// without a header, column drags have no effect.
				if (header != null) {
					header.setResizingColumn(resizingColumnObject);
				}
				Component c = header;
				if (header == null) {
					c = TableResizer.this.table;
				}
				if (c.getComponentOrientation().isLeftToRight())
					this.dragOriginX = (p.x - resizingColumnObject.getWidth());
				else {
					this.dragOriginX = (p.x + resizingColumnObject.getWidth());
				}
			}

			// A left double-click also fits sizes, after the press state above is recorded.
			if ((SwingUtilities.isLeftMouseButton(e)) && (e.getClickCount() == 2))
				TableResizer.this.autoFitOnClick(e);
		}

		public void mouseMoved(MouseEvent e) {
			int rowIndex = TableResizer.this.findRowEdge(e.getPoint());
			int columnIndex = TableResizer.this.findColumnEdge(e.getPoint());
			boolean isRow = (TableResizer.this.isValidIndex(rowIndex))
					&& (TableResizer.this.rowResizeEnabled);
			boolean isColumn = (TableResizer.this
					.isColumnResizableAt(columnIndex))
					&& (TableResizer.this.columnResizeEnabled);

			Cursor newCursor = null;
			Cursor currentCursor = TableResizer.this.table.getCursor();
			// A row edge and a column edge together give the combined cursor.
			if (isRow) {
				if (isColumn) {
					if (currentCursor != TableResizer.moveCursor)
						newCursor = TableResizer.moveCursor;
				} else if (currentCursor != TableResizer.rowCursor)
					newCursor = TableResizer.rowCursor;
			} else if (isColumn) {
				if (currentCursor != TableResizer.columnCursor)
					newCursor = TableResizer.columnCursor;
			} else if ((currentCursor == TableResizer.moveCursor)
					|| (currentCursor == TableResizer.rowCursor)
					|| (currentCursor == TableResizer.columnCursor)) {
				// Only replaces a resize cursor this class set, leaving other cursors alone.
				newCursor = TableResizer.this.defaultCursor;
			}
			if (newCursor != null)
				TableResizer.this.table.setCursor(newCursor);
		}

		public void mouseDragged(MouseEvent e) {
			if (TableResizer.this.rowResizeEnabled) {
				int y = e.getY();
				if (this.pressedRow >= 0) {
					int newHeight = y - this.dragOriginY;
					// Heights that are too small are skipped, so the row keeps its last accepted
					// height.
					if (newHeight >= TableResizer.this.minRowHeight) {
						if (TableResizer.nativeRowHeight)
							TableResizer.this.table.setRowHeight(newHeight);
						else {
							TableUtils.setRowHeight(TableResizer.this.table,
									this.pressedRow, newHeight);
						}
						// Refreshes any scroll pane row header so its labels track the row.
						Container enclosure = TableResizer.this.table.getParent() == null ? null
								: TableResizer.this.table.getParent().getParent();
						JViewport vport = (enclosure instanceof JScrollPane) ? ((JScrollPane) enclosure)
								.getRowHeader() : null;
						if (vport != null) {
							vport.revalidate();
							vport.repaint();
							Component view = vport.getView();
							if (view != null)
								view.invalidate();
						}
					}
				}
			}

			JTableHeader header = TableResizer.this.table.getTableHeader();
			if (header == null) {
				return;
			}

			TableColumn resizingColumn = header.getResizingColumn();
			boolean leftToRight = header.getComponentOrientation()
					.isLeftToRight();

			// Only a column chosen at press time is resized.
			if ((resizingColumn != null)
					&& (TableResizer.this.columnResizeEnabled)) {
				int oldWidth = resizingColumn.getWidth();
				int x = e.getX();
				int newWidth;
				if (leftToRight)
					newWidth = x - this.dragOriginX;
				else {
					newWidth = this.dragOriginX - x;
				}
				resizingColumn.setWidth(newWidth);
				// The width change is passed on so a right-to-left scroll pane can grow the table.
				int delta = newWidth - oldWidth;
				adjustTableForResize(header, resizingColumn, leftToRight, delta);
			}
		}

		/**
		 * Acts only when the header sits in a scroll pane.
		 */
		private void adjustTableForResize(JTableHeader header,
				TableColumn resizingColumn, boolean leftToRight, int delta) {
			if (header.getParent() == null)
				return;
			Container enclosure = header.getParent().getParent();
			if ((enclosure == null) || (!(enclosure instanceof JScrollPane)))
				return;
			// In right-to-left scroll panes the table grows by delta at once. With auto-resize off
			// (mode 0) and the table at least as wide as the viewport, the view shifts by delta,
			// clamped to 0..newWidth-vpw. Example: viewport 400, table 500, delta 20 and view x
			// 100 give 120.
			if ((!enclosure.getComponentOrientation().isLeftToRight())
					&& (!leftToRight)
					&& (TableResizer.this.table != null)) {
				JViewport vport = ((JScrollPane) enclosure).getViewport();
				int vpw = vport.getWidth();
				int newWidth = TableResizer.this.table.getWidth() + delta;
				Dimension d = TableResizer.this.table.getSize();
				d.width += delta;
				TableResizer.this.table.setSize(d);
				if ((newWidth >= vpw)
						&& (TableResizer.this.table.getAutoResizeMode() == 0)) {
					Point p = vport.getViewPosition();
					p.x = Math.max(0, Math.min(newWidth - vpw, p.x + delta));
					vport.setViewPosition(p);
					// Moving the origin with the view keeps the next drag's width measured from
					// the shifted position.
					this.dragOriginX += delta;
				}
			}
			if (TableResizer.nativeRowHeight) {
				TableResizer.this.table.sizeColumnsToFit(indexOfColumn(resizingColumn));

				TableResizer.this.table.revalidate();
				TableResizer.this.table.repaint();

				header.revalidate();
				header.repaint();
			}
		}

		/**
		 * In per-row mode with applyRowHeight set, the pressed row's height becomes every row's
		 * height.
		 */
		public void mouseReleased(MouseEvent e) {
			if ((!TableResizer.nativeRowHeight)
					&& (TableResizer.this.rowResizeEnabled)
					&& (this.pressedRow >= 0)
					&& (TableResizer.this.applyRowHeight)) {
				int newHeight = TableUtils.getRowHeight(TableResizer.this.table,
						this.pressedRow);
				TableResizer.this.table.setRowHeight(newHeight);
			}
			JTableHeader header = TableResizer.this.table.getTableHeader();
			if (header == null) {
				return;
			}

			TableColumn resizingColumn = header.getResizingColumn();
			boolean leftToRight = header.getComponentOrientation()
					.isLeftToRight();
			if ((resizingColumn != null)
					&& (TableResizer.this.columnResizeEnabled)
					&& (TableResizer.this.uniformResize)) {
				TableColumnModel cm = TableResizer.this.table.getColumnModel();

				int columnCount = cm.getColumnCount();
				int oldWidth = resizingColumn.getWidth();
				int oldTableWidth = cm.getTotalColumnWidth();

				// Every column takes the dragged width. Example: widths 50, 80 and 70 with 80
				// dragged give a total of 240, so a difference of 40 is passed on for scrolling.
				for (int i = 0; i < columnCount; i++) {
					header.setResizingColumn(cm.getColumn(i));
					cm.getColumn(i).setWidth(oldWidth);
				}
				int tableWidthDiff = cm.getTotalColumnWidth() - oldTableWidth;
				adjustTableForResize(header, resizingColumn, leftToRight,
						tableWidthDiff);
			}

			// Clears header state so the next press starts fresh.
			header.setResizingColumn(null);
			header.setDraggedColumn(null);
		}

		/**
		 * Identity search in the header's column model; returns -1 when the column is absent.
		 */
		private int indexOfColumn(TableColumn resizingColumn) {
			TableColumnModel cm = TableResizer.this.table.getTableHeader()
					.getColumnModel();
			for (int i = 0; i < cm.getColumnCount(); i++) {
				if (cm.getColumn(i) == resizingColumn) {
					return i;
				}
			}
			return -1;
		}
	}
}
