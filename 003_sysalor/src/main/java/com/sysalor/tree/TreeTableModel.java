package com.sysalor.tree;

import com.sysalor.util.SortedIntList;
import com.sysalor.comparators.BooleanComparator;
import com.sysalor.comparators.DateComparator;
import com.sysalor.comparators.GeneralComparator;
import com.sysalor.comparators.StringComparator;
import com.sysalor.event.ReorderEvent;
import com.sysalor.table.ListTableMap;
import com.sysalor.table.ListTableModel;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * TreeTableModel is a ListTableMap to use with the JTreeTables
 * contained in this package.
 */
public class TreeTableModel extends ListTableMap {

    /**
     * A TreeTableModel uses DefaultCellAggregator by default. 
     */
    protected transient Aggregator 
        defaultAggregator;

    /**
     * Comparators by class
     */
    protected transient Hashtable
        defaultComparatorsByColumnClass;

    /**
     * Keys expandedNodes and aggregateRows, so nodes of a rebuilt tree are found by level and row
     * comparators, not by identity.
     */
    private transient NodeComparator
        nodeComparator;

    private transient RowComparator
        rowComparator;

    /**
     * Orders the keys of footerRows; footers of one group differ only by their footer index.
     */
    private transient FooterComparator
        footerComparator;

    /**
     * Headers expanded before a rebuild; each entry is removed once it has been expanded again.
     */
    private transient TreeSet
        expandedNodes;

    /**
     * Header row to its visible row (Integer) before the rebuild; entries are removed when
     * matched.
     */
    private transient TreeMap
        aggregateRows;

    /**
     * Footer row to its visible row (Integer) before the rebuild; entries are removed when
     * matched.
     */
    private transient TreeMap
        footerRows;

    /*
     * When the model re-maps the rows, this index map caches the
     * current mapping in order to remap the tree nodes to the
     * new rows positions. 
     */
    private SortedIntList 
        indexMap;

    /*
     * Row map of the last ReorderEvent, used when the rows are remapped.
     */
    private int[]
        pendingRowMap;

    /*
     * True: internal model is build and synchronized,
     * False: not ready for use
     */
    private transient boolean
        initialized;

    /*
     * The table rows based on the tree model.
     */
    private transient List
        rowList;

    /**
     * The footer
     */
    protected transient Footer footer;

    /** 
     * The tree this model synchronizes with.
     */
    protected JTree tree;
    
    /**
     * The tree model of the tree.
     */
    protected DefaultTreeModel treeModel;
    
    /**
     * The root of the tree hierarchy. 
     */
    protected HeaderRow root;
    
    /**
     * Contains the row comparators (Comparator)
     */
    protected ArrayList comparators;
    
    /**
     * Listener to treeExpansion and treeCollapse 
     */
    private transient TreeExpansionListener expansionListener =
    new TreeExpansionListener() {
        // Expanding or collapsing changes the visible rows, and so the row count and every row
        // index after it.
        public void treeExpanded(TreeExpansionEvent event) {
            fireTableDataChanged();
        }

        public void treeCollapsed(TreeExpansionEvent event) {
            fireTableDataChanged();
        }
    };

    /**
     * Constructs a TreeTableModel from a ListTableModel. Usually the
     * ListTableModel should be set initially in normally ordered form, to be
     * displayed as such if no RowComparators will be used.
     *
     * @param table
     *            The table model to map to a tree table model.
     * @see TreeTableModel#addRowComparator
     */
    public TreeTableModel(ListTableModel table) {
        this(table, new JTree());
    }
    
    /**
     * Constructs a TreeTableModel from a ListTableModel. Usually the
     * ListTableModel should be set initially in normally ordered form, to be
     * displayed as such if no RowComparators will be used.
     *
     * @param   tableModel
     *          the table model to map to a tree table model.
     * @param   tree
     *          the JTree to adopt
     *          
     * @see     TreeTableModel#addRowComparator(TreeTableComparator)
     */
    TreeTableModel(ListTableModel tableModel, JTree tree) {
        super(tableModel);
        
        // These must exist before setTree, which builds the tree with comparators, rowComparator
        // and root.
        comparators = new ArrayList();
        rowComparator = new RowComparator();
        nodeComparator = new NodeComparator();
        footerComparator = new FooterComparator();
        // Built on the node comparators, so nodes of a new tree that compare equal find the saved
        // ones.
        expandedNodes = new TreeSet(nodeComparator);
        aggregateRows = new TreeMap(nodeComparator);
        footerRows = new TreeMap(footerComparator);
        indexMap = new SortedIntList();
        rowList = new RowList(this);
               
        // setTree calls buildTree directly; the rebuild path stays off until initialized is set
        // below.
        setTree(tree);
        createDefaultComparators();
        defaultAggregator = createDefaultAggregator();
        footer = createDefaultFooter();
        // Until here rebuildModel returns at once.
        initialized = true;
    }

