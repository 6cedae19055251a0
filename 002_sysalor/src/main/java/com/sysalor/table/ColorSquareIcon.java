/*
 * Swing icon that draws the outline of a square, size pixels on each side, in one colour, and
 * draws nothing while the colour is null.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

public class ColorSquareIcon
        implements Icon, Serializable
{
    private Color color;
    private int size;

    public ColorSquareIcon()
    {
        this(null, 11);
    }

    public ColorSquareIcon(final Color color, final int size)
    {
        LicenseChecker.ensureChecked();
        this.color = color;
        this.size = size;
    }

    public int getIconHeight()
    {
        return size;
    }

    public int getIconWidth()
    {
        return size;
    }

    public void paintIcon(final Component component, final Graphics graphics, final int x, final int y)
    {
        if (color != null) {
            graphics.setColor(color);
            // drawRect covers width plus one pixels, so size - 1 keeps the outline inside the
            // icon: size 11 spans x through x + 10.
            graphics.drawRect(x, y, size - 1, size - 1);
        }
    }
}
