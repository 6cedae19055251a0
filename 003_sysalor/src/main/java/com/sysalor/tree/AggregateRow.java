/*
 * Marks a tree-table row as an aggregate and keeps one cached aggregate value per model column in
 * aggregateValues. Each accessor calls ensureAggregateCapacity with modelIndex + 1 before it
 * indexes the array. The int userObject parameter is not used by either accessor.
 */
package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

public abstract class AggregateRow extends TreeTableRow {
   public AggregateRow(Object userObject, int modelIndex) {
      super(userObject, modelIndex);
      LicenseChecker.ensureChecked();
   }
   /**
    * Aggregator.prepare treats a null result here as "not yet computed" and fills the slot.
    */
   public Object getAggregateValue(int userObject, int modelIndex) {
      ensureAggregateCapacity(modelIndex + 1);
      return aggregateValues[modelIndex];
   }
   
   public boolean isAggregate() {
      return true;
   }
   public void setAggregateValue(Object aggregateValue, int userObject, int modelIndex) {
      ensureAggregateCapacity(modelIndex + 1);
      aggregateValues[modelIndex] = aggregateValue;
   }
}
