package com.sysalor.filter;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Key presses are swallowed, so only DialogOpener's clicks change the shown date.
 */
class DateTextField
extends JTextField
{
   private final DateFilterEditor editor;


   DateTextField(DateFilterEditor editor, int n)
   {
      super(n);
      this.editor = editor;
   }


   // typing is ignored; the date is chosen in the dialog
   protected void processKeyEvent(KeyEvent e)
   {
   }
}
