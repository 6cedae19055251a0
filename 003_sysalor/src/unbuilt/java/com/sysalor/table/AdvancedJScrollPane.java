/*
 * Provides a JScrollPane for a JTable in which locked rows and columns, counted per edge by a
 * LockedTableModel, stay in place while the rest of the table scrolls. On each layout, the code
 * computes cellBounds, the shared rectangle of scrolling cells, and moves the scroll bars beside
 * it. It also gives fifteen helper viewports their view positions and clip sizes. The main,
 * row-header and column-header viewports then paint those helpers at offsets into cellBounds, and
 * each helper's proxy view repaints the real table, header or row header. Conversion methods map x
 * and y between table and screen pixels around the locked bands, and scrolling to a rectangle is
 * routed through keepRectVisible. Listeners on the locked model and on the column model schedule
 * validation and repaint, and validateTree shows the horizontal bar only when
 * HorizontalScrollBar.setValues found width to scroll.
 */
package com.sysalor.table;

import com.sysalor.util.Platform;
import com.sysalor.ui.DefaultRendererProvider;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.locked.DefaultLockedTableModel;
import com.sysalor.table.locked.LockedTableModel;
import com.sysalor.table.locked.LockedTableModelEvent;
import com.sysalor.table.locked.LockedTableModelListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.peer.ComponentPeer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * This is a specialized {@link JScrollPane} for use with tables. In case of
 * non-scrolling columns and/or rows, such locked regions are painted in
 * place while the rest of the table scrolls.
 * <p>
 * The locked regions are taken from a {@link LockedTableModel}, which can be
 * replaced with the <code>setLockedModel</code> method.
 * 
 * @see AdvancedJTable
 * @see LockedTableModel
 */
public class AdvancedJScrollPane extends JScrollPane {
    /**
     * Stored in dummyColumnFlag while the dummy column is shown. The same value is tested with ==
     * as a marker and is also subtracted as an amount from the right locked width and from the
     * horizontal scroll bar maximum, so changing it changes those results.
     */
    static final transient int DUMMY_COLUMN_FLAG = 10000;

    /**
     * Created on demand by ensureListeners and moved from model to model by setLockedModel.
     */
    private transient LockedTableModelListener lockedListener;
    /**
     * Registered for the "columnModel" property of lockedTable, so the column listener moves along
     * when the table gets a new column model.
     */
    private transient PropertyChangeListener columnModelListener;
    /**
     * Listens to the current column model of lockedTable; only column moves lead to any work.
     */
    private transient TableColumnModelListener columnListener;
    /**
     * The JTable shown in the main viewport, set only through setTable. While it is null, layout
     * skips all locked handling and the proxy views report their own sizes.
     */
    private transient JTable lockedTable;
    /**
     * Last header component given to setColumnHeaderView, or null; its height sizes the three
     * column-header paint regions.
     */
    private transient JComponent columnHeaderView;
    /**
     * Last row header component given to setRowHeaderView, or null. Its width is the row header
     * width that is subtracted from cellBounds.x whenever helper offsets are given in viewport
     * coordinates.
     */
    private transient JComponent rowHeaderView;
    /**
     * Written by HorizontalScrollBar.setValues during layout and read by validateTree.
     */
    private transient boolean hasHorizontalScroll = false; // Whether the
                                                           // horizontal scroll
                                                           // bar is needed to
                                                           // scroll the main
                                                           // viewport.
    private transient int scrollBarHeight = 0; // The horizontal scroll bar's
                                               // preferred height.
    private transient int dummyColumnFlag = 0; // DUMMY_COLUMN_FLAG while the
                                               // dummy column is shown, else 0.
    private transient TableViewport topLeftViewport;
    /**
     * Paints the cells where the top locked rows meet the right locked columns; its view starts at
     * topRowRect.x and does not follow scrolling.
     */
    private transient TableViewport topViewport;
    /**
     * Paints the corner where the left locked columns meet the bottom locked rows, viewed from
     * bottomRect.y.
     */
    private transient TableViewport leftViewport;
    /**
     * Paints the corner where the right locked columns meet the bottom locked rows; the offset and
     * paint size set elsewhere place it right of cellBounds and below it.
     */
    private transient TableViewport bottomLeftViewport;
    /**
     * Paints the top locked rows over the scrolling columns; its x follows the horizontal scroll
     * in MainViewport.paint.
     */
    private transient TableViewport centerViewport;
    /**
     * Paints the bottom locked rows over the scrolling columns; its x follows the horizontal
     * scroll.
     */
    private transient TableViewport bottomViewport;
    /**
     * Paints the left locked columns beside the scrolling rows; its y follows the vertical scroll.
     */
    private transient TableViewport rowHeaderBodyViewport;
    /**
     * Paints the right locked columns beside the scrolling rows; its y follows the vertical
     * scroll.
     */
    private transient TableViewport rightViewport;
    /**
     * Paints the scrolling cells; both of its coordinates follow the main viewport's position.
     */
    private transient TableViewport bodyViewport;
    /**
     * Paints the part of the column header above the left locked columns.
     */
    private transient ColumnCornerViewport topHeaderViewport;
    /**
     * Paints the column header above the scrolling columns; its x follows the column header
     * viewport's position.
     */
    private transient ColumnCornerViewport topBodyViewport;
    /**
     * Paints the column header above the right locked columns, viewed from topRowRect.x.
     */
    private transient ColumnCornerViewport topRightViewport;
    /**
     * Paints the row header beside the top locked rows.
     */
    private transient RowCornerViewport rowCornerViewport;
    /**
     * Paints the row header beside the scrolling rows; its y follows the row header viewport's
     * position.
     */
    private transient RowCornerViewport rowBottomViewport;
    /**
     * Paints the row header beside the bottom locked rows, viewed from bottomRect.y.
     */
    private transient RowCornerViewport bottomRightViewport;
    /**
     * Row and column counts of lockedTable at the previous locked layout. A change in either one
     * schedules a second validation.
     */
    private transient int lastRowCount;
    private transient int lastColumnCount;
    /**
     * Scrolling cell area in pane coordinates. Its x lies after the row header and the left locked
     * columns, its y lies below the top locked rows, and it excludes the right and bottom locked
     * bands. layoutViewports recomputes it, and painting, coordinate conversion and
     * keepRectVisible read it, so those read the previous layout's values until layout runs again.
     */
    private transient Rectangle cellBounds;
    /**
     * The intended data container of the locked regions.
     * 
     * @see LockedTableModel
     */
    protected LockedTableModel lockedTableModel;

    /**
     * A new scroll pane with locked regions disabled.
     */
    public AdvancedJScrollPane() {
        // The superclass constructor runs before this line and already calls the overridden
        // setViewport and createHorizontalScrollBar. That is why syncViewport accepts a missing
        // model and setTable creates listeners itself.
        LicenseChecker.ensureChecked();
        initComponents();
    }

    /**
     * A new scroll pane with locked regions disabled.
     * 
     * @param vsbPolicy
     *            The intended policy for vertical the scroll bar.
     * @param hsbPolicy
     *            The intended policy of the horizontal scroll bar.
     */
    public AdvancedJScrollPane(final int vsbPolicy, final int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
        LicenseChecker.ensureChecked();
        initComponents();
    }

    /**
     * A new scroll pane with locked regions disabled.
     * 
     * @param c
     *            The component to be placed in the viewport.
     */
    public AdvancedJScrollPane(final Component c) {
        // A JTable view passes through the overridden setViewportView and setTable inside the
        // superclass constructor, before initComponents has set a locked model.
        super(c);
        LicenseChecker.ensureChecked();
        initComponents();
    }

    /**
     * A new scroll pane with locked regions disabled.
     * 
     * @param view
     *            The component to be placed in the viewport.
     * @param vsbPolicy
     *            The intended policy for vertical the scroll bar.
     * @param hsbPolicy
     *            The intended policy of the horizontal scroll bar.
     */
    public AdvancedJScrollPane(final Component view, final int vsbPolicy,
            final int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        LicenseChecker.ensureChecked();
        initComponents();
    }

