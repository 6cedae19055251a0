/*
 * Draws a horizontal separator with empty borders of indent pixels on its left and right.
 */
package evvatix.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * A horizontal separator line, indented on both sides.
 */
public class DsLine extends JComponent
{
  public DsLine(int indent)
  {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(0, indent, 0, indent));
    add(new JSeparator(), BorderLayout.CENTER);
    // Capping the maximum height at the preferred one keeps layouts that honour maximum size, such
    // as BoxLayout, from stretching the line taller.
    setMaximumSize(new Dimension(Short.MAX_VALUE, getPreferredSize().height));
  }
}
