/*
 * Cancels the dialog's Progresser when the user tries to close its window; the dialog is set to do
 * nothing on close, so cancel is what disposes it.
 */
package com.sysalor.layout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    private final Progresser progresser;
    private final Progresser.ProgressDialog dialog;

    DialogWindowListener(Progresser.ProgressDialog dialog, Progresser progresser) {
        this.dialog = dialog;
        this.progresser = progresser;
    }

    public void windowClosing(WindowEvent e) {
        dialog.progresser.cancel();
    }
}
