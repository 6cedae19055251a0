/*
 * Keeps per-column filters for a JTable whose header is a FilterTable, and pushes the combined
 * filter to a FilterableTableModel found behind the table's model. attachTable installs the
 * header, registers one PropertyHandler on the table, header and columns plus a ColumnModelHandler
 * on the column model, and creates a FilterEntry per model column. Applying a value puts that
 * column's entry into the ordered entries list, and fireFilterChanged then sends a
 * CompositeFilterModel (or null when nothing is applied) through the FilterModelSupport to the
 * list model. The collect methods gather column values under all, some or none of the active
 * filters. Subclasses supply header rendering and column updates.
 */
package com.sysalor.filter;

import com.sysalor.event.FilterModelEvent;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.FilterableTableModel;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.ListTableMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import java.util.Date;

/**
 * Provides the functionality required to build filter headers in a JTable.
 */

public abstract class FilterTableSupport implements MouseEventAcceptor, Serializable {
  /**
   * Only consulted by removeStaleFilters: when false, entries of columns that left the column
   * model are kept.
   */
  protected boolean trackColumns;

  /**
   * Same map object as compositeFilter.values; it is cleared on every fireFilterChanged.
   */
  private Map valueMap;

  protected FilterableTableModel listModel;
  /**
   * Transient, so after deserialization it is null until setFilterModel assigns one.
   */
  protected transient FilterModelSupport filterModel;

  protected FilterTable header;
  protected boolean enabled;

  protected HashMap classRenderers = null;

  /**
   * Starts at -1 and is only stored and returned here.
   */
  protected int columnIndex = -1;

  public static final int MODE_ALL = 0;
  public static final int MODE_SELF = 1;
  public static final int MODE_PREFIX = 2;

  /**
   * One of the MODE_ constants; collectColumnValues and collectModelValues pass it to
   * collectValuesByMode.
   */
  protected int filterMode;

  private transient ColumnModelHandler columnModelListener;
  private transient PropertyChangeListener propertyListener;
  /**
   * Remembered so uninstall can still detach its listeners after the header has lost its table.
   */
  private transient JTable boundTable;

  /**
   * Maps each tracked model column index to its FilterEntry, whether or not a filter is applied;
   * entries holds only the applied ones, in the order they were first applied.
   */
  private HashMap entriesByColumn;
  private ArrayList entries;
  private CompositeFilterModel compositeFilter;
  /**
   * Used both as the property name listened for and as the name of the event fired on a replaced
   * table.
   */
  private final String callBackName = "checkCallBack";

  /**
   * Listeners are created before setHeader because it registers propertyListener on the header,
   * and entries exists before compositeFilter because the composite keeps that same list and sees
   * later changes.
   */
  public FilterTableSupport() {
    LicenseChecker.ensureChecked();

    this.filterModel = new FilterModelSupport();
    this.enabled = true;
    entriesByColumn = new HashMap();
    entries = new ArrayList();

    initRenderers();

    columnModelListener = new ColumnModelHandler();
    propertyListener = new PropertyHandler();
    setHeader(createHeader());
    setTrackColumns(true);

    valueMap = new HashMap();
    compositeFilter = new CompositeFilterModel(entries);
    compositeFilter.values = valueMap;

    this.filterMode = MODE_SELF;
  }

  /**
   * Calls the subclass renderer hook first, then makes an entry for the column's model index only
   * when none exists, so a column removed from the view and added back keeps its entry. Removing
   * the listener before adding it keeps a single registration when the same column is added twice.
   */
  public void addColumn(TableColumn column) {
    updateHeaderRenderer(column);
    int modelIndex = column.getModelIndex();

    Integer key = new Integer(modelIndex);
    FilterEntry entry = (FilterEntry) entriesByColumn.get(key);
    if (entry == null) {
      entry = new FilterEntry(modelIndex);
      entriesByColumn.put(key, entry);
    }

    column.removePropertyChangeListener(propertyListener);
    column.addPropertyChangeListener(propertyListener);
  }

  /**
   * Creates entries for every column currently in the header's column model.
   */
  public void addAllColumns() {
    TableColumnModel colModel = header.getColumnModel();
    int colCount = colModel.getColumnCount();
    for (int i = 0; i < colCount; i++) {
      TableColumn column = colModel.getColumn(i);
      addColumn(column);
    }
  }

  /**
   * Appends only on first application, so re-applying a filter to a column keeps its place in the
   * order that MODE_PREFIX depends on.
   */
  private void addEntry(FilterEntry entry) {
    if (entries.indexOf(entry) == -1) {
      entries.add(entry);
    }
  }

  /**
   * Fails with IllegalArgumentException from findListModel when the table's model has no
   * FilterableTableModel behind it.
   */
  public void setTable(JTable table) {
    attachTable(table, findListModel(table.getModel()));
  }

