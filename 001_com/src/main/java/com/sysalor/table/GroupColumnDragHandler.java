/*
 * Lets a user drag a whole group column of a GroupTableHeader sideways and drop it beside another
 * column. The group's leaf columns move in the TableColumnModel and the group tree is reordered to
 * match. mousePressed stores the group under the pointer in draggedGroup, and
 * dragGestureRecognized starts a drag with an empty Transferable. dragEnter captures a background
 * image, dragOver recomputes the drop marker through updateDropIndicator and canShiftColumn, and
 * drop calls moveColumnGroup. moveColumnGroup reads the movingLeft and draggedColumnIndex values
 * that the last indicator pass left behind, so every drop depends on a fresh updateDropIndicator
 * call.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.HeaderDragHandlerBase;
import com.sysalor.swingutil.TableHelper;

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

/**
 * Moves a whole group column within a GroupTableHeader by drag and drop. A drag runs only while
 * draggedGroup is set by mousePressed, and every drop-target callback rejects the drag when it is
 * null.
 */
class GroupColumnDragHandler extends HeaderDragHandlerBase {

    /**
     * The group being dragged, set only by mousePressed and reset to null by mouseReleased, drop
     * and dragDropEnd; the drag callbacks reject or return early while it is null.
     */
    private GroupTableColumn draggedGroup;

    /**
     * Read once when the class loads; when false, dragOver paints the drag feedback itself and
     * dragExit repaints to erase it.
     */
    private static final boolean dragImageSupported = DragSource.isDragImageSupported();

