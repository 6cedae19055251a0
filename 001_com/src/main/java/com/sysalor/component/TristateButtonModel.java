package com.sysalor.component;

import javax.swing.JToggleButton;

/**
 * A toggle button model that also holds a TristateCheckBox state: 0 unchecked, 1 checked, 2
 * partial.
 */
public class TristateButtonModel extends JToggleButton.ToggleButtonModel {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        fireStateChanged();
    }
}
