/*
 * Combines mouse event acceptors so an event passes only if every one accepts it. They are checked
 * in array order, stopping at the first rejection, and an empty array accepts all events.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.event.MouseEvent;

public class MouseAllFilter
implements MouseEventAcceptor
{
   protected MouseEventAcceptor[] filters;

   public MouseAllFilter(MouseEventAcceptor[] filters)
   {
      LicenseChecker.ensureChecked();

      this.filters = filters;
   }

   public MouseAllFilter(MouseEventAcceptor one, MouseEventAcceptor two)
   {
      this(new MouseEventAcceptor[]{one, two});
   }

   public boolean accept(MouseEvent event)
   {
      for (int i = 0; i < filters.length; i++) {
         if (!filters[i].accept(event)) {
            return false;
         }
      }

      return true;
   }
}
