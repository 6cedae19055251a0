/*
 * Drives a checkbox-tree filter popup for one column of a grouped tree table, storing value
 * filters per column and per level and pushing them into a FilterTreeTableModel. After
 * setFilterColumn, filterVisible wraps a UniqueTreeTableModel in a header-node map and a
 * DoubleTreeTableModelMap that puts an All row at index 0. It installs that map on the tree table,
 * re-checks earlier choices and swaps in a FilterCellRenderer. While the user clicks, a
 * SelectionListener keeps All rows and value rows consistent. commitFilters turns the checks into
 * ValuesTableFilters, stores them and applies them level by level, joining filters that share a
 * level with AndTableFilter; filterCancelled removes the listener and renderer instead.
 */
package com.sysalor.table.group;

import com.sysalor.comparators.Comparators;
import com.sysalor.comparators.DateComparator;
import com.sysalor.component.CheckBoxTree;
import com.sysalor.component.CheckBoxTreeSelectionModel;
import com.sysalor.util.SortedIntList;
import com.sysalor.filter.AndTableFilter;
import com.sysalor.filter.Filter;
import com.sysalor.filter.TableFilter;
import com.sysalor.filter.ValuesTableFilter;
import com.sysalor.filter.tree.AbstractColumnFilterMapper;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.treetable.FilterTreeTableModel;
import com.sysalor.treetable.NodeTreeTableModelMap;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelMap;
import com.sysalor.treetable.UniqueTreeTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 *	The class ColumnLevelFilterMapper
 */ 

class ColumnLevelFilterMapper extends AbstractColumnFilterMapper {

    private CheckBoxTree checkBoxTree;

    private TreeTable treeTable;

    private TreeSelectionListener selectionListener;

    /**
     * Set true by filterVisible and back to false by commitFilters and filterCancelled.
     */
    private boolean filterActive = false;
    
    /**
     * Re-entrancy guard read by SelectionListener: while false, selection events are ignored, so
     * the handler's own selection changes do not recurse.
     */
    private boolean selectionEnabled = true;
    
    /**
     * Stays -1 until setFilterColumn is called; filterVisible, commitFilters and restoreSelection
     * use it both as the column and as the level key.
     */
    private int filterColumn = -1;

    private TreeTableModelMap modelMap;

    private UniqueTreeTableModel uniqueModel;
    
    private NodeTreeTableModelMap nodeModelMap;

    /**
     * Keyed by Class; getComparator walks up the superclass chain to find a match.
     */
    private transient Hashtable comparators;

    /**
     * Integer column mapped to a Map of Integer level to TableFilter; commitFilters drops a column
     * whose map would hold no filter, so a present key means an active filter.
     */
    private Map columnFilters;
   
    public ColumnLevelFilterMapper() {
        // The comparators table must exist before the TableColumn comparator below is registered,
        // so registerDefaultComparators runs first.
        LicenseChecker.ensureChecked();

        columnFilters = new HashMap();

        selectionListener = new SelectionListener();

        registerDefaultComparators();

        // Rows of the popup come from columnFilterTreeTableModel through this model, left unsorted
        // until filterVisible sets a node comparator.
        uniqueModel = new UniqueTreeTableModel(columnFilterTreeTableModel,0);
        uniqueModel.setSorted(false);

        modelMap = new DoubleTreeTableModelMap(this,uniqueModel);
        
        // register TableColumn comparator
        registerComparator(TableColumn.class,new Comparator() {
            public int compare(Object o1, Object o2) {
                Object v1 = ((TableColumn)o1).getHeaderValue();
                Object v2 = ((TableColumn)o2).getHeaderValue();
                // Columns with a null header sort after those with one; the rest compare by the
                // header's toString, so headers "B" and "A" order as A then B.
                if (v1 == null) return v2 == null ? 0 : 1;
                if (v2 == null) return -1;
                return v1.toString().compareTo(v2.toString());
            }
        });
    }
    
    public void applyFilters(FilterTreeTableModel model, int[] particularColumns) {

        // A non-null array is replaced by one holding only filterColumn, so that column's stored
        // filters are skipped; a null array applies every column.
        if (particularColumns != null) {
            particularColumns = new int[]{ filterColumn };
        }

        applyLevelFilters(model, particularColumns);
    }

