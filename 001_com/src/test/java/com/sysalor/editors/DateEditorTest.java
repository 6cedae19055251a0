package com.sysalor.editors;

import static org.junit.Assert.assertEquals;

import com.sysalor.license.keys.LicenseTestSupport;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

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
        final DefaultTableModel model = new DefaultTableModel(new Object[][] {{new Date(0)}}, new Object[] {"ETA"});
        final JTable table = new JTable(model);
        final DateEditor editor = new DateEditor();
        final Date chosen = new GregorianCalendar(2024, Calendar.MARCH, 14).getTime();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table.getColumnModel().getColumn(0).setCellEditor(editor);
                table.editCellAt(0, 0);
            }
        });
        // The button opens the modal dialog from the event queue, so the test waits for it here.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Component button = table.getEditorComponent();
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            }
        });
        final JDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor.getDateChooser().setSelectedDate(chosen);
                dialog.getRootPane().getDefaultButton().doClick();
            }
        });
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

    /**
     * Waits for a modal dialog to show, as a test thread must while the event queue runs it.
     */
    public static JDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((Dialog) w).isModal()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no modal dialog");
    }
}
