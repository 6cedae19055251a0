package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.FilterModelEvent;
import com.sysalor.table.FilterableTableModel;
import com.sysalor.table.ListTableMap;
import com.sysalor.table.ListTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The main class to interact with the filtering mechanism. This class takes care 
 * of attaching the filter UI to a JTable and for handling the active filters. 
 * Whenever  there are changes in the filters state it does fire a filter event.
 * 
 */
public abstract class FilterHeaderModel implements FilterHeaderCallback, Serializable {
	private Map filterValueCache; // handed to ActiveFilterSet, cleared on every filter event

	protected FilterableTableModel tableModel;
	
	protected transient FilterModel filterModel;

	protected FilterTableHeader filterHeader; // the header

	/** whether a filter is created automatically for every column */
	protected boolean autoCreateAllFilters;

	// whether filters of columns no longer shown are removed
	protected boolean removeOnInvisible;

	protected HashMap defaultFiltersByColumnClass = null;

	protected int columnShowing = -1;

	// column filter states keyed by model column index
	private HashMap columnFilters;

	// the active filters, in the order they were installed
	private ArrayList activeFilters;
	
	
	/** how the values offered for filtering are collected */
	protected int filterMode;
	
	// modes used to collect the values offered for filtering
	public static final int ALL_VALUES_MODE = 0;
	public static final int PROGRESSIVE_MODE = 1;
	public static final int ORDERED_MODE = 2;
	
	/**
	 * Composite filter handed out with every filter event. It reads the model's own activeFilters
	 * list directly, so installs and removals show up without rebuilding it. activeCount limits
	 * evaluation to a prefix of that list. Example: with filters installed on columns 3, 1 and 5
	 * and activeCount 2, only the filters of columns 3 and 1 are applied.
	 */
	private static class ActiveFilterSet extends CompositeFilter {
		
		/** how many filters from the array must used during the filtering, staring from the beginning */
		int activeCount;
		
		/** the array of filter, maintained by the containing model, must be interpreted based on the count */
		private ArrayList filters;
		
		/** value cache shared with the containing model */
		private Map valueCache;
		
		ActiveFilterSet(ArrayList filters) {
			super(null);
			this.filters = filters;
		}
		
		public int getVisibleCount() {
			// activeCount can exceed the list size after a removal until the next event resets it,
			// so the smaller of the two bounds the walk.
			return Math.min(filters.size(), activeCount);
		}
		
	
		public boolean filter(ListTableModel model2, Object filterValue) {
			
			boolean accepted = true;
			// Only the first activeCount entries are tested, and skipped states are passed over.
			// The first rejection ends the test. An empty prefix accepts everything.
			for (int i=0, size=filters.size(); i< size && i<activeCount; i++) {
				ColumnFilterState state = (ColumnFilterState)filters.get(i);
				if (state.isSkipped()) continue;
				int columnIndex = state.getModelIndex2();
				Object filterPattern = state.getFilterPattern();
				TableFilter filter = state.getTableFilter2();
				Filter f= filter.getFilter();
				// Default filters are single instances per class, so several columns can hold the
				// same Filter. Each column's pattern is therefore pushed into the filter right
				// before it is used. This overload pushes it even when it is null.
				if (f!=null) f.setFilterPattern(filterPattern);
				accepted = filter.filter(model2, filterValue);
				if (!accepted) return false;
			}
		
			return accepted;
		}
		
	
		public boolean filter(TableModel model, int rowNr) {
			
			boolean accepted = true;
			
			for (int i=0, size=filters.size(); i< size && i<activeCount; i++) {
				ColumnFilterState state = (ColumnFilterState)filters.get(i);
				if (state.isSkipped()) continue;
				int columnIndex = state.getModelIndex2();
				Object filterPattern = state.getFilterPattern();
				TableFilter filter = state.getTableFilter2();
				// This overload also pushes the pattern even when it is null.
				Filter f= filter.getFilter();
				if (f!=null) f.setFilterPattern(filterPattern);
				accepted = filter.filter(model, rowNr);
				if (!accepted) {
					return false;
				}
			}
		
			return accepted;
		}
		
	
		public TableFilter[] getTableFilters() {
			ArrayList tableFilters = new ArrayList();
			for (int i=0, size=filters.size(); i< size && i<activeCount; i++) {
				ColumnFilterState state = (ColumnFilterState)filters.get(i);
				if (state.isSkipped()) continue;
				int columnIndex = state.getModelIndex2();
				Object filterPattern = state.getFilterPattern();
				TableFilter filter = state.getTableFilter2();
				if (filterPattern != null) {
					Filter f= filter.getFilter();
					if (f!=null) f.setFilterPattern(filterPattern);
				}
				tableFilters.add(filter);
			}
			return (TableFilter[])tableFilters.toArray(new TableFilter[tableFilters.size()]);
		}
		
		static ArrayList getFilters(ActiveFilterSet set) {
			return set.filters;
		}
		
		static Map setValueCache(ActiveFilterSet set, Map valueCache) {
			set.valueCache = valueCache;
			return valueCache;
		}
	
		private class FilterIterator implements Iterator {
			int pos = 0;
	
			public boolean hasNext() {
				// hasNext steps over skipped states by consuming them, so it advances pos. The
				// recursion stops at the first state that is not skipped or at the visible count.
				boolean hasFilter = pos < getVisibleCount() ;
					 
				if (hasFilter) {
					ColumnFilterState currentState = (ColumnFilterState)getFilters(FilterHeaderModel.ActiveFilterSet.this).get(pos);
					if (currentState.isSkipped()) {
						next(); // step over the skipped filter
						return hasNext();
					}
				}
					
				return hasFilter;
			}
			
			public Object next() {
				// next does not check the skipped flag itself; the skipping happens only in
				// hasNext.
				ColumnFilterState state = (ColumnFilterState)getFilters(FilterHeaderModel.ActiveFilterSet.this).get(pos++);
				int columnIndex = state.getModelIndex2();
				Object filterPattern = state.getFilterPattern();
				TableFilter filter = state.getTableFilter2();
				if (filterPattern != null) {
					Filter f= filter.getFilter();
					if (f!=null) f.setFilterPattern(filterPattern);
				}
				return filter;
			}
	
			public void remove() {
				throw new UnsupportedOperationException("Cannot remove a filter from the iterator (yet!)");
			}
		}
	}

	// set on this object, shared by all the filters (usually only one)
	private ActiveFilterSet activeFilterSet;
	

