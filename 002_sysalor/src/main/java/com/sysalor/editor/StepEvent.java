/*
 * Carries a step direction: STEP_UP (0) or STEP_DOWN (1). The constructor stores any int without
 * checking it.
 */
package com.sysalor.editor;

import java.util.EventObject;

import com.sysalor.license.keys.LicenseChecker;

class StepEvent extends EventObject {
    public final static int STEP_UP = 0;
    public final static int STEP_DOWN = 1;
    protected int direction;

    public StepEvent(Object source, int direction) {
        super(source);
        // ensure the library is properly initialized
        LicenseChecker.ensureChecked();
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }
}
