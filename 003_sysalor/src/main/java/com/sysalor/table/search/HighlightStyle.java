package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.styles.Style;

import java.awt.Color;
import java.awt.Component;
import java.util.TreeMap;

import javax.swing.JTable;

/**
 * Highlight Style
 *
 */
class HighlightStyle implements Style {
    /** The marked cells. */
    private TreeMap cells;

    /** Reusable position used for lookups. */
    private CellPosition position;

    /** The highlight color. */
    protected Color color = null;

    /**
     * The highlighted cell is filled with a red color.
     */
    public HighlightStyle() {
        this(Color.red);
    }

    /**
     * The cell to be highlighted is set to a given color.
     * @param c The color for the highlighted cell.
     */
    public HighlightStyle(Color c) {
        // check if license keys are ok
        LicenseChecker.ensureChecked();
        color = c;
        cells = new TreeMap();
        // The lookup key is reused on every call. isHighlighted is synchronized because concurrent
        // callers would overwrite its fields.
        position = new CellPosition(0, 0);
    }

    /**
     * Applies this style to the component.
     * @param component  The component instance being styled.
     * @param table      JTable containing the component being styled.
     * @param row        The row in the table that contains the component to style.
     * @param column     The column in the table that contains the component to style.
     */
    public void apply(Component component, JTable table, int row, int column) {
        // Selected cells keep the table's selection colour. Only unselected marked cells get the
        // highlight.
        if (table.isCellSelected(row, column) == false) {
            // apply receives a view column, but markCell is given model columns, so the column is
            // converted before lookup.
            int mCol = table.convertColumnIndexToModel(column);
            if (isHighlighted(row, mCol)) {
                if (color != null)
                    component.setBackground(color);
            }
        }
    }

    /** Clears this HighlightStyle instance. */
    public synchronized void clear() {
        cells.clear();
    }

    /**
     * Get the highlight color
     * @return Returns the color.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Returns whether a cell should be highlighted (<code>true</code>)
     * or not (<code>false</code>).
     * @param row the row in which the cell exists
     * @param col the column in which the cell exists
     * @return <code>true</code> if cell is to be highlighted.  The default is <code>false</code>
     */
    private synchronized boolean isHighlighted(int row, int col) {
        position.row = row;
        position.column = col;
        // TreeMap finds keys through compareTo, so the reused mutable key matches stored positions
        // with equal row and column.
        return cells.containsKey(position);
    }

    /**
     * Mark the indicated cell.
     * If the cell is added, it will be highlighted when the model calls
     * apply(...).
     * @param row The row position of the cell to highlight.
     * @param col The column position of the cell to highlight.
     */
    public synchronized void markCell(int row, int col) {
        CellPosition cp = new CellPosition(row, col);
        // The map serves as a set. Marking the same cell twice leaves a single entry.
        cells.put(cp, null); // value NULL because we only mark
    }

    /**
     * Sets the highlight color
     *
     * @param c the color
     */
    public void setColor(Color c) {
        color = c;
    }

    /** Position of a cell, ordered by row and then by column. */
    private class CellPosition implements Comparable {
        int row, column;

        /**
         * Constructs a <code>CellPosition</code>.
         * @param row the row, starting with 0.
         * @param col the column, starting with 0.
         */
        CellPosition(int row, int col) {
            this.row = row;
            this.column = col;
        }

        public int compareTo(Object o) {
            CellPosition cp = (CellPosition) o;
            // Positions are ordered by row, then by column. For example, (2,5) against (2,3) gives
            // 2, so (2,5) sorts after.
            int rowD = row - cp.row;
            return (rowD == 0 ? column - cp.column : rowD);
        }

        public boolean equals(Object o) {
            CellPosition other = (CellPosition) o;
            return (other.row == row && other.column == column);
        }

        public String toString() {
            return String.valueOf(row);
        }
    }

}
