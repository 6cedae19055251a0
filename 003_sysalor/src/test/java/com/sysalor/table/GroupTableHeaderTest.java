/*
 * Exercises the grouped column headers in two forms. One is a GroupTableHeader on an
 * AdvancedJTable, where GroupTableColumns put neighbouring columns under one header and a drag
 * that would split a group is refused. The other is a TreeTableHeader, whose visible columns
 * follow the expanded nodes of a DefaultTreeTableColumnModel. Each test builds its own table or
 * column tree, and the only state they share is the licence flag set once before the class.
 */
package com.sysalor.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.MutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.table.group.DefaultTreeTableColumnModel;
import com.sysalor.table.group.TreeTableHeader;

public class GroupTableHeaderTest {

	/**
	 * Marks the licence check as passed once, before any test builds library classes.
	 */
	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
	}

	@Test
	public void groupedColumnsShareAHeaderAndStayTogether() {
		AdvancedJTable table = new AdvancedJTable(new DefaultTableModel(2, 4));
		GroupTableHeader header = (GroupTableHeader) table.getTableHeader();
		TableColumnModel columns = table.getColumnModel();
		// Height before grouping; the group's own header band must make the preferred height
		// larger afterwards.
		int plainHeight = header.getPreferredSize().height;

		// The group takes columns 1 and 2, while columns 0 and 3 stay ungrouped.
		GroupTableColumn group = new GroupTableColumn("20F");
		group.addColumn(columns.getColumn(1));
		group.addColumn(columns.getColumn(2));
		header.addGroupColumn(group);
		header.revalidate();

		// getGroupColumn maps a leaf column to the group holding it and gives null for an
		// ungrouped column.
		assertSame(group, header.getGroupColumn(columns.getColumn(1)));
		assertNull(header.getGroupColumn(columns.getColumn(0)));
		assertTrue(header.getPreferredSize().height > plainHeight);

		// while a column is dragged, a plain column may not land inside the group
		TableColumn plain = columns.getColumn(0);
		// Each move below runs while a dragged column is set, and each drag ends with
		// setDraggedColumn(null) before the next one starts.
		header.setDraggedColumn(plain);
		// Index 1 lies between the two grouped columns, so the move is refused and column 0 stays
		// first.
		columns.moveColumn(0, 1);
		assertSame(plain, columns.getColumn(0));
		header.setDraggedColumn(null);

		// a grouped column moves within its group, and the group follows the new order
		TableColumn second = columns.getColumn(2);
		// Dragging index 1 onto index 2 swaps the two members of the group, so the group's first
		// member becomes the column that was at index 2.
		header.setDraggedColumn(columns.getColumn(1));
		columns.moveColumn(1, 2);
		assertSame(second, columns.getColumn(1));
		assertSame(second, group.getTableColumnAt(0));
		header.setDraggedColumn(null);
	}

	@Test
	public void aGroupedColumnMovesPastANestedSubgroup() {
		AdvancedJTable table = new AdvancedJTable(new DefaultTableModel(2, 4));
		GroupTableHeader header = (GroupTableHeader) table.getTableHeader();
		TableColumnModel columns = table.getColumnModel();
		TableColumn first = columns.getColumn(0);

		// 20F holds column 0 and the subgroup Reefer, which holds column 1 and the subgroup Hazard
		GroupTableColumn hazard = new GroupTableColumn("Hazard");
		hazard.addColumn(columns.getColumn(2));
		hazard.addColumn(columns.getColumn(3));
		GroupTableColumn reefer = new GroupTableColumn("Reefer");
		reefer.addColumn(columns.getColumn(1));
		reefer.addColumn(hazard);
		GroupTableColumn group = new GroupTableColumn("20F");
		group.addColumn(first);
		group.addColumn(reefer);
		header.addGroupColumn(group);
		header.revalidate();

		// column 0 is dropped on the last leaf of Reefer, which lies in Hazard
		header.setDraggedColumn(first);
		// After the drop, column 0 ends up last, past the whole Reefer subgroup instead of inside
		// Hazard, so the group's children become Reefer and then the moved column.
		columns.moveColumn(0, 3);
		header.setDraggedColumn(null);

		assertSame(first, columns.getColumn(3));
		assertSame(reefer, group.getTableColumnAt(0));
		assertSame(first, group.getTableColumnAt(1));
	}

	@Test
	public void aColumnAddedUnderACollapsedNodeJoinsItsGroupOnExpansion() {
		DefaultTreeTableColumnModel tree = new DefaultTreeTableColumnModel();
		// insertColumnInto returns the node that holds the new column, and later calls use that
		// node as the parent.
		Object port = tree.insertColumnInto(column(0, "Port"), null, tree.getRoot(), 0);
		tree.insertColumnInto(column(1, "Terminal"), null, port, 0);
		// The header's tree starts collapsed, so only Port shows, as one column.
		TreeTableHeader header = new TreeTableHeader(tree);
		TableColumnModel columns = header.getColumnModel();
		assertEquals(1, columns.getColumnCount());

		// Berth arrives under Port while Port is collapsed
		tree.insertColumnInto(column(2, "Berth"), null, port, 1);
		// Inserting under a collapsed node adds no visible column.
		assertEquals(1, columns.getColumnCount());

		// Expanding row 0 (Port) shows Port, Terminal and Berth. The last column's group counts
		// all three, so Berth joined the group even though it arrived while Port was collapsed.
		header.getTree().expandRow(0);
		assertEquals(3, columns.getColumnCount());
		assertEquals(3, header.getGroupColumn(columns.getColumn(2)).getTableColumnCount());
	}

	@Test
	public void anExpandedNodeMovesWithItsChildColumns() {
		DefaultTreeTableColumnModel tree = new DefaultTreeTableColumnModel();
		Object port = tree.insertColumnInto(column(0, "Port"), null, tree.getRoot(), 0);
		tree.insertColumnInto(column(1, "Terminal"), null, port, 0);
		tree.insertColumnInto(column(2, "Berth"), null, tree.getRoot(), 1);
		TreeTableHeader header = new TreeTableHeader(tree);
		TableColumnModel columns = header.getColumnModel();
		// With Port expanded, the columns are Port, Terminal and Berth.
		header.getTree().expandRow(0);
		assertEquals(3, columns.getColumnCount());

		// the expanded Port is moved onto Berth
		columns.moveColumn(0, 2);

		// Moving Port's column to index 2 carries Terminal along, so Berth comes first, Port and
		// Terminal follow in order, and the count stays 3.
		assertEquals(3, columns.getColumnCount());
		assertEquals("Berth", columns.getColumn(0).getHeaderValue());
		assertEquals("Port", columns.getColumn(1).getHeaderValue());
		assertEquals("Terminal", columns.getColumn(2).getHeaderValue());
	}

	@Test
	public void aStructureChangeBelowAnInnerNodeAnnouncesItsColumnsOnce() {
		DefaultTreeTableColumnModel tree = new DefaultTreeTableColumnModel();
		Object port = tree.insertColumnInto(column(0, "Port"), null, tree.getRoot(), 0);
		tree.insertColumnInto(column(1, "Terminal"), null, port, 0);
		Object ship = tree.insertColumnInto(column(2, "Ship"), null, tree.getRoot(), 1);
		tree.insertColumnInto(column(3, "Bay"), null, ship, 0);
		tree.insertColumnInto(column(4, "Tier"), null, ship, 1);
		TreeTableHeader header = new TreeTableHeader(tree);
		TableColumnModel columns = header.getColumnModel();
		header.getTree().expandRow(0);
		// Row 2 is Ship because Terminal takes row 1 once Port is expanded. Five columns now show:
		// Port, Terminal, Ship, Bay and Tier.
		header.getTree().expandRow(2);
		// Starts at the shown count and goes up or down with each add or remove event, so a
		// doubled add or a missing remove leaves a number other than 5.
		final int[] shown = { columns.getColumnCount() };
		columns.addColumnModelListener(new TableColumnModelListener() {
			public void columnAdded(TableColumnModelEvent e) { shown[0]++; }
			public void columnRemoved(TableColumnModelEvent e) { shown[0]--; }
			public void columnMoved(TableColumnModelEvent e) { }
			public void columnMarginChanged(ChangeEvent e) { }
			public void columnSelectionChanged(ListSelectionEvent e) { }
		});

		// Bay and Tier swap places below Ship while Port stays expanded
		tree.moveNode((MutableTreeNode) ship, 0, 0, 1);

		// Tier now sits at index 3, where Bay was. Both the column count and the event tally stay
		// at 5, so the change below Ship was announced once.
		assertEquals(5, columns.getColumnCount());
		assertEquals(5, shown[0]);
		assertEquals("Tier", columns.getColumn(3).getHeaderValue());
	}

	/**
	 * The assertions read only the header value, and the model index is all else a column needs
	 * here.
	 */
	private static TableColumn column(int modelIndex, String name) {
		TableColumn column = new TableColumn(modelIndex);
		column.setHeaderValue(name);
		return column;
	}
}