    /**
     * Appends a comparator to this TreeTableModels row comparators list and
     * rebuilds the rows.
     *
     * @param comparator
     *            The comparator to be added.
     * @see TreeTableComparator
     */
    public void addRowComparator(TreeTableComparator comparator) {
        // Comparators are called without checks while building, so null is rejected here.
        if (comparator == null) {
            throw new NullPointerException("row comparator cannot be null");
        }

        comparators.add(comparator);
        // Adding a grouping level changes the rows, so the rebuild fires a table data change.
        updateRows();
    }
 
    /**
     * TreeTableModel modifies the existing TableModelListener to
     * rebuild the tree structure (rows).
     * @param tableModelEvent
     *        the TableModelEvent
     */
    public void tableChanged(TableModelEvent tableModelEvent) {
        // The tree is rebuilt before the event is passed on, so listeners reached through the
        // superclass read the new rows; false fires no extra data change from the rebuild itself.
        rebuildRows(false);
        super.tableChanged(tableModelEvent);
    }

    /**
     * Builds (or rebuilds) the tree structure based on the comparators and the
     * model data. This method does <b>not</b> preserve the tree state
     * (expanded Nodes etc.) while rebuilding the tree!
     */
    protected void buildTree() {
        HeaderRow parent;
        // The expansion state is lost here; rebuildModel saves it beforehand.
        root.removeAllChildren();
        List rows = tableModel.getRows();
        int endIndex = rows.size();

        for (int i = 0; i < endIndex; i++) {
            Object dataRow = rows.get(i);
            // Each row keeps its model index, its position in the table model's row list.
            DataRow dataObject = new DataRow(dataRow, i);
            int modelIndex;
            parent = root;

            // Without comparators every row goes directly under the root, in model order.
            if (comparators.size() != 0) {
                for (;;) {
                    List children = parent.getChildList();
                    // Children stay sorted by rowComparator; a match means the row belongs to an
                    // existing group at this level.
                    modelIndex = Collections.binarySearch(children, dataObject,
                            rowComparator);
                    if (children == null) {
                        modelIndex = -1;
                    }

                    if (modelIndex < 0) {
                        // The insertion point keeps the children sorted. Past the last comparator
                        // level rowComparator always returns 1, so the insertion point is 0.
                        children.add(-modelIndex - 1, dataObject);
                        break;
                    } 
                     
                    TreeTableRow treePathObject = (TreeTableRow) children
                        .get(modelIndex);
                        
                    // An existing group: descend one level and search its children.
                    if (treePathObject.isAggregate()) {
                        parent = (HeaderRow) treePathObject;
                    } else {
                        // a matching data row becomes a header with itself as first child
                        HeaderRow cell = new HeaderRow(
                                treePathObject.getUserObject(),
                                treePathObject.getModelIndex());
                        DataRow leaf = new DataRow(
                                treePathObject.getUserObject(),
                                treePathObject.getModelIndex());
                        cell.getChildList().add(leaf);
                        // Replaced in place, so the sorted position is kept; the header takes the
                        // model index of the first row of its group.
                        children.set(modelIndex, cell);
                        // The parent is set by hand because the child list is changed directly,
                        // not through add.
                        cell.setParent(parent);
                        parent = cell;
                    }
                }
            } else {
                parent.add(dataObject);
            }
        }
    }
    
    /**
     * Returns the aggregated value for aggregate rows, otherwise the value
     * of the underlying model row.
     *
     * @param treeRowIndex
     *            The table row of interest.
     * @param columnIndex
     *            The column of interest.
     * @return The value of the cell.
     */
    public Object getValueAt(int treeRowIndex, int columnIndex) {
        // treeRowIndex is a visible tree row; getPathForRow gives null outside 0..getRowCount()-1,
        // which ends in a NullPointerException.
        TreeTableRow treeRow = getTreeRow(treeRowIndex);
        if (treeRow.isAggregate()) {
            // Aggregate cells are computed by the aggregator and never read from the model.
            return getAggregator(treeRowIndex, columnIndex)
                .prepare((AggregateRow) treeRow, treeRowIndex, columnIndex);
        } else {
            return super.getValueAt(treeRow.getModelIndex(), columnIndex);
        }
    }

