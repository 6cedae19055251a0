/*
 * Keeps, per table column, which child values of each tree node are checked, and turns those
 * checks into column filters on a filterable tree-table model. attach points the inherited filter
 * model at a tree model and column, shows it through RootTreeModel, restores the stored checks and
 * installs RootRowRenderer; saveSelection or release later removes the listener and restores the
 * renderer. While attached, SelectionListener keeps each "all items" entry in step with its
 * siblings. saveSelection reads the checks back into the selections map, keyed by column number,
 * and writeSelections merges the filters of every stored column per node, combining them with
 * AndFilter when several columns filter the same node.
 */
package com.sysalor.f.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.AndFilter;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.filter.FilterValue;
import com.sysalor.filter.IndexSetFilter;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree.TriStateTreeSelectionModel;
import com.sysalor.tree3.FilterableTreeTableModel;
import com.sysalor.tree3.ModelBinding;
import com.sysalor.tree3.ModelWrapper;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.util.IntList;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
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
 * Manages selections of list values for a specific table column.
 */
public class TreeSelectionManager extends AbstractFilterModel {

    /**
     * The RootTreeModel built in the constructor around the inherited filterModel; every path
     * given to the check selection model is built from its nodes, so index 0 under each parent is
     * the "all items" entry.
     */
    private TableTreeModel model;
    /**
     * The check tree whose TriStateTreeSelectionModel holds the checks; it is set by attach, so
     * methods that reach it need attach to have run first.
     */
    private CheckTree treeTable;
    private TreeTable table;
    private TreeSelectionListener listener;
    /**
     * True means SelectionListener reacts; code sets it false around programmatic selection
     * changes so they do not start sibling syncing.
     */
    private boolean adjusting = true;
    /**
     * Maps an Integer column index to a Map from tree node to ColumnFilter; a null filter means
     * that node's "all items" entry was checked, so the node is not filtered.
     */
    private Map selections;

    /**
     * Wraps the table tree model so every node with children gets an extra first child, the "all
     * items" entry, with real children shifted up by one; it shows one hierarchical column and no
     * cell is editable.
     */
    static class RootTreeModel extends ModelWrapper {

        private RootNode rootNode;

        private final TreeSelectionManager outer;

        /**
         * The single node standing for "all items"; parentObject records the parent it was last
         * handed out under.
         */
        static class RootNode extends DefaultMutableTreeNode {
            Object parentObject;

            RootNode(RootTreeModel outer, Object userObject)
            { super(userObject); this.outer = outer; }

            private final RootTreeModel outer;
        }

        public RootTreeModel(TreeSelectionManager outer, TableTreeModel model) {
            super(model);
            this.outer = outer;
            // One instance is shared by all parents, so only the tree path tells which parent's
            // "all items" entry is meant.
            rootNode = new RootNode(this, "");
        }

        public int getHierarchicalColumnCount() {
            return 1;
        }

        public boolean isLeaf(Object obj) {
            return getChildCount(obj)==0;
        }

        public boolean isCellEditable(Object obj, int columnIndex) {
            return false;
        }

        public Object getValueAt(Object obj, int columnIndex) {
            if (obj instanceof RootNode) {
                return ((RootNode) obj).getUserObject();
            } else {
                return wrappedModel.getValueAt2(obj, columnIndex);
            }
        }

        // index 0 of every parent is the shared "all items" node; real children are shifted by one
        public Object getChild(Object parent, int index) {
            if (index==0) {
                // Because the node is shared, each call overwrites parentObject and relabels it;
                // getChild(p, 0) followed by getChild(q, 0) leaves parentObject at q.
                rootNode.parentObject = parent;
                rootNode.setUserObject(outer.allItemsLabel);
                return rootNode;
            }
            index--;
            return super.getChild(parent, index);
        }

        public int getChildCount(Object obj) {
            if (obj instanceof RootNode)
                return 0;
            int count = super.getChildCount(obj);
            // Leaves stay at zero so they get no "all items" entry; a node with 3 real children
            // reports 4.
            if (count!=0)
                count++;
            return count;
        }
    }

