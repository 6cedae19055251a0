/*
 * Ties a FilterTableHeader to a JTable or TreeTable and keeps filter controls on its columns,
 * tracked by model index. attachToTable installs the header, finds the FilterTreeTableModel and
 * registers one property handler on the table, the header and each controlled column. It also
 * registers a column-model handler that gives new columns a filter control and drops the filters
 * of columns that are gone. The property handler follows changes to the model, header, column
 * model, UI and "checkCallBack" so the attachment stays consistent. Default filters are looked up
 * by column class, walking up superclasses. Subclasses supply the ColumnFilterMapper, the header
 * renderers and the UI refresh.
 */
package com.sysalor.filter.tree;

import com.sysalor.core.init.Bootstrap;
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
import com.sysalor.util.IndexMapping;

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

public abstract class TreeFilterHeaderModel implements FilterHeaderCallback
{
	// inner classes.
	private class ColumnModelHandler implements TableColumnModelListener
	{
		private final TreeFilterHeaderModel owner;

		public void columnAdded(TableColumnModelEvent e)
		{
			// The event's to-index is a view position in the column model, and it is used to fetch
			// the new column; the column gets a control only while autoCreateAllFilters is set.
			int i = e.getToIndex();
			TableColumnModel tcm = (TableColumnModel) e.getSource();
			TableColumn ascribedColumn = tcm.getColumn(i);
			if (owner.autoCreateAllFilters)
				owner.setFilterControlInColumn(ascribedColumn);
		}

		public void columnRemoved(TableColumnModelEvent tablecolumnmodelevent)
		{
			// The removed column is not read from the event; every controlled model index that no
			// column still shows is cleared.
			owner.removeInvisibleFilters();
		}

		public void columnMarginChanged(ChangeEvent changeevent)
		{
		}

		public void columnMoved(TableColumnModelEvent tablecolumnmodelevent)
		{
		}

		public void columnSelectionChanged(ListSelectionEvent listselectionevent)
		{
		}

		private ColumnModelHandler()
		{
			owner = TreeFilterHeaderModel.this;
		}
	}

	private class PropertyChangeHandler implements PropertyChangeListener
	{
		private final TreeFilterHeaderModel owner;

		/**
		 * This single handler serves the table, the header ("UI") and every controlled column, and
		 * it branches on the property name.
		 */
		public void propertyChange(PropertyChangeEvent propertychangeevent)
		{
			String s = propertychangeevent.getPropertyName();
			if (s.equals("headerRenderer"))
			{
				// A renderer change on a controlled column makes the subclass renderer be put
				// back; columns without a control are ignored.
				if (propertychangeevent.getSource() instanceof TableColumn)
				{
					TableColumn tc = (TableColumn) propertychangeevent.getSource();
					if (owner.filterControlColumns.indexOf(tc.getModelIndex()) >= 0)
						owner.setRenderer(tc);
				}
			}
			else if (s.equals("UI"))
				owner.updateUI();
			else if (s.equals("checkCallBack"))
				owner.detachIfStale();
			else if (s.equals("model"))
			{
				// Only adapter values are followed. setModel then searches the adapter's model
				// chain and throws IllegalArgumentException when no FilterTreeTableModel is in it.
				if (propertychangeevent.getNewValue() instanceof TreeTableModelAdapter)
				{
					TreeTableModel ml = ((TreeTableModelAdapter) propertychangeevent.getNewValue()).getTreeTableModel();
					owner.setModel(ml);
				}
			}
			else if (s.equals("tableHeader"))
			{
				Object obj = propertychangeevent.getNewValue();
				if (!(obj instanceof FilterTableHeader))
				{
					// The table got a header of another type. If that detaches this model, the
					// table listeners are also removed here, which covers the case where
					// removeFromTable found no table on the header.
					JTable source = (JTable) propertychangeevent.getSource();
					owner.detachIfStale();
					if (owner.filterHeader == null)
					{
						source.removePropertyChangeListener("checkCallBack", this);
						source.removePropertyChangeListener("model", this);
						source.removePropertyChangeListener("tableHeader", this);
						source.removePropertyChangeListener("columnModel", this);
					}
				}
				else
					owner.setTableHeader((FilterTableHeader) obj);
			}
			else if (propertychangeevent.getPropertyName().equals("columnModel"))
			{
				// The old column model is null on the first install; the column handler moves so
				// it only hears the current column model.
				if (propertychangeevent.getOldValue() != null)
					((TableColumnModel) propertychangeevent.getOldValue()).removeColumnModelListener(owner.columnHandler);
				((TableColumnModel) propertychangeevent.getNewValue()).addColumnModelListener(owner.columnHandler);
			}
		}

