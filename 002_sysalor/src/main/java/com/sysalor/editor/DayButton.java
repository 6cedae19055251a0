/*
 * Calendar grid cell that always installs DateChooser's shared buttonUi, whatever UI the look and
 * feel supplies.
 */
package com.sysalor.editor;

import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

class DayButton extends JButton {
	private final DateChooser chooser;

	DayButton(DateChooser chooser, String txt) {
		super(txt);
		this.chooser = chooser;
	}

	public void setUI(ButtonUI ui) {
		super.setUI(DateChooser.buttonUi);
	}
}
