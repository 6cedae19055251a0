/*
 * Aggregate values for the grouped tree table. Column 4 of an expandable node shows a weight
 * total. Column 0 can join the other columns' aggregates when the table's aggregate options ask
 * for concatenation. Every other cell falls back to GroupAggregateTable.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.tree3.GroupAggregateTable;
import com.sysalor.tree3.GroupingTableModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.ValueNode;
import com.sysalor.tree3.ValueNode2;

public class DemoAggregator extends GroupAggregateTable
{
    public DemoAggregator(TreeTable table, GroupingTableModel model)
    {
        super(model);
        LicenseChecker.ensureChecked();
        this.table = table;
    }

    public Object getAggregateValue(ValueNode node, int col)
    {
        // example of "total weight"
        if ((col == 4) && (node.isExpandable()))
        {
            ValueNode2 parentNode = (ValueNode2) node.getParent();

            // get all rows below
            int rows2[] = model.collectRows(parentNode, false);
            int total = 0;

            for (int i = 0; i < rows2.length; i++)
                total += ((Integer) model.getTableModel().getValueAt(rows2[i],
                                                                     4)).intValue();

            return "Total Weight: " + total;
        }

        // example of concatenating values
        if (table.getAggregateOptions().isConcatenated() && (col == 0))
        {
            String concValues = "";

            for (int i = 0; i < model.getColumnCount2(); i++)
            {
                // Calls the base aggregate directly, so column 4 adds its base value here, not the
                // total. Null and empty texts are skipped, so values A, null, empty and B give A,
                // B.
                Object value = super.getAggregateValue(node, i);

                if (value != null)
                {
                    String txt = value.toString();

                    if (!txt.equals(""))
                    {
                        if (!concValues.equals(""))
                            concValues += ", ";

                        concValues += txt;
                    }
                }
            }

            return concValues;
        }
        return super.getAggregateValue(node, col);
    }

    TreeTable table;
}
