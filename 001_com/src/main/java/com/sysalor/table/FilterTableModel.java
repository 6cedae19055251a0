package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.IndexMapping;
import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.ReorderEvent;
import com.sysalor.filter.TableFilter;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.RandomAccess;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A table model that shows only those rows of the underlying
 * {@link ListTableModel} that are accepted by a {@link TableFilter}.
 */
public class FilterTableModel extends ListTableMap implements FilterableTableModel {
	// inner classes

	private class RowView extends AbstractList implements RandomAccess {
		/**
		 * Read/write list of the visible rows: view index i maps to model row filteredRows.get(i).
		 * add and remove are not overridden, so AbstractList makes them throw
		 * UnsupportedOperationException.
		 */
		private final FilterTableModel owner = FilterTableModel.this;

		public Object get(int index) {
			return owner.tableModel.getRows().get(
				filteredRows.get(index));
		}

		public int size() {
			return filteredRows.size();
		}

		public Object set(int index, Object elem) {
			List unfilteredRows = owner.tableModel.getRows();
			index = filteredRows.get(index);
			Object result = unfilteredRows.get(index);
			// Writes through to the underlying row list at the model index and returns the element
			// it replaced.
			unfilteredRows.set(index, elem);
			return result;
		}
	}

	// instance fields
	protected boolean clearOnDataChanged = false;
	protected boolean allowFilter;
	protected TableFilter tableFilter;
	private transient int unfilteredRowCount;
	private transient boolean eventHandled;
	private transient IndexMapping filteredRows;
	private transient int[] reorderMap = null;
	private transient List rowView = null;
	private transient TableModelEvent pendingEvent = null;
	private transient TableModelEvent outputEvent = null;

	// constructors

	public FilterTableModel(ListTableModel model) {
		super(model);
		LicenseChecker.ensureChecked();
		setAllowFilter(true);
		// create helper objects
		filteredRows = new IndexMapping();
		// create conversion view
		rowView = new RowView();
		// An empty model leaves filteredRows empty, so no filter run or event is needed.
		if (model.getRowCount() > 0) {
			// the model already contains rows - filter them right away
			updateFilter(true);
		}
	}

	// methods

	public void applyFilter(FilterModelEvent e) {
		// set table filter
		setTableFilter(e.getTableFilter());
	}

