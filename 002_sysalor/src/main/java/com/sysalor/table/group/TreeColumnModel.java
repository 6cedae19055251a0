package com.sysalor.table.group;

import javax.swing.JTree;
import javax.swing.table.TableColumnModel;

/**
 * A column model whose columns are the visible nodes of a tree of columns.
 */
public interface TreeColumnModel extends TableColumnModel {

    /**
     * The tree model holding the columns.
     */
    public ColumnGroupTreeModel getTreeModel();

    /**
     * The tree whose expanded nodes decide which columns are shown.
     */
    public JTree getTree();
}
