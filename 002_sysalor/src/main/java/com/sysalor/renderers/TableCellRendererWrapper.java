package com.sysalor.renderers;

import javax.swing.table.TableCellRenderer;

/**
 *
 * <b>Title: </b>TableCellRendererWrapper<br>
 * <br>
 * <b>Description: </b>Interface for wrapped/delegating<br>
 * renderers.<br>
 * <br>
 *
 */
public interface TableCellRendererWrapper extends TableCellRenderer {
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
     * Returns the priority (indent offset) of this wrapper in a chain of
     * wrappers; a wrapper without one has 0.
     *
     */
    default int getPriority() {
        return 0;
    }
}
