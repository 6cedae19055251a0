/*
 * Keeps a tree of columns under a root GroupTableColumn that wraps no column, and tells registered
 * listeners about insertions into and removals from a group. The parent of a leaf column is found
 * by a depth-first search from the root, while a group column reports its own parent. Removing a
 * column fires the event, then strips the leaf columns out of a removed group and every group
 * nested in it. After that, any parent group left empty is removed as well, walking upward until a
 * group without a parent.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.GroupTableColumnModelEvent;
import com.sysalor.event.GroupTableColumnModelListener;

import java.io.Serializable;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.table.TableColumn;

public class DefaultGroupTableColumnModel implements GroupTableColumnModel, Serializable {
   protected EventListenerList listenerList;
   protected GroupTableColumn root;
   private Map columnParents;

   public DefaultGroupTableColumnModel() {
      this.listenerList = new EventListenerList();
      LicenseChecker.ensureChecked();
      this.root = new GroupTableColumn((TableColumn)null);
   }

   private void mapColumnParents(TableColumn child, GroupTableColumn parent) {
      if (child instanceof GroupTableColumn) {
         GroupTableColumn group = (GroupTableColumn)child;
         int columnCount = group.getTableColumnCount();

         for(int i = 0; i < columnCount; ++i) {
            this.mapColumnParents(group.getTableColumnAt(i), group);
         }
      } else {
         this.columnParents.put(child, parent);
      }

   }

   public void addGroupColumnModelListener(GroupTableColumnModelListener l) {
      // The listener class is the key for add, remove and fire.
      this.listenerList.add(GroupTableColumnModelListener.class, l);
   }

   protected void fireGroupColumnsInserted(GroupTableColumnModelEvent e) {
      Object[] listeners = this.listenerList.getListenerList();

      // EventListenerList stores class and listener in pairs; walking back from the last pair
      // notifies the most recently added listener first.
      for(int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == GroupTableColumnModelListener.class) {
            ((GroupTableColumnModelListener)listeners[i + 1]).groupColumnsInserted(e);
         }
      }

   }

   protected void fireGroupColumnsRemoved(GroupTableColumnModelEvent e) {
      Object[] listeners = this.listenerList.getListenerList();

      for(int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == GroupTableColumnModelListener.class) {
            ((GroupTableColumnModelListener)listeners[i + 1]).groupColumnsRemoved(e);
         }
      }

   }

   public TableColumn getChildColumn(GroupTableColumn parent, int index) {
      return parent.getTableColumnAt(index);
   }

   public int getChildColumnCount(GroupTableColumn parent) {
      return parent.getTableColumnCount();
   }

   /**
    * Returns null for a column not in the tree, and for any group column, because findParentGroup
    * descends into groups instead of comparing them.
    */
   public GroupTableColumn getGroupColumn(TableColumn child) {
      GroupTableColumn gtc = this.findParentGroup(child, this.root);
      return gtc == null ? null : gtc;
   }

   /**
    * Depth-first, returning the first group in child order that directly holds the leaf.
    */
   private GroupTableColumn findParentGroup(TableColumn child, GroupTableColumn potParent) {
      int columnCount = potParent.getTableColumnCount();

      for(int i = 0; i < columnCount; ++i) {
         TableColumn current = potParent.getTableColumnAt(i);
         if (current instanceof GroupTableColumn) {
            GroupTableColumn result = this.findParentGroup(child, (GroupTableColumn)current);
            if (result != null) {
               return result;
            }
         } else if (current == child) {
            return potParent;
         }
      }

      return null;
   }

   public int getIndexOfChildColumn(GroupTableColumn parent, TableColumn child) {
      return parent.indexOfColumn(child);
   }

   public GroupTableColumn getRootGroupColumn() {
      return this.root;
   }

   public void insertColumnInto(TableColumn aColumn, GroupTableColumn aParent, int index) {
      // A null column is refused before the tree is touched; the event carries the single index
      // and column that were inserted.
      if (aColumn == null) {
         throw new IllegalArgumentException("child is null");
      } else {
         aParent.insertColumn(aColumn, index);
         GroupTableColumnModelEvent e = new GroupTableColumnModelEvent(this, aParent, new int[]{index}, new TableColumn[]{aColumn});
         this.fireGroupColumnsInserted(e);
      }
   }

   private void removeLeafColumns(GroupTableColumn column) {
      for(int i = 0; i < column.getTableColumnCount(); ++i) {
         TableColumn subCol = column.getTableColumnAt(i);
         if (subCol instanceof GroupTableColumn) {
            this.removeLeafColumns((GroupTableColumn)subCol);
         } else {
            column.removeColumn(i);
            // Steps back because the next child has shifted into slot i: children a, g, b lose a,
            // then g is searched at index 0 and b is removed at index 1.
            --i;
         }
      }

   }

   public void removeColumnFromParent(TableColumn aColumn) {
      if (aColumn instanceof GroupTableColumn) {
         GroupTableColumn gtc = (GroupTableColumn)aColumn;
         this.removeColumnFromGroup(gtc, gtc.getParent());
      } else {
         this.removeColumnFromGroup(aColumn, this.getGroupColumn(aColumn));
      }

   }

   private void removeColumnFromGroup(TableColumn aColumn, GroupTableColumn parent) {
      if (parent == null) {
         throw new IllegalArgumentException("aColumn does not have a parent.");
      } else {
         int index = parent.indexOfColumn(aColumn);
         if (index < 0) {
            throw new IllegalArgumentException("aColumn not found as a child.");
         } else {
            parent.removeColumn(index);
            GroupTableColumnModelEvent e = new GroupTableColumnModelEvent(this, parent, new int[]{index}, new TableColumn[]{aColumn});
            // The event fires before the removed group's leaves are stripped, so listeners still
            // see its subtree intact.
            this.fireGroupColumnsRemoved(e);
            if (aColumn instanceof GroupTableColumn) {
               this.removeLeafColumns((GroupTableColumn)aColumn);
            }

            // An emptied group is itself removed, which can cascade upward; the parentless check
            // stops the walk at the top group.
            if (parent.getTableColumnCount() == 0 && parent.getParent() != null) {
               this.removeColumnFromParent(parent);
            }

         }
      }
   }

   public void removeGroupColumnModelListener(GroupTableColumnModelListener l) {
      this.listenerList.remove(GroupTableColumnModelListener.class, l);
   }
}
