/*
 * Edits a Date table cell through a button that opens a modal DateChooser dialog.
 * getTableCellEditorComponent stores the cell's date and returns the button. Pressing the mouse on
 * the button calls showPicker, which seeds the chooser with that date, blocks while the dialog is
 * open, then fires editing stopped so the table reads getCellEditorValue. This editor is passed to
 * DateChooser.createDialog as a listener, and actionPerformed copies the chosen date into value.
 * The chooser and dialog are built on first use and reused afterwards.
 */
package com.sysalor.editor;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

class DatePickerCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    /**
     * The date being edited, set from the cell and replaced by a picked date; null when the cell
     * held null.
     */
    private Date value;
    private JButton editButton;
    private JDialog dialog;
    private DateChooser picker;
    private static final String ACTION_EDIT = "edit";


    public DatePickerCellEditor()
    {
        LicenseChecker.ensureChecked();

        editButton = new JButton();
        editButton.setActionCommand(ACTION_EDIT);

        editButton.setBorderPainted(false);

        editButton.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                showPicker();
            }
        });
    }


    public void actionPerformed(ActionEvent e)
    {
        // Events carrying the "edit" command leave value untouched; any other command takes the
        // chooser's selected calendar as the new value.
        if (!ACTION_EDIT.equals(e.getActionCommand()))
        {
            value = getPicker().getSelectedCalendar().getTime();
        }
    }


    final void showPicker()
    {
        getPicker().showDate(value);
        getPicker().setSelectedDate(value);

        // The dialog is modal, so setVisible blocks until it closes, and editing stops after
        // any date set in actionPerformed.
        getDialog().setVisible(true);

        fireEditingStopped();
    }


    public Object getCellEditorValue()
    {
        return value;
    }


    private DateChooser getPicker()
    {
        if (picker == null)
        {
            picker = new DateChooser();
        }
        return picker;
    }


    private JDialog getDialog()
    {
        if (dialog == null)
        {
            // Built on the first call, with this editor as one listener argument; later calls
            // reuse the same dialog, so its title and modality are fixed from then on.
            dialog = DateChooser.createDialog(editButton, "Pick a Date", true, getPicker(), this, null);
        }
        return dialog;
    }


    public Component getTableCellEditorComponent(
        JTable                table,
        Object                value,
        boolean               isSelected,
        int                   row,
        int                   column)
    {
        // A cell value that is not a Date makes this cast throw ClassCastException; null passes
        // and is later handed to showDate as is.
        this.value = (Date)value;

        return editButton;
    }


    /**
     * Does nothing until the dialog exists, so it never forces its creation; otherwise it
     * re-applies the current look and feel to the dialog's components and re-packs it.
     */
    public void refreshDialog()
    {
        if (dialog == null)
        {
            return;
        }
        SwingUtilities.updateComponentTreeUI(getDialog());
        getDialog().pack();
    }
}
