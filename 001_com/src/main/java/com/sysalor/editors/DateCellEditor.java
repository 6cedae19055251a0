/*
 * Edits a Date cell through a borderless button that opens a modal date dialog on mouse press. The
 * chooser and its dialog are made on first use; getTableCellEditorComponent stores the cell date,
 * showPicker loads it into the chooser, and the dialog's OK action reads the pick back into date
 * before editing is stopped.
 */
package com.sysalor.editors;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

class DateCellEditor
  extends BaseCellEditor
  implements ActionListener, TableCellEditor
{
  private JButton editButton;
  private Date date;
  private JDateChooser chooser;
  private JDialog pickerDialog;
  private static final String EDIT_COMMAND = "edit";
  
  public DateCellEditor()
  {
    LicenseChecker.ensureChecked();
    editButton = new JButton();
    editButton.setActionCommand("edit");
    editButton.setBorderPainted(false);
    
    // The button has no action listener; a mouse press opens the picker, and actionPerformed only
    // receives the dialog's actions.
    editButton.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        DateCellEditor.this.showPicker();
      }
    });
  }
  
  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    // Any command other than edit comes from the dialog's OK button and copies the chosen date.
    if (!"edit".equals(command))
    {
      Calendar calendar = getChooser().getSelectedDate();
      date = calendar.getTime();
    }
  }
  
  private void showPicker()
  {
    getChooser().loadDate(date);
    getChooser().setSelectedDate(date);
    // Modal, so this returns only after the dialog closes; editing is stopped whether the user
    // confirmed or cancelled.
    getPickerDialog().setVisible(true);
    fireEditingStopped();
  }
  
  public Object getCellEditorValue()
  {
    return date;
  }
  
  private JDateChooser getChooser()
  {
    if (chooser == null) {
      chooser = new JDateChooser();
    }
    return chooser;
  }
  
  private JDialog getPickerDialog()
  {
    if (pickerDialog == null) {
      pickerDialog = JDateChooser.createDialog(editButton, "Pick a Date", true, getChooser(), this, null);
    }
    return pickerDialog;
  }
  
  public Component getTableCellEditorComponent(JTable table, Object edit_value, boolean isSelected, int row, int column)
  {
    date = ((Date)edit_value);
    return editButton;
  }
  
  public void refreshDialog()
  {
    // Before the dialog exists there is nothing to refresh; otherwise its tree takes the current
    // look and feel and is repacked.
    if (pickerDialog == null) {
      return;
    }
    SwingUtilities.updateComponentTreeUI(getPickerDialog());
    getPickerDialog().pack();
  }
}
