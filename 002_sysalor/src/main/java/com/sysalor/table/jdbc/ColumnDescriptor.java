/*
 * Names a key column, gives its class and formats key values as text.
 */
package com.sysalor.table.jdbc;

public interface ColumnDescriptor {
    String formatKey(Object obj);

    String getKeyName();

    Class getKeyClass();
}
