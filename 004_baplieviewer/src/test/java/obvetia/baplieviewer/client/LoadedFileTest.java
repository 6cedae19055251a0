/*
 * Runs every test once per SMDG file, loading it into a fresh viewer window before each test and
 * closing it afterwards. Each test checks the grid, the header fields, the footer, the workbook
 * export or the reports against the known weights of the six units. Reports are opened from the
 * menu through report, which reads the dialog's table on the event thread and then exports the
 * same report, so each report check covers both the dialog and its export. Viewer supplies the
 * licence pass, the closing of message panes and the reflective access to the window's private
 * fields.
 */
package obvetia.baplieviewer.client;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obvetia.baplieviewer.client.reports.ReportJDlg;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * The start with a file and the twelve reports, for a hand-made SMDG 2.0 and 2.2 file. Both hold
 * the same six units, all loaded at NLRTM: a 20' reefer (-18, range -20..-16) and a 20' class 3
 * unit for SGSIN, a 40' flat rack out of gauge (45 cm high, 20 cm right) for DEHAM, a 20' empty
 * for SGSIN, a 40' high cube of another operator for CNSHA and a break-bulk unit for SGSIN. The
 * 2.2 file adds a VGM weight, 100 kg over the gross weight, and the VGM contact to each container,
 * and holds the class 3 unit last: the summaries meet the break-bulk unit first in the 2.0 file
 * and the dangerous 20' unit first in the 2.2 file, so a counter that drops its first unit shows.
 */
@RunWith(Parameterized.class)
public class LoadedFileTest {

    /**
     * The name pattern puts the file name into each test's displayed name. Each row gives the
     * file, the version text the header must show and the six unit weights in kg. In the 2.2 row
     * every container is 100 kg heavier because its VGM weight is expected, while the break-bulk
     * unit stays at 5000.
     */
    @Parameters(name = "{0}")
    public static Object[][] files() {
        return new Object[][] {
            {"smdg20.edi", "SMDG20", new double[] {18000, 12000, 25000, 2200, 26000, 5000}},
            {"smdg22.edi", "SMDG22", new double[] {18100, 12100, 25100, 2300, 26100, 5000}}};
    }

    private final String file;
    private final String version;
    /** kg of the reefer, the DG unit, the OOG unit, the empty, the 40' and the break-bulk unit */
    private final double[] kg;
    /**
     * Set anew by start before each test, so no test sees another test's filter, unit choice or
     * selection.
     */
    private MainFrame frame;
    /** the dialog's heading of the first shown column in the last report opened */
    private String heading;

    public LoadedFileTest(String file, String version, double[] kg) {
        this.file = file;
        this.version = version;
        this.kg = kg;
    }

    @BeforeClass
    public static void licence() {
        Viewer.setUp();
    }

    @Before
    public void start() throws Exception {
        frame = Viewer.load(file);
    }

    @After
    public void close() throws Exception {
        Viewer.close(frame);
    }

    /**
     * Sums the weights of the given units in tonnes, as the summaries show them; for the 2.0 file
     * t(0, 1) is 18000/1000 + 12000/1000 = 30.
     */
    private double t(int... units) {
        double sum = 0;
        for (int u : units) {
            sum += kg[u] / 1000;
        }
        return sum;
    }

