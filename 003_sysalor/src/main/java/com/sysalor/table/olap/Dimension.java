/*
 * Declares an empty marker type for dimensions; it has no members.
 */
package com.sysalor.table.olap;

public interface Dimension {

}
