/*
 * Compound column filter that passes a row when at least one of its column filters matches it, for
 * both row objects in a ListTableModel and row indexes in a TableModel. Filters are tried in array
 * order, and the first match ends the loop. An empty array matches no row.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

public class AnyOfFilter
extends CompoundFilter
{
   public AnyOfFilter(ColumnFilter[] filters)
   {
      super(null);
      LicenseChecker.ensureChecked();

      this.filters = filters;
   }

   public AnyOfFilter(ColumnFilter one, ColumnFilter two)
   {
      this(new ColumnFilter[]{one, two});
   }

   public boolean matches(ListTableModel model, Object object)
   {
      int count = filters.length;
      for (int i = 0; i < count; i++) {
         boolean m = filters[i].matches(model, object);
         if (m) {
            return true;
         }
      }

      return false;
   }

   public boolean matches(TableModel model, int rowIndex)
   {
      int count = filters.length;
      for (int i = 0; i < count; i++) {
         boolean m = filters[i].matches(model, rowIndex);
         if (m) {
            return true;
         }
      }

      return false;
   }
}
