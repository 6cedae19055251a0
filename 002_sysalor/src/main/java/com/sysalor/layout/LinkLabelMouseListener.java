/*
 * Gives a LinkLabel link behaviour: a click passes the stored url to BrowserLauncher.openUrl,
 * entering saves the label's current foreground into its normalColor field and shows a hand cursor
 * in blue, and exiting restores that colour and the default cursor.
 */
package com.sysalor.layout;

import com.sysalor.util.BrowserLauncher;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LinkLabelMouseListener extends MouseAdapter {

    private final String url;
    private final LinkLabel linkLabel;

    LinkLabelMouseListener(LinkLabel linkLabel, String url) {
        this.linkLabel = linkLabel;
        this.url = url;
    }

    public void mouseClicked(MouseEvent e) {
        BrowserLauncher.openUrl(url);
    }

    public void mouseEntered(MouseEvent e) {
        linkLabel.normalColor = linkLabel.getForeground();
        linkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        linkLabel.setForeground(Color.blue);
    }

    public void mouseExited(MouseEvent e) {
        linkLabel.setForeground(linkLabel.normalColor);
        linkLabel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