    /**
     * Header fields are text fields and footer counters are labels; any other component type ends
     * in a ClassCastException.
     */
    private String text(String field) throws Exception {
        Object c = Viewer.field(frame, field);
        return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextField) c).getText();
    }

    @Test
    public void startFillsGridHeaderFieldsAndFooter() throws Exception {
        JTable grid = (JTable) Viewer.field(frame, "MainGrid");
        assertEquals(6, grid.getRowCount());
        assertEquals("TEST VESSEL", text("txtVesselName"));
        assertEquals("123E", text("txtVoyage"));
        assertEquals("NLRTM", text("txtPort"));
        assertEquals(version, text("txtVersion"));

        // The expected text uses the footer's own pattern: for the 2.0 file 88200 kg gives
        // "88,200.00" and 88.2 t gives "88.20".
        DecimalFormat f = new DecimalFormat("#,###,##0.00");
        double total = kg[0] + kg[1] + kg[2] + kg[3] + kg[4] + kg[5];
        assertEquals("Records : 6", text("filterRow"));
        assertEquals("Weight: " + f.format(total) + " (kg)", text("Weight"));
        assertEquals("Weight: " + f.format(total / 1000) + " (T)", text("Weight_unit"));
        // Three 20' units count one TEU each, the two 40' units two each and the break-bulk unit
        // none, so 1+1+1+2+2 = 7; the three ports are SGSIN, DEHAM and CNSHA.
        assertEquals("TEUS : 7", text("filterTEUS"));
        assertEquals("Ports : 3", text("filterPort"));
    }

    @Test
    public void exportWritesTheUnitsAndTheDataSheetInTheChosenUnit() throws Exception {
        // The combo is changed on the event thread and waited for, so the grid is reloaded in the
        // chosen unit before the export reads it.
        final javax.swing.JComboBox units = (javax.swing.JComboBox) Viewer.field(frame, "cmbUnits");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                units.setSelectedIndex(1);
            }
        });
        HSSFWorkbook book = export();
        assertEquals("BAPLIE Viewer", book.getSheetName(0));
        assertEquals("DATA", book.getSheetName(1));
        HSSFSheet sheet = book.getSheetAt(0);
        // A last row index of 5 means row 0 for the headings and rows 1 to 5 for units. Column 41
        // must hold a formula on column J with the factor that the CWT(UK) grid column is checked
        // against, not a fixed number.
        assertEquals(5, sheet.getLastRowNum());
        assertEquals("J2*0.01968413", sheet.getRow(1).getCell(41).getCellFormula());
        // Row order isn't asserted, so the reefer row is found by its set temperature -18 in
        // column 15; the first match returns, and no match fails.
        for (int r = 1; r <= 5; r++) {
            if (sheet.getRow(r).getCell(15).getCellType() == HSSFCell.CELL_TYPE_NUMERIC
                    && sheet.getRow(r).getCell(15).getNumericCellValue() == -18) {
                assertEquals(-20, sheet.getRow(r).getCell(16).getNumericCellValue(), 0);
                assertEquals(-16, sheet.getRow(r).getCell(17).getNumericCellValue(), 0);
                return;
            }
        }
        throw new AssertionError("no reefer row");
    }

    /**
     * excelCreation runs on the event thread and is waited for, then the file is read back, so the
     * test checks what was written to disk.
     */
    private HSSFWorkbook export() throws Exception {
        File xls = File.createTempFile("baplie", ".xls");
        xls.deleteOnExit();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.excelCreation(xls);
            }
        });
        FileInputStream in = new FileInputStream(xls);
        HSSFWorkbook book = new HSSFWorkbook(in);
        in.close();
        return book;
    }

    /** The export's row of the unit with the given number (IDNO, column 11). */
    private static HSSFRow unitRow(HSSFSheet sheet, String idno) {
        // Starts at row 1 to skip the heading row; no match fails with the unit number as message.
        for (int r = 1; r <= sheet.getLastRowNum(); r++) {
            if (idno.equals(sheet.getRow(r).getCell(11).getStringCellValue())) {
                return sheet.getRow(r);
            }
        }
        throw new AssertionError(idno);
    }

    @Test
    public void exportMarksTheOogUnitAndOnlyTheHighCube() throws Exception {
        HSSFSheet sheet = export().getSheetAt(0);
        HSSFRow flatRack = unitRow(sheet, "1000003");
        assertEquals("OOG 40' FULL", flatRack.getCell(28).getStringCellValue());
        // Column 31 marks only high cubes: the 40' flat rack leaves it blank, while the 40' high
        // cube 1000005 holds 1.
        assertEquals(HSSFCell.CELL_TYPE_BLANK, flatRack.getCell(31).getCellType());
        assertEquals(1, unitRow(sheet, "1000005").getCell(31).getNumericCellValue(), 0);
    }

    @Test
    public void exportTitleRowsAreBold() throws Exception {
        HSSFWorkbook book = export();
        // Cell 0 of row 1 of the DATA sheet is the Lost Slots title; its font, looked up by the
        // style's font index, must be bold.
        HSSFCell title = book.getSheet("DATA").getRow(1).getCell(0);
        assertEquals("Lost Slots", title.getStringCellValue());
        assertEquals(HSSFFont.BOLDWEIGHT_BOLD, book.getFontAt(title.getCellStyle().getFontIndex()).getBoldweight());
    }

    /** Opens a report from the Reports menu, reads its rows and exports it; returns the rows. */
    private List<List<Object>> report(String item, String firstExportHeader) throws Exception {
        // The item is clicked later because the dialog is modal, and awaitWindow polls until it
        // shows. Reading the table and exporting both go through invokeAndWait, which still runs
        // while the modal dialog pumps events.
        Viewer.clickLater(frame, "Reports", item);
        final ReportJDlg dialog = Viewer.awaitWindow(ReportJDlg.class);
        final List<List<Object>> rows = new ArrayList<List<Object>>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTable table = Viewer.find(dialog, JTable.class);
                // heading keeps the dialog's title of column 1, which may be html, for the caller
                // to strip.
                heading = table.getColumnName(1);
                for (int r = 0; r < table.getRowCount(); r++) {
                    List<Object> row = new ArrayList<Object>();
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        row.add(table.getValueAt(r, c));
                    }
                    rows.add(row);
                }
            }
        });
        File xls = File.createTempFile("report", ".xls");
        xls.deleteOnExit();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.excelCreation(xls);
            }
        });
        FileInputStream in = new FileInputStream(xls);
        HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
        in.close();
        HSSFRow header = sheet.getRow(0);
        // An empty heading row has getLastCellNum -1, which maps to null, so passing null asserts
        // that the export has no headings. getLastRowNum equals the row count because data rows
        // start at index 1.
        assertEquals(item, firstExportHeader, header.getLastCellNum() < 0 ? null : header.getCell(0).getStringCellValue());
        assertEquals(item, rows.size(), sheet.getLastRowNum());
        for (int r = 0; r < rows.size(); r++) {
            // The dialog's column 1 must match the export's column 0, so the export leaves out the
            // dialog's first column.
            assertEquals(item, text(rows.get(r).get(1)), sheet.getRow(r + 1).getCell(0).getStringCellValue());
            // getLastCellNum is one past the last heading cell, so c starts at the first cell
            // beyond the headings, and every such cell in a data row must be an empty string. The
            // c > 0 test skips the loop for an export without headings.
            for (int c = header.getLastCellNum(); c > 0 && c < sheet.getRow(r + 1).getLastCellNum(); c++) {
                assertEquals(item + " row " + r + " past its header", "", sheet.getRow(r + 1).getCell(c).getStringCellValue());
            }
        }
        // Disposing the dialog ends its modal loop, so the next report can be opened.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.dispose();
            }
        });
        return rows;
    }

    /**
     * Trims the value and maps null to "", so table cells compare with the export's strings.
     */
    private static String text(Object o) {
        return o == null ? "" : o.toString().trim();
    }

    /**
     * A blank or non-numeric cell throws NumberFormatException, which fails the test.
     */
    private static double num(Object o) {
        return Double.parseDouble(text(o));
    }

    /**
     * Returns the first row whose trimmed cell in the column equals the value; if no row matches,
     * the error lists all rows.
     */
    private static List<Object> rowWith(List<List<Object>> rows, int column, String value) {
        for (List<Object> row : rows) {
            if (value.equals(text(row.get(column)))) {
                return row;
            }
        }
        throw new AssertionError(value + " not in column " + column + " of " + rows);
    }

    @Test
    public void unitReportsListTheirUnits() throws Exception {
        List<List<Object>> units = report("Container List", "Bay");
        assertEquals(6, units.size());
        // Column 3 holds the container number, and column 10 holds "3" for the class 3 unit.
        assertEquals("3", text(rowWith(units, 3, "MSCU1000002").get(10)));
        assertEquals(6, report("Container Remarks", "Slot").size());
        assertEquals(1, report("Break Bulk", "BAY").size());

        List<Object> imdg = rowWith(report("IMDG List", "Bay"), 3, "MSCU1000002");
        // Columns 9 to 15 of the IMDG List carry the hazard data of the class 3 unit from its DGS
        // segment.
        assertEquals("3", text(imdg.get(9)));
        assertEquals("1993", text(imdg.get(10)));
        assertEquals("II", text(imdg.get(13)));
        assertEquals("F-E", text(imdg.get(14)));
        assertEquals("310", text(imdg.get(15)));

        List<List<Object>> reefers = report("Reefer List", "Bay");
        assertEquals(1, reefers.size());
        // The set temperature is in column 9 and the range in columns 11 and 12, as read from the
        // unit's TMP and RNG segments.
        assertEquals(-18, num(reefers.get(0).get(9)), 0);
        assertEquals(-20, num(reefers.get(0).get(11)), 0);
        assertEquals(-16, num(reefers.get(0).get(12)), 0);

        List<List<Object>> oog = report("OOG Cargo Summary", "Bay");
        assertEquals(1, oog.size());
        assertEquals("MSCU1000003", text(oog.get(0).get(3)));
        // The flat rack's 45 cm over height is in column 7, and its 20 cm over width on the right
        // is in column 9.
        assertEquals(45, num(oog.get(0).get(7)), 0);
        assertEquals(20, num(oog.get(0).get(9)), 0);
    }

    @Test
    public void summariesCountEveryUnit() throws Exception {
        // All six units were loaded at NLRTM, so there is one row; column 4 is in kg, so the tonne
        // sum is multiplied by 1000. For the 2.0 file t(2, 4, 5) = 25 + 26 + 5 = 56, t(0, 1, 3) =
        // 18 + 12 + 2.2 = 32.2 and t(5) = 5.
        List<List<Object>> cargo = report("Cargo Summary", "Port");
        assertEquals(1, cargo.size());
        List<Object> pol = cargo.get(0);
        assertEquals("NLRTM", text(pol.get(1)));
        assertEquals("6", text(pol.get(2)));
        assertEquals("7", text(pol.get(3)));
        assertEquals(t(0, 1, 2, 3, 4, 5) * 1000, num(pol.get(4)), 0.01);
        assertEquals("1", text(pol.get(5)));
        assertEquals("5", text(pol.get(6)));
        assertEquals("1", text(pol.get(7)));
        assertEquals("5", text(pol.get(8)));
        assertEquals("1", text(pol.get(9)));
        assertEquals("3", text(pol.get(10)));
        assertEquals(t(2, 4, 5), num(pol.get(11)), 0.01);
        assertEquals("3", text(pol.get(12)));
        assertEquals(t(0, 1, 3), num(pol.get(13)), 0.01);
        assertEquals("1", text(pol.get(14)));
        assertEquals(t(5), num(pol.get(15)), 0.01);

        // The heading is html, so stripping the tags and trimming leaves "POL". For the 2.0 file
        // MSC has t(0, 1) = 30, t(3) = 2.2, t(2, 5) = 30 and a total of t(0, 1, 2, 3, 5) = 62.2,
        // while MAE holds only the 40' high cube, 26.
        List<List<Object>> operators = report("Load Port Summary by Operator", "POL");
        assertEquals("POL", heading.replaceAll("<[^>]*>", "").trim());
        assertEquals(2, operators.size());
        List<Object> msc = rowWith(operators, 2, "MSC");
        assertEquals("2", text(msc.get(3)));
        assertEquals(t(0, 1), num(msc.get(4)), 0.01);
        assertEquals("1", text(msc.get(5)));
        assertEquals(t(3), num(msc.get(6)), 0.01);
        assertEquals("2", text(msc.get(7)));
        assertEquals(t(2, 5), num(msc.get(8)), 0.01);
        assertEquals(5, num(msc.get(11)), 0);
        assertEquals(7, num(msc.get(12)), 0);
        assertEquals(t(0, 1, 2, 3, 5), num(msc.get(13)), 0.01);
        assertEquals(t(4), num(rowWith(operators, 2, "MAE").get(13)), 0.01);

        // One row for class 3, with one unit of t(1) = 12 tonnes in the 2.0 file and 12.1 in the
        // 2.2 file.
        List<List<Object>> imdg = report("IMDG Cargo Summary", "IMDG");
        assertEquals(1, imdg.size());
        assertEquals("3", text(imdg.get(0).get(1)));
        assertEquals("1", text(imdg.get(0).get(2)));
        assertEquals(t(1), num(imdg.get(0).get(4)), 0.01);
        assertEquals(0, num(imdg.get(0).get(5)), 0);

        // The type summary exports no headings and has 20 rows. Row 0 holds the 20' units with
        // t(0, 1, 3), row 1 the two 40' units with t(2, 4) = 51 for the 2.0 file, and row 4 the
        // Total with 6 in column 4.
        List<List<Object>> types = report("Container Type Summary", "");
        assertEquals(20, types.size());
        assertEquals("20FT", text(types.get(0).get(1)));
        assertEquals("2", text(types.get(0).get(2)));
        assertEquals("1", text(types.get(0).get(3)));
        assertEquals(t(0, 1, 3), num(types.get(0).get(5)), 0.01);
        assertEquals(t(2, 4), num(types.get(1).get(5)), 0.01);
        assertEquals("Total", text(types.get(4).get(1)));
        assertEquals(6, num(types.get(4).get(4)), 0);
    }

    @Test
    public void vgmDetailListsTheVgmContacts() throws Exception {
        // The 2.0 file carries no VGM data, so its report is empty; in the 2.2 file each of the
        // six rows has 14 cells.
        List<List<Object>> vgm = report("VGM Detail", "Container Number");
        if ("SMDG20".equals(version)) {
            assertEquals(0, vgm.size());
            return;
        }
        assertEquals(6, vgm.size());
        List<Object> row = rowWith(vgm, 1, "MSCU1000001");
        assertEquals(14, row.size());
        String[] cells = {"BN", "ID1", "JOHN SMITH", "0123456789", "TE", "VGM", "SMDG", "306", "WEIGHED", "2", "SMDG", "306"};
        // Cells 2 to 13 of the row are compared, in order, with the expected contact and VGM
        // fields.
        for (int c = 0; c < cells.length; c++) {
            assertEquals(cells[c], text(row.get(c + 2)));
        }
    }

    @Test
    public void containerDataShowsTheSelectedUnit() throws Exception {
        // The unit is selected in the view on the event thread, because Container Data reports
        // only the selected row.
        final JTable grid = (JTable) Viewer.field(frame, "MainGrid");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int r = 0; r < grid.getRowCount(); r++) {
                    if ("MSCU1000002".equals(grid.getValueAt(r, 4))) {
                        grid.setRowSelectionInterval(r, r);
                    }
                }
            }
        });
        // Passing null asserts that the export has no heading row. The report lists 27 rows for
        // the one unit, with its number in row 0, column 2.
        List<List<Object>> data = report("Container Data", null);
        assertEquals(27, data.size());
        assertEquals("MSCU1000002", text(data.get(0).get(2)));
        assertEquals("3", text(data.get(0).get(4)));
        assertEquals("II", text(data.get(5).get(4)));
    }
}
