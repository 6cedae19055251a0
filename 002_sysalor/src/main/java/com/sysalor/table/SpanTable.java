package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.editor.DateCellEditor;
import com.sysalor.filter.FilterTable;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.layout.SwingReflectionUtil;
import com.sysalor.renderers.DefaultRenderer;
import com.sysalor.renderers.BooleanRenderer;
import com.sysalor.renderers.DateRenderer;
import com.sysalor.renderers.NumberRenderer;
import com.sysalor.table.styles.Style;
import com.sysalor.table.styles.DefaultStyleModel;
import com.sysalor.table.styles.StyleModel;
import com.sysalor.table.styles.DefaultStyle;
import com.sysalor.table.span.CellSpan;
import com.sysalor.table.span.SpanTableHelper;
import com.sysalor.util.ByteUtil;
import com.sysalor.util.JavaVersion;
import com.sysalor.util.VersionTokenizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import java.util.Date;

/**
 * A JTable with support for cell spanning, cell decoration, cell resizing, a
 * row header list, a column popup menu and non-contiguous selection.
 * <p>
 * While the row header is active (auto resize columns enabled and the table
 * placed in a FrozenTableScrollPane) the auto resize mode is forced to
 * JTable.AUTO_RESIZE_OFF.
 */
public class SpanTable extends JTable implements VetoableTableColumnModelListener {
    /**
     * remove the editor
     */
    public static final int MODE_REMOVE = 0;
    /**
     * move the editor to the new row and stop editing
     */
    public static final int MODE_STOP = 1;
    /**
     * move the editor to the new row
     */
    public static final int MODE_SET_ROW = 2;

    protected int updateMode;
    protected boolean nonContiguousSelection;
    protected transient ColumnSelectionManager nonContiguousModel;
    protected transient TableResizer cellResizer;
    protected transient TableReorder rowHeaderController;
    protected boolean headerPopupEnabled;
    protected transient RowHeader rowHeaderView;
    protected boolean rowHeadersVisible;
    protected transient StyleModel cellDecorator;
    protected transient SpanTableHelper spanDrawer;
    protected transient ViewableResizer viewableResizer;
    protected transient FrozenTableScrollPane scrollPane;
    protected transient ColumnMenuController columnPopupManager;
    private transient Component renderedComponent;
    private boolean columnAdjusting;
    private boolean rowAdjusting;
    /**
     * Field initializers run only after the JTable constructor returns. Overrides that the
     * constructor calls (setColumnModel, setModel, setTableHeader, initializeLocalVars) therefore
     * still see these fields at their defaults. A value assigned to one of them inside
     * initializeLocalVars would be overwritten afterwards.
     */
    private transient boolean dragXAligned = false;
    private transient boolean dragYAligned = false;
    private transient MouseEvent dragStartEvent = null;
    private transient boolean dragEnabled = SwingReflectionUtil.isRobotAvailable();
    private transient TableColumn rowHeaderColumn = new FrozenTableScrollPane.FixedWidthColumn();
    private transient boolean inScrollPane = false;
    private transient boolean autoResizeColumns;
    /**
     * Holds the mode last asked for through setAutoResizeMode, even while the row header forces
     * AUTO_RESIZE_OFF.
     */
    private transient int savedAutoResizeMode;
    private transient boolean editingStopping = false;
    private transient boolean initializing;
    private transient PopupMenuListener popupListener;

    /**
     * Class constructor. Creates an empty table.
     */
    public SpanTable() {
        super();
        // Runs only after JTable's constructor has finished, including initializeLocalVars and
        // updateUI.
        LicenseChecker.ensureChecked();
    }

    /**
     * Class constructor. Creates a default Table with numRows and numColumns
     * 
     * @param rows
     *            number of table rows
     * @param cols
     *            number of table columns
     */
    public SpanTable(int rows, int cols) {
        super(rows, cols);
        LicenseChecker.ensureChecked();
    }

    /**
     * Class constructor. Creates a table with headerNames and dataRows.
     * 
     * @param dataRows
     *            Table data
     * @param headerNames
     *            column headers
     */
    public SpanTable(Object[][] dataRows, Object[] headerNames) {
        super(dataRows, headerNames);
        LicenseChecker.ensureChecked();
    }

