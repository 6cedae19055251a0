/*
 * Draws a column header as the cell component of an inner renderer plus an ArrowButton on its
 * right edge, and decides whether a mouse press hit that button. getRendererComponent asks the
 * inner renderer for the cell, lays both children into this pane, and colors and arms the button
 * from the HeaderPopupFilter's state through updateHeader. handleMouse re-renders a column's
 * header at its header rectangle so setBounds places the button, then tests the press point
 * against it. getPreferredSize, setBounds and getEventTooltip work on whatever cell component
 * getRendererComponent stored last.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.TransparentRendererPane;
import com.sysalor.popup.ArrowButton;
import com.sysalor.layout.GeometryUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Renderer für Spaltenköpfe, der rechts neben der eigentlichen Zelle einen
 * Filterknopf zeichnet.
 */
public class HeaderFilterRenderer extends TransparentRendererPane implements FilterHeaderHandler {
    protected Component valueComponent;
    /**
     * When true, getRendererComponent shows the button only on columns that are selColumn, the
     * filter's current column or filtered.
     */
    protected boolean highlighted;
    protected transient ArrowButton filterButton;
    /**
     * Arrow color for columns with a filter value; blue unless changed.
     */
    protected Color filteredColor;
    /**
     * Arrow color for unfiltered columns; null after construction.
     */
    protected Color plainColor;

    public HeaderFilterRenderer() {
        LicenseChecker.ensureChecked();
        filterButton = new ArrowButton(SwingConstants.SOUTH);
        setFilteredColor(Color.blue);
        setPlainColor((Color)null);
        setHighlighted(false);
    }

    public boolean handleMouse(MouseEvent evt, HeaderPopupFilter filter) {
        FilterTable header = filter.getHeader();
        // Only a left-button press can open the filter.
        boolean acceptEvent = evt.getID()==MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(evt);

        //Nicht reagieren, waehrend eine Spaltenbreite geaendert wird
        if(header.getCursor().getType()==Cursor.E_RESIZE_CURSOR) acceptEvent = false;

        if(acceptEvent) {
            Point pt = evt.getPoint();
            int column = header.columnAtPoint(pt);

            // Columns without a filter never accept the press.
            if(filter.hasFilter(column)) {
                Rectangle rect = header.getHeaderRect(column);

                TableColumn tableCol = header.getColumnModel().getColumn(column);
                TableCellRenderer renderer = tableCol.getHeaderRenderer();
                Object value = tableCol.getHeaderValue();
                // The column's own header renderer is asked for its component and given the header
                // rectangle as bounds, so a renderer of this class lays the button out for exactly
                // that column's width before the hit test.
                Component component = renderer.getTableCellRendererComponent(header.getTable(), value, false, false, -1, column);
                component.setBounds(rect);

                // The press point is translated with GeometryUtil so it can be compared with the
                // button's bounds.
                pt = GeometryUtil.toRelative(pt, filterButton, component);

                if(filterButton.getBounds().contains(pt)) acceptEvent=true;
                else acceptEvent=false;
            }else acceptEvent = false;
        }
        return acceptEvent;
    }

    public ArrowButton getFilterButton() {
        return filterButton;
    }

    /**
     * Liefert die eigentliche "Zelle", die Komponente kommt vom übergebenen
     * internen Renderer.
     */
    public Component getRendererComponent(JTable table, Object value,
                                          boolean isSelected, boolean hasFocus,
                                          int row, int column, int selColumn, HeaderPopupFilter filter,
                                          TableCellRenderer internalRenderer) {
        Component tmpValueComponent = internalRenderer.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
        // The previous cell component is removed only when the inner renderer returns a different
        // one; the add calls then attach the current cell and the button.
        if(tmpValueComponent!=valueComponent && valueComponent!=null) remove(valueComponent);
        valueComponent = tmpValueComponent;
        updateHeader(filter, column);
        add(valueComponent);
        add(filterButton);

        // With highlighting on, a column that is not selColumn, not the filter's current column
        // and has no column filter is drawn as the plain cell without the button; otherwise the
        // whole pane with the button is returned.
        if(highlighted && selColumn!=column && filter.getColumnIndex()!=column && filter.getColumnFilter(column)==null) return valueComponent;
        else return this;
    }

    public Color getFilteredColor() {
        return filteredColor;
    }

    public Component getTarget() {
        return valueComponent;
    }

    public Dimension getPreferredSize() {
        // Needs valueComponent set by an earlier getRendererComponent call. Example: a cell of 80
        // by 20 and a button 16 wide give 96 by 20.
        Dimension d2 = valueComponent.getPreferredSize();
        Dimension d3 = filterButton.getPreferredSize();
        return new Dimension(d2.width+d3.width, d2.height);
    }

    public String getEventTooltip(MouseEvent event) {
        //Greife auf Tooltip der Komponente, ggf. JLabel zu.
        String s = null;
        Point p = event.getPoint();
        // The cell component is checked first, so where it and the button overlap the cell's
        // tooltip wins; a point on neither gives null.
        if(valueComponent!=null && valueComponent instanceof JComponent && valueComponent.getBounds().contains(p)) {
            s = ((JComponent)valueComponent).getToolTipText(event);
        }else if(filterButton.getBounds().contains(p)) {
            s = filterButton.getToolTipText(event);
        }
        return s;
    }

    public Color getPlainColor() {
        return plainColor;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Aktualisiert Farbe, Tooltip und Status des Buttons.
     */
    private void updateHeader(FilterTableSupport filter, int column) {
        //Je nach Status (gefiltert, offen, aktiv) anzeigen
        boolean on = filter.getColumnIndex()==column;
        filterButton.getModel().setArmed(on);
        filterButton.getModel().setPressed(on);

        Color clr;
        String tt=null;
        // The arrow color shows whether the column has a filter value; the tooltip is always
        // cleared.
        if(filter.getFilterValueAt(column)==null) {
            clr=plainColor;
        }else {
            clr=filteredColor;
        }
        filterButton.setArrowColor(clr);
        filterButton.setToolTipText(tt);
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        //Layouting:
        //Knopf an die rechte Seite
        //Komponente in den restlichen Platz
        Dimension d = filterButton.getPreferredSize();
        int buttonWidth = d.width;
        // Example: width 100 with a button 16 wide gives the cell x 0 to 84 and the button 84 to
        // 100, both at full height.
        valueComponent.setBounds(0,0,width-buttonWidth,height);
        filterButton.setBounds(width-buttonWidth,0,buttonWidth,height);
    }

    public void setFilteredColor(Color filteredColor) {
        this.filteredColor = filteredColor;
    }

    public void setPlainColor(Color plainColor) {
        this.plainColor = plainColor;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
