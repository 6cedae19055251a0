package com.sysalor.table.span;

import com.sysalor.core.startup.Bootstrap;

/**
 * Encapsulates a span of a cell, both vertically as horizontally, starting at
 * a particular row and column in a table.
 *
 * A row span of {@link #ROW_SPAN_TO_END} represents a span to the last row,
 * a column span of {@link #COLUMN_SPAN_TO_END} a span to the last column
 * that is currently present on a table.
 */
public class CellSpan {

    /**
     * Requests a span to the last row on a table.
     * Use this as a value for parameter <code>rowSpan</code> of a
     * {@link CellSpan} instance.
     */
    public static final int ROW_SPAN_TO_END = -1;

    /**
     * Requests a span to the last column on a table.
     * Use this as a value for parameter <code>columnSpan</code> of a
     * {@link CellSpan} instance.
     */
    public static final int COLUMN_SPAN_TO_END = -2;

    // The column of the upper-left corner of the span.
    protected int startColumn;

    // The row of the upper-left corner of the span.
    protected int startRow;

    // The horizontal extent of the span (number of additional columns covered).
    protected int columnSpan;

    // The vertical extent of the span (number of additional rows covered).
    protected int rowSpan;

    /**
     * Creates a new span, with the specified start and extent values.
     *
     * @param startRow the row on which the span starts
     * @param startColumn the column on which the span starts
     * @param rowSpan the vertical extent of the span; {@link #ROW_SPAN_TO_END}
     *     requests a span to the last row of the table
     * @param columnSpan the horizontal extent of the span;
     *     {@link #COLUMN_SPAN_TO_END} requests a span to the last column of
     *     the table
     */
    public CellSpan(int startRow, int startColumn, int rowSpan, int columnSpan) {
        Bootstrap.init();
        this.startRow = startRow;
        this.startColumn = startColumn;
        // Values are stored unchecked. An extent counts cells beyond the start, so startRow 2 with
        // rowSpan 3 covers rows 2 to 5, and rowSpan 0 covers one row. The negative TO_END markers
        // are resolved against the table only when a span is measured, never here.
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
    }

    /**
     * This method returns the row span for this span. A start row only gives
     * the position of the start of the span, while the row span indicates the
     * height of the span.
     *
     * @return the row span of the span
     */
    public int getRowSpan()
    {
        // May return ROW_SPAN_TO_END instead of a count. Callers resolve it against the current
        // row count: with 10 rows and a start row of 4 the extent is 10 - 1 - 4 = 5.
        return rowSpan;
    }

    /**
     * This method returns the column span for this span. A start column only
     * gives the position of the start of the span, while the column span
     * indicates the width of the span.
     *
     * @return the column span of the span
     */
    public int getColumnSpan()
    {
        // May return COLUMN_SPAN_TO_END. With 6 columns and a start column of 1 it resolves to an
        // extent of 6 - 1 - 1 = 4.
        return columnSpan;
    }

    /**
     * This method returns the column of the upper-left corner of the span.
     *
     * @return the column of the upper-left corner of the span
     */
    public int getStartColumn()
    {
        return startColumn;
    }

    /**
     * This method returns the row of the upper-left corner of the span.
     *
     * @return the row of the upper-left corner of the span
     */
    public int getStartRow()
    {
        return startRow;
    }

    /**
     * This method sets the row span for this span. A start row only gives
     * the position of the start of the span, while the row span indicates the
     * height of the span.
     *
     * @param rowSpan the new row span for this span
     */
    public void setRowSpan(int rowSpan)
    {
        // The setters fire no SpanEvent, so a span changed in place does not reach model listeners
        // by itself.
        this.rowSpan = rowSpan;
    }

    /**
     * This method sets the column span for this span. A start column only
     * gives the position of the start of the span, while the column span
     * indicates the width of the span.
     *
     * @param colSpan the new column span for this span
     */
    public void setColumnSpan(int colSpan)
    {
        columnSpan = colSpan;
    }

    /**
     * This method sets the column of the upper-left corner of the span.
     *
     * @param column the column of the upper-left corner of the span
     */
    public void setStartColumn(int column)
    {
        startColumn = column;
    }

    /**
     * This method sets the row of the upper-left corner of the span.
     *
     * @param row the row of the upper-left corner of the span
     */
    public void setStartRow(int row)
    {
        startRow = row;
    }
}
