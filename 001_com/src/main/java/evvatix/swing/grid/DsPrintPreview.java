/*
 * Renders a window of pages from a Pageable into offscreen images and lays them out side by side
 * on a gray panel. updatePreview rebuilds all child components from beginningPage and pagesToShow,
 * and the page-count and navigation methods change that window and then call it. setScale only
 * rescales the existing images without drawing the pages again.
 */
package evvatix.swing.grid;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shows some pages of a Pageable side by side. Pages are drawn at twice their printed size, so
 * the default scale of 0.5 shows them at their size on paper.
 */
class DsPrintPreview extends JPanel {
	private Pageable pageable;
	private int beginningPage;
	private int pagesToShow;
	private double scale = 0.5;

	/**
	 * Shows the first two pages.
	 */
	DsPrintPreview(Pageable pageable) {
		this(pageable, 0, 2);
	}

	DsPrintPreview(Pageable pageable, int beginningPage, int pagesToShow) {
		super(new FlowLayout(FlowLayout.CENTER, 10, 10));
		setBackground(Color.gray);
		this.pageable = pageable;
		this.beginningPage = beginningPage;
		this.pagesToShow = pagesToShow;
		updatePreview();
	}

	Pageable getPageable() {
		return pageable;
	}

	int getBeginningPageNumber() {
		return beginningPage;
	}

	int getNumberOfPagesToShow() {
		return pagesToShow;
	}

	void setNumberOfPagesToShow(int pages) {
		pagesToShow = pages;
		updatePreview();
	}

	double getScale() {
		return scale;
	}

	void setScale(double scale) {
		this.scale = scale;
		// The cast holds because updatePreview adds only DsImage children.
		for (int i = 0; i < getComponentCount(); i++) {
			((DsImage)getComponent(i)).setScale(scale);
		}
		revalidate();
	}

	void showNextPage() {
		// Moves one screenful forward but never past the last page; with 5 pages, 2 shown, from
		// page 4: min(6, 4) stays 4.
		beginningPage = Math.max(0, Math.min(beginningPage + pagesToShow, pageable.getNumberOfPages() - 1));
		updatePreview();
	}

	void showPreviousPage() {
		beginningPage = Math.max(beginningPage - pagesToShow, 0);
		updatePreview();
	}

	/**
	 * Draws the pages shown again.
	 */
	void updatePreview() {
		removeAll();
		// A short last screen shows only the pages left; e.g. from page 4 of 5 only page 4 is
		// drawn.
		int end = Math.min(beginningPage + pagesToShow, pageable.getNumberOfPages());
		for (int i = beginningPage; i < end; i++) {
			PageFormat format = pageable.getPageFormat(i);
			BufferedImage image = new BufferedImage((int)format.getWidth() * 2, (int)format.getHeight() * 2, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			// Lets the Printable draw in points while filling the doubled image.
			g.scale(2, 2);
			try {
				pageable.getPrintable(i).print(g, format, i);
			}
			catch (PrinterException e) {
				// A page that fails to print is still added, left white.
				e.printStackTrace();
			}
			g.dispose();
			add(new DsImage(image, scale));
		}
		revalidate();
		repaint();
	}
}
