/*
 * Shows a wrapped tree model with the children of each parent in sorted order, by caching a
 * permutation of child indexes for each parent. A row tracker is pointed at one parent at a time
 * and wrapped by a SortTableModel. Sorting that table gives an array that maps display position to
 * underlying child index, which sortedIndexes stores per parent. getChild and getIndexOfChild
 * translate through that array and build it on first access. Incoming tree callbacks become table
 * events on the sort model, and the sort model's own events return through ModelEventForwarder to
 * handleTableModelEvent, which uses currentEvent to choose between a full refresh and translated
 * tree events.
 */
package com.sysalor.treetable;

import com.sysalor.event.ReorderEvent;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SortTableModel;

import java.util.HashMap;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

public class DefaultSortTreeTableModel extends TreeTableModelMap implements SortTreeTableModel {
    /**
     * Sorts the rows of rowTracker; its getSortedIndexes result is the array that gets cached for
     * the current parent.
     */
    private DefaultSortTreeTableModel.SortedTableModel sortModel;
    /**
     * Re-rooted with setRoot before every sort or event, so its rows are the children of exactly
     * one parent at a time.
     */
    private TreeTableModelMap.RowTableModel rowTracker;
    /**
     * Maps parent node to int[] where entry i is the underlying child index shown at sorted
     * position i; a missing key means that parent has not been sorted yet.
     */
    private HashMap sortedIndexes = new HashMap();
    /**
     * Non-null only while a tree callback runs; handleTableModelEvent reads null as a change
     * raised by the sort model itself and refreshes the whole tree.
     */
    private TreeModelEvent currentEvent = null;
    private TableModelListener modelListener = null;

    /**
     * Order matters: the tracker must exist and be rooted before SortedTableModel wraps it, and
     * the forwarder is registered last so that sort model events reach handleTableModelEvent.
     */
    public DefaultSortTreeTableModel(TreeTableModel model) {
        super(model);
        LicenseChecker.ensureChecked();
        this.rowTracker = new TreeTableModelMap.RowTableModel();
        this.rowTracker.setRoot(this.getRoot());
        this.sortModel = this.new SortedTableModel(this.rowTracker);
        this.modelListener = this.new ModelEventForwarder((PathRowTracker)null);
        this.sortModel.addTableModelListener(this.modelListener);
    }

    /**
     * Drops every cached permutation, so each parent is sorted again on its next getChild or
     * getIndexOfChild.
     */
    public void clear() {
        this.sortedIndexes.clear();
    }

