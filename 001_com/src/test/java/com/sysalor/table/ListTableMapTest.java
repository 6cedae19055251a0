/*
 * Checks that ListTableMap passes rows, cell edits, table events and reorder events through to and
 * from an ObjectTableModel. It also checks that two caching models keep their row order in step
 * with deletes in the models they wrap. The list-backed model keeps each row as a List of cells
 * and reads and writes it by column index. Listeners record events, so the tests can compare their
 * count, type, row range and row map.
 */
package com.sysalor.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.license.keys.LicenseTestSupport;
import com.sysalor.table.cache.CachedTableModel;
import com.sysalor.table.cache.CachingTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListTableMapTest {
	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
	}

	/** Rows are lists of cells, as the viewer's own object models keep them. */
	private static ObjectTableModel rowsOfLists() {
		return new ObjectTableModel(new String[] { "Name", "Port" }) {
			public Object getValueAt(Object row, int column) {
				return ((List) row).get(column);
			}

			public void setValueAt(Object row, Object value, int column) {
				((List) row).set(column, value);
			}
		};
	}

	@Test
	public void rowsAndTheirEventsPassThrough() {
		ObjectTableModel inner = rowsOfLists();
		ListTableMap map = new ListTableMap(inner);
		final List events = new ArrayList();
		map.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				events.add(e);
			}
		});
		// One row, then two rows in one call, then one cell edit, which gives three events in
		// total.
		map.addRow(new ArrayList(Arrays.asList(new Object[] { "A", "NLRTM" })));
		map.addRows(Arrays.asList(new Object[] {
				new ArrayList(Arrays.asList(new Object[] { "B", "SGSIN" })),
				new ArrayList(Arrays.asList(new Object[] { "C", "DEHAM" })) }));
		assertEquals(3, inner.getRowCount());
		assertEquals(3, map.getRowCount());
		assertEquals("SGSIN", map.getValueAt(1, 1));
		assertEquals("C", map.getCellValue(map.getRows().get(2), 0));
		map.setValueAt("USNYC", 0, 1);
		assertEquals("USNYC", inner.getValueAt(0, 1));
		// The first event is an insert, and the second event covers rows 1 to 2, so addRows fires
		// one event for both rows.
		assertEquals(3, events.size());
		assertEquals(TableModelEvent.INSERT, ((TableModelEvent) events.get(0)).getType());
		assertEquals(1, ((TableModelEvent) events.get(1)).getFirstRow());
		assertEquals(2, ((TableModelEvent) events.get(1)).getLastRow());
	}

	@Test
	public void reorderEventsPassThroughWithTheirRowMap() {
		ObjectTableModel inner = rowsOfLists();
		for (int i = 0; i < 5; i++)
			inner.addRow(new ArrayList(Arrays.asList(new Object[] { "R" + i, "P" })));
		ListTableMap map = new ListTableMap(inner);
		final List maps = new ArrayList();
		map.addReorderListener(new ReorderListener() {
			public void rowsReordered(ReorderEvent e) {
				maps.add(e.getRowMap());
			}
		});
		// Removing rows 1 and 3 of five gives one row map from old to new index: 0→0, 1→-1, 2→1,
		// 3→-1, 4→2.
		map.removeRows(new int[] { 1, 3 });
		assertEquals(1, maps.size());
		assertArrayEquals(new int[] { 0, -1, 1, -1, 2 }, (int[]) maps.get(0));
		assertEquals("R2", map.getValueAt(1, 0));
		// A row map fired by hand is expected to reach the listeners unchanged.
		map.fireRowsMapped(new int[] { 1, 0, 2 });
		assertArrayEquals(new int[] { 1, 0, 2 }, (int[]) maps.get(1));
	}

	@Test
	public void anEmptyModelSortsByAHeader() {
		ObjectTableModel inner = rowsOfLists();
		TableRowSorter sorter = new TableRowSorter(inner);
		// Sorting a model with no rows by its first header must leave zero view rows.
		sorter.toggleSortOrder(0);
		assertEquals(0, sorter.getViewRowCount());
	}

	@Test
	public void cachedRowsFollowADeleteInTheMiddle() {
		// The cache keeps each row as the Object[] that the delegate holds.
		ObjectTableModel inner = new ObjectTableModel(new String[] { "Name" }) {
			public Object getValueAt(Object row, int column) {
				return ((Object[]) row)[column];
			}

			public void setValueAt(Object row, Object value, int column) {
				((Object[]) row)[column] = value;
			}
		};
		for (int i = 0; i < 4; i++)
			inner.addRow(new Object[] { "R" + i });
		CachedTableModel cached = new CachedTableModel(inner);
		// Reading every cell fills the cache before the delegate changes.
		for (int i = 0; i < 4; i++)
			cached.getValueAt(i, 0);
		// After row 1 is deleted, each later row moves up one place, so R2 is now at 1 and R3 at
		// 2.
		inner.removeRow(1);
		assertEquals(3, cached.getRowCount());
		assertEquals("R2", cached.getValueAt(1, 0));
		assertEquals("R3", cached.getValueAt(2, 0));
	}

	@Test
	public void cachingModelMovesRowsUpOverDeletes() {
		DefaultTableModel inner = new DefaultTableModel(new Object[][] { { "A" }, { "B" }, { "C" },
				{ "D" }, { "E" }, { "F" }, { "G" }, { "H" } }, new Object[] { "Name" });
		CachingTableModel cached = new CachingTableModel(inner);
		// All eight rows are read first, so the deletes below act on a filled cache.
		for (int i = 0; i < 8; i++)
			cached.getValueAt(i, 0);
		inner.removeRow(1);
		// With B deleted, seven rows remain, A and then C to H, so C is at 1 and H at 6.
		assertEquals("C", cached.getValueAt(1, 0));
		assertEquals("H", cached.getValueAt(6, 0));
		// rows 1 to 5 of the seven left, C to G, go in one event
		inner.getDataVector().subList(1, 6).clear();
		inner.fireTableRowsDeleted(1, 5);
		// Only A and H are left, with H at row 1.
		assertEquals(2, cached.getRowCount());
		assertEquals("H", cached.getValueAt(1, 0));
	}
}
