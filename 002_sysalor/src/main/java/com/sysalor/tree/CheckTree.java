package com.sysalor.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.sysalor.license.keys.LicenseChecker;

/**
 * A tree with a check box in front of every node. The checked nodes are kept in a
 * TriStateTreeSelectionModel, apart from the tree's own selection; clicking a check box checks or
 * unchecks its node. In check mode checking a node checks its whole subtree, and a node with some
 * checked descendants shows the partial icon.
 */
public class CheckTree extends JTree {

	protected TriStateTreeSelectionModel checkSelectionModel;

	protected DefaultTreeCellRenderer checkRenderer;

	private TreeSelectionListener repaintListener = new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent e) {
			repaint();
			// In a tree table the tree is painted inside a cell host, whose repaint also repaints
			// the table, so the other rows show their changed states too.
			if (getParent() != null) {
				getParent().repaint();
			}
		}
	};

	public CheckTree() {
		LicenseChecker.ensureChecked();
		checkRenderer = new DefaultTreeCellRenderer();
		// The check model must exist before the renderer, which reads it.
		setCheckSelectionModel(new TriStateTreeSelectionModel(getModel()));
		setCellRenderer(new CheckRenderer());
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				toggleCheckAt(e);
			}
		});
	}

	public DefaultTreeCellRenderer getCheckRenderer() {
		return checkRenderer;
	}

	public TriStateTreeSelectionModel getCheckSelectionModel() {
		return checkSelectionModel;
	}

	public void setCheckSelectionModel(TriStateTreeSelectionModel model) {
		boolean checkMode = checkSelectionModel != null && isCheckMode();
		if (checkSelectionModel != null) {
			checkSelectionModel.removeTreeSelectionListener(repaintListener);
		}
		checkSelectionModel = model;
		model.setTreeModel(getModel());
		model.setTriStateEnabled(checkMode || model.getTriStateEnabled());
		model.addTreeSelectionListener(repaintListener);
		repaint();
	}

	public boolean isCheckMode() {
		return checkSelectionModel.getTriStateEnabled();
	}

	public void setCheckMode(boolean checkMode) {
		checkSelectionModel.setTriStateEnabled(checkMode);
		repaint();
	}

	/**
	 * A plain renderer set once the tree is built, as a tree table sets its own, becomes the label
	 * beside the check box, so the box stays.
	 */
	public void setCellRenderer(TreeCellRenderer renderer) {
		if (renderer instanceof DefaultTreeCellRenderer && checkSelectionModel != null) {
			checkRenderer = (DefaultTreeCellRenderer) renderer;
			renderer = new CheckRenderer();
		}
		super.setCellRenderer(renderer);
	}

	public void setModel(TreeModel model) {
		super.setModel(model);
		if (checkSelectionModel != null) {
			checkSelectionModel.setTreeModel(model);
			checkSelectionModel.clearSelection();
		}
	}

	/**
	 * A press on the check box of a row flips its node; presses elsewhere are left to the tree.
	 */
	private void toggleCheckAt(MouseEvent e) {
		int row = getRowForLocation(e.getX(), e.getY());
		if (row < 0) {
			return;
		}
		Rectangle bounds = getRowBounds(row);
		CheckRenderer renderer = (CheckRenderer) getCellRenderer();
		if (e.getX() > bounds.x + renderer.checkBox.getPreferredSize().width) {
			return;
		}
		TreePath path = getPathForRow(row);
		if (checkSelectionModel.getSelectionState(path) == TriStateTreeSelectionModel.SELECTED
				&& (isCheckMode() || checkSelectionModel.isPathSelected(path))) {
			checkSelectionModel.removeSelectionPath(path);
		} else {
			checkSelectionModel.addSelectionPath(path);
		}
	}

	/**
	 * Shows the node's check state in a TriStateCheckBox beside the label of checkRenderer.
	 */
	private class CheckRenderer extends JPanel implements TreeCellRenderer {
		TriStateCheckBox checkBox = new TriStateCheckBox();

		CheckRenderer() {
			super(new BorderLayout());
			setOpaque(false);
			checkBox.setOpaque(false);
			add(checkBox, BorderLayout.WEST);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component label = checkRenderer.getTreeCellRendererComponent(tree, value, selected,
					expanded, leaf, row, hasFocus);
			int state = TriStateTreeSelectionModel.NOT_SELECTED;
			TreePath path = row < 0 ? null : tree.getPathForRow(row);
			if (path != null) {
				state = isCheckMode() ? checkSelectionModel.getSelectionState(path)
						: checkSelectionModel.isPathSelected(path) ? TriStateTreeSelectionModel.SELECTED
								: TriStateTreeSelectionModel.NOT_SELECTED;
			}
			checkBox.setState(state);
			add(label, BorderLayout.CENTER);
			return this;
		}
	}
}
