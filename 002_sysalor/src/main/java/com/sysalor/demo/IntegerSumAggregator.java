package com.sysalor.demo;

import com.sysalor.table.ListTableMap;
import com.sysalor.tree.Aggregator;
import com.sysalor.tree.Footer;
import com.sysalor.tree.TreeTableRow;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A simple aggregator class which sums up all integers in the subrows of a
 * TreeTableRow. This is a sample class for how to use footers.
 */
public class IntegerSumAggregator extends Aggregator implements Footer {
    // the default aggregator
    public Aggregator defaultAggregator;

    public IntegerSumAggregator(Aggregator defaultAggregator) {
        // Shares the default aggregator's model, so both read the same rows.
        super(defaultAggregator.getModel());
        this.defaultAggregator = defaultAggregator;
    }

    public Object getAggregateValue(int row, int column) {
        if (column == 4 && super.model.isFooter(row)) {
            // row is a footer row: returns the sum of column 4
            TreeTableRow treeRow = (TreeTableRow) ((DefaultMutableTreeNode) super.model.getTreeRow(row)).getParent(); // the row the footer belongs to
            int[] modelRows = super.model.getModelIndexesUnderRow(treeRow, false);

            int sum = 0;

            // With no subrows the sum stays 0.
            for (int i = 0; i < modelRows.length; i++) {
                Object mapRow = ((ListTableMap) super.model).getModel().getRows().get(modelRows[i]); // get the map row for a model row

                // Every cell in this column must hold an Integer, or the cast fails.
                sum += ((Integer) ((ListTableMap) super.model).getCellValue(mapRow, column)).intValue(); // get its value
            }

            return new Integer(sum);
        } else {
            // else: use the default aggregator
            return defaultAggregator.getAggregateValue(row, column);
        }
    }

    public int getFooterSize(TreeTableRow row) {
        // The root level gets no footer; every other row gets exactly one footer row.
        if (((DefaultMutableTreeNode) row).getLevel() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

}
