/*
 * Drives the column chooser and the column popup of an AdvancedJTable's TableAssistant the way
 * their widgets would. It then checks the table's column count and where model columns sit in the
 * view. The first test hides and then shows the first column through the chooser's buttons, and
 * waits for the queued OK work before each check. The second test hides a column through the
 * popup, changes the maximum column count, and checks that the popup still offers the hidden
 * column and can show it again.
 */
package com.sysalor.table;

import static org.junit.Assert.assertEquals;

import com.sysalor.license.keys.LicenseTestSupport;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The column chooser of the TableAssistant, as its dialog drives it: select a column's row, press
 * Hide or Show, then OK.
 */
public class ColumnChooserTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    @Test
    public void hidesAndShowsAColumn() throws Exception {
        // Holds the table so the second event-thread task and the assertions can reach it.
        final AdvancedJTable[] table = new AdvancedJTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table[0] = new AdvancedJTable(new DefaultListTableModel(
                    new Object[][] {{"MSC", "20", "Genoa"}}, new Object[] {"Operator", "Size", "Port"}));
                ColumnChooser chooser = table[0].getTableAssistant().getColumnChooser();
                // After initSelection, the first column's row is the one that Hide acts on, as the
                // -1 for model column 0 shows.
                chooser.initSelection();
                press(chooser.getHideButton());
                chooser.getOkButton().doClick();
            }
        });
        // OK finishes its work through the event queue, so the queue is drained before the column
        // count is read.
        flush();
        assertEquals(2, table[0].getColumnCount());
        // -1 means model column 0, Operator, has no view position.
        assertEquals(-1, table[0].convertColumnIndexToView(0));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ColumnChooser chooser = table[0].getTableAssistant().getColumnChooser();
                chooser.initSelection();
                press(chooser.getShowButton());
                chooser.getOkButton().doClick();
            }
        });
        flush();
        assertEquals(3, table[0].getColumnCount());
        // Show puts Operator back at view position 0, ahead of the other two columns.
        assertEquals(0, table[0].convertColumnIndexToView(0));
    }

    @Test
    public void aHiddenColumnCanBeShownAfterTheColumnsChange() throws Exception {
        final Object[] result = new Object[3];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AdvancedJTable table = new AdvancedJTable(new DefaultListTableModel(
                    new Object[][] {{"MSC", "20", "Genoa"}}, new Object[] {"Operator", "Size", "Port"}));
                TableAssistant assistant = table.getTableAssistant();
                // Clicking the checked Size item hides that column before the maximum column count
                // is changed.
                item(assistant.getColumnPopup(), "Size").doClick();
                assistant.setMaxColumns(10);
                JCheckBoxMenuItem size = item(assistant.getColumnPopup(), "Size");
                // If Size is no longer listed, result[0] stays null and the first assertion fails.
                if (size != null) {
                    result[0] = Boolean.valueOf(size.isSelected());
                    size.doClick();
                }
                result[1] = Integer.valueOf(table.getColumnCount());
                // Model column 1 is Size; view position 1 means it came back between Operator and
                // Port.
                result[2] = Integer.valueOf(table.convertColumnIndexToView(1));
            }
        });
        // the hidden column is still listed, unchecked, and checking it shows it in its place
        assertEquals(Boolean.FALSE, result[0]);
        assertEquals(Integer.valueOf(3), result[1]);
        assertEquals(Integer.valueOf(1), result[2]);
    }

    private static JCheckBoxMenuItem item(JPopupMenu popup, String text) {
        // Only the popup's direct children are checked; the first check-box item with exactly that
        // text is returned, or null.
        for (int i = 0; i < popup.getComponentCount(); i++) {
            if (popup.getComponent(i) instanceof JCheckBoxMenuItem
                && text.equals(((JCheckBoxMenuItem) popup.getComponent(i)).getText())) {
                return (JCheckBoxMenuItem) popup.getComponent(i);
            }
        }
        return null;
    }

    /**
     * The chooser's buttons act on a mouse click.
     */
    private static void press(JButton button) {
        // A MOUSE_CLICKED event at (1, 1) inside the button, with no modifiers and a click count
        // of 1.
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * OK reposts itself once on the event queue before it applies.
     */
    private static void flush() throws Exception {
        // Each empty invokeAndWait returns only after every event queued before it has run, so
        // work that reposts itself has finished by the last pass.
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }
}
