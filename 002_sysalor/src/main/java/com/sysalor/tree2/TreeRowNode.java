package com.sysalor.tree2;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>
 * is the super class for rows in a tree table model.  It basically has a reference to the 
 * row in the table that this node represent.
 * </p>
 */
public abstract class TreeRowNode
     extends DefaultMutableTreeNode{
          
     /**
      * Index of the row in the wrapped model's row list; the root uses -1.
      */
     protected int index;
     
     public TreeRowNode(Object obj, int index) {
          // Children are always allowed; whether a node groups rows is decided by isBranch, not by
          // this flag.
          super(obj, true);
          com.sysalor.license.keys.LicenseChecker.ensureChecked();
          this.index = index;
     }
     
     /**
      * returns the index of the item the node represents
      */
     public int getIndex() {
          return index;
     }

     /**
      * a node is a branch if it groups other rows beneath it
      */
     public abstract boolean isBranch();

     /**
      * an object is a grouping row if it doesn't represent an actual row in the table.
      */
     public abstract boolean isGroupRow();
     
     public abstract boolean isSummaryRow();
   
}
