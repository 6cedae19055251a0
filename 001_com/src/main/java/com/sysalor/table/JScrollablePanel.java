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
 * JScrollablePanel is a {@code JPanel} implementing <b>Scrollable</b> with
 * fixed scroll increments and a settable preferred viewport size.
 */
public class JScrollablePanel extends JPanel implements Scrollable {
	// instance fields
	/**
	 * the preferred viewport size
	 */
	private Dimension preferredViewportSize;

	// constructors

	/**
	 * Creates a new JScrollablePanel
	 */
	public JScrollablePanel() {
		super();
		LicenseChecker.ensureChecked();
		initialize();
	}

	/**
	 * Creates a new JScrollablePanel
	 * 
	 * @param layout the layout manager
	 */
	public JScrollablePanel(LayoutManager layout) {
		super(layout);
		LicenseChecker.ensureChecked();
		initialize();
	}

	/**
	 * Creates a new JScrollablePanel
	 * 
	 * @param layout the layout manager
	 * @param isDoubleBuffered true if the component is double buffered
	 */
	public JScrollablePanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		LicenseChecker.ensureChecked();
		initialize();
	}

	/**
	 * Creates a new JScrollablePanel
	 * 
	 * @param isDoubleBuffered true if the component is double buffered
	 */
	public JScrollablePanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		LicenseChecker.ensureChecked();
		initialize();
	}

	// methods

	/**
	 * Returns the preferred size of the viewport for a view component.
	 * 
	 * @return the preferredViewportSize
	 */
	public Dimension getPreferredScrollableViewportSize() {
		// The stored Dimension itself is returned, so changing it changes this setting.
		return preferredViewportSize;
	}

	/**
	 * Returns the block increment. For vertical orientation this is the visible
	 * height rounded down to a multiple of 10, but at least 10; for horizontal
	 * orientation it is the visible width.
	 * 
	 * @return the block increment in pixel
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect,
		int orientation, int direction) {
		if (orientation == SwingConstants.VERTICAL) {
			int delegateUnitIncrement = 10;
			// Visible height rounded down to a multiple of 10, at least 10: height 237 gives 230,
			// height 5 gives 10. Direction is ignored.
			return delegateUnitIncrement > 0 ? Math.max(delegateUnitIncrement,
				(visibleRect.height / delegateUnitIncrement)
				* delegateUnitIncrement) : visibleRect.height;
		}
		// Horizontal blocks scroll a full visible width.
		return visibleRect.width;
	}

	/**
	 * Adjusts the preferred viewport height to the preferred height of the
	 * viewport's view, if there is one; this panel's own preferred height is
	 * fixed to it only when that view is another component.
	 * 
	 * @return false
	 */
	public boolean getScrollableTracksViewportHeight() {
		JScrollPane scrollPane = getScrollPane();
		if (scrollPane != null) {
			JViewport viewport = scrollPane.getViewport();
			if (viewport != null) {
				// The parent is the viewport, so its view is normally this panel, which keeps
				// computing its own preferred size. Another view's height is copied; in either case
				// the same size is used for the viewport.
				Component view = viewport.getView();
				if (view != null) {
					Dimension pref = view.getPreferredSize();
					Dimension myPref = getPreferredSize();
					myPref.height = pref.height;
					if (view != this)
						setPreferredSize(myPref);
					setPreferredScrollableViewportSize(myPref);
				}
			}
		}
		// The panel keeps its own height and scrolls vertically.
		return false;
	}

	/**
	 * This panel never tracks the viewport width.
	 * 
	 * @return false
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	/**
	 * Returns the unit increment, which is always 100 pixel.
	 * 
	 * @return the preferred scrollUnit in pixel
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect,
		int orientation, int direction) {
		int delegateUnitIncrement = 100;
		// Same for both orientations and directions.
		return delegateUnitIncrement;
	}

	/**
	 * Return the JScrollPane wrapping this JScrollablePanel (embedded in a
	 * JViewport)
	 * 
	 * @return null if the JScrollablePanel is not embedded inside a JScrollPane.
	 */
	private JScrollPane getScrollPane() {
		Container container = getParent();
		// Only a direct viewport parent that sits inside a JScrollPane counts.
		if (container instanceof JViewport) {
			Container c = container.getParent();
			if (c instanceof JScrollPane) {
				return (JScrollPane) c;
			}
		}
		return null;
	}

	/**
	 * Initialize this JScrollablePanel preferred viewport size to (450, 1000).
	 */
	private void initialize() {
		setAutoscrolls(false);
		// Every constructor runs this after LicenseChecker.ensureChecked.
		setPreferredScrollableViewportSize(new Dimension(450, 1000));
	}

	/**
	 * Set the preferred viewport size for the JScrollablePanel
	 * 
	 * @param preferredViewportSize the preferred size of the viewport
	 */
	public void setPreferredScrollableViewportSize(Dimension preferredViewportSize) {
		this.preferredViewportSize = preferredViewportSize;
	}
}
