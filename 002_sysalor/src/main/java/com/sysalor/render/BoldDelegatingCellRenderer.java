package com.sysalor.render;

import com.sysalor.tree3.TreeTableAdapter;
import com.sysalor.tree3.TreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

import com.sysalor.license.keys.LicenseChecker;

/**
 *
 *
 * <b>Title: </b>BoldDelegatingCellRenderer<br>
 * <br>
 * <b>Description: </b>Renders through a delegate renderer and sets<br>
 * a bold font on the delegate for rows the model marks as editable.<br>
 * <br>
 * 
 */
public class BoldDelegatingCellRenderer extends BaseTableCellRenderer
{
	// == Fields ======================================================
    /** wrapped or delegate renderer */
    protected BaseTableCellRenderer delegate;

    /** first color */
    protected Color firstColor;

    /** second color */
    protected Color secondColor;

    // == Constructors ====================================================
    /**
     * Constructs an instance of <code>BoldDelegatingCellRenderer</code>.
     *
     */
    public BoldDelegatingCellRenderer(BaseTableCellRenderer renderer)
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
    public BaseTableCellRenderer getDelegate()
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
     * on the delegate if the row is editable.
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
            (Component) delegate.getTableCellRendererComponent(table,
                value,
                isSelected,
                hasFocus,
                row, 
                col);
    
        // The table must be a TreeTable from tree3 whose model is a TreeTableAdapter; any other
        // table throws ClassCastException.
        TreeTableAdapter model =
            ((TreeTableAdapter) ((TreeTable) table).getModel());
    
        if (model.isRowEditable(row))
        {
            // The bold font is derived from this wrapper's font, not the delegate's, and is then
            // set on the delegate.
            Font f = getFont().deriveFont(Font.BOLD);
            delegate.setFont(f);
    
            if (!isSelected && value != null && !value.toString().equals(""))
            {
            }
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
    public void setDelegate(BaseTableCellRenderer c)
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
