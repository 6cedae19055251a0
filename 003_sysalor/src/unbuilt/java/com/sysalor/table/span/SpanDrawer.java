/*
 * Lets a Swing JTable draw and select cells that span several rows or columns, using a SpanModel
 * that maps any cell to the CellSpan covering it, or to null. prepare takes a cell's renderer and
 * wraps it in one of two shared painters. One is a CellRendererPane subclass that sizes the
 * renderer to the whole span and shifts it for covered cells. The other, a JPanel subclass used
 * while a header column is dragged, places the renderer in table coordinates and clips it. Table
 * listeners are attached only while spanning is on. They widen the row and column selections to
 * whole spans and extend the selection to a span's edge on arrow keys, and a span model listener
 * repaints on span changes. A span is an origin cell plus row and column extents counted beyond
 * it, and helpers pass results through a two-slot int array, so each pair must be read before the
 * next helper call overwrites it.
 */
package com.sysalor.table.span;

import com.sysalor.util.Platform;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.ui.PointCheck;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Holds one table and one span model at a time; setTable and setSpanModel move listeners from the
 * old object to the new one, and setUseSpan switches the whole behaviour on or off.
 */
public class SpanDrawer {

    /**
     * When true, syncSelections runs again after any pass that widened the selection, so spans
     * reached only by the widened range are widened too.
     */
    protected boolean updateSelections;
    private int _lastRow;
    private int _lastColumn;
    private transient PropertyChangeListener _tableListener;
    private CellPainter _rendererPane;
    private CellPainter _mergedPanel;
    private JTable _table;
    private boolean _useSpan;
    /**
     * Gates the diagnostic prints in this class; it is static, so it covers all instances.
     */
    private static boolean debug = false;
    /**
     * Cleared while syncSelections edits the selection models, so the selection events those edits
     * fire return at once instead of recursing.
     */
    private boolean selectionSynced = true;
    /**
     * Read once from Platform.isJava12(); when set, SpannedCellPane adds one margin per spanned
     * column and uses a single uniform row height instead of per-row heights.
     */
    private static final boolean legacyMargins = Platform.isJava12();
    /**
     * Not null once the constructor has run, because setSpanModel rejects null.
     */
    protected SpanModel spanModel;

    private ListSelectionListener _selectionListener;
    private TableColumnModelListener _columnModelListener;
    private KeyAdapter _keyListener;
    private SpanModelListener _spanModelListener;
    /**
     * resolveSpannedCell writes a span origin into this pair and computeSpanBounds then overwrites
     * it with the span's end, so callers copy each pair into locals before the next call.
     */
    private int[] spanBuffer;
    private static final int INDEX_ROW = 0;
    private static final int INDEX_COLUMN = 1;

    /**
     * Creates a drawer with no table; setTable must be called before getCellRect, which throws
     * without one.
     */
    public SpanDrawer() {
        this(null);
    }

    public SpanDrawer(final JTable table) {
        this(table, new DefaultSpanModel());
    }

    /**
     * Spanning starts off, so setTable attaches no table listeners here; they are attached only
     * once setUseSpan(true) runs with a table present.
     */
    public SpanDrawer(final JTable table, final SpanModel spanModel) {
        LicenseChecker.ensureChecked();
        _tableListener = new TableChangeListener();
        _selectionListener = new SelectionChangeListener();
        _columnModelListener = new ColumnSelectionListener();
        _keyListener = new KeyNavigationHandler(this);
        _spanModelListener = new SpanChangeListener();
        _rendererPane = new SpannedCellPane(this);
        _mergedPanel = new MergedCellPanel(this);
        _useSpan = false;
        spanBuffer = new int[2];
        _lastRow = 0;
        _lastColumn = 0;
        this.setSpanModel(spanModel);
        this.setTable(table);
        this.setUpdateSelections(false);
    }

    /**
     * Moves the column lead to the left edge (up true) or right edge of the span under the lead
     * cell, selecting every column from the anchor to that edge. Example: anchor column 0 and a
     * lead cell in a span whose origin is column 1 with column extent 2, up false: right = 1 + 2 =
     * 3, so columns 0 to 3 become selected and 3 becomes the lead. Nothing changes when the lead
     * is already on that edge.
     */
    private void extendColumnSelection(final boolean up) {
        final ListSelectionModel selects = _table.getColumnModel()
                .getSelectionModel();
        final int leadRow = _table.getSelectionModel()
                .getLeadSelectionIndex();
        final int leadColumn = selects.getLeadSelectionIndex();
        if (SpanDrawer.debug) {
            System.out.println(leadRow + ":" + leadColumn);
        }
        // Cells outside any span keep the table's plain arrow-key behaviour.
        if (this.isCellNormal(leadRow, leadColumn)) {
            return;
        }
        if (SpanDrawer.debug) {
            System.out.println(leadRow + ":" + leadColumn);
        }
        if (SpanDrawer.debug) {
            System.out.println("lead column is " + selects.getLeadSelectionIndex());
        }
        if (SpanDrawer.debug) {
            System.out.println("anchor column is " + selects.getAnchorSelectionIndex());
        }
        // The span is looked up again at its origin, because computeSpanBounds adds the extents to
        // the origin it is given.
        this.resolveSpannedCell(leadRow, leadColumn, this.spanBuffer);
        final int top = this.spanBuffer[SpanDrawer.INDEX_ROW];
        final int left = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
        this.computeSpanBounds(top, left, this.spanBuffer);
        final int bottom = this.spanBuffer[SpanDrawer.INDEX_ROW];
        final int right = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
        final int index = (up ? left : right);
        if (selects.getLeadSelectionIndex() != index) {
            final int anchor = selects.getAnchorSelectionIndex();
            if (SpanDrawer.debug) {
                System.out.println("inserting columns from " + anchor + " to " + index);
            }
            selects.addSelectionInterval(anchor, index);
            if (SpanDrawer.debug) {
                System.out.println("lead column is now " + selects.getLeadSelectionIndex());
            }
            if (SpanDrawer.debug) {
                System.out.println(
                        "anchor column is now " + selects.getAnchorSelectionIndex());
            }
        }
    }

