/*
 * A tree node for exactly one table row; it is never a branch, group or summary row, so the model
 * reads and edits its cells through its index.
 */
package com.sysalor.tree2;

public class LeafRowNode
     extends TreeRowNode{

     public LeafRowNode(Object obj, int index) {
          super(obj, index);
          com.sysalor.license.keys.LicenseChecker.ensureChecked();
     }

     public boolean isBranch() {
          return false;
     }

     public boolean isGroupRow() {
          return false;
     }
    
     public boolean isSummaryRow(){
          return false;
     }
}
