/*
 * Draws header cells for the DsTableColumnHeader. For each header value, a DsCell is unwrapped to
 * its value, the renderer is configured for that value, and the result is forced to centered
 * alignment with the look-and-feel header border. A hook comes next, and the cell's own properties
 * are applied last.
 */
package evvatix.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class DsTableHeaderRenderer extends DsCellRenderer
{
    /**
     * Refreshed on every updateUI and set again for each rendered header, so any border change
     * made while rendering one header does not carry over to the next.
     */
    Border border;

    public DsTableHeaderRenderer()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    public void updateUI()
    {
        super.updateUI();
        // Reads the header border and colors from the current look and feel, so switching look and
        // feel updates them.
        border = UIManager.getBorder("TableHeader.cellBorder");
        setBorder(border); 
        setForeground(UIManager.getColor("TableHeader.foreground"));
        setBackground(UIManager.getColor("TableHeader.background"));
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        DsCell cell = null;
        Object realValue = value;
        if (value instanceof DsCell)
        {
            cell = (DsCell)value;
            realValue = cell.getValue();
        }

        // Configured with the unwrapped value, not the DsCell, so the value's own type drives the
        // base setup.
        configureRenderer(this, table, null, realValue);

        // Centering is set again each time, since configuring for a previous value may have
        // changed the alignment.
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
   
        setBorder(border);
             
        applyTableValue(table, realValue);

           // Runs last so that anything the header cell sets takes effect over the fixed centering
           // and border; a null cell is passed when the header value is a plain object.
           applyCellProperties(this, cell, realValue);

        return this;
    }

    // hook for subclasses to adjust the renderer for the table and header value
    void applyTableValue(JTable table, Object value)
    {
    }

}
