/*
 * Extends the Swing table header with vetoable column reordering, scroll-aware mouse handling,
 * per-renderer tooltips and a bottom-edge zone for changing the header height. Mouse events go
 * through processMouseEvent and processMouseMotionEvent, which shift x through an enclosing
 * FrozenTableScrollPane and cache the renderer component under the pointer, then pass to
 * handlePress or handleDrag before the standard header handling. The header listens to its column
 * model through columnWillBeMoved, where allowMove can veto a move. A veto clears moveAllowed, and
 * until the distances agree again getDraggedDistance and moveDraggedColumn track the drag by hand
 * from lastMouseX and dragOriginX. A SpanTable set through setTable decides which columns may be
 * dragged.
 */
package com.sysalor.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;

public class DraggableTableHeader extends JTableHeader implements
        VetoableTableColumnModelListener {

    /**
     * Sends drag events to header-height resizing while a resize is active, and sends each move
     * event to the cursor update. It keeps no state of its own.
     */
    private static class HeaderMotionListener extends MouseMotionAdapter {
        private final DraggableTableHeader header;

        private HeaderMotionListener(DraggableTableHeader header) {
            this.header = header;
        }

        private boolean acceptPoint(Point point) {
            return true;
        }

        public void mouseDragged(MouseEvent e) {
            if (this.header.resizing) {
                this.header.resizeHeaderColumn(e);
            }
        }

        public void mouseMoved(MouseEvent e) {
            this.header.updateResizeCursor(e);
        }
    }

    /**
     * Starts a header-height resize when the button goes down inside the bottom resize zone and
     * remembers the press y. Any release ends the resize.
     */
    private static class HeaderMouseListener extends MouseAdapter {
        private final DraggableTableHeader header;

        private HeaderMouseListener(DraggableTableHeader header) {
            this.header = header;
        }

        public void mousePressed(MouseEvent e) {
            Point p = e.getPoint();
            if (this.header.isInResizeZone(p)) {
                this.header.pressY = e.getY();
                this.header.resizing = true;
            }
        }

        public void mouseReleased(MouseEvent e) {
            this.header.resizing = false;
        }
    }

    /**
     * Renderer component under the pointer at the last mouse event, with its bounds set to its
     * header cell, or null when the pointer was past the last column. Tooltips reuse it, and the
     * handlers pass it to isEventIgnored.
     */
    private transient Component rendererComponent;

    /**
     * X of the last drag event that moved horizontally; compared with dragOriginX to measure a
     * drag by hand.
     */
    private transient int lastMouseX;

    /**
     * Cleared when a move is vetoed or refused. While it is false, getDraggedDistance computes the
     * distance itself and setDraggedColumn ignores new columns.
     */
    private transient boolean moveAllowed;

    /**
     * Anchor x, kept so that lastMouseX minus it equals the current dragged distance; it is
     * re-anchored after each swap or accepted move.
     */
    private transient int dragOriginX;

    /**
     * Cleared only for the length of a press that must not start a column drag, so
     * getReorderingAllowed reports false during that pass.
     */
    private transient boolean reorderingPermitted = true;

    private transient MouseMotionListener mouseMotionListener;

    private transient MouseListener mouseListener;

    /**
     * Y of the press that began a header-height resize.
     */
    private transient int pressY;

    private transient boolean resizing = false;

    /**
     * X of the previous press or motion event, used to measure movement while a column is being
     * resized.
     */
    private transient int previousX;

    /**
     * Enclosing frozen scroll pane found in addNotify. When it is non-null, it shifts event x
     * coordinates to match its scrolling.
     */
    private transient FrozenTableScrollPane scrollHost;

    /**
     * The table as a SpanTable, or null for any other table; it supplies the row-header and
     * header-popup rules for moving columns.
     */
    private transient SpanTable reorderTable;

    public DraggableTableHeader() {
        this(null);
    }

    /**
     * With a null model, the Swing header builds one through createDefaultColumnModel.
     */
    public DraggableTableHeader(TableColumnModel columnModel) {
        super(columnModel);
        LicenseChecker.ensureChecked();
        this.moveAllowed = true;
    }

    private void installHandlers() {
    }

    /**
     * The header sits in a viewport whose parent is the scroll pane, so the grandparent is
     * checked. Otherwise scrollHost keeps its earlier value.
     */
    public void addNotify() {
        super.addNotify();
        Component parent = getParent();
        if (parent != null) {
            Container grandParent = parent.getParent();
            if (grandParent instanceof FrozenTableScrollPane) {
                this.scrollHost = (FrozenTableScrollPane) grandParent;
            }
        }
    }

    /**
     * Refuses any move onto index 0 when the span table has its header popup enabled, which keeps
     * that first slot fixed; every other move is allowed.
     */
    protected boolean allowMove(int fromIndex, int toIndex) {
        if (this.reorderTable != null && toIndex == 0
                && this.reorderTable.isHeaderPopupEnabled()) {
            return false;
        }
        return true;
    }

    public void columnWillBeAdded(TableColumnModelEvent event)
            throws ColumnMoveVetoException {
    }

    /**
     * Called before the column model moves a column; throwing ColumnMoveVetoException refuses the
     * move. A move to the same index always passes, and each refusal repaints first so the column
     * is redrawn in place.
     */
    public void columnWillBeMoved(TableColumnModelEvent event)
            throws ColumnMoveVetoException {
        int fromIndex = event.getFromIndex();
        int toIndex = event.getToIndex();
        if (fromIndex == toIndex) {
            return;
        }
        // Once a move has been refused, further moves are refused until moveAllowed is set again.
        if (!this.moveAllowed) {
            repaintAll();
            throw new ColumnMoveVetoException(event);
        }
        // With no column being dragged, the move is not driven by the mouse, so it is let through
        // and the refused state is cleared.
        if (this.draggedColumn == null) {
            this.moveAllowed = true;
            return;
        }
        boolean possible = allowMove(fromIndex, toIndex);
        if (!possible) {
            this.moveAllowed = false;
            repaintAll();
        } else {
            this.moveAllowed = true;
            // Re-anchors so that lastMouseX - dragOriginX equals draggedDistance; with lastMouseX
            // 150 and distance 30, the anchor becomes 120.
            this.dragOriginX = (this.lastMouseX - this.draggedDistance);
        }
        if (this.draggedColumn == null) {
            this.moveAllowed = true;
        }
        if (!possible) {
            throw new ColumnMoveVetoException(event);
        }
    }

    public void columnWillBeRemoved(TableColumnModelEvent event)
            throws ColumnMoveVetoException {
    }

    /**
     * Asks the scroll host for the adjusted x, given the pixels moved, and translates the passed
     * event itself by the difference, so the caller's event carries the shifted point.
     */
    private MouseEvent adjustForScroll(MouseEvent event, int delta) {
        MouseEvent shiftedEvent = event;
        if (this.scrollHost != null) {
            int adjustedX = this.scrollHost.adjustScrollOffset(event.getX(),
                    delta);
            int shift = adjustedX - event.getX();
            if (shift != 0) {
                shiftedEvent.translatePoint(shift, 0);
            }
        }
        return shiftedEvent;
    }

    /**
     * Unlike adjustForScroll, this builds a new event when x changes and otherwise returns the
     * same instance; getToolTipLocation relies on that to tell whether any shift happened.
     */
    private MouseEvent adjustForScrollOffset(MouseEvent event) {
        MouseEvent shiftedEvent = event;
        if (this.scrollHost != null) {
            int adjustedX = this.scrollHost.toScrolledX(event.getX());
            int shift = adjustedX - event.getX();
            if (shift != 0) {
                shiftedEvent = new MouseEvent(event.getComponent(),
                        event.getID(), event.getWhen(), event.getModifiers(),
                        adjustedX, event.getY(), event.getClickCount(),
                        event.isPopupTrigger());
            }
        }
        return shiftedEvent;
    }

    /**
     * Default model when none is given; setColumnModel registers this header as its vetoable
     * listener if the model is a VetoableColumnModel.
     */
    protected TableColumnModel createDefaultColumnModel() {
        return new VetoableColumnModel2();
    }

    /**
     * Sets the preferred height of the first column's header renderer component to the pointer y.
     * Then resizeAndRepaint lets the header take its height from the renderers' preferred sizes
     * again.
     */
    private void resizeHeaderColumn(MouseEvent event) {
        Component activeComponent = getColumnModel()
                .getColumn(0)
                .getHeaderRenderer()
                .getTableCellRendererComponent(this.table, "de", true, true,
                        -1, -1);
        if (activeComponent instanceof JComponent) {
            Dimension cellSize = activeComponent.getPreferredSize();
            int shift = event.getY() - this.pressY;
            cellSize.height = event.getY();
            ((JComponent) activeComponent).setPreferredSize(cellSize);
            resizeAndRepaint();
        }
    }

    /**
     * Predefined cursors are shared instances, so the identity check skips redundant setCursor
     * calls.
     */
    private void updateResizeCursor(MouseEvent e) {
        if (isInResizeZone(e.getPoint())) {
            Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
            if (getCursor() != resizeCursor) {
                setCursor(resizeCursor);
            }
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Runs before the standard header press handling. A press on a column that cannot move, or
     * with the right button, passes through with reordering switched off so that no column drag
     * begins; reorderingPermitted is restored right after.
     */
    protected void handlePress(MouseEvent event) {
        // Ignored events are dropped entirely, without reaching the standard handling.
        if (isEventIgnored(event, this.rendererComponent)) {
            return;
        }
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            Point point = event.getPoint();
            // The press x becomes the anchor for any manual drag tracking.
            this.dragOriginX = point.x;
            int col = columnAtPoint(point);
            if (col >= 0) {
                boolean columnMovable = isColumnMovable(col);
                boolean pointDraggable = columnMovable && isPointDraggable(point);
                boolean popupTrigger = SwingUtilities.isRightMouseButton(event);
                if ((!columnMovable || !pointDraggable) || popupTrigger) {
                    this.reorderingPermitted = false;
                    super.processMouseEvent(event);
                    this.reorderingPermitted = true;
                    return;
                }
            }
        }
        super.processMouseEvent(event);
    }

    /**
     * Runs before the standard motion handling. While moves are refused, moveDraggedColumn moves a
     * dragged column by hand. After a swap, moveAllowed is cleared again so the standard handling
     * keeps using the manual distance.
     */
    protected void handleDrag(MouseEvent event) {
        if (isEventIgnored(event, this.rendererComponent)) {
            return;
        }
        if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
            int currentX = event.getX();
            int deltaX = currentX - this.lastMouseX;
            // No horizontal change means no swap check is needed; lastMouseX is already current.
            if (deltaX == 0) {
                super.processMouseMotionEvent(event);
                return;
            }
            if (!this.moveAllowed && this.draggedColumn != null
                    && moveDraggedColumn(event, deltaX)) {
                this.moveAllowed = false;
                super.processMouseMotionEvent(event);
                // Updated only after moveDraggedColumn, which reads the old value when it sets
                // dragOriginX.
                this.lastMouseX = currentX;
                return;
            }
            this.lastMouseX = currentX;
        }
        super.processMouseMotionEvent(event);
    }

    /**
     * Lays the column's header renderer out over the column, then returns its child at the point,
     * or the renderer itself. Returns null when no column lies under the point.
     */
    public Component rendererAt(Point point) {
        Component rendererAtComponent = null;
        int idx = columnAtPoint(point);
        if (idx >= 0) {
            TableColumn column = this.columnModel.getColumn(idx);
            TableCellRenderer renderer = column.getHeaderRenderer();
            if (renderer == null) {
                renderer = TableUtils.getDefaultHeaderRenderer(this);
            }
            Component header = renderer.getTableCellRendererComponent(
                    this.table, column.getHeaderValue(), false, false, -1, idx);
            // Renderer components can be parented elsewhere, so the component is detached before
            // its bounds are set for this lookup.
            if (header.getParent() != null) {
                header.getParent().remove(header);
            }
            Rectangle bounds = getHeaderRect(idx);
            header.setBounds(bounds);
            // The point is made relative to the header cell: point x 130 in a cell starting at 100
            // asks the renderer for x 30.
            rendererAtComponent = header.getComponentAt(point.x - bounds.x,
                    point.y - bounds.y);
        }
        return rendererAtComponent;
    }

    /**
     * Returns the standard distance while moves are allowed. Otherwise the distance is lastMouseX
     * - dragOriginX, e.g. 150 - 100 = 50. Once the stored draggedDistance matches that value, the
     * two agree and moveAllowed is set again.
     */
    public int getDraggedDistance() {
        if (this.moveAllowed) {
            return super.getDraggedDistance();
        }
        int offset = this.lastMouseX - this.dragOriginX;
        if (this.draggedDistance == offset) {
            this.moveAllowed = true;
        }
        return offset;
    }

    /**
     * Both this header's temporary flag and the standard setting must allow reordering.
     */
    public boolean getReorderingAllowed() {
        return (this.reorderingPermitted) && (super.getReorderingAllowed());
    }

    /**
     * Places the tooltip 20 pixels below the scroll-adjusted pointer, but only when the scroll
     * host shifted x and a tooltip exists. Returning null leaves Swing's default placement.
     */
    public Point getToolTipLocation(MouseEvent event) {
        MouseEvent adjustedEvent = adjustForScrollOffset(event);
        if ((adjustedEvent != event) && (getToolTipText(event) != null)) {
            return new Point(adjustedEvent.getX(), adjustedEvent.getY() + 20);
        }
        return null;
    }

    /**
     * Asks the renderer under the pointer for its tooltip and falls back to the header's own
     * tooltip text. It reuses the renderer cached by the last mouse event when there is one, and
     * otherwise builds one for the column under x.
     */
    public String getToolTipText(MouseEvent e) {
        String toolTip = null;
        Point point = e.getPoint();
        Rectangle headerBounds = null;
        Component currentRendererComponent = null;
        if (this.rendererComponent != null) {
            headerBounds = this.rendererComponent.getBounds();
            currentRendererComponent = this.rendererComponent;
        }
        int idx;
        if ((idx = this.columnModel.getColumnIndexAtX(point.x)) != -1) {
            if (currentRendererComponent == null) {
                TableColumn column = this.columnModel.getColumn(idx);
                TableCellRenderer renderer = column.getHeaderRenderer();
                if (renderer == null) {
                    renderer = TableUtils.getDefaultHeaderRenderer(this);
                }
                currentRendererComponent = renderer
                        .getTableCellRendererComponent(getTable(),
                                column.getHeaderValue(), false, false, -1, idx);
            }
            boolean transparentPane = currentRendererComponent instanceof TransparentRendererPane;
            boolean hintSource = currentRendererComponent instanceof JComponent;
            if ((transparentPane) || (hintSource)) {
                if (headerBounds == null) {
                    headerBounds = getHeaderRect(idx);
                }
                // Moves the point into renderer-local coordinates; e.getPoint returns a copy, so
                // the event itself is unchanged.
                point.translate(-headerBounds.x, -headerBounds.y);
                MouseEvent newEvent = new MouseEvent(currentRendererComponent,
                        e.getID(), e.getWhen(), e.getModifiers(), point.x,
                        point.y, e.getClickCount(), e.isPopupTrigger());
                // Only a freshly built renderer needs its bounds set; the cached one already has
                // them.
                if (this.rendererComponent == null) {
                    currentRendererComponent.setBounds(headerBounds);
                }
                // A TransparentRendererPane answers through getEventTooltip and takes precedence
                // over the JComponent path.
                if (transparentPane) {
                    toolTip = ((TransparentRendererPane) currentRendererComponent)
                            .getEventTooltip(newEvent);
                } else {
                    toolTip = ((JComponent) currentRendererComponent)
                            .getToolTipText(newEvent);
                }
            }
        }
        if (toolTip == null) {
            toolTip = getToolTipText();
        }
        return toolTip;
    }

    /**
     * Hook for subclasses: when it returns true, handlePress and handleDrag drop the event. Here
     * nothing is ignored.
     */
    protected boolean isEventIgnored(MouseEvent event, Component component) {
        return false;
    }

    /**
     * Creates the listener objects after the standard local setup; updateUI treats a non-null
     * mouseMotionListener as the sign that this has run.
     */
    protected void initializeLocalVars() {
        super.initializeLocalVars();
        this.mouseMotionListener = new HeaderMotionListener(this);
        this.mouseListener = new HeaderMouseListener(this);
        installHandlers();
    }

    /**
     * Row-header columns of a span table never move, and neither does column 0 while the header
     * popup is enabled; other tables allow every column to move.
     */
    public boolean isColumnMovable(int columnIndex) {
        if (this.reorderTable != null) {
            return !this.reorderTable.isRowHeaderColumn(columnIndex)
                    && (columnIndex != 0 || !this.reorderTable.isHeaderPopupEnabled());
        }
        return true;
    }

    public boolean isPointDraggable(Point point) {
        return true;
    }

    /**
     * The bottom four pixels count as the resize zone; with a height of 24, y values above 20
     * qualify.
     */
    private boolean isInResizeZone(Point point) {
        return point.getY() > getHeight() - 4;
    }

    // Swaps the dragged column with its neighbour once it has been dragged over half of it.
    private boolean moveDraggedColumn(MouseEvent event, int deltaX) {
        TableColumnModel cm = getColumnModel();
        // Last column index: a column there cannot go further right, just as index 0 cannot go
        // further left.
        int cc = cm.getColumnCount() - 1;

        // Distance after this event: the current distance, which may be the manual one, plus the
        // pointer delta.
        int oldDistance = getDraggedDistance();
        TableColumn draggedColumn = getDraggedColumn();

        int distance = oldDistance + deltaX;

        int orgColIndex = indexOfColumn(draggedColumn);
        int orgX;
        int targetIndex;
        // Dragging right probes the column under the dragged column's right edge, and dragging
        // left probes the one under its left edge. If no column is there, there is no swap.
        if (distance > 0) {
            Rectangle orgRect = getHeaderRect(orgColIndex);

            orgX = orgRect.x;
            int sign = orgX + distance;
            Point rightPt = new Point(
                    sign + draggedColumn.getWidth(), 0);
            targetIndex = columnAtPoint(rightPt);
            if (targetIndex < 0) {
                return false;
            }
            cm.getColumn(targetIndex);
        } else {
            Rectangle orgRect = getHeaderRect(orgColIndex);

            orgX = orgRect.x;
            int sign = orgX + distance;
            Point leftPt = new Point(sign, 0);
            targetIndex = columnAtPoint(leftPt);
            if (targetIndex < 0) {
                return false;
            }
            cm.getColumn(targetIndex);
        }
        if ((distance < 0) && (orgColIndex != 0)) {
            int leftIndex = targetIndex;

            Rectangle leftRect = getHeaderRect(leftIndex);

            int leftX = leftRect.x;

            int leftWidth = leftRect.width;

            int cmarg = cm.getColumnMargin();

            int w = cm.getColumn(leftIndex).getWidth();

            int pad = (cmarg + w) / 2;

            // Swaps once the dragged left edge overlaps the left neighbour by more than half of
            // its width plus margin. For a neighbour at 0 with width 100 and a dragged column at
            // 100 with distance -60, the overlap is 100 - 40 = 60 > 50.
            if ((leftX + leftWidth - (orgX + distance)) > pad) {
                if ((orgColIndex != leftIndex)
                        && (allowMove(orgColIndex, leftIndex))) {
                    // Set before moveColumn, so that if the model consults columnWillBeMoved, this
                    // move is not refused at its first check.
                    this.moveAllowed = true;
                    cm.moveColumn(orgColIndex, leftIndex);

                    // The distance is re-expressed from the new slot: 100 - 60 - 0 = 40 in the
                    // example above.
                    int newDistance = orgX + distance - leftX;

                    setDraggedDistance(newDistance);

                    // lastMouseX + deltaX is the current x, so once handleDrag stores the current
                    // x, lastMouseX - dragOriginX equals newDistance.
                    this.dragOriginX = (this.lastMouseX - newDistance + deltaX);
                    return true;
                }
            }
        } else if ((distance > 0) && (orgColIndex != cc)) {
            int rightIndex = targetIndex;

            Rectangle rightRect = getHeaderRect(rightIndex);

            int rightX = rightRect.x;

            int cmarg = cm.getColumnMargin();

            int w = cm.getColumn(rightIndex).getWidth();

            int pad = (cmarg + w) / 2;

            // Overlap of the dragged right edge into the right neighbour. For a dragged column at
            // 0 with width 100, a neighbour at 100 with width 80 and distance 50, the overlap is
            // 50 > 40, so they swap.
            int dist = orgX + distance + draggedColumn.getWidth() - rightX;
            if (dist > pad) {
                if ((orgColIndex != rightIndex)
                        && (allowMove(orgColIndex, rightIndex))) {
                    this.moveAllowed = true;
                    cm.moveColumn(orgColIndex, rightIndex);

                    // After the swap, the dragged column's slot starts at the new header x. In the
                    // example that is 80, so the distance becomes 50 - 80 = -30.
                    int newDistance = distance
                            - (getHeaderRect(rightIndex).x - orgX);

                    setDraggedDistance(newDistance);

                    this.dragOriginX = (this.lastMouseX - newDistance + deltaX);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records the press x for motion tracking, shifts the event for scrolling, caches the renderer
     * under the pointer with its cell bounds, then passes the event to handlePress.
     */
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            this.previousX = event.getX();
        }
        // Delta 0, since a press or click moves nothing.
        MouseEvent adjustedEvent = adjustForScroll(event, 0);
        Point point = adjustedEvent.getPoint();

        int idx = this.columnModel.getColumnIndexAtX(point.x);
        if (idx != -1) {
            TableColumn column = this.columnModel.getColumn(idx);
            TableCellRenderer renderer = column.getHeaderRenderer();
            if (renderer == null) {
                renderer = TableUtils.getDefaultHeaderRenderer(this);
            }
            Component component = renderer.getTableCellRendererComponent(
                    getTable(), column.getHeaderValue(), false, false, -1, idx);
            this.rendererComponent = component;
            boolean hasBackdrop = component instanceof TransparentRendererPane;
            boolean positionedBackdrop = component instanceof JComponent;
            if ((hasBackdrop) || (positionedBackdrop)) {
                this.rendererComponent.setBounds(getHeaderRect(idx));
            }
        } else {
            this.rendererComponent = null;
        }
        handlePress(adjustedEvent);
    }

    /**
     * Uses the same renderer caching as processMouseEvent, then calls handleDrag. The movement
     * passed to the scroll host is the absolute x change since the last event, and only while a
     * column width is being resized; going from 40 to 55 gives 15.
     */
    protected void processMouseMotionEvent(MouseEvent event) {
        int deltaX = this.getResizingColumn() == null ? 0 : Math
                .abs(event.getX() - this.previousX);
        this.previousX = event.getX();
        MouseEvent adjustedEvent = adjustForScroll(event, deltaX);
        Point point = adjustedEvent.getPoint();
        int idx = this.columnModel.getColumnIndexAtX(point.x);
        if (idx != -1) {
            TableColumn column = this.columnModel.getColumn(idx);
            TableCellRenderer renderer = column.getHeaderRenderer();
            if (renderer == null) {
                renderer = TableUtils.getDefaultHeaderRenderer(this);
            }
            Component component = renderer.getTableCellRendererComponent(
                    getTable(), column.getHeaderValue(), false, false, -1, idx);
            this.rendererComponent = component;
            boolean hasBackdrop = component instanceof TransparentRendererPane;
            boolean positionedBackdrop = component instanceof JComponent;
            if ((hasBackdrop) || (positionedBackdrop)) {
                this.rendererComponent.setBounds(getHeaderRect(idx));
            }
        } else {
            this.rendererComponent = null;
        }
        handleDrag(adjustedEvent);
    }

    /**
     * Repaints the table as well, so a refused move is redrawn in place there too.
     */
    private void repaintAll() {
        repaint();
        if (this.table != null) {
            this.table.repaint();
        }
    }

    /**
     * When the model changes, the vetoable listener registration moves from the old model to the
     * new one; models that are not vetoable get none.
     */
    public void setColumnModel(TableColumnModel columnModel) {
        TableColumnModel oldModel = this.columnModel;
        super.setColumnModel(columnModel);
        if (columnModel != oldModel) {
            if ((oldModel != null) && (oldModel instanceof VetoableColumnModel)) {
                ((VetoableColumnModel) oldModel).removeVetoableListener(this);
            }
            if ((columnModel instanceof VetoableColumnModel)) {
                ((VetoableColumnModel) columnModel).addVetoableListener(this);
            }
        }
    }

    /**
     * A new drag is ignored while moves are refused, and clearing the dragged column ends the
     * refused state. With a header popup enabled on a span table, column 0 never becomes the
     * dragged column.
     */
    public void setDraggedColumn(TableColumn column) {
        if (column != null) {
            repaintAll();
            if (!this.moveAllowed) {
                return;
            }
        } else {
            this.moveAllowed = true;
        }
        if (this.reorderTable != null) {
            if ((column != null) && (this.reorderTable.isHeaderPopupEnabled())
                    && (indexOfColumn(column) == 0)) {
                return;
            }
            super.setDraggedColumn(column);
        } else {
            super.setDraggedColumn(column);
        }
    }

    /**
     * Keeps the table for the reorder rules only when it is a SpanTable.
     */
    public void setTable(JTable table) {
        super.setTable(table);
        if (table == null) {
            this.reorderTable = null;
        } else if ((table instanceof SpanTable)) {
            this.reorderTable = ((SpanTable) table);
        } else {
            this.reorderTable = null;
        }
    }

    /**
     * Returns early until initializeLocalVars has created the listeners.
     */
    public void updateUI() {
        super.updateUI();
        if (this.mouseMotionListener == null) {
            return;
        }
        installHandlers();
    }

    /**
     * Linear search by identity; returns -1 when the column is not in the model.
     */
    private int indexOfColumn(TableColumn column) {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            if (getColumnModel().getColumn(i) == column) {
                return i;
            }
        }
        return -1;
    }
}
