package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.swingutil.TableHelper;
import com.sysalor.table.locked.DefaultLockedTableModel;
import com.sysalor.table.locked.LockedTableModel;
import com.sysalor.table.locked.LockedChangeEvent;
import com.sysalor.table.locked.LockedTableModelListener;
import com.sysalor.util.JavaEnvironment;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * {@code JScrollPane} derived class that implements a scroll pane
 * with fixed (locked) rows and columns as used in {@link AdvancedJTable}.
 * The locked rows and columns are being artificially arranged around
 * the actual {@link JTable} view.
 *
 * @see AdvancedJTable
 */
public class AdvancedJScrollPane extends JScrollPane {
	/**
	 * Denotes whether the column margin is left out when measuring
	 * the right locked columns; also selects how an editing
	 * {@link LockedTextField} converts its coordinates.
	 */
	private static final boolean ignoreColumnMargin = JavaEnvironment.isJava13OrLater();


	/**
	 * Max column width.
	 */
	private static final transient int MAX_COLUMN_WIDTH = 10000;

	/**
	 * Column width of the dummy column.
	 */
	private static final int DUMMY_COLUMN_WIDTH = 10000;


	private transient LockedTableModelListener lockedModelListener;

	private transient PropertyChangeListener columnModelPropertyListener;

	private transient TableColumnModelListener columnModelListener;

	private transient JTable table;

	private transient JComponent columnHeaderView;

	private transient JComponent rowHeaderView;

	private transient boolean horizontalBarVisible = false;

	private transient int horizontalBarHeight = 0;

	private transient int dummyColumnWidth;


	// top left viewport

	private transient TableViewport topLeftViewport;


	// top right viewport

	private transient TableViewport topRightViewport;


	// bottom left viewport

	private transient TableViewport leftHeaderViewport;

	// bottom right viewport

	private transient TableViewport topHeaderViewport;


	// top locked viewport

	private transient TableViewport topBodyViewport;


	// bottom locked viewport

	private transient TableViewport bottomBodyViewport;


	// left locked viewport

	private transient TableViewport leftBodyViewport;


	// right locked viewport

	private transient TableViewport rightBodyViewport;


	// main viewport

	private transient TableViewport bodyViewport;

	private transient FixedColumnViewport columnHeaderLeftViewport;

	private transient FixedColumnViewport columnHeaderViewport;

	private transient FixedColumnViewport columnHeaderRightViewport;

	private transient FixedRowViewport rowHeaderTopViewport;

	private transient FixedRowViewport rowHeaderViewport;

	private transient FixedRowViewport rowHeaderBottomViewport;


	private transient int lastRowCount;

	private transient int lastColumnCount;

	private transient Rectangle bodyBounds;

	/**
	 * Denotes whether a deferred revalidation may be scheduled;
	 * cleared while one is pending to prevent endless invocation cycles.
	 */
	private transient boolean pendingLayout = true;


	/**
	 * The currently applied locked table model.
	 */
	protected LockedTableModel lockedTableModel;

	/**
	 * Denotes whether the pane paints its own viewports even
	 * without locked rows or columns.
	 *
	 * @see #getContainsViewable()
	 * @see #setContainsViewable(boolean)
	 */
	protected boolean containsViewable;


	/**
	 * Creates an empty scroll pane.
	 */
	public AdvancedJScrollPane() {
		LicenseChecker.ensureChecked();
		initComponents();
	}

