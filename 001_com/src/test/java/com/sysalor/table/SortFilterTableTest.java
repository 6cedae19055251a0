package com.sysalor.table;

import static org.junit.Assert.assertEquals;

import com.sysalor.filter.CustomPopupFilterHeaderModel;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.license.keys.LicenseTestSupport;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The viewer's chain: rows in a list model, filtered by a FilterTableModel, sorted by a
 * SortTableModel, in an AdvancedJTable whose FilterTableHeader carries the popup filter.
 */
public class SortFilterTableTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    @Test
    public void headerClickSortsAndPopupValueFilters() throws Exception {
        final DefaultListTableModel rows = new DefaultListTableModel(new Object[][] {
            {"Rotterdam", Integer.valueOf(3)}, {"Antwerp", Integer.valueOf(1)},
            {"Rotterdam", Integer.valueOf(2)}, {"Hamburg", Integer.valueOf(5)}},
            new Object[] {"Port", "Bay"});
        final Object[] result = new Object[5];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                FilterTableModel filtered = new FilterTableModel(rows);
                SortTableModel sorted = new SortTableModel(filtered);
                AdvancedJTable table = new AdvancedJTable(sorted);
                sorted.setHeader(table.getTableHeader());
                CustomPopupFilterHeaderModel popup = new CustomPopupFilterHeaderModel();
                popup.setTableHeader((FilterTableHeader) table.getTableHeader());
                popup.attachToTable(table);
                table.setSize(300, 200);
                table.getTableHeader().setSize(300, 20);

                click(table.getTableHeader(), 1);
                result[0] = table.getValueAt(0, 1);
                result[1] = table.getValueAt(3, 1);

                popup.installFilter("Rotterdam", 0);
                result[2] = Integer.valueOf(table.getRowCount());
                result[3] = table.getValueAt(0, 1);
                result[4] = table.getValueAt(1, 1);
            }
        });
        assertEquals(Integer.valueOf(1), result[0]);
        assertEquals(Integer.valueOf(5), result[1]);
        assertEquals(Integer.valueOf(2), result[2]);
        assertEquals(Integer.valueOf(2), result[3]);
        assertEquals(Integer.valueOf(3), result[4]);
    }

    /**
     * Presses and releases the mouse in the middle of a header column.
     */
    static void click(JTableHeader header, int column) {
        Rectangle r = header.getHeaderRect(column);
        int x = r.x + r.width / 2;
        int y = r.y + r.height / 2;
        long now = System.currentTimeMillis();
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
