package evvatix.swing;

import evvatix.script.CellFormula;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Paint;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell with the properties of its column, its row and the cell itself, the later ones
 * winning.
 */
public class DsCellRenderer extends DsLabel implements TableCellRenderer
{
    private static final Border noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    /**
     * Used to format values that have no properties of their own.
     */
    private static final DsCellProperties plain = new DsTableCell();

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        setupRenderer(this, table, value, isSelected, hasFocus, row, column, 1, null, null, null);
        return this;
    }

    /**
     * Sets up a renderer component for a table cell.
     * @param highlightPolicy 1 shows the selection, 2 shows it only while the table has the focus,
     *        any other value not at all
     * @param cell the cell's properties; taken from the value when null and the value is a DsCell
     */
    public static void setupRenderer(JComponent comp, JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column, int highlightPolicy, DsCell cell, DsCellProperties colDef, DsCellProperties rowDef)
    {
        if (cell == null && value instanceof DsCell)
            cell = (DsCell)value;
        Object realValue = (cell != null) ? cell.getValue() : value;
        Object shown = (realValue instanceof CellFormula) ? ((CellFormula)realValue).getValue() : realValue;

        comp.setFont(table.getFont());
        comp.setForeground(table.getForeground());
        comp.setBackground(table.getBackground());
        comp.setBorder(noFocusBorder);
        if (comp instanceof JLabel)
        {
            JLabel label = (JLabel)comp;
            label.setIcon(null);
            label.setHorizontalAlignment(shown instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
            label.setVerticalAlignment(SwingConstants.CENTER);
            DsCellProperties props = cell;
            if (props == null || props.getFormat() == null)
                props = (rowDef != null && rowDef.getFormat() != null) ? rowDef : colDef;
            label.setText(DsTableCell.formatValue(props != null ? props : plain, realValue));
        }

        applyCellProperties(comp, colDef, realValue);
        applyCellProperties(comp, rowDef, realValue);
        applyCellProperties(comp, cell, realValue);

        boolean highlight = highlightPolicy == 1 || (highlightPolicy == 2 && table.hasFocus());
        if (isSelected && highlight)
        {
            comp.setForeground(table.getSelectionForeground());
            comp.setBackground(table.getSelectionBackground());
        }
        if (hasFocus && highlight)
            comp.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
    }

    /**
     * Gives a header label the table header's font and colors and the value's text.
     * @param defaults properties applied over those, or null
     */
    public static void configureRenderer(JLabel label, JTable table, DsCellProperties defaults, Object value)
    {
        JTableHeader header = (table == null) ? null : table.getTableHeader();
        if (header != null)
        {
            label.setFont(header.getFont());
            label.setForeground(header.getForeground());
            label.setBackground(header.getBackground());
        }
        label.setIcon(null);
        label.setText(DsTableCell.formatValue(defaults != null ? defaults : plain, value));
        applyCellProperties(label, defaults, value);
    }

    /**
     * Applies the properties that are set: font, colors, border and, on a label, alignment,
     * the cell's icon and text in the cell's format. Nothing happens for null properties.
     */
    public static void applyCellProperties(JComponent comp, DsCellProperties props, Object value)
    {
        if (props == null)
            return;
        Font font = props.getFont();
        if (font != null || props.isFontBold() || props.getFontUnderline() != 0 || props.isFontStrikeThrough())
        {
            if (font == null)
                font = comp.getFont().deriveFont(props.isFontBold() ? Font.BOLD : comp.getFont().getStyle());
            Map attributes = new HashMap();
            if (props.getFontUnderline() != 0)
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            if (props.isFontStrikeThrough())
                attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            comp.setFont(font.deriveFont(attributes));
        }
        Paint fg = props.getForeground();
        if (fg instanceof Color)
            comp.setForeground((Color)fg);
        Paint bg = props.getBackground();
        if (bg instanceof Color)
            comp.setBackground((Color)bg);
        if (props.getBorder() != null)
            comp.setBorder(props.getBorder());
        if (comp instanceof JLabel)
        {
            JLabel label = (JLabel)comp;
            if (props.getHorizontalAlignment() != 136)
                label.setHorizontalAlignment(props.getHorizontalAlignment());
            if (props.getVerticalAlignment() != 136)
                label.setVerticalAlignment(props.getVerticalAlignment());
            if (props instanceof DsCell && ((DsCell)props).getIcon() != null)
                label.setIcon(((DsCell)props).getIcon());
            if (props.getFormat() != null)
                label.setText(DsTableCell.formatValue(props, value));
        }
    }
}
