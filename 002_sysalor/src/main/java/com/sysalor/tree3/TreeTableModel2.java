package com.sysalor.tree3;

import javax.swing.table.TableModel;

/**
 * A table model whose rows are the visible nodes of a tree.
 */
public interface TreeTableModel2 extends TableModel {
}
