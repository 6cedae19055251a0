package com.sysalor.tree2;

import java.util.Comparator;

/**
 * <p>
 * This is implemented by classes that wish to control the order of grouping rows
 * in a tree.
 * </p>
 */
public abstract class TreeComparator
     implements Comparator{

     /**
      * Subclasses compare row objects of this model. The order must be consistent, since the model
      * binary-searches sorted children with it. Changing the model here does not refresh anything.
      */
     protected SortableTreeTableModel treeModel;
     
     public TreeComparator(SortableTreeTableModel model) {
          com.sysalor.license.keys.LicenseChecker.ensureChecked();
          setTreeModel(model);
     }

     /**
      * returns the table model that this class is associated with
      */
     public SortableTreeTableModel getTreeModel() {
          return treeModel;
     }

     /**
      * determines whether the comparator is sensitive to sortings on the
      * given column.  For example, a column comparator for column 3 would
      * return true for 3 and false for all other columns.
      */
     public abstract boolean matchesColumn(int column);

     /**
      * sets the table model that this class is associated with
      */
     public void setTreeModel(SortableTreeTableModel model) {
          treeModel = model;
     }

}
