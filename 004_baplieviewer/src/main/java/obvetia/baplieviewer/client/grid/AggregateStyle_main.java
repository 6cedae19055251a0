package obvetia.baplieviewer.client.grid;

import com.sysalor.table.AdvancedJTable;
import com.sysalor.table.styles.Style;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Style of the main grid and of the report and mapping grids: a selected cell is white on blue,
 * every other cell keeps the renderer's background with black text.
 */
public class AggregateStyle_main implements Style{

	public AdvancedJTable table;
	
	public TableModel model;
	
	public AggregateStyle_main(AdvancedJTable table){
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
			System.out.println("Exception in AggregateStyle_main :: " + e);
		}
	}

}