    /**
     * @see ListTableModel#setValueAt(Object, int, int)
     */
    public void setValueAt(Object aValue, int row, int column) {
        TreeTableRow treeRow = getTreeRow(row);
        // The visible row is translated to its model row before writing.
        int dataRow = treeRow.getModelIndex();
        super.setValueAt(aValue, dataRow, column);
    }

    /**
     * Returns true if the cells in the specified row are editable. Aggregate
     * rows are never editable.
     *
     * @param row
     *            The row to return if is editable.
     * @param column
     *            The column to return if is editable.
     * @return Return true if is editable.
     */
    public boolean isCellEditable(int row, int column) {
        TreeTableRow treeRow = getTreeRow(row);
        if (treeRow.isAggregate()) {
            return false;
        } else {
            return super.isCellEditable(treeRow.getModelIndex(), column);
        }
    }

    /**
     * @see TreeTableModel#setDefaultComparator(Class, Comparator)
     */
    protected void createDefaultComparators() {
        defaultComparatorsByColumnClass = new Hashtable();
        // Serves as fallback, since getDefaultComparator walks superclasses up to Object.
        setDefaultComparator(Object.class,
                new GeneralComparator());
        setDefaultComparator(Boolean.class, new BooleanComparator());
        setDefaultComparator(String.class, new StringComparator());
        setDefaultComparator(Date.class, new DateComparator());
    }
    
    /**
     * Creates the Footer object.
     * 
     * @return the Footer object
     */
    protected Footer createDefaultFooter() {
        // No footer by default, so buildFooter adds no footer rows.
        return null;
    }
    
    /**
     * Creates the default Aggregator.
     * 
     * @return the default Aggregator
     */
    protected Aggregator createDefaultAggregator() {
        return new DefaultCellAggregator(this);
    }

