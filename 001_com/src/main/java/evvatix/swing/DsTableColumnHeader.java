/*
 * Extends the Swing table header so that each column's header value can be kept as a DsCell and
 * keep its own display settings. A plain header value is wrapped in a DsTableCell the first time
 * getCellAt asks for it. setValueAt then updates the value inside an existing cell rather than
 * replacing it. Tooltips come from a header cell's own tooltip when it has one. Header-wide font
 * and color changes are also copied into a shared properties object.
 */
package evvatix.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <b>DsTableColumnHeader</b>
 * <p>A table header that has a way to set and retrieve the header value,
 * storing header values as DsCell objects so that the header keeps its cell properties.
 * </p>
 */
public class DsTableColumnHeader extends JTableHeader
{
    /**
     * Field initializers run only after super(cm) returns, and the superclass constructor can set
     * font and colors during that call, so the overridden setters check this for null.
     */
    private DsCellProperties properties = new DsTableCell();

    public DsTableColumnHeader(TableColumnModel cm)
    {
        super(cm);
    }

    /**
     * Restores the current UI delegate to its default state.
     * <p><b>Warning:</b> Do not call this method directly. Use
     * <code>UIManager.setLookAndFeel</code> instead.
     *
     * @see #setUI
     */
    public void updateUI()
    {
        super.updateUI();
        // When the default renderer is a DsLabel, it is refreshed too, so it picks up the new
        // look-and-feel values.
        if (getDefaultRenderer() instanceof DsLabel)
            ((DsLabel)getDefaultRenderer()).updateUI();
    }

    protected TableCellRenderer createDefaultRenderer()
    {
        return new DsTableHeaderRenderer();
    }

    public DsCellProperties getProperties()
    {
        return properties;
    }

    public DsCell getCellAt(int xPos)
    {
        Object value = null;
        // An out-of-range column index throws here, outside the try block; only failures while
        // reading the header value are ignored.
        TableColumn col = getColumnModel().getColumn(xPos);
        try
        {
            value = col.getHeaderValue();

            if (value instanceof DsCell)
            {
                return (DsCell)value;
            }
        }
        catch (Exception e)
        {
        }

        // The new cell is stored back into the column, so later calls return the same object and
        // settings made on it persist; a null header value becomes a cell holding null.
        DsCell cell = new DsTableCell();
        cell.setValue(value);

        col.setHeaderValue(cell);
        return cell;
    }

    public Object getCellValueAt(int row, int xPos)
    {
        // The row argument is not used; the value comes only from the column's header.
        TableColumn col = getColumnModel().getColumn(xPos);
        Object value = col.getHeaderValue();
        if (value instanceof DsCell)
            return ((DsCell)value).getValue();
        return value;
    }

    public void setValueAt(Object value, int row, int xPos)
    {
        TableColumn col = getColumnModel().getColumn(xPos);
        if (value instanceof DsCell)
        {
            col.setHeaderValue(value);
            return;
        }

        // A plain value replaces the text inside an existing cell, keeping that cell's font,
        // colors and tooltip.
        Object possibleCell = col.getHeaderValue();
        if (possibleCell instanceof DsCell)
        {
            ((DsCell)possibleCell).setValue(value);
        }
        else
        {
            col.setHeaderValue(value);
        }
    }

    public String getToolTipText(MouseEvent e)
    {
        int xPos = columnAtPoint(e.getPoint());

        // columnAtPoint returns -1 when the mouse is not over any column, and the default tooltip
        // is used then.
        if (xPos != -1)
        {
            Object possibleCell = getColumnModel().getColumn(xPos).getHeaderValue();
            if (possibleCell instanceof DsCell)
            {
                String tip = ((DsCell)possibleCell).getToolTipText();
                if (tip != null)
                {
                    return tip;
                }
            }
        }
        return super.getToolTipText(e);
    }

    public void setFont(Font f)
    {
        if (properties != null)
        {
            properties.setFont(f);
        }
        super.setFont(f);
    }

    public void setForeground(Color fg)
    {
        if (properties != null)
        {
            properties.setForeground(fg);
        }
        super.setForeground(fg);
    }

    public void setBackground(Color bg)
    {
        if (properties != null)
        {
            properties.setBackground(bg);
        }
        super.setBackground(bg);
    }

}
