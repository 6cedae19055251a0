/*
 * Table cell style that paints the background in a highlight colour, yellow by default, while the
 * cell holds a remote placeholder.
 */
package com.sysalor.table.remote;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.styles.Style;

public class RemoteCellHighlighter implements Style {
  protected Color highlight;

  public RemoteCellHighlighter() {
    this(Color.yellow);
  }

  public RemoteCellHighlighter(Color highlight) {
    LicenseChecker.ensureChecked();
    this.highlight = highlight;
  }

  public void apply(Component renderer, JTable table, int row, int column) {
    // The value is read through the table, so row and column are view indices; any other value
    // leaves the renderer's background as it was.
    if (table.getValueAt(row, column) instanceof RemoteMarker) {
      renderer.setBackground(highlight);
    }
  }

  public Color getHighlight() {
    return highlight;
  }

  public void setHighlight(Color highlight) {
    this.highlight = highlight;
  }
}
