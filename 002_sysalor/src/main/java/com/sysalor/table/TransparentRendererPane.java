/*
 * Paints cell renderer components as a CellRendererPane does, but can make them non-opaque during
 * a paint so the background behind shows through. The transparent flag, fixed at construction,
 * turns this on for every component; one Windows header renderer class, matched by name, is also
 * painted non-opaque.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

public class TransparentRendererPane extends CellRendererPane
{

	protected TransparentRendererPane()
	{
		this(false);
	}

	protected TransparentRendererPane(boolean transparent)
	{
		LicenseChecker.ensureChecked();
		this.transparent = transparent;
		// Visible, unlike a CellRendererPane, so a renderer that nests this pane in a plain
		// panel (the group header's cells) still has it painted.
		setVisible(true);
	}

	public Component getTarget()
	{
		return this;
	}

	/**
	 * Follows getTarget while the component is one of these panes and stops when a pane returns
	 * itself; with this class's getTarget that happens at once, so the pane itself is returned.
	 */
	public static Component unwrap(Component component)
	{
		while (component instanceof TransparentRendererPane) 
		{
			Component next = ((TransparentRendererPane)component).getTarget();
			if (next == component)
				break;
			component = next;
		}
		return component;
	}

	public String getEventTooltip(MouseEvent event)
	{
		return null;
	}

	public void paint(Graphics g)
	{
		int c = getComponentCount();
		for (int i = 0; i < c; i++)
		{
			Component component = getComponent(i);
			paintComponent(g, component, null, component.getX(), component.getY(), component.getWidth(), component.getHeight(), true);
		}

	}

	public void paintComponent(Graphics g, Component c, Container p, int x, int y, int w, int h, 
			boolean shouldValidate)
	{
		if (c == null)
		{
			if (p != null)
			{
				Color oldColor = g.getColor();
				g.setColor(p.getBackground());
				g.fillRect(x, y, w, h);
				g.setColor(oldColor);
			}
			return;
		}
		// Adding the component takes it from any previous parent, so it paints with this pane as
		// its container.
		if (c.getParent() != this)
			this.add(c);
		if (shouldValidate)
			c.validate();
		boolean wasDoubleBuffered = false;
		boolean wasOpaque = false;
		if ((c instanceof JComponent))
		{
			JComponent jc = (JComponent)c;
			wasDoubleBuffered = jc.isDoubleBuffered();
			// Double buffering is off while painting into the given Graphics and is switched back
			// on afterwards.
			jc.setDoubleBuffered(false);
			if (transparent || jc.getClass().getName().equals("com.sun.java.swing.plaf.windows.WindowsTableHeaderUI$XPDefaultRenderer"))
			{
				wasOpaque = jc.isOpaque();
				jc.setOpaque(false);
			}
		}
		// The child Graphics is clipped and translated to the cell bounds, and it is disposed even
		// if paint throws.
		Graphics cg = g.create(x, y, w, h);
		try
		{
			c.paint(cg);
		}
		finally
		{
			cg.dispose();
		}
		if ((wasDoubleBuffered || wasOpaque) && (c instanceof JComponent))
		{
			JComponent jc = (JComponent)c;
			if (wasDoubleBuffered)
				jc.setDoubleBuffered(true);
			if (transparent && wasOpaque)
				jc.setOpaque(true);
		}
	}

	protected boolean transparent;
}