    /**
     * Regroups columnFilters from column→level→filter into level→column→filter, then sets one
     * filter per level on the model.
     */
    private void applyLevelFilters(FilterTreeTableModel model, int[] particularColumns) {

        Map levelFiltersMap = new HashMap();

        for (Iterator iterator = columnFilters.entrySet().iterator(); iterator.hasNext(); ) {

            Map.Entry columnEntry = (Map.Entry)iterator.next();

            Integer column = (Integer)columnEntry.getKey();
            // Arrays.binarySearch needs particularColumns sorted; the one-element array built by
            // applyFilters always is.
            if (particularColumns != null && Arrays.binarySearch(particularColumns, column.intValue()) >= 0) {
                continue;
            }
            
            Map columnValues = (Map)columnEntry.getValue();
            for (Iterator iterator2 = columnValues.entrySet().iterator(); iterator2.hasNext(); ) {

                Map.Entry columnValueEntry = (Map.Entry)iterator2.next();
                Object level = columnValueEntry.getKey();
                TableFilter filter = (TableFilter)columnValueEntry.getValue();

                Map levelFilters = (Map)levelFiltersMap.get(level);
                if (levelFilters == null) {
                    levelFilters = new HashMap();
                    levelFiltersMap.put(level, levelFilters);
                }

                levelFilters.put(column, filter);
            }
        }

        // Per level: no non-null filter clears the level, one is set directly, and several are
        // joined. For example, columns 2 and 3 both filtering level 1 give an AndTableFilter of
        // the two.
        for (Iterator iterator = levelFiltersMap.entrySet().iterator(); iterator.hasNext(); ) {

            Map.Entry levelEntry = (Map.Entry)iterator.next();

            int level = ((Integer)levelEntry.getKey()).intValue();
            Map filtersForLevel = (Map)levelEntry.getValue();

            List filtersList = new ArrayList();
            for (Iterator iterator2 = filtersForLevel.entrySet().iterator(); iterator2.hasNext(); ) {

                Map.Entry columnValueEntry = (Map.Entry)iterator2.next();
                TableFilter filter = (TableFilter)columnValueEntry.getValue();

                if (filter != null) {
                    filtersList.add(filter);
                }
            }

            int c = filtersList.size();
            if (c == 0) {
                model.setFilterAtLevel(null, level);
                continue;
            }
            else if (c == 1) {
                model.setFilterAtLevel((TableFilter)filtersList.get(0), level);
                continue;
            }

            TableFilter[] filterArray = new TableFilter[c];
            filtersList.toArray(filterArray);

            model.setFilterAtLevel(new AndTableFilter(filterArray), level);
        }

    }

    /**
     * Checks the All row (index 0) under node, then recurses into every value child that has more
     * than the All row beneath it; the loop starts at 1 because index 0 is the All node.
     */
    private void selectChildPaths(Object node, CheckBoxTreeSelectionModel selectionModel, TreePath parentPath) {
        selectionModel.addSelectionPath(parentPath.pathByAddingChild(modelMap.getChild(node, 0)));

        int childCount = modelMap.getChildCount(node);
        for (int i=1 ; i<childCount; i++) {
            Object child = modelMap.getChild(node, i);
            if (modelMap.getChildCount(child) > 1) {
                selectChildPaths(child, selectionModel, parentPath.pathByAddingChild(child));
            }
        }
    }

