/*
 * Renders a FileRow cell as a label that shows the row's name as text and, when present, its icon.
 */
package com.sysalor.treetable.dir;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.DefaultRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Simple class to retrieve name and icon object and render it in a 
 * JLabel. 
 */
public class FileRowCellRenderer extends DefaultRenderer {
    public FileRowCellRenderer() {
        LicenseChecker.ensureChecked();
    }

    /**
     * value must be a FileRow; the cast fails for any other type. The text comes from toString,
     * which returns the name. A null icon leaves the label's icon as the superclass set it.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, 
    																				boolean isSelected, boolean hasFocus, int row, int column) {
        FileRow tir = (FileRow)value;
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, tir.toString(), 
        																									isSelected, hasFocus, row, column);
        Icon icon = tir.getIcon();
        if (icon != null) {
            label.setIcon(icon);
        }
        return label;     
    }    
}
