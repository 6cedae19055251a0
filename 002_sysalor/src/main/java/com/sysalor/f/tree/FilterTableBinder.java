package com.sysalor.f.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.BooleanFilter2;
import com.sysalor.filter.DateFilter;
import com.sysalor.filter.DoubleComparisonFilter;
import com.sysalor.filter.FilterTable;
import com.sysalor.filter.FilterValue;
import com.sysalor.filter.FloatComparisonFilter;
import com.sysalor.filter.IntegerFilterValue;
import com.sysalor.filter.LongFilter;
import com.sysalor.filter.MouseEventAcceptor;
import com.sysalor.filter.TextFilter;
import com.sysalor.tree3.FilterableTreeTableModel;
import com.sysalor.tree3.ModelBinding;
import com.sysalor.tree3.ModelWrapper;
import com.sysalor.tree3.SimpleTreeModel;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.TreeTableAdapter;
import com.sysalor.util.IntList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import java.util.Date;

/**
 * Class to provide filtering functions to a JTabel Object.
 * The Object to filtre must be a JTable that holds TreeTableModel as model.
 * The default filter has very basic functions and must be extended to fully work with data.
 */
public abstract class FilterTableBinder implements MouseEventAcceptor {
    /**
     * Model indexes of tracked columns. They are looked up by binary search, so the list must stay
     * in ascending order.
     */
    private IntList filteredColumns;
    protected boolean filterEnabled;
    protected FilterSource filterHandler;
    protected ModelBinding modelBinding;
    protected FilterableTreeTableModel filterModel;
    protected FilterTable filterHeader;
    protected boolean autoUpdate;

    /**
     * Maps a value class to its filter; findRenderer walks superclasses from here.
     */
    protected HashMap renderers = null;

    protected int selectedColumn = -1;

    public static final int ALL_ROWS = 0;
    public static final int SELECTED_ROWS = 1;
    protected int viewMode;
    private transient ColumnModelHandler columnModelHandler;
    private transient PropertyChangeListener propertyHandler;
    private transient JTable boundTable;

    /**
     * Property fired on a previously bound table so that its listeners recheck their header.
     */
    private final String CHECK_CALL_BACK = "checkCallBack";

    /**
     * Default ctor.
     */
    public FilterTableBinder() {
        LicenseChecker.ensureChecked();

        autoUpdate = true;

        filteredColumns = new IntList();

        // The renderer map must exist before any column class is looked up through findRenderer.
        registerDefaultRenderers();

        setFilterEnabled(true);

        // the listeners must exist before the header is set, so that it gets the "UI" listener
        columnModelHandler = new ColumnModelHandler();
        propertyHandler = new PropertyChangeHandler();

        setFilterHeader(createFilterHeader());

        setViewMode(SELECTED_ROWS);

        // createFilterHandler is called from this constructor, so a subclass override runs before
        // the subclass's own field initializers.
        setFilterHandler(createFilterHandler());
    }

    /**
     * Apply a filter on the given JTable.
     * 
     * @param table
     *            the JTable to filter.
     */
    public void applyRowFilter(TreeTable table) {
        bindTable(table, toFilterModel(table.getTreeTableModel().getTreeModel()));
    }

    /**
     * Apply a filter on the given JTable.
     * 
     * @param table
     *            the JTable to filter.
     */
    public void bindTable(JTable table, FilterableTreeTableModel model) {
        // filterHeader is null after detach(), so binding again recreates it.
        if (filterHeader == null) {
            setFilterHeader(createFilterHeader());
        }

        // Read before setTableHeader below, which moves the header onto the new table.
        JTable oldTable = filterHeader.getTable();
        setFilterModel(model);
        TableColumnModel cm = table.getColumnModel();
        filterHeader.getColumnModel().removeColumnModelListener(columnModelHandler);
        filterHeader.setColumnModel(cm);
        cm.removeColumnModelListener(columnModelHandler);
        cm.addColumnModelListener(columnModelHandler);

        table.setTableHeader(filterHeader);

        // When the header moves to a different table, listeners on the old table get a check call
        // back and run checkHeaderCallBack before this binder stops listening there. Old and new
        // values 0 and 1 must differ, or the property change is not delivered.
        if (oldTable != null && oldTable != table) {
            oldTable.firePropertyChange(CHECK_CALL_BACK, 0, 1);
            oldTable.removePropertyChangeListener(CHECK_CALL_BACK, propertyHandler);
            oldTable.removePropertyChangeListener("model", propertyHandler);
            oldTable.removePropertyChangeListener("tableHeader", propertyHandler);
            oldTable.removePropertyChangeListener("columnModel", propertyHandler);
        }

        // Each listener is removed before it is added, so rebinding the same table never registers
        // it twice.
        table.removePropertyChangeListener(CHECK_CALL_BACK, propertyHandler);
        table.addPropertyChangeListener(CHECK_CALL_BACK, propertyHandler);

        table.removePropertyChangeListener("model", propertyHandler);
        table.addPropertyChangeListener("model", propertyHandler);

        table.removePropertyChangeListener("tableHeader", propertyHandler);
        table.addPropertyChangeListener("tableHeader", propertyHandler);

        table.removePropertyChangeListener("columnModel", propertyHandler);
        table.addPropertyChangeListener("columnModel", propertyHandler);
        boundTable = table;

        // With autoUpdate off, no column is tracked until addColumn or addAllColumns is called.
        if (autoUpdate) {
            addAllColumns();
        }
    }

