/*
 * Checks that a TableModelWrapper keeps its row handles in step with the DefaultTableModel it
 * wraps, through rows added and removed after the wrapper was built.
 */
package com.sysalor.table;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sysalor.license.keys.LicenseTestSupport;

public class TableModelWrapperTest {

	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
	}

	@Test
	public void rowHandlesFollowRowsInsertedAndDeletedInTheWrappedModel() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "MSCU" }, { "HLXU" } },
				new Object[] { "Owner" });
		// The wrapper is built before the rows change, so the counts below show that it follows
		// later inserts and deletes.
		TableModelWrapper wrapper = new TableModelWrapper(model);

		model.addRow(new Object[] { "CMAU" });
		assertEquals(3, wrapper.getRows().size());
		assertEquals("CMAU", wrapper.getCellValue(wrapper.getRows().get(2), 0));

		// Removing index 0 twice drops both original rows, leaving CMAU as the only handle, at
		// index 0.
		model.removeRow(0);
		model.removeRow(0);
		assertEquals(1, wrapper.getRows().size());
		assertEquals("CMAU", wrapper.getCellValue(wrapper.getRows().get(0), 0));
	}
}
