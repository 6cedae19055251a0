/*
 * Converts between a component's coordinates and those of an ancestor by walking up getParent and
 * adding each ancestor's location. Each walk stops at target or at the top of the hierarchy.
 */
package com.sysalor.swing;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.Point;

public class ComponentGeometry {

    private ComponentGeometry() {
        LicenseChecker.ensureChecked();
    }

    /**
     * Subtracts every ancestor location up to and including target's, but not the component's own.
     * With C at 3,4 in P at 10,20 in target T at 5,5, the result is point minus 15,25.
     */
    public static Point convertToLocal( Point point, Component component, Component target ) {
        Component ancestor = component;
        int x = 0;
        int y = 0;
        while ( ancestor.getParent() != null && ancestor != target ) {
            ancestor = ancestor.getParent();
            x += ancestor.getX();
            y += ancestor.getY();
        }
        Point localPoint = new Point( point.x - x, point.y - y );
        return localPoint;
    }

    /**
     * Adds the component's own location to the ancestor offsets, target's included; the tree above
     * gives 18,29.
     */
    public static Point convertToAncestor( Point point, Component component, Component target ) {
        Component ancestor = component;
        int x = 0;
        int y = 0;
        while ( ancestor.getParent() != null && ancestor != target ) {
            ancestor = ancestor.getParent();
            x += ancestor.getX();
            y += ancestor.getY();
        }
        y += component.getY();
        x += component.getX();
        Point localPoint = new Point( x, y );
        return localPoint;
    }

    /**
     * Stops before adding target's location, which gives C's position inside T: 13,24 for the same
     * tree.
     */
    public static Point convertToAncestorSkipping( Point point, Component component, Component target ) {
        Component ancestor = component;
        int x = 0;
        int y = 0;
        while ( ancestor.getParent() != null && ancestor != target ) {
            ancestor = ancestor.getParent();
            if ( ancestor == target ) break;
            x += ancestor.getX();
            y += ancestor.getY();
        }
        y += component.getY();
        x += component.getX();
        Point localPoint = new Point( x, y );
        return localPoint;
    }
}
