/*
 * Shows a filtered view of a ListTableModel: view row i is base row filteredRows.get(i), and
 * reads, writes, removals and the list from getRows all translate through that sorted index list.
 * setTableFilter refilters everything and fires a full change. tableChanged stores the base event,
 * derives an old-to-new base row map or uses one handed in earlier by rowsReordered, and refilters
 * silently. It then forwards the original event, a version rebuilt in view positions by
 * computeDerivedEvent, or nothing when no visible row is touched. Each refilter also passes
 * fireRowsMapped a map from old to new view positions.
 */
package com.sysalor.table;

import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.ReorderEvent;
import com.sysalor.filter.TableFilter;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.SortedIntList;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class FilterTableModel extends ListTableMap implements FilterListModel {

	/**
	 * When a base event arrives, this decides whether the current filter is reapplied; a full
	 * refilter from setTableFilter or the constructor filters regardless.
	 */
	protected boolean allowFilter;
	/**
	 * Read only by buildRowMap: when true, a full data-change event yields no row map, so every
	 * previously visible row is treated as gone rather than kept by position.
	 */
	protected boolean clearOnDataChanged = false;
	protected TableFilter tableFilter;

	/**
	 * Base row count seen at the last refilter; buildRowMap sizes its old-to-new map from it,
	 * because by the time an event arrives the base model already has its new count.
	 */
	private transient int cachedRowCount;
	/**
	 * Set by computeDerivedEvent when a change touches no visible row, telling tableChanged to
	 * forward nothing; reset at the start and end of each tableChanged.
	 */
	private transient boolean rowMapCleared;
	/**
	 * Ascending base-model indexes of the visible rows; view row i is base row
	 * filteredRows.get(i), so its size is the view row count.
	 */
	private transient SortedIntList filteredRows;
	/**
	 * Old base row to new base row, -1 for rows that no longer exist; supplied by rowsReordered or
	 * built by buildRowMap, and cleared by filterData after one use.
	 */
	private transient int reorderMap[] = null;
	private transient List rowsView = null;
	/**
	 * The base event currently handled by tableChanged; null means a full refilter with no event
	 * to translate.
	 */
	private transient TableModelEvent pendingEvent = null;
	/**
	 * The pendingEvent translated into view positions by computeDerivedEvent, or null when the
	 * original event must be forwarded instead.
	 */
	private transient TableModelEvent derivedEvent = null;

	/**
	 * Live List of the visible row objects backed by the base row list; add and remove are not
	 * overridden, so AbstractList's defaults throw UnsupportedOperationException for them.
	 */
	private static class FilteredRowList extends AbstractList {
		private final FilterTableModel owner;

		private FilteredRowList(final FilterTableModel m) {
			this.owner = m;
		}

		public int size() {
			return owner.filteredRows.getSize();
		}

		public Object get(final int index) {
			return owner.tableModel.getRows().get(owner.filteredRows.get(index));
		}

		/**
		 * Writes through to the base list at the base index of view row index and returns the
		 * object it replaced.
		 */
		public Object set(final int index, final Object element) {
			final List baseRows = owner.tableModel.getRows();
			final int baseIndex = owner.filteredRows.get(index);
			final Object previous = baseRows.get(baseIndex);
			baseRows.set(baseIndex, element);
			return previous;
		}
	}

	public FilterTableModel(final ListTableModel tableModel) {
		super(tableModel);
		LicenseChecker.ensureChecked();
		setAllowFilter(true);
		filteredRows = new SortedIntList();
		rowsView = new FilteredRowList(this);
		// With an empty base model the visible list simply starts empty and no event is fired.
		if (tableModel.getRowCount() > 0) {
			refilter(true);
		}

	}
	
	public void applyFilter(FilterModelEvent e) {
		setTableFilter(e.getTableFilter());
	}
	
	/**
	 * Computes the derived event (event fired by the FilterTableModel) from the received event and the
	 * previous and new index arrays.
	 * @param previous Previous row index array
	 * @param current New row index array
	 */
	private void computeDerivedEvent(final int[] previous, final int[] current) {
		// Runs only for base events; previous holds the old visible base indexes and current maps
		// each old view position to its new view position or -1, both computed by filterData.
		if (pendingEvent == null) {
			return;
		}
		final int column = pendingEvent.getColumn();
		final boolean fullChange = pendingEvent.getLastRow() == Integer.MAX_VALUE && column == TableModelEvent.ALL_COLUMNS;
		final boolean structureChanged = pendingEvent.getFirstRow() == TableModelEvent.HEADER_ROW;
		// Full or structure changes leave derivedEvent null, so tableChanged forwards the original
		// event unchanged.
		if (fullChange || structureChanged) {
			return; // derivedEvent == null (FULL CHANGE EVENT)
		}
		// After this loop removedRows holds the base indexes of rows visible now that had no
		// visible predecessor; walking current from the end removes higher positions first, which
		// keeps lower positions in place when the positions ascend.
		SortedIntList removedRows = new SortedIntList();
		removedRows.copyFrom(filteredRows);
		int i = current.length;
		while (i-- > 0) {
			final int ix = current[i];
			if (ix != -1) {
				removedRows.removeAt(ix);
			}
		}
		// insertedRows collects the old view positions whose row is no longer visible.
		SortedIntList insertedRows = new SortedIntList();
		// Compute insertions (are not caught by event)
		for (i = 0; i < current.length; i++) {
			if (current[i] == -1) {
				insertedRows.append2(i);
			}
		}
		final int firstRow = pendingEvent.getFirstRow();
		final int lastRow = pendingEvent.getLastRow();
		int indexFirst = -1;
		int indexLast = -1;
		boolean fullChange2 = false;
		final int type = pendingEvent.getType();
		switch (type) {
			case TableModelEvent.DELETE:
				// A delete can only hide rows, so a newly visible row means the filter result
				// changed in other ways, and only a full change describes that.
				if (removedRows.getSize() > 0) { // Break: full change event
					fullChange2 = true;
					break;
				}
				SortedIntList ixList = new SortedIntList();
				for (int p = firstRow; p <= lastRow; p++) {
					// previous is the sorted old visible list, so the search yields the old view
					// position of deleted base row p, or a negative value if it was hidden.
					final int ix = Arrays.binarySearch(previous, p);
					if (ix >= 0) {
						ixList.append2(ix);
						insertedRows.remove(p); // If a inserted row, remove from list
					}
				}
				if (insertedRows.getSize() > 0) { // Break: full
													// change event
					fullChange2 = true;
					break;
				}
				// The translated delete is one range of old view positions, so the positions must
				// be consecutive: [3,4,5] gives a DELETE of view rows 3 to 5, while [3,5] falls
				// back to a full change.
				if (ixList.getSize() > 0) {
					i = ixList.get(0);
					boolean nav = false;
					for (int j = 1; j < ixList.getSize(); j++) {
						if (ixList.get(j) != i + 1) {
							nav = true;
							break;
						}
						i = ixList.get(j);
					}
					if (nav) { // Break: full change event because of non
								// adjacent rows
						fullChange2 = true;
						break;
					}
					indexFirst = ixList.get(0);
					indexLast = ixList.get(ixList.getSize() - 1);
				} else { // rows were removed - all filtered
					rowMapCleared = true;
					break; // no event
				}
				break;
			case TableModelEvent.UPDATE:
				// if there are removed or inserted rows, full change event
				if ((removedRows.getSize() > 0) || (insertedRows.getSize() > 0)) {
					fullChange2 = true;
					break;
				}
				ixList = new SortedIntList();
				// Compute array of new indexes
				for (int p = firstRow; p <= lastRow; p++) {
					// Here the new filteredRows is searched, giving the view position of updated
					// base row p after refiltering.
					int ix = filteredRows.binarySearch(p);
					if (ix >= 0) {
						ixList.append2(ix);
					}
				}
				if (ixList.getSize() > 0) {
					i = ixList.get(0);
					boolean nav = false;
					for (int j = 1; j < ixList.getSize(); j++) {
						if (ixList.get(j) != i + 1) {
							nav = true;
							break;
						}
						i = ixList.get(j);
					}
					if (nav) { // Break: full change event because of non adjacent positions
						fullChange2 = true;
						break;
					}
					indexFirst = ixList.get(0);
					indexLast = ixList.get(ixList.getSize() - 1);
				} else { // no rows selected - no event
					rowMapCleared = true;
					break;
				}
				break;
			case TableModelEvent.INSERT:
				// An insert can only add rows, so a previously visible row disappearing forces a
				// full change.
				if (insertedRows.getSize() > 0) {
					fullChange2 = true;
					break;
				}
				ixList = new SortedIntList();
				for (int p = firstRow; p <= lastRow; p++) {
					int ix = filteredRows.binarySearch(p);
					if (ix >= 0) {
						ixList.append2(ix);
						// Inserted rows that became visible are struck off removedRows, so what
						// remains are existing rows that newly passed the filter.
						removedRows.remove(p);
					}
				}
				if (removedRows.getSize() > 0) { // If there were rows deleted, break (full change event)
					fullChange2 = true;
					break;
				}
				if (ixList.getSize() > 0) {
					i = ixList.get(0);
					boolean nav = false;
					for (int j = 1; j < ixList.getSize(); j++) {
						if (ixList.get(j) != i + 1) {
							nav = true;
							break;
						}
						i = ixList.get(j);
					}
					if (nav) { // Break: full change event because of non adjacent rows
						fullChange2 = true;
						break;
					}
					// Positions come from the new list, so the derived INSERT names the view rows
					// where the inserted rows now appear.
					indexFirst = ixList.get(0);
					indexLast = ixList.get(ixList.getSize() - 1);
				} else { // no rows selected - no event
					rowMapCleared = true;
					break;
				}
				break;
		}
		// A suppressed change leaves derivedEvent null; otherwise it becomes a full change or the
		// range found above, keeping the base event's column and type.
		if (!rowMapCleared) {
			if (fullChange2) {
				derivedEvent = new TableModelEvent(this);
			} else {
				derivedEvent = new TableModelEvent(this, indexFirst, indexLast, pendingEvent.getColumn(), type);
			}
		}
	}
	
	/**
	 * Builds the new visible list in a fresh SortedIntList and swaps it in only at the end, so the
	 * reorder branch below can still consult the old filteredRows.
	 */
	private void rebuildFilteredRows(boolean filter) {
		SortedIntList newFilteredRows = new SortedIntList();
		if (filter) { // Apply filter
			if (tableModel.getRows() != null) {
				int i = 0;
				// The filter is tried on row objects first; the first
				// UnsupportedOperationException switches to index-based filtering for that row and
				// every later one, so a filter needs only one of the two forms.
				boolean filterByObject = true;
				for (Object rowObject : tableModel.getRows()) {
					boolean passed;
					if (filterByObject) {
						try {
							passed = tableFilter.filter(tableModel, rowObject);
						} catch (UnsupportedOperationException uoe) {
							filterByObject = false;
							passed = tableFilter.filter(tableModel, i);
						}
					} else {
						passed = tableFilter.filter(tableModel, i);
					}
					if (passed) {
						newFilteredRows.append2(i);
					}
					i++;
				}
			} else {
				// A base model with no row list is filtered by index over getRowCount.
				int rowCount = tableModel.getRowCount();
				for (int i = 0; i < rowCount; i++) {
					if (tableFilter.filter(tableModel, i)) {
						newFilteredRows.append2(i);
					}
				}
			}
		} else // No filter
		{
			// Without a filter and after a reorder, base row i is kept when the sorted map entry
			// at i is -1 or names a row in the old visible list.
			if (reorderMap != null) {// Special case only if there has been a
										// shuffling of rows
				SortedIntList sortedRM = SortedIntList.fromArray(reorderMap);
				int rowCount = tableModel.getRowCount();
				for (int i = 0; i < rowCount; i++) {
					if (sortedRM.get(i) == -1) {
						newFilteredRows.addUnique(i);
					} else if (filteredRows.binarySearch(sortedRM.get(i)) >= 0) {
						newFilteredRows.addUnique(i);
					}
				}
			} else {
				// Without a filter and without a map, every base row 0..rowCount-1 is visible.
				addRowRange(newFilteredRows, tableModel.getRowCount());
			}
		}
		filteredRows = newFilteredRows;
	}

	private void refilter(boolean fireEvent) {
		int[] newIndexes = filterData(); // Apply filter
		// Updated only after filtering, because buildRowMap inside filterData must still see the
		// count from before the event.
		cachedRowCount = tableModel.getRowCount();
		if (newIndexes != null) {
			// Hands the old-to-new view position map to fireRowsMapped before any table event is
			// fired.
			fireRowsMapped(newIndexes);
		}
		if (fireEvent) { // If fireEvent == true, fire a data changed
							// event (full change)
			fireTableChanged(new TableModelEvent(this));
		}
	}

	/**
	 * Applies the current filter to the table
	 * @return array mapping the previous view rows to the new view rows
	 */
	protected int[] filterData() {
		int[] newRows;
		try {
			boolean filter;

			// Without a pending event, filtering is forced on and allowFilter is ignored;
			// filtering still needs rows and a non-null filter.
			boolean full = (pendingEvent == null);
			if (!full) {
				filter = allowFilter;
			} else {
				filter = true;
			}
			// Filter?
			filter = (tableModel.getRowCount() > 0) && hasTableFilter() && filter;

			// Old filter indexes
			final int previous[] = new int[filteredRows.getSize()];
			filteredRows.copyTo(previous);

			if (filter) {
				if (!full) {
					// For a base event the row map is built before filtering, unless rowsReordered
					// already supplied one.
					buildRowMap();
				}
				rebuildFilteredRows(filter);
				newRows = new int[previous.length];
				// Traces each old view row to its new view position: with seven base rows,
				// previous [2,5,6] and a delete of base row 3, the map is [0,1,2,-1,3,4,5], so
				// rows 5 and 6 become 4 and 5; if the filter still passes 2, 4 and 5, newRows is
				// [0,1,2].
				for (int i = 0; i < previous.length; i++) {
					int index = previous[i];
					if (reorderMap != null) {
						index = reorderMap[index];
					} else {
						// With no map after a base event, row identities cannot be traced, so each
						// old view row maps to -1; after a filter change the base indexes are
						// unchanged and used as they are.
						if (!full) {
							newRows[i] = -1;
							continue;
						}
					}
					if (index < 0) {
						newRows[i] = -1;
					} else {
						int finalindex = filteredRows.binarySearch(index);
						if (finalindex < 0) {
							finalindex = -1;
						}

						newRows[i] = finalindex;
					}
				}
			} else { // No filter
				if (full) {
					newRows = previous; // Same index vector
					// Without a filter, a full refilter simply makes every base row visible.
					reIndex(); // All indexes
				} else { // pendingEvent != null
					buildRowMap();
					rebuildFilteredRows(filter);
					// Create index vector
					newRows = new int[previous.length];
					for (int i = 0; i < previous.length; i++) {
						int index = previous[i];
						if (reorderMap != null) {
							index = reorderMap[index];
							if (index < 0) { // If row has been removed
								newRows[i] = -1;
							} else { // fin index
								int finalindex = filteredRows.binarySearch(index);
								if (finalindex < 0) {
									finalindex = -1;
								}
								newRows[i] = finalindex;
							}
						} else {
							newRows[i] = -1;
						}
					}
				}
			}
			// Only base events get a derived event; a full refilter is announced by refilter
			// itself.
			if (!full) { // If no full change also compute vector of changed rows
				computeDerivedEvent(previous, newRows);
			}
		} finally {
			// Clearing in finally makes a map from rowsReordered or buildRowMap apply to one
			// refilter only, even if filtering throws.
			reorderMap = null;
		}
		return newRows;
	}

	public boolean getAllowFilter() {
		return allowFilter;
	}

	public boolean getClearOnDataChanged() {
		return clearOnDataChanged;
	}

	public int[] getFilteredIndexes() {
		return filteredRows.toArray();
	}

	/**
	 * Returns the view position of base row i, or -1 when that row is hidden.
	 */
	private int modelIndexOf(int i) {
		final int ii = filteredRows.binarySearch(i);
		if (ii >= 0) {
			return ii;
		} else {
			return -1;
		}
	}

	public int getRowCount() {
		return filteredRows.getSize();
	}

	public List getRows() {
		return rowsView;
	}

	public TableFilter getTableFilter() {
		return tableFilter;
	}

	public TableModel getUnfilteredTableModel() {
		return getModel();
	}

	/**
	 * View rows are translated to base rows through filteredRows; setValueAt and removeRow do the
	 * same.
	 */
	public Object getValueAt(final int row, final int column) {
		return tableModel.getValueAt(filteredRows.get(row), column);
	}

	public boolean isCellEditable(final int row, final int column) {
		// A row past the visible count reports not editable instead of failing.
		if (row >= filteredRows.getSize()) {
			return false;
		}
		return tableModel.isCellEditable(filteredRows.get(row), column);
	}

	/**
	 * Makes every base row visible without firing an event, and records the base count so the next
	 * row map starts from it.
	 */
	public void reIndex() {
		int rowCount = tableModel.getRowCount();
		filteredRows.setSize(0);
		for (int i = 0; i < rowCount; i++) {
			filteredRows.append2(i);
		}
		cachedRowCount = tableModel.getRowCount();
	}

	private void addRowRange(final SortedIntList sil, int rowCount) {
		for (int i = 0; i < rowCount; i++) {
			sil.append2(i);
		}
	}

	public void removeRow(int row) {
		tableModel.removeRow(filteredRows.get(row));
	}

	public void removeRows(int[] rows) {
		// The caller's array is overwritten in place with base indexes before being passed on.
		for (int i = 0; i < rows.length; i++) {
			rows[i] = filteredRows.get(rows[i]);
		}
		tableModel.removeRows(rows);
	}

	public void rowsReordered(final ReorderEvent event) {
		// Only stores the map; it takes effect in the next refilter, normally the one triggered by
		// the following tableChanged.
		reorderMap = event.getRowMap();

	}

	public void setAllowFilter(boolean filter) {
		allowFilter = filter;

	}

	public void setClearOnDataChanged(boolean clearOnDataChanged) {
		this.clearOnDataChanged = clearOnDataChanged;
	}

	public void setFilteredIndexes(int[] selectedItems) {
		// Replaces the visible set directly without an event; cachedRowCount becomes the last
		// index plus one, so [1,4,7] gives 8 and an empty array gives 0.
		filteredRows.clear();
		filteredRows.appendAll(selectedItems);
		final int len = filteredRows.getSize();
		cachedRowCount = len == 0 ? 0 : filteredRows.get(len - 1) + 1;

	}

	public void setTableFilter(final TableFilter filter) {
		// Clearing an already absent filter does nothing; any other call refilters and fires a
		// full change, even when the same filter is set again.
		if (tableFilter == null && filter == null) {
			return;
		}

		tableFilter = filter;

		refilter(true);
	}

	public void setValueAt(Object value, int row, int column) {
		tableModel.setValueAt(value, filteredRows.get(row), column);

	}

	private boolean hasTableFilter() {
		return tableFilter != null;
	}

	public void tableChanged(TableModelEvent e) {

		// Handling order: store the event, refilter silently, pick the event to forward, clear the
		// transient state, then forward; the pending event is cleared before forwarding, so a
		// filter change made by a listener runs as a full refilter.
		pendingEvent = e;
		final int column = pendingEvent.getColumn();
		final boolean fullChange = pendingEvent.getLastRow() == Integer.MAX_VALUE && column == TableModelEvent.ALL_COLUMNS;
		final boolean structureChanged = pendingEvent.getFirstRow() == TableModelEvent.HEADER_ROW;
		// A structure change drops the filter, so the refilter that follows shows every row.
		if (structureChanged) {
			// if table structure has changed, clear filter
			tableFilter = null;
		}
		derivedEvent = null;
		rowMapCleared = false;

		// filteredRows is still null when an event arrives during construction
		if (filteredRows != null) {
			refilter(false); // Apply filter without firing an event
		}
		// The derived event is forwarded only for a partial change; full and structure changes
		// pass the original event on.
		final TableModelEvent eventX = (derivedEvent != null && !fullChange && !structureChanged) ? derivedEvent : e;

		pendingEvent = null;
		derivedEvent = null;
		// A change touching no visible row is swallowed, except a structure change, which is
		// always forwarded.
		if (!rowMapCleared || structureChanged) {
			super.tableChanged(eventX);
		}
		rowMapCleared = false;
	}

	/**
	 * Builds a map from the previous model rows to the rows after the pending event
	 */
	private void buildRowMap() {
		// A map already supplied by rowsReordered wins; otherwise one is derived from the event
		// type and the count cached before the event.
		if (reorderMap == null) {
			if (pendingEvent == null) {
				return;
			}
			switch (pendingEvent.getType()) {
				case TableModelEvent.DELETE: { // -1, Delete
					final int firstRow = pendingEvent.getFirstRow();
					final int lastRow = pendingEvent.getLastRow();
					if (cachedRowCount <= 0) {
						return;
					}
					// Deleted rows map to -1 and later rows shift down by the number deleted: with
					// five rows and rows 1 to 2 deleted, the map is [0,-1,-1,1,2].
					reorderMap = new int[cachedRowCount];
					int delta = 0;
					for (int row = 0; row < cachedRowCount; row++) {
						if ((row >= firstRow) && (row <= lastRow)) {
							delta++;
							reorderMap[row] = -1;
						} else {
							reorderMap[row] = row - delta;
						}
					}
					break;
				}
				case TableModelEvent.INSERT: { // 1, Insert
					final int firstRow = pendingEvent.getFirstRow();
					final int lastRow = pendingEvent.getLastRow();
					if (cachedRowCount <= 0) {
						return;
					}
					// Rows before firstRow keep their index and the rest shift up by the inserted
					// count: with four rows and rows 1 to 2 inserted, the map is [0,3,4,5].
					int rowCount = (lastRow - firstRow) + 1;
					if (rowCount < 1) {
						return;
					}
					reorderMap = new int[cachedRowCount];
					for (int row = 0; row < cachedRowCount; row++) {
						if (row < firstRow) {
							reorderMap[row] = row;
						} else {
							reorderMap[row] = row + rowCount;
						}
					}
					break;
				}
				case TableModelEvent.UPDATE: { // 0, Structure/ update data
					final int column = pendingEvent.getColumn();
					boolean fullChange = pendingEvent.getLastRow() == Integer.MAX_VALUE && column == TableModelEvent.ALL_COLUMNS;
					final boolean structureChanged = pendingEvent.getFirstRow() == TableModelEvent.HEADER_ROW;
					// An update keeps rows by position and maps rows beyond the new count to -1,
					// so five rows shrinking to three give [0,1,2,-1,-1]; structure changes, and
					// full changes with clearOnDataChanged, get no map.
					if (!structureChanged && !(fullChange && clearOnDataChanged)) {
						reorderMap = new int[cachedRowCount];
						final int rowCount = tableModel.getRowCount();
						final int min = Math.min(cachedRowCount, rowCount);
						for (int row = 0; row < min; row++) {
							reorderMap[row] = row;
						}
						for (int row = min; row < cachedRowCount; row++) {
							reorderMap[row] = -1;
						}
					} else {
						return;
					}
					break;
				}
			}
		}
	}
}