    /**
     * indicatorColor is blue with alpha 64 of 255, so the drop marker shades what lies under it.
     * The ancestor listener runs when the header's ancestor changes and, if the target component
     * has graphics, draws a one-pixel line on it at its x position.
     */
    public GroupColumnDragHandler(GroupTableHeader header) {
        super(header);
        LicenseChecker.ensureChecked();
        indicatorColor = new Color(Color.blue.getRed(), Color.blue.getGreen(), Color.blue
                .getBlue(), 64);
        header.addPropertyChangeListener("ancestor", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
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
     * Decides whether draggedGroup may be dropped beside view column columnIndex: below means its
     * left edge, otherwise its right edge. With direction true it instead tests the neighbour on
     * the other side (columnIndex - 1 or + 1) with direction false. The drop is allowed when the
     * target's group is the dragged group's parent, or when both sit under the same parent and the
     * target is at that parent's matching edge. For root-level groups, the target must be at the
     * edge of its top-level group.
     */
    private boolean canShiftColumn(int columnIndex, GroupTableHeader header, boolean below,
            boolean direction) {
        // A fixed first column can never be displaced, so no drop may land at index 0.
        if (columnIndex == 0 && header.getTable() instanceof AdvancedJTable &&
                ((AdvancedJTable) header.getTable()).isFirstColumnFixed()) {
            return false;
        }

        TableColumnModel tcm = header.getColumnModel();
        GroupTableColumnModel gtcm = header.getGroupColumnModel();

        TableColumn tc = tcm.getColumn(columnIndex);
        GroupTableColumn gtc = gtcm.getGroupColumn(tc);

        // Stored before any check, so even a rejected test changes it; with direction true the
        // recursive call overwrites it with the neighbour's index, which moveColumnGroup then uses
        // as the destination.
        draggedColumnIndex = columnIndex;

        if (direction) {
            // check the neighbouring column on the opposite side instead
            boolean ok = canShiftColumn(below ? columnIndex - 1 : columnIndex + 1, header, !below,
                    false);
            return ok;
        }

        GroupTableColumn rootGroup = gtcm.getRootGroupColumn();

        // parent of the dragged group
        GroupTableColumn parent = draggedGroup.getParent();

        // gtc is the innermost group holding the target leaf; if it is the dragged group's parent,
        // the drop stays inside that parent.
        if (parent == gtc) {
            // allow if parent of dragged column is target column
            return true;
        }
        if (parent == rootGroup) {
            // A leaf directly under the root has no group, so a root-level group may always move
            // next to it.
            if (gtc == null) {
                return true;
            }
            // allow if parent of dragged column is root group
            // get first group above root
            GroupTableColumn current = gtc;
            // Climbs to the top-level group that holds the target, so a root-level group can only
            // land at the outer edge of another top-level group, never inside it.
            while (current.getParent() != rootGroup) {
                current = current.getParent();
            }

            boolean canShiftLeft = header.isFirstLeaf(tc, current);
            boolean canShiftRight = header.isLastLeaf(tc, current);
            // Example: dropping at the left edge (below true) of a column of top-level group G is
            // allowed only if that column is G's first leaf.
            return below ? canShiftLeft : canShiftRight;
        }

        if (gtc != null) {
            // walk up from the target group until the parent of the dragged group is reached
            GroupTableColumn current = gtc;

            // Stops at the first ancestor that is a direct child of the dragged group's parent, or
            // at a top-level group when the target lies outside that parent.
            while (current.getParent() != rootGroup && current.getParent() != parent) {
                current = current.getParent();
            }
            if (current.getParent() == parent) {
                // the target column must not be a member of the dragged group
                Vector c = draggedGroup.getTrueTableColumnsArray(); // direct and indirect childs
                // A group cannot be dropped onto one of its own leaves.
                if (c.contains(tc)) {
                    return false;
                }

                // Allowed only when the target is the parent's first leaf for a left-edge drop, or
                // its last leaf for a right-edge drop.
                boolean canShiftLeft = header.isFirstLeaf(tc, parent);
                boolean canShiftRight = header.isLastLeaf(tc, parent);
                return below ? canShiftLeft : canShiftRight;
            }
            // The target lies outside the dragged group's parent, so the move would take the group
            // out of that parent.
            return false;
        }
        // Reached when the target leaf has no group while the dragged group is nested.
        return false;
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
        if (dsde.getDropSuccess()) {
            if (draggedGroup != null) {
            }
        }
        // Cleared whether or not the drop succeeded, so a later drag needs a new mousePressed.
        draggedGroup = null;
    }

    @Override
    public void dragEnter(DragSourceDragEvent e) {
    }

    /**
     * Snapshots the target's parent before accepting, because dragOver redraws that image as the
     * backdrop each time the pointer moves.
     */
    public void dragEnter(DropTargetDragEvent e) {
        if (draggedGroup == null) {
            e.rejectDrag();
        } else {
            DropTarget dt = (DropTarget) e.getSource();
            Component c = dt.getComponent();

            captureBackground(c);
            e.acceptDrag(e.getDropAction());
        }
    }

    @Override
    public void dragExit(DropTargetEvent e) {
        // With native drag images the header repaints itself; otherwise a repaint wipes the
        // feedback that dragOver painted directly.
        if (!dragImageSupported) {
            DropTargetContext context = e.getDropTargetContext();
            DropTarget target = context.getDropTarget();
            target.getComponent().repaint();
        }
    }

    /**
     * Starts the drag with a Transferable that offers no flavors, so nothing is transferred; the
     * move works from draggedGroup when the drop lands. dragStartX is the origin of the offset in
     * updateDropIndicator, and dragStartPoint is the origin of the image offset in dragOver.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        if (draggedGroup == null) {
            return;
        }
        MouseEvent me = (MouseEvent) e.getTriggerEvent();

        dragStartPoint = me.getPoint();
        dragStartX = me.getX();
        GroupTableHeader header = (GroupTableHeader) tableHeader;

        e.startDrag(null, new Transferable() {
            private final DataFlavor[] flavors = {};

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                throw new UnsupportedFlavorException(flavor);
            }

            public DataFlavor[] getTransferDataFlavors() {
                return flavors;
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return false;
            }
        }, this);
    }

    /**
     * Does nothing when the pointer has not moved since the last call. The marker is cleared
     * before updateDropIndicator so that a rejected position shows none.
     */
    public void dragOver(DropTargetDragEvent e) {
        if (draggedGroup == null) {
            e.rejectDrag();
            return;
        }
        Point p = e.getLocation();
        if (p.equals(lastDragLocation)) {
            return;
        }
        lastDragLocation = p;
        dropIndicator.setRect(0, 0, 0, 0);
        boolean canDrop = updateDropIndicator(e, p);
        DropTarget dt = e.getDropTargetContext().getDropTarget();
        Component c = dt.getComponent();
        if (!dragImageSupported) {
            // Builds a fresh frame each time from three layers: the captured background, the group
            // image at its level's row, and the marker when a drop is possible. It then copies the
            // frame onto the component, shifted left by the component's x, so it lines up with the
            // parent's coordinates.
            BufferedImage dragImage2 = new BufferedImage(dragImage.getWidth(), dragImage.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = dragImage2.createGraphics();
            g.drawImage(dragImage, 0, 0, null);

            GroupTableHeader header = (GroupTableHeader) tableHeader;
            int xOffset = (p.x - dragStartPoint.x);
            // Row height is the header height divided by the root's depth, and a group at level L
            // starts L - 1 rows down. Example: a 60-pixel header of depth 3 gives 20-pixel rows,
            // so a level 2 group is drawn at y 20.
            g.drawImage(createGroupImage(header, xOffset), dragImageOffset + xOffset + c.getX(),
                    (header.getHeight() / header.getGroupColumnModel().getRootGroupColumn().getDepth()) *
                            (draggedGroup.getLevel() - 1),
                    c);
            if (canDrop) {
                g.setColor(indicatorColor);
                g.fill(dropIndicator);
            }

            g.dispose();

            Graphics2D pg;
            pg = (Graphics2D) c.getGraphics();
            pg.translate(-c.getX(), 0);
            pg.drawImage(dragImage2, 0, 0, null);
            pg.dispose();
        } else {
            c.repaint();
        }
        if (canDrop) {
            e.acceptDrag(e.getDropAction());
        } else {
            e.rejectDrag();
        }
    }

    /**
     * The x of the dragged group's first leaf in the header, set by createGroupImage; dragOver
     * adds it to place the group image where the group began.
     */
    private int dragImageOffset;
    private int dragStartX;

    /**
     * Paints each leaf header of the dragged group one after another from the left, advancing by
     * each column's width, into an image as wide as the group and as tall as the rows from its
     * level down. Each leaf uses its own header renderer, or the header's default, with row -1.
     * Translating up by dOffset cuts off the part above the group's row.
     */
    private BufferedImage createGroupImage(GroupTableHeader header, int xOffset) {
        int width = draggedGroup.getWidth();
        int height = header.getHeight();
        int dOffset = (header.getHeight() / header.getGroupColumnModel().getRootGroupColumn().getDepth()) *
                (draggedGroup.getLevel() - 1);

        BufferedImage dragImage2 = new BufferedImage(width, height - dOffset,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dragImage2.createGraphics();
        // SRC at 0.9 alpha writes the headers slightly translucent, replacing the empty pixels
        // rather than blending with them.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.9f));
        int yPos = -dOffset;
        g.translate(0, yPos);
        dragImageOffset = -1;

        Vector columns = draggedGroup.getTrueTableColumnsArray();
        for (int i = 0; i < columns.size(); i++) {
            TableColumn column = (TableColumn) columns.get(i);
            TableCellRenderer renderer = column.getHeaderRenderer();
            if (renderer == null) {
                renderer = TableHelper.getHeaderRenderer(header);
            }
            int col = header.getTable().convertColumnIndexToView(column.getModelIndex());
            Component c = renderer.getTableCellRendererComponent(header.getTable(), column
                    .getHeaderValue(), false, false, -1, col);
            Rectangle bounds = header.getHeaderRect(col);
            if (dragImageOffset == -1) {
                dragImageOffset = bounds.x; // offset of origin image in grouped image
            }
            bounds.x += xOffset;
            c.setBounds(bounds);
            c.paint(g);
            g.translate(bounds.width, 0);
        }
        g.dispose();
        // In dragOver this runs after updateDropIndicator, so the marker filled next starts at the
        // dragged group's row instead of at the header top.
        dropIndicator.y = dOffset;
        return dragImage2;

    }

    /**
     * Clears draggedGroup first, so any press that cannot start a group drag leaves nothing to
     * drag. Presses are ignored when group reordering is off, while a column is being resized, and
     * for the right button. They are also ignored when the group's first leaf is the fixed first
     * column of an AdvancedJTable.
     */
    protected void mousePressed(MouseEvent e) {
        draggedGroup = null;
        GroupTableHeader header = (GroupTableHeader) tableHeader;
        if (!header.getAllowGroupReordering()) {
            return;
        }
        if (header.getResizingColumn() != null) {
            return;
        }

        if (SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        TableColumn col = header.groupColumnAtPoint(e.getPoint());
        if (col instanceof GroupTableColumn) {

            GroupTableColumn gtc = (GroupTableColumn) col;

            Vector columns = gtc.getTrueTableColumnsArray();
            // check fixed columns
            if (columns.size() > 0) {
                int colIndex = indexOfColumn((TableColumn) columns.get(0), header);
                if (colIndex == 0 && header.getTable() instanceof AdvancedJTable &&
                        ((AdvancedJTable) header.getTable()).isFirstColumnFixed()) {
                    return;
                }
            }
            draggedGroup = gtc;
        }
    }

    @Override
    protected void mouseReleased(MouseEvent e) {
        // Repaints to clear leftover feedback; a release with no drop also ends the drag state.
        tableHeader.repaint();
        draggedGroup = null;
    }

    /**
     * canAcceptDrop recomputes the position at the drop point, which also refreshes movingLeft and
     * draggedColumnIndex before moveColumnGroup reads them.
     */
    public void drop(DropTargetDropEvent e) {
        boolean success = false;

        if (draggedGroup == null) {
            e.rejectDrop();
            return;
        }
        if (!canAcceptDrop(e)) {
            e.rejectDrop();
        } else {
            e.acceptDrop(e.getDropAction());

            TableAssistant assistant = null;
            // get assistant
            GroupTableHeader header = (GroupTableHeader) tableHeader;
            JTable table = header.getTable();
            if (table instanceof AdvancedJTable) {
                assistant = ((AdvancedJTable) table).getTableAssistant();
            }
            // While the columns move, the assistant is detached from the column model; the finally
            // block registers it again even if the move throws.
            if (assistant != null) {
                assistant.unregister(table.getColumnModel());
            }
            try {
                success = moveColumnGroup(header, assistant);
            } finally {
                if (assistant != null) { // make sure assistant gets registered again
                    assistant.register(table.getColumnModel());
                }
            }
            e.dropComplete(success);

        }
        tableHeader.repaint();
        draggedGroup = null;
    }

    /**
     * Moves the dragged group's leaves to the drop position, then updates the group tree. Leaves
     * move one at a time, each next to the previous one, first to last when moving left and last
     * to first when moving right, so they stay contiguous and in order. Example moving left, with
     * leaves at 4 and 5 and a target of 1: leaf 4 goes to 1, the next target becomes 2, and leaf 5
     * goes to 2.
     */
    private boolean moveColumnGroup(GroupTableHeader header, TableAssistant assistant) {
        Vector columns = draggedGroup.getTrueTableColumnsArray();
        TableColumnModel tcm = header.getColumnModel();

        int startCol = draggedColumnIndex;
        TableColumn startColumn =
                tcm.getColumn(startCol); // column at the drop target
        if (movingLeft) {
            for (int i = 0; i < columns.size(); i++) {
                TableColumn c = (TableColumn) columns.get(i);
                tcm.moveColumn(indexOfColumn(c, header), startCol);
                startCol = indexOfColumn(c, header);
                startCol++; // first column target of next
            }
        } else {
            // Counts i down from size - 1 to 0; the post-decrement in the test runs before each
            // pass.
            for (int i = columns.size(); (i--) > 0; ) {
                TableColumn c = (TableColumn) columns.get(i);
                tcm.moveColumn(indexOfColumn(c, header), startCol);
                startCol = indexOfColumn(c, header);
                startCol--; // first column target of next
            }
        }

        GroupTableColumnModel gtcm = header.getGroupColumnModel();

        // startColumn was read before the moves, so it still names the column the drop was aimed
        // at.
        TableColumn targetColumn = startColumn;
        GroupTableColumn targetGroup = gtcm.getGroupColumn(targetColumn);

        // A nested group is reordered within its parent's child list. A group directly under the
        // root, or a drop on a leaf with no group, only updates the assistant's column node.
        if (targetGroup != null && draggedGroup.getParent() != gtcm.getRootGroupColumn()) {

            // find the group above the target column that has the same parent as the dragged group
            GroupTableColumn targetParent = targetGroup;
            while (targetParent.getParent() != gtcm.getRootGroupColumn() &&
                    targetParent.getParent() != draggedGroup.getParent()) {
                targetParent = targetParent.getParent();
            }
            if (targetParent.getParent() == draggedGroup.getParent()) {
                // parent of targetGroup and draggedGroup are the same
                targetColumn = targetParent; // group of target col, having same parent group as
            } // group of source col

            // reorder groupColumns
            GroupTableColumn parent = draggedGroup.getParent();

            // Both indexes are positions in the parent's child list, and the assistant gets the
            // same pair so its tree mirrors the move.
            int parentIndex = parent.indexOfColumn(draggedGroup);
            int targetParentIndex = parent.indexOfColumn(targetColumn);
            parent.moveColumn(parentIndex, targetParentIndex);
            if (assistant != null) {
                assistant.moveGroupNode(parent, parentIndex, targetParentIndex);
            }
        } else {
            if (assistant != null) {
                assistant.moveColumnNode(draggedGroup, targetColumn);
            }
        }
        return true;
    }

    /**
     * Accepts only copy or move actions, then reruns updateDropIndicator at the drop point so the
     * decision matches the final pointer position.
     */
    private boolean canAcceptDrop(DropTargetDropEvent e) {
        if ((e.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0) {
            return false;
        }
        boolean canMove = updateDropIndicator(e, e.getLocation());
        return canMove;
    }

    /**
     * Treats the dragged group's span as shifted by the pointer's offset from dragStartX and looks
     * for a column whose middle that span has passed. It first tests the column under the shifted
     * right edge, with a 10-pixel marker centred on that column's right edge. It then tests the
     * column under the shifted left edge, with the marker on its left edge. Returns whether a drop
     * is possible.
     */
    private boolean updateDropIndicator(DropTargetEvent event, Point dropPoint) {
        int x = dropPoint.x;
        boolean foundCol = false;

        GroupTableHeader header = (GroupTableHeader) tableHeader;
        TableColumnModel tcm = header.getColumnModel();
        // Example: with a drag that started at x 100 and the pointer now at 160, mousePos is 60,
        // the span counts as moved 60 pixels right, and movingLeft is false.
        int mousePos = x - dragStartX;

        Vector columns = draggedGroup.getTrueTableColumnsArray();
        TableColumn first = (TableColumn) columns.get(0);
        TableColumn last = (TableColumn) columns.get(columns.size() - 1);

        int firstColIndex = indexOfColumn(first, header);
        int lastColIndex = indexOfColumn(last, header);

        TableColumnModel columnModel = header.getColumnModel();
        // the side after the last dragged column is tested first
        boolean testLastColumn = true;
        int colIndex = -1;

        movingLeft = mousePos < 0;
        if (testLastColumn) {
            int startX = mousePos + header.getHeaderRect(lastColIndex).x;
            startX += last.getWidth();

            colIndex = header.columnAtPoint(new Point(startX, 0));
            // Skips when the found column sits just before the group, or when the group already
            // ends at the last column.
            if (colIndex >= 0 && (colIndex + 1) != firstColIndex && lastColIndex != columnModel.getColumnCount() - 1) {
                Rectangle rect = header.getHeaderRect(colIndex);
                // The shifted right edge must pass the column's middle, margin included. Example:
                // a 100-pixel column at x 300 with margin 1 needs startX above 350.
                if (startX - rect.x >
                        (columnModel.getColumnMargin() + columnModel.getColumn(colIndex).getWidth()) / 2) {
                    if (lastColIndex != colIndex) { // do not combine with col after last col
                        // When movingLeft is true, canShiftColumn checks the column after colIndex
                        // against its left edge instead.
                        if (canShiftColumn(colIndex, header, false, movingLeft)) {
                            TableColumn tc = header.getColumnModel().getColumn(colIndex);
                            int xPos = rect.x+header.getX();
                            xPos += rect.width;
                            int w = header.getVisibleRect().width;
                            // Clamped to the visible width so the marker stays on screen, then
                            // centred by moving it 5 pixels left.
                            if (xPos > w) {
                                xPos = w;
                            }
                            xPos -= 5;
                            dropIndicator.setBounds(xPos, 0, 10, rect.height );
                            foundCol = true;
                        }
                    }
                }
            }
        }

        if (!foundCol) {
            // search next left
            int startX = mousePos + header.getHeaderRect(firstColIndex).x;
            colIndex = header.columnAtPoint(new Point(startX, 0));
            // Mirrors the right-hand test: the shifted left edge must pass a column's middle,
            // ignoring the column right after the group.
            if (colIndex >= 0 && (colIndex - 1) != lastColIndex) {
                Rectangle rect = header.getHeaderRect(colIndex);
                if ((rect.x + rect.width) - startX >
                        (columnModel.getColumnMargin() + columnModel.getColumn(colIndex).getWidth()) / 2) {
                    if (firstColIndex != colIndex) { // do not combine with col before first col
                        // check to shift
                        if (canShiftColumn(colIndex, header, true, !movingLeft)) {
                            TableColumn tc = header.getColumnModel().getColumn(colIndex);
                            dropIndicator.setBounds(rect.x - 5+header.getX(), 0, 10, rect.height );
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * View index written by canShiftColumn and read by moveColumnGroup as the column the group
     * moves to.
     */
    private int draggedColumnIndex;
    private BufferedImage dragImage;
    private Point dragStartPoint;
    private Point lastDragLocation = new Point();
    /**
     * Area of the drop marker; dragOver fills it only in the self-painted path.
     */
    private Rectangle dropIndicator = new Rectangle();
    private Color indicatorColor;

    /**
     * Set on each updateDropIndicator call from the sign of the pointer offset, and it picks the
     * leaf order in moveColumnGroup.
     */
    private boolean movingLeft;


    /**
     * Paints the target's parent into dragImage at the parent's size; dragOver uses the result as
     * the base of each self-painted frame.
     */
    private void captureBackground(Component c) {
        Component c2 = c.getParent();
        dragImage = new BufferedImage(c2.getWidth(), c2.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = dragImage.createGraphics();
        g2.setClip(0, 0, c2.getWidth(), c2.getHeight());
        c2.paint(g2);
        g2.dispose();
    }

    /**
     * Finds the view position by identity, not equals, and returns -1 when the column is not in
     * the model.
     */
    private int indexOfColumn(TableColumn col, JTableHeader header) {
        TableColumnModel tcm = header.getColumnModel();
        for (int i = 0; i < tcm.getColumnCount(); i++) {
            if (tcm.getColumn(i) == col) {
                return i;
            }
        }
        return -1;
    }

}
