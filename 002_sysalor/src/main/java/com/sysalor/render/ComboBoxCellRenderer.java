package com.sysalor.render;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.DefaultRenderer;

/**
 * This class is package-private and is reachable only from inside com.sysalor.render.
 */
class ComboBoxCellRenderer extends DefaultRenderer {
    // == Fields ================================================================
    /** the JComboBox used by the renderer */
    protected JComboBox comboBox;

    // == Constructors ==========================================================
    /**
     * Constructs an instance of <code>ComboBoxCellRenderer</code>.
     */
    public ComboBoxCellRenderer() {
        this(new JComboBox());
    }

    /**
     * Constructs an instance of <code>ComboBoxCellRenderer</code>.
     * @param items the combo box items
     */
    public ComboBoxCellRenderer(String[] items) {
        this(new JComboBox(items));
    }

    /**
     * Constructs an instance of <code>ComboBoxCellRenderer</code>.
     * @param comboBox the combo box used for rendering
     */
    public ComboBoxCellRenderer(JComboBox comboBox) {
        // The JLabel constructor has already called updateUI with comboBox still null, hence the
        // null check there. Opacity lets the cell background paint, and the border is removed so
        // the box fits the cell.
        LicenseChecker.ensureChecked();
        this.comboBox = comboBox;
        comboBox.setOpaque(true);
        comboBox.setBorder(null);
    }

    // == Methods ================================================================
    /**
     * Returns the <code>JComboBox</code> to display
     * in the table.
     *
     * @return <code>JComboBox</code>
     */
    public JComboBox getComboBox() {
        return (comboBox);
    }

    /** 
     * Sets up the combobox background and selected item.
     */
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected, 
        boolean hasFocus, 
        int row,
        int col
    ) {
        // Called for its effect on the label's state. The combo box is returned instead of the
        // label.
        super.getTableCellRendererComponent(table,
            value,
            isSelected,
            hasFocus,
            row,
            col);

        // set up render-state
        if (isSelected) {
            // The table colors are set first. For unselected rows, applyBackground then replaces
            // the background with the stripe color.
            comboBox.setForeground(table.getSelectionForeground());
            comboBox.setBackground(table.getSelectionBackground());
        } else {
            comboBox.setForeground(table.getForeground());
            comboBox.setBackground(table.getBackground());
        }

        applyBackground(comboBox, table, isSelected, row);
        // In a non-editable combo box, a value not in its list leaves the previous selection
        // showing.
        comboBox.setSelectedItem(value);

        return comboBox;
    }

    /**
     * Sets the <code>JComboBox</code> to display
     * in the table.
     *
     * @param com the combo box used for rendering
     */
    public void setComboBox(JComboBox com) {
        comboBox = com;
    }

    /**
     * Updates the combo box to the current look and feel as well.
     */
    public void updateUI() {
        super.updateUI();
        // not initialized..
        if (comboBox != null) {
            // The look-and-feel update can reset opacity and border, so both are applied again.
            SwingUtilities.updateComponentTreeUI(comboBox);
            comboBox.setOpaque(true);
            comboBox.setBorder(null);
        }
    }
    // end class
}