		private PropertyChangeHandler()
		{
			owner = TreeFilterHeaderModel.this;
		}
	}

	public TreeFilterHeaderModel()
	{
		// The handlers must exist before setTableHeader, which registers propertyHandler on the
		// header. Filter mode 1 is PROGRESSIVE_MODE. createFilterMapper runs while this
		// constructor is still executing, so a subclass's own field initializers have not run yet
		// when it is called.
		Bootstrap.init();
		autoCreateAllFilters = true;
		filterControlColumns = new IndexMapping();
		createDefaultFilters();
		setRemoveOnInvisible(true);
		columnHandler = new ColumnModelHandler();
		propertyHandler = new PropertyChangeHandler();
		setTableHeader(createTableHeader());
		setFilterMode(1);
		setFilterMapper(createFilterMapper());
	}

	public void attachToTable(TreeTable table)
	{
		// Throws IllegalArgumentException when the tree table's model chain holds no
		// FilterTreeTableModel.
		attachToTable(table, findFilterModel(table.getTreeTableModelAdapter().getTreeTableModel()));
	}

	public void attachToTable(JTable table, FilterTreeTableModel model)
	{
		// removeFromTable leaves filterHeader null, so a header that was detached is rebuilt here.
		if (filterHeader == null)
			setTableHeader(createTableHeader());
		// The previous table is read before table.setTableHeader moves the header to the new
		// table.
		JTable table1 = filterHeader.getTable();
		setModel(model);
		TableColumnModel columnModel = table.getColumnModel();
		filterHeader.setColumnModel(columnModel);
		// Removing before adding keeps a repeated attach to the same column model from registering
		// the handler twice; the same pattern is used for the property listeners below.
		columnModel.removeColumnModelListener(columnHandler);
		columnModel.addColumnModelListener(columnHandler);
		table.setTableHeader(filterHeader);
		if (table1 != null && table1 != table)
		{
			// The old table is notified while its listeners are still attached so its handler can
			// run detachIfStale. The old and new values differ because firePropertyChange sends
			// nothing when they are equal.
			table1.firePropertyChange("checkCallBack", 0, 1);
			table1.removePropertyChangeListener("checkCallBack", propertyHandler);
			table1.removePropertyChangeListener("model", propertyHandler);
			table1.removePropertyChangeListener("tableHeader", propertyHandler);
			table1.removePropertyChangeListener("columnModel", propertyHandler);
			// When both tables share one column model, the handler is left on it, since the new
			// table still needs it.
			if (table1.getColumnModel() != columnModel)
				table1.getColumnModel().removeColumnModelListener(columnHandler);
		}
		table.removePropertyChangeListener("checkCallBack", propertyHandler);
		table.addPropertyChangeListener("checkCallBack", propertyHandler);
		table.removePropertyChangeListener("model", propertyHandler);
		table.addPropertyChangeListener("model", propertyHandler);
		table.removePropertyChangeListener("tableHeader", propertyHandler);
		table.addPropertyChangeListener("tableHeader", propertyHandler);
		table.removePropertyChangeListener("columnModel", propertyHandler);
		table.addPropertyChangeListener("columnModel", propertyHandler);
		if (autoCreateAllFilters)
			setFilterControlInColumns();
	}

	private void detachIfStale()
	{
		// Does nothing once the model has been detached.
		if (filterHeader == null)
			return;
		if (filterHeader.getCallBack() != this || filterHeader.getTable() == null)
			removeFromTable();
	}