	/**
	 * Turns the pending model event into a view event in outputEvent, or sets eventHandled when no
	 * visible row is affected. before holds the previous view's model rows; after holds, for each
	 * previous view row, its new view row or -1. Whenever the change cannot be expressed as one
	 * contiguous range, a whole-table event is sent instead.
	 */
	private void translatePendingEvent(int[] before, int[] after) {
		if (pendingEvent == null) {
			return;
		}
		// tableChanged forwards these events unchanged, so no translation is needed.
		boolean wholeTableChanged = pendingEvent.getLastRow() == Integer.MAX_VALUE
			&& pendingEvent.getColumn() == -1;
		boolean tableCleared = pendingEvent.getFirstRow() == -1;
		if (wholeTableChanged || tableCleared) {
			// rest is not necessary
			return;
		}
		// rows that became visible with this filter run
		IndexMapping changedRows = new IndexMapping();
		changedRows.addAll(filteredRows);
		// changedRows ends up holding the model rows that became visible. Removing by position
		// from the end keeps the positions still to be removed valid, given ascending view rows in
		// after.
		for (int i = after.length; i-- > 0;) {
			int row = after[i];
			if (row != -1) {
				changedRows.removeAt(row);
			}
		}
		// previous view rows that are no longer visible
		IndexMapping deletedRows = new IndexMapping();
		// Indexes of previous view rows that left the view.
		for (int i = 0; i < after.length; i++) {
			int row = after[i];
			if (row == -1) {
				deletedRows.add(i);
			}
		}
		// these rows may affect the view
		// create conversion for view index
		int start = pendingEvent.getFirstRow();
		int end = pendingEvent.getLastRow();
		int type = pendingEvent.getType();
		boolean simple = false;
		int convertedStart = -1;
		int convertedEnd = -1;
		switch (type) {
			case TableModelEvent.DELETE:
				if (changedRows.size() > 0) {
					simple = true;
					break;
				}
				IndexMapping selectedRows = new IndexMapping();
				for (int row = start; row <= end; row++) {
					// binarySearch needs before sorted ascending; it is a copy of filteredRows
					// taken before the rebuild.
					convertedStart = Arrays.binarySearch(before, row);
					// row was only visible if it is found in the previous view
					if (convertedStart >= 0) {
						selectedRows.add(convertedStart);
						deletedRows.remove(convertedStart);
					}
				}
				if (deletedRows.size() > 0) {
					simple = true;
					break;
				}
				if (selectedRows.size() > 0) {
					// everything is fine, update can handled easily
					// like this
					int last = selectedRows.get(0);
					convertedStart = last;
					boolean fine = true;
					for (int index = 1; index < selectedRows.size();
						index++) {
						int current = selectedRows.get(index);
						if (current != last + 1) {
							fine = false;
							break;
						}
						last = current;
					}
					if (fine) {
						convertedStart = selectedRows.get(0);
						convertedEnd =
							selectedRows.get(selectedRows.size() - 1);
					} else {
						simple = true;
					}
				} else {
					// everything is fine, event can be ignored - it
					// does not affect the view
					eventHandled = true;
				}
				break;
			case TableModelEvent.UPDATE:
				// A row entering or leaving the view alongside an update cannot be expressed as an
				// update range.
				if (deletedRows.size() > 0) {
					simple = true;
					break;
				}
				if (changedRows.size() > 0) {
					simple = true;
					break;
				}
				IndexMapping updatedRows = new IndexMapping();
				for (int row = start; row <= end; row++) {
					convertedStart = filteredRows.indexOf(row);
					if (convertedStart >= 0) {
						updatedRows.add(convertedStart);
					}
				}
				if (updatedRows.size() > 0) {
					// everything is fine, update can handled easily
					// like this
					int last = updatedRows.get(0);
					convertedStart = last;
					boolean fine = true;
					for (int index = 1; index < updatedRows.size();
						index++) {
						int current = updatedRows.get(index);
						if (current != last + 1) {
							fine = false;
							break;
						}
						last = current;
					}
					if (fine) {
						convertedStart = updatedRows.get(0);
						convertedEnd =
							updatedRows.get(updatedRows.size() - 1);
					} else {
						simple = true;
					}
				} else {
					// everything is fine, event can be ignored - it
					// does not affect the view
					eventHandled = true;
				}
				break;
			case TableModelEvent.INSERT:
				if (deletedRows.size() > 0) {
					simple = true;
					break;
				}
				IndexMapping insertedRows = new IndexMapping();
				for (int row = start; row <= end; row++) {
					convertedStart = filteredRows.indexOf(row);
					// row is only visible if convertedStart >= 0
					if (convertedStart >= 0) {
						insertedRows.add(convertedStart);
						// Newly visible rows that the insert itself explains are struck off. Any
						// row left over became visible for another reason.
						changedRows.remove(row);
					}
				}
				if (changedRows.size() > 0) {
					// complicated case - rest will be handled by base
					// class
					simple = true;
					break;
				}
				if (insertedRows.size() > 0) {
					// everything is fine, update can be handled easily
					// like this
					int last = insertedRows.get(0);
					convertedStart = last;
					boolean fine = true;
					for (int index = 1; index < insertedRows.size();
						index++) {
						int current = insertedRows.get(index);
						if (current != last + 1) {
							fine = false;
							break;
						}
						last = current;
					}
					if (fine) {
						convertedStart = insertedRows.get(0);
						convertedEnd =
							insertedRows.get(insertedRows.size() - 1);
					} else {
						simple = true;
					}
				} else {
					// everything is fine, event can be ignored - it
					// does not affect the view
					eventHandled = true;
				}
				break;
			default:
				break;
		}
		if (!eventHandled) {
			if (simple) {
				// The constructor without a range signals that all table data changed.
				outputEvent = new TableModelEvent(this);
			} else {
				outputEvent = new TableModelEvent(this, convertedStart,
					convertedEnd, pendingEvent.getColumn(), type);
			}
		}
	}

