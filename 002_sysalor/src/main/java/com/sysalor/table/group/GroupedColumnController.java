/*
 * Drives a check-box tree that lists the distinct values of one column, and turns the checked
 * values into column filters. Call setColumn and then attach before anything else: attach stores
 * the tree and table, sorts the column's values with a per-class comparator, and shows them
 * through a chain of models (filterModel, sortedModel, HeaderValueModel, GroupTreeModel).
 * GroupTreeModel adds an "all" label node as child 0 of every parent. SelectionSyncListener keeps
 * that label and the parent in step with their siblings. saveSelection records the checked values
 * per column in groupSelections, and writeSelections pushes the combined filters into a
 * FilterableTreeTableModel.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.AndFilter;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.filter.FilterValue;
import com.sysalor.filter.ValueSetFilter;
import com.sysalor.f.tree.AbstractFilterModel;
import com.sysalor.comparators.Comparators;
import com.sysalor.comparators.DateComparator;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree.TriStateTreeSelectionModel;
import com.sysalor.tree3.FilterableTreeTableModel;
import com.sysalor.tree3.LevelSortModel;
import com.sysalor.tree3.ModelWrapper;
import com.sysalor.tree3.RootToggleTreeModel;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.util.IntList;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.util.Date;

class GroupedColumnController extends AbstractFilterModel {

    /**
     * Check tree whose check selection model holds the user's choices. It is set by attach, so
     * methods that use it need attach to have run first.
     */
    private CheckTree treeTable;

    /**
     * Table that shows groupModel. installRenderer and resetRenderer swap the renderer of its
     * column 0.
     */
    private TreeTable table;

    /**
     * A single instance, so attach, saveSelection and release can remove exactly the listener that
     * was added.
     */
    private TreeSelectionListener selectionListener;

    private ModelWrapper groupModel;

    private LevelSortModel sortedModel;

    private RootToggleTreeModel rootModel;

    /**
     * Set true at the end of attach, and false by saveSelection and release.
     */
    private boolean groupsBuilt = false;

    /**
     * Guard that stops selection changes made by syncSelection or restoreSelection from running
     * syncSelection again.
     */
    private boolean listening = true;

    /**
     * Column whose values are grouped. It stays -1 until setColumn is called, and release resets
     * it to -1.
     */
    private int column = -1;

    /**
     * Maps a value class to its Comparator. findComparator walks the superclass chain through this
     * map.
     */
    private transient Hashtable comparators;

    /**
     * Maps a column Integer to a map of column Integer to ColumnFilter. A ColumnFilter of null
     * stands for "no filter" while removeSelections or saveSelection write it out.
     */
    private Map groupSelections;


    public GroupedColumnController() {
        // Runs before any model is built.
        LicenseChecker.ensureChecked();

        groupSelections = new HashMap();

        selectionListener = new SelectionSyncListener();
        // Runs before the TableColumn comparator below, because registerComparators replaces the
        // whole map.
        registerComparators();

        // Sorts the filtered values on level 0. Attach later gives it a ColumnComparator for the
        // chosen column.
        sortedModel = new LevelSortModel(filterModel, 0);
        sortedModel.setFlat(false);
        groupModel = new GroupTreeModel(sortedModel);

        // TableColumn has a special comparator. This is actually sorting the columns
        // alphabetically:

        setComparator(TableColumn.class,
                      new Comparator() {
                        public int compare(java.lang.Object a, java.lang.Object b) {
                            Object v1 = ((TableColumn)a).getHeaderValue();
                            Object v2 = ((TableColumn)b).getHeaderValue();
                            // Null header values sort after all others. For example, headers "b",
                            // null, "a" order as "a", "b", null.
                            if (v1 == null) return v2 == null ? 0 : 1;
                            if (v2 == null) return -1;
                            return v1.toString().compareTo(v2.toString());
                        }
                      }
        );
    }

    /**
     * Any non-null omit array is replaced by one holding only the current column, so at most that
     * column is skipped. Passing null writes every stored column.
     */
    public void writeSelections(FilterableTreeTableModel model, int[] omit) {
        if (omit != null)
            omit = new int[]{column};

        applySelections(model, omit);
    }

    /**
     * Inverts groupSelections so that each inner column key collects the filters stored under
     * every outer column. Null filters are dropped, and the rest go to the model as null, a single
     * filter, or an AndFilter. For example, {2:{2:F}, 5:{2:G}} gives column 2 the filter
     * AndFilter(F, G), while {3:{3:null}} gives column 3 a null filter.
     */
    private void applySelections(FilterableTreeTableModel model, int[] omit) {
        Map filterToColumns = new HashMap();

        Set outerSet = groupSelections.entrySet();
        Iterator outerIter = outerSet.iterator();

        while (outerIter.hasNext()) {
            Map.Entry outerEntry = (Map.Entry) outerIter.next();
            Integer column = (Integer) outerEntry.getKey();

            // Omit columns we have been excluded from!                    
            if (omit != null && Arrays.binarySearch(omit, column.intValue()) >= 0)
                continue;

            Map columnValues = (Map) outerEntry.getValue();


            Set innerSet = columnValues.entrySet();
            Iterator innerIter = innerSet.iterator();
            while (innerIter.hasNext()) {
                Map.Entry innerEntry = (Map.Entry) innerIter.next();
                Object key = innerEntry.getKey();
                ColumnFilter value = (ColumnFilter) innerEntry.getValue();
                Map columnsMap = (Map) filterToColumns.get(key);
                if (columnsMap == null) {
                    filterToColumns.put(key, columnsMap = new HashMap());
                }
                columnsMap.put(column, value);
            }
        }

        Set withFilters = filterToColumns.entrySet();
        Iterator withFiltersIter = withFilters.iterator();
        while (withFiltersIter.hasNext()) {
            Map.Entry withFiltersEntry = (Map.Entry) withFiltersIter.next();
            int column = ((Integer) withFiltersEntry.getKey()).intValue();
            Map filters = (Map) withFiltersEntry.getValue();

            ArrayList nonNullFilters = new ArrayList();
            Set filterSet = filters.entrySet();
            Iterator filterIter = filterSet.iterator();
            while (filterIter.hasNext()) {
                Map.Entry filterEntry = (Map.Entry) filterIter.next();
                ColumnFilter filter = (ColumnFilter) filterEntry.getValue();
                if (filter != null)
                    nonNullFilters.add(filter);
            }

            int numFilters = nonNullFilters.size();
            if (numFilters == 0) {
                model.insertNodeAt(null, column);
            } else if (numFilters == 1) {
                ColumnFilter filter = (ColumnFilter) nonNullFilters.get(0);
                model.insertNodeAt(filter, column);
            } else {
                ColumnFilter[] filterArray = new ColumnFilter[numFilters];
                nonNullFilters.toArray(filterArray);
                ColumnFilter andFilter = new AndFilter(filterArray);
                model.insertNodeAt(andFilter, column);
            }
        }
    }


    /**
     * Checks the "all" label at child 0 of o, then recurses into each real child that has more
     * than one child, that is, a label plus at least one value. Together this checks the "all"
     * entry at every group level.
     */
    private void selectGroupPaths(Object o, TriStateTreeSelectionModel selModel, TreePath p) {
        selModel.addSelectionPath(p.pathByAddingChild(groupModel.getChild(o, 0)));

        int count = groupModel.getChildCount(o);
        for (int i = 1; i < count; i++) {
            Object child = groupModel.getChild(o, i);
            if (groupModel.getChildCount(child) > 1)
                selectGroupPaths(child, selModel, p.pathByAddingChild(child));
        }
    }


    /**
     * Records null for the column when the "all" label under n is checked, meaning no restriction.
     * Otherwise it records a ValueSetFilter built from the column-0 values of the checked
     * children. It adds nothing when n has no children.
     */
    private void collectSelectedChildren(int column, FilterValue value, FilterableTreeTableModel model, int nodeClassCol, Object n, TreePath p, Map selected) {
        TriStateTreeSelectionModel selModel = treeTable.getCheckSelectionModel();
        int total = sortedModel.getChildCount(n);
        if (total == 0) return;

        Integer columnKey = new Integer(column);

        // groupModel.getChild(n, 0) is always the shared label node, so the path under n
        // identifies that level's "all" entry.
        if (selModel.isPathSelected(p.pathByAddingChild(groupModel.getChild(n, 0)))) { // all selected
            selected.put(columnKey, null);
            return;
        }

        ArrayList children = new ArrayList();
        for (int i = 0; i < total; i++) {
            Object child = sortedModel.getChild(n, i);
            if (selModel.isPathSelected(p.pathByAddingChild(child))) {
                Object v = sortedModel.getValueAt2(child, 0);
                children.add(v);
            }
        }

        Object[] array = new Object[children.size()];
        children.toArray(array);

        selected.put(columnKey, new ValueSetFilter(array, value, nodeClassCol));
    }


    /**
     * Reads the checked values for the current column, applies them to the model, and keeps only
     * real filters for later restores. For example, with "all" checked, selected is {c: null}:
     * writeSelections inserts a null filter for c, and then the c entry is removed. The method
     * also detaches the listener and restores the renderer, so attach must run again before
     * further use.
     */
    public void saveSelection(FilterableTreeTableModel model, FilterValue value, int nodeClassCol) {
        Map selected = new HashMap();

        Object n = groupModel.getRoot();
        TreePath p = new TreePath(groupModel.getRoot());

        int total = sortedModel.getChildCount(n);

        int column = this.column;
        collectSelectedChildren(column, value, model, nodeClassCol, n, p, selected);

        Map minimal = new HashMap();
        Set entrySet = selected.entrySet();
        Iterator entryIter = entrySet.iterator();

        // intermediate step: "minimize" our data set so that we leave out
        // any value whose filter has been set to "null" earlier.
        while (entryIter.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIter.next();
            Object key = entry.getKey();
            ColumnFilter filter = (ColumnFilter) entry.getValue();
            if (filter == null) continue; // skip those columns we have -nulled

            minimal.put(key, filter);
        }

        // The map with nulls is stored first so writeSelections inserts a null filter for
        // "all" columns. Only afterwards is it replaced by the non-null entries, or removed when
        // none are left.
        groupSelections.put(new Integer(column), selected);

        writeSelections(model, null);

        if (minimal.size() != 0)
            groupSelections.put(new Integer(column), minimal);
        else
            groupSelections.remove(new Integer(column));

        // Detached so that later changes to the check model no longer feed syncSelection.
        treeTable.getCheckSelectionModel().removeTreeSelectionListener(selectionListener);

        resetRenderer();
        groupsBuilt = false;
    }


    /**
     * Starts a fresh map. Other classes reach a registered type through findComparator's
     * superclass walk; for example, a String column gets the case-insensitive comparator directly.
     */
    protected void registerComparators() {
        comparators = new Hashtable();
        setComparator(Object.class,
                       Comparators.generalComparator());

        setComparator(Boolean.class,
                       Comparators.booleanComparator());

        setComparator(String.class,
                       Comparators.caseInsensitiveStringComparator());

        setComparator(Date.class,
                       new DateComparator());
    }


    /**
     * Undoes attach: the listener is removed, the original column 0 renderer comes back, and the
     * column is reset to -1. It needs treeTable and table from an earlier attach.
     */
    public void release() {
        treeTable.getCheckSelectionModel().removeTreeSelectionListener(selectionListener);
        resetRenderer();
        groupsBuilt = false;
        column = -1;
    }


    public void attach(int column, CheckTree tree, TableTreeModel model, TreeTable table) {
        this.treeTable = tree;
        this.table = table;
        filterModel.setModel(model);
        filterModel.setColumnIndex(column);

        // Removing before adding keeps one registration when attach is called again. Clearing in
        // between fires no sync.
        tree.getCheckSelectionModel().removeTreeSelectionListener(selectionListener);
        tree.getCheckSelectionModel().clearSelection();
        tree.getCheckSelectionModel().addTreeSelectionListener(selectionListener);

        Comparator comp = findComparator(filterModel.getColumnClass(column));
        // findComparator gives null for an interface type, so the general comparator is used then.
        if (comp == null)
            comp = Comparators.generalComparator();
        // ColumnComparator reads each node's value in this column and orders the values with the
        // comparator chosen for the column's class.
        sortedModel.setComparator(new ColumnComparator(column, model, comp));

        // Uses the column field from setColumn, not the column parameter, to pick the subtree that
        // becomes the root. restoreSelection below does the same.
        Object root = sortedModel.getChild(sortedModel.getRoot(), this.column);
        rootModel = new HeaderValueModel(sortedModel, root);

        // groupModel now wraps the header-value view instead of the sorted model passed in by the
        // constructor.
        groupModel.setModel(rootModel);
        table.setTreeTableModel(groupModel);

        restoreSelection(this.column, model);
        groupsBuilt = true;
        installRenderer();

        if (tree.getRowCount() > 0)
            tree.expandRow(0);
    }


    private TreePath findPath(Object o, Object target, TriStateTreeSelectionModel selModel, TreePath p) {
        if (o == target)
            return p;
        int count = filterModel.getChildCount(o);
        for (int i = 0; i < count; i++) {
            Object child = filterModel.getChild(o, i);
            if (child == target) {
                return p.pathByAddingChild(child);
            }
        }
        return null;
    }


    private String getGroupLabel() {
        return allItemsLabel;
    }


    /**
     * Looks up the exact class, then each superclass in turn. For example, Integer misses, Number
     * misses, and Object returns the general comparator. It returns null when the walk runs past
     * Object or starts from an interface.
     */
    public Comparator findComparator(Class type) {
        if (type == null) return null;
        Object o = comparators.get(type);
        if (o != null) return (Comparator) o;
        return findComparator(type.getSuperclass());
    }


    /**
     * Returns the columns that still have stored selections, in the iteration order of the
     * HashMap.
     */
    public int[] getSelectedKeys() {
        IntList selected = new IntList();
        Set keySet = groupSelections.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext()) {
            Integer value = (Integer) iter.next();
            selected.addUnique(value);
        }

        return selected.toArray();
    }


    /**
     * True only while a map is stored for the column. saveSelection removes the entry when nothing
     * was filtered.
     */
    public boolean hasSelection(int column) {
        return groupSelections.get(new Integer(column)) != null;
    }


    /**
     * Wraps the renderer of cell (0, 0), unwrapped from any TableCellRendererWrapper, together
     * with column 0's own renderer. resetRenderer uses that second renderer to undo this. The
     * table needs at least one column.
     */
    private void installRenderer() {
        TableColumn column = table.getColumnModel().getColumn(0);

        TableCellRenderer oldRenderer = table.getCellRenderer(0, 0);

        // unwrap the cell renderer
        if (oldRenderer instanceof TableCellRendererWrapper) {
            oldRenderer = ((TableCellRendererWrapper) oldRenderer).getRenderer();
        }

        TableCellRenderer defaultRenderer = column.getCellRenderer();

        column.setCellRenderer(new GroupCellRenderer(oldRenderer, defaultRenderer));

        table.getColumnPopupManager().refresh();
    }


    /**
     * With untap, the stored filters of the given columns are first set to null and written, so
     * the model drops them. For example, {3:{3:F}} with columns {3} becomes {3:{3:null}}, and
     * column 3 gets a null filter. The entries are then removed. It returns true if any listed
     * column had an entry.
     */
    public boolean removeSelections(FilterableTreeTableModel model, int[] columns, boolean untap) {
        boolean ret = false;

        if (untap) {
            for (int i = 0; i < columns.length; i++) {
                Map selections = (Map) groupSelections.get(new Integer(columns[i]));

                if (selections == null) continue;

                Set entrySet = selections.entrySet();
                Iterator entryIter = entrySet.iterator();

                while (entryIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) entryIter.next();
                    // By resetting the filter to null, we indicate that
                    // no filter exists yet and that we want to prevent
                    // caching this state, without losing column
                    // information.
                    entry.setValue(null);
                }
            }

            writeSelections(model, null);
        }

        for (int i = 0; i < columns.length; i++) {
            ret |= groupSelections.remove(new Integer(columns[i])) != null;
        }

        return ret;
    }


    /**
     * Runs with listening false, so its own selection changes don't re-enter. Compares by
     * reference with allItemsLabel to tell a click on the "all" label from a click on a value.
     */
    private void syncSelection(TreeSelectionEvent ev) {
        TreePath p = ev.getPath();
        Object n = p.getLastPathComponent();
        int count = p.getPathCount();

        TriStateTreeSelectionModel selModel = treeTable.getCheckSelectionModel();

        if (groupModel.getValueAt2(n, 0) != allItemsLabel) {
            // a single value changed: the "all" entry and the parent follow
            // whether every sibling is now selected
            TreePath parentPath = p.getParentPath();
            Object parent = parentPath.getLastPathComponent();

            int childCount = sortedModel.getChildCount(parent);

            // Stops at the first unchecked sibling. The "all" label and the parent are then
            // checked only if every value under the parent is checked.
            boolean selected = true;
            for (int i = 0; i < childCount; i++) {
                selected &= selModel.isPathSelected(parentPath.pathByAddingChild(sortedModel.getChild(parent, i)));

                if (selected == false)
                    break;
            }

            TreePath targetPath = parentPath.pathByAddingChild(groupModel.getChild(parent, 0));
            if (selected) {
                selModel.addSelectionPath(targetPath);
                selModel.addSelectionPath(parentPath);
            } else {
                selModel.removeSelectionPath(targetPath);
                selModel.removeSelectionPath(parentPath);
            }
        } else {
            // the "all" entry changed: apply it to every sibling and the parent
            TreePath parentPath = p.getParentPath();
            Object parent = parentPath.getLastPathComponent();

            // True when the label was just checked. Every sibling and the parent then follow it.
            boolean selected = ev.isAddedPath(p);

            TreePath invalidParent = null;

            int childCount = sortedModel.getChildCount(parent);

            TreePath treePaths[] = new TreePath[childCount + 1];
            for (int i = 0; i < childCount; i++) {
                Object child = sortedModel.getChild(parent, i);
                treePaths[i] = parentPath.pathByAddingChild(child);

                // Here, we identify the path to the virtual column object, so
                // that it can be selected again after a deselection.
                Object v = sortedModel.getValueAt2(child, 0);
                // Column-0 values under this parent must be TableColumn or null, or this cast
                // throws. The child whose model index is 10000 is remembered so it can be checked
                // again after the others are cleared.
                if (v != null && ((TableColumn) v).getModelIndex() == 10000)
                    invalidParent = parentPath.pathByAddingChild(child);
            }

            // The final slot is the parent, so the whole group toggles with its "all" entry.
            treePaths[childCount] = p.getParentPath();

            if (selected)
                selModel.addSelectionPaths(treePaths);
            else {
                selModel.removeSelectionPaths(treePaths);

                // Re-add the path to the virtual column object we found earlier!
                if (invalidParent != null) {
                    selModel.addSelectionPath(invalidParent);
                }
            }
        }

        table.repaint();
    }


    /**
     * A null comparator removes the mapping, because Hashtable rejects null values.
     */
    public void setComparator(Class type, Comparator c) {
        if (c != null)
            comparators.put(type, c);
        else
            comparators.remove(type);
    }


    /**
     * Must be called before attach and saveSelection, which both read this field.
     */
    public void setColumn(int column) {
        this.column = column;
    }


    /**
     * Clears all checks, checks every "all" label, and then, if a stored filter exists for the
     * column, swaps the top "all" check for the stored values. For example, stored values {"x",
     * "z"} over children x, y, z check x and z only.
     */
    private void restoreSelection(int column, TableTreeModel model) {
        TriStateTreeSelectionModel selModel = treeTable.getCheckSelectionModel();
        selModel.clearSelection();
        if (groupModel.getChildCount(groupModel.getRoot()) == 0) return;

        selectGroupPaths(groupModel.getRoot(), selModel, new TreePath(groupModel.getRoot()));

        Map selected = (Map) groupSelections.get(new Integer(column));
        if (selected == null) return;

        Set entrySet = selected.entrySet();
        Iterator entryIter = entrySet.iterator();
        while (entryIter.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIter.next();
            Object key = entry.getKey();
            // Each stored filter must be a non-null ValueSetFilter. saveSelection keeps only
            // non-null filters, and removeSelections removes the entries it nulls.
            ValueSetFilter filter = (ValueSetFilter) entry.getValue(); // use all values from the "old" filter

            Object[] values = filter.getValues();

            // Entries whose key is at least the number of top-level groups are skipped.
            if (((Integer) key).intValue() >= sortedModel.getChildCount(sortedModel.getRoot()))
                continue;

            // Unselect the "All" selection
            Object zero = groupModel.getChild(groupModel.getRoot(), 0);
            selModel.removeSelectionPath(new TreePath(new Object[]{groupModel.getRoot(), zero}));

            Object n = rootModel.getRoot();
            TreePath p = new TreePath(n);

            int childCount = sortedModel.getChildCount(n);

            for (int j = 0; j < childCount; j++) {
                Object child = sortedModel.getChild(n, j);
                Object v = sortedModel.getValueAt2(child, 0);

                boolean selectAll = false;

                for (int i = 0; i < values.length; i++) {
                    Object value = values[i];
                    // Values are matched by equals(), so equal objects the sorted model returns
                    // are selected again.
                    if (v == null ? value == null : v.equals(value)) {
                        selectAll = true;
                        break;
                    }
                }

                if (selectAll) {
                    // Suppresses the listener so that each restored check doesn't run
                    // syncSelection.
                    listening = false;
                    selModel.addSelectionPath(p.pathByAddingChild(child));
                    listening = true;
                }
            }
        }
    }


    /**
     * Restores column 0's saved renderer only when the current one, once unwrapped, is a
     * GroupCellRenderer.
     */
    private void resetRenderer() {
        TableColumn column = table.getColumnModel().getColumn(0);

        TableCellRenderer oldRenderer = table.getCellRenderer(0, 0);
        if (oldRenderer instanceof TableCellRendererWrapper) {
            oldRenderer = ((TableCellRendererWrapper) oldRenderer).getRenderer();
        }

        if (oldRenderer instanceof GroupCellRenderer) {
            column.setCellRenderer(((GroupCellRenderer) oldRenderer).defaultRenderer);
        }
    }



    /**
     * Shows a TableColumn's header value in place of the column object. Other values pass through
     * unchanged.
     */
    private static class HeaderValueModel extends RootToggleTreeModel {

        public HeaderValueModel(TableTreeModel model, Object root) {
            super(model, root);
        }

        public Object getValueAt2(Object o, int column) {
            Object value = super.getValueAt2(o, column);
            if (value instanceof TableColumn) {
                return ((TableColumn) value).getHeaderValue();
            }
            return value;
        }

        public boolean isLeaf(Object o) {
            return treeModel.isLeaf(o);
        }
    }


    /**
     * Sets listening false before syncSelection and restores it in finally, even if the sync
     * throws.
     */
    private class SelectionSyncListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent ev) {
            if (!listening) return;
            listening = false;
            try {
                syncSelection(ev);
            } finally {
                listening = true;
            }
        }
    }


    /**
     * Rows holding the "all" label, or rows directly under the root, use the plain default
     * renderer. Deeper rows use the renderer that was installed before.
     */
    private class GroupCellRenderer extends DefaultTableCellRenderer {

        /**
         * Renderer taken from cell (0, 0). It draws value rows.
         */
        TableCellRenderer originalRenderer;
        /**
         * Column 0's own renderer, kept so resetRenderer can put it back.
         */
        TableCellRenderer defaultRenderer;

        GroupCellRenderer(TableCellRenderer originalRenderer, TableCellRenderer defaultRenderer) {
            this.originalRenderer = originalRenderer;
            this.defaultRenderer = defaultRenderer;
        }


        public Component getTableCellRendererComponent(JTable table, Object value, boolean sel, boolean foc, int row, int col) {
            TreePath p = treeTable.getPathForRow(row);
            if (value == getGroupLabel() || p.getPathCount() == 2)
                return super.getTableCellRendererComponent(table, value, sel, foc, row, col);
            else
                return originalRenderer.getTableCellRendererComponent(table, value, sel, foc, row, col);
        }

    }


    /**
     * Adds a label node as child 0 under every parent and shifts the wrapped children up by one.
     * It reports a single level and no editable cells.
     */
    private class GroupTreeModel extends ModelWrapper {
        private LabelNode labelNode;

        public GroupTreeModel(TableTreeModel model) {
            super(model);
            this.labelNode = new LabelNode("");
        }

        public int getLevelCount() {
            return 1;
        }

        public boolean isCellEditable(Object o, int col) {
            return false;
        }

        public Object getValueAt2(Object o, int column) {
            if (o instanceof LabelNode)
                return ((LabelNode) o).getUserObject();
            else
                return wrappedModel.getValueAt2(o, column);
        }

        /**
         * Returns one shared LabelNode for every parent. Each call rewrites its value and label,
         * so a label node fetched earlier reflects the most recent parent.
         */
        public Object getChild(Object parent, int index) {
            if (index == 0) {
                labelNode.value = parent;
                labelNode.setUserObject(getGroupLabel());
                return labelNode;
            }
            return super.getChild(parent, index - 1);
        }


        /**
         * Leaves out a trailing wrapped child whose column-0 value is null, then adds one for the
         * label. For example, three wrapped children with a null last value report 3. A parent
         * with no children reports 1.
         */
        public int getChildCount(Object parent) {
            int count = super.getChildCount(parent);
            if (count > 0) {
                Object lastChild = super.getChild(parent, count - 1);
                if (getValueAt2(lastChild, 0) == null)
                    count -= 1;
            }
            return count + 1;
        }


        class LabelNode extends DefaultMutableTreeNode {
            /**
             * The parent for which getChild last returned this node.
             */
            Object value;

            LabelNode(Object value) {
                super(value);
            }
        }

    }


    /**
     * Orders two nodes by their values in one column of the model, using valueComparator. The
     * two-argument constructor uses the general comparator.
     */
    private static class ColumnComparator implements Comparator {

        int column;

        Comparator valueComparator;

        TableTreeModel model;

        public ColumnComparator(int column, TableTreeModel model) {
            this(column, model, Comparators.generalComparator());
        }

        public ColumnComparator(int column, TableTreeModel model, Comparator valueComparator) {
            this.column = column;
            this.model = model;
            this.valueComparator = valueComparator;
        }

        /**
         * Affects only comparisons made after the call.
         */
        public void setColumn(int column) {
            this.column = column;
        }

        public int compare(Object a, Object b) {
            Object v1 = model.getValueAt2(a, column);
            Object v2 = model.getValueAt2(b, column);

            int ret = valueComparator.compare(v1, v2);

            return ret;
        }
    }

}
