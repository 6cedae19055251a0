/*
 * Static pass-throughs to ComponentFactory for a window and for the window holding a component;
 * the private constructor keeps it from being instantiated elsewhere.
 */
package com.sysalor.popup;

import java.awt.Component;
import java.awt.Window;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.layout.ComponentFactory;

final class WindowHelper {

	@SuppressWarnings("unused")
	private WindowHelper() {
		LicenseChecker.ensureChecked();
	}

	public static void attachWindow(Window w) {
		ComponentFactory.centerWindow(w);
	}

	public static Window windowOf(final Component c) {
		return ComponentFactory.getParentWindow(c);
	}

}
