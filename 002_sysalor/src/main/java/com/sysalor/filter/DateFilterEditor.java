/*
 * Builds and drives a Swing panel for editing a date filter: an ignore-time check box, an operator
 * combo box and a read-only date field that opens a DateChooser dialog when clicked. getPanel
 * creates the widgets on first use, so it must run before createTableFilter, setTableFilter,
 * isActive or any date update. Edits write through to the held DateFilter and call
 * notifyFilterChanged. createTableFilter turns the combo selection into the filter's comparison
 * code and wraps the filter in a ColumnFilter for all columns.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.editor.DateChooser;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DateFilterEditor
extends AbstractFilter
{
   /**
    * Shared by every editor; the ignore-time box switches between this date-only format and the
    * date-time format below.
    */
   private static final transient DateFormat DATE_FORMAT
    = DateFormat.getDateInstance(DateFormat.MEDIUM);

   private static final transient DateFormat DATE_TIME_FORMAT
    = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

   protected JCheckBox ignoreTimeBox = null;
   protected JComboBox operatorBox = null;
   protected JTextField dateField = null;

   protected DateFormat dateFormat = DATE_FORMAT;

   protected Date date;

   protected DateFilter filter = new DateFilter();
   protected JLabel label;

   protected JDialog dialog;
   protected DateChooser calendarChooser;

   /**
    * Decides whether an empty date opens the dialog with today preselected or with nothing
    * selected; it is false after construction.
    */
   protected boolean enabled2;

   private JPanel panel;

   public DateFilterEditor()
   {
      LicenseChecker.ensureChecked();

      setEnabled2(false);
   }

   /**
    * A set date is both shown and selected. Without one, the chooser moves to today and either
    * selects it or clears any earlier selection.
    */
   protected void showDialog()
   {
      if (date != null) {
         getCalendarChooser().showDate(date);
         getCalendarChooser().setSelectedDate(date);
      } else {
         getCalendarChooser().setToday();
         if (enabled2) {
            getCalendarChooser().setSelectedDate(new Date());
         } else {
            getCalendarChooser().clearSelection();
         }
      }

      getDialog().setVisible(true);
   }

   /**
    * Reformats the current date through setDate so the field text follows the check box at once;
    * this also sets the same date on the filter again.
    */
   private void updateDateFormat()
   {
      if (ignoreTimeBox.isSelected()) {
         dateFormat = DATE_FORMAT;
      } else {
         dateFormat = DATE_TIME_FORMAT;
      }

      setDate(date);
   }

   public DateChooser getCalendarChooser()
   {
      if (calendarChooser == null) {
         calendarChooser = new DateChooser();
      }
      return calendarChooser;
   }

   public DateFormat getDateFormat()
   {
      return dateFormat;
   }

   /**
    * Created on first use, with the operator box as the component passed to createDialog. The OK
    * listener copies the chosen day into the field and the filter, or clears both when nothing is
    * selected, then notifies listeners.
    */
   private JDialog getDialog()
   {
      if (dialog == null) {
         ActionListener ok = new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
               Calendar calendar = getCalendarChooser().getSelectedCalendar();
               setDate((calendar == null) ? null : calendar.getTime());
               notifyFilterChanged();
            }
         };

         dialog = DateChooser.createDialog(operatorBox,
                                           LibraryMessages.getMessage("DATE_FILTER_DLG_TITLE"),
                                           true,
                                           getCalendarChooser(),
                                           ok,
                                           null);
      }

      return dialog;
   }

   public JTextField getDateField()
   {
      return dateField;
   }

   public JComboBox getOperatorBox()
   {
      return operatorBox;
   }

   public FilterValue getValue()
   {
      return filter;
   }
   
   public JLabel getLabel()
   {
      return label;
   }

   public JCheckBox getIgnoreTimeBox()
   {
      return ignoreTimeBox;
   }

   public JPanel getPanel()
   {
      if (panel == null) {
         panel = createPanel();
      }

      return panel;
   }

   public boolean isEnabled()
   {
      return enabled2;
   }

   public ColumnFilter createTableFilter()
   {
      // The combo order (blank, <, <=, =, <>, >=, >) differs from the code order, so index 4 '<>'
      // maps to 5 and indices 5 and 6 map to 3 and 4. The three switches in this class must stay
      // in step.
      filter.getDateComparator().setIgnoreTime(ignoreTimeBox.isSelected());

      // combo box index -> filter operator
      switch (operatorBox.getSelectedIndex()) {
         // The blank entry leaves the filter's comparison as it was, and isActive reports the
         // editor inactive.
         case 0:
            break;

         case 1:
            filter.setComparison(0);
            break;

         case 2:
            filter.setComparison(1);
            break;

         case 3:
            filter.setComparison(2);
            break;

         case 4:
            filter.setComparison(5);
            break;

         case 5:
            filter.setComparison(3);
            break;

         case 6:
            filter.setComparison(4);
            break;

         // An unknown index is reset to '=' in both the filter and the combo box.
         default:
            filter.setComparison(2);
            operatorBox.setSelectedIndex(3);
            break;
      }

      return new ColumnFilter(filter);
   }

   private JPanel createPanel()
   {
      ignoreTimeBox = createCheckBox(LibraryMessages.getMessage("DATE_FILTER_IGNORE_TIME"), false);

      operatorBox = ComponentFactory.createComboBox();
      operatorBox.setEditable(false);
      operatorBox.addItem("");
      operatorBox.addItem("<");
      operatorBox.addItem("<=");
      operatorBox.addItem("=");
      operatorBox.addItem("<>");
      operatorBox.addItem(">=");
      operatorBox.addItem(">");

      // Pinning maximum and minimum size to the preferred size keeps the combo from stretching in
      // the horizontal BoxLayout.
      Dimension dim1 = operatorBox.getPreferredSize();
      operatorBox.setMaximumSize(dim1);
      operatorBox.setMinimumSize(dim1);

      dateField = new DateTextField(this, 5);
      // With the caret removed and key events dropped by DateTextField, the text changes only
      // through setDate.
      dateField.getCaret().deinstall(dateField);

      Dimension dim2 = dateField.getPreferredSize();
      // A wide maximum lets the field take the spare row width while its height stays at the
      // preferred value.
      dim2.width = 1000;
      dateField.setMaximumSize(dim2);

      label = new JLabel(LibraryMessages.getMessage("DATE_FILTER_LABEL"));

      JPanel dateFilterPanel = new LocalizedPanel(this);
      dateFilterPanel.setLayout(new BoxLayout(dateFilterPanel, BoxLayout.X_AXIS));
      dateFilterPanel.add(ignoreTimeBox);
      dateFilterPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      dateFilterPanel.add(operatorBox);
      dateFilterPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      dateFilterPanel.add(label);
      dateFilterPanel.add(Box.createRigidArea(new Dimension(5, 0)));
      dateFilterPanel.add(dateField);

      // filter operator -> combo box index
      switch (filter.getComparison()) {
         // Only codes 0 to 5 select an entry; any other code leaves the first-added blank entry
         // selected.
         case 0:
            operatorBox.setSelectedIndex(1);
            break;

         case 1:
            operatorBox.setSelectedIndex(2);
            break;

         case 2:
            operatorBox.setSelectedIndex(3);
            break;

         case 3:
            operatorBox.setSelectedIndex(5);
            break;

         case 4:
            operatorBox.setSelectedIndex(6);
            break;

         case 5:
            operatorBox.setSelectedIndex(4);
            break;
      }

      // Added after the initial selection above, so building the panel sends no notification.
      operatorBox.addItemListener(new ItemListener()
       {
         public void itemStateChanged(ItemEvent e)
         {
            if (e.getStateChange() == ItemEvent.SELECTED) {
               notifyFilterChanged();
            }
         }
      });

      dateField.addMouseListener(new DialogOpener(this));

      // The check box takes its state from the filter before updateDateFormat picks the matching
      // format and before its action listener is attached.
      ignoreTimeBox.setSelected(filter.getDateComparator().getIgnoreTime());

      updateDateFormat();

      ignoreTimeBox.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
            updateDateFormat();
            notifyFilterChanged();
         }
      });

      // refresh the dialog when the panel's UI changes
      dateFilterPanel.addPropertyChangeListener("UI", new PropertyChangeListener()
      {
         public void propertyChange(PropertyChangeEvent e)
         {
            // Skips the refresh until the dialog exists, since getDialog would otherwise create it
            // just to refresh it.
            if (dialog == null) return;
            SwingUtilities.updateComponentTreeUI(getDialog());
            getDialog().pack();
         }
      });

      return dateFilterPanel;
   }

   protected void setDate(Date date)
   {
      // Needs the date field from createPanel; a null date blanks the text and clears the filter's
      // date.
      if (date == null) {
         dateField.setText("");
      } else {
         String s = dateFormat.format(date);
         dateField.setText(s);
      }

      filter.setDate(date);
      this.date = date;
   }

   public void setDateFormat(DateFormat value)
   {
      this.dateFormat = value;
   }

   public void setEnabled2(boolean value)
   {
      this.enabled2 = value;
   }

   /**
    * Copies a stored filter into the widgets. A null argument only selects the blank operator,
    * which makes the editor inactive and leaves the held filter unchanged. The argument's
    * FilterValue must be a DateFilter, or the cast throws ClassCastException.
    */
   public void setTableFilter(ColumnFilter tableFilter)
   {
      if (tableFilter == null) {
         operatorBox.setSelectedIndex(0);
         return;
      }

      DateFilter dateFilter = (DateFilter) tableFilter.getFilter();

      boolean value = dateFilter.getDateComparator().getIgnoreTime();
      ignoreTimeBox.setSelected(value);
      filter.getDateComparator().setIgnoreTime(value);

      switch (dateFilter.getComparison()) {
         case 0:
            operatorBox.setSelectedIndex(1);
            filter.setComparison(0);
            break;

         case 1:
            operatorBox.setSelectedIndex(2);
            filter.setComparison(1);
            break;

         case 2:
            operatorBox.setSelectedIndex(3);
            filter.setComparison(2);
            break;

         case 3:
            operatorBox.setSelectedIndex(5);
            filter.setComparison(3);
            break;

         case 4:
            operatorBox.setSelectedIndex(6);
            filter.setComparison(4);
            break;

         case 5:
            operatorBox.setSelectedIndex(4);
            filter.setComparison(5);
            break;

         // An unknown code falls back to '=' in both the combo box and the filter.
         default:
            operatorBox.setSelectedIndex(3);
            filter.setComparison(2);
            break;
      }

      updateDateFormat();

      Date date = dateFilter.getDate();
      setDate(date);

      // The flag, comparison and date above went to the previous filter. From here on, getValue
      // returns the passed instance and later createTableFilter calls change it.
      this.filter = dateFilter;
   }

   /**
    * True for any operator except the blank entry, even when no date is set.
    */
   public boolean isActive()
   {
      return operatorBox.getSelectedIndex() != 0;
   }


   /**
    * Panel that reapplies the editor's localized texts whenever its look and feel is updated.
    */
   private static class LocalizedPanel
   extends JPanel
   {
      private final DateFilterEditor editor;


      LocalizedPanel(DateFilterEditor editor)
      {
         this.editor = editor;
      }

      public void updateUI()
      {
         super.updateUI();

         // The JPanel constructor calls updateUI before the editor field is assigned, and the
         // widgets may not exist yet, so both cases return early.
         if (editor == null) return;
         if (editor.operatorBox == null) return;

         if (LibraryMessages.isBundleEnabled()) {

            editor.ignoreTimeBox.setText(LibraryMessages.getMessage("DATE_FILTER_IGNORE_TIME"));
            editor.label.setText(LibraryMessages.getMessage("DATE_FILTER_LABEL"));
            editor.getDialog().setTitle(LibraryMessages.getMessage("DATE_FILTER_DLG_TITLE"));
            SwingUtilities.updateComponentTreeUI(editor.getDialog());
         }
      }
   }
}