    /**
     * Row counterpart of extendColumnSelection: up moves the row lead to the span's top row,
     * otherwise to its bottom row, selecting every row from the anchor to it.
     */
    private void extendRowSelection(final boolean up) {
        final ListSelectionModel selects = _table.getSelectionModel();
        final int leadRow = selects.getLeadSelectionIndex();
        final int leadColumn = _table.getColumnModel()
                .getSelectionModel().getLeadSelectionIndex();
        if (SpanDrawer.debug) {
            System.out.println(leadRow + ":" + leadColumn);
        }
        if (this.isCellNormal(leadRow, leadColumn)) {
            return;
        }
        if (SpanDrawer.debug) {
            System.out.println(leadRow + ":" + leadColumn);
        }
        if (SpanDrawer.debug) {
            System.out.println("lead is " + selects.getLeadSelectionIndex());
        }
        if (SpanDrawer.debug) {
            System.out.println("anchor is " + selects.getAnchorSelectionIndex());
        }
        this.resolveSpannedCell(leadRow, leadColumn, this.spanBuffer);
        final int top = this.spanBuffer[SpanDrawer.INDEX_ROW];
        final int left = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
        this.computeSpanBounds(top, left, this.spanBuffer);
        final int bottom = this.spanBuffer[SpanDrawer.INDEX_ROW];
        final int right = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
        final int index = (up ? top : bottom);
        if (selects.getLeadSelectionIndex() != index) {
            final int anchor = selects.getAnchorSelectionIndex();
            if (SpanDrawer.debug) {
                System.out.println("inserting from " + anchor + " to " + index);
            }
            selects.addSelectionInterval(anchor, index);
            if (SpanDrawer.debug) {
                System.out.println("lead is now " + selects.getLeadSelectionIndex());
            }
            if (SpanDrawer.debug) {
                System.out.println("anchor is now " + selects.getAnchorSelectionIndex());
            }
        }
    }

    /**
     * Returns the table's own rectangle when spanning is off or the cell has no span. For any cell
     * inside a span it returns the union of the origin cell and the end cell, so every cell of one
     * span reports the same rectangle. Example: origin (1, 1), row extent 1 and column extent 2
     * end at (2, 3), and the result covers rows 1 to 2 and columns 1 to 3. The span branch always
     * passes false, so includeSpacing only affects unspanned cells.
     */
    public Rectangle getCellRect(final int row, final int column,
            final boolean includeSpacing) {
        if (_table == null) {
            throw new NullPointerException("table is null!");
        }
        Rectangle rect;
        if (!_useSpan) {
            rect = _table.getCellRect(row, column, includeSpacing);
        } else if (this.isCellNormal(row, column)) {
            rect = _table.getCellRect(row, column, includeSpacing);
        } else {
            this.resolveSpannedCell(row, column, this.spanBuffer);
            final int top = this.spanBuffer[SpanDrawer.INDEX_ROW];
            final int left = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
            this.computeSpanBounds(top, left, this.spanBuffer);
            final int bottom = this.spanBuffer[SpanDrawer.INDEX_ROW];
            final int right = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
            final Rectangle leftRect = _table.getCellRect(top, left, false);
            final Rectangle rightRect = _table.getCellRect(bottom, right,
                    false);
            rect = leftRect.union(rightRect);
        }
        return rect;
    }

    /**
     * Writes the raw extents, not absolute cell indices, into end after replacing the sentinels;
     * with no span at the cell, end is left as it was.
     */
    private void computeSpanSize(final int row, final int column, final int[] end) {
        final CellSpan span = _spanModelAt(row, column);
        if (span == null) {
            return;
        }
        // a row span of -1 or a column span of -2 reaches the last row / column
        int rows = span.getRowSpan();
        if (rows == -1) {
            rows = _table.getRowCount() - 1;
        }
        int cols = span.getColumnSpan();
        if (cols == -2) {
            cols = _table.getColumnCount() - 1;
        }
        end[SpanDrawer.INDEX_ROW] = rows;
        end[SpanDrawer.INDEX_COLUMN] = cols;
    }

    /**
     * Single lookup into the span model; returns null for a cell no span covers.
     */
    private CellSpan _spanModelAt(final int row, final int column) {
        return spanModel.getCellSpanAt(row, column);
    }

    /**
     * Turns the span covering (row, column) into the absolute index of its bottom-right cell by
     * adding the extents to the span's origin, not to the given cell. Example: origin (4, 2), row
     * extent 1, column extent 0 gives end (5, 2). With no span, end is left as it was.
     */
    private void computeSpanBounds(final int row, final int column, final int[] end) {
        final CellSpan span = spanModel.getCellSpanAt(row, column);
        if (span == null) {
            return;
        }
        // -1 is replaced by the last row index and then added to the origin row; with 10 rows and
        // origin row 0 the end row is 9.
        int rows = span.getRowSpan();
        if (rows == -1) {
            rows = _table.getRowCount() - 1;
        }
        // Columns use -2 as their sentinel, unlike rows, which use -1.
        int cols = span.getColumnSpan();
        if (cols == -2) {
            cols = _table.getColumnCount() - 1;
        }
        end[SpanDrawer.INDEX_ROW] = rows + span.getSpannedRow();
        end[SpanDrawer.INDEX_COLUMN] = cols + span.getSpannedColumn();
    }