    /**
     * Builds the filter for one column from the checkbox state under node and stores it in
     * filtersMap under the column key; a null value there means the column is unfiltered.
     */
    private void collectFilters(int column, Filter filter, FilterTreeTableModel model, int level, Object node, TreePath parentPath, Map filtersMap) {

        CheckBoxTreeSelectionModel selectionModel = checkBoxTree.getCheckBoxSelectionModel();
        int c = uniqueModel.getChildCount(node);

        if (c == 0) {
            return;
        }

        //
        // if ALL value is selected, it means there is no filter on the column
        //
        Integer columnInteger = new Integer(column);
        
        // A checked All row stores null, which later clears the level instead of filtering it.
        if (selectionModel.isPathSelected(parentPath.pathByAddingChild(modelMap.getChild(node, 0)))) {
            filtersMap.put(columnInteger, null);
            return;
        }

        // collect the selected values

        List list = new ArrayList();

        for (int i=0; i<c; i++) {

            Object child = uniqueModel.getChild(node, i);
            if (selectionModel.isPathSelected(parentPath.pathByAddingChild(child))) {
                list.add(uniqueModel.getValueAt(child, 0));
            }
        }

        Object[] filterValues = new Object[list.size()];
        list.toArray(filterValues);

        // Only checked values are kept; if nothing is checked, the array is empty.
        ValuesTableFilter valuesFilter = new ValuesTableFilter(filterValues, filter, level);
        filtersMap.put(columnInteger, valuesFilter);
    }

    public void commitFilters(FilterTreeTableModel model, Filter filter, int availableColumn) {

        // valuesFiltersMap :=
        //   map[level1 := filter1,
        //       level2 := filter2,
        //       ...]
        //
        Map valueFiltersMap = new HashMap();

        Object root = modelMap.getRoot();
        TreePath parentPath = new TreePath(modelMap.getRoot());

        uniqueModel.getChildCount(root);

        // The filter column doubles as the level, so the inner map is keyed by filterColumn.
        int level = filterColumn;

        // collectFilters puts at most one entry, under filterColumn, into valueFiltersMap.
        collectFilters(level, filter, model, level, root, parentPath, valueFiltersMap);

        // clear null filters
        Map nullFreeValueFiltersMap = new HashMap();
        for (Iterator iterator = valueFiltersMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Object key = entry.getKey();
            TableFilter tableFilter = (TableFilter)entry.getValue();
            // skip null filters
            if (tableFilter != null) {
                nullFreeValueFiltersMap.put(key, tableFilter);
            }
        }

        // apply the filters, null entries included
        columnFilters.put(new Integer(level), valueFiltersMap);
        // Applying with null entries still present is what clears a level whose All row is
        // checked; the map is then replaced so columnFilters never keeps a null filter.
        applyFilters(model, null);

        // commit null-free filters
        if (nullFreeValueFiltersMap.size() != 0) {
            // The stored level→filter map now holds only non-null filters.
            columnFilters.put(new Integer(level), nullFreeValueFiltersMap);
        }
        else {
            // remove null-column value
            columnFilters.remove(new Integer(level));
        }

        // The listener is taken off before the popup state is reset, so later selection changes in
        // the shared tree are not handled.
        checkBoxTree.getCheckBoxSelectionModel().removeTreeSelectionListener(selectionListener);
        restoreRenderer();
        filterActive = false;
    }

    /* registering default comparators */
    protected void registerDefaultComparators() {

        comparators = new Hashtable();

        // Object is registered, so getComparator finds a comparator for any class reached through
        // the superclass chain.
        registerComparator(Object.class, Comparators.generalComparator());

        registerComparator(Boolean.class, Comparators.booleanComparator());

        registerComparator(String.class, Comparators.caseInsensitiveStringComparator());

        registerComparator(Date.class, new DateComparator());
    }

    public void filterCancelled() {
        checkBoxTree.getCheckBoxSelectionModel().removeTreeSelectionListener(selectionListener);
        restoreRenderer();
        filterActive = false;
        // Unlike commitFilters, cancelling also resets the column, so setFilterColumn is needed
        // before the next filterVisible.
        filterColumn = -1;
    }

