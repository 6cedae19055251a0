package com.sysalor.tree2;

/**
 * <p>
 * is a class that provides values for cells in a tree.
 * </p>
 */
public abstract class ValueProvider{
     
     protected SortableTreeTableModel treeModel;
     
     public ValueProvider(SortableTreeTableModel model) {
          com.sysalor.license.keys.LicenseChecker.ensureChecked();
          setTreeModel(model);
     }
    
     /**
      * Generates the value for a cell in the tree.
      */
     public abstract Object getValue(int row, int col);

     /**
      * returns the tree table model who's values are being provided
      */
     public SortableTreeTableModel getTreeModel() {
          return treeModel;
     }

     /**
      * returns the value stored at the given row and column, generating 
      * that value if necessary.
      */
     public Object getCachedValue(CachedValueNode node, int row, int col) {
          // The node caches by column only, so the row argument does not pick a separate entry.
          Object value = node.getCell(row, col);
          // A null result is never kept: a provider returning null is asked again on every read.
          if (value == null) {
               value = getValue(row, col);
               node.setCell(value, row, col);
          }
          return value;
     }

     /**
      * sets the table model who's values are being provided
      */
     public void setTreeModel(SortableTreeTableModel model) {
          treeModel = model;
     }
     
}