    /**
     * Same arithmetic as computeSpanBounds for a span the caller already holds; span must not be
     * null, and row and column are not read.
     */
    private void computeSpanEnd(final CellSpan span, final int row, final int column,
            final int[] end) {
        int rows = span.getRowSpan();
        if (rows == -1) {
            rows = _table.getRowCount() - 1;
        }
        int cols = span.getColumnSpan();
        if (cols == -2) {
            cols = _table.getColumnCount() - 1;
        }
        end[SpanDrawer.INDEX_ROW] = rows + span.getSpannedRow();
        end[SpanDrawer.INDEX_COLUMN] = cols + span.getSpannedColumn();
    }

    public SpanModel getSpanModel() {
        return spanModel;
    }

    /**
     * Writes the origin of the span covering (row, column) into span, or the cell itself when no
     * span covers it, so callers get a top-left cell either way.
     */
    private void resolveSpannedCell(final int row, final int column, final int[] span) {
        final CellSpan cellSpan = spanModel.getCellSpanAt(row, column);
        if (cellSpan == null) {
            span[SpanDrawer.INDEX_ROW] = row;
            span[SpanDrawer.INDEX_COLUMN] = column;
        } else {
            span[SpanDrawer.INDEX_ROW] = cellSpan.getSpannedRow();
            span[SpanDrawer.INDEX_COLUMN] = cellSpan.getSpannedColumn();
        }
    }

    /**
     * Same as resolveSpannedCell for a span already looked up, with null meaning the cell stands
     * alone.
     */
    private void resolveSpanOrigin(final CellSpan span, final int row, final int column,
            final int[] spanEnd) {
        if (span == null) {
            spanEnd[SpanDrawer.INDEX_ROW] = row;
            spanEnd[SpanDrawer.INDEX_COLUMN] = column;
        } else {
            spanEnd[SpanDrawer.INDEX_ROW] = span.getSpannedRow();
            spanEnd[SpanDrawer.INDEX_COLUMN] = span.getSpannedColumn();
        }
    }

    public JTable getTable() {
        return _table;
    }

    public boolean getUpdateSelections() {
        return updateSelections;
    }

    public boolean getUseSpan() {
        return _useSpan;
    }

    /**
     * True for a covered cell: inside a span but not its origin. With isCellSpanned and
     * isCellNormal this puts each cell in exactly one of three cases.
     */
    public boolean isCellMerged(final int row, final int column) {
        final CellSpan cellSpan = spanModel.getCellSpanAt(row, column);
        return (cellSpan != null) && ((cellSpan.getSpannedRow() != row)
                || (cellSpan.getSpannedColumn() != column));
    }

    /**
     * True when no span covers the cell.
     */
    public boolean isCellNormal(final int row, final int column) {
        return spanModel.getCellSpanAt(row, column) == null;
    }

