package com.sysalor.renderers;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import com.sysalor.license.keys.LicenseChecker;

/**
 * <b>Title: </b>PopupRenderer<br>
 * <br>
 * <b>Description: </b>This renderer enables the JList to display<br>
 * formatted dates, and boolean values as check boxes instead of<br>
 * raw data.<br>
 * <br>
 *
 */
public class PopupRenderer extends DefaultListCellRenderer {
    // == Fields ===========================================================
    /**
     * The checkbox to use if the data type
     * is a Boolean object.
     */
    protected JCheckBox checkBox;

    /**
     * dateFormat is the object used to format dates.
     * It can be replaced like so:
     * 
     * dateFormat = DateFormat.getDateInstance( int )
     * where int is SHORT/MEDIUM/LONG/FULL 
     */
    protected DateFormat dateFormat;

    // == Constructors =====================================================
    /**
     * Constructs an instance of <code>PopupRenderer</code>.
     */
    public PopupRenderer() {
        // The JLabel constructor calls updateUI before this point, which is why updateUI checks
        // checkBox for null.
        LicenseChecker.ensureChecked();
        // One checkbox is shared by every Boolean cell. It is opaque so the background colors set
        // below get painted.
        checkBox = new JCheckBox();
        checkBox.setOpaque(true);
        checkBox.setFocusPainted(false);

        // format dates using a medium instance
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    // == Methods ========================================================

    /**
     * Returns the checkBox that gets reused in getListCellRendererComponent
     */
    public JCheckBox getCheckBox() {
        // Changes made to the returned checkbox affect every Boolean cell in the list.
        return checkBox;
    }

    /**
     * Returns the date format used to render dates.
     * 
     */
    public DateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * Formats dates with the date format, and returns the
     * checkbox, colored for the selection state, for boolean values.
     * Other values are rendered by the DefaultListCellRenderer.
     */
    public Component getListCellRendererComponent(
        final JList list,
        final Object value,
        final int row, 
        final boolean isSelected,
        final boolean hasFocus
    ) {
    	
        // set formatting..
        Component c = super.getListCellRendererComponent(list, value, row, isSelected, hasFocus);
          
        // date formatting..
        if (value instanceof Date)
            setText(dateFormat.format(value));
        
        // boolean formatting ->
        else if (value instanceof Boolean) {
            // set up checkbox render-state..
            if (isSelected) {
                // The checkbox does not receive the label's colors, so it copies the list's
                // selection colors here.
                checkBox.setBackground(list.getSelectionBackground());
                checkBox.setForeground(list.getSelectionForeground());
            } else {
                checkBox.setBackground(list.getBackground());
                checkBox.setForeground(list.getForeground());
            }

            // set up checkbox on/off state..
            checkBox.setSelected(((Boolean) value).booleanValue());
            
            // For Boolean values the checkbox replaces the label configured by the superclass
            // call.
            return checkBox;
        }
        
        // Dates return the same label with its text replaced. All other values keep the superclass
        // rendering.
        return c;
    }

    /**
     * Call to change the checkbox which gets used
     * to render boolean values.
     */
    public void setCheckBox(JCheckBox cb) {
        checkBox = cb;
    }

    /**
     * Replaces the date format, for example with:
     * 
     * DateFormat.getDateInstance( int )
     * where int is SHORT/MEDIUM/LONG/FULL 
     */
    public void setDateFormat(DateFormat df) {
        // Passing null makes any Date value throw NullPointerException during rendering.
        dateFormat = df;
    }

    /**
     * Updates the checkbox to the current look and feel as well.
     */
    public void updateUI() {
        super.updateUI();
        if (checkBox != null) {
            // A look-and-feel update can reinstall the component defaults, so opacity and focus
            // painting are applied again afterwards.
            SwingUtilities.updateComponentTreeUI(checkBox);

            checkBox.setOpaque(true);
            checkBox.setFocusPainted(false);
        }
    }

    //end class
}
