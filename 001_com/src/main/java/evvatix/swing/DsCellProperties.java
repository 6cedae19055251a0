package evvatix.swing;

import java.awt.Font;
import java.awt.Paint;

import javax.swing.border.Border;

/**
 * The display properties of a cell, a row or a column: colors, font, alignment, format and
 * border. Alignments are SwingConstants values; 136 means not set.
 */
public interface DsCellProperties
{
    Paint getForeground();

    void setForeground(Paint pf);

    Paint getBackground();

    void setBackground(Paint pb);

    Font getFont();

    void setFont(Font f);

    boolean isFontBold();

    boolean isFontStrikeThrough();

    int getFontUnderline();

    boolean isWordWrap();

    int getHorizontalAlignment();

    void setHorizontalAlignment(int v);

    int getVerticalAlignment();

    void setVerticalAlignment(int v);

    Object getFormat();

    Border getBorder();

    int getBorderStyle();

    int getBorderLines();

    int getBorderLineWidth();

    Paint getBorderLineColor();
}
