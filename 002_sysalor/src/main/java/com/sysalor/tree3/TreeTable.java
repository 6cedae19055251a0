/*
 * Draws a table whose tree column shows rows of a JTree beside each cell's normal renderer output,
 * and keeps that JTree (held by the TreeTableAdapter model) in step with the table. setModel
 * attaches a shared property handler, a will-expand handler and a tree cell renderer to the
 * adapter's tree, and TreePropertyHandler moves them when the adapter replaces its tree or tree
 * model. Presses and releases in the tree column are translated into tree coordinates and sent to
 * the JTree so its handles expand and collapse nodes; suppressClick then blocks selection and
 * drags for that gesture. Cells in the tree column render through ColumnRendererWrapper and
 * TreeCellHost, which place the JTree, shifted to show one row, to the left of the delegate's
 * component. Expansions and collapses reach the row header controller as reorder events only while
 * notifyExpansion is set.
 */
package com.sysalor.tree3;

import com.sysalor.event.ReorderEvent;
import com.sysalor.table.ColorSquareIcon;
import com.sysalor.table.ReorderModel;
import com.sysalor.table.TableReorder;
import com.sysalor.table.SpanTable;
import com.sysalor.table.TransparentRendererPane;
import com.sysalor.table.styles.DefaultStyleModel;
import com.sysalor.table.styles.StyleModel;
import com.sysalor.table.span.CellSpan;
import com.sysalor.table.span.DefaultSpanModel;
import com.sysalor.table.span.SpanTableHelper;
import com.sysalor.renderers.DefaultRenderer;
import com.sysalor.renderers.DefaultAggregateRenderer;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.defaults.TableUtils;
import com.sysalor.util.JavaVersion;
import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.TreeUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.util.Date;

/**
 * <p><code>TreeTable</code> is an extension of
 * {@link com.sysalor.table.SpanTable SpanTable}
 * which handles a {@link TableTreeModel}.  The column selected with
 * {@link #setTreeColumn(int)} is drawn with a tree.
 * </p>
 */

public class TreeTable extends SpanTable {

    /**
     * One options object lives as long as the table and getAggregateOptions hands out this same
     * instance, so every caller sees the same settings.
     */
    protected AggregateOptions aggregateOptions = new AggregateOptions();

    /**
     * TreeTable Constructor
     * construct an empty table
     */
    public TreeTable() {
        // A null adapter is passed on, so the model comes from createDefaultDataModel, which
        // always builds a TreeTableAdapter.
        this((TreeTableAdapter) null);
    }

    /**
     * TreeTable Constructor.
     * construct a table based about a given tree model
     *
     * @param newModel a TableTreeModel
     */
    public TreeTable(TableTreeModel newModel) {
        this((TreeTableAdapter) null);
        // The adapter made for the null case is kept and only its tree model is replaced, so the
        // listeners that setModel attached stay on the same adapter.
        getTreeTableModel().setTreeModel(newModel);
    }

    /**
     * TreeTable Constructor.
     * construct a table based about a given tree adapter
     *
     * @param newModel a TreeTableAdapter
     */
    public TreeTable(TreeTableAdapter newModel) {
        super(newModel);
        LicenseChecker.ensureChecked();
        // The tree is drawn in the first column unless setTreeColumn moves it later.
        setTreeColumn(0);
    }

    /**
     * SELECTION OF A ROW CAN EXPAND THE ACCOMPANYING TREE.  WHILE LESS THAN
     * OPTIMAL, THIS METHOD SIMLY IGNORES IT ALL TOGETHER.
     *
     * @param rowIndex    a int
     * @param colmn       a int
     * @param toggle      a boolean
     * @param extend      a boolean
     */
    public void changeSelection(int rowIndex, int colmn, boolean toggle, boolean extend) {
        // dispatchMouseEvent sets suppressClick when a press has just expanded or collapsed a
        // node, so that gesture does not also change the selection.
        if (suppressClick) {
            return;
        }
        super.changeSelection(rowIndex, colmn, toggle, extend);
    }

    /**
     * TRANSLATE A POINT THAT REPRESENTS A COORDINATE IN A CELL AS DEFINED BY THIS
     * COMPONENT INTO A POINT ALONG THE X-OFFSET OF THAT CELL AS DEFINED BY THE TREE
     */
    private Point translateToTreePoint(int rowIndex, int colmn, JTree tree, Point point) {
        // The caller's Point is changed in place and returned; both callers pass the fresh copy
        // from MouseEvent.getPoint.
        Rectangle rect = getCellRect(rowIndex, colmn, true);
        // x becomes the offset into the cell plus the table's own x; for example, a press at x=130
        // in a cell starting at x=100, in a table at x=0, gives 30, measured from where the tree
        // is drawn at the cell's left edge.
        int xOffset = point.x - rect.x + getX();
        // Columns in the locked part of the scroll pane (the first getLockedCount(0) columns) do
        // not add the table's x, so it is taken back out.
        if (scrollPane != null && colmn < scrollPane.getLockedModel().getLockedCount(0)) {
            xOffset -= getX();
        }
        int yOffset = point.y;
        Rectangle r = tree.getRowBounds(rowIndex);
        // because of the way the rows in the tree overlap while the rows in the table
        // do not, we need to generate a proportional offset to translate to the
        // given rowIndex/column
        if (r != null && (yOffset < r.y || yOffset > (r.y + r.height))) {
            // Tree rows are first made as tall as the table cell, then y is moved by the gap
            // between the tree row's y and the cell's y, so the point lands in the matching tree
            // row.
            tree.setRowHeight(rect.height);
            point.y = yOffset + (tree.getRowBounds(rowIndex).y - rect.y);
        }
        point.x = xOffset;
        return point;
    }