    /**
     * Check if the header to which is atteched this binder is bound to the same
     * binder and table. If not remove filterHeader from binder list.
     */
    private void checkHeaderCallBack() {
        if (filterHeader == null) {
            return;
        }
        if (filterHeader.getMouseFilter() != this || filterHeader.getTable() == null) {
            detach();
        }
    }

    /**
     * Populate a HashMap of default renderers.
     */
    protected void registerDefaultRenderers() {
        renderers = new HashMap();

        TextFilter textFilter = new TextFilter();
        textFilter.setCaseSensitive(true);
        textFilter.setOperator(0);
        // The same textFilter instance also serves Object below, so changing one changes the
        // other.
        registerRenderer(String.class, textFilter);

        FilterValue fv = new IntegerFilterValue();
        registerRenderer(Number.class, fv);

        fv = new LongFilter();
        registerRenderer(Long.class, fv);

        fv = new IntegerFilterValue();
        registerRenderer(Integer.class, fv);

        fv = new FloatComparisonFilter();
        registerRenderer(Float.class, fv);

        fv = new DoubleComparisonFilter();
        registerRenderer(Double.class, fv);

        fv = new BooleanFilter2();
        registerRenderer(Boolean.class, fv);

        fv = new DateFilter();
        registerRenderer(Date.class, fv);

        // Object is the last fallback. Any class whose superclass chain reaches Object resolves to
        // the text filter while this entry stays registered.
        registerRenderer(Object.class,
                textFilter);
    }

    /**
     * Create the default part filter handler this binder uses.
     * 
     * @return the created part filter handler.
     */
    protected abstract FilterSource createFilterHandler();

