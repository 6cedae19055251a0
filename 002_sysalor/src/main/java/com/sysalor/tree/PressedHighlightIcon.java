/*
 * Paints a wrapped icon, then fills its interior, inset from each edge, with a color that is
 * darkened while the owning check box's model reports a press.
 */
package com.sysalor.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Wraps an icon and fills its inner area with a color,
 * darker while the check box is pressed.
 */
public class PressedHighlightIcon implements Icon {
	protected Icon baseIcon;
	
	/**
	 * Insets apply on both sides, so a 13x13 base icon with insets of 3 gets a 7x7 fill that
	 * starts 3 pixels in.
	 */
	protected int insetX = 3;
	
	protected int insetY = 3;
	
	protected Color fillColor = Color.blue;
	
	public PressedHighlightIcon(Icon baseIcon) {
		LicenseChecker.ensureChecked();
		this.baseIcon = baseIcon;
	}
	
	public int getIconHeight() {
		return baseIcon.getIconHeight();
	}
	
	public int getIconWidth() {
		return baseIcon.getIconWidth();
	}
	
	public void paintIcon(Component c,Graphics g,int x,int y) {
		// Any component other than a JCheckBox throws ClassCastException here.
		JCheckBox checkBox = (JCheckBox)c;
		ButtonModel model = checkBox.getModel();
		int height = baseIcon.getIconHeight();
		int width = baseIcon.getIconWidth();
		baseIcon.paintIcon(c,g,x,y);
		Color fillColor = this.fillColor;
		if (model.isPressed()) {
			fillColor = this.fillColor.darker();
		}
		g.setColor(fillColor);
		g.fillRect(x + insetX,y + insetY,width - insetX * 2,height - insetY * 2);
	}
  
}
