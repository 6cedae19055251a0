/*
 * A Swing panel meant to be the view of a JScrollPane. It never stretches to the viewport's width
 * or height, scrolls by fixed pixel steps and reports a stored viewport size that starts at 450 by
 * 1000. Inside a scroll pane, each height-tracking query overwrites that size with the view's
 * preferred height. Every constructor runs the license check and then initPanel, so all of them
 * share these defaults.
 */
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

public class JScrollablePanel extends JPanel implements Scrollable {
    private Dimension preferredViewportSize;

    public JScrollablePanel() {
        LicenseChecker.ensureChecked();
        initPanel();
    }

    public JScrollablePanel(LayoutManager layout) {
        super(layout);
        LicenseChecker.ensureChecked();
        initPanel();
    }

    public JScrollablePanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        LicenseChecker.ensureChecked();
        initPanel();
    }

    public JScrollablePanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        LicenseChecker.ensureChecked();
        initPanel();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return preferredViewportSize;
    }

    /**
     * Vertically this is the visible height rounded down to a multiple of 10 but never below 10:
     * height 237 gives 230 and height 5 gives 10. Horizontally it is the full visible width.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            int maxUnitIncrement = 10;
            return maxUnitIncrement > 0 ? Math.max(maxUnitIncrement, visibleRect.height / maxUnitIncrement * maxUnitIncrement) : visibleRect.height;
        }
        return visibleRect.width;
    }

    /**
     * Each query copies the preferred height of the viewport's view into the viewport size, and
     * into this panel's preferred size only when that view is another component, so the panel
     * keeps growing with its content. It then reports false so vertical scrolling still applies.
     */
    public boolean getScrollableTracksViewportHeight() {
        JScrollPane scrollPane = findScrollPane();
        if (scrollPane != null) {
            JViewport viewport = scrollPane.getViewport();
            if (viewport != null) {
                Component view = viewport.getView();
                if (view != null) {
                    // Adopt the preferred height of the viewport's view
                    Dimension viewPrefSize = view.getPreferredSize();
                    // Only the height is replaced; the width stays this panel's own preferred
                    // width.
                    Dimension prefSize = getPreferredSize();
                    prefSize.height = viewPrefSize.height;
                    if (view != this)
                        setPreferredSize(prefSize);
                    setPreferredScrollableViewportSize(prefSize);
                }
            }
        }
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    /**
     * Every unit scroll moves 100 pixels, whatever the orientation, direction or visible area.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 100;
    }

    /**
     * The result is non-null only when the parent is a JViewport whose parent is a JScrollPane.
     * Otherwise the height query skips its resizing and just returns false.
     */
    private JScrollPane findScrollPane() {
        Container p = getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) gp;
                return scrollPane;
            }
        }
        return null;
    }

    private void initPanel() {
        setAutoscrolls(false);
        setPreferredScrollableViewportSize(new Dimension(450, 1000));
    }

    /**
     * The given Dimension is kept as it is and returned unchanged by
     * getPreferredScrollableViewportSize.
     */
    public void setPreferredScrollableViewportSize(Dimension preferredViewportSize) {
        this.preferredViewportSize = preferredViewportSize;
    }
}