    public TreeSelectionManager() {
        LicenseChecker.ensureChecked();
        selections = new HashMap();
        listener = new SelectionListener();
        // The wrapper sits on the inherited filterModel; attach later changes which tree model and
        // column that model holds.
        model = new RootTreeModel(this, filterModel);
    }

    /**
     * Writes the stored selections to the specified filter model.
     *
     * @param filterModel   the filter model to operate on
     * @param keysToIgnore  the keys for which there are already selections
     */
    public void writeSelections(FilterableTreeTableModel filterModel, int[] keysToIgnore) {

        // calculate new selection
        Map currentSelections = new HashMap();
        for (Iterator entries = selections.entrySet().iterator(); entries.hasNext();) {

            Map.Entry currentEntry = (Map.Entry)entries.next();

            // ignore values with keys in keysToIgnore but keep values for non-keys
            Integer key = (Integer)currentEntry.getKey();
            // keysToIgnore is searched with Arrays.binarySearch, so it must be sorted ascending;
            // null ignores nothing.
            if (keysToIgnore != null && Arrays.binarySearch(keysToIgnore, key.intValue()) >= 0) {
                continue;
            }

            // add values for other keys to calculated selection
            Map currentSelection = (Map)currentEntry.getValue();
            // Inverts column -> (node -> filter) into node -> (column -> filter); column 2 {A: f1}
            // and column 5 {A: f2, B: null} give A -> {2: f1, 5: f2} and B -> {5: null}.
            for (Iterator entriesQ = currentSelection.entrySet().iterator(); entriesQ.hasNext();) {

                Map.Entry currentEntryQ = (Map.Entry)entriesQ.next();
                Object value = currentEntryQ.getKey();
                ColumnFilter filter = (ColumnFilter)currentEntryQ.getValue();
                Map newSelection = (Map)currentSelections.get(value);
                if (newSelection == null) {
                    newSelection = new HashMap();
                    currentSelections.put(value, newSelection);
                }
                newSelection.put(key, filter);
            }
        }

        // set column filters according to calculated selection
        for (Iterator entries = currentSelections.entrySet().iterator(); entries.hasNext();) {

            // Only nodes that appear in some stored column are attached here; other nodes keep
            // whatever filter they already had.
            Map.Entry currentEntry = (Map.Entry)entries.next();
            Object value = currentEntry.getKey();
            Map selection = (Map)currentEntry.getValue();

            // calculate selection for this table node
            ArrayList filtersList = new ArrayList();
            for (Iterator valuesOfSelection = selection.entrySet().iterator(); valuesOfSelection.hasNext();) {

                Map.Entry currentEntryOfSelection = (Map.Entry)valuesOfSelection.next();
                ColumnFilter currentFilter = (ColumnFilter)currentEntryOfSelection.getValue();
                // Null entries come from checked "all items" entries and add no restriction.
                if (currentFilter != null)
                    filtersList.add(currentFilter);
            }

            // No filter attaches null, one filter is attached as is, more are combined with
            // AndFilter; in the example above A gets AndFilter(f1, f2) and B gets null.
            // filterModel here is the parameter, not the inherited field.
            int count = filtersList.size();
            if (count == 0) {
                filterModel.attachNode(null, value);
            } else {
                if (count == 1) {
                    filterModel.attachNode((ColumnFilter)filtersList.get(0), value);
                } else {
                    ColumnFilter[] filters = new ColumnFilter[count];
                    filtersList.toArray(filters);
                    filterModel.attachNode(new AndFilter(filters), value);
                }
            }
        }
    }

    /**
     * Checks the "all items" entry of node, then recurses into each real child whose wrapped child
     * count is above 1, which means it has at least one real child; while the listener is
     * registered, as in attach, each such check also checks the siblings through
     * handleSelectionChanged.
     */
    private void selectSubtree(Object node, TriStateTreeSelectionModel selectionModel, TreePath path) {
        selectionModel.addSelectionPath(path.pathByAddingChild(model.getChild(node, 0)));
        int count = model.getChildCount(node);
        for (int i = 1; i < count; i++) {
            Object child = model.getChild(node, i);
            if (model.getChildCount(child) > 1) {
                selectSubtree(child, selectionModel, path.pathByAddingChild(child));
            }
        }
    }

