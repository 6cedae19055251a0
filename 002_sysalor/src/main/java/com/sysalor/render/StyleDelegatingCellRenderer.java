package com.sysalor.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.renderers.DefaultRenderer;
import com.sysalor.tree2.SortableTreeTableModel;
import com.sysalor.tree2.TreeTable;

/**
 *
 *
 * <b>Title: </b>StyleDelegatingCellRenderer<br>
 * <br>
 * <b>Description: </b>Enables styling of a delegate renderer on<br>
 * a row-grouping basis for visual identification of group summary<br>
 * rows.<br>
 * <br>
 * 
 */
public class StyleDelegatingCellRenderer extends DefaultRenderer {
    // == Fields ======================================================
	/** wrapped or delegate renderer */
    protected DefaultRenderer delegate;

    /** summary row background color */
    protected Color firstColor;

    /** summary row foreground color */
    protected Color secondColor;

    // == Constructors ====================================================
    /**
     * Constructs an instance of <code>StyleDelegatingCellRenderer</code>.
     *
     */
    public StyleDelegatingCellRenderer(DefaultRenderer renderer) {
        // A null delegate is accepted here, but rendering and the four forwarding setters then
        // throw NullPointerException.
        LicenseChecker.ensureChecked();
        setDelegate(renderer);
    }

    // == Methods ========================================================
    /**
     * Getter: <em>firstColor</em>
     *
     */
    public Color getFirstColor() {
        return firstColor;
    }

    /**
     * Getter: <em>secondColor</em>
     *
     */
    public Color getSecondColor() {
        return secondColor;
    }

    /**
     * Getter: <em>delegate</em>
     *
     */
    public DefaultRenderer getDelegate() {
        return delegate;
    }

    /**
     * Returns the background color to use
     * on the summary entry at the specified depth.
     */
    public Color firstColorFor(int group, int row, int col) {
        // This is a hook for subclasses to vary the background by group depth, row or column. The
        // default ignores the arguments.
        return getFirstColor();
    }

    /**
     * Returns the foreground color to use
     * on the summary entry at the specified depth.
     */
    public Color secondColorFor(int group, int row, int col) {
        // This is the same hook for the foreground color. The default ignores the arguments.
        return getSecondColor();
    }

    /**
     * Configures the delegate renderer using its
     * own rules for display, and applies a styling
     * change to the component if it is a group summary
     * row.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int col) {
        // The delegate renders first, so the summary styling below overrides its font and colors.
        Component c = (Component) delegate.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, col);
        // The table must be a TreeTable whose model is a SortableTreeTableModel; any other table
        // throws ClassCastException.
        SortableTreeTableModel model = ((SortableTreeTableModel) ((TreeTable) table).getModel());

        if (model.isSummaryRowAt(row)) {
            // The bold font is derived from this wrapper's font, not the delegate's, and is then
            // set on the delegate.
            Font f = getFont().deriveFont(Font.BOLD);
            delegate.setFont(f);

            // Colors apply only to unselected, non-empty summary cells, so the selection highlight
            // still shows and blank cells keep their stripe.
            if (!isSelected && value != null && !value.toString().equals("")) {
                int depth = model.getGroupDepth(row);

                // apply custom coloring if non-null
                Color fg = firstColorFor(depth, row, col);

                // firstColor becomes the background and secondColor the foreground. A null color
                // leaves the delegate's color in place.
                if (fg != null)
                    c.setBackground(fg);

                Color bg = secondColorFor(depth, row, col);

                if (bg != null)
                    c.setForeground(bg);
            }
        }

        return (c);
    }

    /**
     * Sets the background color for group summary rows.
     *
     */
    public void setFirstColor(Color firstColor) {
        this.firstColor = firstColor;
    }

    /**
     * Sets the foreground color for group summary rows.
     */
    public void setSecondColor(Color secondColor) {
        this.secondColor = secondColor;
    }

    /**
     * Setter: <em>delegate</em>
     *
     */
    public void setDelegate(DefaultRenderer c) {
        delegate = c;
    }
    
    
    /**
     * The delegate paints the cell, so striping and padding settings are forwarded to keep it in
     * step with this wrapper.
     */
    public void setSecondaryBackground(Color c) {
        super.setSecondaryBackground(c);
        delegate.setSecondaryBackground(c);
     }

     public void setPrimaryBackground(Color c) {
        super.setPrimaryBackground(c);
        delegate.setPrimaryBackground(c);
     }
	
    public void setPaddingSize(int numspaces) { 
        super.setPaddingSize(numspaces);
        delegate.setPaddingSize(numspaces);
    }

    public void setPaddingEnabled(boolean value) {
        super.setPaddingEnabled(value); 
        // This passes on the value the superclass call just stored.
        delegate.setPaddingEnabled(this.paddingEnabled);  
    }
}
