/*
 * Provides a date filter made of an ignore-time check box, an operator combo and a read-only date
 * field, and turns their state into a TableSearcher2 over a DateFilter. The field takes no typing.
 * Clicking it opens a modal DateChooser dialog whose OK action stores the picked date and calls
 * search(). getPanel builds the widgets lazily and must run before createFilter, setDate or
 * updateFormat, which all use them. filterState is shared: buildPanel presets the widgets from its
 * comparison and ignore-time flag, and createFilter and setDate write back into it.
 */
package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.editor.DateChooser;
import com.sysalor.filter.DateFilter;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DateFilterPanel extends SearchPanelBase {
    /**
     * Used when time is ignored; the date-time format is used otherwise.
     */
    private static final transient DateFormat shortDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Shows date and time; updateFormat picks it when the ignore-time box is cleared.
     */
    private static final transient DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    protected JCheckBox ignoreTimeBox = null;
    protected JComboBox operatorBox = null;
    protected JTextField dateField = null;
    /**
     * One DateFilter lives as long as the panel, so each TableSearcher2 made by createFilter wraps
     * this same object and sees later changes to it.
     */
    protected DateFilter filterState = new DateFilter();
    protected DateChooser chooser;
    protected JDialog dialog;
    /**
     * The last date passed to setDate, kept so updateFormat can render it again in a new format
     * and openDialog can show it in the chooser.
     */
    protected Date selectedDate;
    protected DateFormat format = shortDateFormat;
    private JPanel panel;

    public DateFilterPanel() {
        LicenseChecker.ensureChecked();
    }

    protected void openDialog() {
        // With no date yet, the chooser is left on whatever it showed before.
        if (this.selectedDate != null) {
            this.getChooser().showDate(this.selectedDate);
            this.getChooser().setSelectedDate(this.selectedDate);
        }
        this.getDialog().setVisible(true);
    }

    private void updateFormat() {
        if (this.ignoreTimeBox.isSelected()) {
            this.format = shortDateFormat;
        } else {
            this.format = dateTimeFormat;
        }
        // Renders the current date again so the field text matches the new format at once; a null
        // date just clears the field.
        this.setDate(this.selectedDate);
    }

    private DateChooser getChooser() {
        if (this.chooser == null) {
            this.chooser = new DateChooser();
        }
        return this.chooser;
    }

    public DateFormat getFormat() {
        return this.format;
    }

    /**
     * The dialog is built once, as a modal dialog placed relative to the operator combo, and then
     * reused.
     */
    private JDialog getDialog() {
        if (this.dialog == null) {
            ActionListener okListener = new ActionListener(){

                @Override
                public void actionPerformed(ActionEvent event) {
                    // A null calendar from the chooser clears the date instead of failing on
                    // getTime.
                    Calendar cal = DateFilterPanel.this.getChooser().getSelectedCalendar();
                    DateFilterPanel.this.setDate(cal == null ? null : cal.getTime());
                    DateFilterPanel.this.search();
                }
            };
            this.dialog = DateChooser.createDialog(this.operatorBox, LibraryMessages.getMessage("DATE_FILTER_DLG_TITLE"), true, this.getChooser(), okListener, null);
        }
        return this.dialog;
    }

    public JTextField getDateField() {
        return this.dateField;
    }

    public JComboBox getOperatorBox() {
        return this.operatorBox;
    }

    public JCheckBox getIgnoreTimeBox() {
        return this.ignoreTimeBox;
    }

    public JPanel getPanel() {
        if (this.panel == null) {
            this.panel = this.buildPanel();
        }
        return this.panel;
    }

    @Override
    public TableSearcher2 createFilter() {
        // Reads the widgets, so getPanel must have run first; otherwise ignoreTimeBox is null and
        // this throws NullPointerException.
        this.filterState.getDateComparator().setIgnoreTime(this.ignoreTimeBox.isSelected());
        // Combo index k from 1 to 5 maps to comparison code k-1, in the order buildPanel adds the
        // operators; for example index 2 ("<=") gives code 1. Index 0, the blank entry, keeps the
        // previous comparison.
        switch (this.operatorBox.getSelectedIndex()) {
            case 0: {
                break;
            }
            case 1: {
                this.filterState.setComparison(0);
                break;
            }
            case 2: {
                this.filterState.setComparison(1);
                break;
            }
            case 3: {
                this.filterState.setComparison(2);
                break;
            }
            case 4: {
                this.filterState.setComparison(3);
                break;
            }
            case 5: {
                this.filterState.setComparison(4);
                break;
            }
            // Any other index, such as -1 when nothing is selected, falls back to code 2 and
            // selects "=" so the combo agrees with the filter.
            default: {
                this.filterState.setComparison(2);
                this.operatorBox.setSelectedIndex(3);
            }
        }
        return new TableSearcher2(this.filterState);
    }

    private JPanel buildPanel() {
        this.ignoreTimeBox = this.createCheckBox(LibraryMessages.getMessage("DATE_FILTER_IGNORE_TIME"), false);
        this.operatorBox = ComponentFactory.createComboBox();
        this.operatorBox.setEditable(false);
        this.operatorBox.addItem("");
        this.operatorBox.addItem("<");
        this.operatorBox.addItem("<=");
        this.operatorBox.addItem("=");
        this.operatorBox.addItem(">=");
        this.operatorBox.addItem(">");
        Dimension size = this.operatorBox.getPreferredSize();
        this.operatorBox.setMaximumSize(size);
        this.operatorBox.setMinimumSize(size);
        // Key events are swallowed and the caret is removed on the next steps, so the text changes
        // only through setDate.
        this.dateField = new JTextField(5){
            protected void processKeyEvent(KeyEvent event) {
            }
        };
        this.dateField.getCaret().deinstall(this.dateField);
        size = this.dateField.getPreferredSize();
        // A wide maximum lets BoxLayout stretch the field over the spare row width, while the
        // combo stays at its preferred size.
        size.width = 1000;
        this.dateField.setMaximumSize(size);
        JPanel panel = new LookAndFeelPanel(this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(this.ignoreTimeBox);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        panel.add(this.operatorBox);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        panel.add(this.dateField);
        // Inverse of the mapping in createFilter: comparison code c selects combo entry c+1, so a
        // filter preset to code 0 shows "<".
        switch (this.filterState.getComparison()) {
            case 0: {
                this.operatorBox.setSelectedIndex(1);
                break;
            }
            case 1: {
                this.operatorBox.setSelectedIndex(2);
                break;
            }
            case 2: {
                this.operatorBox.setSelectedIndex(3);
                break;
            }
            case 3: {
                this.operatorBox.setSelectedIndex(4);
                break;
            }
            case 4: {
                this.operatorBox.setSelectedIndex(5);
                break;
            }
        }
        // Listeners are attached only after the preset selection, so building the panel starts no
        // search; of the two events a change produces, only the SELECTED one searches.
        this.operatorBox.addItemListener(new ItemListener(){

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    DateFilterPanel.this.search();
                }
            }
        });
        this.dateField.addMouseListener(new MouseAdapter(){

            @Override
            public void mouseClicked(MouseEvent event) {
                DateFilterPanel.this.openDialog();
            }
        });
        // The box must be preset from the filter before updateFormat runs, so the matching format
        // is chosen for the first rendering.
        this.ignoreTimeBox.setSelected(this.filterState.getDateComparator().getIgnoreTime());
        this.updateFormat();
        this.ignoreTimeBox.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent evt) {
                DateFilterPanel.this.updateFormat();
                DateFilterPanel.this.search();
            }
        });
        // On a look-and-feel change the dialog is updated and repacked only if it was ever
        // created; the null check avoids building it just for this.
        panel.addPropertyChangeListener("UI", new PropertyChangeListener(){

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (DateFilterPanel.this.dialog == null) {
                    return;
                }
                SwingUtilities.updateComponentTreeUI(DateFilterPanel.this.getDialog());
                DateFilterPanel.this.getDialog().pack();
            }
        });
        return panel;
    }

    protected void setDate(Date date) {
        if (date == null) {
            this.dateField.setText("");
        } else {
            String str = this.format.format(date);
            this.dateField.setText(str);
        }
        // The filter gets the same date as the field, so the next createFilter searches for
        // exactly what is shown.
        this.filterState.setDate(date);
        this.selectedDate = date;
    }

    /**
     * Panel that refreshes the localized check-box text and dialog title whenever its UI is
     * updated.
     */
    private static class LookAndFeelPanel
    extends JPanel {
        private final DateFilterPanel outer;

        LookAndFeelPanel(DateFilterPanel outer) {
            this.outer = outer;
        }

        @Override
        public void updateUI() {
            super.updateUI();
            try {
                // Returns until buildPanel has created the widgets; past this point getDialog
                // builds the dialog if it did not exist yet.
                if (this.outer.operatorBox == null) {
                    return;
                }
                if (LibraryMessages.isBundleEnabled()) {
                    this.outer.ignoreTimeBox.setText(LibraryMessages.getMessage("DATE_FILTER_IGNORE_TIME"));
                    this.outer.getDialog().setTitle(LibraryMessages.getMessage("DATE_FILTER_DLG_TITLE"));
                    SwingUtilities.updateComponentTreeUI(this.outer.getDialog());
                }
            }
            catch (NullPointerException nullPointerException) {
                // JPanel's constructor calls updateUI before outer is assigned
            }
        }
    }
}
