/*
 * Holds one table cell's raw value and its display settings, and turns the value into text. Most
 * settings are packed into the single int flags through three kinds of helper: two-bit tri-state
 * fields (getBitState/setBitState), single bits (isBitSet/setBitFlag) and shifted numeric fields
 * (getBitField/setBitField). Rarely used settings live in a CellAttributes object that is created
 * only when one of them is first set. The font setters keep the Font object and the bold state in
 * flags in step, and fall back to GraphicUtil's default font when no font is set. getText and
 * toString both go through the static formatValue, which accepts any DsCellProperties.
 */
package evvatix.swing;

import evvatix.script.CellFormula;

import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFormattedTextField;
import javax.swing.border.Border;

/**
 * <b>DsTableCell</b>
 * <p>Represents an individual cell in the ds Table control.</p>
 */
public class DsTableCell implements DsCell, Cloneable, Serializable
{
    /**
     * Raw value as stored, which may be a String, Date, Calendar, number, CellFormula or anything
     * else; it is turned into text only when getText is called.
     */
    private Object cellValue = null;
    private Paint foreground = null;
    private Paint background = null;
    private Font font = null;
    /**
     * Packs alignment, underline, bold, rotation, editable, strike-through, hidden, opaque,
     * border, negative-red, text style and word wrap into non-overlapping bit ranges given by the
     * masks below, so reset() can restore every one of them by writing 0.
     */
    private int flags = 0;
    /**
     * Stays null until a setter for one of its properties runs; the getters return the same
     * defaults that CellAttributes starts with, so a cell reads the same before and after the
     * object is created.
     */
    private CellAttributes attributes = null;

    /**
     * Shared by every cell; formatValue uses these for Date and Double/Float values when the cell
     * has no Format of its own.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance();
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * These two are state numbers for setBitState and getBitState, not bit positions: OFF is state
     * 1 and ON is state 2 within FONT_BOLD_MASK.
     */
    private static final int FONT_BOLD_OFF = 0x00000001;
    private static final int FONT_BOLD_ON = 0x00000002;
    private static final int TEXT_ALIGN_MASK = 0x00000003;

    private static final int HALIGN_TRAILING = 0x00000004;
    private static final int VALIGN_MASK = 0x0000000C;
    private static final int VALIGN_BOTTOM = 0x00000008;

    /**
     * Each text style is a three-bit code held in bits 28 to 30, so it can be compared directly
     * with flags & TEXT_STYLE_MASK.
     */
    private static final int TEXT_STYLE_NORMAL = 0x10000000;
    private static final int TEXT_STYLE_RAISED = 0x20000000;
    private static final int TEXT_STYLE_SHADOW = 0x30000000;
    private static final int TEXT_STYLE_EMBOSSED = 0x40000000;
    private static final int TEXT_STYLE_ENGRAVED = 0x50000000;

    // flags bit fields
    private static final int TEXT_ALIGN_LOW_MASK = 0x00000003;
    private static final int VALIGN_ALT_MASK = 0x0000000C;
    private static final int UNDERLINE_MASK = 0x00000030;
    private static final int FONT_BOLD_MASK = 0x000000C0;
    private static final int ROTATION_MASK = 0x00000300;
    private static final int EDITABLE_MASK = 0x00000C00;
    private static final int STRIKE_THROUGH_FLAG = 0x00001000;
    private static final int HIDDEN_FLAG = 0x00002000;
    private static final int OPAQUE_FLAG = 0x00004000;
    private static final int BORDER_LINES_MASK = 0x000F0000;
    private static final int BORDER_STYLE_MASK = 0x00F00000;
    private static final int BORDER_WIDTH_MASK = 0x07000000;  // shift 24 to get 0-7
    private static final int NEGATIVE_RED_FLAG = 0x08000000;
    private static final int TEXT_STYLE_MASK = 0x70000000;
    private static final int WORD_WRAP_FLAG = 0x80000000;

    protected DsTableCell()
    {
    }

    protected DsTableCell(Object val)
    {
        cellValue = val;
    }