    /**
     * Computes cellBounds from the would-be scroll bar bounds and the locked sizes, and moves the
     * scroll bars so they run only alongside the scrolling area. It then sets each helper
     * viewport's fixed view position and clip size. Only layout calls it, and only with a table
     * set and some region locked, so the getters it calls find lockedTable and the model present.
     */
    private void layoutViewports() {
        Component view = getViewport().getView();

        // A view that is not a table keeps the plain layout that super.layout() produced.
        if (!(view instanceof JTable)) {
            return;
        }

        JTable table = (JTable) view;
        Rectangle b = new Rectangle();
        Rectangle v = new Rectangle();
        // b and v receive the horizontal and vertical scroll bar rectangles that a plain scroll
        // pane layout would give.
        computeBounds(b, v);

        int left = getLeftLockedWidth();
        int right = getRightLockedWidth();
        int top = getTopLockedHeight();
        int bottom = getBottomLockedHeight();
        Rectangle bottomRect = getBottomLockedRect();
        Rectangle topRowRect = getTopRowRect();
        Rectangle visRect = table.getVisibleRect();
        int dt = 0;

        // With right locked columns, dt measures how much of the visible table width lies past the
        // last column's right edge, or past its left edge while the dummy column is shown.
        // Example: a visible width of 500 and a last column at x 380 that is 100 wide, with no
        // dummy, give dt = 500 - 480 = 20. The scroll bar loses those 20 pixels and the right-side
        // regions paint 20 pixels wider. A negative gap is clamped to zero.
        if (lockedTableModel.getLockedColumns(1) != 0) {
            Rectangle topRightRect = getTopRightRect();
            Rectangle target = table.getCellRect(0, table.getColumnCount() - 1,
                    false);
            int x = target.x;
            if (dummyColumnFlag != DUMMY_COLUMN_FLAG) {
                x += target.width;
            }
            dt = visRect.width - x;

            if (dt > 0) {
                b.width = b.width - dt;
            } else {
                dt = 0;
            }
        }

        // Example: a left locked width of 80, a row header of 30, a right locked width of 60 and a
        // 400 pixel bar width give cellBounds.x 110 and width 260.
        cellBounds.x = left + getRowHeaderWidth();
        cellBounds.y = top;
        cellBounds.width = b.width - left - right;

        // Clamping to the table height keeps the scrolling area from reaching below a table that
        // is shorter than the viewport.
        if (v.height > table.getHeight()) {
            v.height = table.getHeight();
        }

        // Example: v.height 300, a top locked height of 40 and a bottom locked height of 20 give a
        // scrolling height of 240 starting at y 40.
        cellBounds.height = v.height - cellBounds.y - bottom;

        // The horizontal bar is narrowed to the scrolling columns and moved right of the left
        // locked ones. With no left offset it keeps the x that computeBounds gave.
        if (horizontalScrollBar.isVisible()) {
            b.x = (cellBounds.x == 0) ? b.x : cellBounds.x;
            b.width = cellBounds.width;
            horizontalScrollBar.setBounds(b);
        }

        // Move the vertical scroll bar below the top locked rows.
        if (verticalScrollBar.isVisible()) {
            v.y += cellBounds.y;
            v.height = cellBounds.height;
            verticalScrollBar.setBounds(v);
        }

        // Regions that do not scroll get their final view positions here: bottom rows start at
        // bottomRect.y and right columns at topRowRect.x. For the scrolling regions, every paint
        // replaces these positions with values taken from the current scroll position.
        topLeftViewport.setViewPosition(new Point(0, 0));
        leftViewport.setViewPosition(new Point(0, bottomRect.y));
        bottomLeftViewport
                .setViewPosition(new Point(topRowRect.x, bottomRect.y));
        topViewport.setViewPosition(new Point(topRowRect.x, 0));
        centerViewport.setViewPosition(new Point(0, 0));
        bottomViewport.setViewPosition(new Point(0, bottomRect.y));
        rowHeaderBodyViewport.setViewPosition(new Point(0, 0));
        rightViewport.setViewPosition(new Point(topRowRect.x, 0));
        bodyViewport.setViewPosition(new Point(0, 0));
        topHeaderViewport.setViewPosition(new Point(0, 0));
        topBodyViewport.setViewPosition(new Point(0, 0));
        topRightViewport.setViewPosition(new Point(topRowRect.x, 0));
        rowCornerViewport.setViewPosition(new Point(0, 0));
        rowBottomViewport.setViewPosition(new Point(0, 0));
        bottomRightViewport.setViewPosition(new Point(0, bottomRect.y));

        // Paint sizes are the clip rectangles the helpers pass to Graphics.create, so a zero
        // locked width or height makes that helper paint nothing.
        int rowHeaderWidth = getRowHeaderWidth();
        topLeftViewport.setPaintSize(new Dimension(left, cellBounds.y));
        leftViewport.setPaintSize(new Dimension(left, bottom));
        bottomLeftViewport.setPaintSize(new Dimension(right + dt, bottom));
        topViewport.setPaintSize(new Dimension(right + dt, cellBounds.y));
        centerViewport.setPaintSize(new Dimension(cellBounds.width, top));
        bottomViewport.setPaintSize(new Dimension(cellBounds.width, bottom));
        rowHeaderBodyViewport
                .setPaintSize(new Dimension(left, cellBounds.height));
        rightViewport.setPaintSize(new Dimension(
                right + dt, cellBounds.height));
        bodyViewport.setPaintSize(new Dimension(cellBounds.width,
                cellBounds.height));

        // The column header parts share the header height and reuse the widths of the body regions
        // beneath them.
        int hvHeight = getColumnHeaderHeight();
        topHeaderViewport.setPaintSize(new Dimension(left, hvHeight));
        topBodyViewport.setPaintSize(new Dimension(cellBounds.width, hvHeight));
        topRightViewport.setPaintSize(new Dimension(right + dt, hvHeight));

        if (left == 0) {
            int marker = 1;
        }

        // The row header parts share the row header width and reuse the heights of the top,
        // scrolling and bottom bands.
        rowCornerViewport.setPaintSize(new Dimension(rowHeaderWidth, top));
        rowBottomViewport.setPaintSize(new Dimension(rowHeaderWidth, cellBounds.height));
        bottomRightViewport.setPaintSize(new Dimension(rowHeaderWidth, bottom));
    }

    /**
     * Converts a horizontal screen pixel back to the corresponding x
     * coordinate of the table as used by <code>getCellRect</code>.
     * 
     * @param x
     *            A horizontal screen pixel.
     * @return A horizontal AdvancedJTable pixel.
     * @see JTable#getCellRect(int,int,boolean)
     * @see #convertX(int)
     * @see #convertX(int,int)
     * @see #convertBackY(int)
     */
    public int convertBackX(final int x) {
        // Without locked columns, screen and table x are the same. Otherwise a point before the
        // first scrolling column is inside the left band and only loses the table's x offset. A
        // point past the right edge of the last scrolling column is mapped onto the right locked
        // band, and a point between the two is returned unchanged.
        if (!hasLeftLockedColumns() && !hasRightLockedColumns()) {
            return x;
        }

        int result = x;
        // The left locked count is also the index of the first scrolling column.
        int firstCol = lockedTableModel.getLockedColumns(0);
        Rectangle cellBounds = lockedTable.getCellRect(0, firstCol, true);

        if (x < cellBounds.x) {
            result = x - lockedTable.getX();
        } else {
            int lastCol = lockedTableModel.getLockedColumns(1);
            int totalCol = lockedTable.getColumnModel().getColumnCount();

            // The last column may be an extra column that is not counted.
            if (lockedTable.getColumnModel().getColumn(totalCol - 1) instanceof AdvancedJTable.FixedWidthColumn) {
                totalCol = totalCol - 1;
            }

            // Index totalCol - lastCol - 1 is the last scrolling column, so r is the right edge of
            // the scrolling part in table coordinates.
            cellBounds = lockedTable.getCellRect(0, totalCol - lastCol - 1,
                    false);

            int r = cellBounds.x + cellBounds.width;

            if (x > r) {
                // Example: cellBounds x 110 and width 260, table x -50, a row header of 30, r 700
                // and x 750 give 750 + 110 + 260 + 50 - 30 - 700 = 440.
                result = x + this.cellBounds.x + this.cellBounds.width
                        - lockedTable.getX() - getRowHeaderWidth();
                result = -r + result;
                if (lastCol == 0 && dummyColumnFlag == DUMMY_COLUMN_FLAG) {
                    int temp = result;
                    result = temp - (temp - x);
                }
            }
        }

        return result;
    }

