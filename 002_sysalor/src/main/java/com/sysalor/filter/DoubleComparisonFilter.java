/*
 * Numeric filter value that compares a cell's number, converted to double, with value4 using the
 * inherited comparison code. Codes 0 to 5 stand for <, <=, ==, >=, > and !=, and any other code
 * matches nothing.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class DoubleComparisonFilter
extends NumberFilter
{
   protected double value4;

   public DoubleComparisonFilter()
   {
      this(0f);
   }

   public boolean matches(double value)
   {
      boolean m = false;

      // Example: with code 3 and value4 2.5, cells 2.5 and 3 match and 2 does not. If either side
      // is NaN, only code 5 matches.
      switch (comparison) {
         case 0:
            m = value < value4;
            break;

         case 1:
            m = value <= value4;
            break;

         case 2:
            m = value == value4;
            break;

         case 3:
            m = value >= value4;
            break;

         case 4:
            m = value > value4;
            break;

         case 5:
            m = value != value4;
            break;
      }

      return m;
   }

   /**
    * A null cell returns the acceptNull flag. A non-Number cell throws ClassCastException.
    */
   public boolean accept(Object object)
   {
      if (object == null) {
         return acceptNull;
      } else {
         Number num = (Number) object;
         return matches(num.doubleValue());
      }
   }

   /**
    * parseDouble accepts leading and trailing spaces; unparsable text returns false and leaves
    * value4 as it was.
    */
   public boolean fromString(String s)
   {
      try {
         value4 = Double.parseDouble(s);
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }

   /**
    * Built from value4 on each call.
    */
   public Number getNumber()
   {
      return new Double(value4);
   }

   public void setValue(double value)
   {
      this.value4 = value;
   }

   /**
    * A null number leaves value4 as it was but still stores null in number.
    */
   public void setNumber(Number value)
   {
      if (value != null) {
         value4 = value.doubleValue();
      }

      this.number = value;
   }

   public DoubleComparisonFilter(double value)
   {
      LicenseChecker.ensureChecked();

      this.value4 = value;
   }
}
