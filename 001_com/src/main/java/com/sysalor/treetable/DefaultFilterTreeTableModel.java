package com.sysalor.treetable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.FilterTreeTableModelEvent;
import com.sysalor.event.FilterTreeTableModelListener;
import com.sysalor.event.ReorderEvent;
import com.sysalor.filter.AndTableFilter;
import com.sysalor.filter.OrTableFilter;
import com.sysalor.filter.TableFilter;
import com.sysalor.table.FilterTableModel;
import com.sysalor.table.ListTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

/**
 * This class allows filtering the tree nodes in a TreeTable without affecting
 * the underlying TreeTable model. Simply wrap this class around the treemodel
 * you want filtered and then use the setFilterAtNode(filter,node) method to set
 * the filters for each node.
 */

public class DefaultFilterTreeTableModel extends TreeTableModelMap implements FilterTreeTableModel {

    private NodeFilterTableModel filterTableModel;
    private RowTableModel      nodeTracker;
    private TableModelListener  tableListener;
    /**
     * Maps a node to the int[] of its underlying child indexes that pass the node's filter, in
     * ascending order. A missing entry means the node is filtered again on the next getChild,
     * getChildCount or getIndexOfChild.
     */
    private Map                 filteredIndexesByNode   = new HashMap();
    private Map                 nodeFilters             = new HashMap();
    private Map                 levelFilters            = new HashMap();
    /**
     * Non-null only while a tree event handler runs. propagateTableChange uses it to tell a
     * per-node event from a filter change, which needs a full structure change.
     */
    private TreeModelEvent      currentEvent            = null;
    protected TableFilter       defaultFilter           = null;
    protected int               filterMode;
    public static final int     NODE_FILTER             = 0;
    public static final int     LEVEL_FILTER            = 1;
    public static final int     AND_FILTER              = 2;
    public static final int     OR_FILTER               = 3;
    protected EventListenerList filterListenerList      = new EventListenerList();
    /**
     * Starts true, so calls made outside the tree event handlers reach the full
     * FilterTableModel.setTableFilter. Each handler sets it false for exactly one setTableFilter
     * call, and that call sets it true again.
     */
    private boolean             filterChangePending     = true;

    public DefaultFilterTreeTableModel(TreeTableModel m) {
        super(m);
        LicenseChecker.ensureChecked();
        nodeTracker = new RowTableModel();
        // setup the initial filter and tree management structures
        nodeTracker.setRoot(this.getRoot());
        filterTableModel = new NodeFilterTableModel(nodeTracker);
        // add a listener to the filter table model so we can propagate it up.
        tableListener = new TableChangeForwarder();
        // The listener is attached only after the filter model is built, so nothing from its
        // construction is forwarded.
        filterTableModel.addTableModelListener(tableListener);
        // set up the default filter mode
        this.setFilterMode(AND_FILTER);
    }

    public void addFilterTreeTableModelListener(FilterTreeTableModelListener l) {
        filterListenerList.add(FilterTreeTableModelListener.class, l);
    }

    /**
     * Clear out all the filters that have been set.
     */
    public void clearFilters() {
        // Only the node and level filters are removed; a default filter stays set. The current
        // event and node are cleared, so every cached index is dropped and the view is refreshed
        // from the root.
        levelFilters.clear();
        nodeFilters.clear();
        currentEvent = null;
        nodeTracker.setRoot(null);
        propagateTableChange((TableModelEvent) null);
        fireClearFilters();
    }

