/*
 * Presents the visible rows of a JTree as the rows of a Swing table model, with columns and cell
 * values taken from a TableTreeModel for the node shown on each row. Three inner listeners turn
 * tree events into table events. Expansion and collapse become row insertions or deletions, model
 * changes become row updates, insertions, deletions or a full data change, and toggling
 * rootVisible inserts or deletes row 0. Row ranges come from comparing the tree's current row
 * count with cachedRowCount, so handlers refresh that cache once they finish. Table events go out
 * at once or later on the event thread, depending on the asynchronous flag.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.TreeUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeTableAdapter extends AbstractTableModel implements TreeTableModel2
{
    private SwingPropertyChangeSupport propertyChangeSupport;
    protected JTree tree;
    /**
     * Supplies the columns, the cell values and the tree structure. It is also installed as the
     * JTree's model, so tree rows and table rows refer to the same nodes.
     */
    protected TableTreeModel treeModel;
    protected boolean asynchronous;
    /**
     * The tree's row count as last observed, or -1 until setTree runs. The rows added or removed
     * by an expansion, collapse or removal are derived from the difference between this value and
     * the current count.
     */
    private int cachedRowCount = -1;
    private transient ModelListener modelListener;
    private transient ExpansionListener expansionListener;
    private transient PropertyChangeListener rootVisibleListener;

    private class RootVisibleListener implements PropertyChangeListener
    {
        public void propertyChange(final PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals("rootVisible"))
            {
                // Showing the root adds one row at the top and hiding it removes that row, which
                // is why the range is fixed at 0 to 0.
                if (((Boolean)evt.getNewValue()).booleanValue())
                    fireTableRowsInserted(0, 0);
                else
                    fireTableRowsDeleted(0, 0);
            }
        }
    }

    private class ExpansionListener implements TreeExpansionListener
    {
        /**
         * Cleared by dispatchTableChanged while a table event is delivered, so expansions caused
         * by table listeners during delivery produce no further row events.
         */
        boolean enabled = true;

        public void treeExpanded(final TreeExpansionEvent ev)
        {
            if (enabled)
                try
                {
                    fireExpanded(ev.getPath());
                }
                finally
                {
                    // Runs even if firing throws, so the next event is compared against the row
                    // count after this expansion.
                    cachedRowCount = getRowCount();
                }
        }

        public void treeCollapsed(final TreeExpansionEvent ev)
        {
            if (enabled)
                try
                {
                    fireCollapsed(ev.getPath());
                }
                finally
                {
                    cachedRowCount = getRowCount();
                }
        }
    }

    private class ModelListener implements TreeModelListener
    {
        public void treeNodesChanged(final TreeModelEvent ev)
        {
            // A change to existing nodes does not alter the row count, so this handler does not
            // touch cachedRowCount.
            handleNodesChanged(ev);
        }

        public void treeNodesInserted(final TreeModelEvent ev)
        {
            try
            {
                handleNodesInserted(ev);
            }
            finally
            {
                cachedRowCount = getRowCount();
            }
        }

        public void treeNodesRemoved(final TreeModelEvent ev)
        {
            try
            {
                handleNodesRemoved(ev);
            }
            finally
            {
                cachedRowCount = getRowCount();
            }
        }

        public void treeStructureChanged(final TreeModelEvent ev)
        {
            try
            {
                handleStructureChanged(ev);
            }
            finally
            {
                cachedRowCount = getRowCount();
            }
        }
    }

    public TreeTableAdapter()
    {
        this(null, null);
    }

    public TreeTableAdapter(final TableTreeModel treeTableModel)
    {
        this(treeTableModel, null);
    }

    public TreeTableAdapter(TableTreeModel treeTableModel, JTree jtree)
    {
        // The tree is set before the model so that setTreeModel can install the model on it;
        // setTree sees a null treeModel at this point and skips that step.
        LicenseChecker.ensureChecked();
        expansionListener = new ExpansionListener();
        modelListener = new ModelListener();
        rootVisibleListener = new RootVisibleListener();
        if (jtree == null)
            jtree = createTree();
        setTree(jtree);
        if (treeTableModel == null)
            treeTableModel = createTreeModel();
        setTreeModel(treeTableModel);
        setAsynchronous(false);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (propertyChangeSupport == null)
            propertyChangeSupport = new SwingPropertyChangeSupport(this);
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void collapseAll()
    {
        // getRowCount is read again on each pass; collapsing row i hides its descendants, so the
        // next index reaches the following visible row.
        for(int i = 0; i < tree.getRowCount(); i++)
            tree.collapseRow(i);
    }

    protected JTree createTree()
    {
        JTree jtree = new JTree();
        jtree.setShowsRootHandles(true);
        return jtree;
    }

    protected TableTreeModel createTreeModel()
    {
        return new SimpleTreeModel();
    }

    public void expandAll()
    {
        // Expanding row i shows its children just below it, and the loop goes on to reach and
        // expand them, so the whole tree ends up open.
        for(int i = 0; i < tree.getRowCount(); i++)
            tree.expandRow(i);
    }

    /**
     * The root must be expanded for its children to show as rows, because setTree always hides the
     * root itself.
     */
    private void expandRoot()
    {
        Object node = treeModel.getRoot();
        if (node == null)
            return;
        TreePath path = new TreePath(node);
        if (!tree.isExpanded(path))
            tree.expandPath(path);
    }

    public void fireTableChanged(final TableModelEvent ev)
    {
        // In asynchronous mode the event is queued on the Swing event thread with invokeLater;
        // otherwise it is delivered on the calling thread immediately.
        if (asynchronous)
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    dispatchTableChanged(ev);
                }
            });
        else
            dispatchTableChanged(ev);
    }

    public Class getColumnClass(int col)
    {
        return treeModel.getColumnClass(col);
    }

    public int getColumnCount()
    {
        return treeModel.getColumnCount2();
    }

    public String getColumnName(int col)
    {
        return treeModel.getColumnName2(col);
    }

    public boolean isAsynchronous()
    {
        return asynchronous;
    }

    protected int getCachedRowCount()
    {
        return cachedRowCount;
    }

    public int getRowCount()
    {
        return tree.getRowCount();
    }

    public JTree getTree()
    {
        return tree;
    }

    public TableTreeModel getTreeModel()
    {
        return treeModel;
    }

    public Object getValueAt(final int row, final int col)
    {
        // Rows map to nodes through the tree's current paths, so a row index here means the same
        // as in the tree's display.
        return treeModel.getValueAt2(getNodeForRow(row), col);
    }

    public boolean isLeaf(final int row)
    {
        return treeModel.isLeaf2(getNodeForRow(row));
    }

    public boolean isCellEditable(final int row, final int col)
    {
        return treeModel.isCellEditable(getNodeForRow(row), col);
    }

    public boolean isRowEditable(final int row)
    {
        return treeModel.isExpandable(getNodeForRow(row));
    }

    public boolean isExpandable(final int row) {
        return treeModel.isRemovable(getNodeForRow(row));
    }

    protected void fireCollapsed(final TreePath path)
    {
        // Nothing is fired when the collapsed path has no row.
        int row = tree.getRowForPath(path);
        if (row == -1)
            return;
        int curRowCount = getRowCount();
        // Collapsing the node on row r hides the rows just below it. For example, with r = 3,
        // cachedRowCount 10 and 6 rows now, rows 4 to 7 are reported deleted.
        if (cachedRowCount > curRowCount)
            fireTableRowsDeleted(row + 1, row + cachedRowCount - curRowCount);
        return;
    }

    protected void fireExpanded(final TreePath path)
    {
        int row = tree.getRowForPath(path);
        if (row == -1)
            return;
        int curRowCount = getRowCount();
        // For example, with r = 3, cachedRowCount 6 and 10 rows now, rows 4 to 7 are reported
        // inserted.
        if (cachedRowCount < curRowCount)
            fireTableRowsInserted(row + 1, row - cachedRowCount + curRowCount);
        return;
    }

    public Object getNodeForRow(final int row)
    {
        // JTree.getPathForRow returns null for a row outside 0 to getRowCount() - 1, so such a row
        // throws NullPointerException here.
        return tree.getPathForRow(row).getLastPathComponent();
    }

    protected void handleNodesChanged(final TreeModelEvent ev)
    {
        // An event without children or indices carries no row range, so it is handled as a change
        // to all data.
        boolean structureChanged = ev.getChildren() == null || ev.getChildIndices() == null;
        if (!structureChanged)
        {
            TreePath parent = ev.getTreePath();
            Object[] children = ev.getChildren();
            // Only the first and last changed children are looked up; every row between theirs is
            // reported as updated.
            int row1 = tree.getRowForPath(parent.pathByAddingChild(children[0]));
            int row2 = tree.getRowForPath(parent.pathByAddingChild(children[children.length - 1]));
            // If a child has no row, for example because it is under a collapsed parent, no table
            // rows are reported.
            if (row1 == -1 || row2 == -1)
                return;
                fireTableRowsUpdated(row1, row2);
        }
        else
            fireTableDataChanged();
        return;
    }

    protected void handleNodesInserted(final TreeModelEvent ev)
    {
        // Inserting under the root expands the root, so the first children added to an empty root
        // show up as rows.
        if (ev.getTreePath().getLastPathComponent() == treeModel.getRoot())
            expandRoot();
        boolean structureChanged = ev.getChildren() == null || ev.getChildIndices() == null;
        if (!structureChanged)
        {
            TreePath pathToParent = ev.getTreePath();
            // Under a collapsed parent the new children add no rows; only the parent's own row is
            // refreshed, and only if that row is shown.
            if (!tree.isExpanded(pathToParent))
            {
                if (tree.isVisible(pathToParent))
                {
                    int row = tree.getRowForPath(pathToParent);
                    fireTableRowsUpdated(row, row);
                }
                return;
            }
            int[] indices = ev.getChildIndices();
            boolean contiguous = true;
            int index = indices[0];
            for (int i = 1; i < indices.length; i++)
                if (indices[i] != index + 1)
                {
                    contiguous = false;
                    break;
                }
            // If the indices do not form a contiguous run, a full data change is fired instead of
            // a row range.
            if (contiguous)
            {
                Object[] children = ev.getChildren();
                // The inserted range runs from the row of the first new child to the row of the
                // last new child.
                int row1 = tree.getRowForPath(pathToParent.pathByAddingChild(children[0]));
                int row2 = tree.getRowForPath(pathToParent.pathByAddingChild(children[children.length - 1]));
                if (row1 == -1 || row2 == -1)
                    return;
                    fireTableRowsInserted(row1, row2);
            }
            else
                fireTableDataChanged();
        }
        else
            fireTableDataChanged();
        return;
    }

    protected void handleNodesRemoved(final TreeModelEvent ev)
    {
        // Only missing indices force a full refresh here, because the removed rows are found
        // through the model rather than through the event's children.
        boolean structureChanged = ev.getChildIndices() == null;
        if (!structureChanged)
        {
            TreePath parentPath = ev.getTreePath();
            // If the parent is collapsed but shown, the removed children had no rows, so only the
            // parent's row is refreshed.
            if (!tree.isExpanded(parentPath) && tree.isVisible(parentPath))
            {
                int row = tree.getRowForPath(parentPath);
                if (row != -1)
                {
                    fireTableRowsUpdated(row, row);
                    return;
                }
            }
            int[] indices = ev.getChildIndices();
            boolean contiguous = true;
            int index = indices[0];
            for (int i = 1; i < indices.length; i++)
                if (indices[i] != index + 1)
                {
                    contiguous = false;
                    break;
                }
            if (contiguous)
            {
                int firstC = indices[0];
                // cachedRowCount still holds the count from before the removal. For example, 10
                // rows before and 7 after give num = 2, so rows foundRow to foundRow + 2 are
                // deleted.
                int num = cachedRowCount - getRowCount() - 1;
                // If no following node is found, the removed rows were the last rows, so the
                // deletion starts at the current row count.
                int foundRow = getRowCount();
                // walk up until a node following the removed ones is found; its row is where the deletion starts
                for (;;)
                {
                    if (parentPath == null)
                        break;
                    Object parent = parentPath.getLastPathComponent();
                    // If the parent still has a child at index firstC, that child now sits on the
                    // first removed row. Otherwise the search moves one level up to the next
                    // sibling of the parent.
                    if (treeModel.getChildCount(parent) > firstC)
                    {
                        TreePath child = parentPath.pathByAddingChild(treeModel.getChild(parent, firstC));
                        foundRow = tree.getRowForPath(child);
                        break;
                    }
                    parentPath = parentPath.getParentPath();
                    if (parentPath == null)
                        break;
                    // firstC becomes the index just after the current node within its own parent.
                    int next = treeModel.getIndexOfChild(parentPath.getLastPathComponent(), parent);
                    firstC = next + 1;
                    continue;
                }
                // A row of -1 means the following node is not shown, so no deletion is reported.
                if (foundRow == -1)
                    return;
                fireTableRowsDeleted(foundRow, foundRow + num);
            }
            else
                fireTableDataChanged();
        }
        else
            fireTableDataChanged();
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (propertyChangeSupport != null)
            propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void setAsynchronous(final boolean enabled)
    {
        asynchronous = enabled;
    }

    public void setTree(final JTree jtree)
    {
        JTree oldTree = tree;

        if (jtree == null)
            throw new IllegalArgumentException("Cannot set a null Tree!!!");
        if (jtree != oldTree)
        {
            if (oldTree != null)
            {
                oldTree.removeTreeExpansionListener(expansionListener);
                oldTree.removePropertyChangeListener("rootVisible", rootVisibleListener);
            }
            tree = (jtree);
            // The root is always hidden on an attached tree. RootVisibleListener is registered
            // after this call, so this change fires no table event.
            tree.setRootVisible(false);
            tree.addTreeExpansionListener(expansionListener);
            tree.addPropertyChangeListener("rootVisible", rootVisibleListener);
            // Reinstalls the tree's current UI delegate, with the model detached in between,
            // before the new model is set.
            resetTreeUI(tree);
            cachedRowCount = getRowCount();
            if (treeModel != null)
            {
                tree.setModel(treeModel);
                expandRoot();
            }
            if (propertyChangeSupport != null)
                propertyChangeSupport.firePropertyChange("Tree", oldTree, jtree);
        }
        // The cache is updated outside the branch too, so it matches the tree even when the same
        // tree is passed again.
        cachedRowCount = getRowCount();
    }

    public void setTreeModel(final TableTreeModel treeTableModel)
    {
        TableTreeModel oldModel = treeModel;

        if (treeTableModel == null)
            throw new IllegalArgumentException("Cannot set a null TreeModel!!!");
        if (treeTableModel != oldModel)
        {
            if (oldModel != null)
                oldModel.removeTreeModelListener(modelListener);
            treeModel = (treeTableModel);
            // The adapter listens to the model directly, in addition to the JTree listening
            // through setModel.
            treeModel.addTreeModelListener(modelListener);
            if (tree != null)
            {
                tree.setModel(treeTableModel);
                cachedRowCount = getRowCount();
            }
            // A new model may have different columns, so a structure change is fired rather than a
            // data change.
            fireTableStructureChanged();
            if (propertyChangeSupport != null)
                propertyChangeSupport.firePropertyChange("TreeTableModel", oldModel, treeTableModel);
        }
        if (tree != null)
            cachedRowCount = getRowCount();
    }

    public void setValueAt(final Object value, final int row, final int col)
    {
        treeModel.setValueAt(value, getNodeForRow(row), col);
    }

    protected void handleStructureChanged(final TreeModelEvent ev)
    {
        TreePath parentPath = ev.getTreePath();
        // The sentinel source comes from column changes in ColumnTreeModel and makes the table
        // rebuild its columns; the row checks below still run afterwards.
        if (ev.getSource() == TableTreeModel.EMPTY_SENTINEL)
            fireTableStructureChanged();
        // A different row count means rows appeared or disappeared, so all data is refreshed.
        // Otherwise only the rows from the parent's first child to its last child are updated, and
        // only when both are shown.
        if (cachedRowCount != getRowCount())
            fireTableDataChanged();
        else {
            Object parent = parentPath.getLastPathComponent();
            int size = treeModel.getChildCount(parent);
            if (size > 0) {
                Object firstChild = treeModel.getChild(parent, 0);
                Object lastChild = treeModel.getChild(parent, size-1);
                int firstRow = tree.getRowForPath(parentPath.pathByAddingChild(firstChild));
                int lastRow = tree.getRowForPath(parentPath.pathByAddingChild(lastChild));
                if (firstRow != -1 && lastRow != -1)
                    fireTableRowsUpdated(firstRow, lastRow);
                else if (tree.isVisible(parentPath) && tree.isExpanded(parentPath))
                    ;
            }
        }
    }

    private void dispatchTableChanged(final TableModelEvent ev)
    {
        // Table listeners may expand or collapse rows while the event is delivered. Those
        // expansions fire no row events, and the finally block reads the row count again
        // afterwards.
        expansionListener.enabled = false;
        try
        {
            super.fireTableChanged(ev);
        }
        finally
        {
            expansionListener.enabled = true;
            cachedRowCount = getRowCount();
        }
    }

    private void resetTreeUI(JTree tree)
    {
        TreeUI ui = tree.getUI();
        TreeModel model = tree.getModel();
        // The model is cleared before the UI is installed again and then restored, so the same
        // model ends up on the tree under the reinstalled UI.
        ui.uninstallUI(tree);
        tree.setModel(null);
        ui.installUI(tree);
        tree.setModel(model);
    }

}
