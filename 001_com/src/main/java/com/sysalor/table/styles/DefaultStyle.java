package com.sysalor.table.styles;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ByteUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Default implementation of the <code>Style</code> interface.
 * <p/>Provides basic alternating even and odd row functionality.
 */
public class DefaultStyle implements Style {
	/**
	 * A null color means the row takes the table's own background.
	 */
	protected Color oddColor	= null;
	protected Color evenColor	= null;

	/**
	 * Creates a new default style, that simply applies even and odd colors to tables.
	 */
	public DefaultStyle() {
		LicenseChecker.ensureChecked();
	} /* DefaultStyle() */

	/**
	 * Creates a new default style, that simply applies even and odd colors to tables.
	 * @param odd  The default color to use for an odd numbered row.
	 * @param even The default color to use for an even numbered row.
	 */
	public DefaultStyle(Color odd, Color even) {
		LicenseChecker.ensureChecked();
		// Both colors may be null, which gives the table background for both row kinds.
		this.setEvenColor(even);
		this.setOddColor(odd);
	} /* DefaultStyle() */

	/**
	 * Applies the styles defined for <code>DefaultStyle</code> to a specified <code>rendererComponent</code>
	 * which is actually the component that is used to render one cell of the <code>table</code>.
	 */
	public void apply(Component rendererComponent, JTable table, int row, int column) {
		// Selected cells are left alone, so the selection background set by the renderer stays
		// visible.
		if (!table.isCellSelected(row, column)) {
			// Parity is taken from the row index exactly as the table passes it to the renderer.
			if (ByteUtil.isOdd(row)) {
				if (oddColor != null) {
					rendererComponent.setBackground(oddColor);
				} else {
					// The background is reset explicitly because renderer components are reused
					// for many cells; otherwise a color from a previously painted cell would carry
					// over.
					rendererComponent.setBackground(table.getBackground());
				}
			} else {
				if (evenColor != null) {
					rendererComponent.setBackground(evenColor);
				} else {
					rendererComponent.setBackground(table.getBackground());
				}
			}
		}
	} /* apply() */

	/**
	 * Returns the current <code>Color</code> used for even rows in the table that have this style.
	 * @return <tt>Color</tt> to be used for even rows or null
	 * @see #setEvenColor(java.awt.Color)
	 */
	public Color getEvenColor() {
		return evenColor;
	} /* getEvenColor() */

	/**
	 * Returns the current <code>Color</code> used for odd rows in the table that have this style.
	 * @return <tt>Color</tt> to be used for odd rows or null
	 * @see #setOddColor(java.awt.Color)
	 */
	public Color getOddColor() {
		return oddColor;
	} /* getOddColor() */

	/**
	 * Specifies the color that should be used for every even row in the table that is styled by this instance.
	 * @param clr the color to be applied to the background of the even rows in the table,
	 *            or <code>null</code> if no explicit color code is desired.
	 */
	public void setEvenColor(Color clr) {
		evenColor = clr;
	} /* setEvenColor() */

	/**
	 * Specifies the color that should be used for every odd row in the table that is styled by this instance.
	 * @param clr the color to be applied to the background of the odd rows in the table,
	 * 			  or <code>null</code> if no explicit color code is desired.
	 */
	public void setOddColor(Color clr) {
		oddColor = clr;
	} /* setOddColor() */
}
