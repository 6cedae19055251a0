package evvatix.swing;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Told of mouse clicks on a column header.
 */
public interface ColumnClickListener extends EventListener
{
    void columnClicked(MouseEvent e);
}
