package com.sysalor.treetable;

import javax.swing.tree.TreeNode;

/**
 * A tree table model whose nodes are MutableTreeNodes that callers insert and remove through
 * insertNodeInto and removeNodeFromParent.
 */
public abstract class MutableTreeTableModel extends AbstractTreeTableModel {

    public MutableTreeTableModel(TreeNode root) {
        super(root);
    }

    public MutableTreeTableModel(String[] columns, TreeNode root) {
        super(columns, root);
    }
}