    public void filterVisible(int availableColumn,
            CheckBoxTree availableCheckBoxTree,
            TreeTableModel treeTableModel, TreeTable availableTreeTable) {

        checkBoxTree = availableCheckBoxTree;
        treeTable = availableTreeTable;

        columnFilterTreeTableModel.setTreeTableModel(treeTableModel);
        columnFilterTreeTableModel.setColumn(availableColumn);

        // The listener is removed before clearSelection and added back after, so clearing the old
        // checks does not run onTreeSelectionChanged.
        checkBoxTree.getCheckBoxSelectionModel().removeTreeSelectionListener(selectionListener);
        checkBoxTree.getCheckBoxSelectionModel().clearSelection();
        checkBoxTree.getCheckBoxSelectionModel().addTreeSelectionListener(selectionListener);

        Class columnClass = columnFilterTreeTableModel.getColumnClass(availableColumn);
        Comparator comparator = getComparator(columnClass);
        // getComparator gives null for an interface type, so the general comparator is used then.
        if (comparator == null)
            comparator = Comparators.generalComparator();

        // Unique rows are ordered by comparing each node's value in availableColumn.
        uniqueModel.setNodeComparator(new ColumnComparator(availableColumn, treeTableModel, comparator));
        
        // show only the header node of the filtered column
        Object root = uniqueModel.getRoot();

        // filterColumn must be set before this call, since it picks which child of the root heads
        // the shown tree.
        Object headerHeaderNode = uniqueModel.getChild(root, filterColumn);
        
        nodeModelMap = new HeaderTreeTableModelMap(this,uniqueModel,headerHeaderNode);
        
        // link the filtering model to the map
        modelMap.setTreeTableModel(nodeModelMap);
        // The tree table shows root → header node's children, with an All row inserted at index 0
        // of each level by modelMap.
        treeTable.setTreeTableModel(modelMap);

        // The selection is restored after the model is installed, because it builds paths from the
        // new modelMap.
        restoreSelection(filterColumn, treeTableModel);

        filterActive = true;
        installHeaderRenderer();
        if (checkBoxTree.getRowCount() > 0) {
            checkBoxTree.expandRow(0);
        }
    }

    /**
     * Searches only node itself and its direct children; a target deeper down gives null.
     */
    private TreePath findPath(Object node, Object target, CheckBoxTreeSelectionModel selectionModel, TreePath parentPath) {

        if (node == target) return parentPath;

        int c = columnFilterTreeTableModel.getChildCount(node);
        for (int i=0; i<c; i++) {
            Object child = columnFilterTreeTableModel.getChild(node, i);
            if (child == target) return parentPath.pathByAddingChild(child);
        }

        return null;
    }

    private String getAllLabel() {
        return ALL_STRING;
    }

    /**
     * Climbs superclasses until one is registered. For example, Integer finds nothing and moves to
     * Number, then Object, which returns the general comparator. A null class, or an interface
     * (whose superclass is null), returns null.
     */
    public Comparator getComparator(Class columnClass) {

        if (columnClass == null) {
            return null;
        }

        Object existingComparator = comparators.get(columnClass);
        if (existingComparator != null) {
            return (Comparator)existingComparator;
        }
        else {
            return getComparator(columnClass.getSuperclass());
        }
    }

    public int[] getFilteredColumns() {

        // Each key of columnFilters is added once through addUnique, and the list's contents are
        // returned as an int array.
        SortedIntList columnList = new SortedIntList();

        for (Iterator iterator=columnFilters.keySet().iterator(); iterator.hasNext(); ) {
            Integer column = (Integer)iterator.next();
            columnList.addUnique(column);
        }

        return columnList.toArray();
    }

    public boolean hasFilter(int column) {
        // True only while a stored level map exists; commitFilters removes the key when no
        // non-null filter remains.
        return columnFilters.get(new Integer(column)) != null;
    }

    private void installHeaderRenderer() {

        TableColumn tableColumn = treeTable.getColumnModel().getColumn(0);
        // The renderer of cell (0,0) is unwrapped from TableCellRendererWrapper so
        // FilterCellRenderer delegates to the real renderer.
        TableCellRenderer renderer = treeTable.getCellRenderer(0, 0);
        if (renderer instanceof TableCellRendererWrapper) {
            renderer = ((TableCellRendererWrapper)renderer).getRenderer();
        }

        // The column's own renderer, which may be null, is kept inside FilterCellRenderer so
        // restoreRenderer can put it back.
        TableCellRenderer columnRenderer = tableColumn.getCellRenderer();
        tableColumn.setCellRenderer(new FilterCellRenderer(this,renderer, columnRenderer));

        treeTable.getTableAssistant().resizeColumnsToContents();
    }

