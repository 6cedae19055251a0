package com.sysalor.table;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sysalor.license.keys.LicenseTestSupport;

public class GroupTableHeaderTest {

	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
	}

	@Test
	public void groupedColumnsShareAHeaderAndStayTogether() {
		AdvancedJTable table = new AdvancedJTable(new DefaultTableModel(2, 4));
		GroupTableHeader header = (GroupTableHeader) table.getTableHeader();
		TableColumnModel columns = table.getColumnModel();
		int plainHeight = header.getPreferredSize().height;

		GroupTableColumn group = new GroupTableColumn("20F");
		group.addColumn(columns.getColumn(1));
		group.addColumn(columns.getColumn(2));
		header.addGroupColumn(group);
		header.revalidate();

		assertSame(group, header.getGroupColumn(columns.getColumn(1)));
		assertNull(header.getGroupColumn(columns.getColumn(0)));
		assertTrue(header.getPreferredSize().height > plainHeight);

		// while a column is dragged, a plain column may not land inside the group
		TableColumn plain = columns.getColumn(0);
		header.setDraggedColumn(plain);
		columns.moveColumn(0, 1);
		assertSame(plain, columns.getColumn(0));
		header.setDraggedColumn(null);

		// a grouped column moves within its group, and the group follows the new order
		TableColumn second = columns.getColumn(2);
		header.setDraggedColumn(columns.getColumn(1));
		columns.moveColumn(1, 2);
		assertSame(second, columns.getColumn(1));
		assertSame(second, group.getTableColumnAt(0));
		header.setDraggedColumn(null);
	}
}