	/**
	 * Builds a new filteredRows in ascending model order. With added true the filter decides every
	 * row; otherwise the previous visibility is carried over through reorderMap, and without a map
	 * every row is shown.
	 */
	private void rebuildFilter(boolean added) {
		IndexMapping newIndexes = new IndexMapping();
		if (added) {
			if (tableModel.getRows() != null) {
				int row = 0;
				boolean rowBased = true;
				for (Object element : tableModel.getRows()) {
					boolean addRow = false;
					if (rowBased) {
						try {
							// The filter is tried with the row object first. Once it throws
							// UnsupportedOperationException, this row and all following rows go by
							// index.
							addRow = tableFilter.filter(tableModel, element);
						} catch (UnsupportedOperationException e) {
							// TableFilter only supports index access
							rowBased = false;
							addRow = tableFilter.filter(tableModel, row);
						}
					} else {
						addRow = tableFilter.filter(tableModel, row);
					}
					if (addRow) {
						newIndexes.add(row);
					}
					row++;
				}
			} else {
				// Without a row list only index access is possible.
				int count = tableModel.getRowCount();
				for (int i = 0; i < count; i++) {
					if (tableFilter.filter(tableModel, i)) {
						newIndexes.add(i);
					}
				}
			}
		} else {
			// no filter is applied - carry over the previous result
			if (reorderMap == null) {
				// lost all orientation
				addAllRows(newIndexes, tableModel.getRowCount());
			} else {
				// originalRows is read as new model row to old model row, with -1 for an added
				// row. Added rows are shown; the others keep their visibility from the old
				// filteredRows, which is replaced only at the end.
				IndexMapping originalRows =
					IndexMapping.fromMap(reorderMap);
				int count = tableModel.getRowCount();
				for (int row = 0; row < count; row++) {
					int origRow = originalRows.get(row);
					if (origRow == -1) {
						// row was added
						newIndexes.append(row);
					} else if (filteredRows.indexOf(origRow) >= 0) {
						// row was visible before - stays visible
						newIndexes.append(row);
					}
				}
			}
		}
		filteredRows = newIndexes;
	}

	/**
	 * unfilteredRowCount is updated only after filterData, because buildReorderMap reads it as the
	 * row count before the change.
	 */
	private void updateFilter(boolean fireEvent) {
		// apply table filter
		int[] before = filterData();
		unfilteredRowCount = tableModel.getRowCount();
		if (before != null) {
			fireRowsMapped(before);
		}
		if (fireEvent) {
			// Only used outside tableChanged; inside it, the forwarded model event informs
			// listeners instead.
			fireTableChanged(new TableModelEvent(this));
		}
	}