    /**
     * Class constructor. Creates a table with headerNames and dataRows.
     * 
     * @param rowData
     *            a Vector with table data
     * @param columnNames
     *            a Vector with column headers
     */
    public SpanTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        LicenseChecker.ensureChecked();
    }

    /**
     * Class constructor. Creates a table associated with dm
     * 
     * @param dm
     *            a TableModel
     */
    public SpanTable(TableModel dm) {
        super(dm);
        LicenseChecker.ensureChecked();
    }

    /**
     * Class constructor. Creates a table associated with dm and cm.
     * 
     * @param dm
     *            a TableModel
     * @param cm
     *            a TableColumnModel
     */
    public SpanTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        LicenseChecker.ensureChecked();
    }

    /**
     * Class constructor. Creates a table associated with dm, cm and sm.
     * 
     * @param dm
     *            a TableModel
     * @param cm
     *            a TableColumnModel
     * @param sm
     *            a ListSelectionModel
     */
    public SpanTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        LicenseChecker.ensureChecked();
    }

    /**
     * Adds the row header column when the row header is active, removes it
     * otherwise, and tells the enclosing FrozenTableScrollPane about it.
     */
    private void syncRowHeaderColumn() {
        boolean active = isRowHeaderActive();

        if (active) {
            // super.setAutoResizeMode bypasses the override, so savedAutoResizeMode keeps the
            // caller's mode for when the row header is switched off. Nothing is forced while
            // tableHeader is null.
            if (tableHeader != null && getAutoResizeMode() != AUTO_RESIZE_OFF) {
                super.setAutoResizeMode(AUTO_RESIZE_OFF);
            }

            boolean hasHeaderColumn = false;

            // Any FixedWidthColumn counts, not only rowHeaderColumn, so a model that already holds
            // one never gets a second.
            for (Enumeration en = getColumnModel().getColumns(); en.hasMoreElements();) {
                TableColumn column = (TableColumn) en.nextElement();

                if (column instanceof FrozenTableScrollPane.FixedWidthColumn) {
                    hasHeaderColumn = true;

                    break;
                }
            }

            if (!hasHeaderColumn) {
                // The popup manager is detached from the column model while the row header column
                // is added or removed, and attached again afterwards.
                if (columnPopupManager != null) {
                    columnPopupManager.detachColumnModel(getColumnModel());
                }

                getColumnModel().addColumn(rowHeaderColumn);

                if (columnPopupManager != null) {
                    columnPopupManager.attachColumnModel(getColumnModel());
                }
            }
        } else {
            if (columnPopupManager != null) {
                columnPopupManager.detachColumnModel(getColumnModel());
            }

            getColumnModel().removeColumn(rowHeaderColumn);

            if (columnPopupManager != null) {
                columnPopupManager.attachColumnModel(getColumnModel());
            }
        }

        JScrollPane pane = getScrollPane();

        // Only a FrozenTableScrollPane has a spacer; it is told whether the header column is now
        // present.
        if (pane != null && pane instanceof FrozenTableScrollPane) {
            ((FrozenTableScrollPane) pane).updateSpacerWidth(active);
        }
    }

    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        // The cell's selected state is read once, before either model changes. The toggle decision
        // for both the column and the row model is therefore based on the cell as it was. Columns
        // are updated first, rows second.
        ListSelectionModel rsm = getSelectionModel();
        ListSelectionModel csm = getColumnModel().getSelectionModel();
        boolean cellSelection = isCellSelected(rowIndex, columnIndex);

        updateSelection(csm, columnIndex, toggle, extend, cellSelection);
        updateSelection(rsm, rowIndex, toggle, extend, cellSelection);

        if (getAutoscrolls()) {
            Rectangle cellRect = getCellRect(rowIndex, columnIndex, false);

            if (cellRect != null) {
                scrollRectToVisible(cellRect);
            }
        }
    }

    /**
     * extend with toggle moves only the anchor, and extend alone moves only the lead. toggle alone
     * adds or removes the single index depending on the cell's prior state. With neither flag the
     * selection becomes that one index.
     */
    private void updateSelection(ListSelectionModel ls, int index, boolean toggle, boolean extend, boolean selected) {
        if (extend) {
            if (toggle) {
                ls.setAnchorSelectionIndex(index);
            } else {
                ls.setLeadSelectionIndex(index);
            }
        } else if (toggle) {
            if (selected) {
                ls.removeSelectionInterval(index, index);
            } else {
                ls.addSelectionInterval(index, index);
            }
        } else {
            ls.setSelectionInterval(index, index);
        }
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent evt) {
        boolean isAdjusting = evt.getValueIsAdjusting();

        // The first non-adjusting event after a run of adjusting events only clears the flag and
        // repaints nothing here. Each adjusting event repainted its own range.
        if (columnAdjusting && !isAdjusting) {
            columnAdjusting = false;

            return;
        }

        columnAdjusting = isAdjusting;

        // An empty table has nothing to repaint and would give clamp an upper bound of -1.
        if (getRowCount() <= 0 || getColumnCount() <= 0) {
            return;
        }

        // Event indexes can lie past the current column count; with 8 columns an event for 3..12
        // repaints columns 3..7.
        int first = clamp(evt.getFirstIndex(), 0, getColumnCount() - 1);
        int last = clamp(evt.getLastIndex(), 0, getColumnCount() - 1);
        int firstRow = 0;
        int lastRow = getRowCount() - 1;

        // With row selection on, only the selected rows are repainted, widened to include a valid
        // lead row. Rows 2..4 with lead 7 repaint rows 2..7. With no selected row the lead row
        // alone is used; with no valid lead either, nothing is repainted.
        if (getRowSelectionAllowed()) {
            firstRow = selectionModel.getMinSelectionIndex();
            lastRow = selectionModel.getMaxSelectionIndex();

            int leadRow = validIndex(selectionModel.getLeadSelectionIndex(), true);

            if (firstRow == -1 || lastRow == -1) {
                if (leadRow == -1) {
                    return;
                }

                firstRow = lastRow = leadRow;
            } else if (leadRow != -1) {
                firstRow = Math.min(firstRow, leadRow);
                lastRow = Math.max(lastRow, leadRow);
            }
        }

        boolean cellHighlight = (spanDrawer != null) && spanDrawer.isSpanEnabled();

        // full repaints are switched off; only the changed region is repainted
        if (false) {
            repaint();
        } else {
            // The union of the first and last cell rectangles covers every cell between them.
            Rectangle firstRect = getCellRect(firstRow, first, false);
            Rectangle lastRect = getCellRect(lastRow, last, false);
            Rectangle dirtyRegion = firstRect.union(lastRect);

            repaint(dirtyRegion);
        }
    }

    /**
     * Additions are never vetoed.
     */
    @Override
    public void columnWillBeAdded(TableColumnModelEvent e) throws ColumnMoveVetoException {}

    /**
     * Moves are never vetoed.
     */
    @Override
    public void columnWillBeMoved(TableColumnModelEvent e) throws ColumnMoveVetoException {}

    /**
     * This listener never vetoes a removal.
     */
    @Override
    public void columnWillBeRemoved(TableColumnModelEvent e) throws ColumnMoveVetoException {
        if (e.getFromIndex() == 0) {
            if (isHeaderPopupEnabled()) {}
        }
    }

    @Override
    protected void configureEnclosingScrollPane() {
        JScrollPane scroll = getScrollPane();

        // inScrollPane must be set before isRowHeaderActive is asked, since the row header column
        // depends on it.
        if (scroll instanceof FrozenTableScrollPane) {
            inScrollPane = true;
            scrollPane = (FrozenTableScrollPane) scroll;
        } else {
            inScrollPane = false;
            scrollPane = null;
        }

        if (isRowHeaderActive()) {
            syncRowHeaderColumn();
        }

        // The row header list is installed only when it is visible and a scroll pane encloses the
        // table. setRowHeadersVisible relies on this when no pane existed yet.
        if (rowHeadersVisible && scroll != null) {
            getRowHeaderView().setTable(this);

            scroll.setRowHeaderView(getRowHeaderView().getView());
        }

        // JTable's version runs last and installs the table header as the pane's column header
        // view.
        super.configureEnclosingScrollPane();
    }

    /**
     * Returns the same event object when the coordinates are unchanged, so callers such as
     * getToolTipLocation can detect a translation by identity. A translated copy carries the
     * current time instead of the original timestamp.
     */
    private MouseEvent translateScrollEvent(MouseEvent me) {
        if (scrollPane == null) {
            return me;
        } else {
            // figure out correct click coordinates
            MouseEvent synthetic = me;
            int scrolledX = scrollPane.toScrolledX(me.getX());
            int scrolledY = scrollPane.toScrolledY(me.getY());

            if (scrolledX != me.getX() || scrolledY != me.getY()) {
                synthetic = new MouseEvent((Component) me.getSource(), me.getID(), System.currentTimeMillis(), me.getModifiers(), scrolledX, scrolledY, me.getClickCount(), me.
                        isPopupTrigger());
            }

            return synthetic;
        }
    }

    private MouseEvent translateEventForView(MouseEvent me) {
        return translateEventAtOffset(me, 0);
    }

    /**
     * The same identity rule holds: x is shifted by offset, y is converted to unscrolled
     * coordinates.
     */
    private MouseEvent translateEventAtOffset(MouseEvent me, int offset) {
        if (scrollPane == null) {
            // no scroll pane installed?
            return me;
        } else {
            // figure out correct click coordinates
            MouseEvent synthetic = me;
            int adjustedX = scrollPane.adjustScrollOffset(me.getX(), offset);
            int unscrolledY = scrollPane.toUnscrolledY(me.getY());

            if (adjustedX != me.getX() || unscrolledY != me.getY()) {
                synthetic = new MouseEvent((Component) me.getSource(), me.getID(), System.currentTimeMillis(), me.getModifiers(), adjustedX, unscrolledY, me.getClickCount(), me.
                        isPopupTrigger());
            }

            return synthetic;
        }
    }

    /**
     * @return a tableResizer object that handles cellResizing
     */
    public TableResizer createCellResizer() {
        return new TableResizer(this);
    }

    /**
     * @return a JTableColumnModel object
     */
    @Override
    protected TableColumnModel createDefaultColumnModel() {
        return new VetoableColumnModel2();
    }

    /**
     * Creates default columns for the table from the data model using the
     * getColumnCount method defined in the TableModel interface.
     * 
     */
    @Override
    public void createDefaultColumnsFromModel() {
        // JTable's version removes every column and rebuilds them from the model, which also drops
        // the row header column, so it is added back here.
        super.createDefaultColumnsFromModel();

        // add or remove the row header column
        syncRowHeaderColumn();
    }

    @Override
    protected void createDefaultEditors() {
        super.createDefaultEditors();

        DateCellEditor dateEditor = new DateCellEditor();
        setDefaultEditor(Date.class, dateEditor);
    }

    /**
     * Subclasses can override this method to provide a custom
     * ColumnSelectionManager instance.
     * 
     * @return a custom ColumnSelectionManager instance
     */
    protected ColumnSelectionManager createNonContiguousModel() {
        return new ColumnSelectionManager();
    }

    /**
     * Create the supported default Renderers.
     */
    @Override
    protected void createDefaultRenderers() {
        super.createDefaultRenderers();

        BooleanRenderer check = new BooleanRenderer();
        setDefaultRenderer(Boolean.class, check);

        DefaultRenderer base = new DefaultRenderer();
        setDefaultRenderer(Object.class, base);

        NumberRenderer number = new NumberRenderer();
        setDefaultRenderer(Number.class, number);
        // Float and Double are registered separately because JTable maps them to its own renderer,
        // and a lookup by exact class wins over Number.
        setDefaultRenderer(Float.class, number);
        setDefaultRenderer(Double.class, number);

        DateRenderer dateTimeDate = new DateRenderer();
        setDefaultRenderer(Date.class, dateTimeDate);
    }

    /**
     * @return a default implementation of a RowHeader
     */
    protected RowHeader createRowHeaderView() {
        return new ListRowHeader();
    }

    /**
     * @return a default implemenation of a CellDecorator
     */
    protected StyleModel createCellDecorator() {
        return new DefaultStyleModel();
    }

    /**
     * @return a default implementation of a ColumnPopupManager
     */
    protected ColumnMenuController createColumnPopupManager() {
        return new ColumnMenuController(this);
    }

    /**
     * @return a default implementation of SpanTableHelper
     */
    protected SpanTableHelper createSpanDrawer() {
        return new SpanTableHelper(this);
    }

    /**
     * @return JTableHeader object
     */
    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new FilterTable(columnModel);
    }

    /**
     * @return TableReorder object
     */
    protected TableReorder createRowHeaderController() {
        return new TableReorder();
    }

    /**
     * Updates the editor after a model change using the current update mode.
     */
    protected void updateEditorAfterChange(TableModelEvent e, int newRowIndex) {
        updateEditorForMode(e, newRowIndex, updateMode);
    }

    protected void updateEditorForMode(TableModelEvent e, int newRowIndex, int mode) {
        int newRow = newRowIndex;

        // A negative row removes the editor whatever the mode. A mode other than the three
        // constants leaves the editor as it is.
        if (newRow < 0) {
            // no rows left: no editor
            removeEditor();
        } else if (mode == MODE_REMOVE) {
            removeEditor();
        } else if (mode == MODE_SET_ROW) {
            // Only the row moves; editing goes on with the same editor and column.
            editingRow = newRow;
        } else if (mode == MODE_STOP) {
            TableCellEditor editor = getCellEditor();
            int column = editingColumn;

            if (editor != null) {
                // editingRow is moved before stopCellEditing, so JTable.editingStopped writes the
                // value into the new row. With no editor, nothing happens.
                editingRow = newRow;
                editor.stopCellEditing();
            }
        }
    }

    /**
     * Dispatches the mouse event to the cell resizer and then to JTable,
     * unless it has been consumed.
     */
    protected void dispatchMouseEvent(MouseEvent e) {
        // Calls JTable's mouse processing directly, not this class's override, so the coordinates
        // are not translated twice. isEventConsumed is a hook; this class never consumes.
        if (isEventConsumed(e, renderedComponent)) {
            return;
        }

        // Dispatch to the cell resizer component
        if (cellResizer.dispatchMouse(e)) {
            // When the resizer handles the event, JTable never sees it.
            return;
        }

        // Now hand off to the base classes
        super.processMouseEvent(e);
    }

    protected void dispatchMouseMotionEvent(MouseEvent e) {
        if (isEventConsumed(e, renderedComponent)) {
            return;
        }

        // Dispatch to the cell resizer component
        if (cellResizer.dispatchMouse(e)) {
            return;
        }

        super.processMouseMotionEvent(e);
    }

    /**
     * Overrides JTable's editCellAt(int, int) method to account for possible
     * spanning of cells.
     * 
     * @param rowIndex
     *            row to start editing
     * @param columnIndex
     *            column to start editing
     * @return true if edit can start
     */
    public boolean editCellAt(int rowIndex, int columnIndex, EventObject e) {
        // A cell inside a span is edited at the span's origin, whichever part of the span was hit.
        if (spanDrawer.isSpanEnabled() && !spanDrawer.isPlainCell(rowIndex, columnIndex)) {
            CellSpan span = spanDrawer.getSpanModel().getSpan(rowIndex, columnIndex);
            int row = span.getSpannedRow();
            int col = span.getSpannedColumn();

            // Rows past the end never start editing.
            if (rowIndex >= getRowCount()) {
                return false;
            }

            boolean result = super.editCellAt(row, col, e);

            if (result) {
                // resize the editor to cover the whole span
                Rectangle rect = spanDrawer.getCellRect(editingRow, editingColumn, false);
                // After super.editCellAt, editingRow and editingColumn are the origin, and the
                // editor is stretched over the whole span.
                editorComp.setBounds(rect);

                this.repaint(rect);
                scrollRectToVisible(rect);
            }

            return result;
        }

        return super.editCellAt(rowIndex, columnIndex, e);
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        // Committing the value fires tableChanged through the model. The flag stops tableChanged
        // from moving or removing the editor during that commit. finally resets it even when the
        // commit throws.
        editingStopping = true;

        try {
            super.editingStopped(e);
        } finally {
            editingStopping = false;
        }
    }

    /**
     * @param index
     *            row or column index
     * @param rows
     *            determines if it's a row or Column
     * @return index or -1
     */
    private int validIndex(int index, boolean rows) {
        // Only the upper bound is checked: 5 with 5 rows gives -1, while -1 passes through
        // unchanged.
        if (index < (rows ? getRowCount() : getColumnCount())) {
            return index;
        } else {
            return -1;
        }
    }

    /**
     * @return a tableresizer
     */
    public TableResizer getCellResizer() {
        return cellResizer;
    }

    /**
     * Overrides JTable's getColumnClass method to guarantee a class type for
     * the ListRowHeader.
     * 
     * @param col
     *            the column being queried
     * @return String.class for the row header column
     */
    @Override
    public Class getColumnClass(int col) {
        if (isRowHeaderColumn(col)) {
            return String.class;
        } else {
            return super.getColumnClass(col);
        }
    }

    @Override
    public String getColumnName(int column) {
        if (isRowHeaderColumn(column)) {
            // ListRowHeader get no header label
            return "";
        } else {
            return super.getColumnName(column);
        }
    }

    @Override
    public int getEditingRow() {
        int editingRow = super.getEditingRow();

        if (!spanDrawer.isSpanEnabled()) {
            return editingRow;
        }

        int editingColumn = super.getEditingColumn();

        // While spans are on and the editing cell is a span origin, callers see -1;
        // getRawEditingRow returns the real row.
        if (spanDrawer.isSpanEnabled() && spanDrawer.isSpanOrigin(editingRow, editingColumn)) {
            return -1;
        } else {
            return super.getEditingRow();
        }
    }

    /**
     * Get the updateMode for after editing.
     */
    public int getUpdateMode() {
        return updateMode;
    }

    /**
     * @return true if non-contiguous selection is enabled
     */
    public boolean isNonContiguousSelection() {
        return nonContiguousSelection;
    }

    /**
     * @return the non contiguousModel
     */
    public ColumnSelectionManager getNonContiguousModel() {
        return nonContiguousModel;
    }

    /**
     * @return a raw editing row
     */
    public int getRawEditingRow() {
        return super.getEditingRow();
    }

    /**
     * @return a tablecomponentbinder
     */
    public RowHeader getRowHeaderView() {
        return rowHeaderView;
    }

    /**
     * @return the scrollpane
     */
    public JScrollPane getScrollPane() {
        return ComponentFactory.getScrollPane(this);
    }

    /**
     * @return true if autoResizeColumns
     */
    public boolean isAutoResizeColumns() {
        return autoResizeColumns;
    }

    /**
     * @return true if rowHeadersVisible
     */
    public boolean isRowHeadersVisible() {
        return rowHeadersVisible;
    }

    /**
     * @return a spandrawer
     */
    public SpanTableHelper getSpanDrawer() {
        return spanDrawer;
    }

    /**
     * @return a cellDecorator
     */
    public StyleModel getCellDecorator() {
        return cellDecorator;
    }

    /**
     * @return a columnPopupMangager
     */
    public ColumnMenuController getColumnPopupManager() {
        return columnPopupManager;
    }

    /**
     * @return the rowHeaderController
     */
    public TableReorder getRowHeaderController() {
        return rowHeaderController;
    }

    /**
     * @return a string layout
     */
    public String getColumnLayout() {
        // The format is modelIndex:width pairs in view order, for example "2:80,0:120", which
        // setColumnLayout reads back. The row header column is left out.
        String layout = "";
        TableColumnModel cm = getColumnModel();
        int nColumns = cm.getColumnCount();

        for (int i = 0; i < nColumns; i++) {
            TableColumn column = cm.getColumn(i);
            if (column instanceof FrozenTableScrollPane.FixedWidthColumn) {
                continue;
            }

            int index = column.getModelIndex();
            int width = column.getWidth();

            if (i != 0) {
                layout += ",";
            }

            layout += index + ":" + width;
        }

        return layout;
    }

    @Override
    public Point getToolTipLocation(MouseEvent e) {
        MouseEvent scrollEvent = translateScrollEvent(e);

        // Only a translated event gets an explicit location, 20 px below the translated point;
        // null leaves placement to the tool tip manager.
        if (scrollEvent != e) {
            String string = getToolTipText(e);

            if (string != null) {
                return new Point(scrollEvent.getX(), scrollEvent.getY() + 20);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the tool tip of the renderer component under the mouse. If the
     * component is a TransparentRendererPane its event tool tip is used. When
     * no tool tip is found, the table's own tool tip text is returned.
     * 
     * @param e
     *            Event
     * @return ToolTipText
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        String tip = null;
        Point p = e.getPoint();
        Rectangle datarectangle = null;

        Component component = null;

        // The component prepared by the last mouse event is reused with its stored bounds. Only
        // when there is none is a renderer prepared for the cell under the point.
        if (renderedComponent != null) {
            datarectangle = renderedComponent.getBounds();
            component = renderedComponent;
        }

        int hitColumnIndex = columnAtPoint(p);
        int hitRowIndex = rowAtPoint(p);

        if ((hitColumnIndex != -1) && (hitRowIndex != -1)) {
            if (component == null) {
                TableCellRenderer renderer = getCellRenderer(hitRowIndex, hitColumnIndex);
                component = prepareRenderer(renderer, hitRowIndex, hitColumnIndex);
            }

            boolean lWrapped = component instanceof TransparentRendererPane;
            boolean lSwing = component instanceof JComponent;

            if ((lWrapped) || (lSwing)) {
                if (datarectangle == null) {
                    datarectangle = getCellRect(hitRowIndex, hitColumnIndex, false);
                }

                // p becomes relative to the cell's top-left corner, as the renderer component
                // expects.
                p.translate(-datarectangle.x, -datarectangle.y);

                MouseEvent newEvent = new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y, e.getClickCount(), e.isPopupTrigger());

                // give a freshly prepared renderer its cell bounds
                if (renderedComponent == null) {
                    component.setBounds(datarectangle);
                }

                if (lWrapped) {
                    tip = ((TransparentRendererPane) component).getEventTooltip(newEvent);
                } else {
                    tip = ((JComponent) component).getToolTipText(newEvent);
                }
            }
        }

        // Without a renderer tip, the table's own tool tip text is used.
        if (tip == null) {
            return getToolTipText();
        } else {
            return tip;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row header column is never read from the model; it shows null.
        if (isRowHeaderColumn(columnIndex)) {
            return null;
        } else {
            return super.getValueAt(rowIndex, columnIndex);
        }
    }

    /**
     * Get the ViewableResizer for this table
     */
    public ViewableResizer getViewableResizer() {
        return viewableResizer;
    }

    /**
     * Returns true if the event is completely consumed by the agent, or should
     * not be dispatched to the TableCellRenderers.
     */
    protected boolean isEventConsumed(MouseEvent e, Component c) {
        return false;
    }

    /**
     * @return true if the table is in a FrozenTableScrollPane and
     *         autoResizeColumns is enabled
     */
    private boolean isRowHeaderActive() {
        return (inScrollPane && autoResizeColumns);
    }

    /**
     * This method is called from the constructor to initialize all local
     * variables.
     */
    protected void initializeLocalVars() {
        // This runs inside JTable's constructor after the column, selection and data models are
        // set. setColumnModel and setModel have therefore already run with columnPopupManager and
        // rowHeaderController still null, which is why those paths check for null. JTable's own
        // setup here passes its default auto resize mode through setAutoResizeMode, which records
        // it in savedAutoResizeMode.
        super.initializeLocalVars();

        setHeaderPopupEnabled(false);
        setRowHeadersVisible(false);

        initializing = false;

        setRowHeaderController(createRowHeaderController());
        setRowHeaderView(createRowHeaderView());

        // cellDecorator and viewableResizer must exist before any renderer is prepared, since
        // prepareDecoratedComponent uses both without null checks.
        cellDecorator = createCellDecorator();

        DefaultStyle highlighter = new DefaultStyle();
        cellDecorator.addStyle(highlighter);
        setSpanDrawer(createSpanDrawer());

        // inScrollPane is still false here, so this only sets the flag; the row header column is
        // added later by configureEnclosingScrollPane.
        setAutoResizeColumns(true);
        setCellResizer(createCellResizer());

        // popupListener must exist before setColumnPopupManager, which adds it to the manager's
        // popup menu.
        popupListener = new ColumnPopupListener();
        setColumnPopupManager(createColumnPopupManager());
        viewableResizer = new ViewableResizer();

        setUpdateMode(MODE_REMOVE);
    }

    /**
     * Returns true if the cell at <b>rowIndex </b> and <b>columnIndex </b> is
     * editable.
     * 
     * @param rowIndex
     *            the row whose value is to be queried
     * @param columnIndex
     *            the column whose value is to be queried
     * @return true if the cell is editable
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The row header column is never editable.
        if (isRowHeaderColumn(columnIndex)) {
            return false;
        }

        return super.isCellEditable(rowIndex, columnIndex);
    }

    /**
     * Returns true if the cell at <b>row </b> and <b>column </b> is selected.
     * 
     * @param row
     *            the row being queried
     * @param column
     *            the column being queried
     * @return true if the cell is selected
     */
    @Override
    public boolean isCellSelected(int row, int column) {
        if (nonContiguousSelection) {
            int cur;

            if (isRowHeaderColumn(column)) {
                cur = column;
            } else {
                cur = convertColumnIndexToModel(column);
            }

            return nonContiguousModel.isCellSelected(row, column);
        } else {
            return super.isCellSelected(row, column);
        }
    }

    /**
     * @param columnIndex
     *            to test
     * @return true if <b>columnIndex </b> is in the row header.
     */
    public boolean isRowHeaderColumn(int columnIndex) {
        // columnIndex is a view index and must lie within the column model.
        return (columnModel.getColumn(columnIndex) instanceof FrozenTableScrollPane.FixedWidthColumn);
    }

    /**
     * @return true if headerPopupEnabled
     */
    public boolean isHeaderPopupEnabled() {
        return headerPopupEnabled;
    }

    private int clamp(int value, int lower, int upper) {
        // clamp(12, 0, 7) is 7 and clamp(-3, 0, 7) is 0.
        return Math.min(upper, Math.max(value, lower));
    }

    /**
     * Prepares the renderer component for the value at row r and column c.
     * 
     * @param renderer
     *            a rendererComponent
     * @param vr
     *            a view row
     * @param vc
     *            a view column
     * @param r
     *            a row
     * @param c
     *            a column
     * @return a component
     */
    private Component prepareCellComponent(TableCellRenderer renderer, int vr, int vc, int r, int c) {
        Object value = getValueAt(r, c);
        boolean selected = isCellSelected(r, c);
        // The focus flag uses the anchor indexes of both selection models and is set only while
        // the table has focus.
        boolean rowLead = (selectionModel.getAnchorSelectionIndex() == r);
        boolean colLead = (columnModel.getSelectionModel().getAnchorSelectionIndex() == c);
        boolean leadSelected = rowLead && colLead && hasFocus();

        return renderer.getTableCellRendererComponent(this, value, selected, leadSelected, r, c);
    }

    /**
     * Prepares the editor by querying the data model for the value and
     * selection state of the cell at <b> row<b>, <b>column<b>.
     * <p>
     * Note: Throws an ArrayIndexOutOfBoundsException if no cell is located at
     * (row,column).
     * 
     * @param editor
     *            the editor to be prepared
     * @param row
     *            the row of the cell to edit
     * @param column
     *            the column of the cell to edit
     * @return the Component being edited
     */
    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        return super.prepareEditor(editor, row, column);
    }

    /**
     * Returns the component used for drawing the cell. This method is used to
     * configure the renderer appropriately before drawing.
     * <p>
     * Note: Throws an ArrayIndexOutOfBoundsException if no cell is located at
     * (row,column).
     * 
     * @param renderer
     *            the TableCellRenderer that will do the drawing
     * @param row
     *            the row of the cell to render, where 0 is the first row
     * @param column
     *            the column of the cell to render, where 0 is the first
     *            column
     * @return the Component that the renderer uses to draw the value
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component comp;

        if (spanDrawer.isSpanEnabled()) {
            CellSpan span = spanDrawer.getSpanModel().getSpan(row, column);

            if (span == null) {
                // no span here
                comp = prepareDecoratedComponent(renderer, row, column, row, column);

                // A cell outside any span is wrapped only when borders are painted; cells in a span
                // are always wrapped.
                if (spanDrawer.isPaintBorders()) {
                    comp = spanDrawer.wrapRenderer(comp, row, column);
                }
            } else if (span.getSpannedRow() == row && span.getSpannedColumn() == column) {
                // span origin
                comp = prepareDecoratedComponent(renderer, row, column, row, column);
                comp = spanDrawer.wrapRenderer(comp, row, column);
            } else {
                // need to decorate with the renderer of the origin!
                TableCellRenderer decoratorRenderer = getCellRenderer(span.getSpannedRow(), span.getSpannedColumn());

                // A covered cell takes value, selection and decoration from the origin cell but
                // keeps its own view position for wrapping.
                comp = prepareDecoratedComponent(decoratorRenderer, row, column, span.getSpannedRow(), span.getSpannedColumn());

                comp = spanDrawer.wrapRenderer(comp, row, column);
            }
        } else {
            comp = prepareDecoratedComponent(renderer, row, column, row, column);
        }

        return comp;
    }

    /**
     * @param renderer
     *            a rendererComponent
     * @param vr
     *            a view row
     * @param vc
     *            a view column
     * @param r
     *            a row
     * @param c
     *            a column
     * @return a decorated component
     */
    private Component prepareDecoratedComponent(TableCellRenderer renderer, int vr, int vc, int r, int c) {
        Component component = prepareCellComponent(renderer, vr, vc, r, c);

        // Highlighters get the origin's row and column; only then is the component wrapped with
        // the view cell's position.
        cellDecorator.applyStyles(component, this, r, c);

        return viewableResizer.wrapRendererComponent(component, this, vr, vc);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        MouseEvent scrollEvent = translateEventForView(e);

        // Drag tracking places the pointer with SwingReflectionUtil.mouseMove, so it runs only
        // when isRobotAvailable was true at construction. A press keeps the translated event as
        // the drag start, together with whether each axis came through untranslated. A release
        // clears it.
        if (dragEnabled) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                dragStartEvent = scrollEvent;
                dragXAligned = (e.getX() == scrollEvent.getX());
                dragYAligned = (e.getY() == scrollEvent.getY());
            } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                dragStartEvent = null;
            }
        }

        Point p = scrollEvent.getPoint();
        int columnIndex = columnAtPoint(p);
        int rowIndex = rowAtPoint(p);

        if ((columnIndex != -1) && (rowIndex != -1)) {
            TableCellRenderer renderer = getCellRenderer(rowIndex, columnIndex);
            Component component = prepareRenderer(renderer, rowIndex, columnIndex);

            // Kept for isEventConsumed and getToolTipText. When the point hits no cell, the
            // component from the last hit stays.
            renderedComponent = component;

            boolean lWrapped = component instanceof TransparentRendererPane;
            boolean lSwing = component instanceof JComponent;

            if (lWrapped) {
                // give the wrapped renderer its cell bounds
                Rectangle rectangle = getCellRect(rowIndex, columnIndex, false);

                component.setBounds(rectangle);
            }
        }

        dispatchMouseEvent(scrollEvent);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        MouseEvent scrollEvent = translateEventForView(e);

        // Drag tracking across the frozen split. xReset or yReset is true when, on that axis, the
        // translated point has started or stopped matching the raw point since the last drag
        // event.
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragEnabled) {
            boolean newXAligned = (e.getX() == scrollEvent.getX());
            boolean newYAligned = (e.getY() == scrollEvent.getY());
            boolean xReset = newXAligned ^ dragXAligned;
            boolean yReset = newYAligned ^ dragYAligned;

            if (dragStartEvent != null && (xReset || yReset)) {
                // The target cell is the neighbour of the drag start cell in the direction of
                // motion. dx and dy are start minus current, so a negative dx means the pointer
                // moved right and the column grows by one.
                Point p = dragStartEvent.getPoint();
                int dsColumn = columnAtPoint(p);
                int dsRow = rowAtPoint(p);
                int dx = dragStartEvent.getX() - scrollEvent.getX();
                int dy = dragStartEvent.getY() - scrollEvent.getY();

                if (xReset && (dx != 0)) {
                    if (dx < 0) {
                        dsColumn += 1;
                    } else {
                        dsColumn -= 1;
                    }
                }

                if (yReset && (dy != 0)) {
                    if (dy < 0) {
                        dsRow += 1;
                    } else {
                        dsRow -= 1;
                    }
                }

                // A row of -1 wraps to the last row. This happens when the start point lies below
                // the rows or the step goes up from row 0. A column of -1 becomes column 0.
                if (dsRow == -1) {
                    dsRow = getRowCount() - 1;
                }

                if (dsColumn == -1) {
                    dsColumn = 0;
                }

                Rectangle r = getCellRect(dsRow, dsColumn, false);
                Point eventPt = e.getPoint();
                boolean moved = false;

                // Only an axis that was aligned before the crossing moves the real pointer. The
                // pointer goes 5 px from the edge shared with the target cell, on the start cell's
                // side. Moving right to a column at x=200 puts it at x=195; moving left to a
                // column ending at x=200 puts it at x=205.
                if (xReset && dragXAligned) {
                    if (dx < 0) {
                        eventPt.x = r.x;
                        eventPt.x -= 5;
                    } else {
                        eventPt.x = r.x + r.width;
                        eventPt.x += 5;
                    }

                    // The pointer has just been moved back, so this axis keeps its old alignment
                    // rather than the one seen in this event.
                    newXAligned = dragXAligned;
                    moved = true;
                }

                if (yReset && dragYAligned) {
                    if (dy < 0) {
                        eventPt.y = r.y;
                        eventPt.y -= 5;
                    } else {
                        eventPt.y = r.y + r.height;
                        eventPt.y += 5;
                    }

                    newYAligned = dragYAligned;
                    moved = true;
                }

                if (moved) {
                    // eventPt is in table coordinates; mouseMove takes screen coordinates.
                    SwingUtilities.convertPointToScreen(eventPt, this);
                    SwingReflectionUtil.mouseMove(eventPt.x, eventPt.y);
                }

                scrollRectToVisible(r);

                // The event passed on is replaced by one at the target cell's top-left corner, so
                // the rest of the dispatch sees a point inside that cell.
                scrollEvent = new MouseEvent((Component) scrollEvent.getSource(), scrollEvent.getID(), System.currentTimeMillis(), scrollEvent.getModifiers(), r.x, r.y, scrollEvent.getClickCount(), scrollEvent.isPopupTrigger());
            }

            // Every drag event becomes the reference for the next one, including a synthesized
            // corner event.
            dragStartEvent = scrollEvent;
            dragXAligned = newXAligned;
            dragYAligned = newYAligned;
        }

        Point p = scrollEvent.getPoint();
        int columnIndex = columnAtPoint(p);
        int rowIndex = rowAtPoint(p);

        if ((columnIndex != -1) && (rowIndex != -1)) {
            TableCellRenderer renderer = getCellRenderer(rowIndex, columnIndex);
            Component component = prepareRenderer(renderer, rowIndex, columnIndex);

            renderedComponent = component;

            boolean lWrapped = component instanceof TransparentRendererPane;
            boolean lSwing = component instanceof JComponent;

            if (lWrapped) {
                // give the wrapped renderer its cell bounds
                Rectangle rectangle = getCellRect(rowIndex, columnIndex, false);

                component.setBounds(rectangle);
            }
        }

        dispatchMouseMotionEvent(scrollEvent);
    }

    @Override
    public void removeEditor() {
        if (spanDrawer.isSpanEnabled() && (editingRow >= 0) && (editingColumn >= 0)) {
            Rectangle rect = null;

            try {
                // The span rectangle must be read before super.removeEditor resets editingRow and
                // editingColumn to -1. A failing lookup is ignored so the editor is still removed.
                rect = spanDrawer.getCellRect(editingRow, editingColumn, false);
            } catch (final Exception exc) {
                // ignore
            }

            super.removeEditor();

            if (rect != null) {
                // JTable repaints only the single editing cell, so the rest of the span is
                // repainted here.
                repaint(rect);
            }
        } else {
            super.removeEditor();
        }
    }

    @Override
    public void scrollRectToVisible(Rectangle rect) {
        int tableColumn = getColumnModel().getColumnIndexAtX(rect.x);

        // For a rectangle starting in the row header column the width is cut to 1 px; the caller's
        // rectangle is changed in place.
        if (tableColumn != -1 && isRowHeaderColumn(tableColumn)) {
            rect.width = 1;
        }

        super.scrollRectToVisible(rect);
    }

    @Override
    public void selectAll() {
        if (isEditing()) {
            // The editor is removed without committing its value.
            removeEditor();
        }

        // An empty table selects nothing, since JTable rejects an interval ending at -1.
        if (getRowCount() > 0 && getColumnCount() > 0) {
            setColumnSelectionInterval(0, getColumnCount() - 1);
            setRowSelectionInterval(0, getRowCount() - 1);
        }
    }

    /**
     * Sets the auto resize mode for this table
     * 
     * @param mode
     *            should be one of AUTO_RESIZE_OFF, AUTO_RESIZE_ALL_COLUMNS,
     *            AUTO_RESIZE_LAST_COLUMN, AUTO_RESIZE_NEXT_COLUMN,
     *            AUTO_RESIZE_SUBSEQUENT_COLUMNS
     * @see JTable
     */
    @Override
    public void setAutoResizeMode(int mode) {
        // The requested mode is always kept, even while the row header forces AUTO_RESIZE_OFF;
        // setAutoResizeColumns(false) restores it.
        savedAutoResizeMode = mode;

        if (isRowHeaderActive()) {
            super.setAutoResizeMode(AUTO_RESIZE_OFF);
        } else {
            super.setAutoResizeMode(mode);
        }
    }

    /**
     * Sets the cell resizer to use. Calling this method will register this
     * table with the resizer.
     * 
     * @param resizer
     *            TableResizer
     */
    public void setCellResizer(TableResizer resizer) {
        // The mouse dispatch methods call cellResizer without a null check.
        if (resizer == null) {
            throw new IllegalArgumentException("cannot set a null cellResizer!");
        }

        resizer.setTable(this);
        this.cellResizer = resizer;
    }

    /**
     * Sets the ColumnModel for the table.
     * 
     * @param cm
     *            TableColumnModel
     */
    @Override
    public void setColumnModel(TableColumnModel cm) {
        TableColumnModel old = columnModel;

        // super runs first so syncRowHeaderColumn works on the new model.
        super.setColumnModel(cm);
        syncRowHeaderColumn();

        // The vetoable listener moves only when the model object changes.
        if (cm != old) {
            if (old != null && old instanceof VetoableColumnModel) {
                ((VetoableColumnModel) old).removeVetoableListener(this);
            }

            if (cm instanceof VetoableColumnModel) {
                ((VetoableColumnModel) cm).addVetoableListener(this);
            }
        }
    }

    /**
     * Sets the updateMode for after editing.
     */
    public void setUpdateMode(int mode) {
        updateMode = mode;
    }

    /**
     * Sets a new base color for all existing DefaultStyles
     * 
     * @param highlightColor
     *            Color
     */
    public void setHighlightColor(Color highlightColor) {
        Style[] highlighters = cellDecorator.getStyles();

        for (int i = 0; i < highlighters.length; i++) {
            Style highlighter = highlighters[i];

            if (highlighter instanceof DefaultStyle) {
                ((DefaultStyle) highlighter).setEvenColor(highlightColor);
            }
        }
    }

    /**
     * Enables or disables the header context menu.
     * 
     * @param enable
     *            boolean
     */
    public void setHeaderPopupEnabled(boolean enable) {
        headerPopupEnabled = enable;
    }

    /**
     * Sets the data model for this table to <b>newModel</b> and registers with
     * it for listener notifications from the new data model.
     * 
     * @param newModel
     *            the new data source for this table
     */
    @Override
    public void setModel(TableModel newModel) {
        // The reorder listener moves from the old model to the new one. During construction
        // rowHeaderController is still null.
        if (dataModel instanceof ReorderModel && rowHeaderController != null) {
            ((ReorderModel) dataModel).removeReorderListener(rowHeaderController);
        }

        boolean popup = headerPopupEnabled;

        // The header popup stays switched off during super.setModel and is restored after it.
        headerPopupEnabled = false;

        super.setModel(newModel);

        headerPopupEnabled = popup;
        syncRowHeaderColumn();

        if (dataModel instanceof ReorderModel && rowHeaderController != null) {
            ((ReorderModel) dataModel).addReorderListener(rowHeaderController);
        }
    }

    /**
     * Sets the selectionmode of the table. <b>Note: </b>Switching from
     * noncontiguousmode to single or multiple selection mode removes any
     * existing selection.
     * 
     * @param enabled
     *            boolean
     */
    public void setNonContiguousSelection(boolean enabled) {
        if (nonContiguousSelection == enabled) {
            return;
        }

        // The flag is set before setNonContiguousModel so the new model gets installed on the
        // table.
        nonContiguousSelection = enabled;

        if (enabled) {
            // newmode: noncontiguous
            if (nonContiguousModel == null) {
                setNonContiguousModel(createNonContiguousModel());
            } else {
                nonContiguousModel.installOn(this);
            }
        } else {
            // oldmode: noncontiguous
            if (nonContiguousModel != null) {
                // Switching off hands the selection back through restoreTableSelection.
                nonContiguousModel.restoreTableSelection(this);
            }
        }
    }

    /**
     * Call this method to setting a customized ColumnSelectionManager.
     * 
     * @param nonContiguousModel
     *            the custom ColumnSelectionManager
     */
    public void setNonContiguousModel(ColumnSelectionManager nonContiguousModel) {
        ColumnSelectionManager oldModel = this.nonContiguousModel;

        // Null is allowed only while non-contiguous selection is off, since installOn is called on
        // the new model when it is on. The old model restores the selection only while the mode is
        // active.
        if (oldModel != nonContiguousModel) {
            if (oldModel != null && nonContiguousSelection) {
                oldModel.restoreTableSelection(this);
            }

            this.nonContiguousModel = nonContiguousModel;

            if (nonContiguousSelection) {
                nonContiguousModel.installOn(this);
            }

            firePropertyChange("nonContiguousSelectionModel", oldModel, nonContiguousModel);
        }
    }

    /**
     * Sets a new stripeColor for all existing DefaultStyles
     * 
     * @param highlightColor
     *            Color
     */
    public void setSecondaryHighlightColor(Color highlightColor) {
        Style[] caddie = cellDecorator.getStyles();

        for (int i = 0; i < caddie.length; i++) {
            Style highlighter = caddie[i];

            if (highlighter instanceof DefaultStyle) {
                ((DefaultStyle) highlighter).setOddColor(highlightColor);
            }
        }
    }

    /**
     * Sets the RowHeader used as the rowHeaderList. A previously
     * set view is uninstalled first.
     * 
     * @param view
     *            A RowHeader that contains the ListRowHeader
     */
    public void setRowHeaderView(RowHeader view) {
        if (rowHeaderView != view) {
            if (rowHeaderView != null) {
                // The old view is uninstalled with install(null). The new one is installed later
                // by setRowHeadersVisible or configureEnclosingScrollPane.
                rowHeaderView.setTable(null);
            }

            rowHeaderView = view;

            if (rowHeaderView != null) {}
        }
    }

    /**
     * Enables or disables automatic handling of the row header column. While
     * enabled inside a FrozenTableScrollPane the auto resize mode is switched
     * off; when disabled the saved auto resize mode is restored.
     */
    public void setAutoResizeColumns(boolean autoResizeColumns) {
        // adjust auto resize mode

        if (this.autoResizeColumns ^ autoResizeColumns) {
            // Acts on a change only. Enabling outside a FrozenTableScrollPane just records the
            // flag. Disabling restores the saved mode even outside such a pane.
            this.autoResizeColumns = autoResizeColumns;

            if (autoResizeColumns) {
                if (inScrollPane) {
                    super.setAutoResizeMode(AUTO_RESIZE_OFF);
                    syncRowHeaderColumn();
                }
            } else {
                super.setAutoResizeMode(savedAutoResizeMode);

                if (inScrollPane) {
                    syncRowHeaderColumn();
                }
            }
        }
    }

    /**
     * Enables or disables the rowHeaderList in the enclosing scroll pane.
     * 
     * @param show
     *            boolean
     */
    public void setRowHeadersVisible(boolean show) {
        if (rowHeadersVisible ^ show) {
            // The flag is stored even without a scroll pane; configureEnclosingScrollPane installs
            // the list once the table is placed in one.
            rowHeadersVisible = show;

            // turn on or off the row header
            JScrollPane scrollPane = getScrollPane();

            if (scrollPane == null) {
                return;
            }

            RowHeader header = getRowHeaderView();

            if (rowHeadersVisible) {
                // enable row header list
                if (header != null) {
                    header.setTable(this);

                    // tell the scrollpane about it too
                    scrollPane.setRowHeaderView(header.getView());
                }
            } else {
                // disable row header list
                if (header != null) {
                    header.setTable(null);
                }

                scrollPane.setRowHeaderView(null);
            }
        }
    }

    /**
     * Set the SpanDrawer for this table.
     * 
     * @param spanDrawer
     *            spandrawer
     */
    public void setSpanDrawer(SpanTableHelper spanDrawer) {
        SpanTableHelper oldSpanDrawer = this.spanDrawer;

        // Rendering, editing and resizing call spanDrawer without null checks.
        if (spanDrawer == null) {
            throw new IllegalArgumentException("Cannot set a null spanDrawer");
        }

        if (spanDrawer != oldSpanDrawer) {
            if (oldSpanDrawer != null) {
                // The old helper is detached before the new one is attached.
                oldSpanDrawer.setTable((JTable) null);
            }

            this.spanDrawer = spanDrawer;
            this.spanDrawer.setTable(this);
        }
    }

    /**
     * Manages a list of CellDecorators that apply colors to the Table.
     * 
     * @param list
     *            StyleModel
     */
    public void setCellDecorator(StyleModel list) {
        // Must not be null: prepareDecoratedComponent calls it on every render.
        cellDecorator = list;
    }

    /**
     * Manages the column Popup.
     * 
     * @param columnPopupManager
     *            ColumnPopupManager
     */
    public void setColumnPopupManager(ColumnMenuController columnPopupManager) {
        ColumnMenuController oldManager = this.columnPopupManager;

        // The argument must not be null. popupListener moves from the old manager's menu to the
        // new one.
        if (oldManager != columnPopupManager) {
            if (oldManager != null) {
                oldManager.getPopupMenu().removePopupMenuListener(popupListener);

                oldManager.setTable((JTable) null);
            }

            this.columnPopupManager = columnPopupManager;
            columnPopupManager.setTable(this);
            columnPopupManager.getPopupMenu().addPopupMenuListener(popupListener);
        }
    }

    /**
     * Sets the tableHeader working version to <b>newHeader</b>.
     * @param newHeader
     *            new tableHeader
     */
    @Override
    public void setTableHeader(JTableHeader newHeader) {
        // Save the old header
        JTableHeader old = tableHeader;

        // Install the new.
        super.setTableHeader(newHeader);

        // Notify listeners and detach the old header from the column model.
        if (old != newHeader) {
            // JTable's setTableHeader fires this property itself on later runtimes, so it is fired
            // here only where isJava14OrLater is false.
            if (!JavaVersion.isJava14OrLater()) {
                firePropertyChange("tableHeader", old, newHeader);
            }

            if ((old != null) && (columnModel != null)) {
                // The old header stops listening to the column model.
                columnModel.removeColumnModelListener(old);
            }
        }

        JScrollPane scrollPane = getScrollPane();

        // The pane's column header is replaced whenever a pane encloses the table, even if the
        // header did not change.
        if (scrollPane != null) {
            scrollPane.setColumnHeaderView(newHeader);
        }
    }

    /**
     * Set the TableReorder that this table uses to synchronize selected
     * rows.
     * 
     * @param rowHeaderController
     *            the TableReorder
     */
    public void setRowHeaderController(TableReorder rowHeaderController) {
        TableReorder oldHeaderController = this.rowHeaderController;

        if (rowHeaderController == oldHeaderController) {
            return;
        }

        // The old controller leaves the model's reorder listeners and is detached before the new
        // one is attached.
        if (oldHeaderController != null) {
            if (dataModel instanceof ReorderModel) {
                ((ReorderModel) dataModel).removeReorderListener(oldHeaderController);
            }

            oldHeaderController.setTable(null);
        }

        this.rowHeaderController = rowHeaderController;

        if (dataModel instanceof ReorderModel && this.rowHeaderController != null) {
            ((ReorderModel) dataModel).addReorderListener(this.rowHeaderController);
        }

        if (this.rowHeaderController != null) {
            this.rowHeaderController.setTable(this);
        }
    }

    /**
     * Sets the columnState
     * 
     * @param layoutDescriptor
     *            String
     */
    public void setColumnLayout(String layoutDescriptor) {
        VersionTokenizer tok = new VersionTokenizer(layoutDescriptor, ":,");
        int count = tok.countTokens();

        // An empty or odd token count, such as "2:80,0", leaves the layout unchanged.
        if (count == 0 || ByteUtil.isOdd(count)) {
            return;
        }

        // clean up string
        String cleanDescriptor = "";
        BitSet used = new BitSet();
        TableColumnModel cm = getColumnModel();

        while (tok.hasMoreTokens()) {
            int index = tok.nextNumber();
            int width = tok.nextNumber();

            // Later duplicates of a model index are dropped, so "2:80,0:120,2:50" becomes
            // "2:80,0:120". Negative indexes skip this check.
            if (index >= 0) {
                if (used.get(index)) {
                    continue;
                }

                used.set(index);
            }

            if (!cleanDescriptor.equals("")) {
                cleanDescriptor += ",";
            }

            cleanDescriptor += index + ":" + width;
        }

        tok.setString(cleanDescriptor);

        // now layout the columns

        int col = 0;

        // For "2:80,0:120" on three model columns, model column 2 goes first at 80 px, model
        // column 0 second at 120 px, and model column 1 is hidden below.
        while (tok.hasMoreTokens()) {
            int index = tok.nextNumber();
            int width = tok.nextNumber();

            // Despite its name, modelIndex holds the view position of model column index.
            int modelIndex = convertColumnIndexToView(index);

            // check for previously unmapped columns
            if (modelIndex == -1) {
                // A column missing from the view is shown through the popup manager and looked up
                // again. If it is still missing it is skipped.
                columnPopupManager.showColumn(index);
                modelIndex = convertColumnIndexToView(index);
            }

            if (modelIndex == -1) {
                // oops, still not mapped!
                continue;
            }

            TableColumn column = cm.getColumn(modelIndex);

            // protect row header list
            if (column instanceof FrozenTableScrollPane.FixedWidthColumn) {
                // The row header column is neither moved nor counted in col.
                continue;
            }

            // Listed columns land at positions 0, 1, 2 and so on in list order, with width and
            // preferred width both set.
            cm.moveColumn(modelIndex, col);

            column.setWidth(width);
            column.setPreferredWidth(width);

            col++;
        }

        // hide invisible columns
        for (; cm.getColumnCount() > col;) {
            // Every column from position col onward is hidden except the row header column.
            // hideColumn must take the column out of cm, or this loop never advances.
            TableColumn column = cm.getColumn(col);

            // protect row header list
            if (column instanceof FrozenTableScrollPane.FixedWidthColumn) {
                col++;

                continue;
            }

            int index = column.getModelIndex();

            columnPopupManager.hideColumn(index);
        }

        // Adds the row header column back if the moves and hides dropped it.
        syncRowHeaderColumn();
    }

    /**
     * Recalc the size and fits a spanning editor to its span.
     * 
     * @param resizingColumn
     *            column index
     */
    @Override
    public void sizeColumnsToFit(int resizingColumn) {
        super.sizeColumnsToFit(resizingColumn);

        if (!spanDrawer.isSpanEnabled()) {
            return;
        }

        if ((editingRow >= 0) && (editingColumn >= 0)) {
            if (!spanDrawer.isPlainCell(editingRow, editingColumn)) {
                Component component = getEditorComponent();
                Rectangle location = component.getBounds();
                Rectangle cellRectangle = spanDrawer.getCellRect(editingRow, editingColumn, false);

                // The editor keeps its left edge and is stretched to the span's right edge: a span
                // at x=100 with width 300 and an editor at x=120 give width 280.
                location.width = cellRectangle.width - (location.x - cellRectangle.x);
                component.setBounds(location);
                component.validate();
            }
        }
    }

    /**
     * Notifies the row header controller and updates a running editor.
     * 
     * @param tableModelEvent
     *            TableModelEvent
     */
    @Override
    public void tableChanged(TableModelEvent tableModelEvent) {
        // super runs first, so the pending selection and the editor work on the updated rows.
        super.tableChanged(tableModelEvent);

        if (rowHeaderController != null) {
            rowHeaderController.reselectTableRows();
        }

        // Skipped while editingStopped is committing a value.
        if (isEditing() && !editingStopping) {
            int rowIndex = -1;

            // Without a controller the row stays -1 and the editor is removed.
            if (rowHeaderController != null) {
                rowIndex = rowHeaderController.getNewEditRow();
            }

            updateEditorAfterChange(tableModelEvent, rowIndex);
        }
    }

    /**
     * Notification from the <code>UIManager</code> that the look and feel (L&F)
     * has changed. Replaces the current UI object with the latest version from
     * the <code>UIManager</code>. Subclasses can override this to wrap the
     * <code>TableUI</code>.
     * 
     * @see JComponent#updateUI
     */
    @Override
    public void updateUI() {
        super.updateUI();

        // refresh all date cell editors

        for (Enumeration tmp = defaultEditorsByColumnClass.elements(); tmp.hasMoreElements();) {
            Object dfc = tmp.nextElement();
            DateCellEditor dateEditor = null;

            if (dfc instanceof DateCellEditor) {
                dateEditor = ((DateCellEditor) dfc);

                dateEditor.refreshDialog();
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);

        boolean lValueIsAdjusting = e.getValueIsAdjusting();

        // Same rule as for columns: the non-adjusting event that ends an adjusting run only clears
        // the flag.
        if (rowAdjusting && !lValueIsAdjusting) {
            rowAdjusting = false;

            return;
        }

        rowAdjusting = lValueIsAdjusting;

        if (getRowCount() > 0 && getColumnCount() > 0) {
            int first = clamp(e.getFirstIndex(), 0, getRowCount() - 1);
            int last = clamp(e.getLastIndex(), 0, getRowCount() - 1);
            Rectangle dirtyRegion;

            boolean cellHighlight = spanDrawer != null && spanDrawer.isSpanEnabled();

            // full repaints are switched off; only the changed rows are repainted
            if (false) {
                repaint();
            } else {
                // Rows first..last are repainted across all columns.
                Rectangle firstRect = getCellRect(first, 0, false);
                Rectangle lastRect = getCellRect(last, getColumnCount() - 1, false);

                dirtyRegion = firstRect.union(lastRect);
                repaint(dirtyRegion);
            }
        }
    }

    private class ColumnPopupListener implements PopupMenuListener {
        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {}

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // only disable menu entries when
            // header popup is enabled
            if (!isHeaderPopupEnabled()) {
                return;
            }

            if (getColumnCount() <= 0) {
                return;
            }

            // Nothing is disabled when view column 0 is the row header column.
            TableColumn column = getColumnModel().getColumn(0);

            if (column instanceof FrozenTableScrollPane.FixedWidthColumn) {
                return;
            }

            MenuElement[] elements = columnPopupManager.getPopupMenu().getSubElements();
            String columnLabel = getColumnName(0);

            if (columnLabel == null) {
                return;
            }

            // Only top-level items are examined, matched by label. The first checkbox item whose
            // text equals column 0's name is disabled, so that column cannot be toggled from the
            // menu.
            for (int i = 0; i < elements.length; i++) {
                if (!(elements[i] instanceof JCheckBoxMenuItem)) {
                    continue;
                }

                JCheckBoxMenuItem item = (JCheckBoxMenuItem) elements[i];

                if (columnLabel.equals(item.getText())) {
                    item.setEnabled(false);

                    break;
                }
            }
        }
    }
}
