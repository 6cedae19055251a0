package com.sysalor.table;

import static org.junit.Assert.assertEquals;

import com.sysalor.license.keys.LicenseTestSupport;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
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
        final AdvancedJTable[] table = new AdvancedJTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table[0] = new AdvancedJTable(new DefaultListTableModel(
                    new Object[][] {{"MSC", "20", "Genoa"}}, new Object[] {"Operator", "Size", "Port"}));
                ColumnChooser chooser = table[0].getTableAssistant().getColumnChooser();
                chooser.initSelection();
                press(chooser.getHideButton());
                chooser.getOkButton().doClick();
            }
        });
        flush();
        assertEquals(2, table[0].getColumnCount());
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
        assertEquals(0, table[0].convertColumnIndexToView(0));
    }

    /**
     * The chooser's buttons act on a mouse click.
     */
    private static void press(JButton button) {
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * OK reposts itself once on the event queue before it applies.
     */
    private static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }
}