    /**
     * Throws a TableModelChangedEvent for all listeners (should be used in
     * order to fire a traditional TableModelEvent).
     */
    protected void fireSuperTableDataChanged() {
        // The event has this model as source and covers all rows.
        super.fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Returns the aggregator for the given cell, which is the default
     * aggregator.
     *
     * @param row
     *            The row of interest.
     * @param column
     *            The column of interest.
     * @return The aggregator of the cell.
     */
    public Aggregator getAggregator(int row, int column) {
        return getDefaultAggregator();
    }

    /**
     * Returns the DataRow of a given TreeRow.
     *
     * @param row
     *            The TreeRow to look up.
     * @return The corresponding Datarow, or -1 if this treeRow is an
     *         Aggregate.
     * @see TreeTableModel#rowsReordered
     */
    public int getDataRow(int row) {
        // Headers and footers stand for no single model row.
        TreeTableRow treeRow = getTreeRow(row);
        if (treeRow.isAggregate()) {
            return -1;
        } else {
            return treeRow.getModelIndex();
        }
    }
    
    /**
     * Returns the model indexes of the data rows under the given row.
     * 
     * @param row
     *            The row of interest.
     * @return The model indexes under this row.
     * @see TreeTableModel#getDataRow(int)
     */
    public int[] getDataRows(int row) {
        return getModelIndexesUnderRow(row, false);
    }

    /**
     * Returns the default aggregator for this model. Set to
     * DefaultCellAggregator by default.
     *
     * @return The default aggregator for this model.
     * @see Aggregator
     */
    public Aggregator getDefaultAggregator() {
        return defaultAggregator;
    }
    
    /**
     * Returns the default comparator of the given class or, if none is set,
     * of its nearest superclass.
     *
     * @param columnClass
     *            The column class of interest.
     * @return The comparator, or null if none is found.
     */
    public Comparator getDefaultComparator(Class columnClass) {
        // Ends the walk above Object; interfaces and primitives have no superclass, so they get
        // null unless registered themselves.
        if (columnClass == null)
            return null;
        final Object tmpObj = defaultComparatorsByColumnClass.get(columnClass);

        if (tmpObj != null)
            return (Comparator) tmpObj;
        // Example: for Integer, with neither Integer nor Number registered, the Object comparator
        // is returned.
        return getDefaultComparator(columnClass.getSuperclass());

    }

    /**
     * Returns the footer of this model. 
     * 
     * @return the footer
     */
    public Footer getFooter() {
        return footer;
    }

    /**
     * Returns the tree level of the row, or 0 if the row has no children.
     * @param row
     *          the TreeTableRow row
     *          
     * @return the level
     */
    public int getLevel(int row) {
        DefaultMutableTreeNode treeRow = 
            (DefaultMutableTreeNode) getTreeRow(row);
        
        // A leaf gives 0 whatever its depth; a row with children gives its depth below the root.
        return treeRow.getChildCount() == 0
                ? 0 
                : treeRow.getLevel();
    }
    
    /**
     * Returns the modelIndexes of all DataRows in an Aggregate (Header/footer)
     * TreeTableRowCell or, if this isn't an Aggregate, the modelIndex of this
     * rows model rows index.
     * @param row
     *          the table row based on a TreeTableRow
     * @param unique
     *          true if only distinct indexes should be returned   
     *          
     * @return the modelIndexes as an int array
     */
    public int[] getModelIndexesUnderRow(int row, boolean unique) {
        return getModelIndexesUnderRow(getTreeRow(row), unique);
    }

    /**
     * Returns the modelIndexes of all DataRows in the given
     * Aggregate (Header/footer) TreeTableRowCell, or the modelIndex of this
     * rows model index, if this isn't an Aggregate.
     * @param row
     *          the table row based on a TreeTableRow
     * @param unique
     *          true if only distinct indexes should be returned   
     *          
     * @return the modelIndexes as an int array
     */
    public int[] getModelIndexesUnderRow(TreeTableRow row, boolean unique) {
        SortedIntList intList = new SortedIntList();

        if (row.getChildCount() > 0) {
            // The enumeration also yields row itself; aggregates are skipped, so only data rows
            // contribute.
            Enumeration enumeration = row.depthFirstEnumeration();
            if (enumeration != null) {
                while (enumeration.hasMoreElements()) {
                    TreeTableRow node = (TreeTableRow) enumeration.nextElement();
                    if (!node.isAggregate()) {
                        if (unique) {
                            intList.addUnique(node.getModelIndex());
                        } else {
                            intList.append(node.getModelIndex());
                        }
                    }
                }
            }
        } else if (!row.isAggregate()) {
            // A childless data row gives its own model index; a childless aggregate gives an empty
            // array.
            if (unique) {
                intList.addUnique(row.getModelIndex());
            } else {
                intList.append(row.getModelIndex());
            }
        }

        return intList.toArray();
    }

    /**
     * Returns the row comparator at the given index.
     * 
     * @return the RowComparator
     */
    public TreeTableComparator getRowComparator(int index) {
        // Throws IndexOutOfBoundsException outside 0..getRowComparatorSize()-1.
        return (TreeTableComparator) comparators.get(index);
    }
    
    /**
     * Returns all rows comparators.
     * 
     * @return the RowComparators
     */
    public TreeTableComparator[] getRowComparators() {
        TreeTableComparator[] array =
            new TreeTableComparator[comparators.size()];
            
        return (TreeTableComparator[]) comparators.toArray(array);
    }

    /**
     * @return the RowComparator size
     */
    public int getRowComparatorSize() {
        return comparators.size();
    }

    /**
     * Returns the number of TreeRows in this model. This is not the number of
     * ModelRows!
     *
     * @return The number of rows added including aggregates.
     * @see ListTableModel#getRowCount()
     */
    public int getRowCount() {
        // Counts visible rows only: children of collapsed rows are left out, so this changes on
        // every expand or collapse.
        return tree.getRowCount();
    }

    public List getRows() {
        // A read-only view of the visible tree rows, not the table model's data rows.
        return rowList;
    }
    /**
     * Returns the TreeTableRow at the index specified by row. Each
     * TreeTableRow maps to one visible row of the tree.
     *
     * @param row
     *            The row to look up in this model.
     * @return The TreeRow at the specified row.
     */
    public TreeTableRow getTreeRow(int row) {
        return (TreeTableRow) tree.getPathForRow(row).getLastPathComponent();
    }

    /**
     * Inserts a comparator at index into this TreeTableModels row comparators
     * list. Each comparator groups the rows on one level of the tree; the
     * comparators after index are shifted by one.
     *
     * @param comparator
     *            The comparator do be inserted.
     * @param index
     *            The index to insert the comparator into.
     * @see TreeTableComparator
     */
    public void insertRowComparator(TreeTableComparator comparator, int index) {
        if (comparator == null){
            throw new NullPointerException("row comparator cannot be null");
        }

        // index may be 0..size; the comparator at index groups the nodes at tree level index+1.
        comparators.add(index, comparator);
        updateRows();
    }

    /**
     * Returns whether the given table rows is an aggregate.
     * @param row
     *          the table row to check for aggregate status
     * 
     * @return true if row is an aggregate
     */
    public boolean isAggregate(int row) {
        return getTreeRow(row).isAggregate();
    }

    /**
     * Returns whether the given table row is a footer (total)
     * @param row
     *          the table row to check for footer status
     * 
     * @return true if the row is a footer row (total)
     */
    public boolean isFooter(int row) {
        return getTreeRow(row).isFooter();
    }

    /**
     * Returns whether the given table row is a header
     * @param row
     *          the table row to check for header status
     * 
     * @return true if the row is a header row
     */
    public boolean isHeader(int row) {
        return getTreeRow(row).isHeader();
    }

    /**
     * Stores the row map of the given event for the next remapping of the
     * rows.
     *
     * @param event
     *          the ReorderEvent
     */
    public void rowsReordered(ReorderEvent event) {
        // Used once, by the next remapRows, which then clears it.
        pendingRowMap = event.getRowMap();
    }
    
    /**
     * Sets the default aggregator for this model.
     *
     * @param defaultAggregator
     *            The default aggregator for this model.
     */
    public void setDefaultAggregator(Aggregator defaultAggregator) {
        this.defaultAggregator = defaultAggregator;
    }

    /**
     * Sets the default comparator for a class. Subclasses of this class use
     * the default comparator of their superclass, if none is set. A
     * <code>null</code> comparator removes the entry.
     *
     * @param columnClass
     *            The column class of interest.
     * @param comparator
     *            The comparator to be the default comparator.
     */

    public void setDefaultComparator(Class columnClass, Comparator comparator) {
        // Hashtable rejects null values, so a null comparator means removal.
        if (comparator != null)
            defaultComparatorsByColumnClass.put(columnClass, comparator);
        else
            defaultComparatorsByColumnClass.remove(columnClass);
    }

    /**
     * Sets the footer for this model.
     * 
     * @param footer 
     *          the Footer to use (if called after {@link TreeTableModel#buildTree()}, 
     *          the model must be rebuild!)
     * 
     * @see TreeTableModel#refresh()
     */
    public void setFooter(Footer footer) {
        // No rebuild here; refresh() is needed to add the footer rows.
        this.footer = footer;
    }

    /**
     * Sets the RowComparator at the given index.
     *
     * @param comparator
     *            The comparator do be set at the given index.
     * @param level
     *            The index to set the comparator at.
     *         
     * @return The replaced comparator
     */
    public TreeTableComparator setRowComparator(TreeTableComparator comparator, int level) {
        if (comparator == null) {
            throw new NullPointerException("row comparator cannot be null");
        }
        
        TreeTableComparator replaced =
            (TreeTableComparator) comparators.set(level, comparator);
        // Setting the same instance again keeps the tree as it is.
        if (replaced != comparator) {
            updateRows();
        }
        
        return replaced;
    }

    /**
     * Removes the aggregate or row at the table row specified in row. This
     * method removes all associated model rows of the JTreeTable row specified
     * by the row index.
     *
     * @param index
     *            The row of the table interface to remove.
     * @see TreeTableModel#removeRows(int[])
     */
    public void removeRow(int index) {
        // Model indexes are collected first, because the removal rebuilds the tree and the row
        // numbers change.
        super.removeRows(getModelIndexesUnderRow(index, true));
    }

    /**
     * Removes the comparator at the given index.
     * 
     * @param index
     *            The index of the comparator to be removed.
     *            
     * @return The removed comparator at the index position
     */
    public TreeTableComparator removeRowComparator(int index) {
        // An index out of range throws before any rebuild.
        TreeTableComparator removed = (TreeTableComparator) comparators.remove(index);
        updateRows();
        
        return removed;
    }

    /**
     * Removes the given comparator from the list of model row comparators
     * 
     * @param comparator
     *            The comparator to be removed.
     *            
     * @return <code>true</code> if the comparator was removed, <code>false</code> otherwise
     */
    public boolean removeRowComparator(TreeTableComparator comparator) {
        if (comparator == null) {
            throw new NullPointerException("row comparator cannot be null");
        }
        boolean removed = comparators.remove(comparator);
        if (removed) {
            updateRows();
        }
        
        return removed;
    }

    /**
     * Removes all associated ModelRows of the given table rows. It calls
     * ListTableModel.removeRows(int []) internally.
     *
     * @param rows
     *            the TreeRows to be removed associated and all rows associated
     *            with this tree rows.
     */
    public void removeRows(int[] rows) {
        // All indexes are gathered from the current tree first; after the removal rebuilds it, the
        // given rows no longer point to the same nodes.
        SortedIntList intList = new SortedIntList(rows.length);

        for (int i = 0; i < rows.length; i++) {
            intList.addAll(getModelIndexesUnderRow(rows[i], true));
        }
        
        super.removeRows(intList.toArray());
    }

    /**
     * Clears all comparators, update rows
     */
    public void clearComparators() {
    	comparators.clear();
        updateRows();
    }

    /**
     * Rebuilds the rows and fires a table data change.
     */
    public void refresh() {
        updateRows();
    }

    /**
     * Sets the reference to the JTree for this model and builds a new tree
     * model for it.
     * 
     * @param tree
     *          the tree to use, never null
     */
    void setTree(JTree tree) {
    	JTree oldTree = this.tree;
        if (tree == null)
            throw new IllegalArgumentException("Cannot set a null Tree!!!");
        // The same tree again changes nothing, so its expansion state is kept.
        if (tree != oldTree) {
            if (oldTree != null) {
                // The old tree stops notifying this model.
                this.tree.removeTreeExpansionListener(expansionListener);
            }
            this.tree = tree;
            this.tree.addTreeExpansionListener(expansionListener);
            // The root stands for no model row, hence model index -1.
            this.root = new HeaderRow(null, -1);
            // The tree is built before the model is created on the root and handed to the JTree.
            buildTree();
            treeModel = new DefaultTreeModel(root);
            this.tree.setModel(treeModel);
        }
    }

    /**
     * Rebuilds the rows.
     *
     * @param change
     *            Whether a table data change is fired afterwards.
     * @see TreeTableModel#tableChanged(TableModelEvent)
     */
    private void rebuildRows(boolean change) {
        rebuildModel(change);
    }

    /**
     * Rebuilds the model, saving the tree state (expanded Nodes etc.),
     * rebuilding the tree and its footers and then restoring the tree state.
     *
     * @param changed
     *            whether a table data change is fired afterwards
     */
    private void rebuildModel(boolean changed) {
        // Skips calls made before the constructor has finished.
        if (!initialized)
        	return;
        // State is read from the old tree before buildTree replaces its nodes, so these steps must
        // keep their order.
        saveExpandedNodes();
        mapRowIndexes();
        buildTree();
        // Footers come after grouping, since only rows with children get them.
        buildFooter();
        // Reloads the tree and maps old rows to new ones.
        remapRows();

        if (changed)
            fireTableDataChanged();
    }

    /**
     * Adds footer rows to every row that has children, as many as the footer
     * gives for that row. Does nothing without a footer.
     */
    protected void buildFooter() {
    	if (footer == null) {
    		return;
    	}
        Enumeration enumeration = root.depthFirstEnumeration();

        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                TreeTableRow rowCell = (TreeTableRow) enumeration.nextElement();
                if (rowCell.getChildCount() > 0) {
                	// A footer size of 0 adds no rows for this node.
                	int footerSize = footer.getFooterSize(rowCell);
                	for (int index = 0; index < footerSize; index++) {
                		// Each footer copies the group's user object and model index; its index
                		// tells footers of one group apart.
                		rowCell.add(new FooterRow(rowCell.getUserObject(), 
                				rowCell.getModelIndex(), index));
                	}
                }
            }
        }
    }

    /*
     * remap rowIndexes and expanded nodes 
     */
    private void remapRows() {
        
        // A reorder event without a row map; TreeTableReorder then keeps the current selection.
        fireRowsReordered(new ReorderEvent(this, null));
        // Reloading resets the expansion; saved nodes are expanded again in the loop below.
        treeModel.reload();
        // Index is an old row, value the row it now has.
        final SortedIntList rowMapList = new SortedIntList.PaddedIntList();
        // maps model indexes to the old row positions
        final SortedIntList indexList = indexMap.inverse();
        // translates model indexes after a pending reorder
        final SortedIntList inverseIndexList = (pendingRowMap == null)
            ? null
            : SortedIntList.fromArray(pendingRowMap);

        TreePath treePath = new TreePath(root);
        // With the offset, compare(a, b) is 0 only when a is one level deeper than b.
        nodeComparator.setLevelOffset(true);
        footerComparator.setLevelOffset(true);

        // getRowCount is read on each pass, since expanding a row adds rows that this loop then
        // visits.
        for (int i = 0; i < tree.getRowCount(); i++) {
            treePath = tree.getPathForRow(i);
            // map each row to its old position; saved expanded nodes are
            // expanded again, so their children follow in later iterations
            final TreeTableRow element = 
                (TreeTableRow) treePath.getLastPathComponent();
            
            if (!element.isAggregate()) {
                // A pending reorder translates the model index first; -1 means the row has no
                // earlier position.
                int newModelIndex = (inverseIndexList == null)
                    ? element.getModelIndex()
                    : inverseIndexList.get(element.getModelIndex());

                if (newModelIndex != -1) {
                    // Example: old rows [header, model 5, model 3] give indexMap [-1, 5, 3]; if
                    // model 3 now shows at row 1, entry 2 is set to 1.
                    final int newRowIndex = indexList.get(newModelIndex);

                    if (newRowIndex != -1)
                        rowMapList.set(newRowIndex, i);
                }
            } else if (element.isFooter()) {
                Object obj = footerRows.get(element);
                if (obj != null) {
                    rowMapList.set(((Integer) obj).intValue(), i);
                    // Removed once matched, so a later footer that compares equal does not take
                    // the same old row.
                    footerRows.remove(element);
                }
                
            } else {
                if (expandedNodes.contains(element)) {
                    tree.expandPath(treePath);
                    // Removed so a later node that compares equal is not expanded as well.
                    expandedNodes.remove(element);
                }
        
                Object obj = aggregateRows.get(element);
            
                if (obj != null) {
                    rowMapList.set(((Integer) obj).intValue(), i);
                    aggregateRows.remove(element);
                }
            }
        }

        // The row map applies to one rebuild only.
        pendingRowMap = null;
        fireRowsMapped(rowMapList.toArray());
    }

    /*
     * rebuilds the rows and fires a table data change
     */
    private void updateRows() {
        rebuildRows(true);
    }

    /*
     * save the expanded nodes below the root
     */
    private void saveExpandedNodes() {
        expandedNodes.clear();
        // The saved nodes come from the current tree, so no level offset.
        nodeComparator.setLevelOffset(false);
        TreePath treePath = new TreePath(root);
        // getExpandedDescendants gives null when the root is not expanded.
        Enumeration enumeration = tree.getExpandedDescendants(treePath);
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                treePath = (TreePath) enumeration.nextElement();

                // The root itself is skipped; only nodes below it are saved.
                if (treePath.getParentPath() == null)
                    continue;
                TreeNode node = (TreeNode) treePath.getLastPathComponent();

                if (node != null) {
                    expandedNodes.add(node);
                }
            }
        }
    }

    /*
     * caches the current row of each aggregate and the model index of each row
     */
    private void mapRowIndexes() {
        // Offsets off: the keys come from the tree before the rebuild.
        nodeComparator.setLevelOffset(false);
        footerComparator.setLevelOffset(false);
        aggregateRows.clear();
        footerRows.clear();
        indexMap.clear();
        final int rowCount = tree.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            TreeTableRow node = (TreeTableRow) tree.getPathForRow(i).getLastPathComponent();

            if (node.isAggregate()) {
                // Aggregates get -1, so indexMap keeps one entry per visible row.
                indexMap.append(-1);
                if (node.isFooter()) {
                    footerRows.put(node, new Integer(i));
                } else {
                    aggregateRows.put(node, new Integer(i));
                }
            } else {
                indexMap.append(node.getModelIndex());
            }
        }
    }

    /*
     * Comparator to compare FooterRows which are placed as node in the tree.
     */
    private class FooterComparator implements java.util.Comparator {
        /**
         * 1 while a rebuilt tree is matched against stored footers, otherwise 0.
         */
        int lvo = 0;

        public int compare(Object oA, Object oB) {
            FooterRow nodeA = (FooterRow) oA;
            FooterRow nodeB = (FooterRow) oB;
            int retVal = 0;
            int level = nodeA.getLevel();

            // Footers on different levels are ordered by level first.
            if ((retVal = (level - (nodeB.getLevel() + lvo))) != 0)
                return retVal;

            // A footer sits one level below its group header, so one less gives the header's level
            // and the same comparators.
            --level;
            Object a = getNodeValue(nodeA);
            Object b = getNodeValue(nodeB);

            // Example: a footer at level 3 is compared with comparators 0 and 1.
            int endIndex = Math.min(level, comparators.size());

            for (int i = 0; i < endIndex; i++) {
                if ((retVal = ((Comparator) comparators.get(i)).compare(a, b))
                        != 0)
                    break;
            }

            if (retVal == 0) {
                // Footers of one group are told apart by their footer index.
                retVal = nodeA.getFooterIndex()
                             - nodeB.getFooterIndex();
            }

            return retVal;
        }

        public Object getNodeValue(DefaultMutableTreeNode node) {
            return node.getUserObject();
        }

        public void setLevelOffset(boolean lvo) {
            if (lvo)
                this.lvo = 1;
            else
                this.lvo = 0;
        }
    }

    /*
     * Comparator to compare TreeTableRows which are placed as node in the tree.
     */
    private class NodeComparator implements java.util.Comparator 
    {
        int lvo = 0;

        public int compare(Object oA, Object oB) 
        {
            // Without comparators no two nodes compare equal, so no saved node is found again
            // after a rebuild.
            if (comparators.size() == 0)
                return 1;

            DefaultMutableTreeNode nodeA = (DefaultMutableTreeNode) oA;
            DefaultMutableTreeNode nodeB = (DefaultMutableTreeNode) oB;

            int retVal = 0;
            int level = nodeA.getLevel();

            if ((retVal = (level - (nodeB.getLevel() + lvo))) != 0)
                return retVal;

            Object a = getNodeValue(nodeA);
            Object b = getNodeValue(nodeB);
            // A node at level n is compared with the first n comparators, the ones that grouped
            // its path.
            int endIndex = Math.min(level, comparators.size());

            for (int i = 0; i < endIndex; i++) 
            {
                if ((retVal = ((Comparator) comparators.get(i)).compare(a, b))
                        != 0)
                    break;
            }

            return retVal;
        }

        public Object getNodeValue(DefaultMutableTreeNode node) 
        {
            return node.getUserObject();
        }

        public void setLevelOffset(boolean lvo) 
        {
            if (lvo)
                this.lvo = 1;
            else
                this.lvo = 0;
        }
    }

    /**
     * Compares TreeTableRows by the rows of the underlying list table model,
     * using the row comparator of the deeper of both levels.
     */
    private class RowComparator implements java.util.Comparator {
        public int compare(Object x, Object y) {
            if (comparators.size() == 0)
                return 1;
            
            TreeTableRow cellX = (TreeTableRow) x;
            TreeTableRow cellY = (TreeTableRow) y;
            
            int retVal;
            // A new row not yet in the tree has level 0, so the level of the existing node
            // decides.
            int level = Math.max(cellX.getLevel(), cellY.getLevel());
            
            // Past the last grouping level no row matches; binarySearch then gives insertion point
            // 0.
            if (level > comparators.size())
                return 1;
            // Level n uses comparator n-1; the root's children at level 1 use comparator 0.
            if (level > 0)
                --level;

            Comparator comparator = 
                (Comparator) comparators.get(level);

            Object a = getRowValue(cellX);
            Object b = getRowValue(cellY);
            retVal = comparator.compare(a, b);
            
            return retVal;
        }

        public Object getRowValue(TreeTableRow cell) {
            // Compares the model's row objects, not the user objects of the nodes.
            return getModel().getRows().get(cell.getModelIndex());
        }
    }
    
    /**
     * AbstractList based TableModel row list.
     */
    private static class RowList extends AbstractList {
        
        private final TreeTableModel owner;
        
        private RowList(TreeTableModel model) {
            this.owner = model;
        }
        
        public int size() {
            // Follows the tree, so the size changes on expand and collapse.
            return owner.tree.getRowCount();
        }

        public Object get(int i) {
            return owner.getTreeRow(i);
        }

        public Object set(int i, Object o) {
            // The view is read-only; add and remove are not overridden either, so AbstractList
            // throws UnsupportedOperationException for them.
            throw new RuntimeException(
                "the set method is not implemented (yet).");
        }
    }
}
