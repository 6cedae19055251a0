/*
 * Numeric filter value that compares a cell's number, converted to float, with value5 using the
 * inherited comparison code, with the same six codes as DoubleComparisonFilter.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class FloatComparisonFilter
extends NumberFilter
{
   protected float value5;

   public FloatComparisonFilter()
   {
      this(0f);
   }

   public boolean matches(float value)
   {
      boolean m = false;

      // The cell is rounded to float first: value5 0.1f and a Double cell 0.1 become equal, so
      // code 2 matches. NaN matches only code 5.
      switch (comparison) {
         case 0:
            m = value < value5;
            break;

         case 1:
            m = value <= value5;
            break;

         case 2:
            m = value == value5;
            break;

         case 3:
            m = value >= value5;
            break;

         case 4:
            m = value > value5;
            break;

         case 5:
            m = value != value5;
            break;
      }

      return m;
   }

   /**
    * A null cell gives acceptNull; any other cell must be a Number, or the cast throws
    * ClassCastException.
    */
   public boolean accept(Object object)
   {
      if (object == null) {
         return acceptNull;
      } else {
         Number num = (Number) object;
         return matches(num.floatValue());
      }
   }

   /**
    * Unparsable text returns false and keeps the previous value5.
    */
   public boolean fromString(String s)
   {
      try {
         value5 = Float.parseFloat(s);
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   public Number getNumber()
   {
      return new Float(value5);
   }

   public void setValue(float value)
   {
      this.value5 = value;
   }

   /**
    * A null number leaves value5 as it was but still stores null in number.
    */
   public void setNumber(Number value)
   {
      if (value != null) {
         value5 = value.floatValue();
      }

      this.number = value;
   }

   public FloatComparisonFilter(float value)
   {
      LicenseChecker.ensureChecked();

      this.value5 = value;
   }
}
