package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A panel that supplies its own Scrollable answers. It never tracks the viewport width or height,
 * so an enclosing scroll pane always lays it out at its preferred size and scrolls it.
 */
public class ScrollablePanel extends JPanel implements Scrollable
{
	private Dimension preferredViewportSize;

	public ScrollablePanel()
	{
		super();
		LicenseChecker.ensureChecked();
		init();
	}

	public ScrollablePanel(boolean b)
	{
		super(b);
		LicenseChecker.ensureChecked();
		init();
	}

	public ScrollablePanel(LayoutManager lm)
	{
		super(lm);
		LicenseChecker.ensureChecked();
		init();
	}

	public ScrollablePanel(LayoutManager lm, boolean b)
	{
		super(lm, b);
		LicenseChecker.ensureChecked();
		init();
	}

	/**
	 * Implements {@link javax.swing.Scrollable#getPreferredScrollableViewportSize()}.
	 * <p>
	 * Returns the value set by {@link #setPreferredViewportSize(Dimension)}.
	 * </p>
	 * 
	 * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
	 */
	public Dimension getPreferredScrollableViewportSize()
	{
		return preferredViewportSize;
	}

	/**
	 * Implements {@link Scrollable#getScrollableBlockIncrement(Rectangle,int,int)}. Returns the visible width
	 * for horizontal scrolling. For vertical scrolling returns n * m, where m is 10 and n is the integral
	 * quotient of the visible height and m, but at least m.
	 * 
	 * @see Scrollable#getScrollableBlockIncrement(Rectangle,int,int)
	 */
	public int getScrollableBlockIncrement(Rectangle rectangle, int orientation, int direction)
	{
		// Vertical paging rounds the visible height down to a multiple of 10, with 10 as the
		// minimum. For example, a height of 237 gives 230 and a height of 7 gives 10. Horizontal
		// paging moves by one full visible width.
		if (orientation == SwingConstants.VERTICAL)
		{
			final int m = 10;
			if (m > 0)
				return Math.max(m, (rectangle.height / m) * m);
			else
				return rectangle.height;
		}
		else
		{
			return rectangle.width;
		}
	}

	/**
	 * Apart from answering false, this copies the preferred height of the scroll pane's view into
	 * this panel's preferred size and preferred viewport size. When the panel is not directly
	 * inside a JViewport within a JScrollPane, nothing changes.
	 */
	public boolean getScrollableTracksViewportHeight()
	{
		final JScrollPane pane = findScrollPane();
		if (pane != null)
		{
			final JViewport viewport = pane.getViewport();
			if (viewport != null)
			{
				final Component lm = viewport.getView();
				if (lm != null)
				{
					final Dimension preferredSize = lm.getPreferredSize();
					final Dimension dim = getPreferredSize();
					dim.height = preferredSize.height;
					setPreferredSize(dim);
					setPreferredViewportSize(dim);
				}
			}
		}
		return false;
	}

	/**
	 * Implements {@link Scrollable#getScrollableTracksViewportWidth()} by returning <code>false</code>.
	 * 
	 * @see Scrollable#getScrollableTracksViewportWidth()
	 */
	public boolean getScrollableTracksViewportWidth()
	{
		return false;
	}

	/**
	 * Implements {@link Scrollable#getScrollableUnitIncrement(Rectangle,int,int)} by always returning 100.
	 * 
	 * @see Scrollable#getScrollableUnitIncrement(Rectangle,int,int)
	 */
	public int getScrollableUnitIncrement(Rectangle rectangle, int orientation, int direction)
	{
		return 100;
	}

	private JScrollPane findScrollPane()
	{
		final Container vp = getParent();
		if (vp instanceof JViewport)
		{
			final Container sc = vp.getParent();
			if (sc instanceof JScrollPane)
				return (JScrollPane) sc;
		}
		return null;
	}

	private void init()
	{
		setAutoscrolls(false);
		// The viewport size stays 450 by 1000 until setPreferredViewportSize replaces it.
		setPreferredViewportSize(new Dimension(450, 1000));
	}

	public void setPreferredViewportSize(Dimension preferredViewportSize)
	{
		this.preferredViewportSize = preferredViewportSize;
	}
}
