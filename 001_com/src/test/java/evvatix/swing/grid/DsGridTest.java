/*
 * Each test starts from grid, a DsGrid of three rows and two columns. It holds 1 and 2 in column
 * A, box and fox in column B, and an empty last row. The tests check formulas, delimited save and
 * load, text copies of a range, find and replace, and sorting over a wrapped TableModel.
 */
package evvatix.swing.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DecimalFormat;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import evvatix.swing.DsTableCell;

public class DsGridTest {
	private static DsGrid grid() {
		DsGrid grid = new DsGrid(3, 2);
		grid.setValueAt(Integer.valueOf(1), 0, 0);
		grid.setValueAt(Integer.valueOf(2), 1, 0);
		grid.setValueAt("box", 0, 1);
		grid.setValueAt("fox", 1, 1);
		return grid;
	}

	@Test
	public void formulaRecalculatesWhenACellChanges() {
		DsGrid grid = grid();
		// Row 3 lies past the last row, so setting a formula there adds a row; (1+2)*2 gives 6,
		// which is then joined with BOX.
		grid.setFormulaAt("=SUM(A1:A2)*2 & \" \" & UPPER(B1)", 3, 1);
		assertEquals(4, grid.getRowCount());
		assertEquals("6 BOX", grid.getTextAt(3, 1));
		assertFalse(grid.isCellEditable(3, 1));
		grid.setValueAt(Integer.valueOf(10), 1, 0);
		grid.setValueAt("cat", 0, 1);
		// Both inputs have changed: (1+10)*2 is 22, and B1 is now cat.
		assertEquals("22 CAT", grid.getTextAt(3, 1));
	}

	@Test
	public void delimitedSaveAndLoadRoundTrip() throws Exception {
		DsGrid grid = grid();
		grid.setColumnName(0, "Count");
		// The comma and quotes inside this value check that saving quotes it and loading reads it
		// back whole.
		grid.setValueAt("a,\"b\"", 2, 1);
		grid.setValueAt(Double.valueOf(2.5), 2, 0);
		StringWriter out = new StringWriter();
		grid.saveAsTextData(out, 0, 0, -1, -1, true, ',', true);

		DsGrid loaded = new DsGrid();
		loaded.loadCSV(new StringReader(out.toString()), true, true);
		assertEquals(3, loaded.getRowCount());
		assertEquals(2, loaded.getColumnCount());
		assertEquals("Count", loaded.getColumnName(0));
		// Saved as text, the 2 loads back typed as Integer and the 2.5 as Double.
		assertEquals(Integer.valueOf(2), loaded.getValueAt(1, 0));
		assertEquals(Double.valueOf(2.5), loaded.getValueAt(2, 0));
		assertEquals("fox", loaded.getValueAt(1, 1));
		assertEquals("a,\"b\"", loaded.getValueAt(2, 1));
	}

	@Test
	public void copiesRangeAsTabSeparatedText() throws Exception {
		DsGrid grid = grid();
		grid.select(0, 0, 1, 1);
		String text = (String) GridTransferHandler.createTransferable(grid, false, false).getTransferData(DataFlavor.stringFlavor);
		assertEquals("1\tbox\n2\tfox\n", text);
		text = (String) GridTransferHandler.createTransferable(grid, true, true).getTransferData(DataFlavor.stringFlavor);
		// The flagged form adds a header line of column letters after an empty corner cell, and
		// starts each row with its number, counting from 1.
		assertEquals("\tA\tB\n1\t1\tbox\n2\t2\tfox\n", text);
	}

	@Test
	public void findsAndReplacesInARange() {
		DsGrid grid = grid();
		// The match lies in the lower-case fox, so the search ignores case.
		DsCellRange found = grid.getCells(0, 0, 2, 1).find("OX", 1, 1);
		assertEquals(1, found.getTopRow());
		assertEquals(1, found.getLeftColumn());
		assertNull(grid.getCells(0, 0, 2, 1).find("OX", 3, 0));
		assertEquals(0, grid.find(Integer.valueOf(1), 0, 0).getTopRow());

		// The range starts at row 1, so fox becomes f0x while box in row 0 is left alone.
		DsCellRange replaced = grid.getCells(1, 0, 2, 1).replace("o", 1, "0");
		assertEquals(1, replaced.getTopRow());
		assertEquals("f0x", grid.getValueAt(1, 1));
		assertEquals("box", grid.getValueAt(0, 1));
		grid.replace(Integer.valueOf(2), 0, "two");
		assertEquals("two", grid.getValueAt(1, 0));
	}

	@Test
	public void showsATableModelSortedByHeaderClick() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "x", Integer.valueOf(5) }, { "y", Integer.valueOf(2) } }, new Object[] { "N", "V" });
		DsGrid grid = new DsGrid(model);
		assertEquals(2, grid.getColumnCount());
		assertEquals("V", grid.getColumnName(1));
		grid.setSorted(true);
		grid.setNumClicksToSort(1);
		int x = grid.getTableHeader().getHeaderRect(1).x + 1;
		// The click lands one pixel inside column V's header, and with one click set to sort, it
		// orders the rows by V, putting 2 (row y) first.
		grid.mouseClicked(new MouseEvent(grid.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x, 1, 1, false));
		assertEquals("y", grid.getValueAt(0, 0));
		// A second click reverses the order, while the wrapped model keeps its own rows as given,
		// with x first.
		grid.mouseClicked(new MouseEvent(grid.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x, 1, 1, false));
		assertEquals("x", grid.getValueAt(0, 0));
		assertEquals("x", model.getValueAt(0, 0));
	}

	@Test
	public void textOfAPlainValueFollowsTheColumnFormat() {
		DsGrid grid = grid();
		((DsTableCell) grid.getColumnProperties(0)).setFormat(new DecimalFormat("0.00"));
		assertEquals("2.00", grid.getTextAt(1, 0));
	}

	@Test
	public void savesAColumnRangeUnderItsOwnHeaders() throws Exception {
		StringWriter out = new StringWriter();
		// Only column B is written, headed by its default name B, then box and fox.
		grid().saveAsTextData(out, 0, 1, 1, 1, true, '\t', false);
		assertEquals("B\nbox\nfox\n", out.toString());
	}

	@Test
	public void registersItsCancelAction() {
		assertEquals("CancelEditAction", grid().getActionMap().get("cancel").getClass().getSimpleName());
	}
}
