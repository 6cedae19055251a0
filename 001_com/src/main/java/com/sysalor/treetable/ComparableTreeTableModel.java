package com.sysalor.treetable;

import com.sysalor.tree.TreeTableRow;

/**
 * A mutable tree table model whose root, and so every row below it, is a TreeTableRow, with the
 * given column names and classes.
 */
public abstract class ComparableTreeTableModel extends MutableTreeTableModel {

    public ComparableTreeTableModel(TreeTableRow root) {
        super(root);
    }

    public ComparableTreeTableModel(String[] columns, TreeTableRow root) {
        super(columns, root);
    }

    public ComparableTreeTableModel(String[] columns, Class[] classes, TreeTableRow root) {
        super(columns, root);
        setColumnClasses(classes);
    }
}
