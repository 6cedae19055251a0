package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;
import com.sysalor.table.TransparentRendererPane;
import com.sysalor.util.JavaVersion;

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

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class takes care of handling renderers as such: it can paint itself
 * over several columns, and also over several rows. It uses a {@link SpanModel} to
 * retrieve the definition of the spans in the table.
 */
public class SpanTableHelper {

    /**
     * Indicates whether the display of more detailed debug information is
     * enabled.
     */
    private static final boolean DEBUG = false;

    /**
     * Whether or not to include cell spacings in the calculation of the cell
     * span's dimensions.
     */
    private static final boolean includeMargins = JavaVersion.isJava12();

    /**
     * The property handler used by this helper.
     */
    private transient PropertyChangeListener propertyListener
        = new PropertyChangeHandler();

    /**
     * The list selection listener in use by this helper.
     */
    private ListSelectionListener selectionListener
        = new SelectionChangeHandler();

    /**
     * The column model listener in use by this helper.
     */
    private TableColumnModelListener columnModelListener
        = new ColumnModelHandler();

    /**
     * The key listener in use by this helper.
     */
    private KeyAdapter keyListener
        = new KeyHandler(this);

    /**
     * The span model change listener in use by this helper.
     */
    private SpanModelListener spanModelListener
        = new SpanChangeHandler();

    /**
     * Indicates whether a synchronized selection is synchronized again, so
     * that it propagates over the spans it reaches.
     */
    protected boolean propagateSelection;

    /**
     * The JTable instance on which this helper operates. The helper object
     * installs listeners, updates properties, etc., on this table. This
     * property may be <code>null</code>, in which case no listening occurs.
     *
     * @see #getTable
     * @see #setTable
     */
    private JTable table;

    /**
     * Indicates whether all rows in the table have the same height.
     */
    protected boolean uniformRowHeight;

    /**
     * Indicates whether this helper should paint borders around the rendered
     * cells.
     */
    protected boolean paintBorders;

    // The border drawn around the cells if the user opted for manually
    //  painting the grid lines.
    private GridBorder gridBorder;

    /**
     * Indicates whether the grid was shown on the table before the helper
     * hid it. This is used to restore the grid when the listeners are
     * removed.
     */
    private boolean savedShowGrid;

    /**
     * The cell pane that paints the cell spans.
     */
    private SpanCellPane cellPane;

    /**
     * Indicates whether span support is enabled on the receiving table helper
     * instance.
     */
    private boolean spanEnabled;

    // A prepared, reused array for the row and column indexes of the span start/end.
    private int[] scratchCells = new int[2];

    /**
     * Slot of the row in scratchCells as filled by resolveSpanStart and resolveSpanEnd. The code
     * below indexes with the literal 0.
     */
    private static final int SPAN_ROW = 0;

    /**
     * Slot of the column in scratchCells. The code below indexes with the literal 1.
     */
    private static final int SPAN_COLUMN = 1;

    /**
     * This object maintains the list of row and columns spans for this
     * model. It may not be null.
     */
    protected SpanModel spanModel;

    /**
     * Indicates whether selection update events should be handled.
     */
    private boolean updateEnabled = true;

    // The row on which the last row selection was anchored. Set to -1 to
    // indicate a normal row selection.
    private int spanAnchorRow = -1;

    // The column on which the last column selection was anchored. Set to -1
    // to indicate a normal column selection.
    private int spanAnchorColumn = -1;

    // Indicates whether a new selection may be updated.
    private boolean syncEnabled = true;

    /**
     * Creates a new {@link SpanTableHelper} instance, using the default span
     * model implementation.
     */
    public SpanTableHelper() {
        // No table is attached, so nothing is listened to until setTable and setSpanEnabled(true)
        // are called.
        this(null);
    }

    /**
     * Creates a new {@link SpanTableHelper} instance to handle the join of spans onto
     * a table.
     *
     * @param table the table for which the span helper instance should
     *     cooperate
     */
    public SpanTableHelper(JTable table) {
        // Each helper built this way gets its own DefaultSpanModel.
        this(table, new DefaultSpanModel());
    }

    /**
     * Creates a new {@link SpanTableHelper} instance using userSpanModel to handle the
     * join of spans onto a table.
     *
     * @param table the table for which the span helper instance should
     *     cooperate
     * @param userSpanModel the delegate object that contains all the span
     *     information for the table
     */
    public SpanTableHelper(JTable table, SpanModel userSpanModel) {
        LicenseChecker.ensureChecked();
        cellPane = new SpanCellPane(this);
        // Span support starts off, so setTable below only stores the table and installs no
        // listeners. setSpanEnabled(true) installs them later.
        spanEnabled = false;

        // setSpanModel rejects null, so a null userSpanModel fails here with a
        // NullPointerException.
        setSpanModel(userSpanModel);
        setTable(table);
        setPropagateSelection(false);
        setUniformRowHeight(false);
        setPaintBorders(false);
        // Assigned after the setters. paint reads gridBorder once paintBorders is on, and nothing
        // above reads it.
        gridBorder = new GridBorder(this);
    }

    // Moves the column selection to the first or last column of the column
    //  span on which the lead selection is located.
    private void moveColumnSelection(boolean shift) {

        // Reached only through the key listener, which installListeners registers on a non-null
        // table.
        ListSelectionModel columnSelection = table.getColumnModel().getSelectionModel();
        int leadRow = table.getSelectionModel().getLeadSelectionIndex();
        int leadCol = columnSelection.getLeadSelectionIndex();

        // Fixes row selection, when no span covers the current position.
        if (isPlainCell(leadRow, leadCol)) {
            // No span under the lead: drop any saved column anchor and remember the selected row
            // (-1 if none). The span branch of this method restores that row in single selection
            // mode.
            spanAnchorColumn = -1;
            spanAnchorRow = table.getSelectedRow();
            return;
        }

        // Find the starting column and end column of the span on which the
        //  leaded column selection is located.
        resolveSpanStart(leadRow, leadCol, scratchCells);
        // resolveSpanEnd overwrites scratchCells, so both start values must be copied out before
        // it is called.
        int startRow = scratchCells[0];
        int startCol = scratchCells[1];
        resolveSpanEnd(startRow, startCol, scratchCells);
        int endCol = scratchCells[1];

        // LEFT (shift true) lands on the first column of the span and RIGHT on the last. For a
        // span over columns 3 to 5 that is 3 or 5.
        int newCol = (shift) ? startCol : endCol;

        // Modify the lead of the column selection.
        if (columnSelection.getLeadSelectionIndex() != newCol) {
            // Extends from the current anchor. In SINGLE_SELECTION mode this selects only newCol;
            // otherwise it selects the whole range from the anchor.
            columnSelection.addSelectionInterval(columnSelection.getAnchorSelectionIndex(), newCol);
        }

        // spanAnchorRow is set by syncSelection or by the plain-cell branch of this method. With a
        // single-selection row model the row is put back to it.
        if ((spanAnchorRow != -1) && (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)) {
            table.getSelectionModel().addSelectionInterval(spanAnchorRow, spanAnchorRow);
        }

        // The saved anchor column is consumed, so the next move starts without one.
        spanAnchorColumn = -1;
    }