    /**
     * particularColumns must not be null. With clearAll, every stored level filter of those
     * columns is first nulled and all columns are re-applied, which clears those levels in the
     * model. The entries are then removed; the result is true if any column had one.
     */
    public boolean removeFilters(FilterTreeTableModel model, int[] particularColumns, boolean clearAll) {

        boolean removed = false;

        if (clearAll) {
            for (int i=0; i<particularColumns.length; i++) {
                Map levels = (Map)columnFilters.get(new Integer(particularColumns[i]));
                if (levels == null) continue;
                for (Iterator iterator = levels.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    entry.setValue(null);
                }
            }

            applyFilters(model, null);
        }
        
        for (int i=0; i<particularColumns.length; i++) {
            removed |= columnFilters.remove(new Integer(particularColumns[i])) != null;
        }

        return removed;
    }

    /**
     * Keeps the All row and its value siblings consistent after a click: a value click checks or
     * unchecks the All row and parent depending on whether every sibling is checked. An All click
     * checks or unchecks all siblings and the parent together.
     */
    private void onTreeSelectionChanged(TreeSelectionEvent event) {

        TreePath treePath = event.getPath();
        Object node = treePath.getLastPathComponent();
        treePath.getPathCount();

        CheckBoxTreeSelectionModel selectionModel = checkBoxTree.getCheckBoxSelectionModel();

        Object value = modelMap.getValueAt(node, 0);
        // Identity comparison against ALL_STRING picks out the All row, whose value is that shared
        // label.
        if (value != ALL_STRING) {

            TreePath parentPath = treePath.getParentPath();
            Object parentNode = parentPath.getLastPathComponent();
            
            int c = uniqueModel.getChildCount(parentNode);
            
            boolean unselectAll = true;
            // Stops at the first unchecked sibling; unselectAll stays true only when every value
            // child is checked.
            for (int i=0; i<c; i++) {
	            Object child = uniqueModel.getChild(parentNode, i);
	            unselectAll &= selectionModel.isPathSelected(parentPath.pathByAddingChild(child));
	            if (!unselectAll) {
	                break;
	            }
	        }
        
            TreePath row0Path = parentPath.pathByAddingChild(modelMap.getChild(parentNode, 0));
            
            if (unselectAll) {
                selectionModel.addSelectionPath(row0Path);
                selectionModel.addSelectionPath(parentPath);
            }
            else {
                selectionModel.removeSelectionPath(row0Path);
                selectionModel.removeSelectionPath(parentPath);
            }
        }
        else {
        	
            TreePath parentPath = treePath.getParentPath();
            Object parentNode = parentPath.getLastPathComponent();

            
            // isAddedPath is true when the All row became checked, so all value paths and the
            // parent get checked too.
            boolean unselected = event.isAddedPath(treePath);
            
            int c = uniqueModel.getChildCount(parentNode);
            
            // The extra slot holds the parent path, so it changes together with its children.
            TreePath[] valuePaths = new TreePath[c+1];
            
            TreePath row0Path = null;
        	for (int i = 0; i < c; i++) {
        		Object child = uniqueModel.getChild(parentNode, i);
        		valuePaths[i] = parentPath.pathByAddingChild(child);
        		
        		TableColumn column = (TableColumn)uniqueModel.getValueAt(child,0);
        		// A child whose column has model index 10000 is remembered so it can be checked
        		// again after the others are unchecked.
        		if (column != null && column.getModelIndex() == 10000) {
        			row0Path = parentPath.pathByAddingChild(child);
        		}
        	}
            valuePaths[c] = treePath.getParentPath();
            
            if (unselected) {
        		selectionModel.addSelectionPaths(valuePaths);
            }
            else {
                selectionModel.removeSelectionPaths(valuePaths);

                // re-select the ROW0 path
                if (row0Path != null) {
                    selectionModel.addSelectionPath(row0Path);
                }
            }
        }
        
        treeTable.repaint();
    }
    