    private void handleTableModelEvent(TableModelEvent event) {
        int[] childIndices;
            // The reorder notice goes out before the cache is cleared and the tree is restructured
            // from the root, so listeners are told while the old row layout still stands.
            if(this.currentEvent == null) {
                this.fireRowsReordered(new ReorderEvent(this, (int[])null, true, true));
                this.sortedIndexes.clear();
                this.fireTreeStructureChanged(this, new Object[]{this.getRoot()}, (int[])null, (Object[])null);
            } else {
                TreePath path = this.currentEvent.getTreePath();
                Object parent = path.getLastPathComponent();
                // Stores the permutation the sort model has just produced for the parent named by
                // the tree event, before any tree event is fired below.
                if(!this.shouldSort(parent)) {
                    this.sortedIndexes.remove(parent);
                } else {
                    this.sortedIndexes.put(parent, this.sortModel.getSortedIndexes());
                }
    
                this.fireRowsReordered(new ReorderEvent(this, (int[])null, true, true));
                Object source = this;
                // Passes the column-change marker through as the source instead of this model, so
                // listeners can still recognise that kind of change.
                if(this.currentEvent.getSource() == TreeTableModel.CHANGE_COLUMN_SOURCE) {
                    source = TreeTableModel.CHANGE_COLUMN_SOURCE;
                }
    
                switch(event.getType()) {
                    case TableModelEvent.DELETE:
                        // Rows first..last become contiguous child indexes, e.g. first 2 and last
                        // 4 give [2,3,4]; the removed children come from the tree event, because
                        // they can no longer be fetched from the model.
                        int removedCount = event.getLastRow() - event.getFirstRow() + 1;
                        if(removedCount > 0) {
                            childIndices = new int[removedCount];
    
                            for(int i = 0; i < removedCount; ++i) {
                                childIndices[i] = i + event.getFirstRow();
                            }
    
                            this.fireTreeNodesRemoved(source, this.currentEvent.getPath(), childIndices, this.currentEvent.getChildren());
                        } else {
                            // An empty or inverted range cannot be described as removed nodes, so
                            // the whole subtree under the parent is reported as changed.
                            this.fireTreeStructureChanged(source, this.currentEvent.getPath(), (int[])null, (Object[])null);
                        }
                        break;
                    case TableModelEvent.UPDATE:
                        boolean allRowsChanged;
                        // TableModelEvent(source) builds exactly this shape (lastRow
                        // Integer.MAX_VALUE, column -1) to mean that all data changed, so the
                        // subtree is reported as restructured.
                        if(event.getLastRow() == 2147483647 && event.getColumn() == -1) {
                            allRowsChanged = true;
                        } else {
                            allRowsChanged = false;
                        }
    
                        if(allRowsChanged) {
                            this.fireTreeStructureChanged(source, this.currentEvent.getPath(), (int[])null, (Object[])null);
                        } else {
                            int changedCount = event.getLastRow() - event.getFirstRow() + 1;
                            if(changedCount > 0) {
                                childIndices = new int[changedCount];
                                Object[] changedChildren = new Object[changedCount];
    
                                for(int i = 0; i < changedCount; ++i) {
                                    childIndices[i] = i + event.getFirstRow();
                                    // Children are read through getChild, so they come from sorted
                                    // positions using the permutation cached above.
                                    changedChildren[i] = this.getChild(parent, childIndices[i]);
                                }
    
                                this.fireTreeNodesChanged(source, this.currentEvent.getPath(), childIndices, changedChildren);
                            } else {
                                this.fireTreeStructureChanged(source, this.currentEvent.getPath(), (int[])null, (Object[])null);
                            }
                        }
                        break;
                    case TableModelEvent.INSERT:
                        int insertedCount = event.getLastRow() - event.getFirstRow() + 1;
                        if(insertedCount > 0) {
                            childIndices = new int[insertedCount];
                            Object[] insertedChildren = new Object[insertedCount];
    
                            for(int i = 0; i < insertedCount; ++i) {
                                childIndices[i] = i + event.getFirstRow();
                                // As with updates, getChild maps each sorted position through the
                                // freshly cached permutation.
                                insertedChildren[i] = this.getChild(parent, childIndices[i]);
                            }
    
                            this.fireTreeNodesInserted(source, this.currentEvent.getPath(), childIndices, insertedChildren);
                        } else {
                            this.fireTreeStructureChanged(source, this.currentEvent.getPath(), (int[])null, (Object[])null);
                        }
                }
    
            }
    }

    /**
     * Treats index as a sorted position: with a cached [2,0,1], index 0 returns underlying child
     * 2. On a cache miss it re-roots the tracker at parent, reindexes, sorts and caches the
     * result, which leaves rowTracker rooted at this parent.
     */
    public Object getChild(Object parent, int index) {
        if(!this.shouldSort(parent)) {
            return super.getChild(parent, index);
        } else {
            int[] indexes = (int[])this.sortedIndexes.get(parent);
            if(indexes == null) {
                this.rowTracker.setRoot(parent);
                this.sortModel.reIndex();
                this.sortModel.sortData();
                int[] sorted = this.sortModel.getSortedIndexes();
                this.sortedIndexes.put(parent, sorted);
                indexes = sorted;
            }

            return this.treeModel.getChild(parent, indexes[index]);
        }
    }

