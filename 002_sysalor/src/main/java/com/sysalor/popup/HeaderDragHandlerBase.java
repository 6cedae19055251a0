/*
 * Makes a table header both a drag source and a drop target for move actions, with this one object
 * as the gesture, source and target listener. The constructor registers all three with the header.
 * Mouse presses and releases on the header go to overridable hooks that do nothing here. The class
 * is abstract and leaves the other listener methods unwritten, such as dragGestureRecognized and
 * drop, so each concrete subclass must supply them.
 */
package com.sysalor.popup;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Makes a table header both the source and the target of drags started on it. Subclasses decide
 * what is dragged from the mouse presses and releases on the header.
 */
public abstract class HeaderDragHandlerBase
        implements DragSourceListener, DragGestureListener, DropTargetListener {

    protected JTableHeader tableHeader;

    public HeaderDragHandlerBase(JTableHeader header) {
        LicenseChecker.ensureChecked();
        tableHeader = header;
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(header,
                DnDConstants.ACTION_MOVE, this);
        // The DropTarget constructor attaches itself to the header, so no reference to it needs to
        // be kept.
        new DropTarget(header, DnDConstants.ACTION_MOVE, this);
        header.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                // The qualified call is needed because an unqualified mousePressed here would call
                // the adapter's own method.
                HeaderDragHandlerBase.this.mousePressed(event);
            }

            public void mouseReleased(MouseEvent event) {
                HeaderDragHandlerBase.this.mouseReleased(event);
            }
        });
    }

    /**
     * The component that drags are dropped on.
     */
    public Component getTargetComponent() {
        return tableHeader;
    }

    /**
     * Does nothing here; subclasses override it to react to a press on the header.
     */
    protected void mousePressed(MouseEvent event) {
    }

    protected void mouseReleased(MouseEvent event) {
    }

    public void dragOver(DragSourceDragEvent event) {
    }

    public void dropActionChanged(DragSourceDragEvent event) {
    }

    public void dragExit(DragSourceEvent event) {
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }
}