	/**
	 * Creates an empty scroll pane and sets the horizontal and vertical scroll bar policies
	 * according to the values of the arguments.
	 *
	 * @param vsbPolicy the vertical scroll bar policy.
	 * @param hsbPolicy the horizontal scroll bar policy.
	 */
	public AdvancedJScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
		LicenseChecker.ensureChecked();
		initComponents();
	}

	/**
	 * Creates a scroll pane for the specified table.
	 *
	 * @param view the table view for which to create the scroll pane.
	 *
	 * @see #setViewportView(Component)
	 */
	public AdvancedJScrollPane(Component view) {
		super(view);
		LicenseChecker.ensureChecked();
		initComponents();
	}

	/**
	 * Creates a scroll pane for the specified table.
	 * The horizontal and vertical scroll bar policies are set according to the values of the arguments.
	 *
	 * @param view      the table view for which to create the scroll pane.
	 * @param vsbPolicy the vertical scroll bar policy.
	 * @param hsbPolicy the horizontal scroll bar policy.
	 */
	public AdvancedJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		LicenseChecker.ensureChecked();
		initComponents();
	}


	/**
	 * Lays out the locked areas around the scrolling body. It measures the body rectangle, narrows
	 * the scroll bars to it, fixes where each overlay viewport looks into the table, and sets how
	 * much of it each one paints. It acts only when the view is a JTable.
	 */
	private void updateViewports() {
		Component temp = getViewport().getView();
		if (temp instanceof JTable) {
			JTable table = (JTable) temp;
			Rectangle hsbRectangle = new Rectangle();
			Rectangle vsbRectangle = new Rectangle();
			computeBounds(hsbRectangle, vsbRectangle);
			int leftWidth = getLeftLockedWidth();
			int rightWidth = getRightLockedWidth();
			int topHeight = getTopLockedHeight();
			int bottomHeight = getBottomLockedHeight();
			Rectangle bottomLeft = getBottomLeftCellRect();
			Rectangle topRight = getTopRightCellRect();
			Rectangle visibleRect = table.getVisibleRect();
			int dummyWidth = 0;
			// With right-locked columns, any visible width past the last column is treated as
			// filler and kept off the horizontal bar. For example, with no dummy column, a last
			// column at x 400 and width 100, and a visible width of 600, the filler is 600 - 500 =
			// 100 and the bar loses 100 pixels.
			if (lockedTableModel.getLockedOffset(LockedTableModel.RIGHT) != 0) {
				Rectangle rect = table.getCellRect(0, table.getColumnCount() - 1, false);
				int dummyStart = rect.x;
				if (dummyColumnWidth == 0) {
					dummyStart += rect.width;
				}
				dummyWidth = visibleRect.width - dummyStart;
				if (dummyWidth > 0) {
					hsbRectangle.width -= dummyWidth;
				} else {
					dummyWidth = 0;
				}
			}
			// The right-hand paint widths get one extra pixel. This matches their paint offset of
			// bodyBounds.x + bodyBounds.width - 1 in MainViewport.paint.
			dummyWidth++;
			bodyBounds.x = leftWidth;
			bodyBounds.y = topHeight;
			// The bars never span more than the table itself, so a table narrower or shorter than
			// the pane gives a body no larger than the table.
			if (hsbRectangle.width > table.getWidth()) {
				hsbRectangle.width = table.getWidth();
			}
			// The body is what is left between the locked strips. For example, a bar width of 600
			// with 100 left-locked and 80 right-locked pixels gives a body width of 420.
			bodyBounds.width = hsbRectangle.width - leftWidth - rightWidth;
			if (vsbRectangle.height > table.getHeight()) {
				vsbRectangle.height = table.getHeight();
			}
			bodyBounds.height = vsbRectangle.height - topHeight - bottomHeight;
			if (horizontalScrollBar.isVisible()) {
				hsbRectangle.x += bodyBounds.x;
				hsbRectangle.width = bodyBounds.width;
				horizontalScrollBar.setBounds(hsbRectangle);
			}
			if (verticalScrollBar.isVisible()) {
				vsbRectangle.y += bodyBounds.y;
				vsbRectangle.height = bodyBounds.height;
				verticalScrollBar.setBounds(vsbRectangle);
			}
			// Corner and strip viewports get fixed positions here. MainViewport.paint and the
			// header viewports later move only the axis that follows scrolling.
			topLeftViewport.setViewPosition(new Point(0, 0));
			leftHeaderViewport.setViewPosition(new Point(0, bottomLeft.y));
			topHeaderViewport.setViewPosition(new Point(topRight.x, bottomLeft.y));
			topRightViewport.setViewPosition(new Point(topRight.x, 0));
			topBodyViewport.setViewPosition(new Point(0, 0));
			bottomBodyViewport.setViewPosition(new Point(0, bottomLeft.y));
			leftBodyViewport.setViewPosition(new Point(0, 0));
			rightBodyViewport.setViewPosition(new Point(topRight.x, 0));
			bodyViewport.setViewPosition(new Point(0, 0));
			columnHeaderLeftViewport.setViewPosition(new Point(0, 0));
			columnHeaderViewport.setViewPosition(new Point(0, 0));
			// The right column header looks one pixel further right than topRight.x, which cancels
			// the one-pixel shift made in getTopRightCellRect.
			columnHeaderRightViewport.setViewPosition(new Point(topRight.x + 1, 0));
			rowHeaderTopViewport.setViewPosition(new Point(0, 0));
			rowHeaderViewport.setViewPosition(new Point(0, 0));
			rowHeaderBottomViewport.setViewPosition(new Point(0, bottomLeft.y));
			// Paint sizes clip each overlay. A zero locked height or width makes the matching
			// strip paint nothing.
			topLeftViewport.setPaintSize(new Dimension(leftWidth, bodyBounds.y));
			leftHeaderViewport.setPaintSize(new Dimension(leftWidth, bottomHeight));
			topHeaderViewport.setPaintSize(new Dimension(rightWidth + dummyWidth, bottomHeight));
			topRightViewport.setPaintSize(new Dimension(rightWidth + dummyWidth, bodyBounds.y));
			topBodyViewport.setPaintSize(new Dimension(bodyBounds.width, topHeight));
			bottomBodyViewport.setPaintSize(new Dimension(bodyBounds.width, bottomHeight));
			leftBodyViewport.setPaintSize(new Dimension(leftWidth, bodyBounds.height));
			rightBodyViewport.setPaintSize(new Dimension(rightWidth + dummyWidth, bodyBounds.height));
			bodyViewport.setPaintSize(new Dimension(bodyBounds.width, bodyBounds.height));
			int columnHeight = getColumnHeaderHeight();
			columnHeaderLeftViewport.setPaintSize(new Dimension(leftWidth, columnHeight));
			columnHeaderViewport.setPaintSize(new Dimension(bodyBounds.width, columnHeight));
			columnHeaderRightViewport.setPaintSize(new Dimension(rightWidth + dummyWidth, columnHeight));
			int rowHeaderWidth = getRowHeaderWidth();
			rowHeaderTopViewport.setPaintSize(new Dimension(rowHeaderWidth, topHeight));
			rowHeaderViewport.setPaintSize(new Dimension(rowHeaderWidth, bodyBounds.height));
			rowHeaderBottomViewport.setPaintSize(new Dimension(rowHeaderWidth, bottomHeight));
		}
	}

	private void updateLockedViewports() {
		Component temp = getViewport().getView();
		if (temp instanceof JTable) {
			JTable table = (JTable) temp;
			Rectangle hsbRectangle = new Rectangle();
			Rectangle vsbRectangle = new Rectangle();
			computeBounds(hsbRectangle, vsbRectangle);
			int leftWidth = getLeftLockedWidth();
			int rightWidth = getRightLockedWidth();
			int topHeight = getTopLockedHeight();
			int bottomHeight = getBottomLockedHeight();
			Rectangle bottomLeft = getBottomLeftCellRect();
			Rectangle topRight = getTopRightCellRect();
			Rectangle visibleRect = table.getVisibleRect();
			int dummyWidth = 0;
			if (lockedTableModel.getLockedOffset(LockedTableModel.RIGHT) != 0) {
				Rectangle rect = table.getCellRect(0, table.getColumnCount() - 1, false);
				int dummyStart = rect.x;
				if (dummyColumnWidth == 0) {
					dummyStart += rect.width;
				} else {
					dummyStart--;
				}
				dummyWidth = visibleRect.width - dummyStart;
				if (dummyWidth <= 0) {
					dummyWidth = 0;
					hsbRectangle.width--;
				}
			}
			bodyBounds.x = leftWidth;
			bodyBounds.y = topHeight;
			if (hsbRectangle.width > table.getWidth()) {
				hsbRectangle.width = table.getWidth();
			}
			if (dummyWidth > 0) {
				hsbRectangle.width -= dummyWidth;
			}
			bodyBounds.width = hsbRectangle.width - leftWidth - rightWidth;
			if (vsbRectangle.height > table.getHeight()) {
				vsbRectangle.height = table.getHeight();
			}
			bodyBounds.height = vsbRectangle.height - topHeight - bottomHeight;
			if (horizontalScrollBar.isVisible()) {
				hsbRectangle.x += bodyBounds.x;
				hsbRectangle.width = bodyBounds.width;
				horizontalScrollBar.setBounds(hsbRectangle);
			}
			if (verticalScrollBar.isVisible()) {
				vsbRectangle.y += bodyBounds.y;
				vsbRectangle.height = bodyBounds.height;
				verticalScrollBar.setBounds(vsbRectangle);
			}
			topLeftViewport.setViewPosition(new Point(0, 0));
			leftHeaderViewport.setViewPosition(new Point(0, bottomLeft.y));
			topHeaderViewport.setViewPosition(new Point(topRight.x, bottomLeft.y));
			topRightViewport.setViewPosition(new Point(topRight.x, 0));
			topBodyViewport.setViewPosition(new Point(0, 0));
			bottomBodyViewport.setViewPosition(new Point(0, bottomLeft.y));
			leftBodyViewport.setViewPosition(new Point(0, 0));
			rightBodyViewport.setViewPosition(new Point(topRight.x, 0));
			bodyViewport.setViewPosition(new Point(0, 0));
			columnHeaderLeftViewport.setViewPosition(new Point(0, 0));
			columnHeaderViewport.setViewPosition(new Point(0, 0));
			columnHeaderRightViewport.setViewPosition(new Point(topRight.x, 0));
			rowHeaderTopViewport.setViewPosition(new Point(0, 0));
			rowHeaderViewport.setViewPosition(new Point(0, 0));
			rowHeaderBottomViewport.setViewPosition(new Point(0, bottomLeft.y));
			dummyWidth++;
			topLeftViewport.setPaintSize(new Dimension(leftWidth, bodyBounds.y));
			leftHeaderViewport.setPaintSize(new Dimension(leftWidth, bottomHeight));
			topHeaderViewport.setPaintSize(new Dimension(rightWidth + dummyWidth, bottomHeight));
			topRightViewport.setPaintSize(new Dimension(rightWidth + dummyWidth, bodyBounds.y));
			topBodyViewport.setPaintSize(new Dimension(bodyBounds.width, topHeight));
			bottomBodyViewport.setPaintSize(new Dimension(bodyBounds.width, bottomHeight));
			leftBodyViewport.setPaintSize(new Dimension(leftWidth, bodyBounds.height));
			rightBodyViewport.setPaintSize(new Dimension(rightWidth + dummyWidth, bodyBounds.height));
			bodyViewport.setPaintSize(new Dimension(bodyBounds.width, bodyBounds.height));
			int columnHeight = getColumnHeaderHeight();
			columnHeaderLeftViewport.setPaintSize(new Dimension(leftWidth, columnHeight));
			columnHeaderViewport.setPaintSize(new Dimension(bodyBounds.width, columnHeight));
			columnHeaderRightViewport.setPaintSize(new Dimension(rightWidth + dummyWidth, columnHeight));
			int rowHeaderWidth = getRowHeaderWidth();
			rowHeaderTopViewport.setPaintSize(new Dimension(rowHeaderWidth, topHeight));
			rowHeaderViewport.setPaintSize(new Dimension(rowHeaderWidth, bodyBounds.height));
			rowHeaderBottomViewport.setPaintSize(new Dimension(rowHeaderWidth, bottomHeight));
		}
	}


	/**
	 * Converts an {@code x} coordinate of a <i>table viewport coordinate system</i>
	 * to an {@code x} coordinate of the <i>outer</i> {@link AdvancedJScrollPane} coordinate system.
	 *
	 * @param x the {@code x} to convert.
	 * @return the converted {@code x}.
	 *
	 * @see #convertX(int)
	 * @see #convertX(int, int)
	 * @see #convertY(int)
	 * @see #convertBackY(int)
	 */
	public int convertBackX(int x) {
		// There are three zones. Points left of the first unlocked column are shifted by the table
		// offset, points past the last unlocked column are moved relative to the body's right
		// edge, and points in between stay as they are.
		if (!hasLockedLeftColumns() && !hasLockedRightColumns()) {

			// Not required
			return x;
		}
		int retVal = x;

		// Convert x for left locked area

		int leftColumns = lockedTableModel.getLockedOffset(LockedTableModel.LEFT);
		if (x < table.getCellRect(0, leftColumns, true).x) {
			retVal = (x - table.getX());
		} else {

			// Convert x for right locked area

			int rightColumns = lockedTableModel.getLockedOffset(LockedTableModel.RIGHT);
			int columns = table.getColumnModel().getColumnCount();
			// The trailing DummyColumn is left out of the count, so the right-locked columns are
			// found before it.
			if (table.getColumnModel().getColumn(columns - 1) instanceof DummyColumn) {
				columns--;
			}
			Rectangle rect;
			rect = table.getCellRect(0, columns - rightColumns - 1, false);
			int X = rect.x + rect.width;
			if (x > X) {
				retVal = -X;
				retVal += (x + bodyBounds.x + bodyBounds.width - table.getX());
				if ((rightColumns == 0) && (dummyColumnWidth > 0)) {
					retVal -= (retVal - x);
				}
			}
		}
		return retVal;
	}

	/**
	 * Converts an {@code y} coordinate of a <i>table viewport coordinate system</i>
	 * to an {@code y} coordinate of the <i>outer</i> {@link AdvancedJScrollPane} coordinate system.
	 *
	 * @param y the {@code y} to convert.
	 * @return the converted {@code y}.
	 *
	 * @see #convertY(int)
	 * @see #convertX(int)
	 * @see #convertX(int, int)
	 */
	public int convertBackY(int y) {
		// This mirrors convertBackX vertically: top-locked rows, the unlocked middle and
		// bottom-locked rows. Only the outer two zones are shifted.
		if (!hasLockedTopRows() && !hasLockedBottomRows()) {

			// Not required
			return y;
		}
		int retVal = y;

		// Convert y for top locked area

		int topRows = lockedTableModel.getLockedCount(LockedTableModel.TOP);
		if (y < table.getCellRect(topRows, 0, true).y) {
			retVal = (y - table.getY());
		} else {

			// Convert y for bottom locked area

			int bottomRows = lockedTableModel.getLockedCount(LockedTableModel.BOTTOM);
			int rowCount = table.getRowCount();
			int lastRow = rowCount - bottomRows - 1;
			Rectangle cellRect = table.getCellRect(lastRow, 0, false);
			int Y = cellRect.y + cellRect.height;
			if (y > Y) {
				retVal = -Y;
				retVal += (y + bodyBounds.y + bodyBounds.height - table.getY());
			}
		}
		return retVal;
	}

	/**
	 * Converts an {@code X} coordinate of the <i>outer</i> {@link AdvancedJScrollPane}
	 * coordinate system to an {@code X} coordinate of the <i>table viewport</i> coordinate system.
	 * The coordinate <b>can</b> be below 0.
	 *
	 * @param X the {@code X} to convert.
	 * @return the converted {@code X}.
	 */
	public int convertX(int X) {
		return convertX(X, 0);
	}

	/**
	 * Converts an {@code X} coordinate of the <i>outer</i> {@link AdvancedJScrollPane}
	 * coordinate system to an {@code X} coordinate of the <i>table viewport</i> coordinate system.
	 * The coordinate <b>can</b> be below 0.
	 *
	 * @param X      the {@code X} to convert.
	 * @param offset the offset subtracted from {@code X} when testing against the left locked area.
	 * @return the converted {@code X}.
	 */
	public int convertX(int X, int offset) {
		// The table x is the negative of the horizontal scroll position. For example, with the
		// body at x 100 and the table scrolled by 50, X 30 lies in the left locked zone and
		// becomes 30 - 50 = -20.
		if (!hasLockedLeftColumns() && !hasLockedRightColumns()) {

			// Not required
			return X;
		}
		int retVal = X;
		if ((X - offset) < (bodyBounds.x - table.getX())) {
			retVal += table.getX();
		} else if (X > bodyBounds.x + bodyBounds.width - 1 - table.getX()) {
			// Points right of the body move by the full horizontal scroll range, so they land on
			// the right-locked columns at the end of the table.
			retVal += getHorizontalScrollBar().getMaximum() - getHorizontalScrollBar().getVisibleAmount();
			retVal += table.getX();
		}
		return retVal;
	}

	/**
	 * Converts a {@code Y} coordinate of the <i>outer</i> {@link AdvancedJScrollPane}
	 * coordinate system to an {@code Y} coordinate of the <i>table viewport</i> coordinate system.
	 * The coordinate <b>can</b> be below 0.
	 *
	 * @param Y the {@code Y} to convert.
	 * @return the converted {@code Y}.
	 */
	public int convertY(int Y) {
		// Points above the first unlocked row, taken in table terms, are shifted by the table
		// offset. Points below the body are placed after the last unlocked row, at the same
		// distance as they lie below the body.
		if (!hasLockedTopRows() && !hasLockedBottomRows()) {

			// Not required
			return Y;
		}
		int retVal = Y;
		int topRows = lockedTableModel.getLockedCount(LockedTableModel.TOP);
		Rectangle cellRect = table.getCellRect(topRows, 0, true);
		int tableY = Y + table.getY();
		if (tableY < cellRect.y) {
			retVal = tableY;
		} else {

			// Convert Y for bottom locked area

			int bottomRows = lockedTableModel.getLockedCount(LockedTableModel.BOTTOM);
			int rowCount = table.getRowCount();
			int lastRow = rowCount - bottomRows - 1;
			Rectangle rect = table.getCellRect(lastRow, 0, false);
			int V2 = rect.y + rect.height;
			int offset = Y - bodyBounds.y - bodyBounds.height + table.getY();
			if (offset > 0) {
				retVal = V2 + offset;
			}
		}
		return retVal;
	}

	/**
	 * Returns a {@code DefaultLockedTableModel} object.
	 *
	 * @return a new {@code DefaultLockedTableModel} object.
	 *
	 * @see LockedTableModel
	 */
	protected LockedTableModel createDefaultLockedModel() {
		return new DefaultLockedTableModel();
	}

	/**
	 * Returns the horizontal scroll bar (a {@code LockedScrollBar} instance) of this scroll pane.
	 *
	 * @return this pane`s horizontal scroll bar.
	 */
	@Override
	public JScrollBar createHorizontalScrollBar() {
		return new LockedScrollBar();
	}

	/**
	 * setTable also calls this, and the JScrollPane constructor can reach setTable through
	 * setViewportView before this class's constructor body runs. Each listener is therefore
	 * created only on first use.
	 */
	private void initListeners() {

		// Create listener if needed

		if (columnModelListener == null) {
			columnModelListener = new ColumnModelListener();
		}

		// Create column model property listener

		if (columnModelPropertyListener == null) {
			columnModelPropertyListener = new ColumnModelChangeListener();
		}

		// Create locked model listener

		if (lockedModelListener == null) {
			lockedModelListener = new LockedModelListener();
		}
	}

	/**
	 * Moves and resizes the scrollpane views and components.
	 *
	 * @see JScrollPane#doLayout()
	 */
	@Override
	public void doLayout() {
		// When nothing is locked and containsViewable is off, only the vertical bar is adjusted.
		// Otherwise the overlay geometry is recomputed after every superclass layout.
		super.doLayout();

		// The table may not be set yet.
		if (table == null) {
			return;
		}
		if (!hasAnyLockedArea() && !containsViewable) {

			// Stretch the vertical scrollbar up to the top

			Rectangle vsbRectangle = verticalScrollBar.getBounds();
			// The bar is moved up to y 2 and grows by as much as it moved, so its bottom edge
			// stays. For example, y 25 and height 200 become y 2 and height 223.
			int y = vsbRectangle.y - 2;
			vsbRectangle.y = 2;
			vsbRectangle.height += y;
			verticalScrollBar.setBounds(vsbRectangle);

			// Done

			return;
		}
		int previousRows = lastRowCount;
		int previousCols = lastColumnCount;
		boolean doLater = false;
		int rowCount = table.getRowCount();
		int columnCount = table.getColumnCount();
		// A changed row or column count moves the locked cells. A full revalidation is then queued
		// even if one is already pending.
		if ((previousRows != rowCount) || (previousCols != columnCount)) {
			doLater = true;
		}
		lastRowCount = rowCount;
		lastColumnCount = columnCount;
		updateViewports();
		if (doLater) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					invalidate();
					validateTree();
					repaint();
				}
			});
		} else if (pendingLayout) {
			// Only one deferred revalidation is queued at a time. The flag is restored in finally,
			// so an exception inside it does not block later passes.
			pendingLayout = false;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						invalidate();
						validate();
						repaint();
					} finally {
						pendingLayout = true;
					}
				}
			});
		}
	}

	/**
	 * This follows the JScrollPane layout rules for headers, viewport border, orientation and
	 * scroll bar policies, but only fills the two scroll bar rectangles. Callers read these before
	 * shrinking them to the body.
	 */
	private void computeBounds(Rectangle hsbRectangle, Rectangle vsbRectangle) {

		// Compute the viewport area and the scrollbar bounds.

		JScrollBar vsb = verticalScrollBar;
		JScrollBar hsb = horizontalScrollBar;
		int vsbPolicy = getVerticalScrollBarPolicy();
		int hsbPolicy = getHorizontalScrollBarPolicy();
		Rectangle availR = new Rectangle(getSize());
		Insets insets = getInsets();
		availR.x = insets.left;
		availR.y = insets.top;
		availR.width -= insets.left + insets.right;
		availR.height -= insets.top + insets.bottom;
		boolean leftToRight = getComponentOrientation().isLeftToRight();
		Rectangle colHeadR = new Rectangle(0, availR.y, 0, 0);
		Component ch = getColumnHeader();
		if ((ch != null) && ch.isVisible()) {
			int colHeadHeight = ch.getPreferredSize().height;
			colHeadR.height = colHeadHeight;
			availR.y += colHeadHeight;
			availR.height -= colHeadHeight;
		}
		Rectangle rowHeadR = new Rectangle(availR.x, 0, 0, 0);
		Component rh = getRowHeader();
		if ((rh != null) && rh.isVisible()) {
			int rowHeadWidth = rh.getPreferredSize().width;
			rowHeadR.width = rowHeadWidth;
			availR.width -= rowHeadWidth;
			if (leftToRight) {
				rowHeadR.x = availR.x;
				availR.x += rowHeadWidth;
			} else {
				rowHeadR.x = availR.x + availR.width;
			}
		}
		Border vpBorder = getViewportBorder();
		Insets vpInsets;
		if (vpBorder != null) {
			vpInsets = vpBorder.getBorderInsets(this);
			availR.x += vpInsets.left;
			availR.y += vpInsets.top;
			availR.width -= vpInsets.left + vpInsets.right;
			availR.height -= vpInsets.top + vpInsets.bottom;
		} else {
			vpInsets = new Insets(0, 0, 0, 0);
		}
		colHeadR.x = availR.x;
		rowHeadR.y = availR.y;
		Component c = (viewport != null) ? viewport.getView() : null;
		Dimension viewSize = (c != null) ? c.getPreferredSize() : new Dimension(0, 0);
		Dimension extentSize =
				(viewport != null) ? viewport.toViewCoordinates(availR.getSize()) : new Dimension(0, 0);
		boolean viewTracksViewportWidth = false;
		boolean viewTracksViewportHeight = false;
		Scrollable sv = null;
		if (c instanceof Scrollable) {
			sv = (Scrollable) c;
			viewTracksViewportHeight = sv.getScrollableTracksViewportHeight();
		}
		Rectangle vsbR = new Rectangle(0, availR.y - vpInsets.top, 0, 0);
		boolean vsbNeeded;
		if (vsbPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS) {
			vsbNeeded = true;
		} else if (vsbPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER) {
			vsbNeeded = false;
		} else {
			vsbNeeded = !viewTracksViewportHeight && (viewSize.height > extentSize.height);
		}
		int vsbWidth;
		if (vsb != null) {
			vsbWidth = vsb.getPreferredSize().width;
			if (vsbNeeded) {
				availR.width -= vsbWidth;
				vsbR.width = vsbWidth;
			}
			if (leftToRight) {
				vsbR.x = availR.x + availR.width + vpInsets.right;
			} else {
				vsbR.x = availR.x - vpInsets.left;
				if (vsbNeeded) {
					availR.x += vsbWidth;
				}
				colHeadR.x = availR.x;
			}
			if (viewport != null) {
				extentSize = viewport.toViewCoordinates(availR.getSize());
			}
			if (c != null) {
				viewSize = c.getPreferredSize();
			}
		}
		boolean hsbNeeded;
		if (sv != null) {
			viewTracksViewportWidth = sv.getScrollableTracksViewportWidth();
		}
		Rectangle hsbR = new Rectangle(availR.x - vpInsets.left, 0, 0, 0);
		if (hsbPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS) {
			hsbNeeded = true;
		} else if (hsbPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
			hsbNeeded = false;
		} else {
			hsbNeeded = !viewTracksViewportWidth && (viewSize.width > extentSize.width);
		}
		if (hsb != null) {
			int hsbHeight = hsb.getPreferredSize().height;
			if (hsbNeeded) {
				availR.height -= hsbHeight;
			}
			hsbR.y = availR.y + availR.height + vpInsets.bottom;
			hsbR.height = hsbHeight;
			// The horizontal bar takes away height, so a bar-policy vertical bar is checked again
			// against the smaller extent.
			if ((vsb != null) && !vsbNeeded && (vsbPolicy != ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER)) {
				extentSize = viewport.toViewCoordinates(availR.getSize());
				vsbNeeded = viewSize.height > extentSize.height;
				if (vsbNeeded) {
					vsbWidth = vsb.getPreferredSize().width;
					availR.width -= vsbWidth;
					vsbR.x = availR.x + availR.width + vpInsets.right;
					vsbR.width = vsbWidth;
				}
			}
		}
		vsbR.height = availR.height + vpInsets.top + vpInsets.bottom;
		hsbR.width = availR.width + vpInsets.left + vpInsets.right;
		rowHeadR.height = availR.height;
		colHeadR.width = availR.width;

		// Fill result rectangles with bound coordinates.

		hsbRectangle.setBounds(hsbR);
		vsbRectangle.setBounds(vsbR);
	}

	private void refreshViews() {
		applyViewportState(getColumnHeader());
		applyViewportState(getRowHeader());
		applyViewportState(getViewport());
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Blit mode is used only while no overlay is painted. Whenever locked areas or
	 * containsViewable are in effect, the viewport uses backing store.
	 */
	private void applyViewportState(JViewport viewport) {
		if (viewport == null || lockedTableModel == null) {
			return;
		}
		if (JavaEnvironment.isJava13OrLater()) {
			TableHelper.setScrollMode(viewport,
					(!hasAnyLockedArea() && !containsViewable) ? JViewport.BLIT_SCROLL_MODE
							: JViewport.BACKINGSTORE_SCROLL_MODE);
		}
	}

	Rectangle getBodyBounds() {
		return (bodyBounds);
	}

	/**
	 * This returns the cell in the first bottom-locked row, one pixel higher than JTable reports.
	 * Its y is where the bottom strip viewports look.
	 */
	private Rectangle getBottomLeftCellRect() {
		int bottomLockedRows = lockedTableModel.getLockedCount(LockedTableModel.BOTTOM);
		int leftLockedCols = lockedTableModel.getLockedOffset(LockedTableModel.LEFT);
		int row = table.getRowCount() - bottomLockedRows;
		Rectangle cellRect = table.getCellRect(row, leftLockedCols - 1, dummyColumnWidth == 0);
		cellRect.y--;
		return cellRect;
	}

	/**
	 * Returns a value indicating whether the pane paints its own viewports
	 * even without locked rows or columns.
	 *
	 * @return {@code true} if the pane paints its own viewports regardless of locked rows or columns.
	 *
	 * @see #setContainsViewable(boolean)
	 */
	public boolean getContainsViewable() {
		return containsViewable;
	}

	/**
	 * The height runs from one pixel above the first bottom-locked row to the end of the last row.
	 * For example, with 100 rows of 20 and 2 locked, it spans 1959 to 2000, which is 41.
	 */
	private int getBottomLockedHeight() {
		int bottomRows = lockedTableModel.getLockedCount(LockedTableModel.BOTTOM);
		if (bottomRows == 0) {
			return (0);
		}
		int startRow = table.getRowCount() - bottomRows;
		Rectangle startRect = table.getCellRect(startRow, 0, true);
		startRect.y--;

		Rectangle endRect = table.getCellRect(table.getRowCount() - 1, 0, true);
		startRect = startRect.union(endRect);
		return startRect.height;
	}

	/**
	 * This is the bottom edge of the last top-locked row. For example, 3 rows of 20 give 60.
	 */
	private int getTopLockedHeight() {
		int topRows = lockedTableModel.getLockedCount(LockedTableModel.TOP);
		if (topRows == 0) {
			return (0);
		}
		Rectangle rect = table.getCellRect(topRows - 1, 0, true);
		return rect.height + rect.y;
	}

	private int getColumnHeaderHeight() {
		return (columnHeaderView == null) ? 0 : columnHeaderView.getHeight();
	}

	/**
	 * Returns the currently applied locked model.
	 *
	 * @return the currently applied locked model.
	 *
	 * @see #setLockedModel(LockedTableModel)
	 */
	public LockedTableModel getLockedModel() {
		return lockedTableModel;
	}

	/**
	 * This returns a cell in the first right-locked column, counting the dummy column as the last
	 * one, shifted one pixel left. Only its x is used.
	 */
	private Rectangle getTopRightCellRect() {
		int topLockedRows = lockedTableModel.getLockedCount(LockedTableModel.TOP);
		int rightLockedCols = lockedTableModel.getLockedOffset(LockedTableModel.RIGHT);
		boolean hasDummy = dummyColumnWidth > 0;
		if (hasDummy) {
			rightLockedCols++;
		}
		final int row = topLockedRows - 1;
		final int column = table.getColumnCount() - rightLockedCols;
		Rectangle cellRect = table.getCellRect(row, column, !hasDummy);
		cellRect.x--;
		return cellRect;
	}

	/**
	 * This is the x of the first unlocked column, which is the total width of the left-locked
	 * columns including margins.
	 */
	private int getLeftLockedWidth() {
		int leftLockedCols = lockedTableModel.getLockedOffset(LockedTableModel.LEFT);
		if (leftLockedCols == 0) {
			return (0);
		}
		Rectangle rect = table.getCellRect(0, leftLockedCols, true);
		return rect.x;
	}

	private int getRowHeaderWidth() {
		return (rowHeaderView == null) ? 0 : rowHeaderView.getWidth();
	}

	/**
	 * The dummy column is summed with the right-locked columns and its width is then taken off
	 * again. For example, locked widths of 80 and 70 plus a dummy column of 10000 give 10150 -
	 * 10000 = 150. This only cancels out while DummyColumn and dummyColumnWidth use the same
	 * width.
	 */
	int getRightLockedWidth() {
		int rightLockedCols = lockedTableModel.getLockedOffset(LockedTableModel.RIGHT);
		if (rightLockedCols == 0) {
			return (0);
		}
		int startCol = table.getColumnCount() - rightLockedCols;
		boolean hasDummy = dummyColumnWidth > 0;
		if (hasDummy) {
			startCol--;
		}
		int width = 0;
		// When ignoreColumnMargin is set, column widths are summed without the margin.
		int colMargin = ignoreColumnMargin ? 0 : table.getColumnModel().getColumnMargin();
		for (int i = startCol; i < table.getColumnCount(); i++) {
			width += table.getColumnModel().getColumn(i).getWidth() + colMargin;
		}
		if (dummyColumnWidth > 0) {
			width -= dummyColumnWidth;
		}
		return width;
	}

	private boolean hasLockedBottomRows() {
		return (lockedTableModel.getLockedCount(LockedTableModel.BOTTOM) > 0);
	}

	private boolean hasLockedLeftColumns() {
		return (lockedTableModel.getLockedOffset(LockedTableModel.LEFT) > 0);
	}

	private boolean hasAnyLockedArea() {
		return hasLockedLeftColumns() ||
				hasLockedRightColumns() ||
				hasLockedTopRows() ||
				hasLockedBottomRows();

	}

	private boolean hasLockedRightColumns() {
		return (lockedTableModel.getLockedOffset(LockedTableModel.RIGHT) > 0);
	}

	private boolean hasLockedTopRows() {
		return lockedTableModel.getLockedCount(LockedTableModel.TOP) > 0;
	}

	/**
	 * The horizontal bar starts with a preferred height of 0. validateTree restores the saved
	 * height once LockedScrollBar finds a horizontal scrolling range.
	 */
	private void initComponents() {
		initListeners();

		// Save original horizontal scrollbar height.

		Dimension dim = horizontalScrollBar.getPreferredSize();
		horizontalBarHeight = dim.height;

		// Hide horizontal scrollbar initially.

		dim.height = 0;
		horizontalScrollBar.setPreferredSize(dim);

		// Create objects.

		bodyBounds = new Rectangle();
		// bodyBounds must exist before the model is set, because setting the model revalidates the
		// pane.
		setLockedModel(createDefaultLockedModel());
		topLeftViewport = new TableViewport();
		topRightViewport = new TableViewport();
		leftHeaderViewport = new TableViewport();
		topHeaderViewport = new TableViewport();
		topBodyViewport = new TableViewport();
		bottomBodyViewport = new TableViewport();
		leftBodyViewport = new TableViewport();
		rightBodyViewport = new TableViewport();
		bodyViewport = new TableViewport();
		columnHeaderLeftViewport = new FixedColumnViewport();
		columnHeaderViewport = new FixedColumnViewport();
		columnHeaderRightViewport = new FixedColumnViewport();
		rowHeaderTopViewport = new FixedRowViewport();
		rowHeaderViewport = new FixedRowViewport();
		rowHeaderBottomViewport = new FixedRowViewport();
	}

	/**
	 * Lays out this {@code JScrollPane}.
	 *
	 * @see JScrollPane#layout()
	 */
	@Override
	public void layout() {
		// This follows the same steps as doLayout, but its deferred pass calls validate instead of
		// validateTree.
		super.layout();

		// The table may not be set yet.
		if (table == null) {
			return;
		}
		if (!hasAnyLockedArea() && !containsViewable) {

			// Stretch the vertical scrollbar up to the top

			Rectangle vsbRectangle = verticalScrollBar.getBounds();
			int y = vsbRectangle.y - 2;
			vsbRectangle.y = 2;
			vsbRectangle.height += y;
			verticalScrollBar.setBounds(vsbRectangle);

			// Done

			return;
		}
		int previousRows = lastRowCount;
		int previousCols = lastColumnCount;
		boolean doLater = false;
		int rowCount = table.getRowCount();
		int columnCount = table.getColumnCount();
		if ((previousRows != rowCount) || (previousCols != columnCount)) {
			doLater = true;
		}
		lastRowCount = rowCount;
		lastColumnCount = columnCount;
		updateViewports();
		if (doLater) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					invalidate();
					validate();
					repaint();
				}
			});
		} else if (pendingLayout) {
			pendingLayout = false;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						invalidate();
						validate();
						repaint();
					} finally {
						pendingLayout = true;
					}
				}
			});
		}
	}

	private void onColumnMoved(TableColumnModelEvent tcme) {
		if (!hasAnyLockedArea()) {
			return;
		}
		if (tcme.getFromIndex() == tcme.getToIndex()) {
			return;
		}
		boolean doLayout = true;
		if (doLayout) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refreshViews();
				}
			});
		}
	}

	/**
	 * This returns how far to scroll so that a child of childSize, at scroll pixels from the
	 * parent's start, fits inside the parent, or 0 if it already fits. For example, parent 400,
	 * child 50 and scroll -30 give 30.
	 */
	private int computeScrollOffset(int parentSize, int childSize, int scroll) {
		if ((scroll >= 0) && ((childSize + scroll) <= parentSize)) {
			return 0;
		} else if ((scroll <= 0) && ((childSize + scroll) >= parentSize)) {
			return 0;
		} else if ((scroll > 0) && (childSize <= parentSize)) {
			return -scroll + parentSize - childSize;
		} else if ((scroll >= 0) && (childSize >= parentSize)) {
			return -scroll;
		} else if ((scroll <= 0) && (childSize <= parentSize)) {
			return -scroll;
		} else if ((scroll < 0) && (childSize >= parentSize)) {
			return -scroll + parentSize - childSize;
		}
		return 0;
	}

	/**
	 * Prepares the specified {@code editor} using wrappers to enable
	 * editing of locked fields.
	 *
	 * @param editor    the editor component to prepare.
	 * @param component the editor`s wrapped component.
	 * @param row       the edited field`s row.
	 * @param col       the edited field`s column.
	 * @return the prepared component.
	 */
	public Component prepareEditorComponent(TableCellEditor editor, Component component, int row, int col) {

		// Wrap JTextField

		if (component instanceof JTextField) {
			return new LockedTextField((JTextField) component);
		}

		// Done

		return component;
	}

	/**
	 * At most one adjustment is made per call: left, then right, then up, then down, returning
	 * after the first that applies. Parts inside a locked strip are not scrolled toward on that
	 * side.
	 */
	private void scrollRectInView(Rectangle rect, MainViewport viewport) {
		Point pt;

		pt = viewport.getViewPosition();
		int firstRow = getTopLockedHeight();
		int firstCol = getLeftLockedWidth();

		// Check for left off-view

		boolean leftOff = false;
		if (rect.x + pt.x < firstCol) {
			leftOff = true;
		}
		if (!leftOff) {
			int scroll = rect.x - firstCol;
			int offset = computeScrollOffset(viewport.getBounds().width, rect.width, scroll);
			if (offset > 0) {
				pt.x -= offset;
				viewport.setViewPosition(pt);
				return;
			}
		}

		// Check for right off-view

		Rectangle lastCol = bodyBounds;

		// Get the top right locked cell rect

		Rectangle topRight = getTopRightCellRect();

		// check locked column

		boolean rightOff = false;
		if (rect.x + pt.x + rect.width > topRight.x) {
			rightOff = true;
		}
		if (!rightOff) {
			int scroll = -(rect.x + rect.width - lastCol.width - firstCol);
			int offset;

			// Increase view to the right

			offset = computeScrollOffset(viewport.getBounds().width, rect.width, scroll);
			if (offset > 0) {
				pt.x += offset;
				pt.x++;
				viewport.setViewPosition(pt);
				return;
			}
		}

		// Check for top off-view

		boolean topOff = false;
		if (rect.y + pt.y < firstRow) {
			topOff = true;
		}
		if (!topOff) {
			int scroll = rect.y - firstRow;
			int offset;

			// Move view up

			offset = computeScrollOffset(viewport.getBounds().height, rect.height, scroll);
			if (offset > 0) {
				pt.y -= offset;
				viewport.setViewPosition(pt);
				return;
			}
		}

		// Check for bottom off-view

		Rectangle lastRow = getBottomLeftCellRect();
		boolean bottomOff = false;
		if (rect.y + pt.y + rect.height > lastRow.y) {
			bottomOff = true;
		}
		if (!bottomOff) {
			int scroll = -(rect.y + rect.height - lastCol.height - firstRow);

			// Move view down

			int offset = computeScrollOffset(viewport.getBounds().height, rect.height, scroll);
			if (offset > 0) {
				pt.y += offset;
				viewport.setViewPosition(pt);
				return;
			}
		}
		// Only a rectangle clear of every locked strip falls back to normal viewport scrolling.
		if (!topOff && !bottomOff && !leftOff && !rightOff) {
			viewport.scrollRectDirect(rect);
		}
	}

	/**
	 * The passed rectangle is modified. It is moved into the viewport area, and if it touches a
	 * locked strip it is widened over that strip.
	 */
	void repaintRect(final Rectangle rect) {

		// * Determine areas in rect

		// X

		Point pt = getViewport().getViewPosition();
		rect.x += table.getX();
		rect.y += table.getY();
		int firstRow = getTopLockedHeight();
		int firstCol = getLeftLockedWidth();
		boolean leftOff = false;
		if (rect.x + pt.x < firstCol) {
			leftOff = true;
		}
		Rectangle lastCol = bodyBounds;

		// Get the top right locked cell rect

		final Rectangle topRight = getTopRightCellRect();

		// Check locked column

		boolean rightOff = false;
		if (rect.x + pt.x + rect.width > topRight.x) {
			rightOff = true;
		}

		// Y

		boolean topOff = false;
		if (rect.y + pt.y < firstRow) {
			topOff = true;
		}

		// Check for bottom off-view

		Rectangle lastRow = getBottomLeftCellRect();

		// Check locked row

		boolean bottomOff = false;
		if (rect.y + pt.y + rect.height > lastRow.y) {
			bottomOff = true;
		}

		// * Ask table to repaint rect if possible

		if (!topOff && !bottomOff && !leftOff && !rightOff) {
			// A rectangle wholly inside the scrolling body is repainted by the table in its own
			// coordinates.
			rect.x -= table.getX();
			rect.y -= table.getY();
			table.repaint(rect);
			return;
		}

		// * Else expand rect and repaint pane component instead

		if (leftOff) {
			// Otherwise the rectangle is stretched over the touched locked strips and the pane
			// repaints it, offset by the row header width and one pixel below the column header.
			rect.x = 0;
			rect.width += firstCol;
		}
		if (rightOff) {
			rect.x = lastCol.x + lastCol.width;
			rect.width += getRightLockedWidth();
		}
		if (topOff) {
			rect.y = 0;
			rect.height += firstRow;
		}
		if (bottomOff) {
			rect.y = lastCol.y + lastCol.height;
			rect.height += getBottomLockedHeight();
		}
		rect.x += getRowHeaderWidth();
		rect.y += getColumnHeaderHeight() + 1;
		repaint(rect);
	}

	/**
	 * Installs this pane's own column header viewport; the given viewport is not used.
	 *
	 * @param columnHeader ignored.
	 *
	 * @see #setColumnHeaderView(Component)
	 */
	@Override
	public void setColumnHeader(final JViewport columnHeader) {
		// The viewport state is applied before installation. It has no effect until a locked model
		// exists.
		final JViewport temp = new ColumnHeaderViewport();
		applyViewportState(temp);
		super.setColumnHeader(temp);
	}

	/**
	 * Sets the header for the table.
	 *
	 * @param view the header component to display.
	 *
	 * @see #setColumnHeader(JViewport)
	 */
	@Override
	public void setColumnHeaderView(Component view) {
		super.setColumnHeaderView(view);
		if (view instanceof JComponent) {
			columnHeaderView = (JComponent) view;
			if (columnHeaderView != null) {
				columnHeaderView.setDoubleBuffered(false);
			}
		}
		if (view == null) {
			columnHeaderView = null;
		}
	}

	/**
	 * Sets whether the pane paints its own viewports even
	 * without locked rows or columns, and refreshes the views on change.
	 *
	 * @param containsViewable {@code true} to paint the pane's own viewports regardless of locked rows or columns.
	 *
	 * @see #getContainsViewable()
	 */
	public void setContainsViewable(boolean containsViewable) {
		// XOR is true only when the value changes, so setting the same value again does not
		// refresh the views.
		boolean changed = this.containsViewable ^ containsViewable;
		this.containsViewable = containsViewable;
		if (changed) {
			refreshViews();
		}
	}

	/**
	 * The dummy width is 10000, one more on Java 1.2, and 0 when disabled. A width above 0 is what
	 * the other methods test to mean the table ends in a dummy column.
	 */
	void setDummyColumnEnabled(boolean enabled) {
		boolean java12 = JavaEnvironment.isJava12();
		dummyColumnWidth = enabled ? DUMMY_COLUMN_WIDTH + (java12 ? 1 : 0) : 0;
	}

	/**
	 * Applies the specified {@code lockedTableModel}.
	 *
	 * @param lockedTableModel the {@link LockedTableModel} to apply.
	 *
	 * @see #getLockedModel()
	 */
	public void setLockedModel(LockedTableModel lockedTableModel) {
		// A null model is rejected, and the same model again is a no-op. The listener moves from
		// the old model to the new one.
		if (lockedTableModel == null) {
			throw new IllegalArgumentException("lockedTableModel cannot be null");
		}
		LockedTableModel oldModel = this.lockedTableModel;
		if (oldModel == lockedTableModel) {
			return;
		}

		// Remove table model listener from old table model

		if (oldModel != null) {
			oldModel.removeLockedListener(lockedModelListener);
		}

		// Set the new model object

		this.lockedTableModel = lockedTableModel;

		// Add table model listener to this new table model

		lockedTableModel.addLockedListener(lockedModelListener);

		// Refresh views

		refreshViews();
	}

	/**
	 * Installs this pane's own row header viewport; the given viewport is not used.
	 *
	 * @param rowHeader ignored.
	 *
	 * @see #setRowHeaderView(Component)
	 */
	@Override
	public void setRowHeader(final JViewport rowHeader) {
		final JViewport temp = new RowHeaderViewport();
		applyViewportState(temp);
		super.setRowHeader(temp);
	}

	/**
	 * Sets the row header for the table and invokes {@link #doLayout()}.
	 *
	 * @param view the header component to display.
	 *
	 * @see #setRowHeader(JViewport)
	 */
	@Override
	public void setRowHeaderView(Component view) {
		super.setRowHeaderView(view);
		if (view instanceof JComponent) {
			rowHeaderView = (JComponent) view;
			if (rowHeaderView != null) {
				rowHeaderView.setDoubleBuffered(false);
			}
		}
		if (view == null) {
			rowHeaderView = null;
		} else {
			final Component rh = view;
			doLayout();
			view.invalidate();
			repaint();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					doLayout();
					rh.invalidate();
					repaint();
				}
			});
		}
	}

	/**
	 * Listeners are ensured first, because this may run during superclass construction. The method
	 * moves the column model and column model property listeners from the old table to the new
	 * one.
	 */
	private void setTable(JTable table) {

		// Initialize listeners

		initListeners();

		// Checked if we're receiving the same table

		if (table == this.table) {
			return;
		}

		// Remove listener from old table

		JTable oldTable = this.table;
		// The old table's listeners are removed from its current column model, so it stops driving
		// this pane.
		if (oldTable != null) {
			oldTable.getColumnModel().removeColumnModelListener(columnModelListener);
			oldTable.removePropertyChangeListener("columnModel", columnModelPropertyListener);
		}

		// Listen for column model changes

		table.addPropertyChangeListener("columnModel", columnModelPropertyListener);

		// Make sure we don't add twice

		table.getColumnModel().removeColumnModelListener(columnModelListener);

		// Listen to column move events

		table.getColumnModel().addColumnModelListener(columnModelListener);

		// Assign to ivar

		this.table = table;
	}

	/**
	 * Installs this pane's own main viewport; the given viewport is not used.
	 *
	 * @param viewport ignored.
	 */
	@Override
	public void setViewport(JViewport viewport) {
		final JViewport temp = new MainViewport();
		applyViewportState(temp);
		super.setViewport(temp);
	}

	/**
	 * Sets the body of the table.
	 *
	 * @param view the viewport body for the table.
	 */
	@Override
	public void setViewportView(Component view) {
		super.setViewportView(view);
		if (view instanceof AdvancedJTable) {
			// The dummy column state is set before setTable, and it is reset to disabled for any
			// view that is not an AdvancedJTable.
			setDummyColumnEnabled(((AdvancedJTable) view).getShowDummyColumn());
		} else {
			setDummyColumnEnabled(false);
		}
		if ((view != null) && (view instanceof JTable)) {
			setTable((JTable) view);
		}
	}

	/**
	 * Invalidates this {@code JScrollPane`s} hierarchy, causing them to be validated subsequently.
	 *
	 * @see JScrollPane#validateTree()
	 */
	@Override
	public void validateTree() {
		super.validateTree();

		// Manually update scrollbar size.

		Dimension dim = horizontalScrollBar.getPreferredSize();
		// The horizontal bar's preferred height switches between 0 and the saved height. It is
		// revalidated only on a real change, which avoids endless layout passes.
		int newSize = horizontalBarVisible ? horizontalBarHeight : 0;
		boolean revalidate = newSize != dim.height;
		dim.height = newSize;
		horizontalScrollBar.setPreferredSize(dim);
		if (revalidate) {
			horizontalScrollBar.revalidate();
		}
	}

	/**
	 * This paints the column header normally, then overlays the left, body and right header parts
	 * at the body's bounds. Only the body part follows horizontal scrolling.
	 */
	private class ColumnHeaderViewport extends JViewport {

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			boolean hasLeftColumns = hasLockedLeftColumns();
			boolean hasRightColumns = hasLockedRightColumns();
			if (hasLeftColumns || hasRightColumns || containsViewable) {
				Point pt = getViewPosition();
				if (hasLeftColumns) {
					columnHeaderLeftViewport.setViewOffset(new Point(0, 0));
					columnHeaderLeftViewport.paint(g);
				}
				columnHeaderViewport.setViewOffset(new Point(bodyBounds.x, 0));
				columnHeaderViewport.setViewPosition(new Point(pt.x + bodyBounds.x,
						topBodyViewport.getViewPosition().y));
				columnHeaderViewport.paint(g);
				if (hasRightColumns) {
					columnHeaderRightViewport.setViewOffset(new Point(bodyBounds.x + bodyBounds.width, 0));
					columnHeaderRightViewport.paint(g);
				}
			}
		}
	}

	/**
	 * When a table receives a new column model, the column listener moves to it. It is removed
	 * first so it is never added twice.
	 */
	private class ColumnModelChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("columnModel")) {
				if (e.getOldValue() != null) {
					((TableColumnModel) e.getOldValue()).removeColumnModelListener(columnModelListener);
				}
				((TableColumnModel) e.getNewValue()).removeColumnModelListener(columnModelListener);
				((TableColumnModel) e.getNewValue()).addColumnModelListener(columnModelListener);
			}
		}
	}

	private class ColumnModelListener implements TableColumnModelListener {

		@Override
		public void columnAdded(TableColumnModelEvent tcme) {
			// Nothing to do here
		}

		@Override
		public void columnMarginChanged(ChangeEvent ce) {
			// Nothing to do here
		}

		@Override
		public void columnMoved(TableColumnModelEvent tcme) {
			onColumnMoved(tcme);
		}

		@Override
		public void columnRemoved(TableColumnModelEvent tcme) {
			// Nothing to do here
		}

		@Override
		public void columnSelectionChanged(ListSelectionEvent lse) {
			// Nothing to do here
		}
	}

	/**
	 * This column is always MAX_COLUMN_WIDTH wide. Both setters ignore their argument, so the
	 * constructor's width of 1 and any resizing end up as 10000.
	 */
	static class DummyColumn extends TableColumn {

		DummyColumn() {
			super(MAX_COLUMN_WIDTH);
			setWidth(1);
			setPreferredWidth(1);
		}

		@Override
		public void setWidth(int width) {
			super.setWidth(MAX_COLUMN_WIDTH);
		}

		@Override
		public void setPreferredWidth(int preferredWidth) {
			super.setPreferredWidth(MAX_COLUMN_WIDTH);
		}
	}

	private class FixedColumnHeader extends JTableHeader {

		@Override
		public Rectangle getBounds() {
			return (columnHeaderView == null) ? super.getBounds() : columnHeaderView.getBounds();
		}

		@Override
		public int getHeight() {
			return (columnHeaderView == null) ? super.getHeight() : columnHeaderView.getHeight();
		}

		@Override
		public int getWidth() {
			return (columnHeaderView == null) ? super.getWidth() : columnHeaderView.getWidth();
		}

		@Override
		public boolean isVisible() {
			return true;
		}

		/**
		 * Displayable exactly when the shared view is, as it paints that view.
		 */
		@Override
		public boolean isDisplayable() {
			return (columnHeaderView == null) ? false : columnHeaderView.isDisplayable();
		}

		@Override
		public void paint(Graphics g) {
			columnHeaderView.paint(g);
		}
	}

	/**
	 * This is a column header overlay. It paints the shared header view through a graphics context
	 * placed at viewOffset and clipped to the paint size.
	 */
	private class FixedColumnViewport extends JViewport {

		Component view;

		Dimension viewSize;

		Point viewOffset;

		public FixedColumnViewport() {
			viewSize = new Dimension();
			viewOffset = new Point();
			view = new FixedColumnHeader();
			setView(view);
		}

		@Override
		public int getHeight() {
			return (columnHeaderView == null) ? super.getHeight() : columnHeaderView.getHeight();
		}

		@Override
		public int getWidth() {
			return (columnHeaderView == null) ? super.getWidth() : columnHeaderView.getWidth();
		}

		void setPaintSize(Dimension viewSize) {
			this.viewSize = viewSize;
		}

		void setViewOffset(Point point) {
			viewOffset = point;
		}

		@Override
		public void paint(Graphics g) {

			// Paint fixed column headers

			Graphics tempG = g.create(viewOffset.x, viewOffset.y, viewSize.width, viewSize.height);
			super.paint(tempG);
			tempG.dispose();
		}
	}

	private class FixedRowHeader extends JTableHeader {

		@Override
		public Rectangle getBounds() {
			return (rowHeaderView == null) ? super.getBounds() : rowHeaderView.getBounds();
		}

		@Override
		public int getHeight() {
			return (rowHeaderView == null) ? super.getHeight() : rowHeaderView.getHeight();
		}

		@Override
		public int getWidth() {
			return (rowHeaderView == null) ? super.getWidth() : rowHeaderView.getWidth();
		}

		@Override
		public boolean isVisible() {
			return true;
		}

		/**
		 * Displayable exactly when the shared view is, as it paints that view.
		 */
		@Override
		public boolean isDisplayable() {
			return (rowHeaderView == null) ? false : rowHeaderView.isDisplayable();
		}

		@Override
		public void paint(Graphics g) {
			rowHeaderView.paint(g);
		}
	}

	private class FixedRowViewport extends JViewport {

		Component view;

		Dimension viewSize;

		Point viewOffset;

		public FixedRowViewport() {
			viewSize = new Dimension();
			viewOffset = new Point();
			view = new FixedRowHeader();
			setView(view);
		}

		@Override
		public int getHeight() {
			return (rowHeaderView == null) ? super.getHeight() : rowHeaderView.getHeight();
		}

		@Override
		public int getWidth() {
			return (rowHeaderView == null) ? super.getWidth() : rowHeaderView.getWidth();
		}

		void setPaintSize(Dimension viewSize) {
			this.viewSize = viewSize;
		}

		void setViewOffset(Point point) {
			viewOffset = point;
		}

		@Override
		public void paint(Graphics g) {

			// Paint fixed row headers

			Graphics tempG = g.create(viewOffset.x, viewOffset.y, viewSize.width, viewSize.height);
			super.paint(tempG);
			tempG.dispose();
		}
	}

	private class LockedModelListener implements LockedTableModelListener {

		/**
		 * Locked table model has been changed.
		 *
		 * @param e the {@link LockedChangeEvent} that describes the changes.
		 */
		@Override
		public void lockedChanged(LockedChangeEvent e) {
			refreshViews();
		}
	}

	/**
	 * This horizontal scroll bar hides the dummy column's width from the scroll range and records
	 * whether any horizontal scrolling is left.
	 */
	private class LockedScrollBar extends JScrollPane.ScrollBar {

		LockedScrollBar() {
			super(HORIZONTAL);
		}

		@Override
		public void setValues(int newValue, int newExtent, int newMin, int newMax) {

			// * Remove the dummy column width from the scrollbar`s maximum

			if (dummyColumnWidth > 0) {
				// For example, a maximum of 10500 with a 10000 dummy width and an extent of 400
				// leaves a range of 100. The bar is shown and the value is capped at 100.
				newMax -= dummyColumnWidth;
			}
			int w = newMax - newExtent;
			horizontalBarVisible = w > 0;
			// With no range left, the bar is hidden and the value is pinned to 0.
			if (newValue > w) {
				if (horizontalBarVisible) {
					newValue = w;
				} else {
					newValue = 0;
				}
			}
			super.setValues(newValue, newExtent, newMin, newMax);
		}
	}

	/**
	 * This wraps a JTextField editor so it can be edited inside the locked layout. Typed text is
	 * copied into the wrapped field, and that field's border is mirrored.
	 */
	public class LockedTextField extends JTextField implements PropertyChangeListener {

		private int pressX;

		private int pressY;

		private int containsCount;

		private int eventCount;

		private JTextField sourceField;

		public LockedTextField() {
			this.pressX = -1;
			this.pressY = -1;
			this.containsCount = -1;
			this.eventCount = -1;
			this.sourceField = null;
			setBorder(null);
		}

		/**
		 * Every document change is written back to the wrapped field, so the editor reads the
		 * latest text whichever field it queries.
		 */
		private LockedTextField(JTextField source) {
			this.pressX = -1;
			this.pressY = -1;
			this.containsCount = -1;
			this.eventCount = -1;
			this.sourceField = null;
			this.sourceField = source;
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Pressing Enter in the wrapper ends the table's current edit.
					table.getCellEditor().stopCellEditing();
				}
			});
			getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void changedUpdate(DocumentEvent e) {
					syncText();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					syncText();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					syncText();
				}

				private void syncText() {
					sourceField.setText(getText());
				}
			});
			source.addPropertyChangeListener("border", this);
			setBorder(source.getBorder());
			setText(source.getText());
		}

		/**
		 * Makes this field displayable and resets the event counters.
		 *
		 * @see JTextField#addNotify()
		 * @see JTextField#removeNotify()
		 */
		@Override
		public void addNotify() {
			super.addNotify();
			// The counters are -1 until the field is displayed and start from 0 for each display.
			this.containsCount = 0;
			this.eventCount = 0;
		}

		/**
		 * Makes this field undisplayable, detaches it from the wrapped field and repaints the pane.
		 *
		 * @see JTextField#addNotify()
		 * @see JTextField#removeNotify()
		 */
		@Override
		public void removeNotify() {
			// This drops the border listener and the reference to the wrapped field, then repaints
			// the pane so the editor leaves no trace.
			super.removeNotify();
			setBorder(null);
			if (sourceField != null) {
				sourceField.removePropertyChangeListener("border", this);
				sourceField = null;
			}
			AdvancedJScrollPane.this.repaint();
		}

		/**
		 * Returns a value indicating whether the specified coordinates are inside this field,
		 * converting them to the pane's locked layout where needed.
		 *
		 * @param x the {@code x} coordinate of a point.
		 * @param y the {@code y} coordinate of a point.
		 * @return {@code true} if the specified coordinates are inside this field; otherwise {@code false}.
		 *
		 * @see JTextField#contains(int, int)
		 */
		@Override
		public boolean contains(int x, int y) {
			boolean retVal;
			// The first hit test after display records the point used for the later comparison.
			if (containsCount == 0) {
				pressX = x;
				pressY = y;
			}

			// Determine whether the coordinates need converting

			boolean unmoved = false;
			// When ignoreColumnMargin is set, the first call and every call after the third are
			// converted, and the second and third only while still at the recorded point.
			// Otherwise every call except the first is converted.
			if (ignoreColumnMargin) {

				// On the second and third call only if still at the first location

				if ((containsCount == 0) || ((containsCount > 2))) {
					unmoved = true;
				} else if ((x == pressX) && (y == pressY)) {
					unmoved = true;
				}
			} else if (containsCount > 0) {
				unmoved = true;
			}

			// Convert coordinate to owner if required

			int containsX = x;
			int containsY = y;
			if (unmoved) {
				Point pt = convertToOwner(x, y);
				containsX = pt.x;
				containsY = pt.y;
			}
			retVal = super.contains(containsX, containsY);
			containsCount++;
			return retVal;
		}

		/**
		 * This shifts a point by the gap between the field's position in the pane and its
		 * converted table position. For example, a field at 30 that converts to -20 moves x 10 to
		 * -40.
		 */
		private Point convertToOwner(int x, int y) {
			Rectangle myRect = getBounds();
			Rectangle clientRect = AdvancedJScrollPane.this.getBounds();
			int clientX = myRect.x + clientRect.x;
			int clientY = myRect.y + clientRect.y;
			int convertedX = convertX(clientX);
			int convertedY = convertY(clientY);
			int destX = x - (clientX - convertedX);
			int destY = y - (clientY - convertedY);
			return new Point(destX, destY);
		}

		/**
		 * Listens the source editor wrapped component, so we can detect border changes.
		 *
		 * @param evt the event to listen.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {

			// Set the same border as the editor`s wrapped component

			setBorder(sourceField.getBorder());

			// Repaint the pane

			AdvancedJScrollPane.this.repaint();
		}

		@Override
		protected void processEvent(AWTEvent event) {
			if (event instanceof MouseEvent) {

				// Convert the second mouse event and those from the fourth on

				boolean convert = false;
				// Counting from 0, mouse events 1 and from 3 on are converted.
				if (eventCount == 1) {
					convert = true;
				} else if (eventCount > 2) {
					convert = true;
				}
				if (convert) {
					MouseEvent e = (MouseEvent) event;
					Point pt = convertToOwner(e.getX(), e.getY());
					int x = pt.x;
					int y = pt.y;
					// A new event is built only if the conversion moved the point.
					if ((x != e.getX()) || (y != e.getY())) {
						event = new MouseEvent((Component) event.getSource(), event.getID(), e.getWhen(),
								e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger());
					}
				}
				eventCount++;
			}

			// Handle event as usual

			super.processEvent(event);
		}

		@Override
		public void repaint(int x, int y, int width, int height) {

			// Repaint component using client component's rectangle

			Component p = getParent();
			// Repaints go to the parent at the converted-back position, so the area where the
			// field is actually drawn gets refreshed.
			if (p != null) {
				Rectangle temp = SwingUtilities.convertRectangle(this, new Rectangle(x, y, width, height), p);
				temp.x = convertBackX(temp.x);
				temp.y = convertBackY(temp.y);
				p.repaint(temp.x, temp.y, temp.width, temp.height);
			}
		}
	}

	/**
	 * This is the main viewport. It paints the table, overlays the locked strips on top of it, and
	 * sends scroll requests through scrollRectInView when anything is locked.
	 */
	private class MainViewport extends JViewport {

		@Override
		public void scrollRectToVisible(Rectangle rect) {
			if (!hasAnyLockedArea()) {
				super.scrollRectToVisible(rect);
			} else {
				scrollRectInView(rect, this);
			}
		}

		void scrollRectDirect(Rectangle rect) {
			super.scrollRectToVisible(rect);
		}

		@Override
		public void paint(Graphics g) {

			// Paint fixed viewports, if required

			super.paint(g);
			// Overlays are painted after the table so they cover it. Left and right strips follow
			// only vertical scrolling, top and bottom strips only horizontal scrolling, and
			// corners stay fixed.
			boolean hasLocked = hasAnyLockedArea();
			if (hasLocked || containsViewable) {
				Point pt = getViewPosition();
				boolean hasLeftColumns = hasLockedLeftColumns();
				boolean hasRightColumns = hasLockedRightColumns();
				boolean hasTopRows = hasLockedTopRows();
				boolean hasBottomRows = hasLockedBottomRows();
				if (hasLeftColumns && hasTopRows) {
					topLeftViewport.paint(g);
				}
				if (hasLeftColumns) {
					leftBodyViewport.setViewOffset(new Point(0, bodyBounds.y));
					leftBodyViewport.setViewPosition(new Point(leftBodyViewport.getViewPosition().x, pt.y +
							bodyBounds.y));
					leftBodyViewport.paint(g);
				}
				if (hasLeftColumns && hasBottomRows) {
					leftHeaderViewport.setViewOffset(new Point(0, bodyBounds.y + bodyBounds.height));
					leftHeaderViewport.paint(g);
				}
				if (hasBottomRows) {
					bottomBodyViewport.setViewOffset(new Point(bodyBounds.x, bodyBounds.y + bodyBounds.height));
					bottomBodyViewport.setViewPosition(new Point(pt.x + bodyBounds.x,
							bottomBodyViewport.getViewPosition().y));
					bottomBodyViewport.paint(g);
				}
				if (hasTopRows) {
					topBodyViewport.setViewOffset(new Point(bodyBounds.x, 0));
					topBodyViewport.setViewPosition(new Point(pt.x + bodyBounds.x, topBodyViewport.getViewPosition().y));
					topBodyViewport.paint(g);
				}
				bodyViewport.setViewOffset(new Point(bodyBounds.x, bodyBounds.y));
				bodyViewport.setViewPosition(new Point(pt.x + bodyBounds.x, pt.y + bodyBounds.y));
				bodyViewport.paint(g);
				if (hasRightColumns && hasBottomRows) {
					// Right-hand overlays start one pixel left of the body's right edge, and their
					// paint width includes one extra pixel to make up for it.
					topHeaderViewport.setViewOffset(new Point(bodyBounds.x + bodyBounds.width - 1, bodyBounds.y +
							bodyBounds.height));
					topHeaderViewport.paint(g);
				}
				if (hasRightColumns) {
					rightBodyViewport.setViewOffset(new Point(bodyBounds.x + bodyBounds.width - 1, bodyBounds.y));
					rightBodyViewport.setViewPosition(new Point(rightBodyViewport.getViewPosition().x, pt.y +
							bodyBounds.y));
					rightBodyViewport.paint(g);
				}
				if (hasRightColumns && hasTopRows) {
					topRightViewport.setViewOffset(new Point(bodyBounds.x + bodyBounds.width - 1, 0));
					topRightViewport.paint(g);
				}
			}
		}
	}

	/**
	 * This paints the row header normally, then overlays the top, middle and bottom row header
	 * parts. Only the middle part follows vertical scrolling.
	 */
	private class RowHeaderViewport extends JViewport {

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			boolean hasTopRows = hasLockedTopRows();
			boolean hasBottomRows = hasLockedBottomRows();
			if (hasTopRows || hasBottomRows) {
				Point pt = getViewPosition();
				if (hasTopRows) {
					rowHeaderTopViewport.paint(g);
				}
				rowHeaderViewport.setViewOffset(new Point(0, bodyBounds.y));
				rowHeaderViewport.setViewPosition(new Point(leftBodyViewport.getViewPosition().x,
						pt.y + bodyBounds.y));
				rowHeaderViewport.paint(g);
				if (hasBottomRows) {
					rowHeaderBottomViewport.setViewOffset(new Point(0, bodyBounds.y + bodyBounds.height));
					rowHeaderBottomViewport.paint(g);
				}
			}
		}
	}

	private class ProxyTable extends JTable {

		@Override
		public Rectangle getBounds() {
			return (table == null) ? super.getBounds() : table.getBounds();
		}

		@Override
		public int getHeight() {
			return (table == null) ? super.getHeight() : table.getHeight();
		}

		@Override
		public int getWidth() {
			return (table == null) ? super.getWidth() : table.getWidth();
		}

		@Override
		public boolean isVisible() {
			return true;
		}

		/**
		 * Displayable exactly when the shared view is, as it paints that view.
		 */
		@Override
		public boolean isDisplayable() {
			return (table == null) ? false : table.isDisplayable();
		}

		@Override
		public void paint(Graphics g) {
			table.paint(g);
		}
	}

	/**
	 * Overlay viewports report the table's size, so setting a view position is not limited by the
	 * viewport's own size. Painting is clipped to the offset and paint size.
	 */
	private class TableViewport extends JViewport {

		Component view;

		Dimension viewSize;

		Point viewOffset;

		public TableViewport() {
			viewSize = new Dimension();
			viewOffset = new Point();
			view = new ProxyTable();
			setView(view);
		}

		@Override
		public int getHeight() {
			return (table == null) ? super.getHeight() : table.getHeight();
		}

		@Override
		public int getWidth() {
			return (table == null) ? super.getWidth() : table.getWidth();
		}

		void setPaintSize(Dimension viewSize) {
			this.viewSize = viewSize;
		}

		void setViewOffset(Point point) {
			viewOffset = point;
		}

		@Override
		public void paint(Graphics g) {

			// Paint the table part clipped to offset and size

			Graphics tempG = g.create(viewOffset.x, viewOffset.y, viewSize.width, viewSize.height);
			// The clipped graphics context is disposed after painting, so the caller's context is
			// left unchanged.
			super.paint(tempG);
			tempG.dispose();
		}
	}
}
