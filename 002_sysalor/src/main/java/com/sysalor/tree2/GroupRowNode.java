package com.sysalor.tree2;

import com.sysalor.util.IntList;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import javax.swing.tree.MutableTreeNode;

public class GroupRowNode
     extends CachedValueNode{
     
     private transient List childList;
     /**
      * Child indexes in sorted order. The children themselves stay in the order they were added,
      * so ChildList reads through this map.
      */
     private IntList visibleIndexes = new IntList();
     
     public GroupRowNode(Object obj, int index) {
          super(obj, index);
          com.sysalor.license.keys.LicenseChecker.ensureChecked();
          childList = new ChildList(this);
     }
     
     List getChildList() {
          // childList is transient, so it is rebuilt after deserialization.
          if (childList == null) {
               childList = new ChildList(this);
          }
          return childList;
     }

     private Object getChild(int index) {
          // children is the vector inherited from DefaultMutableTreeNode.
          return children.get(index);
     }

     private Object replaceChild(int index, Object obj) {
          return children.set(index, (MutableTreeNode) obj);
     }

     public boolean isSummaryRow(){
          return false;
     }

     public boolean isBranch() {
          return true;
     }

     /**
      * removes a child of the node from the tree, along with its
      * entry in the list of visible indexes.
      */
     public void remove(int index) {
          // Only the first entry equal to the removed child index is dropped.
          for (int loop = 0; loop < visibleIndexes.size(); loop++) {
               if (visibleIndexes.get(loop) == index) {
                    visibleIndexes.removeAt(loop);
                    break;
               }
          }
          for (int loop = 0; loop < visibleIndexes.size(); loop++) {
               int value = visibleIndexes.get(loop);
               if (value > index) {
                    visibleIndexes.set(loop, value - 1);
               }
          }
          super.remove(index);
     }
     
     /**
      * A list view of the node's children in sorted order.  Positions in this
      * list are mapped to child indexes through visibleIndexes; new children
      * are appended to the node and their index is inserted at the requested
      * position.
      */
     private static class ChildList extends AbstractList implements RandomAccess{
         private final GroupRowNode owner;

         private ChildList(GroupRowNode node) {
             owner = node;
         }

         public int size() {
              return owner.visibleIndexes.size();
         }
         
         public Object get(int index) {
              index = owner.visibleIndexes.get(index);
              return owner.getChild(index);
         }
         
         public void add(int beforeIndex, Object obj) {
              // Example: with children [a, b] and visibleIndexes [1, 0], adding c before position
              // 1 appends it as child 2 and gives visibleIndexes [1, 2, 0].
              owner.add((MutableTreeNode) obj);
              int newIndex = owner.getChildCount() - 1;
              owner.visibleIndexes.insertAt(beforeIndex, newIndex);
         }
         
         public Object set(int index, Object obj) {
              index = owner.visibleIndexes.get(index);
              // The node takes the replaced child's place in the sorted order; its parent link is
              // not set here, so callers must set it.
              return owner.replaceChild(index, obj);
         }
         
     }


}
