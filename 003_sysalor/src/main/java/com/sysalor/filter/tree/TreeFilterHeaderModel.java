/*
 * Keeps filter controls in a JTable header in step with a tree table's filter model. attachToTable
 * finds the FilterTreeTableModel behind the table and installs the FilterTableHeader. It then
 * registers one shared property listener on the table, the header and each filtered column, plus
 * one column model listener. Those listeners respond to added and removed columns, swapped
 * headers, models and column models, and renderer changes by adding or dropping filter controls,
 * whose model indices are kept in a sorted list. Default filters are chosen by column class,
 * walking up the superclass chain, while subclasses supply the filter mapper and the header
 * renderers.
 */
package com.sysalor.filter.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.SortedIntList;
import com.sysalor.filter.BooleanFilter;
import com.sysalor.filter.DateFilter;
import com.sysalor.filter.DoubleFilter;
import com.sysalor.filter.Filter;
import com.sysalor.filter.FilterHeaderCallback;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.filter.FloatFilter;
import com.sysalor.filter.IntegerFilter;
import com.sysalor.filter.LongFilter;
import com.sysalor.filter.StringFilter;
import com.sysalor.treetable.DefaultFilterTreeTableModel;
import com.sysalor.treetable.DefaultMutableTreeTableModel;
import com.sysalor.treetable.FilterTreeTableModel;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelAdapter;
import com.sysalor.treetable.TreeTableModelMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Subclasses supply the mapper, the renderer handling and UI refresh; the constructor calls
 * createFilterMapper and createTableHeader, so overrides of those run before any subclass field
 * initializers.
 */
abstract public class TreeFilterHeaderModel implements FilterHeaderCallback {

  /**
   * Receives filter removals for the current filter model, and hasFilter asks it whether a model
   * column has an active filter.
   */
  protected ColumnFilterMapper mapper;

  protected FilterTreeTableModel filterTreeTableModel;
  /**
   * Second filter model over the same unfiltered data as filterTreeTableModel; setModel creates
   * it, retargets it, or points it at an empty DefaultMutableTreeTableModel and drops it when the
   * model becomes null.
   */
  protected DefaultFilterTreeTableModel dynamicFilterTreeTableModel;

  protected FilterTableHeader filterHeader;

  protected boolean autoCreateAllFilters;

  /**
   * Model column indices, not view indices, that currently carry a filter control; kept sorted so
   * binarySearch works, with addUnique keeping entries distinct.
   */
  private SortedIntList filteredColumns;

  /**
   * When true, a column removed from the column model also loses its filter; the constructor turns
   * it on.
   */
  protected boolean removeOnInvisible;

  /**
   * Column class to default filter; because lookups climb the superclass chain, the Object entry
   * catches any class with no closer match.
   */
  protected HashMap defaultFiltersByColumnClass = null;

  /**
   * Stays -1 until a subclass calls setColumnShowing.
   */
  protected int columnShowing = -1;


  protected abstract ColumnFilterMapper createFilterMapper();

  protected abstract void setRenderer(TableColumn column);

  protected abstract void removeRenderer(TableColumn column);

  public abstract void updateUI();

  /**
   * The listeners are created before setTableHeader so the header registers the real property
   * listener and not null, and the defaults map exists before any filter lookup.
   */
  public TreeFilterHeaderModel() {
    LicenseChecker.ensureChecked();
    autoCreateAllFilters = true;
    filteredColumns = new SortedIntList();

    createDefaultFilters();

    setRemoveOnInvisible(true);

    columnModelListener = new ColumnModelHandler();
    propertyListener = new PropertyHandler();

    setTableHeader(createTableHeader());
    
    setFilterMode(PROGRESSIVE_MODE);
    setFilterMapper(createFilterMapper());
  }


  /**
   * Throws IllegalArgumentException when the adapter's model chain holds no FilterTreeTableModel.
   */
  public void attachToTable(TreeTable treeTable) {
    attachToTable(treeTable, findFilterModel(treeTable
      .getTreeTableModelAdapter().getTreeTableModel()));
  }

