/*
 * Exercises PopupTreeFilterHeaderModel on a TreeTable whose rows are grouped by comparators on the
 * leading columns. Each test builds a shown frame on the event thread and sends the header
 * synthetic mouse events at the filter arrow of the first column. It then finds the open popup
 * through the shared MenuSelectionManager and edits its check-box tree. Every step runs in its own
 * invokeAndWait, so the events from one step, such as the popup opening, have been handled before
 * the next step looks at the result. The last test checks that the level header values of a
 * LevelColumnFilterHeaderModel survive an increase in the level count.
 */
package com.sysalor.filter.tree;

import static org.junit.Assert.assertEquals;

import com.sysalor.component.CheckBoxTree;
import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.table.DefaultListTableModel;
import com.sysalor.table.GroupTableColumn;
import com.sysalor.table.group.LevelColumnFilterHeaderModel;
import com.sysalor.treetable.DefaultFilterTreeTableModel;
import com.sysalor.treetable.DefaultTreeTableComparator;
import com.sysalor.treetable.DynamicTreeTableModel;
import com.sysalor.treetable.TreeTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A tree filter header over rows grouped by port: its popup lists the first level's values, and
 * unchecking one keeps only the others in the table.
 */
public class PopupTreeFilterHeaderModelTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    @Test
    public void popupFiltersTheFirstLevelByValue() throws Exception {
        // Slots: table rows before filtering, popup row count, table rows after OK, and whether
        // column 0 then has a filter.
        final Object[] result = new Object[4];
        final PopupTreeFilterHeaderModel[] header = new PopupTreeFilterHeaderModel[1];
        final TreeTable[] table = new TreeTable[1];
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DynamicTreeTableModel ports = new DynamicTreeTableModel(new DefaultListTableModel(
                    new Object[][] {{"NLRTM", "MSCU1"}, {"DEHAM", "MSCU2"}, {"NLRTM", "MSCU3"}},
                    new Object[] {"Port", "Container"}));
                // Grouping on column 0 turns the three rows into two port rows, NLRTM and DEHAM,
                // as the first assertion expects.
                ports.addRowComparator(new DefaultTreeTableComparator(ports, 0));
                table[0] = new TreeTable(new DefaultFilterTreeTableModel(ports));
                header[0] = new PopupTreeFilterHeaderModel();
                header[0].attachToTable(table[0]);
                frame.getContentPane().add(new JScrollPane(table[0]));
                frame.setSize(400, 300);
                frame.setVisible(true);
                result[0] = rows(table[0]);
                // A move over the arrow comes before the press, in the order a real pointer would
                // produce.
                header[0].shouldProcessEvent(mouse(table[0], MouseEvent.MOUSE_MOVED));
            }
        });
        // The press is sent in a separate task, after the frame and header have handled the
        // earlier events.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                header[0].shouldProcessEvent(mouse(table[0], MouseEvent.MOUSE_PRESSED));
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // With the popup open, it is the first element of the default manager's selected
                // path.
                TreeFilterComboPopup popup = (TreeFilterComboPopup)
                    MenuSelectionManager.defaultManager().getSelectedPath()[0];
                CheckBoxTree tree = (CheckBoxTree) popup.getTable().getTree();
                result[1] = Integer.valueOf(popup.getTable().getRowCount());
                // the popup's rows: the "all" entry, NLRTM, DEHAM; DEHAM is unchecked
                TreePath deham = tree.getPathForRow(2);
                tree.getCheckBoxSelectionModel().removeSelectionPath(deham);
                // The popup's OK button is found by the look and feel's ColorChooser.okText label.
                // Clicking it applies the tree's check state to the table.
                button(popup, UIManager.getString("ColorChooser.okText")).doClick();
                result[2] = rows(table[0]);
                result[3] = Boolean.valueOf(header[0].hasFilter(0));
                frame.dispose();
            }
        });
        assertEquals("NLRTM DEHAM", result[0]);
        // Three popup rows: the all entry and the two ports. After DEHAM is unchecked and OK is
        // pressed, only NLRTM is left and column 0 reports a filter.
        assertEquals(Integer.valueOf(3), result[1]);
        assertEquals("NLRTM", result[2]);
        assertEquals(Boolean.TRUE, result[3]);
    }

    @Test
    public void popupShowsAChoiceKeptTwoLevelsDown() throws Exception {
        // Slot 0 is whether column 0 has a filter after the last OK. Slot 1 is whether the
        // container path is checked when the popup is reopened.
        final Object[] result = new Object[2];
        final PopupTreeFilterHeaderModel[] header = new PopupTreeFilterHeaderModel[1];
        final TreeTable[] table = new TreeTable[1];
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DynamicTreeTableModel ports = new DynamicTreeTableModel(new DefaultListTableModel(
                    new Object[][] {{"NLRTM", "ECT", "MSCU1"}, {"NLRTM", "ECT", "MSCU3"},
                                    {"DEHAM", "CTA", "MSCU2"}},
                    new Object[] {"Port", "Terminal", "Container"}));
                // Two comparators group by port and then by terminal, which gives the popup tree
                // two nested levels above the containers.
                ports.addRowComparator(new DefaultTreeTableComparator(ports, 0));
                ports.addRowComparator(new DefaultTreeTableComparator(ports, 1));
                table[0] = new TreeTable(new DefaultFilterTreeTableModel(ports));
                header[0] = new PopupTreeFilterHeaderModel();
                header[0].attachToTable(table[0]);
                frame.getContentPane().add(new JScrollPane(table[0]));
                frame.setSize(400, 300);
                frame.setVisible(true);
                header[0].shouldProcessEvent(mouse(table[0], MouseEvent.MOUSE_MOVED));
            }
        });
        // Pass 0 unchecks the container and presses OK. Pass 1 reopens the popup, reads the same
        // path's state and presses OK again.
        for (int pass = 0; pass < 2; pass++) {
            // A final copy of the loop counter that the anonymous Runnable can read.
            final int round = pass;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    header[0].shouldProcessEvent(mouse(table[0], MouseEvent.MOUSE_PRESSED));
                }
            });
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    TreeFilterComboPopup popup = (TreeFilterComboPopup)
                        MenuSelectionManager.defaultManager().getSelectedPath()[0];
                    CheckBoxTree tree = (CheckBoxTree) popup.getTable().getTree();
                    // rows: all, NLRTM, then under NLRTM: all, ECT, then under ECT: all, MSCU1, MSCU3
                    tree.expandRow(1);
                    tree.expandRow(3);
                    TreePath first = tree.getPathForRow(5);
                    if (round == 0) {
                        // the first container under NLRTM / ECT is unchecked
                        tree.getCheckBoxSelectionModel().removeSelectionPath(first);
                    } else {
                        result[1] = Boolean.valueOf(tree.getCheckBoxSelectionModel().isPathSelected(first));
                    }
                    button(popup, UIManager.getString("ColorChooser.okText")).doClick();
                    // Overwritten on each pass, so the assertion sees the state after the second
                    // OK.
                    result[0] = Boolean.valueOf(header[0].hasFilter(0));
                }
            });
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
        // reopened, the popup still shows the unchecked container, and OK keeps the filter
        assertEquals(Boolean.FALSE, result[1]);
        assertEquals(Boolean.TRUE, result[0]);
    }

    @Test
    public void arrowOpensThePopupAgainAfterAClickElsewhereClosedIt() throws Exception {
        // Slots: the length of the selected menu path after the first press on the arrow, and
        // after the second press.
        final Object[] result = new Object[2];
        final PopupTreeFilterHeaderModel[] header = new PopupTreeFilterHeaderModel[1];
        final TreeTable[] table = new TreeTable[1];
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DynamicTreeTableModel ports = new DynamicTreeTableModel(new DefaultListTableModel(
                    new Object[][] {{"NLRTM", "MSCU1"}, {"DEHAM", "MSCU2"}},
                    new Object[] {"Port", "Container"}));
                ports.addRowComparator(new DefaultTreeTableComparator(ports, 0));
                table[0] = new TreeTable(new DefaultFilterTreeTableModel(ports));
                header[0] = new PopupTreeFilterHeaderModel();
                header[0].attachToTable(table[0]);
                frame.getContentPane().add(new JScrollPane(table[0]));
                frame.setSize(400, 300);
                frame.setVisible(true);
                header[0].shouldProcessEvent(mouse(table[0], MouseEvent.MOUSE_MOVED));
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                header[0].shouldProcessEvent(mouse(table[0], MouseEvent.MOUSE_PRESSED));
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A length of 1 means the popup is open as the only element of the menu path.
                result[0] = Integer.valueOf(MenuSelectionManager.defaultManager().getSelectedPath().length);
                // a press on the table body, away from the popup, closes it
                table[0].dispatchEvent(new MouseEvent(table[0], MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                                      MouseEvent.BUTTON1_DOWN_MASK, 300, 100, 1, false, MouseEvent.BUTTON1));
            }
        });
        // A new press on the arrow, after the press on the body has closed the popup.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                header[0].shouldProcessEvent(mouse(table[0], MouseEvent.MOUSE_PRESSED));
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                result[1] = Integer.valueOf(MenuSelectionManager.defaultManager().getSelectedPath().length);
                // The default manager is shared by every test, so the path is cleared before the
                // frame is disposed and no open popup is left for later tests.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                frame.dispose();
            }
        });
        // Both lengths must be 1, so the popup opened each time the arrow was pressed.
        assertEquals(Integer.valueOf(1), result[0]);
        // the later press on the arrow opens the popup again
        assertEquals(Integer.valueOf(1), result[1]);
    }

    @Test
    public void levelHeadersStayWhenALevelIsAdded() throws Exception {
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DynamicTreeTableModel ports = new DynamicTreeTableModel(new DefaultListTableModel(
                    new Object[][] {{"NLRTM", "ECT", "MSCU1"}}, new Object[] {"Port", "Terminal", "Container"}));
                // The header starts with two levels named after the first two columns; the count
                // then grows to three.
                LevelColumnFilterHeaderModel header = new LevelColumnFilterHeaderModel();
                header.attachToTable(new TreeTable(new DefaultFilterTreeTableModel(ports)));
                header.setLevelCount(2);
                header.setLevelValue(0, "Port");
                header.setLevelValue(1, "Terminal");
                header.setLevelCount(3);
                // The root's first group column is level 0, and its first child is level 1, so the
                // levels are nested one inside the other.
                GroupTableColumn level = (GroupTableColumn)
                    header.getTableHeader().getGroupColumnModel().getRootGroupColumn().getTableColumnAt(0);
                result[0] = level.getHeaderValue();
                result[1] = level.getTableColumnAt(0).getHeaderValue();
            }
        });
        // The names set at two levels must still be there after the third level is added.
        assertEquals("Port", result[0]);
        assertEquals("Terminal", result[1]);
    }

    /**
     * A mouse event on the filter arrow at the right end of the first header column.
     */
    static MouseEvent mouse(TreeTable table, int id) {
        // The point is 4 pixels left of the right edge of header column 0 and at its vertical
        // middle. For a column spanning x 0 to 75, x is 71.
        Rectangle r = table.getTableHeader().getHeaderRect(0);
        // Only a press carries BUTTON1_DOWN_MASK; a move has no modifiers. Both events report
        // button 1 and a click count of 1.
        return new MouseEvent(table.getTableHeader(), id, System.currentTimeMillis(),
                              id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
                              r.x + r.width - 4, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1);
    }

    /**
     * Joins the column 0 values of every visible row with single spaces, for example "NLRTM
     * DEHAM".
     */
    static String rows(TreeTable table) {
        StringBuffer names = new StringBuffer();
        for (int row = 0; row < table.getRowCount(); row++) {
            names.append(row == 0 ? "" : " ").append(table.getValueAt(row, 0));
        }
        return names.toString();
    }

    /**
     * Depth-first search by exact button text. It returns the first match at any depth, or null
     * when no button has that text.
     */
    static AbstractButton button(Container container, String text) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton
                && text.equals(((AbstractButton) children[i]).getText())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton button = button((Container) children[i], text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
