package com.sysalor.layout;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  Base class for swing panels that display forms. A form has
 *  labels and fields (eg, text fields, text areas, checkboxes, etc.).
 *
 */

public abstract class FormPanel extends JPanel {

    //  CONSTANTS  -------------------------------------------------------------
    public static final int NEW_ROW = 0;
    /**
     * Values accepted by addRow's position argument. What each one means for layout is left to the
     * subclass.
     */
    public static final int NEW_ROW_ALT = 1;
    public static final int SAME_ROW = 2;

    //  INSTANCE FIELDS  -----------------------------------------------------
    protected boolean htmlLabels = true;

    //  CONSTRUCTOR  ---------------------------------------------------------
    public FormPanel() {
        LicenseChecker.ensureChecked();
    }

    //  PUBLIC ABSTRACT METHODS  ---------------------------------------------
    /**
     *  Adds a row to the panel. Override in sub-classes.
     *
     * @param  label of the field
     * @param  field the <code>JComponent</code> to add to the panel
     * @param  position can be <code>NEW_ROW</code>, <code>NEW_ROW_ALT</code>, or <code>SAME_ROW</code>.
     */
    public abstract void addRow(String label, JComponent field, int position);

    /**
     *  Adds a row to the panel at position <code>NEW_ROW_ALT</code>.
     *
     * @param  label of the field
     * @param  field the <code>JComponent</code> to add to the panel
     */
    public void addRow(String label, JComponent field) {
        // Rows added without a position use NEW_ROW_ALT.
        this.addRow(label, field, NEW_ROW_ALT);
    }

    //  ADD FIELD METHODS  ---------------------------------------------------
    /**
     *  Adds a text field to the panel.
     *
     * @param  label of the field
     */
    public JTextField addTextField(String label) {
        // Like addRow, this defaults to NEW_ROW_ALT.
        return addTextField(label, NEW_ROW_ALT);
    }

    /**
     *  Adds a text field to the panel.
     *
     * @param  label of the field
     * @param  position can be <code>NEW_ROW</code>, <code>NEW_ROW_ALT</code>, or <code>SAME_ROW</code>.
     */
    public JTextField addTextField(String label, int position) {
        JTextField field = ComponentFactory.createTextField(10, false);
        addRow(label, field, position);
        return field;
    }

    //  PROPERTY ACCESSORS  ---------------------------------------------------
    public boolean isHtmlLabels() {
        return htmlLabels;
    }

    /**
     * Subclasses read this when a row is added, so it only affects rows added afterwards.
     */
    public void setHtmlLabels(boolean htmlLabels) {
        this.htmlLabels = htmlLabels;
    }
}
