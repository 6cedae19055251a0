/*
 * Computes aggregate cell values for the rows of a TreeTableModel and caches them in the
 * AggregateRow. Subclasses supply getAggregateValue, and prepare calls it only when the row has no
 * stored value for that column.
 */
package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

public abstract class Aggregator {
   public Aggregator(TreeTableModel model) {
      LicenseChecker.ensureChecked();
      setModel(model);
   }
   public abstract Object getAggregateValue(int userObject, int modelIndex);
   public TreeTableModel getModel() {
      return model;
   }
   /**
    * A computed null is stored but still reads as missing, so a column whose aggregate is null is
    * recomputed on every call.
    */
   public Object prepare(AggregateRow row, int userObject, int modelIndex) {
      
      AggregateRow aRow = row;
      Object value = aRow.getAggregateValue(userObject, modelIndex);
      if (value == null) {
         value = getAggregateValue(userObject, modelIndex);
         
         aRow.setAggregateValue(value, userObject, modelIndex);
      }
      return value;
   }
   public void setModel(TreeTableModel model) {
      this.model = model;
   }
   protected TreeTableModel model;
}