    /**
     * Walks the unwrapped filterModel from node down; for each node with children a checked "all
     * items" entry stores node -> null, otherwise an ArrayFilter of the checked child objects,
     * empty if none is checked. With children x, y, z and only y checked the node gets
     * ArrayFilter([y]); leaves add nothing.
     */
    private void collectSelections(FilterableTreeTableModel targetModel, int fcolumn, Object node, TreePath path, Map selection) {

        TriStateTreeSelectionModel selectionModel = treeTable.getCheckSelectionModel();

        int fcount = filterModel.getChildCount(node);
        if (fcount == 0) {
            return;
        }

        if (selectionModel.isPathSelected(path.pathByAddingChild(model.getChild(node, 0)))) {
            selection.put(node, null);
        } else {
            ArrayList list = new ArrayList();
            for (int i = 0; i < fcount; i++) {
                Object child = filterModel.getChild(node, i);
                if (selectionModel.isPathSelected(path.pathByAddingChild(child))) {
                    list.add(child);
                }
            }
            selection.put(node, new ArrayFilter(list.toArray()));
        }

        for (int i = 0; i < fcount; i++) {
            Object child = filterModel.getChild(node, i);
            collectSelections(targetModel, fcolumn, child, path.pathByAddingChild(child), selection);
        }
    }

    /**
     * Same test at this level as collectSelections, but records each checked child's position in
     * targetModel's source model in an IndexSetFilter, with addUnique keeping each index once;
     * descendants are handed to collectSelections.
     */
    private void collectSelectedIndices(FilterableTreeTableModel targetModel, int fcolumn, Object node, TreePath path, Map selection) {

        TriStateTreeSelectionModel selectionModel = treeTable.getCheckSelectionModel();

        int fcount = filterModel.getChildCount(node);
        if (fcount == 0) {
            return;
        }

        if (selectionModel.isPathSelected(path.pathByAddingChild(model.getChild(node, 0)))) {
            selection.put(node, null);
        } else {
            IntList list = new IntList();
            for (int i = 0; i < fcount; i++) {
                Object child = filterModel.getChild(node, i);
                if (selectionModel.isPathSelected(path.pathByAddingChild(child))) {
                    list.addUnique(targetModel.getSourceModel().getIndexOfChild(node, child));
                }
            }
            selection.put(node, new IndexSetFilter(list.toArray()));
        }

        for (int i = 0; i < fcount; i++) {
            Object child = filterModel.getChild(node, i);
            collectSelections(targetModel, fcolumn, child, path.pathByAddingChild(child), selection);
        }
    }

    /**
     * Saves the selections to the specified filter model.
     *
     * @param filterModel   the filter model to operate on
     * @param selectedColumn    the selected column in the filter model
     */
    public void saveSelection(FilterableTreeTableModel filterModel, FilterValue value, int selectedColumn) {

        Map selection = new HashMap();
        collectSelections(filterModel, selectedColumn, model.getRoot(), new TreePath(model.getRoot()), selection);

        // Only non-null filters are kept for storage, so nodes whose "all items" entry is checked
        // drop out.
        Map newSelection = new HashMap();
        for (Iterator entries = selection.entrySet().iterator(); entries.hasNext();) {
            Map.Entry currentEntry = (Map.Entry)entries.next();
            Object value1 = currentEntry.getKey();
            ColumnFilter filter = (ColumnFilter)currentEntry.getValue();
            if (filter != null) {
                newSelection.put(value1, filter);
            }
        }
        // The full map, nulls included, is stored first so writeSelections attaches null to nodes
        // now set to "all items", clearing the filter this column had put there; only afterwards
        // is it replaced by the reduced map.
        selections.put(new Integer(selectedColumn), selection);
        writeSelections(filterModel, null);
        if (newSelection.size() != 0) {
            selections.put(new Integer(selectedColumn), newSelection);
        } else {
            // With no filter left the column is dropped, so hasSelection and getSelectedKeys no
            // longer report it.
            selections.remove(new Integer(selectedColumn));
        }
        // From here check changes are no longer tracked until attach runs again.
        treeTable.getCheckSelectionModel().removeTreeSelectionListener(listener);
        restoreRenderer();
    }

