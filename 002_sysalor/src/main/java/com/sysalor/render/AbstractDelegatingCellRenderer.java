package com.sysalor.render;

import javax.swing.table.TableCellRenderer;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.TableCellRendererWrapper;

/**
 * <b>Title: </b>AbstractDelegatingCellRenderer<br>
 * <br>
 * <b>Description: </b>Abstract parent class for all<br>
 * TableCellRendererWrapper implementations.<br>
 */
abstract class AbstractDelegatingCellRenderer implements TableCellRendererWrapper {
    // == Fields =============================================================
    /** table cell renderer delegate */
    protected TableCellRenderer renderer;

    /** the indent offset */
    protected int indent;

    // == Constructors =======================================================
    /**
     * Constructs an instance of <code>AbstractDelegatingCellRenderer</code>
     * with an indent of 0.
     *
     * @param r the delegate renderer
     */
    public AbstractDelegatingCellRenderer(TableCellRenderer r) {
        // The indent defaults to 0.
        this(r, 0);
    }

    /**
     * Constructs an instance of <code>AbstractDelegatingCellRenderer</code>.
     *
     * @param r the delegate renderer
     * @param i the indent offset
     */
    public AbstractDelegatingCellRenderer(TableCellRenderer r, int i) {
        // These setters run during construction, so a subclass override of them runs before the
        // subclass's own field initializers.
        LicenseChecker.ensureChecked();
        setRenderer(r);
        setIndent(i);
    }

    // == Methods ==========================================================
    /**
     * Returns the indent offset.
     *
     */
    public int getPriority() {
        return indent;
    }

    /**
     * Returns the delegate renderer.
     *
     */
    public TableCellRenderer getRenderer() {
        return renderer;
    }

    /**
     * Sets the indent offset.
     *
     */
    public void setIndent(int i) {
        // The value is stored as given; negative values are kept unchanged.
        indent = i;
    }

    /**
     * Sets the delegate renderer used to display a particular cell.
     *
     */
    public void setRenderer(TableCellRenderer r) {
        renderer = r;
    }
}
