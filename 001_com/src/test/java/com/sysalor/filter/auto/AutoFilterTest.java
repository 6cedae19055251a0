/*
 * Drives the popup filter header of a table in two ways. First it opens the auto filter through
 * the popup's custom entry and reads the values its first editable value box offers for an integer
 * column. Then it swaps the filter header for a plain one and checks that the table accepts an
 * ordinary, non-filter model. Swing work runs on the event thread through invokeAndWait, and the
 * dialog-opening call is queued with invokeLater so the test thread can wait for the dialog.
 */
package com.sysalor.filter.auto;

import static org.junit.Assert.assertEquals;

import com.sysalor.editors.DateEditorTest;
import com.sysalor.filter.CustomPopupFilterHeaderModel;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.table.AdvancedJTable;
import com.sysalor.table.DefaultListTableModel;
import com.sysalor.table.FilterTableModel;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The custom entry of the popup filter opens the auto filter, whose value boxes list the values of
 * the column.
 */
public class AutoFilterTest {

    @BeforeClass
    public static void licence() {
        LicenseTestSupport.pass();
    }

    @Test
    public void customFilterOffersTheColumnValues() throws Exception {
        // One-element arrays let the anonymous Runnables set and read values that the test method
        // holds in final locals.
        final CustomPopupFilterHeaderModel[] popup = new CustomPopupFilterHeaderModel[1];
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DefaultListTableModel rows = new DefaultListTableModel(new Object[][] {
                    {"A", Integer.valueOf(3)}, {"B", Integer.valueOf(1)}, {"C", Integer.valueOf(3)}},
                    new Object[] {"Port", "Bay"}) {
                    // Column 1 reports Integer, so the values offered for it are Integer objects,
                    // which the final assertions compare against.
                    public Class getColumnClass(int column) {
                        return column == 1 ? Integer.class : String.class;
                    }
                };
                AdvancedJTable table = new AdvancedJTable(new FilterTableModel(rows));
                popup[0] = new CustomPopupFilterHeaderModel();
                popup[0].setTableHeader((FilterTableHeader) table.getTableHeader());
                popup[0].attachToTable(table);
                // The dialog opens beside the header, which must be on the screen.
                frame.add(new JScrollPane(table));
                frame.pack();
                frame.setVisible(true);
            }
        });
        // invokeLater, not invokeAndWait: the test thread returns at once and blocks in
        // waitForDialog until the dialog shows.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Column 1 is the Bay column, which holds 3, 1 and 3.
                popup[0].installFilter(null, popup[0].getCUSTOM_String(), null, 1);
            }
        });
        final JDialog dialog = DateEditorTest.waitForDialog();
        final List offered = new ArrayList();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The value box is read and the dialog and frame are closed inside the same
                // event-thread task, so cleanup happens before any assertion can fail.
                JComboBox box = valueBox(popup[0].getAutoFilter());
                for (int i = 0; i < box.getItemCount(); i++) {
                    offered.add(box.getItemAt(i));
                }
                dialog.setVisible(false);
                frame.dispose();
            }
        });
        // The three cells 3, 1 and 3 must give two entries, 1 and then 3, so duplicates are
        // dropped and the values are listed in ascending order.
        assertEquals(2, offered.size());
        assertEquals(Integer.valueOf(1), offered.get(0));
        assertEquals(Integer.valueOf(3), offered.get(1));
    }

    /**
     * A table whose filter header gives way to a plain header is free of the filter model: it then
     * takes a model that cannot be filtered.
     */
    @Test
    public void aTableWithAPlainHeaderAgainTakesAnyModel() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DefaultListTableModel rows = new DefaultListTableModel(new Object[][] {{"A"}, {"B"}},
                    new Object[] {"Port"});
                // A plain JTable over a FilterTableModel, so that attachToTable takes it over
                // before the header is replaced.
                JTable table = new JTable(new FilterTableModel(rows));
                new CustomPopupFilterHeaderModel().attachToTable(table);
                table.setTableHeader(new JTableHeader(table.getColumnModel()));
                // DefaultTableModel(2, 1) has two rows and one column; two rows back from the
                // table show that the new model was taken as given.
                table.setModel(new DefaultTableModel(2, 1));
                assertEquals(2, table.getRowCount());
            }
        });
    }

    /**
     * The first editable combo box of the auto filter is the first visual's value box.
     */
    private static JComboBox valueBox(Container c) {
        // Depth-first search in child order. It returns the first editable combo box found at any
        // depth, or null when there is none.
        for (Component child : c.getComponents()) {
            if (child instanceof JComboBox && ((JComboBox) child).isEditable()) {
                return (JComboBox) child;
            }
            if (child instanceof Container) {
                JComboBox box = valueBox((Container) child);
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }
}
