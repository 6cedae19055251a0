package com.sysalor.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

import com.sysalor.license.keys.LicenseChecker;

/**
 *
 *
 * <b>Title: </b>DefaultAggregateRenderer<br>
 * <br>
 * <b>Description: </b>Renders through a delegate renderer and sets<br>
 * a bold font on the delegate for the group rows it is given.<br>
 * <br>
 * 
 */
public class DefaultAggregateRenderer extends DefaultRenderer
{
	// == Fields ======================================================
    /** wrapped or delegate renderer */
    protected DefaultRenderer delegate;

    /** first color */
    protected Color firstColor;

    /** second color */
    protected Color secondColor;

    // == Constructors ====================================================
    /**
     * Constructs an instance of <code>DefaultAggregateRenderer</code>.
     *
     */
    public DefaultAggregateRenderer(DefaultRenderer renderer)
    {
        LicenseChecker.ensureChecked();
        // A null delegate is accepted here, but rendering and the forwarding setters then throw
        // NullPointerException.
        setDelegate(renderer);
    }

    // == Methods ========================================================
    /**
     * Getter: <em>firstColor</em>
     *
     */
    public Color getFirstColor()
    {
        return firstColor;
    }

    /**
     * Getter: <em>secondColor</em>
     *
     */
    public Color getSecondColor()
    {
        return secondColor;
    }

    /**
     * Getter: <em>delegate</em>
     *
     */
    public DefaultRenderer getDelegate()
    {
        return delegate;
    }

    /**
     * Returns the first color for the entry
     * at the specified depth.
     */
    public Color firstColorFor(int group, int row, int col)
    {
        // The stored color is returned and the depth, row and column are ignored. Subclasses may
        // override this.
        return getFirstColor();
    }

    /**
     * Returns the second color for the entry
     * at the specified depth.
     */
    public Color secondColorFor(int group, int row, int col)
    {
        // The stored color is returned and the depth, row and column are ignored. Subclasses may
        // override this.
        return getSecondColor();
    }

    /**
     * Configures the delegate renderer using its
     * own rules for display, and sets a bold font
     * on the delegate.
     */
    public Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int col)
    {
        // The delegate renders first, so the font change below is applied on top of its settings.
        Component c =
            delegate.getTableCellRendererComponent(table,
                value,
                isSelected,
                hasFocus,
                row, 
                col);
    
        // The tables hand this renderer their group (aggregate) rows only, so every row it
        // renders gets the bold font. It is derived from this wrapper's font, not the
        // delegate's, and is then set on the delegate.
        Font f = getFont().deriveFont(Font.BOLD);
        delegate.setFont(f);

        if (!isSelected && value != null && !value.toString().equals(""))
        {
        }
    
        return (c);
    }

    /**
     * Sets the first color.
     *
     */
    public void setFirstColor(Color firstColor)
    {
        this.firstColor = firstColor;
    }

    /**
     * Sets the second color.
     */
    public void setSecondColor(Color secondColor)
    {
        this.secondColor = secondColor;
    }

    /**
     * Setter: <em>delegate</em>
     *
     */
    public void setDelegate(DefaultRenderer c)
    {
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