    /**
     * Create the default header for this binder.
     * 
     * @return the created JTableHeader instance.
     */
    protected FilterTable createFilterHeader() {
        return new FilterTable();
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    /**
     * get the selected column.
     * 
     * @return the selected column.
     */
    public int getSelectedColumn() {
        return selectedColumn;
    }

    /**
     * The exact class is checked first, then each superclass; interfaces are never checked.
     * Example: java.sql.Timestamp resolves to the Date filter, and BigDecimal to the Number one.
     * Null, a primitive class, or an interface with no entry of its own returns null.
     */
    public FilterValue findRenderer(Class cl) {
        if (cl == null) {
            return null;
        }
        Object o = renderers.get(cl);
        if (o != null) {
            return ((FilterValue)o);
        }
        return findRenderer(cl.getSuperclass());
    }

    public FilterValue getColumnRenderer(int col) {
        Class cl = getColumnClass2(col);
        return findRenderer(cl);
    }

    /**
     * Unwraps ModelWrapper layers until a FilterableTreeTableModel appears. A null model, or a
     * chain without one, throws IllegalArgumentException.
     */
    private FilterableTreeTableModel toFilterModel(TableTreeModel model) throws IllegalArgumentException {
        FilterableTreeTableModel result = null;
        TableTreeModel mod = model;

        if (mod instanceof FilterableTreeTableModel) {
            result = (FilterableTreeTableModel)mod;
        } else {
            do {
                if (!(mod instanceof ModelWrapper)) {
                    break;
                }
                mod = ((ModelWrapper)mod).getWrappedModel();
            } while (!(mod instanceof FilterableTreeTableModel));
            if (mod instanceof FilterableTreeTableModel) {
                result = (FilterableTreeTableModel)mod;
            }
        }

        if (result == null) {
            throw new IllegalArgumentException("FilterTreeTableModel instance not found");
        }
        return result;
    }

    /**
     * get the current filter handler.
     * 
     * @return the filter handler.
     * @see com.sysalor.f.tree.FilterSource
     */
    public FilterSource getFilterHandler() {
        return filterHandler;
    }

    /**
     * Get the view mode used to determine how this binder will filter the view.
     * 
     * @return the view mode.
     */
    public int getViewMode() {
        return viewMode;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * get the current header.
     * 
     * @return the current header.
     */
    public FilterTable getFilterHeader() {
        return filterHeader;
    }

    /**
     * Check if a column can be filtered.
     * 
     * @param col
     *            the view index of the column(return the filter of this column).
     * @return true if the column can be filtered.
     */
    public boolean canFilterColumn(int col) {
        // Translate the column view index into a model index to get the column value
        int modelCol = filterHeader.getTable().convertColumnIndexToModel(col);
        // Handler and tracking work on model indexes, so moving columns does not change the
        // answer. The header must be attached to a table.
        return (filterHandler.hasSelection(modelCol));
    }

    /**
     * Check if a column is currently filtered.
     * 
     * @param col
     *            the view index of the column(return the filter of this column).
     * @return true if the column is filtered.
     */
    public boolean isColumnFiltered(int col) {
        // Translate the column view index into a model index to get the column value
        int modelCol = filterHeader.getTable().convertColumnIndexToModel(col);
        // The binary search only holds if addUnique keeps filteredColumns ascending.
        int found = filteredColumns.binarySearch(modelCol);
        return (found >= 0);
    }

    /**
     * get the class of a column.
     * 
     * @param col
     *            the view index of the column(return the class of this column).
     * @return the class of this column, never null.
     */
    public Class getColumnClass2(int col) {
        // Translate the column view index into a model index to get the column value
        int modelCol = filterHeader.getTable().convertColumnIndexToModel(col);

        // Stays Object when the source model has no column at that index.
        Class cl = Object.class;
        // Get the column class
        try {
            // Get the column class from the native model
            cl = filterModel.getSourceModel().getColumnClass(modelCol);
        } catch (IndexOutOfBoundsException e) {
            // keep Object as the column class
        }
        return (cl);
    }

    /**
     * Check the column list to remove all orphan columns.
     */
    private void rebuildFilterIndex() {
        // Orphaned entries stay tracked while filtering is disabled.
        if (!filterEnabled) {
            return;
        }

        IntList lst = new IntList(filteredColumns.size());
        lst.copyFrom(filteredColumns);

        // Copy the tracked list and strike out every model index still in the column model. The
        // remaining indexes are orphans whose filters are cleared. Example: tracked {1, 3, 5} and
        // remaining columns with model indexes 1 and 5 leave 3, so the filters on 3 are cleared.
        TableColumnModel model = filterHeader.getColumnModel();

        for (int n = 0; n < model.getColumnCount(); n++) {
            TableColumn column = model.getColumn(n);
            lst.removeValue(column.getModelIndex());
        }

        for (int x = 0; x < lst.size(); x++) {
            applyColumnFilter(lst.get(x));
        }
    }

    /**
     * Remove the current filter of a column.
     * 
     * @param column
     *            the index of the column.
     */
    public void resetColumnFilter(int column) {
        // Translate the column view index into a model index
        int modelCol = filterHeader.getTable().convertColumnIndexToModel(column);
        // Clears the column's filters but leaves the column tracked.
        filterHandler.removeSelections(filterModel, new int[] { modelCol }, true);
    }

    /**
     * Remove a column from filter rows.
     * 
     * @param column
     *            the column to remove.
     */
    public void removeColumn(TableColumn column) {
        // Filters are cleared before the subclass hook runs and before the column stops being
        // listened to.
        applyColumnFilter(column.getModelIndex());
        onColumnRemoved(column);
        column.removePropertyChangeListener(propertyHandler);
    }

    /**
     * Remove all filters of the table.
     */
    public void unbindColumns() {
        // Columns stay in the column model; only their filters and listeners are removed.
        TableColumnModel tcm = filterHeader.getColumnModel();
        for (int i = 0; i < tcm.getColumnCount(); i++) {
            TableColumn column = tcm.getColumn(i);
            removeColumn(column);
        }
    }

    private void applyColumnFilter(int colIndex) {
        // Despite its name, this clears the column's filters, and only if the column was tracked.
        // A second call for the same index does nothing.
        if (filteredColumns.removeValue(colIndex)) {
            filterHandler.removeSelections(filterModel, new int[] { colIndex }, true);
        }
    }

    public void detach() {
        // Columns must be unbound while filterModel is still set, because clearing their filters
        // passes it to the handler.
        unbindColumns();
        setFilterModel((FilterableTreeTableModel)null);
        filterHeader.getColumnModel().removeColumnModelListener(columnModelHandler);

        JTable table = (filterHeader.getTable() != null) ? filterHeader.getTable() : boundTable;
        if (table != null) {
            table.removePropertyChangeListener(CHECK_CALL_BACK, propertyHandler);
            table.removePropertyChangeListener("model", propertyHandler);
            table.removePropertyChangeListener("tableHeader", propertyHandler);
            table.removePropertyChangeListener("columnModel", propertyHandler);
        }
        filterHeader.removePropertyChangeListener("UI", propertyHandler);
        if (filterHeader.getMouseFilter() == this) {
            filterHeader.setMouseFilter((MouseEventAcceptor)null);
        }

        // Afterwards, methods that use the header fail until bindTable creates a new one.
        filterHeader = null;
        boundTable = null;
    }

    /**
     * Method which is invoked when a column is removed, in order to clean-up.
     * @param column the TableColumn which is being removed
     */
    protected abstract void onColumnRemoved(TableColumn column);

    /**
     * Set the automatic update of filterHeader.
     * default: true
     * 
     * @param mode
     */
    public void setAutoUpdate(boolean mode) {
        autoUpdate = mode;
    }

    /**
     * Set the selected column.
     * 
     * @param col
     *            holds the column.
     */
    protected void setSelectedColumn(int col) {
        selectedColumn = col;
    }

    /**
     * Register a renderer for a given class.
     * 
     * @param cl
     *            The Class to associate with a renderer.
     * @param fi
     *            The filter for this class. null value to deregister.
     * @see java.lang.Class
     * @see com.sysalor.filter.FilterValue
     */
    public void registerRenderer(Class cl, FilterValue fi) {
        if (fi != null) {
            renderers.put(cl, fi);
        } else {
            renderers.remove(cl);
        }
    }

    /**
     * Force to update the header of a column to show filter indicator.
     * 
     * @param column
     *            the column to update
     */
    public void addColumn(TableColumn column) {
        // Columns with model index 10000 are never tracked.
        if (column.getModelIndex() == 10000) {
            return;
        }

        updateColumnHeader(column);

        int columnIndex = column.getModelIndex();
        // addUnique, together with the remove-then-add of the listener, makes repeated calls for
        // one column harmless.
        filteredColumns.addUnique(columnIndex);
        column.removePropertyChangeListener(propertyHandler);
        column.addPropertyChangeListener(propertyHandler);
    }

    public void addAllColumns() {
        TableColumnModel tcm = filterHeader.getColumnModel();
        for (int i = 0; i < tcm.getColumnCount(); i++) {
            addColumn(tcm.getColumn(i));
        }
    }

    /**
     * set the filter handler for this binder.
     * 
     * @param handler
     *            the provided filter handler responsible of filtering operations.
     * @see com.sysalor.f.tree.FilterSource
     */
    public void setFilterHandler(FilterSource handler) {
        filterHandler = handler;
    }

    /**
     * Set the view mode to determine how filters are applied.
     * 
     * @param mode
     *            the view mode, value must be one of ALL_ROWS or SELECTED_ROWS.
     */
    public void setViewMode(int mode) {
        viewMode = mode;
    }

    /**
     * Set the filter model as the view to filter.
     * 
     * @param model
     *            the filter model to set.
     */
    public void setFilterModel(FilterableTreeTableModel model) {
        // Setting the same model again re-points the binding at its current source model. For
        // null, the binding is switched to an empty SimpleTreeModel before it is dropped.
        if (model == filterModel) {
            if (model == null) {
                if (modelBinding != null) {
                    modelBinding.setModel(new SimpleTreeModel());
                }
                modelBinding = null;
            } else {
                if (modelBinding == null) {
                    modelBinding = new ModelBinding(filterModel.getSourceModel());
                } else {
                    modelBinding.setModel(filterModel.getSourceModel());
                }
            }
            return;
        }

        if (filterModel != null) {
        }

        filterModel = model;

        if (model == null) {
            if (modelBinding != null) {
                modelBinding.setModel(new SimpleTreeModel());
            }
            modelBinding = null;
        } else {
            if (modelBinding == null) {
                modelBinding = new ModelBinding(filterModel.getSourceModel());
            } else {
                modelBinding.setModel(filterModel.getSourceModel());
            }
        }
    }

    /**
     * Set the default model to bind with the header for extended filter functions.<br>
     * Throws an IllegalArgumentException if no FilterableTreeTableModel is found in the model.
     * 
     * @param model
     *            the model, or a wrapper around the filter model
     */
    public void setModel(TableTreeModel model) {
        // Accepts a wrapper chain and throws IllegalArgumentException if no layer is a filterable
        // model.
        setFilterModel(toFilterModel(model));
    }

    /**
     * Enable the filter functionalities.
     * 
     * @param enabled
     *            if true, enable filters, on false disable filters.
     */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    /**
     * Force to update the header of a column to show filter indicator.
     * 
     * @param column
     *            the column to update
     */
    protected abstract void updateColumnHeader(TableColumn column);

    /**
     * Set the JTableHeader component to customize for filter actions.
     * 
     * @param hd
     *            the header.
     */
    public void setFilterHeader(FilterTable hd) {
        if (hd == null) {
            throw new NullPointerException("header cannot be null!!");
        }

        FilterTable oldHeader = filterHeader;
        // The previous header stops reporting UI changes and mouse events to this binder.
        if (oldHeader != null) {
            oldHeader.removePropertyChangeListener("UI", propertyHandler);
            oldHeader.setMouseFilter((MouseEventAcceptor)null);
        }

        hd.removePropertyChangeListener("UI", propertyHandler);
        hd.addPropertyChangeListener("UI", propertyHandler);
        hd.setMouseFilter(this);

        filterHeader = hd;
    }

    public abstract void onHeaderUIChanged();

    private class PropertyChangeHandler implements PropertyChangeListener {

        PropertyChangeHandler() {
        }

        public void propertyChange(PropertyChangeEvent event) {
            String prop = event.getPropertyName();
            // A tracked column whose header renderer was replaced gets its filter indicator
            // applied again.
            if (prop.equals("headerRenderer")) {
                // only TableColumn sources are handled
                if (event.getSource() instanceof TableColumn) {
                    TableColumn column = (TableColumn)event.getSource();
                    if (filteredColumns.binarySearch(column.getModelIndex()) >= 0) {
                        updateColumnHeader(column);
                    }
                }
            } else if (prop.equals("UI")) {
                onHeaderUIChanged();
            } else if (prop.equals(CHECK_CALL_BACK)) {
                checkHeaderCallBack();
            } else if (prop.equals("model")) {
                // only a TreeTableAdapter as new model is handled
                if (event.getNewValue() instanceof TreeTableAdapter) {
                    // Other model types are ignored. setModel throws IllegalArgumentException out
                    // of this listener when no filterable model is wrapped.
                    TableTreeModel model = ((TreeTableAdapter)event.getNewValue()).getTreeModel();
                    setModel(model);
                }
            } else if (prop.equals("tableHeader")) {
                Object obj = event.getNewValue();
                // A header that is not a FilterTable lets checkHeaderCallBack detach this binder
                // if its header has lost this binder or its table. A FilterTable is adopted as the
                // new header.
                if (!(obj instanceof FilterTable)) {
                    checkHeaderCallBack();
                } else {
                    setFilterHeader((FilterTable)obj);
                }
            } else if (event.getPropertyName().equals("columnModel")) {
                // The column model listener follows the table to its new column model.
                if (event.getOldValue() != null) {
                    ((TableColumnModel)event.getOldValue()).removeColumnModelListener(columnModelHandler);
                }
                ((TableColumnModel)event.getNewValue()).addColumnModelListener(columnModelHandler);
            }
        }
    }

    private class ColumnModelHandler implements TableColumnModelListener {

        public void columnAdded(TableColumnModelEvent event) {
            // The added column sits at the event's to-index.
            int addedIndex = event.getToIndex();
            TableColumn column = ((TableColumnModel)event.getSource()).getColumn(addedIndex);
            if (autoUpdate) {
                addColumn(column);
            }
        }

        public void columnRemoved(TableColumnModelEvent event) {
            // The removed column is no longer in the model, so the whole tracked list is checked
            // for orphans.
            rebuildFilterIndex();
        }

        /**
         * Tracking is keyed by model index, so moves, margin changes and selection changes need no
         * action.
         */
        public void columnMoved(TableColumnModelEvent event) {
        }

        public void columnMarginChanged(ChangeEvent event) {
        }

        public void columnSelectionChanged(ListSelectionEvent event) {
        }
    }
}
