package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

public abstract class AggregateRow extends TreeTableRow {
   public AggregateRow(Object userObject, int modelIndex) {
      super(userObject, modelIndex);
      LicenseChecker.ensureChecked();
   }
   /**
    * The first array has at least 5 slots; after that it grows to exactly minimumCapacity, e.g.
    * column 7 on a 5-slot array gives 8 slots. Old entries are copied, new ones are null.
    */
   private void ensureAggregateCapacity(int minimumCapacity) {
      if (aggregateValues == null) {
         // currently no values - make a new array
         aggregateValues = new Object[Math.max(minimumCapacity, 5)];
      }
      else if (minimumCapacity > aggregateValues.length) {
         // resize array
         Object[] newAggregateValues = new Object[minimumCapacity];
         System.arraycopy(aggregateValues, 0, newAggregateValues, 0, aggregateValues.length);
         aggregateValues = newAggregateValues;
      }
   }
   /**
    * A read past the end grows the array and returns null. modelIndex must not be negative.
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
   
   /**
    * Cached aggregate values by column; a null entry is computed on demand by an Aggregator.
    */
   protected Object[] aggregateValues = null;
}
