/*
 * A table cell style that paints alternating row backgrounds. Odd rows get oddColor and even rows
 * get evenColor, and a null colour falls back to the table's own background.
 */
package com.sysalor.table.styles;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ComboIndexMapper;

import java.awt.Color;

public class DefaultStyle implements Style {
   public DefaultStyle() {
      LicenseChecker.ensureChecked();
   }
   public DefaultStyle(java.awt.Color oddColor, java.awt.Color evenColor) {
      LicenseChecker.ensureChecked();
      setEvenColor(evenColor);
      setOddColor(oddColor);
   }
   public void apply(java.awt.Component comp, javax.swing.JTable table, int row, int column) {
      // Selected cells keep whatever background they already have.
      if (table.isCellSelected(row, column)) {
         return;
      }
      // Row parity comes from ComboIndexMapper.isOddRow applied to the row passed in.
      if (ComboIndexMapper.isOddRow(row)) {
         if (oddColor != null) {
            comp.setBackground(oddColor);
         }
         else {
            comp.setBackground(table.getBackground());
         }
      }
      else {
         if (evenColor != null) {
            comp.setBackground(evenColor);
         }
         else {
            comp.setBackground(table.getBackground());
         }
      }
   }
   public Color getEvenColor() {
      return evenColor;
   }
   public Color getOddColor() {
      return oddColor;
   }
   public void setEvenColor(Color evenColor) {
      this.evenColor = evenColor;
   }
   public void setOddColor(Color oddColor) {
      this.oddColor = oddColor;
   }
   protected Color oddColor = null;
   protected Color evenColor = null;
}
