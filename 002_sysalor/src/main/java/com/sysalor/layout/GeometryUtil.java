package com.sysalor.layout;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

/**
 * Static helpers for walking a component's parent chain.
 */
public class GeometryUtil {

	private GeometryUtil() {
		LicenseChecker.ensureChecked();
	}
	
	/**
	 * Returns the position of the base component in the coordinate space
	 * of an ancestor, summing the offsets of the base component and of its
	 * parents up to and including the ancestor.
	 *
	 * @param relativePoint - not used
	 * @param base          - the component whose position is required
	 * @param ancestor      - the component whose frame of reference is required
	 */
	public static Point toAncestorSpace(Point relativePoint, Component base,
	                                    Component ancestor) {
		// Walks up from base, adding each parent's offset, and stops after adding the ancestor's
		// own offset, or at the root if ancestor is not above base. Example: base at (5,10) inside
		// ancestor at (20,30) gives (25,40).
		int offsetTop = 0, offsetLeft = 0;
		Component curComponent = base;
		Container parent;

		while ((parent = curComponent.getParent()) != null &&
		       (curComponent != ancestor)) {
			curComponent = parent;
			offsetTop += parent.getY();
			offsetLeft += parent.getX();
		}
		// When base is the ancestor, the loop does not run and only base's own offset is returned.
		offsetTop += base.getY();
		offsetLeft += base.getX();
		return new Point(offsetLeft, offsetTop);
	}

	/**
	 * Like toAncestorSpace, but the offset of the ancestor itself
	 * is not added.
	 *
	 * @param relativePoint - not used
	 * @param base          - the component whose position is required
	 * @param ancestor      - the component whose frame of reference is required
	 */
	public static Point toAncestorSpaceStrict(Point relativePoint, Component base,
	                                    Component ancestor) {
		int offsetTop = 0, offsetLeft = 0;
		Component curComponent = base;
		Container parent;

		// Same walk, but it breaks before adding the ancestor, so the example above gives (5,10).
		while ((parent = curComponent.getParent()) != null &&
		       (curComponent != ancestor)) {
			curComponent = parent;
			if (curComponent == ancestor)
				break;
			offsetTop += parent.getY();
			offsetLeft += parent.getX();
		}
		offsetTop += base.getY();
		offsetLeft += base.getX();
		return new Point(offsetLeft, offsetTop);
	}
	/**
	 * Converts the point <pre>absPoint</pre> in the base component
	 * to a point contained in the component <pre>relC</pre>
	 * that is itself contained within the base component.
	 */
	public static Point toRelative(Point absPoint, Component relC, Component base) {
		// Subtracts the offsets of relC's parents up to and including base. relC's own offset is
		// not subtracted.
		int yoffset = 0, xoffset = 0;
		Component curC = relC;

		while (curC.getParent() != null &&
		       (curC != base)) {
			curC = curC.getParent();
			yoffset += curC.getY();
			xoffset += curC.getX();
		}
		return new Point(absPoint.x - xoffset, absPoint.y - yoffset);
	}

}
