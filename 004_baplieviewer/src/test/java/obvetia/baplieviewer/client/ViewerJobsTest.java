/*
 * Drives the window's menus, buttons, header, filter and utility dialogs on a freshly loaded 2.0
 * file for each test, then checks the grid, the footer labels, the .Dat files and the report rows.
 * Actions that open a modal dialog are clicked later and the dialog awaited; other actions run
 * through invokeAndWait, so their effects are done before the checks. Tests on the mixed files
 * load their own window and close it in finally, leaving the per-test window in place. The port
 * remap test changes two .Dat files in the working directory and writes their bytes back
 * afterwards.
 */
package obvetia.baplieviewer.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysalor.filter.CustomPopupFilterHeaderModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import obvetia.baplieviewer.client.reports.MappingJDlg;
import obvetia.baplieviewer.client.reports.ReportJDlg;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the viewer's window on a loaded SMDG 2.0 file (see LoadedFileTest for its units). */
public class ViewerJobsTest {

    private MainFrame frame;
    private JTable grid;

    @BeforeClass
    public static void licence() {
        Viewer.setUp();
    }

    @Before
    public void start() throws Exception {
        frame = Viewer.load("smdg20.edi");
        grid = (JTable) Viewer.field(frame, "MainGrid");
    }

    @After
    public void close() throws Exception {
        Viewer.close(frame);
    }

    private String label(String field) throws Exception {
        return ((JLabel) Viewer.field(frame, field)).getText();
    }

