/*
 * Manages per-column filters for a Swing table whose header is a FilterTableHeader, and sends the
 * combined filter to a FilterListModel through a FilterModel. attachToTable connects header,
 * column model and table, and keeps listeners on all three so filters follow column, model and
 * header changes. Each filterable column gets a FilterEntry keyed by model index; installing a
 * filter appends its entry to an ordered list that a FilterChain reads directly, and
 * sendFilterEvent fires that chain to the table model. Value lists for the header's filter choices
 * are gathered from the unfiltered rows in one of three modes that vary which installed filters
 * the rows must pass. Subclasses supply the column renderers and the UI update.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.FilterModelEvent;
import com.sysalor.table.FilterListModel;
import com.sysalor.table.ListTableMap;
import com.sysalor.table.ListTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class FilterHeaderModel implements FilterHeaderCallback{
   /**
    * When true, a filter whose column leaves the header's column model is dropped as soon as a
    * column is removed.
    */
   protected boolean removeOnInvisible;
   /**
    * The table model that receives filter events; it is registered as a listener on filterModel by
    * setModel.
    */
   protected FilterListModel  tableModel   ;
   protected FilterModel   filterModel  ;
   protected FilterTableHeader  filterHeader;
   protected boolean autoCreateAllFilters;
   /**
    * Maps a column class to the Filter used when getFilter gives none; lookups walk up the
    * superclass chain.
    */
   protected HashMap defaultFiltersByColumnClass = null;

   /**
    * Starts at -1 and is only written and read through setColumnShowing and getColumnShowing.
    */
   protected int columnShowing = -1;

   /**
    * this mode collects every value of the column, without applying any filter.
    */
   public static final int ALL_VALUES_MODE      = 0;
   /**
    * this mode collects the values of the rows which pass all active filters
    * except the filter of the column itself.
    */
   public static final int PROGRESSIVE_MODE     = 1;
   /**
    * this mode creates a filter model which listens and collects the data displayed in each row after
    * each previous active filter in the filter description order.(order filters are installed order)
    */
   public static final int ORDERED_MODE         = 2;
   
   /**
    * This property is fired on the table the header was previously attached to,
    * when this model is attached to a table, so that a stale attachment is removed.
    */
   private final String checkCallBackProperty = "checkCallBack";


   /**
    * One of the three mode constants; the constructor sets PROGRESSIVE_MODE, and any other value
    * is handled as progressive when values are collected.
    */
   protected int  filterMode;


   private transient ColumnModelListener columnModelListener =
                                                 null;

   private transient PropertyChangeListener propertyChangeListener =
                                                 null;   
   /**
    * Keyed by Integer model index; an entry means the column has a filter renderer and can take a
    * filter, whether or not one is installed.
    */
   private HashMap filtersByColumn = null;
   /**
    * Holds only entries with an installed filter, in install order; this same list object is read
    * by filterChain, so any change here changes the chain at once.
    */
   private ArrayList filterOrder = null;   
   private FilterChain filterChain = null;

   /**
    * Class objects are loaded lazily through classForName and cached here for the default-filter
    * table and for null filter values.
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
   
   public FilterHeaderModel() {
	   LicenseChecker.ensureChecked();
      // Default filters must exist before any column asks for one, so they are created before the
      // header and listeners.
      filterModel  = new FilterModel();
      autoCreateAllFilters = true;
      filtersByColumn = new HashMap ();
      filterOrder  = new ArrayList();
      createDefaultFilters();
      setRemoveOnInvisible(true);
      
      // The chain keeps the filterOrder reference rather than a copy, so later installs and
      // removals show up in it without rebuilding.
      filterChain = new FilterChain(filterOrder);
      columnModelListener =
          new ColumnModelListener();
      // The property listener has to exist before setTableHeader, which registers it on the
      // header's "UI" property; created later, a null listener would be registered.
      propertyChangeListener = new HeaderPropertyListener();
      setTableHeader(createTableHeader());

     filterMode = PROGRESSIVE_MODE;
   }
   
   /**
    * Sets the column's renderer every time, but creates a FilterEntry only the first time a model
    * index is seen, so calling this twice for one column keeps any installed filter.
    */
   public void addFilterInColumn(TableColumn col) {
       setRenderer(col);
       int colModel = col.getModelIndex();
       Integer colInteger = new Integer(colModel);
       Object test = filtersByColumn.get(colInteger);
       if(test == null) {
          FilterEntry entry = new FilterEntry(colModel);
          filtersByColumn.put(colInteger,entry );          
       }
       // Removing before adding leaves exactly one registration, so repeated calls do not make
       // headerRenderer changes handled twice.
       col.removePropertyChangeListener(propertyChangeListener);
       col.addPropertyChangeListener(propertyChangeListener);
    }    

   /**
    * Add filter buttons to the columns in this FilterTableHeader.
    */
   public void addFilterInColumns() {
       // Works on the header's column model, which attachToTable sets to the table's column model,
       // so only the columns in it get filters.
       TableColumnModel colMod = filterHeader.getColumnModel();
       for(int i = 0; i < colMod.getColumnCount(); ++i) {
          TableColumn tcol = colMod.getColumn(i);
          addFilterInColumn(tcol);
       }
   }
   
   private void addToFilterOrder(FilterEntry entry) {
	   // Re-installing a filter on a column already in the order leaves it at its old position, so
	   // the ORDERED_MODE rank of a column is fixed by its first install.
	   int orderIndex = filterOrder.indexOf(entry);
	   if(orderIndex == -1)
	     filterOrder.add(entry);
   }
   /**
    * Attach this model to the table. The table should be the one providing the FilterHeader 
    * to which this model was attached/created.
    * @param table JTable
    */
   public void attachToTable(JTable table) {
       // Fails with IllegalArgumentException unless the table model is a FilterListModel or wraps
       // one through ListTableMap layers.
       TableModel tmodel = table.getModel();
       attachToTable(table, toFilterListModel(tmodel)); 
   }
   
   /**
    * Attach this filtermodel to the model.
    * The table should be the one providing the header to which this model was attached/created.
    * @param tableModel FilterListModel
    */
   public void attachToTable(JTable table, FilterListModel tableModel) {
	   // removeFromTable sets filterHeader to null, so a model detached that way gets a fresh
	   // header on its next attach.
	   if(filterHeader == null) 
		   setTableHeader(createTableHeader());
	   // The table that held the header before is read before anything changes so it can be told
	   // about the move below.
	   JTable prevTable = filterHeader.getTable();
	   // setModel moves the filter-model listener from the old FilterListModel to the new one.
	   setModel(tableModel);
       TableColumnModel tcolMod = table.getColumnModel();
       filterHeader.setColumnModel(tcolMod);
       // Remove-then-add keeps one listener even when the same table is attached again.
       tcolMod.removeColumnModelListener(columnModelListener);
       tcolMod.addColumnModelListener(columnModelListener);
       // Per standard Swing, JTable.setTableHeader also sets the header's table, which later
       // view-to-model conversions through filterHeader.getTable() rely on.
       table.setTableHeader(filterHeader);       
       if(prevTable != null) {
    	   // The old and new values 0 and 1 differ, so the property change is always delivered;
    	   // each model listening on the previous table then runs removeFromTableIfDetached and
    	   // drops itself if it no longer owns a header bound to a table.
    	   prevTable.firePropertyChange(checkCallBackProperty,0,1);
    	   // When re-attached to the same table its listeners are kept, since they are removed and
    	   // added again just below.
    	   if(prevTable != table) {
    		 prevTable.removePropertyChangeListener(checkCallBackProperty,propertyChangeListener);
    		 prevTable.removePropertyChangeListener("model",propertyChangeListener);
    		 prevTable.removePropertyChangeListener("tableHeader",propertyChangeListener);
    		 prevTable.removePropertyChangeListener("columnModel",propertyChangeListener);
    	   }
       }    
       table.removePropertyChangeListener(checkCallBackProperty,propertyChangeListener);
       table.addPropertyChangeListener(checkCallBackProperty,propertyChangeListener);
       table.removePropertyChangeListener("model",propertyChangeListener);
       table.addPropertyChangeListener("model",propertyChangeListener);
       table.removePropertyChangeListener("tableHeader",propertyChangeListener);
       table.addPropertyChangeListener("tableHeader",propertyChangeListener);
       table.removePropertyChangeListener("columnModel",propertyChangeListener);
       table.addPropertyChangeListener("columnModel",propertyChangeListener);
       // With auto-creation off, columns get filters only through explicit addFilterInColumn
       // calls.
       if(autoCreateAllFilters)
          addFilterInColumns();
       filterHeader.repaint();       
    }

   /**
    * Called after a checkCallBack or tableHeader change; a model whose header now calls back to
    * another model, or whose header has no table, detaches itself fully.
    */
   private void removeFromTableIfDetached() {	   
	   if(filterHeader == null) return;
	   if(filterHeader.getCallBack() != this || filterHeader.getTable() == null) {		   
	      removeFromTable();
	   }
	}  
   
   /**
    * One StringFilter instance serves both String and Object columns, so the Object entry catches
    * any class with no closer default.
    */
   protected void createDefaultFilters() {
       defaultFiltersByColumnClass = new HashMap();
       StringFilter sf = new StringFilter();
       sf.setCaseSensitive(true);
       sf.setMode(0);
       setDefaultFilter(stringClass          == null ? (stringClass          = classForName("java.lang.String")) 		 : stringClass   , sf);
       // Number maps to an IntegerFilter, so a column of a Number subclass with no entry of its
       // own, such as BigDecimal, gets an IntegerFilter through getDefaultFilter's superclass
       // walk.
       setDefaultFilter(numberClass          == null ? (numberClass          = classForName("java.lang.Number")) 		 : numberClass   , new IntegerFilter());
       setDefaultFilter(longClass            == null ? (longClass            = classForName("java.lang.Long")) 		 : longClass     , new LongFilter());
       setDefaultFilter(integerClass         == null ? (integerClass         = classForName("java.lang.Integer")) 		 : integerClass  , new IntegerFilter());
       setDefaultFilter(floatClass           == null ? (floatClass           = classForName("java.lang.Float")) 		 : floatClass    , new FloatFilter());
       setDefaultFilter(doubleClass          == null ? (doubleClass          = classForName("java.lang.Double")) 		 : doubleClass   , new DoubleFilter());
       setDefaultFilter(booleanClass         == null ? (booleanClass         = classForName("java.lang.Boolean")) 		 : booleanClass  , new BooleanFilter());
       setDefaultFilter(dateClass            == null ? (dateClass            = classForName("java.util.Date")) 		 : dateClass     , new DateFilter());
       setDefaultFilter(objectClass          == null ? (objectClass          = classForName("java.lang.Object")) 		 : objectClass   , sf);
   }
   
   protected FilterTableHeader createTableHeader() {
	   return new FilterTableHeader();
   }
   
   /**
    * Scans every row of the unfiltered model, keeps a row only if filterChain passes it, and adds
    * the column's non-null values; duplicates are dropped only if the given collection is a Set.
    */
   private void collectFilteredValues(int modelColumnInt,
                                            Collection collectingCollection) {
      TableModel origTable = tableModel.getUnfilteredTableModel();
      int origRowCount = origTable.getRowCount();
      for(int i = 0; i < origRowCount; ++i) {
          if(filterChain.filter(origTable,i)) {
             Object val = origTable.getValueAt(i,modelColumnInt);
             if(val !=null)
                collectingCollection.add(val);
          }
      }
   }


   public Iterator filterIterator() {
       // The iterator yields the TableFilter of each installed entry in install order, up to the
       // chain's active count and skipping entries marked in progress.
       return filterChain.new ActiveFilterIterator();
   }
   
   /**
    * Linear search of filterOrder by model index; the position found is the install rank, or -1
    * when the column has no installed filter.
    */
   private int findFilterIndex(int findIndex) {
	   for(int i = 0; i < filterOrder.size(); ++i) {
		   FilterEntry entry = (FilterEntry)filterOrder.get(i);
		   if(entry.getModelIndex2() == findIndex) 
			  return i;
	   }
	   return -1;
   }
   
  /**
   * Ignores all filters: every non-null value of the column in the unfiltered model is added.
   */
  private  Collection collectAllValues(int modelColumnInt,
                                          Collection collectingCollection) {
       TableModel model = tableModel.getUnfilteredTableModel();
       int rc = model.getRowCount();
       for(int i = 0; i < rc; ++i) {
           Object val = model.getValueAt(i,modelColumnInt);
           if(val != null) collectingCollection.add(val);
       }
       return collectingCollection;
   }

   public boolean getAutoCreateAllFilters() {
      return autoCreateAllFilters;
   }

   public int getColumnShowing() {
      return columnShowing;
   }

   /**
    * Walks up the superclass chain: for java.sql.Timestamp there is no entry, so its superclass
    * java.util.Date yields the DateFilter. An interface or primitive class has a null superclass,
    * so with no direct entry the result is null.
    */
   public Filter getDefaultFilter(Class clazz) {
      if(clazz == null) return null;
      Object f = defaultFiltersByColumnClass.get(clazz);
      if(f != null) return (Filter)f;
      else return getDefaultFilter(clazz.getSuperclass());
   }

   /**
    * Returns null here, which makes every caller fall back to the class-based default; a subclass
    * can override it to give a column its own Filter.
    */
   protected Filter getFilter(int column) {	  
	   return null;
   }
   
   /**
    * Unwraps nested ListTableMap layers through getModel until a FilterListModel appears; a layer
    * that is neither ends the search and causes the IllegalArgumentException.
    */
   private FilterListModel  toFilterListModel(TableModel tmodel) throws IllegalArgumentException {
       FilterListModel flModel = null;
       Object model = tmodel;
       if(model instanceof FilterListModel)
          flModel = (FilterListModel)model;
       else {
           while(true) {
               if(model instanceof ListTableMap) {
                   model = ((ListTableMap)model).getModel();
                   if(model instanceof FilterListModel){
                      flModel = (FilterListModel)model;
                      break;
                   }
               } else {
                   break;
               }
           }
       }
       if(flModel == null)
          throw new IllegalArgumentException("FilterListModel instance not found");
       return flModel;
   }

   public int getFilterMode() {
      return filterMode;
   }
   public FilterModel getFilterModel() {
	   return filterModel;
   }
   /**
    * Converts the view column to a model index and gives its 0-based install rank, or -1 when no
    * filter is installed on it.
    */
   public int getFilterOrder(int viewColumn) {	
	  return findFilterIndex(filterHeader.getTable().convertColumnIndexToModel(viewColumn));
   }   

   public Object getFilterValue(int viewColumn) {
       int modelColumn = filterHeader.getTable().convertColumnIndexToModel(viewColumn);
       FilterEntry entry = (FilterEntry)filtersByColumn.get(new Integer(modelColumn));
       // Null both when the column has no entry and when it has an entry with no filter installed.
       return entry == null ? null : entry.getFilterValue2();
   }
   public Collection getFilterValues(int viewColumn,
                                           Collection accmulator) {
       return getFilterValues(viewColumn,accmulator,filterMode);
   }
   /**
    * The view column is converted through the attached table, so the header must be attached to a
    * table before this is called.
    */
   public Collection getFilterValues(int viewColumn,
                                           Collection accmulator,
                                           int filterMode) {
       JTable table = filterHeader.getTable();
       int modelColumn = table.convertColumnIndexToModel(viewColumn);
       return getFilterValuesFromModel(modelColumn,accmulator,filterMode);
   }

   public Collection getFilterValuesFromModel(int modelColumn,
                                                    Collection accmulator) {
       return getFilterValuesFromModel(modelColumn,accmulator,filterMode);

   }
   /**
    * Mode chooses which rows supply values: ALL_VALUES_MODE uses every row, PROGRESSIVE_MODE the
    * rows passing every installed filter except this column's own, and ORDERED_MODE the rows
    * passing the filters installed before this column's.
    */
   public Collection getFilterValuesFromModel(int modelColumn,
                                                    Collection accmulator,
                                                    int filterMode) {
       Collection result;
       switch(filterMode) {
           case ALL_VALUES_MODE:
                result = collectAllValues(modelColumn, accmulator);
                break;
           case PROGRESSIVE_MODE:
                result = collectProgressiveValues(modelColumn, accmulator);
                break;
           case ORDERED_MODE:
                result = collectOrderedValues(modelColumn, accmulator);
                break;
           default:
                result = collectProgressiveValues(modelColumn, accmulator);
       }
       return result;
   }   

   public Object getListValue(int column) {
       int modelColumn = filterHeader.getTable().convertColumnIndexToModel(column);
       FilterEntry entry = (FilterEntry)filtersByColumn.get(new Integer(modelColumn));
       return entry == null? null : entry.getListValue2();
       
   }
   
  private  Collection collectOrderedValues(int modelColumnInt,
                                          Collection collectingCollection) {
      // Example: filterOrder holds filters on model columns 2, 0 and 5. For column 0 the index is
      // 1, so only column 2's filter is applied; for column 3, not in the order, the index is -1
      // and all three apply.
      FilterEntry entry = (FilterEntry)filtersByColumn.get(new Integer(modelColumnInt));
      int idx = filterOrder.indexOf(entry);
      if(idx == -1) {
    	// need to collect only values which satisfy all active filters in the list.
    	 filterChain.activeCount = filterOrder.size();
      } else {
    	// need to collect only values which satisfy the previous active filters in the list.
    	 filterChain.activeCount = idx;
      }
      collectFilteredValues(modelColumnInt,collectingCollection);
      // activeCount is set back to the full size so later filtering through the chain sees every
      // installed filter again.
      filterChain.activeCount = filterOrder.size(); 
      return collectingCollection;
      
  }

   private Collection collectProgressiveValues(int modelColumnInt,
                                          Collection collectingCollection) {
      // Marking the entry in progress makes the chain skip this column's own filter, so the list
      // still shows values hidden by it; the flag is cleared right after the scan.
      FilterEntry entry = (FilterEntry)filtersByColumn.get(new Integer(modelColumnInt));
      entry.setInProgress(true);
      collectFilteredValues(modelColumnInt,collectingCollection);    
	  entry.setInProgress(false);
      return collectingCollection;
  }

   public boolean getRemoveOnInvisible() {
      return removeOnInvisible;
   }

    /**
     * Takes a view column index; getTableFilterForModel takes a model index and otherwise gives
     * the same result.
     */
    public TableFilter getTableFilter(int column) {
       int modelColumn = filterHeader.getTable().convertColumnIndexToModel(column);
       FilterEntry entry = (FilterEntry)filtersByColumn.get(new Integer(modelColumn));
       return entry.getTableFilter2();
    }
    public TableFilter getTableFilterForModel(int modelColumn) {
       FilterEntry entry = (FilterEntry)filtersByColumn.get(new Integer(modelColumn));
       return entry.getTableFilter2();
    }

    /**
     * With getFilter giving null, the filter comes from the class of obj; a null obj uses Object's
     * default, which is the shared StringFilter. The Filter may be the shared default instance, so
     * setting its pattern here affects every column using that instance; FilterChain resets the
     * pattern from each entry's value before every use.
     */
    public TableFilter getTableFilterForObject(Object obj,int viewColumn) {
        JTable table = filterHeader.getTable();
        int modelColumn = table.convertColumnIndexToModel(viewColumn);
        Filter filter = getFilter(modelColumn);
        if(filter == null) {
            Class clazz;
            if(obj == null) {
               clazz = objectClass == null  ?
                  (objectClass = classForName("java.lang.Object")) :
                     objectClass;
            } else {
               clazz = obj.getClass();
            }
            filter = getDefaultFilter(clazz);
        }
        filter.setFilterPattern(obj);
        return new TableFilter(filter);
    }
    /**
     * Same as getTableFilterForObject but takes a model column directly, so no attached table is
     * needed.
     */
    public TableFilter getTableFilterForObjectToModel(Object obj,int modelColumn) {
        Filter filter = getFilter(modelColumn);
        if(filter == null) {
            Class clazz;
            if(obj == null) {
               clazz = objectClass == null  ?
                  (objectClass = classForName("java.lang.Object")) :
                     objectClass;
            } else {
               clazz = obj.getClass();
            }
            filter = getDefaultFilter(clazz);
        }
        filter.setFilterPattern(obj);
        return new TableFilter(filter);
    }
    public FilterTableHeader getTableHeader() {
        return filterHeader;
    }
    /**
     * True once the column has an entry, even if no filter is installed on it.
     */
    public boolean hasFilter(int column) {
       int modelColumn = filterHeader.getTable().convertColumnIndexToModel(column);
       return filtersByColumn.containsKey(new Integer(modelColumn));
    }
    /**
     * Uses the model's declared column class; only when that lookup throws
     * IndexOutOfBoundsException does it fall back to the class of the value in row 0, and to
     * Object when there are no rows or that value is null.
     */
    public Class inferColumnClass(int column) {
        TableModel model = tableModel.getUnfilteredTableModel();
        int modelColumn = filterHeader.getTable().convertColumnIndexToModel(column);
        Class columnClass = objectClass == null  ?
           (objectClass = classForName("java.lang.Object")) :
              objectClass;
        boolean fromValue = false;
        try {
           columnClass = model.getColumnClass(modelColumn);
        } catch(IndexOutOfBoundsException e) {
           fromValue = true;
        }
        if(fromValue && model.getRowCount() > 0) {
            Object firstValue =  model.getValueAt(0,modelColumn);
            if(firstValue != null) {
                columnClass = firstValue.getClass();
            }
        }
        return columnClass;
    }
    /**
     * Does nothing for column -1, a view column with no model index, or a column without an entry,
     * so filters can only be installed on columns given one by addFilterInColumn.
     */
    public void installFilter(TableFilter oldFilter,Object oldListValue,Object filterValue, int column) {
       if(column != -1) {
           int modelColumn = filterHeader.getTable().convertColumnIndexToModel(column);
           if(modelColumn == -1) return;      
           FilterEntry entry = (FilterEntry)filtersByColumn.get(new Integer(modelColumn));           
           if(entry == null) return;
           addToFilterOrder(entry);
           entry.setFilterValue(filterValue);
           entry.setListValue(oldListValue);
           entry.setTableFilter(oldFilter);
           // The TableFilter is told its model column so it reads the right cell when the chain
           // tests a row.
           oldFilter.setColumn(modelColumn);
           // Each install fires a new apply event carrying the whole chain, not only the changed
           // filter.
           sendFilterEvent();
       }
    }	
    
    /**
     * Uses one value both as the list value shown in the header and as the filter pattern.
     */
    public void installFilter(Object oldListValue, int column) {
        installFilter(oldListValue,oldListValue,column);
    }   
    public void installFilter(Object oldListValue,Object filterValue,int column) {
        TableFilter filter =
           getTableFilterForObject(filterValue,column);
        installFilter(filter,oldListValue,filterValue,column);
    }
    
    /**
     * Model-index counterpart of installFilter; no view conversion is done, so it also works when
     * the column is not visible.
     */
    public void installFilterToModel(TableFilter oldFilter,Object oldListValue,Object filterValue, int modelColumn) {
        FilterEntry entry = (FilterEntry)filtersByColumn.get(new Integer(modelColumn));
        if(entry == null) return;
        addToFilterOrder(entry);
        entry.setFilterValue(filterValue);
        entry.setListValue(oldListValue);
        entry.setTableFilter(oldFilter);
        oldFilter.setColumn(modelColumn);
        sendFilterEvent();
    }
    
    public void installFilterToModel(Object oldListValue, int modelColumn) {
        installFilterToModel(oldListValue,oldListValue,modelColumn);
    }
    
    public void installFilterToModel(Object oldListValue,Object filterValue,int modelColumn) {
       TableFilter filter =
               getTableFilterForObjectToModel(filterValue,modelColumn);
       installFilterToModel(filter,oldListValue,filterValue,modelColumn);
    }    

    /**
     * Cloning the map lets visible columns be struck off without touching the real map; the keys
     * left over belong to columns no longer in the header's column model. Example: entries for
     * model columns 0, 1 and 3 with only 0 and 1 visible leave 3, whose entry is removed and, if
     * it had a filter installed, one event is sent.
     */
    private void removeFiltersForHiddenColumns() {
        if(removeOnInvisible == false) return;
        HashMap cloned = (HashMap)filtersByColumn.clone();
        TableColumnModel tcolMod = filterHeader.getColumnModel();
        for(int i = 0; i < tcolMod.getColumnCount(); ++i) {
           TableColumn tcol = tcolMod.getColumn(i);
           int modelColumn = tcol.getModelIndex();
           cloned.remove(new Integer(modelColumn));
        }
        boolean removed = false;
        for(Iterator it = cloned.keySet().iterator();it.hasNext();) {
            Integer ic = (Integer)it.next();
            if(removeFilterForModelColumn(ic.intValue())) removed = true; 
        }
        if(removed) sendFilterEvent();
    }
    /**
     * All current entries are first cleared and the order emptied, so a null stream or a failed
     * read leaves no filter installed, and the event is still sent.
     */
    public void loadFilterState(ObjectInputStream in) {
    	filterOrder.clear(); 
    	for(Iterator it = filtersByColumn.entrySet().iterator(); it.hasNext();) {
    	  Map.Entry smap = (Map.Entry)it.next();
    	  Integer ic = (Integer)smap.getKey();
    	  FilterEntry entry = (FilterEntry)smap.getValue();
    	  entry.setFilterValue(null);
    	  entry.setListValue(null);
    	  entry.setTableFilter(null);
    	}    	
        if(in != null) {
          try {
        	  // Restored entries replace the map entries for their model indices and rebuild
        	  // filterOrder in saved order.
        	  ArrayList restoredList = (ArrayList)in.readObject();
        	  if(restoredList != null) {
        		  for(int i = 0; i < restoredList.size(); ++i){
        			  FilterEntry entry = (FilterEntry)restoredList.get(i);
        			  filtersByColumn.put(new Integer(entry.getModelIndex2()), entry);
        			  filterOrder.add(entry);
        		  }	            		  
        	  }
          } catch(Exception e) {}
        }       
       sendFilterEvent(); 
    }
    /**
     * Takes the filter out of the order and clears its values but keeps the entry, so the column
     * can still take a new filter.
     */
    public void removeFilter(int column) {
       if(column != -1) {
           int modelColumn = filterHeader.getTable().convertColumnIndexToModel(column);
           if(modelColumn == -1) return;
           FilterEntry entry = (FilterEntry)filtersByColumn.get(new Integer(modelColumn));
           if(entry == null) return;
           removeFilterEntry(modelColumn);
           entry.setFilterValue(null);       
           entry.setListValue(null);
           entry.setTableFilter(null);
           sendFilterEvent();
       }
    }
    /**
     * Drops the column's entry from the map as well as from the order; the result is true only
     * when a filter was installed, which removeFiltersForHiddenColumns uses to decide whether to
     * send an event.
     */
    private boolean removeFilterForModelColumn(int modelColumn) {
       Object f = filtersByColumn.remove(new Integer(modelColumn));
       return removeFilterEntry(modelColumn);
    }

    /**
     * Unlike removeFilter, this takes the column out of filtering completely: entry, renderer and
     * header-renderer listener are all removed.
     */
    public void removeFilterFromColumn(TableColumn column) {
       removeFilterForModelColumn(column.getModelIndex());
       removeRenderer(column);
       column.removePropertyChangeListener(propertyChangeListener);
    }

    public void removeFilterInColumns() {
        TableColumnModel colMod = filterHeader.getColumnModel();
        for(int i = 0; i < colMod.getColumnCount(); ++i) {
           TableColumn tcol = colMod.getColumn(i);
           removeFilterFromColumn(tcol);
        }
    }   
   
    private boolean removeFilterEntry(int modelIndex) {
   	   int index = findFilterIndex(modelIndex);
   	   if(index != -1) {
   		  filterOrder.remove(index);
   		  return true;
   	   }
   	   return false;
      }
    /**
     * Must run while filterHeader is still set, since the column model and table are reached
     * through it. The event with a null chain is fired while the table model is still registered,
     * so it gets that event before setModel(null) unregisters it.
     */
    public void removeFromTable() {
       removeFilterInColumns();
       FilterModelEvent evt = null;
       evt = new FilterModelEvent(this, null);
       filterModel.fireApplyFilter(evt);
       setModel((FilterListModel)null);
       TableColumnModel tcolMod = filterHeader.getColumnModel();
       tcolMod.removeColumnModelListener(columnModelListener);
       JTable table = filterHeader.getTable();
       if(table != null) {
         table.removePropertyChangeListener(checkCallBackProperty,propertyChangeListener);
         table.removePropertyChangeListener("model",propertyChangeListener);
         table.removePropertyChangeListener("tableHeader",propertyChangeListener);
         table.removePropertyChangeListener("columnModel",propertyChangeListener);         
       }
       filterHeader.removePropertyChangeListener("UI",propertyChangeListener);
       // Only releases the header's callback if it still points here, so a header already handed
       // to another model is left alone.
       if(filterHeader.getCallBack() == this)
    	   filterHeader.setCallBack(null);
       filterHeader.repaint();
       filterHeader = null;
    }
   
    protected abstract void removeRenderer(TableColumn column);
       
    /**
     * Writes filterOrder, whose FilterEntry items are Serializable, so only installed filters and
     * their order are saved; loadFilterState reads that list back.
     */
    public void saveFilterState(ObjectOutputStream out) {
       try {
          out.writeObject(filterOrder);
       } catch(Exception ex) {
          throw new IllegalStateException("could not write filter state", ex);
       }     
    }
    /**
     * activeCount is reset to the full list, so a leftover limit from ORDERED_MODE collection
     * cannot shrink the chain; when nothing is installed the event carries null instead of the
     * chain.
     */
    public void sendFilterEvent() {
      FilterModelEvent evt = null;
      filterChain.activeCount = filterOrder.size();
      FilterChain chain = filterOrder.size() == 0 || filterChain.activeCount <=0 ? null :filterChain;
      evt = new FilterModelEvent(this, chain);
      filterModel.fireApplyFilter(evt);
    }
    
    public void setAutoCreateAllFilters(boolean value) {
       autoCreateAllFilters = value;      
    }
    public void setColumnShowing(int column) {
      columnShowing = column;
    }
    
    /**
     * A null filter removes the mapping, so that class falls back to its nearest superclass
     * default.
     */
    public void setDefaultFilter(Class clazz, 
                                 Filter defaultFilter) {
       if(defaultFilter != null) {
          defaultFiltersByColumnClass.put(clazz,defaultFilter);
       } else {
           defaultFiltersByColumnClass.remove(clazz);
       }
   }


   public void setFilterMode(int mode) {
      filterMode = mode;
   }
   /**
    * The table model's listener moves to the new FilterModel, so filter events keep reaching it.
    */
   public void setFilterModel(FilterModel model) {

      if(model == null)
         throw new IllegalArgumentException("cannot assign a null filter model");
      FilterModel oldModel = this.filterModel;
      if(oldModel == model)
         return;

      if(tableModel != null) {
          if(oldModel != null)
             oldModel.removeFilterModelListener(tableModel);
          model.addFilterModelListener(tableModel);
      }
      filterModel = model;
   }

   /**
    * Returns at once for the current model so the listener is not registered twice.
    */
   public void setModel(FilterListModel flModel) {
      if(flModel == tableModel) return;
      FilterListModel oldModel = this.tableModel;
      if(oldModel != null)
          filterModel.removeFilterModelListener(oldModel);
      if(flModel != null)
          filterModel.addFilterModelListener(flModel);
      this.tableModel = flModel;
   }
   public void setModel(TableModel tmodel) {
      setModel(toFilterListModel(tmodel));
   }

   public void setRemoveOnInvisible(boolean value) {
      removeOnInvisible = value;
   }
   
   protected abstract void setRenderer(TableColumn column);
   /**
    * The old header loses its "UI" listener and its callback, so it stops reporting to this model;
    * the new header gets exactly one listener and calls back here.
    */
   public void setTableHeader(FilterTableHeader  tableHeader) {
      if(tableHeader == null)
         throw new NullPointerException("header cannot be null!!");
      FilterTableHeader oldValue = filterHeader;
      if(oldValue != null) {
          oldValue.removePropertyChangeListener("UI",
                                            propertyChangeListener);
          
          oldValue.setCallBack(null);
      }
      tableHeader.removePropertyChangeListener("UI",propertyChangeListener);
      tableHeader.addPropertyChangeListener("UI",propertyChangeListener);                  
      tableHeader.setCallBack(this);
      filterHeader = tableHeader;
   }
   public abstract void updateUI() ; 

   /**
    * A missing class is turned into NoClassDefFoundError, an unchecked error, so the lazy class
    * caches need no checked exception handling.
    */
   static Class classForName(String clazz_name_string){
        try{
            return java.lang.Class.forName(clazz_name_string);
        } catch(ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

   /**
    * ColumnModelListener listens for ColumnModel changes, adds filters to added columns
    * and drops the filters of columns which are no longer shown.
    */
   private class ColumnModelListener implements TableColumnModelListener {

      ColumnModelListener() { }

     /**
      * Tells listeners that a column was added to the model.
      */
      public void columnAdded(TableColumnModelEvent e) {
       // getToIndex is the view position of the new column in the model that fired the event.
       int index = e.getToIndex();
       TableColumnModel tcolMod = (TableColumnModel)e.getSource();
       TableColumn tcol = tcolMod.getColumn(index);
       // New columns get a filter only when auto-creation is on; otherwise the renderer is removed
       // from the column.
       if(autoCreateAllFilters)
          addFilterInColumn(tcol);
        else
          removeRenderer(tcol);
      }     
     /**
      * Tells listeners that a column was removed from the model.
      */
      public void columnRemoved(TableColumnModelEvent e) {
         // The removed column is already gone from the header's column model here, so the shared
         // pruning step drops its filter.
         removeFiltersForHiddenColumns();
      }

     /**
      * Tells listeners that a column was repositioned.
      */
      public void columnMoved(TableColumnModelEvent e) {
      }

      /**
    * Tells listeners that a column was moved due to a margin change.
    */
      public void columnMarginChanged(ChangeEvent e) {
      }
      
      /**
    * Tells listeners that the selection model of the TableColumnModel changed.
    */
      public void columnSelectionChanged(ListSelectionEvent e){
      }
   }

   /**
    * State of one column: its model index, the installed TableFilter, the value shown in the
    * header list, the filter pattern value, and a flag that makes the chain skip it while its own
    * values are being collected.
    */
   private static class FilterEntry implements Serializable {

      protected int  modelIndex;
      protected TableFilter tableFilter;
      protected Object listValue;
      protected Object filterValue;
      protected boolean  inProgress;      
      
      FilterEntry(int modelIndex) {
    	  this.modelIndex = modelIndex;
      }
      
      public void setListValue(Object value) {
    	  listValue = value;
      }
      public Object getListValue2() {
    	  return listValue;
      }
      public void setFilterValue(Object value) {
    	  filterValue = value;
      }
      public Object getFilterValue2() {
    	  return filterValue;
      }
      public TableFilter getTableFilter2() {
    	  return tableFilter;
      }
      public void setTableFilter(TableFilter f) {
    	  tableFilter = f;
      }
      public boolean isInProgress() {
    	  return inProgress;
      }
      public void setInProgress(boolean value) {
    	  inProgress = value;
      }
      public int getModelIndex2() {
    	  return modelIndex;
      }
   
   }

   /**
    * Combined filter over the shared filterOrder list, applying at most activeCount entries from
    * the front.
    */
   private static class FilterChain
           extends CompositeFilter {
       int activeCount;
       private ArrayList filterEntries;
       FilterChain(ArrayList filterEntries) {
          super(null);
          this.filterEntries = filterEntries;
       }

       public int getActiveCount() {
    	   // The smaller of list size and activeCount, so a stale activeCount larger than the list
    	   // cannot index past its end.
    	   return Math.min(filterEntries.size(),activeCount);
       }
       /**
        * Entries are tested in install order and the first failing filter rejects the row. Before
        * each test the entry's pattern is set on its Filter again, since a default Filter instance
        * can be shared by several columns.
        */
       public boolean filter(ListTableModel model, Object row) {
           boolean result = true;
           for(int i = 0; i < filterEntries.size() && i < activeCount; ++i) {
        	   FilterEntry entry = 
        			   (FilterEntry)filterEntries.get(i);
        	   if(entry.isInProgress()) continue;
                        int column  = entry.getModelIndex2();
        	   Object filterValue = entry.getFilterValue2();
        	   TableFilter tableFilter = entry.getTableFilter2();
        	   if(filterValue != null) {
        		  Filter filter = tableFilter.getFilter();
        		  if(filter != null)
        		    filter.setFilterPattern(filterValue);
        	   }
        	   result = tableFilter.filter(model,row);
        	   if(result == false) 
        		   return false;               
           }
           return result;
       }
       /**
        * Same rules as the ListTableModel version, applied to a row index of a plain TableModel;
        * collectFilteredValues uses this form on the unfiltered model.
        */
       public boolean filter(TableModel model,int row) {
           boolean result = true;
           for(int i = 0; i < filterEntries.size() && i < activeCount; ++i) {
        	   FilterEntry entry = 
        			   (FilterEntry)filterEntries.get(i);
        	   if(entry.isInProgress()) continue;
                        int column  = entry.getModelIndex2();
        	   Object filterValue = entry.getFilterValue2();
        	   TableFilter tableFilter = entry.getTableFilter2();
                        if(filterValue != null) {
                           Filter filter = tableFilter.getFilter();
                           if(filter != null)
                             filter.setFilterPattern(filterValue);
                        }
                        result = tableFilter.filter(model,row);
        	   if(result == false) 
        		  return false;               
           }
           return result;
       }
       /**
        * Returns a new array of the applicable filters, with each pattern reset from its entry.
        */
       public TableFilter[] getTableFilters() {
    	 ArrayList filters = new ArrayList();
    	 for(int i = 0; i < filterEntries.size() && i < activeCount; ++i) {
        	FilterEntry entry = 
        			(FilterEntry)filterEntries.get(i);
        	if(entry.isInProgress()) continue;
                     int column  = entry.getModelIndex2();
        	Object filterValue = entry.getFilterValue2();
        	TableFilter tableFilter = entry.getTableFilter2();
                     if(filterValue != null) {
                        Filter filter = tableFilter.getFilter();
                        if(filter != null)
                          filter.setFilterPattern(filterValue);
                     }
        	filters.add(tableFilter);
         }
    	 return (TableFilter[]) filters.toArray(new TableFilter[filters.size()]);
       }
       
       /**
        * Relies on the enclosing chain's activeCount and the shared entry list, so the list should
        * not change while iterating.
        */
       private class ActiveFilterIterator
              implements Iterator {
          int p = 0;
          public boolean hasNext() {
        	 // An in-progress entry is passed over by advancing and asking again, so next never
        	 // returns the filter of the column whose values are being collected.
        	 boolean result = p < getActiveCount();
        	 if(result) {
        	   FilterEntry entry = (FilterEntry)filterEntries.get(p);
        	   if(entry.isInProgress() ) {
        		   next();
        		   return hasNext();        		   
        	   }
        	 }
             return result;
          }
          public Object next() {
        	  // Sets the entry's pattern on its Filter before returning it, as the chain's filter
        	  // methods do.
        	  FilterEntry entry = (FilterEntry)filterEntries.get(p++);
        	  int column  = entry.getModelIndex2();
        	  Object filterValue = entry.getFilterValue2();
        	  TableFilter tableFilter = entry.getTableFilter2();
              if(filterValue != null) {
                  Filter filter = tableFilter.getFilter();
                  if(filter != null)
                    filter.setFilterPattern(filterValue);
              }
              return tableFilter;
          }
          public void remove() {
             throw new UnsupportedOperationException(
                  "Cannot remove a filter from the iterator (yet!)");
          }
       }
   }

    private class HeaderPropertyListener
           implements PropertyChangeListener {
       /**
        * One listener serves the header's "UI" property, table properties and each filtered
        * column's headerRenderer property, telling them apart by name.
        */
       public void propertyChange(PropertyChangeEvent e) {
          String prop = e.getPropertyName();
          if(prop.equals("headerRenderer")) {
			  if(e.getSource() instanceof TableColumn) {
				TableColumn col = (TableColumn)e.getSource();
				// Only columns with an entry get the filter renderer again, so a renderer swapped
				// on a filtered column is replaced by setRenderer.
				if(filtersByColumn.containsKey(new Integer(col.getModelIndex()))) {
				  setRenderer(col);            
				}
		 	 }
          } else if(prop.equals("UI")) {
             updateUI();  
          } else if(prop.equals(checkCallBackProperty)) {        	  
        	  removeFromTableIfDetached();
          } else if(prop.equals("model")) {
        	  // Like attachToTable, this needs the new model to be or wrap a FilterListModel, or
        	  // IllegalArgumentException is thrown.
        	  TableModel newModel = (TableModel)e.getNewValue();
        	  setModel(newModel);
          } else if(prop.equals("tableHeader")) {
        	  Object newHeader = e.getNewValue();
        	  // A header that is not a FilterTableHeader cannot host filters, so this model
        	  // unhooks from the table and checks whether it must detach completely.
        	  if(!(newHeader instanceof FilterTableHeader)) {
        		  JTable source = (JTable)e.getSource();
        		  source.removePropertyChangeListener(checkCallBackProperty,propertyChangeListener);
        		  source.removePropertyChangeListener("model",propertyChangeListener);
        		  source.removePropertyChangeListener("tableHeader",propertyChangeListener);
        		  source.removePropertyChangeListener("columnModel",propertyChangeListener);
        		  removeFromTableIfDetached();
        	  } else {
        		 // A new FilterTableHeader is adopted and now calls back to this model.
        		 setTableHeader((FilterTableHeader)newHeader);  
        	  }
          } else if(e.getPropertyName().equals("columnModel")) {          
         	// The column-model listener follows the table to its new column model so added and
         	// removed columns still update the filters.
         	TableColumnModel oldModel = (TableColumnModel)e.getOldValue();
         	if(oldModel != null)
         	   oldModel.removeColumnModelListener(columnModelListener);
         	TableColumnModel newModel = (TableColumnModel)e.getNewValue();
         	newModel.addColumnModelListener(columnModelListener);                  
          }
      }
   }
}
