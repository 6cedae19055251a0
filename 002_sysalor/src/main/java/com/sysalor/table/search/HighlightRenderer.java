package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.styles.Style;

import java.awt.Color;
import java.awt.Component;
import java.util.TreeMap;

import javax.swing.JTable;

/**
 * A highlight renderer will highlight cells provided they have been registered by this renderer
 *
 */
public class HighlightRenderer implements Style {
  
  protected Color highlightColor = null;
  /**
   * The TreeMap is used as a set of cells, with null values. Lookups go through compareTo,
   * ordering by row and then column.
   */
  private TreeMap cells;
  /**
   * One probe is reused for every lookup, so containsCell must stay synchronized. The probe is
   * never stored as a key; addCell creates a new position each time.
   */
  private CellPosition probe;

  /**
   * Creates a new renderer using red as the default highlight color.
   */
  public HighlightRenderer() {
    this(Color.red);
  }

  /**
   * Creates a new renderer.
   * @param highlightColor the color to be used as the highlight color
   */
  public HighlightRenderer(Color highlightColor) {
    super();
    LicenseChecker.ensureChecked();
    this.highlightColor = highlightColor;
    cells = new TreeMap();
    probe = new CellPosition(0, 0);
  }

  /**
   * Applies the renderer on the given component for the cell specified by the row and column coordinates.
   * @param component the component to render
   * @param table     the table containing the component
   * @param row       a zero based row coordinate
   * @param column    a column coordinate
   */
  public void apply(Component component, JTable table, int row, int column) {
    // Selected cells keep their selection colors. The column is converted to a model index because
    // addCell is given model columns. The row is compared as given.
    if (!table.isCellSelected(row, column)) {
      if (containsCell(row, table.convertColumnIndexToModel(column))) {
        // A null color leaves the component's background unchanged.
        if (highlightColor != null) { component.setBackground(highlightColor); }
      }
    }
  }

  /**
   * Clears the list of registered cells.
   * @see #addCell(int, int)
   */
  public synchronized void clear() {
    cells.clear();
  }

  /**
   * Returns the current highlight color of the renderer
   * @return the current highlight color of the renderer
   */
  public Color getHighlightColor() {
   return highlightColor;
  }

  private synchronized boolean containsCell(int row, int column) {
    probe.row = row;
    probe.column = column;
    return cells.containsKey(probe);
  }

  /**
   * This method will register a cell with the renderer.
   * @param row    a zero based row coordinate
   * @param column a zero based column coordinate
   */
  public synchronized void addCell(int row, int column) {
    CellPosition cp = new CellPosition(row, column);
    cells.put(cp, null);
  }

  /**
   * Sets the highlight color
   * @param color the highlight color
   */
  public void setHighlightColor(final Color color) {
    highlightColor = color;
  }

  private class CellPosition implements Comparable {

    int row, column;

    CellPosition(int row, int column) {
      this.row = row;
      this.column = column;
    }

    public int compareTo(Object o) {
      CellPosition c = (CellPosition)o;
      // For example, (3,1) against (2,9) gives 1, so the row decides. The column matters only when
      // the rows are equal.
      int r = row - c.row;
      return (r == 0) ? column - c.column : r;
    }

    public boolean equals(Object o) {
      CellPosition c = (CellPosition)o;
      return (c.row == row) && (c.column == column);
    }

    public String toString() {
      return String.valueOf(row);
    }
  }
}
