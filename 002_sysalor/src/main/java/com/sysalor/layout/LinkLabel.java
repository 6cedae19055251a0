package com.sysalor.layout;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Color;

import javax.swing.JLabel;

/**
 *  Creates a label that acts as a hyperlink, in that it opens
 *  a browser to the link URL when clicked.
 *
 */

public class LinkLabel extends JLabel  {

    //  INSTANCE FIELDS  -----------------------------------------------------
    String url;
    /**
     * Foreground saved on mouse enter and restored on mouse exit.
     */
    Color normalColor;

    //  CONSTRUCTOR  ---------------------------------------------------------
    public LinkLabel(String label, String url) {
        super(label);
        LicenseChecker.ensureChecked();
        this.url = url;
        addLinkListener();
    }

    //  HELPERS  -------------------------------------------------------------
    private void addLinkListener() {
        // The listener keeps the URL given here, so changing the field later does not change where
        // a click goes.
        final String url = this.url;
        addMouseListener(new LinkLabelMouseListener(this, url));
    }
}
