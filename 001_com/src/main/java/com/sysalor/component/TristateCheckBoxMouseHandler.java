/*
 * Mouse listener that each TristateCheckBox registers on itself; every mouse release on an enabled
 * box advances that box's state by one step. The change runs later through
 * SwingUtilities.invokeLater instead of inside the event handler itself.
 */
package com.sysalor.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class TristateCheckBoxMouseHandler extends MouseAdapter {
    public void mouseReleased(MouseEvent mouseevent) {
        // Releases on a disabled box leave its state unchanged.
        if (checkBox.isEnabled()) {
            // advance the state after the release has been fully processed
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getCheckBox(adapter).nextState();
                }

                private final TristateCheckBoxMouseHandler adapter;

                {
                    adapter = TristateCheckBoxMouseHandler.this;
                }
            });
        }
    }

    static TristateCheckBox getCheckBox(TristateCheckBoxMouseHandler handler) {
        return handler.checkBox;
    }

    /**
     * The box whose state this handler advances, fixed when the handler is constructed.
     */
    private final TristateCheckBox checkBox;

    TristateCheckBoxMouseHandler(TristateCheckBox checkbox) {
        checkBox = checkbox;
    }
}