    /**
     * Reads on the event thread, in view order, through String.valueOf, so an empty cell reads as
     * "null".
     */
    private List<String> column(final int c) throws Exception {
        final List<String> values = new ArrayList<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int r = 0; r < grid.getRowCount(); r++) {
                    values.add(String.valueOf(grid.getValueAt(r, c)));
                }
            }
        });
        return values;
    }

    private void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Sends only a press and a release, aimed at the centre of the header cell and dispatched
     * straight to the header.
     */
    private void clickHeader(final int column) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                JTableHeader header = grid.getTableHeader();
                Rectangle r = header.getHeaderRect(column);
                Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
                long now = System.currentTimeMillis();
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, now, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    public void openLoadsTheChosenFile() throws Exception {
        Viewer.clickLater(frame, "File", "Open BAPLIE File");
        final JFileChooser[] found = new JFileChooser[1];
        // Scans every showing window for a file chooser; once one is found, it is kept even when
        // later windows have none.
        Viewer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    found[0] = w.isShowing() ? Viewer.find(w, JFileChooser.class) : found[0];
                }
                return found[0] != null;
            }
        });
        final JFileChooser chooser = found[0];
        final File edi = Viewer.resource("smdg22.edi");
        // approveSelection on the event thread closes the chooser and lets the window load smdg22.
        onEdt(new Runnable() {
            public void run() {
                chooser.setSelectedFile(edi);
                chooser.approveSelection();
            }
        });
        // Polls until the window's container count is positive.
        Viewer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return frame.ttlContainers > 0;
            }
        });
        assertEquals(6, grid.getRowCount());
        assertEquals("SMDG22", ((JTextField) Viewer.field(frame, "txtVersion")).getText());
    }

    @Test
    public void headerClickSortsTheGrid() throws Exception {
        // Two clicks on column 4 must give orders that reverse each other, and the first order
        // must be the natural string order, ascending or descending.
        clickHeader(4);
        List<String> first = column(4);
        List<String> sorted = new ArrayList<String>(first);
        Collections.sort(sorted);
        clickHeader(4);
        List<String> second = column(4);
        Collections.reverse(second);
        assertEquals(first, second);
        if (!first.equals(sorted)) {
            Collections.reverse(sorted);
        }
        assertEquals(sorted, first);
    }

    @Test
    public void popupFilterChangesTheFooter() throws Exception {
        final CustomPopupFilterHeaderModel filter = (CustomPopupFilterHeaderModel) Viewer.field(frame, "ft");
        onEdt(new Runnable() {
            public void run() {
                // Filters column 12, the discharge port, on SGSIN. Four units go there: three 20'
                // units and the break-bulk unit, giving 1 + 1 + 1 + 0 = 3 TEU and one port.
                filter.installFilter("SGSIN", 12);
            }
        });
        Viewer.flush();
        assertEquals(4, grid.getRowCount());
        assertEquals("Records : 4", label("filterRow"));
        assertEquals("TEUS : 3", label("filterTEUS"));
        assertEquals("Ports : 1", label("filterPort"));
    }

    @Test
    public void weightUnitReloadsTheGridConverted() throws Exception {
        final JComboBox units = (JComboBox) Viewer.field(frame, "cmbUnits");
        onEdt(new Runnable() {
            public void run() {
                // Index 1 is CWT(UK); setting it on the event thread and waiting reloads the grid
                // before it is read.
                units.setSelectedIndex(1);
            }
        });
        assertEquals(6, grid.getRowCount());
        // The heading must match exactly, trailing space included.
        assertEquals("WT_CWT(UK) ", grid.getColumnModel().getColumn(11).getHeaderValue());
        List<String> kg = column(9);
        List<String> cwt = column(11);
        for (int r = 0; r < kg.size(); r++) {
            // Each CWT value is the kg value times 0.01968413, rounded. 18000 kg gives 354.31434,
            // shown to two places, so a tolerance of 0.006 covers the rounding.
            assertEquals(Double.parseDouble(kg.get(r)) * 0.01968413, Double.parseDouble(cwt.get(r)), 0.006);
        }
        assertTrue(label("Weight_unit"), label("Weight_unit").endsWith("(CWT(UK))"));
    }

    @Test
    public void newAndClearEmptyGridAndFields() throws Exception {
        // New opens no modal dialog, so flush is enough to wait for it.
        Viewer.clickLater(frame, "File", "New");
        Viewer.flush();
        assertEquals(0, grid.getRowCount());
        assertEquals("", ((JTextField) Viewer.field(frame, "txtVesselName")).getText());
        assertEquals("From : 0", label("ttlRow"));

        MainFrame second = Viewer.load("smdg20.edi");
        try {
            // btnNew clears a second, separately loaded window; doClick inside invokeAndWait
            // returns after the clearing has run.
            final AbstractButton clear = (AbstractButton) Viewer.field(second, "btnNew");
            onEdt(new Runnable() {
                public void run() {
                    clear.doClick();
                }
            });
            assertEquals(0, second.MainGridmodel.getRowCount());
            assertEquals("", ((JTextField) Viewer.field(second, "txtVersion")).getText());
        } finally {
            Viewer.close(second);
        }
    }

    /** Opens a Utility dialog and returns it with the number of rows it shows. */
    private MappingJDlg utility(String item) throws Exception {
        // Utility items open a modal MappingJDlg, so the click is posted later and the dialog
        // awaited.
        Viewer.clickLater(frame, "Utility", item);
        return Viewer.awaitWindow(MappingJDlg.class);
    }

    private int rows(MappingJDlg dialog) {
        return Viewer.find(dialog, JTable.class).getRowCount();
    }

    @Test
    public void utilityDialogsShowTheDatFileRows() throws Exception {
        String[] items = {"ISO Container Types", "ISO Port Codes", "Slot Lost Mapping", "Port Remap", "ISO Remap", "Operator Remap"};
        // These are the row counts of the .Dat file copies the tests run in: ISO types, ports and
        // slot-lost have rows, and the three remap files start empty.
        int[] expected = {12, 7, 7, 0, 0, 0};
        for (int i = 0; i < items.length; i++) {
            MappingJDlg dialog = utility(items[i]);
            assertEquals(items[i], expected[i], rows(dialog));
            press(dialog, "Close");
        }
    }

    @Test
    public void portRemapWithBlankRemarksIsWrittenAndReadBack() throws Exception {
        // Both files are read to bytes first and written back in finally, so a failed check leaves
        // the working copies as they were.
        File dat = new File("Port-Remap.Dat");
        File opr = new File("Operator-Remap.Dat");
        byte[] before = Files.readAllBytes(dat.toPath());
        byte[] oprBefore = Files.readAllBytes(opr.toPath());
        try {
            final MappingJDlg dialog = utility("Port Remap");
            // Add puts a new row at index 0, whose columns 1 and 2 take the old and the new port.
            // Update saves the row and remaps the grid, which is polled until column 12 shows
            // SGSGP.
            press(dialog, "Add");
            onEdt(new Runnable() {
                public void run() {
                    JTable table = Viewer.find(dialog, JTable.class);
                    table.setValueAt("SGSIN", 0, 1);
                    table.setValueAt("SGSGP", 0, 2);
                }
            });
            press(dialog, "Update");
            Viewer.waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return column(12).contains("SGSGP");
                }
            });

            DataInputStream in = new DataInputStream(new FileInputStream(dat));
            // The record holds the old port, the new port and the remarks field, separated by
            // tildes; blank remarks are written as a single space.
            assertEquals("SGSIN~SGSGP~ ", in.readUTF());
            in.close();
            List<String> pods = column(12);
            assertFalse(pods.contains("SGSIN"));
            // All four SGSIN units now show SGSGP, and none shows SGSIN.
            assertEquals(4, Collections.frequency(pods, "SGSGP"));
            MappingJDlg again = utility("Port Remap");
            assertEquals(1, rows(again));
            press(again, "Close");

            // An operator record with nothing after its last tilde is written directly. The window
            // is then reloaded so the file is read at start, and the dialog must still show it as
            // one row.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(opr));
            out.writeUTF("MAE~MSK~");
            out.close();
            Viewer.close(frame);
            frame = Viewer.load("smdg20.edi");
            MappingJDlg operators = utility("Operator Remap");
            assertEquals(1, rows(operators));
            press(operators, "Close");
        } finally {
            Files.write(dat.toPath(), before);
            Files.write(opr.toPath(), oprBefore);
        }
    }

    @Test
    public void removeTakesTheRowThatIsShown() throws Exception {
        final MappingJDlg dialog = utility("ISO Container Types");
        final JTable table = Viewer.find(dialog, JTable.class);
        final JTableHeader header = table.getTableHeader();
        final String[] shown = new String[1];
        onEdt(new Runnable() {
            public void run() {
                // Two clicks on column 1 sort the ISO table twice; the row then shown first, L5G1,
                // is selected.
                Rectangle r = header.getHeaderRect(1);
                long now = System.currentTimeMillis();
                for (int click = 0; click < 2; click++) {
                    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
                    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, now, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
                }
                table.setRowSelectionInterval(0, 0);
                shown[0] = String.valueOf(table.getValueAt(0, 1));
            }
        });
        assertEquals("L5G1", shown[0]);
        // After Remove, 11 of the 12 rows remain, L5G1 is gone and 22G1 is still there, so Remove
        // acted on the row selected in the sorted view.
        press(dialog, "Remove");
        final List<String> left = new ArrayList<String>();
        onEdt(new Runnable() {
            public void run() {
                JTable now = Viewer.find(dialog, JTable.class);
                for (int r = 0; r < now.getRowCount(); r++) {
                    left.add(String.valueOf(now.getValueAt(r, 1)));
                }
            }
        });
        press(dialog, "Close");
        assertEquals(11, left.size());
        assertFalse(left.contains("L5G1"));
        assertTrue(left.contains("22G1"));
    }

    @Test
    public void aboutOpensFromMenuAndButton() throws Exception {
        Viewer.clickLater(frame, "Help", "About");
        JdlgHelp about = Viewer.awaitWindow(JdlgHelp.class);
        assertEquals("About", about.getTitle());
        press(about, "OK");

        // The toolbar button also opens the modal About dialog, so it too is clicked later.
        final AbstractButton button = (AbstractButton) Viewer.field(frame, "btnHelp");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        press(Viewer.awaitWindow(JdlgHelp.class), "OK");
        assertFalse(Viewer.showing(JdlgHelp.class));
    }

    /**
     * Finds the button by exact text and clicks it on the event thread, waiting for the click to
     * finish, so the button must not open a modal dialog.
     */
    private void press(final java.awt.Window w, final String button) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                Viewer.button(w, button).doClick();
            }
        });
    }

    @Test
    public void operatorColumnShowsTheUnitsOperator() throws Exception {
        // Grid headings are html, so the tags are stripped before comparing; five units belong to
        // MSC and one to MAE.
        assertEquals("Operator", grid.getColumnName(15).replaceAll("<[^>]*>", "").trim());
        List<String> operators = column(15);
        assertEquals(5, Collections.frequency(operators, "MSC"));
        assertEquals(1, Collections.frequency(operators, "MAE"));
    }

    @Test
    public void exportThatCannotBeWrittenShowsAFailure() throws Exception {
        // Writes to /dev/full fail for lack of space, so each export must show exactly one "Export
        // failed" pane, first for the window and then for a report dialog.
        File full = new File("/dev/full");
        Viewer.messages.clear();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.excelCreation(full);
            }
        });
        assertEquals(Collections.singletonList("Export failed"), Viewer.messages);

        Viewer.clickLater(frame, "Reports", "Container List");
        final ReportJDlg dialog = Viewer.awaitWindow(ReportJDlg.class);
        // The list is cleared again once the dialog is open, so only the export's message counts.
        Viewer.messages.clear();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.excelCreation(full);
            }
        });
        press(dialog, "Close");
        assertEquals(Collections.singletonList("Export failed"), Viewer.messages);
    }

    /**
     * Two small files, SMDG 2.0 and 2.2, with the same three units loaded at NLRTM for SGSIN: a
     * 45' high cube (L5G1) with two DGS segments, the first with a flash point; a break-bulk unit
     * with gross dimensions (DIM+1) and, in the 2.2 file, no VGM contact; a 20' class 6.1 unit.
     */
    private static final String[] MIXED = {"smdg20_mixed.edi", "smdg22_mixed.edi"};

    /** Opens a report of the given frame from the Reports menu and returns its rows as text. */
    private static List<List<String>> report(MainFrame viewer, String item) throws Exception {
        // Reads the table as trimmed text without exporting it, and disposes the dialog in the
        // same event-thread task.
        Viewer.clickLater(viewer, "Reports", item);
        final ReportJDlg dialog = Viewer.awaitWindow(ReportJDlg.class);
        final List<List<String>> rows = new ArrayList<List<String>>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTable table = Viewer.find(dialog, JTable.class);
                for (int r = 0; r < table.getRowCount(); r++) {
                    List<String> row = new ArrayList<String>();
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        row.add(String.valueOf(table.getValueAt(r, c)).trim());
                    }
                    rows.add(row);
                }
                dialog.dispose();
            }
        });
        return rows;
    }

    private static List<String> rowWith(List<List<String>> rows, int column, String value) {
        for (List<String> row : rows) {
            if (value.equals(row.get(column))) {
                return row;
            }
        }
        throw new AssertionError(value + " not in column " + column + " of " + rows);
    }

    @Test
    public void fortyFiveFootUnitCountsTwoTeu() throws Exception {
        // The 45' L5G1 unit counts two TEU, the 20' unit one and the break-bulk unit none, so the
        // footer and column 3 of the Cargo Summary both show 3.
        for (String file : MIXED) {
            MainFrame mixed = Viewer.load(file);
            try {
                assertEquals(file, "TEUS : 3", ((JLabel) Viewer.field(mixed, "filterTEUS")).getText());
                assertEquals(file, "3", report(mixed, "Cargo Summary").get(0).get(3));
            } finally {
                Viewer.close(mixed);
            }
        }
    }

    @Test
    public void dangerousUnitsKeepTheirOwnHazardData() throws Exception {
        for (String file : MIXED) {
            MainFrame mixed = Viewer.load(file);
            try {
                List<List<String>> imdg = report(mixed, "IMDG List");
                List<String> twoDgs = rowWith(imdg, 3, "MSCU2000001");
                // The unit with two DGS segments must show the data of its first segment, and the
                // next unit must show its own class 6.1 data rather than values carried over from
                // the unit before it.
                assertEquals(file, Arrays.asList("3", "1993", "II", "F-E", "310"),
                        Arrays.asList(twoDgs.get(9), twoDgs.get(10), twoDgs.get(13), twoDgs.get(14), twoDgs.get(15)));
                List<String> next = rowWith(imdg, 3, "MSCU2000003");
                assertEquals(file, Arrays.asList("6.1", "2810"), next.subList(9, 11));
            } finally {
                Viewer.close(mixed);
            }
        }
    }

    @Test
    public void breakBulkShowsItsGrossDimensions() throws Exception {
        for (String file : MIXED) {
            MainFrame mixed = Viewer.load(file);
            try {
                List<String> bb = report(mixed, "Break Bulk").get(0);
                // The gross dimensions from DIM+1 appear in columns 9 to 11, each with its unit.
                assertEquals(file, Arrays.asList("1200.0 CMT", "250.0 CMT", "300.0 CMT"), bb.subList(9, 12));
            } finally {
                Viewer.close(mixed);
            }
        }
    }

    @Test
    public void vgmContactsStayWithTheirContainers() throws Exception {
        // Only the 2.2 file has VGM contacts, and column 4 of each container's row must show that
        // container's own contact.
        MainFrame mixed = Viewer.load("smdg22_mixed.edi");
        try {
            List<List<String>> vgm = report(mixed, "VGM Detail");
            assertEquals("ANNA", rowWith(vgm, 1, "MSCU2000001").get(4));
            assertEquals("BEN", rowWith(vgm, 1, "MSCU2000003").get(4));
        } finally {
            Viewer.close(mixed);
        }
    }

    @Test
    public void containerDataWithNoRowSelectedOpensNothing() throws Exception {
        // With no row selected, Container Data opens nothing. The 300 ms pause after flush gives a
        // dialog time to appear before the check, and the grid keeps all six rows.
        Viewer.clickLater(frame, "Reports", "Container Data");
        Viewer.flush();
        Viewer.pause(300);
        assertFalse("Container Data with no row selected", Viewer.showing(ReportJDlg.class));
        assertEquals(6, grid.getRowCount());
    }
}
