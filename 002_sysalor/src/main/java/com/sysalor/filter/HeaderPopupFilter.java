package com.sysalor.filter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.renderers.PopupRenderer;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.table.FrozenTableScrollPane;
import com.sysalor.defaults.TableUtils;

/**
 * Draws a filter button in each column header. Pressing it drops down a combo box with the
 * column's values; picking one filters the column by it, and the "all" entry clears the filter.
 */
public class HeaderPopupFilter extends FilterTableSupport {
    protected transient JComboBox comboBox;
    protected transient FilterHeaderHandler headerHandler;
    protected String allItemText = LibraryMessages.getMessage("POPUP_FILTER_ALL");

    /**
     * Set while the combo box is filled, so that filling it applies no filter.
     */
    private transient boolean filling;

    public HeaderPopupFilter() {
        LicenseChecker.ensureChecked();
        headerHandler = new HeaderFilterRenderer();
        comboBox = new JComboBox();
        comboBox.setMaximumRowCount(8);
        comboBox.setRenderer(new PopupRenderer());
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!filling && getColumnIndex() != -1 && comboBox.getSelectedIndex() != -1) {
                    onItemChosen(comboBox.getSelectedItem(), getColumnIndex());
                }
            }
        });
        comboBox.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                setColumnIndex(-1);
                if (header != null) {
                    header.repaint();
                }
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /**
     * A press on the filter button of a column drops down its values and is kept from the header;
     * other events pass.
     */
    public boolean accept(MouseEvent event) {
        if (header == null || !headerHandler.handleMouse(event, this)) {
            return true;
        }
        int column = header.columnAtPoint(event.getPoint());
        if (column == getColumnIndex()) {
            comboBox.hidePopup();
        } else {
            dropDown(column);
        }
        return false;
    }

    /**
     * Fills the combo box with the entries for the view column and drops it down under the
     * column's header cell. The box itself has no height, so it never covers the header.
     */
    protected void dropDown(int column) {
        filling = true;
        try {
            comboBox.removeAllItems();
            addDefaultItems(column);
            Iterator values = collectValues(column).iterator();
            while (values.hasNext()) {
                comboBox.addItem(values.next());
            }
            Object current = getFilterValueAt(column);
            comboBox.setSelectedItem(current == null ? allItemText : current);
        } finally {
            filling = false;
        }
        Rectangle rect = header.getHeaderRect(column);
        int x = rect.x;
        Container parent = header.getParent() == null ? null : header.getParent().getParent();
        if (parent instanceof FrozenTableScrollPane) {
            x = ((FrozenTableScrollPane) parent).toScrolledX(x);
        }
        header.remove(comboBox);
        header.add(comboBox);
        comboBox.setBounds(x, rect.y + rect.height, rect.width, 0);
        setColumnIndex(column);
        header.repaint();
        if (comboBox.isShowing()) {
            comboBox.showPopup();
        }
    }

    /**
     * The "all" entry clears the column's filter; any other entry filters the column by it.
     */
    protected void onItemChosen(Object item, int column) {
        if (item == allItemText) {
            clearFilter(column);
        } else {
            applyViewValue(item, column);
        }
        header.repaint();
    }

    protected void addDefaultItems(int column) {
        comboBox.addItem(allItemText);
    }

    /**
     * The distinct values of the view column that the other filters let through, in order.
     */
    protected Collection collectValues(int column) {
        return collectColumnValues(column, createValueCollection(getViewColumnClass(column)));
    }

    /**
     * Comparable values keep their natural order, others are ordered by their text.
     */
    protected Collection createValueCollection(Class cls) {
        if (cls != null && Comparable.class.isAssignableFrom(cls)) {
            return new TreeSet();
        }
        return new TreeSet(new TextComparator());
    }

    public void updateColumn(TableColumn column) {
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer instanceof FilterButtonRenderer) {
            column.setHeaderRenderer(((FilterButtonRenderer) renderer).getRenderer());
        } else {
            while (renderer instanceof TableCellRendererWrapper) {
                TableCellRendererWrapper wrapper = (TableCellRendererWrapper) renderer;
                renderer = wrapper.getRenderer();
                if (renderer instanceof FilterButtonRenderer) {
                    wrapper.setRenderer(((FilterButtonRenderer) renderer).getRenderer());
                    break;
                }
            }
        }
        if (header != null) {
            header.repaint();
        }
    }

    /**
     * Wraps the column's header renderer once; a renderer chain that already holds the wrapper,
     * under other wrappers, is left as it is.
     */
    public void updateHeaderRenderer(TableColumn column) {
        for (TableCellRenderer r = column.getHeaderRenderer(); r instanceof TableCellRendererWrapper;
                r = ((TableCellRendererWrapper) r).getRenderer()) {
            if (r instanceof FilterButtonRenderer) {
                return;
            }
        }
        column.setHeaderRenderer(new FilterButtonRenderer(column.getHeaderRenderer()));
    }

    public void onUIChanged() {
        SwingUtilities.updateComponentTreeUI(comboBox);
        if (headerHandler instanceof Component) {
            SwingUtilities.updateComponentTreeUI((Component) headerHandler);
        }
        if (LibraryMessages.isBundleEnabled()) {
            allItemText = LibraryMessages.getMessage("POPUP_FILTER_ALL");
        }
    }

    /**
     * Lets the header handler draw the filter button beside the column's own header renderer.
     */
    private class FilterButtonRenderer implements TableCellRendererWrapper, Serializable {
        private TableCellRenderer renderer;

        FilterButtonRenderer(TableCellRenderer renderer) {
            this.renderer = renderer;
        }

        public TableCellRenderer getRenderer() {
            return renderer;
        }

        public void setRenderer(TableCellRenderer renderer) {
            this.renderer = renderer;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            TableCellRenderer inner = renderer == null
                    ? TableUtils.getDefaultHeaderRenderer(table.getTableHeader()) : renderer;
            return headerHandler.getRendererComponent(table, value, isSelected, hasFocus, row,
                    column, getColumnIndex(), HeaderPopupFilter.this, inner);
        }
    }

    private static class TextComparator implements Comparator, Serializable {
        public int compare(Object o1, Object o2) {
            return o1.toString().compareTo(o2.toString());
        }
    }
}
