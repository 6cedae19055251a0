package com.sysalor.tree;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import javax.swing.Icon;
import javax.swing.UIManager;

import com.sysalor.license.keys.LicenseChecker;

/**
 * An extension of TriStateCheckBox for L2FProd's SkinLookAndFeel. It uses the same
 * icons as the radio buttons of L2FProd's SkinLookAndFeel.
 */
public class SkinTriStateCheckBox extends TriStateCheckBox {
	/**
	 * Creates an initially unselected check box with
	 * no text, no icon.
	 */
	public SkinTriStateCheckBox() {
		super();
		LicenseChecker.ensureChecked();
	}

	/**
	 * Creates an initially unselected check box
	 * with text.
	 *
	 * @param text  the text of the check box.
	 */
	public SkinTriStateCheckBox(String text) {
		super(text);
		LicenseChecker.ensureChecked();
	}

	/**
	 * Creates a check box with text and specifies
	 * its initial state.
	 *
	 * @param text  the text of the check box.
	 * @param state  the initial state.
	 */
	public SkinTriStateCheckBox(String text,int state) {
		super(text,state);
		LicenseChecker.ensureChecked();
	}

	/**
	 * Creates an initially unselected check
	 * box with text and an icon.
	 *
	 * @param text  the text of the check box
	 * @param icon  the Icon image to display
	 */
	public SkinTriStateCheckBox(String text,Icon icon) {
		super(text,icon);
		LicenseChecker.ensureChecked();
	}

	/**
	 * Creates a check box with text and an icon and specifies
	 * its initial state.
	 *
	 * @param text  the text of the check box
	 * @param icon  the Icon image to display when the
	 *		check box is unselected
	 * @param state  the initial state.
	 */
	public SkinTriStateCheckBox(String text,Icon icon,int state) {
		super(text,icon,state);
		LicenseChecker.ensureChecked();
	}

	/**
	 * Creates and uses the L2FProd SkinLookAndFeel radio button Icon.
	 * @return The icon.
	 */
	protected Icon createIcon() {
		// TriStateCheckBox.init calls this from inside the superclass constructor, so it runs
		// before LicenseChecker.ensureChecked in these constructors. updateUI calls it again after a
		// look-and-feel change.
		Icon icon;

		// Uses the radio buttons icon of L2FProd's SkinLookAndFeel
		if (UIManager.getLookAndFeel() instanceof SkinLookAndFeel) {
			// The radio icon is taken only under SkinLookAndFeel, so switching look and feel falls
			// back to the check box icon on the next updateUI.
			icon = SkinLookAndFeel.getSkin().getButton().getRadioIcon(this);

			//Wraps a PressedHighlightIcon around the radio button icon
			icon = (new PressedHighlightIcon(icon));
		} else {
			/* else, use the regular check box icon */
			icon = super.createIcon();
		}
		return icon;
	}
}