    // Moves the row selection to the first or last row of the row span on
    //   which the lead selection is located.
    private void moveRowSelection(boolean shift) {

        // Mirror of moveColumnSelection with rows and columns swapped.
        ListSelectionModel rowSelection = table.getSelectionModel();
        int leadRow = rowSelection.getLeadSelectionIndex();
        int leadCol = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

        // Fixes column selection, when no span covers the current position.
        if (isPlainCell(leadRow, leadCol)) {
            spanAnchorRow = -1;
            spanAnchorColumn = table.getSelectedColumn();
            return;
        }

        // Find the starting row of the span on which the leaded row
        //    selection is located.
        resolveSpanStart(leadRow, leadCol, scratchCells);
        int startRow = scratchCells[0];
        int startCol = scratchCells[1];
        resolveSpanEnd(startRow, startCol, scratchCells);
        // The start row was copied out before resolveSpanEnd overwrote scratchCells.
        int endRow = scratchCells[0];

        // UP lands on the first row of the span and DOWN on the last.
        int newRow = (shift) ? startRow : endRow;

        // Modify the lead of the row selection.
        if (rowSelection.getLeadSelectionIndex() != newRow) {
            rowSelection.addSelectionInterval(rowSelection.getAnchorSelectionIndex(), newRow);
        }

        if ((spanAnchorColumn != -1) && (table.getColumnModel().getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)) {
            table.getColumnModel().getSelectionModel().addSelectionInterval(spanAnchorColumn, spanAnchorColumn);
        }

        spanAnchorRow = -1;
    }

    /**
     * This method returns the bounds of the cell with the specified row and
     * column. If the cell is part of a span and span support is enabled, the
     * bounds of the whole span are returned. Otherwise this method returns
     * the result of a <code>getCellRect()</code> invocation on the table.
     *
     * @param row    the row index where the desired cell is located
     * @param col    the column index where the desired cell is located
     * @param includeSpacing if false, return the true cell bounds -
     *               computed by subtracting the intercell spacing
     *               from the height and widths of the column and row
     *               models; only used for cells outside a span
     *
     * @return the bounds of the desired cell.
     */
    public Rectangle getCellRect(int row, int col, boolean includeSpacing) {

        // Every path below needs the table, so a helper without one fails at once.
        if (table == null) {
            throw new NullPointerException("table is null!");
        }

        // If the row and column indexes don't translate into one of the
        //  table's cell positions, then just delegate the call to the JTable.
        if (row >= table.getRowCount() || row == -1 ||
            col >= table.getColumnCount() || col == -1) {

            // Only -1 and indexes past the last row or column are handed straight to JTable. Other
            // negative values go on to the span model.
            return table.getCellRect(row, col, includeSpacing);
        }

        // If the span support has been enabled and the specified cell
        //   is part of a cell span, return the joined bounds on
        //   the origin and the end of the span.
        Rectangle result;
        if (!spanEnabled || isPlainCell(row, col)) {
            // includeSpacing applies only on this path. Span bounds below always join cells
            // measured without spacing.
            result = table.getCellRect(row, col, includeSpacing);
        } else {

            // Compute the start and end row and column values for quick
            //  reference in this method.
            resolveSpanStart(row, col, scratchCells);
            int startRow = scratchCells[0];
            int startCol = scratchCells[1];
            resolveSpanEnd(startRow, startCol, scratchCells);
            int endRow = scratchCells[0];
            int endCol = scratchCells[1];

            // Both corners are measured with false, so the union has no intercell spacing on its
            // outer edges but keeps the spacing between the joined cells.
            Rectangle start = table.getCellRect(startRow, startCol, false);
            Rectangle end = table.getCellRect(endRow, endCol, false);

            // Join the two rectangles and return the result.
            result = start.union(end);
        }
        return result;
    }

    /**
     * Gets the value of the <tt>uniformRowHeight</tt> property. If this value
     * is set to <code>true</code>, the rows of the table must consist of cells
     * with uniform height. This value is set to <code>false</code> by default.
     * <p>
     * For more information, see the {@link #setUniformRowHeight} method.
     *
     * @return the value of the <tt>uniformRowHeight</tt> property
     *
     * @see #setUniformRowHeight
     */
    public boolean isUniformRowHeight() {
        return uniformRowHeight;
    }

    // Resolves the coordinates of the end/last/leaf of the span starting
    //   at the specified coordinates.
    private void resolveSpanEnd(int row, int col, int[] dest) {

        // If there is no span at the specified coordinates, leave the
        //  destination untouched.
        CellSpan source = spanModel.getSpan(row, col);
        // With no span, dest keeps what the caller stored there. After resolveSpanStart that is
        // the cell itself, so a plain cell ends where it starts.
        if (source == null) {
            return;
        }

        // Otherwise resolve the last leaf of the span by using the row
        //   and column extents (measured from the source coordinates).
        int endRow = source.getRowSpan();
        // Extents count extra cells, so a start of 2 with an extent of 3 ends at 5.
        int endCol = source.getColumnSpan();

        // TO_END is resolved against the current table size. With 10 rows and a span starting at
        // row 4 the extent is 5, giving an end row of 9.
        if (source.getRowSpan() == CellSpan.ALL_ROWS) {
            endRow = table.getRowCount() - 1 - source.getSpannedRow();
        }
        if (source.getColumnSpan() == CellSpan.ALL_COLUMNS) {
            endCol = table.getColumnCount() - 1 - source.getSpannedColumn();
        }

        // Add the source coordinates to the extents of the span
        //  to come to the end coordinates of the span.
        dest[0] = endRow + source.getSpannedRow();
        dest[1] = endCol + source.getSpannedColumn();
    }

    /**
     * This method gets the instance of the span model that is associated with
     * this object.
     *
     * @return the span model
     *
     * @see #setSpanModel
     */
    public SpanModel getSpanModel()
    {
        return spanModel;
    }

    // Resolves the most top-left coordinates of the span at the specified
    //    coordinates.
    private void resolveSpanStart(int row, int col, int[] dest) {

        // Check the span model to determine the top-left coordinates of
        //  the specified cell.
        CellSpan source = spanModel.getSpan(row, col);
        // A cell outside every span is its own start, so callers can run the same start/end
        // resolution on plain cells.
        if (source == null) {
            dest[0] = row;
            dest[1] = col;
        } else {
            dest[0] = source.getSpannedRow();
            dest[1] = source.getSpannedColumn();
        }
    }

