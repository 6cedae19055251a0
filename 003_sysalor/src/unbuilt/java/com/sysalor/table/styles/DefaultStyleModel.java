/*
 * Holds an ordered list of styles and applies each one to a rendered cell component in list order.
 * A later style therefore overrides settings made by an earlier one.
 */
package com.sysalor.table.styles;

import com.sysalor.license.keys.LicenseChecker;

public class DefaultStyleModel implements StyleModel {
   public DefaultStyleModel() {
      LicenseChecker.ensureChecked();
      styles = new java.util.ArrayList();
   }
   public void addStyle(Style style) {
      styles.add(style);
   }
   public void applyStyles(java.awt.Component comp, javax.swing.JTable table, int row, int column) {
      for (int i = 0; i < styles.size(); i++) {
         ((Style) styles.get(i)).apply(comp, table, row, column);
      }
   }
   public void clearStyles() {
      styles.clear();
   }
   public Style getStyle(int idx) {
      return (Style) styles.get(idx);
   }
   public Style[] getStyles() {
      // The array is created here, so changing it does not change the model's list.
      Style[] result = new Style[styles.size()];
      result = (Style[]) styles.toArray(result);
      return result;
   }
   public void insertStyle(Style style, int index) {
      styles.add(index, style);
   }
   public void removeStyle(Style style) {
      // Removes only the first occurrence, matched by equals.
      styles.remove(style);
   }
   protected java.util.ArrayList styles;
}
