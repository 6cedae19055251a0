package evvatix.swing;

import javax.swing.JLabel;

/**
 * A label that paints its background, so cell colors show.
 */
public class DsLabel extends JLabel
{
    public DsLabel()
    {
        setOpaque(true);
    }
}
