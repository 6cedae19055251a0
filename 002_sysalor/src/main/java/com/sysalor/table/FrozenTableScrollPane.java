/*
 * Lets a JTable keep locked leading or trailing columns and top or bottom rows, counted by a
 * LockedTableModel, in place while the rest scrolls. Layout computes visibleBounds, the scrolling
 * middle region, and sizes a grid of part viewports. The main, column header and row header
 * viewports paint normally and then overlay those parts, each drawing the real table or header
 * through a proxy view. FixedScrollBar and validateTree drop spacerWidth from the horizontal range
 * and collapse the bar when nothing overflows. EditorTextField maps hit tests and repaints through
 * the coordinate helpers. Locked-model, column-model and column-move events all lead to
 * refreshLayout.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;
import com.sysalor.table.locked.DefaultLockedTableModel;
import com.sysalor.table.locked.LockedChangeEvent;
import com.sysalor.table.locked.LockedTableModel;
import com.sysalor.table.locked.LockedTableModelListener;
import com.sysalor.util.JavaVersion;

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
 * Provides support for properly showing locked rows and columns.
 */
public class FrozenTableScrollPane extends JScrollPane {
    /**
     * Read once when the class loads; getRightWidth and EditorTextField.contains branch on it,
     * while syncViewport asks JavaVersion again on each call.
     */
    private static final boolean java13OrLater = JavaVersion.isJava13OrLater();

    /**
     * Width that FixedWidthColumn forces on itself, and the base from which updateSpacerWidth
     * derives spacerWidth.
     */
    private static final transient int LARGE_WIDTH = 10000;
    private static final int HIDDEN_WIDTH = LARGE_WIDTH;

    /**
     * Built lazily by installListeners and then kept, so the same instances can later be removed
     * from the old locked model, table or column model.
     */
    private transient LockedTableModelListener lockedListener;
    private transient PropertyChangeListener columnModelPropertyListener;
    private transient TableColumnModelListener columnModelListener;
    /**
     * The JTable currently shown, set only through setTable. It has no initializer, so a value
     * assigned while the JScrollPane constructor runs setViewportView survives; layout and
     * doLayout skip their own work while it is null.
     */
    transient JTable table;
    /**
     * Header components given to setColumnHeaderView and setRowHeaderView; the header part
     * viewports and proxy views take their size and painting from them, and a null reference gives
     * zero header height or width in layoutCells.
     */
    private transient JComponent columnHeaderView;
    private transient JComponent rowHeaderView;
    /**
     * Set by FixedScrollBar.setValues when the range minus the extent is positive; validateTree
     * gives the horizontal bar its saved height only while this is true and zero height otherwise.
     */
    private transient boolean scrollBarOverflow = false;
    /**
     * Preferred height the horizontal bar had before initComponents set it to zero, handed back by
     * validateTree while content overflows.
     */
    private transient int savedScrollBarHeight = 0;
    /**
     * Set by updateSpacerWidth. FixedScrollBar subtracts it from the horizontal maximum,
     * getRightWidth subtracts it from the summed widths, and a nonzero value changes the column
     * and spacing choice in getTopRightCell, getBottomRightCell and layoutCells. With no
     * initializer, a value set during the superclass constructor stays.
     */
    private transient int spacerWidth;
    /**
     * Cell parts placed by MainViewport.paint: topLeftCorner, topMiddle and topRightCorner cover
     * the locked top rows; headerLeft, mainBody and headerRight the scrolling rows; leftMiddle,
     * middleBottom and rightMiddle the locked bottom rows, each trio running left, middle, right.
     */
    private transient CellPartViewport topLeftCorner;
    private transient CellPartViewport topRightCorner;
    private transient CellPartViewport leftMiddle;
    private transient CellPartViewport rightMiddle;
    private transient CellPartViewport topMiddle;
    private transient CellPartViewport middleBottom;
    private transient CellPartViewport headerLeft;
    private transient CellPartViewport headerRight;
    private transient CellPartViewport mainBody;
    /**
     * Column header parts for the left locked columns, the scrolling columns and the right locked
     * columns, painted by ColumnHeaderViewport.
     */
    private transient ColumnHeaderPartViewport headerLeftCorner;
    private transient ColumnHeaderPartViewport headerMiddle;
    private transient ColumnHeaderPartViewport headerRightCorner;
    /**
     * Row header parts for the top locked rows, the scrolling rows and the bottom locked rows,
     * painted by RowHeaderViewport.
     */
    private transient RowHeaderPartViewport rowHeaderTop;
    private transient RowHeaderPartViewport rowHeaderMiddle;
    private transient RowHeaderPartViewport rowHeaderBottom;
    /**
     * Row and column counts seen by the last layout; a difference means rows or columns were added
     * or removed, which always queues a deferred revalidation.
     */
    private transient int lastRowCount;
    private transient int lastColumnCount;
    /**
     * Scrolling middle region in viewport coordinates: x is the left locked width, y the top
     * locked height, width and height what remains between the locked bands. The layout passes
     * update it in place and the paint and coordinate code read the same instance.
     */
    private transient Rectangle visibleBounds;
    /**
     * Guards the deferred revalidation queued when counts have not changed, so at most one such
     * task waits at a time.
     */
    private transient boolean layoutEnabled = true;
    // Locked sides: 0 = left columns, 1 = right columns, 2 = top rows, 3 = bottom rows
    protected LockedTableModel lockedModel;
    /**
     * When true, part painting and backing-store scroll mode stay on even with nothing locked.
     */
    protected boolean frozen;

    /**
     * Every constructor runs initComponents after the superclass constructor, which has already
     * created the scroll bars and viewport; initComponents reads horizontalScrollBar and so needs
     * it to exist.
     */
    public FrozenTableScrollPane() {
        LicenseChecker.ensureChecked();
        initComponents();
    }

