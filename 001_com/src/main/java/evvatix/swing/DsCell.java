package evvatix.swing;

import javax.swing.Icon;

/**
 * A table cell: a value with its display properties, icon, tooltip and span.
 */
public interface DsCell extends DsCellProperties
{
    Object getValue();

    void setValue(Object v);

    /**
     * The value formatted for display.
     */
    String getText();

    boolean isEditable();

    Icon getIcon();

    void setIcon(Icon v);

    String getToolTipText();

    int getRowSpan();

    int getColumnSpan();

    /**
     * False for a cell covered by another cell's span.
     */
    boolean isVisible();
}