	private HeaderPropertyListener propertyListener;


	private ColumnModelListener columnListener;


	private final String checkCallBackProperty = "checkCallBack";

	
	
	/**
  	* Creates a new FilterHeaderModel instance.
  	*/
	public FilterHeaderModel() {
		LicenseChecker.ensureChecked();
		filterModel = new FilterModel();
		autoCreateAllFilters = true;

		columnFilters = new HashMap();
		activeFilters = new ArrayList();

		createDefaultFilters();

		// create the UI
		propertyListener = new HeaderPropertyListener(); // listens to events from UI objects
		setTableHeader(createTableHeader());

		// if enabled the filters associated with a column that disappeared from the
		// TableColumnModel are removed when a column is removed
		setRemoveOnInvisible(true);
		
		
		filterValueCache = new HashMap();
		// initialize the set that will be passed along with the filter events;
		// a single instance is reused
		activeFilterSet = new ActiveFilterSet(activeFilters);
		// This is the same map that sendFilterEvent clears, so anything reading it sees it emptied
		// on every event.
		activeFilterSet.setValueCache(activeFilterSet, filterValueCache);
		columnListener = new ColumnModelListener();
		// Default mode: the values offered for a column reflect all the other active filters.
		filterMode = PROGRESSIVE_MODE;
	}

	/**
 	* Adds a filter button in the column. This method is called by the listener of
 	* the TableColumnModel when a new column has been inserted.
 	* Added column will automatically be associated with a filter if autoCreateAllFilters
 	* is true (default)
 	@param column the column that will add a filter
 	*/
	public void addFilterInColumn(TableColumn column) {
		setRenderer(column);

		int columnIndex = column.getModelIndex();
		Integer colIndex = new Integer(columnIndex);
		// check the value to see if the filter has already been created
		Object filterState = columnFilters.get(colIndex);
		// An existing state is reused, so a column added again with the same model index keeps its
		// filter as long as the state was not dropped.
		if (filterState==null) {
			filterState = new ColumnFilterState(columnIndex);
			columnFilters.put(colIndex, filterState);
		}
		
		// Removing first keeps exactly one registration when the same column is passed in more
		// than once.
		column.removePropertyChangeListener(propertyListener); // prevent duplication
		column.addPropertyChangeListener(propertyListener);
	}

