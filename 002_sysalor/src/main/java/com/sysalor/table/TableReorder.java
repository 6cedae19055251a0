package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.util.IntList;
import com.sysalor.util.JavaVersion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * Class TableReorder restores row and column selections of a table
 * after its rows were reordered, using the <b>rowMap</b> provided by
 * {@link com.sysalor.event.ReorderEvent}s.<br>
 * The <b>rowMap</b> parameter of {@link com.sysalor.event.ReorderEvent}s is used to decide how
 * old row selections must be translated into new row selections.
 */
public class TableReorder implements ReorderListener {

    /**
     * rowsReordered fills selectedRows, selectedColumns and rowMap, and reselectTableRows
     * consumes them after the table has been reordered.
     */
    protected JTable table = null;
    protected int[] selectedRows;
    protected int[] rowMap;
    protected int[] selectedColumns;
    protected boolean scrollToSelection;
    private int editingRow;
    private int selectedIndex;
    private IntList rowHeights;
    
    /**
     * When set, row heights are neither captured nor restored.
     */
    private static final boolean noOp = JavaVersion.isJava12();
    
    /**
     * Constructs a TableReorder for a null JTable.
     */
    public TableReorder()
    {
        this(null);
    }

    /**
     * Constructs a TableReorder for the given JTable.
     * @param table the {@link JTable} whose selection is to be restored.
     */
    public TableReorder(JTable table)
    {
    	LicenseChecker.ensureChecked();
        setTable(table);
        setScrollToSelection(true);
        rowHeights = new IntList();
    }

    /**
     * Returns the row that was being edited, mapped to its position after the last reordering.
     * @return the mapped editing row index, or -1
     */
    public int getNewEditRow()
    {
        return selectedIndex;
    }

    /**
     * Returns whether the last restored selected row is scrolled into view.
     * @return {@code true} if the last restored selected row is scrolled into view.
     */
    public boolean getScrollToSelection()
    {
        return scrollToSelection;
    }

    /**
     * Applies the pending selection after a table change.
     */
    public void reselectTableRows()
    {
        // rowMap is cleared after use. A second call without a new reorder event therefore clears
        // the selection and sets selectedIndex to -1.
        reselectTableRows(selectedRows, rowMap);
        rowMap = null;
    }

    /**
     * Restores the selection in the table with respect to the given translation map.
     * @param selectedRows defines the selected rows prior to the table change;
     *        use {@link JTable#getSelectedRows()} to retrieve this information.
     * @param map defines a list of old vs. new row associations after reordering of rows;
     *        an array of integers where the index is the old row to be mapped into the
     * 		  value which is the new row; often retrieved through the {@link ReorderEvent#getRowMap()} method.
     */
    public void reselectTableRows(int[] selectedRows, int[] map)
    {
        if (table == null)
            return;
        // The selection is cleared even when map or selectedRows is null, so a null map leaves
        // nothing selected.
        table.clearSelection();
        if (map != null && selectedRows != null)
        {
            int lastSelectedRow = -1;
            if (selectedColumns != null)
            {
                for (int i = 0; i < selectedColumns.length; i++)
                {
                    final int logicalColumn = selectedColumns[i];
                    try
                    {
                        // Columns are restored by their saved index. An index that no longer
                        // exists throws and is skipped on its own.
                        table.addColumnSelectionInterval(logicalColumn, logicalColumn);
                    }
                    catch (IllegalArgumentException e)
                    {
                        // can't select a non-existent column
                    }
                }
            }
            int len = selectedRows.length;
            int mapLength = map.length;
            for (int i = 0; i < len; i++)
            {
                // The map index is the old row and the value is the new row. Negative values are
                // skipped. The first old row outside the map, or a new row outside the table, ends
                // the loop, so rows after it are not restored. For example, with selected rows {2,
                // 9} and a map of length 5, only row 2 is restored.
                if (selectedRows[i] < mapLength)
                {
                    int pos = map[selectedRows[i]];
                    if (pos >= 0)
                    {
                        try
                        {
                            table.addRowSelectionInterval(pos, pos);
                            // This holds the last row restored in iteration order, which is not
                            // necessarily the lowest or highest row.
                            lastSelectedRow = pos;
                        }
                        catch (IllegalArgumentException e)
                        {
                            // can't select a non-existent row
                            break;
                        }
                    }
                }
                else
                {
                    // can't select a non-existent row
                    break;
                }
            }
            // optional - making sure the last selected position is shown
            if (scrollToSelection && lastSelectedRow >= 0)
            {   
                Rectangle scrollToRect;
                // With saved columns, the scroll target is the cell in the first saved column.
                // Otherwise it is the row stretched to the current visible width, so the
                // horizontal scroll position does not change.
                if (selectedColumns != null && selectedColumns.length > 0)
                {
                    int logicalColumn = selectedColumns[0];
                    Rectangle lastCellRect = table.getCellRect(lastSelectedRow, logicalColumn, false);
                    scrollToRect = lastCellRect;
                }
                else
                {
                    Rectangle lastRowRect = table.getCellRect(lastSelectedRow, 0, false);
                    Rectangle visRect = table.getVisibleRect();
                    lastRowRect.width = visRect.width;
                    lastRowRect.x = visRect.x;
                    scrollToRect = lastRowRect;
                }
                table.scrollRectToVisible(scrollToRect);
            }
        }
        // The editing row is translated the same way. It becomes -1 when nothing was being edited
        // or the row lies outside the map.
        if (map != null && editingRow >= 0 && editingRow < map.length)
        {
            selectedIndex = map[editingRow];
        } else
        {
            selectedIndex = -1;
        }
        //see comment of the noOp field
        syncRowHeights(map);
    }

