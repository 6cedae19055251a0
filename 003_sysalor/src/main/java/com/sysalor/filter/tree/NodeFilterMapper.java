package com.sysalor.filter.tree;

import com.sysalor.component.CheckBoxTree;
import com.sysalor.component.CheckBoxTreeSelectionModel;
import com.sysalor.filter.AndTableFilter;
import com.sysalor.filter.Filter;
import com.sysalor.filter.ListTableFilter;
import com.sysalor.filter.TableFilter;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.treetable.FilterTreeTableModel;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelMap;
import com.sysalor.util.SortedIntList;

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
 * Keeps, per column, which children of each node are checked in the popup tree, and filters every
 * node of the model down to its checked children. Each parent shows an "all" entry first.
 */
public class NodeFilterMapper extends AbstractColumnFilterMapper {

    private TreeTableModel model;
    private CheckBoxTree tree;
    private TreeTable table;
    private TreeSelectionListener listener;
    /**
     * While true, the selection listener reacts to check-box changes.
     */
    private boolean adjusting = true;
    /**
     * Maps a column Integer to a map from tree node to its TableFilter (null: all children).
     */
    private Map selections;
    /**
     * The unfiltered model whose child indexes the stored filters hold.
     */
    private TreeTableModel sourceModel;

    static class RootTreeModel extends TreeTableModelMap {

        private RootNode rootNode;

        private final NodeFilterMapper outer;

        static class RootNode extends DefaultMutableTreeNode {
            Object parentObject;

            RootNode(Object userObject) {
                super(userObject);
            }
        }

        public RootTreeModel(NodeFilterMapper outer, TreeTableModel model) {
            super(model);
            this.outer = outer;
            rootNode = new RootNode("");
        }

        public int getColumnCount() {
            return 1;
        }

        public boolean isLeaf(Object obj) {
            return getChildCount(obj) == 0;
        }

        public boolean isCellEditable(Object obj, int columnIndex) {
            return false;
        }

        public Object getValueAt(Object obj, int columnIndex) {
            if (obj instanceof RootNode) {
                return ((RootNode) obj).getUserObject();
            } else {
                return super.getValueAt(obj, columnIndex);
            }
        }

        // index 0 of every parent is the shared "all" node; real children are shifted by one
        public Object getChild(Object parent, int index) {
            if (index == 0) {
                rootNode.parentObject = parent;
                rootNode.setUserObject(outer.ALL_STRING);
                return rootNode;
            }
            index--;
            return super.getChild(parent, index);
        }

        public int getChildCount(Object obj) {
            // The "all" node is a leaf, and nodes without real children get no "all" node, so
            // leaves stay leaves.
            if (obj instanceof RootNode)
                return 0;
            int count = super.getChildCount(obj);
            if (count != 0)
                count++;
            return count;
        }
    }

    public NodeFilterMapper() {
        LicenseChecker.ensureChecked();
        selections = new HashMap();
        listener = new SelectionListener();
        model = new RootTreeModel(this, columnFilterTreeTableModel);
    }

