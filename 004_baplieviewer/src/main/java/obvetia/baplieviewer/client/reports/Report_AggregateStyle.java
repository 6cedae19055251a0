/*
 * Recolours a rendered table cell according to the table's selection. A selected cell gets a blue
 * background with white text; any other cell gets black text and keeps its background.
 */
package obvetia.baplieviewer.client.reports;

import com.sysalor.table.AdvancedJTable;
import com.sysalor.table.styles.Style;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class Report_AggregateStyle implements Style{

	public AdvancedJTable table;
	
	public TableModel model;
	
	/**
	 * The model is read once here, and apply checks this stored model rather than asking the table
	 * again.
	 */
	public Report_AggregateStyle(AdvancedJTable table){
		this.table = table;
		this.model = table.getModel();
	}
	
	public void apply(Component c, JTable t, int row, int col) {
		
		try {
			
			if (model != null && model.getRowCount() > 0 && model.getColumnCount() > 0 && row <= model.getRowCount()) {
				
					if (table.isCellSelected(row, col)) {
						c.setBackground(Color.BLUE);
						c.setForeground(Color.WHITE);	
					} else {
						c.setForeground(Color.BLACK);
					}
				 
				
				 
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception in AggregateStyle_BreakBulk :: " + e);
		}
	}

}
