/*
 * Renders each entry of a JList as a cell styled like a table header, using one JButton or JLabel
 * that is reused for every cell. Each constructor installs an updater that copies the value's text
 * and the list's colours and font into that component. It also adds a "UI" property listener that
 * reapplies the header border and centering whenever the look and feel replaces the component's
 * UI. getListCellRendererComponent runs the updater, sizes the component to that index's cell
 * bounds in the list, and returns the same component every time.
 */
package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DefaultListRowHeaderRenderer
  implements ListCellRenderer
{
  protected JComponent component;
  /**
   * A single Dimension is reused across calls, so rendering each cell does not allocate a new size
   * object.
   */
  private Dimension cellSize = new Dimension();

  /**
   * Set by the constructor that was used, so the rendering method can fill the component without
   * knowing whether it is a button or a label.
   */
  private CellUpdater updater;

  public DefaultListRowHeaderRenderer()
  {
    this(new JButton());
  }

  public DefaultListRowHeaderRenderer(final JButton renderer)
  {
    LicenseChecker.ensureChecked();
    component = renderer;

    updater = new CellUpdater() {
      // A null value renders as empty text rather than "null".
      public void update(Object value, JList list) { renderer.setText(value == null ? "" : value
          .toString());
        renderer.setForeground(list.getForeground());
        renderer.setBackground(list.getBackground());
        renderer.setFont(list.getFont());
      }
    };
    // re-apply the header look after a look-and-feel change
    renderer.addPropertyChangeListener("UI", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        initButton(renderer);
      }
    });
    initButton(renderer);
  }

  public DefaultListRowHeaderRenderer(final JLabel renderer) {
    LicenseChecker.ensureChecked();
    component = renderer;

    updater = new CellUpdater() {
      public void update(Object value, JList list) { renderer.setText(value == null ? "" : value
          .toString());
        renderer.setForeground(list.getForeground());
        renderer.setBackground(list.getBackground());
        renderer.setFont(list.getFont());
      }
    };
    // re-apply the header look after a look-and-feel change
    renderer.addPropertyChangeListener("UI", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        initLabel(renderer);
      }
    });
    initLabel(renderer);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    updater.update(value, list);
    // The width and height come from the list's own layout for this index, so the header cell
    // takes the size of the row it labels.
    Rectangle cellBounds = list.getCellBounds(index, index);
    cellSize.height = cellBounds.height;
    cellSize.width = cellBounds.width;
    component.setPreferredSize(cellSize);
    return component;
  }

  private void initButton(JButton renderer) {
    renderer.setOpaque(true);
    // The border is looked up in UIManager on every UI change, so it follows the table-header
    // border of the current look and feel.
    renderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    renderer.setHorizontalAlignment(SwingConstants.CENTER);
    // A zero margin keeps the button from adding padding inside the header border, so a button
    // looks like a label.
    renderer.setMargin(new Insets(0, 0, 0, 0));
  }

  private void initLabel(JLabel renderer) {
    renderer.setOpaque(true);
    renderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    renderer.setHorizontalAlignment(SwingConstants.CENTER);
  }

  /**
   * Lets the button and label constructors each supply their own fill logic behind one update
   * call.
   */
  private abstract class CellUpdater
  {
    public abstract void update(Object value, JList list);
  }
}
