package com.sysalor.treetable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.AdvancedJTable;
import com.sysalor.table.TableReorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table whose rows are the rows of a JTree: the column of model index 0 shows the tree with its
 * handles, and the other columns show the values of each row's node. The model is a
 * TreeTableModelAdapter, which holds the tree and the TreeTableModel.
 */
public class TreeTable extends AdvancedJTable {

    /**
     * Renderers for the values of aggregate rows, by class.
     */
    protected transient Hashtable defaultAggregateRenderers;
    private transient TreeColumnRenderer treeRenderer;

    public TreeTable() {
        this((TreeTableModel) null);
    }

    public TreeTable(TreeTableModel treeTableModel) {
        this(new TreeTableModelAdapter(treeTableModel, new TreeTableTree()));
    }

    public TreeTable(TreeTableModelAdapter adapter) {
        super(adapter);
        LicenseChecker.ensureChecked();
    }

    public JTree getTree() {
        return getTreeTableModelAdapter().getTree();
    }

    public TreeTableModelAdapter getTreeTableModelAdapter() {
        return (TreeTableModelAdapter) getModel();
    }

    public void setTreeTableModel(TreeTableModel treeTableModel) {
        getTreeTableModelAdapter().setTreeTableModel(treeTableModel);
    }

    /**
     * Only a TreeTableModelAdapter can be shown.
     */
    public void setModel(TableModel model) {
        if (!(model instanceof TreeTableModelAdapter)) {
            throw new IllegalArgumentException("model must be a TreeTableModelAdapter");
        }
        super.setModel(model);
        getTree().setRowHeight(getRowHeight());
    }

    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        // JTable sets the row height from its constructor, before a model is set.
        if (getModel() instanceof TreeTableModelAdapter) {
            getTree().setRowHeight(rowHeight);
        }
    }

    protected TableReorder createReorder() {
        return new DefaultTreeTableReorder(this);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        if (isTreeColumn(column)) {
            if (treeRenderer == null) {
                treeRenderer = new TreeColumnRenderer();
            }
            return treeRenderer;
        }
        if (getTreeTableModelAdapter().isAggregate(row)) {
            Object value = getValueAt(row, column);
            TableCellRenderer renderer =
                getDefaultAggregateRenderer(value == null ? Object.class : value.getClass());
            if (renderer != null) {
                return renderer;
            }
        }
        return super.getCellRenderer(row, column);
    }

    /**
     * Looks the class up, then its superclasses; null when none has a renderer.
     */
    public TableCellRenderer getDefaultAggregateRenderer(Class columnClass) {
        if (columnClass == null || defaultAggregateRenderers == null) {
            return null;
        }
        Object renderer = defaultAggregateRenderers.get(columnClass);
        return renderer != null ? (TableCellRenderer) renderer
            : getDefaultAggregateRenderer(columnClass.getSuperclass());
    }

    /**
     * A null renderer removes the one set for the class.
     */
    public void setDefaultAggregateRenderer(Class columnClass, TableCellRenderer renderer) {
        if (defaultAggregateRenderers == null) {
            defaultAggregateRenderers = new Hashtable();
        }
        if (renderer != null) {
            defaultAggregateRenderers.put(columnClass, renderer);
        } else {
            defaultAggregateRenderers.remove(columnClass);
        }
    }

    /**
     * A mouse event in the tree column goes to the tree first, so its handles expand and collapse
     * the row. An editor starts only for a click right of the row's node, and then stands there.
     */
    public boolean editCellAt(int row, int column, EventObject e) {
        if (row >= getRowCount()) {
            return false;
        }
        if (!isTreeColumn(column)) {
            return super.editCellAt(row, column, e);
        }
        Rectangle cell = getCellRect(row, column, true);
        Rectangle node = getTree().getRowBounds(row);
        int nodeEnd = node == null ? 0 : node.x + node.width;
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) e;
            JTree tree = layoutTree(cell.width);
            tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(),
                                              me.getX() - cell.x, me.getY(), me.getClickCount(),
                                              me.isPopupTrigger()));
            // The tree is not on the screen, so what it changed, such as a check box, shows only
            // when the cell is painted again.
            repaint(cell);
            if (me.getX() - cell.x < nodeEnd) {
                return false;
            }
        }
        boolean editing = super.editCellAt(row, column, e);
        if (editing && editorComp != null) {
            Rectangle bounds = editorComp.getBounds();
            int x = Math.max(bounds.x, cell.x + nodeEnd);
            editorComp.setBounds(x, bounds.y, bounds.width - (x - bounds.x), bounds.height);
        }
        return editing;
    }

    /**
     * Gives the tree the rows of this table and the width of the tree column. The tree may have
     * been set after this table got its row height.
     */
    private JTree layoutTree(int width) {
        JTree tree = getTree();
        if (tree.getRowHeight() != getRowHeight()) {
            tree.setRowHeight(getRowHeight());
        }
        tree.setBounds(0, 0, width, tree.getPreferredSize().height);
        return tree;
    }

    private boolean isTreeColumn(int column) {
        return !isDummyColumn(column) && convertColumnIndexToModel(column) == 0;
    }

    public void updateUI() {
        super.updateUI();
        if (getModel() instanceof TreeTableModelAdapter) {
            getTree().updateUI();
        }
    }

    /**
     * The tree a TreeTable makes for itself: each row's text is the node's value in column 0.
     */
    static class TreeTableTree extends JTree {
        public String convertValueToText(Object value, boolean selected, boolean expanded,
                                         boolean leaf, int row, boolean hasFocus) {
            if (getModel() instanceof TreeTableModel && value != null) {
                Object text = ((TreeTableModel) getModel()).getValueAt(value, 0);
                return text == null ? "" : text.toString();
            }
            return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
        }
    }

    /**
     * Paints the row of the tree that stands in the table row being rendered.
     */
    private class TreeColumnRenderer extends JComponent implements TableCellRenderer {
        private int row;

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            this.row = row;
            setBackground(isSelected ? TreeTable.this.getSelectionBackground() : TreeTable.this.getBackground());
            return this;
        }

        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            layoutTree(width);
        }

        /**
         * As wide as the row's node reaches in the tree, so the column can be fitted to it.
         */
        public Dimension getPreferredSize() {
            Rectangle r = getTree().getRowBounds(row);
            return new Dimension(r == null ? 0 : r.x + r.width, getRowHeight());
        }

        public void setBackground(java.awt.Color color) {
            super.setBackground(color);
            getTree().setBackground(color);
        }

        public void paint(Graphics g) {
            JTree tree = getTree();
            Rectangle r = tree.getRowBounds(row);
            int y = r == null ? row * tree.getRowHeight() : r.y;
            g.setColor(tree.getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.translate(0, -y);
            tree.paint(g);
            g.translate(0, y);
        }
    }
}