  /**
   * The previous table is read from the header before the header may be replaced. If the table
   * already has a FilterTable header it is adopted; otherwise this support's header takes over the
   * table's column model and is set as the table's header.
   */
  public void attachTable(JTable table, FilterableTableModel model) {
    JTable old = header == null ? null : header.getTable();
    JTableHeader tableHeader = table.getTableHeader();
    if (tableHeader instanceof FilterTable) {
      setHeader((FilterTable) tableHeader);
    } else {
      if (header == null) {
        setHeader(createHeader());
      }
      TableColumnModel columnModel = table.getColumnModel();
      header.setColumnModel(columnModel);
      table.setTableHeader(header);
    }

    setListModel(model);

    TableColumnModel columnModel = table.getColumnModel();
    // Remove-then-add guarantees exactly one registration even when the same table is attached
    // again.
    columnModel.removeColumnModelListener(columnModelListener);
    columnModel.addColumnModelListener(columnModelListener);

    if (old != null) {
      // Tells every support still listening on the previous table to run checkHeaderOwner; those
      // whose header now has another owner or no table uninstall themselves. Values 0 and 1 differ
      // so the event is actually delivered.
      old.firePropertyChange(callBackName, 0, 1);
      if (old != table) {
        old.removePropertyChangeListener(callBackName, propertyListener);
        old.removePropertyChangeListener("model", propertyListener);
        old.removePropertyChangeListener("tableHeader", propertyListener);
        old.removePropertyChangeListener("columnModel", propertyListener);
        // The listener stays on a column model the new table shares with the old one.
        if (old.getColumnModel() != columnModel) {
          old.getColumnModel().removeColumnModelListener(columnModelListener);
        }
      }
    }

    table.removePropertyChangeListener(callBackName, propertyListener);
    table.addPropertyChangeListener(callBackName, propertyListener);

    table.removePropertyChangeListener("model", propertyListener);
    table.addPropertyChangeListener("model", propertyListener);

    table.removePropertyChangeListener("tableHeader", propertyListener);
    table.addPropertyChangeListener("tableHeader", propertyListener);

    table.removePropertyChangeListener("columnModel", propertyListener);
    table.addPropertyChangeListener("columnModel", propertyListener);
    boundTable = table;

    // When disabled, entries are not created here and columnAdded only calls updateColumn.
    if (enabled) {
      addAllColumns();
    }

    header.repaint();
  }

  // uninstalls this support once the header belongs to another support or has lost its table
  private void checkHeaderOwner() {
    if (header == null) {
      return;
    }
    if (header.getMouseFilter() != this || header.getTable() == null) {
      uninstall();
    }
  }

  /**
   * The same TextFilter instance serves String and Object columns, and one IntegerFilterValue
   * serves Number, so Short or BigDecimal columns reach it through findRenderer's superclass walk;
   * Integer has its own instance.
   */
  protected void initRenderers() {
    classRenderers = new HashMap();

    TextFilter textFilter = new TextFilter();
    textFilter.setCaseSensitive(true);
    textFilter.setOperator(0);
    setClassRenderer(String.class, textFilter);

    IntegerFilterValue numberFilter = new IntegerFilterValue();
    setClassRenderer(Number.class, numberFilter);

    LongFilter longFilter = new LongFilter();
    setClassRenderer(Long.class, longFilter);

    IntegerFilterValue intFilter = new IntegerFilterValue();
    setClassRenderer(Integer.class, intFilter);

    FloatComparisonFilter floatFilter = new FloatComparisonFilter();
    setClassRenderer(Float.class, floatFilter);

    DoubleComparisonFilter doubleFilter = new DoubleComparisonFilter();
    setClassRenderer(Double.class, doubleFilter);

    BooleanFilter2 boolFilter = new BooleanFilter2();
    setClassRenderer(Boolean.class, boolFilter);

    DateFilter dateFilter = new DateFilter();
    setClassRenderer(Date.class, dateFilter);

    setClassRenderer(Object.class, textFilter);
  }

  protected FilterTable createHeader() {
    return new FilterTable();
  }

///////////////////////////////////////////////////////////////////////////
//		Utility Methods
//////////////////////////////////////////////////////////////////////////

  /**
   * adds all the values that are allowed by the current filter state to the given <i>values</i> Collection. The
   * filtered values taken from <i>column</i> must also be non-null.
   */
  private void collectFilteredValues(int column, Collection values) {
    // Rows are tested against the source model under compositeFilter's current activeLimit and
    // disabled flags, which the callers set beforehand; null cells are skipped.
    TableModel wrapped = listModel.getSourceModel();
    int count = wrapped.getRowCount();
    for (int i = 0; i < count; i++) {
      if (compositeFilter.matches(wrapped, i)) {
        Object candidate = wrapped.getValueAt(i, column);
        if (candidate != null) {
          values.add(candidate);
        }
      }
    }
  }

  /**
   * Yields the ColumnFilter of each applied, non-disabled entry below activeLimit, in application
   * order.
   */
  public Iterator filteredIterator() {
    return compositeFilter.new FilterIterator();
  }

