/*
 * Builds the demo panel in a frame once for the whole class and drives its seven tabs through
 * their own buttons, text fields and synthesized mouse events, asserting row counts, distinct
 * values, selections and header layout. Every test body runs on the event thread through edt,
 * which hands a failure back to the JUnit thread unchanged. The frame and the tab pane are static
 * and shared, so a test that changes a filter, grouping or toggle puts it back before it ends.
 * Helpers find components by type, press at computed points, and reach opened popups through
 * MenuSelectionManager's selected path, whose first element is the open popup.
 */
package com.sysalor.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sysalor.filter.CustomFilterPopup;
import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.table.ColumnMenuController;
import com.sysalor.table.FilteredTableModel;
import com.sysalor.table.FrozenTableScrollPane;
import com.sysalor.table.SpanTable;
import com.sysalor.table.group.TreeTable;
import com.sysalor.table.search.TableSearchPanel;
import com.sysalor.table.span.CellSpan;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree.TriStateTreeSelectionModel;
import com.sysalor.tree3.GroupingPanel;
import com.sysalor.tree3.GroupingPanel2;
import com.sysalor.tree3.GroupingTableModel;
import com.sysalor.tree3.TreeTableAdapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The demo frame as Demo.main builds it, each tab driven through its own controls.
 */
public class DemoTest {

    /**
     * Set once in openDemo and disposed in close; every test shares the same frame and tabs.
     */
    static JFrame frame;
    static JTabbedPane tabs;

    /**
     * Unlike Runnable, run may throw checked exceptions, so test bodies need no try blocks.
     */
    interface Job {
        void run() throws Exception;
    }

