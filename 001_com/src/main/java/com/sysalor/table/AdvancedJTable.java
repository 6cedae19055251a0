package com.sysalor.table;

import com.sysalor.swing.ComponentFactory;
import com.sysalor.layout.SwingReflectionUtil;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.TokenCounter;
import com.sysalor.editors.DateEditor;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.renderers.BooleanRenderer;
import com.sysalor.renderers.DateRenderer;
import com.sysalor.renderers.DefaultRenderer;
import com.sysalor.renderers.NumberRenderer;
import com.sysalor.table.span.CellSpan;
import com.sysalor.table.span.SpanDrawer;
import com.sysalor.table.styles.DefaultStyle;
import com.sysalor.table.styles.DefaultStyleModel;
import com.sysalor.table.styles.Style;
import com.sysalor.table.styles.StyleModel;
import com.sysalor.util.ByteUtil;
import com.sysalor.util.JavaEnvironment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.Date;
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

/**
 * A JTable with support for cell spans, styles, a dummy column and a row
 * header.
 */
public class AdvancedJTable extends JTable implements
        VetoableTableColumnModelListener {
    /**
     * The last rendered Component
     */
    private transient Component renderedComponent;
    /**
     * Flag to indicate the adjusting state during column selection
     */
    private boolean columnSelectionAdjusting;
    /**
     * Flag to indicate the adjusting state during row selection
     */
    private boolean rowSelectionAdjusting;
    /**
     * Whether the x coordinate of the last press or drag event was unchanged
     * by the conversion
     */
    private transient boolean pressSameX = false;
    /**
     * Whether the y coordinate of the last press or drag event was unchanged
     * by the conversion
     */
    private transient boolean pressSameY = false;
    /**
     * Mouse event for conversion
     */
    private transient MouseEvent pressEvent = null;
    /**
     * Whether dragging across converted coordinates is handled
     */
    private transient boolean mouseConversionEnabled = SwingReflectionUtil.isRobotAvailable();
    /**
     * The dummy column
     */
    private transient TableColumn dummyColumn = new AdvancedJScrollPane.DummyColumn();
    /**
     * Shows is active editing is stopping
     */
    private transient boolean editingStopping = false;
    /**
     * Edit mode: remove the editor when the model changes
     */
    public static final int DISCARD_EDIT = 0;
    /**
     * Edit mode: stop editing when the model changes
     */
    public static final int COMMIT_EDIT = 1;
    /**
     * Edit mode: keep editing in the new edit row when the model changes
     */
    public static final int CONTINUE_EDIT = 2;
    /**
     * The current edit mode
     */
    protected int editMode;
    /**
     * Whether non-contiguous cell selection is enabled
     */
    protected boolean nonContiguousCellSelection;
    /**
     * Selection model which allow to select multiple cell
     */
    protected transient ColumnSelectionManager nonContiguousSelectionModel;
    /**
     * The cell resizer
     * 
     * @see com.sysalor.table.TableResizer
     */
    protected transient TableResizer cellResizer;
    /**
     * Follows reorderings of the model
     * 
     * @see com.sysalor.table.TableReorder
     */
    protected transient TableReorder tableReorder;
    /**
     * Is the first column fixed
     */
    protected boolean isFirstColumnFixed;
    /**
     * The RowHeader if exist
     */
    protected transient RowHeader rowHeader;
    /**
     * Is the RowHeader showing
     */
    protected boolean showRowHeader;
    /**
     * The current style model
     */
    protected transient StyleModel styleModel;
    /**
     * The span drawer
     */
    protected transient SpanDrawer spanDrawer;
    /**
     * The viewable resizer
     */
    protected transient ViewableResizer viewableResizer;
    /**
     * this AdvancedJTable's AdvancedJScrollPane
     */
    protected transient AdvancedJScrollPane scroller;
    /**
     * shows and hides table columns through the column popup
     */
    protected transient TableAssistant tableAssistant;
    /**
     * Whether this table is inside an AdvancedJScrollPane
     */
    private transient boolean inScrollPane = false;
    /**
     * Whether the dummy column should be shown
     */
    private transient boolean showDummyColumn;
    /**
     * The auto resize mode requested by the user
     */
    private transient int autoResizeModeSetting;
    private transient boolean reordering;
    /**
     * The PopupMenuListener for the column popup
     */
    private transient PopupMenuListener columnPopupListener;

    /**
     * Creates a default table with empty data.
     */
    public AdvancedJTable() {
	// Runs after the whole JTable construction, including initializeLocalVars.
	LicenseChecker.ensureChecked();
    }

    public AdvancedJTable(final Object[][] rowData, final Object[] columnNames) {
	super(rowData, columnNames);
	LicenseChecker.ensureChecked();
    }

    public AdvancedJTable(final int numRows, final int numColumns) {
	super(numRows, numColumns);
	LicenseChecker.ensureChecked();
    }

    public AdvancedJTable(final Vector rowData, final Vector columnNames) {
	super(rowData, columnNames);
	LicenseChecker.ensureChecked();
    }

    /**
     * Creates a table to display the data in <code>dm</code>
     */
    public AdvancedJTable(final TableModel dm) {
	super(dm);
	LicenseChecker.ensureChecked();
    }

    /**
     * Creates a table to display the data in <code>dm</code> with the column
     * model <code>cm</code>.
     */
    public AdvancedJTable(final TableModel dm, final TableColumnModel cm) {
	super(dm, cm);
	LicenseChecker.ensureChecked();
    }

    /**
     * Creates a table to display the data in <code>dm</code> with the column
     * model <code>cm</code> using the selection model <code>sm</code>.
     */
    public AdvancedJTable(final TableModel dm, final TableColumnModel cm,
	    final ListSelectionModel sm) {
	super(dm, cm, sm);
	LicenseChecker.ensureChecked();
    }

    /**
     * Ensures the correct display of the dummycolumn
     */
    private void updateDummyColumn() {
	// The dummy column is active only inside an AdvancedJScrollPane with showDummyColumn set. Auto
	// resizing is then forced off once a header exists.
	final boolean active = isDummyColumnActive();
	if (active) {
	    if (tableHeader != null && getAutoResizeMode() != AUTO_RESIZE_OFF) {
		super.setAutoResizeMode(AUTO_RESIZE_OFF);
	    }
	    // removed ends true when a DummyColumn is already in the model, so at most one is ever
	    // added.
	    boolean removed = false;
	    int r = 0;
	    for (final Enumeration e = getColumnModel().getColumns(); e
		    .hasMoreElements(); r++) {
		if (e.nextElement() instanceof AdvancedJScrollPane.DummyColumn) {
		    removed = true;
		    break;
		}
	    }
	    if (!removed) {
		if (tableAssistant != null) {
		    tableAssistant.unregister(getColumnModel());
		}
		getColumnModel().addColumn(dummyColumn);
		if (tableAssistant != null) {
		    tableAssistant.register(getColumnModel());
		}
	    }
	} else {
	    if (tableAssistant != null) {
		tableAssistant.unregister(getColumnModel());
	    }
	    getColumnModel().removeColumn(dummyColumn);
	    if (tableAssistant != null) {
		tableAssistant.register(getColumnModel());
	    }
	}
	final JScrollPane scrollPane = getScrollPane();
	if (scrollPane != null && scrollPane instanceof AdvancedJScrollPane) {
	    ((AdvancedJScrollPane) scrollPane).setDummyColumnEnabled(active);
	}
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    public void changeSelection(final int rowIndex, final int columnIndex,
	    final boolean toggle, final boolean extend) {
	final ListSelectionModel rowSelectionModel = getSelectionModel();
	final ListSelectionModel columnSelectionModel = getColumnModel()
	        .getSelectionModel();
	// Read before either model changes, so both models toggle using the state the cell had before
	// the click.
	final boolean selected = isCellSelected(rowIndex, columnIndex);
	applySelection(columnSelectionModel, columnIndex, toggle, extend,
	        selected);
	applySelection(rowSelectionModel, rowIndex, toggle, extend, selected);
	if (getAutoscrolls()) {
	    final Rectangle cellRect = getCellRect(rowIndex, columnIndex, false);
	    if (cellRect != null) {
		scrollRectToVisible(cellRect);
	    }
	}
    }

    /**
     * Applies a selection change to one selection model.
     */
    private void applySelection(final ListSelectionModel selectionModel,
	    final int selectionValue, final boolean toggle,
	    final boolean extend, final boolean selected) {
	// extend with toggle moves only the anchor; extend alone moves the lead to grow the range;
	// toggle alone flips one index; neither selects just that index.
	if (extend) {
	    if (toggle) {
		selectionModel.setAnchorSelectionIndex(selectionValue);
	    } else {
		selectionModel.setLeadSelectionIndex(selectionValue);
	    }
	} else if (toggle) {
	    if (selected) {
		selectionModel.removeSelectionInterval(selectionValue,
		        selectionValue);
	    } else {
		selectionModel.addSelectionInterval(selectionValue,
		        selectionValue);
	    }
	} else {
	    selectionModel.setSelectionInterval(selectionValue, selectionValue);
	}
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    public void columnSelectionChanged(final ListSelectionEvent e) {
	final boolean isAdjusting = e.getValueIsAdjusting();
	// An adjusting run ending in a non-adjusting event is dropped without repainting, and the flag
	// is reset.
	if (columnSelectionAdjusting && !isAdjusting) {
	    // The last mouse event moved us outside the range of the tabel =>
	    // ignore
	    columnSelectionAdjusting = false;
	    return;
	}
	columnSelectionAdjusting = isAdjusting;
	if (getRowCount() <= 0 || getColumnCount() <= 0) {
	    // This only happens if the model is changing out from under us.
	    // We'll get another event when it's finished.
	    return;
	}
	// Event indices may lie outside the current columns; clamping keeps getCellRect in range. For
	// example, last index 7 with 5 columns becomes 4.
	final int firstIndex = clamp(e.getFirstIndex(), 0,
	        getColumnCount() - 1);
	final int lastIndex = clamp(e.getLastIndex(), 0, getColumnCount() - 1);
	int minRow = 0;
	int maxRow = getRowCount() - 1;
	// With row selection, the repaint spans the selected rows plus the lead row. No selection and
	// no valid lead means there is nothing to repaint.
	if (getRowSelectionAllowed()) {
	    minRow = selectionModel.getMinSelectionIndex();
	    maxRow = selectionModel.getMaxSelectionIndex();
	    final int lead = validateIndex(selectionModel
		    .getLeadSelectionIndex(), true);
	    if (minRow == -1 || maxRow == -1) {
		if (lead == -1) {
		    return;
		}
		minRow = maxRow = lead;
	    } else {
		if (lead != -1) {
		    minRow = Math.min(minRow, lead);
		    maxRow = Math.max(maxRow, lead);
		}
	    }
	}
	final boolean useSpan = spanDrawer != null && spanDrawer.getUseSpan();
	// a full repaint is currently disabled
	final boolean repaintAll = false;
	if (repaintAll) {
	    repaint();
	} else {
	    // Only the rectangle from the first to the last affected cell is repainted, through the
	    // scroll pane when there is one.
	    final Rectangle dirtyRegion = getCellRect(minRow, firstIndex, false)
		    .union(getCellRect(maxRow, lastIndex, false));
	    if (scroller == null) {
		repaint(dirtyRegion);
	    } else {
		scroller.repaintRect(dirtyRegion);
	    }
	}
    }

    /**
     * Empty implementation is necessary to satisfy interface
     */
    @Override
    public void columnWillBeAdded(final TableColumnModelEvent vcme)
            throws ColumnModelVetoException {
    }

    /**
     * Empty implementation is necessary to satisfy interface
     */
    @Override
    public void columnWillBeMoved(final TableColumnModelEvent vcme)
            throws ColumnModelVetoException {
    }

    @Override
    public void columnWillBeRemoved(final TableColumnModelEvent vcme)
            throws ColumnModelVetoException {
	final int from = vcme.getFromIndex();
	if (from == 0 && isFirstColumnFixed()) {
	}
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    protected void configureEnclosingScrollPane() {
	final JScrollPane scrollPane = getScrollPane();
	if (scrollPane instanceof AdvancedJScrollPane) {
	    // inScrollPane is set before isDummyColumnActive is checked, so the dummy column appears
	    // as soon as the table sits in an AdvancedJScrollPane.
	    inScrollPane = true;
	    scroller = (AdvancedJScrollPane) scrollPane;
	} else {
	    inScrollPane = false;
	    scroller = null;
	}
	if (isDummyColumnActive()) {
	    updateDummyColumn();
	}
	if (showRowHeader && scrollPane != null) {
	    getRowHeader().setTable(this);
	    scrollPane.setRowHeaderView(getRowHeader().getView());
	}
	super.configureEnclosingScrollPane();
    }

    private MouseEvent unconvertMouseEvent(final MouseEvent e) {
	if (scroller == null) {
	    return e;
	}
	MouseEvent convertedEv = e;
	final int convertedX = scroller.convertBackX(e.getX());
	final int convertedY = scroller.convertBackY(e.getY());
	// A new event is built only when a coordinate changes, so callers can compare references to
	// tell whether conversion applied. The copy carries the current time instead of the original
	// timestamp.
	if (convertedX != e.getX() || convertedY != e.getY()) {
	    convertedEv = new MouseEvent((Component) e.getSource(), e.getID(),
	            System.currentTimeMillis(), e.getModifiers(), convertedX,
	            convertedY, e.getClickCount(), e.isPopupTrigger());
	}
	return convertedEv;
    }

    private MouseEvent convertMouseEventDefault(final MouseEvent e) {
	return convertMouseEvent(e, 0);
    }

    private MouseEvent convertMouseEvent(final MouseEvent e, final int col) {
	if (scroller == null) {
	    return e;
	}
	MouseEvent convertedEv = e;
	// convertMouseEventDefault always passes column 0 here.
	final int convertedX = scroller.convertX(e.getX(), col);
	final int convertedY = scroller.convertY(e.getY());
	if (convertedX != e.getX() || convertedY != e.getY()) {
	    convertedEv = new MouseEvent((Component) e.getSource(), e.getID(),
	            System.currentTimeMillis(), e.getModifiers(), convertedX,
	            convertedY, e.getClickCount(), e.isPopupTrigger());
	}
	return convertedEv;
    }

    public TableResizer createDefaultCellResizer() {
	return new TableResizer(this);
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    protected TableColumnModel createDefaultColumnModel() {
	// A vetoable column model lets setColumnModel register this table as its vetoable listener.
	return new DefaultVetoableColumnModel();
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    public void createDefaultColumnsFromModel() {
	super.createDefaultColumnsFromModel();
	updateDummyColumn();
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    protected void createDefaultEditors() {
	super.createDefaultEditors();
	DateEditor editor = new DateEditor();
	setDefaultEditor(
	        Date.class, editor);
    }

    protected ColumnSelectionManager createDefaultNonContiguousSelectionModel() {
	return new ColumnSelectionManager();
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    protected void createDefaultRenderers() {
	super.createDefaultRenderers();
	BooleanRenderer booleanRenderer = new BooleanRenderer();
	setDefaultRenderer(
	        Boolean.class,
	        booleanRenderer);
	DefaultRenderer defaultRenderer = new DefaultRenderer();
	setDefaultRenderer(
	        Object.class,
	        defaultRenderer);
	NumberRenderer numberRenderer = new NumberRenderer();
	setDefaultRenderer(
	        Number.class,
	        numberRenderer);
	// JTable registers its own renderers for Float and Double, and lookup starts at the exact
	// class, so those are replaced here too. One NumberRenderer serves all three number classes.
	setDefaultRenderer(
	        Float.class,
	        numberRenderer);
	setDefaultRenderer(
	        Double.class,
	        numberRenderer);
	DateRenderer dateRenderer = new DateRenderer();
	setDefaultRenderer(
	        Date.class, dateRenderer);
    }

    protected RowHeader createDefaultRowHeader() {
	return new ListRowHeader();
    }

    protected StyleModel createDefaultStyleModel() {
	return new DefaultStyleModel();
    }

    /**
     * @see com.sysalor.table.TableAssistant
     */
    protected TableAssistant createDefaultTableAssistant() {
	return new TableAssistant(this);
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    protected JTableHeader createDefaultTableHeader() {
	return new FilterTableHeader(columnModel);
    }

    protected TableReorder createReorder() {
	return new TableReorder();
    }

    protected SpanDrawer createSpanDrawer() {
	return new SpanDrawer(this);
    }

    /**
     * Handles an active editor after a model change, using the current edit
     * mode.
     */
    protected void doEdit(final TableModelEvent e, final int editRow) {
	doEdit(e, editRow, editMode);
    }

    protected void doEdit(final TableModelEvent e, final int editRow,
	    final int editMode) {
	int myEditRow = editRow;
	// A negative row always removes the editor, whatever the mode; any other mode value leaves the
	// editor untouched.
	if (myEditRow < 0) {
	    removeEditor();
	} else if (editMode == AdvancedJTable.DISCARD_EDIT) {
	    // Discard the current edit
	    removeEditor();
	} else if (editMode == AdvancedJTable.CONTINUE_EDIT) {
	    // The editor is kept and moved to the new row
	    editingRow = myEditRow;
	} else if (editMode == AdvancedJTable.COMMIT_EDIT) {
	    // Stop editing in the new row
	    final TableCellEditor cellEditor = getCellEditor();
	    final int column = editingColumn;
	    if (cellEditor != null) {
		// The editing row is moved first, so stopCellEditing writes the value into the row at its
		// new position.
		editingRow = myEditRow;
		cellEditor.stopCellEditing();
	    }
	}
    }

    protected void doProcessMouseEvent(final MouseEvent e) {
	// handleEvent, then the cell resizer, then JTable; the first to return true consumes the
	// event. handleEvent always returns false in this class.
	if (handleEvent(e, renderedComponent)) {
	    return;
	}
	if (cellResizer.dispatchMouse(e)) {
	    return;
	}
	super.processMouseEvent(e); // standard selection events
    }

    protected void doProcessMouseMotionEvent(final MouseEvent e) {
	if (handleEvent(e, renderedComponent)) {
	    return;
	}
	if (cellResizer.dispatchMouse(e)) {
	    return;
	}
	super.processMouseMotionEvent(e); // standard selection events
    }

    /**
     * Edits the top-left cell of the span when a spanned cell is to be edited,
     * placing the editor over the whole span.
     * 
     * @see com.sysalor.table.TableResizer
     */
    @Override
    public boolean editCellAt(final int rowBeg, final int colBeg, final EventObject e) {
	// A spanned cell is edited at its span's top-left cell, and the editor is stretched over the
	// span's whole rectangle. getSpan must return a span whenever isCellNormal is false.
	if (spanDrawer.getUseSpan() && !spanDrawer.isCellNormal(rowBeg, colBeg)) {
	    final CellSpan cellSpan = spanDrawer.getSpanModel()
		    .getSpan(rowBeg, colBeg);
	    final int spannedRow = cellSpan.getSpannedRow();
	    final int spannedColumn = cellSpan.getSpannedColumn();
	    if (rowBeg >= getRowCount()) {
		return false;
	    }
	    // sets editingRow and editingColumn to the spanned cell
	    boolean result = super.editCellAt(spannedRow, spannedColumn, e);
	    if (result) {
		final Rectangle cellRect = spanDrawer.getCellRect(editingRow,
		        editingColumn, false);
		editorComp.setBounds(cellRect);
		repaint(cellRect);
		scrollRectToVisible(cellRect);
	    }
	    return result;
	} else {
	    return super.editCellAt(rowBeg, colBeg, e);
	}
    }

    @Override
    public void editingStopped(final ChangeEvent e) {
	// tableChanged skips its edit handling while this flag is set, because committing the editor
	// value can fire a model change during stopping. The finally block clears the flag even if
	// stopping throws.
	editingStopping = true;
	try {
	    super.editingStopped(e);
	} finally {
	    editingStopping = false;
	}
    }

    /**
     * Indices at or beyond the row or column count become -1; negative values pass through
     * unchanged.
     */
    private int validateIndex(final int selectionValue, final boolean rowsSelection) {
	return selectionValue < (rowsSelection ? getRowCount()
	        : getColumnCount()) ? selectionValue : -1;
    }

    /**
     * Returns the current cellResizer.
     * 
     * @return cellResizer
     */
    public TableResizer getCellResizer() {
	return cellResizer;
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    public Class getColumnClass(final int inColumn) {
	return isDummyColumn(inColumn) ? String.class : super.getColumnClass(inColumn);
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    public String getColumnName(final int column) {
	if (isDummyColumn(column)) {
	    return "";
	}
	return super.getColumnName(column);
    }

    /**
     * Returns the row number that is being edited, or -1 while a spanned cell
     * is being edited.
     */
    @Override
    public int getEditingRow() {
	final int row = super.getEditingRow();
	if (!spanDrawer.getUseSpan()) {
	    return row;
	}
	final int column = super.getEditingColumn();
	// Callers see -1 while a spanned cell is edited; getRealEditingRow gives the stored row.
	return spanDrawer.getUseSpan() && spanDrawer.isCellSpanned(row, column) ? -1
	        : super.getEditingRow();
    }

    /**
     * @see #setEditMode
     */
    public int getEditMode() {
	return editMode;
    }

    public boolean getNonContiguousCellSelection() {
	return nonContiguousCellSelection;
    }

    public ColumnSelectionManager getNonContiguousSelectionModel() {
	return nonContiguousSelectionModel;
    }

    /**
     * Returns the real editingRow, without the span check of getEditingRow()
     */
    public int getRealEditingRow() {
	return super.getEditingRow();
    }

    public RowHeader getRowHeader() {
	return rowHeader;
    }

    public JScrollPane getScrollPane() {
	return ComponentFactory.getScrollPane(this);
    }

    /**
     * Is a DummyColumn in use?
     */
    public boolean getShowDummyColumn() {
	return showDummyColumn;
    }

    public boolean getShowRowHeader() {
	return showRowHeader;
    }

    public SpanDrawer getSpanDrawer() {
	return spanDrawer;
    }

    /**
     * @see StyleModel
     */
    public StyleModel getStyleModel() {
	return styleModel;
    }

    public TableAssistant getTableAssistant() {
	// Created on first request if none is set.
	if (tableAssistant == null) {
	    setTableAssistant(createDefaultTableAssistant());
	}
	return tableAssistant;
    }

    /**
     * returns current TableReorder
     * 
     * @see TableReorder
     */
    public TableReorder getTableReorder() {
	return tableReorder;
    }

    /**
     * Returns a descriptor of the columns in their current order and with their
     * current sizes, suitable for passing to setTableState() (often at a later
     * instantiation of a JTable)
     * 
     * @see #setTableState(String state)
     */
    public String getTableState() {
	// The format is modelIndex:width pairs in view order, comma separated, with dummy columns
	// skipped, e.g. "2:75,0:120".
	String result = "";
	int tmp;
	final TableColumnModel cm = getColumnModel();
	final int colCount = cm.getColumnCount();
	// cycle through the columns in view order
	for (int curViewIndex = 0; curViewIndex < colCount; curViewIndex++) {
	    final TableColumn column = cm.getColumn(curViewIndex);
	    if (column instanceof AdvancedJScrollPane.DummyColumn) {
		continue;
	    }
	    tmp = column.getModelIndex();
	    int curWidth = column.getWidth();
	    if (curViewIndex != 0) {
		result += ",";
	    }
	    result += tmp + ":" + curWidth;
	}
	return result;
    }

    @Override
    public Point getToolTipLocation(final MouseEvent e) {
	final MouseEvent convertedEvent = unconvertMouseEvent(e);
	// Only an event that unconvertMouseEvent actually changed gets a custom location, 20 px below
	// the unconverted point. Returning null leaves placement to Swing.
	if (convertedEvent != e) {
	    // only if the event was translated
	    String tip = getToolTipText(e);
	    if (tip != null) {
		// place it 20 pixels lower
		return new Point(convertedEvent.getX(), convertedEvent.getY()
		        + 20);
	    }
	}
	return null;
    }

    @Override
    public String getToolTipText(final MouseEvent e) {
	String tip = null;
	final Point p = e.getPoint();
	// Locate the renderer under the event location
	Rectangle rect = null;
	Component comp = null;
	// The component remembered from the last mouse event, with its bounds, is preferred over a
	// freshly prepared renderer for the hit cell.
	if (renderedComponent != null) {
	    rect = renderedComponent.getBounds();
	    comp = renderedComponent;
	}
	final int hitColumnIndex = columnAtPoint(p);
	final int hitRowIndex = rowAtPoint(p);
	if ((hitColumnIndex != -1) && (hitRowIndex != -1)) {
	    if (comp == null) {
		final TableCellRenderer renderer = getCellRenderer(hitRowIndex,
		        hitColumnIndex);
		comp = prepareRenderer(renderer, hitRowIndex, hitColumnIndex);
	    }
	    final boolean isWrapperComponent = comp instanceof TransparentRendererPane;
	    final boolean isJComponent = comp instanceof JComponent;
	    if (isWrapperComponent || isJComponent) {
		// We found a sub-component of a table which may be a Swing
		// component, so we should
		// try to use the registered ToolTip text
		if (rect == null) {
		    rect = getCellRect(hitRowIndex, hitColumnIndex, false);
		}
		// The point becomes relative to the cell. For example, a hit at (130, 45) in a cell at
		// (100, 32) becomes (30, 13).
		p.translate(-rect.x, -rect.y);
		// get a clone of the mouse event, with the coordinates
		// relative to the table's cell hit by the mouse.
		MouseEvent newEvent;
		newEvent = new MouseEvent(comp, e.getID(), e.getWhen(), e
		        .getModifiers(), p.x, p.y, e.getClickCount(), e
		        .isPopupTrigger());
		// Only a freshly prepared renderer is sized to the cell; the remembered component already
		// has bounds.
		if (renderedComponent == null) {
		    comp.setBounds(rect);
		}
		if (isWrapperComponent) {
		    tip = ((TransparentRendererPane) comp)
		            .getEventTooltip(newEvent);
		} else {
		    tip = ((JComponent) comp).getToolTipText(newEvent);
		}
	    }
	}
	// Falls back to the table's own tooltip text.
	if (tip == null) {
	    tip = getToolTipText();
	}
	return tip;
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    public Object getValueAt(final int row, final int column) {
	return isDummyColumn(column) ? null : super.getValueAt(row, column);
    }

    public ViewableResizer getViewableResizer() {
	return viewableResizer;
    }

    protected boolean handleEvent(final MouseEvent e, final Component c) {
	return false;
    }

    private boolean isDummyColumnActive() {
	return inScrollPane && showDummyColumn;
    }

    /**
     * Additionally sets up the reorder, row header, style model, span drawer,
     * cell resizer and table assistant.
     */
    @Override
    protected void initializeLocalVars() {
	// JTable's constructor calls this before this class's field initializers run. Fields with
	// initializers (dummyColumn, inScrollPane, editingStopping and the press fields) get their
	// declared values only after it returns; fields without one, such as showDummyColumn, keep
	// what is set here. super.initializeLocalVars sets the auto resize mode through the override,
	// which records it in autoResizeModeSetting.
	super.initializeLocalVars();
	setFirstColumnFixed(false);
	setShowRowHeader(false);
	reordering = false;
	setTableReorder(createReorder());
	setRowHeader(createDefaultRowHeader());
	styleModel = createDefaultStyleModel();
	final DefaultStyle defaultCELLStyle = new DefaultStyle();
	styleModel.addStyle(defaultCELLStyle);
	setSpanDrawer(createSpanDrawer());
	// inScrollPane is still false here, so this only sets the flag; the dummy column is added once
	// configureEnclosingScrollPane finds an AdvancedJScrollPane.
	setShowDummyColumn(true);
	setCellResizer(createDefaultCellResizer());
	columnPopupListener = new ColumnPopupListener();
	setTableAssistant(createDefaultTableAssistant());
	viewableResizer = new ViewableResizer();
	setEditMode(AdvancedJTable.DISCARD_EDIT);
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
	return (isDummyColumn(column)) ? false : super
	        .isCellEditable(row, column);
    }

    @Override
    public boolean isCellSelected(final int row, final int column) {
	if (nonContiguousCellSelection) {
	    final int modelCol = isDummyColumn(column) ? column
		    : convertColumnIndexToModel(column);
	    return nonContiguousSelectionModel.isCellSelected(row, column);
	}
	return super.isCellSelected(row, column);
    }

    public boolean isDummyColumn(final int column) {
	return columnModel.getColumn(column) instanceof AdvancedJScrollPane.DummyColumn;
    }

    public boolean isFirstColumnFixed() {
	return isFirstColumnFixed;
    }

    /**
     * Clamp the given value to fall within the given range.
     * 
     * @param value The integer value to clamp.
     * @param lower The lower bounds of allowable values.
     * @param upper The upper bounds of allowable values.
     */
    private int clamp(final int value, final int lower, final int upper) {
	return Math.min(upper, Math.max(value, lower));
    }

    /**
     * Returns the renderer component for the cell at rowSel, colSel.
     */
    private Component getRendererComponent(final TableCellRenderer tcr,
	    final int row, final int column, final int rowSel, final int colSel) {
	final Object value = getValueAt(rowSel, colSel);
	final boolean isSelected = isCellSelected(rowSel, colSel);
	// Focus is shown only when both anchors sit on the value cell and the table has focus.
	final boolean rowLead = (selectionModel.getAnchorSelectionIndex() == rowSel);
	final boolean colLead = (columnModel.getSelectionModel()
	        .getAnchorSelectionIndex() == colSel);
	return tcr.getTableCellRendererComponent(this, value, isSelected,
	        rowLead && colLead && hasFocus(), rowSel, colSel);
    }

    @Override
    public Component prepareEditor(final TableCellEditor editor, final int row,
	    final int column) {
	return super.prepareEditor(editor, row, column);
    }

    /**
     * Prepares the renderer; cells inside a span are rendered with the
     * renderer and value of the span's top-left cell.
     * 
     * @see com.sysalor.table.span.SpanDrawer
     */
    public Component prepareRenderer(final TableCellRenderer renderer,
	    final int row, final int column) {
	// Inside a span, every cell uses the renderer, value and styles of the top-left cell, while
	// viewable resizing uses the painted cell. Normal cells pass through spanDrawer.prepare only
	// when borders are painted.
	if (spanDrawer.getUseSpan()) {
	    final CellSpan cellSpan = spanDrawer.getSpanModel().getSpan(
		    row, column);
	    if (cellSpan == null) { // normal
		Component component = applyRendererStyle(renderer, row, column,
		        row, column);
		if (spanDrawer.isBorderPainted()) {
		    component = spanDrawer.prepare(component, row, column);
		}
		return component;
	    } else if (cellSpan.getSpannedRow() == row
		    && cellSpan.getSpannedColumn() == column) { // top-left
		final Component component = applyRendererStyle(renderer, row,
		        column, row, column);
		return spanDrawer.prepare(component, row, column); // spannedcell
	    } else { // non-top-left within a span: use spanned cell's renderer
		final int topLeftRow = cellSpan.getSpannedRow();
		final int topLeftColumn = cellSpan.getSpannedColumn();
		final TableCellRenderer remoteRenderer = getCellRenderer(
		        topLeftRow, topLeftColumn);
		final Component component = applyRendererStyle(remoteRenderer,
		        row, column, topLeftRow, topLeftColumn);
		return spanDrawer.prepare(component, row, column); // spannedcell
	    }
	} else {
	    return applyRendererStyle(renderer, row, column, row, column);
	}
    }

    private Component applyRendererStyle(final TableCellRenderer tcr,
	    final int row_parameter, final int column_parameter,
	    final int row_rendererComponent, final int column_rendererComponent) {
	Component component = getRendererComponent(tcr, row_parameter,
	        column_parameter, row_rendererComponent, column_rendererComponent);
	// Styles are looked up by the cell whose value is shown, not the painted one.
	styleModel.applyStyles(component, this, row_rendererComponent,
	        column_rendererComponent);
	if (scroller != null && scroller.getContainsViewable()) {
	    component = viewableResizer.wrapRendererComponent(component, this,
	            row_parameter,
	            column_parameter);
	}
	return component;
    }

    /**
     * @see javax.swing.JTable
     * @see javax.swing.table.TableColumnModel
     * @see #scrollRectToVisible(Rectangle)
     */
    @Override
    protected void processMouseEvent(final MouseEvent e) {
	MouseEvent ev = convertMouseEventDefault(e);
	if (mouseConversionEnabled) {
	    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
		pressEvent = ev;
		// On press, the converted event is kept, together with whether conversion left each
		// coordinate unchanged; later drags are compared against these.
		pressSameX = (e.getX() == ev.getX());
		pressSameY = (e.getY() == ev.getY());
	    } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
		pressEvent = null; // kein "Dragging"
	    }
	}
	final Point p = ev.getPoint();
	final int hitColumnIndex = columnAtPoint(p);
	final int hitRowIndex = rowAtPoint(p);
	if ((hitColumnIndex != -1) && (hitRowIndex != -1)) {
	    final TableCellRenderer renderer = getCellRenderer(hitRowIndex,
	            hitColumnIndex);
	    final Component component = prepareRenderer(renderer, hitRowIndex,
	            hitColumnIndex);
	    // Currently swing components are not
	    // delivered mouse events => workarounds
	    renderedComponent = component;
	    final boolean isWrapperComponent = component instanceof TransparentRendererPane;
	    final boolean isJComponent = component instanceof JComponent;
	    // A TransparentRendererPane is given the cell's bounds so positions inside it match the
	    // cell; other components keep their bounds.
	    if (isWrapperComponent) {
		final Rectangle rect = getCellRect(hitRowIndex,
		        hitColumnIndex, false);
		component.setBounds(rect);
	    }
	}
	// The converted event, not the original, goes on to the handlers and to JTable.
	doProcessMouseEvent(ev);
    }

    @Override
    protected void processMouseMotionEvent(final MouseEvent e) {
	MouseEvent ev = convertMouseEventDefault(e);
	if (e.getID() == MouseEvent.MOUSE_DRAGGED && mouseConversionEnabled) {
	    boolean sameX = (e.getX() == ev.getX());
	    boolean sameY = (e.getY() == ev.getY());
	    // dragX is true when the conversion leaves x unchanged now but did not at the previous
	    // press or drag, or the other way round. This means the drag has just crossed between a
	    // converted and an unconverted region. dragY works the same way for y.
	    final boolean dragX = !sameX ^ !pressSameX;
	    final boolean dragY = !sameY ^ !pressSameY;
	    // A crossing is handled only while a press is pending; a release clears pressEvent.
	    if ((pressEvent != null) && (dragX || dragY)) {
		// pressEvent has been received from events which are unconverted
		Point p = pressEvent.getPoint();
		// tablePoint from pressed event (at press time!)
		int row = rowAtPoint(p);
		int column = columnAtPoint(p);
		// Converted coordinates of dragging event
		int dx = pressEvent.getX() - ev.getX();
		// dx and dy are the previous position minus the current one, so a negative value means the
		// pointer moved right or down. For example, press x 300 and current x 350 give dx -50, and
		// the column steps one to the right.
		int dy = pressEvent.getY() - ev.getY();
		// dragging direction => adjust row/column to dragging direction
		if (dragX && (dx != 0)) {
		    if (dx < 0) {
			column++;
		    } else {
			column--;
		    }
		}
		if (dragY && (dy != 0)) {
		    if (dy < 0) {
			row++;
		    } else {
			row--;
		    }
		}
		// Fix for cases where row/column have been out of range before
		// and out of range still/back again (caused by additional
		// adjust)
		if (row == -1) {
		    // A row of -1 maps to the last row and a column of -1 to the first column; other
		    // values go to getCellRect unchanged.
		    row = getRowCount() - 1;
		}
		if (column == -1) {
		    column = 0;
		}
		Rectangle rect = getCellRect(row, column, false);
		Point mousePoint = e.getPoint();
		boolean moveMouse = false;
		// The real pointer is moved only when the press lay where conversion left x unchanged. It
		// is placed 5 px outside the target cell's edge: for a cell at x 200 with width 80, a
		// rightward drag puts it at 195 and a leftward drag at 285. sameX takes the press value so
		// the next drag compares against the press state.
		if (dragX && pressSameX) {
		    if (dx < 0) {
			mousePoint.x = rect.x;
			mousePoint.x -= 5;
		    } else {
			mousePoint.x = rect.x + rect.width;
			mousePoint.x += 5;
		    }
		    sameX = pressSameX;
		    moveMouse = true;
		}
		if (dragY && pressSameY) {
		    if (dy < 0) {
			mousePoint.y = rect.y;
			mousePoint.y -= 5;
		    } else {
			mousePoint.y = rect.y + rect.height;
			mousePoint.y += 5;
		    }
		    sameY = pressSameY;
		    moveMouse = true;
		}
		if (moveMouse) {
		    SwingUtilities.convertPointToScreen(mousePoint, this);
		    // SwingReflectionUtil.mouseMove moves the screen pointer, so the point is converted to
		    // screen coordinates first.
		    SwingReflectionUtil.mouseMove(mousePoint.x, mousePoint.y);
		}
		scrollRectToVisible(rect);
		// The forwarded event sits at the target cell's top-left corner, so the standard selection
		// handling extends the selection to that cell.
		ev = new MouseEvent((Component) ev.getSource(), ev.getID(),
		        System.currentTimeMillis(), ev.getModifiers(), rect.x,
		        rect.y, ev.getClickCount(), ev.isPopupTrigger());
	    }
	    // The current event becomes the reference for the next drag, so each crossing is detected
	    // once.
	    pressEvent = ev;
	    pressSameX = sameX;
	    pressSameY = sameY;
	}
	final Point pinload = ev.getPoint();
	// viewport view with columns
	final int hitColumnIndex = columnAtPoint(pinload);
	// rows
	final int hitRowIndex = rowAtPoint(pinload);
	if ((hitColumnIndex != -1) && (hitRowIndex != -1)) {
	    final TableCellRenderer renderer = getCellRenderer(hitRowIndex,
	            hitColumnIndex);
	    // renderer
	    final Component component = prepareRenderer(renderer, hitRowIndex,
	            hitColumnIndex);
	    // Currently swing components are not
	    // delivered mouse events => workarounds
	    renderedComponent = component;
	    final boolean isWrapperComponent = component instanceof TransparentRendererPane;
	    final boolean isJComponent = component instanceof JComponent;
	    if (isWrapperComponent) {
		final Rectangle rect = getCellRect(hitRowIndex,
		        hitColumnIndex, false); // cellrectangle
		component.setBounds(rect);
	    }
	}
	doProcessMouseMotionEvent(ev);
    }

    /**
     * Overwritten to take care of editor span
     */
    @Override
    public void removeEditor() {
	if (!spanDrawer.getUseSpan() || editingRow < 0 || editingColumn < 0) {
	    super.removeEditor();
	    return;
	}
	Rectangle r = null;
	try {
	    // The span rectangle is taken before super.removeEditor clears editingRow and
	    // editingColumn. If it cannot be computed, only the standard removal repaint happens.
	    r = spanDrawer.getCellRect(editingRow, editingColumn, false);
	} catch (final Exception e) {
	}
	super.removeEditor();
	if (r != null) {
	    repaint(r);
	}
    }

    /**
     * @see javax.swing.JTable
     * 
     *      Narrows the rectangle to a width of one pixel when it starts in the
     *      dummy column.
     */
    @Override
    public void scrollRectToVisible(final Rectangle rect) {
	// rect is changed in place, so the caller's rectangle shrinks to one pixel wide when it starts
	// in the dummy column. Scrolling then does not try to bring the whole dummy column into view.
	final int column = getColumnModel().getColumnIndexAtX(rect.x);
	if (column != -1 && isDummyColumn(column)) {
	    rect.width = 1;
	}
	super.scrollRectToVisible(rect);
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    public void selectAll() {
	if (isEditing()) {
	    removeEditor();
	}
	if (getRowCount() > 0 && getColumnCount() > 0) {
	    setColumnSelectionInterval(0, getColumnCount() - 1);
	    setRowSelectionInterval(0, getRowCount() - 1);
	}
    }

    /**
     * Remembers the requested mode; while the dummy column is active,
     * AUTO_RESIZE_OFF is used instead.
     */
    @Override
    public void setAutoResizeMode(final int mode) {
	// The requested mode is kept so that hiding the dummy column can restore it.
	autoResizeModeSetting = mode;
	if (isDummyColumnActive()) {
	    super.setAutoResizeMode(AUTO_RESIZE_OFF);
	} else {
	    super.setAutoResizeMode(mode);
	}
    }

    public void setCellResizer(final TableResizer r) {
	// Null is rejected because mouse processing calls cellResizer without a null check.
	if (r == null) {
	    throw new IllegalArgumentException("cannot set a null cellResizer!");
	}
	r.setTable(this);
	cellResizer = r;
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    public void setColumnModel(final TableColumnModel columnModel) {
	// After the switch, the dummy column is brought into the new model, and this table moves its
	// vetoable listener from the old model to the new one.
	final TableColumnModel oldModel = this.columnModel;
	super.setColumnModel(columnModel);
	updateDummyColumn();
	if (columnModel != oldModel) {
	    if (oldModel != null && oldModel instanceof VetoableColumnModel) {
		((VetoableColumnModel) oldModel)
		        .removeVetoableListener(this);
	    }
	    if (columnModel instanceof VetoableColumnModel) {
		((VetoableColumnModel) columnModel)
		        .addVetoableListener(this);
	    }
	}
    }

    /**
     * @see #DISCARD_EDIT
     * @see #COMMIT_EDIT
     * @see #CONTINUE_EDIT
     */
    public void setEditMode(final int editMode) {
	this.editMode = editMode;
    }

    /**
     * Set the even-row color
     */
    public void setEvenColor(final Color c) {
	final Style[] st = styleModel.getStyles();
	for (int i = 0; i < st.length; i++) {
	    final Style style = st[i];
	    if (style instanceof DefaultStyle) {
		((DefaultStyle) style).setEvenColor(c);
	    }
	}
    }

    /**
     * Sets whether the first column is fixed; its entry in the column popup is
     * then disabled.
     */
    public void setFirstColumnFixed(final boolean isFirstColumnFixed) {
	this.isFirstColumnFixed = isFirstColumnFixed;
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    public void setModel(TableModel tableModel) {
	// The reorder listener leaves the old model before the switch and joins the new one
	// afterwards.
	if (dataModel instanceof ReorderModel && tableReorder != null) {
	    final ReorderModel reorderModel = (ReorderModel) dataModel;
	    reorderModel.removeReorderListener(tableReorder);
	}
	// isFirstColumnFixed reads false while super.setModel rebuilds the columns and is restored
	// afterwards.
	boolean firstColumnFixed = isFirstColumnFixed;
	isFirstColumnFixed = false;
	super.setModel(tableModel);
	isFirstColumnFixed = firstColumnFixed;
	updateDummyColumn();
	if (dataModel instanceof ReorderModel && tableReorder != null) {
	    final ReorderModel reorderModel = (ReorderModel) dataModel;
	    reorderModel.addReorderListener(tableReorder);
	}
    }

    public void setNonContiguousCellSelection(final boolean cellSelection) {
	// Enabling creates a selection model the first time; disabling unregisters it but keeps it for
	// later reuse.
	if (nonContiguousCellSelection == cellSelection) {
	    return;
	}
	nonContiguousCellSelection = cellSelection;
	if (nonContiguousCellSelection) {
	    if (nonContiguousSelectionModel == null) {
		setNonContiguousSelectionModel(createDefaultNonContiguousSelectionModel());
	    } else {
		nonContiguousSelectionModel.installOn(this);
	    }
	} else {
	    if (nonContiguousSelectionModel != null) {
		nonContiguousSelectionModel.restoreTableSelection(this);
	    }
	}
    }

    public void setNonContiguousSelectionModel(final ColumnSelectionManager newModel) {
	final ColumnSelectionManager oldModel = nonContiguousSelectionModel;
	if (oldModel != newModel) {
	    // The table is registered with a selection model only while non-contiguous selection is
	    // on.
	    if (oldModel != null && nonContiguousCellSelection) {
		oldModel.restoreTableSelection(this);
	    }
	    nonContiguousSelectionModel = newModel;
	    if (nonContiguousCellSelection) {
		newModel.installOn(this);
	    }
	    firePropertyChange("nonContiguousSelectionModel", oldModel,
		    newModel);
	}
    }

    /**
     * Set the odd-row color
     */
    public void setOddColor(final Color c) {
	final Style[] style = styleModel.getStyles();
	for (int i = 0; i < style.length; i++) {
	    final Style st = style[i];
	    if (st instanceof DefaultStyle) {
		((DefaultStyle) st).setOddColor(c);
	    }
	}
    }

    public void setRowHeader(final RowHeader rowHeader) {
	if (this.rowHeader != rowHeader) {
	    if (this.rowHeader != null) {
		this.rowHeader.setTable(null);
	    }
	    this.rowHeader = rowHeader;
	    if (this.rowHeader != null) {
	    }
	}
    }

    /**
     * While the dummy column is shown in an AdvancedJScrollPane, we switch to
     * AUTO_RESIZE_OFF
     */
    public void setShowDummyColumn(final boolean show) {
	// Acts only when the value changes.
	if (showDummyColumn ^ show) {
	    showDummyColumn = show;
	    if (showDummyColumn) {
		if (inScrollPane) {
		    super.setAutoResizeMode(AUTO_RESIZE_OFF);
		    updateDummyColumn();
		}
	    } else {
		// Restores the mode last requested through setAutoResizeMode, whether or not the table is
		// in a scroll pane.
		super.setAutoResizeMode(autoResizeModeSetting);
		if (inScrollPane) {
		    updateDummyColumn();
		}
	    }
	}
    }

    public void setShowRowHeader(final boolean showRowHeader) {
	if (this.showRowHeader ^ showRowHeader) {
	    this.showRowHeader = showRowHeader;
	    // The flag changes even without a scroll pane; configureEnclosingScrollPane installs the
	    // header view later.
	    final JScrollPane scrollPane = getScrollPane();
	    if (scrollPane == null) {
		return;
	    }
	    final RowHeader rh = getRowHeader();
	    if (this.showRowHeader) {
		if (rh != null) {
		    rh.setTable(this);
		    scrollPane.setRowHeaderView(rh.getView());
		}
	    } else {
		if (rh != null) {
		    rh.setTable(null);
		}
		scrollPane.setRowHeaderView(null);
	    }
	}
    }

    public void setSpanDrawer(final SpanDrawer spanDrawer) {
	final SpanDrawer oldSpanDrawer = this.spanDrawer;
	// Null is rejected because editing, rendering and editor removal use spanDrawer without null
	// checks.
	if (spanDrawer == null) {
	    throw new IllegalArgumentException("Cannot set a null spanDrawer");
	}
	if (spanDrawer != oldSpanDrawer) {
	    if (oldSpanDrawer != null) {
		oldSpanDrawer.setTable(null);
	    }
	    this.spanDrawer = spanDrawer;
	    this.spanDrawer.setTable(this);
	}
    }

    public void setStyleModel(final StyleModel cellStyleModel) {
	styleModel = cellStyleModel;
    }

    public void setTableAssistant(final TableAssistant tableAssistant) {
	final TableAssistant oldTableAssistant = this.tableAssistant;
	if (oldTableAssistant != tableAssistant) {
	    if (oldTableAssistant != null) {
		oldTableAssistant.getColumnPopup().removePopupMenuListener(
		        columnPopupListener);
		oldTableAssistant.setTable(null);
	    }
	    this.tableAssistant = tableAssistant;
	    tableAssistant.setTable(this);
	    tableAssistant.getColumnPopup().addPopupMenuListener(
		    columnPopupListener);
	}
    }

    /**
     * Fires the "tableHeader" property change itself on older Java versions
     * and shows the header in the enclosing scroll pane.
     * 
     * @see #firePropertyChange(String, Object, Object)
     */
    @Override
    public void setTableHeader(final JTableHeader tableHeader) {
	final JTableHeader oldTableHeader = this.tableHeader;
	super.setTableHeader(tableHeader);
	if (oldTableHeader != tableHeader) {
	    if (!JavaEnvironment.isJava14OrLater()) {
		firePropertyChange("tableHeader", oldTableHeader, tableHeader);
	    }
	    if (oldTableHeader != null && columnModel != null) {
		columnModel.removeColumnModelListener(oldTableHeader);
	    }
	}
	// The header view is handed to the enclosing scroll pane on every call, even when the header
	// is unchanged.
	final JScrollPane scrollPane = getScrollPane();
	if (scrollPane != null) {
	    scrollPane.setColumnHeaderView(tableHeader);
	}
    }

    /**
     * Set a new TableReorder
     * 
     * @see TableReorder
     */
    public void setTableReorder(final TableReorder tableReorder) {
	final TableReorder oldTableReorder = this.tableReorder;
	// Null is accepted and only detaches the old reorder.
	if (tableReorder == oldTableReorder) {
	    return; // nothing to do
	}
	if (oldTableReorder != null) {
	    if (dataModel instanceof ReorderModel) {
		final ReorderModel reorderModel = (ReorderModel) dataModel;
		reorderModel.removeReorderListener(oldTableReorder);
	    }
	    oldTableReorder.setTable(null); // deregister
	}
	this.tableReorder = tableReorder;
	if (dataModel instanceof ReorderModel && this.tableReorder != null) {
	    final ReorderModel reorderModel = (ReorderModel) dataModel;
	    reorderModel.addReorderListener(this.tableReorder);
	}
	if (this.tableReorder != null) {
	    this.tableReorder.setTable(this);
	}
    }

    /**
     * Sets a TableState previously returned by getTableState()
     * 
     * @param state (&lt;modelColumn index&gt;:&lt;width&gt;,...,)*
     * @see #getTableState()
     * @see javax.swing.table.TableColumn#getModelIndex()
     */
    public void setTableState(final String state) {
	TokenCounter tc = new TokenCounter(state, ":,");
	// state parsing
	final int size = tc.countTokens();
	// An empty state or an odd token count is ignored as a whole, since tokens must come in
	// index:width pairs.
	if (size == 0 || ByteUtil.isOdd(size)) {
	    return;
	}
	int modelCol;
	int curWidth;
	// remove duplicates of modelColumns
	String cleanedLayout = "";
	BitSet duplicates = new BitSet();
	final TableColumnModel columnModel = getColumnModel();
	while (tc.hasMoreTokens()) {
	    modelCol = tc.nextInt();
	    curWidth = tc.nextInt();
	    // Only the first entry for a model column counts, so "2:75,0:120,2:50" keeps "2:75,0:120".
	    // BitSet rejects negative indices, so those are kept without the duplicate check.
	    if (modelCol >= 0) {
		if (duplicates.get(modelCol)) {
		    continue;
		}
		duplicates.set(modelCol);
	    }
	    if (!cleanedLayout.equals("")) {
		cleanedLayout += ",";
	    }
	    cleanedLayout += modelCol + ":" + curWidth;
	}
	// replace layout String
	tc.setString(cleanedLayout);
	int currentViewIndex = 0;
	TableAssistant ta = getTableAssistant();
	while (tc.hasMoreTokens()) { // for each column determine new position & width
	    modelCol = tc.nextInt();
	    curWidth = tc.nextInt();
	    int curIndex = convertColumnIndexToView(modelCol); // current view index
	    // A model column with no view index is made visible through the assistant first. If it
	    // still has none, it does not exist and is skipped.
	    if (curIndex == -1) {
		// maybe this is an invisible column
		ta.select(modelCol);
		curIndex = convertColumnIndexToView(modelCol);
	    }
	    if (curIndex == -1) {
		continue; // just this model column does not exist
	    }
	    TableColumn column = columnModel.getColumn(curIndex);
	    if (column instanceof AdvancedJScrollPane.DummyColumn) {
		continue; // leave it there!
	    }
	    // target position
	    columnModel.moveColumn(curIndex, currentViewIndex);
	    column.setWidth(curWidth);
	    column.setPreferredWidth(curWidth);
	    currentViewIndex++;
	}
	// hide the columns that are not part of the state
	while (columnModel.getColumnCount() > currentViewIndex) {
	    TableColumn column = columnModel.getColumn(currentViewIndex);
	    if (column instanceof AdvancedJScrollPane.DummyColumn) {
		currentViewIndex++;
	    } else {
		ta.deselect(column.getModelIndex());
	    }
	}
	updateDummyColumn();
	final JTableHeader header = tableHeader;
	if (header instanceof GroupTableHeader) {
	    ((GroupTableHeader) header).refresh();
	}
    }

    /**
     * Also stretches the editor of a spanned cell to the width of its span.
     * 
     * @see javax.swing.JTable
     * @see javax.swing.JTable#sizeColumnsToFit(int columnIndex)
     */
    @Override
    public void sizeColumnsToFit(final int afterColumn) {
	super.sizeColumnsToFit(afterColumn);
	if (!spanDrawer.getUseSpan()) {
	    return;
	}
	if (editingRow < 0 || editingColumn < 0) {
	    return;
	}
	if (!spanDrawer.isCellNormal(editingRow, editingColumn)) {
	    final Component editor = getEditorComponent();
	    Rectangle r = editor.getBounds();
	    Rectangle r2 = spanDrawer
		    .getCellRect(editingRow, editingColumn, false);
	    // The editor keeps its x and ends where the span ends. For example, span x 100 with width
	    // 300 and editor x 120 give width 280.
	    r.width = r2.width - (r.x - r2.x);
	    editor.setBounds(r);
	    editor.validate();
	}
    }

    /**
     * Also reselects the reordered rows and handles an active editor.
     */
    @Override
    public void tableChanged(final TableModelEvent e) {
	super.tableChanged(e);
	// Rows are reselected after JTable's own handling. An active editor is then handled using the
	// reorder's new edit row, or -1, which removes it, when there is no reorder.
	if (tableReorder != null) {
	    tableReorder.reselectTableRows();
	}
	if (isEditing() && !editingStopping) {
	    int row = -1;
	    if (tableReorder != null) {
		row = tableReorder.getNewEditRow();
	    }
	    doEdit(e, row);
	}
    }

    @Override
    public void updateUI() {
	super.updateUI();
	// also update the date editors
	for (final Enumeration keys = defaultEditorsByColumnClass.elements(); keys
	        .hasMoreElements();) {
	    final Object k = keys.nextElement();
	    if (k instanceof DateEditor) {
		((DateEditor) k).updateUI();
	    }
	}
    }

    /**
     * @see javax.swing.JTable
     */
    @Override
    public void valueChanged(final ListSelectionEvent e) {
	super.valueChanged(e);
	boolean isAdjusting = e.getValueIsAdjusting();
	if (rowSelectionAdjusting && !isAdjusting) {
	    // The last mouse event moved us outside the range of the table =>
	    // ignore
	    rowSelectionAdjusting = false;
	    return;
	}
	rowSelectionAdjusting = isAdjusting;
	if (getRowCount() <= 0 || getColumnCount() <= 0) {
	    // This only happens if the model is changing out from under us.
	    // We'll get another event when it's finished.
	    return;
	}
	// Rows are clamped the same way, and every column of rows first to last is repainted.
	final int firstIndex = clamp(e.getFirstIndex(), 0, getRowCount() - 1);
	final int lastIndex = clamp(e.getLastIndex(), 0, getRowCount() - 1);
	final boolean b = spanDrawer != null && spanDrawer.getUseSpan();
	// a full repaint is currently disabled
	final boolean repaintAll = false;
	if (repaintAll) {
	    repaint();
	} else {
	    final Rectangle dirtyRegion = getCellRect(firstIndex, 0, false)
		    .union(getCellRect(lastIndex, getColumnCount() - 1, false));
	    if (scroller == null) {
		repaint(dirtyRegion);
	    } else {
		scroller.repaintRect(dirtyRegion);
	    }
	}
    }

    private class ColumnPopupListener implements PopupMenuListener {
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	    AdvancedJTable table = AdvancedJTable.this;
	    if (!table.isFirstColumnFixed()) {
		return;
	    }
	    if (table.getColumnCount() > 0) {
		// Nothing is disabled when view column 0 is the dummy column.
		if (table.getColumnModel().getColumn(0) instanceof AdvancedJScrollPane.DummyColumn) {
		    return;
		}
		final MenuElement[] subElements = table.tableAssistant
		        .getColumnPopup().getSubElements();
		// get name of column that has index 0
		final String columnName = table.getColumnName(0);
		if (columnName == null) {
		    return;
		}
		for (int i = 0; i < subElements.length; i++) {
		    if (!(subElements[i] instanceof JCheckBoxMenuItem)) {
			continue;
		    }
		    JCheckBoxMenuItem jcbmi = (JCheckBoxMenuItem) subElements[i];
		    // Items are matched by text, so only the first item whose text equals column 0's name
		    // is disabled.
		    if (columnName.equals(jcbmi.getText())) {
			jcbmi.setEnabled(false);
			return;
		    }
		}
	    }
	}
    }
}