    /**
     * DEFINES A DEFAULT TABLE MODEL.
     * executed by <code>setModel</code> when table model set to null.
     *
     * @return a table model
     */
    protected TableModel createDefaultDataModel() {
        // Returning an adapter lets setModel's TreeTableAdapter check pass for a default model.
        return new TreeTableAdapter();
    }

    /**
     * Wraps the base renderers for String, Object, Boolean, Number and Date in
     * DefaultAggregateRenderer and registers them in rendererMap, which rendererForValue searches
     * for leaf rows.
     */
    protected void createDefaultRenderers() {
        super.createDefaultRenderers();
        // rendererMap is created anew here, so any entry made with setRendererForClass before this
        // runs is dropped; setRendererForClass needs the map to exist.
        rendererMap = new Hashtable();
        Object dr =
                defaultRenderersByColumnClass.get
                        (String.class);
        DefaultRenderer o = null;
        // If the base registered something other than a DefaultRenderer for this class, a new
        // DefaultRenderer is wrapped instead; the same pattern repeats for each class below.
        if (dr instanceof DefaultRenderer) {
            o = (DefaultRenderer) dr;
        } else {
            o = new DefaultRenderer();
        }
        setRendererForClass(String.class,
                new DefaultAggregateRenderer(o));

        dr =
                defaultRenderersByColumnClass.get
                        (Object.class);
        if (dr instanceof DefaultRenderer) {
            o = (DefaultRenderer) dr;
        } else {
            o = new DefaultRenderer();
        }
        setRendererForClass(Object.class,
                new DefaultAggregateRenderer(o));

        dr =
                defaultRenderersByColumnClass.get
                        (Boolean.class);
        if (dr instanceof DefaultRenderer) {
            o = (DefaultRenderer) dr;
        } else {
            o = new DefaultRenderer();
        }
        setRendererForClass(Boolean.class,
                new DefaultAggregateRenderer(o));

        dr =
                defaultRenderersByColumnClass.get
                        (Number.class);
        if (dr instanceof DefaultRenderer) {
            o = (DefaultRenderer) dr;
        } else {
            o = new DefaultRenderer();
        }
        setRendererForClass(Number.class,
                new DefaultAggregateRenderer(o));

        dr =
                defaultRenderersByColumnClass.get
                        (Date.class);
        if (dr instanceof DefaultRenderer) {
            o = (DefaultRenderer) dr;
        } else {
            o = new DefaultRenderer();
        }
        setRendererForClass(Date.class,
                new DefaultAggregateRenderer(o));
    }

    /**
     * The style model returned here handles the tree column itself: it styles the delegate
     * component inside the host pane and copies its background to the JTree.
     */
    protected StyleModel createCellDecorator() {
        return new HighlightCellRenderer();
    }

    /**
     * Each helper is created only once, so later setModel calls reuse the same instances and can
     * remove them from the old adapter and tree by identity.
     */
    private void initListeners() {
        if (propertyListener == null) {
            propertyListener = new TreePropertyHandler();
        }
        if (columnRenderer == null) {
            columnRenderer = new ColumnRendererWrapper();
        }
        if (treeCellRenderer == null) {
            // The renderer exists before its icons are set; each icon setter calls refreshIcons,
            // which reinstalls the renderer on the current adapter's tree only when an adapter is
            // present.
            treeCellRenderer = new IconRefreshingTreeRenderer(this);
            //ColorSquareIcon is a default icon for TreeCellRendering of the markers in the
            //tree column of TreeTables
            ColorSquareIcon csi = new ColorSquareIcon();
            // One icon instance serves leaf, closed and open nodes, so a node's marker looks the
            // same whether it is expanded or not.
            treeCellRenderer.setLeafIcon(csi);
            treeCellRenderer.setClosedIcon(csi);
            treeCellRenderer.setOpenIcon(csi);
        }
        if (expandListener == null) {
            expandListener = new TreeExpandHandler();
        }
    }

    /**
     * The controller built here is what setModel, setRowHeaderController and TreePropertyHandler
     * register as the reorder listener of a ReorderModel tree model.
     */
    protected TableReorder createRowHeaderController() {
        return new TreeSortStateTable();
    }

    /**
     * Builds a span helper whose span model is a TreeSpanProvider, so expandable rows get the
     * provider's row span.
     */
    protected SpanTableHelper isEmpty(){

        SpanTableHelper helper = new SpanTableHelper(this);
        TreeSpanProvider provider = new TreeSpanProvider(this);
        helper.setSpanModel(provider);
        return helper;
    }
    /**
     * WHEN THE WIDTH OF THE &#171;nodes&#187; CHANGE, NOT
     * SIMPLY THE CELLS, WE HAVE TO VERIFY IF CHANGING THE
     * SIZE OF THE EDITOR COMPONENT COMPENSATES FOR THE NEW OFFSET
     * OF THE NODE.
     *
     * @param e a TableModelEvent
     */
    protected void updateEditorForMode(TableModelEvent e, int rowD, int columnD) {
        super.updateEditorForMode(e, rowD, columnD);
        // getRawEditingRow is used because getEditingRow is overridden to report -1 while the tree
        // column is being edited.
        int editingRow = getRawEditingRow();
        int editingColumn = getEditingColumn();
        if (this.editingColumn == treeColumn && editorComp != null) {
            // An editor in the tree column is moved right past the drawn node; for a cell at
            // x=100, width 200, and a node ending at 40, indent is 140 and the editor gets x=140,
            // width 160.
            Rectangle r = getCellRect(editingRow, editingColumn, false);
            int indent = getTreeWidthForRow(editingRow) + r.x;
            Rectangle dest = new Rectangle(indent, r.y, r.width - (indent - r.x), r.height);
            editorComp.setBounds(dest);
            this.repaint();
        }
    }

