package com.sysalor.event;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.TableFilter;
import com.sysalor.treetable.FilterTreeTableModel;

import java.util.EventObject;

/**
 * Event containing information about the filter that changed.
 *
 * @see com.sysalor.event.FilterModelEvent
 */
public class FilterTreeTableModelEvent extends EventObject {

   protected TableFilter tableFilter;
   protected Object node;
   protected int level;

   /**
    * Constructs a FilterTreeTableModelEvent object for a change at the given tree level.
    *
    * @param source      the Object that is the source of the event (typically <code>this</code>)
    * @param tableFilter the TableFilter that was changed
    * @param level       the level in the tree where the tableFilter was applied or canceled
    */
   public FilterTreeTableModelEvent(FilterTreeTableModel source, TableFilter tableFilter, int level) {
      super(source);
      LicenseChecker.ensureChecked();
      this.tableFilter = tableFilter;
      // A level event carries no node; a null from getNode is how listeners tell it apart from a
      // node event.
      this.node = null;
      this.level = level;
   }

   /**
    * Constructs a FilterTreeTableModelEvent object for a change at the given node.
    *
    * @param source      the Object that is the source of the event (typically <code>this</code>)
    * @param tableFilter the TableFilter that was changed
    * @param node        the tree node where the tableFilter was applied or canceled
    */
   public FilterTreeTableModelEvent(FilterTreeTableModel source, TableFilter tableFilter, Object node) {
      // Overload choice: an int argument picks the level constructor, while an Integer or null
      // picks this node constructor, because no unboxing is needed.
      super(source);
      LicenseChecker.ensureChecked();
      this.tableFilter = tableFilter;
      this.node = node;
      // -1 marks a node event, as getLevel documents, so -1 cannot serve as a real level.
      this.level = -1;
   }

   /**
    * Returns the level in the tree where the tableFilter is changed.
    *
    * @return the level where the tableFilter is changed, -1 if the event was created for a node
    */
   public int getLevel() {
      return level;
   }

   /**
    * If not null the filter has changed only for this node.
    */
   public Object getNode() {
      return node;
   }

   /**
    * Returns the tableFilter that has triggered this event.
    *
    * @return the tableFilter that has triggered this event
    */
   public TableFilter getTableFilter() {
      return tableFilter;
   }
}
