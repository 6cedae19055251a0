/*
 * Adds a per-column label, which the JDBC models write into generated SQL.
 */
package com.sysalor.table.jdbc;

import com.sysalor.table.ColumnSpec;

public interface ColumnSource extends ColumnSpec {
    String getColumnLabel(int i);
}
