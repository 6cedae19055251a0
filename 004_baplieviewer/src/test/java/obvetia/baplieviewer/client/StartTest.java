/*
 * Starts the viewer on the event thread, once without a file and once with a .txt file, and checks
 * what the window holds. Each window is closed in finally, so a failed assertion leaves no window
 * behind for the next test.
 */
package obvetia.baplieviewer.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** The starts without a file and with a file that is not .edi (the start with a file: LoadedFileTest). */
public class StartTest {

    @BeforeClass
    public static void licence() {
        Viewer.setUp();
    }

    @Test
    public void withoutFileOpensEmptyGridWithUnitsAndLookupTables() throws Exception {
        // Without a file the grid stays empty, but the unit combo and the ISO, port and slot-lost
        // tables are still filled from the .Dat files.
        MainFrame frame = Viewer.start(null);
        try {
            assertEquals(0, frame.MainGridmodel.getRowCount());
            assertEquals(6, ((JComboBox) Viewer.field(frame, "cmbUnits")).getItemCount());
            assertEquals("40", frame.HashISO.get("45G1-1"));
            assertEquals("Rotterdam", frame.HashPorts.get("NLRTM"));
            assertEquals("2", frame.HashSlotLost.get("OWLOH-40-2"));
        } finally {
            Viewer.close(frame);
        }
    }

    @Test
    public void nonEdiFileShowsWarningAndLoadsNothing() throws Exception {
        File txt = File.createTempFile("units", ".txt");
        txt.deleteOnExit();
        Viewer.messages.clear();
        // flush lets the posted warning be shown and recorded before the checks; a null
        // thread_load2 means no loading thread was started.
        MainFrame frame = Viewer.start(txt.getPath());
        try {
            Viewer.flush();
            assertTrue(Viewer.messages.toString(), Viewer.messages.contains("Select the EDI file format"));
            assertEquals(0, frame.MainGridmodel.getRowCount());
            assertEquals(null, Viewer.field(frame, "thread_load2"));
        } finally {
            Viewer.close(frame);
        }
    }
}
