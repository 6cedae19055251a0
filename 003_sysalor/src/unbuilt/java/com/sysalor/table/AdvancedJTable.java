/*
 * Extends JTable with a wide filler ("dummy") column, cell spans, per-cell styles, optional
 * noncontiguous cell selection, a row header, row reordering hooks, a column popup menu and saving
 * and restoring column layout as text. Mouse input is first mapped through an
 * AdvancedJScrollPane's coordinate conversion, then offered to the TableCellResizer, and reaches
 * JTable's own handling only if the resizer does not consume it. Editing, rendering and tooltips
 * on a spanned cell are redirected through the SpanDrawer to the span's anchor cell, and each
 * rendered component then passes through the StyleModel. JTable's constructor calls setColumnModel
 * (which creates the TableAssistant), then setModel, then initializeLocalVars (which builds the
 * remaining helpers). configureEnclosingScrollPane later adds the dummy column and row header once
 * the table sits in a scroll pane.
 */
package com.sysalor.table;

import com.sysalor.editors.DateEditor;
import com.sysalor.util.ComboIndexMapper;
import com.sysalor.util.IntTokenizer;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.license.keys.LicenseChecker;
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
import com.sysalor.ui.PointCheck;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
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
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Implements the vetoable column listener so that, once setColumnModel registers it, the table can
 * refuse column moves onto a fixed first column.
 */
public class AdvancedJTable extends JTable implements VetoableTableColumnModelListener {
	/**
	 * Keeps track of whether or not the previous x coordinate during a drag matched or
	 * did not match the top table
	 */
	private boolean prevXMatch = false;
	/**
	 * Keeps track of whether or not the previous y coordinate during a drag matched or
	 * did not match the top table
	 */
	private boolean prevYMatch = false;
	/**
	 * Keeps track of the last mouse press or drag event of a cell resize drag operation
	 */
	private MouseEvent pressEvent = null;
	/**
	 * Modifying this property may disable cell resizing from occurring in the table's grid-like structure
	 */
	private boolean cellResizeAllowed = true;
	/**
	 * Constant giving the width for the dummy column
	 */
	private static final int DUMMY_COLUMN_WIDTH = 10000;
	/**
	 * True for noncontiguous tables
	 */
	protected boolean nonContiguousCellSelection;
	/**
	 * The noncontiguous selection state for the table. 
	 */
	protected NonContiguousSelectionModel nonContiguousSelectionModel;
	/**
	 * Helps drag resize cells along the table's grid
	 */
	protected TableCellResizer cellResizer;
	/**
	 * Allows for reordering of rows
	 */
	protected transient TableReorder tableReorder;
	/**
	 * True if the column at index [0] is fixed
	 */
	protected boolean isFirstColumnFixed;
	/**
	 * Header table on the row axis
	 */
	protected JTableRowHeader tableRowHeader;
	/**
	 * Row header whose view goes into the scroll pane's row header when showRowHeader is set;
	 * initializeLocalVars creates it through createDefaultRowHeader.
	 */
	protected RowHeader rowHeader;
	/**
	 * Changed through setShowRowHeader; configureEnclosingScrollPane also reads it to install the
	 * row header view when the table is added to a pane.
	 */
	protected boolean showRowHeader;
	/**
	 * Stores all Style objects for cell coloring
	 */
	protected StyleModel styleModel;
	/**
	 * Allows for column and row spans where multiple table cells appear under one header and render a single value
	 */
	protected SpanDrawer spanDrawer;
	/**
	 * The enclosing scroll pane, used to map mouse coordinates
	 */
	protected transient AdvancedJScrollPane scroller;
	/**
	 * True when inside a scroll pane 
	 */
	private transient boolean inScrollPane = false;
	/**
	 * Configuration flag for the dummy column
	 */
	private transient boolean showDummyColumn;
	/**
	 * Holds to the table's last set auto-resize mode
	 */
	private transient int autoResizeMode;
	/**
	 * Dummy column that fills up space in the table
	 */
	private transient TableColumn dummyColumn = new FixedWidthColumn(DUMMY_COLUMN_WIDTH);
	/**
	 * Menu for the column headers
	 */
	private transient TableAssistant tableAssistant;

	/**
	 * When set, the column popup is installed once the table is inside a scroll pane
	 */
	private transient boolean popupPending;

	/**
	 * JTable's constructor calls setColumnModel, setModel and initializeLocalVars before
	 * returning. This class's field initializers, such as dummyColumn and cellResizeAllowed, run
	 * only after that, so code reached from those calls sees them at default values. The license
	 * check runs after construction.
	 */
	public AdvancedJTable() {
		super();
		LicenseChecker.ensureChecked();
	}

