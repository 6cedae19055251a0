/*
 * FilterValue that rejects every value, ignores setValue and always reports null as its value.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

public class NullFilter
extends FilterValue
{
   public NullFilter()
   {
      LicenseChecker.ensureChecked();
   }


   public boolean matches(Object value)
   {
      return false;
   }

   public void setValue(Object object)
   {

   }

   public Object getValue()
   {
      return null;
   }
}
