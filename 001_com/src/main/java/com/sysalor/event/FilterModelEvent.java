package com.sysalor.event;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.ColumnFilter;
import com.sysalor.filter.TableFilter;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Event containing information about the filter that changed.
 */
public class FilterModelEvent extends EventObject {

   protected TableFilter tableFilter;

   protected ColumnFilter columnFilter;

   /**
    * Constructs a FilterModelEvent object.
    *
    * @param source      the Object that is the source of the event (typically <code>this</code>)
    * @param tableFilter the TableFilter that was changed
    */
   public FilterModelEvent(Object source, TableFilter tableFilter) {
      // EventObject rejects a null source with IllegalArgumentException, so that failure happens
      // before the check below and before the filter is stored.
      super(source);
      LicenseChecker.ensureChecked();
      this.tableFilter = tableFilter;
   }

   /**
    * Returns the tableFilter that has triggered this event.
    *
    * @return the tableFilter that has triggered this event
    */
   public TableFilter getTableFilter() {
      return tableFilter;
   }

   /**
    * Constructs a FilterModelEvent for a ColumnFilter. The parameter is typed Serializable so that
    * a null filter still selects the TableFilter constructor; anything else must be a ColumnFilter.
    */
   public FilterModelEvent(Object source, Serializable columnFilter) {
      super(source);
      LicenseChecker.ensureChecked();
      this.columnFilter = (ColumnFilter) columnFilter;
   }

   public ColumnFilter getColumnFilter() {
      return columnFilter;
   }
}
