package com.sysalor.table.styles;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTable;

/**
 * Simple list based <code>StyleModel</code> implementation.
 * <p/>The styles are applied in the sequence they are added to the model.
 * @see StyleModel
 */
public class DefaultStyleModel implements StyleModel {
	/**
	 * List order is application order; a later style overrides what an earlier one set on the same
	 * component.
	 */
	protected ArrayList styles;

	/**
	 * Creates a new default style model that has no styles defined.
	 * <p/>Use <code>StyleModel.addStyle(...)</code> to add an initial style
	 *  to this model.
	 */
	public DefaultStyleModel() {
		LicenseChecker.ensureChecked();
		styles = new ArrayList();
	} /* DefaultStyleModel() */

	/**
	 * Adds the given style to this model's styles list.
	 */
	public void addStyle(Style style) {
		styles.add(style);
	} /* addStyle() */

	/**
	 * Applies all styles in this style model the the component
	 * that is provided as <tt>rendererComponent</tt>.
	 */
	public void applyStyles(Component rendererComponent, JTable table, int row, int column) {
		// Each style runs in turn on the same component for every painted cell.
		for (int i = 0; i < styles.size(); i++) {
			((Style)styles.get(i)).apply(rendererComponent, table, row, column);
		}
	} /* applyStyles() */

	/**
	 * Removes all styles from this model.
	 */
	public void clearStyles() {
		styles.clear();
	} /* clearStyles() */

	/**
	 * Returns the style at the specified position in this list.
	 */
	public Style getStyle(int index) {
		// An index outside 0 to size - 1 throws IndexOutOfBoundsException.
		return (Style)styles.get(index);
	} /* getStyle() */

	/**
	 * Returns the styles contained in the model as a sequential array.
	 * @return all <code>Style</code> instances that have been added to the model,
	 *         in the order a rendering component would apply them to table cells
	 */
	public Style[] getStyles() {
		Style[] ss = new Style[styles.size()];

		// The presized array is filled and returned; an empty model gives a zero-length array.
		return (Style[]) styles.toArray(ss);
	} /* getStyles() */

	/**
	 * Inserts the specified <code>style</code> at the specified position in this style model.
	 */
	public void insertStyle(Style style, int index) {
		// index may range from 0 to size; later styles shift one position back.
		styles.add(index, style);
	} /* insertStyle() */

	/**
	 * Removes the specified style from this model.
	 */
	public void removeStyle(Style style) {
		// Removes only the first equal entry; addStyle allows duplicates.
		styles.remove(style);
	} /* removeStyle() */
}
