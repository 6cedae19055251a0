package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

public class DefaultCellAggregator extends Aggregator {
   public DefaultCellAggregator(TreeTableModel model) {
      super(model);
      LicenseChecker.ensureChecked();
   }
   public Object getAggregateValue(int userObject, int modelIndex) {
      TreeTableRow treeRow = model.getTreeRow(userObject);
      
      // footers have no single representative value
      if (treeRow.isFooter()) {
         return EMPTY_VALUE;
      }
      
      int level = treeRow.getLevel();
      
      // find if the column is used at one of the groupings at or above here
      int maxComparators = Math.min(level, model.getRowComparatorSize());
      for (int i = 0; i < maxComparators; ++i) {
         if (model.getRowComparator(i).isGroupedByColumn(modelIndex)) {
            // found - return the value from the table model
            int rowIndex = treeRow.getModelIndex();
            return model.getModel().getValueAt(rowIndex, modelIndex);
         }
      }
      // else -- column not involved with grouping at this level
      return EMPTY_VALUE;
   }
   
   private static final String EMPTY_VALUE = "";
}
