package com.sysalor.render;

import javax.swing.table.TableCellRenderer;

/**
 *
 * <b>Title: </b>DelegatingCellRenderer<br>
 * <br>
 * <b>Description: </b>Interface for wrapped/delegating<br>
 * renderers.<br>
 * <br>
 *
 */
public interface DelegatingCellRenderer extends TableCellRenderer {
    // == Methods ========================================================
    /**
     * Returns the wrapped/delegate renderer.
     *
     */
    TableCellRenderer getRenderer();

    /**
     * Sets the renderer used to render values.
     *
     */
    void setRenderer(TableCellRenderer r);

    /**
     * Returns the indent offset.
     *
     */
    int getIndent();
}
