/*
 * Holds the row formats and convenience overloads shared by form panels, while subclasses place
 * rows through the three-argument addRow. The short addRow and addField both use STACKED_FULL.
 * addField makes a 10-column plain text field through ComponentFactory and returns it so the
 * caller can read its value. Subclasses read rightAlignLabels when they create labels.
 */
package com.sysalor.swing;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base for forms built from labelled rows; the constructor runs LicenseChecker.ensureChecked before any
 * row can be added.
 */
public abstract class FormPanel extends JPanel {

    /**
     * Values passed as the position argument of addRow; GridBagFormPanel throws
     * IllegalArgumentException for any other value.
     */
    public static final int STACKED      = 0;
    public static final int STACKED_FULL = 1;
    public static final int SIDE_BY_SIDE = 2;

    //
    // protected
    //
    protected boolean rightAlignLabels = true;

    //
    // public
    //
    public FormPanel() {
        LicenseChecker.ensureChecked();
    }

    public void addRow( String name, JComponent component ) {
        addRow( name, component, STACKED_FULL );
    }

    public abstract void addRow( String name, JComponent component, int position );

    public JTextField addField( String name ) {
        return addField( name, STACKED_FULL );
    }

    public JTextField addField( String name, int position ) {
        JTextField textField = ComponentFactory.createTextField( 10, false );
        addRow( name, textField, position );
        return textField;
    }

    public boolean isRightAlignLabels() {
        return rightAlignLabels;
    }

    public void setRightAlignLabels( boolean rightAlign ) {
        this.rightAlignLabels = rightAlign;
    }
}
