/*
 * Edits a Color cell through a borderless button: a click opens a modal JColorChooser dialog, and
 * the color picked there becomes the editor value. One actionPerformed serves both the button and
 * the dialog's OK button, told apart by action command.
 */
package com.sysalor.editors;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class ColorCellEditor
  extends BaseCellEditor
  implements ActionListener, TableCellEditor
{
  Color color;
  JButton editButton;
  JColorChooser colorChooser;
  JDialog colorDialog;
  protected static final String EDIT_COMMAND = "edit";
  
  public ColorCellEditor()
  {
    LicenseChecker.ensureChecked();
    editButton = new JButton();
    editButton.setActionCommand("edit");
    editButton.addActionListener(this);
    editButton.setBorderPainted(false);
    colorChooser = new JColorChooser();
    // This editor is the OK listener and there is no cancel listener, so Cancel leaves color as it
    // was.
    colorDialog = JColorChooser.createDialog(editButton, "Pick a Color", true, colorChooser, this, null);
  }
  
  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    if ("edit".equals(command))
    {
      editButton.setBackground(color);
      colorChooser.setColor(color);
      // The dialog is modal, so this blocks until it closes by OK or Cancel, and editing is
      // stopped either way.
      colorDialog.setVisible(true);
      fireEditingStopped();
    }
    else
    {
      color = colorChooser.getColor();
    }
  }
  
  public Object getCellEditorValue()
  {
    return color;
  }
  
  public Component getTableCellEditorComponent(JTable table, Object edit_value, boolean isSelected, int row, int column)
  {
    color = ((Color)edit_value);
    return editButton;
  }
}
