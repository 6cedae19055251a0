package com.sysalor.filter.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import com.sysalor.f.tree.FilterSource;
import com.sysalor.filter.FilterTable;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.ArrowButton;
import com.sysalor.table.GroupTableColumn;
import com.sysalor.tree3.ModelBinding;

/**
 * A header filter whose arrows stand for the levels of a tree rather than for columns. Pressing
 * the arrow of a level drops down the values of that level.
 */
public abstract class HeaderFilterController extends AbstractFilterTable {
    protected FilterTable tableHeader;
    protected Color normalColor;
    protected transient ArrowButton arrowComponent = new ArrowButton(SwingConstants.SOUTH);

    public HeaderFilterController() {
        LicenseChecker.ensureChecked();
    }

    /**
     * The source of the values of each level.
     */
    protected abstract FilterSource createHeaderRenderer();

    /**
     * Finds the level whose arrow the event hits and makes it the one to filter.
     */
    protected abstract boolean selectLevelAt(MouseEvent event);

    protected FilterSource createFilterSource() {
        return createHeaderRenderer();
    }

    public void configureTableHeader(FilterTable header) {
        tableHeader = header;
        setFilterTable(header);
    }

    public void setModelBinding(ModelBinding binding) {
        setModel(binding);
    }

    public void setSelectedIndex(int index) {
        setSelectedColumn(index);
    }

    public void installColumn(GroupTableColumn group) {
        wrapHeaderRenderer(group);
    }

    protected void wrapHeaderRenderer(TableColumn column) {
        super.updateColumnHeader(column);
    }

    protected void updateColumnHeader(TableColumn column) {
        wrapHeaderRenderer(column);
    }

    public void updateUI2() {
        super.onHeaderUIChanged();
        arrowComponent.updateUI();
    }

    public void onHeaderUIChanged() {
        updateUI2();
    }

    /**
     * 1 puts the arrow at the right of a level header, 0 at its left.
     */
    public int getArrowPosition() {
        return 1;
    }

    /**
     * The arrow of the level laid out last; its bounds are where the drop-down opens.
     */
    public Component getArrowComponent() {
        return arrowComponent;
    }

    /**
     * A left press on the arrow of a level drops down the values of the tree's value column at
     * that level.
     */
    public boolean accept(MouseEvent event) {
        if (event.getID() != MouseEvent.MOUSE_PRESSED || !SwingUtilities.isLeftMouseButton(event)
                || filterModel == null || !filterEnabled || !selectLevelAt(event)) {
            return true;
        }
        dropDown(-1, 0, arrowComponent.getBounds());
        return false;
    }
}
