/*
 * Shows only the rows of a source ListTableModel that pass a ColumnFilter, keeping their source
 * indexes in visibleRows and translating every row-indexed read, write and removal through that
 * list. A source tableChanged is stored in sourceEvent and passed to refresh. computeRowChanges
 * then takes a source row map from rowsReordered or buildRowMap, rebuilds visibleRows and returns
 * an old-to-new view index map for fireRowsMapped. buildChangeEvent restates the source event in
 * view rows, widens it to a whole-table event, or suppresses it. rowMap, sourceEvent and
 * derivedEvent last for one change only and are reset afterwards.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.ReorderEvent;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.util.IntList;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class FilteredTableModel
        extends ListTableMap
        implements FilterableTableModel
{
    /**
     * Read only by buildRowMap: when true, a whole-table update gets no source row map.
     */
    protected boolean filterActive = false;
    /**
     * When false, source changes no longer re-run the filter; filter changes still do.
     */
    protected boolean filtering;
    protected ColumnFilter filter;
    /**
     * Source row count at the last refresh, so buildRowMap can size its map by the row count from
     * before a change.
     */
    private transient int sourceRowCount;
    /**
     * Set by buildChangeEvent when a change touches no visible row; tableChanged then does not
     * forward the event.
     */
    private transient boolean suppressEvent;
    /**
     * Source indexes of the visible rows, one per view row; lookups binary-search it, so it must
     * stay ascending.
     */
    private transient IntList visibleRows;
    /**
     * Old source index to new source index, -1 for a row that is gone; supplied by rowsReordered
     * or buildRowMap and cleared once computeRowChanges has used it.
     */
    private transient int[] rowMap = null;
    private transient List rowList = null;
    /**
     * Event being handled; null means the refresh comes from a filter change or from construction,
     * not from the source.
     */
    private transient TableModelEvent sourceEvent = null;
    private transient TableModelEvent derivedEvent = null;

    public FilteredTableModel(final ListTableModel rowTableModel)
    {
        super(rowTableModel);
        LicenseChecker.ensureChecked();
        setFiltering(true);
        this.visibleRows = new IntList();
        this.rowList = new MappedRowList(this);

        // With no filter set yet, this refresh ends in selectAllRows, so every source row starts
        // visible; an empty source skips it and leaves visibleRows empty.
        if (rowTableModel.getRowCount() > 0) {
            refresh(true);
        }
    }

    public void applyFilter(final FilterModelEvent event)
    {
        setFilter(event.getColumnFilter());
    }

    /**
     * Compares old and new visibility to pick what listeners see: a precise range in view rows
     * when the affected visible rows are consecutive and no other row appears or vanishes, a
     * whole-table event otherwise, or nothing when no visible row is touched.
     */
    private void buildChangeEvent(final int[] oldMap, final int[] newMap)
    {
        if (sourceEvent == null) {
            return;
        }

        // Swing marks a whole-table change by lastRow Integer.MAX_VALUE with all columns, and a
        // structure change by HEADER_ROW; tableChanged forwards both unchanged, so nothing is
        // derived.
        final boolean allDataChanged = sourceEvent.getLastRow() == Integer.MAX_VALUE && sourceEvent.getColumn() == TableModelEvent.ALL_COLUMNS;
        final boolean structuralChanged = sourceEvent.getFirstRow() == TableModelEvent.HEADER_ROW;

        if (allDataChanged || structuralChanged) {
            return;
        }

        // inverseOld ends as the source indexes that became visible: it starts as the new
        // visibleRows and loses each position an old row maps to. With old [0,2,5], newMap
        // [0,-1,1] and new [0,5,7], removing positions 1 then 0 leaves [7].
        final IntList inverseOld = new IntList();
        inverseOld.copyFrom(visibleRows);

        // Walking backwards removes higher positions first, so while the surviving newMap values
        // rise with i, each removal leaves the positions still to remove unshifted.
        for (int i = newMap.length; i-- > 0; ) {
            final int newRow = newMap[i];

            if (newRow != -1) {
                inverseOld.removeAt(newRow);
            }
        }

        // Old view indexes whose rows are no longer visible; [1] in the example above.
        final IntList vis = new IntList();

        for (int i = 0; i < newMap.length; ++i) {
            if (newMap[i] == -1) {
                vis.append(i);
            }
        }

        boolean rewrite = false;
        int firstIndex = -1;
        int lastIndex = -1;
        final int firstRow = sourceEvent.getFirstRow();
        final int lastRow = sourceEvent.getLastRow();
        final int type = sourceEvent.getType();
        classify:
        switch (type) {
            // Insert: any vanished row forces a rewrite; otherwise each inserted source row that
            // is now visible is mapped to its view row and struck from inverseOld, so any other
            // row that appeared also forces a rewrite.
            case TableModelEvent.INSERT:
                if (vis.size() > 0) {
                    rewrite = true;
                } else {
                    final IntList mapped = new IntList();

                    for (int rowIndex = firstRow; rowIndex <= lastRow; ++rowIndex) {
                        final int newRow = visibleRows.binarySearch(rowIndex);

                        if (newRow >= 0) {
                            mapped.append(newRow);
                            inverseOld.removeValue(rowIndex);
                        }
                    }

                    if (inverseOld.size() > 0) {
                        rewrite = true;
                    } else if (mapped.size() > 0) {
                        // The mapped view rows must be consecutive to fit one event range; a gap
                        // such as [3,5] falls back to a whole-table event.
                        int entry = mapped.get(0);

                        for (int j = 1; j < mapped.size(); ++j) {
                            final int newEntry = mapped.get(j);

                            if (newEntry != entry + 1) {
                                rewrite = true;
                                break classify;
                            }

                            entry = newEntry;
                        }

                        firstIndex = mapped.get(0);
                        lastIndex = mapped.get(mapped.size() - 1);
                    } else {
                        // No inserted row passes the filter, so listeners hear nothing.
                        suppressEvent = true;
                    }
                }
                break;

            case TableModelEvent.UPDATE:
                // Update: rows do not shift, so the new visibleRows locates the updated source
                // rows directly, but only when no row appeared or vanished.
                if (vis.size() > 0 || inverseOld.size() > 0) {
                    rewrite = true;
                } else {
                    final IntList mapped = new IntList();

                    for (int rowIndex = firstRow; rowIndex <= lastRow; ++rowIndex) {
                        final int newRow = visibleRows.binarySearch(rowIndex);

                        if (newRow >= 0) {
                            mapped.append(newRow);
                        }
                    }

                    if (mapped.size() > 0) {
                        int entry = mapped.get(0);

                        for (int j = 1; j < mapped.size(); ++j) {
                            final int newEntry = mapped.get(j);

                            if (newEntry != entry + 1) {
                                rewrite = true;
                                break classify;
                            }

                            entry = newEntry;
                        }

                        firstIndex = mapped.get(0);
                        lastIndex = mapped.get(mapped.size() - 1);
                    } else {
                        suppressEvent = true;
                    }
                }
                break;

            case TableModelEvent.DELETE:
                // Delete: any row that appeared forces a rewrite; deleted rows no longer exist, so
                // they are looked up in oldMap to get old view indexes, each struck from vis so
                // that any other vanished row forces a rewrite.
                if (inverseOld.size() > 0) {
                    rewrite = true;
                } else {
                    final IntList mapped = new IntList();

                    for (int rowIndex = firstRow; rowIndex <= lastRow; ++rowIndex) {
                        final int i = Arrays.binarySearch(oldMap, rowIndex);

                        if (i >= 0) {
                            mapped.append(i);
                            vis.removeValue(i);
                        }
                    }

                    if (vis.size() > 0) {
                        rewrite = true;
                    } else if (mapped.size() > 0) {
                        int entry = mapped.get(0);

                        for (int j = 1; j < mapped.size(); ++j) {
                            final int newEntry = mapped.get(j);

                            if (newEntry != entry + 1) {
                                rewrite = true;
                                break classify;
                            }

                            entry = newEntry;
                        }

                        // The range names the deleted rows' view positions from before the
                        // removal.
                        firstIndex = mapped.get(0);
                        lastIndex = mapped.get(mapped.size() - 1);
                    } else {
                        suppressEvent = true;
                    }
                }
                break;
        }

        if (!suppressEvent) {
            // A rewrite becomes a whole-table data change from this model; otherwise the range
            // keeps the source event's column and type.
            if (rewrite) {
                derivedEvent = new TableModelEvent(this);
            } else {
                derivedEvent = new TableModelEvent(this, firstIndex, lastIndex, sourceEvent.getColumn(), type);
            }
        }
    }

    /**
     * Builds a fresh visible list. When filtering, it asks filter.matches for each row object
     * while the source exposes a row list, switching to index-based matching for that row and all
     * later ones once the object form throws UnsupportedOperationException; with no row list it
     * matches by index only.
     */
    private void rebuildVisibleRows(final boolean doFilter)
    {
        final IntList rows = new IntList();

        if (doFilter) {
            final List modelRows = tableModel.getRows();

            if (modelRows != null) {
                int index = 0;
                boolean cf = true;

                for (final Iterator i = modelRows.iterator();
                     i.hasNext(); ++index) {
                    final Object item = i.next();
                    boolean pass;

                    if (cf) {
                        try {
                            pass = filter.matches(tableModel, item);
                        } catch (UnsupportedOperationException uoe) {
                            cf = false;
                            pass = filter.matches(tableModel, index);
                        }
                    } else {
                        pass = filter.matches(tableModel, index);
                    }

                    if (pass) {
                        rows.append(index);
                    }
                }
            } else {
                final int modelRowCount = tableModel.getRowCount();

                for (int i = 0; i < modelRowCount; ++i) {
                    if (filter.matches(tableModel, i)) {
                        rows.append(i);
                    }
                }
            }
        } else {
            // Filtering off and no row map: every source row is visible.
            if (rowMap == null) {
                addAllRows(rows, tableModel.getRowCount());
            } else {
                // With a row map, each index i below the model row count is kept when its map
                // entry is -1 or is a source index in the current visibleRows; addUnique keeps
                // indexes from repeating.
                final IntList sourceRows = IntList.fromArray(rowMap);
                final int modelRowCount = tableModel.getRowCount();

                for (int i = 0; i < modelRowCount; ++i) {
                    final int sourceRow = sourceRows.get(i);

                    if (sourceRow == -1) {
                        rows.addUnique(i);
                    } else {
                        final int index = visibleRows.binarySearch(sourceRow);

                        if (index >= 0) {
                            rows.addUnique(i);
                        }
                    }
                }
            }
        }

        // Swapped in only after the scan, because the unfiltered path reads the previous
        // visibleRows.
        visibleRows = rows;
    }

    /**
     * b asks for a whole-table event afterwards; tableChanged passes false because it forwards its
     * own event.
     */
    private void refresh(final boolean b)
    {
        final int[] newMap = computeRowChanges();
        // Recorded after computeRowChanges, which through buildRowMap still needs the count from
        // before this change.
        sourceRowCount = tableModel.getRowCount();

        if (newMap != null) {
            fireRowsMapped(newMap);
        }

        if (b) {
            fireTableChanged(new TableModelEvent(this));
        }
    }

    /**
     * Returns an array indexed by old view row holding that row's new view row, or -1 when it is
     * hidden or gone.
     */
    protected int[] computeRowChanges()
    {
        int[] newMap;

        try {
            boolean cf = false;
            // Without a source event the filter is applied whatever filtering says, but only to a
            // non-empty source with a filter set.
            final boolean dataChanged = sourceEvent == null;

            if (dataChanged) {
                cf = true;
            } else {
                cf = filtering;
            }

            cf = tableModel.getRowCount() > 0 && hasFilter() && cf;
            // Snapshot of the old source indexes, taken before visibleRows is replaced.
            final int[] oldMap = new int[visibleRows.size()];
            visibleRows.copyTo(oldMap);

            if (cf) {
                // Only a source change moves source indexes, so only then is a row map built;
                // rowsReordered may already have supplied one.
                if (!dataChanged) {
                    buildRowMap();
                }

                rebuildVisibleRows(cf);
                newMap = new int[oldMap.length];

                for (int i = 0; i < oldMap.length; ++i) {
                    // Each old visible source index is carried to its new source index, then found
                    // in the new list. Deleting source row 3 of five with old visible [1,3,4]
                    // gives rowMap [0,1,2,-1,3]; if the new list is [1,3], newMap is [0,-1,1].
                    int row = oldMap[i];

                    if (rowMap != null) {
                        row = rowMap[row];
                    } else if (!dataChanged) {
                        newMap[i] = -1;
                        continue;
                    }

                    if (row < 0) {
                        newMap[i] = -1;
                    } else {
                        final int index = visibleRows.binarySearch(row);

                        if (index < 0) {
                            newMap[i] = -1;
                        } else {
                            newMap[i] = index;
                        }
                    }
                }
            } else {
                // No filter or an empty source shows every row; each source row then sits at its
                // own index, so the old source indexes in oldMap are already the new view rows:
                // old [2,5] maps to [2,5].
                if (dataChanged) {
                    newMap = oldMap;
                    selectAllRows();
                } else {
                    // Source change with filtering off: visibility follows the row map rather than
                    // the filter, and without a map every old row counts as gone.
                    buildRowMap();
                    rebuildVisibleRows(cf);
                    newMap = new int[oldMap.length];

                    for (int i = 0; i < oldMap.length; ++i) {
                        final int oldValue = oldMap[i];

                        if (rowMap != null) {
                            final int newValue = rowMap[oldValue];

                            if (newValue < 0) {
                                newMap[i] = -1;
                            } else {
                                int index = visibleRows.binarySearch(newValue);

                                if (index < 0) {
                                    index = -1;
                                }

                                newMap[i] = index;
                            }
                        } else {
                            newMap[i] = -1;
                        }
                    }
                }
            }

            // Only source-driven changes need a restated event; filter changes are announced by
            // refresh.
            if (!dataChanged) {
                buildChangeEvent(oldMap, newMap);
            }
        } finally {
            // Cleared even on failure, so a map from rowsReordered or buildRowMap never carries
            // into the next change.
            rowMap = null;
        }

        return newMap;
    }

    public boolean getFiltering()
    {
        return filtering;
    }

    public boolean getFilterActive()
    {
        return filterActive;
    }

    public int[] getVisibleRows()
    {
        return visibleRows.toArray();
    }

    private int indexOfSourceRow(final int sourceRow)
    {
        final int index = visibleRows.binarySearch(sourceRow);
        return index >= 0 ? index : -1;
    }

    public int getRowCount()
    {
        return visibleRows.size();
    }

    public List getRows()
    {
        return rowList;
    }

    public ColumnFilter getFilter()
    {
        return filter;
    }

    public TableModel getSourceModel()
    {
        return getModel();
    }

    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        return tableModel.getValueAt(visibleRows.get(rowIndex), columnIndex);
    }

    /**
     * Rows past the end report not editable instead of failing the lookup.
     */
    public boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        if (rowIndex >= visibleRows.size()) {
            return false;
        }

        return tableModel.isCellEditable(visibleRows.get(rowIndex), columnIndex);
    }

    public void selectAllRows()
    {
        final int modelRowCount = tableModel.getRowCount();
        visibleRows.setSize(0);

        for (int index = 0; index < modelRowCount; ++index) {
            visibleRows.append(index);
        }

        sourceRowCount = tableModel.getRowCount();
    }

    private void addAllRows(final IntList iList, final int size)
    {
        for (int index = 0; index < size; ++index) {
            iList.append(index);
        }
    }

    public void removeRow(final int row)
    {
        tableModel.removeRow(visibleRows.get(row));
    }

    /**
     * Converts the caller's view rows to source rows in place, so the array passed in is
     * overwritten before the source sees it.
     */
    public void removeRows(final int[] rows)
    {
        final int n = rows.length;

        if (n == 0) {
            return;
        }

        for (int i = 0; i < n; ++i) {
            rows[i] = visibleRows.get(rows[i]);
        }

        tableModel.removeRows(rows);
    }

    /**
     * Kept for the next computeRowChanges, which uses it in place of buildRowMap and then clears
     * it; it must arrive before the matching tableChanged.
     */
    public void rowsReordered(final ReorderEvent event)
    {
        rowMap = event.getRowMap();
    }

    /**
     * Only stores the flag; it takes effect at the next source change and nothing is refreshed
     * now.
     */
    public void setFiltering(final boolean filtering)
    {
        this.filtering = filtering;
    }

    public void setFilterActive(final boolean filterActive)
    {
        this.filterActive = filterActive;
    }

    /**
     * Replaces visibility without firing events; sourceRowCount is taken as the last index plus
     * one, so [0,4,7] gives 8 and an empty array gives 0, which assumes ascending order.
     */
    public void setVisibleRowIndexes(final int[] rows)
    {
        visibleRows = new IntList(rows);
        final int size = this.visibleRows.size();
        sourceRowCount = size == 0 ? 0 : this.visibleRows.get(size - 1) + 1;
    }

    /**
     * Refreshes at once and fires a whole-table event; a null filter makes every source row
     * visible.
     */
    public void setFilter(final ColumnFilter filter)
    {
        this.filter = filter;
        refresh(true);
    }

    public void setValueAt(final Object value, final int row, final int column)
    {
        tableModel.setValueAt(value, visibleRows.get(row), column);
    }

    private boolean hasFilter()
    {
        return filter != null;
    }

    /**
     * The event is stored first so computeRowChanges treats this refresh as source-driven; a
     * derived event, if any, then replaces it for row-range changes.
     */
    public void tableChanged(TableModelEvent event)
    {
        this.sourceEvent = event;
        final boolean allDataChanged = this.sourceEvent.getLastRow() == Integer.MAX_VALUE && this.sourceEvent.getColumn() == TableModelEvent.ALL_COLUMNS;
        final boolean structuralChanged = this.sourceEvent.getFirstRow() == TableModelEvent.HEADER_ROW;

        // A structure change drops the filter, so the refresh below ends with every row visible.
        if (structuralChanged) {
            this.filter = null;
        }

        derivedEvent = null;
        suppressEvent = false;

        // visibleRows is created in the constructor after super, so an event arriving before then
        // is forwarded unmapped.
        if (this.visibleRows != null) {
            refresh(false);
        }

        if (derivedEvent != null && !allDataChanged && !structuralChanged) {
            event = derivedEvent;
        }

        // Cleared before forwarding, so any refresh started from here on, such as setFilter,
        // counts as a filter change.
        this.sourceEvent = null;
        derivedEvent = null;

        // Suppressed changes are dropped, but a structure change always goes through.
        if (!suppressEvent || structuralChanged) {
            super.tableChanged(event);
        }

        suppressEvent = false;
    }

    /**
     * Builds rowMap, sized by sourceRowCount, from the pending event, unless a map is already set
     * or there is no event.
     */
    private void buildRowMap()
    {
        if (rowMap != null) {
            return;
        }

        if (sourceEvent == null) {
            return;
        }

        final int eventType = sourceEvent.getType();

        switch (eventType) {
            case TableModelEvent.UPDATE:
                final boolean allDataChanged = sourceEvent.getLastRow() == Integer.MAX_VALUE && sourceEvent.getColumn() == TableModelEvent.ALL_COLUMNS;
                final boolean structuralChanged = sourceEvent.getFirstRow() == TableModelEvent.HEADER_ROW;

                // A header event, or a whole-table update while filterActive is true, gets no map.
                if (structuralChanged || (allDataChanged && filterActive)) {
                    return;
                }

                // Rows that still exist keep their index and the rest map to -1: shrinking from 5
                // rows to 3 gives [0,1,2,-1,-1].
                rowMap = new int[sourceRowCount];
                final int modelRowCount = tableModel.getRowCount();
                final int min = Math.min(sourceRowCount, modelRowCount);

                for (int index = 0; index < min; ++index) {
                    rowMap[index] = index;
                }

                for (int index = min; index < sourceRowCount; ++index) {
                    rowMap[index] = -1;
                }
                break;

            case TableModelEvent.DELETE:
                final int firstRow = sourceEvent.getFirstRow();
                final int lastRow = sourceEvent.getLastRow();

                if (sourceRowCount <= 0) {
                    return;
                }

                rowMap = new int[sourceRowCount];

                int delCount = 0;

                // Rows after the deleted range shift down by its length: deleting rows 1 through 2
                // of five gives [0,-1,-1,1,2].
                for (int i = 0; i < sourceRowCount; ++i) {
                    if (i < firstRow || i > lastRow) {
                        rowMap[i] = i - delCount;
                    } else {
                        rowMap[i] = -1;
                        ++delCount;
                    }
                }
                break;

            case TableModelEvent.INSERT:
                final int ins0 = sourceEvent.getFirstRow();
                final int ins1 = sourceEvent.getLastRow();

                if (sourceRowCount <= 0) {
                    return;
                }

                final int insCount = ins1 - ins0 + 1;

                // An empty or reversed range yields no map.
                if (insCount < 1) {
                    return;
                }

                rowMap = new int[sourceRowCount];

                // Rows from the insert point on shift up by the count: inserting rows 2 through 3
                // into five gives [0,1,4,5,6].
                for (int i = 0; i < sourceRowCount; ++i) {
                    if (i < ins0) {
                        rowMap[i] = i;
                    } else {
                        rowMap[i] = i + insCount;
                    }
                }
                break;
        }
    }

    /**
     * Refreshes only when a different model is set and the visible list exists, without an extra
     * whole-table event.
     */
    public void setModel(final ListTableModel rowTableModel)
    {
        boolean b = false;

        if (rowTableModel != tableModel) {
            b = true;
        }

        super.setModel(rowTableModel);

        if (b && visibleRows != null) {
            refresh(false);
        }
    }

    public int toModelRow(final int vrow)
    {
        return visibleRows.get(vrow);
    }

    /**
     * Returns -1 for a source row that is hidden.
     */
    public int toViewRow(final int mrow)
    {
        final int index = visibleRows.binarySearch(mrow);
        return index >= 0 ? index : -1;
    }

    /**
     * Live List of the visible row objects: size and positions follow visibleRows, and get and set
     * go to the source model's row list at the translated index; add and remove keep
     * AbstractList's unsupported defaults.
     */
    private static class MappedRowList
            extends AbstractList
            implements RandomAccess
    {
        private final FilteredTableModel owner;

        private MappedRowList(final FilteredTableModel model)
        {
            this.owner = model;
        }

        public int size()
        {
            return owner.visibleRows.size();
        }

        public Object get(final int index)
        {
            return owner.tableModel.getRows().get(owner.visibleRows.get(index));
        }

        public Object set(final int index, final Object element)
        {
            final List rows = owner.tableModel.getRows();
            final int modelRow = owner.visibleRows.get(index);
            final Object previous = rows.get(modelRow);
            rows.set(modelRow, element);
            return previous;
        }
    }
}
