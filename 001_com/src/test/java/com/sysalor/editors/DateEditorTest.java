/*
 * Drives Swing date editing from the JUnit thread and runs each UI step through invokeAndWait or
 * invokeLater, so it happens on the event thread. One test opens a DateEditor's modal chooser from
 * a table cell, picks a day, presses the default button and reads the cell back. Another checks
 * that a JDateChooser keeps its loaded month through updateUI. A third presses an empty day cell
 * and checks that the selection holds. emptyDayCell and waitForDialog find the components and
 * dialog these steps need.
 */
package com.sysalor.editors;

import static org.junit.Assert.assertEquals;

import com.sysalor.editor.DateChooser;
import com.sysalor.license.keys.LicenseTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The date editor of a table cell: the cell's button opens the date chooser, a day is chosen and
 * OK puts it into the cell.
 */
public class DateEditorTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    @Test
    public void okCommitsTheChosenDate() throws Exception {
        // The cell starts at new Date(0), far from the chosen day, so the asserts pass only if the
        // editor writes a new value into the model.
        final DefaultTableModel model = new DefaultTableModel(new Object[][] {{new Date(0)}}, new Object[] {"ETA"});
        final JTable table = new JTable(model);
        final DateEditor editor = new DateEditor();
        // Calendar months are zero-based, hence Calendar.MARCH. The date is built and later read
        // back in the same default time zone, so year, month and day match.
        final Date chosen = new GregorianCalendar(2024, Calendar.MARCH, 14).getTime();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table.getColumnModel().getColumn(0).setCellEditor(editor);
                // editCellAt installs the editor's component, which the next step fetches as the
                // button.
                table.editCellAt(0, 0);
            }
        });
        // The button opens the modal dialog from the event queue, so the test waits for it here.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Component button = table.getEditorComponent();
                // The release event is a left-button single click at (1, 1). It is dispatched
                // directly to the button while running on the event thread.
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            }
        });
        // Polls up to 100 times at 50 ms intervals, so it gives up after about 5 seconds.
        final JDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // This can run while the dialog is open because a modal dialog keeps handling
                // events on the event thread.
                editor.getDateChooser().setSelectedDate(chosen);
                dialog.getRootPane().getDefaultButton().doClick();
            }
        });
        // The empty task finishes only after the events queued before it, so updates posted by the
        // OK click reach the model before the cell is read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        Calendar cell = Calendar.getInstance();
        cell.setTime((Date) model.getValueAt(0, 0));
        assertEquals(2024, cell.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, cell.get(Calendar.MONTH));
        assertEquals(14, cell.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void chooserKeepsTheShownMonthWhenItsUiIsUpdated() throws Exception {
        final int[] month = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JDateChooser chooser = new JDateChooser();
                chooser.loadDate(new GregorianCalendar(2024, Calendar.MARCH, 14).getTime());
                chooser.updateUI();
                // The month is read back from the chooser's components after updateUI, not from
                // the date that was loaded.
                month[0] = chooser.getDateFromGUI().get(Calendar.MONTH);
            }
        });
        assertEquals(Calendar.MARCH, month[0]);
    }

    @Test
    public void pressingAnEmptyDayCellKeepsTheChosenDate() throws Exception {
        final Calendar[] selected = new Calendar[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DateChooser chooser = new DateChooser();
                Date chosen = new GregorianCalendar(2024, Calendar.MARCH, 14).getTime();
                chooser.showDate(chosen);
                chooser.setSelectedDate(chosen);
                // March 2024 starts on a Friday, so the first day cells of the grid are empty.
                JButton empty = emptyDayCell(chooser);
                // The press carries BUTTON1_DOWN_MASK and the matching release does not, as with a
                // real click.
                empty.dispatchEvent(new MouseEvent(empty, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
                empty.dispatchEvent(new MouseEvent(empty, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
                selected[0] = chooser.getSelectedCalendar();
            }
        });
        // The selection must still be March 14 after the empty cell is pressed.
        assertEquals(Calendar.MARCH, selected[0].get(Calendar.MONTH));
        assertEquals(14, selected[0].get(Calendar.DAY_OF_MONTH));
    }

    private static JButton emptyDayCell(Container c) {
        // Searches the component tree depth first and returns the first match, or null if there is
        // none.
        for (Component child : c.getComponents()) {
            // Day cells are DayButtons with the chooser's mouse handler; the weekday headers have none.
            if (child.getClass().getSimpleName().equals("DayButton") && ((JButton) child).getText().equals("")
                    && child.getMouseListeners().length > 1) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton found = emptyDayCell((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for a modal dialog to show, as a test thread must while the event queue runs it.
     */
    public static JDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Only a showing modal JDialog counts. Other windows, and a dialog that is not yet
                // visible, are skipped on each pass.
                if (w instanceof JDialog && w.isShowing() && ((Dialog) w).isModal()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        // Reached after about 5 seconds without a modal dialog, which fails the calling test.
        throw new AssertionError("no modal dialog");
    }
}
