/*
 * Column filter that inverts another column filter's result for both model kinds. It shares the
 * wrapped filter's FilterValue, but its matching delegates entirely to the wrapped filter.
 * setColumn forwards the column so both stay in step.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

public class NotFilter
extends ColumnFilter
{
   protected ColumnFilter negatedFilter;

   public NotFilter(ColumnFilter negatedFilter)
   {
      super(negatedFilter.getFilter());
      LicenseChecker.ensureChecked();

      this.negatedFilter = negatedFilter;
   }

   public boolean matches(ListTableModel model, Object object)
   {
      return !negatedFilter.matches(model, object);
   }

   public ColumnFilter getNegatedFilter()
   {
      return negatedFilter;
   }

   public void setColumn(int column)
   {
      super.setColumn(column);
      negatedFilter.setColumn(column);
   }

   public boolean matches(TableModel model, int rowIndex)
   {
      return !negatedFilter.matches(model, rowIndex);
   }
}