    /**
     * Converts a vertical screen pixel back to the corresponding y
     * coordinate of the table as used by <code>getCellRect</code>.
     * 
     * @param y
     *            A vertical screen pixel.
     * @return A vertical AdvancedJTable pixel.
     * @see JTable#getCellRect(int,int,boolean)
     * @see #convertY(int)
     * @see #convertBackX(int)
     */
    public int convertBackY(final int y) {
        // Row counterpart of convertBackX, without a row header term and without an extra trailing
        // item. Points above the first scrolling row only lose the table's y offset.
        if (!hasTopLockedRows() && !hasBottomLockedRows()) {
            return y;
        }

        int result = y;
        int firstRow = lockedTableModel.getLockedRows(0);
        Rectangle cellBounds = lockedTable.getCellRect(firstRow, 0, true);

        if (y < cellBounds.y) {
            result = y - lockedTable.getY();
        } else {
            int lastRow = lockedTableModel.getLockedRows(1);
            int totalRow = lockedTable.getRowCount();
            // With no bottom locked rows this is the last row, so r is the bottom of the whole
            // table and only points below it are shifted.
            cellBounds = lockedTable.getCellRect(totalRow - lastRow - 1, 0,
                    false);

            int r = cellBounds.y + cellBounds.height;

            if (y > r) {
                result = y + this.cellBounds.y + this.cellBounds.height
                        - lockedTable.getY();
                result = -r + result;
            }
        }

        return result;
    }

    /**
     * Converts the x coordinate passed in to the corresponding x axis pixel
     * coordinate of the screen.
     * 
     * @param x
     *            A horizontal AdvancedJTable pixel.
     * @return A horizontal screen pixel.
     * @see #convertX(int,int)
     * @see #convertY(int)
     * @see #convertBackX(int)
     */
    public int convertX(final int x) {
        // Delegates with no width subtracted from the left band test.
        return convertX(x, 0);
    }

    /**
     * Converts the x coordinate passed in to the corresponding x axis pixel
     * coordinate of the screen. The difference between this method and
     * {@link #convertX(int)} is that here a width can be given that is
     * subtracted before the position is tested against the left locked
     * columns.
     * 
     * @param x
     *            A horizontal AdvancedJTable pixel.
     * @param notPaintLastColumnW
     *            The width subtracted before the left locked region test.
     * @return A horizontal screen pixel.
     * @see #convertX(int)
     * @see #convertY(int)
     * @see #convertBackX(int)
     */
    public int convertX(final int x, final int notPaintLastColumnW) {
        // Inverse of convertBackX for columns. If the screen position, less notPaintLastColumnW,
        // still lies before the first scrolling column, the point is in the left band and only
        // gains the table offset. Otherwise temp measures how far x passes the right end of the
        // scrolling area, and a positive temp is added to r, the right edge of the last scrolling
        // column. Any other x is returned unchanged.
        if (!hasLeftLockedColumns() && !hasRightLockedColumns()) {
            return x;
        }

        int result = x;
        int firstCol = lockedTableModel.getLockedColumns(0);
        Rectangle cellBounds = lockedTable.getCellRect(0, firstCol, true);
        int w = 0;

        if (x + lockedTable.getX() - notPaintLastColumnW < cellBounds.x) {
            result = x + lockedTable.getX();
        } else {
            int lastCol = lockedTableModel.getLockedColumns(1);
            int totalCol = lockedTable.getColumnModel().getColumnCount();

            // The last column may be an extra column that is not counted.
            if (lockedTable.getColumnModel().getColumn(totalCol - 1) instanceof AdvancedJTable.FixedWidthColumn) {
                totalCol -= 1;
                w = 1;
            }

            cellBounds = lockedTable.getCellRect(0, totalCol - lastCol - 1,
                    false);

            int r = cellBounds.x + cellBounds.width;
            // Example: x 400, cellBounds x 110 and width 260, table x -50 and a row header of 30
            // give temp = 400 - 110 - 260 - 50 + 30 = 10, so the result is r + 10.
            int temp = x - this.cellBounds.x - this.cellBounds.width
                    + lockedTable.getX() + getRowHeaderWidth();

            if (temp > 0) {
                result = r + temp;
            }
        }

        return result;
    }

    /**
     * Converts the y coordinate passed in to the corresponding y axis pixel
     * coordinate of the screen.
     * 
     * @param y
     *            A vertical AdvancedJTable pixel.
     * @return A vertical screen pixel.
     * @see #convertX(int)
     * @see #convertBackY(int)
     */
    public int convertY(final int y) {
        // Row counterpart of convertX. Positions above the first scrolling row gain the table's y
        // offset. Positions past the bottom of the scrolling area are moved below r, the bottom of
        // the last scrolling row, and the rest are unchanged.
        if (!hasTopLockedRows() && !hasBottomLockedRows()) {
            return y;
        }

        int result = y;
        int firstRow = lockedTableModel.getLockedRows(0);
        Rectangle cellBounds = lockedTable.getCellRect(firstRow, 0, true);

        if (y + lockedTable.getY() < cellBounds.y) {
            result = y + lockedTable.getY();
        } else {
            int lastRow = lockedTableModel.getLockedRows(1);
            int totalRow = lockedTable.getRowCount();
            cellBounds = lockedTable.getCellRect(totalRow - lastRow - 1, 0,
                    false);

            int r = cellBounds.y + cellBounds.height;
            int temp = y - this.cellBounds.y - this.cellBounds.height
                    + lockedTable.getY();

            if (temp > 0) {
                result = r + temp;
            }
        }

        return result;
    }

    /**
     * Makes a LockedTableModel suitable for the present situation.
     * 
     * @return A newly created LockedTableModel.
     */
    protected LockedTableModel createDefaultLockedModel() {
        // Called from initComponents to provide the first model; a subclass can override it to
        // start with another one.
        return new DefaultLockedTableModel();
    }

    @Override
    public JScrollBar createHorizontalScrollBar() {
        // The JScrollPane constructor calls this, so the replacement bar is in place by the time
        // initComponents reads its preferred height.
        return new HorizontalScrollBar(this);
    }

    /**
     * Creates each listener at most once per pane. Both initComponents and setTable call this, and
     * setTable can run from the superclass constructor first, so both end up with the same
     * instances.
     */
    private void ensureListeners() {
        if (columnListener == null) {
            columnListener = new ColumnModelAdapter();
        }

        if (columnModelListener == null) {
            columnModelListener = new ColumnModelChangeListener();
        }

        if (lockedListener == null) {
            lockedListener = new LockedModelListener();
        }
    }

