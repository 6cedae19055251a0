/*
 * Lets the keyboard cancel a progress dialog: a typed newline (Enter) or character 27 (Escape)
 * calls cancel on the dialog's Progresser, which flags the run as cancelled, cancels the task and
 * disposes the dialog.
 */
package com.sysalor.layout;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogKeyListener extends KeyAdapter {

    private final Progresser progresser;
    private final Progresser.ProgressDialog dialog;

    DialogKeyListener(Progresser.ProgressDialog dialog, Progresser progresser) {
        this.dialog = dialog;
        this.progresser = progresser;
    }

    public void keyTyped(KeyEvent event) {
        event.getSource();
        if (event.getKeyChar() == '\n' || event.getKeyChar() == 27) {
            dialog.progresser.cancel();
        }
    }
}
