package com.sysalor.filter.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import com.sysalor.defaults.TableUtils;
import com.sysalor.f.tree.FilterSource;
import com.sysalor.f.tree.FilterTableBinder;
import com.sysalor.filter.FilterTable;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.ArrowButton;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.table.GroupTableHeader;
import com.sysalor.tree.CheckTree;
import com.sysalor.tree3.ModelBinding;
import com.sysalor.tree3.SimpleTreeModel;
import com.sysalor.tree3.TableTreeModel;
import com.sysalor.tree3.TreeTable;
import com.sysalor.tree3.TreeTableAdapter;

/**
 * Filters a tree table from its header: each column header shows an arrow, and pressing it drops
 * down the column's values as a check tree. The values checked when the list closes filter the
 * column.
 */
public abstract class AbstractFilterTable extends FilterTableBinder {
    protected JTable table;
    protected TableTreeModel model;
    protected Color highlightColor = Color.blue;
    protected Color secondaryHighlightColor;
    protected boolean highlightEnabled = true;
    protected int level;

    protected transient CheckTree checkTree;
    protected transient TreeTable popupTable;
    protected transient JPopupMenu popup;
    private int popupModelColumn;

    public AbstractFilterTable() {
        LicenseChecker.ensureChecked();
    }

    /**
     * The source of the values shown in the drop-down and of the filters made from them.
     */
    protected abstract FilterSource createFilterSource();

    protected FilterSource createFilterHandler() {
        return createFilterSource();
    }

    public FilterSource getFilterSource() {
        return getFilterHandler();
    }

    public void setFilterTable(FilterTable header) {
        setFilterHeader(header);
        table = header.getTable();
    }

    public void setHeader(FilterTable header) {
        setFilterTable(header);
    }

    public void bind(JTable table, ModelBinding binding) {
        this.table = table;
        this.model = binding;
        bindTable(table, binding);
    }

    public void setHighlightColor(Color color) {
        highlightColor = color;
    }

    public void setSecondaryHighlightColor(Color color) {
        secondaryHighlightColor = color;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * A left press on the arrow of a column header drops down the column's values and is kept
     * from the header; other events pass.
     */
    public boolean accept(MouseEvent event) {
        if (event.getID() != MouseEvent.MOUSE_PRESSED || !SwingUtilities.isLeftMouseButton(event)
                || filterModel == null || !filterEnabled) {
            return true;
        }
        int column = filterHeader.columnAtPoint(event.getPoint());
        if (column < 0) {
            return true;
        }
        Rectangle rect = filterHeader.getHeaderRect(column);
        int arrowWidth = new ArrowButton(SwingConstants.SOUTH).getPreferredSize().width;
        if (event.getX() < rect.x + rect.width - arrowWidth) {
            return true;
        }
        dropDown(column, filterHeader.getTable().convertColumnIndexToModel(column), rect);
        return false;
    }

    /**
     * Shows the values of a column of the source model, checked as the current filter allows
     * them, below the given header area.
     */
    protected void dropDown(int column, int modelColumn, Rectangle at) {
        getPopup();
        setSelectedColumn(column);
        popupModelColumn = modelColumn;
        filterHandler.attach(modelColumn, checkTree, filterModel.getSourceModel(), popupTable);
        popup.setPreferredSize(new Dimension(Math.max(at.width, 150), 200));
        popup.show(filterHeader, at.x, at.y + at.height);
        filterHeader.repaint();
    }

    /**
     * Filters the dropped-down column, or level (selected column -1), by the checked values.
     */
    protected void applySelection() {
        Class valueClass = filterModel.getSourceModel().getColumnClass(popupModelColumn);
        filterHandler.saveSelection(filterModel, findRenderer(valueClass), popupModelColumn);
        filterModel.refilter();
        setSelectedColumn(-1);
        filterHeader.repaint();
    }

    protected JPopupMenu getPopup() {
        if (popup == null) {
            checkTree = new CheckTree();
            // The table hands its presses on to the tree, which stands outside the popup: with a
            // combo box's "doNotCancelPopup" value they leave the popup open, as presses on a box do.
            checkTree.putClientProperty("doNotCancelPopup",
                    new JComboBox().getClientProperty("doNotCancelPopup"));
            popupTable = new TreeTable(new TreeTableAdapter(new SimpleTreeModel(), checkTree));
            popup = new JPopupMenu();
            popup.setLayout(new BorderLayout());
            popup.add(new JScrollPane(popupTable), BorderLayout.CENTER);
            popup.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    applySelection();
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
        }
        return popup;
    }

    /**
     * Wraps the column's header renderer once; a renderer chain that already holds the arrow,
     * under other wrappers, is left as it is.
     */
    protected void updateColumnHeader(TableColumn column) {
        for (TableCellRenderer r = column.getHeaderRenderer(); r instanceof TableCellRendererWrapper;
                r = ((TableCellRendererWrapper) r).getRenderer()) {
            if (r instanceof ArrowRenderer) {
                return;
            }
        }
        TableCellRenderer renderer = column.getHeaderRenderer();
        // A group's renderer stays outermost, as the group headers expect: the arrow goes inside.
        if (renderer instanceof GroupTableHeader.GroupTableCellRenderer) {
            TableCellRendererWrapper group = (TableCellRendererWrapper) renderer;
            group.setRenderer(new ArrowRenderer(group.getRenderer()));
        } else {
            column.setHeaderRenderer(new ArrowRenderer(renderer));
        }
    }

    protected void onColumnRemoved(TableColumn column) {
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer instanceof ArrowRenderer) {
            column.setHeaderRenderer(((ArrowRenderer) renderer).getRenderer());
            return;
        }
        while (renderer instanceof TableCellRendererWrapper) {
            TableCellRendererWrapper wrapper = (TableCellRendererWrapper) renderer;
            renderer = wrapper.getRenderer();
            if (renderer instanceof ArrowRenderer) {
                wrapper.setRenderer(((ArrowRenderer) renderer).getRenderer());
                return;
            }
        }
    }

    public void onHeaderUIChanged() {
        if (popup != null) {
            SwingUtilities.updateComponentTreeUI(popup);
        }
    }

    /**
     * Draws the drop-down arrow at the right of the column's own header renderer, in the
     * highlight colour while the column is filtered.
     */
    private class ArrowRenderer extends JPanel implements TableCellRendererWrapper {
        private TableCellRenderer renderer;
        private ArrowButton arrow = new ArrowButton(SwingConstants.SOUTH);

        ArrowRenderer(TableCellRenderer renderer) {
            super(new BorderLayout());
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
            Component content = inner.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            boolean filtered = column >= 0 && filterHandler != null
                    && filterHandler.hasSelection(table.convertColumnIndexToModel(column));
            arrow.setArrowColor(highlightEnabled && filtered ? highlightColor : null);
            arrow.getModel().setPressed(column == getSelectedColumn());
            removeAll();
            add(content, BorderLayout.CENTER);
            add(arrow, BorderLayout.EAST);
            return this;
        }

        /**
         * Lays the parts out at once: hit tests place a header renderer without validating it.
         */
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            doLayout();
        }
    }
}
