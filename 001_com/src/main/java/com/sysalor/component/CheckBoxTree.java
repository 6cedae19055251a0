package com.sysalor.component;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A JTree with a check box before every node. Which nodes are checked is kept in a
 * CheckBoxTreeSelectionModel, apart from the tree's own selection. With partial selection on, a
 * node whose children are only partly checked shows a partial box. A press on the box checks or
 * unchecks its node. The renderer set with setCellRenderer draws the node beside the box.
 */
public class CheckBoxTree extends JTree {

    protected CheckBoxTreeSelectionModel checkBoxSelectionModel;
    private TreeCellRenderer realRenderer;

    public CheckBoxTree() {
        LicenseChecker.ensureChecked();
        setCheckBoxSelectionModel(new CheckBoxTreeSelectionModel(getModel()));
        setCellRenderer(new DefaultTreeCellRenderer());
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                toggleCheckBox(e);
            }
        });
    }

    public CheckBoxTreeSelectionModel getCheckBoxSelectionModel() {
        return checkBoxSelectionModel;
    }

    /**
     * The new model keeps the partial selection setting of this tree.
     */
    public void setCheckBoxSelectionModel(CheckBoxTreeSelectionModel model) {
        boolean partial = checkBoxSelectionModel != null && checkBoxSelectionModel.getPartialSelection();
        checkBoxSelectionModel = model;
        model.setPartialSelection(partial);
        repaint();
    }

    public boolean getPartialSelection() {
        return checkBoxSelectionModel.getPartialSelection();
    }

    public void setPartialSelection(boolean partialSelection) {
        checkBoxSelectionModel.setPartialSelection(partialSelection);
        repaint();
    }

    /**
     * Returns the renderer that draws the nodes beside the check boxes.
     */
    public TreeCellRenderer getRealRenderer() {
        return realRenderer;
    }

    public void setCellRenderer(TreeCellRenderer renderer) {
        if (renderer instanceof CheckBoxRenderer) {
            super.setCellRenderer(renderer);
        } else {
            realRenderer = renderer;
            super.setCellRenderer(new CheckBoxRenderer());
        }
    }

    public void setModel(TreeModel model) {
        super.setModel(model);
        if (checkBoxSelectionModel != null) {
            checkBoxSelectionModel.setModel(model);
        }
    }

    private void toggleCheckBox(MouseEvent e) {
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path == null || !isEnabled()) {
            return;
        }
        Rectangle bounds = getPathBounds(path);
        CheckBoxRenderer renderer = (CheckBoxRenderer) getCellRenderer();
        if (e.getX() - bounds.x < renderer.checkBox.getPreferredSize().width) {
            if (checkBoxSelectionModel.getPathSelectionState(path) == CheckBoxTreeSelectionModel.SELECTED) {
                checkBoxSelectionModel.removeSelectionPath(path);
            } else {
                checkBoxSelectionModel.addSelectionPath(path);
            }
            repaint();
        }
    }

    private class CheckBoxRenderer extends JPanel implements TreeCellRenderer {
        final TristateCheckBox checkBox = new TristateCheckBox();

        CheckBoxRenderer() {
            super(new BorderLayout());
            setOpaque(false);
            checkBox.setOpaque(false);
            add(checkBox, BorderLayout.WEST);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            Component node = realRenderer.getTreeCellRendererComponent(tree, value, selected,
                                                                       expanded, leaf, row, hasFocus);
            if (getComponentCount() > 1) {
                remove(1);
            }
            add(node, BorderLayout.CENTER);
            // The JTree constructor sizes its rows before the check box model is set.
            TreePath path = row >= 0 && checkBoxSelectionModel != null ? getPathForRow(row) : null;
            int state = path == null ? CheckBoxTreeSelectionModel.UNSELECTED
                : checkBoxSelectionModel.getPathSelectionState(path);
            checkBox.setState(state == CheckBoxTreeSelectionModel.SELECTED ? 1
                              : state == CheckBoxTreeSelectionModel.PARTIALLY_SELECTED ? 2 : 0);
            return this;
        }

        /**
         * Lays the box and the node out itself: a renderer is painted without being validated
         * when the tree is not on the screen, as in a TreeTable.
         */
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            doLayout();
        }
    }
}
