package obvetia.baplieviewer.client.grid;

import com.sysalor.table.AdvancedJTable;

import obvetia.baplieviewer.client.reports.Report_AggregateStyle;

/**
 * Style of the main grid and of the report and mapping grids: the reports' style (a selected cell
 * is white on blue, every other cell keeps the renderer's background with black text).
 */
public class AggregateStyle_main extends Report_AggregateStyle {

	public AggregateStyle_main(AdvancedJTable table) {
		super(table);
	}
}
