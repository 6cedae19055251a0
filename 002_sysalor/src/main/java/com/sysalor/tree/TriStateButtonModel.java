package com.sysalor.tree;

import javax.swing.JToggleButton;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Button model with three states, using the codes of TriStateTreeSelectionModel. The selected
 * flag follows the state; TriStateCheckBox changes the state itself, so setSelected leaves it.
 */
public class TriStateButtonModel extends JToggleButton.ToggleButtonModel {

	protected int state = TriStateTreeSelectionModel.NOT_SELECTED;

	public TriStateButtonModel() {
		LicenseChecker.ensureChecked();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		if (this.state != state) {
			this.state = state;
			fireStateChanged();
		}
	}

	public boolean isSelected() {
		return state == TriStateTreeSelectionModel.SELECTED;
	}

	public void setSelected(boolean b) {
	}
}
