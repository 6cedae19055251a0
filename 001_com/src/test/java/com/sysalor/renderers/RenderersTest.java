/*
 * Checks the text and state that three cell renderers produce for sample values. The helper text
 * renders a value into a one-cell table, expects a JLabel and trims its text. The progress test
 * renders twice into one table to check that a second cell does not show the first cell's value.
 */
package com.sysalor.renderers;

import static org.junit.Assert.assertEquals;

import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.render.ProgressBarCellRenderer;

import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.junit.BeforeClass;
import org.junit.Test;

public class RenderersTest {
	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
	}

	/**
	 * Renders at row 0, column 0, unselected and without focus. The trim ignores any padding the
	 * renderer adds around the text.
	 */
	private static String text(TableCellRenderer r, Object value) {
		JTable table = new JTable(1, 1);
		return ((JLabel) r.getTableCellRendererComponent(table, value, false, false, 0, 0)).getText().trim();
	}

	@Test
	public void numbersWithoutAFormatShowAsTheyAre() {
		NumberRenderer r = new NumberRenderer();
		assertEquals("1234567", text(r, Integer.valueOf(1234567)));
		// With the format set to null, the double is expected to show with its full fraction as
		// plain digits.
		r.setNumberFormat(null);
		assertEquals("1234567.25", text(r, Double.valueOf(1234567.25)));
	}

	@Test
	public void aProgressCellThatIsNoWholeNumberShowsNoProgress() {
		ProgressBarCellRenderer r = new ProgressBarCellRenderer();
		JTable table = new JTable(2, 1);
		// Row 0 first shows 80, so the bar's value only drops to 0 if the 12.5 in row 1 resets it.
		r.getTableCellRendererComponent(table, Integer.valueOf(80), false, false, 0, 0);
		JProgressBar bar = (JProgressBar) r.getTableCellRendererComponent(table, Double.valueOf(12.5), false, false, 1, 0);
		assertEquals(0, bar.getValue());
	}

	@Test
	public void sizesTakeTheirUnitFromTheBundle() {
		// 1536 bytes is 1.5 × 1024, shown as 1.5 in the default locale's number format plus the
		// unit " KB". A size of 0 shows as empty text.
		assertEquals(NumberFormat.getNumberInstance().format(1.5) + " KB", text(new SizeRenderer(), Long.valueOf(1536)));
		assertEquals("", text(new SizeRenderer(), Long.valueOf(0)));
	}
}
