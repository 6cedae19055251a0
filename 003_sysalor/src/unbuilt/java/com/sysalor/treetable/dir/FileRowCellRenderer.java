/*
 * Renders a name-column cell: the superclass draws the FileRow's name text, then the FileRow's
 * icon is put on the returned label, which is assumed to be a JLabel.
 */
package com.sysalor.treetable.dir;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.DefaultRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renders a single file row with its name and icon.
 */
public class FileRowCellRenderer extends DefaultRenderer
{
    public FileRowCellRenderer()
    {
        super();
        LicenseChecker.ensureChecked();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
    {
        // The value must be a FileRow; null throws NullPointerException and any other type throws
        // ClassCastException.
        Component component = super.getTableCellRendererComponent(table, ((FileRow) value).toString(), selected, focused, row, column);
        JLabel c = (JLabel) component;
        FileRow fileRow = (FileRow) value;
        Icon icon = fileRow.getIcon();

        // A null icon leaves the label's icon as the superclass returned it.
        if (icon != null)
        {
            c.setIcon(icon);
        }

        return c;
    }
}
