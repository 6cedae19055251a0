/*
 * Orders tree-table rows by the value in one model column. Values come from the model's
 * getCellValue and are compared with the model's default comparator for the first value's class.
 * Null values sort after all non-null values.
 */
package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

public class DefaultTreeTableComparator extends TreeTableComparator {
   public DefaultTreeTableComparator(TreeTableModel model, int column) {
      super(model);
      LicenseChecker.ensureChecked();
      setColumn(column);
   }
   public int compare(Object obj1, Object obj2) {
      Object o1 = model.getCellValue(obj1, column);
      Object o2 = model.getCellValue(obj2, column);
      if (o1 == null) {
         return (o2 == null ? 0 : 1);
      }
      else if (o2 == null) {
         return -1;
      }
      // The comparator is chosen from o1's class alone, so it must also accept o2.
      Class clazz = o1.getClass();
      java.util.Comparator c = model.getDefaultComparator(clazz);
      return c.compare(o1, o2);
   }
   public int getColumn() {
      return column;
   }
   public boolean isGroupedByColumn(int column) {
      return this.column == column;
   }
   /**
    * Every column change makes the model refresh, and the constructor's setColumn call does this
    * too.
    */
   public void setColumn(int column) {
      this.column = column;
      model.refresh();
   }
   public String toString() {
      return String.valueOf(column);
   }
   protected int column;
}
