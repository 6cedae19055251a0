package evvatix.swing.grid;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.CellRendererPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Prints a range of a grid's cells, as shown, over as many pages as they need: the pages run down
 * the rows first, then across the columns. The column header and the row labels may be repeated
 * on each page, and a footer line printed at the bottom.
 */
class DsTablePrinter implements Pageable, Printable {
	private DsGrid grid;
	private PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();
	private boolean showPrintDialog = true;
	private double scale = 1.0;
	private int firstRow = 0;
	private int firstColumn = 0;
	private int lastRow = -1;
	private int lastColumn = -1;
	private String footer = null;
	private int printColumnHeader = 1;
	private int printRowHeader = 0;
	private CellRendererPane rendererPane = new CellRendererPane();

	DsTablePrinter(DsGrid grid) {
		this.grid = grid;
	}

	void setShowPrintDialog(boolean show) {
		showPrintDialog = show;
	}

	/**
	 * Sets the size of the print: 1 prints a pixel of the screen as a point (1/72 inch).
	 */
	void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * Sets the cells to print; -1 as the last row or column means up to the grid's last.
	 */
	void setPrintRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
		this.firstRow = Math.min(firstRow, lastRow < 0 ? firstRow : lastRow);
		this.lastRow = lastRow < 0 ? lastRow : Math.max(firstRow, lastRow);
		this.firstColumn = Math.min(firstColumn, lastColumn < 0 ? firstColumn : lastColumn);
		this.lastColumn = lastColumn < 0 ? lastColumn : Math.max(firstColumn, lastColumn);
	}

	void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * 0 prints no column header, any other value prints it on every page.
	 */
	void setPrintColumnHeader(int print) {
		printColumnHeader = print;
	}

	/**
	 * 0 prints no row labels, any other value prints them on every page.
	 */
	void setPrintRowHeader(int print) {
		printRowHeader = print;
	}

	/**
	 * Shows the page setup dialog; returns true if the page format was changed.
	 */
	boolean showPageDialog() {
		PageFormat format = PrinterJob.getPrinterJob().pageDialog(pageFormat);
		if (format == pageFormat) {
			return false;
		}
		pageFormat = format;
		return true;
	}

	/**
	 * Prints, after the print dialog if it is to be shown and is not cancelled.
	 */
	void print() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPageable(this);
		try {
			if (!showPrintDialog || job.printDialog()) {
				job.print();
			}
		}
		catch (PrinterException e) {
			e.printStackTrace();
		}
	}

	private int lastRow() {
		return lastRow < 0 ? grid.getRowCount() - 1 : Math.min(lastRow, grid.getRowCount() - 1);
	}

	private int lastColumn() {
		return lastColumn < 0 ? grid.getColumnCount() - 1 : Math.min(lastColumn, grid.getColumnCount() - 1);
	}

	private int headerHeight() {
		return printColumnHeader != 0 ? grid.getTableHeader().getPreferredSize().height : 0;
	}

	private int rowHeaderWidth() {
		return printRowHeader != 0 ? Math.max(grid.getRowHeaderWidth(), 32) : 0;
	}

	private int footerHeight() {
		return footer != null ? grid.getFontMetrics(grid.getFont()).getHeight() : 0;
	}

	/**
	 * The first row or column of each page, and one past the last, filling the space given with
	 * the sizes (at least one each page).
	 */
	private ArrayList breaks(int first, int last, double space, boolean rows) {
		ArrayList breaks = new ArrayList();
		breaks.add(Integer.valueOf(first));
		int used = 0;
		for (int i = first; i <= last; i++) {
			int size = rows ? grid.getRowHeight(i) : grid.getColumnModel().getColumn(i).getWidth();
			if (used > 0 && used + size > space) {
				breaks.add(Integer.valueOf(i));
				used = 0;
			}
			used += size;
		}
		breaks.add(Integer.valueOf(last + 1));
		return breaks;
	}

	private ArrayList rowBreaks() {
		double space = (pageFormat.getImageableHeight() - footerHeight()) / scale - headerHeight();
		return breaks(firstRow, lastRow(), space, true);
	}

	private ArrayList columnBreaks() {
		double space = pageFormat.getImageableWidth() / scale - rowHeaderWidth();
		return breaks(firstColumn, lastColumn(), space, false);
	}

	public int getNumberOfPages() {
		if (lastRow() < firstRow || lastColumn() < firstColumn) {
			return 0;
		}
		return (rowBreaks().size() - 1) * (columnBreaks().size() - 1);
	}

	public PageFormat getPageFormat(int pageIndex) {
		return pageFormat;
	}

	public Printable getPrintable(int pageIndex) {
		return this;
	}

	private void paintCell(Graphics g, Component comp, int x, int y, int w, int h) {
		rendererPane.paintComponent(g, comp, grid, x, y, w, h, true);
		g.setColor(grid.getGridColor());
		g.drawRect(x, y, w, h);
	}

	public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
		ArrayList rows = rowBreaks();
		ArrayList columns = columnBreaks();
		int rowPages = rows.size() - 1;
		if (pageIndex >= getNumberOfPages()) {
			return NO_SUCH_PAGE;
		}
		int r1 = ((Integer)rows.get(pageIndex % rowPages)).intValue();
		int r2 = ((Integer)rows.get(pageIndex % rowPages + 1)).intValue();
		int c1 = ((Integer)columns.get(pageIndex / rowPages)).intValue();
		int c2 = ((Integer)columns.get(pageIndex / rowPages + 1)).intValue();

		Graphics2D g = (Graphics2D)graphics.create();
		g.translate(format.getImageableX(), format.getImageableY());
		if (footer != null) {
			g.setFont(grid.getFont());
			g.setColor(grid.getForeground());
			int width = g.getFontMetrics().stringWidth(footer);
			g.drawString(footer, (int)(format.getImageableWidth() - width) / 2, (int)format.getImageableHeight() - g.getFontMetrics().getDescent());
		}
		g.scale(scale, scale);

		TableCellRenderer headerRenderer = grid.getTableHeader().getDefaultRenderer();
		int headerHeight = headerHeight();
		int rowHeaderWidth = rowHeaderWidth();
		int x = rowHeaderWidth;
		for (int c = c1; c < c2; c++) {
			TableColumn column = grid.getColumnModel().getColumn(c);
			if (headerHeight > 0) {
				TableCellRenderer renderer = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : headerRenderer;
				paintCell(g, renderer.getTableCellRendererComponent(grid, column.getHeaderValue(), false, false, -1, c), x, 0, column.getWidth(), headerHeight);
			}
			int y = headerHeight;
			for (int r = r1; r < r2; r++) {
				TableCellRenderer renderer = grid.getCellRenderer(r, c);
				paintCell(g, renderer.getTableCellRendererComponent(grid, grid.getValueAt(r, c), false, false, r, c), x, y, column.getWidth(), grid.getRowHeight(r));
				y += grid.getRowHeight(r);
			}
			x += column.getWidth();
		}
		if (rowHeaderWidth > 0) {
			int y = headerHeight;
			for (int r = r1; r < r2; r++) {
				String label = DsGrid.formatRowLabel(r, grid.getRowHeaderAutoLabel());
				paintCell(g, headerRenderer.getTableCellRendererComponent(grid, label, false, false, r, -1), 0, y, rowHeaderWidth, grid.getRowHeight(r));
				y += grid.getRowHeight(r);
			}
		}
		rendererPane.removeAll();
		g.dispose();
		return PAGE_EXISTS;
	}
}