  /**
   * Takes over the table's header and column model and releases any previous table, re-registering
   * each listener so repeated attaches on the same table do not stack copies.
   */
  public void attachToTable(JTable table, FilterTreeTableModel model) {

    if (filterHeader == null) {
      setTableHeader(createTableHeader());
    }

    // Read before the header is moved, so the previously attached table can still be released
    // below.
    JTable oldTable = filterHeader.getTable();

    setModel(model);

    TableColumnModel columnModel = table.getColumnModel();
    filterHeader.setColumnModel(columnModel);

    // remove listener to prevent multi-add
    columnModel.removeColumnModelListener(columnModelListener);
    columnModel.addColumnModelListener(columnModelListener);

    table.setTableHeader(filterHeader);

    if (oldTable != null && oldTable != table) {
      // Fired while the listener is still registered on the old table, so the staleness check runs
      // before the old table is unhooked.
      oldTable.firePropertyChange("checkCallBack", 0, 1);

      // just to make sure.
      oldTable.removePropertyChangeListener("checkCallBack", propertyListener);

      oldTable.removePropertyChangeListener("model", propertyListener);
      oldTable.removePropertyChangeListener("tableHeader", propertyListener);
      oldTable.removePropertyChangeListener("columnModel", propertyListener);
    }

    // setup table to listen in for a new header, in case
    // the client sets it to null. this class then lets the new
    // header go (without attaching itself to it) and calls
    // removeFromTable() so that all of the filter components
    // properly get removed
    //
    table.removePropertyChangeListener("checkCallBack", propertyListener);
    table.addPropertyChangeListener("checkCallBack", propertyListener);

    table.removePropertyChangeListener("model", propertyListener);
    table.addPropertyChangeListener("model", propertyListener);

    table.removePropertyChangeListener("tableHeader", propertyListener);
    table.addPropertyChangeListener("tableHeader", propertyListener);

    table.removePropertyChangeListener("columnModel", propertyListener);
    table.addPropertyChangeListener("columnModel", propertyListener);

    // Kept so removeFromTable can still unhook the table after the header has lost its table
    // reference.
    attachedTable = table;

    // With auto-create on, every column now in the column model gets a filter control.
    if (autoCreateAllFilters) {
      setFilterControlInColumns();
    }
  }

  /**
   * Same property name as the literals used for registration, so removal and dispatch match.
   */
  private final String checkCallBackKey = "checkCallBack";


  private transient ColumnModelHandler columnModelListener;
  private transient PropertyChangeListener propertyListener;
  private transient JTable attachedTable;