	/**
	 * Applies the table filter.
	 * 
	 * @return for each previous view row its new view row, or {@code -1}
	 */
	protected int[] filterData() {
		// pendingEvent is null when the run is not caused by a model event (new filter,
		// constructor, setModel). Then the filter is always re-applied and model rows are taken as
		// unchanged. Inside an event, allowFilter decides between filtering and carrying over the
		// old result.
		try {
			boolean rowCountChanged = pendingEvent == null;
			boolean filterHasChanged = rowCountChanged ? true : allowFilter;
			// check if filter is active
			boolean activeFilter =
				tableModel.getRowCount() > 0 && hasFilter()
			&& filterHasChanged;
			// Copied before rebuildFilter replaces filteredRows.
			int[] before = new int[filteredRows.size()];
			// copy row indexes to be filtered
			filteredRows.copyInto(before);
			if (activeFilter) {
				// filtering is necessary
				if (!rowCountChanged) {
					// try to find out which rows have changed
					buildReorderMap();
				}
				rebuildFilter(activeFilter);
				// map the previous view rows to the new view rows
				int[] remainingLines = new int[before.length];
				for (int i = 0; i < before.length; i++) {
					int unfiltered = before[i];
					// reorderMap maps old model row to new model row, with -1 for a removed row.
					// Outside an event without a map, the old model row is looked up directly.
					// Example: 6 rows with row 3 deleted give {0, 1, 2, -1, 3, 4}; a previous view
					// {2, 5} with new filteredRows {2, 4} gives {0, 1}.
					if (reorderMap != null) {
						unfiltered = reorderMap[unfiltered];
					} else if (!rowCountChanged) {
						// mapping unknown
						remainingLines[i] = -1;
						continue;
					}
					if (unfiltered < 0) {
						remainingLines[i] = -1;
					} else {
						// look up the new view index
						int index = filteredRows.indexOf(unfiltered);
						if (index < 0) {
							index = -1;
						}
						remainingLines[i] = index;
					}
				}
				if (!rowCountChanged) {
					translatePendingEvent(before, remainingLines);
				}
				return remainingLines;
			} else if (rowCountChanged) {
				// must make sure that model is in a consistent state
				reIndex();
				// reIndex makes view row equal model row, so each old model row in before is also
				// its new view row.
				return before;
			}
			// Reached only inside an event without active filtering, so rebuildFilter(false)
			// carries over the old result.
			buildReorderMap();
			rebuildFilter(activeFilter);
			// map the previous view rows to the new view rows
			int[] remainingLines = new int[before.length];
			for (int i = 0; i < before.length; i++) {
				int unfiltered = before[i];
				if (reorderMap != null) {
					unfiltered = reorderMap[unfiltered];
					if (unfiltered < 0) {
						remainingLines[i] = -1;
						continue;
					}
					int index = filteredRows.indexOf(unfiltered);
					if (index < 0) {
						index = -1;
					}
					remainingLines[i] = index;
				} else {
					// mapping unknown
					remainingLines[i] = -1;
				}
			}
			translatePendingEvent(before, remainingLines);
			return remainingLines;
		} finally {
			// A map from rowsReordered or buildReorderMap is valid for a single run only, even
			// when filtering throws.
			reorderMap = null;
		}
	}

	/**
	 * Tells whether the filter is re-applied when the underlying table model
	 * changes.
	 * 
	 * @return {@code true} if the filter is re-applied on model changes
	 * @see #setAllowFilter(boolean)
	 */
	public boolean getAllowFilter() {
		return allowFilter;
	}

	/**
	 * Tells whether the previous row mapping is discarded when the whole table
	 * data changes.
	 * 
	 * @return {@code true} if the mapping is discarded on data changed events
	 */
	public boolean getClearOnDataChanged() {
		return clearOnDataChanged;
	}

	/**
	 * Provides all the managed table model indexes. They can then be used to
	 * restore the filter upon requests.
	 * 
	 * @return model indexes of filtered table rows
	 * @see #setFilteredIndexes(int[])
	 * @see com.sysalor.util.IndexMapping
	 */
	public int[] getFilteredIndexes() {
		return filteredRows.toArray();
	}

	public int toViewRow(int row) {
		int indx = filteredRows.indexOf(row);
		return indx >= 0 ? indx : -1;
	}

	public int getRowCount() {
		return filteredRows.size();
	}

	public List getRows() {
		if (tableModel.getRows() == null) {
			return null;
		}
		return rowView;
	}

	/**
	 * Returns the active table filter or null if no filter is currently active.
	 * 
	 * @return the table filter or null
	 */
	public TableFilter getTableFilter() {
		return tableFilter;
	}

	public TableModel getSourceModel() {
		// convenience method
		return getModel();
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(
			filteredRows.get(row), column);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Rows beyond the view report not editable instead of failing the lookup.
		if (rowIndex >= filteredRows.size()) {
			return false;
		}
		return tableModel.isCellEditable(
			filteredRows.get(rowIndex), columnIndex);
	}

	/**
	 * Initializes row index array.
	 */
	public void reIndex() {
		// Shows every model row in model order and resets unfilteredRowCount.
		int count = tableModel.getRowCount();
		filteredRows.setSize(0);
		for (int i = 0; i < count; i++) {
			filteredRows.add(i);
		}
		unfilteredRowCount = tableModel.getRowCount();
	}