    /**
     * Works out where a plain scroll pane layout would put the horizontal and vertical bars and
     * writes the results into the two rectangles passed in; no component is moved. Space is taken
     * in this order: insets, column header, row header, viewport border, vertical bar, horizontal
     * bar.
     */
    private void computeBounds(final Rectangle horizontalBounds,
            final Rectangle verticalBounds) {
        final JScrollBar verticalScrollBar = this.verticalScrollBar;
        final JScrollBar horizontalScrollBar = this.horizontalScrollBar;
        final int vsbPolicy = getVerticalScrollBarPolicy();
        final int hsbPolicy = getHorizontalScrollBarPolicy();
        final Rectangle availR = new Rectangle(getSize());
        final Insets insets = getInsets();
        availR.x = insets.left;
        availR.y = insets.top;
        availR.width -= insets.left + insets.right;
        availR.height -= insets.top + insets.bottom;
        final boolean leftToRight = getComponentOrientation().isLeftToRight();
        final Rectangle colHeadR = new Rectangle(0, availR.y, 0, 0);
        final Component colHead = getColumnHeader();
        if ((colHead != null) && colHead.isVisible()) {
            final int colHeadHeight = colHead.getPreferredSize().height;
            colHeadR.height = colHeadHeight;
            availR.y += colHeadHeight;
            availR.height -= colHeadHeight;
        }
        final Rectangle rowHeadR = new Rectangle(availR.x, 0, 0, 0);
        final Component rowHead = getRowHeader();
        if ((rowHead != null) && rowHead.isVisible()) {
            final int rowHeadWidth = rowHead.getPreferredSize().width;
            rowHeadR.width = rowHeadWidth;
            availR.width -= rowHeadWidth;
            // In right-to-left orientation the row header sits on the right, so only its width is
            // taken and availR.x stays where it is.
            if (leftToRight) {
                rowHeadR.x = availR.x;
                availR.x += rowHeadWidth;
            } else {
                rowHeadR.x = availR.x + availR.width;
            }
        }
        final Border vpBorder = getViewportBorder();
        Insets vpInsets = null;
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
        final JViewport viewport = this.viewport;
        final Component view = viewport != null ? viewport.getView() : null;
        Dimension viewPrefSize = view != null ? view.getPreferredSize() : new Dimension(
                0, 0);
        Dimension viewportExtentSize = null;
        // Extent and preferred size are compared in view coordinates, so the available size is
        // converted with toViewCoordinates.
        viewportExtentSize = viewport != null ? viewport
                .toViewCoordinates(availR.getSize()) : new Dimension(0, 0);
        boolean viewTracksViewportHeight = false;
        boolean viewTracksViewportWidth = false;
        Scrollable sv = null;
        if (view instanceof Scrollable) {
            sv = (Scrollable) view;
            viewTracksViewportHeight = sv.getScrollableTracksViewportHeight();
        }
        // If there's a vertical scroll bar and we need one, allocate space for
        // it.
        // A vertical scroll bar is considered to be necessary when:
        // - the vertical scroll bar policy is VERTICAL_SCROLLBAR_ALWAYS
        // OR
        // - the view's preferred height is greater than the viewport's
        // height and the vertical scroll bar policy isn't
        // VERTICAL_SCROLLBAR_NEVER
        final Rectangle vsbR = new Rectangle(0, availR.y - vpInsets.top, 0, 0);
        boolean vsbNeeded = false;
        if (vsbPolicy == VERTICAL_SCROLLBAR_ALWAYS) {
            vsbNeeded = true;
        } else if (vsbPolicy == VERTICAL_SCROLLBAR_NEVER) {
            vsbNeeded = false;
        } else { // vsbPolicy == VERTICAL_SCROLLBAR_AS_NEEDED
            vsbNeeded = !viewTracksViewportHeight && (viewPrefSize.height > viewportExtentSize.height);
        }
        // After the vertical bar takes its width, extent and preferred size are read again, so the
        // horizontal decision sees the narrower area.
        if ((verticalScrollBar != null)) {
            final int vsbWidth = verticalScrollBar.getPreferredSize().width;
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
                viewportExtentSize = viewport
                        .toViewCoordinates(availR.getSize());
            }
            if (view != null) {
                viewPrefSize = view.getPreferredSize();
            }
        }
        // If there's a horizontal scroll bar and we need one, allocate space
        // for it.
        // A horizontal scroll bar is considered to be necessary when:
        // - the horizontal scroll bar policy is HORIZONTAL_SCROLLBAR_ALWAYS
        // OR
        // - the view's preferred width is greater than the viewport's width and
        // the horizontal scroll bar policy isn't HORIZONTAL_SCROLLBAR_NEVER
        if (sv != null) {
            viewTracksViewportWidth = sv.getScrollableTracksViewportWidth();
        }
        final Rectangle hsbR = new Rectangle(availR.x - vpInsets.left, 0, 0, 0);
        boolean hsbNeeded = false;
        if (hsbPolicy == HORIZONTAL_SCROLLBAR_ALWAYS) {
            hsbNeeded = true;
        } else if (hsbPolicy == HORIZONTAL_SCROLLBAR_NEVER) {
            hsbNeeded = false;
        } else { // hsbPolicy == HORIZONTAL_SCROLLBAR_AS_NEEDED
            hsbNeeded = !viewTracksViewportWidth && (viewPrefSize.width > viewportExtentSize.width);
        }
        if ((horizontalScrollBar != null)) {
            // The height is assigned even when the bar is not needed. It is the bar's preferred
            // height, which initComponents and validateTree set to zero while there is no
            // horizontal scrolling.
            final int hsbHeight = horizontalScrollBar.getPreferredSize().height;
            if (hsbNeeded) {
                availR.height -= hsbHeight;
            }
            hsbR.y = availR.y + availR.height + vpInsets.bottom;
            hsbR.height = hsbHeight;
            // The available height may have shrunk, so check again whether a
            // vertical scroll bar is required.
            if ((verticalScrollBar != null)
                    && !vsbNeeded
                    && (vsbPolicy != VERTICAL_SCROLLBAR_NEVER)) {
                final Dimension viewRect = viewport
                        .toViewCoordinates(availR.getSize());
                final boolean changed = viewPrefSize.height > viewRect.height;
                if (changed) {
                    final int vsbWidth = verticalScrollBar
                            .getPreferredSize().width;
                    availR.width -= vsbWidth;
                    vsbR.x = availR.x + availR.width + vpInsets.right;
                    vsbR.width = vsbWidth;
                }
            }
        }
        // Both bars span the viewport including its border insets, and the vertical bar reaches
        // only down to the top of the horizontal one.
        vsbR.height = availR.height + vpInsets.top + vpInsets.bottom;
        hsbR.width = availR.width + vpInsets.left + vpInsets.right;
        rowHeadR.height = availR.height;
        colHeadR.width = availR.width;
        horizontalBounds.setBounds(hsbR);
        verticalBounds.setBounds(vsbR);
    }

    /**
     * Reapplies the scroll mode of the column header, row header and main viewports after the
     * locked model changes or is replaced.
     */
    private void updateLockedViewports() {
        syncViewport(getColumnHeader());
        syncViewport(getRowHeader());
        syncViewport(getViewport());
    }

    /**
     * Returns early while no model is set, which is the case when setViewport runs from the
     * JScrollPane constructor.
     */
    private void syncViewport(final JViewport vp) {
        if (vp == null || lockedTableModel == null) {
            return;
        }

        // Blit scrolling copies pixels that are already painted, which would also move the locked
        // bands drawn over the view. Any locked region therefore selects backing-store scrolling.
        // The mode is applied through DefaultRendererProvider only when Platform.isJava13OrLater
        // is true.
        if (Platform.isJava13OrLater()) {
            DefaultRendererProvider.setScrollMode(vp,
                    (hasLockedRegions()) ? JViewport.BACKINGSTORE_SCROLL_MODE
                            : JViewport.BLIT_SCROLL_MODE);
        }
    }

    /**
     * Returns the cell at the first bottom locked row in the last left locked column, moved up one
     * pixel; callers use only its y. With no bottom rows the row index equals the row count, where
     * JTable.getCellRect reports y as the table height, so the result is the height minus one.
     */
    Rectangle getBottomLockedRect() {
        int lastRow = lockedTableModel.getLockedRows(1);
        int firstCol = lockedTableModel.getLockedColumns(0);
        int totalRow = lockedTable.getRowCount();
        int row = totalRow - lastRow;
        int col = firstCol - 1;
        boolean fullc = dummyColumnFlag != DUMMY_COLUMN_FLAG;
        Rectangle r = lockedTable.getCellRect(row, col, fullc);
        r.y--;
        return r;
    }

    /**
     * Height of the bottom locked band plus one pixel, because the first bottom row's cell is
     * raised by one before it is united with the last row's cell. Example: three bottom rows of 20
     * pixels give 61.
     */
    int getBottomLockedHeight() {
        int lastRow = lockedTableModel.getLockedRows(1);

        if (lastRow == 0) {
            return 0;
        }

        int firstCol = 0;
        int lastRowindex = lockedTable.getRowCount() - lastRow;
        Rectangle r1 = lockedTable.getCellRect(lastRowindex, firstCol, true);
        r1.y--;
        r1 = r1.union(lockedTable.getCellRect(lockedTable.getRowCount() - 1,
                firstCol, true));

        return r1.height;
    }

    /**
     * Bottom edge of the last top locked row, so it counts everything above that edge. Example:
     * two locked rows of 20 starting at y 0 give 40.
     */
    int getTopLockedHeight() {
        int firstRow = lockedTableModel.getLockedRows(0);

        if (firstRow == 0) {
            return 0;
        }

        int lastRow = firstRow - 1;
        int col = 0;
        Rectangle r = lockedTable.getCellRect(lastRow, col, true);

        return r.height + r.y;
    }

    /**
     * Zero when no header component is set; otherwise the header's laid-out height.
     */
    private int getColumnHeaderHeight() {
        return columnHeaderView == null ? 0 : columnHeaderView.getHeight();
    }

    /**
     * Returns the LockedTableModel used.
     * 
     * @return A LockedTableModel.
     */
    public LockedTableModel getLockedModel() {
        return lockedTableModel;
    }

    /**
     * Returns the cell in the last top locked row at the column whose index is the column count
     * minus the left locked count. The intercell spacing is left out while the dummy column is
     * shown.
     */
    Rectangle getTopHeaderRect() {
        int firstRow = lockedTableModel.getLockedRows(0);
        int firstCol = lockedTableModel.getLockedColumns(0);
        int lastRow = firstRow - 1;
        int totalCol = lockedTable.getColumnCount();
        int col = totalCol - firstCol;
        boolean fullc = dummyColumnFlag != DUMMY_COLUMN_FLAG;
        return lockedTable.getCellRect(lastRow, col, fullc);
    }

    /**
     * Bounds of the first right locked column in the last top locked row,
     * moved one pixel to the left.
     */
    Rectangle getTopRowRect() {
        // The column count minus the right locked count is the first right locked column, and one
        // more is subtracted while the dummy column is shown. Example: 10 real columns plus the
        // dummy (11) with 2 right locked give 11 - 3 = 8.
        int firstRow = lockedTableModel.getLockedRows(0);
        int lastCol = lockedTableModel.getLockedColumns(1);
        int c = (dummyColumnFlag == DUMMY_COLUMN_FLAG) ? 1 : 0;
        lastCol += c;

        int lastRow = firstRow - 1;
        int totalCol = lockedTable.getColumnCount();
        int col = totalCol - lastCol;
        boolean fullc = dummyColumnFlag != DUMMY_COLUMN_FLAG;
        Rectangle r = lockedTable.getCellRect(lastRow, col, fullc);
        r.x--;

        return r;
    }

    /**
     * Cell in the last top locked row at the last column, or at the column before the dummy column
     * when it is shown, moved one pixel left.
     */
    Rectangle getTopRightRect() {
        int firstRow = lockedTableModel.getLockedRows(0);
        int c = 1;
        c += (dummyColumnFlag == DUMMY_COLUMN_FLAG) ? 1 : 0;

        int lastRow = firstRow - 1;
        int totalCol = lockedTable.getColumnCount();
        int col = totalCol - c;
        boolean fullc = dummyColumnFlag != DUMMY_COLUMN_FLAG;
        Rectangle r = lockedTable.getCellRect(lastRow, col, fullc);
        r.x--;

        return r;
    }

    /**
     * The x of the first scrolling column equals the total width of the left locked columns.
     * Example: two locked columns of 40 give 80.
     */
    int getLeftLockedWidth() {
        int firstCol = lockedTableModel.getLockedColumns(0);

        if (firstCol == 0) {
            return 0;
        }

        int firstRow = 0;
        Rectangle r = lockedTable.getCellRect(firstRow, firstCol, true);

        return r.x;
    }

    /**
     * Uses the laid-out width, so it stays zero until the row header has been laid out.
     */
    private int getRowHeaderWidth() {
        return rowHeaderView == null ? 0 : rowHeaderView.getWidth();
    }

    /**
     * Unites the last scrolling column's cell, moved one pixel left, with the table's last column.
     * The result is the union's width minus that cell's width, less dummyColumnFlag. Example: 10
     * columns 50 wide with 2 right locked and no dummy: col 7 gives x 349 and width 50, the union
     * with column 9 spans 349 to 500 (151 wide), and the result is 101.
     */
    int getRightLockedWidth() {
        int lastCol = lockedTableModel.getLockedColumns(1);

        if (lastCol == 0) {
            return 0;
        }

        int firstRow = 0;
        int c = (dummyColumnFlag == DUMMY_COLUMN_FLAG) ? 1 : 0;
        int totalCol = lockedTable.getColumnCount();
        int col = totalCol - 1 - lastCol - c;
        Rectangle r1 = lockedTable.getCellRect(firstRow, col, true);
        r1.x--;

        Rectangle r2 = r1.union(lockedTable.getCellRect(firstRow, totalCol - 1, true));
        r2.width -= dummyColumnFlag;

        return r2.width - r1.width;
    }

    private boolean hasBottomLockedRows() {
        return (lockedTableModel.getLockedRows(1) > 0);
    }

    private boolean hasLeftLockedColumns() {
        return (lockedTableModel.getLockedColumns(0) > 0);
    }

    /**
     * Index 0 of the model means top rows or left columns and index 1 means bottom rows or right
     * columns, as used throughout this class. The result is true when the four counts do not sum
     * to zero.
     */
    boolean hasLockedRegions() {
        int result = lockedTableModel.getLockedRows(1)
                + lockedTableModel.getLockedColumns(0);
        result += lockedTableModel.getLockedRows(0)
                + lockedTableModel.getLockedColumns(1);
        return (result == 0) ? false : true;
    }

    private boolean hasRightLockedColumns() {
        return (lockedTableModel.getLockedColumns(1) > 0);
    }

    private boolean hasTopLockedRows() {
        return (lockedTableModel.getLockedRows(0) > 0);
    }

    /**
     * Order matters here. Listeners must exist before setLockedModel registers one. The bar's real
     * preferred height is saved in scrollBarHeight before being set to zero, so the layout
     * reserves no room for it until validateTree finds horizontal scrolling. The helper viewports
     * are built last, each with its own proxy view.
     */
    private void initComponents() {
        JScrollBar scrollBar;

        ensureListeners();
        scrollBar = horizontalScrollBar;
        Dimension d = scrollBar.getPreferredSize();
        scrollBarHeight = d.height;
        d.height = 0;
        scrollBar.setPreferredSize(d);
        cellBounds = new Rectangle();
        setLockedModel(createDefaultLockedModel());
        topLeftViewport = new TableViewport(this);
        topViewport = new TableViewport(this);
        leftViewport = new TableViewport(this);
        bottomLeftViewport = new TableViewport(this);
        centerViewport = new TableViewport(this);
        bottomViewport = new TableViewport(this);
        rowHeaderBodyViewport = new TableViewport(this);
        rightViewport = new TableViewport(this);
        bodyViewport = new TableViewport(this);
        topHeaderViewport = new ColumnCornerViewport(this);
        topBodyViewport = new ColumnCornerViewport(this);
        topRightViewport = new ColumnCornerViewport(this);
        rowCornerViewport = new RowCornerViewport(this);
        rowBottomViewport = new RowCornerViewport(this);
        bottomRightViewport = new RowCornerViewport(this);
    }

    /**
     * Runs the plain layout first, then lays out the locked regions over it.
     */
    @Override
    public void layout() {
        super.layout();

        if (lockedTable == null) {
            return;
        }

        // Without locked regions the vertical bar is stretched up to y 2, beside the column
        // header. Example: a bar at y 24 that is 200 high becomes y 2 and 222 high.
        if (!hasLockedRegions()) {
            Rectangle r = verticalScrollBar.getBounds();
            int i = r.y - 2;
            r.y = 2;
            r.height += i;
            verticalScrollBar.setBounds(r);
            return;
        }

        int rows = lockedTable.getRowCount();
        int columns = lockedTable.getColumnCount();
        boolean sizeChanged = (lastRowCount != rows)
                || lastColumnCount != columns;
        lastRowCount = rows;
        lastColumnCount = columns;
        layoutViewports();

        // A table whose row or column count changed gets a second validation and repaint after
        // pending events, so cell rectangles for the new shape are used and the work is not done
        // from inside layout.
        if (sizeChanged) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    AdvancedJScrollPane.this.validateTree();
                    AdvancedJScrollPane.this.repaint();
                }
            });
        }
    }

    /**
     * Does nothing when no region is locked or when the event reports the same from and to index.
     * Otherwise it schedules a validation and repaint so the locked regions follow the new column
     * order.
     */
    private void onColumnMoved(final TableColumnModelEvent tce) {
        if (!hasLockedRegions()) {
            return;
        }

        int total = tce.getToIndex() - tce.getFromIndex();

        if (total == 0) {
            return;
        }

        boolean sizeChanged = true;

        if (sizeChanged) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    AdvancedJScrollPane.this.validateTree();
                    AdvancedJScrollPane.this.repaint();
                }
            });
        }
    }

    /**
     * Returns how far to scroll so that a rectangle of size visview, lying totalCols pixels from a
     * locked edge, is no longer hidden in a viewport of size lockedview. Callers act only on
     * positive results, and those occur only for a negative distance. The result is then the
     * shortfall, reduced by any excess of the rectangle over the viewport and cut to zero once
     * that excess reaches the shortfall. Example: distance -30, size 50 and viewport 400 give 30,
     * and size 420 gives 400 - 420 + 30 = 10.
     */
    private int computeScrollOffset(final int lockedview, final int visview,
            final int totalCols) {
        if (totalCols >= 0 && visview + totalCols <= lockedview) {
            return 0;
        } else if (totalCols <= 0 && visview + totalCols >= lockedview) {
            return 0;
        } else if (totalCols > 0 && visview <= lockedview) {
            return lockedview - visview + (-totalCols);
        } else if (totalCols >= 0 && visview >= lockedview) {
            return -totalCols;
        } else if (totalCols <= 0 && visview <= lockedview) {
            return -totalCols;
        } else if (totalCols < 0 && visview >= lockedview) {
            return lockedview - visview + (-totalCols);
        } else {
            return 0;
        }
    }

    /**
     * Replaces scrollRectToVisible while regions are locked. rect is in viewport coordinates, so
     * adding the view position gives table coordinates. The left, right, top and bottom edges are
     * tried in turn, and the first that needs scrolling moves the view and returns, so one call
     * corrects at most one direction. If nothing scrolls, a rectangle lying in a locked band is
     * only repainted, because those bands do not scroll; any other rectangle gets the plain
     * behavior.
     */
    private void keepRectVisible(final Rectangle rect,
            final MainViewport viewport) {
        Point p = viewport.getViewPosition();
        int topLocked = getTopLockedHeight();
        int bottomLocked = getBottomLockedHeight();
        int leftLocked = getLeftLockedWidth();
        // True when the rectangle starts inside the left locked columns.
        boolean _leftLock = (rect.x + p.x) < leftLocked;

        if (!_leftLock) {
            // Example: rect.x 50 with 80 pixels locked on the left gives a distance of -30, so a
            // rectangle that fits scrolls the view 30 pixels left.
            int n = computeScrollOffset(viewport.getBounds().width, rect.width,
                    rect.x - leftLocked);

            if (n > 0) {
                p.x -= n;
                viewport.setViewPosition(p);
                return;
            }
        }

        Rectangle bounds = cellBounds;
        Rectangle rightLock = getTopRowRect();
        boolean rightLock_ = (rect.x + p.x + rect.width) > rightLock.x;

        if (!rightLock_) {
            // v is the room between the rectangle's right edge and the right end of the scrolling
            // area. It is negative when the rectangle runs under the right locked columns, and
            // that overflow scrolls the view right.
            int v = -((rect.x + rect.width) - bounds.width - leftLocked);
            int n = computeScrollOffset(viewport.getBounds().width, rect.width,
                    v);

            if (n > 0) {
                p.x += n;
                viewport.setViewPosition(p);
                return;
            }
        }

        boolean _topLock = (rect.y + p.y) < topLocked;

        if (!_topLock) {
            // Same as the left case, measured from the bottom of the top locked rows.
            int n = computeScrollOffset(viewport.getBounds().height,
                    rect.height, rect.y - topLocked);

            if (n > 0) {
                p.y -= n;
                viewport.setViewPosition(p);
                return;
            }
        }

        Rectangle bottomLock = getBottomLockedRect();
        boolean bottomLocked_ = (rect.y + p.y + rect.height) > bottomLock.y;

        if (!bottomLocked_) {
            // Room between the rectangle's bottom and the bottom of the scrolling area; a negative
            // value scrolls the view down by the overflow.
            int v = -(rect.y + rect.height - bounds.height - topLocked);
            int n = computeScrollOffset(viewport.getBounds().height,
                    rect.height, v);

            if (n > 0) {
                p.y += n;
                viewport.setViewPosition(p);
                return;
            }
        }

        if (_leftLock || _topLock || rightLock_ || bottomLocked_) {
            repaint();
        } else {
            viewport.rawScrollRectToVisible(rect);
        }
    }

    /**
     * Ignores the viewport passed in and installs a new TopHeaderViewport each time, with its
     * scroll mode set before it is added. JScrollPane.setColumnHeaderView creates its viewport
     * through this method when none exists, so header views end up in that subclass.
     */
    @Override
    public void setColumnHeader(final JViewport cv) {
        JViewport v = new TopHeaderViewport(this);
        syncViewport(v);
        super.setColumnHeader(v);
    }

    /**
     * Remembers the header component for the proxies and paint sizes, and forgets it when null is
     * passed.
     */
    @Override
    public void setColumnHeaderView(final Component v) {
        super.setColumnHeaderView(v);

        if (v instanceof JComponent) {
            columnHeaderView = (JComponent) v;

            if (columnHeaderView != null) {
                columnHeaderView.setDoubleBuffered(false);
            }
        }

        if (v == null) {
            columnHeaderView = null;
        }
    }

    /**
     * Called from setViewportView; layout, the rectangle getters and the horizontal bar read the
     * flag later.
     */
    void setDummyColumnVisible(final boolean flag) {
        dummyColumnFlag = flag ? DUMMY_COLUMN_FLAG : 0;
    }

    /**
     * Sets the locked regions.
     * 
     * @param model
     *            The LockedTableModel to be used.
     */
    public void setLockedModel(final LockedTableModel model) {
        // Null is rejected because the locked-size getters read the model without checking it.
        if (model == null) {
            throw new IllegalArgumentException("lockedTableModel cannot be null");
        }

        LockedTableModel current = lockedTableModel;

        // Setting the same model again returns before registering, so the listener is not added
        // twice.
        if (current == model) {
            return;
        }

        if (current != null) {
            current.removeLockedTableModelListener(lockedListener);
        }

        lockedTableModel = model;
        model.addLockedTableModelListener(lockedListener);
        // Only the scroll modes are updated here; the new counts take effect at the next layout.
        updateLockedViewports();
    }

    /**
     * Ignores the viewport passed in and installs a new RowHeaderViewport, just as setColumnHeader
     * does for the header.
     */
    @Override
    public void setRowHeader(final JViewport cv) {
        JViewport v = new RowHeaderViewport(this);
        syncViewport(v);
        super.setRowHeader(v);
    }

    @Override
    public void setRowHeaderView(final Component v) {
        super.setRowHeaderView(v);

        if (v instanceof JComponent) {
            rowHeaderView = (JComponent) v;

            if (rowHeaderView != null) {
                rowHeaderView.setDoubleBuffered(false);
            }
        }

        if (v == null) {
            rowHeaderView = null;
        } else {
            // getRowHeaderWidth reads the header's laid-out width, so layout runs now and again
            // after pending events. This lets cellBounds.x and the helper offsets pick up the new
            // header's width.
            final Component c = v;
            layout();
            v.invalidate();
            repaint();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    AdvancedJScrollPane.this.layout();
                    c.invalidate();
                    AdvancedJScrollPane.this.repaint();
                }
            });
        }
    }

    /**
     * Moves both listeners from the previous table to the new one, and returns early for the table
     * already set. It calls ensureListeners because its first call can come from the superclass
     * constructor.
     */
    private void setTable(final JTable table) {
        ensureListeners();

        if (table == lockedTable) {
            return;
        }

        JTable t = lockedTable;

        if (t != null) {
            t.getColumnModel().removeColumnModelListener(columnListener);
            t.removePropertyChangeListener("columnModel", columnModelListener);
        }

        table.addPropertyChangeListener("columnModel", columnModelListener);
        // Removing first avoids a second registration when the column model already carries the
        // listener.
        table.getColumnModel().removeColumnModelListener(columnListener);
        table.getColumnModel().addColumnModelListener(columnListener);
        lockedTable = table;
    }

    /**
     * Ignores the viewport passed in and installs a new MainViewport, which is also what the
     * JScrollPane constructor's default viewport turns into.
     */
    @Override
    public void setViewport(final JViewport viewport) {
        JViewport mp = new MainViewport(this);
        syncViewport(mp);
        super.setViewport(mp);
    }

    @Override
    public void setViewportView(final Component c) {
        // The dummy flag comes from the AdvancedJTable and is reset for any other view; only
        // JTable views become lockedTable.
        super.setViewportView(c);

        if (c instanceof AdvancedJTable) {
            setDummyColumnVisible(((AdvancedJTable) c).getShowDummyColumn());
        } else {
            setDummyColumnVisible(false);
        }

        if ((c != null) && (c instanceof JTable)) {
            setTable((JTable) c);
        }
    }

    /**
     * After plain validation, the horizontal bar gets its saved height and is shown only when
     * HorizontalScrollBar.setValues found width to scroll; otherwise it is hidden with height
     * zero. A revalidation is requested only when visibility or height changed. Example: a table
     * grows wider than the viewport, the height goes from 0 to scrollBarHeight and revalidate
     * runs, and the next call finds nothing changed.
     */
    @Override
    public void validateTree() {
        super.validateTree();
        Dimension d = horizontalScrollBar.getPreferredSize();
        int oldHeight = d.height;
        boolean changed = horizontalScrollBar.isVisible() != hasHorizontalScroll;

        if (hasHorizontalScroll) {
            d.height = scrollBarHeight;
        } else {
            d.height = 0;
        }

        horizontalScrollBar.setPreferredSize(d);
        horizontalScrollBar.setVisible(hasHorizontalScroll);

        if (changed || oldHeight != d.height) {
            revalidate();
        }
    }

    /**
     * This is a listener for dealing with changes to the columnModel on the
     * table.
     */
    private class ColumnModelChangeListener implements PropertyChangeListener {
        /**
         * Moves the column listener from the old column model to the new one; removing it first
         * keeps it from being registered twice.
         */
        public void propertyChange(final PropertyChangeEvent e) {
            if (e.getPropertyName().equals("columnModel")) {
                if (e.getOldValue() != null) {
                    ((TableColumnModel) e.getOldValue())
                            .removeColumnModelListener(columnListener);
                }

                ((TableColumnModel) e.getNewValue())
                        .removeColumnModelListener(columnListener);
                ((TableColumnModel) e.getNewValue())
                        .addColumnModelListener(columnListener);
            }
        }
    }

    /**
     * Listens for columns being moved in the table's column model.
     */
    private class ColumnModelAdapter implements TableColumnModelListener {
        public void columnAdded(final TableColumnModelEvent e) {
        }

        public void columnMarginChanged(final ChangeEvent e) {
        }

        /**
         * Only moves lead to any work; the other column events are ignored.
         */
        public void columnMoved(final TableColumnModelEvent e) {
            onColumnMoved(e);
        }

        public void columnRemoved(final TableColumnModelEvent e) {
        }

        public void columnSelectionChanged(final ListSelectionEvent e) {
        }
    }

    /**
     * This is a listener for dealing with changes to the locked model.
     */
    private class LockedModelListener implements LockedTableModelListener {
        /**
         * Scroll modes are set first, then validation recomputes cellBounds and the helper sizes,
         * and the repaint uses them.
         */
        public void lockedChanged(final LockedTableModelEvent e) {
            updateLockedViewports();
            validateTree();
            repaint();
        }
    }

    /**
     * Main viewport that routes scrolling and painting through the locked-region logic of its
     * pane.
     */
    private static class MainViewport extends JViewport {
        private final AdvancedJScrollPane owner;

        private MainViewport(final AdvancedJScrollPane pane) {
            owner = pane;
        }

        /**
         * While regions are locked, scrolling goes through keepRectVisible instead of the plain
         * behavior.
         */
        @Override
        public void scrollRectToVisible(final Rectangle rect) {
            if (!owner.hasLockedRegions()) {
                super.scrollRectToVisible(rect);
            } else {
                owner.keepRectVisible(rect, this);
            }
        }

        /**
         * Lets keepRectVisible reach the plain behavior without coming back through the override.
         */
        void rawScrollRectToVisible(final Rectangle rect) {
            super.scrollRectToVisible(rect);
        }

        @Override
        public void paint(final Graphics g) {
            // The view is painted normally first, then the locked bands and the scrolling body are
            // painted over it through helpers clipped to their paint sizes. Offsets are in this
            // viewport's coordinates, hence cellBounds.x minus the row header width. Parts that
            // scroll sideways take p.x plus that offset, and parts that scroll vertically take p.y
            // plus cellBounds.y.
            super.paint(g);

            if (!owner.hasLockedRegions()) {
                return;
            }

            Point p = getViewPosition();
            boolean hasLeft = owner.hasLeftLockedColumns();
            boolean hasRight = owner.hasRightLockedColumns();
            boolean hasTop = owner.hasTopLockedRows();
            boolean hasBottom = owner.hasBottomLockedRows();

            if (hasLeft && hasTop) {
                owner.topLeftViewport.paint(g);
            }

            if (hasLeft) {
                owner.rowHeaderBodyViewport.setOffset(new Point(0,
                        owner.cellBounds.y));

                // The x set by layout is kept; only y follows the vertical scroll.
                owner.rowHeaderBodyViewport.setViewPosition(new Point(
                        owner.rowHeaderBodyViewport.getViewPosition().x, p.y
                                + owner.cellBounds.y));

                owner.rowHeaderBodyViewport.paint(g);
            }

            if (hasLeft && hasBottom) {
                owner.leftViewport.setOffset(new Point(0, owner.cellBounds.y
                        + owner.cellBounds.height));

                owner.leftViewport.paint(g);
            }

            int rowHeaderWidth = owner.getRowHeaderWidth();

            if (hasBottom) {
                owner.bottomViewport.setOffset(new Point(owner.cellBounds.x
                        - rowHeaderWidth, owner.cellBounds.y
                        + owner.cellBounds.height));

                owner.bottomViewport
                        .setViewPosition(new Point(p.x + owner.cellBounds.x
                                - rowHeaderWidth, owner.bottomViewport
                                .getViewPosition().y));

                owner.bottomViewport.paint(g);
            }

            if (hasRight && hasBottom) {
                owner.bottomLeftViewport.setOffset(new Point(
                        owner.cellBounds.x + owner.cellBounds.width
                                - rowHeaderWidth, owner.cellBounds.y
                                + owner.cellBounds.height));

                owner.bottomLeftViewport.paint(g);
            }

            if (hasRight) {
                owner.rightViewport.setOffset(new Point(owner.cellBounds.x
                        + owner.cellBounds.width - rowHeaderWidth,
                        owner.cellBounds.y));

                owner.rightViewport.setViewPosition(new Point(
                        owner.rightViewport.getViewPosition().x, p.y
                                + owner.cellBounds.y));

                owner.rightViewport.paint(g);
            }

            if (hasRight && hasTop) {
                owner.topViewport.setOffset(new Point(owner.cellBounds.x
                        + owner.cellBounds.width - rowHeaderWidth, 0));

                owner.topViewport.paint(g);
            }

            if (hasTop) {
                owner.centerViewport.setOffset(new Point(owner.cellBounds.x
                        - rowHeaderWidth, 0));

                owner.centerViewport.setViewPosition(new Point(p.x
                        + owner.cellBounds.x - rowHeaderWidth,
                        owner.centerViewport.getViewPosition().y));

                owner.centerViewport.paint(g);
            }

            // The body is painted last, clipped to cellBounds, with both coordinates following the
            // scroll position.
            owner.bodyViewport.setOffset(new Point(
                    owner.cellBounds.x - rowHeaderWidth, owner.cellBounds.y));

            owner.bodyViewport.setViewPosition(new Point(p.x
                    + owner.cellBounds.x - rowHeaderWidth, p.y
                    + owner.cellBounds.y));

            owner.bodyViewport.paint(g);
        }
    }

    /**
     * Viewport that paints the locked table through a TableView into the rectangle given by
     * setOffset and setPaintSize; its own bounds are not set anywhere in this class.
     */
    private static class TableViewport extends JViewport {
        Component view;
        Dimension size;
        Point offset;
        private final AdvancedJScrollPane owner;

        public TableViewport(final AdvancedJScrollPane pane) {
            owner = pane;
            size = new Dimension();
            offset = new Point();
            view = new TableView(pane);
            setView(view);
        }

        /**
         * Reports the table's size while a table is set, so the viewport measures its view like
         * the real table.
         */
        @Override
        public int getHeight() {
            return owner.lockedTable == null ? super.getHeight()
                    : owner.lockedTable.getHeight();
        }

        @Override
        public int getWidth() {
            return owner.lockedTable == null ? super.getWidth()
                    : owner.lockedTable.getWidth();
        }

        void setPaintSize(final Dimension s) {
            size = s;
        }

        void setOffset(final Point p) {
            offset = p;
        }

        /**
         * Graphics.create moves the origin to offset and clips to size; the copy is disposed after
         * painting.
         */
        @Override
        public void paint(final Graphics g) {
            Graphics newG = g.create(offset.x, offset.y, size.width,
                    size.height);
            super.paint(newG);
            newG.dispose();
        }
    }

    /**
     * JTable proxy that takes bounds, size and peer from the real table and paints by asking it to
     * paint into the graphics it is given. Each helper therefore shows the real cells at its own
     * view position.
     */
    private static class TableView extends JTable {
        private final AdvancedJScrollPane owner;

        private TableView(final AdvancedJScrollPane pane) {
            owner = pane;
        }

        @Override
        public Rectangle getBounds() {
            return owner.lockedTable == null ? super.getBounds()
                    : owner.lockedTable.getBounds();
        }

        @Override
        public int getHeight() {
            return owner.lockedTable == null ? super.getHeight()
                    : owner.lockedTable.getHeight();
        }

        @Override
        public int getWidth() {
            return owner.lockedTable == null ? super.getWidth()
                    : owner.lockedTable.getWidth();
        }

        /**
         * Reports itself as visible regardless of its own state, so the viewport paints it.
         */
        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public ComponentPeer getPeer() {
            return owner.lockedTable.getPeer();
        }

        @Override
        public void paint(final Graphics g) {
            owner.lockedTable.paint(g);
        }
    }

    private static class RowHeaderViewport extends JViewport {
        private final AdvancedJScrollPane owner;

        private RowHeaderViewport(final AdvancedJScrollPane pane) {
            owner = pane;
        }

        @Override
        public void paint(final Graphics g) {
            // Without locked regions the row header paints normally. Otherwise it paints the
            // corner beside the top rows, the scrolling part and the corner beside the bottom
            // rows.
            if (!owner.hasLockedRegions()) {
                super.paint(g);
                return;
            }

            // Paint the row header parts: top corner, body and bottom corner.
            Point p = getViewPosition();
            boolean hasTop = owner.hasTopLockedRows();
            boolean hasBottom = owner.hasBottomLockedRows();

            if (hasTop) {
                owner.rowCornerViewport.paint(g);
            }

            owner.rowBottomViewport.setOffset(new Point(0, owner.cellBounds.y));

            // x comes from rowHeaderBodyViewport's view position, and y follows this viewport's
            // scroll below the top locked rows.
            owner.rowBottomViewport.setViewPosition(new Point(
                    owner.rowHeaderBodyViewport.getViewPosition().x, p.y
                            + owner.cellBounds.y));

            owner.rowBottomViewport.paint(g);

            if (hasBottom) {
                owner.bottomRightViewport.setOffset(new Point(0,
                        owner.cellBounds.y + owner.cellBounds.height));

                owner.bottomRightViewport.paint(g);
            }
        }
    }

    private static class HorizontalScrollBar extends JScrollPane.ScrollBar {
        private final AdvancedJScrollPane owner;

        private HorizontalScrollBar(final AdvancedJScrollPane pane) {
            // JScrollPane.ScrollBar is an inner class, so pane.super supplies the enclosing pane.
            pane.super(JScrollBar.HORIZONTAL);
            owner = pane;
        }

        @Override
        public void setValues(final int newValue, final int newExtent,
                final int newMin, final int newMax) {
            // Example: with the dummy shown, a maximum of 10600 and an extent of 500 become a
            // maximum of 600 with 100 left to scroll, so hasHorizontalScroll is true and a value
            // of 150 is clamped to 100. When nothing is left to scroll, a value above the limit
            // becomes 0.
            int newMax_ = newMax;
            newMax_ -= owner.dummyColumnFlag;
            int maxUnit = newMax_ - newExtent;
            owner.hasHorizontalScroll = (newMax_ - newExtent) > 0;
            int newValue_ = newValue;

            if (newValue_ > maxUnit) {
                if (owner.hasHorizontalScroll) {
                    newValue_ = maxUnit;
                } else {
                    newValue_ = 0;
                }
            }

            super.setValues(newValue_, newExtent, newMin, newMax_);
        }
    }

    /**
     * Header proxy that takes size, bounds and peer from the real header component and paints it.
     */
    private static class ColumnHeaderView extends JTableHeader {
        private final AdvancedJScrollPane owner;

        private ColumnHeaderView(final AdvancedJScrollPane pane) {
            owner = pane;
        }

        @Override
        public Rectangle getBounds() {
            return owner.columnHeaderView == null ? super.getBounds()
                    : owner.columnHeaderView.getBounds();
        }

        @Override
        public int getHeight() {
            return owner.columnHeaderView == null ? super.getHeight()
                    : owner.columnHeaderView.getHeight();
        }

        @Override
        public int getWidth() {
            return owner.columnHeaderView == null ? super.getWidth()
                    : owner.columnHeaderView.getWidth();
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public ComponentPeer getPeer() {
            return owner.columnHeaderView.getPeer();
        }

        @Override
        public void paint(final Graphics g) {
            owner.columnHeaderView.paint(g);
        }
    }

    /**
     * Viewport that paints the row header through a RowHeaderView, clipped to the rectangle set by
     * setOffset and setPaintSize.
     */
    private static class RowCornerViewport extends JViewport {
        Component view;
        Dimension size;
        Point offset;
        private final AdvancedJScrollPane owner;

        public RowCornerViewport(final AdvancedJScrollPane pane) {
            owner = pane;
            size = new Dimension();
            offset = new Point();
            view = new RowHeaderView(pane);
            setView(view);
        }

        @Override
        public int getHeight() {
            return owner.rowHeaderView == null ? super.getHeight()
                    : owner.rowHeaderView.getHeight();
        }

        @Override
        public int getWidth() {
            return owner.rowHeaderView == null ? super.getWidth()
                    : owner.rowHeaderView.getWidth();
        }

        void setPaintSize(final Dimension s) {
            size = s;
        }

        void setOffset(final Point p) {
            offset = p;
        }

        @Override
        public void paint(final Graphics g) {
            Rectangle clip = g.getClipBounds();
            g.getClipBounds();
            Graphics newG = g.create(offset.x, offset.y, size.width,
                    size.height);
            super.paint(newG);
            newG.dispose();
        }
    }

    /**
     * Row header proxy that takes size, bounds and peer from the row header component and paints
     * it.
     */
    private static class RowHeaderView extends JTableHeader {
        private final AdvancedJScrollPane owner;

        private RowHeaderView(final AdvancedJScrollPane pane) {
            owner = pane;
        }

        @Override
        public Rectangle getBounds() {
            return owner.rowHeaderView == null ? super.getBounds()
                    : owner.rowHeaderView.getBounds();
        }

        @Override
        public int getHeight() {
            return owner.rowHeaderView == null ? super.getHeight()
                    : owner.rowHeaderView.getHeight();
        }

        @Override
        public int getWidth() {
            return owner.rowHeaderView == null ? super.getWidth()
                    : owner.rowHeaderView.getWidth();
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public ComponentPeer getPeer() {
            return owner.rowHeaderView.getPeer();
        }

        @Override
        public void paint(final Graphics g) {
            owner.rowHeaderView.paint(g);
        }
    }

    /**
     * Viewport that paints the column header through a ColumnHeaderView, clipped to the rectangle
     * set by setOffset and setPaintSize.
     */
    private static class ColumnCornerViewport extends JViewport {
        Component view;
        Dimension size;
        Point offset;
        private final AdvancedJScrollPane owner;

        public ColumnCornerViewport(final AdvancedJScrollPane pane) {
            owner = pane;
            size = new Dimension();
            offset = new Point();
            view = new ColumnHeaderView(pane);
            setView(view);
        }

        @Override
        public int getHeight() {
            return owner.columnHeaderView == null ? super.getHeight()
                    : owner.columnHeaderView.getHeight();
        }

        @Override
        public int getWidth() {
            return owner.columnHeaderView == null ? super.getWidth()
                    : owner.columnHeaderView.getWidth();
        }

        void setPaintSize(final Dimension s) {
            size = s;
        }

        void setOffset(final Point p) {
            offset = p;
        }

        @Override
        public void paint(final Graphics g) {
            Graphics newG = g.create(offset.x, offset.y, size.width,
                    size.height);
            super.paint(newG);
            newG.dispose();
        }
    }

    /**
     * Column header viewport that, while regions are locked, paints the header in three parts:
     * above the left locked columns, above the scrolling columns and above the right locked
     * columns.
     */
    private static class TopHeaderViewport extends JViewport {
        private final AdvancedJScrollPane owner;

        private TopHeaderViewport(final AdvancedJScrollPane pane) {
            owner = pane;
        }

        @Override
        public void paint(final Graphics g) {
            if (!owner.hasLockedRegions()) {
                super.paint(g);
                return;
            }

            // Paint the column header parts: left, main and right.
            Point p = getViewPosition();
            boolean hasLeft = owner.hasLeftLockedColumns();
            boolean hasRight = owner.hasRightLockedColumns();

            if (hasLeft) {
                owner.topHeaderViewport.setOffset(new Point(0, 0));
                owner.topHeaderViewport.paint(g);
            }

            int rowHeaderW = owner.getRowHeaderWidth();
            owner.topBodyViewport.setOffset(new Point(owner.cellBounds.x
                    - rowHeaderW, 0));
            // x follows this viewport's scroll. y is taken from centerViewport, whose view
            // position layoutViewports sets to the top.
            owner.topBodyViewport.setViewPosition(new Point(p.x
                    + owner.cellBounds.x - rowHeaderW,
                    owner.centerViewport.getViewPosition().y));
            owner.topBodyViewport.paint(g);

            if (hasRight) {
                owner.topRightViewport.setOffset(new Point(owner.cellBounds.x
                        + owner.cellBounds.width - rowHeaderW, 0));
                owner.topRightViewport.paint(g);
            }
        }
    }
}