    /** Runs on the event thread; a failed assertion comes back as itself. */
    static void edt(final Job job) throws Throwable {
        // A one-element array, because the lambda cannot assign a local variable but can store
        // into an array element.
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            // Catching inside the lambda keeps invokeAndWait from wrapping the error in an
            // InvocationTargetException, so an AssertionError reaches JUnit as a plain failure.
            try {
                job.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        if (failure[0] != null) {
            // Rethrown on the calling thread after invokeAndWait has returned, so the test stops
            // there.
            throw failure[0];
        }
    }

    @BeforeClass
    public static void openDemo() throws Throwable {
        LicenseTestSupport.pass();
        edt(() -> {
            frame = new JFrame("demo");
            DemoPanel panel = new DemoPanel();
            frame.getContentPane().add(panel);
            frame.setSize(1200, 800);
            frame.setVisible(true);
            // Relies on the tab pane being the panel's second child; any other component at index
            // 1 makes the cast fail.
            tabs = (JTabbedPane) panel.getComponent(1);
        });
    }

    @AfterClass
    public static void close() throws Throwable {
        edt(() -> frame.dispose());
    }

    static AbstractDemoPanel tab(int index) {
        // Selecting the tab makes its panel the one shown, which the clicks and screen positions
        // used by the tests rely on.
        tabs.setSelectedIndex(index);
        return (AbstractDemoPanel) tabs.getComponentAt(index);
    }

    static <T extends Component> List<T> find(Container c, Class<T> type, List<T> out) {
        // Depth-first in component order, searching descendants only, so get(0) in the callers is
        // the first match in that order and the container passed in is never itself added.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                out.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, out);
            }
        }
        return out;
    }

    static void press(Component c, int x, int y) {
        // Dispatched synchronously, so the press and release handlers have run before this method
        // returns.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Presses the drop-down arrow of a header column and clicks the given row of its list. */
    static void pickInHeaderPopup(JTableHeader header, int column, int row) {
        // The press lands 4 pixels left of the column's right edge and 5 above its bottom, which
        // is where the drop-down arrow is pressed.
        Rectangle r = header.getHeaderRect(column);
        press(header, r.x + r.width - 4, r.y + r.height - 5);
        // The first element of the selected path is the popup that the press just opened, taken to
        // be a combo popup.
        JList list = ((BasicComboPopup) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getList();
        Rectangle cell = list.getCellBounds(row, row);
        // Presses 5 pixels in from the left of the row's cell, halfway down.
        press(list, cell.x + 5, cell.y + cell.height / 2);
    }

    /** Drags the header with the mouse from x0 to x1 in steps. */
    static void drag(JTableHeader header, int x0, int x1) {
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x0, 5, 1, false, MouseEvent.BUTTON1));
        for (int i = 1; i <= 20; i++) {
            // Twenty intermediate drags; for x0 30 and x1 300 the integer steps are 30 + 270 * i /
            // 20, giving 43 at i = 1, 57 at i = 2, and 300 at i = 20.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x0 + (x1 - x0) * i / 20, 5, 0, false, MouseEvent.NOBUTTON));
        }
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, 0, x1, 5, 1, false, MouseEvent.BUTTON1));
    }

    static HashSet<Object> column(JTable table, int column) {
        // A set, so its size is the number of distinct values among the rows now visible.
        HashSet<Object> values = new HashSet<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, column));
        }
        return values;
    }

    /** The first "Group by" box of a tree tab: item 0 is no grouping, item 2 the country. */
    static JComboBox groupBox(AbstractDemoPanel panel) {
        for (JComboBox box : find(panel, JComboBox.class, new ArrayList<JComboBox>())) {
            // Returns the first box whose direct parent is a grouping panel, or null if none is
            // found, so a caller then fails with NullPointerException.
            if (box.getParent() instanceof GroupingPanel || box.getParent() instanceof GroupingPanel2) {
                return box;
            }
        }
        return null;
    }

    /** Presses the arrow at the right of a header column, then the box of the popup's third row. */
    static void pressInHeaderPopup(JTableHeader header, int column) {
        Rectangle r = header.getHeaderRect(column);
        pressInPopup(header, r.x + r.width - 4, r.y + r.height - 5);
    }

    /** Presses the drop-down arrow at x, y, then the box of the popup's third row, and closes it. */
    static void pressInPopup(Component header, int x, int y) {
        press(header, x, y);
        // The popup opened by the press is the first element of the menu selection path.
        JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        com.sysalor.tree3.TreeTable values = find(popup, com.sysalor.tree3.TreeTable.class,
                new ArrayList<com.sysalor.tree3.TreeTable>()).get(0);
        // Row 2 of the popup's value tree is pressed.
        pressBox(values, 2);
        popup.setVisible(false);
        // Hiding the popup and clearing the selected path leaves no stale entry for the next
        // getSelectedPath lookup.
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    /** Presses the check box painted at the start of a row's node in the tree column. */
    static void pressBox(com.sysalor.tree3.TreeTable table, int row) {
        Rectangle cell = table.getCellRect(row, 0, true);
        // The row bounds' x is the node's indentation inside the tree column, so the press hits 4
        // pixels past the start of the node.
        press(table, cell.x + table.getTree().getRowBounds(row).x + 4, cell.y + cell.height / 2);
    }

    @Test
    public void frameShowsSevenTabs() {
        // The last tab, index 6, carries the title checked here.
        assertEquals(7, tabs.getTabCount());
        assertEquals("TreeFilter Column Header", tabs.getTitleAt(6));
    }

    @Test
    public void tableTabFiltersSearchesAndRestoresItsFilter() throws Throwable {
        edt(() -> {
            AbstractDemoPanel table = tab(0);
            JTableHeader header = table.table.getTableHeader();
            // Chooses row 2 of the list that drops down from column 1's header.
            pickInHeaderPopup(header, 1, 2);
            int filtered = table.table.getRowCount();
            // Once the filter is applied, only one distinct value is left in column 1.
            assertEquals(1, column(table.table, 1).size());
            // the column's title stays in sight, no combo left over it
            assertSame(header, header.getComponentAt(header.getHeaderRect(1).x + 5, 5));
            table.saveState.doClick();
            table.ft.clearFilter(1);
            // With the filter cleared, the full sixteen rows are shown; loadState must bring back
            // the filtered count saved before it.
            assertEquals(16, table.table.getRowCount());
            table.loadState.doClick();
            assertEquals(filtered, table.table.getRowCount());
            table.clearState.doClick();

            TableSearchPanel search = find(table, TableSearchPanel.class, new ArrayList<TableSearchPanel>()).get(0);
            // A value from row 5 is searched for, and onNext must select a row whose column 1
            // holds it.
            Object wanted = table.table.getValueAt(5, 1);
            search.getTextField().setText(String.valueOf(wanted));
            search.refresh();
            search.onNext();
            assertEquals(wanted, table.table.getValueAt(table.table.getSelectedRow(), 1));

            // (Custom...) on Weight: >= 100 chosen in the modal chooser, then OK
            int heavy = 0;
            // Rows with a weight of at least 100 are counted before filtering, for comparison with
            // the filtered count.
            for (int row = 0; row < table.table.getRowCount(); row++) {
                heavy += (Integer) table.table.getValueAt(row, 4) >= 100 ? 1 : 0;
            }
            CustomFilterPopup custom = (CustomFilterPopup) table.ft;
            // The chooser is modal, so the header press below returns only after it closes; this
            // zero-delay timer fires while the modal dialog pumps events, fills the two boxes and
            // presses the dialog's default button.
            Timer fill = new Timer(0, e -> {
                List<JComboBox> boxes = find(custom.getChooser(), JComboBox.class, new ArrayList<JComboBox>());
                boxes.get(0).setSelectedIndex(5);
                ((JTextField) boxes.get(1).getEditor().getEditorComponent()).setText("100");
                custom.getDialog().getRootPane().getDefaultButton().doClick();
            });
            // The timer must fire only once, since the dialog is gone after the first run.
            fill.setRepeats(false);
            fill.start();
            pickInHeaderPopup(header, 4, 1);
            // The filtered table must show exactly the rows counted above.
            assertEquals(heavy, table.table.getRowCount());
            table.ft.clearFilter(4);
        });
    }

    @Test
    public void tableTabSelectsACellAfterNonContiguousSelectionIsTurnedOffAndOnAgain() throws Throwable {
        edt(() -> {
            AbstractDemoPanel table = tab(0);
            // Four clicks in all, three here and one below, so the option ends in the state it
            // started in.
            table.nonContiguous.doClick();
            table.nonContiguous.doClick();
            table.nonContiguous.doClick();
            table.table.changeSelection(1, 1, false, false);
            assertTrue(table.table.isCellSelected(1, 1));
            // The fourth click restores the option's starting state for later tests.
            table.nonContiguous.doClick();
            table.table.clearSelection();
        });
    }

    @Test
    public void searchBarInItsOwnWindowClosesItByTheCloseButton() throws Throwable {
        edt(() -> {
            JDialog dialog = new JDialog(frame);
            TableSearchPanel search = new TableSearchPanel();
            dialog.getContentPane().add(search);
            dialog.pack();
            dialog.setVisible(true);
            // The close button alone must hide the separate dialog that holds the search bar.
            search.getCloseButton().doClick();
            assertFalse(dialog.isVisible());
            dialog.dispose();
        });
    }

    @Test
    public void treeTableTabGroupsAndReloadsItsGrouping() throws Throwable {
        edt(() -> {
            AbstractDemoPanel tree = tab(1);
            // Grouping by country yields one group row per distinct country, so this count is the
            // grouped row count.
            int countries = column(tree.table, 1).size();
            groupBox(tree).setSelectedIndex(2);
            assertEquals(countries, tree.table.getRowCount());
            tree.saveState.doClick();
            groupBox(tree).setSelectedIndex(0);
            // With no grouping, all sixteen rows show again.
            assertEquals(16, tree.table.getRowCount());
            tree.loadState.doClick();
            assertEquals(countries, tree.table.getRowCount());
            // Loading restores the box's selection as well as the rows.
            assertEquals(2, groupBox(tree).getSelectedIndex());
        });
    }

    @Test
    public void jTableTabAddsRowsAndSortsThem() throws Throwable {
        edt(() -> {
            AbstractDemoPanel plain = tab(2);
            plain.rowField.setText("3");
            plain.addButton.doClick();
            // The sixteen rows plus the three added give nineteen.
            assertEquals(19, plain.table.getRowCount());
            plain.sortTableModel.updateSortFromClick(4, 0);
            // Each row's column 4 value must be no greater than the next one's, so the column is
            // sorted in ascending order.
            for (int row = 1; row < plain.table.getRowCount(); row++) {
                assertTrue(((Integer) plain.table.getValueAt(row - 1, 4)).intValue()
                        <= ((Integer) plain.table.getValueAt(row, 4)).intValue());
            }
        });
    }

    @Test
    public void groupableTabPaintsColumnLabelsUnderTheirGroups() throws Throwable {
        edt(() -> {
            AbstractDemoPanel grouped = tab(3);
            JTableHeader header = grouped.table.getTableHeader();
            TableColumn country = header.getColumnModel().getColumn(1);
            // Row -1 asks the renderer for a header cell, not a body cell.
            Component cell = country.getHeaderRenderer().getTableCellRendererComponent(
                    grouped.table, country.getHeaderValue(), false, false, -1, 1);
            // laid out as the header's UI does before it paints the cell
            ((CellRendererPane) header.getComponent(0)).add(cell);
            cell.setBounds(header.getHeaderRect(1));
            cell.validate();
            AbstractButton label = null;
            // The last button reading Country wins; it must exist, have a width and have only
            // visible ancestors up to the cell.
            for (AbstractButton b : find((Container) cell, AbstractButton.class, new ArrayList<AbstractButton>())) {
                if ("Country".equals(b.getText())) {
                    label = b;
                }
            }
            assertNotNull(label);
            assertTrue(label.getWidth() > 0);
            for (Component c = label; c != cell; c = c.getParent()) {
                assertTrue(c.isVisible());
            }
        });
    }

    @Test
    public void hierarchicalTabExpandsAndFiltersItsColumnTree() throws Throwable {
        edt(() -> {
            AbstractDemoPanel hierarchy = tab(4);
            // This tab's header is the tree header class imported from the group package.
            TreeTable header = (TreeTable) hierarchy.table.getTableHeader();
            assertEquals(3, hierarchy.table.getColumnCount());
            int height = header.getPreferredSize().height;
            press(header, 1, 1);
            Rectangle frameBox = new Rectangle(), control = new Rectangle(), parent = new Rectangle();
            // Fills the three rectangles; the expander point is the control's centre, shifted down
            // by the parent box's y.
            header.getDefaultTreeHeaderRenderer(0).getExpansion(frameBox, control, parent);
            press(header, control.x + control.width / 2, parent.y + control.y + control.height / 2);
            // Name now heads Country, Married and Funds
            assertEquals(6, hierarchy.table.getColumnCount());
            assertTrue(header.getPreferredSize().height > height);

            // Pressing the popup's third row takes Married out of the tree, and pressing it again
            // brings it back.
            pressInHeaderPopup(header, 0);
            // Married left the tree; Name stays expanded over Country and Funds
            assertEquals(5, hierarchy.table.getColumnCount());
            assertEquals("Funds", hierarchy.table.getColumnModel().getColumn(2).getHeaderValue());
            pressInHeaderPopup(header, 0);
            assertEquals(6, hierarchy.table.getColumnCount());
            // the "1st level" corner lists Name and Capacity: Capacity goes
            Component corner = hierarchy.scroller.getCorner(JScrollPane.UPPER_LEFT_CORNER);
            // The corner's popup arrow is pressed 5 pixels from its right edge and 8 pixels down.
            pressInPopup(corner, corner.getWidth() - 5, 8);
            assertEquals(5, hierarchy.table.getColumnCount());
        });
    }

    @Test
    public void checkBoxTabChecksAGroupOnceAllItsRowsAreChecked() throws Throwable {
        edt(() -> {
            AbstractDemoPanel checks = tab(5);
            groupBox(checks).setSelectedIndex(2);
            CheckTree tree = (CheckTree) ((TreeTableAdapter) checks.model).getTree();
            TreePath group = tree.getPathForRow(0);
            TriStateTreeSelectionModel selection = tree.getCheckSelectionModel();
            com.sysalor.tree3.TreeTable table = (com.sysalor.tree3.TreeTable) checks.table;
            // Expanding the first group places its children at rows 1 to n, directly below the
            // group row.
            tree.expandRow(0);
            // a press checks the group alone, a second unchecks it
            pressBox(table, 0);
            assertTrue(selection.isPathSelected(group) && !selection.isPathSelected(tree.getPathForRow(1)));
            pressBox(table, 0);
            assertFalse(selection.isPathSelected(group));
            for (JCheckBox box : find(checks, JCheckBox.class, new ArrayList<JCheckBox>())) {
                if (box.getText().startsWith("Partial")) {
                    box.doClick();
                }
            }
            int rows = tree.getModel().getChildCount(group.getLastPathComponent());
            for (int row = 1; row <= rows; row++) {
                // Clearing the table's dirty region before each press means the check afterwards
                // sees only what the last press repainted.
                RepaintManager.currentManager(table).markCompletelyClean(table);
                pressBox(table, row);
            }
            // Once each child row is checked, the group row reports the selected state.
            assertEquals(TriStateTreeSelectionModel.SELECTED, selection.getSelectionState(group));
            // and the group row is painted again in its new state
            assertTrue(RepaintManager.currentManager(table).getDirtyRegion(table).contains(table.getCellRect(0, 0, true)));
        });
    }

    @Test
    public void treeFilterTabReloadsItsGroupingAndFiltersThroughItsHeader() throws Throwable {
        edt(() -> {
            AbstractDemoPanel filter = tab(6);
            groupBox(filter).setSelectedIndex(2);
            // The grouped count, saved here, must come back after loadState.
            int grouped = filter.table.getRowCount();
            filter.saveState.doClick();
            groupBox(filter).setSelectedIndex(0);
            assertEquals(16, filter.table.getRowCount());
            filter.loadState.doClick();
            assertEquals(grouped, filter.table.getRowCount());
            // Grouping is switched off again before the header filter is applied.
            groupBox(filter).setSelectedIndex(0);

            HashSet<Object> names = column(filter.table, 0);
            pressInHeaderPopup(filter.table.getTableHeader(), 0);
            // Pressing the popup's third value row removes exactly one name from column 0.
            assertEquals(names.size() - 1, column(filter.table, 0).size());
        });
    }

    @Test
    public void tableTabMergesLocksAndReloadsItsSortState() throws Throwable {
        edt(() -> {
            AbstractDemoPanel table = tab(0);
            // with the first column fixed, Name neither leaves nor lets Country before it
            JTableHeader header = table.table.getTableHeader();
            // The toggle is clicked before and after the two drags, so it ends as it started.
            table.reorderFirstColumn.doClick();
            // Drags the first column far right and then a column from near the left edge back to x
            // 2; neither drag may change the first two columns.
            drag(header, 30, 300);
            drag(header, 110, 2);
            table.reorderFirstColumn.doClick();
            assertEquals("Name", header.getColumnModel().getColumn(0).getHeaderValue());
            assertEquals("Country", header.getColumnModel().getColumn(1).getHeaderValue());

            // More... in the right-click menu opens the Columns dialog on screen, over the table
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, 0, 100, 5, 1, true, MouseEvent.BUTTON3));
            ColumnMenuController menu = ((SpanTable) table.table).getColumnPopupManager();
            Rectangle[] shown = new Rectangle[1];
            // The dialog opened from the menu is modal, so this timer records its bounds and
            // closes it while the press below is still waiting.
            Timer close = new Timer(0, e -> {
                JDialog dialog = menu.getDialog();
                shown[0] = dialog.getBounds();
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            });
            close.setRepeats(false);
            close.start();
            JPopupMenu popup = menu.getPopupMenu();
            // The menu's last item is pressed to open the dialog.
            press(popup.getComponent(popup.getComponentCount() - 1), 5, 5);
            // The recorded dialog must lie within the header's screen bounds and have its centre
            // over the scroll pane.
            assertTrue(header.getGraphicsConfiguration().getBounds().contains(shown[0]));
            assertTrue(new Rectangle(table.scroller.getLocationOnScreen(), table.scroller.getSize())
                    .contains(shown[0].getCenterX(), shown[0].getCenterY()));

            table.useSpan.doClick();
            table.table.changeSelection(1, 1, false, false);
            // Extends the selection from cell 1,1 to cell 2,3 before merging.
            table.table.changeSelection(2, 3, false, true);
            table.mergeButton.doClick();
            // Cell 2,2 lies inside the merged area, so its span points back to the origin cell
            // 1,1.
            CellSpan span = table.spanModel.getSpan(2, 2);
            assertEquals(1, span.getSpannedRow());
            assertEquals(1, span.getSpannedColumn());

            table.lockLeft.setText("2");
            table.lockTop.setText("1");
            table.applyLock.doClick();
            FrozenTableScrollPane pane = table.scroller;
            assertEquals(2, pane.getLockedModel().getLockedCount(0));
            assertEquals(1, pane.getLockedModel().getLockedOffset(2));

            // Sorting on column 4 puts the lightest weight in row 0; loading the saved state after
            // a second sort must bring it back.
            table.sortTableModel.updateSortFromClick(4, 0);
            Object lightest = table.table.getValueAt(0, 4);
            table.saveState.doClick();
            table.sortTableModel.updateSortFromClick(1, 0);
            table.loadState.doClick();
            assertEquals(lightest, table.table.getValueAt(0, 4));
        });
    }

    @Test
    public void groupingBoxesGoWhenTheGroupingPanelGetsANewModel() throws Throwable {
        edt(() -> {
            GroupingTableModel shown = (GroupingTableModel) ((TreeTableAdapter) tab(1).model).getTreeModel();
            // A fresh panel on its own grouping model, so the shared tab's panel is left
            // untouched.
            GroupingPanel2 panel = new GroupingPanel2(new GroupingTableModel(shown.getTableModel()));
            ((JComboBox) panel.getComponent(0)).setSelectedIndex(2);
            // box, spacer, box
            assertEquals(3, panel.getComponentCount());
            panel.setModel(new GroupingTableModel(shown.getTableModel()));
            // The new model leaves just one box, so the earlier grouping's boxes have been
            // removed.
            assertEquals(1, panel.getComponentCount());
        });
    }

    @Test
    public void headerFilterLetsGoOfATableWhoseHeaderBecomesAPlainOne() throws Throwable {
        edt(() -> {
            JTable table = new JTable(new FilteredTableModel(new PersonTableModel()));
            new CustomFilterPopup().setTable(table);
            table.setTableHeader(new JTableHeader(table.getColumnModel()));
            // the filter no longer listens to the table, so a model it cannot filter is taken
            table.setModel(new DefaultTableModel(2, 2));
            // The plain model is accepted and its two rows show.
            assertEquals(2, table.getRowCount());
        });
    }
}