	private void addAllRows(IndexMapping rows, int rowCount) {
		for (int i = 0; i < rowCount; i++) {
			rows.add(i);
		}
	}

	/**
	 * Removes the row at the given view index from the underlying model.
	 */
	public void removeRow(int row) {
		tableModel.removeRow(
			filteredRows.get(row));
	}

	/**
	 * Removes the rows at the given view indexes from the underlying model.
	 * The given array is converted to model indexes in place.
	 */
	public void removeRows(int[] rows) {
		final int rowsLength = rows.length;
		if (rowsLength == 0) {
			return;
		}
		// convert all view indexes
		for (int i = 0; i < rowsLength; i++) {
			rows[i] = filteredRows.get(
				rows[i]);
		}
		tableModel.removeRows(rows);
	}

	/**
	 * The next filterData run consumes this map. While it is set, buildReorderMap does not derive
	 * one from the event.
	 */
	public void rowsReordered(ReorderEvent e) {
		// remember the mapping for the next filter run
		reorderMap = e.getRowMap();
	}

	/**
	 * If set to {@code true} the {@link TableFilter} is re-applied whenever the
	 * underlying table model changes. Otherwise the previous filter result is
	 * carried over to the changed rows.
	 * 
	 * @param enableFilter {@code true} to allow filtering
	 */
	public void setAllowFilter(boolean enableFilter) {
		allowFilter = enableFilter;
	}

	/**
	 * If {@code true}, the previous row mapping is discarded when an event
	 * reports that the whole table data has changed.
	 */
	public void setClearOnDataChanged(boolean clear) {
		clearOnDataChanged = clear;
	}

	/**
	 * Allows to restore the filtered table at a previous state.
	 * 
	 * @param filteredRows rows in model reflecting filtered rows
	 * @see #getFilteredIndexes()
	 * @see #setTableFilter(TableFilter)
	 * @see #setAllowFilter(boolean)
	 * @see #getTableFilter()
	 */
	public void setFilteredIndexes(int[] filteredRows) {
		// this one is going to be used as the new filter
		this.filteredRows = new IndexMapping(filteredRows);
		// Assumes ascending indexes: {1, 4, 7} gives a count of 8. No event is fired here.
		final int len = this.filteredRows.size();
		unfilteredRowCount =
			len == 0 ? 0 : this.filteredRows.get(len - 1) + 1;
	}

	/**
	 * Sets the table filter and applies it. A {@code null} filter shows all
	 * rows.
	 * 
	 * @param tableFilter the new filter or {@code null}
	 */
	public void setTableFilter(TableFilter tableFilter) {
		this.tableFilter = tableFilter;
		updateFilter(true);
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		tableModel.setValueAt(
			value, filteredRows.get(rowIndex), columnIndex);
	}

	// private helper methods

	private boolean hasFilter() {
		return tableFilter != null;
	}

	public void tableChanged(TableModelEvent e) {
		// Set first so filterData can tell event-driven runs from others.
		pendingEvent = e;
		boolean wholeTableChanged = e.getLastRow() == Integer.MAX_VALUE
			&& e.getColumn() == -1;
		// A first row of -1 (TableModelEvent.HEADER_ROW) drops the filter.
		boolean tableCleared = e.getFirstRow() == -1;
		if (tableCleared) {
			// drop the filter
			tableFilter = null;
		}
		outputEvent = null;
		eventHandled = false;
		// filteredRows is still null while the superclass constructor runs, since it is only
		// assigned afterwards.
		if (filteredRows != null) {
			updateFilter(false);
		}
		if (outputEvent != null) {
			if (!wholeTableChanged && !tableCleared) {
				e = outputEvent;
			}
		}
		// Cleared before forwarding so that filter runs triggered by listeners are not taken as
		// part of this event.
		pendingEvent = null;
		outputEvent = null;
		// An event that touched no visible row is swallowed, except a cleared table, which is
		// always forwarded.
		if (!(eventHandled && !tableCleared)) {
			// only propagate if it might be interesting
			super.tableChanged(e);
		}
		eventHandled = false;
	}