	public AdvancedJTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		LicenseChecker.ensureChecked();
	}

	public AdvancedJTable(int numRows, int numColumns) {
		super(numRows, numColumns);
		LicenseChecker.ensureChecked();
	}

	public AdvancedJTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
		LicenseChecker.ensureChecked();
	}

	public AdvancedJTable(TableModel dm) {
		super(dm);
		LicenseChecker.ensureChecked();
	}

	public AdvancedJTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		LicenseChecker.ensureChecked();
	}

	public AdvancedJTable(TableModel dm, TableColumnModel cm, ListSelectionModel lsm) {
		super(dm, cm, lsm);
		LicenseChecker.ensureChecked();
	}

	/**
	 * Brings the column model in line with isDummyColumnActive. When active, it turns JTable
	 * auto-resize off (only once a header exists) and appends the single dummyColumn if absent;
	 * otherwise it removes it. The TableAssistant is unregistered around each change and
	 * registered again, so tableAssistant must already exist. Finally an AdvancedJScrollPane is
	 * told whether the filler is shown.
	 */
	private void updateDummyColumn() {
		boolean enabled = isDummyColumnActive();
		boolean found = false;
		if (enabled) {
			if (tableHeader != null) {
				super.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			// Scan by identity, so repeated calls add the dummy column at most once.
			for (Enumeration e = getColumnModel().getColumns(); e.hasMoreElements();) {
				if (e.nextElement() == dummyColumn) {
					found = true;
					break;
				}
			}
			if (!found) {
				tableAssistant.unregister(getColumnModel());
				getColumnModel().addColumn(dummyColumn);
				// FixedWidthColumn ignores the argument, so both widths end up at
				// DUMMY_COLUMN_WIDTH.
				dummyColumn.setWidth(DUMMY_COLUMN_WIDTH);
				dummyColumn.setPreferredWidth(DUMMY_COLUMN_WIDTH);
				tableAssistant.register(getColumnModel());
			}
		} else {
			tableAssistant.unregister(getColumnModel());
			getColumnModel().removeColumn(dummyColumn);
			tableAssistant.register(getColumnModel());
		}
		JScrollPane pane = getScrollPane();
		if (pane != null) {
			if (pane instanceof AdvancedJScrollPane) {
				((AdvancedJScrollPane) pane).setDummyColumnVisible(enabled);
			}
		}
	}

	/**
	 * Applies the same toggle/extend rule to both the column and the row selection models, so a
	 * click acts on the cell rather than on a whole row. For example, a toggle click on selected
	 * cell (2,3) removes column 3 from the column model and row 2 from the row model.
	 */
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		ListSelectionModel rowSel = getSelectionModel();
		ListSelectionModel columnSel = getColumnModel().getSelectionModel();
		// Read once before either model changes, so the row update uses the same state as the
		// column update.
		boolean selected = isCellSelected(rowIndex, columnIndex);

		applySelection(columnSel, columnIndex, toggle, extend, selected);
		applySelection(rowSel, rowIndex, toggle, extend, selected);

		// Scrolls only when autoscrolls is on; this class's scrollRectToVisible narrows a
		// rectangle that starts in the dummy column.
		if (getAutoscrolls()) {
			Rectangle cellRect = getCellRect(rowIndex, columnIndex, false);
			if (cellRect != null) {
				scrollRectToVisible(cellRect);
			}
		}
	}

	/**
	 * Toggle with extend moves the anchor and extend alone moves the lead. Toggle alone flips the
	 * single index, and neither replaces the selection with that index.
	 */
	private void applySelection(ListSelectionModel sel, int index, boolean toggle, boolean extend, boolean selected) {
		if (toggle) {
			if (extend) {
				sel.setAnchorSelectionIndex(index);
			} else {
				if (selected) {
					// if cell is selected then deselect it
					sel.removeSelectionInterval(index, index);
				} else {
					// if cell is deselected then select it
					sel.addSelectionInterval(index, index);
				}
			}
		} else {
			if (extend) {
				sel.setLeadSelectionIndex(index);
			} else {
				sel.setSelectionInterval(index, index);
			}
		}
	}

	/**
	 * Additions are never vetoed.
	 */
	public void columnWillBeAdded(TableColumnModelEvent e) throws ColumnModelVetoException {
	}

	/**
	 * Only a move onto position 0 while the first column is fixed is refused. Moves to other
	 * positions, or when column 0 is the FixedWidthColumn, pass unchanged.
	 */
	public void columnWillBeMoved(TableColumnModelEvent e) throws ColumnModelVetoException {
		int from = e.getFromIndex();
		int to = e.getToIndex();
		if (to == 0 && isFirstColumnFixed()) {
			// nothing to veto if the dummy column sits at position [0]
			if (!(getColumnModel().getColumn(0) instanceof FixedWidthColumn)) {
				// A synthetic button-1 release is sent to the header to end its drag before the
				// column is redirected.
				MouseEvent event = new MouseEvent(
						getTableHeader(),
						MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
						InputEvent.BUTTON1_MASK,
						0, 0,
						1,
						false);
				getTableHeader().dispatchEvent(event);
				// The column goes to position 1 instead and the exception aborts the original
				// move. For example, dragging view column 3 onto 0 leaves it at 1, with column 0
				// in place.
				moveColumn(from, to + 1);
				throw new ColumnModelVetoException(e);
			}
		}
	}

	public void columnWillBeRemoved(TableColumnModelEvent e) throws ColumnModelVetoException {
		int from = e.getFromIndex();
		if (from == 0 && isFirstColumnFixed()) {
			// removal is not vetoed
		}
	}

	/**
	 * JTable calls this when the table joins a parent. Only an AdvancedJScrollPane sets
	 * inScrollPane, which the dummy column needs, and sets scroller, which mouse mapping needs.
	 * The dummy column and row header view are set up here, and then JTable installs the column
	 * header.
	 */
	protected void configureEnclosingScrollPane() {
		JScrollPane pane = getScrollPane();
		if (pane instanceof AdvancedJScrollPane) {
			inScrollPane = true;
			scroller = (AdvancedJScrollPane) pane;
		} else {
			inScrollPane = false;
		}
		if (isDummyColumnActive()) {
			updateDummyColumn();
		}

		if ((pane != null) && popupPending) {
			installColumnPopupListener();
		}

		if (showRowHeader && pane != null) {
			getRowHeader().setTable(this);
			pane.setRowHeaderView(getRowHeader().getView());
		}
		super.configureEnclosingScrollPane();
	}

	private MouseEvent mapMouseXFromScroll(MouseEvent e) {
		return mapMouseXFromScrollAt(e, 0);
	}

	private MouseEvent mapMouseXFromScrollAt(MouseEvent e, int x) {
		MouseEvent tme = e;
		if (scroller != null) {
			int nx = scroller.convertX(e.getX(), x);
			if (nx != e.getX()) {
				tme = new MouseEvent(
						(Component) e.getSource(),
						e.getID(), System.currentTimeMillis(),
						e.getModifiers(),
						nx,
						e.getY(),
						e.getClickCount(),
						e.isPopupTrigger());
			}
		}
		return tme;
	}

	/**
	 * Reverses the input mapping for both axes through the scroller. A new event is built only
	 * when x or y changes, so getToolTipLocation can test identity to tell whether any mapping
	 * applied.
	 */
	private MouseEvent unmapMouseFromScroll(MouseEvent e) {
		MouseEvent tme = e;
		if (scroller != null) {
			int nx = scroller.convertBackX(e.getX());
			int ny = scroller.convertBackY(e.getY());
			if ((nx != e.getX()) ||
					(ny != e.getY())) {
				tme = new MouseEvent(
						(Component) e.getSource(),
						e.getID(), System.currentTimeMillis(),
						e.getModifiers(),
						nx,
						ny,
						e.getClickCount(),
						e.isPopupTrigger());
			}
		}
		return tme;
	}

	private MouseEvent mapMouseXYFromScroll(MouseEvent e) {
		return mapMouseXYFromScrollAt(e, 0);
	}

	/**
	 * Converts x (with the given offset) and y through the AdvancedJScrollPane. The same event
	 * object comes back when neither changes, and the match flags in the mouse handlers compare
	 * its coordinates with the raw ones. A rebuilt event carries the current time instead of the
	 * original timestamp.
	 */
	private MouseEvent mapMouseXYFromScrollAt(MouseEvent e, int x) {
		MouseEvent tme = e;
		if (scroller != null) {
			int nx = scroller.convertX(e.getX(), x);
			int ny = scroller.convertY(e.getY());
			if ((nx != e.getX()) || (ny != e.getY())) {
				tme = new MouseEvent(
						(Component) e.getSource(),
						e.getID(), System.currentTimeMillis(),
						e.getModifiers(),
						nx,
						ny,
						e.getClickCount(),
						e.isPopupTrigger());
			}
		}
		return tme;
	}

	/**
	 * Creates the TableAssistant only on the first call; later calls only return. The popup
	 * listener acts only while the first column is fixed and column 0 is a real column. It then
	 * disables the check box labelled with column 0's name, so that column cannot be toggled from
	 * the menu.
	 */
	private void installColumnPopupListener() {
		if (tableAssistant == null) {
			tableAssistant = new TableAssistant(this);
			tableAssistant.getColumnPopup().addPopupMenuListener(new PopupMenuListener() {

				public void popupMenuCanceled(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					if (!isFirstColumnFixed()) {
						return;
					}
					if (getColumnCount() > 0) {
						if (!(getColumnModel().getColumn(0) instanceof FixedWidthColumn)) {
							MenuElement mes[] = tableAssistant.getColumnPopup().getSubElements();
							String name = getColumnName(0);
							if (name == null) {
								// getColumnName(0) may return null if 0 is greater
								// then column count in tableModel ....
								return;
							}
							// Stops at the first check box whose text equals the name.
							for (int i = 0; i < mes.length; i++) {
								if (mes[i] instanceof JCheckBoxMenuItem) {
									JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) mes[i];
									if (name.equals(cbmi.getText())) {
										cbmi.setEnabled(false);
										break;
									}
								}
							}
						}
					}
				}
			});
		} // if tableAssistant == null
	}

	public TableCellResizer createDefaultCellResizer() {
		return new TableCellResizer(this);
	}

	/**
	 * Returns a vetoable model so that setColumnModel can add this table as a veto listener for
	 * columnWillBeMoved.
	 */
	protected TableColumnModel createDefaultColumnModel() {
		return new DefaultVetoableColumnModel();
	}

	/**
	 * JTable's rebuild removes every column, including the dummy one, so updateDummyColumn adds it
	 * back when active.
	 */
	public void createDefaultColumnsFromModel() {
		super.createDefaultColumnsFromModel();
		updateDummyColumn();
	}

	/**
	 * Adds a DateEditor for Date cells on top of JTable's editors; updateUI refreshes it later.
	 */
	protected void createDefaultEditors() {
		super.createDefaultEditors();
		DateEditor dateEditor = new DateEditor();
		setDefaultEditor(Date.class, dateEditor);
	}

	protected NonContiguousSelectionModel createDefaultNonContiguousSelectionModel() {
		return new NonContiguousSelectionModel();
	}

	/**
	 * Replaces JTable's Boolean, Object and Date renderers; one NumberRenderer instance is shared
	 * by Number, Float and Double.
	 */
	protected void createDefaultRenderers() {
		super.createDefaultRenderers();
		BooleanRenderer booleanRenderer = new BooleanRenderer();
		setDefaultRenderer(Boolean.class, booleanRenderer);
		DefaultRenderer defaultRenderer = new DefaultRenderer();
		setDefaultRenderer(Object.class, defaultRenderer);

		NumberRenderer numberRenderer = new NumberRenderer();
		setDefaultRenderer(Number.class, numberRenderer);
		setDefaultRenderer(Float.class, numberRenderer);
		setDefaultRenderer(Double.class, numberRenderer);

		DateRenderer dateRenderer = new DateRenderer();
		setDefaultRenderer(Date.class, dateRenderer);
	}

	protected RowHeader createDefaultRowHeader() {
		return new ListRowHeader();
	}

	protected StyleModel createDefaultStyleModel() {
		return new DefaultStyleModel();
	}

	/**
	 * Built on columnModel, which JTable's constructor has already set by the time
	 * initializeLocalVars asks for the header.
	 */
	protected JTableHeader createDefaultTableHeader() {
		return new FilterTableHeader(columnModel);
	}

	/**
	 * The row header table gets its own empty column model, separate from this table's.
	 */
	protected JTableRowHeader createDefaultTableRowHeader() {
		DefaultTableColumnModel cm = new DefaultTableColumnModel();
		return new JTableRowHeader(cm);
	}

	protected TableReorder createReorder() {
		return new TableReorder();
	}

	protected SpanDrawer createSpanDrawer() {
		return new SpanDrawer(this);
	}

	/**
	 * The resizer sees each press, release or click first; when check returns true the event stops
	 * here and JTable never processes it.
	 */
	protected void doProcessMouseEvent(MouseEvent e) {
		if (cellResizer.check(e)) {
			return;
		}
		super.processMouseEvent(e);
	}

	/**
	 * Same gate as doProcessMouseEvent, applied to moves and drags.
	 */
	protected void doProcessMouseMotionEvent(MouseEvent e) {
		if (cellResizer.check(e)) {
			return;
		}
		super.processMouseMotionEvent(e);
	}

	/**
	 * For a cell covered by a span, editing starts at the span's anchor cell and the editor is
	 * stretched over the span rectangle from the SpanDrawer. For example, clicking (5,2) inside a
	 * span anchored at (4,1) edits (4,1) with bounds covering the whole span.
	 */
	public boolean editCellAt(int row, int column, java.util.EventObject e) {
		if (spanDrawer.getUseSpan() && (!spanDrawer.isCellNormal(row, column))) {
			CellSpan cellSpan = spanDrawer.getSpanModel().getCellSpanAt(row, column);
			int spannedRow = cellSpan.getSpannedRow();
			int spannedColumn = cellSpan.getSpannedColumn();
			// This bound check tests the clicked row, not the anchor row.
			if (row >= getRowCount()) {
				return false;
			}
			boolean result = super.editCellAt(spannedRow, spannedColumn, e);
			if (result) {
				// editingRow and editingColumn now hold the anchor cell that JTable's editCellAt
				// stored.
				Rectangle cellRect = spanDrawer.getCellRect(editingRow, editingColumn, false);
				editorComp.setBounds(cellRect);
				repaint(cellRect);
			}
			return result;
		} else {
			return super.editCellAt(row, column, e);
		}
	}

	public TableCellResizer getCellResizer() {
		return cellResizer;
	}

	/**
	 * The dummy column reports String without consulting the model for its model index.
	 */
	public Class getColumnClass(int columnIndex) {
		if (isDummyColumn(columnIndex)) {
			Class c = String.class;
			return c;
		}
		return super.getColumnClass(columnIndex);
	}

	/**
	 * Returns the row that is being edited. If the row is spanned by another row then -1
	 * is returned indicating the row is not being edited. If the row index refers to a
	 * normal row that is being edited then this row is returned.
	 * @return the row being edited or -1
	 */
	public int getEditingRow() {
		int row = super.getEditingRow();
		if (!spanDrawer.getUseSpan()) {
			return row;
		}
		int column = super.getEditingColumn();
		// getRealEditingRow returns the row even in the -1 case.
		if (spanDrawer.getUseSpan() && spanDrawer.isCellSpanned(row, column)) {
			return -1;
		} else {
			return super.getEditingRow();
		}
	}

	public boolean getNonContiguousCellSelection() {
		return nonContiguousCellSelection;
	}

	public NonContiguousSelectionModel getNonContiguousSelectionModel() {
		return nonContiguousSelectionModel;
	}

	/**
	 * Returns the actual row that is being edited.
	 */
	public int getRealEditingRow() {
		return super.getEditingRow();
	}

	public RowHeader getRowHeader() {
		return rowHeader;
	}

	/**
	 * Returns a pane only when the table is the direct view of a JViewport inside a JScrollPane;
	 * any other parent gives null.
	 */
	public JScrollPane getScrollPane() {
		Container p = getParent();
		if (p instanceof JViewport) {
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {
				return ((JScrollPane) gp);
			}
		}
		return null;
	}

	public boolean getShowDummyColumn() {
		return showDummyColumn;
	}

	public boolean getShowRowHeader() {
		return showRowHeader;
	}

	public SpanDrawer getSpanDrawer() {
		return spanDrawer;
	}

	public StyleModel getStyleModel() {
		return styleModel;
	}

	public TableAssistant getTableAssistant() {
		return tableAssistant;
	}

	public TableReorder getTableReorder() {
		return tableReorder;
	}

	public JTableRowHeader getTableRowHeader() {
		return tableRowHeader;
	}

	/**
	 * Lists modelIndex:width pairs in view order, comma separated, leaving out the dummy column;
	 * setTableState reads this format. For example, model columns 2 and 0 shown in that order at
	 * widths 80 and 120 give "2:80,0:120".
	 */
	public String getTableState() {
		String state = "";
		TableColumnModel cm = getColumnModel();
		int n = cm.getColumnCount();
		for (int i = 0; i < n; i++) {
			TableColumn column = cm.getColumn(i);
			if (column == dummyColumn) {
				continue;
			}
			int mi = column.getModelIndex();
			int size = column.getWidth();
			if (i != 0) {
				state += ",";
			}
			state += mi + ":" + size;
		}
		return state;
	}

	/**
	 * Puts the tip 20 pixels below the pointer in unmapped coordinates. This happens only when
	 * mapping changed the point and a tip exists; null lets Swing choose.
	 */
	public Point getToolTipLocation(MouseEvent e) {
		MouseEvent ce = unmapMouseFromScroll(e);
		if (ce != e && getToolTipText(e) != null) {
			return new Point(ce.getX(), ce.getY() + 20);
		} else {
			return null;
		}
	}

	/**
	 * With spans on, the hit cell is redirected to its span anchor and the anchor's renderer is
	 * prepared. The point is then made relative to that cell before the renderer is asked for its
	 * tip, and the table's own tip is the fallback. Without spans JTable's lookup is used.
	 */
	public String getToolTipText(MouseEvent event) {
		String tip = null;
		if (spanDrawer.getUseSpan()) {
			java.awt.Point p = event.getPoint();
			int hitColumnIndex = columnAtPoint(p);
			int hitRowIndex = rowAtPoint(p);
			if ((hitColumnIndex != -1) && (hitRowIndex != -1)) {
				CellSpan cellSpan = spanDrawer.getSpanModel().getCellSpanAt(hitRowIndex, hitColumnIndex);
				if (cellSpan != null) {
					hitRowIndex = cellSpan.getSpannedRow();
					hitColumnIndex = cellSpan.getSpannedColumn();
				}
				// super.prepareRenderer skips the style and span steps of this class's
				// prepareRenderer.
				Component component = super.prepareRenderer(getCellRenderer(hitRowIndex, hitColumnIndex), hitRowIndex, hitColumnIndex);
				if (component instanceof JComponent) {
					Rectangle cellRect = getCellRect(hitRowIndex, hitColumnIndex, false);
					// For example, point (130,45) over a cell rectangle starting at (100,32)
					// becomes (30,13) in the renderer's coordinates.
					p.translate(-cellRect.x, -cellRect.y);
					MouseEvent newEvent = new MouseEvent(
							component,
							event.getID(), event.getWhen(),
							event.getModifiers(),
							p.x, p.y,
							event.getClickCount(),
							event.isPopupTrigger());
					tip = ((JComponent) component).getToolTipText(newEvent);
				}
			}
			if (tip == null) {
				tip = getToolTipText();
			}
		} else {
			tip = super.getToolTipText(event);
		}
		return tip;
	}

	/**
	 * The dummy column always reads as null and never reaches the model.
	 */
	public Object getValueAt(int row, int column) {
		if (isDummyColumn(column)) {
			return null;
		}
		return super.getValueAt(row, column);
	}

	/**
	 * Returns true if the dummy column should be active. The dummy column is only made
	 * active when inside a scroll pane and the dummy column property is true.
	 * @return true if the dummy column is active otherwise false
	 */
	private boolean isDummyColumnActive() {
		return inScrollPane && showDummyColumn;
	}

	/**
	 * JTable's constructor calls this after setColumnModel and setModel. It creates the reorder
	 * handler (and registers it with a ReorderModel), both row headers, a style model seeded with
	 * one DefaultStyle, the span drawer and the cell resizer. The dummy flag turns on here, but no
	 * column is added until the table is inside an AdvancedJScrollPane.
	 */
	protected void initializeLocalVars() {
		super.initializeLocalVars();
		setFirstColumnFixed(false);
		setShowRowHeader(false);
		popupPending = false;
		setTableReorder(createReorder());
		setTableRowHeader(createDefaultTableRowHeader());
		setRowHeader(createDefaultRowHeader());
		styleModel = createDefaultStyleModel();
		DefaultStyle style = new DefaultStyle();
		styleModel.addStyle(style);
		setSpanDrawer(createSpanDrawer());
		setShowDummyColumn(true);
		setCellResizer(createDefaultCellResizer());
	}

	/**
	 * The dummy column is never editable.
	 */
	public boolean isCellEditable(int row, int column) {
		if (isDummyColumn(column)) {
			return false;
		}
		return super.isCellEditable(row, column);
	}

	/**
	 * In noncontiguous mode the NonContiguousSelectionModel answers using the view row and column
	 * as given; otherwise JTable's row/column intersection applies.
	 */
	public boolean isCellSelected(int row, int column) {
		if (nonContiguousCellSelection) {
			int index = (isDummyColumn(column)) ? column : convertColumnIndexToModel(column);
			return nonContiguousSelectionModel.isCellSelected(row, column);
		} else {
			return super.isCellSelected(row, column);
		}
	}

	/**
	 * Compares by identity with the single dummyColumn instance.
	 */
	public boolean isDummyColumn(int column) {
		return (getColumnModel().getColumn(column) == dummyColumn);
	}

	public boolean isFirstColumnFixed() {
		return isFirstColumnFixed;
	}

	/**
	 * With spans on there are three cases. A cell without a span renders normally with styles. A
	 * span's anchor renders itself and goes through SpanDrawer.prepare. Any other covered cell
	 * renders the anchor's renderer, value and styles, while SpanDrawer.prepare still gets the
	 * covered cell's own row and column. Styles are always applied after JTable's own preparation.
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		if (spanDrawer.getUseSpan()) {
			CellSpan cellSpan = spanDrawer.getSpanModel().getCellSpanAt(row, column);
			if (cellSpan == null) {
				Component c = super.prepareRenderer(renderer, row, column);
				styleModel.applyStyles(c, this, row, column);
				return c;
			}
			if ((cellSpan.getSpannedRow() == row) && (cellSpan.getSpannedColumn() == column)) {
				Component c = super.prepareRenderer(renderer, row, column);
				styleModel.applyStyles(c, this, row, column);
				return spanDrawer.prepare(c, row, column);
			} else {
				int sRow = cellSpan.getSpannedRow();
				int sCol = cellSpan.getSpannedColumn();
				Component c = super.prepareRenderer(getCellRenderer(sRow, sCol), sRow, sCol);
				styleModel.applyStyles(c, this, sRow, sCol);
				return spanDrawer.prepare(c, row, column);
			}

		} else {
			Component c = super.prepareRenderer(renderer, row, column);
			styleModel.applyStyles(c, this, row, column);
			return c;
		}
	}

	/**
	 * On a press the mapped event is kept as the start of a possible resize drag, along with
	 * whether the mapping left x and y unchanged; a release clears it. Only the mapped event goes
	 * on to the resizer and JTable.
	 */
	protected void processMouseEvent(MouseEvent e) {
		MouseEvent tme = mapMouseXYFromScroll(e);
		if (cellResizeAllowed) {
			if (e.getID() == MouseEvent.MOUSE_PRESSED) {
				pressEvent = tme;
				prevXMatch = ((e.getX() == tme.getX()));
				prevYMatch = ((e.getY() == tme.getY()));
			} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
				pressEvent = null;
			}
		}
		doProcessMouseEvent(tme);
	}

	/**
	 * During a drag, a change in either match flag since the last event means the pointer crossed
	 * where the scroll pane's mapping starts or stops changing coordinates. The cell under the
	 * last press or drag point is then stepped one column or row in the drag direction, the table
	 * scrolls to it, and the event is moved to that cell's corner. Every drag becomes the new
	 * pressEvent and flag baseline.
	 */
	protected void processMouseMotionEvent(MouseEvent e) {
		MouseEvent tme = mapMouseXYFromScroll(e);
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && cellResizeAllowed) {
			boolean currXMatch = ((e.getX() == tme.getX()));
			boolean currYMatch = ((e.getY() == tme.getY()));
			// XOR is true only when this event's flag differs from the previous event's.
			boolean outsideDragX = currXMatch ^ prevXMatch;
			boolean outsideDragY = currYMatch ^ prevYMatch;
			if (pressEvent != null && (outsideDragX || outsideDragY)) {
				Point p = pressEvent.getPoint();
				int hitColumnIndex = columnAtPoint(p);
				int hitRowIndex = rowAtPoint(p);
				// A positive change means the pointer moved left or up since the last event, so
				// the index steps back. For example, a last x of 200 and a current x of 260 give
				// changeX -60 and the next column.
				int changeX = pressEvent.getX() - tme.getX();
				int changeY = pressEvent.getY() - tme.getY();
				if (outsideDragX && changeX != 0) {
					if (changeX < 0) {
						hitColumnIndex++;
					} else {
						hitColumnIndex--;
					}
				}
				if (outsideDragY && changeY != 0) {
					if (changeY < 0) {
						hitRowIndex++;
					} else {
						hitRowIndex--;
					}
				}

				// A -1 row, from rowAtPoint or from stepping back past row 0, becomes the last
				// row; a -1 column becomes column 0.
				if (hitRowIndex == -1) {
					hitRowIndex = getRowCount() - 1;
				}
				if (hitColumnIndex == -1) {
					hitColumnIndex = 0;
				}

				Rectangle r = getCellRect(hitRowIndex, hitColumnIndex, false);
				p = e.getPoint();
				boolean needCalc = false;

				// When leaving the matching region, a point 5 pixels beyond the target cell's edge
				// in the drag direction is checked against the screen. If it is off-screen,
				// cellResizeAllowed turns off, which stops this tracking for all later events.
				if (outsideDragX && prevXMatch) {
					if (changeX < 0) {
						p.x = r.x;
						p.x -= 5;
					} else {
						p.x = r.x + r.width;
						p.x += 5;
					}
					// Keeping the old flag means the next event is compared with the state before
					// the crossing.
					currXMatch = prevXMatch;
					needCalc = true;
				}
				if (outsideDragY && prevYMatch) {
					if (changeY < 0) {
						p.y = r.y;
						p.y -= 5;
					} else {
						p.y = r.y + r.height;
						p.y += 5;
					}
					currYMatch = prevYMatch;
					needCalc = true;
				}
				if (needCalc) {
					SwingUtilities.convertPointToScreen(p, this);
					cellResizeAllowed = PointCheck.isOnScreen(p.x, p.y);
				}

				scrollRectToVisible(r);
				// The forwarded drag is pinned to the target cell's top-left corner, so the
				// resizer and JTable see a point inside that cell.
				tme = new MouseEvent(
						(Component) tme.getSource(),
						tme.getID(), System.currentTimeMillis(),
						tme.getModifiers(), r.x, r.y,
						tme.getClickCount(),
						tme.isPopupTrigger());
			}
			pressEvent = tme;
			prevXMatch = currXMatch;
			prevYMatch = currYMatch;
		}
		doProcessMouseMotionEvent(tme);
	}

	/**
	 * With spans on and a cell being edited, the span rectangle is read before JTable removes the
	 * editor, because removal resets editingRow and editingColumn. That rectangle is then
	 * repainted. If reading the rectangle throws, only the extra repaint is skipped.
	 */
	public void removeEditor() {
		if (spanDrawer.getUseSpan()) {
			if (editingRow >= 0 && editingColumn >= 0) {
				Rectangle cellRect = null;
				try {
					cellRect = spanDrawer.getCellRect(editingRow, editingColumn, false);
				} catch (Exception ignore) {
				}
				super.removeEditor();
				if (cellRect != null) {
					repaint(cellRect);
				}
			} else {
				super.removeEditor();
			}
		} else {
			super.removeEditor();
		}
	}

	/**
	 * A rectangle starting in the dummy column is cut to 75 pixels wide, so scrolling targets only
	 * its leading edge rather than its full width. The caller's Rectangle is changed in place.
	 */
	public void scrollRectToVisible(Rectangle aRect) {
		TableColumnModel cm = getColumnModel();
		int index = cm.getColumnIndexAtX(aRect.x);
		if ((index != -1) && isDummyColumn(index)) {
			aRect.width = 75;
		}
		super.scrollRectToVisible(aRect);
	}

	/**
	 * Drops any active editor through removeEditor, then selects every row and column, the dummy
	 * column included; an empty table keeps its selection.
	 */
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
	 * Always stores the requested mode, but JTable gets AUTO_RESIZE_OFF while the dummy column is
	 * active; turning the dummy column off restores the stored mode.
	 */
	public void setAutoResizeMode(int mode) {
		this.autoResizeMode = mode;
		if (isDummyColumnActive()) {
			super.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		} else {
			super.setAutoResizeMode(mode);
		}
	}

	/**
	 * Rejects null because the mouse handlers call cellResizer without a check; the resizer is
	 * bound to this table before it is stored.
	 */
	public void setCellResizer(TableCellResizer cT) {
		if (cT == null) {
			throw new IllegalArgumentException("cannot set a null cellResizer!");
		}
		cT.setTable(this);
		this.cellResizer = cT;
	}

	/**
	 * When the model really changes, the TableAssistant and the veto listener move from the old
	 * model to the new one. The first call comes from JTable's constructor with no old model, and
	 * installColumnPopupListener creates the assistant then, so tableAssistant is set from that
	 * point on.
	 */
	public void setColumnModel(TableColumnModel columnModel) {
		TableColumnModel ocm = this.columnModel;
		super.setColumnModel(columnModel);
		if (columnModel != ocm) {
			if (ocm != null && tableAssistant != null) {
				tableAssistant.unregister(ocm);
			}
			if (ocm != null && ocm instanceof VetoableTableColumnModel) {
				VetoableTableColumnModel vcm = (VetoableTableColumnModel) ocm;
				vcm.removeVetoableColumnModelListener(this);
			}
			installColumnPopupListener();
			tableAssistant.register(columnModel);
			if (columnModel instanceof VetoableTableColumnModel) {
				VetoableTableColumnModel vcm = (VetoableTableColumnModel) columnModel;
				vcm.addVetoableColumnModelListener(this);
			}
		}
	}

	/**
	 * Applies to every DefaultStyle in the style model, including the one from
	 * initializeLocalVars; other Style types are untouched.
	 */
	public void setEvenColor(Color color) {
		Style[] styles = styleModel.getStyles();
		for (int i = 0; i < styles.length; i++) {
			Style s = styles[i];
			if (s instanceof DefaultStyle) {
				DefaultStyle defaultStyle = (DefaultStyle) s;
				defaultStyle.setEvenColor(color);
			}
		}
	}

	public void setFirstColumnFixed(boolean isFirstColumnFixed) {
		this.isFirstColumnFixed = isFirstColumnFixed;
	}

	/**
	 * Moves the reorder listener from the old model to the new one when either is a ReorderModel.
	 * The first-column flag is cleared while JTable swaps the model and rebuilds the columns, so
	 * the veto listener and the popup see no fixed column meanwhile. The flag is then restored and
	 * the dummy column re-synced.
	 */
	public void setModel(TableModel model) {
		if (dataModel instanceof ReorderModel) {
			if (tableReorder != null) {
				ReorderModel rModel = (ReorderModel) dataModel;
				rModel.removeReorderListener(tableReorder);
			}
		}

		boolean ifc = isFirstColumnFixed;
		isFirstColumnFixed = false;
		super.setModel(model);
		isFirstColumnFixed = ifc;
		updateDummyColumn();

		if (dataModel instanceof ReorderModel) {
			if (tableReorder != null) {
				ReorderModel rModel = (ReorderModel) dataModel;
				rModel.addReorderListener(tableReorder);
			}
		}
	}

	/**
	 * Does nothing when the value is unchanged. Turning the mode on creates a model on first use
	 * or registers the existing one again; turning it off unregisters the model but keeps it for
	 * reuse.
	 */
	public void setNonContiguousCellSelection(boolean b) {
		if (nonContiguousCellSelection == b) {
			return;
		}
		nonContiguousCellSelection = b;
		if (nonContiguousCellSelection) {
			if (nonContiguousSelectionModel == null) {
				setNonContiguousSelectionModel(createDefaultNonContiguousSelectionModel());
			} else {
				nonContiguousSelectionModel.register(this);
			}
		} else {
			if (nonContiguousSelectionModel != null) {
				nonContiguousSelectionModel.unregister(this);
			}
		}
	}

	/**
	 * Registration moves from the old model to the new one only while noncontiguous mode is on,
	 * and a property change is fired. While the mode is on, the new model must be non-null because
	 * register is called on it.
	 */
	public void setNonContiguousSelectionModel(NonContiguousSelectionModel nonContiguousSelectionModel) {
		NonContiguousSelectionModel old = this.nonContiguousSelectionModel;
		if (old != nonContiguousSelectionModel) {
			if (old != null && nonContiguousCellSelection) {
				old.unregister(this);
			}
			this.nonContiguousSelectionModel = nonContiguousSelectionModel;
			if (nonContiguousCellSelection) {
				nonContiguousSelectionModel.register(this);
			}
			firePropertyChange("nonContiguousSelectionModel", old, nonContiguousSelectionModel);
		}
	}

	/**
	 * Same pass as setEvenColor, for the odd color.
	 */
	public void setOddColor(Color color) {
		Style[] styles = styleModel.getStyles();
		for (int i = 0; i < styles.length; i++) {
			Style s = styles[i];
			if (s instanceof DefaultStyle) {
				DefaultStyle defaultStyle = (DefaultStyle) s;
				defaultStyle.setOddColor(color);
			}
		}
	}

	/**
	 * Only detaches the old header; the new one is bound later by setShowRowHeader or
	 * configureEnclosingScrollPane.
	 */
	public void setRowHeader(RowHeader rowHeader) {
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
	 * Acts only on a real change. Turning it on inside a scroll pane forces AUTO_RESIZE_OFF and
	 * adds the column; turning it off restores the stored auto-resize mode and removes the column
	 * when in a pane. Outside a pane, configureEnclosingScrollPane adds the column later.
	 */
	public void setShowDummyColumn(boolean flag) {
		if (showDummyColumn ^ flag) {
			showDummyColumn = flag;
			if (flag) {
				if (inScrollPane) {
					super.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					updateDummyColumn();
				}
			} else {
				super.setAutoResizeMode(autoResizeMode);
				if (inScrollPane) {
					updateDummyColumn();
				}
			}
		}
	}

	/**
	 * The flag changes even without a scroll pane, and configureEnclosingScrollPane then installs
	 * the view later. With a pane, showing binds the row header and sets its view, and hiding
	 * unbinds it and clears the view.
	 */
	public void setShowRowHeader(boolean flag) {
		if (showRowHeader ^ flag) {
			showRowHeader = flag;
			JScrollPane pane = getScrollPane();
			if (pane == null) {
				return;
			}
			RowHeader rh = getRowHeader();
			if (showRowHeader) {
				if (rh != null) {
					rh.setTable(this);
					pane.setRowHeaderView(rh.getView());
				}
			} else {
				if (rh != null) {
					rh.setTable(null);
				}
				pane.setRowHeaderView(null);
				return;
			}
		}
	}

	/**
	 * Null is rejected because rendering, editing and tooltip code call spanDrawer without a
	 * check; the old drawer is detached before the new one is bound.
	 */
	public void setSpanDrawer(SpanDrawer sR) {
		SpanDrawer oR = spanDrawer;
		if (sR == null) {
			throw new IllegalArgumentException("Cannot set a null spanDrawer");
		}
		if (sR != oR) {
			if (oR != null) {
				oR.setTable(null);
			}
			spanDrawer = sR;
			spanDrawer.setTable(this);
		}
	}

	/**
	 * prepareRenderer calls this model for every cell without a null check, so it must stay
	 * non-null.
	 */
	public void setStyleModel(StyleModel styleModel) {
		this.styleModel = styleModel;
	}

	/**
	 * JTable.initializeLocalVars calls this during construction. After JTable stores the header,
	 * the TableAssistant (created if needed) is pointed at it and the old header stops listening
	 * to the column model. A current scroll pane gets the new header as its column header view.
	 */
	public void setTableHeader(JTableHeader tableHeader) {
		JTableHeader oth = this.tableHeader;
		super.setTableHeader(tableHeader);
		installColumnPopupListener();

		tableAssistant.setHeader(tableHeader);

		if (oth != tableHeader) {
			firePropertyChange("tableHeader", oth, tableHeader);
			if (oth != null) {
				if (columnModel != null) {
					columnModel.removeColumnModelListener(oth);
				}
			}
		}
		JScrollPane pane = getScrollPane();
		if (pane != null) {
			pane.setColumnHeaderView(tableHeader);
		} // if pane != null
	}

	/**
	 * The old handler is unregistered from a ReorderModel and unbound, and the new one is
	 * registered and bound. Null is allowed, and setModel and tableChanged both check for it.
	 */
	public void setTableReorder(TableReorder t) {
		TableReorder o = tableReorder;
		if (t == o) {
			return;
		}
		if (o != null) {
			if (dataModel instanceof ReorderModel) {
				ReorderModel rModel = (ReorderModel) dataModel;
				rModel.removeReorderListener(o);
			}
			o.setTable(null);
		}
		tableReorder = t;

		if (dataModel instanceof ReorderModel && tableReorder != null) {
			ReorderModel rModel = (ReorderModel) dataModel;
			rModel.addReorderListener(tableReorder);
		}
		if (tableReorder != null) {
			tableReorder.setTable(this);
		}

	}

	/**
	 * The previous row header table is unbound, while the new one is only stored.
	 */
	public void setTableRowHeader(JTableRowHeader tableRowHeader) {
		if (this.tableRowHeader != tableRowHeader) {
			if (this.tableRowHeader != null) {
				this.tableRowHeader.setTable(null);
			}
			this.tableRowHeader = tableRowHeader;
			if (this.tableRowHeader != null) {
			}
		}
	}

	/**
	 * Reads getTableState's format in two passes over the modelIndex:width pairs. The first pass
	 * sizes each listed column, asking the TableAssistant to select one with no view index before
	 * retrying, then deselects each column not listed. The second pass moves listed columns into
	 * list order from position 0. A repeated model index is skipped after its first pair, and an
	 * empty string or a count isUnmapped rejects changes nothing.
	 */
	public void setTableState(String state) {
		IntTokenizer t = new IntTokenizer(state, ":,");
		int n = t.countTokens();
		if ((n == 0) || ComboIndexMapper.isUnmapped(n)) {
			return;
		}
		BitSet bitSet = new BitSet();
		TableColumnModel cm = getColumnModel();
		int count = 0;
		while (t.hasMoreTokens()) {
			int mi = t.nextInt();
			int size = t.nextInt();
			// Negative indices skip the duplicate check because BitSet.get and set throw on
			// negative positions.
			if (mi >= 0) {
				if (bitSet.get(mi)) {
					continue;
				}
				bitSet.set(mi);
			}
			int i = convertColumnIndexToView(mi);
			if (i == -1) {
				tableAssistant.select(mi);
				i = convertColumnIndexToView(mi);
				if (i == -1) {
					continue;
				}
			} // if i == -1
			// Stops once as many columns have been sized as the model holds.
			if (count >= cm.getColumnCount()) {
				break;
			}
			TableColumn ti = cm.getColumn(i);
			if (ti == dummyColumn) {
				continue;
			}
			ti.setWidth(size);
			ti.setPreferredWidth(size);
			count++;
		}

		// Deselect all remaining columns
		int olddeselectedCol = cm.getColumnCount();
		// Walks the current view columns from last to first, passing each model index absent from
		// the state to deselect.
		while (olddeselectedCol-- > 0) {
			int mIndex = cm.getColumn(olddeselectedCol).getModelIndex();
			if (!bitSet.get(mIndex)) {
				tableAssistant.deselect(mIndex);
			}
		}

		// Second pass over the same tokens: pos counts placed columns, so listed columns land at
		// 0, 1, 2 in list order. For example, with "2:80,0:120" and view order 0,1,2, model 2
		// moves to position 0 and model 0 is then already at 1.
		t.rewind();
		int pos = 0;

		bitSet = new BitSet();
		while (t.hasMoreTokens()) {
			int mi = t.nextInt();
			t.nextInt();
			if (mi >= 0) {
				if (bitSet.get(mi)) {
					continue;
				}
				bitSet.set(mi);
			}
			int i = convertColumnIndexToView(mi);
			if (i == -1) {
				continue;
			}
			if (pos != i) {
				moveColumn(i, pos);
			}
			pos++;
		}
		updateDummyColumn();
	}

	/**
	 * After JTable resizes columns, an editor in a spanned cell keeps its x and is resized to end
	 * at the span's right edge. For example, an editor at x=110 in a span from x=100 with width
	 * 300 gets width 290.
	 */
	public void sizeColumnsToFit(int resizingColumn) {
		super.sizeColumnsToFit(resizingColumn);
		if (!spanDrawer.getUseSpan()) {
			return;
		}
		if (editingRow >= 0 && editingColumn >= 0) {
			if (!spanDrawer.isCellNormal(editingRow, editingColumn)) {
				Component editor = getEditorComponent();
				Rectangle bounds = editor.getBounds();
				Rectangle cellRect = spanDrawer.getCellRect(editingRow, editingColumn, false);
				bounds.width = cellRect.width - (bounds.x - cellRect.x);
				editor.setBounds(bounds);
				editor.validate();
			}
		}
	}

	/**
	 * After JTable processes the change, the reorder handler, if any, is asked to reselect rows;
	 * during construction it is still null.
	 */
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);

		if (cellEditor != null) {
		}

		if (tableReorder != null) {
			tableReorder.reselectTableRows();
		}
	}

	/**
	 * After JTable's look-and-feel update, each DateEditor found among the default editors by
	 * column class is updated as well.
	 */
	public void updateUI() {
		super.updateUI();
		for (java.util.Enumeration e = defaultEditorsByColumnClass.elements(); e.hasMoreElements();) {
			Object o = e.nextElement();
			Object cellEditor = null;
			if (o instanceof DateEditor) {
				((DateEditor) o).updateUI();
			}
		}
	}

	/**
	 * Fixes a column's width to 10000
	 */
	static class FixedWidthColumn extends TableColumn {

		/**
		 * The argument becomes the model index; both width calls go through the overrides below,
		 * so width and preferred width become DUMMY_COLUMN_WIDTH.
		 */
		FixedWidthColumn(int i) {
			super(i);
			setWidth(1);
			setPreferredWidth(1);
		}

		/**
		 * Any requested width is ignored, so neither JTable's layout nor setTableState can change
		 * this column's width.
		 */
		public void setWidth(int width) {
			super.setWidth(DUMMY_COLUMN_WIDTH);
		}

		public void setPreferredWidth(int width) {
			super.setPreferredWidth(DUMMY_COLUMN_WIDTH);
		}
	}
}
