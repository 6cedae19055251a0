package com.sysalor.filter;

import com.sysalor.base.startup.Bootstrap;

public class NullFilter
extends FilterValue
{
   public NullFilter()
   {
      Bootstrap.initialize();
   }


   /**
    * Never matches any cell, null included.
    */
   public boolean matches(Object value)
   {
      return false;
   }

   /**
    * Ignored; this filter holds no value.
    */
   public void setValue(Object object)
   {

   }

   public Object getValue()
   {
      return null;
   }
}
