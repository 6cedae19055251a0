package com.sysalor.renderers;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.sysalor.license.keys.LicenseChecker;

/**
 * <b>Title: </b>BooleanRenderer<br>
 * <br>
 * <b>Description: </b>JCheckBox cell renderer for displaying<br>
 * boolean values in the cell.<br>
 * <br>
 *
 */
public class BooleanRenderer extends DefaultRenderer {
    /**
     * The checkbox, which if updated as necessary: to match the current
     * <br>state of the table, is ready to be rendered.
     */
    protected JCheckBox checkBox = null;

    // --------------------------------------------------------------- Constructors

    /**
     * Constructs a BooleanRenderer for any JTable.
     */
    public BooleanRenderer() {
        // A fresh checkbox is created for each renderer that uses this constructor.
        this(new JCheckBox());
    }

    /**
     * constructs the class checkBox instance from an
     * <br>existing instance or a default instance.
     */
    public BooleanRenderer(JCheckBox checkbox) {
        // A null checkbox throws NullPointerException at the setup calls below. The box is
        // centered within the cell.
        LicenseChecker.ensureChecked();
        checkBox = checkbox;
        checkBox.setOpaque(true);
        checkBox.setFocusPainted(false);
        checkBox.setHorizontalAlignment(CENTER);
    }

    /**
     * Returns the checkbox, which can be adjusted
     * <br>or changed as needed.
     */
    public JCheckBox getCheckBox() {
        return checkBox;
    }
    /**
     * Gets the checkbox current state and sets checkBox accordingly, returning the
     * checkBox instance as the renderComponent, with exceptions where value is null.
     */
    public Component getTableCellRendererComponent(
        final JTable table, 
        final Object value,
        final boolean isSelected, 
        final boolean hasFocus, 
        final int baseRow, 
        final int column
    ) {
        // The configured label is kept so it can be returned for null values.
        Component c = super.getTableCellRendererComponent(table,
                value,
                isSelected,
                hasFocus,
                baseRow,
                column);

        // set up render-state..
        if (isSelected) {
            // The table colors are set first. For unselected rows, applyBackground then replaces
            // the background with the stripe color.
            checkBox.setForeground(table.getSelectionForeground());
            checkBox.setBackground(table.getSelectionBackground());
        } else {
            checkBox.setForeground(table.getForeground());
            checkBox.setBackground(table.getBackground());
        }

        applyBackground(checkBox, table, isSelected, baseRow);

        // sets checkbox on/off state
        checkBox.setSelected(value != null && ((Boolean) value).booleanValue());
        // Null shows the label, whose text is only the padding. Any non-null value that is not a
        // Boolean has already thrown ClassCastException at the cast above.
        return (value == null) ? c : checkBox;
    }

    /**
     * Use it to provide a specific UI to the component,
     * <br>or to alter component on the fly by adding
     * <br>listeners, options strings, icons, fonts or
     * <br>anything else.
     */
    public void setCheckBox(JCheckBox cb) {
        checkBox = cb;
    }
    
    
    
    /**
     * Updates the checkbox to the current look and feel as well.
     */
    public void updateUI() {
        super.updateUI();
        // not initialized..
        if(checkBox != null) {
            // updateUI also runs from the JLabel constructor, before checkBox is assigned. The
            // look-and-feel update can reset opacity and focus painting, so both are reapplied.
            SwingUtilities.updateComponentTreeUI(checkBox);
            
            checkBox.setOpaque(true); 
            checkBox.setFocusPainted(false);
        }
    }
    // end class
}