	/**
 	* Adds a filter to all the column of the table
 	@see FilterHeaderModel#addFilterInColumn(TableColumn)
 	*/
	public void addFilterInColumns() {
		TableColumnModel columnModel = filterHeader.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			addFilterInColumn(column);
		}
	}

	private void addActiveFilter(ColumnFilterState columnState) {
		// Reinstalling a filter on an already active column keeps its original position. Editing a
		// filter therefore does not change the install order used by ORDERED_MODE and
		// getFilterOrder.
		int pos = activeFilters.indexOf(columnState);
		if (pos == -1) { // not yet activated, add last
			activeFilters.add(columnState);
		}
	}

	/**
 	* Attach the header UI to the specified table
 	@param table the table to attach to
 	*/
	public void attachToTable(JTable table) {
		attachToTable(table, toFilterListModel(table.getModel()));
	}

	/**
 	* Attach the header UI to the specified table
 	@param table the table to attach to
 	@param model the model to be used by the table
 	*/
	public void attachToTable(JTable table, FilterableTableModel model) {
		JTableHeader header = table.getTableHeader();
		// the table the header is currently bound to
		JTable oldTable = filterHeader == null ? null : filterHeader.getTable();

		// A FilterTableHeader already on the table is adopted. Otherwise this model's header takes
		// over the table's existing column model and replaces the table's header.
		if (header instanceof FilterTableHeader) {
			setTableHeader((FilterTableHeader)header);
		} else {
			if (filterHeader == null) {
				setTableHeader(createTableHeader());
			}
			
			// set the new header with the old column model
			TableColumnModel columnModel = table.getColumnModel();
			filterHeader.setColumnModel(columnModel);
	
			table.setTableHeader(filterHeader);
		}

		setModel(model);

		// register myself on all relevant events
		TableColumnModel columnModel = table.getColumnModel();
		// Each remove-then-add pair keeps a single registration when attachToTable runs again on
		// the same table.
		columnModel.removeColumnModelListener(columnListener);
		columnModel.addColumnModelListener(columnListener);

		if (oldTable != null) {
			// Every model listening on that table runs detachIfStale. A model whose header no
			// longer calls back to it detaches itself.
			oldTable.firePropertyChange(checkCallBackProperty, 0, 1);// lets a stale owner detach
			if (oldTable != table) {
				oldTable.removePropertyChangeListener(checkCallBackProperty, propertyListener);
				oldTable.removePropertyChangeListener("model", propertyListener);
				oldTable.removePropertyChangeListener("tableHeader", propertyListener);
				oldTable.removePropertyChangeListener("columnModel", propertyListener);
				if (oldTable.getColumnModel() != columnModel) {
					oldTable.getColumnModel().removeColumnModelListener(columnListener);
				}
			}
		}
		table.removePropertyChangeListener(checkCallBackProperty, propertyListener);
		table.addPropertyChangeListener(checkCallBackProperty, propertyListener);  // listen for changes on the callback
		table.removePropertyChangeListener("model", propertyListener);
		table.addPropertyChangeListener("model", propertyListener); // listen for change on the table's model 
		table.removePropertyChangeListener("tableHeader", propertyListener);
		table.addPropertyChangeListener("tableHeader", propertyListener);
		table.removePropertyChangeListener("columnModel", propertyListener);
		table.addPropertyChangeListener("columnModel", propertyListener);

		// Covers only the columns present now; columns added later are handled by
		// ColumnModelListener.
		if (autoCreateAllFilters) {
			addFilterInColumns();
		}
		
		
		filterHeader.repaint();
	}

	private void detachIfStale() {
		if (filterHeader == null) return;
		// Detaches when the header's callback now belongs to another model or the header is no
		// longer in a table.
		if (filterHeader.getCallBack() != this || filterHeader.getTable() == null) {
			removeFromTable();
		}
	}



	/**
 	* Loads the default filter that will be used for each class
 	*/
	protected void createDefaultFilters() {
		// Each entry is one Filter instance, shared by every column that resolves to that class.
		// String and Object share the same StringFilter.
		defaultFiltersByColumnClass = new HashMap();
		StringFilter stringFilter = new StringFilter();
		stringFilter.setCaseSensitive(true);
		stringFilter.setMode(0);
		setDefaultFilter(String.class, stringFilter);

		// Number catches subclasses that have no entry of their own, such as Short or BigDecimal,
		// through the superclass lookup.
		IntegerFilter numberFilter = new IntegerFilter(); // used for any other Number
		setDefaultFilter(Number.class, numberFilter);
	
		LongFilter longFilter = new LongFilter();
		setDefaultFilter(Long.class, longFilter);

		IntegerFilter integerFilter = new IntegerFilter();
		setDefaultFilter(Integer.class, integerFilter);

		FloatFilter floatFilter = new FloatFilter();
		setDefaultFilter(Float.class, floatFilter);

		DoubleFilter doubleFilter = new DoubleFilter();
		setDefaultFilter(Double.class, doubleFilter);

		BooleanFilter booleanFilter = new BooleanFilter();
		setDefaultFilter(Boolean.class, booleanFilter);

		DateFilter dateFilter = new DateFilter();
		setDefaultFilter(Date.class, dateFilter);

		setDefaultFilter(Object.class, stringFilter); // fallback for any other class
	}

	protected FilterTableHeader createTableHeader() {
		return new FilterTableHeader();
	}

	/**
 	* Collect values derived from filtering visible rows. This algorithm is innefficient as it does
 	* not keep a cache of the filter. It simply uses the shared set of the active filters.
 	@param columnIndex the index of the column to test (in the underlying table model)
 	@param collect where the collected values should be placed
 	*/
	private void collectVisibleValues(int columnIndex, Collection collect) {
		
		// Scans the unfiltered model, so rows hidden by the current filters are still tested
		// against the chosen subset. Null cells are never collected, and duplicates are kept
		// unless collect drops them.
		TableModel unfilteredModel = tableModel.getSourceModel();

		for (int row = 0, rc=unfilteredModel.getRowCount(); row < rc; row++) {
			// Uses the shared set with whatever activeCount and skipped flags the caller has set
			// up.
			boolean m = activeFilterSet.filter(unfilteredModel, row); // use current set of filters
			if (m) {
				Object value = unfilteredModel.getValueAt(row, columnIndex);
				if (value != null) {
					collect.add(value);
				}
			}
		}
	}

	/**
 	* Iterates over the filters, only the value of columns that have an active filter set
 	@return an iterator over the active Filters, the filters are normalized.
	*/
	public Iterator filterIterator() {
		return activeFilterSet.new FilterIterator();
	}

	private int findActiveFilterIndex(int columnIndex) {
		int index = -1;
		for (int i=0, c=activeFilters.size(); i<c; i++) {
			ColumnFilterState column = (ColumnFilterState)activeFilters.get(i);
			if (column.getModelIndex2() == columnIndex) {return i;}
		}
		return index;
	}

	/**
	 * ALL_VALUES_MODE: ignores every filter and skips null cells.
	 */
	private Collection collectAllColumnValues(int columnIndex, Collection collect) {

		// simply visit all rows that are not null
		TableModel unfilteredModel = tableModel.getSourceModel();

		for (int row = 0, rc=unfilteredModel.getRowCount(); row < rc; row++) {
			Object value = unfilteredModel.getValueAt(row, columnIndex);
			if (value != null) {
				collect.add(value);
			}
		}
		return collect;
	}

	/**
 	* Returns whether the filter model automatically creates a filter that will be
 	* associate with each column in the table.
 	@return true if the filter model automatically creates a filter that will be
 	* associate with each column in the table.
 	*/
	public boolean getAutoCreateAllFilters() {
		return autoCreateAllFilters;
	}

	/**
  	* Returns the column showing index.
 	@return the column showing index
 	*/
	public int getColumnShowing() {
		return columnShowing;
	}

	/**
 	* Maps a class object with a filter. This search is based on an exact match first,
 	* then the lookup for the parent's class is performed recursively.
 	@param columnClass the class you are interested on
 	@return the default filter for the specified class. The lookup in the map is recursive
 	*/
	public com.sysalor.filter.Filter getDefaultFilter(Class columnClass) {
		// Lookup follows superclasses only, never interfaces. An interface, a primitive class or
		// null gets null when there is no exact entry. Example: Short has no entry, so Number's
		// IntegerFilter is returned.
		if (columnClass == null) return null;
		Object d = defaultFiltersByColumnClass.get(columnClass);
		if (d != null) return (Filter)d;
		return getDefaultFilter(columnClass.getSuperclass()); // recursive lookup
	}

	/**
 	* Returns the filter that has been specified for the column.
 	@param i the column to check (its model index)
 	@return the filter that has been specified for the column. This might be null if there is no filter
 	* this implementation does not really implements this method
 	* this method should be used only if you do not the capacity of creating a single Filter with more
 	* than one UI component, As it happens with the "between" filters when you need two values.
 	@see FilterHeaderModel#getFilterValue(int)
 	@see FilterHeaderModel#getListValue(int)
	*/
	protected Filter getFilter(int i) {
		// Base implementation: there is no per-column filter, so callers fall back to
		// getDefaultFilter.
		return null;
	}

	private FilterableTableModel toFilterListModel(TableModel model) throws IllegalArgumentException {
		FilterableTableModel flm = null;
		if (model instanceof FilterableTableModel) {
			flm = (FilterableTableModel)model;
		} else {
			TableModel currentModel = model;
			// Unwraps nested ListTableMap models until a FilterableTableModel is reached; the first
			// model that is not a ListTableMap ends the search. Example: ListTableMap, then
			// ListTableMap, then FilterableTableModel is accepted; a plain DefaultTableModel is
			// rejected.
			do {
				if (currentModel instanceof ListTableMap) {
					currentModel = ((ListTableMap)currentModel).getModel(); // search the underlying model
					if (currentModel instanceof FilterableTableModel) {
						flm = (FilterableTableModel)currentModel;
						break; // found it
					}
				} else {
					break; // it is not a model for sure
				}
			} while (true);
		}
		// Reaches callers of attachToTable and setModel(TableModel), including a change of the
		// table's model property.
		if (flm == null) throw new IllegalArgumentException("FilterableTableModel instance not found");
		return flm;
	}

	public int getFilterMode() {
		return filterMode;
	}

	public FilterModel getFilterModel() {
		return filterModel;
	}

	/**
 	* Retrieve the order in which the filter has been installed. This can be used to determine in which order
 	* are values.
 	@param columnIndex the index of the column to cehck
 	@return the order in which the filter has been installed, -1 if no filter is active for that column
 	*/
	public int getFilterOrder(int columnIndex) {
		// The view index is converted first because active filters are matched by model index.
		int index = filterHeader.getTable().convertColumnIndexToModel(columnIndex);
		return findActiveFilterIndex(index); /// findActiveFilterIndex uses the model index
	}

	/**
  	* Returns the value that is used to filter the table.
 	@param columnIndex the column to check
 	@return the value that will be used during the filtering process for this column, null if no filter is installed
 	*/
	public Object getFilterValue(int columnIndex) {
		int col = filterHeader.getTable().convertColumnIndexToModel(columnIndex);
	
		// The result is null when the column has no state, as created by addFilterInColumn, or no
		// installed filter.
		ColumnFilterState columnFilter = (ColumnFilterState)columnFilters.get(new Integer(col));
		return columnFilter == null ? null : columnFilter.getFilterPattern() ;
	}

	/**
 	* An alias for {@link FilterHeaderModel#getFilterValues(int, java.util.Collection, int) }.
 	* The filter mode that is used is the default one.
 	@param columnIndex the column to filter
 	@param collect the collection in which values are to be saved
 	@return the collection with values collected from the filtered column
 	@see FilterHeaderModel#getFilterValues(int, java.util.Collection, int)
 	@see FilterHeaderModel#getFilterValuesFromModel(int, java.util.Collection, int)
 	*/
	public Collection getFilterValues(int columnIndex, Collection collect) {
		return getFilterValues(columnIndex, collect, filterMode); // use default filter mode
	}

	/**
 	* Return the list of value that can be filtered, collected from the TableModel, 
 	* transforming the index from view to model first.
 	@param columnIndex the index of the column contained in the view 
 	@param collect the collection to gather the filter value
 	@param mode depending on how this value is set the list of the values to be used to fill the list will be computed
 	* in different ways (ALL_VALUES_MODE, PROGRESSIVE_MODE, ORDERED_MODE)
 	@return all the value that will inserted inside a dialog box for the user to select.
 	*/
	public Collection getFilterValues(int columnIndex, Collection collect, int mode) {
		// Needs the header to be attached to a table for the view-to-model conversion.
		columnIndex = filterHeader.getTable().convertColumnIndexToModel(columnIndex); // convert to model
		return getFilterValuesFromModel(columnIndex, collect, mode);
	}

	/**
 	* Gets the array of value that can be filtered, depending on the filter mode
 	@param columnIndex the index of the column (in the model) to get values from
 	@param collect the collection to gather the filter value
 	@return all the value that will inserted inside a dialog box for the user to select.
 	*/
 	 
	public Collection getFilterValuesFromModel(int columnIndex, Collection collect) {
		return getFilterValuesFromModel(columnIndex, collect, filterMode);
	}

	/**
 	* Gets the array of value that can be filtered, depending on the filter mode.
 	@param columnIndex the index of the column (in the model) to get values from
 	@param collect the collection to gather the filter value
 	@param mode depending on how this value is set the list of the values to be used to fill the list will be computed
 	* in different ways (ALL_VALUES_MODE, PROGRESSIVE_MODE, ORDERED_MODE)
 	@return all the value that will inserted inside a dialog box for the user to select.
 	*/
 	 
	public Collection getFilterValuesFromModel(int columnIndex, Collection collect, int mode) {
		Collection result;
		// Unknown modes behave like PROGRESSIVE_MODE.
		switch (mode) {
			case (ALL_VALUES_MODE) : result = collectAllColumnValues(columnIndex, collect); break;
			case (PROGRESSIVE_MODE) : result = collectUnfilteredValuesForColumn(columnIndex, collect); break;
			case (ORDERED_MODE) : result = collectPrecedingValues(columnIndex, collect); break;
			default: result = collectUnfilteredValuesForColumn(columnIndex, collect);
		}
		return result;
	}

	/**
  	* Returns the object that is used to view the value inside the filtering dialog box.
 	@param columnIndex the index of the column to use
 	@return the object that is used to view the value inside the filtering dialog box.
 	*/
	public Object getListValue(int columnIndex) {
		// Out-of-range view indexes, including -1, return null before reaching
		// convertColumnIndexToModel.
		if (columnIndex == -1 || columnIndex >= filterHeader.getTable().getColumnCount()) return null;
		int col = filterHeader.getTable().convertColumnIndexToModel(columnIndex);
	
		ColumnFilterState columnFilter = (ColumnFilterState)columnFilters.get(new Integer(col));
		if (columnFilter==null) return null;
	
		return columnFilter.getListValue2();
	}

	private Collection collectPrecedingValues(int columnIndex, Collection collect) {
		// only the filters installed before the one of this column are applied
		ColumnFilterState state = (ColumnFilterState)columnFilters.get(new Integer(columnIndex));
		// ORDERED_MODE: only filters installed before this column's filter narrow its values.
		// Example: with install order [A, B, C], column B gets activeCount 1, so only A applies. A
		// column without an active filter sees all of them.
		int filterOrder = activeFilters.indexOf(state);
		
		if (filterOrder == -1) {
			activeFilterSet.activeCount = activeFilters.size();
		} else {
			activeFilterSet.activeCount = filterOrder; // how many preceding filters to use
		}

		
		collectVisibleValues(columnIndex, collect);
		// Restores the full count so later events and iterators see every active filter again.
		activeFilterSet.activeCount = activeFilters.size(); // use all the active filters again
		return collect;
	}

	private Collection collectUnfilteredValuesForColumn(int columnIndex, Collection collect) {
		
		// PROGRESSIVE_MODE: the column's own filter is skipped, so its list shows every value the
		// other filters allow, not just the value currently chosen. A state must exist for the
		// column.
		ColumnFilterState state = (ColumnFilterState)columnFilters.get(new Integer(columnIndex));
		state.setSkipped(true);
		collectVisibleValues(columnIndex, collect);
		// The flag must be cleared again, or the column's filter would stay ignored in every later
		// filtering pass.
		state.setSkipped(false);
		return collect;
	}


	/**
  	* Returns whether the columns removed from the view will have their filter automatically removed
 	@return true if the columns removed from the view will have their filter automatically removed
 	*/
	public boolean getRemoveOnInvisible() {
		return removeOnInvisible;
	}

	/**
 	* Returns the TableFilter associated with the column.
 	@param columnIndex the index of the column to check
 	@return the TableFilter associated with the column
	*/
	public TableFilter getTableFilter(int columnIndex) {
		int col = filterHeader.getTable().convertColumnIndexToModel(columnIndex);
	
		ColumnFilterState columnFilter = (ColumnFilterState)columnFilters.get(new Integer(col));
		TableFilter tfilter = columnFilter==null ? null : columnFilter.getTableFilter2();

		// The pattern is pushed in because the Filter may be shared and still hold another
		// column's pattern.
		if (tfilter!=null&&tfilter.getFilter()!=null) tfilter.getFilter().setFilterPattern(columnFilter.getFilterPattern());// update the value inside the filter

		return tfilter;
	}

	/**
 	* Returns the TableFilter associated with the column.
 	@param column the model index
 	@return the TableFilter associated with the column
	*/
	public TableFilter getTableFilterForModel(int column) {
		ColumnFilterState columnFilter = (ColumnFilterState)columnFilters.get(new Integer(column));
		// A state must exist for the model index.
		return columnFilter.getTableFilter2();
	}

	/**
	* Creates a diffent TableFilter initialization by setting the filter value at 
 	* creation time. This method is used internally by filtering dialog boxes.
 	@param obj the object to be passed to the filter
 	@param columnIndex the column index (index in view)
 	@return a TableFilter that is initialized with the passed object. If it is null at the time of the construction 
 	* then an inference on the column class is made.
 	@see FilterHeaderModel#getTableFilterForObjectToModel(Object, int)
	*/
	public TableFilter getTableFilterForObject(Object obj, int columnIndex) {
		// use specific filter if present
		Filter filter = getFilter(filterHeader.getTable().convertColumnIndexToModel(columnIndex));
		// With the base getFilter this branch always runs. The filter comes from the per-class
		// defaults, chosen by the value's class or, for a null value, by the inferred column
		// class.
		if (filter==null) {
			// the filter should be associated with the class of the parameter
			Class clazz = obj==null ? inferColumnClass(columnIndex) : obj.getClass();
			filter = getDefaultFilter(clazz);
		}
		// This sets the pattern on a possibly shared default instance. The patterns kept in the
		// column states are pushed again before each evaluation.
		filter.setFilterPattern(obj);// set the new pattern
		return new TableFilter(filter);
	}

	/**
 	* Creates a diffent TableFilter initialization by setting the filter value at 
 	* creation time. This method is used internally by filtering dialog boxes.
 	@param obj the object to be passed to the filter
 	@param column the column index (index in the model)
 	@return a TableFilter that is initialized with the passed object. If it is null at the time of the construction 
 	* then an inference on the column class is made.
 	@see FilterHeaderModel#getTableFilterForObject(Object, int)
	*/
	public TableFilter getTableFilterForObjectToModel(Object obj, int column) {
		Filter filter = getFilter(column);
		if (filter==null) {
			// the filter should be associated with the class of the parameter
			Class clazz = obj==null ? inferColumnClassModel(column) : obj.getClass();
			filter = getDefaultFilter(clazz);
		}
		filter.setFilterPattern(obj);// set the new pattern
		return new TableFilter(filter);
	}

	/**
 	* Returns the FilterTableHeader instance that is used by the filter.
 	@return the FilterTableHeader instance that is used by the filter.
 	@see FilterTableHeader
	*/
	public FilterTableHeader getTableHeader() {
		return filterHeader;
	}


	/**
  	* Returns whetehr a filter for the specified column exists
 	@param columnIndex the column to check
 	@return true if a filter for the specified column exists
 	*/
	public boolean hasFilter(int columnIndex) {
		int col = filterHeader.getTable().convertColumnIndexToModel(columnIndex);
		return columnFilters.containsKey(new Integer(col));
	}

	public Class inferColumnClass(int columnIndex) {
		
		TableModel unfilteredModel = this.tableModel.getSourceModel();
		
		int modelIndex = filterHeader.getTable().convertColumnIndexToModel(columnIndex);
		// Object is the fallback, and it maps to the string filter.
		Class c = Object.class; // safe wrapper
		boolean error = false;
		try { 
			c = unfilteredModel.getColumnClass(modelIndex);
		} catch (IndexOutOfBoundsException e) {
			error = true;
		}
		

		// if the column class is not available check the first value
		if (error && unfilteredModel.getRowCount() > 0) {
			Object value = unfilteredModel.getValueAt(0, modelIndex);
			if (value != null) // fix the class from the retrieved object, 
				c = value.getClass();
		}
		return c;
	}

	public Class inferColumnClassModel(int columnIndex) {
		TableModel unfilteredModel = this.tableModel.getSourceModel();

		Class c = Object.class; // safe wrapper
		boolean error = false;
		try { 
			c = unfilteredModel.getColumnClass(columnIndex);
		} catch (IndexOutOfBoundsException e) {
			error = true;
		}

		// if the column class is not available check the first value
		if (error && unfilteredModel.getRowCount() > 0) {
			Object value = unfilteredModel.getValueAt(0, columnIndex);
			if (value != null) { // fix the class from the retrieved object
				c = value.getClass();
			}
		}
		return c;
	}

	/**
 	* Installs a filter on a view column index. This is called by 
 	* the default filtering dialog boxes.
 	@param filter the filter to install
 	@param listValue the List Value to associate with the column
 	@param filterValue the filter Value at the time of the installation
 	@param columnIndex the column index (index in the view)
 	@see FilterHeaderModel#installFilterToModel(TableFilter, Object, Object, int)
 	*/
	public void installFilter(TableFilter filter, Object listValue, Object filterValue, int columnIndex) {
		// -1 means no column. It and an unmapped view index are ignored, and no event is fired.
		if (columnIndex == -1) return;
		int modelIndex = filterHeader.getTable().convertColumnIndexToModel(columnIndex);
		if (modelIndex==-1) return;
	
		// Columns without a state, as created by addFilterInColumn, are ignored, and no event is
		// fired.
		ColumnFilterState colFilter = (ColumnFilterState)columnFilters.get( new Integer(modelIndex));
		if (colFilter==null) return;
		addActiveFilter(colFilter);
	
		colFilter.setFilterPattern2(filterValue);
		colFilter.setListValue(listValue);
		colFilter.setTableFilter(filter);

		// The TableFilter records the model index it filters.
		filter.setColumn(modelIndex); // set the column for this filter, for later references

		// Every install fires an event, so the table is filtered again at once.
		sendFilterEvent();
	}

	/**
 	* Install a filter on a view column index, using the same object as list value and filter value.
 	@param listValue the list Value
 	@param columnIndex the column index (in the view)
 	@see FilterHeaderModel#installFilter(Object, Object, int)
 	*/
	public void installFilter(Object listValue, int columnIndex) {
		installFilter(listValue, listValue, columnIndex);
	}

	/**
 	* Installs a filter on a view column index. It uses the default filter associated
 	* with the specified filterValue (valued converted to a TableFilter)
 	@param listValue the List Value to associate with the column
 	@param filterValue the filter Value at the time of the installation
 	@param columnIndex the column index (index in the view)
 	@see FilterHeaderModel#installFilter(TableFilter, Object, Object, int)
 	@see FilterHeaderModel#installFilterToModel(Object, Object, int)
 	*/
	public void installFilter(Object listValue, Object filterValue, int columnIndex) {
		installFilter(	this.getTableFilterForObject(filterValue, columnIndex), listValue,
			filterValue,columnIndex);
	}

	/**
 	* Installs a filter on a table model column index.
 	@param filter the filter to install
 	@param listValue the List Value to associate with the column
 	@param filterValue the filter Value at the time of the installation
 	@param column the column index ( in the model)
 	@see FilterHeaderModel#installFilter(TableFilter, Object, Object, int)
 	@see FilterHeaderModel#installFilterToModel(Object, Object, int)
 	*/
	public void installFilterToModel(TableFilter filter, Object listValue, Object filterValue, int column) {
		ColumnFilterState colFilter = (ColumnFilterState)columnFilters.get( new Integer(column));
		// Model columns without a state are ignored, and no event is fired.
		if (colFilter==null) return;
		addActiveFilter(colFilter);

		colFilter.setFilterPattern2(filterValue);
		colFilter.setListValue(listValue);
		colFilter.setTableFilter(filter);
		
		filter.setColumn(column);
		sendFilterEvent();
	}

	/**
 	* Installs a filter on a table model column index
 	@param listValue the List Value to associate with the column
 	@param column the column index ( in the model)
 	@see FilterHeaderModel#installFilterToModel(Object, Object, int)
 	@see FilterHeaderModel#installFilter(Object, int)
 	*/
	public void installFilterToModel(Object listValue, int column) {
		installFilterToModel(listValue, listValue, column);
	}

	/**
 	* Installs a filter on a table model column index. It uses the default filter associated
 	* with the specified filterValue (valued converted to a TableFilter).
 	@param listValue the List Value to associate with the column
 	@param filterValue the filter Value at the time of the installation
 	@param column the column index ( in the model)
 	@see FilterHeaderModel#installFilterToModel(TableFilter, Object, Object, int)
 	@see FilterHeaderModel#installFilter(Object, Object, int)
 	@see FilterHeaderModel#installFilterToModel(Object, int)
 	*/
	public void installFilterToModel(Object listValue, Object filterValue, int column) {
		installFilterToModel(this.getTableFilterForObjectToModel(filterValue, column), listValue,
			filterValue,column);
	}

	/**
	 * When removeOnInvisible is on, drops the states, active or not, of every model index no
	 * longer present in the column model.
	 */
	private void removeInvisibleFilters() {
		
		if (!removeOnInvisible) return;
	
		// just remove the ones associated with columns that are no longer shown
		HashMap clone = (HashMap) columnFilters.clone();
		TableColumnModel columnModel = filterHeader.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			int columnIndex = column.getModelIndex();
			clone.remove(new Integer(columnIndex));
		}
	
		boolean invalidated = false;
		for (Iterator it = clone.keySet().iterator(); it.hasNext(); ) {
			Integer columnIndex = (Integer)it.next();
			// if we removed an active filter then we need to send an event
			if (removeColumnFilter(columnIndex.intValue())) {
				invalidated = true;
			}
		}
		// At most one event is fired, and only when an active filter was dropped.
		if (invalidated) sendFilterEvent();
	}

	/**
 	* Loads the state of the filter from a stream
 	@param istream the input stream
 	@see FilterHeaderModel#saveFilterState(ObjectOutputStream)
 	*/
	public void loadFilterState(ObjectInputStream istream) {
		// all the filter must be cleared
		activeFilters.clear();
		// Existing states are emptied but kept, so columns stay filterable even when the stream
		// holds no entry for them.
		for (Object o : columnFilters.entrySet()) {
			Map.Entry entry = (Map.Entry)o;
			Integer column = (Integer)entry.getKey(); 
			ColumnFilterState colFilter = (ColumnFilterState)entry.getValue();
			colFilter.setFilterPattern2(null);
			colFilter.setListValue(null);
			colFilter.setTableFilter(null);
		}
	
		// A null stream just clears all filters and fires the event.
		if (istream != null) {
	
			try {
				ArrayList filters = (ArrayList)istream.readObject();
				if (filters != null) {
					for (int i = 0; i < filters.size(); i++) {
						ColumnFilterState filter = (ColumnFilterState)filters.get(i);
						// A loaded state replaces the one for its model index, and the stored list
						// order becomes the install order.
						columnFilters.put(new Integer(filter.getModelIndex2()), filter); // replace
						activeFilters.add(filter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sendFilterEvent();
	}

	/**
 	* Removes a filter installed on the specified column index
 	@param columnIndex the column index to remove (index of the column in the view)
 	*/
	public void removeFilter(int columnIndex) {
		if (columnIndex == -1) return;
		int modelIndex = filterHeader.getTable().convertColumnIndexToModel(columnIndex);
		if (modelIndex == -1) return;
		// The state is kept and only emptied, so the column can take a new filter later.
		ColumnFilterState columnFilter = (ColumnFilterState)columnFilters.get(new Integer(modelIndex));
		if (columnFilter == null) return;
		removeActiveFilter(modelIndex); // remove if it was actually active
		columnFilter.setFilterPattern2(null);
		columnFilter.setListValue(null); 
		columnFilter.setTableFilter(null);
		sendFilterEvent();
	}

	private boolean removeColumnFilter(int columnIndex) {
		// Drops the state entirely. Returns whether an active filter was removed, so the caller
		// decides whether to fire an event.
		columnFilters.remove(new Integer(columnIndex));
		boolean invalidated = removeActiveFilter(columnIndex);
		return invalidated;
	}

	/**
 	* Removes a filter from a column.
 	@param column the column where the filter must be removed
 	*/
	public void removeFilterFromColumn(TableColumn column) {
		removeColumnFilter(column.getModelIndex());
		removeRenderer(column);
		column.removePropertyChangeListener(propertyListener);// detach from listener
	}

	/**
 	* Removes the filter installed on a table model column index
 	@param column the column index ( in the model)
 	@see FilterHeaderModel#installFilterToModel(Object, Object, int)
 	@see FilterHeaderModel#removeFilter(int)
 	*/
	public void removeFilterFromModel(int column) {
		ColumnFilterState colFilter = (ColumnFilterState)columnFilters.get( new Integer(column));
		if (colFilter==null) return;
		removeActiveFilter(column);

		colFilter.setFilterPattern2(null);
		colFilter.setListValue(null);
		colFilter.setTableFilter(null);
		
		sendFilterEvent();
	}

	/**
 	* Removes all the filters from the table.
 	*/
	public void removeFilterInColumns() {
		TableColumnModel columnModel = filterHeader.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			// No event is fired per column; removeFromTable fires one null-filter event
			// afterwards.
			removeFilterFromColumn(column);// must not send an event
		}
	}

	/**
 	* Removes the filter installed on the specified model index.
 	@param columnIndex the model index to remove the filter from 
 	*/
	private boolean removeActiveFilter(int columnIndex) {
		int listIndex = findActiveFilterIndex(columnIndex);
		if (listIndex != -1) {
			activeFilters.remove(listIndex);
			return true;
		}
		return false;
	}

	/**
 	* Removes this class as listener from the events that happen on the table, on the header and on the column model,
 	* removes all the filters and detaches from the header.
 	*/
	public void removeFromTable() {
		removeFilterInColumns();
	
		// A null set tells listeners that no filter applies. It must be fired before
		// setModel(null): that call unregisters the table model from the filter model, which would
		// then never get this event.
		FilterModelEvent evt = new FilterModelEvent(this, null); // apply null filter
		filterModel.fireApplyFilter(evt);
	
		setModel(null); // forget the model object , it should stop listenig to it
	
		filterHeader.getColumnModel().removeColumnModelListener(columnListener);
		JTable table = filterHeader.getTable();
		if (table != null) {
			table.removePropertyChangeListener(checkCallBackProperty, propertyListener);
			table.removePropertyChangeListener("model", propertyListener);
			table.removePropertyChangeListener("tableHeader", propertyListener);
			table.removePropertyChangeListener("columnModel", propertyListener);
		}
		filterHeader.removePropertyChangeListener("UI", propertyListener);
	
		// The callback is cleared only if no other model has taken the header over.
		if (filterHeader.getCallBack() == this) {
			filterHeader.setCallBack(null);
		}
	
		filterHeader.repaint();
		// After this, methods that convert view indexes need a header again, through
		// setTableHeader or attachToTable.
		filterHeader = null; // null the reference
	}

	public abstract void removeRenderer(TableColumn column);

	/*
 * Saves the state of the filter to a ObjectOutputStream so that it might be
 * loaded at another time
 */
	public void saveFilterState(ObjectOutputStream ostream) {
		try {
			// Only the active states are written, in install order; loadFilterState reads the same
			// list back.
			ostream.writeObject(activeFilters);
		} catch (Exception e) {
			// Write failures are printed and passed on to the caller.
			e.printStackTrace();
			throw new IllegalStateException("Filter state could not be written", e);
		}
	}

	/**
 	* Tells to the filter model that an event should be sent down to filters that wants to be notified
 	* about something changing. Usually in this case you want to call this method after some filter
 	* has changed its state.
 	*/
	public void sendFilterEvent() {
	
		// Clears any prefix limit left over from value collection and empties the cache, so
		// listeners never read values cached under earlier filters.
		activeFilterSet.activeCount = activeFilters.size(); // use all the active filters
		filterValueCache.clear(); // invalidate the cache hashmap
		// With no active filter the event carries null. Otherwise the same set instance is sent on
		// every event.
		ActiveFilterSet set = (activeFilters.size() != 0 && activeFilterSet.activeCount > 0) ? activeFilterSet : null;
		FilterModelEvent evt = new FilterModelEvent(this, set);
		filterModel.fireApplyFilter(evt);
	}

	/**
 	* Sets whteher a filter should be applied by default
 	@param autoCreateAllFilters true by default
 	*/
	public void setAutoCreateAllFilters(boolean autoCreateAllFilters) {
		this.autoCreateAllFilters = autoCreateAllFilters;
	}

	/**
  	* Sets the column showing index.
 	@param columnShowing the column index in the model
 	*/
	public void setColumnShowing(int columnShowing) {
		this.columnShowing = columnShowing;
	}

	/**
 	* Sets a filter for this class type
 	@param columnClass the class 
 	@param filter the filter to associate with the class, null removes the association
 	@see FilterHeaderModel#getDefaultFilter(java.lang.Class)
 	*/
	public void setDefaultFilter(Class columnClass, Filter filter) {
		if (filter != null) {
			// The instance itself is stored and shared by every column that resolves to this
			// class.
			defaultFiltersByColumnClass.put(columnClass, filter);
		} else {
			defaultFiltersByColumnClass.remove(columnClass);
		}
	}

	/**
 	* Sets how the values offered for filtering are collected
 	* (ALL_VALUES_MODE, PROGRESSIVE_MODE, ORDERED_MODE)
 	@param mode the mode
 	*/
	public void setFilterMode(int mode) {
		this.filterMode = mode;
	}

	/**
 	* Sets the FilterModel instance that is used to communicate with the filters
 	@param model the model
 	*/
	public void setFilterModel(FilterModel model) {
		if (model == null) throw new IllegalArgumentException("cannot assign a null filter model");
		// Moves the table model's registration from the old filter model to the new one, so it
		// keeps receiving filter events.
		if (filterModel == model) return;
	
		if (tableModel != null) {
			if (filterModel != null) {
				filterModel.removeFilterModelListener(tableModel);
			}
			model.addFilterModelListener(tableModel);
		}
		filterModel = model;
	}

	/**
 	* Registers the FilterableTableModel as listener of the filter model and unregisters
 	* the previously attached one.
 	@param model the model to attach
 	*/
	public void setModel(FilterableTableModel model) {
		// Passing the same model twice does nothing. Otherwise the old model stops and the new one
		// starts listening to the filter model; null only detaches.
		if (model == tableModel) return; // nothing to do
		FilterableTableModel old = tableModel;
		if (old != null)
			filterModel.removeFilterModelListener(old);
		if (model != null)
			filterModel.addFilterModelListener(model);
		tableModel = model;
	}

	public void setModel(TableModel model) {
		setModel(toFilterListModel(model));
	}

	/**
 	* Sets whether when columns disappear or they are set not to be visible any longer
 	* then filters associated with them should
 	* automatically be removed.
 	@param removeOnInvisible true if the columns removed from the view will have their filter automatically removed
 	*/
	public void setRemoveOnInvisible(boolean removeOnInvisible) {
		this.removeOnInvisible = removeOnInvisible;
	}

	public abstract void setRenderer(TableColumn column);

	/**
 	* Sets the FilterTableHeader instance taht will be used to show and install all the filters. 
 	* Once the header has been set the FilterHeaderCallback is registered for receiving events coming from it.
 	@param header the header
 	*/
	public void setTableHeader(FilterTableHeader header) {
		if (header == null) throw new NullPointerException("header cannot be null!!");
		// The previous header is released so it stops calling back to this model.
		if (filterHeader != null) {
			filterHeader.removePropertyChangeListener("UI", propertyListener);
			filterHeader.setCallBack(null);
		}

		header.removePropertyChangeListener("UI", propertyListener);
		header.addPropertyChangeListener("UI", propertyListener);
		header.setCallBack(this);
		this.filterHeader = header;
	}

	public abstract void updateUI();

	private class ColumnModelListener implements TableColumnModelListener {
		public void columnAdded(TableColumnModelEvent e) {
			// The event's to-index is the view position of the new column.
			int to = e.getToIndex(); // the view index
			TableColumnModel columnModel = (TableColumnModel)e.getSource(); // view of the columns
			TableColumn column = columnModel.getColumn(to);
			if (autoCreateAllFilters) {
				addFilterInColumn(column);
			} else // remove all renderers
			{
				// With auto creation off, a new column gets no state, and its filter renderer is
				// removed.
				removeRenderer(column);
			}
		}

		public void columnRemoved(TableColumnModelEvent e) {
			// A removed column may leave states whose model index is no longer shown.
			FilterHeaderModel.runRemoveInvisibleFilters(FilterHeaderModel.this);
		}

		public void columnMarginChanged(ChangeEvent e) {
		}

		public void columnMoved(TableColumnModelEvent e) {
		}

		public void columnSelectionChanged(ListSelectionEvent e) {
		}
	}

	/**
	 * Static accessors give the inner listener classes access to private members.
	 */
	static void runRemoveInvisibleFilters(FilterHeaderModel model)
	{
		model.removeInvisibleFilters();
	}
	static HashMap getColumnFilters(FilterHeaderModel model)
	{
		return model.columnFilters;
	}
	static void runDetachIfStale(FilterHeaderModel model)
	{
		model.detachIfStale();
	}
	static ColumnModelListener getColumnListener(FilterHeaderModel model)
	{
		return model.columnListener;
	}
	
	private class HeaderPropertyListener implements PropertyChangeListener {
		
		/**
         *  Handled properties:
         * 
         *  headerRenderer: renderer of a column changed
         *  UI: the UI of the header changed
         *  checkCallBack: request to detach if no longer attached
         *  model: TableModel
         *  tableHeader: The TableHeader changed.
         *  columnModel: The underlying ColumnModel changed.
         */
        public void propertyChange(PropertyChangeEvent event) {
            String name = event.getPropertyName();
			if (name.equals("headerRenderer")) {
				if (event.getSource() instanceof TableColumn) {
					TableColumn column = (TableColumn)event.getSource();
					// When a column with a state gets a new header renderer, the filter renderer
					// is applied again. Columns without a state keep the renderer they were given.
					if (FilterHeaderModel.getColumnFilters(FilterHeaderModel.this).containsKey(new Integer(column.getModelIndex()))) {
						setRenderer(column);
					}
				}
			} else if (name.equals("UI")) {
				updateUI();
			} 
			
			/* A possible way to detach this from a table is by firing this changes*/			
			else if (name.equals(checkCallBackProperty)) {
				runDetachIfStale(FilterHeaderModel.this);
			} else if (name.equals("model")) {
				TableModel model = (TableModel)event.getNewValue();
				setModel(model);
			} else if (name.equals("tableHeader")) {
				Object newValue = event.getNewValue();
				// A replacement header that is not a FilterTableHeader is not adopted; the table
				// loses this listener and a stale check follows. The old header's table is already
				// null then, so removeFromTable cannot reach the table.
				if (!(newValue instanceof FilterTableHeader)) {
					JTable table = (JTable)event.getSource();
					table.removePropertyChangeListener(checkCallBackProperty, this);
					table.removePropertyChangeListener("model", this);
					table.removePropertyChangeListener("tableHeader", this);
					table.removePropertyChangeListener("columnModel", this);
					runDetachIfStale(FilterHeaderModel.this);
				} else {
					setTableHeader((FilterTableHeader)newValue);
				}
			} else if (event.getPropertyName().equals("columnModel")) {
				// The column listener follows the table onto its new column model.
				if (event.getOldValue() != null) {
					((TableColumnModel)event.getOldValue()).removeColumnModelListener(getColumnListener(FilterHeaderModel.this));
				}
				((TableColumnModel)event.getNewValue()).addColumnModelListener(getColumnListener(FilterHeaderModel.this));
			}	
        }
	}

	/**
	 * Filter state of one model column. It is serializable because saveFilterState writes these
	 * states. An empty state has a null pattern, list value and filter.
	 */
	private static class ColumnFilterState implements Serializable {

		protected int modelIndex;
		protected TableFilter tableFilter;
		/**
		 * listValue is what the dialog shows; filterPattern is pushed into the filter before each
		 * evaluation.
		 */
		protected Object listValue, filterPattern;
		
		/** when set, this filter is ignored during the process of value collection */
		protected boolean skipped;

		ColumnFilterState(int modelIndex)
		{
			this.modelIndex = modelIndex;
		}
		public	void setListValue(Object list) {
			listValue = list;
		}
		
		public	Object getListValue2() {
			return listValue;
		}
		
		public	void setFilterPattern2(Object filter)
		{
			this.filterPattern = filter;
		}
		
		public	Object getFilterPattern() {
			return filterPattern;
		}
		
		public	TableFilter getTableFilter2() {
			return tableFilter;
		}
		
		public	void setTableFilter(TableFilter filter) {
			this.tableFilter = filter;
		}
		
		public boolean isSkipped() {
			return skipped;
		}
		
		public void setSkipped(boolean ignore) {
			this.skipped = ignore;
		}
		
		public int getModelIndex2() {
			return this.modelIndex;
		}
	}
}
