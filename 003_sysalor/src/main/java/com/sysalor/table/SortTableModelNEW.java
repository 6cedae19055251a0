/*
 * Presents a row-reordered view of a wrapped list table model: viewRows holds, for each view row,
 * the model row it shows, and getValueAt, setValueAt, isCellEditable and removeRows translate
 * through it. The active sort keys live in sortStates, one per model column, and rebuildSortChain
 * turns them into linked SortChainNode comparators that fall through to the next key on ties.
 * Releases on the installed header, setSortStates and setSortDescription change the keys and then
 * call sortAndFire, which recomputes viewRows and fires a whole-table change. A change reported by
 * the wrapped model goes through tableChanged, which stores it in currentEvent, derives a
 * reorderMap from it, recomputes viewRows and forwards a possibly replaced event before clearing
 * both fields.
 */
package com.sysalor.table;

import com.sysalor.comparators.BooleanComparator;
import com.sysalor.comparators.DateComparator;
import com.sysalor.comparators.GeneralComparator;
import com.sysalor.comparators.StringComparator;
import com.sysalor.event.GroupTableColumnModelEvent;
import com.sysalor.event.GroupTableColumnModelListener;
import com.sysalor.event.ReorderEvent;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.TableCellRendererFactory;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.util.ByteUtil;
import com.sysalor.util.IntTokenizer;
import com.sysalor.util.SortedIntList;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class SortTableModelNEW extends ListTableMap implements ComparableTableModel {
	/**
	 * When true, a whole-table UPDATE from the wrapped model builds no reorderMap in
	 * buildRowMapFromEvent.
	 */
	protected boolean sortWhenRowsChange = false;

	/**
	 * When false, an event from the wrapped model keeps the current view order instead of
	 * resorting; a sort change resorts either way.
	 */
	protected boolean sortAfterUpdate;

	/**
	 * Non-null only while tableChanged runs; null makes the recomputation treat the call as a sort
	 * change (insertAll).
	 */
	private transient TableModelEvent currentEvent = null;

	/**
	 * Replacement event built by buildTableEvent; tableChanged consumes it and clears it.
	 */
	private transient TableModelEvent pendingEvent = null;

	/**
	 * Entry i is the model row shown at view row i.
	 */
	private SortedIntList viewRows = new SortedIntList();

	/**
	 * Indexed by old model row, giving its new model row or -1 when it was removed; set by
	 * rowsReordered or buildRowMapFromEvent and cleared after each recomputation.
	 */
	private int[] reorderMap = null;

	/**
	 * RowListView over this model, exposing the wrapped model's row objects in view order for
	 * rowSorter.sortList.
	 */
	private transient List sourceRows = null;

	private transient RowIndexSorter rowSorter = null;

	/**
	 * Values for setSortMode; single mode keeps at most one key.
	 */
	public static final int SORT_SINGLE = 0;
	public static final int SORT_MULTIPLE = 1;

	/**
	 * Actions accepted by sortColumnByAction.
	 */
	public static final int ACTION_SORT = 0;
	public static final int ACTION_ADD = 1;
	public static final int ACTION_REVERSE = 2;

	/**
	 * Searched by getComparator, which walks up the superclass chain of the column class.
	 */
	protected transient Hashtable comparatorsByClass;

	/**
	 * Keyed by Integer model column; an entry here overrides the class lookup.
	 */
	protected transient HashMap comparatorsByColumn;

	/**
	 * One SortChainNode per key, in the same priority order as sortStates; compareRows and
	 * compareValues index into it.
	 */
	private ArrayList sortChain;
	private int sortMode;

	private JTableHeader tableHeader;
	/**
	 * Shared by all instances; installHeader never gives it listeners or renderers.
	 */
	private static JTableHeader defaultTableHeader = new JTableHeader();
	/**
	 * After rebuildSortChain, the node of the highest-priority key, or null when there are no
	 * keys.
	 */
	private transient SortChainNode chainHead = new SortChainNode();
	private AbstractCellRenderer headerRenderer;
	private transient SortStateList sortStates = new SortStateList();
	/**
	 * Model columns excluded from sorting; isColumnSortable is true only for columns absent from
	 * this list.
	 */
	private SortedIntList sortedColumns = new SortedIntList();
	/**
	 * Set when a header drag moves a column, so the following release does not toggle the sort.
	 */
	private transient boolean columnDragged = false;
	/**
	 * Handed to a GroupTableHeader so its group cells get renderers from createHeaderRenderer.
	 */
	private TableCellRendererFactory headerRendererFactory = new SortTableButtonRendererFactory();

	private transient ColumnModelHandler columnListener;
	private transient MouseListener headerMouseListener;
	private transient PropertyChangeListener headerPropertyListener;

	public SortTableModelNEW(ListTableModel model) {
		this(model, defaultTableHeader);
		// installHeader adds no listeners to the shared default header.
		tableHeader = defaultTableHeader;
	}

	/**
	 * Order matters here: createListeners must run before setTableHeader, because installHeader
	 * registers those listener objects, and the comparator tables must exist before any chain node
	 * resolves a comparator.
	 */
	public SortTableModelNEW(ListTableModel model, JTableHeader header) {
		super(model);
		LicenseChecker.ensureChecked();

		setSortAfterUpdate(true);

		viewRows = new SortedIntList();
		this.rowSorter = new RowIndexSorter();
		this.sourceRows = new RowListView(this);

		this.comparatorsByColumn = new HashMap();
		this.headerRenderer = createHeaderRenderer();
		createListeners();

		registerDefaultComparators();
		sortChain = new ArrayList();
		setTableHeader(header);
		setSortMode(SORT_MULTIPLE);

		// With no keys yet, this only fills viewRows with the identity order 0..n-1 and fires a
		// whole-table change; an empty model keeps the empty viewRows.
		if (model.getRowCount() > 0) {
			fireSorted(true);
		}
	}

	/**
	 * Re-applies each comparator-less node's own key, so a comparator registered after the chain
	 * was built is resolved before sorting.
	 */
	private void refreshComparators() {
		int count = sortChain.size();
		for (int i = 0; i < count; i++) {
			SortChainNode algo = (SortChainNode)sortChain.get(i);
			if (algo.comparator == null) {
				algo.setSortState(algo.sortState);
			}
		}
	}

	/**
	 * Detaches every listener installHeader may have attached to the current header, its group
	 * column model and its table; tableHeader itself is left for the caller to reassign.
	 */
	private void uninstallHeader() {
		JTableHeader header = tableHeader;
		if (header == null) {
			return;
		}

		header.getColumnModel().removeColumnModelListener(columnListener);
		header.removeMouseListener(headerMouseListener);
		header.removePropertyChangeListener("UI", headerPropertyListener);

		if (header instanceof GroupTableHeader) {
			GroupTableHeader hdr = (GroupTableHeader)header;
			hdr.getGroupColumnModel().removeGroupColumnModelListener(columnListener);
			// Clearing the factory stops the group header from producing this model's renderers.
			hdr.setFactory(null);
		}

		JTable table = header.getTable();

		if (table != null) {
			table.removePropertyChangeListener("tableHeader", headerPropertyListener);
			table.removePropertyChangeListener("columnModel", headerPropertyListener);
		}
	}

	public int compareRows(int row1, int row2) {
		return compareRowsFrom(row1, row2, 0);
	}

	/**
	 * Checks the key at index and recurses only on a tie, so the first differing key decides.
	 * Nulls compare below non-null values before the sign flip, so they come first for ascending
	 * keys and last for descending ones. Example: keys [column 2 ascending, column 0 descending],
	 * equal column 2 values, and a column 0 comparator returning -1 gives 1. The bound comes from
	 * sortStates but nodes from sortChain, so the chain must have been rebuilt from the current
	 * keys.
	 */
	private int compareRowsFrom(int row1, int row2, int index) {
		if (index >= sortStates.size2()) {
			return 0;
		}

		SortChainNode sortNode = (SortChainNode)sortChain.get(index);
		final SortKey sortState = sortNode.sortState;
		Object value1 = tableModel.getValueAt(row1, sortState.getColumn());
		Object value2 = tableModel.getValueAt(row2, sortState.getColumn());
		int comparison;

		if (value1 == null) {
			if (value2 == null) {
				comparison = 0;
			} else {
				comparison = -1;
			}
		} else {
			if (value2 == null) {
				comparison = 1;
			} else {
				comparison = sortNode.comparator.compare(value1, value2);
			}
		}

		if (comparison == 0) {
			comparison = compareRowsFrom(row1, row2, index + 1);
			return comparison;
		} else {
			return sortState.isAscending() ? comparison : -comparison;
		}
	}

	public int compareValues(Object row1, Object row2) {
		return compareObjectRowsFrom(row1, row2, 0);
	}

	/**
	 * Same walk as compareRowsFrom, but reads cells from row objects through getCellValue instead
	 * of model row indexes.
	 */
	private int compareObjectRowsFrom(Object row1, Object row2, int index) {
		if (index >= sortStates.size2()) {
			return 0;
		}

		SortChainNode sortNode = (SortChainNode)sortChain.get(index);
		final SortKey sortState = sortNode.sortState;
		Object value1 = tableModel.getCellValue(row1, sortState.getColumn());
		Object value2 = tableModel.getCellValue(row2, sortState.getColumn());
		int comparison;

		if (value1 == null) {
			if (value2 == null) {
				comparison = 0;
			} else {
				comparison = -1;
			}
		} else if (value2 == null) {
			comparison = 1;
		} else {
			comparison = sortNode.comparator.compare(value1, value2);
		}

		if (comparison == 0) {
			return compareObjectRowsFrom(row1, row2, index + 1);
		} else {
			return sortState.isAscending() ? comparison : -comparison;
		}
	}

	/**
	 * Replaces sortChain with one new node per key, each linked to the next so ties fall through
	 * in key order. The existing chainHead only serves as the anchor the first node is linked
	 * from; with no keys, sortChain is empty and chainHead becomes null.
	 */
	private void rebuildSortChain() {
		int count = sortStates.size2();
		sortChain.clear();

		if (count == 0) {
			chainHead = null;
			return;
		}

		if (chainHead == null) {
			chainHead = new SortChainNode();
		}

		SortChainNode cur = chainHead;
		for (int i = 0; i < count; i++) {
			SortKey sortState = sortStates.get2(i);
			SortChainNode algo = new SortChainNode();
			algo.setSortState(sortState);
			cur.setNext(algo);
			cur = algo;
			sortChain.add(algo);
		}

		// Steps past the anchor so chainHead is the node of the highest-priority key.
		chainHead = chainHead.next;
	}

	protected void registerDefaultComparators() {
		this.comparatorsByClass = new Hashtable();
		// Object.class is the fallback: since getComparator walks superclasses, any class column
		// type without a closer entry ends at GeneralComparator.
		setClassComparator(Object.class, new GeneralComparator());
		setClassComparator(Boolean.class, new BooleanComparator());
		setClassComparator(String.class, new StringComparator());
		setClassComparator(Date.class, new DateComparator());
	}

	protected AbstractCellRenderer createHeaderRenderer() {
		return new SortableHeaderRenderer();
	}

	private void checkRowMap(int[] beforeIndexes, int[] afterIndexes) {
		if (this.currentEvent == null) {
			return;
		}

		boolean allRowsChanged
			= this.currentEvent.getLastRow() == Integer.MAX_VALUE && this.currentEvent.getColumn() == -1;
		boolean rowsInserted = this.currentEvent.getFirstRow() == -1;

		if (!allRowsChanged && !rowsInserted) {
			return;
		}
	}

	/**
	 * Chooses the event forwarded for a partial change and stores it in pendingEvent; outside an
	 * event it does nothing. Gaps in the inserted or deleted rows, deletions during an update, or
	 * a changed row count collapse to a whole-table event. Otherwise an update is narrowed to
	 * firstBadRow..lastBadRow, and an insert or delete spans the first to last entry of its list,
	 * e.g. deletedRows [4,5,6] gives a DELETE of rows 4 to 6. An insert or delete with an empty
	 * list leaves pendingEvent unset.
	 */
	private void buildTableEvent(SortedIntList insertedRows, SortedIntList deletedRows, int firstBadRow,
		int lastBadRow, boolean resized) {
		boolean dataChanged = false;

		if (this.currentEvent == null) {
			return;
		}

		if (hasGaps(insertedRows) || hasGaps(deletedRows)) {
			this.pendingEvent = new TableModelEvent(this);
			return;
		}

		int eventType = TableModelEvent.UPDATE;
		int firstRow = this.currentEvent.getFirstRow();
		int lastRow = this.currentEvent.getLastRow();

		switch (this.currentEvent.getType()) {
		case TableModelEvent.UPDATE:
			if (deletedRows.getSize() > 0) {
				this.pendingEvent = new TableModelEvent(this);
				return;
			} else if (resized) {
				this.pendingEvent = new TableModelEvent(this);
				return;
			}

			firstRow = firstBadRow;
			lastRow = lastBadRow;
			dataChanged = true;
			break;
		case TableModelEvent.INSERT:
			if (insertedRows.getSize() == 0) {
				return;
			}

			eventType = TableModelEvent.INSERT;
			firstRow = insertedRows.get(0);
			lastRow = insertedRows.get(insertedRows.getSize() - 1);
			dataChanged = true;
			break;
		case TableModelEvent.DELETE:
			if (deletedRows.getSize() == 0) {
				return;
			}

			eventType = TableModelEvent.DELETE;
			firstRow = deletedRows.get(0);
			lastRow = deletedRows.get(deletedRows.getSize() - 1);
			dataChanged = true;
			break;
		}

		if (dataChanged) {
			// The replacement keeps the source and column of the original event.
			this.pendingEvent = new TableModelEvent((TableModel)this.currentEvent.getSource(),
				firstRow, lastRow, this.currentEvent.getColumn(), eventType);
		}
	}

	private void createListeners() {
		columnListener = new ColumnModelHandler();
		headerMouseListener = new HeaderMouseHandler(this);
		headerPropertyListener = new HeaderPropertyHandler();
	}

	/**
	 * With doSort, rowSorter sorts the row objects through sourceRows when the inner model exposes
	 * a row list, or else the current view row indexes, with this model passed along; without
	 * doSort the result is the identity 0..n-1 for the n current view rows.
	 */
	private int[] computeRowMap(boolean doSort) {
		int[] map = null;

		if (doSort) {
			if (getInnerModel().getRows() != null) {
				map = rowSorter.sortList(this.sourceRows, this);
			} else {
				map = rowSorter.sort(this.viewRows.toArray(), this);
			}
		} else {
			SortedIntList indexes = new SortedIntList();
			fillRowMap(indexes, this.viewRows.getSize());
			map = indexes.toArray();
		}

		return map;
	}

	public boolean isSortAfterUpdate() {
		return (sortAfterUpdate);
	}

	public boolean isSortWhenRowsChange() {
		return (sortWhenRowsChange);
	}

	/**
	 * A per-column comparator wins; otherwise the class lookup uses the column class, and a column
	 * the model rejects with IndexOutOfBoundsException yields null.
	 */
	public Comparator getColumnComparator(int column) {
		Comparator reply = (Comparator)this.comparatorsByColumn.get(new Integer(column));

		if (reply == null) {
			Class colType = null;
			try {
				colType = getColumnClass(column);
			} catch (IndexOutOfBoundsException e) { // column not in the table model
			}
			reply = getComparator(colType);
		}

		return reply;
	}

	/**
	 * Returns the first comparator registered for colType or one of its superclasses; a null type,
	 * or reaching the top without a match, gives null. Example: java.sql.Timestamp finds
	 * DateComparator through java.util.Date.
	 */
	public Comparator getComparator(Class colType) {
		if (colType == null) {
			return null;
		}

		Object reply = comparatorsByClass.get(colType);

		if (reply != null) {
			return (Comparator)reply;
		}

		// recurse by superclass
		Class superType = colType.getSuperclass();
		reply = getComparator(superType);

		return (Comparator)reply;
	}

	/**
	 * Looks the model row up in the inverse of viewRows; any negative result is normalised to -1.
	 */
	private int modelToViewRow(int modelRowNum) {
		SortedIntList inverted = this.viewRows.inverse();
		int viewRowNum = inverted.get(modelRowNum);

		if (viewRowNum >= 0) {
			return (viewRowNum);
		}

		return (-1);
	}

	public int[] getSortedColumns() {
		return (this.sortedColumns.toArray());
	}

	public List getRows() {
		return (this.sourceRows);
	}

	public int[] getViewRows() {
		return (this.viewRows.toArray());
	}

	public int getSortMode() {
		return (this.sortMode);
	}

	/**
	 * The array is new but holds the live SortKey objects, so changing one of them changes the
	 * active key; no keys give null rather than an empty array.
	 */
	public SortKey[] getSortStates() {
		SortKey[] reply = null;

		int count = this.sortStates.size2();
		if (count > 0) {
			reply = new SortKey[count];
			this.sortStates.copyTo(reply);
		}

		return (reply);
	}

	/**
	 * Encodes keys as column:direction pairs joined by commas, with 1 for ascending: column 3
	 * ascending then column 0 descending gives "3:1,0:0", and no keys give an empty string.
	 * setSortDescription reads this format back.
	 */
	public String getSortDescription() {
		SortKey[] states = getSortStates();
		String reply = "";

		if (states != null) {
			for (int i = 0; i < states.length; i++) {
				if (i != 0) {
					reply += ",";
				}

				reply += states[i].getColumn() + ":" + ((states[i].isAscending()) ? "1" : "0");
			}
		}

		return (reply);
	}

	public AbstractCellRenderer getHeaderRenderer() {
		return this.headerRenderer;
	}

	public JTableHeader getTableHeader() {
		return this.tableHeader;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// The view row is translated through viewRows; the column index passes through unchanged.
		int mappedRowIndex = this.viewRows.get(rowIndex);
		return tableModel.getValueAt(mappedRowIndex, columnIndex);
	}

	/**
	 * True when two neighbouring entries differ by anything other than exactly 1: [4,5,7] has a
	 * gap, [4,5,6] does not, and lists of zero or one entry never do.
	 */
	private boolean hasGaps(SortedIntList indexes) {
		if (indexes.getSize() == 0) {
			return false;
		}

		int lastValue = indexes.get(0);

		for (int i = 1; i < indexes.getSize(); i++) {
			int newValue = indexes.get(i);

			if (newValue != lastValue + 1) {
				return true;
			}

			lastValue = newValue;
		}

		return false;
	}

	public boolean isCellEditable(int row, int column) {
		// A view row past the end of viewRows is reported as not editable instead of failing the
		// lookup.
		if (row >= this.viewRows.getSize()) {
			return false;
		}

		return tableModel.isCellEditable(this.viewRows.get(row), column);
	}

	/**
	 * Sorting is allowed unless setColumnSortFlag(column, false) excluded the model column.
	 */
	public boolean isColumnSortable(int column) {
		int index = this.sortedColumns.binarySearch(column);
		return (index < 0);
	}

	/**
	 * Rebuilding the chain first makes the sort use the current keys and their comparators.
	 */
	private void sortAndFire() {
		rebuildSortChain();
		fireSorted(true);
	}

	/**
	 * Puts this model's header renderer on the column unless it is already there, directly or
	 * inside a chain of TableCellRendererWrapper objects. When wrappers exist, only the innermost
	 * one's renderer is replaced, so the outer wrappers stay in place.
	 */
	private void installRenderer(TableColumn column) {
		TableCellRenderer headerRenderer = column.getHeaderRenderer();
		if (headerRenderer == this.headerRenderer) {
			return;
		}

		TableCellRendererWrapper wrapper = null;
		while (headerRenderer instanceof TableCellRendererWrapper) {
			wrapper = (TableCellRendererWrapper)headerRenderer;
			headerRenderer = wrapper.getRenderer();
			if (headerRenderer == this.headerRenderer) {
				return;
			}
		}

		TableCellRenderer renderer = this.headerRenderer;
		if (wrapper == null) {
			column.setHeaderRenderer(renderer);
		} else {
			wrapper.setRenderer(renderer);
		}
	}

	private void applyRowFilter() {
		SortedIntList newRowNums = new SortedIntList();
		if (this.reorderMap == null) {
			fillRowMap(newRowNums, tableModel.getRowCount());
		} else {
			SortedIntList oldRowNums = SortedIntList.fromArray(this.reorderMap);
			int rowCount = tableModel.getRowCount();

			for (int i = 0; i < rowCount; i++) {
				int origRowNum = oldRowNums.get(i);
				if (origRowNum == -1) {
					newRowNums.addUnique(i);
				} else {
					int index = this.viewRows.binarySearch(origRowNum);
					if (index >= 0) {
						newRowNums.addUnique(i);
					}
				}
			}
		}

		this.viewRows = newRowNums;
	}

	/**
	 * Carries the old view order over to the new model rows: starting from the identity order for
	 * the new row count, each surviving old view row's new model index is placed in the next slot
	 * in turn. Returns a copy of reorderMap whose entry i becomes the new model row of old view
	 * position i, or -1. Without reorderMap it returns null and, unless insertAll, resets viewRows
	 * to the identity order.
	 */
	private int[] remapRows(boolean insertAll) {
		int[] reb = null;

		if (this.reorderMap == null) {
			if (!insertAll) {
				resetRowMap();
			}
			return (reb);
		}

		SortedIntList newIndexes = new SortedIntList();
		fillRowMap(newIndexes, tableModel.getRowCount());
		reb = new int[this.reorderMap.length];
		System.arraycopy(this.reorderMap, 0, reb, 0, this.reorderMap.length);

		int loopCount = Math.min(this.viewRows.getSize(), this.reorderMap.length);
		int index = 0;
		try {
			for (int i = 0; i < loopCount; i++) {
				int rowIndex = this.viewRows.get(i);
				int newRowIndex = -1;
				if (rowIndex >= this.reorderMap.length) {
					newRowIndex = -1;
				} else {
					newRowIndex = this.reorderMap[rowIndex];
				}

				if (newRowIndex >= 0) {
					int prev = newIndexes.get(index);

					// Writing newRowIndex into this slot would leave it in two places; the loop
					// below writes prev into the slot it finds, so the displaced value is not
					// lost.
					if (newRowIndex != prev) {
						newIndexes.set(index, newRowIndex);
						// Follow the chain to the slot still holding newRowIndex and put prev there
						int pos = newRowIndex;
						while (true) {
							int value = newIndexes.get(pos);
							if (value == newRowIndex) {
								newIndexes.set(pos, prev);
								break;
							}
							pos = value;
						}
					}

					index++;
				}
				// -1 marks an old view position whose row was removed.
				reb[i] = newRowIndex;
			}
		} catch (java.lang.IndexOutOfBoundsException e) {
		}

		// Remove any trailing rows that weren't in reorder map
		if (!this.sortAfterUpdate) {
			SortedIntList viewRowsToAppend = new SortedIntList();
			for (int i = newIndexes.getSize() - 1; i >= loopCount; i--) {
				int rowNum = newIndexes.get(i);
				newIndexes.removeAt(i);
				viewRowsToAppend.addUnique(rowNum);
			}

			// Reinsert them at their own positions
			for (int i = 0; i < viewRowsToAppend.getSize(); i++) {
				int rowNum = viewRowsToAppend.get(i);
				newIndexes.insert(rowNum, rowNum);
			}
		}

		this.viewRows = newIndexes;

		return (reb);
	}

	/**
	 * Same reorderMap walk as remapRows. Without reorderMap the current order is kept and rows
	 * added to the model are appended in model order: 5 view rows and a model of 7 append 5 and 6,
	 * while a smaller model leaves viewRows untouched.
	 */
	private int[] reorderRowsAfterUpdate() {
		int[] reb = null;

		if (this.reorderMap == null) {
			int newRowCount = tableModel.getRowCount();

			if (newRowCount != this.viewRows.getSize()) {
				int countDiff = newRowCount - this.viewRows.getSize();

				for (int i = 0; i < countDiff; i++) {
					this.viewRows.append(this.viewRows.getSize());
				}
			}

			return (reb);
		}

		SortedIntList newIndexes = new SortedIntList();
		fillRowMap(newIndexes, tableModel.getRowCount());
		reb = new int[this.reorderMap.length];
		System.arraycopy(this.reorderMap, 0, reb, 0, this.reorderMap.length);

		int loopCount = Math.min(this.viewRows.getSize(), this.reorderMap.length);
		int index = 0;
		try {
			for (int i = 0; i < loopCount; i++) {
				int rowIndex = this.viewRows.get(i);
				int newRowIndex = -1;
				if (rowIndex >= this.reorderMap.length) {
					newRowIndex = -1;
				} else {
					newRowIndex = this.reorderMap[rowIndex];
				}

				if (newRowIndex >= 0) {
					int prev = newIndexes.get(index);
					if (newRowIndex != prev) {
						newIndexes.set(index, newRowIndex);
						// Follow the chain to the slot still holding newRowIndex and put prev there
						int pos = newRowIndex;
						while (true) {
							int value = newIndexes.get(pos);
							if (value == newRowIndex) {
								newIndexes.set(pos, prev);
								break;
							}
							pos = value;
						}
					}
					index++;
				}

				reb[i] = newRowIndex;
			}
		} catch (java.lang.IndexOutOfBoundsException e) {
		}

		// Remove any trailing rows that weren't in reorder map
		if (!this.sortAfterUpdate) {
			SortedIntList viewRowsToAppend = new SortedIntList();
			for (int i = newIndexes.getSize() - 1; i >= loopCount; i--) {
				int rowNum = newIndexes.get(i);
				newIndexes.removeAt(i);
				viewRowsToAppend.addUnique(rowNum);
			}

			// Reinsert them at their own positions
			for (int i = 0; i < viewRowsToAppend.getSize(); i++) {
				int rowNum = viewRowsToAppend.get(i);
				newIndexes.insert(rowNum, rowNum);
			}
		}

		this.viewRows = newIndexes;
		return (reb);
	}

	/**
	 * Identity order: view row i shows model row i for every current model row.
	 */
	public void resetRowMap() {
		int rowCount = tableModel.getRowCount();
		this.viewRows.setSize(0);

		for (int i = 0; i < rowCount; i++) {
			this.viewRows.append(i);
		}
	}

	/**
	 * Appends 0..count-1; callers pass an empty list to get the identity order.
	 */
	private void fillRowMap(SortedIntList rowMap, int count) {
		for (int i = 0; i < count; i++) {
			rowMap.append(i);
		}
	}

	public void removeRow(int row) {
		removeRows(new int[] { row });
	}

	/**
	 * Converts the view rows to model rows and hands them to the wrapped model in a single call.
	 */
	public void removeRows(int[] rows) {
		int rowCount = rows.length;
		SortedIntList newRows = new SortedIntList();

		for (int i = 0; i < rowCount; i++) {
			newRows.addUnique(this.viewRows.get(rows[i]));
		}

		tableModel.removeRows(newRows.toArray());
	}

	/**
	 * Drops every key and arrow without resorting, so viewRows keeps its current order.
	 */
	private void clearSort() {
		if (this.sortStates == null) {
			return;
		}

		this.sortStates.clear();
		this.headerRenderer.state.clear();
		this.tableHeader.repaint();
	}

	/**
	 * The map is used by the next recomputation, which clears it afterwards.
	 */
	public void rowsReordered(ReorderEvent reorderEvent) {
		this.reorderMap = reorderEvent.getRowMap();
	}

	/**
	 * Shows the key's arrow at its view column, converted from the model column when the header
	 * has a table. Returns false when the column is not in the view, e.g. convertColumnIndexToView
	 * gives -1 for a hidden column, and callers then drop the key.
	 */
	private boolean applySortState(SortKey sortState, boolean setAsCurrent) {
		JTable tbl = this.tableHeader.getTable();
		int viewColumn = (tbl == null) ? sortState.getColumn()
			: tbl.convertColumnIndexToView(sortState.getColumn());

		if (viewColumn >= 0) {
			this.headerRenderer.state.setSortEntry(viewColumn, !sortState.isAscending(), setAsCurrent);
			return (true);
		}
		return (false);
	}

	public void setSortAfterUpdate(boolean value) {
		this.sortAfterUpdate = value;
	}

	public void setSortWhenRowsChange(boolean value) {
		this.sortWhenRowsChange = value;
	}

	/**
	 * A null comparator removes the column's override so the class lookup applies again; nodes
	 * already built keep their comparator until sortAndFire rebuilds the chain.
	 */
	public void setColumnComparator(int column, Comparator comparator) {
		if (comparator != null) {
			comparatorsByColumn.put(new Integer(column), comparator);
		} else {
			comparatorsByColumn.remove(new Integer(column));
		}
	}

	public void setClassComparator(Class comparatorClass, Comparator comparator) {
		if (comparator != null) {
			comparatorsByClass.put(comparatorClass, comparator);
		} else {
			comparatorsByClass.remove(comparatorClass);
		}
	}

	public void setTableHeader(JTableHeader header) {
		installHeader(header, true);
	}

	/**
	 * A null header means the shared default, which only detaches the old header. A different real
	 * header gets the column model, mouse and UI listeners and this model's renderer on each
	 * current column; with linkToTable its table also gets the header and column model listeners,
	 * removed first so they are never added twice. Reinstalling the current header does nothing.
	 */
	private void installHeader(JTableHeader header, boolean linkToTable) {
		JTableHeader oldHeader = this.tableHeader;
		if (header == null) {
			header = defaultTableHeader;
		}

		if (header == defaultTableHeader) {
			uninstallHeader();
			this.tableHeader = header;
			return;
		}

		if (header != oldHeader) {
			uninstallHeader();

			header.getColumnModel().addColumnModelListener(columnListener);
			header.addMouseListener(headerMouseListener);
			header.addPropertyChangeListener("UI", headerPropertyListener);

			JTable table = header.getTable();
			if (table != null && linkToTable) {
				table.removePropertyChangeListener("tableHeader", headerPropertyListener);
				table.addPropertyChangeListener("tableHeader", headerPropertyListener);
				table.removePropertyChangeListener("columnModel", headerPropertyListener);
				table.addPropertyChangeListener("columnModel", headerPropertyListener);
			}

			TableColumnModel colModel = header.getColumnModel();
			int count = colModel.getColumnCount();
			for (int i = 0; i < count; i++) {
				installRenderer(colModel.getColumn(i));
			}

			if (header instanceof GroupTableHeader) {
				GroupTableHeader hdr = (GroupTableHeader)header;
				hdr.getGroupColumnModel().addGroupColumnModelListener(columnListener);
				hdr.setFactory(headerRendererFactory);
			}

			this.tableHeader = header;
		}
	}

	/**
	 * Existing keys on a column now excluded stay active until the keys are next set.
	 */
	public void setColumnSortFlag(int column, boolean allowSort) {
		if (allowSort) {
			this.sortedColumns.remove(column);
		} else {
			this.sortedColumns.addUnique(column);
		}
	}

	/**
	 * Replaces the view order with the given model row numbers; no event is fired.
	 */
	public void setRowOrder(int[] rowOrder) {
		this.viewRows.clear();
		this.viewRows.appendAll(rowOrder);
	}

	public void setSortMode(int mode) {
		if (sortMode == SORT_SINGLE || sortMode == SORT_MULTIPLE) {
			sortMode = mode;
		}
		// Switching to single mode keeps only the highest-priority key, redraws its arrow and
		// resorts.
		if (mode == SORT_SINGLE) {
			if (sortStates.size2() > 0) {
				SortKey sortState = sortStates.get2(0);
				sortStates.clear();
				sortStates.add(sortState);
				applySortState(sortState, false);
				tableHeader.repaint();
				sortAndFire();
			}
		}
	}

	/**
	 * Rebuilds the keys from scratch: single mode uses only the first entry, and keys on excluded
	 * columns, on a column already present (SortStateList.add refuses it) or on a column not in
	 * the view are skipped. It always resorts and fires a whole-table change, so null clears
	 * sorting.
	 */
	public void setSortStates(SortKey[] states) {
		this.sortStates.clear();
		this.headerRenderer.state.reset();

		if (states != null) {
			int count = states.length;
			if (this.sortMode == SORT_SINGLE) {
				count = Math.min(count, 1);
			}
			for (int i = 0; i < count; i++) {
				if (isColumnSortable(states[i].getColumn())) {
					if (this.sortStates.add(states[i])) {
						if (!applySortState(states[i], true)) {
							this.sortStates.removeAt(this.sortStates.size2() - 1);
						}
					}
				}
			}
		}
		this.tableHeader.repaint();
		sortAndFire();
	}

	/**
	 * Reads the getSortDescription format. An empty or odd token count returns right after
	 * clearing, with no repaint or resort. Example: "2:1,5:0" has 4 tokens, giving 2 keys, column
	 * 2 ascending and column 5 descending; any second value other than 1 means descending. A
	 * skipped excluded column still counts toward count. A null string clears sorting and resorts.
	 */
	public void setSortDescription(String s) {
		this.sortStates.clear();
		this.headerRenderer.state.reset();

		if (s != null) {
			IntTokenizer st = new IntTokenizer(s, ":,");

			int count = st.countTokens();
			if (count == 0 || ByteUtil.isOdd(count)) {
				return;
			}
			count /= 2;
			int i = 0;

			if (this.sortMode == SORT_SINGLE) {
				count = Math.min(count, 1);
			}

			while (st.hasMoreTokens() && i < count) {
				i++;
				int field = st.nextInt();
				boolean asc = st.nextInt() == 1;

				if (!isColumnSortable(field)) {
					continue;
				}

				SortKey state = new SortKey(field, asc);

				if (this.sortStates.add(state)) {
					if (!applySortState(state, true)) {
						this.sortStates.removeAt(sortStates.size2() - 1);
					}
				}
			}
		}
		this.tableHeader.repaint();
		sortAndFire();
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Writes to the model row shown at this view row.
		tableModel.setValueAt(value, this.viewRows.get(rowIndex), columnIndex);
	}

	private boolean hasSortStates() {
		return (this.sortStates != null && this.sortStates.size2() > 0);
	}

	/**
	 * Sort the given column in the way specifed by sortAction.
	 * 
	 * @param column
	 *        the column number in the table.
	 * @param sortAction
	 *        The sort action to be performed.
	 */
	public void sortColumnByAction(int column, int sortAction) {
		// Through toggleSort's flags: ACTION_SORT makes the column the only key, flipping its
		// direction if it already was a key; ACTION_ADD removes the column's key if present and
		// adds nothing otherwise; ACTION_REVERSE, in multiple mode, flips the column's key in
		// place or appends a new key while keeping the others. Any other action does nothing.
		switch (sortAction) {
		case ACTION_SORT:
			toggleSort(column, false, false);
			break;
		case ACTION_ADD:
			toggleSort(column, false, true);
			break;
		case ACTION_REVERSE:
			toggleSort(column, true, false);
		}
	}

	/**
	 * column is a view index, converted to a model index through the header's table when there is
	 * one. With removeAllPrior true the other keys are kept, otherwise they are cleared;
	 * removeCurrent drops the column's existing key.
	 */
	private void toggleSort(int column, boolean removeAllPrior, boolean removeCurrent) {
		if (this.sortMode == SORT_SINGLE) {
			removeAllPrior = false;
		}
		// Both flags at once, e.g. Ctrl and Alt held on release, act like a plain click.
		if (removeAllPrior && removeCurrent) {
			removeAllPrior = removeCurrent = false;
		}

		int modelIndex;
		JTable table = (this.tableHeader == null) ? null : this.tableHeader.getTable();
		modelIndex = (table == null) ? column : table.convertColumnIndexToModel(column);

		if (modelIndex == -1) {
			return;
		}
		if (!isColumnSortable(modelIndex)) {
			return;
		}

		SortKey state = null;

		for (int i = 0; i < this.sortStates.size2(); i++) {
			state = this.sortStates.get2(i);
			if (state.getColumn() == modelIndex) {
				// An existing key flips direction, so repeated plain clicks alternate between
				// ascending and descending.
				state.toggleOrder();
				if (removeCurrent) {
					this.sortStates.removeAt(i);
				} else {
					if (!removeAllPrior) {
						this.sortStates.clear();
						this.sortStates.add(state);
					}
				}
				break;
			}
			// Reset so that after the loop state is non-null only when the column already had a
			// key.
			state = null;
		}

		if (!removeCurrent && state == null) {
			if (!removeAllPrior) {
				this.sortStates.clear();
			}
			state = new SortKey(modelIndex);
			this.sortStates.add(state);
		}

		// Passing the keys through setSortStates filters them again, redraws the arrows and
		// resorts.
		setSortStates(getSortStates());
		// Clears the pressed state set by onHeaderPressed.
		this.headerRenderer.state.setSortColumn(-1);
		if (this.tableHeader != null) {
			this.tableHeader.repaint();
		}
	}

	/**
	 * Re-resolves missing comparators, recomputes viewRows and passes any returned array to
	 * fireRowsMapped; tableChanged passes false because it forwards its own event afterwards.
	 */
	private void fireSorted(boolean fire) {
		refreshComparators();
		int[] newRowNums = computeSortedRows();

		if (newRowNums != null) {
			fireRowsMapped(newRowNums);
		}

		if (fire) {
			this.fireTableChanged(new TableModelEvent(this));
		}
	}

	/**
	 * Recomputes viewRows for either a sort change (currentEvent null) or an event from the
	 * wrapped model; for an event it resorts only if sortAfterUpdate is set, first carrying the
	 * old order over through buildRowMapFromEvent and reorderRowsAfterUpdate. reorderMap is
	 * cleared in finally, even when sorting throws, so it never reaches a later call.
	 */
	protected int[] computeSortedRows() {
		int[] reb = null;

		try {
			boolean insertAll = (this.currentEvent == null);
			boolean doSort = (insertAll) ? true : this.sortAfterUpdate;

			// An empty model or no keys never sorts; clearing every key, for instance, reaches the
			// insertAll branch below and resets to the identity order.
			doSort = (tableModel.getRowCount() > 0 && hasSortStates()) && doSort;

			int[] beforeIndexes = new int[this.viewRows.getSize()];
			this.viewRows.copyTo(beforeIndexes);

			if (doSort) {
				if (!insertAll) {
					buildRowMapFromEvent();
					reorderRowsAfterUpdate();
				}
				int[] map = computeRowMap(doSort);

				SortedIntList sortedViewRows = SortedIntList.fromArray(map);
				reb = sortedViewRows.toArray();

				int[] currentIndexes = this.viewRows.toArray();
				// The model row at old position idx moves to position reb[idx].
				for (int idx = 0; idx < currentIndexes.length; idx++) {
					int oldIndex = currentIndexes[idx];
					int newIndex = reb[idx];
					this.viewRows.set(newIndex, oldIndex);
				}
			} else {
				// A sort change with nothing to sort returns the previous order and resets
				// viewRows to the identity order.
				if (insertAll) {
					reb = beforeIndexes;
					resetRowMap();
				} else {
					// For an event without resorting, the old order is carried over and reb maps
					// each old view position to the new position of its model row, found by
					// binarySearch in viewRows, or -1 when the row was removed or there is no
					// reorderMap.
					buildRowMapFromEvent();
					reorderRowsAfterUpdate();
					int[] map = computeRowMap(doSort);
					SortedIntList sortedViewRows = SortedIntList.fromArray(map);
					map = sortedViewRows.toArray();
					for (int idx = 0; idx < beforeIndexes.length; idx++) {
						int oldIndex = beforeIndexes[idx];
						int newIndex = map[idx];
						this.viewRows.set(newIndex, oldIndex);
					}

					reb = new int[beforeIndexes.length];
					for (int idx = 0; idx < beforeIndexes.length; idx++) {
						int oldIndex = beforeIndexes[idx];
						if (this.reorderMap != null) {
							int newIndex = this.reorderMap[oldIndex];
							if (newIndex < 0) {
								reb[idx] = -1;
							} else {
								int index = this.viewRows.binarySearch(newIndex);
								if (index < 0) {
									index = -1;
								}
								reb[idx] = index;
							}
						} else {
							reb[idx] = -1;
						}
					}
				}
			}

			if (!insertAll) {
				checkRowMap(beforeIndexes, reb);
			}
		} finally {
			this.reorderMap = null;
		}
		return (reb);
	}

	/**
	 * Returns, for each old view position, the position in viewRows of its model row's reorderMap
	 * target, or -1, and clears reorderMap in finally. Unlike computeSortedRows it does not call
	 * reorderRowsAfterUpdate. For a sort change without a map the old model row number itself is
	 * searched; during an event without a map every entry is -1.
	 */
	protected int[] computeViewRows() {
		int[] reb = null;

		try {
			boolean insertAll = (this.currentEvent == null);
			boolean doSort = (insertAll) ? true : this.sortAfterUpdate;

			doSort = (tableModel.getRowCount() > 0 && hasSortStates()) && doSort;

			int[] beforeIndexes = new int[this.viewRows.getSize()];
			this.viewRows.copyTo(beforeIndexes);

			if (doSort) {
				if (!insertAll) {
					buildRowMapFromEvent();
				}

				computeRowMap(doSort);

				reb = new int[beforeIndexes.length];
				for (int idx = 0; idx < beforeIndexes.length; idx++) {
					int oldIndex = beforeIndexes[idx];
					int newIndex = oldIndex;
					if (this.reorderMap != null) {
						newIndex = this.reorderMap[oldIndex];
					} else if (!insertAll) {
						reb[idx] = -1;
						continue;
					}
					if (newIndex < 0) {
						reb[idx] = -1;
					} else {
						int index = this.viewRows.binarySearch(newIndex);
						if (index < 0) {
							index = -1;
						}
						reb[idx] = index;
					}
				}
			} else {
				if (insertAll) {
					reb = beforeIndexes;
					resetRowMap();
				} else {
					buildRowMapFromEvent();
					computeRowMap(doSort);
					reb = new int[beforeIndexes.length];
					for (int idx = 0; idx < beforeIndexes.length; idx++) {
						int oldIndex = beforeIndexes[idx];
						if (this.reorderMap != null) {
							int newIndex = this.reorderMap[oldIndex];
							if (newIndex < 0) {
								reb[idx] = -1;
							} else {
								int index = this.viewRows.binarySearch(newIndex);
								if (index < 0) {
									index = -1;
								}
								reb[idx] = index;
							}
						} else {
							reb[idx] = -1;
						}
					}
				}
			}

			if (!insertAll) {
				checkRowMap(beforeIndexes, reb);
			}
		} finally {
			this.reorderMap = null;
		}
		return (reb);
	}

	protected int[] sortAndMapRows() {
		int origCount = this.viewRows.getSize();
		boolean insertAll = (this.currentEvent == null);
		boolean doSort = (insertAll) || (isSortAfterUpdate());
		buildRowMapFromEvent();

		int[] rearrangedRows = remapRows(insertAll);
		int[] newRowNums;

		// With an empty model or no keys it returns -1 for every old view row, or the reorderMap
		// itself when one exists, and resets to the identity order.
		if ((tableModel.getRowCount() == 0) || !hasSortStates()) {
			if (this.reorderMap == null) {
				newRowNums = new int[origCount];
				Arrays.fill(newRowNums, -1);
			} else {
				newRowNums = this.reorderMap;
			}

			resetRowMap();
		} else {
			int[] beforeIndexes = new int[this.viewRows.getSize()];
			this.viewRows.copyTo(beforeIndexes);
			int loopCount = this.viewRows.getSize();
			int[] map;

			if (doSort) {
				if (getInnerModel().getRows() != null) {
					map = null;
				} else {
					map = null;
				}
			} else {
				SortedIntList indexes = new SortedIntList();
				fillRowMap(indexes, this.viewRows.getSize());
				map = indexes.toArray();
			}

			SortedIntList sortedViewRows = SortedIntList.fromArray(map);
			newRowNums = sortedViewRows.toArray();

			this.viewRows.setSize(loopCount);
			SortedIntList insertions = new SortedIntList();
			int firstBadRow = Integer.MAX_VALUE;
			int lastBadRow = 0;
			int firstEventRow = -1;
			int lastEventRow = -1;

			if (this.currentEvent != null) {
				firstEventRow = this.currentEvent.getFirstRow();
				lastEventRow = this.currentEvent.getLastRow();
			}

			// Rows whose old model index lies in the event's range mark the changed span:
			// firstBadRow keeps the smallest new position, lastBadRow the largest loop index, and
			// the new positions are collected as insertions.
			for (int idx = 0; idx < loopCount; idx++) {
				int oldIndex = beforeIndexes[idx];
				int newIndex = newRowNums[idx];
				if (oldIndex >= firstEventRow && oldIndex <= lastEventRow) {
					firstBadRow = Math.min(firstBadRow, newIndex);
					lastBadRow = Math.max(lastBadRow, idx);
					insertions.addUnique(newIndex);
				}
				this.viewRows.set(newIndex, oldIndex);
			}

			SortedIntList deletions = new SortedIntList();
			// Surviving entries of rearrangedRows become view positions through the inverse of
			// viewRows, and old positions whose row was removed are collected as deletions.
			if (this.reorderMap != null) {
				SortedIntList invOldIndexes = this.viewRows.inverse();

				for (int idx = 0; idx < rearrangedRows.length; idx++) {
					int newIndex = rearrangedRows[idx];
					if (newIndex >= 0) {
						rearrangedRows[idx] = invOldIndexes.get(newIndex);
					} else {
						deletions.addUnique(idx);
					}
				}
				newRowNums = rearrangedRows;
			}

			// The two bounds reach buildTableEvent in ascending order; a changed view size is
			// passed as resized.
			if (firstBadRow < lastBadRow) {
				buildTableEvent(insertions, deletions, firstBadRow, lastBadRow,
					origCount != this.viewRows.getSize());
			} else {
				buildTableEvent(insertions, deletions, lastBadRow, firstBadRow,
					origCount != this.viewRows.getSize());
			}
		}
		this.reorderMap = null;
		return (newRowNums);
	}

	/**
	 * Only marks the pressed view column for the renderer; the sort happens on release. Right
	 * clicks, presses during a resize or while a non-default cursor such as the resize cursor
	 * shows, presses outside any column and excluded columns are ignored.
	 */
	private void onHeaderPressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			return;
		}

		if (this.tableHeader.getResizingColumn() != null) {
			return;
		}

		if (this.tableHeader.getCursor().getType() != Cursor.DEFAULT_CURSOR) {
			return;
		}

		int col = this.tableHeader.columnAtPoint(e.getPoint());

		if (col == -1) {
			return;
		}

		TableColumn column = this.tableHeader.getColumnModel().getColumn(col);

		if (!isColumnSortable(column.getModelIndex())) {
			return;
		}

		if (column.getModelIndex() == 10000) {
			return;
		}

		this.headerRenderer.state.setSortColumn(col);
		this.tableHeader.repaint();
	}

	/**
	 * A release sorts only when it lands on the column that was pressed and no drag moved a column
	 * in between; Ctrl maps to removeAllPrior and Alt to removeCurrent. Any other release clears
	 * the pressed state and the drag flag.
	 */
	private void onHeaderReleased(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			return;
		}

		if (this.tableHeader.getResizingColumn() != null) {
			return;
		}

		boolean removeAllPrior = e.isControlDown();
		boolean removeCurrent = e.isAltDown();
		int col = this.tableHeader.columnAtPoint(e.getPoint());

		if (col == -1) {
			this.headerRenderer.state.setSortColumn(-1);
			this.tableHeader.repaint();
			this.columnDragged = false;
			return;
		}

		if (this.headerRenderer.state.getSortColumn() == col && !this.columnDragged) {
			toggleSort(col, removeAllPrior, removeCurrent);
		} else {
			this.headerRenderer.state.setSortColumn(-1);
			this.tableHeader.repaint();
			this.columnDragged = false;
		}
	}

	public void tableChanged(TableModelEvent e) {
		this.currentEvent = e;

		boolean allRowsChanged = this.currentEvent.getLastRow() == Integer.MAX_VALUE
			&& this.currentEvent.getColumn() == -1;
		boolean rowsInserted = this.currentEvent.getFirstRow() == -1;

		// The header row changed: the sort states refer to columns and are dropped
		if (rowsInserted) {
			this.sortStates.clear();
			this.headerRenderer.state.reset();
		}

		// Updates the row maps
		if (this.viewRows != null) {
			fireSorted(false);
		}

		// A narrower event built during recomputation replaces e only for partial changes; without
		// one, a partial change under active sort keys is forwarded as a whole-table event.
		// Whole-table updates and header-row events go through unchanged.
		if (this.pendingEvent != null && !(allRowsChanged || rowsInserted)) {
			e = this.pendingEvent;
		} else if (!(allRowsChanged || rowsInserted) && hasSortStates()) {
			e = new TableModelEvent(this);
		}

		// Cleared before forwarding, so calls back into this model from listeners see no event in
		// progress and sort changes take the insertAll path.
		this.currentEvent = null;
		this.pendingEvent = null;

		// Updates the table.
		super.tableChanged(e);
	}

	/**
	 * Derives reorderMap, old model row to new model row or -1, from currentEvent when
	 * rowsReordered supplied none. An UPDATE keeps rows in place and marks rows past the new count
	 * as gone, e.g. 5 view rows and 3 model rows give [0,1,2,-1,-1]; header-row events and, with
	 * sortWhenRowsChange, whole-table updates build no map. INSERT of rows 2..3 into 5 rows gives
	 * [0,1,4,5,6]; DELETE of rows 1..2 from 5 rows gives [0,-1,-1,1,2]. An empty view gets no map.
	 */
	private void buildRowMapFromEvent() {
		if (this.reorderMap == null) {
			int rowCount = this.viewRows.getSize();
			if (this.currentEvent != null) {
				switch (this.currentEvent.getType()) {
				case TableModelEvent.UPDATE:
					boolean allRowsChanged = this.currentEvent.getLastRow() == Integer.MAX_VALUE
						&& this.currentEvent.getColumn() == -1;
					boolean rowsInserted = this.currentEvent.getFirstRow() == -1;

					if (!rowsInserted && !(allRowsChanged && this.sortWhenRowsChange)) {
						this.reorderMap = new int[rowCount];

						int newRowCount = tableModel.getRowCount();
						int loopCount = Math.min(rowCount, newRowCount);

						for (int i = 0; i < loopCount; i++) {
							this.reorderMap[i] = i;
						}
						for (int i = loopCount; i < rowCount; i++)
							this.reorderMap[i] = -1;
					}

					break;
				case TableModelEvent.INSERT:
					int firstInsertedRow = this.currentEvent.getFirstRow();
					int lastInsertedRow = this.currentEvent.getLastRow();

					if (rowCount > 0) {
						int insertedRowCount = (lastInsertedRow - firstInsertedRow + 1);
						// A reversed range, e.g. first 5 and last 4, counts as nothing inserted
						// and leaves no map.
						if (insertedRowCount < 1) {
							return;
						}

						this.reorderMap = new int[rowCount];

						for (int i = 0; i < rowCount; i++) {
							if (i < firstInsertedRow) {
								this.reorderMap[i] = i;
							} else {
								this.reorderMap[i] = i + insertedRowCount;
							}
						}
					}

					break;
				case TableModelEvent.DELETE:
					int firstRow = this.currentEvent.getFirstRow();
					int lastRow = this.currentEvent.getLastRow();

					if (rowCount > 0) {
						this.reorderMap = new int[rowCount];
						int pos = 0;

						for (int i = 0; i < rowCount; i++) {
							if (i >= firstRow && i <= lastRow) {
								this.reorderMap[i] = -1;
								pos++;
							} else {
								this.reorderMap[i] = i - pos;
							}
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Each request gets a fresh renderer from createHeaderRenderer, so an override of that method
	 * also reaches group cells.
	 */
	public class SortTableButtonRendererFactory implements TableCellRendererFactory {
		public TableCellRenderer createRenderer() {
			return createHeaderRenderer();
		}
	}

	/**
	 * Keys in priority order plus the list of their columns, which add checks with binarySearch to
	 * refuse a second key on the same column.
	 */
	private class SortStateList {
		private ArrayList states;
		private SortedIntList indexes;

		SortStateList() {
			this.states = new ArrayList();
			this.indexes = new SortedIntList();
		}

		int size2() {
			return (this.states.size());
		}

		void copyTo(SortKey[] array) {
			this.states.toArray(array);
		}

		void clear() {
			this.states.clear();
			this.indexes.clear();
		}

		SortKey get2(int index) {
			return ((SortKey)this.states.get(index));
		}

		/**
		 * Returns false and changes nothing when the column already has a key; setSortStates and
		 * setSortDescription rely on this to skip duplicates.
		 */
		boolean add(SortKey state) {
			boolean result = (this.indexes.binarySearch(state.getColumn()) < 0);
			if (result) {
				this.states.add(state);
				this.indexes.addUnique(state.getColumn());
			}
			return (result);
		}

		/**
		 * Removes from both lists together so they stay in step.
		 */
		void removeAt(int index) {
			SortKey state = (SortKey)this.states.remove(index);
			this.indexes.remove(state.getColumn());
		}
	}

	/**
	 * A UI change reinitialises the renderer, re-adds the mouse listener after removing it so it
	 * is registered once, and resets the cursor; replacement of the table's header or column model
	 * moves the listeners to the new object.
	 */
	private class HeaderPropertyHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("UI")) {
				headerRenderer.initRenderer();
				tableHeader.removeMouseListener(headerMouseListener);
				tableHeader.addMouseListener(headerMouseListener);
				tableHeader.setCursor(Cursor.getDefaultCursor());
				return;
			}
			if (e.getPropertyName().equals("tableHeader")) {
				if (e.getNewValue() instanceof JTableHeader) {
					// false because the table already carries this handler; only the header side
					// is wired.
					installHeader((JTableHeader)e.getNewValue(), false);
				}
				return;
			}
			if (e.getPropertyName().equals("columnModel")) {
				if (e.getOldValue() != null) {
					((TableColumnModel)e.getOldValue()).removeColumnModelListener(columnListener);
				}
				((TableColumnModel)e.getNewValue()).addColumnModelListener(columnListener);
			}
		}
	}

	/**
	 * One link per key, holding the key, the comparator resolved for its column and the node tried
	 * on ties; compare reads row objects through getCellValue and compareRowIndexes reads model
	 * rows by index. The null result is pre-flipped for descending keys and flipped again on
	 * return, so a null sorts before a non-null value in both directions: descending with value1
	 * null sets 1 and returns -1.
	 */
	private class SortChainNode implements Comparator {
		SortKey sortState;
		Comparator comparator;
		SortChainNode next;

		public int compare(Object o1, Object o2) {
			Object value1 = tableModel.getCellValue(o1, this.sortState.getColumn());
			Object value2 = tableModel.getCellValue(o2, this.sortState.getColumn());
			int comparison;

			if (value1 == null) {
				if (value2 == null) {
					comparison = 0;
				} else {
					comparison = (this.sortState.isAscending()) ? -1 : 1;
				}
			} else {
				if (value2 == null) {
					comparison = (this.sortState.isAscending()) ? 1 : -1;
				} else {
					comparison = this.comparator.compare(value1, value2);
				}
			}

			if (comparison == 0) {
				if (this.next == null) {
					return (0);
				}
				return (this.next.compare(o1, o2));
			} else {
				return (this.sortState.isAscending()) ? comparison : -comparison;
			}
		}

		/**
		 * Reads through sourceRows, so row is a view position.
		 */
		public Object getRow(int row) {
			return (sourceRows.get(row));
		}

		public int getColumn2() {
			return (this.sortState.getColumn());
		}

		public int compareRowIndexes(int i, int j) {
			Object value1 = tableModel.getValueAt(i, this.sortState.getColumn());
			Object value2 = tableModel.getValueAt(j, this.sortState.getColumn());
			int comparison;

			if (value1 == null) {
				if (value2 == null) {
					comparison = 0;
				} else {
					comparison = (this.sortState.isAscending()) ? -1 : 1;
				}
			} else {
				if (value2 == null) {
					comparison = (this.sortState.isAscending()) ? 1 : -1;
				} else {
					comparison = this.comparator.compare(value1, value2);
				}
			}

			if (comparison == 0) {
				if (this.next == null) {
					return (0);
				}
				return (this.next.compareRowIndexes(i, j));
			} else {
				return (this.sortState.isAscending()) ? comparison : -comparison;
			}

		}

		/**
		 * The comparator is resolved now, so later registrations reach this node only through
		 * refreshComparators, when it has none, or a rebuild.
		 */
		public void setSortState(SortKey sortState) {
			this.sortState = sortState;
			this.comparator = getColumnComparator(sortState.getColumn());
		}

		public void setNext(SortChainNode next) {
			this.next = next;
		}
	}

	/**
	 * Keeps the renderer state's per-column entries aligned with the column model and drops the
	 * key of a removed column.
	 */
	private class ColumnModelHandler implements TableColumnModelListener, GroupTableColumnModelListener {
		public void columnAdded(TableColumnModelEvent e) {
			int index = e.getToIndex();
			headerRenderer.state.insertRow(index);
			TableColumn column = tableHeader.getColumnModel().getColumn(index);
			installRenderer(column);
		}

		public void columnMarginChanged(ChangeEvent e) {
		}

		/**
		 * The pressed column follows the move, and a move during a header drag is flagged so the
		 * release does not sort.
		 */
		public void columnMoved(TableColumnModelEvent e) {
			int oldIndex = e.getFromIndex();
			int newIndex = e.getToIndex();
			if (oldIndex == newIndex) {
				return;
			}

			if (headerRenderer.state.getSortColumn() != -1) {
				headerRenderer.state.setSortColumn(newIndex);
			}
			if (tableHeader.getDraggedColumn() != null) {
				columnDragged = true;
			}
			headerRenderer.state.moveRow(oldIndex, newIndex);
		}

		/**
		 * removeRow gives -1 when nothing further is needed; otherwise the key at position result
		 * - 1 in sortStates is removed and the view resorted.
		 */
		public void columnRemoved(TableColumnModelEvent e) {
			int index = e.getFromIndex();
			index = headerRenderer.state.removeRow(index);
			if (index == -1) {
				return;
			}

			sortStates.removeAt(index - 1);
			sortAndFire();
		}

		public void columnSelectionChanged(ListSelectionEvent e) {
		}

		public void groupColumnsInserted(GroupTableColumnModelEvent e) {

		}

		public void groupColumnsRemoved(GroupTableColumnModelEvent e) {

		}
	}

	/**
	 * Forwards presses and releases on the header to the owning model.
	 */
	private static class HeaderMouseHandler extends MouseAdapter {
		private final SortTableModelNEW owner;

		private HeaderMouseHandler(SortTableModelNEW owner) {
			this.owner = owner;
		}

		public void mousePressed(MouseEvent e) {
			owner.onHeaderPressed(e);
		}

		public void mouseReleased(MouseEvent e) {
			owner.onHeaderReleased(e);
		}
	}

	/**
	 * Live list of the wrapped model's row objects in view order: index i maps through viewRows,
	 * and set writes into the model's row list at the mapped index and returns the previous
	 * object. Its size follows viewRows; add and remove keep the AbstractList defaults, which
	 * throw UnsupportedOperationException.
	 */
	private static class RowListView extends AbstractList {
		private final SortTableModelNEW owner;

		private RowListView(SortTableModelNEW owner) {
			this.owner = owner;
		}

		public int size() {
			return owner.viewRows.getSize();
		}

		public Object get(int index) {
			return owner.tableModel.getRows().get(owner.viewRows.get(index));
		}

		public Object set(int index, Object value) {
			List rows = owner.tableModel.getRows();
			int actualIndex = owner.viewRows.get(index);
			Object original = rows.get(actualIndex);
			rows.set(actualIndex, value);
			return original;
		}
	}
}
