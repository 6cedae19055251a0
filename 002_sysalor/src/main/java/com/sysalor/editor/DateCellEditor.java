package com.sysalor.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;

/**
 * JTable用の日付選択セルエディタです
 */
public class DateCellEditor implements TableCellEditor {

    /**
     * Holds pairs of listener class and listener; every cell editor listener is stored under the
     * CellEditorListener class.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Created on the first fire and reused for every later event; its source is always this
     * editor.
     */
    protected transient ChangeEvent changeEvent = null;

    protected JDialog dialog;

    protected DateChooser calendarPanel;

    protected Date date;

    // ダイアログがキャンセルされたかどうか
    private boolean cancelled;

    /**
     * When true and the cell has no date, the dialog opens with today already selected.
     */
    protected boolean defaultToToday = false;

    private JButton editorButton;

    {
        // ensure the library is properly initialized
        LicenseChecker.ensureChecked();
        // The same button is returned for every cell, and releasing the mouse on it opens the
        // dialog.
        editorButton = new JButton();
        editorButton.setBorderPainted(false);
        editorButton.setFocusPainted(false);
        editorButton.setDefaultCapable(false);
        setDefaultToToday(false);
        editorButton.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                showDialog();
            }
        });
    }

    public DateCellEditor() {
    }

    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(
                CellEditorListener.class,
                l);
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until it is hidden. cancelled is reset first
     * so a cancel from an earlier edit does not carry over. Only the cancel listener sets it, so
     * any other way of closing ends as a stop, with date as the OK listener last left it.
     */
    final void showDialog() {
        // ここで選択状態を初期化
        cancelled = false;
        // カレンダー部分だけ選択日付と初期データを同期する
        if (date != null) {
            getCalendarPanel().showDate(date);
            getCalendarPanel().setSelectedDate(date);
        } else {
            // With no date, today's month is shown either way; only the selection depends on
            // defaultToToday.
            getCalendarPanel().setToday();
            if (defaultToToday) {
                getCalendarPanel().setSelectedDate(new Date());
            } else {
                getCalendarPanel().clearSelection();
            }
        }
        getDialog().setVisible(true);
        if (cancelled) {
            fireEditingCanceled();
        } else {
            fireEditingStopped();
        }
    }

    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    /**
     * The array holds pairs: the class at the even index and the listener at the odd one. That is
     * why the loop starts at length - 2 and steps by 2, notifying listeners last to first.
     */
    protected void fireEditingCanceled() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Compared by identity with the same cached token used by addCellEditorListener.
            if (listeners[i] == CellEditorListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
            }
        }
    }

    protected void fireEditingStopped() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
            }
        }
    }

    /**
     * Null when the cell was empty, or after OK with nothing selected.
     */
    public Object getCellEditorValue() {
        return date;
    }

    public DateChooser getCalendarPanel() {
        if (calendarPanel == null) {
            calendarPanel = new DateChooser();
        }
        return calendarPanel;
    }

    private JDialog getDialog() {
        if (dialog == null) {
            ActionListener okListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // An empty selection stores null instead of keeping the previous date.
                    Calendar selCal = getCalendarPanel().getSelectedCalendar();
                    if (selCal != null) {
                        date = selCal.getTime();
                    } else {
                        date = null;
                    }
                }
            };
            ActionListener cancelListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // This only sets the flag; showDialog reports the cancel once the modal call
                    // returns.
                    cancelled = true;
                }
            };
            // Built once on first use and reused, with the editor button as its parent.
            dialog = DateChooser.createDialog(
                    editorButton, LibraryMessages.getMessage("DATE_EDITOR_DLG_TITLE"),
                    true,
                    getCalendarPanel(),
                    okListener,
                    cancelListener);
        }
        return dialog;
    }

    /**
     * @return a boolean indicating whether the current date is selected by
     *         default when the dialog opens when a date has not yet been
     *         selected.
     */
    public boolean isDefaultToToday() {
        return defaultToToday;
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        // value must be a Date or null, or a ClassCastException is thrown. The dialog opens only
        // when the button is released.
        date = (Date) value;
        return editorButton;
    }

    /**
     * Any event starts editing, including a single click.
     */
    public boolean isCellEditable(EventObject event) {
        return true;
    }

    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.
                remove(CellEditorListener.class, l);
    }

    /**
     * Indicates whether the current date is selected by default when the dialog
     * opens when a date has not yet been selected. The default is
     * <code>false</code>.
     * @param today should the current date be selected by default.
     */
    public void setDefaultToToday(boolean today) {
        this.defaultToToday = today;
    }

    public boolean shouldSelectCell(EventObject event) {
        return true;
    }

    /**
     * The value is never rejected, so the table always takes getCellEditorValue.
     */
    public boolean stopCellEditing() {
        fireEditingStopped();
        return true;
    }

    /*
     * ロケールを外部から変更した時の処理を追加します
     */
    public void refreshDialog() {
        // There is nothing to refresh before the dialog is first built, since it is created with
        // the current messages.
        if (dialog == null) {
            return;
        }
        // The title is changed only when the bundle is enabled; otherwise the old title stays.
        if (LibraryMessages.isBundleEnabled()) {
            getDialog().setTitle(LibraryMessages.getMessage("DATE_EDITOR_DLG_TITLE"));
        }
        // Re-runs updateUI on every child, then packs so the dialog fits the new label widths.
        SwingUtilities.updateComponentTreeUI(getDialog());
        getDialog().pack();
    }
} // EOC
