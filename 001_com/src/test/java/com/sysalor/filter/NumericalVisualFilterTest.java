/*
 * Checks that replacing the table filter of a NumericalVisualFilter tells filter-model listeners
 * about the new filter's own comparison and number. The test first fills the expression and
 * comparison box by hand, then registers a listener that records each applied filter as
 * "comparison number".
 */
package com.sysalor.filter;

import static org.junit.Assert.assertEquals;

import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.FilterModelListener;
import com.sysalor.license.keys.LicenseTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class NumericalVisualFilterTest {
	@BeforeClass
	public static void licence() {
		LicenseTestSupport.pass();
	}

	@Test
	public void settingAFilterFiresItWithItsOwnNumber() {
		NumericalVisualFilter visual = new NumericalVisualFilter(new IntegerFilter());
		// The panel is requested before the expression field and comparison box are used.
		visual.getPanel();
		visual.getExpression().setText("5");
		visual.getFieldBoxOptions().setSelectedIndex(1);
		final List<String> fired = new ArrayList<String>();
		visual.getFilterModel().addFilterModelListener(new FilterModelListener() {
			public void applyFilter(FilterModelEvent e) {
				NumberFilter applied = (NumberFilter) e.getTableFilter().getFilter();
				fired.add(applied.getComparison() + " " + applied.getNumber());
			}
		});

		// "> 10" replaces "< 5"; the change of the comparison box fires the filter.
		IntegerFilter greater = new IntegerFilter(10);
		greater.setComparison(4);
		visual.setTableFilter(new TableFilter(greater));

		// Exactly one event is expected, and it must carry code 4 and number 10 from the new
		// filter, not the 5 still typed in the expression field.
		assertEquals("[4 10]", fired.toString());
	}
}
