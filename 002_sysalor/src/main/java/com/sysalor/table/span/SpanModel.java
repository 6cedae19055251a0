package com.sysalor.table.span;

public abstract interface SpanModel
{
  public abstract void addSpanModelListener(SpanModelListener paramSpanModelListener);

  public abstract void removeSpanModelListener(SpanModelListener paramSpanModelListener);

  /**
   * In DefaultSpanModel, null means no span covers the cell.
   */
  public abstract CellSpan getSpan(int paramInt1, int paramInt2);
}