    /**
     * A null comparator removes the registration for that class.
     */
    public void registerComparator(Class columnClass, Comparator comparator) {
        if (comparator != null) {
            comparators.put(columnClass, comparator);
        }
        else {
            comparators.remove(columnClass);
        }
    }

    public void setFilterColumn(int col) {
        filterColumn = col;
    }

    /**
     * Starts from a fully checked state (every All row), then re-applies stored values for col: it
     * unchecks the top All row and checks each child whose value equals a stored one. Levels at or
     * beyond the root's child count are skipped.
     */
    private void restoreSelection(int col, TreeTableModel treeTableModel) {

        CheckBoxTreeSelectionModel selectionModel = checkBoxTree.getCheckBoxSelectionModel();
        selectionModel.clearSelection();
        
        if (modelMap.getChildCount(modelMap.getRoot()) == 0) {
            return;
        }
        
        selectChildPaths(modelMap.getRoot(), selectionModel, new TreePath(modelMap.getRoot()));

        Map valuesMap = (Map)columnFilters.get(new Integer(col));

        if (valuesMap != null) {
            
            for (Iterator iterator = valuesMap.entrySet().iterator(); iterator.hasNext(); ) {

                Map.Entry entry = (Map.Entry)iterator.next();
                int level = ((Integer)entry.getKey()).intValue(); // level
                // Stored entries are always ValuesTableFilters here, since commitFilters stores
                // only those and drops null ones.
                ValuesTableFilter filter = (ValuesTableFilter)entry.getValue();
                Object[] values = filter.getValues();

                if (level >= uniqueModel.getChildCount(uniqueModel.getRoot())) {
                    continue;
                }
            
                Object row0Node = modelMap.getChild(modelMap.getRoot(), 0);
                selectionModel.removeSelectionPath(new TreePath(new Object[]{modelMap.getRoot(), row0Node}));

                Object rootNode = nodeModelMap.getRoot();
                TreePath parentPath = new TreePath(rootNode);
                
                int c = uniqueModel.getChildCount(rootNode);
                
                for (int i=0; i<c; i++) {
                    Object child = uniqueModel.getChild(rootNode, i);

                    Object value = uniqueModel.getValueAt(child, 0);
                    
                    boolean selected = false;
                
                    for (int p=0; p<values.length; p++) {
                        // Values match by equals, so equal stored values become checked again.
                        if (value == null ? values[p] == null : value.equals(values[p])) {
                            selected = true;
                            break;
                        }
                    }
                    
                    if (selected) {
                        // The guard stops the listener from turning this single check into a
                        // sibling or All update.
                        selectionEnabled = false;
                        selectionModel.addSelectionPath(parentPath.pathByAddingChild(child));
                        selectionEnabled = true;
                    }
                }
            }
        }
    }

    private void restoreRenderer() {
        
        TableColumn tableColumn = treeTable.getColumnModel().getColumn(0);
        TableCellRenderer renderer = treeTable.getCellRenderer(0, 0);
        if (renderer instanceof TableCellRendererWrapper) {
            renderer = ((TableCellRendererWrapper)renderer).getRenderer();
        }
        // Only a renderer installed by installHeaderRenderer is swapped back; any other is left in
        // place.
        if (!(renderer instanceof FilterCellRenderer)) {
            return;
        }
        tableColumn.setCellRenderer(((FilterCellRenderer)renderer).columnRenderer);
    }

	/**
	 * Roots the shown tree at one header node and shows each TableColumn value as its header value
	 * instead of the column object.
	 */
	private static class HeaderTreeTableModelMap extends NodeTreeTableModelMap {

		private final ColumnLevelFilterMapper outer;

        public HeaderTreeTableModelMap(ColumnLevelFilterMapper outer, 
        		TreeTableModel treeTableModel,Object headerNode) {
            super(treeTableModel,headerNode);
            this.outer = outer;
        }
        
		public Object getValueAt(Object object, int col) {
			
			Object value = super.getValueAt(object, col);

       		if (value instanceof TableColumn) {
           		return ((TableColumn)value).getHeaderValue();
           	}
			
			return value;
		}

    }
    
    /**
     * Renders the All label and top-level rows (path count 2) with the default renderer, and
     * deeper rows with the tree table's unwrapped renderer.
     */
    private static class FilterCellRenderer extends DefaultTableCellRenderer {