  /**
   * One listener shared by the table, the header's UI property and every filtered column,
   * dispatching on the property name.
   */
  private class PropertyHandler implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent e) {
      String property = e.getPropertyName();

      if (property.equals("headerRenderer")) {
        if (e.getSource() instanceof TableColumn) {
          TableColumn column = (TableColumn)e.getSource();

          // The renderer is re-applied only on columns that carry a filter control, matched by
          // model index.
          if (filteredColumns.binarySearch(column.getModelIndex()) >= 0) {
            /**
             * set renderer if we're setting a new one
             */

            setRenderer(column);
          }
        }
      } else if (property.equals("UI")) {
        updateUI();
      } else if (property.equals(checkCallBackKey)) {
        // the table asks us to verify that we are still attached
        // to it; detach if we are not.
        detachIfStale();
      } else if (property.equals("model")) {
        // Only models wrapped in a TreeTableModelAdapter are followed; setModel throws
        // IllegalArgumentException if no FilterTreeTableModel lies inside.
        if (e.getNewValue() instanceof TreeTableModelAdapter) {
          TreeTableModel model = ((TreeTableModelAdapter)e.getNewValue())
            .getTreeTableModel();
          setModel(model);
        }
      } else if (property.equals("tableHeader")) {
        // a header that is not a filter header means we may no
        // longer be attached, so check and detach if needed

        Object newValue = e.getNewValue();

        if (!(newValue instanceof FilterTableHeader)) {
          detachIfStale();
        } else {
          // Adopting the new filter header releases the old one and makes this model its callback.
          setTableHeader((FilterTableHeader)newValue);
        }
      } else if (e.getPropertyName().equals("columnModel")) {
        // The old column model is null on a first assignment; otherwise the column listener moves
        // from the old model to the new one.
        if (e.getOldValue() != null) {
          ((TableColumnModel)e.getOldValue())
            .removeColumnModelListener(columnModelListener);
        }
        ((TableColumnModel)e.getNewValue())
          .addColumnModelListener(columnModelListener);
      }
    }
  }

  /**
   * Only additions and removals change filters; moves, margin and selection events are ignored.
   */
  private class ColumnModelHandler implements TableColumnModelListener {

    public void columnAdded(TableColumnModelEvent e) {
      TableColumnModel tableColumnModel = (TableColumnModel)e.getSource();
      // getToIndex is the new column's view position in the column model.
      int columnIndex = e.getToIndex();
      TableColumn column = tableColumnModel.getColumn(columnIndex);

      if (autoCreateAllFilters) {
        setFilterControlInColumn(column);
      }
    }

    public void columnMarginChanged(ChangeEvent e) {
    }

    public void columnMoved(TableColumnModelEvent e) {
    }

    public void columnRemoved(TableColumnModelEvent e) {
      // A removal event does not carry the removed model index, so the whole column model is
      // compared with the tracked list.
      removeInvisibleFilters();
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }
  }

  /**
   * Detaches when another model has become the header's callback or the header has no table; with
   * no header there is nothing left to detach.
   */
  private void detachIfStale() {
    if (filterHeader == null) return;

    if ((filterHeader.getCallBack() != this) ||
      (filterHeader.getTable() == null)) {
      removeFromTable();
    }
  }

  /**
   * The single case-sensitive EQUALS string filter is shared by String and Object columns, so
   * changing it changes both; Number subclasses with no entry of their own, such as Short, get the
   * integer filter.
   */
  protected void createDefaultFilters() {
    defaultFiltersByColumnClass = new HashMap();

    StringFilter stringFilter =
      new StringFilter();
    stringFilter.setCaseSensitive(true);
    stringFilter.setMode(StringFilter.EQUALS);

    setDefaultFilter(String.class, stringFilter);

    setDefaultFilter(Number.class, new IntegerFilter());

    setDefaultFilter(Long.class, new LongFilter());

    setDefaultFilter(Integer.class, new IntegerFilter());

    setDefaultFilter(Float.class, new FloatFilter());

    setDefaultFilter(Double.class, new DoubleFilter());

    setDefaultFilter(Boolean.class, new BooleanFilter());

    setDefaultFilter(Date.class, new DateFilter());

    setDefaultFilter(Object.class, stringFilter);
  }

  protected FilterTableHeader createTableHeader() {
    return new FilterTableHeader();
  }

  public boolean getAutoCreateAllFilters() {
    return autoCreateAllFilters;
  }

  public int getColumnShowing() {
    return columnShowing;
  }

  /**
   * Recurses through getSuperclass until an entry is found; an Integer column hits its own entry,
   * a Short column climbs to Number, and an interface or primitive class, whose superclass is
   * null, yields null.
   */
  public Filter getDefaultFilter(Class columnClass) {
    if (columnClass == null) {
      return null;
    }
    Object o = defaultFiltersByColumnClass.get(columnClass);

    if (o != null) {
      return (Filter)o;
    }

    return getDefaultFilter(columnClass.getSuperclass());
  }

  /**
   * columnIndex is a view index; inferColumnClass converts it to a model index.
   */
  public Filter getFilter(int columnIndex) {

    Class cls = inferColumnClass(columnIndex);

    return getDefaultFilter(cls);
  }

  /**
   * Checks the model itself, then unwraps TreeTableModelMap layers until one is a
   * FilterTreeTableModel; a null argument or a chain without one throws IllegalArgumentException.
   */
  private FilterTreeTableModel findFilterModel(TreeTableModel ftm)
    throws IllegalArgumentException {
    FilterTreeTableModel m = null;
    TreeTableModel ttm = ftm;

    if (ttm instanceof FilterTreeTableModel) {
      m = (FilterTreeTableModel)ttm;
    } else {
      while (ttm instanceof TreeTableModelMap) {
        ttm = ((TreeTableModelMap)ttm).getTreeTableModel();
        if (ttm instanceof FilterTreeTableModel) {
          m = (FilterTreeTableModel)ttm;
          break;
        }
      }
    }

    if (m == null) {
      throw new IllegalArgumentException("FilterTreeTableModel instance not found");
    }

    return m;
  }

  public ColumnFilterMapper getFilterMapper() {
    return mapper;
  }

  public int getFilterMode() {
    return filterMode;
  }

  public boolean getRemoveOnInvisible() {
    return removeOnInvisible;
  }

  public FilterTableHeader getTableHeader() {
    return filterHeader;
  }

  /**
   * Converts the view index to a model index before asking the mapper, so the header must be
   * attached to a table.
   */
  public boolean hasFilter(int col) {

    JTable theTable = filterHeader.getTable();

    col = theTable.convertColumnIndexToModel(col);

    return mapper.hasFilter(col);
  }

  /**
   * Reports whether a filter control is installed, not whether a filter is active.
   */
  public boolean hasFilterControl(int col) {

    JTable theTable = filterHeader.getTable();

    col = theTable.convertColumnIndexToModel(col);

    return (filteredColumns.binarySearch(col) >= 0);
  }

  /**
   * Reads the class from the unfiltered model; an IndexOutOfBoundsException leaves the
   * Object.class default, which maps to the string filter.
   */
  public Class inferColumnClass(int col) {
    JTable theTable = filterHeader.getTable();

    col = theTable.convertColumnIndexToModel(col);

    TreeTableModel ttm;
    Class type = Object.class;

    boolean forget = false;

    try {
      ttm = filterTreeTableModel.getUnfilteredTreeTableModel();

      type = ttm.getColumnClass(col);
    } catch (IndexOutOfBoundsException e) {
      // ignored
      forget = true;
    }

    return type;
  }

  /**
   * Strikes every model index still in the column model from a copy of the tracked list and
   * removes the filters left over; tracked {0,2,5} with columns 0 and 5 visible removes only
   * column 2. Working on a copy keeps removeFilterForColumn's edits to filteredColumns out of the
   * loop.
   */
  private void removeInvisibleFilters() {
    if (!removeOnInvisible) return;

    SortedIntList toBeRemoved = new SortedIntList(filteredColumns.getSize());

    toBeRemoved.copyFrom(filteredColumns);

    TableColumnModel cols = filterHeader.getColumnModel();

    for (int i = 0; i < cols.getColumnCount(); i++) {
      TableColumn col = cols.getColumn(i);

      toBeRemoved.remove(col.getModelIndex());
    }

    int index = 0;

    for (int i = 0; i < toBeRemoved.getSize(); i++) {
      index = toBeRemoved.get(i);

      removeFilterForColumn(index);
    }
  }

  /**
   * Clears the active filter for a view column but keeps its filter control and its tracking
   * entry.
   */
  public void removeFilter(int column) {
    JTable theTable = filterHeader.getTable();

    column = theTable.convertColumnIndexToModel(column);

    mapper.removeFilters(filterTreeTableModel, new int[] {
      column}, true);
  }

  /**
   * Drops tracking and filter, then the header renderer, then the column's property listener.
   */
  public void removeFilterControlFromColumn(TableColumn column) {
    int modelIndex = column.getModelIndex();

    removeFilterForColumn(modelIndex);

    removeRenderer(column);

    column.removePropertyChangeListener(propertyListener);
  }

  public void removeFilterControlFromColumns() {
    TableColumnModel cols = filterHeader.getColumnModel();

    for (int i = 0; i < cols.getColumnCount(); i++) {
      TableColumn col = cols.getColumn(i);

      removeFilterControlFromColumn(col);
    }
  }

  /**
   * The mapper is called only when the index was tracked, so a repeated call does nothing.
   */
  private void removeFilterForColumn(int modelIndex) {
    if (filteredColumns.remove(modelIndex)) {
      mapper.removeFilters(filterTreeTableModel, new int[] {
        modelIndex}, true);

    }
  }

  /**
   * Undoes attachToTable and needs a header to be present; afterwards filterHeader is null, so
   * methods that read it need a new attach first.
   */
  public void removeFromTable() {
    removeFilterControlFromColumns();

    setModel(null);

    TableColumnModel cols = filterHeader.getColumnModel();

    cols.removeColumnModelListener(columnModelListener);

    // Falls back to attachedTable when the header has already been separated from its table.
    JTable table = filterHeader.getTable();

    if (table == null) {
      table = attachedTable;
    }

    if (table != null) {
      table.removePropertyChangeListener(checkCallBackKey, propertyListener);
      table.removePropertyChangeListener("model", propertyListener);
      table.removePropertyChangeListener("tableHeader", propertyListener);
      table.removePropertyChangeListener("columnModel", propertyListener);
    }

    filterHeader.removePropertyChangeListener("UI", propertyListener);

    // The callback is cleared only if it still points here, so a header now owned by another model
    // keeps its callback.
    if (filterHeader.getCallBack() == this) {
      filterHeader.setCallBack(null);
    }

    filterHeader = null;
    attachedTable = null;
  }

  public void setAutoCreateAllFilters(boolean newValue) {
    autoCreateAllFilters = newValue;
  }

  protected void setColumnShowing(int newValue) {
    columnShowing = newValue;
  }

  /**
   * A null filter removes the entry, letting lookups fall through to the superclass's filter.
   */
  public void setDefaultFilter(Class colClass, Filter defaultFilter) {
    if (defaultFilter != null) {
      defaultFiltersByColumnClass.put(colClass, defaultFilter);
    } else {
      defaultFiltersByColumnClass.remove(colClass);
    }
  }

  public void setFilterControlInColumn(TableColumn column) {

    // columns with this model index get no filter control
    if (column.getModelIndex() == 10000) return;

    setRenderer(column);

    int modelIndex = column.getModelIndex();

    // addUnique keeps one entry per model index even when a column is removed and added back.
    filteredColumns.addUnique(modelIndex);

    // if the column gets removed and added back into the
    // table. we don't want there to be multiple listeners
    // on the column, so remove our listener prior to
    // adding it in
    column.removePropertyChangeListener(propertyListener);

    column.addPropertyChangeListener(propertyListener);
  }

  /**
   * Walks the columns in view order; each column is tracked by its model index.
   */
  public void setFilterControlInColumns() {
    TableColumnModel cols = filterHeader.getColumnModel();

    for (int i = 0; i < cols.getColumnCount(); i++) {
      TableColumn col = cols.getColumn(i);

      setFilterControlInColumn(col);
    }
  }

  public void setFilterMapper(ColumnFilterMapper mapper) {
    this.mapper = mapper;
  }

  public void setFilterMode(int newMode) {
    filterMode = newMode;
  }

  /**
   * Throws IllegalArgumentException when ttm holds no FilterTreeTableModel, including when ttm is
   * null.
   */
  public void setModel(TreeTableModel ttm) {
    setModel(findFilterModel(ttm));
  }

  /**
   * Whether or not the model changes, the dynamic model ends up over the new model's unfiltered
   * data: created when absent, retargeted when present, and emptied and dropped when the model is
   * null.
   */
  public void setModel(final FilterTreeTableModel model) {
    if (model == filterTreeTableModel) {
      if (model == null) {
        if (dynamicFilterTreeTableModel != null) {
          dynamicFilterTreeTableModel
            .setTreeTableModel(new DefaultMutableTreeTableModel());
        }
        dynamicFilterTreeTableModel = null;
      } else if (dynamicFilterTreeTableModel == null) {
        dynamicFilterTreeTableModel = new DefaultFilterTreeTableModel(
          filterTreeTableModel.getUnfilteredTreeTableModel());
      } else {
        dynamicFilterTreeTableModel
          .setTreeTableModel(filterTreeTableModel.getUnfilteredTreeTableModel());
      }
      return;
    } else {
      if (filterTreeTableModel != null) {
      }
    }

    filterTreeTableModel = model;

    if (model == null) {
      if (dynamicFilterTreeTableModel != null) {
        dynamicFilterTreeTableModel
          .setTreeTableModel(new DefaultMutableTreeTableModel());
      }
      dynamicFilterTreeTableModel = null;
    } else if (dynamicFilterTreeTableModel == null) {
      dynamicFilterTreeTableModel = new DefaultFilterTreeTableModel(
        filterTreeTableModel.getUnfilteredTreeTableModel());
    } else {
      dynamicFilterTreeTableModel
        .setTreeTableModel(filterTreeTableModel.getUnfilteredTreeTableModel());
    }
  }

  public void setRemoveOnInvisible(boolean newValue) {
    removeOnInvisible = newValue;
  }

  /**
   * Moves the UI listener and the callback from the old header to the new one; the old header's
   * table and column model are left as they are.
   */
  public void setTableHeader(FilterTableHeader ftable) {
    if (ftable == null) {
      throw new NullPointerException("header cannot be null!!");
    }

    FilterTableHeader oldHeader = filterHeader;

    if (oldHeader != null) {
      oldHeader.removePropertyChangeListener("UI", propertyListener);
      oldHeader.setCallBack(null);
    }

    ftable.removePropertyChangeListener("UI", propertyListener);
    ftable.addPropertyChangeListener("UI", propertyListener);
    ftable.setCallBack(this);

    filterHeader = ftable;
  }

  /**
   * Only stored and returned here; the constructor sets PROGRESSIVE_MODE.
   */
  protected int filterMode;

  public static final int ALL_VALUES_MODE = 0;

  public static final int PROGRESSIVE_MODE = 1;
}
