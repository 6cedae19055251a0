package com.sysalor.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.sysalor.license.keys.LicenseChecker;

class ColorCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    Color color;
    JButton button;
    JColorChooser chooser;
    JDialog dialog;
    /**
     * Tells a click on the cell button apart from the chooser's OK button, which fires with a
     * different command.
     */
    protected static final String editCommand = "edit";

    public ColorCellEditor() {
        // ensure the library is properly initialized
        LicenseChecker.ensureChecked();
        button = new JButton();
        button.setActionCommand(editCommand);
        button.addActionListener(this);
        button.setBorderPainted(false);
        // Set up the dialog that the button brings up.
        chooser = new JColorChooser();
        // Created once and reused for every edit. With no cancel handler, cancelling leaves color
        // unchanged.
        dialog = JColorChooser.createDialog(button,
                "Pick a Color",
                true, //modal
                chooser,
                this,  //OK button handler
                null); //no CANCEL button handler
    }

    public void actionPerformed(ActionEvent e) {
        if (editCommand.equals(e.getActionCommand())) {
            //The user has clicked the cell, so
            //bring up the dialog.
            button.setBackground(color);
            chooser.setColor(color);
            // Modal, so this blocks until the dialog is hidden. Editing is then stopped either
            // way, keeping the old colour after a cancel.
            dialog.setVisible(true);

            //Make the renderer reappear.
            fireEditingStopped();

        } else {
            //User pressed dialog's "OK" button.
            color = chooser.getColor();
        }
    }

    public Object getCellEditorValue() {
        return color;
    }

    //Implement the one method defined by TableCellEditor.
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        // value must be a Color or null.
        color = (Color) value;
        return button;
    }
}