	protected void createDefaultFilters()
	{
		// Each column class maps to one filter. The Number entry gives IntegerFilter to any Number
		// subclass without an entry of its own, such as Short. Object shares the same
		// case-sensitive StringFilter instance as String, so changing that instance changes both.
		defaultFiltersByColumnClass = new HashMap();
		StringFilter stringFilter = new StringFilter();
		stringFilter.setCaseSensitive(true);
		stringFilter.setMode(0);
		// Class objects are looked up once and cached in the static fields. A missing class is
		// rethrown as NoClassDefFoundError.
		setDefaultFilter(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")), stringFilter);
		IntegerFilter integerFilter = new IntegerFilter();
		setDefaultFilter(numberClass != null ? numberClass : (numberClass = classForName("java.lang.Number")), integerFilter);
		LongFilter longFilter = new LongFilter();
		setDefaultFilter(longClass != null ? longClass : (longClass = classForName("java.lang.Long")), longFilter);
		IntegerFilter integerFilter1 = new IntegerFilter();
		setDefaultFilter(integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")), integerFilter1);
		FloatFilter floatFilter = new FloatFilter();
		setDefaultFilter(floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float")), floatFilter);
		DoubleFilter doubleFilter = new DoubleFilter();
		setDefaultFilter(doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double")), doubleFilter);
		BooleanFilter booleanFilter = new BooleanFilter();
		setDefaultFilter(booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean")), booleanFilter);
		DateFilter dateFilter = new DateFilter();
		setDefaultFilter(dateClass != null ? dateClass : (dateClass = classForName("java.util.Date")), dateFilter);
		setDefaultFilter(objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")), stringFilter);
	}

	protected abstract ColumnFilterMapper createFilterMapper();

	protected FilterTableHeader createTableHeader()
	{
		return new FilterTableHeader();
	}

	public boolean getAutoCreateAllFilters()
	{
		return autoCreateAllFilters;
	}

	public int getColumnShowing()
	{
		return columnShowing;
	}

	public Filter getDefaultFilter(Class columnClass)
	{
		// The search recurses through superclasses and ignores interfaces. A java.sql.Timestamp
		// column has no entry, so the search moves to java.util.Date and returns DateFilter. An
		// interface class or a primitive class has a null superclass, so the result is null.
		if (columnClass == null)
			return null;
		Object obj = defaultFiltersByColumnClass.get(columnClass);
		if (obj != null)
			return (Filter) obj;
		else
			return getDefaultFilter(columnClass.getSuperclass());
	}

	public Filter getFilter(int column)
	{
		// The column is treated as a view index; the result comes from the default-filter map, not
		// from the mapper.
		Class columnClass = inferColumnClass(column);
		Filter filter = getDefaultFilter(columnClass);
		return filter;
	}

	private FilterTreeTableModel findFilterModel(TreeTableModel model) throws IllegalArgumentException
	{
		FilterTreeTableModel returnThis = null;
		TreeTableModel m = model;
		// TreeTableModelMap wrappers are unwrapped until a FilterTreeTableModel appears; a null
		// model or any other type ends the search and leads to the exception.
		while (true)
		{
			if (m instanceof FilterTreeTableModel)
			{
				returnThis = (FilterTreeTableModel) m;
				break;
			}
			if (!(m instanceof TreeTableModelMap))
				break;
			m = ((TreeTableModelMap) m).getTreeTableModel();
		}
		if (returnThis == null)
		{
			throw new IllegalArgumentException("FilterTreeTableModel instance not found");
		}
		else
		{
			return returnThis;
		}
	}

	public ColumnFilterMapper getFilterMapper()
	{
		return mapper;
	}

	public int getFilterMode()
	{
		return filterMode;
	}

	public boolean getRemoveOnInvisible()
	{
		return removeOnInvisible;
	}

	public FilterTableHeader getTableHeader()
	{
		return filterHeader;
	}

	public boolean hasFilter(int modelIndex)
	{
		// The argument is converted from a view index to a model index before it is checked.
		int index = filterHeader.getTable().convertColumnIndexToModel(modelIndex);
		return mapper.hasFilter(index);
	}

	public boolean hasFilterControl(int modelIndex)
	{
		int index = filterHeader.getTable().convertColumnIndexToModel(modelIndex);
		return filterControlColumns.indexOf(index) >= 0;
	}

	public Class inferColumnClass(int column)
	{
		// The class is read from the unfiltered model, so filtering never changes it; an
		// out-of-range index keeps Object. Both a header with a table and a filter model must be
		// set.
		int columnModelIndex = filterHeader.getTable().convertColumnIndexToModel(column);
		Class columnClass = objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"));
		try
		{
			columnClass = filterTreeTableModel.getUnfilteredTreeTableModel().getColumnClass(columnModelIndex);
		}
		catch (IndexOutOfBoundsException indexoutofboundsexception)
		{
			// falls back to Object
		}
		return columnClass;
	}

	private void removeInvisibleFilters()
	{
		if (!removeOnInvisible)
			return;
		// Controls are kept on model indices 0, 1 and 2 while only 0 and 2 are shown, so after the
		// subtraction only 1 is removed. The list is copied so that removeColumnFilter can change
		// filterControlColumns during the loop.
		IndexMapping toRemove = new IndexMapping(filterControlColumns.size());
		toRemove.addAll(filterControlColumns);
		TableColumnModel columnModel = filterHeader.getColumnModel();
		for (int columnIndex = 0; columnIndex < columnModel.getColumnCount(); columnIndex++)
			toRemove.remove(columnModel.getColumn(columnIndex).getModelIndex());

		for (int i = 0; i < toRemove.size(); i++)
		{
			int modelIndex = toRemove.get(i);
			removeColumnFilter(modelIndex);
		}

	}

	public void removeFilter(int modelIndex)
	{
		int index = filterHeader.getTable().convertColumnIndexToModel(modelIndex);
		// This clears the mapper's filter but keeps the column's control registered, unlike
		// removeColumnFilter.
		mapper.removeFilters(filterTreeTableModel, new int[]
		{ index }, true);
	}

	public void removeFilterControlFromColumn(TableColumn column)
	{
		// Filter, renderer and listener are all removed, which reverses setFilterControlInColumn.
		removeColumnFilter(column.getModelIndex());
		removeRenderer(column);
		column.removePropertyChangeListener(propertyHandler);
	}

	public void removeFilterControlFromColumns()
	{
		TableColumnModel columnModel = filterHeader.getColumnModel();
		for (int columnIndex = 0; columnIndex < columnModel.getColumnCount(); columnIndex++)
			removeFilterControlFromColumn(columnModel.getColumn(columnIndex));

	}

	private void removeColumnFilter(int modelIndex)
	{
		// The mapper is called only when the index was registered, so removing an index twice does
		// nothing the second time.
		if (filterControlColumns.remove(modelIndex))
			mapper.removeFilters(filterTreeTableModel, new int[]
			{ modelIndex }, true);
	}

	public void removeFromTable()
	{
		// Controls are removed while the filter model is still set, because removeColumnFilter
		// passes it to the mapper.
		removeFilterControlFromColumns();
		setModel((FilterTreeTableModel) null);
		filterHeader.getColumnModel().removeColumnModelListener(columnHandler);
		JTable table = filterHeader.getTable();
		if (table != null)
		{
			table.removePropertyChangeListener("checkCallBack", propertyHandler);
			table.removePropertyChangeListener("model", propertyHandler);
			table.removePropertyChangeListener("tableHeader", propertyHandler);
			table.removePropertyChangeListener("columnModel", propertyHandler);
		}
		filterHeader.removePropertyChangeListener("UI", propertyHandler);
		// The callback is cleared only if it is still this model, so a newer owner of the header
		// keeps it.
		if (filterHeader.getCallBack() == this)
			filterHeader.setCallBack(null);
		filterHeader = null;
	}

	protected abstract void removeRenderer(TableColumn tablecolumn);

	public void setAutoCreateAllFilters(boolean autoCreateAllFilters)
	{
		this.autoCreateAllFilters = autoCreateAllFilters;
	}

	protected void setColumnShowing(int columnShowing)
	{
		this.columnShowing = columnShowing;
	}

	public void setDefaultFilter(Class columnClass, Filter filter)
	{
		// Passing null removes the entry, so that class falls back to its superclass's filter.
		if (filter != null)
			defaultFiltersByColumnClass.put(columnClass, filter);
		else
			defaultFiltersByColumnClass.remove(columnClass);
	}

	public void setFilterControlInColumn(TableColumn column)
	{
		// A column with model index 10000 never gets a filter control.
		if (column.getModelIndex() == 10000)
			return;
		setRenderer(column);
		int index = column.getModelIndex();
		filterControlColumns.add(index);
		// Removing before adding leaves exactly one registration on the column.
		column.removePropertyChangeListener(propertyHandler);
		column.addPropertyChangeListener(propertyHandler);
	}

	public void setFilterControlInColumns()
	{
		TableColumnModel columnModel = filterHeader.getColumnModel();
		for (int columnIndex = 0; columnIndex < columnModel.getColumnCount(); columnIndex++)
			setFilterControlInColumn(columnModel.getColumn(columnIndex));

	}

	public void setFilterMapper(ColumnFilterMapper mapper)
	{
		this.mapper = mapper;
	}

	public void setFilterMode(int mode)
	{
		filterMode = mode;
	}

	public void setModel(FilterTreeTableModel model)
	{
		// When the filter model is unchanged, only the dynamic copy is refreshed. A null model
		// points that copy at an empty DefaultMutableTreeTableModel and then drops it. Otherwise
		// the copy is built, or retargeted, over the unfiltered data.
		if (model == filterTreeTableModel)
		{
			if (model == null)
			{
				if (dynamicFilterTreeTableModel != null)
					dynamicFilterTreeTableModel.setTreeTableModel(new DefaultMutableTreeTableModel());
				dynamicFilterTreeTableModel = null;
			}
			else if (dynamicFilterTreeTableModel == null)
				dynamicFilterTreeTableModel = new DefaultFilterTreeTableModel(filterTreeTableModel.getUnfilteredTreeTableModel());
			else
				dynamicFilterTreeTableModel.setTreeTableModel(filterTreeTableModel.getUnfilteredTreeTableModel());
			return;
		}
		if (filterTreeTableModel != null);
		filterTreeTableModel = model;
		if (model == null)
		{
			if (dynamicFilterTreeTableModel != null)
				dynamicFilterTreeTableModel.setTreeTableModel(new DefaultMutableTreeTableModel());
			dynamicFilterTreeTableModel = null;
		}
		else if (dynamicFilterTreeTableModel == null)
			dynamicFilterTreeTableModel = new DefaultFilterTreeTableModel(filterTreeTableModel.getUnfilteredTreeTableModel());
		else
			dynamicFilterTreeTableModel.setTreeTableModel(filterTreeTableModel.getUnfilteredTreeTableModel());
	}

	public void setModel(TreeTableModel model)
	{
		// Throws IllegalArgumentException when the chain holds no FilterTreeTableModel.
		FilterTreeTableModel filterModel = findFilterModel(model);
		setModel(filterModel);
	}

	public void setRemoveOnInvisible(boolean removeOnInvisible)
	{
		this.removeOnInvisible = removeOnInvisible;
	}

	protected abstract void setRenderer(TableColumn tablecolumn);

	public void setTableHeader(FilterTableHeader header)
	{
		if (header == null)
			throw new NullPointerException("header cannot be null!!");
		// The old header loses both the UI listener and its callback, so it stops reporting to
		// this model.
		FilterTableHeader oldHeader = filterHeader;
		if (oldHeader != null)
		{
			oldHeader.removePropertyChangeListener("UI", propertyHandler);
			oldHeader.setCallBack(null);
		}
		header.removePropertyChangeListener("UI", propertyHandler);
		header.addPropertyChangeListener("UI", propertyHandler);
		header.setCallBack(this);
		filterHeader = header;
	}

	public abstract void updateUI();

	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnf)
		{
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

	/**
	 * Model indices, not view positions, of the columns that have a filter control.
	 */
	private IndexMapping filterControlColumns;
	protected boolean removeOnInvisible;
	protected ColumnFilterMapper mapper;
	protected DefaultFilterTreeTableModel dynamicFilterTreeTableModel;
	protected FilterTreeTableModel filterTreeTableModel;
	protected FilterTableHeader filterHeader;
	protected boolean autoCreateAllFilters;
	protected HashMap defaultFiltersByColumnClass = null;
	protected int columnShowing = -1;
	/**
	 * Values for filterMode; the constructor chooses PROGRESSIVE_MODE.
	 */
	public static final int ALL_VALUES_MODE = 0;
	public static final int PROGRESSIVE_MODE = 1;
	protected int filterMode;
	private transient ColumnModelHandler columnHandler;
	private transient PropertyChangeListener propertyHandler;
	private final String checkCallBack = "checkCallBack";
	/**
	 * These caches are filled lazily by createDefaultFilters and inferColumnClass through
	 * classForName.
	 */
	static Class stringClass;
	static Class numberClass;
	static Class longClass;
	static Class integerClass;
	static Class floatClass;
	static Class doubleClass;
	static Class booleanClass;
	static Class dateClass;
	static Class objectClass;

}