    /**
     * This method gets the table on which this helper operates.
     *
     * @return the table or <code>null</code> if none was set
     *
     * @see #setTable
     */
    public JTable getTable() {
        return table;
    }

    /**
     * This method gets a boolean that indicates whether the span helper object
     * will reflect the selection to other spans on the same row and column in
     * which the current selection is located.
     *
     * @return <code>true</code> to reflect selections over spans on the rows
     *     and columns of the selection even if these rows and columns do not
     *     belong to the span that represents the current selection
     *
     * @see #setPropagateSelection
     */
    public boolean isPropagateSelection() {
        return propagateSelection;
    }

    /**
     * This method returns a boolean that indicates whether this helper object
     * supports cell spanning.
     *
     * If this method returns <code>false</code> the helper instance will not
     * render the span regions. In addition, the helper will not listen to
     * the table.
     *
     * @return <code>true</code> if cell spanning is enabled, <code>false</code>
     *     if cell spanning is not supported
     *
     * @see #setSpanEnabled
     */
    public boolean isSpanEnabled() {
        return spanEnabled;
    }

    /**
     * This method gets a boolean that indicates whether the span helper object
     * will paint borders over the cell spans.
     *
     * @return <code>true</code> to paint borders around the cell spans
     *
     * @see #setPaintBorders
     */
    public boolean isPaintBorders() {
        return paintBorders;
    }

    /**
     * This method determines whether the specified coordinates point to a
     * cell that is covered by a span. Cells that are covered by a span are
     * cells that are included in the span, but are not the cell of origin.
     * When span support has been enabled, all covered cells are
     * invisible (i.e. only the origin cell of a span will get painted).
     *
     * @see #isSpanEnabled
     *
     * @param row    the row index of the cell to check
     * @param column the column index of the cell to check
     *
     * @return <code>true</code> if the cell at the specified row and column
     *     index is covered by a span, <code>false</code> if not
     */
    public boolean isCoveredCell(int row, int column) {

        CellSpan span = spanModel.getSpan(row, column);
        if (span != null) {
            // True for every cell of the span except its origin. A span of one cell has only its
            // origin, so that cell is never covered.
            return (span.getSpannedRow() != row) || (span.getSpannedColumn() != column);
        } else {
            return false;
        }
    }

    /**
     * This method determines whether the specified coordinates point to a
     * cell that is not partly or wholly included in any span. When span support
     * has been enabled, these cells are rendered using the respective cell
     * renderer. Cells that are spanned must not be rendered using their
     * renderer, but must be rendered by the intended span renderer.
     *
     * @param row    the row index of the cell to check
     * @param column the column index of the cell to check
     *
     * @see #isSpanEnabled
     *
     * @return <code>true</code> if the specified row and column index
     *     represent an ordinary cell that is not spanned
     */
    public boolean isPlainCell(int row, int column) {

        CellSpan span = spanModel.getSpan(row, column);
        // Answers from the span model alone and ignores spanEnabled.
        return span == null;
    }

    /**
     * This method determines whether the specified coordinates point to a
     * cell that is the origin of a span. The cell at the origin of a span must
     * be rendered using the common span renderer (as provided by this helper).
     *
     * @see #isSpanEnabled
     *
     * @param row    the row index of the cell to check
     * @param column the column index of the cell to check
     *
     * @return <code>true</code> if the specified row and column index points
     *     to the cell at the origin of a span, and <code>false</code> if not
     */
    public boolean isSpanOrigin(int row, int column) {

        CellSpan span = spanModel.getSpan(row, column);
        if (span != null) {
            // For any cell inside a span, exactly one of isSpanOrigin and isCoveredCell is true.
            return (span.getSpannedRow() == row) && (span.getSpannedColumn() == column);
        } else {
            return false;
        }
    }

