/*
 * Shows a date panel in a dialog with OK, Cancel, Reset and Clear buttons below it. Each time the
 * dialog is shown, setVisible records the panel's selected calendar, and Reset puts that recorded
 * date back. OK and Cancel run the caller's listener, if one is given, and also hide the dialog.
 * Escape goes through the Cancel button's own firing, so it runs the same listeners as a click.
 * The nested adapters either dispose a window once it is hidden or hide it when it is closed.
 */
package com.sysalor.editor;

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

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;

class CalendarDialog extends JDialog {
    private Calendar calendar;
    private DateChooser calendarPanel;

    public CalendarDialog(Component c,
                          String title,
                          boolean modal,
                          DateChooser calendarPanel,
                          ActionListener okListener,
                          ActionListener cancelListener) {
        // The dialog is owned by the frame that holds c. If c has no frame, Swing's shared root
        // frame is used.
        super(JOptionPane.
                getFrameForComponent(c),
                title,
                modal);
        // ensure the library is properly initialized
        LicenseChecker.ensureChecked();
        setResizable(false);
        this.calendarPanel = calendarPanel;

        // OK, Cancel and Reset use the Swing color chooser's labels, so they follow the
        // look-and-feel's locale. Clear comes from the library's own messages.
        String okString = UIManager.getString("ColorChooser.okText");
        String cancelString = UIManager.getString("ColorChooser.cancelText");
        String clearString = LibraryMessages.getMessage("CLEAR_BUTTON");

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(calendarPanel, BorderLayout.CENTER);

        /* Create Lower button panel */
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        // OK
        JButton okButton = new JButton(okString);
        // Pressing Enter in the dialog activates OK.
        getRootPane().setDefaultButton(okButton);
        okButton.setActionCommand("OK");
        if (okListener != null) {
            okButton.addActionListener(okListener);
        }
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        bottomPanel.add(okButton);

        // CANCEL
        // for ESC key down
        final CancelButton cancelButton = new CancelButton(cancelString);
        // Escape calls cancelButton.fireActionPerformed, so a key press reaches the caller's
        // cancel listener and the hide listener just as a click would.
        ActionListener cancelKeyListener =
                new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        cancelButton.fireActionPerformed(e);
                    }
                };
        KeyStroke cancelKs = KeyStroke.getKeyStroke('\u001b');
        // WHEN_IN_FOCUSED_WINDOW makes Escape work from any component in the dialog.
        cancelButton.registerKeyboardAction(cancelKeyListener, cancelKs,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The year field gets its own Escape binding, which applies only while that field has
        // focus.
        calendarPanel.yearField.registerKeyboardAction(cancelKeyListener,
                cancelKs,
                JComponent.
                WHEN_FOCUSED);
        cancelButton.setActionCommand("cancel");
        if (cancelListener != null) {
            cancelButton.addActionListener(cancelListener);
        }
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        bottomPanel.add(cancelButton);

        // Reset
        JButton resetButton = new JButton(UIManager.
                getString("ColorChooser.resetText"));
        resetButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                restoreDate();
            }
        });
        bottomPanel.add(resetButton);

        JButton clearButton = new JButton(clearString) {

            // JButton's constructor also calls updateUI, so the label is read from the messages on
            // creation and again on every UI refresh.
            public void updateUI() {
                // update時にも効くために必要
                setText(LibraryMessages.getMessage("CLEAR_BUTTON"));
                super.updateUI();
            }
        };
        clearButton.setActionCommand("clear");
        clearButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                clearDate();
            }
        });
        bottomPanel.add(clearButton);

        contentPane.add(bottomPanel, BorderLayout.SOUTH);
        // pack sizes the dialog before setLocationRelativeTo centres it over c.
        pack();
        setLocationRelativeTo(c);
    }

    /**
     * Reverts to the date recorded when the dialog was last shown. For example, it opens with 5
     * March selected and the user picks 9 April; Reset brings back the March view with 5 March
     * selected. If nothing was selected at opening, the recorded calendar is null and the
     * selection is cleared.
     */
    public void restoreDate() {
        Calendar cal = calendar;
        Date date = null;
        if (cal != null) {
            calendarPanel.showCalendar(cal);
            date = cal.getTime();
        }
        calendarPanel.setSelectedDate(date);
    }

    /**
     * The reset date is recorded only when showing, so hiding leaves it as it was, and each new
     * opening replaces it.
     */
    public void setVisible(boolean vis) {
        if (vis) {
            calendar = calendarPanel.getSelectedCalendar();
        }
        super.setVisible(vis);
    }

    public void clearDate() {
        calendarPanel.clearSelection();
    }

    // 非表示になったウィンドウを破棄する
    static class DisposeOnHideAdapter extends ComponentAdapter
            implements Serializable {

        /**
         * The cast assumes the adapter is added only to a Window.
         */
        public void componentHidden(ComponentEvent e) {
            ((Window) e.getComponent()).dispose();
        }
    }

    // 閉じる操作でウィンドウを非表示にする
    static class WindowCloseAdapter extends WindowAdapter
            implements Serializable {

        public void windowClosing(WindowEvent e) {
            e.getWindow().setVisible(false);
        }
    }

    /**
     * Makes the protected fireActionPerformed public, so the Escape listener can fire this
     * button's listeners with the key event.
     */
    static class CancelButton extends JButton {

        CancelButton(String string) {
            super(string);
        }

        public void fireActionPerformed(ActionEvent e) {
            super.fireActionPerformed(e);
        }
    }
}
