/*
 * Mouse listener that opens the editor's date chooser dialog on every click on the component it is
 * attached to.
 */
package com.sysalor.filter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DialogOpener
extends MouseAdapter
{
   private final DateFilterEditor editor;


   DialogOpener(DateFilterEditor editor)
   {
      this.editor = editor;
   }


   public void mouseClicked(MouseEvent e)
   {
      editor.showDialog();
   }
}