    // Handles the arrow keys by moving the current selection off a cell, but
    //   possibly onto other cells if the span model indicates that the
    //   current selection is part of one or more spans.
    private void handleArrowKey(KeyEvent keyEvent) {

        // Keys other than the four arrows are ignored. UP and LEFT pass true to land on the first
        // row or column of a span; DOWN and RIGHT pass false to land on the last.
        if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
            moveRowSelection(true);
        } else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
            moveRowSelection(false);
        } else if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT) {
            moveColumnSelection(true);
        } else if (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT) {
            moveColumnSelection(false);
        }
    }

    /**
     * This method is used by component writers who delegate the rendering
     * of a cell to a <code>TableCellRenderer</code>. The return value of this
     * method is either the given cell renderer, or the wrapped renderer if
     * span support is enabled.
     *
     * <pre>
     *    TableCellRenderer aRenderer;
     *
     *    Component comp =
     *            aRenderer.getTableCellRendererComponent(table, value,
     *                    isSelected, hasFocus, row, column);
     *    return spanHelper.wrapRenderer(comp, row, column);
     * </pre>
     *
     * This method will only wrap the given cell renderer if span support has
     * been enabled in this span helper. If span support is disabled, this
     * method will immediately return the renderer that has been supplied by
     * the caller.
     *
     * @param renderer the renderer that was supplied for the cell the caller
     *     of this method is rendering
     * @param row the row index of the cell to render
     * @param column the column index of the cell to render
     *
     * @see #isSpanEnabled
     *
     * @return either a wrapped renderer that will paint the cell's span, or
     *     the renderer that was supplied by the caller of this method
     */
    public Component wrapRenderer(Component renderer, int row, int column) {

        // If support for cell spans have been enabled, we must return
        //  the cell pane held by this class. Otherwise, we simply return
        //  the passed cell renderer.
        if (!spanEnabled) {
            return renderer;
        } else if (cellPane == renderer) {
            // The pane itself came back as the renderer. Null is passed instead so the pane is
            // never added as its own child.
            return cellPane.setCell(null, row, column);
        } else {
            // One shared cellPane is returned for every cell, so its state only describes the most
            // recent call.
            return cellPane.setCell(renderer, row, column);
        }
    }

    /**
     * This method installs the listener delegates on the attached table object.
     * These listeners track the business of the table object to ensure we have
     * a right moment to properly assign and read cell spans.
     */
    private void installListeners() {

        // Remove any old registrations that may have occured.
        table.removePropertyChangeListener(propertyListener);
        // Each listener is removed before it is added. installListeners runs again on every model
        // property change, and this keeps it from registering twice.
        table.getColumnModel().removeColumnModelListener(columnModelListener);

        // Register the column model listener!
        table.getColumnModel().addColumnModelListener(columnModelListener);

        table.getSelectionModel().removeListSelectionListener(selectionListener);

        // Register the selection model listener.
        table.getSelectionModel().addListSelectionListener(selectionListener);

        table.removeKeyListener(keyListener);
        table.addKeyListener(keyListener);

        // Listen for models that are replaced on the table.
        table.addPropertyChangeListener(propertyListener);
        // savedShowGrid becomes true only if both vertical and horizontal lines are showing when
        // this runs, and stays true until removeListeners restores the grid. setPaintBorders
        // hides the grid without touching it.
        if (paintBorders) {
            savedShowGrid = savedShowGrid || (table.getShowVerticalLines() && table.getShowHorizontalLines());
            table.setShowGrid(false);
        }
    }

    /**
     * This method syncs all selections in the selection models of the table
     * according to the locations of the selected cells and the applied span
     * model, so that every selected span is selected as a whole.
     *
     * @param propagateFrom passed on when the selection is synchronized again
     * @param event passed on when the selection is synchronized again
     */
    private void syncSelection(boolean propagateFrom, ListSelectionEvent event)
    {

        // Only proceed if we can reasonably operate.
        if (!spanEnabled) {
            return;
        } else if (syncEnabled == false) {
            // syncEnabled is false while the loop below runs, so any call arriving in that time
            // returns at once.
            return;
        }

        // Anchor and lead are read once, before any change. The loop extends from these saved
        // values, and single selection mode may move them.
        ListSelectionModel rowSelection = table.getSelectionModel();
        ListSelectionModel columnSelection = table.getColumnModel().getSelectionModel();

        // Save the current anchor/lead selection indices.
        int rowAnchor = rowSelection.getAnchorSelectionIndex();
        int rowLead = rowSelection.getLeadSelectionIndex();
        int columnAnchor = columnSelection.getAnchorSelectionIndex();
        int columnLead = columnSelection.getLeadSelectionIndex();

        // Create an array of all selected indices.
        int[] columns = table.getSelectedColumns();
        // Both arrays are taken before the loop. Rows and columns the loop adds are only visited
        // by a further pass, which happens when propagateSelection is set.
        int[] rows = table.getSelectedRows();

        // Loop over all cells and extend the selection over their spans.
        syncEnabled = false;
        boolean changesPerformed = false;
        for (int r = 0; (r < rows.length); r++) {
            int row = rows[r];
            // A cell is extended only if it lies in a span and JTable reports it selected. With
            // neither row nor column selection allowed, JTable reports no cell selected.
            for (int c = 0; (c < columns.length); c++) {
                int column = columns[c];

                // Only selected cells that are part of a span are handled.
                if (!isPlainCell(row, column) && table.isCellSelected(row, column)) {

                    // Resolve the coordates of the start and end of the span.
                    resolveSpanStart(row, column, scratchCells);
                    int startRow = scratchCells[0];
                    int startColumn = scratchCells[1];
                    resolveSpanEnd(startRow, startColumn, scratchCells);
                    int endRow = scratchCells[0];
                    int endColumn = scratchCells[1];

                    // Select the column span by computing the range that should
                    //   be added to the selection for the column model.
                    boolean spanWasSelected = false;
                    // The range runs from the span to the lead. A span over columns 2 to 4 with
                    // the lead at 6 gives 2 and 6; with the lead at 3 it gives 2 and 4.
                    int startColumnSpan = Math.min(startColumn, columnLead);
                    int endColumnSpan = Math.max(endColumn, columnLead);
                    // An interval is added only if it holds an unselected column. A pass that
                    // finds everything already selected therefore reports no change.
                    if (anyColumnUnselected(columnAnchor, startColumnSpan)) {
                        columnSelection.addSelectionInterval(columnAnchor, startColumnSpan);
                        spanWasSelected = true;
                    }
                    if (anyColumnUnselected(columnAnchor, endColumnSpan)) {
                        columnSelection.addSelectionInterval(columnAnchor, endColumnSpan);
                        spanWasSelected = true;
                    }

                    // Did we make changes? If so, note that back (and continue to
                    //  refurbish the active anchor and lead selection indexes.
                    if (spanWasSelected) {

                        // Get our hands on the span object at the anchor cell.
                        if (columnSelection.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                            // In single selection mode the anchor and lead move onto the origin
                            // column of the span under the anchor cell. The previous anchor column
                            // is kept for the arrow-key handling.
                            CellSpan span = spanModel.getSpan(rowAnchor, columnAnchor);
                            if (span != null) {
                                spanAnchorColumn = columnAnchor;
                                columnAnchor = columnLead = span.spannedColumn;
                            }
                        }

                        // addSelectionInterval makes its first argument the anchor and its second
                        // the lead. This restores them after the additions above moved them.
                        columnSelection.addSelectionInterval(columnAnchor, columnLead);
                        changesPerformed = true;
                    }

                    // Now compute and add the selection range over the row span.
                    int startRowSpan = Math.min(startRow, rowLead);
                    int endRowSpan = Math.max(endRow, rowLead);
                    spanWasSelected = false;
                    if (anyRowUnselected(rowAnchor, startRowSpan)) {
                        rowSelection.addSelectionInterval(rowAnchor, startRowSpan);
                        spanWasSelected = true;
                    }
                    if (anyRowUnselected(rowAnchor, endRowSpan)) {
                        rowSelection.addSelectionInterval(rowAnchor, endRowSpan);
                        spanWasSelected = true;
                    }

                    // Did we make changes? If so, note that back (and continue to
                    //  refurbish the active anchor and lead selection indexes.
                    if (spanWasSelected) {

                        // Get our hands on the span object at the anchor cell.
                        if (rowSelection.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                            // Looked up with columnAnchor, which the column step above may already
                            // have moved onto the span origin.
                            CellSpan span = spanModel.getSpan(rowAnchor, columnAnchor);
                            if (span != null) {
                                spanAnchorRow = rowAnchor;
                                rowAnchor = rowLead = span.spannedRow;
                            }
                        }

                        rowSelection.addSelectionInterval(rowAnchor, rowLead);
                        changesPerformed = true;
                    }
                }
            }
        }
        // Re-enabled before the recursive call below, which would otherwise return at once.
        syncEnabled = true;

        // Simply repaint the table.
        if (changesPerformed) {
            table.repaint();

            // Also propagate the new selection if requested. This boils
            //  down simply to calling this method again.
            if (propagateSelection) {
                // Passes repeat as long as each one changes the selection. The first pass that
                // adds nothing ends the recursion.
                syncSelection(propagateFrom, event);
            }
        }
    }

    /**
     * This method sets a boolean that indicates whether the span helper object
     * paints its owns borders or not.
     * <p>
     * If the span helper paints its own borders, grid lines must be disabled.
     * Otherwise the table will draw grid lines over the span. This method thus
     * instructs the underlying table to not paint out the grid.
     *
     * @param paintBorders <code>true</code> to paint borders around the
     *     cell spans
     *
     * @see #isPaintBorders
     * @see javax.swing.JTable#getShowHorizontalLines
     * @see javax.swing.JTable#setShowHorizontalLines
     * @see javax.swing.JTable#getShowVerticalLines
     * @see javax.swing.JTable#setShowVerticalLines
     */
    public void setPaintBorders(boolean paintBorders) {
        this.paintBorders = paintBorders;

        // Turning borders off does not bring the grid back. Only removeListeners restores it, and
        // only when savedShowGrid is set.
        if (paintBorders) {
            if (table != null) {
                // With no table yet, installListeners hides the grid later if paintBorders is
                // still on at that point.
                table.setShowGrid(false);
            }
        }
    }

    /**
     * Sets a boolean which indicates whether all rows in the table have the
     * same height. This value is set to <code>false</code> by default.
     * <p>
     * If all rows in a table have equal height, the helper can use a much
     * faster algorithm to measure the height of any span. This value should be
     * set to <code>true</code> only if this condition is likely to hold.
     *
     * @param uniformHeight new value of the <tt>uniformRowHeight</tt> property
     */
    public void setUniformRowHeight(boolean uniformHeight)
    {
        // Read by SpanCellPane.setBounds only when margins are not included. When true, per-row
        // height lookups are replaced by getRowHeight() times the number of rows.
        uniformRowHeight = uniformHeight;
    }

    /**
     * Sets the span model for this span helper object. This method will simply
     * replace the current span model without generating property change
     * events.
     *
     * @param model the new span model for this object
     *
     * @see #getSpanModel
     */
    public void setSpanModel(SpanModel model) {

        if (model == null) {
            throw new NullPointerException("Cannot set a null span model");
        }

        // Quickly check whether we'll need to detach and attach listeners.
        SpanModel oldSpanModel = spanModel;
        // Setting the same model again changes no listeners and triggers no repaint.
        if (model != oldSpanModel) {
            if (oldSpanModel != null) {
                oldSpanModel.removeSpanModelListener(spanModelListener);
            }

            spanModel = model;
            // The helper listens to exactly one model. The old one is detached first, so its
            // changes no longer repaint this table.
            spanModel.addSpanModelListener(spanModelListener);

            // Refresh the entire content of the table (if one was set)
            //   so that the new span model will be reflected.
            if (spanEnabled && (table != null)) {
                table.repaint();
            }
        }
    }

    /**
     * Sets the table on which the helper will register its listeners. The
     * listeners are removed from the previous table, and installed on the new
     * table if span support is enabled.
     *
     * @param newTable the new table for which the helper will be used;
     *     may be <code>null</code>
     */
    public void setTable(JTable newTable) {

        // Remember the table that was controlled by this object; also
        //  quickly check whether we'll need to detach and attach listeners.
        JTable oldTable = table;
        // Listeners are removed from the old table even when span support is off. Swing treats
        // removing an unregistered listener as a no-op.
        if (newTable != oldTable) {
            if (oldTable != null) {
                removeListeners();
            }

            // installListeners works on the field, so the field must be assigned first.
            table = newTable;
            if (spanEnabled && (table != null)) {
                installListeners();
            }
        }
    }

    /**
     * This method sets a boolean that indicates whether the span helper object
     * will reflect the selection to other spans on the same row and column in
     * which the current selection is located.
     *
     * @param propagate <code>true</code> to reflect selections over spans on
     *     the rows and columns of the selection even if these rows and columns
     *     do not belong to the span that represents the current selection
     *
     * @see #isPropagateSelection
     */
    public void setPropagateSelection(boolean propagate) {
        propagateSelection = propagate;
    }

    /**
     * This method sets a boolean that indicates whether this helper object
     * supports cell spanning.
     * <p>
     * If span support is disabled, this helper instance will not render the
     * span regions. In addition, the helper stops listening to the table.
     *
     * @param spanEnabled <code>true</code> to enable cell spanning; set to
     *     <code>false</code> to disable span support
     *
     * @see #isSpanEnabled
     */
    public void setSpanEnabled(boolean spanEnabled) {

        // Update the local enabled/disabled switch field. This value is
        //   checked in most methods to determine whether the method may
        //   proceed or not.
        if (this.spanEnabled ^ spanEnabled) {
            // XOR: the body runs only when the flag actually changes, so this method never
            // installs or removes listeners twice in a row.
            this.spanEnabled = spanEnabled;

            // Install or remove the listeners on the table.
            if (table != null) {
                if (spanEnabled) {
                    installListeners();
                } else {
                    removeListeners();
                }

                // Repaint the table.
                table.repaint();
            }
        }
    }

    // Determines whether there is any column in the specified range that is
    //   not already selected.
    private boolean anyColumnUnselected(int startColumn, int endColumn) {

        // The bounds may come in either order. For example, (5, 2) checks columns 2 to 5
        // inclusive.
        int startColumnSpan = Math.min(startColumn, endColumn);
        int endColumnSpan = Math.max(startColumn, endColumn);

        // Now for the up-to-date check of the column selection. If all
        //   columns are selected, we don't need a new selection at all.
        for (int i = startColumnSpan; i <= endColumnSpan; i++) {
            if (!table.isColumnSelected(i)) {
                return true;
            }
        }
        return false;
    }

    // Determines whether there are any rows in the specified range that are
    //  not already selected.
    private boolean anyRowUnselected(int startRow, int endRow) {

        int startRowSpan = Math.min(startRow, endRow);
        int endRowSpan = Math.max(startRow, endRow);

        // Now for the up-to-date check of the row selection. If all rows
        //   are selected, we don't need a new selection at all.
        for (int i = startRowSpan; i <= endRowSpan; i++) {
            if (!table.isRowSelected(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the listeners installed on the table. This method is called
     * internally when the <code>table</code> changes or span support is
     * disabled.
     */
    private void removeListeners()
    {
        // Callers check first that table is non-null.
        table.removePropertyChangeListener(propertyListener);
        table.getColumnModel().removeColumnModelListener(columnModelListener);
        table.getSelectionModel().removeListSelectionListener(selectionListener);
        table.removeKeyListener(keyListener);

        // The grid is restored only if installListeners found it showing. The flag is then
        // cleared.
        if (savedShowGrid) {
            table.setShowGrid(true);
            savedShowGrid = false;
        }
    }

    // A matte border whose color can be changed after creation.
    private static class GridBorder extends MatteBorder
    {
        // The span helper that uses this instance to paint
        //  the borders of the spans.
        private final SpanTableHelper helper;

        /** 
         * Creates a new {@link GridBorder} for the specified span helper.
         *
         * @param helper the helper which uses this border instance
         */
        GridBorder(SpanTableHelper helper)
        {
            // One pixel wide on every side and no color yet. SpanCellPane.paint sets the table's
            // grid color before each use.
            super(1, 1, 1, 1, (Color)null);
            this.helper = helper;
        }

        /**
         * Sets the color of the matte border.
         *
         * @param color the new color of the matte border
         */
        public void setColor(Color color)
        {
            // MatteBorder keeps its color in a protected field and offers no setter, so the field
            // is written directly.
            this.color = color;
        }
        
    }
    
    // The SpanCellPane class acts as a proxy for cell renderers on a table.
    //   It paints the renderer stretched over the bounds of its span.
    private static class SpanCellPane extends TransparentRendererPane
    {
        // The span helper that uses this instance to paint cells.
        private final SpanTableHelper helper;
        
        // The actual cell renderer on which to paint.
        Component cellComponent;

        // Row number and column number of the cell being rendered.
        int row, column;

        // Cell bounds.
        Rectangle cellBounds;

        /**
         * Creates a new cell pane for the specified span helper.
         *
         * @param helper the helper which uses this cell pane to paint spans
         */
        public SpanCellPane(SpanTableHelper helper)
        {
            super(false);
            this.helper = helper;
            cellBounds = new Rectangle();
        }

        /**
         * Returns the preferred size of this cell component.
         *
         * @return the preferred size of this cell component
         *
         * @see javax.swing.JComponent#getPreferredSize
         */
        public Dimension getPreferredSize() {
            // A renderer must have been set with setCell first, or cellComponent is null here.
            return cellComponent.getPreferredSize();
        }

        /**
         * Returns the tooltip that is shown for the cell component at the
         * specified coordinates.
         *
         * @param event the mouse event that indicated the current location of
         *     the cursor
         *
         * @return the tooltip of the cell component; may be <code>null</code>
         *     if no cell component is set or it provides no tooltip
         */
        public String getEventTooltip(MouseEvent event) {

            String tooltip = null;
            if (cellComponent != null) {
                if (cellComponent instanceof JComponent) {

                    JComponent component = (JComponent)cellComponent;
                    // The event is rebuilt with the component as its source and the point shifted
                    // into the component's own coordinates. For a renderer at x -40, a point at x
                    // 10 becomes x 50.
                    event = new MouseEvent(
                        component,
                        event.getID(),
                        event.getWhen(),
                        event.getModifiers(),
                        event.getX() - component.getX(),
                        event.getY() - component.getY(),
                        event.getClickCount(),
                        event.isPopupTrigger());

                    tooltip = component.getToolTipText(event);

                } else if (cellComponent instanceof TransparentRendererPane) {

                    TransparentRendererPane container = (TransparentRendererPane)cellComponent;
                    event = new MouseEvent(
                        container,
                        event.getID(),
                        event.getWhen(),
                        event.getModifiers(),
                        event.getX() - container.getX(),
                        event.getY() - container.getY(),
                        event.getClickCount(),
                        event.isPopupTrigger());

                    // Nested panes resolve the tooltip the same way, one level further down.
                    tooltip = container.getEventTooltip(event);
                }
            }
            // Stays null when no renderer is set or when it is neither a JComponent nor a
            // TransparentRendererPane.
            return tooltip;
        }

        /**
         * Stores the specified component as a renderer for the span at the
         * specified cell. This call will effectively preserve the reference
         * to the component, as well as the location of the cell in the table,
         * so bounds are correctly set.
         *
         * @param cellComponent the cell component to paint thru
         * @param row the row index of the cell that should be rendered
         * @param column the column index of the cell that should be rendered
         *
         * @return a cell painter
         */
        public Component setCell(Component cellComponent, int row, int column)
        {
            // Row and column are stored even for a null component, so setBounds and paint work on
            // the new cell.
            this.row = row;
            this.column = column;

            // Only replace the "old" component if it's not also the current one.
            if ((cellComponent != this.cellComponent) && (this.cellComponent != null)) {
                // Whenever the argument differs from the stored renderer, including null, the
                // stored renderer is detached from this pane.
                remove(this.cellComponent);
            }

            // A null argument leaves the cellComponent field as it was.
            if (cellComponent != null) {
                this.cellComponent = cellComponent;
               // A renderer that is already a child is not added again, so one renderer reused
               // across many cells stays a single child.
               if (cellComponent.getParent() != this) {
                    add(cellComponent);
                }
            }
            return this;
        }

        /**
         * Paints the cell pane without any intervention from other components.
         *
         * @param graphics the graphics object to paint to
         *
         * @see javax.swing.JTable#paint
         */
        public void paint(Graphics graphics) {

            // Needs a clip on the graphics; without one getClipBounds returns null.
            Rectangle paintBounds = graphics.getClipBounds();

            // Extend the clip by the row and column margins.
            int wiggleRow = helper.table.getRowMargin();
            int wiggleColumn = helper.table.getColumnModel().getColumnMargin();
            // Grown by the row and column margins, matching the larger size the renderer is
            // painted at below. A margin of 1 adds one pixel to each.
            paintBounds.height += wiggleRow;
            paintBounds.width += wiggleColumn;
            graphics.setClip(paintBounds);

            TableColumn draggedColumn = helper.table.getTableHeader().getDraggedColumn();
            if ((draggedColumn != null) && (getColumnIndex(helper.table, draggedColumn) == column)) {
                // While this cell's column is being dragged, the clip also reaches one pixel above
                // and to the left.
                paintBounds.y--;
                paintBounds.x--;
                paintBounds.width++;
                paintBounds.height++;
                graphics.setClip(paintBounds);
            }

            // The border lies one pixel outside the renderer on every side and uses the table's
            // current grid color.
            if (helper.paintBorders) {
                Rectangle bounds = cellComponent.getBounds();
                helper.gridBorder.setColor(helper.table.getGridColor());

                helper.gridBorder.paintBorder(cellComponent, graphics,
                    bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2);
            }

            // Painted at cellBounds. For a covered cell that starts at a negative offset, so the
            // part of the span renderer lying over this cell is what shows.
            paintComponent(graphics, cellComponent, helper.table,
                cellBounds.x, cellBounds.y,
                cellBounds.width + wiggleColumn,
                cellBounds.height + wiggleRow, true);
        }

        /**
         * Sets the bounds of this cell pane. The renderer is sized to the
         * whole span and, for a covered cell, displaced relative to the
         * origin cell of the span.
         *
         * @param x the x coordinate of the cell pane
         * @param y the y coordinate of the cell pane
         * @param width the width of the cell pane
         * @param height the height of the cell pane
         *
         * @see java.awt.Component#setBounds
         */
        public void setBounds(int x, int y, int width, int height) {
            // Every branch below sizes cellComponent, so a renderer must have been set with
            // setCell first.
            super.setBounds(x, y, width, height);

            // If the specified size is equal to the empty rectangle, set
            //  all components to that size.
            if ((width == 0) && (height == 0)) {
                cellBounds.setBounds(x, y, width, height);
                cellComponent.setBounds(x, y, width, height);
                return;
            }

            // Without span support the renderer simply fills the cell.
            if (!helper.spanEnabled) {
                cellBounds.setBounds(0, 0, width, height);
                cellComponent.setBounds(0, 0, width, height);
                return;
            }

            CellSpan span = helper.spanModel.getSpan(row, column);
            if (span == null) {
                cellBounds.setBounds(0, 0, width, height);
                cellComponent.setBounds(0, 0, width, height);
                return;
            }

            // An origin cell places the renderer at 0,0. A covered cell shifts it up and left by
            // the span cells before it.
            boolean isOrigin = (span.getSpannedRow() == row) && (span.getSpannedColumn() == column);

            // Acquire the row and column extents of the span.
            int rowSpan = span.getRowSpan();
            if (span.getRowSpan() == CellSpan.ALL_ROWS) {
                // Same TO_END resolution as resolveSpanEnd. With 10 rows and a start row of 4 the
                // extent is 5.
                rowSpan = helper.table.getRowCount() - 1 - span.getSpannedRow();
            }

            int columnSpan = span.getColumnSpan();
            if (span.getColumnSpan() == CellSpan.ALL_COLUMNS) {
                columnSpan = helper.table.getColumnCount() - 1 - span.getSpannedColumn();
            }

            int findRow = span.getSpannedRow();
            int findColumn = span.getSpannedColumn();

            // If this cell is the origin of a span, the renderer covers the
            //  span from the cell's own position. If this cell is a covered
            //  cell, its renderer must be displaced up/left off the cell
            //  bounds, so that it lines up with the span origin.

            if (isOrigin) {

                int correctedWidth = width;
                int correctedHeight = height;

                // Determine the width of the surrounding cells.
                if (columnSpan != 0) {
                    int columnWidth = 0;
                    TableColumnModel columnModel = helper.table.getColumnModel();
                    int wiggleArea = columnModel.getColumnMargin();
                    // Sums columnSpan + 1 columns from the origin. For columnSpan 2 at column 3
                    // that is the widths of columns 3, 4 and 5.
                    for (int i = 0; i < (columnSpan + 1); i++) {
                        TableColumn column = columnModel.getColumn(i + findColumn);
                        columnWidth += column.getWidth();
                    }
                    // includeMargins is fixed once, when the class loads, from JavaVersion.
                    if (includeMargins) {
                        columnWidth += (columnSpan + 1) * wiggleArea;
                    }
                    // One margin is taken off the total. Widths 50, 60 and 70 with a margin of 1
                    // give 179 without includeMargins, and 180 + 3 - 1 = 182 with it.
                    correctedWidth = columnWidth - wiggleArea;
                }

                // Determine the height of the surrounding cells.
                if (rowSpan != 0) {
                    int rowHeight = 0;
                    int wiggleArea = helper.table.getRowMargin();

                    // Row heights either include the margins, are uniform,
                    //  or are measured row by row.
                    if (includeMargins) {
                        // includeMargins takes precedence over uniformRowHeight and assumes every
                        // row is getRowHeight() tall.
                        rowHeight = (helper.table.getRowHeight() + wiggleArea) * (rowSpan + 1);
                    } else if (helper.uniformRowHeight) {
                        rowHeight = helper.table.getRowHeight() * (rowSpan + 1);
                    } else {
                        // Rows of differing height are measured one by one through TableUtils.
                        for (int i = 0; i < (rowSpan + 1); i++) {
                            rowHeight += TableUtils.getRowHeight(helper.table, i + findRow);
                        }
                    }
                    correctedHeight = rowHeight - wiggleArea;
                }

                cellComponent.setBounds(0, 0, correctedWidth, correctedHeight);
                // cellBounds keeps this cell's own size, while the renderer gets the size of the
                // whole span.
                cellBounds.setBounds(0, 0, width, height);

            } else {

                int columnWidth = width;
                int rowHeight = height;
                int spanX = 0;
                int spanY = 0;

                // Determine the width of the surrounding cells.
                if (columnSpan != 0) {
                    int totalWidth = 0;
                    TableColumnModel columnModel = helper.table.getColumnModel();
                    int wiggleArea = columnModel.getColumnMargin();
                    for (int i = 0; i < (columnSpan + 1); i++) {
                        int workColumn = i + findColumn;
                        totalWidth += columnModel.getColumn(workColumn).getWidth();

                        // This column lies before the current column, so move
                        //  the renderer left by the width covered so far.
                        if (workColumn < column) {
                            // Only columns before this one count toward the offset. For a span
                            // starting at column 1 with widths 40 and 50, drawing column 3 puts
                            // the renderer at x -90.
                            spanX = -totalWidth;
                            if (includeMargins) {
                                // Adds one margin per column between the origin and this one. The
                                // value is recomputed on each earlier column, so the last
                                // assignment wins.
                                spanX -= wiggleArea * (column - findColumn);
                            }
                        }
                    }
                    if (includeMargins) {
                        totalWidth += (columnSpan + 1) * wiggleArea;
                    }
                    columnWidth = totalWidth - wiggleArea;
                }

                // Determine the height of the surrounding cells.
                if (rowSpan != 0) {
                    int totalHeight = 0;
                    int wiggleArea = helper.table.getRowMargin();

                    // Row heights either include the margins, are uniform,
                    //  or are measured row by row.
                    if (includeMargins) {
                        totalHeight = (helper.table.getRowHeight() + wiggleArea) * (rowSpan + 1);
                        // findRow - row is zero or negative, so the renderer moves up. With row
                        // height 16, margin 1, origin row 2 and this row 4 the offset is 17 * -2 =
                        // -34.
                        spanY = (helper.table.getRowHeight() + wiggleArea) * (findRow - row);
                    } else if (helper.uniformRowHeight) {
                        totalHeight = helper.table.getRowHeight() * (rowSpan + 1);
                        spanY = helper.table.getRowHeight() * (findRow - row);
                    } else {
                        for (int i = 0; i < (rowSpan + 1); i++) {
                            int workRow = findRow + i;
                            totalHeight += TableUtils.getRowHeight(helper.table, workRow);
                            if (workRow < row) {
                                // Same rule as spanX: only rows above this one count toward the
                                // offset.
                                spanY = -totalHeight;
                            }
                        }
                    }
                    rowHeight = totalHeight - wiggleArea;
                }

                cellComponent.setBounds(spanX, spanY, columnWidth, rowHeight);
                // cellBounds starts at the same offset and is widened by it, so its right and
                // bottom edges stay on this cell's edges. spanX -90 with width 60 gives x -90 and
                // width 150.
                cellBounds.setBounds(spanX, spanY, width - spanX, height - spanY);
            }
        }

        /**
         * Returns the component that has been stored as the cell renderer for
         * this cell pane.
         *
         * @return the component that has been stored as the cell renderer for
         *     this cell pane
         *
         * @see #setCell
         */
        public Component getTarget() {
            return cellComponent;
        }

        // Retrieves the index of the specified column in the table's column
        //  model, or -1 if it is not present.
        private int getColumnIndex(JTable table, TableColumn column) {

            TableColumnModel columnModel = table.getColumnModel();
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                if (columnModel.getColumn(i) == column) {
                    return i;
                }
            }
            // -1 never matches a column index, so paint leaves the clip alone for a column that is
            // not in the model.
            return -1;
        }
    }

    /**
     * This class handles replaced models on the table object, so the span
     * helper keeps listening to the current ones.
     */
    private class PropertyChangeHandler implements PropertyChangeListener {

        /**
         * This method is called when a property changes on the table
         * instance that we have a listener on.
         *
         * @param event the event that was fired from the event source
         *
         * @see java.beans.PropertyChangeEvent
         * @see java.beans.PropertyChangeSupport
         */
        public void propertyChange(PropertyChangeEvent event) {

            String propertyName = event.getPropertyName();

            // These are the names of JTable's bound properties. The handler only fires while span
            // support is on, since installListeners registers it.
            if (propertyName.equals("model")) {

                // Reinstall the listeners on the table.
                installListeners();

                // Detach from the old column model held by the table.
            } else if (propertyName.equals("columnModel")) {
                // installListeners only touches the table's current column model, so the replaced
                // model is detached here.
                TableColumnModel columnModel = (TableColumnModel)event.getOldValue();
                if (columnModel != null) {
                    columnModel.removeColumnModelListener(columnModelListener);
                }

                // Make sure that the helper still listens to events on the current
                //  column model.
                installListeners();

            } else if (propertyName.equals("selectionModel")) {
                ListSelectionModel selectionModel = (ListSelectionModel)event.getOldValue();
                if (selectionModel != null) {
                    selectionModel.removeListSelectionListener(selectionListener);
                }

                // Make sure that the helper still listens to events on the current
                //  selection model.
                installListeners();
            }
        }

    }

    /**
     * This class deals with changes of the row selection of the table.
     */
    private class SelectionChangeHandler implements ListSelectionListener {

        /**
         * This method will be called by the selection model to indicate that
         * a selection was made. The selection is synchronized over the spans
         * later on the event dispatch thread.
         *
         * @param event the list selection event to work with
         *
         * @see javax.swing.JTable#changeSelection
         * @see #syncSelection
         */
        public void valueChanged(ListSelectionEvent event) {

            // Only schedule one synchronization at a time.
            if (updateEnabled) {
                // Cleared before scheduling and restored only after the deferred sync. Any
                // selection events in between, including those raised by syncSelection itself,
                // collapse into that one run.
                updateEnabled = false;

                // invokeLater defers the sync until the current event has been processed.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            syncSelection(false, null);
                        } finally {
                            // In finally so an exception in syncSelection cannot leave
                            // synchronization switched off for good.
                            updateEnabled = true;
                        }
                    }
                });
            }
        }

    }

    /**
     * This class handles changes of the column selection of the column model.
     */
    private class ColumnModelHandler implements TableColumnModelListener {

        /**
         * This method is called whenever a column is added to the table.
         *
         * @param event the column model event that indicates where the column
         *     was added
         *
         * @see javax.swing.event.TableColumnModelEvent
         */
        public void columnAdded(TableColumnModelEvent event) {}

        /**
         * This method is called whenever a column is removed from the table.
         *
         * @param event the column model event that indicates from where the
         *     column was removed
         *
         * @see javax.swing.event.TableColumnModelEvent
         */
        public void columnRemoved(TableColumnModelEvent event) {}

        /**
         * This method is called whenever a column is moved to a different position.
         *
         * @param event the column model event that indicates where the column
         *     was moved
         *
         * @see javax.swing.event.TableColumnModelEvent
         */
        public void columnMoved(TableColumnModelEvent event) {}

        /**
         * This method is called whenever the margin between columns changes.
         *
         * @param event the change event that was issued by the source
         *
         * @see javax.swing.event.ChangeEvent
         */
        public void columnMarginChanged(ChangeEvent event) {}

        /**
         * This method will be called by the column selection model to indicate
         * that a column selection was made.
         */
        public void columnSelectionChanged(ListSelectionEvent event) {

            // Only schedule one synchronization at a time.
            if (updateEnabled) {
                // Shares updateEnabled with the row handler, so row and column changes arriving
                // together lead to one sync.
                updateEnabled = false;

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            syncSelection(false, null);
                        } finally {
                            updateEnabled = true;
                        }
                    }
                });
            }
        }

    }

    /**
     * This class deals with key events on the spans in a table.
     */
    private static class KeyHandler extends KeyAdapter
    {
        // The span helper that uses this class to handle key events.
        private final SpanTableHelper helper;
     
        /** 
         * Creates a new {@link KeyHandler} for the specified span helper.
         *
         * @param helper the helper which uses this key handler instance
         */
        private KeyHandler(SpanTableHelper helper)
        {
            this.helper = helper;
        }

        /**
         * This method will be called by the table as soon as a key is
         * pressed on it.
         *
         * @param keyEvent the key event that needs to be further dealt with
         *
         * @see #handleArrowKey
         * @see javax.swing.JComponent#addKeyListener
         */
        public void keyPressed(KeyEvent keyEvent) {
            // Called for every key press; handleArrowKey ignores keys other than the four arrows.
            helper.handleArrowKey(keyEvent);
        }

    }

    /**
     * This class deals with events on the span model that a helper object is
     * working with.
     */
    private class SpanChangeHandler implements SpanModelListener {

        /**
         * This method is called by the span model in which the receiving
         * helper has a listener installed. It simply repaints the table.
         *
         * @param event the span event that was fired from the span model
         */
        public void spanChanged(SpanEvent event) {

            // Repaints the whole table for any span event. Neither the event's type nor its span
            // is read.
            if (table != null) {
                table.repaint();
            }
        }
    }
}
