/*
 * Describes one span change: a type (DELETE, INSERT or UPDATE) and the affected CellSpan.
 */
package com.sysalor.table.span;

import com.sysalor.license.keys.LicenseChecker;

public class SpanModelEvent extends java.util.EventObject {
   public SpanModelEvent(SpanModel source, CellSpan span, int type) {
      super(source);
      LicenseChecker.ensureChecked();
      cellSpan = span;
      this.type = type;
   }
   public SpanModelEvent(SpanModel source) {
      // The whole-model event carries a span at cell 0,0 with extents -1 and -2, which are
      // CellSpan.ALL_ROWS and ALL_COLUMNS.
      this(source, new CellSpan(0, 0, -1, -2), UPDATE);
   }
   public CellSpan getCellSpan() {
      return cellSpan;
   }
   public int getType() {
      return type;
   }
   protected CellSpan cellSpan;
   protected int type;
   public static final int DELETE = 0;
   public static final int INSERT = 1;
   public static final int UPDATE = 2;
}