    /**
     * Writes the stored choices to the given model as node filters.
     *
     * @param filterModel     the filter model to operate on
     * @param ignoredColumns  the columns whose choices are left out, sorted; null for none
     */
    public void applyFilters(FilterTreeTableModel filterModel, int[] ignoredColumns) {

        // regroup column -> (node -> filter) into node -> (column -> filter)
        Map nodeSelections = new HashMap();
        for (Iterator entries = selections.entrySet().iterator(); entries.hasNext();) {
            Map.Entry columnEntry = (Map.Entry) entries.next();
            Integer column = (Integer) columnEntry.getKey();
            if (ignoredColumns != null && Arrays.binarySearch(ignoredColumns, column.intValue()) >= 0) {
                continue;
            }
            Map columnSelection = (Map) columnEntry.getValue();
            for (Iterator nodes = columnSelection.entrySet().iterator(); nodes.hasNext();) {
                Map.Entry nodeEntry = (Map.Entry) nodes.next();
                Map nodeSelection = (Map) nodeSelections.get(nodeEntry.getKey());
                if (nodeSelection == null) {
                    nodeSelection = new HashMap();
                    nodeSelections.put(nodeEntry.getKey(), nodeSelection);
                }
                nodeSelection.put(column, nodeEntry.getValue());
            }
        }

        // one filter per node: none, the single column's, or all columns' together
        for (Iterator entries = nodeSelections.entrySet().iterator(); entries.hasNext();) {
            Map.Entry nodeEntry = (Map.Entry) entries.next();
            ArrayList filters = new ArrayList();
            for (Iterator values = ((Map) nodeEntry.getValue()).values().iterator(); values.hasNext();) {
                Object filter = values.next();
                if (filter != null)
                    filters.add(filter);
            }
            int count = filters.size();
            if (count == 0) {
                filterModel.setFilterAtNode(null, nodeEntry.getKey());
            } else if (count == 1) {
                filterModel.setFilterAtNode((TableFilter) filters.get(0), nodeEntry.getKey());
            } else {
                TableFilter[] all = new TableFilter[count];
                filters.toArray(all);
                filterModel.setFilterAtNode(new AndTableFilter(all), nodeEntry.getKey());
            }
        }
    }

