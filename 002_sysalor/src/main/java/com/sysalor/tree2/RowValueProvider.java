package com.sysalor.tree2;

/**
 * a RowValueProvider shows the value of a column in a group row
 * when the rows above it are grouped by that column.
 */
public class RowValueProvider
    extends ValueProvider {

    private static final String EMPTY_TEXT = "";

    public RowValueProvider(SortableTreeTableModel model) {
        super(model);
        com.sysalor.license.keys.LicenseChecker.ensureChecked();
    }

    /**
     * returns the value of the underlying row if one of the row comparators
     * above the node matches the column, otherwise empty text
     */
    public Object getValue(int row, int col) {
        TreeRowNode node = treeModel.getNodeAt(row);
        if (node.isSummaryRow()) {
            return "";

        } else {
            TreeComparator rowComparator;

            // A node at level n lies under the first n grouping comparators, so only those columns
            // share one value across the group, e.g. level 2 checks comparators 0 and 1.
            int end = Math.min(node.getLevel(), treeModel.getRowComparatorCount());
            for (int loop = 0; loop < end; loop++) {
                rowComparator = treeModel.getRowComparator(loop);
                if (rowComparator.matchesColumn(col)) {
                    // A group node carries the index of the row it was made from, so that row's
                    // value is shown.
                    return treeModel.getModel().getValueAt(node.getIndex(), col);
                }
            }
            return EMPTY_TEXT;
        }
    }

}