    /**
     * Detaches without saving: checks changed since attach are dropped, and the stored selections
     * and model filters stay as they were.
     */
    public void release() {
        treeTable.getCheckSelectionModel().removeTreeSelectionListener(listener);
        restoreRenderer();
    }

    /**
     * Reattaches the manager to another table.
     *
     * @param selectedColumn    the new selected column
     * @param tree              the tree component
     * @param treeModel         the underlying tree model
     * @param table             the table component
     */
    public void attach(int selectedColumn, CheckTree tree, TableTreeModel treeModel, TreeTable table) {

        this.treeTable = tree;
        this.table = table;
        filterModel.setModel(treeModel);
        filterModel.setColumnIndex(selectedColumn);
        // The listener is removed before clearSelection so clearing does not run
        // handleSelectionChanged, and removing before adding keeps it registered once across
        // repeated attach calls.
        treeTable.getCheckSelectionModel().removeTreeSelectionListener(listener);
        treeTable.getCheckSelectionModel().clearSelection();
        treeTable.getCheckSelectionModel().addTreeSelectionListener(listener);

        // The table then shows RootTreeModel over treeModel, with an "all items" row under each
        // parent.
        table.setTreeTableModel(model);
        // This runs after the listener is added, so checking an "all items" entry spreads to its
        // children.
        restoreSelection(selectedColumn, treeModel);
        installRenderer();
        if (tree.getRowCount() > 0) {
            tree.expandRow(0);
        }
    }