    protected void dispatchMouseEvent(MouseEvent e) {
        // During a column resize the resizer takes the event completely, so nothing is forwarded
        // to the tree and the base handling is skipped.
        if (cellResizer.dispatchMouse(e)) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            // Each press clears the flag, so the previous gesture cannot block this one.
            suppressClick = false;
            int colmn = columnAtPoint(e.getPoint());
            if (colmn == this.treeColumn) {
                int rowIndex = rowAtPoint(e.getPoint());
                // The expansion state before forwarding is saved so that afterwards the code can
                // tell whether the tree treated the press as a toggle.
                JTree tree = this.getTreeModel().getTree();
                TreePath pth = tree.getPathForRow(rowIndex);
                boolean initState = tree.isExpanded(pth);
                Point point = translateToTreePoint(rowIndex, colmn, tree, e.getPoint());
                // The copy has the tree as its source and tree coordinates, so the tree's UI
                // hit-tests its expand handle as if the tree itself had been pressed.
                MouseEvent event = new MouseEvent(tree,
                        e.getID(),
                        e.getWhen(),
                        e.getModifiers(),
                        point.x, point.y,
                        e.getClickCount(),
                        e.isPopupTrigger());
                // Scroll-to-selection is turned off while the tree handles the press and then
                // restored, so a reorder raised during the toggle does not move the view to the
                // selection.
                boolean initReorder = rowHeaderController.getScrollToSelection();
                rowHeaderController.setScrollToSelection(false);
                tree.dispatchEvent(event);
                rowHeaderController.setScrollToSelection(initReorder);
                int x2 = 0;
                if (scrollPane != null) {
                    // x2 is the gap between the scrolled and raw x; adding it to the width makes
                    // the repaint cover the horizontal scroll offset.
                    x2 = scrollPane.toScrolledX(e.getX()) - e.getX();
                }
                Rectangle rc = getCellRect(rowIndex, colmn, true);
                rc.width += x2;
                if (rc != null) {
                    repaint(rc);
                }
                // If the saved path no longer matches the row, the row index is checked as well;
                // suppressClick is true only when the state changed, e.g. collapsed before and
                // expanded after gives true XOR false, which is true.
                boolean expInd = tree.isExpanded(pth);
                if (!expInd) {
                    expInd = tree.isExpanded(rowIndex);
                }
                suppressClick = (expInd ^ initState);
                // After a toggle the base handling is skipped, so the press neither selects a cell
                // nor starts an edit.
                if (suppressClick) {
                    return;
                }
            }
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            // The release is forwarded too, so the tree sees a full press and release pair; no
            // toggle check is made and the base handling still runs.
            suppressClick = false;
            int colmn = columnAtPoint(e.getPoint());
            if (colmn == this.treeColumn) {
                int rowIndex = rowAtPoint(e.getPoint());
                JTree tree = this.getTreeModel().getTree();
                TreePath pth = tree.getPathForRow(rowIndex);
                boolean initState = tree.isExpanded(pth);
                Point point = translateToTreePoint(rowIndex, colmn, tree, e.getPoint());
                MouseEvent event = new MouseEvent(tree,
                        e.getID(),
                        e.getWhen(),
                        e.getModifiers(),
                        point.x, point.y,
                        e.getClickCount(),
                        e.isPopupTrigger());
                tree.dispatchEvent(event);
                int x2 = 0;
                if (scrollPane != null) {
                    x2 = scrollPane.toScrolledX(e.getX()) - e.getX();
                }
                Rectangle rc = getCellRect(rowIndex, colmn, true);
                rc.width += x2;
                if (rc != null) {
                    repaint(rc);
                }
            }
        } else if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            // A click ends the gesture, so the flag is cleared before the base handling sees it.
            suppressClick = false;
        }
        super.dispatchMouseEvent(e);
    }

    protected void dispatchMouseMotionEvent(MouseEvent e) {
        // While a toggling press is active, drags are consumed so they do not extend a selection;
        // the base method still receives the consumed event.
        if (e.getID() == MouseEvent.MOUSE_DRAGGED &&
                suppressClick) {
            e.consume();
        }
        super.dispatchMouseMotionEvent(e);
    }

    /**
     * CHECKS IF THE MOUSE EVENT IS WITHIN THE SPACE
     * NORMALLY OCCUPIED BY A TEXT CELL OR IF IT FALLS
     * WITHIN THE TREE.
     */
    public boolean editCellAt(int row, int column, EventObject e) {
        // Rows past the end are refused before any cell geometry is read.
        if (row >= getRowCount()) {
            return false;
        }

        boolean shouldedit = true;
        // A mouse event inside the tree's drawn width does not start an edit; with a node ending
        // at 40, a click 25 pixels into the cell is left to the tree.
        if ((column == treeColumn) &&
                (e != null) &&
                (e instanceof MouseEvent) &&
                ((MouseEvent) e).getX() - getCellRect(row, column, true).x < getTreeWidthForRow(row)) {
            shouldedit = false;
        }
        boolean rv = false;
        if (shouldedit) {
            rv = super.editCellAt(row, column, e);
        }
        // Toggling is checked whether or not editing started; shouldToggleOnClick only allows it
        // for a double click that did not open an editor.
        toggleExpansionOnClick(row, column, e, rv);
        int editingRow = getRawEditingRow();
        int editingColumn = getEditingColumn();
        // A tree-column editor that has just started is narrowed to begin right of the node, as in
        // updateEditorForMode, but from the editor's current bounds instead of the cell rectangle.
        if (rv && editingColumn == treeColumn) {
            Rectangle r = editorComp.getBounds();
            int indent = getTreeWidthForRow(editingRow) + r.x;
            Rectangle dest = new Rectangle(indent, r.y, r.width - (indent - r.x), r.height);
            editorComp.setBounds(dest);
            Rectangle clip = getCellRect(editingRow, editingColumn, false);
            repaint(clip);
        }
        return rv;
    }

    /**
     * FINDS THE APPROPRIATE RENDERER FOR THE CELL AT THE INDICATED
     * ROW AND COLUMN.
     * This method returns a <code>String</code> renderer if the cell's
     * value is <code>null</code>, and the concrete class of the value if it
     * is non-null.
     *
     * @param row    a int
     * @param column a int
     * @return a table cell renderer
     */
    public TableCellRenderer rendererForValue(int row, int column) {
        // findRendererForClass climbs superclasses, so an Integer finds the Number entry and other
        // objects fall back to the Object entry; null values use the String entry.
        Object value = getValueAt(row, column);

        TableCellRenderer rv = null;
        if (value == null) {
            rv = findRendererForClass(String.class);
        }
        else {
            rv = findRendererForClass(value.getClass());
        }
        return rv;
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer r = null;
        // Only leaf rows use the lookup by value class; non-leaf rows, and leaves with no match,
        // use the base renderer.
        if ( ((TreeTableAdapter)dataModel).isLeaf(row) ){
            r = rendererForValue(row, column);
            if ( r == null ){
                r = super.getCellRenderer(row, column);
            }
        }
        else {
            r = super.getCellRenderer(row, column);
        }
        // In the tree column the chosen renderer becomes the delegate of the one shared wrapper;
        // the next call replaces that delegate, so the wrapper must be used before getCellRenderer
        // is called again.
        if (column == treeColumn) {
            columnRenderer.setRenderer(r);
            r = columnRenderer;
        }
        return r;
    }

    public TableCellRenderer findRendererForClass(Class clazz) {
        // Recursion stops at null, which getSuperclass returns for Object, interfaces and
        // primitive types.
        if (clazz == null) {
            return null;
        }
        Object v = rendererMap.get(clazz);
        if (v != null) {
            return (TableCellRenderer) v;
        } else {
            return findRendererForClass(clazz.getSuperclass());
        }
    }

    public int getEditingRow() {
        // While the tree column is being edited this reports -1, so callers of getEditingRow see
        // no editing row; code in this class that needs the real row uses getRawEditingRow.
        return ((editingColumn == this.treeColumn) ? -1 : super.getEditingRow());
    }

    protected int getTreeWidthForRow(int rowIndex) {
        // Gives the right edge of the node's drawn bounds in tree coordinates, indentation
        // included, or 0 when the tree has no bounds for that row.
        Rectangle rc = getTreeModel().getTree().getRowBounds(rowIndex);
        return rc == null ? 0 : rc.x + rc.width;
    }

    public JTree getTree() {
        return getTreeModel().getTree();
    }

    /**
     * reports the column that contains a tree
     *
     * @return a int
     */
    public int getTreeColumn() {
        return treeColumn;
    }

    /**
     * returns the TreeTableAdapter for this table.
     *
     * @return a TreeTableAdapter
     */
    public TreeTableAdapter getTreeTableModel() {
        // setModel accepts only a TreeTableAdapter, so this cast holds once a model is set; before
        // that getModel returns null.
        return (TreeTableAdapter) getModel();
    }

    /**
     * equivalent to the call string: <br>
     * return (TreeTableAdapter)getModel();
     *
     * @return a TreeTableAdapter
     */
    private TreeTableAdapter getTreeModel() {
        return (TreeTableAdapter) getModel();
    }

    /**
     * Key navigation functionality on the tree column
     *
     */
    protected void processKeyEvent(KeyEvent e) {
        // Left and right arrows in the tree column collapse, expand or move to the parent and
        // return before the base handling; other keys and cases they do not handle fall through to
        // it.
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            ListSelectionModel tsm = getColumnModel().getSelectionModel();
            TreePath pth;
            int selectedRow = getSelectionModel().getLeadSelectionIndex();
            if (selectedRow >= 0 &&
                    tsm.getLeadSelectionIndex() == this.treeColumn) {
                JTree tree = getTreeModel().getTree();
                if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                    boolean selectedHandled = false;
                    pth = tree.getPathForRow(selectedRow);
                    // A left arrow on an expanded node that has children collapses it; otherwise
                    // the selection moves to the parent row.
                    if (tree.getModel().getChildCount(pth.getLastPathComponent()) > 0 &&
                            !tree.isCollapsed(selectedRow)) {
                        tree.collapseRow(selectedRow);
                        selectedHandled = true;
                        return;
                    }
                    if (!selectedHandled) {
                        pth = pth.getParentPath();
                        if (pth != null) {
                            // The root is skipped, so on a top-level node the key falls through to
                            // the base handling.
                            if (pth.getLastPathComponent() != tree.getModel().getRoot()) {
                                selectedRow = tree.getRowForPath(pth);
                                setRowSelectionInterval(selectedRow, selectedRow);
                                return;
                            }
                        }

                    }
                }
                else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                    pth = tree.getPathForRow(selectedRow);
                    // A right arrow only expands a collapsed node that has children; an expanded
                    // node or a leaf falls through to the base handling.
                    if (tree.getModel().getChildCount(pth.getLastPathComponent()) > 0 &&
                            !tree.isExpanded(selectedRow)) {
                        tree.expandRow(selectedRow);
                        return;
                    }
                }
            }
        }
        super.processKeyEvent(e);
    }

    protected boolean shouldToggleOnClick(int rowIndex,
                                          int colmn,
                                          EventObject e,
                                          boolean edit) {
        // A double click that did not open an editor toggles the node; single clicks leave
        // toggling to the tree's handles, reached through dispatchMouseEvent.
        if (e instanceof MouseEvent &&
                ((MouseEvent) e).getClickCount() == 2 && !edit) {
            return true;
        }
        return false;
    }

    /**
     * Registers a renderer for cells of the indicated type.
     *
     * @param clazz    a Class
     * @param renderer a TableCellRenderer
     */
    public void setRendererForClass(Class clazz, TableCellRenderer renderer) {
        // A null renderer removes the class entry, so lookups for that class climb to the
        // superclass's entry.
        if (renderer != null) {
            rendererMap.put(clazz, renderer);
        } else {
            rendererMap.remove(clazz);
        }
    }

    /**
     * SETS THE TABLE MODEL, EXTENDING THE BASE METHOD
     * TO DEFINE THE TREE.
     *
     * @param newModel a table model; must be instanceof TreeTableAdapter
     */
    public void setModel(TableModel newModel) {
        // Helpers are created before the type check so the old adapter can be detached from the
        // same instances that were attached.
        initListeners();
        // Any model that is not a TreeTableAdapter, null included, is rejected.
        if (!(newModel instanceof TreeTableAdapter)) {
            throw new IllegalArgumentException("newModel must be an instance" +
                    " of TreeTableModelAdapter");
        }
        // The old adapter and its tree are detached: the tree goes back to a plain renderer and
        // loses both listeners, so it no longer drives this table.
        TreeTableAdapter ourOldModel = (TreeTableAdapter) this.dataModel;
        if (ourOldModel != null) {
            ourOldModel.removePropertyChangeListener(
                    this.propertyListener);
            TableTreeModel ttm = ourOldModel.getTreeModel();
            if (ttm instanceof ReorderModel &&
                    rowHeaderController != null) {
                ((ReorderModel) ttm).removeReorderListener(
                        rowHeaderController);
            }
            JTree tree = ourOldModel.getTree();
            tree.setCellRenderer(new DefaultTreeCellRenderer());
            tree.removeTreeWillExpandListener(expandListener);
            tree.removePropertyChangeListener(this.propertyListener);
        }
        TreeTableAdapter ttma =
                (TreeTableAdapter) newModel;
        // Removing before adding leaves a single registration when the same adapter is set again;
        // the reorder listener below is handled the same way.
        ttma.removePropertyChangeListener(this.propertyListener);
        ttma.addPropertyChangeListener(this.propertyListener);
        TableTreeModel ttm = ttma.getTreeModel();
        if (ttm instanceof ReorderModel &&
                rowHeaderController != null) {
            ((ReorderModel) ttm).removeReorderListener(
                    rowHeaderController);
            ((ReorderModel) ttm).addReorderListener(
                    rowHeaderController);
        }
        JTree tree = ttma.getTree();
        tree.setCellRenderer(this.treeCellRenderer);
        tree.addPropertyChangeListener(this.propertyListener);
        tree.addTreeWillExpandListener(expandListener);
        // The tree's UI is reinstalled with its expanded paths kept, before the base setModel
        // runs.
        reloadTreeExpansion(tree);
        super.setModel(newModel);
        // Row height is copied after the base setModel, so tree rows match table rows.
        tree.setRowHeight(getRowHeight());
    }

    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        // With no adapter yet, only the table's own row height is set.
        if ( this.getTreeModel() == null ){
            return;
        }
        JTree tree = this.getTreeModel().getTree();
        // The tree is changed only when the heights differ.
        if (tree != null && tree.getRowHeight() != rowHeight) {
            tree.setRowHeight(getRowHeight());
        }
    }

    /**
     * MOVES THE TREE MODEL'S REORDER LISTENER FROM THE OLD
     * ROW HEADER CONTROLLER TO THE NEW ONE.
     *
     */
    public void setRowHeaderController(TableReorder rowHeaderCtl) {
        TableReorder oldCtl = rowHeaderController;
        // Passing the controller already in use does nothing.
        if (rowHeaderCtl == oldCtl) {
            return;
        }
        // A model must already be set; the reorder listener moves from the old controller to the
        // new one before the base stores it.
        TableTreeModel ttm = (
                (TreeTableAdapter) dataModel).getTreeModel();
        if (oldCtl != null &&
                ttm instanceof ReorderModel) {
            ((ReorderModel) ttm).removeReorderListener(
                    oldCtl);
        }
        if (ttm instanceof ReorderModel &&
                rowHeaderCtl != null) {
            ((ReorderModel) ttm).addReorderListener(
                    rowHeaderCtl);
        }
        super.setRowHeaderController(rowHeaderCtl);
    }
    /**
     * @param treeColumn a int
     */
    public void setTreeColumn(int treeColumn) {
        // Only the index is stored, with no range check or repaint; an index that matches no
        // column leaves every column drawn without a tree.
        this.treeColumn = treeColumn;
    }

    /**
     *
     * @param model TableTreeModel
     */
    public void setTreeTableModel(TableTreeModel model) {
        // The current adapter is reused and setModel runs again, so the renderer, listeners and
        // expansion of its tree are set up again.
        TreeTableAdapter ttma = this.getTreeModel();
        ttma.setTreeModel(model);
        this.setModel(ttma);
    }

    protected Component prepareCellRenderer(TableCellRenderer r,
                                            int rowIndex,
                                            int colmn) {
        // Passes the same arguments straight to the base prepareRenderer.
        return super.prepareRenderer(r, rowIndex, colmn);
    }

    /**
     * Suppresses reorder notifications from tree expansion while the
     * table processes the change.
     * @param e a TableModelEvent
     */
    public void tableChanged(TableModelEvent e) {
        // Expansion changes made while the table processes this event are not reported as
        // reorders; finally turns reporting back on even if the base throws, and the first call is
        // what turns it on at all.
        notifyExpansion = false;
        try {
            super.tableChanged(e);
        }
        finally {
            notifyExpansion = true;
        }
    }

    private void toggleExpansionOnClick(int rowIndex,
                                      int colmn,
                                      EventObject e,
                                      boolean edit) {
        // Toggling goes through the tree, so the will-expand handler sees the change.
        if (shouldToggleOnClick(rowIndex, colmn, e, edit)) {
            JTree tree = this.getTreeModel().getTree();
            if (tree.isExpanded(rowIndex)) {
                tree.collapseRow(rowIndex);
            }
            else {
                tree.expandRow(rowIndex);
            }
        }
    }

    /**
     * RELOADS THE UI OF THE TREE, RESTORING ITS EXPANDED PATHS.
     */
    private void reloadTreeExpansion(JTree tree) {
        // Expanded paths are collected from the root first, because JTree.setModel clears the
        // expansion state.
        List paths = new ArrayList();
        Enumeration enumer = tree.getExpandedDescendants(
                new TreePath(tree.getModel().getRoot()));
        if (enumer != null) {
            while (enumer.hasMoreElements()) {
                paths.add((TreePath) enumer.nextElement());
            }
        }
        TreeUI uiRoot = tree.getUI();
        TreeModel tm = tree.getModel();
        // Uninstalling the UI, clearing the model, installing the UI again and restoring the model
        // makes the UI rebuild its row layout for the current model.
        uiRoot.uninstallUI(tree);
        tree.setModel(null);
        uiRoot.installUI(tree);
        tree.setModel(tm);

        // Each saved path is expanded again; expandPath also expands any collapsed ancestors.
        for (int i = 0; i < paths.size(); i++) {
            tree.expandPath((TreePath) paths.get(i));
        }
    }

    public void updateUI() {
        super.updateUI();
        JTree tree = this.getTreeModel().getTree();
        if (tree != null) {
            // The tree gets its own updateUI call, and its row height is reset afterwards so it
            // still matches the table.
            tree.updateUI();
            tree.setRowHeight(getRowHeight());
        }
        // Colors and font come from the look and feel's Tree keys, so the table takes a tree's
        // appearance.
        LookAndFeel.installColorsAndFont(this,
                "Tree.background", "Tree.foreground", "Tree.font");
    }

    /**
     * Maps value classes to the renderers used for leaf rows; createDefaultRenderers fills it and
     * setRendererForClass edits it.
     */
    protected transient Hashtable rendererMap;

    /**
     * col indices are 0-based
     */
    protected int treeColumn;

    /**
     * A renderer pane that holds the delegate's component and the shared JTree for one cell, with
     * the tree at the left and the component after the node's right edge.
     */
    private static class TreeCellHost extends TransparentRendererPane {

        /**
         * Row of the last prepared cell; setBounds and getPreferredSize read the tree's bounds for
         * this row.
         */
        protected int treeRow;
        protected Component rendererComponent;
        private final TreeTable treeTable;

        TreeCellHost(TreeTable table) {
            super(false);
            this.treeTable = table;
        }

        public String getEventTooltip(MouseEvent e) {
            String t = null;
            if (rendererComponent != null &&
                    rendererComponent instanceof JComponent) {
                t = ((JComponent) rendererComponent).getToolTipText(e);
            }
            return t;
        }

        /**
         * Preferred width is the node's right edge plus the delegate's width; a node at x=20,
         * width 30, next to a 100-wide component gives 150.
         */
        public Dimension getPreferredSize() {
            Rectangle r = treeTable.getTreeModel().getTree().getRowBounds(treeRow);
            Dimension d2 = rendererComponent.getPreferredSize();
            return new Dimension(r.width + r.x + d2.width, d2.height);
        }

        /**
         * Each repaint of the pane also repaints the whole table.
         */
        public void repaint(long tm, int x, int y, int width, int height) {
            super.repaint(tm, x, y, width, height);
            treeTable.repaint();
        }

        public void setBounds(int x, int y, int width, int height) {
            final JTree tree = treeTable.getTreeModel().getTree();

            // A zero size moves both children to the given origin with zero size and skips the
            // layout.
            if (width == 0 && height == 0) {
                tree.setBounds(x, y, width, height);
                rendererComponent.setBounds(x, y, width, height);
                return;
            }

            Rectangle treeRowBounds = tree.getRowBounds(this.treeRow);
            // With no tree bounds for the row, both children are hidden.
            if (treeRowBounds == null) {
                tree.setBounds(0, 0, 0, 0);
                rendererComponent.setBounds(0, 0, 0, 0);
                return;
            }
            // When debug is false, the tree's row height follows the table's height for this row,
            // so rows of different heights still line up.
            if (!debug) {
                int row = TableUtils.getRowHeight(treeTable, this.treeRow);
                if (tree.getRowHeight() != row) {
                    tree.setRowHeight(row);
                }
            }
            // With a node at x=20, width 30, treeOffset is 50 and a 200-wide cell puts the
            // component at x=50, width 150; for row 2, height 20 and tree row height 20, the tree
            // sits at y=-40 with height 21*3-1=62.
            int treeOffset = treeRowBounds.x + treeRowBounds.width;
            rendererComponent.setBounds(treeOffset, 0, width - treeOffset, height);
            int tableHeight = treeTable.getHeight() + 1;
            int treeHeight = 0;
            if (!debug) {
                treeHeight = tree.getPreferredSize().height + 1;
            }
            // the tree is shifted up so that only the row being rendered shows
            tree.setBounds(0, -this.treeRow * tree.getRowHeight(), treeOffset,
                (height + 1) * (this.treeRow + 1) - 1);
            // The pane's own bounds are set last, after its children are placed inside it.
            super.setBounds(x, y, width, height);
        }

        public Component getTarget() {
            return rendererComponent;
        }

        public Component prepareComponent(Component comp,
                                          JTable table,
                                          Object value,
                                          boolean selected,
                                          boolean hasFocus,
                                          int rowIndex,
                                          int columnIndex) {

            // Children are cleared and added again on every call because one pane and one JTree
            // serve every tree-column cell; adding the JTree moves it here from any earlier
            // parent.
            removeAll();
            rendererComponent = comp;
            add(rendererComponent);
            add(treeTable.getTreeModel().getTree());
            treeRow = rowIndex;
            return this;
        }
    }

    /**
     * The one wrapper shared by all tree-column cells; getCellRenderer sets its delegate for each
     * cell.
     */
    private transient ColumnRendererWrapper columnRenderer;

    private class ColumnRendererWrapper
            implements TableCellRendererWrapper {

        TreeCellHost treeRenderer;
        protected TableCellRenderer renderer;

        ColumnRendererWrapper() {
            treeRenderer = new TreeCellHost(TreeTable.this);

        }

        public TableCellRenderer getRenderer() {
            return renderer;
        }

        public void setRenderer(TableCellRenderer rendering) {
            this.renderer = rendering;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, final int rowIndex, int columnIndex) {

            // The delegate renders first, then the host pairs that component with the tree for
            // this row.
            Component rendererComponent = renderer.getTableCellRendererComponent(table,
                value, isSelected, hasFocus, rowIndex, columnIndex);
            return treeRenderer.prepareComponent(rendererComponent, table,
                value, isSelected, hasFocus, rowIndex, columnIndex);
        }

        public int getPriority() {
            return 0;
        }

    }

    /**
     * A single listener is registered on both the adapter and its tree, so setModel can remove it
     * from both.
     */
    private transient PropertyChangeListener propertyListener;

    private class TreePropertyHandler
            implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            // A new tree from the adapter gets the renderer, the listeners, the row height and a
            // UI reload; the old tree gets a plain renderer and is detached.
            if (e.getPropertyName().equals("Tree")) {
                JTree old = (JTree) e.getOldValue();
                JTree newTree = (JTree) e.getNewValue();
                newTree.setCellRenderer(
                        treeCellRenderer);
                newTree.addPropertyChangeListener(
                        propertyListener);
                newTree.setRowHeight(getRowHeight());
                reloadTreeExpansion(newTree);
                // The will-expand listener is attached after the reload, so re-expanding the saved
                // paths sends no reorder events.
                newTree.addTreeWillExpandListener(expandListener);
                if (old != null) {
                    old.setCellRenderer(
                            new DefaultTreeCellRenderer());
                    old.removeTreeWillExpandListener(expandListener);
                    old.removePropertyChangeListener(
                            propertyListener);
                }
            }
            else if (e.getPropertyName().equals("TreeTableModel")) {
                // The reorder listener moves from the old tree model to the new one, so row
                // reorders keep reaching the row header controller.
                TableTreeModel oldRowModel = (TableTreeModel) e.getOldValue();
                TableTreeModel newRowModel = (TableTreeModel) e.getNewValue();

                if (oldRowModel != null && oldRowModel instanceof ReorderModel &&
                        getRowHeaderController() != null) {
                    ((ReorderModel) oldRowModel).removeReorderListener(
                            getRowHeaderController());
                }
                if (newRowModel instanceof ReorderModel &&
                        getRowHeaderController() != null) {
                    ((ReorderModel) newRowModel).addReorderListener(
                            getRowHeaderController());
                }
            }
            else if (e.getPropertyName().equals("rootVisible")) {
                // Showing or hiding the root shifts every row, so the controller gets a reorder
                // event.
                TableReorder rs = getRowHeaderController();
                if (rs != null) {
                    rs.rowsReordered(
                            new ReorderEvent(this, null, true, true, false));
                }
            }
        }
    }
    //When true, tree expansion notifies the row header controller of a
    //reorder; cleared while the table processes a model change
    private transient boolean notifyExpansion = false;
    /**
     * Expansions and collapses are both reported, since either one changes which rows follow the
     * node.
     */
    private class TreeExpandHandler
            implements TreeWillExpandListener {

        public void treeWillCollapse(TreeExpansionEvent event) {
            notifyReorder(event.getPath());
        }

        public void treeWillExpand(TreeExpansionEvent event) {
            notifyReorder(event.getPath());
        }

        private void notifyReorder(TreePath path){
            if (path != null) {
                // Nothing is reported while tableChanged runs, nor before its first call, since
                // the flag starts false.
                if (notifyExpansion) {
                    TableReorder rs = getRowHeaderController();
                    if (rs != null) {
                        rs.rowsReordered(
                                new ReorderEvent(this, null, true, false, false));
                    }
                }
            }
        }
    }
    private transient TreeExpandHandler expandListener;
    /**
     * Set once from JavaVersion.isJava12; when true, TreeCellHost.setBounds neither syncs nor
     * measures the tree's row height.
     */
    private static final transient boolean debug
            = JavaVersion.isJava12();

    public class HighlightCellRenderer
        extends DefaultStyleModel {

        public void applyStyles(Component rendererComponent,
                             JTable table, final int rowIndex,
                             int columnIndex) {
            // In the tree column the component passed in is the host pane, so styles go to the
            // delegate component it holds, and the tree takes the styled background so both parts
            // of the cell match.
            if (columnIndex == treeColumn) {
                super.applyStyles(columnRenderer.treeRenderer.rendererComponent,
                               table,
                               rowIndex,
                               columnIndex);
                getTreeModel().getTree().
                    setBackground(columnRenderer.treeRenderer.rendererComponent.
                                  getBackground());
                return;
            }
            super.applyStyles(rendererComponent, table, rowIndex, columnIndex);
    }
    }

    /**
     * True from a press that toggled a node until the next press, release or click; while set,
     * changeSelection returns early and drags are consumed.
     */
    private transient boolean suppressClick = false;

    private transient IconRefreshingTreeRenderer treeCellRenderer;

    private static class IconRefreshingTreeRenderer
            extends DefaultTreeCellRenderer {

        private final TreeTable treeTable;
        private IconRefreshingTreeRenderer(TreeTable treeTable) {
            this.treeTable = treeTable;
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean isExpanded, boolean isLeaf, final int row,
                boolean hasFocus) {

            // The value is passed as null, so JTree.convertValueToText yields an empty label and
            // only the handle and icon show; selection comes from the table row, not the tree.
            return super.getTreeCellRendererComponent(tree, null,
                treeTable.isRowSelected(row),
                isExpanded, isLeaf, row, hasFocus);
        }

        public void setClosedIcon(Icon icon) {
            super.setClosedIcon(icon);
            refreshIcons();
        }

        public void setOpenIcon(Icon icon) {
            super.setOpenIcon(icon);
            refreshIcons();
        }

        public void setLeafIcon(Icon icon) {
            super.setLeafIcon(icon);
            refreshIcons();
        }

        private void refreshIcons() {
            // the super constructor sets the icons before treeTable is assigned
            if (treeTable != null) {
                TreeTableAdapter treeTableAdapter = treeTable.
                        getTreeTableModel();
                if (treeTableAdapter != null) {
                    // Setting the renderer to null and then back makes the tree register a
                    // renderer change and pick up the new icons; the table is then repainted.
                    treeTableAdapter.getTree().setCellRenderer(null);
                    treeTableAdapter.getTree().setCellRenderer(this);
                    treeTable.repaint();
                }
            }
        }
    }

    public AggregateOptions getAggregateOptions() {
        return aggregateOptions;
    }

    /**
     * How aggregate rows show their values: concatenated aggregates join the values of all
     * columns in the first one.
     */
    public static class AggregateOptions {
        protected boolean concatenated;

        public boolean isConcatenated() {
            return concatenated;
        }
    }

    public static class TreeSpanProvider extends DefaultSpanModel {

        private final TreeTable treeTable;
        private CellSpan rowSpan;

        public TreeSpanProvider(TreeTable table) {
            this.treeTable = table;
            // One span object is made here and moved to the requested row on each getSpan call.
            rowSpan = new CellSpan(0, 0, 0, -2);
        }

        /**
         * Returns the shared row span, moved to the given row, if the row
         * is expandable; otherwise the default span.
         */
        public CellSpan getSpan(final int row, final int column) {

            // The span returned is shared and changed by the next call for another expandable row,
            // so callers must read it before asking again.
            if (treeTable.getTreeModel().isExpandable(row)) {
                rowSpan.setSpannedRow(row);
                return rowSpan;
            }
            return super.getSpan(row, column);
        }
    }
}
