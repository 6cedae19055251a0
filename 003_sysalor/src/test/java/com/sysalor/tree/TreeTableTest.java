/*
 * Drives the grouping tree table from end to end. Rows flow from an ObjectTableModel through a
 * FilterTableModel and a SortTableModel into a TreeTableModel shown by a TreeTable, and the test
 * then groups them by port, sorts, expands, totals them in a footer row and paints the table. A
 * second test checks that a GroupingPanel drops its extra boxes when it is given a new model.
 */
package com.sysalor.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sysalor.demo.IntegerSumAggregator;
import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.table.FilterTableModel;
import com.sysalor.table.ObjectTableModel;
import com.sysalor.table.SortKey;
import com.sysalor.table.SortTableModel;

public class TreeTableTest {

	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
	}

	/** Rows of {port, container, size, type, weight}; the demo's footer totals column 4. */
	static class Rows extends ObjectTableModel {
		Rows(Object[][] rows) {
			super(new String[] {"Port", "Container", "Size", "Type", "Weight"});
			for (int i = 0; i < rows.length; i++)
				addRow(rows[i]);
		}

		/**
		 * Each row object is the Object[] passed to addRow, so a cell is that array's element at
		 * the column index.
		 */
		public Object getValueAt(Object row, int column) {
			return ((Object[]) row)[column];
		}

		public void setValueAt(Object row, Object value, int column) {
			((Object[]) row)[column] = value;
		}
	}

	/**
	 * Two NLRTM rows weigh 10 and 7 and one DEHAM row weighs 5, so grouping by port gives one
	 * group of two with a total of 17.
	 */
	static Rows rows() {
		return new Rows(new Object[][] {
				{"NLRTM", "MSCU1", "20", "DRY", Integer.valueOf(10)},
				{"DEHAM", "MSCU2", "40", "DRY", Integer.valueOf(5)},
				{"NLRTM", "MSCU3", "40", "REEFER", Integer.valueOf(7)}});
	}

	@Test
	public void groupsSortsAndTotalsTheRowsOfAListModel() {
		// the viewer's chain: list model, filter, sort, tree
		SortTableModel sorted = new SortTableModel(new FilterTableModel(rows()));
		TreeTableModel model = new TreeTableModel(sorted);
		TreeTable table = new TreeTable();
		table.setModel(model);
		// With no comparator yet, the table holds three plain data rows in list order, so row 1 is
		// the second container.
		assertEquals(3, table.getRowCount());
		assertEquals("MSCU2", table.getValueAt(1, 1));

		// A comparator on column 0 groups the rows by port; here the NLRTM group starts collapsed,
		// so only its header row shows.
		model.addRowComparator(new DefaultTreeTableComparator(model, 0));
		// the two NLRTM rows go under one header, DEHAM stays a data row
		assertEquals(2, table.getRowCount());
		assertTrue(model.isHeader(0));
		// An ascending sort on port puts DEHAM before NLRTM, which moves the header to row 1.
		sorted.setSortStates(new SortKey[] {new SortKey(0, true)});
		assertEquals(2, table.getRowCount());
		assertEquals("DEHAM", table.getValueAt(0, 0));
		assertFalse(model.isAggregate(0));
		assertTrue(model.isHeader(1));
		assertEquals("NLRTM", table.getValueAt(1, 0));
		// The header row shows its port in column 0 and an empty string in column 1, and
		// getDataRow gives -1 because it stands for no single data row.
		assertEquals("", table.getValueAt(1, 1));
		assertEquals(-1, model.getDataRow(1));

		// Expanding the header shows its two rows below it, MSCU1 and then MSCU3.
		table.getTree().expandRow(1);
		assertEquals(4, table.getRowCount());
		assertEquals("MSCU1", table.getValueAt(2, 1));
		assertEquals("MSCU3", table.getValueAt(3, 1));
		// Child rows map to real data rows, unlike the header's -1 above.
		assertEquals(2, model.getDataRow(3));

		// The sum aggregator is built from the model's current default aggregator and is set both
		// as the default aggregator and as the Footer. refresh then rebuilds the rows so that both
		// take effect.
		IntegerSumAggregator total = new IntegerSumAggregator(model.getDefaultAggregator());
		model.setDefaultAggregator(total);
		model.setFooter(total);
		model.refresh();
		// the header stays expanded and gets a footer row with the group's total
		assertEquals(5, table.getRowCount());
		assertTrue(model.isFooter(4));
		// Column 4 of the footer holds the NLRTM weights, 10 + 7 = 17, and DEHAM's 5 lies outside
		// the group.
		assertEquals(Integer.valueOf(17), table.getValueAt(4, 4));

		// a header row spans the whole row once spans are shown
		table.getSpanDrawer().setUseSpan(true);
		// Row 1 is the header, so its span covers columns 0 to 4, and asking for column 2 gives
		// the union of the first and last cells.
		Rectangle row = table.getCellRect(1, 0, false).union(table.getCellRect(1, 4, false));
		assertEquals(row, table.getSpanDrawer().getCellRect(1, 2, false));
		// Runs the renderers over header, data and footer rows with spans on; the test passes as
		// long as nothing throws.
		paint(table);

		// Collapsing the header hides its two children and its footer, which leaves two rows.
		table.getTree().collapseRow(1);
		assertEquals(2, table.getRowCount());
	}

	@Test
	public void groupingPanelTakesANewModelWhileTwoBoxesShow() {
		TreeTableModel model = new TreeTableModel(new SortTableModel(new FilterTableModel(rows())));
		new TreeTable().setModel(model);
		GroupingPanel panel = new GroupingPanel(model);
		((JComboBox) panel.getComponent(0)).setSelectedIndex(1);
		// the chosen box, a separator and a new empty box
		assertEquals(3, panel.getComponentCount());
		// A new model puts the panel back to a single box.
		panel.setModel(new TreeTableModel(new SortTableModel(new FilterTableModel(rows()))));
		assertEquals(1, panel.getComponentCount());
	}

	/**
	 * Lays out the component and paints it into a 500 by 300 image without showing a window, so
	 * the paint code runs inside a test.
	 */
	static void paint(javax.swing.JComponent c) {
		c.setSize(500, 300);
		c.doLayout();
		BufferedImage image = new BufferedImage(500, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		c.paint(g);
		g.dispose();
	}
}
