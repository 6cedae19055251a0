/*
 * A group header row that keeps, beside its tree children, an ordered view of them. childList
 * shows the children in the order held in indexMapping, which maps each list position to a child
 * index. Adding through the list appends the node as the last tree child and inserts that child
 * index at the requested position. remove keeps the mapping in step with the shifted child
 * indices.
 */
package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.SortedIntList;

import java.util.AbstractList;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

public class HeaderRow extends AggregateRow {
   public HeaderRow(Object userObject, int modelIndex) {
      super(userObject, modelIndex);
      LicenseChecker.ensureChecked();
      childList = new ChildList(this);
   }
   List getChildList() {
      if (childList == null) {
         childList = new ChildList(this);
      }
      return childList;
   }
   private Object getChildValue(int index) {
      return children.get(index);
   }
   private Object setChildValue(int index, Object value) {
      return children.set(index, (MutableTreeNode) value);
   }
   /**
    * True once the children of this row have been looked up, e.g. the files of a folder.
    */
   public boolean isCountEvaluated() {
      return countEvaluated;
   }
   public void setCountEvaluated(boolean countEvaluated) {
      this.countEvaluated = countEvaluated;
   }
   public boolean isFooter() {
      return false;
   }
   public boolean isHeader() {
      return true;
   }
   public void remove(int index) {
      // Drops the entry for the removed child, then lowers the larger indices; for example,
      // mapping [0,1,2] with child 1 removed becomes [0,2] and then [0,1].
      for (int i = 0; i < indexMapping.getSize(); i++) {
         if (indexMapping.get(i) == index) {
            indexMapping.removeAt(i);
            break;
         }
      }
      // Entries pointing past the removed child move down with it.
      for (int i = 0; i < indexMapping.getSize(); i++) {
         if (indexMapping.get(i) > index) {
            indexMapping.set(i, indexMapping.get(i) - 1);
         }
      }
      // The tree child is removed only after the mapping no longer refers to it.
      super.remove(index);
   }
   /**
    * transient, so the list is not serialized; getChildList rebuilds it after deserialization.
    */
   private transient List childList;
   private boolean countEvaluated;
   // maps positions in childList to indices in children
   private SortedIntList indexMapping = new SortedIntList();
   
   private static class ChildList extends AbstractList {
      private ChildList(HeaderRow owner) {
         this.owner = owner;
      }
      public Object get(int index) {
         int tIndex = owner.indexMapping.get(index);
         return owner.getChildValue(tIndex);
      }
      public void add(int index, Object element) {
         // The node always becomes the last tree child, so its child index is getChildCount() - 1
         // whatever list position is asked for.
         owner.add((MutableTreeNode) element);
         int tIndex = owner.getChildCount() - 1;
         owner.indexMapping.insert(index, tIndex);
      }
      /**
       * The argument is a list position, translated to a child index before the child is replaced.
       */
      public Object set(int tIndex, Object element) {
         int rIndex = owner.indexMapping.get(tIndex);
         return owner.setChildValue(rIndex, element);
      }
      public int size() {
         return owner.indexMapping.getSize();
      }
      private final HeaderRow owner;
   }
}