	/**
	 * Derives the old to new model row map from the pending event, using unfilteredRowCount as the
	 * old row count. A map already set by rowsReordered is kept.
	 */
	private void buildReorderMap() {
		// derive the mapping of old to new model rows from the pending event
		// if a mapping is already set we may not change it
		if (reorderMap != null || pendingEvent == null) {
			return;
		}
		switch (pendingEvent.getType()) {
			case TableModelEvent.DELETE : {
				int start = pendingEvent.getFirstRow();
				int end = pendingEvent.getLastRow();
				if (unfilteredRowCount <= 0) {
					break;
				}
				int sum = 0;
				// Example: 6 rows, delete 2..3 gives {0, 1, -1, -1, 2, 3}.
				reorderMap = new int[unfilteredRowCount];
				for (int i = 0; i < unfilteredRowCount; i++) {
					if (i >= start && i <= end) {
						reorderMap[i] = -1;
						sum++;
						// event row can be ignored
					} else {
						reorderMap[i] = i - sum;
					}
				}
				break;
			}
			case TableModelEvent.INSERT : {
				int start = pendingEvent.getFirstRow();
				int end = pendingEvent.getLastRow();
				if (unfilteredRowCount <= 0) {
					break;
				}
				// Example: 4 rows, insert 1..2 gives {0, 3, 4, 5}. For start 0 and end
				// Integer.MAX_VALUE the count overflows to a negative value and no map is built.
				int insertedRowCount = end - start + 1;
				if (insertedRowCount < 1) {
					return;
				}
				reorderMap = new int[unfilteredRowCount];
				for (int i = 0; i < unfilteredRowCount; i++) {
					if (i < start) {
						reorderMap[i] = i;
					} else {
						reorderMap[i] = i + insertedRowCount;
					}
				}
				break;
			}
			case TableModelEvent.UPDATE : {
				final boolean wholeTableChanged =
					pendingEvent.getLastRow() == Integer.MAX_VALUE
						&& pendingEvent.getColumn() == -1;
				final boolean tableCleared =
					pendingEvent.getFirstRow() == -1;
				// Without a map, filterData marks every previous view row as unknown.
				if (tableCleared
					|| (wholeTableChanged && clearOnDataChanged)) {
					break;
				}
				reorderMap = new int[unfilteredRowCount];
				// create reorder map just by constructing one that contains
				// original row indexes
				int newCount = tableModel.getRowCount();
				// Example: 5 rows before and 3 now give {0, 1, 2, -1, -1}.
				int staticRows = Math.min(unfilteredRowCount, newCount);
				// all the rows which have been there before should have not
				// been touched by update
				for (int i = 0; i < staticRows; i++) {
					reorderMap[i] = i;
				}
				// the rest is marked as removed
				for (int i = staticRows; i < unfilteredRowCount; i++) {
					reorderMap[i] = -1;
				}
			}
		}
	}

	public void setModel(ListTableModel model) {
		// Compared before super.setModel replaces tableModel.
		final boolean modelChanged = model != tableModel;
		super.setModel(model);
		if (modelChanged && filteredRows != null) {
			// re-apply the filter to the new model
			updateFilter(false);
		}
	}

	// implementation of FilterableTableModel interface

	/**
	 * Returns the row index in the underlying table model after mapping by this
	 * filter.
	 * 
	 * @param viewRowIndex the view row index
	 * @return the model index
	 */
	public int convertRowIndexToModel(int viewRowIndex) {
		return filteredRows.get(viewRowIndex);
	}

	/**
	 * Returns the row index in the filtered table model before reverse mapping
	 * by this filter. If this method returns {@code -1}, then there is no
	 * corresponding row in the filter table model.
	 * 
	 * @param modelRowIndex the model index of the row
	 * @return the view row index or {@code -1}
	 */
	public int convertRowIndexToView(int modelRowIndex) {
		int indx = filteredRows.indexOf(modelRowIndex);
		// -1 for model rows filtered out of the view.
		return (indx >= 0) ? indx : -1;
	}
}
