/*
 * Paints a small bevelled triangle, pointing up or down, as a Swing icon using three colours:
 * highlight for lit edges, shadow for dark edges and face for the fill. Colours come either from
 * the look-and-feel through applyLookAndFeel or straight from the caller, and both routes go
 * through setColors, which also sets height and type. The drawing reads only the colours and
 * height; width is only reported.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.UIManager;

class BevelIcon implements Icon, Serializable
{

	/**
	 * type must be assigned before applyLookAndFeel, because setColors writes back the type it is
	 * handed and applyLookAndFeel passes the current field. Height always ends at 11 from
	 * applyLookAndFeel; only the width takes size, with -1 meaning 11.
	 */
	public BevelIcon(int type, boolean raised, boolean pressed, int size)
	{
		LicenseChecker.ensureChecked();
		this.type = type;
		applyLookAndFeel(raised, pressed);
		if (size == -1)
		{
			size = 11;
		}
		width = size;
	}

	/**
	 * Height and width both take size, so the icon is square.
	 */
	public BevelIcon(Color highlightColor, Color shadowColor, Color faceColor, int size, int type)
	{
		LicenseChecker.ensureChecked();
		setColors(highlightColor, shadowColor, faceColor, size, type);
		width = size;
	}

	/**
	 * Draws a full-width top edge, then two-row bands that narrow toward a point at the bottom
	 * centre. With height 11 the loop runs for w = 5, 3, 1 and -1 at rows y+2 to y+8, and the tip
	 * pixel lands at (x+5, y+10).
	 */
	private void paintDescending(Graphics g, int x, int y)
	{
		g.setColor(highlightColor);
		g.drawLine(x, y, (x + height) - 1, y);
		g.drawLine(x, y + 1, (x + height) - 3, y + 1);
		g.setColor(shadowColor);
		g.drawLine((x + height) - 2, y + 1, (x + height) - 1, y + 1);
		int px = x + 1;
		int py = y + 2;
		// each step draws two rows, narrowing the face by two pixels
		for (int w = height - 6; py + 1 < y + height; w -= 2)
		{
			g.setColor(highlightColor);
			g.drawLine(px, py, px + 1, py);
			g.drawLine(px, py + 1, px + 1, py + 1);
			if (0 < w)
			{
				g.setColor(faceColor);
				g.drawLine(px + 2, py, px + 1 + w, py);
				g.drawLine(px + 2, py + 1, px + 1 + w, py + 1);
			}
			g.setColor(shadowColor);
			g.drawLine(px + w + 2, py, px + w + 3, py);
			g.drawLine(px + w + 2, py + 1, px + w + 3, py + 1);
			px++;
			py += 2;
		}

		g.setColor(highlightColor);
		g.drawLine(x + height / 2, (y + height) - 1, x + height / 2, (y + height) - 1);
	}

	/**
	 * Mirror image of paintDescending: an apex pixel at the top centre, bands widening by two each
	 * step, then base rows. With height 11 the loop covers rows y+1 to y+7.
	 */
	private void paintAscending(Graphics g, int x, int y)
	{
		g.setColor(highlightColor);
		g.drawLine(x + height / 2, y, x + height / 2, y);
		int px = (x + height / 2) - 1;
		int py = y + 1;
		// each step draws two rows, widening the face by two pixels
		for (int w = 0; py + 3 < y + height; w += 2)
		{
			g.setColor(highlightColor);
			g.drawLine(px, py, px + 1, py);
			g.drawLine(px, py + 1, px + 1, py + 1);
			if (0 < w)
			{
				g.setColor(faceColor);
				g.drawLine(px + 2, py, (px + 1) + w, py);
				g.drawLine(px + 2, py + 1, (px + 1) + w, py + 1);
			}
			g.setColor(shadowColor);
			g.drawLine((px + 2) + w, py, (px + 3) + w, py);
			g.drawLine((px + 2) + w, py + 1, (px + 3) + w, py + 1);
			px--;
			py += 2;
		}

		g.setColor(highlightColor);
		g.drawLine(x, (y + height) - 3, x + 1, (y + height) - 3);
		g.setColor(shadowColor);
		g.drawLine(x + 2, (y + height) - 2, (x + height) - 1, (y + height) - 2);
		g.drawLine(x, y + height - 1, x + height, y + height - 1);
	}

	public int getIconHeight()
	{
		return height;
	}

	public int getIconWidth()
	{
		return width;
	}

	private void setColors(Color highlightColor, Color shadowColor, Color faceColor, int size, int type)
	{
		this.highlightColor = highlightColor;
		this.shadowColor = shadowColor;
		this.faceColor = faceColor;
		height = size;
		this.type = type;
	}

	/**
	 * Types other than 0 and 1 draw nothing.
	 */
	public void paintIcon(Component component, Graphics g, int x, int y)
	{
		switch (type)
		{
		case 1:
			paintDescending(g, x, y);
			break;

		case 0:
			paintAscending(g, x, y);
			break;
		}
	}

	/**
	 * Disabled swaps the highlight and shadow roles, giving a sunken look; pressed uses the
	 * stronger light and dark keys with controlShadow as the face.
	 */
	public void applyLookAndFeel(boolean enabled, boolean pressed)
	{
		if (enabled)
		{
			if (pressed)
				setColors(UIManager.getColor("controlLtHighlight"), UIManager.getColor("controlDkShadow"), UIManager.getColor("controlShadow"), 11, type);
			else
				setColors(UIManager.getColor("controlHighlight"), UIManager.getColor("controlShadow"), UIManager.getColor("control"), 11, type);
		} else
		if (pressed)
			setColors(UIManager.getColor("controlDkShadow"), UIManager.getColor("controlLtHighlight"), UIManager.getColor("controlShadow"), 11, type);
		else
			setColors(UIManager.getColor("controlShadow"), UIManager.getColor("controlHighlight"), UIManager.getColor("control"), 11, type);
	}

	public static final int TYPE_ASCENDING = 0;
	public static final int TYPE_DESCENDING = 1;
	private static final int DEFAULT_SIZE = 11;
	protected Color highlightColor;
	protected Color shadowColor;
	protected Color faceColor;
	private int height;
	private int width;
	private int type;
}