    private void syncRowHeights(int[] map)
    {
        if (noOp || table == null)
            return;
        // Heights are reapplied through the row map: the height captured for old row i goes to the
        // new row map[i], or to row i when there is no map. Only rows present in both the table
        // and the capture are used, and non-positive heights are skipped.
        int numRows = table.getRowCount();
        for(int i = 0; i < rowHeights.size(); i++)
        {
            int pos = map == null ? i : (i < map.length ? map[i] : -1);
            int h = rowHeights.get(i);
            if (h > 0 && pos >= 0 && pos < numRows)
                TableUtils.setRowHeight(table, pos, h);
        }
        //now inner row heights are set; invalidate the row header view as well
        Component tableParent = table.getParent();
        if (tableParent == null)
            return;
        // The row header is reached only when the table sits in a viewport directly inside a
        // JScrollPane.
        Container scrollPane = tableParent.getParent();
        if (scrollPane instanceof JScrollPane)
        {
            JViewport rowHeader = ((JScrollPane) scrollPane).getRowHeader();
            if (rowHeader != null)
            {
                Component rowHeaderView = rowHeader.getView();
                if (rowHeaderView != null)
                    rowHeaderView.invalidate();
            }
        }
    }

    /**
     * Records the current selection before the rows are reordered.
     * {@inheritDoc com.sysalor.event.ReorderListener#rowsReordered(com.sysalor.event.ReorderEvent)}.
     * @param event provides the row map of the reordering
     */
    public void rowsReordered(ReorderEvent event)
    {
        rowMap = event.getRowMap();
        // When the event does not ask for storing, the rows and columns saved by an earlier event
        // stay in place and are reused on the next apply.
        if (event.getStoreCellSelections())
        {
            if (table == null)
                return;
            // save selected rows before table is actually resorted
            selectedRows = table.getSelectedRows();
            selectedColumns = table.getSelectedColumns();
        }
        //remember the current row heights so they can be restored after reordering
        captureRowHeights();
        selectedIndex = -1;
        editingRow = -1;
        if (table != null && table.isEditing()) {
            // For a SpanTable, getRawEditingRow is the value that is later mapped.
            if (table instanceof SpanTable)
                editingRow = ((SpanTable) table).getRawEditingRow();
            else
                editingRow = table.getEditingRow();
        }
    }

    /**
     * Sets whether the last restored selected row should be scrolled into view.
     * @param scrollToSelection {@code true} if the last restored selected row should
     * 			    automatically be scrolled into view.
     */
    public void setScrollToSelection(boolean scrollToSelection)
    {
        this.scrollToSelection = scrollToSelection;
    }

    /**
     * Sets the {@link JTable} to be synced, that is whose selection is to be restored.
     * @param table the {@link JTable} to be synced.
     */
    public void setTable(JTable table)
    {
        this.table = table;
    }

    /**
     * Captures the current row heights of the table.
     */
    private void captureRowHeights() {
        if (noOp || table == null)
            return;
        int numRows = table.getRowCount();
        // Resizing to the current row count drops entries left over from a table that used to have
        // more rows.
        rowHeights.setSize(numRows);
        for(int i = 0; i < numRows; i++) {
            int h = TableUtils.getRowHeight(table, i);
            rowHeights.set(i, h);
        }
    }
    
}