    /**
     * Inverse of getChild: takes the underlying index from the superclass and searches the
     * permutation for it, e.g. underlying index 0 in [2,0,1] gives 1. An unknown child gives -1.
     * On a cache miss the permutation is built the same way as in getChild.
     */
    public int getIndexOfChild(Object parent, Object child) {
        int modelIndex = super.getIndexOfChild(parent, child);
        int result;
        if(modelIndex == -1) {
            result = modelIndex;
        } else {
            int[] indexes = (int[])this.sortedIndexes.get(parent);
            if(indexes == null) {
                this.rowTracker.setRoot(parent);
                this.sortModel.reIndex();
                this.sortModel.sortData();
                int[] sorted = this.sortModel.getSortedIndexes();
                this.sortedIndexes.put(parent, sorted);
                indexes = sorted;
            }

            result = -1;

            for(int i = 0; i < indexes.length; ++i) {
                if(indexes[i] == modelIndex) {
                    result = i;
                    break;
                }
            }

            if(result < 0) {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Returns null for a parent that has not been sorted; otherwise the caller gets the cached
     * array itself.
     */
    public int[] getMappedIndexes(Object node) {
        return (int[])this.sortedIndexes.get(node);
    }

    public SortTableModel getSortTableModel() {
        return this.sortModel;
    }

    /**
     * Hook for subclasses: when it returns false, getChild uses model order and the event handlers
     * remove the parent's cache entry instead of storing one.
     */
    public boolean shouldSort(Object node) {
        return true;
    }

    /**
     * Without a cached permutation the tracker is reindexed and a whole-data event is sent.
     * Otherwise the sort model is first primed with the cached permutation and gets an update for
     * rows first..last of the child indexes, e.g. [1,4] gives rows 1 to 4, which assumes the
     * indexes are ascending. Type 0 is UPDATE.
     */
    public void treeNodesChanged(TreeModelEvent event) {
        Object parent = event.getTreePath().getLastPathComponent();
        this.rowTracker.setRoot(parent);
        this.currentEvent = event;
        int[] indexes = (int[])this.sortedIndexes.get(parent);
        TableModelEvent tableEvent;
        if(indexes == null) {
            this.sortModel.reIndex();
            tableEvent = new TableModelEvent(this.sortModel.getModel());
        } else {
            this.sortModel.setSortedIndexes(indexes);
            byte firstRow = -1;
            byte lastRow = -1;
            int[] childIndices = event.getChildIndices();
            int firstChild;
            int lastChild;
            if(childIndices != null && childIndices.length > 0) {
                firstChild = childIndices[0];
                lastChild = childIndices[childIndices.length - 1];
                tableEvent = new TableModelEvent(this.sortModel.getModel(), firstChild, lastChild, -1, 0);
            } else {
                tableEvent = new TableModelEvent(this.sortModel.getModel());
            }
        }

        // Any event the sort model raises from here comes back through ModelEventForwarder while
        // currentEvent is still set, so it is translated for this parent.
        this.sortModel.tableChanged(tableEvent);
        if(!this.shouldSort(parent)) {
            this.sortedIndexes.remove(parent);
        } else {
            this.sortedIndexes.put(parent, this.sortModel.getSortedIndexes());
        }

        // Reset so that sort model events raised outside a tree callback, such as a sort-column
        // change, are treated as whole-tree changes.
        this.currentEvent = null;
    }

    /**
     * Same flow as treeNodesChanged, but a cached permutation produces an INSERT event (type 1)
     * over the inserted child range.
     */
    public void treeNodesInserted(TreeModelEvent event) {
        Object parent = event.getTreePath().getLastPathComponent();
        this.rowTracker.setRoot(parent);
        this.currentEvent = event;
        int[] indexes = (int[])this.sortedIndexes.get(parent);
        TableModelEvent tableEvent;
        if(indexes == null) {
            this.sortModel.reIndex();
            tableEvent = new TableModelEvent(this.sortModel.getModel());
        } else {
            this.sortModel.setSortedIndexes(indexes);
            byte firstRow = -1;
            byte lastRow = -1;
            int[] childIndices = event.getChildIndices();
            int firstChild;
            int lastChild;
            if(childIndices != null && childIndices.length > 0) {
                firstChild = childIndices[0];
                lastChild = childIndices[childIndices.length - 1];
                tableEvent = new TableModelEvent(this.sortModel.getModel(), firstChild, lastChild, -1, 1);
            } else {
                tableEvent = new TableModelEvent(this.sortModel.getModel());
            }
        }

        this.sortModel.tableChanged(tableEvent);
        if(!this.shouldSort(parent)) {
            this.sortedIndexes.remove(parent);
        } else {
            this.sortedIndexes.put(parent, this.sortModel.getSortedIndexes());
        }

        this.currentEvent = null;
    }

    /**
     * Unlike the public callbacks, it builds a ranged INSERT event even when no permutation is
     * cached, after only reindexing.
     */
    private void handleTreeModelEvent(TreeModelEvent event) {
        Object parent = event.getTreePath().getLastPathComponent();
        this.rowTracker.setRoot(parent);
        this.currentEvent = event;
        int[] indexes = (int[])this.sortedIndexes.get(parent);
        if(indexes == null) {
            this.sortModel.reIndex();
        } else {
            this.sortModel.setSortedIndexes(indexes);
        }

        byte firstRow = -1;
        byte lastRow = -1;
        int[] childIndices = event.getChildIndices();
        int firstChild;
        int lastChild;
        TableModelEvent tableEvent;
        if(childIndices != null && childIndices.length > 0) {
            firstChild = childIndices[0];
            lastChild = childIndices[childIndices.length - 1];
            tableEvent = new TableModelEvent(this.sortModel.getModel(), firstChild, lastChild, -1, 1);
        } else {
            tableEvent = new TableModelEvent(this.sortModel.getModel());
        }

        this.sortModel.tableChanged(tableEvent);
        if(!this.shouldSort(parent)) {
            this.sortedIndexes.remove(parent);
        } else {
            this.sortedIndexes.put(parent, this.sortModel.getSortedIndexes());
        }

        this.currentEvent = null;
    }

    /**
     * Same flow as treeNodesChanged, but with a DELETE event (type -1); handleTableModelEvent
     * takes the removed children from currentEvent.
     */
    public void treeNodesRemoved(TreeModelEvent event) {
        Object parent = event.getTreePath().getLastPathComponent();
        this.rowTracker.setRoot(parent);
        this.currentEvent = event;
        int[] indexes = (int[])this.sortedIndexes.get(parent);
        TableModelEvent tableEvent;
        if(indexes == null) {
            this.sortModel.reIndex();
            tableEvent = new TableModelEvent(this.sortModel.getModel());
        } else {
            this.sortModel.setSortedIndexes(indexes);
            byte firstRow = -1;
            byte lastRow = -1;
            int[] childIndices = event.getChildIndices();
            int firstChild;
            int lastChild;
            if(childIndices != null && childIndices.length > 0) {
                firstChild = childIndices[0];
                lastChild = childIndices[childIndices.length - 1];
                tableEvent = new TableModelEvent(this.sortModel.getModel(), firstChild, lastChild, -1, -1);
            } else {
                tableEvent = new TableModelEvent(this.sortModel.getModel());
            }
        }

        this.sortModel.tableChanged(tableEvent);
        if(!this.shouldSort(parent)) {
            this.sortedIndexes.remove(parent);
        } else {
            this.sortedIndexes.put(parent, this.sortModel.getSortedIndexes());
        }

        this.currentEvent = null;
    }

    /**
     * Signals the change on the row tracker itself instead of calling the sort model's
     * tableChanged directly.
     */
    public void treeStructureChanged(TreeModelEvent event) {
        Object parent = event.getTreePath().getLastPathComponent();
        this.rowTracker.setRoot(parent);
        this.currentEvent = event;
        int[] indexes = (int[])this.sortedIndexes.get(parent);
        if(indexes == null) {
            this.sortModel.reIndex();
        } else {
            this.sortModel.setSortedIndexes(indexes);
        }

        this.rowTracker.fireTableDataChanged();
        if(!this.shouldSort(parent)) {
            this.sortedIndexes.remove(parent);
        } else {
            this.sortedIndexes.put(parent, this.sortModel.getSortedIndexes());
        }

        this.currentEvent = null;
        // For a DynamicTreeTableModel the whole cache is dropped, not just this parent's entry, so
        // every parent is sorted again on its next access.
        if(this.getTreeTableModel() instanceof DynamicTreeTableModel) {
            this.clear();
        }
    }

    /**
     * Static bridge that lets ModelEventForwarder reach the private handler.
     */
    static void forwardTableModelEvent(DefaultSortTreeTableModel model, TableModelEvent event) {
        model.handleTableModelEvent(event);
    }

    /**
     * Re-declares sortData as public and delegates to it unchanged, so getChild and
     * getIndexOfChild can sort on demand.
     */
    private class SortedTableModel extends SortTableModel {
        private final DefaultSortTreeTableModel owner;

        public SortedTableModel(ListTableModel model) {
            super(model);
            this.owner = DefaultSortTreeTableModel.this;
        }

        public int[] sortData() {
            return super.sortData();
        }
    }

    /**
     * Registered on sortModel by the constructor; hands every event to handleTableModelEvent.
     */
    private class ModelEventForwarder implements TableModelListener {
        private final DefaultSortTreeTableModel owner;

        private ModelEventForwarder() {
            this.owner = DefaultSortTreeTableModel.this;
        }

        public void tableChanged(TableModelEvent event) {
            DefaultSortTreeTableModel.forwardTableModelEvent(this.owner, event);
        }

        /**
         * The PathRowTracker argument is ignored; the constructor passes null.
         */
        ModelEventForwarder(PathRowTracker tracker) {
            this();
        }
    }
}
