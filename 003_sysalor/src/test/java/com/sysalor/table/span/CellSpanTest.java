/*
 * Checks cell spans on an AdvancedJTable. A span added to the DefaultSpanModel marks its first
 * cell as spanned, the covered cells as merged and all other cells as normal, and the drawer gives
 * one rectangle for the whole block.
 */
package com.sysalor.table.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.table.AdvancedJTable;

public class CellSpanTest {

	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
	}

	@Test
	public void mergedCellsAreDrawnAsOne() {
		AdvancedJTable table = new AdvancedJTable(new DefaultTableModel(4, 4));
		SpanDrawer spans = table.getSpanDrawer();
		spans.setUseSpan(true);
		// row 1, columns 0 to 2
		((DefaultSpanModel) spans.getSpanModel()).addSpan(new CellSpan(1, 0, 0, 2));

		assertTrue(spans.isCellSpanned(1, 0));
		assertTrue(spans.isCellMerged(1, 2));
		assertTrue(spans.isCellNormal(1, 3));
		assertTrue(spans.isCellNormal(2, 0));
		// The span covers columns 0 to 2 of row 1, so asking for any covered cell, here column 2,
		// gives the union of columns 0 to 2.
		Rectangle merged = table.getCellRect(1, 0, false).union(table.getCellRect(1, 2, false));
		assertEquals(merged, spans.getCellRect(1, 2, false));

		((DefaultSpanModel) spans.getSpanModel()).removeSpanAt(1, 1);
		// Removing by any covered cell, here (1, 1), clears the block, so column 2 is no longer
		// merged.
		assertFalse(spans.isCellMerged(1, 2));
	}
}
