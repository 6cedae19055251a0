package com.sysalor.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.ByteUtil;

/**
 *
 * <b>Title: </b>DefaultRenderer<br>
 * <br>
 * <b>Description: </b>Base functionality for most cell renderers, such<br>
 * as the default row-striping feature which applies a background color<br>
 * to either odd or even row by default.<br>
 *
 */
public class DefaultRenderer extends DefaultTableCellRenderer {
	
    // == Fields =============================================================
    /** primary background cell color */
    protected Color primaryBackground = null;
    
    /** secondary background cell color */
    protected Color secondaryBackground = null;

    
    // == Padding Params ==============================
    protected boolean paddingEnabled = true;
    /**
     * This is appended to the text by setText while paddingEnabled is true.
     */
    protected String padding; // right side padding


    // ==================================================== Constructors ======
    /**
     * Constructs an instance of <code>DefaultRenderer</code>.
     */
    public DefaultRenderer() {
    	// The JLabel constructor sets text before the field initializers run, so that text gets no
    	// padding.
    	super();
        LicenseChecker.ensureChecked();
        padding = "   "; // default 3 character padding on the right side
    }


    // ========================================================== Methods ========

    /**
     * Getter: <em>secondaryBackground</em>
     * Value: <em>the secondary background</em>
     *
     */
    public Color getSecondaryBackground() {
        return secondaryBackground;
    }

    /**
     * Getter: <em>primaryBackground</em>
     * Value: <em>the primary background</em>
     *
     */
    public Color getPrimaryBackground() {
        return primaryBackground;
    }

    /**
     * Getter: <em>paddingEnabled</em>
     * Value: <em>whether a right side padding
     * is added by default to the text.</em>
     *
     */
    public boolean isPaddingEnabled() {
        return (paddingEnabled);
    }
    
    /**
     * Configures the label and applies the row-striping background.
     *
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int baseRow, int column) {

        // The superclass sets colors, font, border and text through setValue. The stripe is
        // applied after it so that it wins on unselected rows.
        super.getTableCellRendererComponent(table,
        									value,
        									isSelected,
        									hasFocus,
        									baseRow,
        									column);

        applyBackground(this, table, isSelected, baseRow);
        return this;
    }

    // applies the row-striping background to the component of an unselected row
    protected void applyBackground(Component c, JTable table, boolean isSelected, int baseRow)
    {
        if(isSelected) 
            return;
    	
    	// Rows for which ByteUtil.isOdd is true get the primary color, the others the secondary.
    	// Either one falls back to the table background when null.
    	if(ByteUtil.isOdd(baseRow)) {
            if (primaryBackground != null) {
                c.setBackground(primaryBackground);
        	} else {
        		c.setBackground(table.getBackground());
        	}
     	} else  {
            if (secondaryBackground != null) {
                c.setBackground(secondaryBackground);
        	} else {
        		c.setBackground(table.getBackground());
        	}
     	}
     }

    /**
     * Sets the secondary cell background, used
     * <br>on the rows that do not get the primary
     * <br>background.
     * 
     */
    public void setSecondaryBackground(Color c) {
        secondaryBackground = c;
    }

    /**
     * Sets the primary cell background, used
     * <br>on odd rows.
     * 
     */
    public void setPrimaryBackground(Color c) {
        primaryBackground = c;
    }
    

    /**
     * Is set to 3 spaces by default.<BR>
     * Value should be a non-negative integer.
     */
    public void setPaddingSize(int numspaces) {
        // Zero gives no padding and 5 gives five spaces. The new padding affects only text set
        // after this call.
        if (numspaces < 0)
            throw new IllegalArgumentException("numspaces must be >= 0");

        padding = "";
        for (int i = 0; i < numspaces; i++) {
            padding += " ";
        }
    }

    
    /**
     * Sets whether a padding is appended to the text. This
     * is enabled by default.
     * 
     */
   public void setPaddingEnabled(boolean value) {
    	this.paddingEnabled = value;
   }
    
    /**
     * Appends padding if padding is enabled before passing the text
     * off to the JLabel for display. Overrides the superclass method.
     */
    public void setText(String t) {
        // Null passes through unpadded. An empty string becomes the padding alone, so an empty
        // cell with the default padding holds "   ".
        if (paddingEnabled && (t != null)) {
            t += padding;
        }
        super.setText(t);
    }
    // end class
}