    /**
     * Propagates events that have actually moved rows up to the listeners of
     * this model. This method assumes that currentEvent still contains the
     * relevant event that generated this propagation of event firing.
     *
     * @param eventToPropagate
     *            the table model event to propagate. Its type and row range
     *            determine which tree event is fired.
     */
    private void propagateTableChange(TableModelEvent eventToPropagate) {
        // With no tree event in progress, the table event carries no usable range and may be null.
        // Only the current node's cache entry is dropped, or the whole cache when no node is
        // current. The event parameter must not be null once past this branch.
        if (currentEvent == null) {
            // no tree event in progress: treat it as a major change
            this.fireRowsReordered(new ReorderEvent(this, null, true, true));
            Object node = nodeTracker.getRoot();
            if (node != null) {
                filteredIndexesByNode.remove(node);
                try {
                    // getPathToRoot needs a TreeNode; any other node type falls back to a
                    // structure change from the root.
                    fireTreeStructureChanged(this, this.getPathToRoot((TreeNode) node), null, null);
                } catch (ClassCastException cse) {
                    fireTreeStructureChanged(this, new Object[] { this.getRoot() }, null, null);
                }
            } else {
                filteredIndexesByNode.clear();
                fireTreeStructureChanged(this, new Object[] { this.getRoot() }, null, null);
            }
            return;
        }
        // update the cached indexes of the node the current event belongs to
        Object lastNodeInPath = currentEvent.getTreePath().getLastPathComponent();
        // The cache is refreshed before firing because the INSERT and UPDATE branches read
        // children back through getChild, which reads this cache.
        if (!shouldFilter(lastNodeInPath)) {
            filteredIndexesByNode.remove(lastNodeInPath);
        } else {
            filteredIndexesByNode.put(lastNodeInPath, filterTableModel.getFilteredIndexes());
        }
        this.fireRowsReordered(new ReorderEvent(this, null, true, true));
        Object source = this;
        // A tree event whose source is CHANGE_COLUMN_SOURCE is fired again with that same source
        // instead of this model.
        if (currentEvent.getSource() == CHANGE_COLUMN_SOURCE) {
            source = CHANGE_COLUMN_SOURCE;
        }
        // Event types other than DELETE, INSERT and UPDATE fire nothing beyond the reorder event
        // above.
        switch (eventToPropagate.getType()) {
        case TableModelEvent.DELETE:
            // The row range is inclusive, so rows 2 to 4 give 3 removed indices: 2, 3 and 4. An
            // empty or inverted range becomes a structure change of the event's node.
            int numRemoved = eventToPropagate.getLastRow() - eventToPropagate.getFirstRow() + 1;
            if (numRemoved > 0) {
                int[] indices = new int[numRemoved];
                for (int c = 0; c < numRemoved; ++c) {
                    indices[c] = c + eventToPropagate.getFirstRow();
                }
                // The indices are filtered positions, while the children are the removed objects
                // taken from the original tree event.
                fireTreeNodesRemoved(source, currentEvent.getPath(), indices, currentEvent.getChildren());
            } else {
                fireTreeStructureChanged(source, currentEvent.getPath(), null, null);
            }
            break;
        case TableModelEvent.INSERT:
            int numInserted = eventToPropagate.getLastRow() - eventToPropagate.getFirstRow() + 1;
            if (numInserted > 0) {
                int[] indices = new int[numInserted];
                Object[] objects = new Object[numInserted];
                for (int c = 0; c < numInserted; ++c) {
                    indices[c] = c + eventToPropagate.getFirstRow();
                    // getChild maps through the cache updated just above, so each inserted object
                    // is read at its filtered position.
                    objects[c] = this.getChild(lastNodeInPath, indices[c]);
                }
                fireTreeNodesInserted(source, currentEvent.getPath(), indices, objects);
            } else {
                fireTreeStructureChanged(source, currentEvent.getPath(), null, null);
            }
            break;
        case TableModelEvent.UPDATE:
            // a data changed event for all rows and columns becomes a
            // structure change; otherwise each changed row is reported
            boolean allChanged = (eventToPropagate.getLastRow() == Integer.MAX_VALUE
                    && eventToPropagate.getColumn() == TableModelEvent.ALL_COLUMNS);
            if (allChanged) {
                fireTreeStructureChanged(source, currentEvent.getPath(), null, null);
            } else {
                int numChanged = eventToPropagate.getLastRow() - eventToPropagate.getFirstRow() + 1;
                if (numChanged > 0) {
                    int[] indices = new int[numChanged];
                    Object[] objects = new Object[numChanged];
                    for (int c = 0; c < numChanged; ++c) {
                        indices[c] = c + eventToPropagate.getFirstRow();
                        objects[c] = this.getChild(lastNodeInPath, indices[c]);
                    }
                    fireTreeNodesChanged(source, currentEvent.getPath(), indices, objects);
                } else {
                    fireTreeStructureChanged(source, currentEvent.getPath(), null, null);
                }
            }
            break;
        }
    }