    /**
     * True only for the origin (top-left) cell of a span.
     */
    public boolean isCellSpanned(final int row, final int column) {
        final CellSpan cellSpan = spanModel.getCellSpanAt(row, column);
        if (cellSpan != null) {
            if ((cellSpan.getSpannedRow() == row) && (cellSpan.getSpannedColumn() == column)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Left and right arrows act on columns, up and down on rows; other keys are ignored.
     */
    private void handleKeyPressed(final KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_UP) {
            this.extendRowSelection(true);
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            this.extendRowSelection(false);
        } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            this.extendColumnSelection(true);
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            this.extendColumnSelection(false);
        }
    }

    /**
     * Returns comp unchanged while spanning is off. Otherwise it returns one of the two shared
     * painters, holding comp, row and column. A caller therefore gets the same painter object for
     * many cells and must use it before the next call.
     */
    public Component prepare(final Component comp, final int row, final int column) {
        if (!_useSpan) {
            return comp;
        }
        CellPainter paneComp;
        // While a header column is dragged the panel painter is used, which places the renderer in
        // table coordinates and clips it to the visible rectangle.
        if (_table.getTableHeader().getDraggedColumn() != null) {
            paneComp = _mergedPanel;
        } else {
            paneComp = _rendererPane;
        }
        // If comp is already the painter, null is passed so the painter keeps its earlier renderer
        // and never wraps itself.
        if (paneComp == comp) {
            return paneComp.prepareComponent(null, row, column);
        }
        return paneComp.prepareComponent(comp, row, column);
    }

    /**
     * Each listener is removed before it is added, so repeated calls, such as those from
     * TableChangeListener, leave a single registration on the table and its current models.
     */
    private void attachListeners() {
        _table.removePropertyChangeListener(_tableListener);
        _table.getColumnModel().removeColumnModelListener(_columnModelListener);
        _table.getColumnModel().addColumnModelListener(_columnModelListener);
        _table.getSelectionModel().removeListSelectionListener(_selectionListener);
        _table.getSelectionModel().addListSelectionListener(_selectionListener);
        _table.removeKeyListener(_keyListener);
        _table.addKeyListener(_keyListener);
        _table.addPropertyChangeListener(_tableListener);
    }

    /**
     * Widens the row and column selections so that every selected cell lying in a span pulls in
     * the whole span, measured from the current anchors. The selected row and column arrays are
     * taken before any change. Spans reached only through the widening are therefore handled by
     * the repeat pass that updateSelections enables.
     */
    private void syncSelections() {
        if (!_useSpan) {
            return;
        }
        if (!selectionSynced) {
            return;
        }
        final ListSelectionModel rs = _table.getSelectionModel();
        final ListSelectionModel cs = _table.getColumnModel().getSelectionModel();
        final int rowAnchor = rs.getAnchorSelectionIndex();
        final int rowLead = rs.getLeadSelectionIndex();
        final int columnAnchor = cs.getAnchorSelectionIndex();
        final int columnLead = cs.getLeadSelectionIndex();
        if (SpanDrawer.debug) {
            System.out.println("-----------------");
        }
        if (SpanDrawer.debug) {
            System.out.println("lead is " + rowLead);
        }
        if (SpanDrawer.debug) {
            System.out.println("anchor is " + rowAnchor);
        }
        if (SpanDrawer.debug) {
            System.out.println("lead column is " + columnLead);
        }
        if (SpanDrawer.debug) {
            System.out.println("anchor column is " + columnAnchor);
        }
        if (SpanDrawer.debug) {
            System.out.println("-----------------");
        }
        Math.min(rowAnchor, rowLead);
        Math.max(rowAnchor, rowLead);
        Math.min(columnAnchor, columnLead);
        Math.max(columnAnchor, columnLead);
        // These snapshots are not refreshed while the loop below adds to the selection.
        final int[] selectedColumns = _table.getSelectedColumns();
        final int[] selectedRows = _table.getSelectedRows();
        // guards against re-entry while the selection models are being changed
        selectionSynced = false;
        boolean synced = false;
        for (int rowNum = 0; rowNum < selectedRows.length; ++rowNum) {
            final int row = selectedRows[rowNum];
            for (int colNum = 0; colNum < selectedColumns.length; ++colNum) {
                final int column = selectedColumns[colNum];
                // Only cells that lie inside a span and that the table reports as selected are
                // widened.
                if (!this.isCellNormal(row, column)) {
                    if (!_table.isCellSelected(row, column)) {
                        continue;
                    }
                    this.resolveSpannedCell(row, column, this.spanBuffer);
                    final int top = this.spanBuffer[SpanDrawer.INDEX_ROW];
                    final int left = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
                    this.computeSpanBounds(top, left, this.spanBuffer);
                    final int bottom = this.spanBuffer[SpanDrawer.INDEX_ROW];
                    final int right = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
                    boolean col = false;
                    // Example: column anchor 0, column lead 1 and a span over columns 1 to 3.
                    // spanLeft = 1 and columns 0 to 1 are already selected. spanRight = 3 and
                    // columns 2 and 3 are not, so columns 0 to 3 are added.
                    final int spanLeft = Math.min(left, columnLead);
                    final int spanRight = Math.max(right, columnLead);
                    if (this.hasUnselectedColumns(columnAnchor, spanLeft)) {
                        if (SpanDrawer.debug) {
                            System.out.println("inserting from " + columnAnchor + " to " + spanLeft);
                        }
                        cs.addSelectionInterval(columnAnchor, spanLeft);
                        col = true;
                    }
                    if (this.hasUnselectedColumns(columnAnchor, spanRight)) {
                        if (SpanDrawer.debug) {
                            System.out.println("inserting from " + columnAnchor + " to " + spanRight);
                        }
                        cs.addSelectionInterval(columnAnchor, spanRight);
                        col = true;
                    }
                    // addSelectionInterval makes its second argument the lead, so the interval up
                    // to the old lead is added once more to put the lead back on columnLead.
                    if (col) {
                        if (SpanDrawer.debug) {
                            System.out.println("inserting from " + columnAnchor + " to " + columnLead);
                        }
                        cs.addSelectionInterval(columnAnchor, columnLead);
                        if (SpanDrawer.debug) {
                            System.out.println("lead column is now " + cs.getLeadSelectionIndex());
                        }
                        if (SpanDrawer.debug) {
                            System.out.println("anchor column is now " + cs.getAnchorSelectionIndex());
                        }
                        synced = true;
                    }
                    boolean row2 = false;
                    final int spanTop = Math.min(top, rowLead);
                    final int spanBottom = Math.max(bottom, rowLead);
                    if (this.hasUnselectedRows(rowAnchor, spanTop)) {
                        if (SpanDrawer.debug) {
                            System.out.println("inserting row from " + rowAnchor + " to " + spanTop);
                        }
                        rs.addSelectionInterval(rowAnchor, spanTop);
                        row2 = true;
                    }
                    if (this.hasUnselectedRows(rowAnchor, spanBottom)) {
                        if (SpanDrawer.debug) {
                            System.out.println("inserting row from " + rowAnchor + " to " + spanBottom);
                        }
                        rs.addSelectionInterval(rowAnchor, spanBottom);
                        row2 = true;
                    }
                    // With no rows added, the lead-restoring step for rows is skipped.
                    if (!row2) {
                        continue;
                    }
                    if (SpanDrawer.debug) {
                        System.out.println("inserting row from " + rowAnchor + " to " + rowLead);
                    }
                    rs.addSelectionInterval(rowAnchor, rowLead);
                    if (SpanDrawer.debug) {
                        System.out.println("lead is now " + rs.getLeadSelectionIndex());
                    }
                    if (SpanDrawer.debug) {
                        System.out.println("anchor is now " + rs.getAnchorSelectionIndex());
                    }
                    synced = true;
                }
            }
        }
        // Reset before the repeat call below, which would otherwise return at once.
        selectionSynced = true;
        // Repaint only when this pass changed the selection; a repeat pass that adds nothing ends
        // the recursion.
        if (synced) {
            _table.repaint();
            if (updateSelections) {
                this.syncSelections();
            }
        }
    }

    /**
     * Moves the span listener from the old model to the new one; setting the same model again does
     * nothing, and null throws.
     */
    public void setSpanModel(final SpanModel model) {
        if (model == null) {
            throw new NullPointerException("Cannot set a null span model");
        }
        final SpanModel oldSpanModel = spanModel;
        if (model != oldSpanModel) {
            if (oldSpanModel != null) {
                oldSpanModel.removeSpanModelListener(_spanModelListener);
            }
            spanModel = model;
            spanModel.addSpanModelListener(_spanModelListener);
            if (_useSpan && (_table != null)) {
                _table.repaint();
            }
        }
    }

    /**
     * Listeners are detached while _table still points at the old table, then attached to the new
     * one only if spanning is on. Passing null just drops the old table. The detach runs even when
     * spanning was off and nothing had been attached.
     */
    public void setTable(final JTable table) {
        final JTable oldTable = _table;
        if (table != oldTable) {
            if (oldTable != null) {
                this.detachListeners();
            }
            _table = table;
            if (_useSpan && (_table != null)) {
                this.attachListeners();
            }
        }
    }

    public void setUpdateSelections(final boolean isOn) {
        updateSelections = isOn;
    }

    /**
     * The XOR makes a call with the current value a no-op; a real change attaches or detaches
     * listeners and repaints, but only when a table is set.
     */
    public void setUseSpan(final boolean useSpan) {
        if (_useSpan ^ useSpan) {
            _useSpan = useSpan;
            if (_table != null) {
                if (_useSpan) {
                    this.attachListeners();
                } else {
                    this.detachListeners();
                }
                _table.repaint();
            }
        }
    }

    /**
     * Checks the inclusive range between a and b in either order and returns at the first
     * unselected row; (5, 2) checks rows 2 to 5.
     */
    private boolean hasUnselectedRows(final int a, final int b) {
        final int min = Math.min(a, b);
        final int max = Math.max(a, b);
        for (int i = min; i <= max; ++i) {
            if (!_table.isRowSelected(i)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasUnselectedColumns(final int a, final int b) {
        final int min = Math.min(a, b);
        final int max = Math.max(a, b);
        for (int i = min; i <= max; ++i) {
            if (!_table.isColumnSelected(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reverse of attachListeners, acting on the models the table holds right now.
     */
    private void detachListeners() {
        _table.removePropertyChangeListener(_tableListener);
        _table.getColumnModel().removeColumnModelListener(_columnModelListener);
        _table.getSelectionModel().removeListSelectionListener(_selectionListener);
        _table.removeKeyListener(_keyListener);
    }

    /**
     * Takes the renderer for a cell and returns the component to paint in its place; comp may be
     * null to keep the previous renderer.
     */
    private interface CellPainter {
        Component prepareComponent(Component comp, int row, int column);
    }

    /**
     * Holds the renderer as its only child and places it over the whole span in table coordinates.
     * In paint it translates and clips so each cell shows its own part. unionRect and
     * offsetX/offsetY carry values from setBounds to paint, so setBounds must run for the current
     * cell first.
     */
    private static class MergedCellPanel extends JPanel implements CellPainter {
        int row;
        int column;
        /**
         * After setBounds on a covered cell, x and y hold this cell's offset inside the span
         * rather than a position.
         */
        Rectangle unionRect;
        /**
         * Table coordinates of the span's origin, recorded for covered cells and used in paint to
         * clip against the visible rectangle.
         */
        int offsetX;
        int offsetY;
        Component component;
        int[] spanBuffer;

        private final SpanDrawer owner;

        public MergedCellPanel(final SpanDrawer _owner) {
            owner = _owner;
            unionRect = new Rectangle();
            spanBuffer = new int[2];
            // With no layout manager the child keeps the bounds setBounds gives it.
            setDoubleBuffered(false);
            setLayout(null);
        }

        /**
         * Size and bounds come from the wrapped renderer, so these need prepareComponent to have
         * supplied one.
         */
        @Override
        public Dimension getPreferredSize() {
            return component.getPreferredSize();
        }

        @Override
        public Color getForeground() {
            return super.getForeground();
        }

        /**
         * Colours set on the panel are passed on to the renderer it holds.
         */
        @Override
        public void setForeground(final Color c) {
            super.setForeground(c);
            if (component != null) {
                component.setForeground(c);
            }
        }

        @Override
        public Color getBackground() {
            return super.getBackground();
        }

        @Override
        public Rectangle getBounds() {
            return component.getBounds();
        }

        @Override
        public void setBackground(final Color c) {
            super.setBackground(c);
            if (component != null) {
                component.setBackground(c);
            }
        }

        /**
         * A null comp keeps the current child and only updates the cell coordinates.
         */
        @Override
        public Component prepareComponent(final Component comp, final int r, final int c) {
            this.row = r;
            this.column = c;
            if (comp != null) {
                this.removeAll();
                this.component = comp;
                this.add(component);
            }
            return this;
        }

        /**
         * With spanning off, or for a normal cell, the renderer is painted as it is. A covered
         * cell translates by its offset inside the span and is clipped to the part of the span
         * inside the table's visible rectangle. A span origin gets the same clipping without the
         * translation.
         */
        @Override
        public void paint(final Graphics g) {
            if (!owner._useSpan) {
                this.component.paint(g);
                return;
            }
            if (owner.isCellMerged(this.row, this.column)) {
                final Rectangle clip = g.getClipBounds();
                final Rectangle bounds = this.component.getBounds();
                final Rectangle visible = owner._table.getVisibleRect();
                if (SpanDrawer.debug) {
                    System.out.println("painting " + this.row);
                }
                if (SpanDrawer.debug) {
                    System.out.println("visible:" + visible);
                }
                if (SpanDrawer.debug) {
                    System.out.println("clip:" + clip);
                }
                if (SpanDrawer.debug) {
                    System.out.println("bounds:" + bounds);
                }
                if (SpanDrawer.debug) {
                    System.out.println("union:" + this.unionRect);
                }
                // unionRect x and y hold this cell's offset within the span. Example: origin cell
                // at x 100 and this cell at x 180 give an offset of 80, and the drawing moves 80
                // pixels left so the span lines up with its origin.
                g.translate(-this.unionRect.x, -this.unionRect.y);
                // offsetY is the span's top in table coordinates; a positive difference means the
                // span starts above the visible area, so the clip starts lower.
                int clipTop = visible.y - this.offsetY;
                if (clipTop > 0) {
                    clip.y = clipTop;
                }
                int clipLeft = visible.x - this.offsetX;
                if (clipLeft > 0) {
                    clip.x = clipLeft;
                }
                // Width is capped at the span width and at the room left up to the visible
                // rectangle's right edge.
                int clipRight = visible.x + visible.width - bounds.x - clip.x;
                clip.width = bounds.width;
                clip.width = Math.min(clip.width, clipRight);
                int clipHeight = visible.height;
                // Height starts at the visible height and loses the parts beyond the span.
                // Example: visible y 0 height 100, bounds y 20 height 40 and clip y 0 give a top
                // overflow of 20 and a bottom gap of 100 - 20 - 40 = 40, leaving 40, the span
                // height.
                int outYTop = bounds.y + clip.y - visible.y;
                int outYBottom = visible.y + visible.height
                        - bounds.y - bounds.height;
                if (outYTop > 0) {
                    clipHeight -= outYTop;
                }
                if (outYBottom > 0) {
                    clipHeight -= outYBottom;
                }
                clip.height = clipHeight;
                g.setClip(clip);
                if (SpanDrawer.debug) {
                    System.out.println("clip now:" + g.getClipBounds());
                }
                this.component.paint(g);
            } else {
                if (SpanDrawer.debug) {
                    // Diagnostic only: with debug on, the renderer of the anchor cell gets a red
                    // background.
                    final int anchor = owner._table.getSelectionModel().getAnchorSelectionIndex();
                    final int acolumn = owner._table.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
                    if ((anchor == this.row) && (acolumn == this.column)) {
                        this.component.setBackground(Color.red);
                    }
                }
                if (owner.isCellNormal(this.row, this.column)) {
                    this.component.paint(g);
                } else {
                    // A span origin gets the same width and height limits as a covered cell, but
                    // no translation or origin shift.
                    final Rectangle clip = g.getClipBounds();
                    final Rectangle bounds = this.component.getBounds();
                    final Rectangle visible = owner._table.getVisibleRect();
                    if (SpanDrawer.debug) {
                        System.out.println("--------------");
                    }
                    if (SpanDrawer.debug) {
                        System.out.println("row:" + this.row);
                    }
                    if (SpanDrawer.debug) {
                        System.out.println("bounds:" + bounds);
                    }
                    if (SpanDrawer.debug) {
                        System.out.println("visible:" + visible);
                    }
                    if (SpanDrawer.debug) {
                        System.out.println("clip:" + clip);
                    }
                    int clipRight = visible.x + visible.width - bounds.x - clip.x;
                    clip.width = bounds.width;
                    clip.width = Math.min(clip.width, clipRight);
                    int clipHeight = visible.height;
                    int outYTop = bounds.y + clip.y - visible.y;
                    int outYBottom = visible.y + visible.height
                            - bounds.y - bounds.height;
                    if (outYTop > 0) {
                        clipHeight -= outYTop;
                    }
                    if (outYBottom > 0) {
                        clipHeight -= outYBottom;
                    }
                    clip.height = clipHeight;
                    g.setClip(clip);
                    if (SpanDrawer.debug) {
                        System.out.println("clip now:" + g.getClipBounds());
                    }
                    this.component.paint(g);
                }
            }
        }

        /**
         * Never calls super.setBounds, so only the child is placed while the panel's own bounds
         * stay unchanged. Normal cells take the given bounds, and a span origin stretches them to
         * the end cell. A covered cell gets the whole span's rectangle and records the offsets
         * paint needs.
         */
        @Override
        public void setBounds(final int x, final int y, final int w, final int h) {
            if ((!owner._useSpan) || (owner.isCellNormal(this.row, this.column))) {
                this.component.setBounds(x, y, w, h);
            } else if (owner.isCellSpanned(this.row, this.column)) {
                // Runs on the origin itself, so row and column are already the span start.
                owner.computeSpanBounds(this.row, this.column, this.spanBuffer);
                final int bottom = this.spanBuffer[SpanDrawer.INDEX_ROW];
                final int right = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
                final Rectangle local = new Rectangle(x, y, w, h);
                // The given rectangle stands for the origin cell; its union with the end cell
                // covers the whole span.
                final Rectangle end = owner._table.getCellRect(bottom, right, false);
                this.unionRect = local.union(end);
                this.component.setBounds(this.unionRect);
            } else if (owner.isCellMerged(this.row, this.column)) {
                owner.resolveSpannedCell(this.row, this.column, this.spanBuffer);
                final int top = this.spanBuffer[SpanDrawer.INDEX_ROW];
                final int left = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
                owner.computeSpanBounds(top, left, this.spanBuffer);
                final int bottom = this.spanBuffer[SpanDrawer.INDEX_ROW];
                final int right = this.spanBuffer[SpanDrawer.INDEX_COLUMN];
                final Rectangle local = owner._table.getCellRect(top, left, false);
                final Rectangle end = owner._table.getCellRect(bottom, right, false);
                this.unionRect = local.union(end);
                this.component.setBounds(this.unionRect);
                final Rectangle self = owner._table.getCellRect(this.row, this.column, false);
                // remember the span origin, then keep the offset of this cell inside the span
                this.offsetX = this.unionRect.x;
                this.offsetY = this.unionRect.y;
                this.unionRect.x = self.x - local.x;
                this.unionRect.y = self.y - local.y;
            }
        }

        /**
         * Tooltips come from the wrapped renderer when it is a JComponent; otherwise there is
         * none.
         */
        @Override
        public String getToolTipText(final MouseEvent event) {
            String text = null;
            if (component != null) {
                if (component instanceof JComponent) {
                    final JComponent comp = (JComponent) component;
                    text = comp.getToolTipText(event);
                }
            }
            return text;
        }
    }

    /**
     * Painter for ordinary use. setBounds sizes the renderer to the full span from column widths
     * and row heights. For covered cells it shifts the renderer to negative coordinates, so each
     * cell shows its own slice.
     */
    private static class SpannedCellPane extends CellRendererPane implements CellPainter {
        int row;
        int column;
        Component component;

        private final SpanDrawer owner;

        public SpannedCellPane(final SpanDrawer _owner) {
            owner = _owner;
        }

        @Override
        public Dimension getPreferredSize() {
            return component.getPreferredSize();
        }

        @Override
        public Color getForeground() {
            return super.getForeground();
        }

        @Override
        public void setForeground(final Color c) {
            super.setForeground(c);
            if (component != null) {
                component.setForeground(c);
            }
        }

        @Override
        public Color getBackground() {
            return super.getBackground();
        }

        @Override
        public void setBackground(final Color c) {
            super.setBackground(c);
            if (component != null) {
                component.setBackground(c);
            }
        }

        @Override
        public Component prepareComponent(final Component comp, final int r, final int c) {
            this.row = r;
            this.column = c;
            // Keeps a reference only; CellRendererPane.paintComponent adds the renderer as a child
            // when it paints.
            if (comp != null) {
                component = comp;
            }
            return this;
        }

        /**
         * Enlarges the clip by one row margin and one column margin, then paints the renderer at
         * the bounds setBounds gave it, which for spans reach beyond the pane.
         */
        @Override
        public void paint(final Graphics g) {
            final Rectangle clip = g.getClipBounds();
            clip.height += owner._table.getRowMargin();
            clip.width += owner._table.getColumnModel().getColumnMargin();
            g.setClip(clip);
            this.paintComponent(g, component, owner._table, component.getBounds());
        }

        /**
         * The pane keeps the cell's own bounds; the renderer inside is resized to the span and,
         * for covered cells, moved up and left.
         */
        @Override
        public void setBounds(final int x, final int y, final int w, final int h) {
            super.setBounds(x, y, w, h);
            // A zero-size call only updates the pane and leaves the renderer as it was.
            if ((w == 0) && (h == 0)) {
                return;
            }
            if (!owner._useSpan) {
                component.setBounds(0, 0, w, h);
                return;
            }
            final CellSpan cellSpan = owner.spanModel.getCellSpanAt(this.row, this.column);
            if (cellSpan == null) {
                component.setBounds(0, 0, w, h);
                return;
            }
            final boolean isCellSpanned = ((cellSpan.getSpannedRow() == this.row) && (cellSpan.getSpannedColumn() == this.column));
            int spanRows = cellSpan.getRowSpan();
            if (spanRows == -1) {
                spanRows = owner._table.getRowCount() - 1;
            }
            int spanCols = cellSpan.getColumnSpan();
            if (spanCols == -2) {
                spanCols = owner._table.getColumnCount() - 1;
            }
            final int spannedRow = cellSpan.getSpannedRow();
            final int spannedColumn = cellSpan.getSpannedColumn();
            if (isCellSpanned) {
                int localW = w;
                int localH = h;
                // An extent of 0 keeps the given width. Otherwise the width is the sum of the
                // spanned columns minus one margin. Example without legacy margins: extent 2 over
                // widths 50, 60 and 70 with margin 1 gives 180 - 1 = 179.
                if (spanCols != 0) {
                    int totalWidth = 0;
                    final TableColumnModel cm = owner._table.getColumnModel();
                    final int margin = cm.getColumnMargin();
                    for (int i = 0; i < spanCols + 1; ++i) {
                        final int index = i + spannedColumn;
                        final TableColumn tc = cm.getColumn(index);
                        totalWidth += tc.getWidth();
                    }
                    // Legacy arithmetic adds one margin per spanned column before the single
                    // margin is taken off.
                    if (SpanDrawer.legacyMargins) {
                        totalWidth += margin * (spanCols + 1);
                    }
                    localW = totalWidth - margin;
                }
                if (spanRows != 0) {
                    int totalHeight = 0;
                    final int margin2 = owner._table.getRowMargin();
                    // Legacy arithmetic takes each row as the table's row height plus margin;
                    // otherwise each row's own height is read through PointCheck.
                    if (SpanDrawer.legacyMargins) {
                        totalHeight += (owner._table.getRowHeight() + margin2) * (spanRows + 1);
                    } else {
                        for (int j = 0; j < spanRows + 1; ++j) {
                            final int index2 = j + spannedRow;
                            totalHeight += PointCheck.getRowHeight(owner._table, index2);
                        }
                    }
                    localH = totalHeight - margin2;
                }
                component.setBounds(0, 0, localW, localH);
            } else {
                // a covered cell shifts the renderer so that only its own part of the span shows
                int localW = w;
                int localH = h;
                int localX = 0;
                int localY = 0;
                if (spanCols != 0) {
                    int totalWidth = 0;
                    final TableColumnModel cm = owner._table.getColumnModel();
                    final int margin = cm.getColumnMargin();
                    for (int i = 0; i < spanCols + 1; ++i) {
                        final int index = i + spannedColumn;
                        final TableColumn tc = cm.getColumn(index);
                        totalWidth += tc.getWidth();
                        // localX ends as minus the total width of the spanned columns left of this
                        // one. Example: widths 50, 60 and 70 with this cell in the third column
                        // give -110, so the renderer is drawn 110 pixels left and this cell shows
                        // its last 70 pixels.
                        if (index < this.column) {
                            localX = -totalWidth;
                            if (SpanDrawer.legacyMargins) {
                                localX -= margin * (this.column - spannedColumn);
                            }
                        }
                    }
                    if (SpanDrawer.legacyMargins) {
                        totalWidth += margin * (spanCols + 1);
                    }
                    localW = totalWidth - margin;
                }
                if (spanRows != 0) {
                    int totalHeight = 0;
                    final int margin2 = owner._table.getRowMargin();
                    if (SpanDrawer.legacyMargins) {
                        // Legacy: a cell two rows below the origin moves up by two uniform row
                        // steps.
                        totalHeight = (owner._table.getRowHeight() + margin2) * (spanRows + 1);
                        localY = -(owner._table.getRowHeight() + margin2) * (this.row - spannedRow);
                    } else {
                        for (int j = 0; j < spanRows + 1; ++j) {
                            final int index2 = j + spannedRow;
                            totalHeight += PointCheck.getRowHeight(owner._table, index2);
                            // Per-row: localY becomes minus the summed heights of the spanned rows
                            // above this one.
                            if (index2 < this.row) {
                                localY = -totalHeight;
                            }
                        }
                    }
                    localH = totalHeight - margin2;
                }
                component.setBounds(localX, localY, localW, localH);
            }
        }

        /**
         * Places the renderer from the table's cell rectangles instead of column widths. While a
         * header column is dragged the renderer gets table coordinates and the pane's own bounds
         * are left alone. Otherwise the renderer is placed relative to the pane: at 0,0 for a span
         * origin, and at the negated offset inside the span for a covered cell.
         */
        private void applyBounds(final int x, final int y, final int w, final int h) {
            if ((w == 0) && (h == 0)) {
                return;
            }
            final Rectangle end = new Rectangle();
            final int[] span = new int[2];
            final boolean isDragged = owner._table.getTableHeader().getDraggedColumn() != null;
            if ((!owner._useSpan) || (owner.isCellNormal(this.row, this.column))) {
                if (isDragged) {
                    component.setBounds(x, y, w, h);
                } else {
                    component.setBounds(0, 0, w, h);
                }
            } else if (owner.isCellSpanned(this.row, this.column)) {
                owner.computeSpanBounds(this.row, this.column, span);
                final int bottom = span[SpanDrawer.INDEX_ROW];
                final int right = span[SpanDrawer.INDEX_COLUMN];
                final Rectangle local = new Rectangle(x, y, w, h);
                final Rectangle end2 = owner._table.getCellRect(bottom, right, false);
                final Rectangle union = local.union(end2);
                if (isDragged) {
                    component.setBounds(union);
                } else {
                    // Outside a drag the span keeps its size but moves to the pane's 0,0.
                    final Rectangle union2 = local.union(end2);
                    final Rectangle bounds = union2;
                    bounds.x = 0;
                    bounds.y = 0;
                    component.setBounds(bounds);
                    System.out.println("set for spanned:" + bounds);
                }
            } else if (owner.isCellMerged(this.row, this.column)) {
                owner.resolveSpannedCell(this.row, this.column, span);
                final int top = span[SpanDrawer.INDEX_ROW];
                final int left = span[SpanDrawer.INDEX_COLUMN];
                owner.computeSpanBounds(top, left, span);
                final int bottom = span[SpanDrawer.INDEX_ROW];
                final int right = span[SpanDrawer.INDEX_COLUMN];
                final Rectangle local = owner._table.getCellRect(top, left, false);
                final Rectangle end2 = owner._table.getCellRect(bottom, right, false);
                final Rectangle union = local.union(end2);
                if (isDragged) {
                    component.setBounds(union);
                }
                final Rectangle self = owner._table.getCellRect(this.row, this.column, false);
                final int offsetX = union.x;
                final int offsetY = union.y;
                // From here union holds this cell's offset inside the span; negating it below
                // moves the renderer up and left by that amount.
                union.x = self.x - local.x;
                union.y = self.y - local.y;
                if (!isDragged) {
                    final Rectangle bounds2 = new Rectangle(union);
                    final Rectangle rectangle = bounds2;
                    rectangle.x = -rectangle.x;
                    final Rectangle rectangle2 = bounds2;
                    rectangle2.y = -rectangle2.y;
                    component.setBounds(bounds2);
                    System.out.println("set for merged:" + bounds2);
                }
            }
            // Outside a drag the pane itself takes the cell's bounds.
            if (!isDragged) {
                super.setBounds(x, y, w, h);
            }
        }
    }

    /**
     * Reattaches when the table swaps its model, column model or selection model, so the column
     * and selection listeners follow the new objects; other properties are ignored.
     */
    private class TableChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent ev) {
            final String prop = ev.getPropertyName();
            if (prop.equals("model")) {
                SpanDrawer.this.attachListeners();
            } else if (prop.equals("columnModel")) {
                SpanDrawer.this.attachListeners();
            } else if (prop.equals("selectionModel")) {
                SpanDrawer.this.attachListeners();
            }
        }
    }

    /**
     * Any row selection change starts a widening pass.
     */
    private class SelectionChangeListener implements ListSelectionListener {
        @Override
        public void valueChanged(final ListSelectionEvent e) {
            SpanDrawer.this.syncSelections();
        }
    }

    /**
     * Only column selection changes act; added, removed or moved columns and margin changes are
     * ignored.
     */
    private class ColumnSelectionListener implements TableColumnModelListener {
        @Override
        public void columnAdded(final TableColumnModelEvent e) {
        }

        @Override
        public void columnSelectionChanged(final ListSelectionEvent e) {
            SpanDrawer.this.syncSelections();
        }

        @Override
        public void columnRemoved(final TableColumnModelEvent e) {
        }

        @Override
        public void columnMoved(final TableColumnModelEvent e) {
        }

        @Override
        public void columnMarginChanged(final ChangeEvent e) {
        }
    }

    /**
     * Static nested class holding its owner explicitly; forwards key presses to handleKeyPressed.
     */
    private static class KeyNavigationHandler extends KeyAdapter {
        private final SpanDrawer owner;

        private KeyNavigationHandler(final SpanDrawer _owner) {
            owner = _owner;
        }

        @Override
        public void keyPressed(final KeyEvent e) {
            owner.handleKeyPressed(e);
        }
    }

    /**
     * Any span change repaints the table when one is set, whether or not spanning is on.
     */
    private class SpanChangeListener implements SpanModelListener {
        @Override
        public void spanChanged(final SpanModelEvent event) {
            if (SpanDrawer.this._table != null) {
                SpanDrawer.this._table.repaint();
            }
        }
    }
}
