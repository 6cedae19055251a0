package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * TreeTableRow
 *
 * @see DataRow
 * @see HeaderRow
 */
public abstract class TreeTableRow extends DefaultMutableTreeNode {
    
    /**
     * -1 for the root; headers and footers take the model index of a row in their group.
     */
    protected int modelIndex;
    
    /**
     * Creates a TreeTableRow for the given user object and model index.
     * The row allows children.
     */
    public TreeTableRow(Object userObject, int modelIndex) {
        // Children are allowed, so any row, a data row too, can become a parent.
        super(userObject, true);
        LicenseChecker.ensureChecked();
        this.modelIndex = modelIndex;
    }
    
    /**
     * Returns the index of this row in the underlying model.
     * 
     * @return the modelIndex
     */
    public int getModelIndex() {
        return modelIndex;
    }
    
    /**
     * Headers and footers are aggregates: they are not editable and getDataRow gives -1 for them.
     */
    public abstract boolean isAggregate();

    /**
     * @return true if this row is a footer (aggregate)
     */
    public abstract boolean isFooter();

    /**
     * @return true if this row is a header (aggregate)
     */
    public abstract boolean isHeader();
}