    protected void fireApplyLevelFilter(FilterTreeTableModelEvent event) {
        // Guaranteed to return a non-null array
        Object[] listeners = filterListenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // EventListenerList stores each class and listener as a pair, so i steps by two over
            // the class entries. Going last to first notifies the most recently added listener
            // first.
            if (listeners[i] == FilterTreeTableModelListener.class) {
                ((FilterTreeTableModelListener) listeners[i + 1]).levelFilterApplied(event);
            }
        }
    }

    protected void fireApplyNodeFilter(FilterTreeTableModelEvent event) {
        // Guaranteed to return a non-null array
        Object[] listeners = filterListenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == FilterTreeTableModelListener.class) {
                ((FilterTreeTableModelListener) listeners[i + 1]).nodeFilterApplied(event);
            }
        }
    }

    protected void fireClearFilters() {
        // Guaranteed to return a non-null array
        Object[] listeners = filterListenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == FilterTreeTableModelListener.class) {
                ((FilterTreeTableModelListener) listeners[i + 1]).filtersCleared();
            }
        }
    }

    /**
     * Tells whether the children of the given node are filtered.
     *
     * @param node
     *            the node to see if we should filter the children
     * @return return true if the node children should be filtered
     */
    public boolean shouldFilter(Object node) {
        // subclasses may override this
        return true;
    }

    /**
     * Gets the child of <code>parent</code> at index <code>index</code> in the
     * parent's filtered child array.
     *
     * @param parent
     *            a node in the tree, obtained from this data source
     * @return the child of <code>parent</code> at index <code>index</code>
     * @see javax.swing.tree.TreeModel#getChild(Object, int)
     */
    public Object getChild(Object parent, int index) {
        // Here look up node to see if we are filtering and if so
        // the real number we want from the index
        if (!shouldFilter(parent)) {
            return super.getChild(parent, index);
        } else {
            int[] nodeIndexes = (int[]) filteredIndexesByNode.get(parent);
            if (nodeIndexes == null) {
                // we have to create a new filtered index for this node
                nodeTracker.setRoot(parent);
                // The listener is detached while the filter is swapped, so no tree event is fired
                // from inside this read. It is attached again before filterData runs.
                filterTableModel.removeTableModelListener(tableListener);
                TableFilter fil = this.retrieveFilter(parent);
                filterTableModel.setTableFilter(fil);
                filterTableModel.addTableModelListener(tableListener);
                filterTableModel.filterData();
                nodeIndexes = filterTableModel.getFilteredIndexes();
                filteredIndexesByNode.put(parent, nodeIndexes);
                // After lazy filtering, the node tracker is left with no current node.
                nodeTracker.setRoot(null);
            }
            // Maps a filtered position to an underlying one: with cached indexes {0, 2, 5}, index
            // 1 returns underlying child 2. An index at or past the cached length throws
            // ArrayIndexOutOfBoundsException.
            return treeModel.getChild(parent, nodeIndexes[index]);
        }
    }

    /**
     * Returns the number of filtered children of the node 'parent'.
     *
     * @param parent
     *            a node in the tree, obtained from this data source
     * @return the number of children of the node 'parent'
     * @see javax.swing.tree.TreeModel#getChildCount(Object)
     */
    public int getChildCount(Object parent) {
        // Here look up node to see if we are filtering and if so
        // how many children we want back; the children may have to be
        // filtered first.
        if (!shouldFilter(parent)) {
            return super.getChildCount(parent);
        } else {
            int[] nodeIndexes = (int[]) filteredIndexesByNode.get(parent);
            if (nodeIndexes == null) {
                // we have to create a new filtered index for this node
                nodeTracker.setRoot(parent);
                filterTableModel.removeTableModelListener(tableListener);
                TableFilter fil = this.retrieveFilter(parent);
                filterTableModel.setTableFilter(fil);
                filterTableModel.addTableModelListener(tableListener);
                filterTableModel.filterData();
                nodeIndexes = filterTableModel.getFilteredIndexes();
                filteredIndexesByNode.put(parent, nodeIndexes);
                nodeTracker.setRoot(null);
            }
            // Counts only the children that passed the filter. With cached {0, 2, 5} the count is
            // 3, whatever the underlying count is.
            return nodeIndexes.length;
        }
    }

    /**
     * Returns the default filter for all nodes in this tree
     *
     * @return no filter or the default filter previously set
     */
    public TableFilter getDefaultFilter() {
        return defaultFilter;
    }

    /**
     * Returns the filter at the specified level. The children of the root are
     * filtered by the filter at level zero (0).
     *
     * @param level
     *            the level of the tree to get the filter for
     * @return the filter previously set for the node at that level
     */
    public TableFilter getFilterAtLevel(int level) {
        return (TableFilter) levelFilters.get(new Integer(level));
    }

    /**
     * Retrieves the filter previously set for the node specified
     *
     * @param node
     *            the node to get the filter for
     * @return the filter previously associated with the node
     */
    public TableFilter getFilterAtNode(Object node) {
        return (TableFilter) nodeFilters.get(node);
    }

    /**
     * The filter mode determines how node and level filters are combined.
     * Initially this is set to be the AND_FILTER, that is the node filter
     * AND'ed with the level filter of the node.
     *
     * @return the filter mode currently set.
     */
    public int getFilterMode() {
        return filterMode;
    }

    public FilterTableModel getFilterTableModel() {
        return filterTableModel;
    }

    /**
     * Returns the index of child in the filtered children of parent, or -1 if
     * it is not among them.
     *
     * @param parent
     *            a note in the tree, obtained from this data source
     * @param child
     *            the node we are interested in
     * @return the index of the child in the parent, or -1
     */
    public int getIndexOfChild(Object parent, Object child) {
        // A child that is not in the underlying tree returns -1 before any filtering is done.
        int index = super.getIndexOfChild(parent, child);
        if (index == -1) {
            return index;
        }
        int[] nodeIndexes = (int[]) filteredIndexesByNode.get(parent);
        if (nodeIndexes == null) {
            // we have to create a new filtered index for this node
            nodeTracker.setRoot(parent);
            filterTableModel.removeTableModelListener(tableListener);
            TableFilter fil = this.retrieveFilter(parent);
            filterTableModel.setTableFilter(fil);
            filterTableModel.addTableModelListener(tableListener);
            filterTableModel.filterData();
            nodeIndexes = filterTableModel.getFilteredIndexes();
            filteredIndexesByNode.put(parent, nodeIndexes);
            nodeTracker.setRoot(null);
        }
        // Relies on the cached indexes being ascending. Underlying index 5 in {0, 2, 5} gives 2.
        // Underlying index 3 is not in the array, so its negative insertion point becomes -1.
        index = Arrays.binarySearch(nodeIndexes, index);
        if (index < 0) {
            index = -1;
        }
        return index;
    }

    /**
     * Evaluates and returns the level of the node specified If the node is not
     * an instance of a TreeNode then override this method to provide your own
     * way of figuring out level The depth is 0 if root is passed and 1 if a
     * child of root is passed
     *
     * @param node
     *            the node to evaluate the level at
     * @return zero indicates this node is the root or out of hierarchy.
     */
    public int getLevelForNode(Object node) {
        if (node instanceof TreeNode) {
            TreeNode tnode = (TreeNode) node;
            int level = 0;
            // Counts ancestors: the root gives 0 and a child of the root gives 1. retrieveFilter
            // passes the parent whose children are filtered, so the root's children use the level
            // 0 filter.
            for (TreeNode currnode = tnode; (currnode = currnode.getParent()) != null; level++) {
                ;
            }
            return level;
        }
        // A non-TreeNode node reaches this only when a level filter is set, since retrieveFilter
        // skips the level lookup while levelFilters is empty.
        throw new IllegalArgumentException("node must be an instance of a TreeNode. "
                + "Override this method to provide " + "your own evaluation for the "
                + "node level.");
    }

    public int[] getMappedIndexes(Object node) {
        return (int[]) filteredIndexesByNode.get(node);
    }

    /**
     * Returns the underlying, unfiltered tree table model.
     *
     * @return the result of getTreeTableModel()
     */
    public TreeTableModel getUnfilteredTreeTableModel() {
        return this.getTreeTableModel();
    }

    private static void discardStrings(String[] strings) {
    }

    public void removeFilterTreeTableModelListener(FilterTreeTableModelListener l) {
        filterListenerList.remove(FilterTreeTableModelListener.class, l);
    }

    /**
     * Retrieves the filter that currently needs to be applied to the given
     * node.
     *
     * @param node
     *            the node to retrieve the filter for
     * @return the filter to apply to this node.
     */
    public TableFilter retrieveFilter(Object node) {
        // A default filter overrides every node filter, every level filter and the filter mode.
        TableFilter fil = this.getDefaultFilter();
        if (fil == null) {
            // An unknown mode leaves the filter null.
            switch (filterMode) {
            case NODE_FILTER:
                fil = this.getFilterAtNode(node);
                break;
            case LEVEL_FILTER:
                // The empty check skips getLevelForNode, so trees of non-TreeNode nodes work in
                // this mode until a level filter is added.
                fil = levelFilters.size() == 0 ? null : this.getFilterAtLevel(this
                        .getLevelForNode(node));
                break;
            case AND_FILTER:
                TableFilter nodeFil = this.getFilterAtNode(node);
                TableFilter levFil = levelFilters.size() == 0 ? null : this.getFilterAtLevel(this
                        .getLevelForNode(node));
                if (nodeFil == null) {
                    if (levFil == null) {
                        fil = null;
                    } else {
                        fil = levFil;
                    }
                } else {
                    if (levFil == null) {
                        fil = nodeFil;
                    } else {
                        // When both filters are set, a row must pass both. When only one is set,
                        // that one is used alone; when neither is set, the result is null.
                        fil = new AndTableFilter(nodeFil, levFil);
                    }
                }
                break;
            case OR_FILTER:
                nodeFil = this.getFilterAtNode(node);
                levFil = levelFilters.size() == 0 ? null : this.getFilterAtLevel(this
                        .getLevelForNode(node));
                if (nodeFil == null) {
                    if (levFil == null) {
                        fil = null;
                    } else {
                        fil = levFil;
                    }
                } else {
                    if (levFil == null) {
                        fil = nodeFil;
                    } else {
                        // When both filters are set, a row passes if either filter accepts it.
                        fil = new OrTableFilter(nodeFil, levFil);
                    }
                }
                break;
            }
        }
        return fil;
    }

    /**
     * Sets the filter affecting all the nodes in the tree. While set, it is
     * used instead of any node or level filter.
     *
     * @param filter
     *            the filter implementing the expression to use to filter out
     *            any rows that evaluate to false
     */
    public void setDefaultFilter(TableFilter filter) {
        defaultFilter = filter;
        // force the events to have a lot of information
        this.fireRowsReordered(new ReorderEvent(this, null, true, true));
        filteredIndexesByNode.clear();
        fireTreeStructureChanged(this, new Object[] { this.getRoot() }, null, null);
        fireApplyNodeFilter(new FilterTreeTableModelEvent(this, filter, null));
    }

    /**
     * Sets the filter at the level of the tree specified. Passing null removes
     * the filter at that level.
     *
     * @param filter
     *            the filter implementing the expression to use to filter out
     *            any rows that evaluate to false at the level of the tree
     *            indicated. If filtering is desired on all nodes it is easier
     *            to use the setDefaultFilter method.
     * @param level
     *            the level of the tree (root is level zero)
     */
    public void setFilterAtLevel(TableFilter filter, int level) {
        Integer levelKey = new Integer(level);
        if (filter == null) {
            levelFilters.remove(levelKey);
        } else {
            levelFilters.put(levelKey, filter);
        }
        // Clearing currentEvent and the current node sends propagateTableChange down its
        // full-refresh path. The whole cache is dropped and a structure change is fired from the
        // root.
        currentEvent = null;
        nodeTracker.setRoot(null);
        propagateTableChange((TableModelEvent) null);
        fireApplyLevelFilter(new FilterTreeTableModelEvent(this, filter, level));
    }

    /**
     * Sets the filter at the node specified to the filter passed
     *
     * @param filter
     *            the filter implementing the expression to use to filter out
     *            any rows that evaluate to false at the node specified.
     * @param node
     *            the node to set the filter for
     */
    public void setFilterAtNode(TableFilter filter, Object node) {
        if (filter == null) {
            nodeFilters.remove(node);
        } else {
            nodeFilters.put(node, filter);
        }
        nodeTracker.setRoot(node);
        filterTableModel.setTableFilter(filter);
        nodeTracker.setRoot(null);
        fireApplyNodeFilter(new FilterTreeTableModelEvent(this, filter, node));
    }

    /**
     * The filter mode determines how node and level filters are combined when
     * no default filter is set. Initially this is set to be the AND_FILTER.
     *
     * @param mode
     *            one of the predefined filter modes:
     *            <ul>
     *            <li>NODE_FILTER
     *            <li>LEVEL_FILTER
     *            <li>AND_FILTER
     *            <li>OR_FILTER
     *            </ul>
     */
    public void setFilterMode(int mode) {
        // Cached indexes are not dropped, so the new mode applies only to nodes that are filtered
        // again later.
        filterMode = mode;
    }

    /**
     * Invoked after nodes have changed. The children of the changed node are
     * re-filtered and the change is propagated.
     *
     * @param e
     *            - an event with the change description
     */
    public void treeNodesChanged(TreeModelEvent e) {
        Object node = e.getTreePath().getLastPathComponent();
        nodeTracker.setRoot(node);
        // Set before the filter model is touched, because propagateTableChange reads it when the
        // table event below is forwarded.
        currentEvent = e;
        // refresh the filtertablemodel to the filter for this node
        filterTableModel.removeTableModelListener(tableListener);
        TableFilter fil = retrieveFilter(node);
        // Makes the next setTableFilter only store the filter; see
        // NodeFilterTableModel.setTableFilter.
        filterChangePending = false;
        filterTableModel.setTableFilter(fil);
        filterTableModel.addTableModelListener(tableListener);
        // reuse the cached indexes for this node or rebuild them
        int[] nodeIndexes = (int[]) filteredIndexesByNode.get(node);
        TableModelEvent event;
        if (nodeIndexes == null) {
            // On a cache miss, the children are filtered again and a full change is reported.
            filterTableModel.reIndex();
            event = new TableModelEvent(filterTableModel.getModel());
        } else {
            filterTableModel.setFilteredIndexes(nodeIndexes);
            int firstRow = -1;
            int lastRow = -1;
            int[] indices = e.getChildIndices();
            if (indices != null && indices.length > 0) {
                firstRow = indices[0];
                lastRow = indices[indices.length - 1];
                // On a cache hit, the event's child indices are reported as one inclusive UPDATE
                // range from the first index to the last. Indices {1, 4} mark rows 1 through 4 as
                // changed.
                event = new TableModelEvent(filterTableModel.getModel(), firstRow, lastRow,
                        TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
            } else {
                event = new TableModelEvent(filterTableModel.getModel());
            }
        }
        // The listener is attached again, so this reaches propagateTableChange while currentEvent
        // is set.
        filterTableModel.tableChanged(event);
        if (!shouldFilter(node)) {
            filteredIndexesByNode.remove(node);
        } else {
            filteredIndexesByNode.put(node, filterTableModel.getFilteredIndexes());
        }
        // Cleared so that later table events are handled as filter changes.
        currentEvent = null;
    }

    /**
     * Invoked after children have been inserted into the given node. The
     * children of that node are re-filtered and the insertion is propagated.
     *
     * @param e
     *            - an event with the change description
     */
    public void treeNodesInserted(TreeModelEvent e) {
        Object node = e.getTreePath().getLastPathComponent();
        nodeTracker.setRoot(node);
        currentEvent = e;
        // refresh the filtertablemodel to the filter for this node
        filterTableModel.removeTableModelListener(tableListener);
        TableFilter fil = retrieveFilter(node);
        filterChangePending = false;
        filterTableModel.setTableFilter(fil);
        filterTableModel.addTableModelListener(tableListener);
        // reuse the cached indexes for this node or rebuild them
        int[] nodeIndexes = (int[]) filteredIndexesByNode.get(node);
        TableModelEvent event;
        if (nodeIndexes == null) {
            filterTableModel.reIndex();
            event = new TableModelEvent(filterTableModel.getModel());
        } else {
            filterTableModel.setFilteredIndexes(nodeIndexes);
            int firstRow = -1;
            int lastRow = -1;
            int[] indices = e.getChildIndices();
            if (indices != null && indices.length > 0) {
                firstRow = indices[0];
                lastRow = indices[indices.length - 1];
                event = new TableModelEvent(filterTableModel.getModel(), firstRow, lastRow,
                        TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
            } else {
                event = new TableModelEvent(filterTableModel.getModel());
            }
        }
        filterTableModel.tableChanged(event);
        if (!shouldFilter(node)) {
            filteredIndexesByNode.remove(node);
        } else {
            // The node is read back from the tracker, and caching is skipped if the tracker has no
            // current node at this point.
            node = nodeTracker.getRoot();
            if (node != null) {
                filteredIndexesByNode.put(node, filterTableModel.getFilteredIndexes());
            }
        }
        currentEvent = null;
    }

    /**
     * Re-filters the children of the event's node and updates the cached
     * indexes of that node.
     *
     * @param e
     *            - an event with the change description
     */
    private void refreshNodeFilter(TreeModelEvent e) {
        Object node = e.getTreePath().getLastPathComponent();
        nodeTracker.setRoot(node);
        currentEvent = e;
        // refresh the filtertablemodel to the filter for this node
        filterTableModel.removeTableModelListener(tableListener);
        TableFilter fil = retrieveFilter(node);
        filterChangePending = false;
        filterTableModel.setTableFilter(fil);
        filterTableModel.addTableModelListener(tableListener);
        // reuse the cached indexes for this node or rebuild them
        int[] nodeIndexes = (int[]) filteredIndexesByNode.get(node);
        if (nodeIndexes == null) {
        	filterTableModel.reIndex();
        } else {
        	filterTableModel.setFilteredIndexes(nodeIndexes);
        }
        int firstRow = -1;
        int lastRow = -1;
        int[] indices = e.getChildIndices();
        TableModelEvent event;
        if (indices != null && indices.length > 0) {
            firstRow = indices[0];
            lastRow = indices[indices.length - 1];
            // Always an INSERT event here, whether the cache hit or missed, unlike the public
            // handlers.
            event = new TableModelEvent(filterTableModel.getModel(), firstRow, lastRow,
                    TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
        } else {
            event = new TableModelEvent(filterTableModel.getModel());
        }
        filterTableModel.tableChanged(event);
        if (!shouldFilter(node)) {
            filteredIndexesByNode.remove(node);
        } else {
            filteredIndexesByNode.put(node, filterTableModel.getFilteredIndexes());
        }
        currentEvent = null;
    }

    /**
     * Invoked after the given children have been removed from the supplied
     * node. The children of that node are re-filtered and the removal is
     * propagated.
     *
     * @param e
     *            - an event with the change description
     */
    public void treeNodesRemoved(TreeModelEvent e) {
        Object node = e.getTreePath().getLastPathComponent();
        nodeTracker.setRoot(node);
        currentEvent = e;
        // refresh the filtertablemodel to the filter for this node
        filterTableModel.removeTableModelListener(tableListener);
        TableFilter fil = retrieveFilter(node);
        filterChangePending = false;
        filterTableModel.setTableFilter(fil);
        filterTableModel.addTableModelListener(tableListener);
        // reuse the cached indexes for this node or rebuild them
        int[] nodeIndexes = (int[]) filteredIndexesByNode.get(node);
        TableModelEvent event;
        if (nodeIndexes == null) {
            filterTableModel.reIndex();
            event = new TableModelEvent(filterTableModel.getModel());
        } else {
            filterTableModel.setFilteredIndexes(nodeIndexes);
            int firstRow = -1;
            int lastRow = -1;
            int[] indices = e.getChildIndices();
            if (indices != null && indices.length > 0
                    && indices[indices.length - 1] - indices[0] == indices.length - 1) {
                firstRow = indices[0];
                lastRow = indices[indices.length - 1];
                event = new TableModelEvent(filterTableModel.getModel(), firstRow, lastRow,
                        TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
            } else {
                event = new TableModelEvent(filterTableModel.getModel());
            }
        }
        filterTableModel.tableChanged(event);
        if (!shouldFilter(node)) {
            filteredIndexesByNode.remove(node);
        } else {
            filteredIndexesByNode.put(node, filterTableModel.getFilteredIndexes());
        }
        currentEvent = null;
    }

    /**
     * Invoked when the structure of the tree has changed below a node. The
     * children of that node are re-filtered.
     *
     * @param e
     *            - an event with the change description
     */
    public void treeStructureChanged(TreeModelEvent e) {
        Object node = e.getTreePath().getLastPathComponent();
        nodeTracker.setRoot(node);
        currentEvent = e;
        // refresh the filtertablemodel to the filter for this node
        filterTableModel.removeTableModelListener(tableListener);
        TableFilter fil = retrieveFilter(node);
        filterChangePending = false;
        filterTableModel.setTableFilter(fil);
        filterTableModel.addTableModelListener(tableListener);
        // reuse the cached indexes for this node or rebuild them
        int[] nodeIndexes = (int[]) filteredIndexesByNode.get(node);
        if (nodeIndexes == null) {
            filterTableModel.reIndex();
        } else {
            filterTableModel.setFilteredIndexes(nodeIndexes);
        }
        // notify the node table model's listeners that its data changed
        nodeTracker.fireTableDataChanged();
        nodeTracker.setRoot(null);
        if (!shouldFilter(node)) {
            filteredIndexesByNode.remove(node);
        } else {
            filteredIndexesByNode.put(node, filterTableModel.getFilteredIndexes());
        }
        currentEvent = null;
    }

    /**
     * Drops all cached indexes without firing an event; each node is filtered again on next
     * access.
     */
    public void clear() {
        filteredIndexesByNode.clear();
    }

    private class NodeFilterTableModel extends FilterTableModel {

        public NodeFilterTableModel(ListTableModel l) {
            super(l);
        }

        public int[] filterData() {
            return super.filterData();
        }

        public TableModel getSourceModel() {
            // A new snapshot is built on each call, so later changes to the tree do not show in an
            // earlier snapshot.
            return new UnfilteredNodeTableModel();
        }

        /**
         * Sets the filtering expression. While a filter change is not
         * pending, the filter is only stored and the pending flag is set
         * again, so no re-filtering happens.
         *
         * @param filt
         *            the filter expression.
         */
        public void setTableFilter(TableFilter filt) {
            // The tree event handlers clear the pending flag just before calling this. In that
            // case the filter is only stored and the flag is set back to true, and rows are
            // re-filtered by the reIndex or cached indexes those handlers apply. Any other caller
            // finds the flag already true and gets the full FilterTableModel behaviour.
            if (isFilterChangePending(DefaultFilterTreeTableModel.this)) {
                super.setTableFilter(filt);
            } else {
                tableFilter = filt;
                setFilterChangePending(DefaultFilterTreeTableModel.this, true);
            }
        }

        public void applyFilter(FilterModelEvent filterModelEvent) {
            // A filter applied through the table model becomes the default filter, so it acts on
            // every node in the tree.
            DefaultFilterTreeTableModel.this.setDefaultFilter(filterModelEvent.getTableFilter());
        }
    }

    private class TableChangeForwarder implements TableModelListener {

        public void tableChanged(TableModelEvent e) {
            dispatchTableChange(DefaultFilterTreeTableModel.this, e);
        }
    }

    private class UnfilteredNodeTableModel extends RowTableModel {

        List rows;

        UnfilteredNodeTableModel() {
            super();
            rows = new ArrayList();
            DefaultTreeNodeEnumeration enm = new DefaultTreeNodeEnumeration(DefaultFilterTreeTableModel.this.treeTableModel,
                    DefaultFilterTreeTableModel.this.treeTableModel.getRoot());
            // Caps the snapshot at 1000 nodes, taken in enumeration order from the root of the
            // unfiltered model. A tree of 2500 nodes yields only its first 1000.
            int stopSize = 1000;
            while (enm.hasMoreElements()) {
                rows.add(enm.nextElement());
                if (rows.size() >= stopSize) {
                    break;
                }
            }
        }

        public int getRowCount() {
            return rows.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return getCellValue(rows.get(rowIndex), columnIndex);
        }
    }

    /**
     * These static accessors let the inner classes reach the outer instance's state.
     */
    static boolean isFilterChangePending(DefaultFilterTreeTableModel model) {
        return model.filterChangePending;
    }

    static boolean setFilterChangePending(DefaultFilterTreeTableModel model, boolean pending) {
        // Returns the value just stored.
        return model.filterChangePending = pending;
    }

    static void dispatchTableChange(DefaultFilterTreeTableModel model, TableModelEvent event) {
        model.propagateTableChange(event);
    }
}
