/*
 * Cancels the given Progresser whenever the component it listens to is clicked; Progresser
 * attaches it to its panel's cancel button.
 */
package com.sysalor.layout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CancelClickListener extends MouseAdapter {

    private final Progresser progresser;

    CancelClickListener(Progresser progresser) {
        this.progresser = progresser;
    }

    public void mouseClicked(MouseEvent event) {
        progresser.cancel();
    }    
}
