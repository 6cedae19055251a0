/*
 * Lets the user drag a group column of a GroupTableHeader sideways and drop it before or after
 * another column. A left-button press picks the group under the mouse, and the drag gesture starts
 * an AWT drag with an empty Transferable. On each move, the drop-target callbacks recompute a drop
 * indicator; when the platform has no drag images, they also paint a translucent header image over
 * a background snapshot. State flows between calls: draggedColumn lives from press to release or
 * drop, while updateDropIndicator leaves movingLeft and draggedFromIndex behind for moveColumns,
 * so a drop must recompute the indicator before moving. The move reorders the leaves in the column
 * model, then the group tree and the column popup menu.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;
import com.sysalor.popup.HeaderDragHandlerBase;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ColumnDragHandler extends HeaderDragHandlerBase {

    /**
     * Group being dragged. It is set by mousePressed and cleared on release, drop and drag end;
     * while it is null, every drag and drop on this header is rejected.
     */
    private GroupTableColumn draggedColumn;

    /**
     * Read once per class load. When false, dragOver paints the dragged header itself instead of
     * relying on a platform drag image.
     */
    private static final boolean dragImageSupported = DragSource.isDragImageSupported();

    /**
     * Last location seen by dragOver, used to skip repeated events at the same point.
     */
    private Point lastDragPoint = new Point();

    /**
     * Reused rectangle, 10 pixels wide and centred on the column edge where the drop would land;
     * it is emptied at each dragOver before being recomputed.
     */
    private Rectangle dropIndicator = new Rectangle();

    /**
     * Blue with alpha 64 of 255, so the indicator tints the header beneath it rather than hiding
     * it.
     */
    private Color indicatorColor = new Color(Color.blue.getRed(), Color.blue.getGreen(), Color.blue.getBlue(), 64);

    /**
     * Snapshot of the drop target's parent taken in dragEnter; dragOver copies it on every move as
     * the clean background.
     */
    private BufferedImage dragImage;

    /**
     * Mouse position at the drag gesture; the horizontal offset of the current point from it is
     * how far the header has moved.
     */
    private Point pressPoint;

    /**
     * Same x as pressPoint; updateDropIndicator measures its offset from this, while dragOver uses
     * pressPoint.x.
     */
    private int pressX;

    /**
     * View x of the dragged group's first leaf, set by createHeaderImage so dragOver can place the
     * image at that x plus the drag offset.
     */
    private int dragImageX;

    /**
     * View index that moveColumns moves the block to. Every canDropAt call overwrites it, so it
     * holds the index from the last check updateDropIndicator made.
     */
    private int draggedFromIndex;

    /**
     * Set by updateDropIndicator from the sign of the drag offset; it chooses both the fake flag
     * passed to canDropAt and the leaf order in moveColumns.
     */
    private boolean movingLeft;

    public ColumnDragHandler(GroupTableHeader table) {
        super(table);

        LicenseChecker.ensureChecked();

        // touches the drag component's graphics whenever the header's ancestor changes
        table.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
            // Runs on each ancestor change; getGraphics returns null while the component is not
            // displayable, so the stroke is skipped then.
            public void propertyChange(PropertyChangeEvent evt) {
                Component c = getTargetComponent();
                if (c != null) {
                    Graphics g = c.getGraphics();
                    if (g != null) {
                        g.translate(c.getX(), 0);
                        g.drawLine(0, 0, 0, 0);
                        g.dispose();
                    }
                }
            }
        });
    }

    /**
     * Decides whether the dragged group may land on the leading or trailing edge of the column at
     * view index index, and records index in draggedFromIndex even when the answer is no. With
     * fake set, it instead tests the neighbour across that edge, one left for leading and one
     * right for trailing, with the side flipped. The edge is the same, but draggedFromIndex ends
     * at the column the block will occupy for the current direction.
     */
    private boolean canDropAt(int index, GroupTableHeader table, boolean leading, boolean fake) {
        // Column 0 is never a drop target while the header popup is on, matching mousePressed,
        // which will not start a drag from there.
        if (index == 0 && table.getTable() instanceof SpanTable && ((SpanTable) table.getTable()).isHeaderPopupEnabled()) {
            return false;
        }
        TableColumnModel columnModel = table.getColumnModel();
        GroupTableColumnModel groupModel = table.getGroupColumnModel();
        TableColumn column = columnModel.getColumn(index);
        GroupTableColumn targetGroup = groupModel.getGroupColumn(column);
        draggedFromIndex = index;
        if (fake) {
            return canDropAt(leading ? index - 1 : index + 1, table, !leading, false);
        } else {
            GroupTableColumn rootGroup = groupModel.getRootGroupColumn();
            GroupTableColumn draggedGroup = draggedColumn.getParent();
            // Dragged group and target share a parent group, so either edge is allowed.
            if (draggedGroup == targetGroup) {
                return true;
            }
            // A top-level group may land next to an ungrouped column or on the outer edge of
            // another top-level group, never inside a group.
            if (draggedGroup == rootGroup) {
                if (targetGroup == null) {
                    return true;
                }
                // climb to the child of the root group that holds the target column
                while (targetGroup.getParent() != rootGroup) {
                    targetGroup = targetGroup.getParent();
                }
                // Example: for a top-level group spanning columns 3 to 5, a leading drop is
                // allowed only at 3 and a trailing drop only at 5.
                boolean isLeading = table.isFirstLeaf(column, targetGroup);
                boolean isTrailing = table.isLastLeaf(column, targetGroup);
                return leading ? isLeading : isTrailing;
            } else {
                // A nested group can never leave its parent group, so a column outside any group
                // rejects it.
                if (targetGroup == null) {
                    return false;
                }
                // Stops early once the dragged group's parent is reached; otherwise it ends at a
                // top-level group, which fails the check below.
                while (targetGroup.getParent() != rootGroup) {
                    targetGroup = targetGroup.getParent();
                    if (targetGroup == draggedGroup) {
                        break;
                    }
                }
                if (targetGroup == draggedGroup) {
                    // Dropping on one of its own leaves would move nothing.
                    if (draggedColumn.getTrueTableColumnsArray().contains(column)) {
                        return false;
                    }
                    // For nested moves, only the first or last leaf of the parent group counts as
                    // an edge.
                    boolean isLeading = table.isFirstLeaf(column, draggedGroup);
                    boolean isTrailing = table.isLastLeaf(column, draggedGroup);
                    return leading ? isLeading : isTrailing;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Renders the dragged group's leaf headers, from the group's own row down to the header's
     * bottom, into a translucent image. Rows are taken as equal in height: with a header height of
     * 60 and a depth of 3, each row is 20 pixels, so a level-2 group starts at y 20 and the image
     * is 40 tall. It also sets dragImageX and moves the drop indicator's top to the group's row.
     */
    private BufferedImage createHeaderImage(GroupTableHeader t, int dx) {
        int width = draggedColumn.getWidth();
        int fullHeight = t.getHeight();
        int d = t.getGroupColumnModel().getRootGroupColumn().getDepth();
        int mh = fullHeight / d;
        int headerY = mh * (draggedColumn.getLevel() - 1);
        int height = fullHeight - headerY;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // SRC at 0.9 alpha writes 90 percent opaque pixels, so the table shows through the dragged
        // copy.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, .9f));
        // Shifts up so the rows above the group's level fall outside the image.
        g.translate(0, -headerY);
        dragImageX = -1;
        Vector leaves = draggedColumn.getTrueTableColumnsArray();
        for (int i = 0; i < leaves.size(); i++) {
            final TableColumn c = (TableColumn) leaves.get(i);
            TableCellRenderer renderer = c.getHeaderRenderer();
            if (renderer == null) {
                renderer = TableUtils.getDefaultHeaderRenderer(t);
            }
            // Header rects are in view order, so the model index is converted first.
            int viewColumnIndex = t.getTable().convertColumnIndexToView(c.getModelIndex());
            final Component component =
                renderer.getTableCellRendererComponent(t.getTable(), c.getHeaderValue(), false, false, -1, viewColumnIndex);
            Rectangle boxc = t.getHeaderRect(viewColumnIndex);
            // Only the first leaf sets it, which gives the left edge of the whole block.
            if (dragImageX == -1) {
                dragImageX = boxc.x;
            }
            boxc.x += dx;
            component.setBounds(boxc);
            component.paint(g);
            // Leaves are laid side by side by moving the origin right by each leaf's width.
            g.translate(boxc.width, 0);
        }
        g.dispose();
        dropIndicator.y = headerY;
        return image;
    }

    /**
     * Source-side end of the drag; draggedColumn is cleared whatever the outcome.
     */
    public void dragDropEnd(DragSourceDropEvent event) {
        if (event.getDropSuccess()) {
            if (draggedColumn != null) {
            }
        }
        draggedColumn = null;
    }

    public void dragEnter(DragSourceDragEvent event) {
    }

    // on target side
    public void dragEnter(DropTargetDragEvent event) {
        // draggedColumn is set only by a press on this header, so a null value means the drag is
        // not one of ours.
        if (draggedColumn == null) {
            // some other drag source
            event.rejectDrag();
            return;
        }
        DropTarget target = (DropTarget) event.getSource();
        Component component = target.getComponent();
        // The snapshot must exist before the first dragOver, which copies it when drag images are
        // unsupported.
        captureBackground(component);
        event.acceptDrag(event.getDropAction());
    }

    // on target side
    public void dragExit(DropTargetEvent event) {
        // Without platform drag images the ghost was painted straight onto the component, so
        // leaving needs a repaint to erase it.
        if (!dragImageSupported) {
            DropTargetContext context = event.getDropTargetContext();
            Component comp = context.getDropTarget().getComponent();
            comp.repaint();
        }
    }

    // on source side
    public void dragGestureRecognized(DragGestureEvent event) {
        // A gesture after a press that picked no group, such as a right click or a resize, starts
        // no drag.
        if (draggedColumn == null) {
            return;
        }
        Transferable transferable;
        final MouseEvent mevt = (MouseEvent) event.getTriggerEvent();
        pressPoint = mevt.getPoint();
        pressX = mevt.getX();
        {
            GroupTableHeader table = ((GroupTableHeader) tableHeader);
        }
        // No data flavors: the move is carried out from this handler's own state, so nothing is
        // transferred.
        transferable = new Transferable() {
            private final DataFlavor[] flavors = {};
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return false;
            }
            public DataFlavor[] getTransferDataFlavors() {
                return flavors;
            }
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                throw new UnsupportedFlavorException(flavor);
            }
        };
        // A null cursor lets the drag source use its default drag cursor.
        event.startDrag(null, transferable, this);
    }

    public void dragOver(DropTargetDragEvent event) {
        if (draggedColumn == null) {
            event.rejectDrag();
            return;
        }
        Point point = event.getLocation();
        if (point.equals(lastDragPoint)) {
            return;
        }
        lastDragPoint = point;
        // Emptied so a failed check leaves no stale indicator; updateDropIndicator fills it only
        // when a drop is allowed.
        dropIndicator.setRect(0.0, 0.0, 0.0, 0.0);
        boolean droppable = updateDropIndicator(event, point);

        DropTargetContext ctx = event.getDropTargetContext();
        Component bottom = ctx.getDropTarget().getComponent();
        if (!dragImageSupported) {
            // Works on a copy so the background snapshot stays clean for the next move.
            BufferedImage image = new BufferedImage(dragImage.getWidth(), dragImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = image.createGraphics();
            g2.drawImage(dragImage, 0, 0, null);

            GroupTableHeader t = (GroupTableHeader) tableHeader;
            int dx = point.x - pressPoint.x;
            // createHeaderImage also moves dropIndicator's top to the group's row, so the tint
            // starts at that row.
            BufferedImage headerImage = createHeaderImage(t, dx);

            // Placed at the block's original x plus the drag offset, plus the target's x because
            // the snapshot is in the parent's coordinates. Example: first leaf at 200, dragged 30
            // left, target at x 0 gives x 170.
            g2.drawImage(headerImage, dragImageX + dx + bottom.getX(), (t.getHeight() / t.getGroupColumnModel().getRootGroupColumn().getDepth()) * (draggedColumn.getLevel() - 1), bottom);
            if (droppable) {
                g2.setColor(indicatorColor);
                g2.fill(dropIndicator);
            }
            g2.dispose();
            Graphics2D g = (Graphics2D) bottom.getGraphics();
            // Undoes the target's offset so the parent-sized image lines up with the parent's
            // origin.
            g.translate( -bottom.getX(), 0);
            g.drawImage(image, 0, 0, null);
            g.dispose();
        } else {
            // With platform drag images only the indicator changes, so a repaint is enough.
            bottom.repaint();
        }
        if (!droppable) {
            event.rejectDrag();
            return;
        }
        int action = event.getDropAction();
        event.acceptDrag(action);
    }

    /**
     * Arms a drag by picking the group under the press; each press first clears the previous
     * choice.
     */
    protected void mousePressed(MouseEvent event) {
        draggedColumn = null;
        GroupTableHeader t = (GroupTableHeader) tableHeader;
        if (!t.getAllowGroupReordering()) {
            return;
        }
        // A press on a column border starts a resize, which must not also become a drag.
        if (t.getResizingColumn() != null) {
            return;
        }
        if (SwingUtilities.isRightMouseButton(event)) {
            return;
        }

        TableColumn column = t.groupColumnAtPoint(event.getPoint());
        // A press that hits no group column leaves draggedColumn null, so no drag follows.
        if (column instanceof GroupTableColumn) {
            GroupTableColumn group = (GroupTableColumn) column;
            Vector leaves = group.getTrueTableColumnsArray();
            if (leaves.size() > 0) {
                TableColumn c = (TableColumn) leaves.get(0);
                // A group whose first leaf is at view index 0 stays in place while the header
                // popup is on.
                if (columnIndexOf(c, t) == 0 && t.getTable() instanceof SpanTable && ((SpanTable) t.getTable()).isHeaderPopupEnabled()) {
                    return;
                }
            }
            draggedColumn = group;
        }
    }

    protected void mouseReleased(MouseEvent event) {
        // Clears anything painted directly onto the header during dragOver.
        tableHeader.repaint();
        draggedColumn = null;
    }

    /** target */
    public void drop(DropTargetDropEvent event) {
        if (draggedColumn == null) {
            // some other drag source
            event.rejectDrop();
            return;
        }
        // Re-running the indicator check at the drop point also refreshes movingLeft and
        // draggedFromIndex for moveColumns.
        if (!canAcceptDrop(event)) {
            event.rejectDrop();
        } else {
            int action = event.getDropAction();
            event.acceptDrop(action);
            GroupTableHeader t = (GroupTableHeader) tableHeader;
            JTable table2 = t.getTable();
            ColumnMenuController ph = null;
            if (table2 instanceof SpanTable) {
                ph = ((SpanTable) table2).getColumnPopupManager();
            }
            // Detached so the popup manager does not react to each intermediate column move; the
            // finally block reattaches it even if a move throws.
            if (ph != null) {
                ph.detachColumnModel(table2.getColumnModel());
            }
            boolean columnsWereMoved = false;
            try {
                columnsWereMoved = moveColumns(t, ph);
            } finally {
                if (ph != null) {
                    ph.attachColumnModel(table2.getColumnModel());
                }
            }
            event.dropComplete(columnsWereMoved);
        }
        tableHeader.repaint();

        draggedColumn = null;
    }

    /**
     * Moves the dragged group's leaves as a block to draggedFromIndex, then mirrors the move in
     * the group tree or the popup menu. Returns true on every path that completes.
     */
    private boolean moveColumns(GroupTableHeader t, ColumnMenuController ph) {
        Vector leaves = draggedColumn.getTrueTableColumnsArray();
        TableColumnModel columnModel = t.getColumnModel();
        int columnIndex = draggedFromIndex;
        // Indices shift while the leaves move, so the destination column is captured first and
        // looked up in the group model afterwards.
        TableColumn destColumn = columnModel.getColumn(columnIndex); // before the move

        // Moving left, leaves go first to last, each placed right after the previous one. For
        // example, leaves at 4 and 5 with target 1 move 4 to 1, then 5 to 2.
        if (movingLeft) {
            for (int i = 0; i < leaves.size(); i++) {
                TableColumn src = (TableColumn) leaves.get(i);
                columnModel.moveColumn(columnIndexOf(src, t), columnIndex);
                columnIndex = columnIndexOf(src, t) + 1;
            }
        } else {
            // Moving right, leaves go last to first, each placed just before the previous one. For
            // example, leaves at 1 and 2 with target 5 move 2 to 5, then 1 to 4.
            for (int i = leaves.size(); i-- > 0;) {
                TableColumn src = (TableColumn) leaves.get(i);
                columnModel.moveColumn(columnIndexOf(src, t), columnIndex);
                columnIndex = columnIndexOf(src, t) - 1;
            }
        }
        // if the destination column lies in a group and the dragged column is not a child of the
        // root group, also move the dragged column among the children of its parent group
        GroupTableColumnModel groupModel = t.getGroupColumnModel();
        GroupTableColumn destGroup = groupModel.getGroupColumn(destColumn);

        if ((destGroup != null) && (draggedColumn.getParent() != groupModel.getRootGroupColumn())) {
            // go up the tree from the destination group until reaching the dragged column's parent or the root
            GroupTableColumn targetGroup = destGroup;
            while ((targetGroup.getParent() != groupModel.getRootGroupColumn()) && (targetGroup.getParent() != draggedColumn.getParent())) {
                targetGroup = targetGroup.getParent();
            }
            TableColumn target = destColumn;
            // When destColumn is a direct leaf of the parent, the climb ends above the parent, so
            // the leaf itself is the target.
            if (targetGroup.getParent() == draggedColumn.getParent()) {
                // move over entire group
                target = targetGroup;
            }

            GroupTableColumn parent = draggedColumn.getParent();
            // Positions among the parent's children; moving a to b keeps the sibling order in line
            // with the new leaf order.
            int a = parent.indexOfColumn((TableColumn) draggedColumn);
            int b = parent.indexOfColumn(target);
            //move in model
            parent.moveColumn(a, b);
            if (ph != null) {
                ph.moveGroupChild(parent, a, b);
            }
        } else {
            //move in menu tree only
            if (ph != null) {
                // A top-level group, or a drop beside an ungrouped column, changes no group tree,
                // so only the popup menu is updated.
                ph.moveGroupToColumn(draggedColumn, destColumn);
            }
        }

        return true;
    }

    private boolean canAcceptDrop(DropTargetDropEvent event) {
        int action = event.getDropAction();
        if ((action & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
            return false; // link actions not supported
        }
        // Same check dragOver uses, made at the drop location.
        return updateDropIndicator(event, event.getLocation());
    }

    /**
     * Tests two candidate edges for the block shifted by dx, first the right edge and then the
     * left, and on success sets dropIndicator on the chosen column edge. A column counts only once
     * the shifted edge passes more than half of it, meaning half of margin plus width. Side
     * effects: it sets movingLeft from the sign of dx, and draggedFromIndex through canDropAt.
     */
    private boolean updateDropIndicator(DropTargetEvent event, Point point) {
        int x = point.x;
        int dx = x - pressX;
        GroupTableHeader header = (GroupTableHeader) tableHeader;
        TableColumnModel columnModel = header.getColumnModel();
        Vector leaves = draggedColumn.getTrueTableColumnsArray();
        TableColumn left = (TableColumn) leaves.get(0);
        TableColumn right = (TableColumn) leaves.get(leaves.size() - 1);
        int leftIndex = columnIndexOf(left, header);
        int rightIndex = columnIndexOf(right, header);

        boolean canDrop = false;

        movingLeft = dx < 0;

        // case 1 -- calc distance by right edge
        if (!canDrop) {
            Rectangle boxc = header.getHeaderRect(rightIndex);
            // Projected right edge of the block.
            int xp = boxc.x + dx + right.getWidth();
            Point p = new Point(xp, 0);
            int over = header.columnAtPoint(p);
            int noOver = -1;
            if (over >= 0) {
                // Ignored when over is the column just left of the block, or when the block
                // already ends at the last column.
                if (over + 1 == leftIndex || rightIndex == columnModel.getColumnCount() - 1) {
                    over = noOver;
                }
            }
            if (over >= 0) {
                boxc = header.getHeaderRect(over);
                int divider = (columnModel.getColumnMargin() + columnModel.getColumn(over).getWidth()) / 2;
                int a = xp - boxc.x;
                // Example: over at x 100 with width 80 and margin 0 gives a divider of 40; an edge
                // at 150 is 50 in, so over's right edge qualifies. Passing movingLeft as fake
                // makes canDropAt test the column after over, which is where a leftward block then
                // moves.
                if (a > divider && rightIndex != over && canDropAt(over, header, false, movingLeft)) {
                    TableColumn t2 = header.getColumnModel().getColumn(over);
                    xp = header.getX() + boxc.x + boxc.width;
                    int viewWidth = header.getVisibleRect().width;
                    if (xp > viewWidth) {
                        xp = viewWidth;
                    }
                    // Centres the 10-pixel indicator on the edge and keeps it inside the visible
                    // width.
                    xp -= 5;
                    dropIndicator.setBounds(xp, 0, 10, boxc.height);
                    canDrop = true;
                }
            }
        }

        if (!canDrop) {
            // case 2 -- calc distance by left edge
            int xp = header.getHeaderRect(leftIndex).x + dx;
            Point p = new Point(xp, 0);
            int over = header.columnAtPoint(p);
            if (over >= 0) {
                // The column just right of the block gives no leading edge.
                if (over - 1 == rightIndex) {
                    over = -1;
                }
            }
            if (over >= 0) {
                Rectangle boxc = header.getHeaderRect(over);
                boolean useAsDropTarget = true;
                {
                    // How far the shifted left edge lies before over's right edge; more than half
                    // the divider means the block has passed over's midpoint.
                    int a = (boxc.x + boxc.width) - xp;
                    int divider = (columnModel.getColumnMargin() + columnModel.getColumn(over).getWidth()) / 2;
                    if (a > divider) {
                        // A leading drop on the block's own first column moves nothing. Passing
                        // !movingLeft as fake makes a rightward move test the column before over.
                        if (leftIndex == over || !canDropAt(over, header, true, !movingLeft)) {
                            useAsDropTarget = false;
                        }
                    } else {
                        useAsDropTarget = false;
                    }
                }
                if (useAsDropTarget) {
                    TableColumn t2 = header.getColumnModel().getColumn(over);
                    // Centres the 10-pixel indicator on over's left edge.
                    dropIndicator.setBounds(boxc.x - 5 + header.getX(), 0, 10, boxc.height);
                    canDrop = true;
                }
            }
        }

        return canDrop;
    }

    /** captures a snapshot of the parent that dragOver paints behind the dragged header */
    private void captureBackground(Component component) {
        // The parent is captured, so dragOver works in the parent's coordinates and offsets by the
        // target's x.
        Component c = component.getParent();
        dragImage = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = dragImage.createGraphics();
        g2.setClip(0, 0, c.getWidth(), c.getHeight());
        c.paint(g2);
        g2.dispose();
    }

    /**
     * Linear identity search for the view index of c; returns -1 when c is not in the model.
     */
    private int columnIndexOf(TableColumn c, JTableHeader header) {
        TableColumnModel model = header.getColumnModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumn(i) == c) {
                return i;
            }
        }
        return -1;
    }

}
