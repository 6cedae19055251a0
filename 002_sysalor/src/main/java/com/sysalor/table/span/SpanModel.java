/*
 * Lets callers look up a cell's span and register for span change events.
 */
package com.sysalor.table.span;

public abstract interface SpanModel
{
  public abstract void addSpanModelListener(SpanModelListener listener);

  public abstract void removeSpanModelListener(SpanModelListener listener);

  public abstract CellSpan getSpan(int row, int col);
}
