package com.sysalor.tree;

/**
 * Tells a TreeTableModel how many footer rows to add under each row with children.
 *
 * @see TreeTableModel#setFooter(Footer)
 */
public interface Footer {
    /**
     * @return the number of footer rows for the row, 0 for none
     */
    public int getFooterSize(TreeTableRow row);
}