    	private final ColumnLevelFilterMapper outer;
        TableCellRenderer renderer;
        TableCellRenderer columnRenderer;

        FilterCellRenderer(ColumnLevelFilterMapper outer,TableCellRenderer renderer, TableCellRenderer columnRenderer) {
            this.outer = outer;
            this.renderer = renderer;
            this.columnRenderer = columnRenderer;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            TreePath treePath = outer.checkBoxTree.getPathForRow(row);
            // getAllLabel returns ALL_STRING, so this identity test matches only the All label
            // itself.
            if (value == outer.getAllLabel() || treePath.getPathCount() == 2) {
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
            else {
                return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }
    }

    /**
     * Shows one read-only column and inserts an All row at index 0 under every parent, shifting
     * real children up by one index.
     */
    protected static class DoubleTreeTableModelMap extends TreeTableModelMap {
    
    	private final ColumnLevelFilterMapper outer;
    	private AllNode allNode;
    	
        public DoubleTreeTableModelMap(ColumnLevelFilterMapper outer, TreeTableModel treeTableModel) {
            super(treeTableModel);
            this.outer = outer;
            // A single AllNode is shared by every parent; each getChild(parent, 0) call moves
            // parentNode to that parent.
            allNode = new AllNode(this,"");
        }
        
        public int getColumnCount() {
            return 1;
        }
        
        public boolean isCellEditable(Object node, int col) {
            return false;
        }
        
        public Object getValueAt(Object node, int col) {
            if (node instanceof AllNode) {
                return ((AllNode)node).getUserObject();
            }
            else {
                return treeTableModel.getValueAt(node, col);
            }
        }
        
        public Object getChild(Object parent, int index) {
            if (index == 0) {
                allNode.parentNode = parent;
                allNode.setUserObject(outer.getAllLabel());
                return allNode;
            }
            else {
               // Index 1 here maps to index 0 of the wrapped model.
               return super.getChild(parent, index-1);
            }
        }
        
        /**
         * Drops the last child when its value is null, then adds one for the All row. For example,
         * 3 children whose last value is null give 2 + 1 = 3, and 0 children give 1.
         */
        public int getChildCount(Object parent) {
            int count = super.getChildCount(parent);

            // Remove last, if null
            if (count > 0 && getValueAt(super.getChild(parent, count-1), 0) == null) {
                count--;
            }

            count++;
                        
            return count;
        }
        
        // shared node representing the "all" entry at index 0
        static class AllNode extends DefaultMutableTreeNode {
            Object parentNode;
            private final DoubleTreeTableModelMap outer;

            AllNode(DoubleTreeTableModelMap outer, Object userObject) {
                super(userObject);
                this.outer = outer;
            }
        }
    }

    /**
     * Compares two tree nodes by their values in columnIndex of model, using the given comparator
     * or, in the two-argument constructor, the general comparator.
     */
    private static class ColumnComparator implements Comparator {

        int columnIndex;
        Comparator comparator;
        TreeTableModel model;

        public ColumnComparator(int column, TreeTableModel treeTableModel) {
            this.columnIndex = column;
            this.model = treeTableModel;
            this.comparator = Comparators.generalComparator();
        }

        public ColumnComparator(int column, TreeTableModel treeTableModel, Comparator comparator) {
            this.columnIndex = column;
            this.model = treeTableModel;
            this.comparator = comparator;
        }

        public void setColumnIndex(int i) {
            columnIndex = i;
        }

        public int compare(Object o1, Object o2) {
            Object v1 = model.getValueAt(o1, columnIndex);
            Object v2 = model.getValueAt(o2, columnIndex);
            return comparator.compare(v1,v2);
        }
    }

    /**
     * Handles one selection change at a time; the finally block restores the guard even if the
     * handler throws.
     */
    private class SelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent event) {
            if (!selectionEnabled) {
                return;
            }
            selectionEnabled = false;
            try {
                onTreeSelectionChanged(event);
            }
            finally {
                selectionEnabled = true;
            }
        }
    }

}
