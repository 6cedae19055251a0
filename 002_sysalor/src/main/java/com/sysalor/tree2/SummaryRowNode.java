/*
 * A non-branch node with cached cells, added beneath a group row as a summary row; childIndex
 * numbers it among that group's summary rows, starting at 0.
 */
package com.sysalor.tree2;

public class SummaryRowNode
     extends CachedValueNode{
     
     protected int childIndex;

     public SummaryRowNode(Object obj, int index, int subIndex) {
          super(obj, index);
          com.sysalor.license.keys.LicenseChecker.ensureChecked();
          childIndex = subIndex;
     }

     public int getChildIndex() {
          return childIndex;
     }

     public boolean isSummaryRow(){
          return true;
     }

     public boolean isBranch() {
          return false;
     }

}
