package com.sysalor.common.gui;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.swing.ComponentFactory;

import java.awt.Component;
import java.awt.Window;

/**
 * Static helpers only; both methods delegate to ComponentFactory.
 */
final class WindowUtils {

    private WindowUtils() {

        LicenseChecker.ensureChecked();

    }

    /**
    * Initializes some properties of a window.
    * @param window the window.
     */
    public static void applyToWindow(Window window) {
        // The only property applied is position: the window is centered.
        ComponentFactory.centerWindow(window);
    }

    /**
     * Tries to find the window enclosing a given component.
     * @param component the component.
     * @return the enclosing window or null.
     */
    public static Window getWindowOf(Component component) {
        return ComponentFactory.getParentWindow(component);
    }


}