    /**
     * Depth-first search of filterModel comparing nodes by identity (==); the path passed in must
     * end at node, and the path of the first match is returned.
     */
    private TreePath findPath(Object node, Object toUnselect, TriStateTreeSelectionModel selectionModel, TreePath path) {

        // This searches the node itself and its whole subtree, and returns null when the
        // target is not among them.
        if (node == toUnselect) {
            return path;
        }

        int fcount = filterModel.getChildCount(node);
        for (int i = 0; i < fcount; i++) {
            Object child = filterModel.getChild(node, i);
            TreePath found = findPath(child, toUnselect, selectionModel, path.pathByAddingChild(child));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the table column number of all selections managed by this instance.
     */
    public int[] getSelectedKeys() {
        // Keys are added in the HashMap's iteration order, which is unspecified.
        IntList keys = new IntList();
        for (Iterator iterator = selections.keySet().iterator(); iterator.hasNext();) {
            Integer key = (Integer)iterator.next();
            keys.addUnique(key);
        }
        return keys.toArray();
    }

    /**
     * Indicates whether there are selections for the specified column.
     */
    public boolean hasSelection(int column) {
        // Only a non-null entry counts; saveSelection removes columns that have no filter left.
        return selections.get(new Integer(column)) != null;
    }

    private void installRenderer() {
        TableColumn col = table.getColumnModel().getColumn(0);
        TableCellRenderer r = table.getCellRenderer(0, 0);
        if (r instanceof TableCellRendererWrapper) {
            r = ((TableCellRendererWrapper)r).getRenderer();
        }
        TableCellRenderer cr = col.getCellRenderer();
        // The column's previous renderer is kept inside RootRowRenderer so that restoreRenderer
        // can put it back. The table renderer is unwrapped from TableCellRendererWrapper so that
        // rows are drawn without the wrapper.
        col.setCellRenderer(new RootRowRenderer(this, r, cr));
        table.repaint();
    }

    /**
     * Removes the selections from the data model (optionally) and from the internal selection mapping.
     *
     * @param filterModel    the filter model to operate on
     * @param keysToRemove   the keys to be removed
     * @param removeColumnFilters    specifies whether to remove the column filters associated with the specified keys
     *
     * @return  true if selections were actually removed, false else
     */
    public boolean removeSelections(FilterableTreeTableModel filterModel, int[] keysToRemove, boolean removeColumnFilters) {

        boolean changed = false;

        // remove filters directly from data model if necessary
        if (removeColumnFilters) {
            // Nulling each filter of these keys makes the next writeSelections treat those columns
            // as "all items", so a node keeps only filters from other columns; removing key 3 with
            // column 3 {A: f1} and column 4 {A: f2} leaves A with f2.
            for (int i = 0; i < keysToRemove.length; i++) {
                Map selection = (Map)selections.get(new Integer(keysToRemove[i]));
                if (selection != null) {
                    for (Iterator entries = selection.entrySet().iterator(); entries.hasNext();) {
                        ((Map.Entry)entries.next()).setValue(null);
                    }
                }
            }
            // update data model
            writeSelections(filterModel, null);
        }

        // remove selections from map
        for (int i = 0; i < keysToRemove.length; i++) {
            // changed becomes true if at least one key had a stored entry; |= keeps looping so
            // every key is removed.
            changed |= selections.remove(new Integer(keysToRemove[i])) != null;
        }

        return changed;
    }

    /**
     * Called only from SelectionListener with adjusting false, so the selection changes made here
     * do not re-enter it.
     */
    private void handleSelectionChanged(TreeSelectionEvent tse) {

        TreePath path = tse.getPath();
        Object object = path.getLastPathComponent();

        boolean added = tse.isAddedPath(path);

        TriStateTreeSelectionModel selectionModel = treeTable.getCheckSelectionModel();

        // The "all items" entry is told apart by comparing its column-0 value by identity with
        // allItemsLabel.
        if (model.getValueAt2(object, 0) != allItemsLabel) {

            TreePath parent = path.getParentPath();
            Object parentObject = parent.getLastPathComponent();
            // unselectAllNode stays true only while every real sibling is checked, and the loop
            // stops at the first unchecked one; with siblings a, b, c, checking c while a and b
            // are checked checks "all items", and unchecking any one unchecks it.
            boolean unselectAllNode = true;
            int childCount = filterModel.getChildCount(parentObject);
            for (int i = 0; i < childCount; i++) {
                unselectAllNode &= selectionModel.isPathSelected(parent.pathByAddingChild(filterModel.getChild(parentObject, i)));
                if (!unselectAllNode) {
                    break;
                }
            }
            TreePath pathAll = parent.pathByAddingChild(model.getChild(parentObject, 0));

            if (unselectAllNode) {
                selectionModel.addSelectionPath(pathAll);
            } else {
                selectionModel.removeSelectionPath(pathAll);
            }
        } else {

            // The "all items" entry itself was toggled, so every real sibling follows its new
            // state.
            TreePath parent = path.getParentPath();
            Object parentObject = parent.getLastPathComponent();
            boolean selectChildren = tse.isAddedPath(path);

            int childCount = filterModel.getChildCount(parentObject);
            TreePath[] childrenPaths = new TreePath[childCount];
            for (int i = 0; i < childCount; i++) {
                childrenPaths[i] = parent.pathByAddingChild(filterModel.getChild(parentObject, i));
            }

            if (selectChildren) {

                selectionModel.addSelectionPaths(childrenPaths);
            } else {
                selectionModel.removeSelectionPaths(childrenPaths);
            }
        }
        // Repaints so the rows show the changed checks.
        table.repaint();
    }

    private void restoreSelection(int col, TableTreeModel treeModel) {

        TriStateTreeSelectionModel selectionModel = treeTable.getCheckSelectionModel();

        selectionModel.clearSelection();
        Map selection = (Map)selections.get(new Integer(col));

        // With the listener active this checks every "all items" entry and through it every node's
        // children, the default of no filtering.
        selectSubtree(model.getRoot(), selectionModel, new TreePath(model.getRoot()));

        if (selection == null) {

            selectSubtree(model.getRoot(), selectionModel, new TreePath(model.getRoot()));

        } else {

            for (Iterator entries = selection.entrySet().iterator(); entries.hasNext();) {

                Map.Entry currentEntry = (Map.Entry)entries.next();
                Object value = currentEntry.getKey();
                // Stored nodes no longer present in the tree are skipped.
                TreePath selectionPath = findPath(filterModel.getRoot(), value, selectionModel, new TreePath(filterModel.getRoot()));
                if (selectionPath == null) {
                    continue;
                }
                // This removal runs through SelectionListener while adjusting is true, which
                // unchecks all real children of value; the stored ones are checked again below.
                selectionModel.removeSelectionPath(selectionPath.pathByAddingChild(model.getChild(value, 0)));
                // Stored filters here are the ArrayFilters built by collectSelections.
                ArrayFilter filter = (ArrayFilter)(ColumnFilter)currentEntry.getValue();
                Object[] selectedRows = filter.getValues();
                for (int i = 0; i < selectedRows.length; i++) {
                    Object row = selectedRows[i];
                    // With adjusting false SelectionListener ignores each add, so "all items"
                    // stays unchecked even when every child is checked again.
                    adjusting = false;
                    selectionModel.addSelectionPath(selectionPath.pathByAddingChild(row));
                    adjusting = true;
                }
            }
        }
    }

    /**
     * Same steps as the other restoreSelection, but reads IndexSetFilter indices as
     * collectSelectedIndices records them and turns each back into a child through binding's
     * source model.
     */
    private void restoreSelection(int col, ModelBinding binding) {

        TriStateTreeSelectionModel selectionModel = treeTable.getCheckSelectionModel();

        selectionModel.clearSelection();
        Map selection = (Map)selections.get(new Integer(col));

        selectSubtree(model.getRoot(), selectionModel, new TreePath(model.getRoot()));

        if (selection == null) {

            selectSubtree(model.getRoot(), selectionModel, new TreePath(model.getRoot()));

        } else {

            for (Iterator entries = selection.entrySet().iterator(); entries.hasNext();) {

                Map.Entry currentEntry = (Map.Entry)entries.next();
                Object value = currentEntry.getKey();
                TreePath selectionPath = findPath(filterModel.getRoot(), value, selectionModel, new TreePath(filterModel.getRoot()));
                if (selectionPath == null) {
                    continue;
                }
                selectionModel.removeSelectionPath(selectionPath.pathByAddingChild(model.getChild(value, 0)));
                IndexSetFilter filter = (IndexSetFilter)(ColumnFilter)currentEntry.getValue();
                int[] selectedRows = filter.getIndices();
                for (int i = 0; i < selectedRows.length; i++) {
                    int row = selectedRows[i];
                    adjusting = false;
                    selectionModel.addSelectionPath(selectionPath.pathByAddingChild(binding.getSourceModel().getChild(value, row)));
                    adjusting = true;
                }
            }
        }
    }

    /**
     * Puts back the column renderer saved by installRenderer, found by unwrapping the renderer at
     * cell (0, 0); nothing changes when that renderer is not a RootRowRenderer.
     */
    private void restoreRenderer() {

        TableColumn col = table.getColumnModel().getColumn(0);
        TableCellRenderer r = table.getCellRenderer(0, 0);
        if (r instanceof TableCellRendererWrapper) {
            r = ((TableCellRendererWrapper)r).getRenderer();
        }
        if (r instanceof RootRowRenderer) {
            col.setCellRenderer(((RootRowRenderer)r).columnRenderer);
        }
    }

    /**
     * Ignores events while adjusting is false and holds it false during handling, so nested events
     * caused by handleSelectionChanged are dropped; finally restores it even if handling throws.
     */
    private class SelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent tse) {
            if (!adjusting) {
                return;
            }
            adjusting = false;
            try {
                handleSelectionChanged(tse);
            } finally {
                adjusting = true;
            }
        }
    }

    /**
     * Draws the "all items" row with the plain default renderer and all other rows with the
     * table's renderer; columnRenderer is held only so restoreRenderer can put it back.
     */
    private static class RootRowRenderer extends DefaultTableCellRenderer {
        TableCellRenderer tableRenderer, columnRenderer;

        private final TreeSelectionManager outer;

        RootRowRenderer(TreeSelectionManager outer, TableCellRenderer tr, TableCellRenderer cr) {
            this.outer = outer;
            tableRenderer = tr;
            columnRenderer = cr;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Identity test: only the exact allItemsLabel object matches, not an equal string.
            if (value == outer.allItemsLabel) {
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else {
                return tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }
    }
}
