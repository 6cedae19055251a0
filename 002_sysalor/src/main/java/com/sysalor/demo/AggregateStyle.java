/*
 * Renderer style for a tree table that bolds rows its adapter reports as editable or expandable,
 * and gives non-empty, unselected cells of editable rows a yellow background.
 */
package com.sysalor.demo;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.styles.Style;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.TreeTableAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

public class AggregateStyle implements Style {

  public TreeTable table;
  public TreeTableAdapter model;

  /**
   * Creates new instance of AggregateStyle
   */
  public AggregateStyle(TreeTable table) {
    LicenseChecker.ensureChecked();
    this.table = table;
    // The table's model must already be a TreeTableAdapter or this cast throws ClassCastException;
    // the adapter is read once, so a later model change on the table is not seen.
    this.model = (TreeTableAdapter) table.getModel();
  }

  /**
   * Shows aggregate and group rows in bold and highlights non-empty,
   * unselected aggregate cells.
   */
  public void apply(Component comp, JTable table, int row, int column) {
    // Editable rows are tested first, so a row that is both editable and expandable takes this
    // branch and can be highlighted.
    if (this.model.isRowEditable(row)) {
      Font font = comp.getFont().deriveFont(Font.BOLD);
      comp.setFont(font);

      if (!table.isCellSelected(row, column)) {
        Object object = table.getValueAt(row, column);
        // A cell is highlighted only if its value is non-null and its string form is non-empty;
        // selected cells keep their selection background.
        if ((object != null) && (!(object.toString().equals("")))) {
          comp.setBackground(Color.yellow);
        }
      }

    } else if (this.model.isExpandable(row)) {
      Font font = comp.getFont().deriveFont(Font.BOLD);
      comp.setFont(font);
    }
  }
}
