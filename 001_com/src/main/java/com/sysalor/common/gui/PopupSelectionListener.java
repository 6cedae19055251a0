/*
 * Connects Swing menu selection to the fader. A listener on the default MenuSelectionManager,
 * added or removed by setInstalled, runs on every selection change. An empty selected path stops
 * any fade. Otherwise each popup in the path gets a shared property listener on its accessible
 * context and is made the pending menu, so the last popup in the path wins. A later property
 * change on that context wakes the fader thread to fade the pending menu.
 */
package com.sysalor.common.gui;

import com.sysalor.license.keys.LicenseChecker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboPopup;

class PopupSelectionListener {
    private static ChangeListener selectionListener = new SelectionChangeListener();
    private static PropertyChangeListener propertyListener = new PopupPropertyListener();

    private PopupSelectionListener() {

        LicenseChecker.ensureChecked();

    }

    /**
     * Removing first keeps repeated selection events from stacking copies of the one shared
     * listener.
     */
    private static void reattachPropertyListener(JPopupMenu popup) {
        popup.getAccessibleContext().removePropertyChangeListener(propertyListener);
        popup.getAccessibleContext().addPropertyChangeListener(propertyListener);
    }

    private static void handleSelectionChange(ChangeEvent ev) {
        MenuElement[] menuElements = ((MenuSelectionManager) ev.getSource()).getSelectedPath();
        if (menuElements.length == 0) {
            PopupImageFader.stopFade();
            return;
        }
        // Example path: menu bar, menu, its popup, submenu, its popup, item. The pending menu ends
        // as the submenu's popup.
        for (int i = 0; i < menuElements.length; i++) {
            MenuElement component = menuElements[i];
            // BasicComboPopup is itself a JPopupMenu, so both branches do the same work.
            if (component instanceof BasicComboPopup) {
                BasicComboPopup popup = (BasicComboPopup) component;
                if (popup != null) {
                    reattachPropertyListener(popup);
                    // Takes the fader's lock, so while a fade runs this call waits until the fade
                    // ends.
                    PopupImageFader.setPendingMenu(popup);
                }
            } else if (component instanceof JPopupMenu) {
                JPopupMenu menu = (JPopupMenu) component;
                if (menu != null) {
                    reattachPropertyListener(menu);
                    PopupImageFader.setPendingMenu(menu);
                }
            }
        }
    }

    public static void setInstalled(boolean install) {
        MenuSelectionManager manager = MenuSelectionManager.defaultManager();
        if (install)
            manager.addChangeListener(selectionListener);
        else
            manager.removeChangeListener(selectionListener);
        // Keeps the fader's enabled flag in step with whether the listener is installed.
        PopupImageFader.setEnabled(install);
    }

    static void onSelectionChanged(ChangeEvent ev) {
        handleSelectionChange(ev);
    }

    private static class SelectionChangeListener implements ChangeListener {
        private SelectionChangeListener() {
        }

        public void stateChanged(ChangeEvent ev) {
            PopupSelectionListener.onSelectionChanged(ev);
        }
    }

    private static class PopupPropertyListener implements PropertyChangeListener {
        private PopupPropertyListener() {
        }

        public void propertyChange(PropertyChangeEvent pce) {
            // Wakes the fader on any property change, whatever the property's name.
            PopupImageFader.wake();
        }
    }


}
