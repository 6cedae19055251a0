/*
 * Dialog that frames a JDateChooser with OK, Cancel, Reset and Clear buttons. Showing it records
 * the chooser's current selection; Reset puts that recorded date back, Clear empties the
 * selection, and OK and Cancel pass their action to the caller's listener, when one is given, and
 * hide the dialog. Escape works as Cancel.
 */
package com.sysalor.editors;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

class DatePickerDialog
  extends JDialog
{
  private JDateChooser dateChooser;
  private Calendar calendar;
  
  public DatePickerDialog(Component c, String title, boolean modal, JDateChooser chooserPane, ActionListener okListener, ActionListener cancelListener)
  {
    // The owner is the frame that holds c, found through JOptionPane.
    super(JOptionPane.getFrameForComponent(c), title, modal);
    LicenseChecker.ensureChecked();
    setResizable(false);
    dateChooser = chooserPane;
    // Button labels come from the look and feel's color chooser strings in UIManager.
    String okString = UIManager.getString("ColorChooser.okText");
    String cancelString = UIManager.getString("ColorChooser.cancelText");
    String resetString = UIManager.getString("ColorChooser.resetText");
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(chooserPane, "Center");
    
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.CENTER));
    
    JButton okButton = new JButton(okString);
    // Enter in the dialog presses OK.
    getRootPane().setDefaultButton(okButton);
    okButton.setActionCommand("OK");
    if (okListener != null) {
      okButton.addActionListener(okListener);
    }
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        DatePickerDialog.this.setVisible(false);
      }
    });
    panel.add(okButton);
    // CancelButton exposes fireActionPerformed so the Escape binding below can run the same
    // listeners as a click.
    final CancelButton cancelButton = new CancelButton(cancelString);
    
    ActionListener cancelKeyListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelButton.fireActionPerformed(e);
      }
    };
    KeyStroke escapeKey = KeyStroke.getKeyStroke('\u001b');
    // Escape cancels from anywhere in the focused dialog, and also while the chooser's year field
    // itself has focus.
    cancelButton.registerKeyboardAction(cancelKeyListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
    chooserPane.yearField.registerKeyboardAction(cancelKeyListener, escapeKey, JComponent.WHEN_FOCUSED);
    
    cancelButton.setActionCommand("cancel");
    if (cancelListener != null) {
      cancelButton.addActionListener(cancelListener);
    }
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        DatePickerDialog.this.setVisible(false);
      }
    });
    panel.add(cancelButton);
    JButton resetButton = new JButton(resetString);
    resetButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        DatePickerDialog.this.restoreSelection();
      }
    });
    panel.add(resetButton);
    String clearString = LibraryMessages.getMessage("CLEAR_BUTTON");
    // The label is read again in updateUI, so it follows the message text when the look and feel
    // is updated.
    JButton clearButton = new JButton(clearString)
    {
      public void updateUI()
      {
        setText(LibraryMessages.getMessage("CLEAR_BUTTON"));
        super.updateUI();
      }
    };
    clearButton.setActionCommand("clear");
    clearButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        DatePickerDialog.this.clearSelection();
      }
    });
    panel.add(clearButton);
    contentPane.add(panel, "South");
    // Size to the content, then center on c.
    pack();
    setLocationRelativeTo(c);
  }
  
  public void restoreSelection()
  {
    Calendar calendar = this.calendar;
    
    // With no recorded calendar the selection becomes null; otherwise the chooser is moved to the
    // recorded date and that date is selected.
    Date date = null;
    if (calendar != null)
    {
      dateChooser.loadDate(calendar);
      date = calendar.getTime();
    }
    dateChooser.setSelectedDate(date);
  }
  
  public void setVisible(boolean b)
  {
    // The snapshot is taken each time the dialog is shown, so Reset returns to the date that was
    // selected on opening.
    if (b) {
      calendar = dateChooser.getSelectedDate();
    }
    super.setVisible(b);
  }
  
  public void clearSelection()
  {
    dateChooser.clearSelectionDate();
  }
  
  /**
   * Disposes a window as soon as it is hidden.
   */
  static class DisposeOnHideAdapter
    extends ComponentAdapter
    implements Serializable
  {
    public void componentHidden(ComponentEvent e)
    {
      ((Window)e.getComponent()).dispose();
    }
  }
  
  /**
   * Hides the window on a close request instead of disposing it.
   */
  static class HideOnCloseAdapter
    extends WindowAdapter
    implements Serializable
  {
    public void windowClosing(WindowEvent e)
    {
      Window w = e.getWindow();
      w.setVisible(false);
    }
  }
  
  static class CancelButton
    extends JButton
  {
    CancelButton(String text)
    {
      super(text);
    }
    
    /**
     * Public so the Escape key listener, which lives outside the button, can fire it.
     */
    public void fireActionPerformed(ActionEvent event)
    {
      super.fireActionPerformed(event);
    }
  }
}
