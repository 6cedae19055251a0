/*
 * Listens to the shared MenuSelectionManager. When the selected path becomes empty it cancels any
 * running fade; otherwise, for each popup menu on the path, it registers the shared property
 * listener on its accessible context and calls PopupFader.preloadMenu. setListening switches the
 * selection listener and PopupFader's enabled flag together.
 */
package com.sysalor.popup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboPopup;

import com.sysalor.license.keys.LicenseChecker;

class PopupTracker {

	@SuppressWarnings("unused")
	private PopupTracker() {
		LicenseChecker.ensureChecked();
	}

	private static void attachPropertyListener(JPopupMenu menu) {
		// Removing first keeps a menu from collecting another copy of the shared listener each
		// time the selection path passes through it.
		menu.getAccessibleContext().removePropertyChangeListener(propertyListener);
		menu.getAccessibleContext().addPropertyChangeListener(propertyListener);
	}

	private static class PopupPropertyListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			PopupFader.preload();
		}

	}

	private static void onSelectionChanged(ChangeEvent e) {
		MenuSelectionManager manager = (MenuSelectionManager) e.getSource();
		MenuElement[] path = manager.getSelectedPath();
		if (path.length == 0) {
			PopupFader.cancel();
		} else {
			for (int i = 0; i < path.length; i++) {
				MenuElement el = path[i];
				// BasicComboPopup extends JPopupMenu, so this branch and the next make the same
				// two calls.
				if (el instanceof BasicComboPopup) {
					BasicComboPopup c = (BasicComboPopup) el;
					if (c != null) {
						attachPropertyListener(c);
						PopupFader.preloadMenu(c);
					}
				} else if (el instanceof JPopupMenu) {
					JPopupMenu c = (JPopupMenu) el;
					if (c != null) {
						attachPropertyListener(c);
						PopupFader.preloadMenu(c);
					}
				}
			}
		}
	}

	private static class PopupSelectionListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			onSelectionChanged(e);
		}
	}

	private static ChangeListener selectionListener = new PopupSelectionListener();
	private static PropertyChangeListener propertyListener = new PopupPropertyListener();

	/**
	 * Also sets PopupFader's enabled flag, so listening and that flag stay in step.
	 */
	public static void setListening(boolean b) {
		MenuSelectionManager m = MenuSelectionManager.defaultManager();
		if (b) {
			m.addChangeListener(selectionListener);
		} else {
			m.removeChangeListener(selectionListener);
		}
		PopupFader.setFadeEnabled(b);
	}
}
