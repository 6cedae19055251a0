/*
 * Filter value that matches a Boolean cell equal to the stored flag; a null cell returns the
 * inherited enabled field instead.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class BooleanFilter2
extends FilterValue
{
   protected boolean value;

   public BooleanFilter2()
   {
      this(false);
   }

   public BooleanFilter2(boolean value)
   {
      LicenseChecker.ensureChecked();

     this.value = value;
   }

   public boolean matches(Object object)
   {
      if (object == null) {
         return enabled;
      } else {
         Boolean bool = (Boolean) object;
         return matches(bool.booleanValue());
      }
   }

   public boolean matches(boolean v2)
   {
      // XOR is true when the two differ, so negating it tests equality: value true and v2 false
      // give XOR true and a result of false.
      return !(v2^value);
   }

   public boolean isValue()
   {
      return value;
   }

   public void setValue(boolean value)
   {
      this.value = value;
   }

   public void setValue(Object value)
   {
      // A null value clears the flag to false; any non-Boolean value throws ClassCastException.
      if (value == null) {
         setValue(false);
      } else {
         setValue(((Boolean) value).booleanValue());
      }
   }

   public Object getValue()
   {
      return new Boolean(value);
   }
}