  /**
   * Linear scan of the applied entries; the result is the position in application order, or -1
   * when that column has no applied filter.
   */
  private int indexOfEntry(int modelColIndex) {
    for (int i = 0; i < entries.size(); i++) {
      FilterEntry entry = (FilterEntry) entries.get(i);
      if (entry.getModelIndex2() == modelColIndex) {
        return i;
      }
    }
    return -1;
  }

  ///////////////////////////////////////////////////////////////////////////
  //		Filtering Methods
  ///////////////////////////////////////////////////////////////////////////
  private Collection collectAllValues(int modelCol, Collection col) {
    // Ignores every filter: each non-null cell of the column in the source model is added,
    // duplicates included when the collection allows them.
    TableModel wrapped = listModel.getSourceModel();
    int size = wrapped.getRowCount();
    for (int i = 0; i < size; i++) {
      Object o = wrapped.getValueAt(i, modelCol);
      if (o != null) {
        col.add(o);
      }
    }
    return col;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public int getColumnIndex() {
    return columnIndex;
  }

  /**
   * Walks up the superclass chain only, never interfaces: for Short there is no direct match, so
   * Number's renderer is returned. A null class, or reaching past Object when Object has no
   * renderer, gives null.
   */
  public FilterValue findRenderer(Class clazz) {
    if (clazz == null) {
      return null;
    }
    Object renderer = classRenderers.get(clazz);
    if (renderer != null) {
      return (FilterValue) renderer;
    }
    return findRenderer(clazz.getSuperclass());
  }

  /**
   * Hook for a per-column renderer; returning null here makes the create methods fall back to the
   * class lookup.
   */
  protected FilterValue getColumnRenderer(int columnIndex) {
    return null;
  }

  /**
   * Accepts a FilterableTableModel directly, or follows the ListTableMap delegate chain to
   * the first one found. Throws IllegalArgumentException when there is none.
   */
  private FilterableTableModel findListModel(TableModel model) throws IllegalArgumentException {
    // Example: a ListTableMap wrapping another ListTableMap that wraps a FilterableTableModel is
    // unwrapped twice; a chain ending in any other model leaves wrapped null and throws.
    FilterableTableModel wrapped = null;
    if (model instanceof FilterableTableModel) {
      wrapped = (FilterableTableModel) model;
    } else {
      TableModel temp = model;
      while (temp instanceof ListTableMap) {
        temp = ((ListTableMap) temp).getModel();
        if (temp instanceof FilterableTableModel) {
          wrapped = (FilterableTableModel) temp;
          break;
        }
      }
    }
    if (wrapped == null) {
      throw new IllegalArgumentException("FilterListModel instance not found");
    }
    return wrapped;
  }

  ///////////////////////////////////////////////////////////////////////////
//		Member Getters
//////////////////////////////////////////////////////////////////////////

  public int getFilterMode() {
    return filterMode;
  }

  public FilterModelSupport getFilterModel() {
    return filterModel;
  }

  /**
   * Converts the view column to its model index, then gives that column's position in the
   * application order, or -1.
   */
  public int getEntryIndex(int viewCol) {
    int modelColumn = header.getTable().convertColumnIndexToModel(viewCol);
    return indexOfEntry(modelColumn);
  }

  /**
   * Returns the value used for matching, not the display value that getFilterValueAt returns.
   */
  public Object getColumnFilterValue(int viewCol) {
    int modelColumn = header.getTable().convertColumnIndexToModel(viewCol);
    FilterEntry entry = (FilterEntry) entriesByColumn.get(new Integer(modelColumn));
    return entry == null ? null : entry.getValue();
  }

  public Collection collectColumnValues(int column, Collection collect) {
    return collectViewValues(column, collect, filterMode);
  }

  public Collection collectViewValues(int viewCol, Collection collect, int mode) {
    return collectValuesByMode(header.getTable().convertColumnIndexToModel(viewCol), collect, mode);
  }

  public Collection collectModelValues(int modelCol, Collection collect) {
    return collectValuesByMode(modelCol, collect, filterMode);
  }

  /**
   * An unrecognised mode falls back to MODE_SELF behaviour.
   */
  public Collection collectValuesByMode(int modelCol, Collection collect, int mode) {
    switch (mode) {
      case MODE_ALL:
        return collectAllValues(modelCol, collect);
      case MODE_SELF:
        return collectValuesIsolated(modelCol, collect);
      case MODE_PREFIX:
        return collectValuesUpTo(modelCol, collect);
    }
    return collectValuesIsolated(modelCol, collect);
  }

  /**
   * Guards against -1 and past-the-end view indices before converting, returning null for them.
   */
  public Object getFilterValueAt(int viewCol) {
    if (viewCol == -1 || viewCol >= header.getTable().getColumnCount()) {
      return null;
    }
    int modelColumn = header.getTable().convertColumnIndexToModel(viewCol);
    FilterEntry entry = (FilterEntry) entriesByColumn.get(new Integer(modelColumn));
    return entry == null ? null : entry.getDisplayValue();
  }

  // collects the values passing only the filters that were applied before this column's filter
  private Collection collectValuesUpTo(int modelCol, Collection collect) {
    // Limits matching to the filters applied before this column's. Example: applied entries for
    // model columns 3, 1, 5; collecting column 1 gives index 1, so only column 3's filter is
    // tested. A column with no applied filter sees all of them.
    FilterEntry entry = (FilterEntry) entriesByColumn.get(new Integer(modelCol));
    int index = entries.indexOf(entry);
    if (index == -1) {
      compositeFilter.activeLimit = entries.size();
    } else {
      compositeFilter.activeLimit = index;
    }
    collectFilteredValues(modelCol, collect);
    // Restores the full limit so later matching is not left restricted.
    compositeFilter.activeLimit = entries.size();
    return collect;
  }

  // collects the values passing every filter except this column's own
  private Collection collectValuesIsolated(int modelCol, Collection collect) {
    // Temporarily disables this column's own entry so its choices reflect the other filters only;
    // the entry must exist in entriesByColumn.
    FilterEntry entry = (FilterEntry) entriesByColumn.get(new Integer(modelCol));
    entry.setDisabled(true);
    collectFilteredValues(modelCol, collect);
    entry.setDisabled(false);
    return collect;
  }

  public boolean isTrackColumns() {
    return trackColumns;
  }

  /**
   * Pushes the entry's stored value into the FilterValue before returning, since that object may
   * have been given another column's value in the meantime.
   */
  public ColumnFilter getColumnFilter(int viewCol) {
    int modelColumn = header.getTable().convertColumnIndexToModel(viewCol);
    FilterEntry entry = (FilterEntry) entriesByColumn.get(new Integer(modelColumn));
    ColumnFilter columnFilter = entry == null ? null : entry.getFilter();
    if (columnFilter != null && columnFilter.getFilter() != null) {
      columnFilter.getFilter().setValue(entry.getValue());
    }
    return columnFilter;
  }

  /**
   * Assumes an entry exists for the model column.
   */
  public ColumnFilter getModelColumnFilter(int modelCol) {
    return ((FilterEntry) entriesByColumn.get(new Integer(modelCol))).getFilter();
  }

  /**
   * The renderer comes from getColumnRenderer or, failing that, from the value's runtime class, or
   * from the column class when the value is null; the value is set on it before it is wrapped.
   */
  public ColumnFilter createViewFilter(Object value, int viewCol) {
    int modelColumn = header.getTable().convertColumnIndexToModel(viewCol);
    FilterValue renderer = getColumnRenderer(modelColumn);

    if (renderer == null) {
      // A null value has no class, so the column's declared class is used instead.
      Class clazz = value == null ? getViewColumnClass(viewCol) : value.getClass();
      renderer = findRenderer(clazz);
    }
    renderer.setValue(value);
    return new ColumnFilter(renderer);
  }

  /**
   * Model-index counterpart of createViewFilter, with no view conversion.
   */
  public ColumnFilter createModelFilter(Object value, int modelCol) {
    FilterValue renderer = getColumnRenderer(modelCol);

    if (renderer == null) {
      Class clazz = value == null ? getColumnClass(modelCol) : value.getClass();
      renderer = findRenderer(clazz);
    }
    renderer.setValue(value);
    return new ColumnFilter(renderer);
  }

  public FilterTable getHeader() {
    return header;
  }

  public boolean hasFilter(int viewCol) {
    int modelColumn = header.getTable().convertColumnIndexToModel(viewCol);
    return entriesByColumn.containsKey(new Integer(modelColumn));
  }

  /**
   * Uses the source model's declared class; only when that lookup throws IndexOutOfBoundsException
   * is the class of the value in row 0 used, and with no rows or a null cell the result stays
   * Object.
   */
  public Class getViewColumnClass(int viewCol) {
    TableModel wrapped = listModel.getSourceModel();
    int modelCol = header.getTable().convertColumnIndexToModel(viewCol);
    Class clazz = Object.class;
    boolean tryDynamic = false;
    try {
      clazz = wrapped.getColumnClass(modelCol);
    } catch (IndexOutOfBoundsException e) {
      tryDynamic = true;
    }
    if (tryDynamic && wrapped.getRowCount() > 0) {
      Object obj = wrapped.getValueAt(0, modelCol);
      if (obj != null) {
        clazz = obj.getClass();
      }
    }
    return clazz;
  }


  /**
   * Same fallback rules as getViewColumnClass, but takes a model index directly.
   */
  public Class getColumnClass(int modelCol) {
    TableModel wrapped = listModel.getSourceModel();
    Class clazz = Object.class;
    boolean tryDynamic = false;
    try {
      clazz = wrapped.getColumnClass(modelCol);
    } catch (IndexOutOfBoundsException e) {
      tryDynamic = true;
    }
    if (tryDynamic && wrapped.getRowCount() > 0) {
      Object obj = wrapped.getValueAt(0, modelCol);
      if (obj != null) {
        clazz = obj.getClass();
      }
    }
    return clazz;
  }

  ///////////////////////////////////////////////////////////////////////////
//		Mutator Methods
//////////////////////////////////////////////////////////////////////////

  public void applyViewFilter(ColumnFilter columnFilter, Object obj, Object filterValue, int viewCol) {
    // Nothing happens for -1, an unconvertible column, or a column without an entry; otherwise the
    // entry gets its match value, display value and filter, and listeners are notified.
    if (viewCol != -1) {
      int modelColumn = header.getTable().convertColumnIndexToModel(viewCol);
      if (modelColumn == -1) {
        return;
      }
      FilterEntry entry = (FilterEntry) entriesByColumn.get(new Integer(modelColumn));
      if (entry == null) {
        return;
      }
      // Placed first so a newly filtered column is appended to the order before its fields are
      // set.
      addEntry(entry);
      entry.setValue(filterValue);
      entry.setDisplayValue(obj);
      entry.setFilter(columnFilter);
      columnFilter.setColumn(modelColumn);
      fireFilterChanged();
    }
  }

  /**
   * Uses the same object as both display and match value.
   */
  public void applyViewValue(Object filterValue, int viewCol) {
    applyViewValueWithFilter(filterValue, filterValue, viewCol);
  }

  /**
   * Builds the filter from filterValue, while obj is kept only as the display value.
   */
  public void applyViewValueWithFilter(Object obj, Object filterValue, int viewCol) {
    ColumnFilter columnFilter = createViewFilter(filterValue, viewCol);
    applyViewFilter(columnFilter, obj, filterValue, viewCol);
  }

  /**
   * Model-index counterpart of applyViewFilter; unknown columns are ignored.
   */
  public void applyModelFilter(ColumnFilter columnFilter, Object obj, Object filterValue, int modelCol) {
    FilterEntry entry = (FilterEntry) entriesByColumn.get(new Integer(modelCol));
    if (entry == null) {
      return;
    }
    addEntry(entry);
    entry.setValue(filterValue);
    entry.setDisplayValue(obj);
    entry.setFilter(columnFilter);
    columnFilter.setColumn(modelCol);
    fireFilterChanged();
  }

  public void applyModelValue(Object obj, int modelCol) {
    applyModelValueWithFilter(obj, obj, modelCol);
  }

  public void applyModelValueWithFilter(Object obj, Object filterValue, int modelCol) {
    ColumnFilter columnFilter = createModelFilter(filterValue, modelCol);
    applyModelFilter(columnFilter, obj, filterValue, modelCol);
  }

  /**
   * Works on a clone so the map is not altered while it is being compared: every key still in the
   * column model is removed from the copy, and what remains belongs to columns no longer shown.
   */
  private void removeStaleFilters() {
    if (!trackColumns) {
      return;
    }
    HashMap copy = (HashMap) entriesByColumn.clone();
    TableColumnModel columnModel = header.getColumnModel();
    int count = columnModel.getColumnCount();
    for (int i = 0; i < count; i++) {
      TableColumn aColumn = columnModel.getColumn(i);
      int modelColumn = aColumn.getModelIndex();
      copy.remove(new Integer(modelColumn));
    }
    boolean changed = false;
    Set keys = copy.keySet();
    for (Iterator iter = keys.iterator(); iter.hasNext();) {
      Integer columnKey = (Integer) iter.next();
      // True only when the removed entry had an applied filter, so removing unfiltered columns
      // fires no event.
      if (removeFilterEntry(columnKey.intValue())) {
        changed = true;
      }
    }
    if (changed) {
      fireFilterChanged();
    }
  }

  /**
   * All current filters are cleared first, so a null stream simply resets filtering. Loaded
   * entries replace the map entries for their model columns and are appended in saved order.
   */
  public void restoreFilters(ObjectInputStream objectInputStream) {
    entries.clear();
    Set entryKeys = entriesByColumn.entrySet();
    for (Iterator iterator1 = entryKeys.iterator(); iterator1.hasNext();) {
      Map.Entry entry = (Map.Entry) iterator1.next();
      Integer key = (Integer) entry.getKey();
      FilterEntry item = (FilterEntry) entry.getValue();

      item.setValue(null);
      item.setDisplayValue(null);
      item.setFilter(null);
    }

    IllegalStateException failure = null;
    if (objectInputStream != null) {
      try {
        ArrayList loadedEntries = (ArrayList) objectInputStream.readObject();
        if (loadedEntries != null) {
          for (int i = 0; i < loadedEntries.size(); i++) {
            FilterEntry item = (FilterEntry) loadedEntries.get(i);
            int modelcol = item.getModelIndex2();
            entriesByColumn.put(new Integer(modelcol), item);
            entries.add(item);
          }
        }
      } catch (Exception e) {
        // Read failures are printed and, after the change event, passed on to the caller.
        e.printStackTrace();
        failure = new IllegalStateException("Filter state could not be read", e);
      }
    }
    // Fires even after a read failure so listeners see the cleared state before the exception
    // reaches the caller.
    fireFilterChanged();
    if (failure != null) {
      throw failure;
    }
  }

  /**
   * The entry stays in entriesByColumn, so the column can be filtered again; only its applied
   * filter and values are dropped.
   */
  public void clearFilter(int viewCol) {
    if (viewCol != -1) {
      int modelColumn = header.getTable().convertColumnIndexToModel(viewCol);
      if (modelColumn == -1) {
        return;
      }
      FilterEntry entry = (FilterEntry) entriesByColumn.get(new Integer(modelColumn));
      if (entry == null) {
        return;
      }
      removeEntry(modelColumn);
      entry.setValue(null);
      entry.setDisplayValue(null);
      entry.setFilter(null);
      fireFilterChanged();
    }
  }

  /**
   * Drops the column from both collections, so unlike clearing, its entry is gone; returns whether
   * it had an applied filter.
   */
  private boolean removeFilterEntry(int modelColumn) {
    entriesByColumn.remove(new Integer(modelColumn));
    return removeEntry(modelColumn);
  }

  /**
   * Unlike the clear methods, fires no filter-change event.
   */
  public void removeColumn(TableColumn column) {
    removeFilterEntry(column.getModelIndex());
    updateColumn(column);
    column.removePropertyChangeListener(propertyListener);
  }

  /**
   * Model-index counterpart of clearFilter.
   */
  public void clearModelFilter(int modelCol) {
    FilterEntry entry = (FilterEntry) entriesByColumn.get(new Integer(modelCol));
    if (entry == null) {
      return;
    }
    removeEntry(modelCol);
    entry.setValue(null);
    entry.setDisplayValue(null);
    entry.setFilter(null);
    fireFilterChanged();
  }

  public void removeAllColumns() {
    TableColumnModel colModel = header.getColumnModel();
    int colCount = colModel.getColumnCount();
    for (int i = 0; i < colCount; i++) {
      TableColumn column = colModel.getColumn(i);
      removeColumn(column);
    }
  }

  /**
   * Returns true only when the column had an applied filter.
   */
  private boolean removeEntry(int modelColumn) {
    int index = indexOfEntry(modelColumn);
    if (index != -1) {
      entries.remove(index);
      return true;
    }
    return false;
  }

  /**
   * Columns are removed first so the subclass can restore them through updateColumn.
   */
  public void uninstall() {
    removeAllColumns();

    // The null-filter event is sent while the list model is still a listener, so it stops
    // filtering before being detached.
    FilterModelEvent evt = new FilterModelEvent(this, null);
    filterModel.fireFilterModelEvent(evt);

    setListModel((FilterableTableModel) null);
    header.getColumnModel().removeColumnModelListener(columnModelListener);
    // Falls back to the remembered table when the header no longer has one.
    JTable table = header.getTable() != null ? header.getTable() : boundTable;
    if (table != null) {
      table.removePropertyChangeListener(callBackName, propertyListener);
      table.removePropertyChangeListener("model", propertyListener);
      table.removePropertyChangeListener("tableHeader", propertyListener);
      table.removePropertyChangeListener("columnModel", propertyListener);
    }
    header.removePropertyChangeListener("UI", propertyListener);

    // Leaves the mouse filter alone when another support has already taken the header.
    if (header.getMouseFilter() == this) {
      header.setMouseFilter((MouseEventAcceptor) null);
    }
    header.repaint();
    // Methods that go through header need a new header via setHeader or attachTable after this.
    header = null;
  }

  public abstract void updateColumn(TableColumn column);

  /**
   * Writes only the applied entries in application order; Java serialization needs each entry's
   * filter and values to be serializable.
   */
  public void saveFilters(ObjectOutputStream objectOutputStream) throws IOException {
    try {
      objectOutputStream.writeObject(entries);
    } catch (Exception e) {
      // Write failures are printed and passed on to the caller.
      e.printStackTrace();
      throw e;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
//		Mutators
//////////////////////////////////////////////////////////////////////////

  // re-enables all applied filters and notifies listeners; a null filter means nothing is filtered
  public void fireFilterChanged() {
    // Resets any limit left over so every applied filter counts again.
    compositeFilter.activeLimit = entries.size();
    valueMap.clear();
    CompositeFilterModel filter = (entries.size() != 0 && compositeFilter.activeLimit > 0) ? compositeFilter : null;
    FilterModelEvent evt = new FilterModelEvent(this, filter);
    filterModel.fireFilterModelEvent(evt);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setColumnIndex(int columnIndex) {
    this.columnIndex = columnIndex;
  }

  /**
   * A null filterValue unregisters the class, so findRenderer continues to its superclass.
   */
  public void setClassRenderer(Class clazz, FilterValue filterValue) {
    if (filterValue != null) {
      classRenderers.put(clazz, filterValue);
    } else {
      classRenderers.remove(clazz);
    }
  }

  public void setFilterMode(int filterMode) {
    this.filterMode = filterMode;
  }

  /**
   * Null is rejected and the same instance is a no-op; the list model's listener registration
   * moves from the old model to the new one.
   */
  public void setFilterModel(FilterModelSupport filterModel) {
    if (filterModel == null) {
      throw new IllegalArgumentException("cannot assign a null filter model");
    }
    FilterModelSupport old = this.filterModel;
    if (old == filterModel) {
      return;
    }

    if (listModel != null) {
      if (old != null) {
        old.removeFilterModelListener(listModel);
      }

      filterModel.addFilterModelListener(listModel);
    }

    this.filterModel = filterModel;
  }

  /**
   * Keeps exactly the current list model registered on filterModel; passing null detaches the old
   * one.
   */
  public void setListModel(FilterableTableModel listModel) {
    if (listModel == this.listModel) {
      return;
    }
    FilterableTableModel oldListModel = this.listModel;
    if (oldListModel != null) {
      filterModel.removeFilterModelListener(oldListModel);
    }
    if (listModel != null) {
      filterModel.addFilterModelListener(listModel);
    }
    this.listModel = listModel;
  }

  /**
   * Throws IllegalArgumentException when the model has no FilterableTableModel behind it.
   */
  public void setTableModel(TableModel tableModel) {
    FilterableTableModel listModel = findListModel(tableModel);
    setListModel(listModel);
  }

  public void setTrackColumns(boolean trackColumns) {
    this.trackColumns = trackColumns;
  }

  public abstract void updateHeaderRenderer(TableColumn column);

  /**
   * The old header loses its UI listener and its mouse filter; making this the new header's mouse
   * filter is what checkHeaderOwner later tests.
   */
  public void setHeader(FilterTable header) {
    if (header == null) {
      throw new NullPointerException("header cannot be null!!");
    }
    FilterTable oldHeader = this.header;
    if (oldHeader != null) {
      oldHeader.removePropertyChangeListener("UI", propertyListener);
      oldHeader.setMouseFilter((MouseEventAcceptor) null);
    }

    header.removePropertyChangeListener("UI", propertyListener);
    header.addPropertyChangeListener("UI", propertyListener);
    header.setMouseFilter(this);

    this.header = header;
  }

  public abstract void onUIChanged();

  ///////////////////////////////////////////////////////////////////////////
//		Inner Classes
//////////////////////////////////////////////////////////////////////////

  private static class FilterEntry implements Serializable {
    /**
     * Fixed at creation; it is the key used in entriesByColumn and by indexOfEntry.
     */
    protected int modelIndex;
    protected ColumnFilter filter;
    /**
     * value is what filters match against; displayValue is only returned for display.
     */
    protected Object displayValue, value;
    /**
     * Set briefly by collectValuesIsolated so matching and iteration skip this entry.
     */
    protected boolean disabled;

    FilterEntry(int index) {
      this.modelIndex = index;
    }

    public void setDisplayValue(Object displayValue) {
      this.displayValue = displayValue;
    }

    public Object getDisplayValue() {
      return displayValue;
    }

    public void setValue(Object value) {
      this.value = value;
    }

    public Object getValue() {
      return value;
    }

    public ColumnFilter getFilter() {
      return filter;
    }

    public void setFilter(ColumnFilter filter) {
      this.filter = filter;
    }

    public boolean isDisabled() {
      return disabled;
    }

    public void setDisabled(boolean disabled) {
      this.disabled = disabled;
    }

    public int getModelIndex2() {
      return modelIndex;
    }

  }

  /**
   * One listener serves the table, the header and each column, so it dispatches on the property
   * name.
   */
  private class PropertyHandler implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      String property = evt.getPropertyName();

      // Only columns that have an entry get their header renderer updated.
      if (property.equals("headerRenderer")) {
        if (evt.getSource() instanceof TableColumn) {
          TableColumn column = (TableColumn) evt.getSource();
          if (entriesByColumn.containsKey(new Integer(column.getModelIndex()))) {
            updateHeaderRenderer(column);
          }
        }
      } else if (property.equals("UI")) {
        onUIChanged();
      } else if (property.equals(callBackName)) {
        checkHeaderOwner();
      } else if (property.equals("model")) {
        // A new table model is resolved again, and throws when it has no FilterableTableModel
        // behind it.
        TableModel model = (TableModel) evt.getNewValue();
        setTableModel(model);
      } else if (property.equals("tableHeader")) {
        Object header = evt.getNewValue();
        // A non-FilterTable header leaves this header without its table, so checkHeaderOwner
        // uninstalls; a FilterTable header is adopted instead.
        if (!(header instanceof FilterTable)) {
          checkHeaderOwner();
        } else {
          setHeader((FilterTable) header);
        }
      } else if (evt.getPropertyName().equals("columnModel")) {
        // Moves the column model listener from the replaced model to the new one; the old value
        // can be null.
        if (evt.getOldValue() != null) {
          ((TableColumnModel) evt.getOldValue()).removeColumnModelListener(columnModelListener);
        }
        ((TableColumnModel) evt.getNewValue()).addColumnModelListener(columnModelListener);
      }
    }

  }

  /**
   * Keeps entries in step with columns added to or removed from the column model.
   */
  private class ColumnModelHandler implements TableColumnModelListener {

    public void columnAdded(TableColumnModelEvent e) {
      // The added column is read from the model at its target index.
      int toIndex = e.getToIndex();
      TableColumn column = ((TableColumnModel) e.getSource()).getColumn(toIndex);
      if (enabled) {
        addColumn(column);
      } else {
        updateColumn(column);
      }
    }

    /**
     * The event carries no column, so stale entries are found by comparing against the columns
     * still present.
     */
    public void columnRemoved(TableColumnModelEvent e) {
      removeStaleFilters();
    }

    public void columnMarginChanged(ChangeEvent e) {
    }

    /**
     * Entries are keyed by model index, so moving a column needs no change.
     */
    public void columnMoved(TableColumnModelEvent e) {
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }

  }

  private static class CompositeFilterModel extends CompoundFilter {
    /**
     * Set by the outer class to cap how many applied entries are tested; collectValuesUpTo lowers
     * it temporarily.
     */
    int activeLimit;
    /**
     * The same list object as the outer entries field, so applied filters show up here without
     * copying.
     */
    private ArrayList entries;
    private Map values;

    CompositeFilterModel(ArrayList entries) {
      super(null);
      this.entries = entries;
    }

    /**
     * Never exceeds the number of applied entries even when activeLimit is larger.
     */
    public int getActiveCount() {
      return Math.min(entries.size(), activeLimit);
    }

    /**
     * Filters are ANDed: the first failing filter stops the loop, and with no applied entries
     * every row matches. The entry's value is pushed into the FilterValue before each test, even
     * when null.
     */
    public boolean matches(ListTableModel sourceModel, Object row) {
      boolean result = true;
      for (int i = 0; i < entries.size() && i < activeLimit; i++) {
        FilterEntry entry = (FilterEntry) entries.get(i);
        if (entry.isDisabled()) {
          continue;
        }
        int column = entry.getModelIndex2();
        Object value = entry.getValue();

        ColumnFilter columnFilter = entry.getFilter();
        FilterValue filter = columnFilter.getFilter();
        if (filter != null) {
          filter.setValue(value);
        }
        result = columnFilter.matches(sourceModel, row);
        if (!result) {
          break;
        }
      }
      return result;
    }

    /**
     * Same AND logic as the other overload, but a null entry value leaves the FilterValue's
     * current value in place.
     */
    public boolean matches(TableModel tableModel, int row) {
      boolean result = true;
      for (int i = 0; i < entries.size() && i < activeLimit; i++) {
        FilterEntry entry = (FilterEntry) entries.get(i);
        if (entry.isDisabled()) {
          continue;
        }
        int column = entry.getModelIndex2();
        Object value = entry.getValue();

        ColumnFilter columnFilter = entry.getFilter();
        if (value != null) {
          FilterValue filter = columnFilter.getFilter();
          if (filter != null) {
            filter.setValue(value);
          }
        }
        result = columnFilter.matches(tableModel, row);
        if (!result) {
          break;
        }
      }
      return result;
    }

    /**
     * Returns the active, non-disabled filters in application order, each carrying its entry's
     * value.
     */
    public ColumnFilter[] getFilters() {
      ArrayList filters = new ArrayList();
      for (int i = 0; i < entries.size() && i < activeLimit; i++) {
        FilterEntry entry = (FilterEntry) entries.get(i);
        if (entry.isDisabled()) {
          continue;
        }
        int column = entry.getModelIndex2();
        Object value = entry.getValue();

        ColumnFilter columnFilter = entry.getFilter();
        if (value != null) {
          FilterValue filter = columnFilter.getFilter();
          if (filter != null) {
            filter.setValue(value);
          }
        }
        filters.add(columnFilter);
      }
      return (ColumnFilter[]) filters.toArray(new ColumnFilter[filters.size()]);
    }

    /**
     * Walks the shared entries list up to getActiveCount, skipping disabled entries.
     */
    private class FilterIterator implements Iterator {
      int index = 0;

      /**
       * A disabled entry is consumed with next and the check repeats. Example: entries A, B
       * disabled, C with limit 3: at index 1, B is skipped, index becomes 2, and C is reported.
       */
      public boolean hasNext() {
        boolean result = index < getActiveCount();
        if (result && ((FilterEntry) entries.get(index)).isDisabled()) {
          next();
          return hasNext();
        }
        return result;
      }

      /**
       * Assumes hasNext was checked; like getFilters, it sets a non-null entry value on the filter
       * before returning it.
       */
      public Object next() {
        FilterEntry entry = (FilterEntry) entries.get(index++);
        int column = entry.getModelIndex2();
        Object value = entry.getValue();

        ColumnFilter columnFilter = entry.getFilter();
        if (value != null) {
          FilterValue filter = columnFilter.getFilter();
          if (filter != null) {
            filter.setValue(value);
          }
        }
        return columnFilter;
      }

      public void remove() {
        throw new UnsupportedOperationException("Cannot remove a filter from the iterator (yet!)");
      }

    }

  }

///////////////////////////////////////////////////////////////////////////
//		Static Methods
//////////////////////////////////////////////////////////////////////////

}