    /**
     * Produces a shallow copy of the cell, except that attributes is cloned as well; without that,
     * changing spans, format or tooltip on the copy would also change the original.
     */
    public Object clone()
    {
        try
        {
            // call clone in Object.
            DsTableCell obj = (DsTableCell)super.clone();
            if (attributes != null)
            {
                obj.attributes = (CellAttributes)attributes.clone();
            }
            return obj;
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    /**
     * Returns one of the following: 0, 1, or 2.
     */
    private final int getBitState(int mask)
    {
        // A two-bit mask gives three readings. With FONT_BOLD_MASK 0xC0: no bits set gives 0, both
        // bits (0xC0) give 2, and only one bit (0x80 or 0x40) gives 1.
        int lowBit = (flags & mask);
        if (lowBit == 0)
            return 0;
        else if (lowBit == mask)
            return 2;
        return 1;
    }

    /**
     * Pass one of the following: 0, 1, 2
     */
    private final void setBitState(int mask, int state)
    {
        // The field is cleared first, so state 0 simply leaves it empty.
        flags &= ~mask;
        if (state == 0)
            return;
        if (state == 1)
        {
            // Shifting the mask left by one and masking again keeps only its upper bit. For 0xC0
            // that is 0x180 & 0xC0 = 0x80, which getBitState then reads back as 1.
            int lowBit = (mask << 1);
            lowBit &= mask;
            flags |= lowBit;
        }
        else
        {
            flags |= mask;
        }
    }

    private final boolean isBitSet(int mask)
    {
        if (0 == (flags & mask))
            return false;
        return true;
    }

    private final void setBitFlag(int mask, boolean state)
    {
        flags &= ~mask;
        if (state)
            flags |= mask;
    }

    private final int getBitField(int mask, int shiftright)
    {
        return (flags & mask) >> shiftright;
    }

    private final void setBitField(int mask, int shiftright, int state)
    {
        flags &= ~mask;
        // Bits beyond the field's width are dropped. For example, setBorderStyle(20) gives (0x14
        // << 20) & 0x00F00000 = 0x00400000, which reads back as 4.
        int bits = (state << shiftright) & mask;
        flags |= bits;
    }

    public final void reset()
    {
        // Writing 0 to flags puts every packed setting back at its default; note that bit 0x4000
        // being clear means opaque and editable state 0 means editable.
        flags = 0;
        foreground = null;
        background = null;
        font = null;
        attributes = null;
    }

    private final CellAttributes getOrCreateAttributes()
    {
        if (attributes == null)
        {
            attributes = new CellAttributes();
        }
        return attributes;
    }

    private final Font getFontOrDefault()
    {
        // When no font is set, the bold state held in flags is applied to the default font, so
        // setFontBold works before any font exists.
        Font f = getFont();
        if (null == f)
        {
            f = GraphicUtil.getDefaultFont();
            if (getFontBoldVal() == FONT_BOLD_ON)
            {
                f = new Font(f.getName(), Font.BOLD, f.getSize());
            }
        }
        return f;
    }

    public final Object getValue()
    {
        return cellValue;
    }

    public void setValue(Object v)
    {
        cellValue = v;
    }

    public final String getText()
    {
        // The cell passes itself as the properties, so its own format from getFormat() is applied.
        return formatValue(this, getValue());
    }

    public final void setText(String v)
    {
        // Stores the string as the raw value without parsing it, so a format may not handle it the
        // way it handles the number or date it replaced.
        cellValue = v;
    }

    public final Paint getForeground()
    {
        return foreground;
    }

    public final void setForeground(Paint pf)
    {
        foreground = pf;
    }

    public final Paint getBackground()
    {
        return background;
    }

    public final void setBackground(Paint pb)
    {
        background = pb;
    }

    public final Font getFont()
    {
        return font;
    }

    public final void setFont(Font f)
    {
        // The bold state is copied from the new font so that flags and the Font object agree; a
        // null font leaves the bold state as it was.
        font = f;
        if (font != null)
        {
            if (font.isBold())
                setFontBold(true);
            else
                setFontBold(false);
        }
    }

    public final String getFontName()
    {
        return getFontOrDefault().getFontName();
    }

    public final void setFontName(String v)
    {
        // The style and size come from the current or default font, and the call goes through
        // setFont so the bold flag stays in step.
        setFont(new Font(v, getFontOrDefault().getStyle(), getFontOrDefault().getSize()));
    }

    public final int getFontSize()
    {
        return getFontOrDefault().getSize();
    }

    public final void setFontSize(int v)
    {
        setFont(new Font(getFontOrDefault().getName(), getFontOrDefault().getStyle(), v));
    }

    public final boolean isFontBold()
    {
        // A state of 0 means bold was never set, and this reads as not bold.
        return getFontBoldVal() == FONT_BOLD_ON;
    }

    public final void setFontBold(boolean v)
    {

        setFontBoldVal(v ? FONT_BOLD_ON : FONT_BOLD_OFF);
    }

    /**
     * Returns one of the following: 0, 1, or 2.
     */
    public final int getFontBoldVal()
    {
        return getBitState(FONT_BOLD_MASK);
    }

    /**
     * Pass one of the following: 0, 1, 2
     */
    public final void setFontBoldVal(int v)
    {
        setBitState(FONT_BOLD_MASK, v);

        // With a font present, it is rebuilt with only its BOLD bit changed and italic kept.
        // Without a font, only flags change, and getFontOrDefault applies the state later.
        Font f = getFont();
        if (f != null && v != 0)
        {
            int style = f.getStyle() & ~Font.BOLD;
            if (v == FONT_BOLD_ON)
            {
                style |= Font.BOLD;
            }
            font = new Font(f.getName(), style, f.getSize());
        }
    }

    public final boolean isFontItalic()
    {
        return getFontOrDefault().isItalic();
    }

    public final void setFontItalic(boolean v)
    {
        Font f = getFontOrDefault();
        int style = f.getStyle() & ~Font.ITALIC;
        if (v)
            style |= Font.ITALIC;
        // Italic has no flag bit, so it exists only in the Font; this builds a font from the
        // default when none is set.
        setFont(new Font(f.getName(), style, f.getSize()));
    }

    public final boolean isFontStrikeThrough()
    {
        return isBitSet(STRIKE_THROUGH_FLAG);
    }

    public final void setFontStrikeThrough(boolean v)
    {
        setBitFlag(STRIKE_THROUGH_FLAG, v);
    }

    public final int getFontUnderline()
    {
        // Returns the raw bits 0x00, 0x10, 0x20 or 0x30, not a 0/1 value.
        return flags & UNDERLINE_MASK;
    }

    public final void setFontUnderline(int v)
    {
        flags &= ~UNDERLINE_MASK;
        // Both 1 and -1 mean single underline (0x10); any other value is stored as masked raw
        // bits, so 0x20 is kept but 2 is cleared to 0.
        if (v == 1 || v == -1)
            v = 0x10;
        flags |= v & UNDERLINE_MASK;
    }

    public final boolean isNegativeNumberRed()
    {
        return isBitSet(NEGATIVE_RED_FLAG);
    }

    public final void setNegativeNumberRed(boolean v)
    {
        setBitFlag(NEGATIVE_RED_FLAG, v);
    }

    public final boolean isOpaque()
    {
        // The bit stores "not opaque", so a cell with cleared flags is opaque by default.
        return !isBitSet(OPAQUE_FLAG);
    }

    public final void setOpaque(boolean v)
    {
        setBitFlag(OPAQUE_FLAG, !v);
    }

    public final boolean isWordWrap()
    {
        return isBitSet(WORD_WRAP_FLAG);
    }

    public final void setWordWrap(boolean v)
    {
        setBitFlag(WORD_WRAP_FLAG, v);
    }

    public final boolean isEditable()
    {
        // Only state 1 (set through setEditable(false)) blocks editing; state 0, the default,
        // counts as editable.
        return getEditableVal() != 1;
    }

    public final void setEditable(boolean v)
    {
        setEditableVal(v ? 2 : 1);
    }

    public final int getEditableVal()
    {
        return getBitState(EDITABLE_MASK);
    }

    public final void setEditableVal(int v)
    {
        setBitState(EDITABLE_MASK, v);
    }

    public final int getHorizontalAlignment()
    {
        // The stored two-bit code is translated back to the caller's numbers: 1 gives 2, 2 gives
        // 0, 3 gives 4, and an unset field gives 136.
        switch (flags & TEXT_ALIGN_MASK)
        {
            case 1: return 2;
            case 2: return 0;
            case 3: return 4;
            default: return 136;
        }
    }

    public final void setHorizontalAlignment(int v)
    {
        flags &= ~TEXT_ALIGN_MASK;
        int a;
        // Inverse of the getter: setHorizontalAlignment(4) stores 3 and getHorizontalAlignment
        // returns 4; an unlisted value such as 7 clears the field, which then reads as 136.
        switch (v)
        {
            case 0: a = 2;
                break;
            case 2: a = 1;
                break;
            case 4: a = 3;
                break;
            default: a = 0;
                break;
        }
        flags |= a;
    }

    public final int getVerticalAlignment()
    {
        switch (flags & VALIGN_MASK)
        {
            case 4: return 1;
            case 8: return 0;
            case 12: return 3;
            default: return 136;
        }
    }

    public final void setVerticalAlignment(int v)
    {
        flags &= ~VALIGN_MASK;
        int a;
        // Maps 0 to 8, 1 to 4 and 3 to 12 in VALIGN_MASK; any other value clears the field, which
        // getVerticalAlignment reports as 136.
        switch (v)
        {
            case 0: a = 8;
                break;
            case 1: a = 4;
                break;
            case 3: a = 12;
                break;
            default: a = 0;
                break;
        }
        flags |= a;
    }

    public final int getTextStyle()
    {
        switch (flags & TEXT_STYLE_MASK)
        {
            case TEXT_STYLE_NORMAL: return 1;
            case TEXT_STYLE_RAISED: return 9;
            case TEXT_STYLE_SHADOW: return 8;
            case TEXT_STYLE_EMBOSSED: return 11;
            case TEXT_STYLE_ENGRAVED: return 10;
            default: return 0;
        }
    }

    public final void setTextStyle(int v)
    {
        flags &= ~TEXT_STYLE_MASK;
        // Values without a case are kept as raw bits and masked, so passing one of the
        // TEXT_STYLE_* codes itself also works, and 0 clears the style.
        switch (v)
        {
            case 1: v = TEXT_STYLE_NORMAL;
                break;
            case 9: v = TEXT_STYLE_RAISED;
                break;
            case 8: v = TEXT_STYLE_SHADOW;
                break;
            case 11: v = TEXT_STYLE_EMBOSSED;
                break;
            case 10: v = TEXT_STYLE_ENGRAVED;
                break;
            default:
                break;
        }
        flags |= v & TEXT_STYLE_MASK;
    }

    public final int getRotation()
    {
        // Returns the raw bits 0x000, 0x100, 0x200 or 0x300 within ROTATION_MASK, unshifted.
        return flags & ROTATION_MASK;
    }

    public final void setRotation(int v)
    {
        flags &= ~ROTATION_MASK;
        flags |= v & ROTATION_MASK;
    }

    public void setBorder(int linewidth, int style, Paint linecolor)
    {
        // Passing the whole mask turns on every bit of the lines field.
        setBorder(linewidth, style, linecolor, BORDER_LINES_MASK);
    }

    public void setBorder(int linewidth, int style, Paint linecolor, int lines)
    {
        setBorderLineWidth(linewidth);
        setBorderStyle(style);
        // This always creates the attributes object, even when the color is null.
        setBorderLineColor(linecolor);
        setBorderLines(lines);
    }

    public final int getBorderStyle()
    {
        return getBitField(BORDER_STYLE_MASK, 20);
    }

    public final void setBorderStyle(int v)
    {
        setBitField(BORDER_STYLE_MASK, 20, v);
    }

    public final int getBorderLines()
    {
        return flags & BORDER_LINES_MASK;
    }

    public final void setBorderLines(int v)
    {
        flags &= ~BORDER_LINES_MASK;
        // The caller must pass bits already placed at 0x000F0000; a value such as 0x1 is dropped
        // by the mask.
        flags |= v & BORDER_LINES_MASK;
    }

    public final int getBorderLineWidth()
    {
        return getBitField(BORDER_WIDTH_MASK, 24);
    }

    /**
     * Pass in an integer from 0 to 7.
     */
    public final void setBorderLineWidth(int v)
    {
        // Out-of-range widths are clamped rather than wrapped: 9 becomes 7 and -2 becomes 0, so
        // the value always fits the three bits at 24 to 26.
        if (v < 0)
            v = 0;
        if (v > 7)
            v = 7;
        setBitField(BORDER_WIDTH_MASK, 24, v);
    }

    public final Paint getBorderLineColor()
    {
        if (attributes == null) return null;
        return attributes.lineColor;
    }

    public final void setBorderLineColor(Paint v)
    {
        getOrCreateAttributes().lineColor = v;
    }

    public final Border getBorder()
    {
        if (attributes == null) return null;
        return attributes.border;
    }

    public final void setBorder(Border v)
    {
        getOrCreateAttributes().border = v;
    }

    public final Icon getIcon()
    {
        if (attributes == null) return null;
        return attributes.icon;
    }

    public final void setIcon(Icon v)
    {
        getOrCreateAttributes().icon = v;
    }

    public final void setIcon(Image v)
    {
        getOrCreateAttributes().icon = new ImageIcon(v);
    }

    public final int getHorizontalTextPosition()
    {
        if (attributes == null) return 4;
        return attributes.horizontalTextPosition;
    }

    public final void setHorizontalTextPosition(int v)
    {
        // Stored as a byte, so values outside -128 to 127 wrap; 200, for example, reads back as
        // -56.
        getOrCreateAttributes().horizontalTextPosition = (byte)v;
    }

    public final int getVerticalTextPosition()
    {
        if (attributes == null) return 0;
        return attributes.verticalTextPosition;
    }

    public final void setVerticalTextPosition(int v)
    {
        getOrCreateAttributes().verticalTextPosition = (byte)v;
    }

    public final Object getFormat()
    {
        if (attributes == null) return null;
        return attributes.format;
    }

    public final void setFormat(Object v)
    {
        getOrCreateAttributes().format = v;
    }

    public final String getToolTipText()
    {
        if (attributes == null) return null;
        return attributes.toolTipText;
    }

    public final void setToolTipText(String v)
    {
        getOrCreateAttributes().toolTipText = v;
    }

    public final Object getData()
    {
        if (attributes == null) return null;
        return attributes.data;
    }

    public final void setData(Object v)
    {
        getOrCreateAttributes().data = v;
    }

    public final int getRowSpan()
    {
        if (attributes == null) return 1;
        return attributes.rowSpan;
    }

    /**
     * Protected, so only this package and subclasses can change spans; the default of 1 applies
     * until then.
     */
    protected final void setRowSpan(int v)
    {
        getOrCreateAttributes().rowSpan = v;
    }

    public final int getColumnSpan()
    {
        if (attributes == null) return 1;
        return attributes.columnSpan;
    }

    protected final void setColumnSpan(int v)
    {
        getOrCreateAttributes().columnSpan = v;
    }

    /**
     * visible is based on rowspan, columnspan and the hidden flag.
     * if a span is less than 1 this cell is never visible
     */
    public final boolean isVisible()
    {
        if (getRowSpan() < 1 || getColumnSpan() < 1)
            return false;
        return !isBitSet(HIDDEN_FLAG);
    }

    public static String formatValue(DsCellProperties props, Object value)
    {
        try
        {
            // A JFormattedTextField formatter is tried first, even for a null value. If it throws,
            // the exception is swallowed and the ordinary rules below run.
            if (props.getFormat() instanceof JFormattedTextField.AbstractFormatter)
            {
                return ((JFormattedTextField.AbstractFormatter)props.getFormat()).valueToString(value);
            }
        }
        catch (Exception e)
        {
        }

        if (value == null)
            return "";

        Format format = null;
        if (props.getFormat() instanceof Format)
            format = (Format)props.getFormat();

        // A Calendar is converted to its Date before formatting, so both a Format and the shared
        // dateFormat receive a Date.
        if (value instanceof Calendar)
            value = ((Calendar)value).getTime();

        // A formula is replaced by its computed value, which may be null and then gives "".
        if (value instanceof CellFormula)
            value = ((CellFormula)value).getValue();

        String text;
        if (value != null && format != null) // if the cell has a format use it
        {
            try
            {
                // If the Format rejects the value, for example a NumberFormat given a String, the
                // text falls back to toString().
                text = format.format(value);
            }
            catch (Exception e)
            {
                text = value.toString();
            }
        }
        else if (value instanceof Date)
        {
            text = dateFormat.format(value);
        }
        else if (value instanceof Double || value instanceof Float)
        {
            text = numberFormat.format(value);
        }
        else
        {
            text = value == null ? "" : value.toString();
        }
        return text;
    }

    public String toString()
    {
        return getText();
    }

    // Internal class to hold infrequently used properties.
    private static class CellAttributes implements Cloneable, Serializable
    {
        /**
         * Defaults here (text positions 4 and 0, spans 1 and 1) are the same values the outer
         * getters return while attributes is null.
         */
        Paint lineColor = null;
        Border border = null;
        Icon icon = null;
        byte horizontalTextPosition = 4;
        byte verticalTextPosition = 0;
        Object format = null;
        Object data = null;
        String toolTipText = null;
        int rowSpan = 1;
        int columnSpan = 1;

        protected Object clone()
        {
            try
            {
                // Object.clone copies the fields, so the Paint, Border, Icon, format and data
                // objects are shared with the copy, not duplicated.
                return super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                return null;
            }
        }
    }
}
