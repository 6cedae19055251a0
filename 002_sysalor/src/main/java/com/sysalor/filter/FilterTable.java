/*
 * Table header that passes each mouse event reaching handleEvent through an optional
 * MouseEventAcceptor before the GroupTableHeader handling.
 */
package com.sysalor.filter;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.GroupTableHeader;

/**
 * Ein Tabellenkopf, dessen Mausereignisse über einen MouseEventAcceptor
 * gefiltert werden können.
 */
public class FilterTable extends GroupTableHeader {
    /**
     * Transient, so after deserialization it is null and every event passes through.
     */
    protected transient MouseEventAcceptor mouseFilter;

    public FilterTable() {
        this(null,null);
    }

    public FilterTable(MouseEventAcceptor mouseFilter) {
        this(null,mouseFilter);
    }

    public FilterTable(TableColumnModel cm) {
        this(cm,null);
    }

    public FilterTable(TableColumnModel cm, MouseEventAcceptor mouseFilter) {
        super(cm);
        LicenseChecker.ensureChecked();
        this.mouseFilter = mouseFilter;
    }

    public MouseEventAcceptor getMouseFilter() {
        return mouseFilter;
    }

    protected boolean handleEvent(MouseEvent e, Component source) {
        // An event the acceptor rejects returns true without reaching super.handleEvent; with no
        // acceptor all events go on.
        if(mouseFilter!=null && !mouseFilter.accept(e)) return true;
        return super.handleEvent(e, source);
    }

    public void setMouseFilter(MouseEventAcceptor mouseFilter) {
        this.mouseFilter = mouseFilter;
    }
}
