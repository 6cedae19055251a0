package com.sysalor.table;

import com.sysalor.comparators.Comparators;
import com.sysalor.comparators.DateComparator;
import com.sysalor.comparators.StringComparator;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.GroupTableColumnModelEvent;
import com.sysalor.event.GroupTableColumnModelListener;
import com.sysalor.event.ReorderEvent;
import com.sysalor.renderers.TableCellRendererFactory;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.util.ByteUtil;
import com.sysalor.util.IndexMapping;
import com.sysalor.util.JavaEnvironment;
import com.sysalor.util.TokenCounter;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.RandomAccess;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Enables table sorting by installing a sort renderer on a table header and
 * remapping the row indexes of the underlying table model.
 * 
 * Sorting is described by a list of SortKey objects (see getSortStates and
 * setSortStates). Clicking on a column header toggles the sort state of that column.
 * 
 * Sorting can be single mode or multi mode. (Single mode keeps at most one sort state.)
 * 
 * If the table model provides a list of rows, the list returned by getRows is
 * backed by that list. Modifications to rows in the view will modify the corresponding
 * elements in the list.
 * 
 * The convertRowIndexToModel and convertRowIndexToView methods translate a row index
 * from a view index to a model index or from a model index to a view index.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SortTableModel extends ListTableMap implements ComparableTableModel {

	/**
	 * Sort mode: at most one column is sorted.
	 */
	public static final int SINGLE_SORT = 0;

	/**
	 * Sort mode: several columns may be sorted.
	 */
	public static final int MULTI_SORT = 1;

	/**
	 * Sorting toggle: flip the column's state, or replace all states with the column in ascending order.
	 */
	public static final int ADD_SORT = 0;

	/**
	 * Sorting toggle: remove the column from the sort states.
	 */
	public static final int REMOVE_SORT = 1;

	/**
	 * Sorting toggle: flip the column's state, or append the column in ascending order keeping the other states.
	 */
	public static final int INSERT_SORT = 2;

	/**
	 * Flag indicating that sorting is enabled (true) or disabled (false)
	 */
	protected boolean allowSort;

	/**
	 * Default comparators indexed by class
	 */
	protected Hashtable defaultComparatorsByColumnClass;

	/**
	 * Explicit comparators keyed by column
	 */
	protected HashMap comparatorsByField;

	/**
	 * The header's normal cursor. Presses on the header start sorting only
	 * while the header shows this cursor.
	 */
	protected Cursor defaultHeaderCursor;

	private ArrayList sortKeyNodes;

	private int sortMode;

	private JTableHeader tableHeader;

	private SortKeyNode keyHead = new SortKeyNode();

	private AbstractCellRenderer sortRenderer;

	private SortStateList sortStates = new SortStateList();

	private IndexMapping nonSortableColumns = new IndexMapping();

	private boolean columnDragged = false;

	private transient TableCellRendererFactory rendererFactory = new SortTableButtonRendererFactory();

	private transient ColumnModelHandler columnListener;

	private transient MouseInputListener mouseHandler;

	private transient PropertyChangeListener propertyHandler;

	private transient TableModelEvent currentEvent = null;

	private transient TableModelEvent pendingEvent = null;

	private IndexMapping sortedIndexes = new IndexMapping();

	private int[] rowMap = null;

	private transient List rowsView = null;

	private transient RowIndexSorter sorter = null;

	private Cursor headerCursor;

	/**
	 * Creates a <code>SortTableModel</code> for the specified table model
	 * without a table header.
	 *
	 * @param model table model this sortable model will use.
	 */
	public SortTableModel(ListTableModel model) {
		this(model, null);
	}

	/**
	 * Creates a <code>SortTableModel</code> for the specified table model.
	 *
	 * @param model table model this sortable model will use.
	 * @param header table header this sortable model will use.
	 */
	public SortTableModel(ListTableModel model, JTableHeader header) {
		super(model);
		LicenseChecker.ensureChecked();
		//
		// setup simple instance objects
		//
		setAllowSort(true);
		sortedIndexes = new IndexMapping();
		sorter = new RowIndexSorter();
		rowsView = new SortedRowList();
		comparatorsByField = new HashMap();
		// The renderer and the listeners must exist before setHeader installs them on the header's
		// columns.
		sortRenderer = createDefaultSortTableRenderer();
		initListeners();
		createDefaultComparators();
		// sortKeyNodes must exist before setSortMode, which may rebuild the keys.
		sortKeyNodes = new ArrayList();
		//
		// setup sortable model
		//
		setHeader(header);
		setSortMode(MULTI_SORT);
		// An empty model needs no initial sort; rows that arrive later are appended by
		// remapIndexes.
		if (model.getRowCount() > 0) rebuildSort(true);
	}

	// Before sorting, nodes whose comparator is null get it resolved again from their state.
	private void ensureComparators() {
		int size = sortKeyNodes.size();
		for (int i = 0; i < size; i++) {
			SortKeyNode node = (SortKeyNode) sortKeyNodes.get(i);
			if (node.comparator == null)
				node.setState(node.state);
		}
	}

	// Reverses installHeader on the current header, including restoring the header renderers of
	// all its columns. The tableHeader field is left to the caller.
	private void uninstallHeader() {
		JTableHeader h = this.tableHeader;
		if (h != null) {
			h.getColumnModel().removeColumnModelListener(columnListener);
			h.removeMouseListener(mouseHandler);
			h.removeMouseMotionListener(mouseHandler);
			h.removePropertyChangeListener("UI", propertyHandler);
			if (h instanceof GroupTableHeader) {
				((GroupTableHeader) h).getGroupColumnModel().removeGroupColumnModelListener(columnListener);
				((GroupTableHeader) h).setFactory(null);
			}
			JTable table = h.getTable();
			if (table != null) {
				table.removePropertyChangeListener("tableHeader", propertyHandler);
				table.removePropertyChangeListener("columnModel", propertyHandler);
			}
			TableColumnModel columnModel = h.getColumnModel();
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				clearRenderer(columnModel.getColumn(i));
			}
		}
	}

	/**
	 * Compares two rows of the table model by the current sort states,
	 * using the model's getValueAt(rowIndex, field) values.
	 * Returns 0 if there are no sort states or the rows are equal.
	 * 
	 * @param rowIndex row index within the table model (prior to any viewing/sorting remapping).
	 * @param rowIndex2 row index within the table model (prior to any viewing/sorting remapping).
	 * @return a negative value if rowIndex sorts before rowIndex2, a positive value if after, or 0.
	 */
	public int compareRows(int rowIndex, int rowIndex2) {
		return compareRowsByKey(rowIndex, rowIndex2, 0);
	}

	// Tie-break by recursion: key indexes sortKeyNodes, and a 0 result moves on to the next key.
	// Past the last state the rows are equal. A null sorts before any value, and the result, null
	// ordering included, is negated for a descending key. The bound comes from sortStates and the
	// node from sortKeyNodes, so rebuildKeys must have run since sortStates last changed.
	private int compareRowsByKey(int rowIndex, int rowIndex2, int key) {
		if (key >= sortStates.size()) return 0;
		SortKeyNode node = (SortKeyNode) sortKeyNodes.get(key);
		SortKey state = node.state;
		//
		// Check for nulls
		//
		Object value1 = tableModel.getValueAt(rowIndex, state.getColumn());
		Object value2 = tableModel.getValueAt(rowIndex2, state.getColumn());
		int result;
		if (value1 == null) result = (value2 == null) ? 0 : -1; else if (value2 == null)
		 result = 1;
		else // Do the comparison
		result = node.comparator.compare(value1, value2);
		// Treat 0 as a special case which may result in secondary differences
		if (result == 0) return compareRowsByKey(rowIndex, rowIndex2, key + 1);
		return state.isAscending() ? result : -result;
	}

	/**
	 * Compares two row objects by the current sort states, using the model's
	 * getCellValue(row, field) values.
	 * Returns 0 if there are no sort states or the rows are equal.
	 * 
	 * @param row1 source table row.
	 * @param row2 source table row.
	 * @return a negative value if row1 sorts before row2, a positive value if after, or 0.
	 */
	public int compareValues(Object row1, Object row2) {
		return compareObjectsByKey(row1, row2, 0);
	}

	// Same rules as compareRowsByKey, but values are read from row objects with getCellValue.
	private int compareObjectsByKey(Object row1, Object row2, int key) {
		if (key >= sortStates.size()) return 0;
		//
		SortKeyNode node = (SortKeyNode) sortKeyNodes.get(key);
		SortKey state = node.state;
		//
		// Check for nulls
		//
		Object value1 = tableModel.getCellValue(row1, state.getColumn());
		Object value2 = tableModel.getCellValue(row2, state.getColumn());
		// Do the comparison
		int result;
		if (value1 == null) result = (value2 == null) ? 0 : -1; else if (value2 == null)
		 result = 1;
		else result = node.comparator.compare(value1, value2);
		// Treat 0 as a special case which may result in secondary differences
		if (result == 0) return compareObjectsByKey(row1, row2, key + 1);
		return state.isAscending() ? result : -result;
	}

	// Builds one SortKeyNode per sort state, linked through next in the same order and also listed
	// in sortKeyNodes. keyHead serves as a placeholder head while linking, then points at the
	// first real node. With no states it is null.
	private void rebuildKeys() {
		int nbC = sortStates.size();
		sortKeyNodes.clear();
		if (nbC == 0) {
			keyHead = null;
			return;
		}
		// Reuse keyHead if possible
		if (keyHead == null) keyHead = new SortKeyNode();
		SortKeyNode key = keyHead;
		for (int i = 0; i < nbC; i++) {
			SortKey state = sortStates.get(i);
			SortKeyNode node = new SortKeyNode();
			node.setState(state);
			key.setNext(node);
			key = node;
			sortKeyNodes.add(node);
		}
		keyHead = keyHead.next;
	}

	/**
	 * Returns the row index of the given <code>viewRow</code> in the underlying table model.
	 * 
	 * @param viewRow source table row.
	 * @return row within underlying table model.
	 */
	public int convertRowIndexToModel(int viewRow) {
		int rowIndex = sortedIndexes.get(viewRow);
		return rowIndex;
	}

	/**
	 * Returns the row index of viewing row given the internal row index, <code>modelRow</code>.
	 * 
	 * @param modelRow source table row.
	 * @return viewing row, or -1 if the row is not shown.
	 */
	public int convertRowIndexToView(int modelRow) {
		// Uses the inverse mapping from model index to view position; any negative result becomes
		// -1.
		int rowIndex = sortedIndexes.inverse().get(modelRow);
		if (rowIndex >= 0) return rowIndex;
		return -1;
	}

	/**
	 * Called internally to set up the default comparators.
	 * 
	 * This method may be overriden to provide different comparators.
	 */
	protected void createDefaultComparators() {
		defaultComparatorsByColumnClass = new Hashtable();
		setDefaultComparator(Object.class, Comparators.generalComparator());
		setDefaultComparator(Boolean.class, Comparators.booleanComparator());
		setDefaultComparator(String.class, new StringComparator());
		setDefaultComparator(Date.class, new DateComparator());
	}

	/**
	 * Called internally to set up the default <code>AbstractCellRenderer</code>.
	 *
	 * @return a <code>AbstractCellRenderer</code>.
	 * This method may be overriden to provide a different renderer.
	 */
	protected AbstractCellRenderer createDefaultSortTableRenderer() {
		return new SortableHeaderRenderer();
	}

	// Replaces the forwarded model event with one in view coordinates. posMap holds the new view
	// positions of the event's rows and negMap the old view positions of deleted rows. Either one
	// being non-consecutive forces a whole-table change event.
	private void computeSortEvent(IndexMapping posMap, IndexMapping negMap, int begin, int end, boolean del) {
		if (currentEvent == null) return;
		// gaps in the changed rows require a full table change event
		if (hasGap(posMap) || hasGap(negMap)) {
			pendingEvent = new TableModelEvent(this);
			return;
		}
		// find range of elements that represent the event
		boolean redraw = true;
		int first, last;
		first = currentEvent.getFirstRow();
		last = currentEvent.getLastRow();
		switch (currentEvent.getType()) {
			case TableModelEvent.INSERT:
				if (posMap.size() == 0) break; // keep the original event
				first = posMap.get(0);
				last = posMap.get(posMap.size() - 1);
				redraw = false;
				break;
			// An update that also removed rows cannot be expressed as one row range, so the whole
			// table is redrawn.
			case TableModelEvent.UPDATE:
				if (negMap.size() > 0) {
					pendingEvent = new TableModelEvent(this);
					return;
				}
				if (del) {
					pendingEvent = new TableModelEvent(this);
					return;
				}
				first = begin;
				last = end;
				redraw = false;
				break;
			case TableModelEvent.DELETE:
				if (negMap.size() == 0) break; // keep the original event
				first = negMap.get(0);
				last = negMap.get(negMap.size() - 1);
				redraw = false;
				break;
		}
		// create a limited event for the part of the table that actually
		// changed; otherwise the original event is kept
		if (redraw == false) pendingEvent = new TableModelEvent((TableModel) currentEvent.getSource(), first, last, currentEvent.getColumn(), currentEvent.getType());
	}

	/**
	 * Called internally to create the column model, mouse and property change handlers.
	 */
	private void initListeners() {
		columnListener = new ColumnModelHandler();
		mouseHandler = createMouseHandler();
		propertyHandler = new HeaderPropertyHandler();
	}

	/**
	 * Called internally to create the mouse input listener ('handler') for the table header.
	 *
	 * Classes which extend this class can override this method to provide their own specific
	 * mouse handler.
	 *
	 * @return a new mouse input listener for this object.
	 */
	protected MouseInputListener createMouseHandler() {
		return new SorterMouseHandler();
	}

	/**
	 * Returns a value indicating whether or not sorting is enabled.
	 *
	 * @return true if sorting is enabled; false if disabled.
	 */
	public boolean getAllowSort() {
		return allowSort;
	}

	/**
	 * Returns the comparator used to sort the given column.
	 *
	 * @param column column index within the data model.
	 * @return a Comparator.
	 */
	public Comparator getComparator(int column) {
		// An explicit comparator for the model column wins. Otherwise the column class decides,
		// and a column index the model rejects falls back to Object. The result is never null,
		// because getDefaultComparator substitutes the general comparator.
		Comparator comparator = (Comparator) comparatorsByField.get(new Integer(column));
		if (comparator == null) {
			Class columnClass = null;
			try {
				columnClass = getColumnClass(column);
			} catch (IndexOutOfBoundsException e) {
				columnClass = Object.class;
			}
			comparator = getDefaultComparator(columnClass);
		}
		return comparator;
	}

	public Comparator getDefaultComparator(Class columnClass) {
		if (columnClass == null) throw new IllegalArgumentException("columnClass cannot be null");
		Comparator c = findDefaultComparator(columnClass);
		if (c == null) c = Comparators.generalComparator();
		return c;
	}

	// Looks up the exact class, then each superclass in turn. Interfaces are searched only when
	// columnClass is itself an interface. Integer therefore resolves through Number to the Object
	// comparator unless Integer or Number is registered. Returns null when nothing matches.
	private Comparator findDefaultComparator(Class columnClass) {
		Object c = defaultComparatorsByColumnClass.get(columnClass);
		if (c == null) {
			if (columnClass.isInterface()) {
				// Check the interfaces this interface extends
				Class[] superInterfaces = columnClass.getInterfaces();
				for (int i = 0; i < superInterfaces.length; i++) {
					c = findDefaultComparator(superInterfaces[i]);
					if (c != null) return (Comparator) c;
				}
				c = null; // Not in this branch
			} else { // I am a class...try my superclass
				Class superClass = columnClass.getSuperclass();
				c = superClass == null?null:findDefaultComparator(superClass);
			}
		}
		return (Comparator) c;
	}

	/**
	 * Returns the current default header cursor for this component.
	 *
	 * @return a <code>Cursor</code> object for this component.
	 */
	public Cursor getDefaultHeaderCursor() {
		return defaultHeaderCursor;
	}

	private int viewIndexOf(int modelRow) {
		int rowIndex = sortedIndexes.inverse().get(modelRow);
		if (rowIndex >= 0) return rowIndex;
		return -1;
	}

	/**
	 * Returns a list of non-sortable columns.
	 *
	 * @return an array of column indexes of non-sortable columns.
	 */
	public int[] getNonSortableColumns() {
		return nonSortableColumns.toArray();
	}

	/**
	 * Returns the rows presented by the same order as defined by the soft sorted indexes.
	 * Row modifications (changes to values) done via this wrapper map to the actual row
	 * in the ListTableModel.
	 *
	 * @return the rows in sorted order, or null if the model has no row list.
	 */
	public List getRows() {
		// Returns null when the model has no row list, even though rowsView exists.
		if (tableModel.getRows() == null) return null;
		return rowsView;
	}

	/**
	 * Returns the model row indexes in view order.
	 *
	 * @return an array of model row indexes.
	 */
	public int[] getSortedIndexes() {
		return sortedIndexes.toArray();
	}

	/**
	 * Returns the sort mode.
	 * 
	 * @return SINGLE_SORT or MULTI_SORT.
	 */
	public int getSortMode() {
		return sortMode;
	}

	/**
	 * Returns a list of current sorting states.
	 *
	 * @return a sortState array of columns used to sort the table,
	 * or null if no columns are being sorted.
	 */
	public SortKey[] getSortStates() {
		SortKey states[] = null;
		int nbStates = sortStates.size();
		if (nbStates > 0) {
			states = new SortKey[nbStates];
			sortStates.copyTo(states);
		}
		return states;
	}

	/**
	 * Returns a comma separated (with no white space) string containing
	 * colon separated field:direction tokens, where direction is 1 for
	 * ascending and 0 for descending.
	 *
	 * @see SortKey#getColumn()
	 * @see SortKey#isAscending()
	 * @return a key value list of the sort states.
	 */
	public String getSortStatesAsString() {
		// Two states, column 2 ascending and column 0 descending, give "2:1,0:0"; no states give
		// "".
		SortKey states[] = getSortStates();
		String result = "";
		if (states != null) for (int i = 0; i < states.length; i++) {
			if (i != 0) result += ",";
			result += states[i].getColumn();
			result += ":";
			result += states[i].isAscending()?"1":"0";
		}
		return result;
	}

	/**
	 * Returns the current sort table renderer this sortable model is using.
	 *
	 * @return the current sort table renderer.
	 */
	public AbstractCellRenderer getSortTableRenderer() {
		return sortRenderer;
	}

	/**
	 * Returns the currently installed table header.
	 * 
	 * @return the currently installed table header.
	 */
	public JTableHeader getTableHeader() {
		return tableHeader;
	}

	/**
	 * Returns the value for the cell at rowIndex and columnIndex.
	 *
	 * The parameter <code>rowIndex</code> is mapped to the row of the
	 * table model as ordered in sortedIndexes.
	 *
	 * @param rowIndex
	 *            the row whose value is to be queried
	 * @param columnIndex
	 *            the column whose value is to be queried
	 * @return  the value Object at the specified cell
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return tableModel.getValueAt(sortedIndexes.get(rowIndex), columnIndex);
	}

	// True unless each value is one more than the one before it. [4,5,6] has no gap, while [4,6]
	// and [6,5] both do. An empty mapping has no gap.
	private boolean hasGap(IndexMapping r) {
		if (r.size() == 0) return false;
		int last = r.get(0);
		for (int i = 1; i < r.size(); i++) {
			int row = r.get(i);
			if (row != last + 1) return true;
			last = row;
		}
		return false;
	}

	/**
	 * Returns true if the cell is editable.
	 *
	 * The parameter <code>rowIndex</code> is mapped to the row of the
	 * table model as ordered in sortedIndexes.
	 *
	 * @param rowIndex
	 *            the row whose value is to be queried
	 * @param columnIndex
	 *            the column whose value is to be queried
	 * @return Whether or not the given cell is editable.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// A view index past the end reports not editable instead of reaching the model.
		if (rowIndex >= sortedIndexes.size()) return false;
		return tableModel.isCellEditable(sortedIndexes.get(rowIndex), columnIndex);
	}

	private boolean isDefaultCursor(Cursor c) {
		return c == (defaultHeaderCursor == null?Cursor.getDefaultCursor():defaultHeaderCursor);
	}

	/**
	 * Returns whether the specified column may be sorted.
	 * 
	 * @param column column index to test.
	 * @return true if the column may be sorted; false otherwise.
	 */
	public boolean isSortable(int column) {
		return nonSortableColumns.indexOf(column) < 0;
	}

	private void refreshSorting() {
		rebuildKeys();
		rebuildSort(true);
	}

	private int[] remapIndexes() {
		int[] copy = null;
		// Without a row map only growth is handled here: new model rows are appended in model
		// order after the current view. For example, view [2,0,1] over five model rows becomes
		// [2,0,1,3,4]. A smaller model leaves the view as it is here.
		if (rowMap == null) {
			int l = tableModel.getRowCount();
			int r = sortedIndexes.size();
			if (l == r) return copy;
			// model insert
			if (l > r) {
				int delta = l - sortedIndexes.size();
				for (int i = 0; i < delta; i++)
					sortedIndexes.append(sortedIndexes.size());
			}
			return copy;
		}
		//
		// 'naturalize' the index array
		//
		int nbElem = tableModel.getRowCount();
		IndexMapping natural = new IndexMapping();
		fillIdentity(natural, nbElem);
		copy = new int[rowMap.length];
		System.arraycopy(rowMap, 0, copy, 0, rowMap.length);
		int min = Math.min(sortedIndexes.size(), rowMap.length);
		int offset = 0;
		//
		// Forward map as we envisage it
		//
		try {
			for (int i = 0; i < min; i++) {
				int value = sortedIndexes.get(i);
				// forward is the new model index of the row shown at view position i, or -1 when
				// rowMap marks that row as deleted. Deleted rows take no slot, so offset only
				// advances for surviving rows.
				int forward = value < rowMap.length?rowMap[value]:-1;
				//
				// Has the relationship changed?
				//
				if (forward >= 0) {
					// Puts forward into slot offset, then follows the chain to the slot that still
					// holds forward and moves the displaced value there, so natural stays a
					// permutation. For example, natural [0,1,2] with offset 0 and forward 2
					// becomes [2,1,2], then [2,1,0].
					int check = natural.get(offset);
					if (forward != check) {
						natural.set(offset, forward);
						//
						// Follow the cycle and put the displaced value back
						//
						int vj = forward;
						while (true) {
							int vt = natural.get(vj);
							if (vt == forward) {
								natural.set(vj, check);
								break;
							}
							vj = vt;
						}
					}
					++offset;
				}
				// copy[i] keeps the forward index for view position i. sortData later turns
				// entries of 0 or more into view positions and collects the -1 entries as deleted
				// rows.
				copy[i] = forward;
			}
		} catch (IndexOutOfBoundsException e) {
			//
			// An index out of range ends the remapping early
			//
		}
		// With sorting disallowed, the rows that were not in the previous view are taken off the
		// end. Each one is reinserted at the position equal to its model index.
		if (allowSort == false) {
			// push the new rows to the bottom
			IndexMapping extra = new IndexMapping();
			for (int i = natural.size() - 1; i >= min; i--) {
				int row = natural.get(i);
				natural.removeAt(i);
				extra.add(row);
			}
			// add the extra rows back in their natural order
			for (int i = 0; i < extra.size(); i++) {
				int row = extra.get(i);
				natural.insert(row, row);
			}
		}
		sortedIndexes = natural;
		return copy;
	}

	/**
	 * Resets the sortedIndexes to the natural row order of the underlying model.
	 */
	public void reIndex() {
		int nbRows = tableModel.getRowCount();
		sortedIndexes.setSize(0);
		for (int i = 0; i < nbRows; i++)
			sortedIndexes.append(i);
	}

	private void fillIdentity(IndexMapping properties, int nbElem) {
		for (int i = 0; i < nbElem; i++)
			properties.append(i);
	}

	// Undoes installRenderer by replacing the sort renderer with the default header renderer. It
	// handles the sort renderer used directly or as the innermost renderer of a wrapper chain. On
	// Java 1.2 the default is the renderer a new TableColumn carries; otherwise it is null, which
	// makes JTableHeader use its own renderer.
	private void clearRenderer(TableColumn column) {
		TableCellRenderer headerRenderer = column.getHeaderRenderer();
		if (headerRenderer == sortRenderer) {
			TableCellRenderer defaultRenderer = null;
			if (JavaEnvironment.isJava12()) defaultRenderer = new TableColumn().getHeaderRenderer();
			column.setHeaderRenderer(defaultRenderer);
			return;
		}
		TableCellRendererWrapper lastWrapper = null;
		while (headerRenderer instanceof TableCellRendererWrapper) {
			lastWrapper = (TableCellRendererWrapper) headerRenderer;
			headerRenderer = lastWrapper.getRenderer();
			if (lastWrapper.getRenderer() == sortRenderer) {
				TableCellRenderer defaultRenderer = null;
				if (JavaEnvironment.isJava12()) defaultRenderer = new TableColumn().getHeaderRenderer();
				lastWrapper.setRenderer(defaultRenderer);
				return;
			}
		}
	}

	/**
	 * Removes the specified row from the model.
	 *
	 * @param rowIndex view index of the row.
	 */
	public void removeRow(int rowIndex) {
		removeRows(new int[] { rowIndex });
	}

	/**
	 * Removes the specified rows from the model.
	 *
	 * @param rowIndexes view indexes of the rows.
	 */
	public void removeRows(int[] rowIndexes) {
		int nbRows = rowIndexes.length;
		if (nbRows == 0) return;
		IndexMapping delV = new IndexMapping();
		int i = 0;
		while (i < nbRows) {
			int index = rowIndexes[i];
			// The indexes are view positions and are converted to model indexes before the model
			// removes them.
			delV.add(sortedIndexes.get(index));
			i++;
		}
		tableModel.removeRows(delV.toArray());
	}

	/**
	 * Records the row map of a reorder event; it is applied by the next sort.
	 *
	 * @param e a reorder event.
	 */
	public void rowsReordered(ReorderEvent e) {
		rowMap = e.getRowMap();
	}

	// Returns false when the state's model column has no view column, so callers drop that state.
	// Without a table the model index is used as the view column.
	private boolean markHeaderSort(SortKey state, boolean append) {
		JTable table = tableHeader == null?null:tableHeader.getTable();
		int viewColumn = table == null?state.getColumn():table.convertColumnIndexToView(state.getColumn());
		if (viewColumn >= 0) {
			sortRenderer.state.setSortEntry(viewColumn, !state.isAscending(), append);
			return true;
		}
		return false;
	}

	/**
	 * Sets a value indicating either enabling or disabling
	 * of further user sorting.
	 *
	 * @param b sets a value indicating sorting is allowed (true) or disabled (false).
	 */
	public void setAllowSort(boolean b) {
		allowSort = b;
	}

	/**
	 * Sets the comparator used to perform sorting based on the given column from the table.
	 * A null comparator removes the column's comparator, so the default comparator
	 * of the column's class is used.
	 *
	 * @param column Column to sort based on.
	 * @param comparator Implements comparison of values in specified column.
	 */
	public void setComparator(int column, Comparator comparator) {
		if (comparator != null) comparatorsByField.put(new Integer(column), comparator); else
		comparatorsByField.remove(new Integer(column));
	}

	/**
	 * Sets a default comparator for a class which is not in the
	 * common comparator set.
	 * 
	 * @param columnClass class to specify.
	 * @param comparator a comparator to use in this class.
	 */
	public void setDefaultComparator(Class columnClass, Comparator comparator) {
		if (comparator != null) defaultComparatorsByColumnClass.put(columnClass, comparator); else
		defaultComparatorsByColumnClass.remove(columnClass);
	}

	/**
	 * Sets the current default header cursor for this component.
	 *
	 * @param cursor cursor to use as the default for the table header.
	 */
	public void setDefaultHeaderCursor(Cursor cursor) {
		this.defaultHeaderCursor = cursor;
	}

	/**
	 * Sets a new JTableHeader for interaction with the table model.
	 *
	 * The listeners and sort renderers are removed from the previous header and
	 * installed on the new one.
	 * 
	 * @param newHeader header to use; if newHeader is null, disables sorting capabilities.
	 */
	public void setHeader(JTableHeader newHeader) {
		installHeader(newHeader, true);
	}

	// listenToTable is false when the table itself reported the new header, because its table
	// listeners are already in place.
	private void installHeader(JTableHeader newHeader, boolean listenToTable) {
		JTableHeader oldHeader = tableHeader;
		if (newHeader == oldHeader) return;
		if (oldHeader != null) uninstallHeader();
		tableHeader = newHeader;
		if (tableHeader != null) {
			tableHeader.getColumnModel().addColumnModelListener(columnListener);
			tableHeader.addMouseListener(mouseHandler);
			tableHeader.addMouseMotionListener(mouseHandler);
			// The cursor shown at install time becomes the default one; presses only sort while
			// the header shows it.
			headerCursor = tableHeader.getCursor();
			setDefaultHeaderCursor(headerCursor);
			tableHeader.addPropertyChangeListener("UI", propertyHandler);
			JTable table = tableHeader.getTable();
			if (table != null && listenToTable) {
				// Removing first keeps a repeated installation from registering the same listener
				// twice.
				table.removePropertyChangeListener("tableHeader", propertyHandler);
				table.addPropertyChangeListener("tableHeader", propertyHandler);
				table.removePropertyChangeListener("columnModel", propertyHandler);
				table.addPropertyChangeListener("columnModel", propertyHandler);
			}
			TableColumnModel columnModel = tableHeader.getColumnModel();
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				TableColumn column = columnModel.getColumn(i);
				installRenderer(column);
			}
			if (tableHeader instanceof GroupTableHeader) {
				GroupTableHeader groupHeader = (GroupTableHeader) tableHeader;
				groupHeader.getGroupColumnModel().addGroupColumnModelListener(columnListener);
				groupHeader.setFactory(rendererFactory);
			}
		}
	}

	/**
	 * Sets the data model for the SortTableModel.
	 *
	 * @param dataModel model to use in this wrapper.
	 */
	public void setModel(ListTableModel dataModel) {
		// If this runs from the superclass constructor, sortedIndexes is still null because field
		// initializers have not run yet, and no sort is attempted.
		boolean refresh = (dataModel != tableModel);
		super.setModel(dataModel);
		//
		// refresh the sort if the model changes
		//
		if (refresh && sortedIndexes != null) rebuildSort(false);
	}

	// Puts the sort renderer at the bottom of any wrapper chain, so the wrappers keep decorating
	// it. Calling this again on the same column changes nothing.
	private void installRenderer(TableColumn column) {
		TableCellRenderer headerRenderer = column.getHeaderRenderer();
		if (headerRenderer == sortRenderer) return;
		TableCellRendererWrapper lastWrapper = null;
		while (headerRenderer instanceof TableCellRendererWrapper) {
			lastWrapper = (TableCellRendererWrapper) headerRenderer;
			headerRenderer = lastWrapper.getRenderer();
			if (headerRenderer == sortRenderer) return;
		}
		if (lastWrapper == null) // Not wrapped
		column.setHeaderRenderer(sortRenderer); else
		lastWrapper.setRenderer(sortRenderer);
	}

	/**
	 * Sets whether or not the specified column may be sorted.
	 *
	 * @param column column index to (un)make sortable.
	 * @param flag value indicating whether or not a column
	 *        may be sorted (true) or disabled (false).
	 */
	public void setSortableColumn(int column, boolean flag) {
		if (flag) nonSortableColumns.removeValue(column); else
		nonSortableColumns.add(column);
	}

	/**
	 * Sets the sortedIndexes to the given array.
	 * 
	 * @param newSortedIndexes array of new sorted indexes.
	 */
	public void setSortedIndexes(int[] newSortedIndexes) {
		sortedIndexes = new IndexMapping(newSortedIndexes);
	}

	/**
	 * Sets the current SINGLE_SORT or MULTI_SORT mode.
	 * 
	 * Note that setting the sort mode to single sort (SINGLE_SORT) will also
	 * remove all sort states except the first one.
	 *
	 * @param mode SINGLE_SORT or MULTI_SORT.
	 */
	public void setSortMode(int mode) {
		// The check is on the current mode, not on mode, so any value is stored. The field starts
		// at 0, which is SINGLE_SORT, until the constructor sets MULTI_SORT.
		if (sortMode == SINGLE_SORT || sortMode == MULTI_SORT) sortMode = mode;
		// Entering single mode keeps only the first state, marks it and sorts again.
		if (mode == SINGLE_SORT && sortStates.size() > 0) {
			SortKey column = sortStates.get(0);
			sortStates.clear();
			sortStates.add(column);
			markHeaderSort(column, false);
			if (tableHeader != null) tableHeader.repaint();
			refreshSorting();
		}
	}

	/**
	 * Sets the current sort states for this table.
	 *
	 * If sorting is set to a single sorting (SINGLE_SORT), only the first of all passed sort states
	 * will be used.
	 * 
	 * @param states array of SortKey objects.
	 */
	public void setSortStates(SortKey states[]) {
		sortStates.clear();
		sortRenderer.state.clear();
		if (states != null) {
			int nbStates = states.length;
			// In single mode only states[0] is considered, even if it is then dropped.
			if (sortMode == SINGLE_SORT) nbStates = Math.min(nbStates, 1);
			for (int i = 0; i < nbStates; i++) {
				// SortStateList.add rejects a second state for the same column. A state whose
				// column has no view column (markHeaderSort false) is taken back out.
				if (isSortable(states[i].getColumn()) && sortStates.add(states[i]) == true) {
					if (markHeaderSort(states[i], true) == false) sortStates.remove(sortStates.size() - 1);
				}
			}
		}
		if (tableHeader != null) tableHeader.repaint();
		refreshSorting();
	}

	/**
	 * Sets the current sort states using string value.
	 * 
	 * Parses the stringState parameter as comma separated pairs of ints where
	 * the key is a column number and the value is a direction (1 for ascending,
	 * any other value for descending).
	 *
	 * @param stringState string state in form of colon delimited key/value pairs
	 * such as that returned by getSortStatesAsString().
	 */
	public void setSortStatesAsString(String stringState) {
		sortStates.clear();
		sortRenderer.state.clear();
		if (stringState != null) {
			TokenCounter tkz = new TokenCounter(stringState, ":,");
			int nbElem = tkz.countTokens();
			// Fields and directions alternate, so an empty or odd token count leaves no sort
			// states. "2:1,0:0" gives four tokens: column 2 ascending, then column 0 descending.
			if (nbElem > 0 && ByteUtil.isOdd(nbElem) == false) {
				int i = 0;
				int maxSize = nbElem / 2;
				if (sortMode == SINGLE_SORT) maxSize = Math.min(maxSize, 1);
				while (tkz.hasMoreTokens() && i < maxSize) {
					i++;
					int field = tkz.nextInt();
					boolean ascending = tkz.nextInt() == 1;
					// A skipped pair still counts toward maxSize.
					if (isSortable(field) == false) continue;
					SortKey item = new SortKey(field, ascending);
					if (sortStates.add(item) == true) {
						if (markHeaderSort(item, true) == false) sortStates.remove(sortStates.size() - 1);
					}
				}
			}
		}
		if (tableHeader != null) tableHeader.repaint();
		refreshSorting();
	}

	/**
	 * Sets a different sort table renderer object for this model.
	 * 
	 * @param newSortRenderer AbstractCellRenderer to use for sorting markers within the header.
	 */
	public void setSortTableRenderer(AbstractCellRenderer newSortRenderer) {
		if (sortRenderer != newSortRenderer) {
			JTableHeader header = getTableHeader();
			setHeader(null);
			sortRenderer = newSortRenderer;
			setHeader(header);
		}
	}

	/**
	 * Sets the object value for the cell at rowIndex and columnIndex.
	 * 
	 * @param aValue element (or value) to be set
	 * @param rowIndex view row to set
	 * @param columnIndex column within given row of table model to set
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		tableModel.setValueAt(aValue, sortedIndexes.get(rowIndex), columnIndex);
	}

	boolean hasSortStates() {
		return sortStates != null && sortStates.size() > 0;
	}

	/**
	 * Changes the sort state of the given view column and sorts the table again.
	 * 
	 * @param sortedColumn view index of the column.
	 * @param sortModifier ADD_SORT, REMOVE_SORT, INSERT_SORT.
	 */
	public void sort(int sortedColumn, int sortModifier) {
		// ADD_SORT acts as a plain click, REMOVE_SORT as shift and INSERT_SORT as control. Any
		// other value does nothing.
		switch (sortModifier) {
			case ADD_SORT:
				toggleSort(sortedColumn, false, false);
				break;
			case REMOVE_SORT:
				toggleSort(sortedColumn, false, true);
				break;
			case INSERT_SORT:
				toggleSort(sortedColumn, true, false);
				break;
		}
	}

	// column is a view index, converted to a model index when a table is present. control keeps
	// the other states and is ignored in single mode. shift removes this column's state, and both
	// together act as neither.
	private void toggleSort(int column, boolean control, boolean shift) {
		if (sortMode == SINGLE_SORT) control = false;
		// Both modifiers together act as a plain sort
		if (control && shift) {
			shift = false;
			control = false;
		}
		JTable table = tableHeader == null?null:tableHeader.getTable();
		int modelColumn = table == null?column:table.convertColumnIndexToModel(column);
		if (modelColumn == -1) return;
		if (isSortable(modelColumn) == false) return;
		//
		// Loop for this column's state.
		boolean found = false;
		for (int i = 0; i < sortStates.size(); i++) {
			SortKey state = sortStates.get(i);
			if (state.getColumn() != modelColumn) continue; // Keep looking
			found = true;
			// Toggle state in appropriate way, flip ascending value
			state.toggleOrder();
			if (shift) sortStates.remove(i); else
			if (control == false) {
				// Replace any existing state with this state
				sortStates.clear();
				sortStates.add(state);
			}
			break;
		}
		// A column without a state gets a new SortKey, alone unless control is set. shift on
		// such a column changes nothing.
		if (shift == false && found == false) {
			if (control == false) sortStates.clear();
			SortKey state = new SortKey(modelColumn);
			sortStates.add(state);
		}
		// Passing the states back through setSortStates re-marks the header, drops states for
		// hidden or unsortable columns and sorts again.
		setSortStates(getSortStates());
		sortRenderer.state.setSortColumn(-1);
		if (tableHeader != null) tableHeader.repaint();
	}

	/**
	 * Sorts the rows again and fires the resulting row map.
	 *
	 * @param notify whether a table changed event is fired afterwards.
	 */
	private void rebuildSort(boolean notify) {
		// Check for comparators.
		ensureComparators();
		int[] map = sortData();
		if (map != null) fireRowsMapped(map);
		if (notify) fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * Sorts the row indexes of this table by the current sort states.
	 * 
	 * Inserted or deleted rows of the current table model event are taken into
	 * account, and a narrowed table model event is prepared where possible.
	 * 
	 * @return a row map describing where the rows were moved.
	 */
	protected int[] sortData() {
		int sz = sortedIndexes.size();
		// Model events do not sort the rows while sorting is disallowed
		boolean ok = true;
		if (currentEvent != null && getAllowSort() == false) ok = false;
		buildRowMap();
		int[] compute = null;
		// Adjust rowMap with edits etc.
		int[] remapped = remapIndexes();
		// With no rows or no sort states, the view falls back to natural model order. The previous
		// order, or the pending row map, is returned as the map to fire.
		if (tableModel.getRowCount() == 0 || hasSortStates() == false) {
			if (rowMap == null) {
				compute = new int[sortedIndexes.size()];
				sortedIndexes.copyInto(compute);
			} else compute = rowMap;
			reIndex();
			rowMap = null;
			return compute;
		}
		int[] copy = new int[sortedIndexes.size()];
		sortedIndexes.copyInto(copy);
		int e = sortedIndexes.size();
		int[] order = (ok == false)?null:((tableModel.getRows() != null)?sorter.sortList(rowsView, this):sorter.sort(sortedIndexes.toArray(), this));
		// When a model event arrives while sorting is disallowed, the identity order keeps every
		// row at its current view position.
		if (ok == false) {
			IndexMapping o = new IndexMapping();
			fillIdentity(o, sortedIndexes.size());
			order = o.toArray();
		}
		compute = IndexMapping.inverseOf(order).toArray();
		sortedIndexes.setSize(e);
		// now build the event
		// use the the current event if it is set
		int first2 = -1;
		int last2 = -1;
		IndexMapping up = new IndexMapping();
		if (currentEvent != null) {
			first2 = currentEvent.getFirstRow();
			last2 = currentEvent.getLastRow();
		}
		int first3 = Integer.MAX_VALUE;
		int last3 = 0;
		// compute[i] is the new view position of the row that was at old position i, so copy[i] is
		// placed at compute[i]. For copy [5,3,4] and compute [2,0,1] the view becomes [3,4,5].
		for (int i = 0; i < e; i++) {
			int oldrow = copy[i];
			int newrow = compute[i];
			// Rows named by the current model event are collected by their new positions, so the
			// forwarded event can be narrowed to them.
			if (oldrow >= first2 && oldrow <= last2) {
				first3 = Math.min(first3, newrow);
				last3 = Math.max(last3, i);
				up.add(newrow);
			}
			sortedIndexes.set(newrow, oldrow);
		}
		IndexMapping down = new IndexMapping();
		// Entries of -1 in remapped are deleted rows and are listed in down by their old view
		// position. The others are translated from model index to new view position.
		if (rowMap != null) {
			IndexMapping gen = sortedIndexes.inverse();
			for (int i = 0; i < remapped.length; i++) {
				int row = remapped[i];
				if (row >= 0) remapped[i] = gen.get(row); else
				down.add(i);
			}
			compute = remapped;
		}
		// narrow the table event to the rows that changed
		if (first3 < last3) computeSortEvent(up,
		down,
		first3, last3, sz != sortedIndexes.size()); else
		computeSortEvent(up,
		down,
		last3, first3, sz != sortedIndexes.size());
		// A reorder map applies to one sort only.
		rowMap = null;
		return compute;
	}

	protected void sorterMoved(final MouseEvent e) {
		// The cursor is read later, after the current mouse event has reached the header's other
		// listeners. headerCursor thus reflects a cursor they set for this move.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				SortTableModel.this.headerCursor = tableHeader.getCursor();
			}

		});
	}

	protected void sorterPressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) return;
		JTableHeader header = tableHeader;
		// Presses on a group column above the leaf columns do not sort.
		if (header instanceof GroupTableHeader) {
			Object header2 = ((GroupTableHeader) header).groupColumnAtPoint(e.getPoint());
			if (header2 instanceof GroupTableColumn) return;
		}
		//
		// Update the column's pressed state if it's in a sortable state
		//
		if (header.getResizingColumn() != null || isDefaultCursor(headerCursor) == false) return;
		int column = header.columnAtPoint(e.getPoint());
		if (column == -1) return;
		TableColumn tc = header.getColumnModel().getColumn(column);
		if (isSortable(tc.getModelIndex()) == false) return;
		if (tc.getModelIndex() == 10000) return;
		//
		sortRenderer.state.setSortColumn(column);
		header.repaint();
	}

	protected void sorterReleased(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) return;
		JTableHeader header = tableHeader;
		if (header.getResizingColumn() != null) return;
		// Control keeps the other sort states, and Alt, not Shift, removes the column's state.
		boolean control = e.isControlDown();
		boolean shift = e.isAltDown();
		int column = header.columnAtPoint(e.getPoint());
		if (column == -1) {
			sortRenderer.state.setSortColumn(-1);
			header.repaint();
			columnDragged = false;
			return;
		}
		// Sorting needs the press and the release on the same view column, with no column dragged
		// in between. Otherwise the pressed marker is cleared.
		if (sortRenderer.state.getSortColumn() == column && columnDragged == false) {
			toggleSort(column, control, shift);
		} else {
			sortRenderer.state.setSortColumn(-1);
			header.repaint();
			columnDragged = false;
		}
	}

	/**
	 * Called internally when a table model event occurs on the table model.
	 *
	 * @param e a table model event which describes the row/columns changed.
	 */
	public void tableChanged(TableModelEvent e) {
		// The event stays in currentEvent while sorting, so buildRowMap and sortData can read its
		// type and rows. It is cleared before forwarding.
		currentEvent = e;
		// A last row of Integer.MAX_VALUE with all columns is the form JTable treats as "all data
		// changed". Such events, and header-row events, are forwarded as they came.
		boolean columnChanged = (currentEvent.getLastRow() == Integer.MAX_VALUE && currentEvent.getColumn() == TableModelEvent.ALL_COLUMNS);
		boolean allRowsChanged = (currentEvent.getFirstRow() == TableModelEvent.HEADER_ROW);
		// After a structure change the sort states' columns may no longer exist, so the states and
		// the header markers are dropped.
		if (allRowsChanged) {
			sortStates.clear();
			sortRenderer.state.clear();
		}
		pendingEvent = null;
		if (sortedIndexes != null) {
			rebuildSort(false); // do not call fireTableChanged
		}
		// forward the event prepared by the sort instead of the original one
		if (pendingEvent != null && columnChanged == false && allRowsChanged == false) e = pendingEvent;
		currentEvent = null;
		pendingEvent = null;
		super.tableChanged(e);
	}

	/**
	 * Builds the row map for rows deleted, inserted or dropped by the current event.
	 */
	private void buildRowMap() {
		// A map stored by rowsReordered takes precedence over one derived from the event. Without
		// an event nothing is built.
		if (rowMap != null || currentEvent == null) return;
		switch (currentEvent.getType()) {
			case TableModelEvent.DELETE:
				{
					// Model rows first..last are gone, so they map to -1 and the later rows move
					// up. Six rows with rows 2..3 deleted give [0,1,-1,-1,2,3].
					int min = currentEvent.getFirstRow();
					int max = currentEvent.getLastRow();
					IndexMapping properties = new IndexMapping(sortedIndexes.size());
					fillIdentity(properties, sortedIndexes.size());
					int adj = 0;
					for (int i = 0; i < properties.size(); i++) {
						if (i < min || i > max) {
							properties.set(i, i - adj);
						} else {
							adj++;
							properties.set(i, -1); // un-mapped
						}
					}
					rowMap = properties.toArray();
					break;
				}
			case TableModelEvent.UPDATE:
				{
					int szOrig = sortedIndexes.size();
					boolean inserted = (currentEvent.getLastRow() == Integer.MAX_VALUE && currentEvent.getColumn() == TableModelEvent.ALL_COLUMNS);
					// An update that shrank the model is treated as losing its first nb rows. An
					// old size of 5 and a new row count of 3 give [-1,-1,0,1,2].
					int nb = szOrig - tableModel.getRowCount();
					if (nb > 0) {
						IndexMapping nat = new IndexMapping(szOrig);
						fillIdentity(nat, szOrig);
						rowMap = nat.toArray();
						Arrays.fill(rowMap, 0, nb, -1);
						//
						// Adjust all post-hole rows
						//
						for (int i = nb; i < rowMap.length; i++) {
							rowMap[i] = rowMap[i] - nb;
						}
					}
					break;
				}
			case TableModelEvent.INSERT:
				// Rows appended at the end need no map, because remapIndexes appends them to the
				// view.
				if (currentEvent.getFirstRow() == sortedIndexes.size()) break;
				int min = currentEvent.getFirstRow();
				int max = currentEvent.getLastRow();
				IndexMapping properties = new IndexMapping(sortedIndexes.size());
				fillIdentity(properties, sortedIndexes.size());
				// Old rows at or after min move down by the number inserted. Four rows with rows
				// 1..2 inserted give [0,3,4,5].
				int adj = max - min + 1;
				for (int i = 0; i < properties.size(); i++) {
					if (i < min) continue;
					properties.set(i, i + adj);
				}
				rowMap = properties.toArray();
				break;
		}
	}

	// Live view of the model's row list in view order; get and set go through sortedIndexes. It
	// has no add or remove, so AbstractList throws UnsupportedOperationException for them.
	private class SortedRowList extends AbstractList implements RandomAccess {

		private SortedRowList() {
		}

		public int size() {
			return sortedIndexes.size();
		}

		public Object get(int index) {
			return tableModel.getRows().get(sortedIndexes.get(index));
		}

		public Object set(int index, Object element) {
			List rows = tableModel.getRows();
			int trueIndex = sortedIndexes.get(index);
			Object prev = rows.get(trueIndex);
			rows.set(trueIndex, element);
			return prev;
		}

	}

	private class HeaderPropertyHandler implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("UI")) {
				sortRenderer.initRenderer();
				// Removing and adding the mouse handler puts it after the listeners the new UI
				// installed.
				tableHeader.removeMouseListener(mouseHandler);
				tableHeader.addMouseListener(mouseHandler);
				tableHeader.setCursor(Cursor.getDefaultCursor());
			} else if (event.getPropertyName().equals("tableHeader")) {
				if (event.getNewValue() instanceof JTableHeader) installHeader((JTableHeader) event.getNewValue(), false);
			} else if (event.getPropertyName().equals("columnModel")) {
				// The column listener moves from the old column model to the new one.
				if (event.getOldValue() != null) ((TableColumnModel) event.getOldValue()).removeColumnModelListener(columnListener);
				((TableColumnModel) event.getNewValue()).addColumnModelListener(columnListener);
			}
		}

	}

	private class ColumnModelHandler implements GroupTableColumnModelListener, TableColumnModelListener {

		private ColumnModelHandler() {
		}

		public void columnAdded(TableColumnModelEvent e) {
			int columnIndex = e.getToIndex();
			sortRenderer.state.insertRow(columnIndex);
			// Columns added later get the sort renderer too.
			TableColumn viewColumn = tableHeader.getColumnModel().getColumn(columnIndex);
			installRenderer(viewColumn);
		}

		public void columnMarginChanged(ChangeEvent ce) {
		}

		public void columnMoved(TableColumnModelEvent e) {
			int fromIndex = e.getFromIndex();
			int toIndex = e.getToIndex();
			if (fromIndex == toIndex) return;
			// A pressed marker follows its column. A header drag sets columnDragged, so the
			// following release does not sort.
			if (sortRenderer.state.getSortColumn() != -1) sortRenderer.state.setSortColumn(toIndex);
			if (tableHeader.getDraggedColumn() != null) columnDragged = true;
			sortRenderer.state.moveRow(fromIndex, toIndex);
		}

		public void columnRemoved(TableColumnModelEvent e) {
			int columnIndex = e.getFromIndex();
			// columnRemoved reports the removed column's sort position plus one, or -1 when the
			// column was not sorted. A sorted column's state is dropped and the keys are rebuilt.
			int sortIndex = sortRenderer.state.removeRow(columnIndex);
			if (sortIndex != -1) {
				sortStates.remove(sortIndex - 1);
				refreshSorting();
			}
		}

		public void columnSelectionChanged(ListSelectionEvent lse) {
		}

		public void groupColumnsInserted(GroupTableColumnModelEvent e) {
		}

		public void groupColumnsRemoved(GroupTableColumnModelEvent e) {
		}

	}

	protected class SorterMouseHandler implements MouseInputListener {

		protected SorterMouseHandler() {
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseDragged(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
			sorterMoved(e);
		}

		public void mousePressed(MouseEvent e) {
			sorterPressed(e);
		}

		public void mouseReleased(MouseEvent e) {
			sorterReleased(e);
		}

	}

	// Ordered sort states with a parallel list of their fields, so each column holds at most one
	// state.
	private class SortStateList implements Serializable {

		private ArrayList states;

		private IndexMapping columnIndex;

		private SortStateList() {
			states = new ArrayList();
			columnIndex = new IndexMapping();
		}

		int size() {
			return states.size();
		}

		void copyTo(SortKey[] array) {
			states.toArray(array);
		}

		void clear() {
			states.clear();
			columnIndex.clear();
		}

		SortKey get(int index) {
			return (SortKey) states.get(index);
		}

		/**
		 * Adds a new state if the state isn't already in the list
		 * @return false if the column has a state, true for a new column
		 */
		boolean add(SortKey state) {
			boolean newColumn = columnIndex.indexOf(state.getColumn()) < 0;
			if (newColumn) {
				states.add(state);
				columnIndex.add(state.getColumn());
			}
			return newColumn;
		}

		/**
		 * Removes a SortKey from the list.
		 * 
		 * @param index state index to remove
		 */
		void remove(int index) {
			SortKey state = (SortKey) states.remove(index);
			columnIndex.removeValue(state.getColumn());
		}

	}

	private class SortKeyNode implements Serializable, Comparator {

		SortKey state;

		Comparator comparator;

		SortKeyNode next;

		private SortKeyNode() {
		}

		/**
		 * Chained comparison over row objects: a tie on the comparator goes to the next node.
		 * Nulls come first for an ascending key and last for a descending one. The direction is
		 * applied here, so the result is final.
		 */
		public int compare(Object row1, Object row2) {
			// Check for nulls
			Object value1 = tableModel.getCellValue(row1, state.getColumn());
			Object value2 = tableModel.getCellValue(row2, state.getColumn());
			int result;
			if (value1 == null) result = (value2 == null) ? 0 : state.isAscending() ? -1 : 1; else if (value2 == null)
			 result = state.isAscending() ? 1 : -1;
			else {
				// Do the comparison
				result = comparator.compare(value1, value2);
				// Treat 0 as a special case which may result in secondary
				// differences
				if (result == 0) result = next == null ? 0 : next.compare(row1, row2); else
				return state.isAscending() ? result : -result;
			}
			return result;
		}

		public Object getRow(int index) {
			return rowsView.get(index);
		}

		public int column() {
			return state.getColumn();
		}

		/**
		 * Same rules as compare, for model row indexes read with getValueAt.
		 */
		public int compareValues(int row1, int row2) {
			// Check for nulls
			Object value1 = tableModel.getValueAt(row1, state.getColumn());
			Object value2 = tableModel.getValueAt(row2, state.getColumn());
			int result;
			if (value1 == null) result = (value2 == null) ? 0 : state.isAscending() ? -1 : 1; else if (value2 == null)
			 result = state.isAscending() ? 1 : -1;
			else {
				// Do the comparison
				result = comparator.compare(value1, value2);
				// Treat 0 as a special case which may result in secondary
				// differences
				if (result == 0) result = next == null ? 0 : next.compareValues(row1, row2); else
				return state.isAscending() ? result : -result;
			}
			return result;
		}

		/**
		 * The comparator is fixed when the state is set, so a later setComparator only takes
		 * effect once the keys are rebuilt.
		 */
		public void setState(SortKey state) {
			this.state = state;
			comparator = getComparator(state.getColumn());
			if (comparator == null) throw new NullPointerException("no comparator found for column " + state.getColumn());
		}

		public void setNext(SortKeyNode next) {
			this.next = next;
		}

	}

	public class SortTableButtonRendererFactory implements TableCellRendererFactory {

		public SortTableButtonRendererFactory() {
		}

		/**
		 * Group headers create renderers through this, so they follow any override of
		 * createDefaultSortTableRenderer.
		 */
		public TableCellRenderer createRenderer() {
			return createDefaultSortTableRenderer();
		}

	}

}
