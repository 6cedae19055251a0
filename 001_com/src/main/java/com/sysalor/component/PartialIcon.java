/*
 * Paints a wrapped icon and then fills an inset rectangle over it, marking a partial state. Its
 * size is the wrapped icon's size.
 */
package com.sysalor.component;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class PartialIcon implements Icon {
    protected Icon ic;
    protected int marginY;
    protected int marginX;
    protected Color fillColor;

    public PartialIcon(Icon icon) {
        LicenseChecker.ensureChecked();

        // Example: a 13 by 13 base icon with 3-pixel margins gets a 7 by 7 fill at x+3, y+3.
        marginX = 3;
        marginY = 3;
        fillColor = Color.blue;
        this.ic = icon;
    }

    public int getIconHeight() {
        return ic.getIconHeight();
    }

    public int getIconWidth() {
        return ic.getIconWidth();
    }

    public void paintIcon(Component com, Graphics graphics, int x, int y) {
        // The component must be a JCheckBox; any other component raises ClassCastException here.
        ButtonModel buttonModel = ((JCheckBox) com).getModel();
        int height = ic.getIconHeight();
        int width = ic.getIconWidth();
        ic.paintIcon(com, graphics, x, y);
        Color color = fillColor;
        // A pressed button gets a darker fill.
        if (buttonModel.isPressed())
            color = fillColor.darker();
        graphics.setColor(color);
        graphics.fillRect(x + marginX, y + marginY, width - marginX * 2, height - marginY * 2);
    }
}
