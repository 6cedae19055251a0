/*
 * A table header that takes part in a vetoable column model and refuses column moves that would
 * break the table's fixed first column or move dummy columns. Each mouse event is first shifted
 * horizontally through the enclosing AdvancedJScrollPane. The header renderer component under the
 * pointer is then cached in rendererComponent, and handleEvent gets first refusal before the
 * standard header handling runs. The dragAllowed flag is shared by columnWillBeMoved,
 * setDraggedColumn, getDraggedDistance and tryMoveColumn. After a veto it turns false, and the
 * drag distance is then derived from dragStartX until it matches the stored distance or the drag
 * ends. Tooltips come from the renderer component under the pointer, with the header's own tooltip
 * text as the fallback.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.swingutil.TableHelper;

import java.awt.Component;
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

public class AdvancedTableHeader extends JTableHeader implements VetoableTableColumnModelListener {
   /**
    * Renderer component of the column under the latest mouse event, with its bounds set to that
    * column's header rectangle; null while the pointer is outside every column.
    */
   private transient Component rendererComponent;
   /**
    * Pointer x of the last drag event that actually moved, in scroll-converted coordinates.
    */
   private transient int lastDragX;
   /**
    * Turns false once a column move has been vetoed during a drag, and back to true when the drag
    * ends or the derived distance catches up.
    */
   private transient boolean dragAllowed;
   private transient int dragStartX;
   /**
    * Cleared only for the duration of a press that must not start a reorder; see
    * getReorderingAllowed.
    */
   private transient boolean reorderingEnabled;
   private transient MouseMotionListener motionListener;
   private transient MouseListener mouseListener;
   /**
    * Set by MousePressHandler when a press lands in the bottom resize strip.
    */
   private transient int pressY;
   private transient boolean pressed;
   /**
    * Raw x of the previous mouse event, used to measure horizontal movement while a column is
    * being resized.
    */
   private transient int lastMouseX;
   private transient AdvancedJScrollPane scrollPane;
   private transient AdvancedJTable advancedTable;

   /**
    * Passing null lets JTableHeader's constructor call createDefaultColumnModel, which here yields
    * a DefaultVetoableColumnModel.
    */
   public AdvancedTableHeader() {
      this((TableColumnModel)null);
   }

   public AdvancedTableHeader(TableColumnModel cm) {
      super(cm);
      this.reorderingEnabled = true;
      this.pressed = false;
      LicenseChecker.ensureChecked();
      this.dragAllowed = true;
   }

   private void installListeners() {
   }

   /**
    * The scroll pane is looked up as the grandparent because a header normally sits in the scroll
    * pane's column-header viewport.
    */
   public void addNotify() {
      super.addNotify();
      Component c = this.getParent();
      if (c != null) {
         c = c.getParent();
         if (c instanceof AdvancedJScrollPane) {
            this.scrollPane = (AdvancedJScrollPane)c;
         }
      }

   }

   /**
    * Only the target index is checked: a move to index 0 is refused when the table fixes its first
    * column.
    */
   protected boolean canMove(int from, int to) {
      return to != 0 || !this.isFirstColumnFixed();
   }

   /**
    * An AdvancedJTable fixes its first column by its own flag, a SpanTable by its header popup
    * flag, as the SpanTable's drag handlers read it.
    */
   private boolean isFirstColumnFixed() {
      return this.advancedTable != null ? this.advancedTable.isFirstColumnFixed()
            : this.table instanceof SpanTable && ((SpanTable)this.table).isHeaderPopupEnabled();
   }

   public void columnWillBeAdded(TableColumnModelEvent e) throws ColumnModelVetoException {
   }

   public void columnWillBeMoved(TableColumnModelEvent e) throws ColumnModelVetoException {
      int from = e.getFromIndex();
      int to = e.getToIndex();
      // A move to the same index changes nothing and is always let through.
      if (from != to) {
         // After an earlier veto, every real move in the same drag is refused, and the headers are
         // repainted so the column is drawn back in its old place.
         if (!this.dragAllowed) {
            this.repaintHeaders();
            throw new ColumnModelVetoException(e);
         }

         // With no column being dragged the move was not started by the mouse, so it is accepted
         // and the veto state is reset.
         if (this.draggedColumn == null) {
            this.dragAllowed = true;
         } else {
            boolean allowed = this.canMove(from, to);
            if (!allowed) {
               this.dragAllowed = false;
               this.repaintHeaders();
            } else {
               this.dragAllowed = true;
               // Keeps getDraggedDistance consistent, for example lastDragX 150 and
               // draggedDistance 30 give dragStartX 120.
               this.dragStartX = this.lastDragX - this.draggedDistance;
            }

            if (this.draggedColumn == null) {
               this.dragAllowed = true;
            }

            // The veto is thrown only after the flag and the repaint are updated, so the header is
            // already in its refused state when the move is abandoned.
            if (!allowed) {
               throw new ColumnModelVetoException(e);
            }
         }
      }
   }

   public void columnWillBeRemoved(TableColumnModelEvent e) throws ColumnModelVetoException {
   }

   /**
    * Shifts the given event itself by the difference the scroll pane's convertX reports for this x
    * and dx, so the caller's event object carries the converted x afterwards.
    */
   private MouseEvent translateForScroll(MouseEvent e, int dx) {
      MouseEvent ev = e;
      if (this.scrollPane != null) {
         int newX = this.scrollPane.convertX(e.getX(), dx);
         int delta = newX - e.getX();
         if (delta != 0) {
            ev.translatePoint(delta, 0);
         }
      }

      return ev;
   }

   /**
    * Unlike translateForScroll, this builds a new event, and it returns the very same instance
    * when nothing changes, which getToolTipLocation relies on.
    */
   private MouseEvent translateBackFromScroll(MouseEvent e) {
      MouseEvent ev = e;
      if (this.scrollPane != null) {
         int newX = this.scrollPane.convertBackX(e.getX());
         int delta = newX - e.getX();
         if (delta != 0) {
            ev = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), newX, e.getY(), e.getClickCount(), e.isPopupTrigger());
         }
      }

      return ev;
   }

   protected TableColumnModel createDefaultColumnModel() {
      return new DefaultVetoableColumnModel();
   }

   /**
    * Sets the preferred height of column 0's header renderer component to the pointer's y,
    * measured from the header top, and then resizes and repaints the header.
    */
   private void resizeRenderer(MouseEvent e) {
      TableCellRenderer renderer = this.getColumnModel().getColumn(0).getHeaderRenderer();
      Component comp = renderer.getTableCellRendererComponent(this.table, "de", true, true, -1, -1);
      if (comp instanceof JComponent) {
         Dimension size = comp.getPreferredSize();
         int deltaY = e.getY() - this.pressY;
         size.height = e.getY();
         ((JComponent)comp).setPreferredSize(size);
         this.resizeAndRepaint();
      }

   }

   private void updateCursor(MouseEvent e) {
      if (this.isInResizeArea(e.getPoint())) {
         Cursor cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
         if (this.getCursor() != cursor) {
            this.setCursor(cursor);
         }
      } else {
         this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }

   }

   /**
    * A true result from handleEvent consumes the event. Otherwise a press over a column that may
    * not be reordered, or with the right button, runs the base handling while getReorderingAllowed
    * reports false, so that press cannot begin a column drag.
    */
   protected void doProcessMouseEvent(MouseEvent e) {
      if (!this.handleEvent(e, this.rendererComponent)) {
         if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            Point point = e.getPoint();
            this.dragStartX = point.x;
            int column = this.columnAtPoint(point);
            if (column >= 0) {
               boolean evtDisabled = !this.isReorderingAllowed(column) || !this.isReorderingAllowed(point);
               boolean isRightMouseButton = SwingUtilities.isRightMouseButton(e);
               if (evtDisabled || isRightMouseButton) {
                  this.reorderingEnabled = false;
                  super.processMouseEvent(e);
                  this.reorderingEnabled = true;
                  return;
               }
            }
         }

         super.processMouseEvent(e);
      }
   }

   protected void doProcessMouseMotionEvent(MouseEvent e) {
      if (!this.handleEvent(e, this.rendererComponent)) {
         // dx is measured from the last drag that moved, so a zero change is passed on without
         // updating any drag state.
         if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            int newX = e.getX();
            int dx = newX - this.lastDragX;
            if (dx == 0) {
               super.processMouseMotionEvent(e);
               return;
            }

            // While a move stays vetoed, tryMoveColumn performs the move here instead. dragAllowed
            // is then set false again so that getDraggedDistance, during the base handling that
            // follows, reports the distance from the dragStartX that tryMoveColumn just set.
            if (!this.dragAllowed && this.draggedColumn != null && this.tryMoveColumn(e, dx)) {
               this.dragAllowed = false;
               super.processMouseMotionEvent(e);
               this.lastDragX = newX;
               return;
            }

            this.lastDragX = newX;
         }

         super.processMouseMotionEvent(e);
      }
   }

   /**
    * Returns null outside every column. Otherwise the renderer component is detached from any
    * parent and laid out over the column's header rectangle, and the point is converted into its
    * coordinates to find the child there, or the component itself.
    */
   public Component getComponentAtPoint(Point point) {
      Component retval = null;
      int column = this.columnAtPoint(point);
      if (column >= 0) {
         TableColumn tc = this.columnModel.getColumn(column);
         TableCellRenderer renderer = tc.getHeaderRenderer();
         if (renderer == null) {
            renderer = TableHelper.getHeaderRenderer(this);
         }

         Component baseComp = renderer.getTableCellRendererComponent(this.table, tc.getHeaderValue(), false, false, -1, column);
         if (baseComp.getParent() != null) {
            baseComp.getParent().remove(baseComp);
         }

         Rectangle bounds = this.getHeaderRect(column);
         baseComp.setBounds(bounds);
         retval = baseComp.getComponentAt(point.x - bounds.x, point.y - bounds.y);
      }

      return retval;
   }

   /**
    * Once the derived distance equals the stored one, for example lastDragX 150 minus dragStartX
    * 120 against a stored 30, the base value can be trusted again and normal mode resumes.
    */
   public int getDraggedDistance() {
      if (this.dragAllowed) {
         return super.getDraggedDistance();
      } else {
         int dragDistance = this.lastDragX - this.dragStartX;
         if (this.draggedDistance == dragDistance) {
            this.dragAllowed = true;
         }

         return dragDistance;
      }
   }

   public boolean getReorderingAllowed() {
      return this.reorderingEnabled && super.getReorderingAllowed();
   }

   /**
    * A location is given only when back-conversion moved the x and a tooltip exists; it sits 20
    * pixels below the pointer, and null leaves the placement to Swing.
    */
   public Point getToolTipLocation(MouseEvent event) {
      MouseEvent e = this.translateBackFromScroll(event);
      return e != event && this.getToolTipText(event) != null ? new Point(e.getX(), e.getY() + 20) : null;
   }

   /**
    * The renderer cached by the last mouse event is preferred; otherwise one is built for the
    * column at x. With a header rectangle at x 200 and the pointer at 230, the event passed on has
    * x 30. A TransparentRendererPane is checked first, so it uses its own tooltip lookup even if
    * it is also a JComponent.
    */
   public String getToolTipText(MouseEvent event) {
      String retval = null;
      Point p = event.getPoint();
      Rectangle rendBounds = null;
      Component c = null;
      if (this.rendererComponent != null) {
         rendBounds = this.rendererComponent.getBounds();
         c = this.rendererComponent;
      }

      int index = this.columnModel.getColumnIndexAtX(p.x);
      if (index != -1) {
         if (c == null) {
            TableColumn column = this.columnModel.getColumn(index);
            TableCellRenderer renderer = column.getHeaderRenderer();
            if (renderer == null) {
               renderer = TableHelper.getHeaderRenderer(this);
            }

            c = renderer.getTableCellRendererComponent(this.getTable(), column.getHeaderValue(), false, false, -1, index);
         }

         boolean isWrapperPane = c instanceof TransparentRendererPane;
         boolean isJComp = c instanceof JComponent;
         if (isWrapperPane || isJComp) {
            if (rendBounds == null) {
               rendBounds = this.getHeaderRect(index);
            }

            p.translate(-rendBounds.x, -rendBounds.y);
            MouseEvent dispatchEvent = new MouseEvent(c, event.getID(), event.getWhen(), event.getModifiers(), p.x, p.y, event.getClickCount(), event.isPopupTrigger());
            // Only a freshly built renderer needs bounds; the cached one already got them in
            // processMouseEvent or processMouseMotionEvent.
            if (this.rendererComponent == null) {
               c.setBounds(rendBounds);
            }

            if (isWrapperPane) {
               retval = ((TransparentRendererPane)c).getEventTooltip(dispatchEvent);
            } else {
               retval = ((JComponent)c).getToolTipText(dispatchEvent);
            }
         }
      }

      if (retval == null) {
         retval = this.getToolTipText();
      }

      return retval;
   }

   /**
    * Hook that lets subclasses consume an event aimed at the renderer component; returning false
    * keeps the default header handling.
    */
   protected boolean handleEvent(MouseEvent event, Component rendererComponent) {
      return false;
   }

   /**
    * JTableHeader's constructor calls this before the subclass constructor body runs, so the
    * handlers exist before the fields set there.
    */
   protected void initializeLocalVars() {
      super.initializeLocalVars();
      this.motionListener = this.new MouseMotionHandler();
      this.mouseListener = this.new MousePressHandler();
      this.installListeners();
   }

   /**
    * Dummy columns never move, and column 0 may not move while the first column is fixed; without
    * an AdvancedJTable only the column-0 rule applies.
    */
   public boolean isReorderingAllowed(int columnIndex) {
      if (this.advancedTable != null) {
         boolean canMove = !this.advancedTable.isDummyColumn(columnIndex);
         if (canMove && columnIndex == 0) {
            canMove = !this.advancedTable.isFirstColumnFixed();
         }

         return canMove;
      } else {
         return columnIndex != 0 || !this.isFirstColumnFixed();
      }
   }

   public boolean isReorderingAllowed(Point location) {
      return true;
   }

   /**
    * The strip covers y values above height minus 4, for example 21 to 23 for a 24-pixel header.
    */
   private boolean isInResizeArea(Point location) {
      return location.getY() > (double)(this.getHeight() - 4);
   }

   /**
    * Moves the dragged column itself when the projected drag passes the midpoint of the
    * neighbouring column, returning whether it moved.
    */
   private boolean tryMoveColumn(MouseEvent e, int dx) {
      boolean retval = false;
      int newX;
      TableColumnModel tcm = this.getColumnModel();
      int columnCount = tcm.getColumnCount() - 1;
      TableColumn dragColumn = this.getDraggedColumn();
      int draggedDistance = this.getDraggedDistance() + dx;
      int direction = draggedDistance > 0 ? 1 : -1;
      int colIndex = this.getColumnIndex(dragColumn);
      Rectangle dragRect;
      int column;
      // Going right, the dragged column's right edge is tested; going left, its left edge is
      // tested. A point outside every column ends the attempt.
      if (direction > 0) {
         dragRect = this.getHeaderRect(colIndex);
         newX = dragRect.x + draggedDistance + dragColumn.getWidth();
         column = this.columnAtPoint(new Point(newX, 0));
         if (column < 0) {
            return false;
         }

         TableColumn targetColumn = tcm.getColumn(column);
      } else {
         dragRect = this.getHeaderRect(colIndex);
         newX = dragRect.x + draggedDistance;
         column = this.columnAtPoint(new Point(newX, 0));
         if (column < 0) {
            return false;
         }

         TableColumn targetColumn = tcm.getColumn(column);
      }

      if (draggedDistance < 0 && colIndex != 0) {
         Rectangle headerRect = this.getHeaderRect(column);
         // Left move example: target at x 0 width 80, dragged column at x 80, distance -50 gives
         // newX 30. Since 80 - 30 = 50 > 40, it moves, and the new distance is 30 - 0 = 30.
         if (headerRect.x + headerRect.width - newX > (tcm.getColumnMargin() + tcm.getColumn(column).getWidth()) / 2 && colIndex != column && this.canMove(colIndex, column)) {
            // Setting the flag before moveColumn lets columnWillBeMoved accept this move, since
            // canMove was already checked.
            this.dragAllowed = true;
            tcm.moveColumn(colIndex, column);
            draggedDistance = newX - headerRect.x;
            this.setDraggedDistance(draggedDistance);
            this.dragStartX = this.lastDragX - draggedDistance + dx;
            retval = true;
         }
      } else if (draggedDistance > 0 && colIndex != columnCount && newX - this.getHeaderRect(column).x > (tcm.getColumnMargin() + tcm.getColumn(column).getWidth()) / 2 && colIndex != column && this.canMove(colIndex, column)) {
         this.dragAllowed = true;
         tcm.moveColumn(colIndex, column);
         // Right move example: dragged column at x 0 width 100, distance 60 gives newX 160. The
         // target at x 100 width 80 gives 160 - 100 = 60 > 40, so it moves to x 80 and the
         // distance becomes 60 - 80 = -20.
         draggedDistance -= this.getHeaderRect(column).x - dragRect.x;
         this.setDraggedDistance(draggedDistance);
         this.dragStartX = this.lastDragX - draggedDistance + dx;
         retval = true;
      }

      return retval;
   }

   /**
    * The press x is recorded before conversion, so processMouseMotionEvent measures resize
    * movement in raw coordinates.
    */
   protected void processMouseEvent(MouseEvent e) {
      if (e.getID() == MouseEvent.MOUSE_PRESSED) {
         this.lastMouseX = e.getX();
      }

      MouseEvent ev = this.translateForScroll(e, 0);
      Point point = ev.getPoint();
      int index = this.columnModel.getColumnIndexAtX(point.x);
      if (index != -1) {
         TableColumn column = this.columnModel.getColumn(index);
         TableCellRenderer renderer = column.getHeaderRenderer();
         if (renderer == null) {
            renderer = TableHelper.getHeaderRenderer(this);
         }

         this.rendererComponent = renderer.getTableCellRendererComponent(this.getTable(), column.getHeaderValue(), false, false, -1, index);
         boolean isWrapperPane = this.rendererComponent instanceof TransparentRendererPane;
         boolean isJComp = this.rendererComponent instanceof JComponent;
         if (isWrapperPane || isJComp) {
            this.rendererComponent.setBounds(this.getHeaderRect(index));
         }
      } else {
         this.rendererComponent = null;
      }

      this.doProcessMouseEvent(ev);
   }

   protected void processMouseMotionEvent(MouseEvent e) {
      // Only while a column is being resized is the raw horizontal movement passed to the scroll
      // pane's conversion; otherwise dx is 0.
      int dx = this.getResizingColumn() == null ? 0 : Math.abs(e.getX() - this.lastMouseX);
      this.lastMouseX = e.getX();
      MouseEvent ev = this.translateForScroll(e, dx);
      Point point = ev.getPoint();
      int index = this.columnModel.getColumnIndexAtX(point.x);
      if (index != -1) {
         TableColumn column = this.columnModel.getColumn(index);
         TableCellRenderer renderer = column.getHeaderRenderer();
         if (renderer == null) {
            renderer = TableHelper.getHeaderRenderer(this);
         }

         this.rendererComponent = renderer.getTableCellRendererComponent(this.getTable(), column.getHeaderValue(), false, false, -1, index);
         boolean isWrapperPane = this.rendererComponent instanceof TransparentRendererPane;
         boolean isJComp = this.rendererComponent instanceof JComponent;
         if (isWrapperPane || isJComp) {
            this.rendererComponent.setBounds(this.getHeaderRect(index));
         }
      } else {
         this.rendererComponent = null;
      }

      this.doProcessMouseMotionEvent(ev);
   }

   /**
    * The table is repainted too because it also paints the dragged column's cells at their dragged
    * position.
    */
   private void repaintHeaders() {
      this.repaint();
      if (this.table != null) {
         this.table.repaint();
      }

   }

   public void setColumnModel(TableColumnModel columnModel) {
      TableColumnModel oldModel = this.columnModel;
      super.setColumnModel(columnModel);
      // Registration moves only on a real model change, so setting the same model twice never adds
      // this header twice.
      if (columnModel != oldModel) {
         if (oldModel != null && oldModel instanceof VetoableColumnModel) {
            ((VetoableColumnModel)oldModel).removeVetoableListener(this);
         }

         if (columnModel instanceof VetoableColumnModel) {
            ((VetoableColumnModel)columnModel).addVetoableListener(this);
         }
      }

   }

   /**
    * Once a move has been vetoed, new drag columns are ignored until the drag column is cleared,
    * which also resets the veto. With an AdvancedJTable, a fixed first column cannot start a drag.
    */
   public void setDraggedColumn(TableColumn draggedColumn) {
      if (draggedColumn != null) {
         this.repaintHeaders();
         if (!this.dragAllowed) {
            return;
         }
      } else {
         this.dragAllowed = true;
      }

      if (this.advancedTable != null) {
         if (draggedColumn != null && this.advancedTable.isFirstColumnFixed() && this.getColumnIndex(draggedColumn) == 0) {
            return;
         }

         super.setDraggedColumn(draggedColumn);
      } else {
         super.setDraggedColumn(draggedColumn);
      }

   }

   public void setTable(JTable table) {
      super.setTable(table);
      if (table == null) {
         this.advancedTable = null;
      } else if (table instanceof AdvancedJTable) {
         this.advancedTable = (AdvancedJTable)table;
      } else {
         this.advancedTable = null;
      }

   }

   public void updateUI() {
      super.updateUI();
      if (this.motionListener != null) {
         this.installListeners();
      }

   }

   /**
    * Compares by identity and returns -1 when the column is not in the model.
    */
   private int getColumnIndex(TableColumn column) {
      TableColumnModel cm = this.getColumnModel();
      int index = -1;

      for(int i = 0; i < cm.getColumnCount(); ++i) {
         if (cm.getColumn(i) == column) {
            index = i;
            break;
         }
      }

      return index;
   }

   private class MouseMotionHandler extends MouseMotionAdapter {
      private final AdvancedTableHeader header = AdvancedTableHeader.this;

      public void mouseMoved(MouseEvent e) {
         this.header.updateCursor(e);
      }

      private boolean acceptPoint(Point point) {
         return true;
      }

      /**
       * Only a press that began in the bottom resize strip makes dragging change the header
       * height.
       */
      public void mouseDragged(MouseEvent e) {
         if (this.header.pressed) {
            this.header.resizeRenderer(e);
         }

      }
   }

   private class MousePressHandler extends MouseAdapter {
      private final AdvancedTableHeader header = AdvancedTableHeader.this;

      public void mousePressed(MouseEvent e) {
         if (this.header.isInResizeArea(e.getPoint())) {
            this.header.pressY = e.getY();
            this.header.pressed = true;
         }

      }

      public void mouseReleased(MouseEvent e) {
         this.header.pressed = false;
      }
   }
}