    public FrozenTableScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
        LicenseChecker.ensureChecked();
        initComponents();
    }

    /**
     * With a view, the superclass constructor calls the overridden setViewportView before
     * lockedModel exists, so setTable installs listeners itself and syncViewport returns early on
     * the null locked model.
     */
    public FrozenTableScrollPane(Component view) {
        super(view);
        LicenseChecker.ensureChecked();
        initComponents();
    }

    public FrozenTableScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        LicenseChecker.ensureChecked();
        initComponents();
    }

    /**
     * Recomputes visibleBounds from the bar bounds computeBounds gives and the locked band sizes,
     * narrows visible scroll bars to the scrolling region, then sets each part's view position
     * (where in the table it starts) and content size (its clip). Only layout and doLayout call
     * it, and only when something is locked or the pane is frozen.
     */
    private void layoutCells() {
        Component c = getViewport().getView();
        if (!(c instanceof JTable)) {
            return;
        }

        JTable table = (JTable) c;

        // Bounds where the scroll bars would go before locking is considered; they are narrowed
        // below.
        Rectangle hbounds = new Rectangle();
        Rectangle vbounds = new Rectangle();
        computeBounds(hbounds, vbounds);

        int leftWidth = getLeftWidth();
        int rightWidth = getRightWidth();
        int topHeight = getTopHeight();
        int bottomHeight = getBottomHeight();

        // Only middle.y (one pixel above the first bottom-locked row) and rightMiddle.x (one pixel
        // left of the first right-locked column) are used. The local rightMiddle shadows the
        // field, hence this.rightMiddle for the part viewport.
        Rectangle middle = getBottomRightCell();
        Rectangle rightMiddle = getTopRightCell();
        Rectangle visibleRect = table.getVisibleRect();
        int needMoveRightEdge = 0;
        // With right columns locked, l1 is where table content ends: the right edge of the last
        // column without a spacer, its left edge with one. needMoveRightEdge is how far the
        // visible rect reaches past that; a 500-wide visible rect and a last column at x 380,
        // width 100, without spacer give 20, so the bar width drops by 20.
        if (lockedModel.getLockedCount(1) != 0) {
            Rectangle cell = table.getCellRect(0, table.getColumnCount() - 1,
                    false);
            int l1 = cell.x;

            if (spacerWidth == 0) {
                l1 += cell.width;
            }

            needMoveRightEdge = visibleRect.width - l1;

            if (needMoveRightEdge > 0) {
                hbounds.width -= needMoveRightEdge;
            } else
                needMoveRightEdge = 0;
        }

        // The extra pixel widens every right-side part, matching the one-pixel left shift of their
        // content offset in MainViewport.paint; with nothing locked on the right the value is just
        // 1.
        needMoveRightEdge++;

        visibleBounds.x = leftWidth;
        visibleBounds.y = topHeight;

        // Bars wider or taller than the table are clamped to it before the locked bands are
        // removed. Example: bar width 600, table width 800, left 100, right 150 give a middle
        // width of 350.
        if (hbounds.width > table.getWidth()) {
            hbounds.width = table.getWidth();
        }

        visibleBounds.width = hbounds.width - leftWidth - rightWidth;

        if (vbounds.height > table.getHeight()) {
            vbounds.height = table.getHeight();
        }

        visibleBounds.height = vbounds.height - topHeight - bottomHeight;

        // Visible bars are moved and shortened to span only the scrolling middle, so the
        // horizontal bar starts after the left locked columns and the vertical bar below the top
        // locked rows.
        if (horizontalScrollBar.isVisible()) {
            hbounds.x += visibleBounds.x;
            hbounds.width = visibleBounds.width;
            horizontalScrollBar.setBounds(hbounds);
        }

        if (verticalScrollBar.isVisible()) {
            vbounds.y += visibleBounds.y;
            vbounds.height = visibleBounds.height;
            verticalScrollBar.setBounds(vbounds);
        }

        // Left and top parts start at the table origin, bottom parts at middle.y and right parts
        // at rightMiddle.x. MainViewport.paint later replaces the scrolling coordinate of the
        // middle and side parts with values from the current scroll position.
        topLeftCorner.setViewPosition(new Point(0, 0));
        leftMiddle.setViewPosition(new Point(0, middle.y));
        this.rightMiddle.setViewPosition(new Point(rightMiddle.x, middle.y));
        topRightCorner.setViewPosition(new Point(rightMiddle.x, 0));

        topMiddle.setViewPosition(new Point(0, 0));
        middleBottom.setViewPosition(new Point(0, middle.y));

        this.headerLeft.setViewPosition(new Point(0, 0));
        this.headerRight.setViewPosition(new Point(rightMiddle.x, 0));
        mainBody.setViewPosition(new Point(0, 0));

        headerLeftCorner.setViewPosition(new Point(0, 0));
        headerMiddle.setViewPosition(new Point(0, 0));
        // The right header corner starts one pixel further right than the right cell parts, and
        // ColumnHeaderViewport gives it no one-pixel left shift, so both map the same table x to
        // the same pane x.
        headerRightCorner.setViewPosition(new Point(rightMiddle.x + 1, 0));

        rowHeaderTop.setViewPosition(new Point(0, 0));
        rowHeaderMiddle.setViewPosition(new Point(0, 0));
        rowHeaderBottom.setViewPosition(new Point(0, middle.y));

        // Content sizes are the clip rectangles each part paints into; top parts use
        // visibleBounds.y, which equals topHeight.
        topLeftCorner.setContentSize(new Dimension(leftWidth, visibleBounds.y));
        leftMiddle.setContentSize(new Dimension(leftWidth, bottomHeight));
        this.rightMiddle.setContentSize(new Dimension(rightWidth
                + needMoveRightEdge, bottomHeight));
        topRightCorner.setContentSize(new Dimension(rightWidth + needMoveRightEdge,
                visibleBounds.y));

        topMiddle.setContentSize(new Dimension(visibleBounds.width,
                topHeight));
        middleBottom.setContentSize(new Dimension(visibleBounds.width,
                bottomHeight));
        this.headerLeft.setContentSize(new Dimension(leftWidth,
                visibleBounds.height));
        this.headerRight.setContentSize(new Dimension(rightWidth + needMoveRightEdge,
                visibleBounds.height));
        mainBody.setContentSize(new Dimension(visibleBounds.width,
                visibleBounds.height));

        int headerHeight = getColumnHeaderHeight();

        headerLeftCorner.setContentSize(new Dimension(leftWidth, headerHeight));
        headerMiddle
                .setContentSize(new Dimension(visibleBounds.width, headerHeight));
        headerRightCorner.setContentSize(new Dimension(rightWidth
                + needMoveRightEdge, headerHeight));

        int rowHeaderWidth = getRowHeaderWidth();

        rowHeaderTop.setContentSize(new Dimension(rowHeaderWidth, topHeight));
        rowHeaderMiddle.setContentSize(new Dimension(rowHeaderWidth,
                visibleBounds.height));
        rowHeaderBottom.setContentSize(new Dimension(rowHeaderWidth,
                bottomHeight));
    }

    /**
     * Same pass as layoutCells with different pixel rules: with a spacer the content end is taken
     * one pixel left of the last column, a non-positive overrun takes one pixel off the horizontal
     * bar instead, the overrun is subtracted after the table-width clamp rather than before, and
     * the right header corner gets no extra pixel of view position.
     */
    private void layoutCellsWithMargin() {
        Component c = getViewport().getView();
        if (!(c instanceof JTable)) {
            return;
        }

        JTable table = (JTable) c;

        Rectangle hbounds = new Rectangle();
        Rectangle vbounds = new Rectangle();
        computeBounds(hbounds, vbounds);

        int leftWidth = getLeftWidth();
        int rightWidth = getRightWidth();
        int topHeight = getTopHeight();
        int bottomHeight = getBottomHeight();

        Rectangle middle = getBottomRightCell();
        Rectangle rightMiddle = getTopRightCell();
        Rectangle visibleRect = table.getVisibleRect();
        int needMoveRightEdge = 0;
        // Example without spacer: visible width 500 and a last column ending at 520 give -20, so
        // the overrun becomes 0 and the bar width drops by one.
        if (lockedModel.getLockedCount(1) != 0) {
            Rectangle cell = table.getCellRect(0, table.getColumnCount() - 1,
                    false);
            int l1 = cell.x;
            if (spacerWidth == 0) {
                l1 += cell.width;
            } else {
                l1--;
            }

            needMoveRightEdge = visibleRect.width - l1;
            if (needMoveRightEdge <= 0) {
                needMoveRightEdge = 0;
                hbounds.width--;
            }
        }

        visibleBounds.x = leftWidth;
        visibleBounds.y = topHeight;

        int tableWidth = table.getWidth();

        if (hbounds.width > tableWidth) {
            hbounds.width = tableWidth;
        }

        // Subtracting after the clamp takes the overrun off the final width even when the bar was
        // wider than the table.
        if (needMoveRightEdge > 0) {
            hbounds.width -= needMoveRightEdge;
        }

        visibleBounds.width = hbounds.width - leftWidth - rightWidth;

        if (vbounds.height > table.getHeight()) {
            vbounds.height = table.getHeight();
        }

        visibleBounds.height = vbounds.height - topHeight - bottomHeight;

        if (horizontalScrollBar.isVisible()) {
            hbounds.x += visibleBounds.x;
            hbounds.width = visibleBounds.width;
            horizontalScrollBar.setBounds(hbounds);
        }

        if (verticalScrollBar.isVisible()) {
            vbounds.y += visibleBounds.y;
            vbounds.height = visibleBounds.height;
            verticalScrollBar.setBounds(vbounds);
        }

        topLeftCorner.setViewPosition(new Point(0, 0));
        leftMiddle.setViewPosition(new Point(0, middle.y));
        this.rightMiddle.setViewPosition(new Point(rightMiddle.x, middle.y));
        topRightCorner.setViewPosition(new Point(rightMiddle.x, 0));

        topMiddle.setViewPosition(new Point(0, 0));
        middleBottom.setViewPosition(new Point(0, middle.y));

        this.headerLeft.setViewPosition(new Point(0, 0));
        this.headerRight.setViewPosition(new Point(rightMiddle.x, 0));
        mainBody.setViewPosition(new Point(0, 0));

        headerLeftCorner.setViewPosition(new Point(0, 0));
        headerMiddle.setViewPosition(new Point(0, 0));
        headerRightCorner.setViewPosition(new Point(rightMiddle.x, 0));

        rowHeaderTop.setViewPosition(new Point(0, 0));
        rowHeaderMiddle.setViewPosition(new Point(0, 0));
        rowHeaderBottom.setViewPosition(new Point(0, middle.y));

        // Incremented only after the view positions are set; as in layoutCells the right-side
        // parts get one extra pixel of width.
        needMoveRightEdge++;

        topLeftCorner.setContentSize(new Dimension(leftWidth, visibleBounds.y));
        leftMiddle.setContentSize(new Dimension(leftWidth, bottomHeight));
        this.rightMiddle.setContentSize(new Dimension(rightWidth
                + needMoveRightEdge, bottomHeight));
        topRightCorner.setContentSize(new Dimension(rightWidth + needMoveRightEdge,
                visibleBounds.y));

        topMiddle.setContentSize(new Dimension(visibleBounds.width,
                topHeight));
        middleBottom.setContentSize(new Dimension(visibleBounds.width,
                bottomHeight));
        this.headerLeft.setContentSize(new Dimension(leftWidth,
                visibleBounds.height));
        this.headerRight.setContentSize(new Dimension(rightWidth + needMoveRightEdge,
                visibleBounds.height));
        mainBody.setContentSize(new Dimension(visibleBounds.width,
                visibleBounds.height));

        int headerHeight = getColumnHeaderHeight();
        headerLeftCorner.setContentSize(new Dimension(leftWidth, headerHeight));
        headerMiddle
                .setContentSize(new Dimension(visibleBounds.width, headerHeight));
        headerRightCorner.setContentSize(new Dimension(rightWidth
                + needMoveRightEdge, headerHeight));

        int rowHeaderWidth = getRowHeaderWidth();

        rowHeaderTop.setContentSize(new Dimension(rowHeaderWidth, topHeight));
        rowHeaderMiddle.setContentSize(new Dimension(rowHeaderWidth,
                visibleBounds.height));
        rowHeaderBottom.setContentSize(new Dimension(rowHeaderWidth,
                bottomHeight));
    }

    /**
     * Gets the actual table position scrolled to the calculated position
     */
    public int toScrolledX(int x) {
        // Maps an x in table coordinates to the table x at which that content is currently
        // painted, for use as a repaint position. Scrolling columns keep their x; a left locked
        // column is painted at pane x, which is table x minus table.getX(), and since the view
        // sits at a negative x when scrolled this adds the scroll offset.
        if (!hasLeftColumns() && !hasRightColumns())
            return x;
        int ret = x;

        int leftCount = lockedModel.getLockedCount(0);
        Rectangle r1 = table.getCellRect(0, leftCount, true);

        if (x < r1.x) {
            ret = x - table.getX();
        } else {
            // middleColumnEnd leaves out a trailing FixedWidthColumn, so r2 is the last scrolling
            // column before the right locked ones.
            int rightCount = lockedModel.getLockedCount(1);
            int middleColumnEnd = table.getColumnModel().getColumnCount();
            if (table.getColumnModel().getColumn(middleColumnEnd - 1) instanceof FixedWidthColumn)
                middleColumnEnd--;
            Rectangle r2 = table.getCellRect(0, middleColumnEnd - rightCount
                    - 1, false);

            // Past the scrolling columns, the offset into the right band is added to where that
            // band begins in the pane, then converted to table x. Example: scrolling columns end
            // at 900, x 950, visibleBounds x 100 width 400, table x -300 gives -900 + 1750 = 850.
            if (x > (r2.x + r2.width)) {
                ret = -(r2.x + r2.width) + (x + visibleBounds.x
                        + visibleBounds.width - table.getX());
                // This sets ret back to x, so with a spacer and no right locked columns the
                // position stays unmapped.
                if (rightCount == 0 && spacerWidth > 0) {
                    ret -= ret - x;
                }
            }
        }

        return ret;
    }

    /**
     * Vertical counterpart of toScrolledX: top locked rows have table.getY() subtracted, rows
     * below the last scrolling row are placed relative to the bottom of visibleBounds, and
     * scrolling rows keep their y.
     */
    public int toScrolledY(int y) {
        if (!hasTopRows() && !hasBottomRows()) {
            return y;
        }

        int ret = y;
        int topCount = lockedModel.getLockedOffset(2);
        Rectangle r1 = table.getCellRect(topCount, 0, true);

        if (y < r1.y) {
            ret = y - table.getY();
        } else {
            int bottomCount = lockedModel.getLockedOffset(3);
            Rectangle r2 = table.getCellRect(table.getRowCount() - bottomCount
                    - 1, 0, false);

            // Example: scrolling rows end at 600, y 620, visibleBounds y 40 height 300, table y
            // -200 gives -600 + 1160 = 560.
            if (y > (r2.y + r2.height)) {
                ret = -(r2.y + r2.height)
                        + (y + visibleBounds.y + visibleBounds.height - table.getY());
            }
        }

        return ret;
    }

    /**
     * Gets the calculated position of the actual table position
     */
    public int adjustX(int x) {
        return adjustScrollOffset(x, 0);
    }

    /**
     * Maps the other way for horizontal positions: an x left of where the scrolling region starts
     * in table coordinates (tested after removing offset) gets table.getX() added; one beyond the
     * region's right edge moves by the bar's maximum minus its visible amount plus table.getX();
     * anything between, or any x with no locked columns, is returned unchanged. Example: table x
     * -120, visibleBounds x 100, x 150 gives 30.
     */
    public int adjustScrollOffset(int x, int offset) {
        if (!hasLeftColumns() && !hasRightColumns())
            return x;

        int ret = x;
        if (x - offset < visibleBounds.x - table.getX()) {
            ret += table.getX();
        } else if (x > visibleBounds.x + visibleBounds.width - 1 - table.getX()) {
            ret += getHorizontalScrollBar().getMaximum()
                    - getHorizontalScrollBar().getVisibleAmount()
                    + table.getX();
        }

        return ret;
    }

    /**
     * Gets the calculated position of the actual table
     */
    public int toUnscrolledY(int y) {
        // Inverse of toScrolledY: adding table.getY() gives the pane y; inside the top band that
        // is the natural y, below the visible scrolling rows the overshoot is added to the end of
        // the last scrolling row, otherwise y returns unchanged. With the toScrolledY numbers, y
        // 560 gives diff 20 and result 620.
        if (!hasTopRows() && !hasBottomRows()) {
            return y;
        }

        int result = y;
        int topCount = lockedModel.getLockedOffset(2);
        Rectangle r1 = table.getCellRect(topCount, 0, true);
        int unscrolledY = y + table.getY();
        if (unscrolledY < r1.y) {
            result = unscrolledY;
        } else {
            int bottomCount = lockedModel.getLockedOffset(3);
            Rectangle r2 = table.getCellRect(table.getRowCount() - bottomCount
                    - 1, 0, false);

            int diff = y - visibleBounds.y - visibleBounds.height
                    + table.getY();
            if (diff > 0) {
                result = r2.y + r2.height + diff;
            }
        }

        return result;
    }

    /**
     * Called from initComponents; an override must not return null, since setLockedModel rejects
     * it.
     */
    protected LockedTableModel createLockedModel() {
        return new DefaultLockedTableModel();
    }

    /**
     * JScrollPane's constructor calls this, so every instance gets a FixedScrollBar as its
     * horizontal bar.
     */
    public JScrollBar createHorizontalScrollBar() {
        return new FixedScrollBar(this);
    }

    /**
     * Creates each listener only if missing, so repeated calls from setTable, which can run inside
     * the superclass constructor, and from initComponents keep the same instances.
     */
    private void installListeners() {
        if (columnModelListener == null) {
            columnModelListener = new ColumnModelMoveListener();
        }

        if (columnModelPropertyListener == null) {
            columnModelPropertyListener = new ColumnModelPropertyListener();
        }

        if (lockedListener == null) {
            lockedListener = new LockedChangeListener();
        }
    }

    /**
     * super.doLayout runs Container.doLayout, which calls the overridden layout, so the same
     * fixed-layout steps there run before these.
     */
    public void doLayout() {
        super.doLayout();

        if (table == null) {
            return;
        }

        // With nothing locked and not frozen, the vertical bar is stretched up to y 2; for example
        // a bar at y 24 with height 200 becomes y 2, height 222.
        if (!needsFixedLayout() && !frozen) {
            Rectangle r = verticalScrollBar.getBounds();
            int off = r.y - 2;
            r.y = 2;
            r.height += off;
            verticalScrollBar.setBounds(r);
            return;
        }

        int tableRowCount = this.table.getRowCount();
        int tableColumnCount = this.table.getColumnCount();
        boolean valueChanged = (this.lastRowCount != tableRowCount)
                || (this.lastColumnCount != tableColumnCount);
        this.lastRowCount = tableRowCount;
        this.lastColumnCount = tableColumnCount;

        layoutCells();
        // After a row or column count change a revalidation is always queued. Otherwise
        // layoutEnabled is cleared before queueing and restored in finally, so the layout that the
        // queued validateTree itself causes finds it false and queues nothing more.
        if (valueChanged) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    invalidate();
                    // validateTree is called while holding the tree lock, as Container.validate
                    // does.
                    synchronized (getTreeLock()) { validateTree(); }
                    repaint();
                }
            });
        } else {
            if (layoutEnabled) {
                layoutEnabled = false;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            invalidate();
                            synchronized (getTreeLock()) { validateTree(); }
                            repaint();
                        } finally {
                            layoutEnabled = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Works out where each scroll bar would go: remove insets, the column header height, the row
     * header width and viewport border insets, decide each bar from its policy and the view's
     * preferred size against the extent, and recheck the vertical bar once a horizontal bar has
     * taken height. Results are written into the two given rectangles.
     */
    private void computeBounds(Rectangle hsbResult, Rectangle vsbResult) {
        JScrollBar vsb = verticalScrollBar;
        JScrollBar hsb = horizontalScrollBar;
        int vsbPolicy = getVerticalScrollBarPolicy();
        int hsbPolicy = getHorizontalScrollBarPolicy();

        Rectangle available = new Rectangle(getSize());
        Insets insets = getInsets();
        available.x = insets.left;
        available.y = insets.top;
        available.width -= insets.left + insets.right;
        available.height -= insets.top + insets.bottom;

        boolean leftToRight = getComponentOrientation().isLeftToRight();

        Rectangle upperLeft = new Rectangle(0, available.y, 0, 0);

        Component colHead = getColumnHeader();

        // A visible column header takes its preferred height from the top of the space.
        if ((colHead != null) && colHead.isVisible()) {
            int colHeadHeight = colHead.getPreferredSize().height;
            upperLeft.height = colHeadHeight;
            available.y += colHeadHeight;
            available.height -= colHeadHeight;
        }

        Rectangle upperRight = new Rectangle(available.x, 0, 0, 0);

        Component rowHead = getRowHeader();

        // A visible row header takes its preferred width from the left in left-to-right
        // orientation and from the right otherwise.
        if ((rowHead != null) && rowHead.isVisible()) {
            int rowHeadWidth = rowHead.getPreferredSize().width;
            upperRight.width = rowHeadWidth;
            available.width -= rowHeadWidth;

            if (leftToRight) {
                upperRight.x = available.x;
                available.x += rowHeadWidth;
            } else {
                upperRight.x = available.x + available.width;
            }
        }

        Border vpBorder = getViewportBorder();
        Insets vpInsets = null;

        if (vpBorder != null) {
            vpInsets = vpBorder.getBorderInsets(this);
            available.x += vpInsets.left;
            available.y += vpInsets.top;
            available.width -= vpInsets.left + vpInsets.right;
            available.height -= vpInsets.top + vpInsets.bottom;
        } else {
            vpInsets = new Insets(0, 0, 0, 0);
        }

        upperLeft.x = available.x;
        upperRight.y = available.y;

        // Set up some variables we'll use to position the viewport
        // and the scrollbars.
        JViewport vp = viewport;
        Component view = (vp != null) ? vp.getView() : null;
        Dimension viewPrefSize = (view != null) ? view.getPreferredSize()
                : new Dimension(0, 0);
        // Extent in view coordinates, compared with the view's preferred size to decide the
        // as-needed bars.
        Dimension extentSize = (vp != null) ? vp
                .toViewCoordinates(available.getSize()) : new Dimension(0, 0);
        boolean viewTracksViewportWidth = false;
        boolean viewTracksViewportHeight = false;
        Scrollable sv = null;

        // If the view is a scrollable then ask it whether it tracks
        // the viewport height.
        if (view instanceof Scrollable) {
            sv = (Scrollable) view;
            viewTracksViewportHeight = sv.getScrollableTracksViewportHeight();
        }

        // If there's a vsb and it's visible then adjust the bounds of
        // vsb and the extentSize height accordingly.
        Rectangle vsbBounds = new Rectangle(0, available.y - vpInsets.top, 0, 0);

        boolean vsbNeeded;
        if (vsbPolicy == VERTICAL_SCROLLBAR_ALWAYS) {
            vsbNeeded = true;
        } else if (vsbPolicy == VERTICAL_SCROLLBAR_NEVER) {
            vsbNeeded = false;
        } else { // vsbPolicy == VERTICAL_SCROLLBAR_AS_NEEDED
            // Example: a view preferred height of 900 against an extent height of 600 needs the
            // bar, unless the view tracks the viewport height.
            vsbNeeded = !viewTracksViewportHeight
                    && (viewPrefSize.height > extentSize.height);
        }

        if (vsb != null) {
            int vsbWidth = vsb.getPreferredSize().width;
            if (vsbNeeded) {
                available.width -= vsbWidth;
                vsbBounds.width = vsbWidth;
            }

            // In right-to-left orientation the vertical bar goes on the left and the usable space
            // starts after it.
            if (leftToRight) {
                vsbBounds.x = available.x + available.width + vpInsets.right;
            } else {
                vsbBounds.x = available.x - vpInsets.left;
                if (vsbNeeded) {
                    available.x += vsbWidth;
                }
                upperLeft.x = available.x;
            }

            if (vp != null) {
                extentSize = vp.toViewCoordinates(available.getSize());
            }

            if (view != null) {
                viewPrefSize = view.getPreferredSize();
            }
        }

        if (sv != null) {
            viewTracksViewportWidth = sv.getScrollableTracksViewportWidth();
        }

        Rectangle hsbBounds = new Rectangle(available.x - vpInsets.left, 0, 0,
                0);

        boolean hsbNeeded;
        if (hsbPolicy == HORIZONTAL_SCROLLBAR_ALWAYS) {
            hsbNeeded = true;
        } else if (hsbPolicy == HORIZONTAL_SCROLLBAR_NEVER) {
            hsbNeeded = false;
        } else { // hsbPolicy == HORIZONTAL_SCROLLBAR_AS_NEEDED
            hsbNeeded = !viewTracksViewportWidth
                    && (viewPrefSize.width > extentSize.width);
        }

        if (hsb != null) {
            // The bar's preferred height is zero unless validateTree found overflow, so then a
            // needed horizontal bar takes no height here.
            int hsbHeight = hsb.getPreferredSize().height;
            if (hsbNeeded) {
                available.height -= hsbHeight;
            }

            hsbBounds.y = available.y + available.height + vpInsets.bottom;
            hsbBounds.height = hsbHeight;

            if (vsb != null) {
                // Taking height for the horizontal bar can make the view taller than the extent,
                // so an as-needed vertical bar is reconsidered; the NEVER policy keeps it off.
                if (!vsbNeeded && (vsbPolicy != VERTICAL_SCROLLBAR_NEVER)) {
                    // The horizontal scroll bar may make the vertical one necessary
                    extentSize = vp.toViewCoordinates(available.getSize());

                    if (viewPrefSize.height > extentSize.height) {
                        vsbNeeded = true;

                        int vsbWidth = vsb.getPreferredSize().width;
                        available.width -= vsbWidth;
                        vsbBounds.x = available.x + available.width
                                + vpInsets.right;
                        vsbBounds.width = vsbWidth;
                    }
                }
            }
        }

        // Each bar spans the final available length plus the viewport border insets on its axis.
        vsbBounds.height = available.height + vpInsets.top + vpInsets.bottom;
        hsbBounds.width = available.width + vpInsets.left + vpInsets.right;

        upperRight.height = available.height;
        upperLeft.width = available.width;

        hsbResult.setBounds(hsbBounds);
        vsbResult.setBounds(vsbBounds);
    }

    /**
     * Updates the scroll mode of all three viewports for the current locked state, then
     * revalidates and repaints at once; locked-model changes, column moves, frozen changes and
     * setLockedModel all end here.
     */
    private void refreshLayout() {
        syncViewport(getColumnHeader());
        syncViewport(getRowHeader());
        syncViewport(getViewport());

        invalidate();
        synchronized (getTreeLock()) { validateTree(); }
        repaint();
    }

    /**
     * Overlaid parts are painted over the normal view, so when anything is locked or the pane is
     * frozen the viewport uses backing-store mode; blit mode copies already painted pixels on
     * scroll, which would carry the fixed parts along. Applied only when
     * JavaVersion.isJava13OrLater is true, and skipped before a locked model exists.
     */
    private void syncViewport(JViewport viewport) {
        if ((viewport == null) || (this.lockedModel == null)) {
            return;
        }

        if (JavaVersion.isJava13OrLater()) {
            TableUtils.setScrollMode(viewport, needsFixedLayout() || frozen
                    ? JViewport.BACKINGSTORE_SCROLL_MODE
                    : JViewport.BLIT_SCROLL_MODE);
        }
    }

    /**
     * Returns the live field, so a caller that changes the rectangle changes what layout and
     * painting use.
     */
    Rectangle getVisibleArea() {
        return this.visibleBounds;
    }

    /**
     * Only y is read by callers. With no bottom rows the row index equals the row count and
     * JTable.getCellRect puts y at the table height; with no left columns the column index is -1,
     * which affects only x.
     */
    private Rectangle getBottomRightCell() {
        int bottomCount = lockedModel.getLockedOffset(3);
        int leftCount = lockedModel.getLockedCount(0);

        // Cell spacing is included only without a spacer.
        Rectangle cell = table.getCellRect(table.getRowCount() - bottomCount,
                leftCount - 1, spacerWidth == 0);
        cell.y--;
        return cell;
    }

    public boolean isFrozen() {
        return frozen;
    }

    /**
     * Height of the bottom locked rows plus one pixel, as the union runs from one pixel above the
     * first bottom row to the end of the last. Example: two rows of 20 at the end of a 400-high
     * table span y 359 to 400, height 41.
     */
    private int getBottomHeight() {
        int bottomCount = lockedModel.getLockedOffset(3);
        if (bottomCount == 0)
            return 0;

        Rectangle r1 = table.getCellRect(
                table.getRowCount() - bottomCount, 0, true);
        r1.y--;
        return r1.union(
                table.getCellRect(table.getRowCount() - 1, 0, true)).height;
    }

    /**
     * Bottom edge of the last top locked row, measured from the table top. Example: three rows of
     * 16 give 48.
     */
    private int getTopHeight() {
        int topCount = lockedModel.getLockedOffset(2);
        if (topCount == 0)
            return 0;

        Rectangle r1 = table.getCellRect(topCount - 1, 0, true);
        return r1.y + r1.height;
    }

    private int getColumnHeaderHeight() {
        return columnHeaderView == null ? 0 : columnHeaderView.getHeight();
    }

    public LockedTableModel getLockedModel() {
        return lockedModel;
    }

    /**
     * Only x is read by callers. With a spacer the count is raised by one so the index skips the
     * last column, and cell spacing is then left out; with no top rows the row index is -1, which
     * affects only y.
     */
    private Rectangle getTopRightCell() {
        int topCount = lockedModel.getLockedOffset(2);
        int rightCount = lockedModel.getLockedCount(1);
        boolean needAddOne = spacerWidth > 0;

        if (needAddOne) {
            rightCount++;
        }

        Rectangle cell = table.getCellRect(topCount - 1, table.getColumnCount()
                - rightCount, !needAddOne);
        cell.x--;
        return cell;
    }

    /**
     * Left edge of the first unlocked column including spacing, which is the total width of the
     * locked left columns. Example: locked columns of 60 and 40 give 100.
     */
    private int getLeftWidth() {
        int leftCount = lockedModel.getLockedCount(0);
        if (leftCount == 0)
            return 0;

        return table.getCellRect(0, leftCount, true).x;
    }

    private int getRowHeaderWidth() {
        return rowHeaderView == null ? 0 : rowHeaderView.getWidth();
    }

    /**
     * Width of the right locked columns. With a spacer the sum starts one column earlier and
     * spacerWidth is then subtracted. When java13OrLater is false each column also adds the column
     * margin. Example without spacer: locked widths 80 and 70 give 150.
     */
    int getRightWidth() {
        int rightCount = lockedModel.getLockedCount(1);
        if (rightCount == 0)
            return 0;

        int startRight = table.getColumnCount() - rightCount;

        boolean addOne = spacerWidth > 0;

        if (addOne) {
            startRight--;
        }

        int w = 0;

        int columnMargin = java13OrLater ? 0
                : table.getColumnModel().getColumnMargin();
        for (int i = startRight; i < table.getColumnCount(); i++) {
            w += table.getColumnModel().getColumn(i).getWidth() + columnMargin;
        }

        if (spacerWidth > 0) {
            w -= spacerWidth;
        }

        return w;
    }

    private boolean hasBottomRows() {
        int bottomCount = lockedModel.getLockedOffset(3);

        return bottomCount > 0;
    }

    private boolean hasLeftColumns() {
        int leftCount = lockedModel.getLockedCount(0);

        return leftCount > 0;
    }

    /**
     * True when any side has a locked count; most layout and paint code tests this together with
     * frozen.
     */
    private boolean needsFixedLayout() {
        return hasLeftColumns() || hasRightColumns() || hasTopRows()
                || hasBottomRows();
    }

    private boolean hasRightColumns() {
        int rightCount = lockedModel.getLockedCount(1);

        return rightCount > 0;
    }

    private boolean hasTopRows() {
        int topCount = lockedModel.getLockedOffset(2);

        return topCount > 0;
    }

    /**
     * Listeners must exist before setLockedModel registers one with the new model, and
     * visibleBounds before any layout. setLockedModel's refreshLayout runs before the part
     * viewports below exist, so layoutCells must not be reached at that point.
     */
    private void initComponents() {
        installListeners();

        // The horizontal bar starts with zero preferred height; validateTree gives back the saved
        // height only while content overflows.
        Dimension hsbPreferredSize = horizontalScrollBar
                .getPreferredSize();
        savedScrollBarHeight = hsbPreferredSize.height;
        hsbPreferredSize.height = 0;
        horizontalScrollBar.setPreferredSize(hsbPreferredSize);

        visibleBounds = new Rectangle();
        setLockedModel(createLockedModel());

        topLeftCorner = new CellPartViewport(this);
        topRightCorner = new CellPartViewport(this);
        leftMiddle = new CellPartViewport(this);
        rightMiddle = new CellPartViewport(this);
        topMiddle = new CellPartViewport(this);
        middleBottom = new CellPartViewport(this);
        headerLeft = new CellPartViewport(this);
        headerRight = new CellPartViewport(this);
        mainBody = new CellPartViewport(this);

        headerLeftCorner = new ColumnHeaderPartViewport(this);
        headerMiddle = new ColumnHeaderPartViewport(this);
        headerRightCorner = new ColumnHeaderPartViewport(this);

        rowHeaderTop = new RowHeaderPartViewport(this);
        rowHeaderMiddle = new RowHeaderPartViewport(this);
        rowHeaderBottom = new RowHeaderPartViewport(this);
    }

    /**
     * Same steps as doLayout; Container.doLayout calls this, so both run on a doLayout call.
     */
    public void layout() {
        super.layout();
        if (table == null) {
            return;
        }

        if (!needsFixedLayout() && !frozen) {
            Rectangle r = verticalScrollBar.getBounds();
            int off = r.y - 2;
            r.y = 2;
            r.height += off;
            verticalScrollBar.setBounds(r);
            return;
        }

        int tableRowCount = table.getRowCount();
        int tableColumnCount = table.getColumnCount();
        boolean valueChanged = (lastRowCount != tableRowCount)
                || (lastColumnCount != tableColumnCount);
        lastRowCount = tableRowCount;
        lastColumnCount = tableColumnCount;

        layoutCells();

        if (valueChanged) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    invalidate();
                    synchronized (getTreeLock()) { validateTree(); }
                    repaint();
                }
            });
        } else {
            if (layoutEnabled) {
                layoutEnabled = false;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            invalidate();
                            synchronized (getTreeLock()) { validateTree(); }
                            repaint();
                        } finally {
                            layoutEnabled = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Only matters while something is locked; a move whose from and to indexes match changes no
     * order and is ignored. The refresh is queued to run after the current event rather than
     * inside the column model's notification.
     */
    private void onColumnMoved(TableColumnModelEvent event) {
        if (!needsFixedLayout()) {
            return;
        }

        if (event.getFromIndex() == event.getToIndex()) {
            return;
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refreshLayout();
            }
        });
    }

    /**
     * Given the extent, a rectangle's size and its location relative to the visible start, returns
     * how far to shift it: 0 when it fits or already covers the extent, otherwise the shift that
     * aligns its near or far edge. Example: extent 300, size 50, location 320 gives -70; location
     * -20 gives 20.
     */
    private int computeScrollDelta(int visibleSize, int totalSize, int location) {
        if (location >= 0 && (location + totalSize) <= visibleSize) {
            return 0;
        }
        if (location <= 0 && (location + totalSize) >= visibleSize) {
            return 0;
        }
        if (location > 0 && totalSize <= visibleSize) {
            return -location + visibleSize - totalSize;
        }
        if (location >= 0 && totalSize >= visibleSize) {
            return -location;
        }
        if (location <= 0 && totalSize <= visibleSize) {
            return -location;
        }
        if (location < 0 && totalSize >= visibleSize) {
            return -location + visibleSize - totalSize;
        }
        return 0;
    }

    /**
     * Replaces a JTextField editor component with an EditorTextField bound to this pane and to the
     * original field; other components are returned as they are.
     */
    public Component wrapEditorComponent(TableCellEditor editor,
            Component comp, int row, int column) {
        if (comp instanceof JTextField) {
            comp = new FrozenTableScrollPane.EditorTextField(this,
                    (JTextField) comp);
        }

        return comp;
    }

    /**
     * Handles scrollRectToVisible while parts are locked. rect arrives in viewport coordinates, so
     * adding the view position gives table coordinates. Left, right, top and bottom are checked in
     * that order and the first positive delta scrolls and returns; a rectangle in no locked band
     * falls back to plain viewport scrolling, one in a locked band only repaints.
     */
    private void ensureCellVisible(Rectangle rect, MainViewport viewport) {
        Point pos = viewport.getViewPosition();

        int topHeight = getTopHeight();
        int leftWidth = getLeftWidth();

        int visibleX = pos.x + rect.x;

        boolean inLeftArea = visibleX < leftWidth;

        // Example: leftWidth 100, rect x 80 width 50 in a 400-wide viewport gives location -20 and
        // delta 20, so the view scrolls left by 20 and the cell starts at the scrolling region's
        // left edge.
        if (!inLeftArea) {
            int delta = computeScrollDelta(viewport.getBounds().width,
                    rect.width, rect.x - leftWidth);

            if (delta > 0) {
                pos.x -= delta;
                viewport.setViewPosition(pos);
                return;
            }
        }

        Rectangle visibleBounds = this.visibleBounds;
        Rectangle middle = getTopRightCell();

        // middle.x sits one pixel left of the first right locked column, so a cell reaching past
        // it counts as right locked.
        boolean inRightArea = (visibleX + rect.width) > middle.x;

        if (!inRightArea) {
            // The location passed is the negated overrun past the scrolling region's right edge.
            // Example: leftWidth 100, visible width 300, rect x 380 width 40 overrun by 20, so
            // delta is 20 and the view moves right by 21.
            int delta = computeScrollDelta(viewport.getBounds().width,
                    rect.width, -(rect.x + rect.width - visibleBounds.width
                    - leftWidth));

            if (delta > 0) {
                pos.x += delta;
                pos.x++;
                viewport.setViewPosition(pos);
                return;
            }
        }

        int visibleY = pos.y + rect.y;

        boolean inTopArea = visibleY < topHeight;

        // Vertical checks mirror the horizontal ones, using topHeight and the bottom band.
        if (!inTopArea) {
            int delta = computeScrollDelta(viewport.getBounds().height,
                    rect.height, rect.y - topHeight);

            if (delta > 0) {
                pos.y -= delta;
                viewport.setViewPosition(pos);
                return;
            }
        }

        middle = getBottomRightCell();

        boolean inBottomArea = (visibleY + rect.height) > middle.y;

        if (!inBottomArea) {
            int delta = computeScrollDelta(viewport.getBounds().height,
                    rect.height, -(rect.y + rect.height - visibleBounds.height
                    - topHeight));

            if (delta > 0) {
                pos.y += delta;
                viewport.setViewPosition(pos);
                return;
            }
        }

        if (!inTopArea && !inBottomArea && !inLeftArea && !inRightArea) {
            // scrollRectToVisibleRaw goes straight to JViewport behaviour, so this does not loop
            // back into ensureCellVisible.
            viewport.scrollRectToVisibleRaw(rect);
        } else {
            repaint();
        }
    }

    /**
     * The argument is not used: a new ColumnHeaderViewport always takes its place, including when
     * JScrollPane creates one for setColumnHeaderView, so the overlay painting is always in
     * effect.
     */
    public void setColumnHeader(JViewport columnHeaderr) {
        JViewport view = new ColumnHeaderViewport(this);
        syncViewport(view);
        super.setColumnHeader(view);
    }

    /**
     * Keeps the component for the header parts and turns off its double buffering; JTable passes
     * its header here when placed in a scroll pane.
     */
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
     * The exclusive or makes this do nothing unless the value changes; a change re-syncs scroll
     * modes and revalidates.
     */
    public void setFrozen(boolean frozen) {
        if ((this.frozen ^ frozen)) {
            this.frozen = frozen;
            refreshLayout();
        }
    }

    /**
     * The spacer width is LARGE_WIDTH, plus one on Java 1.2 or later as JavaVersion reports it. It is
     * 0 when there is no spacer, and every layout computation checks for that 0.
     */
    void updateSpacerWidth(boolean value) {
        boolean extraPixel = JavaVersion.isJava12() || JavaVersion.isJava13OrLater();
        int width = LARGE_WIDTH;
        if (extraPixel) {
            width++;
        }
        spacerWidth = value ? width : 0;
    }

    /**
     * Moves the change listener from the old model to the new one, so only the current model
     * triggers refreshLayout; passing the current model again does nothing.
     */
    public void setLockedModel(LockedTableModel lockedModel) {
        if (lockedModel == null) {
            throw new IllegalArgumentException(
                    "lockedTableModel cannot be null");
        }

        if (this.lockedModel == lockedModel) {
            return;
        }

        if (this.lockedModel != null) {
            this.lockedModel.removeLockedListener(lockedListener);
        }

        this.lockedModel = lockedModel;
        lockedModel.addLockedListener(lockedListener);

        refreshLayout();
    }

    /**
     * Like setColumnHeader, ignores its argument and installs a RowHeaderViewport.
     */
    public void setRowHeader(JViewport rowHeader) {
        JViewport view = new RowHeaderViewport(this);
        syncViewport(view);
        super.setRowHeader(view);
    }

    /**
     * Besides storing the component as setColumnHeaderView does, a non-null view triggers a
     * layout, invalidation and repaint now and the same again once pending events have run.
     */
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
            final Component view1 = view;
            doLayout();
            view1.invalidate();
            repaint();

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    doLayout();
                    view1.invalidate();
                    repaint();
                }
            });
        }
    }

    /**
     * installListeners comes first because this can run from setViewportView inside the
     * JScrollPane constructor, before initComponents.
     */
    private void setTable(JTable table) {
        installListeners();

        if (table == this.table)
            return;

        JTable oldTable = this.table;

        if (oldTable != null) {
            oldTable.getColumnModel().removeColumnModelListener(
                    columnModelListener);
            oldTable.removePropertyChangeListener("columnModel",
                    columnModelPropertyListener);
        }

        // The property listener moves the column listener when the table's column model is
        // replaced; removing before adding keeps it from being registered twice on one model.
        table.addPropertyChangeListener("columnModel",
                columnModelPropertyListener);
        table.getColumnModel().removeColumnModelListener(columnModelListener);
        table.getColumnModel().addColumnModelListener(columnModelListener);

        this.table = table;
    }

    /**
     * JScrollPane's constructor calls this, so the main viewport is always a MainViewport whatever
     * the argument.
     */
    public void setViewport(JViewport viewport) {
        JViewport view = new MainViewport(this);
        syncViewport(view);
        super.setViewport(view);
    }

    /**
     * Only a SpanTable reporting auto-resized columns gets a nonzero spacerWidth; any other view
     * clears it.
     */
    public void setViewportView(Component view) {
        super.setViewportView(view);

        if (view instanceof SpanTable) {
            updateSpacerWidth(((SpanTable) view).isAutoResizeColumns());
        } else {
            updateSpacerWidth(false);
        }

        if ((view != null) && (view instanceof JTable)) {
            setTable((JTable) view);
        }
    }

    /**
     * After normal validation the horizontal bar's preferred height follows scrollBarOverflow: the
     * saved height while content is wider than the view, zero otherwise. The bar is revalidated
     * only when that height changes, so an unchanged state asks for no further layout.
     */
    public void validateTree() {
        super.validateTree();

        Dimension hsbPreferredSize = horizontalScrollBar
                .getPreferredSize();
        int height = scrollBarOverflow ? savedScrollBarHeight : 0;
        boolean changed = (height != hsbPreferredSize.height);

        hsbPreferredSize.height = height;
        horizontalScrollBar.setPreferredSize(hsbPreferredSize);

        if (changed) {
            horizontalScrollBar.revalidate();
        }
    }

    /**
     * Stands in for a table's JTextField editor: typed text is copied to the original field, its
     * border is copied and followed, Enter stops the table's cell editing, and contains,
     * processEvent and repaint map positions through the pane's coordinate helpers.
     */
    public static class EditorTextField extends JTextField implements
            PropertyChangeListener {
        /**
         * lastX and lastY hold the point of the first contains call after addNotify; containsCount
         * and eventCount number contains calls and mouse events since then and are -1 before it.
         */
        private int lastX;
        private int lastY;
        private int containsCount;
        private int eventCount;
        JTextField originalField;
        final FrozenTableScrollPane outer;

        /**
         * Without an original field nothing is mirrored and the border is cleared.
         */
        public EditorTextField(FrozenTableScrollPane outer) {
            this.outer = outer;
            lastX = -1;
            lastY = -1;
            containsCount = -1;
            eventCount = -1;
            originalField = null;
            setBorder(null);
        }

        private EditorTextField(FrozenTableScrollPane outer,
                JTextField originalField) {
            this.outer = outer;
            lastX = -1;
            lastY = -1;
            containsCount = -1;
            eventCount = -1;
            this.originalField = null;
            this.originalField = originalField;

            // Enter stops editing through outer.table, relying on the table having a cell editor
            // at that moment.
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    EditorTextField.this.outer.table.getCellEditor().stopCellEditing();
                }
            });
            getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    syncEditorText();
                }

                public void insertUpdate(DocumentEvent e) {
                    syncEditorText();
                }

                public void removeUpdate(DocumentEvent e) {
                    syncEditorText();
                }

                // Every document change copies the whole text to the original field, so it matches
                // what is typed.
                private void syncEditorText() {
                    EditorTextField.this.originalField.setText(getText());
                }
            });
            // Border changes on the original field arrive in propertyChange.
            originalField.addPropertyChangeListener("border", this);

            setBorder(originalField.getBorder());
            setText(originalField.getText());
        }

        /**
         * Counting of hit tests and mouse events restarts each time the field gets a parent.
         */
        public void addNotify() {
            super.addNotify();
            containsCount = 0;
            eventCount = 0;
        }

        /**
         * Clears the border, detaches from the original field and drops it, then repaints the
         * whole pane.
         */
        public void removeNotify() {
            super.removeNotify();
            setBorder(null);
            if (originalField != null) {
                originalField.removePropertyChangeListener("border", this);
                originalField = null;
            }
            outer.repaint();
        }

        /**
         * With java13OrLater true, the first call after addNotify, calls at that first point, and
         * every call from the fourth on are mapped through translatePoint; otherwise every call
         * after the first is. Before addNotify the counter is -1, so under java13OrLater only the
         * point -1, -1 is mapped.
         */
        public boolean contains(int x, int y) {
            int posX = x;
            int posY = y;

            if (containsCount == 0) {
                lastX = x;
                lastY = y;
            }

            boolean given = java13OrLater ? containsCount == 0
                    || (containsCount > 2) || ((x == lastX) && (y == lastY))
                    : containsCount > 0;

            if (given) {
                Point pos = translatePoint(x, y);

                posX = pos.x;
                posY = pos.y;
            }

            boolean ret = super.contains(posX, posY);
            containsCount++;
            return ret;
        }

        /**
         * Adds the field's bounds in its parent to the pane's bounds, maps the result through
         * adjustX and toUnscrolledY, and shifts the point by the difference. Example: if adjustX
         * lowers that x by 40, the returned x is 40 lower too.
         */
        private Point translatePoint(int x, int y) {
            Rectangle thisBounds = this.getBounds();
            Rectangle parentBounds = outer.getBounds();
            int unscrolledX = thisBounds.x + parentBounds.x;
            int unscrolledY = thisBounds.y + parentBounds.y;

            int adjustedX = outer.adjustX(unscrolledX);
            int adjustedY = outer.toUnscrolledY(unscrolledY);

            int posX = x - (unscrolledX - adjustedX);
            int posY = y - (unscrolledY - adjustedY);

            return new Point(posX, posY);
        }

        /**
         * Keeps the border in step with the original field and repaints the pane.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            setBorder(originalField.getBorder());
            outer.repaint();
        }

        /**
         * Mouse events numbered 1 and 3 onward since addNotify are translated; events 0 and 2, and
         * any whose coordinates come out unchanged, pass through as they are. Other events are
         * never touched.
         */
        protected void processEvent(AWTEvent ev) {
            if (ev instanceof MouseEvent) {
                boolean given = eventCount == 1 || (eventCount > 2);

                if (given) {
                    MouseEvent e = (MouseEvent) ev;
                    Point pos = translatePoint(e.getX(), e.getY());
                    int posX = pos.x;
                    int posY = pos.y;

                    if ((posX != e.getX()) || (posY != e.getY())) {
                        // The rebuilt event copies source, id, time, modifiers, click count and
                        // popup flag with the new x and y.
                        ev = new MouseEvent((Component) ev.getSource(),
                                ev.getID(), e.getWhen(), e.getModifiers(),
                                posX, posY, e.getClickCount(),
                                e.isPopupTrigger());
                    }
                }

                eventCount++;
            }

            super.processEvent(ev);
        }

        /**
         * Converts the dirty rectangle to the parent's coordinates and maps its origin with
         * toScrolledX and toScrolledY, so the parent repaints where the locked parts show the
         * field; the size is kept, the field itself gets no repaint, and without a parent nothing
         * is repainted.
         */
        public void repaint(int x, int y, int width, int height) {
            Component parent = getParent();

            if (parent != null) {
                Rectangle parentRect = SwingUtilities.convertRectangle(this, new Rectangle(x, y, width,
                        height), parent);

                int scrolledX = outer.toScrolledX(parentRect.x);
                int scrolledY = outer.toScrolledY(parentRect.y);
                parent.repaint(scrolledX, scrolledY, parentRect.width, parentRect.height);
            }
        }
    }

    /**
     * When the table's column model is replaced, moves the column listener off the old model and
     * onto the new one, removing first so it is not added twice.
     */
    private class ColumnModelPropertyListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("columnModel")) {
                if (evt.getOldValue() != null) {
                    ((TableColumnModel) evt.getOldValue())
                            .removeColumnModelListener(columnModelListener);
                }

                ((TableColumnModel) evt.getNewValue())
                        .removeColumnModelListener(columnModelListener);
                ((TableColumnModel) evt.getNewValue())
                        .addColumnModelListener(columnModelListener);
            }
        }
    }

    /**
     * Only columnMoved leads anywhere; the other column model events do not refresh the layout.
     */
    private class ColumnModelMoveListener implements TableColumnModelListener {
        public void columnAdded(TableColumnModelEvent e) {
        }

        public void columnMarginChanged(ChangeEvent e) {
        }

        public void columnMoved(TableColumnModelEvent e) {
            onColumnMoved(e);
        }

        public void columnRemoved(TableColumnModelEvent e) {
        }

        public void columnSelectionChanged(ListSelectionEvent e) {
        }
    }

    private class LockedChangeListener implements LockedTableModelListener {
        public void lockedChanged(LockedChangeEvent e) {
            refreshLayout();
        }
    }

    /**
     * Paints normally, then when top or bottom rows are locked overlays the row header parts: top
     * fixed, middle following this viewport's scroll y, bottom placed below visibleBounds.
     */
    private static class RowHeaderViewport extends JViewport {
        private final FrozenTableScrollPane outer;

        private RowHeaderViewport(FrozenTableScrollPane outer) {
            this.outer = outer;
        }

        public void paint(Graphics g) {
            super.paint(g);

            boolean hasTopRows = outer.hasTopRows();
            boolean hasBottomRows = outer.hasBottomRows();
            
            if (!hasTopRows && !hasBottomRows)
                return;
            Point viewPosition = getViewPosition();

            if (hasTopRows)
                outer.rowHeaderTop.paint(g);

            // The middle part's x comes from headerLeft's view position, which layoutCells sets to
            // 0.
            outer.rowHeaderMiddle.setContentOffset(new Point(0, outer.visibleBounds.y));
            outer.rowHeaderMiddle.setViewPosition(new Point(outer.headerLeft.getViewPosition().x, viewPosition.y
                    + outer.visibleBounds.y));
            outer.rowHeaderMiddle.paint(g);

            if (hasBottomRows) {
                outer.rowHeaderBottom.setContentOffset(new Point(0, outer.visibleBounds.y + outer.visibleBounds.height));
                outer.rowHeaderBottom.paint(g);
            }
        }
    }

    /**
     * One clipped piece of the row header: paint draws into a graphics translated to contentOffset
     * and clipped to contentSize, and the reported width and height are those of the stored row
     * header component when one is set.
     */
    private static class RowHeaderPartViewport extends JViewport {
        Component view;
        Dimension contentSize;
        Point contentOffset;
        private final FrozenTableScrollPane outer;

        public RowHeaderPartViewport(FrozenTableScrollPane outer) {
            this.outer = outer;
            contentSize = new Dimension();
            contentOffset = new Point();
            view = new FrozenTableScrollPane.RowHeaderView(outer);
            setView(view);
        }

        public int getHeight() {
            return outer.rowHeaderView == null ? super.getHeight() : outer.rowHeaderView.getHeight();
        }

        public int getWidth() {
            return outer.rowHeaderView == null ? super.getWidth() : outer.rowHeaderView.getWidth();
        }

        void setContentSize(Dimension value) {
            contentSize = value;
        }

        void setContentOffset(Point value) {
            contentOffset = value;
        }

        public void paint(Graphics g) {
            Graphics gCopy = g.create(contentOffset.x, contentOffset.y, contentSize.width, contentSize.height);
            super.paint(gCopy);
            gCopy.dispose();
        }
    }

    /**
     * Proxy that reports the stored row header's bounds and size, is always visible, and paints
     * that component directly, so several part viewports can draw the one real header.
     * isDisplayable and paint need rowHeaderView to be set.
     */
    private static class RowHeaderView extends JTableHeader {
        private final FrozenTableScrollPane outer;

        private RowHeaderView(FrozenTableScrollPane outer) {
            this.outer = outer;
        }

        public Rectangle getBounds() {
            return (outer.rowHeaderView == null)
                    ? super.getBounds()
                    : outer.rowHeaderView.getBounds();
        }

        public int getHeight() {
            return outer.rowHeaderView == null ? super.getHeight() : outer.rowHeaderView.getHeight();
        }

        public int getWidth() {
            return outer.rowHeaderView == null ? super.getWidth() : outer.rowHeaderView.getWidth();
        }

        public boolean isVisible() {
            return true;
        }

        public boolean isDisplayable() {
            return outer.rowHeaderView.isDisplayable();
        }

        public void paint(Graphics g) {
            outer.rowHeaderView.paint(g);
        }
    }

    /**
     * Column header counterpart of RowHeaderPartViewport, sized from the stored column header
     * component.
     */
    private static class ColumnHeaderPartViewport extends JViewport {
        Component view;
        Dimension contentSize;
        Point contentOffset;
        private final FrozenTableScrollPane outer;

        public ColumnHeaderPartViewport(FrozenTableScrollPane outer) {
            this.outer = outer;
            contentSize = new Dimension();
            contentOffset = new Point();
            view = new FrozenTableScrollPane.ColumnHeaderView(outer);
            setView(view);
        }

        public int getHeight() {
            return outer.columnHeaderView == null ? super.getHeight() : outer.columnHeaderView.getHeight();
        }

        public int getWidth() {
            return outer.columnHeaderView == null ? super.getWidth() : outer.columnHeaderView.getWidth();
        }

        void setContentSize(Dimension value) {
            contentSize = value;
        }

        void setContentOffset(Point value) {
            contentOffset = value;
        }

        public void paint(Graphics g) {
            Graphics gCopy = g.create(contentOffset.x, contentOffset.y, contentSize.width, contentSize.height);
            super.paint(gCopy);
            gCopy.dispose();
        }
    }

    /**
     * Proxy for the stored column header component, built like RowHeaderView; isDisplayable and
     * paint need columnHeaderView to be set.
     */
    private static class ColumnHeaderView extends JTableHeader {
        private final FrozenTableScrollPane outer;

        private ColumnHeaderView(FrozenTableScrollPane outer) {
            this.outer = outer;
        }

        public Rectangle getBounds() {
            return outer.columnHeaderView == null ? super.getBounds() : outer.columnHeaderView.getBounds();
        }

        public int getHeight() {
            return outer.columnHeaderView == null ? super.getHeight() : outer.columnHeaderView.getHeight();
        }

        public int getWidth() {
            return outer.columnHeaderView == null ? super.getWidth() : outer.columnHeaderView.getWidth();
        }

        public boolean isVisible() {
            return true;
        }

        public boolean isDisplayable() {
            return outer.columnHeaderView.isDisplayable();
        }

        public void paint(Graphics g) {
            outer.columnHeaderView.paint(g);
        }
    }

    /**
     * Proxy for the shown table held by each cell part: it paints outer.table into the part's
     * graphics and reports its bounds and size when set. isDisplayable and paint need outer.table
     * to be set.
     */
    private static class MainTableView extends JTable {
        private final FrozenTableScrollPane outer;

        private MainTableView(FrozenTableScrollPane outer) {
            this.outer = outer;
        }

        public Rectangle getBounds() {
            return outer.table == null ? super.getBounds() : outer.table.getBounds();
        }

        public int getHeight() {
            return outer.table == null ? super.getHeight() : outer.table.getHeight();
        }

        public int getWidth() {
            return outer.table == null ? super.getWidth() : outer.table.getWidth();
        }

        public boolean isVisible() {
            return true;
        }

        public boolean isDisplayable() {
            return outer.table.isDisplayable();
        }

        public void paint(Graphics g) {
            outer.table.paint(g);
        }
    }

    /**
     * While anything is locked, scrollRectToVisible goes through ensureCellVisible; paint draws
     * the table as usual and then overlays the cell parts in a fixed order, so later parts cover
     * earlier ones where they overlap.
     */
    private static class MainViewport extends JViewport {
        private final FrozenTableScrollPane outer;

        private MainViewport(FrozenTableScrollPane outer) {
            this.outer = outer;
        }

        public void scrollRectToVisible(Rectangle rect) {
            if (!outer.needsFixedLayout()) {
                super.scrollRectToVisible(rect);
            } else {
                outer.ensureCellVisible(rect, this);
            }
        }

        /**
         * Plain JViewport scrolling, the fallback ensureCellVisible uses without coming back
         * through the override.
         */
        void scrollRectToVisibleRaw(Rectangle rect) {
            super.scrollRectToVisible(rect);
        }

        public void paint(Graphics g) {
            super.paint(g);

            if (!outer.needsFixedLayout() && !outer.frozen)
                return;

            /* Scroll offset */
            Point viewPosition = getViewPosition();

            boolean hasLeftColumns = outer.hasLeftColumns();
            boolean hasRightColumns = outer.hasRightColumns();
            boolean hasTopRows = outer.hasTopRows();
            boolean hasBottomRows = outer.hasBottomRows();

            // The top-left corner needs no update: it starts at the origin and layoutCells fixed
            // its view at the table origin.
            if (hasLeftColumns && hasTopRows)
                outer.topLeftCorner.paint(g);

            // The left band keeps its x from layoutCells and follows vertical scroll; its view
            // starts visibleBounds.y below the scroll position so it lines up under the top band.
            if (hasLeftColumns) {
                outer.headerLeft.setContentOffset(new Point(0, outer.visibleBounds.y));
                outer.headerLeft.setViewPosition(new Point(outer.headerLeft.getViewPosition().x, viewPosition.y
                        + outer.visibleBounds.y));
                outer.headerLeft.paint(g);
            }

            if (hasLeftColumns && hasBottomRows) {
                outer.leftMiddle.setContentOffset(new Point(0, outer.visibleBounds.y + outer.visibleBounds.height));
                outer.leftMiddle.paint(g);
            }

            // The bottom band follows horizontal scroll only; its y stays at middle.y from
            // layoutCells.
            if (hasBottomRows) {
                outer.middleBottom.setContentOffset(new Point(outer.visibleBounds.x, outer.visibleBounds.y
                        + outer.visibleBounds.height));
                outer.middleBottom.setViewPosition(new Point(viewPosition.x
                        + outer.visibleBounds.x, outer.middleBottom.getViewPosition().y));
                outer.middleBottom.paint(g);
            }

            if (hasTopRows) {
                outer.topMiddle.setContentOffset(new Point(outer.visibleBounds.x, 0));
                outer.topMiddle.setViewPosition(new Point(viewPosition.x
                        + outer.visibleBounds.x, outer.topMiddle.getViewPosition().y));
                outer.topMiddle.paint(g);
            }

            // Example: scrolled to x 200 with leftWidth 100, mainBody draws table x 300 at pane x
            // 100, the same pixels the plain table paint put there.
            outer.mainBody.setContentOffset(new Point(outer.visibleBounds.x, outer.visibleBounds.y));
            outer.mainBody.setViewPosition(new Point(viewPosition.x + outer.visibleBounds.x, viewPosition.y
                    + outer.visibleBounds.y));
            outer.mainBody.paint(g);

            // Right-side parts start one pixel left of the scrolling region's right edge, covered
            // by the extra pixel of width from layoutCells.
            if (hasRightColumns && hasBottomRows) {
                outer.rightMiddle.setContentOffset(new Point(outer.visibleBounds.x
                        + outer.visibleBounds.width - 1, outer.visibleBounds.y
                        + outer.visibleBounds.height));
                outer.rightMiddle.paint(g);
            }

            if (hasRightColumns) {
                outer.headerRight.setContentOffset(new Point(outer.visibleBounds.x
                        + outer.visibleBounds.width - 1, outer.visibleBounds.y));
                outer.headerRight.setViewPosition(new Point(outer.headerRight.getViewPosition().x, viewPosition.y
                        + outer.visibleBounds.y));
                outer.headerRight.paint(g);
            }

            if (hasRightColumns && hasTopRows) {
                outer.topRightCorner.setContentOffset(new Point(outer.visibleBounds.x
                        + outer.visibleBounds.width - 1, 0));
                outer.topRightCorner.paint(g);
            }
        }
    }

    /**
     * Overlays the left header part, a middle part following this viewport's horizontal scroll,
     * and the right header part; the overlay also runs when frozen with nothing locked.
     */
    private static class ColumnHeaderViewport extends JViewport {
        private final FrozenTableScrollPane outer;

        private ColumnHeaderViewport(FrozenTableScrollPane outer) {
            this.outer = outer;
        }

        public void paint(Graphics g) {
            super.paint(g);

            boolean hasLeftColumns = outer.hasLeftColumns();
            boolean hasRightColumns = outer.hasRightColumns();

            if (!hasLeftColumns && !hasRightColumns && !outer.frozen)
                return;

            /* Scroll offset */
            Point viewPosition = getViewPosition();

            if (hasLeftColumns) {
                outer.headerLeftCorner.setContentOffset(new Point(0, 0));
                outer.headerLeftCorner.paint(g);
            }

            outer.headerMiddle.setContentOffset(new Point(outer.visibleBounds.x, 0));
            // The middle y is taken from topMiddle's view position, which layoutCells sets to 0.
            outer.headerMiddle.setViewPosition(new Point(viewPosition.x + outer.visibleBounds.x, outer.topMiddle
                    .getViewPosition().y));
            outer.headerMiddle.paint(g);

            if (hasRightColumns) {
                // No one-pixel shift here, because the right corner's view x is one pixel further
                // right from layoutCells.
                outer.headerRightCorner.setContentOffset(new Point(outer.visibleBounds.x
                        + outer.visibleBounds.width, 0));
                outer.headerRightCorner.paint(g);
            }
        }
    }

    /**
     * One clipped piece of the table area holding a MainTableView. Example: contentOffset (100,
     * 40) and contentSize (350, 300) limit drawing to the pane rectangle from (100, 40) to (450,
     * 340), with the view position choosing which part of the table shows there.
     */
    private static class CellPartViewport extends JViewport {
        Component view;
        Dimension contentSize;
        Point contentOffset;
        private final FrozenTableScrollPane outer;

        public CellPartViewport(FrozenTableScrollPane outer) {
            this.outer = outer;
            contentSize = new Dimension();
            contentOffset = new Point();
            view = new FrozenTableScrollPane.MainTableView(outer);
            setView(view);
        }

        public int getHeight() {
            return outer.table == null ? super.getHeight() : outer.table.getHeight();
        }

        public int getWidth() {
            return outer.table == null ? super.getWidth() : outer.table.getWidth();
        }

        void setContentSize(Dimension value) {
            contentSize = value;
        }

        void setContentOffset(Point value) {
            contentOffset = value;
        }

        public void paint(Graphics g) {
            Graphics gCopy = g.create(contentOffset.x, contentOffset.y, contentSize.width, contentSize.height);
            super.paint(gCopy);
            gCopy.dispose();
        }
    }

    /**
     * Horizontal bar whose range excludes spacerWidth and which records whether anything remains
     * to scroll.
     */
    private static class FixedScrollBar extends JScrollPane.ScrollBar {
        private final FrozenTableScrollPane outer;

        private FixedScrollBar(FrozenTableScrollPane outer) {
            // outer.super is the qualified constructor call JScrollPane.ScrollBar, an inner class,
            // needs for its enclosing pane.
            outer.super(JScrollBar.HORIZONTAL);
            this.outer = outer;
        }

        public void setValues(int newValue, int newExtent, int newMin,
                int newMax) {
            // Example with no spacer: maximum 900 and extent 900 give 0, so there is no overflow
            // and a value of 50 resets to 0; maximum 1200 and extent 800 allow values up to 400,
            // and larger ones are cut to 400.
            newMax -= outer.spacerWidth;

            int max = newMax - newExtent;
            outer.scrollBarOverflow = max > 0;

            if (newValue > max) {
                if (outer.scrollBarOverflow) {
                    newValue = max;
                } else {
                    newValue = 0;
                }
            }
            super.setValues(newValue, newExtent, newMin, newMax);
        }
    }

    /**
     * Both setters ignore their argument and force LARGE_WIDTH, including the two calls in the
     * constructor. toScrolledX leaves such a column out when it is last.
     */
    static class FixedWidthColumn extends TableColumn {
        FixedWidthColumn() {
            super(LARGE_WIDTH);
            setWidth(1);
            setPreferredWidth(1);
        }

        /**
         * Set width is prevented
         */
        public void setWidth(int newWidth) {
            super.setWidth(LARGE_WIDTH);
        }

        public void setPreferredWidth(int newWidth) {
            super.setPreferredWidth(LARGE_WIDTH);
        }
    }
}