    private void selectSubtree(Object node, CheckBoxTreeSelectionModel selectionModel, TreePath path) {
        // Index 0 is the "all" node, so only the real children from index 1 on are visited.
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
     * A checked "all" box is stored as a null filter, meaning no restriction for the node.
     * Otherwise the checked children are kept by their index in the unfiltered model.
     */
    private void collectSelections(FilterTreeTableModel targetModel, Object node, TreePath path, Map selection) {

        CheckBoxTreeSelectionModel selectionModel = tree.getCheckBoxSelectionModel();

        int count = columnFilterTreeTableModel.getChildCount(node);
        if (count == 0) {
            return;
        }

        if (selectionModel.isPathSelected(path.pathByAddingChild(model.getChild(node, 0)))) {
            selection.put(node, null);
        } else {
            sourceModel = targetModel.getUnfilteredTreeTableModel();
            SortedIntList indexes = new SortedIntList();
            for (int i = 0; i < count; i++) {
                Object child = columnFilterTreeTableModel.getChild(node, i);
                if (selectionModel.isPathSelected(path.pathByAddingChild(child))) {
                    indexes.addUnique(sourceModel.getIndexOfChild(node, child));
                }
            }
            selection.put(node, new ListTableFilter(indexes.toArray()));
        }

        for (int i = 0; i < count; i++) {
            Object child = columnFilterTreeTableModel.getChild(node, i);
            collectSelections(targetModel, child, path.pathByAddingChild(child), selection);
        }
    }

    /**
     * Stores the current choice for the column and writes all choices to the model.
     */
    public void commitFilters(FilterTreeTableModel filterModel, Filter filter, int column) {

        Map selection = new HashMap();
        collectSelections(filterModel, model.getRoot(), new TreePath(model.getRoot()), selection);

        Map filtering = new HashMap();
        for (Iterator entries = selection.entrySet().iterator(); entries.hasNext();) {
            Map.Entry entry = (Map.Entry) entries.next();
            if (entry.getValue() != null) {
                filtering.put(entry.getKey(), entry.getValue());
            }
        }
        // The full map, with null entries for nodes whose "all" box is checked, is written first
        // so those nodes lose an earlier filter; then only real filters are kept, so hasFilter
        // is true only for columns that filter something.
        selections.put(new Integer(column), selection);
        applyFilters(filterModel, null);
        if (filtering.size() != 0) {
            selections.put(new Integer(column), filtering);
        } else {
            selections.remove(new Integer(column));
        }
        tree.getCheckBoxSelectionModel().removeTreeSelectionListener(listener);
        restoreRenderer();
    }

    /**
     * Detaches the listener and renderer without storing the current choice.
     */
    public void filterCancelled() {
        tree.getCheckBoxSelectionModel().removeTreeSelectionListener(listener);
        restoreRenderer();
    }

    /**
     * Shows the children of every node of treeModel, read in the given column, in table.
     */
    public void filterVisible(int column, CheckBoxTree tree, TreeTableModel treeModel, TreeTable table) {

        this.tree = tree;
        this.table = table;
        columnFilterTreeTableModel.setTreeTableModel(treeModel);
        columnFilterTreeTableModel.setColumn(column);
        // The listener is removed before it is added so it is never registered twice, and the
        // selection is cleared while it is off.
        tree.getCheckBoxSelectionModel().removeTreeSelectionListener(listener);
        tree.getCheckBoxSelectionModel().clearSelection();
        tree.getCheckBoxSelectionModel().addTreeSelectionListener(listener);

        // The paths built by restoreSelection refer to this model, so it is installed first.
        table.setTreeTableModel(model);
        restoreSelection(column);
        installRenderer();
        if (tree.getRowCount() > 0) {
            tree.expandRow(0);
        }
    }

    /**
     * Searches the node itself and all nodes below it; null when the target is not there.
     */
    private TreePath findPath(Object node, Object target, TreePath path) {
        if (node == target) {
            return path;
        }
        int count = columnFilterTreeTableModel.getChildCount(node);
        for (int i = 0; i < count; i++) {
            Object child = columnFilterTreeTableModel.getChild(node, i);
            TreePath found = findPath(child, target, path.pathByAddingChild(child));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public int[] getFilteredColumns() {
        SortedIntList columns = new SortedIntList();
        for (Iterator iterator = selections.keySet().iterator(); iterator.hasNext();) {
            columns.addUnique(((Integer) iterator.next()).intValue());
        }
        return columns.toArray();
    }

    public boolean hasFilter(int column) {
        return selections.get(new Integer(column)) != null;
    }

    private void installRenderer() {
        TableColumn col = table.getColumnModel().getColumn(0);
        TableCellRenderer r = table.getCellRenderer(0, 0);
        if (r instanceof TableCellRendererWrapper) {
            r = ((TableCellRendererWrapper) r).getRenderer();
        }
        // The column's own renderer is kept so that restoreRenderer can put it back.
        col.setCellRenderer(new AllRowRenderer(this, r, col.getCellRenderer()));
        table.repaint();
    }

    /**
     * Forgets the choices of the columns; with clearFilters their node filters are dropped
     * first, unless another column still filters those nodes.
     *
     * @return true if a choice was stored for one of the columns
     */
    public boolean removeFilters(FilterTreeTableModel filterModel, int[] columns, boolean clearFilters) {

        boolean changed = false;

        if (clearFilters) {
            for (int i = 0; i < columns.length; i++) {
                Map selection = (Map) selections.get(new Integer(columns[i]));
                if (selection != null) {
                    for (Iterator entries = selection.entrySet().iterator(); entries.hasNext();) {
                        ((Map.Entry) entries.next()).setValue(null);
                    }
                }
            }
            applyFilters(filterModel, null);
        }

        for (int i = 0; i < columns.length; i++) {
            changed |= selections.remove(new Integer(columns[i])) != null;
        }

        return changed;
    }

    private void handleSelectionChanged(TreeSelectionEvent event) {

        TreePath path = event.getPath();
        Object node = path.getLastPathComponent();
        TreePath parent = path.getParentPath();
        Object parentNode = parent.getLastPathComponent();
        CheckBoxTreeSelectionModel selectionModel = tree.getCheckBoxSelectionModel();
        int count = columnFilterTreeTableModel.getChildCount(parentNode);

        if (model.getValueAt(node, 0) != ALL_STRING) {
            // The parent's "all" box is checked exactly when every real sibling is checked.
            boolean all = true;
            for (int i = 0; i < count && all; i++) {
                all = selectionModel.isPathSelected(parent.pathByAddingChild(columnFilterTreeTableModel.getChild(parentNode, i)));
            }
            TreePath allPath = parent.pathByAddingChild(model.getChild(parentNode, 0));
            if (all) {
                selectionModel.addSelectionPath(allPath);
            } else {
                selectionModel.removeSelectionPath(allPath);
            }
        } else {
            // Checking or unchecking "all" does the same to every real child of the parent.
            TreePath[] children = new TreePath[count];
            for (int i = 0; i < count; i++) {
                children[i] = parent.pathByAddingChild(columnFilterTreeTableModel.getChild(parentNode, i));
            }
            if (event.isAddedPath(path)) {
                selectionModel.addSelectionPaths(children);
            } else {
                selectionModel.removeSelectionPaths(children);
            }
        }
        table.repaint();
    }

    private void restoreSelection(int column) {

        CheckBoxTreeSelectionModel selectionModel = tree.getCheckBoxSelectionModel();

        selectionModel.clearSelection();
        Map selection = (Map) selections.get(new Integer(column));

        selectSubtree(model.getRoot(), selectionModel, new TreePath(model.getRoot()));

        if (selection != null) {
            for (Iterator entries = selection.entrySet().iterator(); entries.hasNext();) {
                Map.Entry entry = (Map.Entry) entries.next();
                Object node = entry.getKey();
                // Stored nodes that are no longer shown are skipped.
                TreePath nodePath = findPath(columnFilterTreeTableModel.getRoot(), node, new TreePath(columnFilterTreeTableModel.getRoot()));
                if (nodePath == null) {
                    continue;
                }
                int count = columnFilterTreeTableModel.getChildCount(node);
                TreePath[] children = new TreePath[count + 1];
                children[0] = nodePath.pathByAddingChild(model.getChild(node, 0));
                for (int i = 0; i < count; i++) {
                    children[i + 1] = nodePath.pathByAddingChild(columnFilterTreeTableModel.getChild(node, i));
                }
                // The listener only acts while adjusting is true, so it is off while the stored
                // children are checked again.
                adjusting = false;
                selectionModel.removeSelectionPaths(children);
                ListTableFilter filter = (ListTableFilter) entry.getValue();
                int[] indexes = filter.getAcceptedIndexes();
                for (int i = 0; i < indexes.length; i++) {
                    selectionModel.addSelectionPath(nodePath.pathByAddingChild(sourceModel.getChild(node, indexes[i])));
                }
                adjusting = true;
            }
        }
    }

    private void restoreRenderer() {
        TableColumn col = table.getColumnModel().getColumn(0);
        TableCellRenderer r = table.getCellRenderer(0, 0);
        if (r instanceof TableCellRendererWrapper) {
            r = ((TableCellRendererWrapper) r).getRenderer();
        }
        // Put back only when the installed one is ours, so a second call does nothing.
        if (r instanceof AllRowRenderer) {
            col.setCellRenderer(((AllRowRenderer) r).columnRenderer);
        }
    }

    private class SelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent event) {
            if (!adjusting) {
                return;
            }
            // Off while handling, so the changes made there do not call back into it.
            adjusting = false;
            try {
                handleSelectionChanged(event);
            } finally {
                adjusting = true;
            }
        }
    }

    private static class AllRowRenderer extends DefaultTableCellRenderer {
        TableCellRenderer tableRenderer, columnRenderer;

        private final NodeFilterMapper outer;

        AllRowRenderer(NodeFilterMapper outer, TableCellRenderer tr, TableCellRenderer cr) {
            this.outer = outer;
            tableRenderer = tr;
            columnRenderer = cr;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Only the "all" row, recognised by identity, is drawn with the plain renderer.
            if (value == outer.ALL_STRING) {
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else {
                return tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }
    }
}
