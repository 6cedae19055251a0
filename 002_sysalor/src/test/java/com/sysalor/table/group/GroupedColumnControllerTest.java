/*
 * Checks that GroupedColumnController filters the second level of a column tree by what stays
 * checked in its popup. Name sits under the root with Country and Funds below it. The popup lists
 * those two after (All), Funds is unchecked, and after saveSelection the binding must show Name
 * with Country as its only child.
 */
package com.sysalor.table.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sysalor.filter.TextFilter;
import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree3.ModelBinding;
import com.sysalor.tree3.SimpleTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.TreeTableAdapter;

import javax.swing.table.TableColumn;

import org.junit.BeforeClass;
import org.junit.Test;

public class GroupedColumnControllerTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    /**
     * Builds a bare TableColumn whose only set property is its header text, so it can serve as a
     * tree node that the model reads a title from.
     */
    static TableColumn column(String title) {
        TableColumn column = new TableColumn();
        column.setHeaderValue(title);
        return column;
    }

    /** Unchecking one value of the 2nd level filters that level on the column it lists. */
    @Test
    public void secondLevelIsFilteredOnTheListedColumn() {
        // the column objects, and beside them their titles
        ColumnTreeModel columns = new ColumnTreeModel() {
            public Object getObjectAt(Object node, int column) {
                // Column 0 hands back the node object itself, which is what lets the final
                // assertSame find the very Country instance; any other column reads its header
                // text.
                return column == 0 ? node : ((TableColumn) node).getHeaderValue();
            }
        };
        columns.addColumnWithClass("Title", String.class);
        Object name = columns.findValue(column("Name"), null, columns.getRoot(), 0);
        TableColumn country = column("Country");
        columns.findValue(country, null, name, 0);
        columns.findValue(column("Funds"), null, name, 1);
        ModelBinding binding = new ModelBinding(columns);

        // as ColumnGroupHeader drives it: the 2nd level picked, the values of column 0 listed and saved
        CheckTree tree = new CheckTree();
        GroupedColumnController controller = new GroupedColumnController();
        controller.setColumn(1);
        TreeTable popup = new TreeTable(new TreeTableAdapter(new SimpleTreeModel(), tree));
        controller.attach(0, tree, binding.getSourceModel(), popup);
        // rows: (All), Country, Funds
        assertEquals("Funds", popup.getValueAt(2, 0));
        tree.getCheckSelectionModel().removeSelectionPath(tree.getPathForRow(2));
        TextFilter equal = new TextFilter();
        equal.setOperator(0);
        controller.saveSelection(binding, equal, 0);

        assertEquals(1, binding.getChildCount(name));
        assertSame(country, binding.getValueAt2(binding.getChild(name, 0), 0));
    }
}
