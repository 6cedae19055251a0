/*
 * Pairs a FilterValue with a column and applies it to one table row. The row is either a row
 * object read through ListTableModel.getCellValue or a row index read through
 * TableModel.getValueAt. A specific column gives that single cell's result. ALL_COLUMNS checks the
 * columns left to right and passes the row on the first matching cell.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import java.io.Serializable;

import javax.swing.table.TableModel;

public class ColumnFilter
implements Serializable
{
   /**
    * Column index meaning any column may match; with this value, a model with zero columns never
    * matches a row.
    */
   public static final int ALL_COLUMNS = -1;

   protected int column;
   protected FilterValue valueFilter;

   public ColumnFilter(FilterValue filter)
   {
      this(filter, ALL_COLUMNS);
   }

   public ColumnFilter(FilterValue filter, int column)
   {
      LicenseChecker.ensureChecked();

      this.valueFilter = filter;
      this.column = column;
   }

   public boolean matches(ListTableModel model, Object rowObject)
   {
      boolean m = false;

      if (column == ALL_COLUMNS) {
         int colCount = model.getColumnCount();
         for (int c = 0; c < colCount; c++) {
            Object value = model.getCellValue(rowObject, c);
            m = valueFilter.matches(value);
            if (m) {
               return true; // one match is enough
            }
         }
      } else {
         Object value = model.getCellValue(rowObject, column);
         m = valueFilter.matches(value);
      }

      return m;
   }

   public boolean matches(TableModel model, int row)
   {
      boolean m = false;

      if (column == ALL_COLUMNS) {
         int colCount = model.getColumnCount();
         for (int c = 0; c < colCount; c++) {
            Object value = model.getValueAt(row, c);
            m = valueFilter.matches(value);
            if (m) {
               return true; // one match is enough
            }
         }
      } else {
         Object value = model.getValueAt(row, column);
         m = valueFilter.matches(value);
      }

      return m;
   }

   public int getColumn()
   {
      return column;
   }

   public FilterValue getFilter()
   {
      return valueFilter;
   }

   /**
    * Accepts ALL_COLUMNS or any index without a range check, so an index outside the model goes
    * straight to the model's accessor.
    */
   public void setColumn(int value)
   {
      this.column = value;
   }

   public void setFilter(FilterValue filter)
   {
      this.valueFilter = filter;
   }
}
