package com.sysalor.grouptree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.text.CollatorProvider;
import com.sysalor.tree3.SelectionPreservingTreeTable;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.TreeTableAdapter;

import java.awt.Rectangle;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Synchronize tree and table selection.<br />
 * It can restore the table selection based on the row values of the tree nodes.
 */
public class TreeSelectionSync extends SelectionPreservingTreeTable {

    private TableTreeModel valueAccessor;
    private Set pendingSelection = null;

    protected boolean treeSelection = false;

    private static final transient String EMPTY_TEXT = "";

    public TreeSelectionSync() {
        super();
        LicenseChecker.ensureChecked();
        initSelection();
    }

    public TreeSelectionSync(TreeTable treeTable) {
        super(treeTable);
        LicenseChecker.ensureChecked();
        initSelection();
    }

    /**
     * Compare row elements column by column based on their string values.
     * 
     * @param rowA First tree table object row
     * @param rowB Second tree table object row
     * @return 0 if rows are identical, otherwise the result of the
     *  first column comparison that differs.
     */
    private int compareRows(Object rowA, Object rowB) {
        int colCount = valueAccessor.getColumnCount2();
        for (int i = 0; i < colCount; i++) {
            Object a, b;
            a = valueAccessor.getValueAt2(rowA, i);
            b = valueAccessor.getValueAt2(rowB, i);
            // Unlike compareRowsNullSafe, a null column value throws NullPointerException here.
            int cValue = CollatorProvider.getCollator().compare(a.toString(), b.toString());
            if (cValue != 0) {
                return cValue;
            }
        }
        return 0;
    }

    /**
     * Compare row elements column by column based on their string values.
     * Rows may be given as Object[] or as tree nodes; null values
     * compare as empty text.
     * 
     * @param rowA First tree table object row
     * @param rowB Second tree table object row
     * @return 0 if rows are identical, otherwise the result of the
     *  first column comparison that differs.
     */
    private int compareRowsNullSafe(Object rowA, Object rowB) {
        int colCount = valueAccessor.getColumnCount2();
        for (int i = 0; i < colCount; i++) {
            // Captured rows are Object[] snapshots, while lookups pass tree nodes. Both forms must
            // compare by the same column values so contains() can match a node against a snapshot.
            Object a = rowA instanceof Object[]
                ? ((Object[]) rowA)[i]
                : valueAccessor.getValueAt2(rowA, i);
            Object b = rowB instanceof Object[]
                ? ((Object[]) rowB)[i]
                : valueAccessor.getValueAt2(rowB, i);

            // A null compares equal to empty text, so a row with null and one with "" count as the
            // same row.
            if (a == null) a = EMPTY_TEXT;
            if (b == null) b = EMPTY_TEXT;

            int cValue = CollatorProvider.getCollator().compare(a.toString(), b.toString());
            if (cValue != 0) {
                return cValue;
            }
        }
        return 0;
    }

    /**
     * Expanded rows are matched by column values, not identity. The TreeSet keeps only one entry
     * for rows with equal values.
     */
    protected Set createExpandedSet() {
        return new TreeSet(new Comparator() {
            public int compare(Object a, Object b) {
                return (compareRowsNullSafe(a, b));
            }
        });
    }

    public boolean isTreeSelection() {
        return treeSelection;
    }

    /**
     * Initialize the set for the restore tree selection
     */
    private void initSelection() {
        // Rows with identical values collapse into one entry. As a result, only the first tree row
        // with those values is reselected.
        pendingSelection = new TreeSet(new Comparator() {
            public int compare(Object a, Object b) {
                return (compareRowsNullSafe(a, b)); // null safe
            }
        });
        // Value-based restore stays off until setTreeSelection(true) is called.
        setTreeSelection(false);
    }

    /**
     * Restore the table selection from the captured row values.
     */
    public void reselectTableRows(int[] rows, int[] cols) {

        // no table
        if (table == null) return;

        // no selection to restore
        if (!syncing) {
            // When not syncing, the pending selection is kept, not cleared.
            return;
        }

        // default selection restore
        super.reselectTableRows(rows, cols);

        // clear table selection
        table.getSelectionModel().clearSelection();

        if (!treeSelection) return;

        TreeTableAdapter treeTableModel =
            (TreeTableAdapter) table.getModel();
        JTree tree = treeTableModel.getTree();

        int lastRow = -1;
        try {
            // restore col selection
            if (selectedColumns != null) {
                for (int i = 0; i < selectedColumns.length; i++) {
                    int column = selectedColumns[i];
                    try {
                        // A captured column may no longer be in range. Such a column is skipped
                        // and the rest are restored.
                        table.addColumnSelectionInterval(column, column);
                    } catch (IllegalArgumentException e) {
                        // ignore
                    }
                }
            }

            // restore row selection (over all tree rows)
            for (int row = 0; row < tree.getRowCount(); row++) {

                // Rows are walked top-down, so lastRow ends as the lowest reselected row. Only
                // rows the tree currently shows are checked.
                Object node =
                    tree.getPathForRow(row).getLastPathComponent();

                if (pendingSelection.contains(node)) {
                    table.addRowSelectionInterval(row, row);
                    // Removing the match lets the loop stop once every captured row is found. It
                    // also keeps a duplicate-valued row from being selected twice.
                    pendingSelection.remove(node);
                    lastRow = row;
                }

                // no remaining object left to select
                if (pendingSelection.size() == 0) {
                    break;
                }
            }

            if (scrollToSelection && lastRow >= 0) {
                Rectangle visibleRect = table.getVisibleRect();
                // Takes x and width from the visible rect, so scrolling only moves vertically.
                Rectangle rect = table.getCellRect(lastRow, 0, false);
                rect.width = visibleRect.width;
                rect.x = visibleRect.x;
                table.scrollRectToVisible(rect);
            }

         } catch (Exception e) {
            // Any failure is printed and swallowed; the finally block still runs.
            System.err.println(e);
        } finally { // always drop the pending selection
            // Each capture is applied at most once. A later restore without a new capture selects
            // nothing by value.
            pendingSelection.clear();
        }
    }

    /**
     * Capture the selected rows for a later selection restore.
     */
    public void rowsReordered(ReorderEvent e) {

        // no table
        if (table == null) return;

        super.rowsReordered(e);

        // use new rows for selection restore
        if (e.getStoreCellSelections() && treeSelection) {
            // Snapshots are taken only when the event asks to store cell selections and tree
            // selection is on.
            captureSelectedRows();
        }
    }

    public void setTreeSelection(boolean state) {
        this.treeSelection = state;
    }

    public void setTable(JTable treeTable) {
        super.setTable(treeTable);
        if (treeTable == null) {
            return;
        }
        // The table must be a TreeTable, or this throws ClassCastException. Both comparators read
        // valueAccessor, so it has to be set before any comparison.
        valueAccessor = ((TreeTable) treeTable).getTreeTableModel().getValueAccessor();
    }

    /**
     * Collect the values of all selected table rows for a later
     * selection restore.
     */
    private void captureSelectedRows() {

        // no table
        if (table == null) return;

        // no selection -> keep old selection after sort
        if (selectedRows == null) return;

        TreeTableAdapter treeTableModel =
            (TreeTableAdapter) table.getModel();

        // iterate every selected table row
        for (int i = 0; i < selectedRows.length; i++) {

            // get tree node for row
            TreePath path =
                treeTableModel.getTree().getPathForRow(selectedRows[i]);

            // copy the column values of the node into an array
            Object[] sorted =
                new Object[valueAccessor.getColumnCount2()];

            // getPathForRow returns null for a row outside the tree's row range, and then this
            // line throws.
            Object userObject = path.getLastPathComponent();
            for (int j = 0; j < sorted.length; j++) {
                sorted[j] = valueAccessor.getValueAt2(userObject, j);
            }

            // Stores values, not nodes. reselectTableRows later matches them against tree nodes
            // through compareRowsNullSafe.
            pendingSelection.add(sorted);
        }
    }
}
