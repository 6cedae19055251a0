package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.io.Serializable;

/**
 * A column index together with a sort direction.
 */
public class SortKey implements Serializable {

    /**
     * The column index is stored as given and is not checked against any table.
     */
    private int column;
    private boolean ascending;

    /**
     * Define an ascending {@link SortKey}.
     * 
     * @param column
     *            an int indicating the column index associated with the given {@link SortKey}.
     */
    public SortKey(int column) {
        this(column, true);
    }

    /**
     * Define an ascending or descending {@link SortKey}.
     * 
     * @param column
     *            an int indicating the column index associated with the given {@link SortKey}.
     * @param ascending
     *            a boolean flag to determine an ascending or descending {@link SortKey}.
     */
    public SortKey(int column, boolean ascending) {
        LicenseChecker.ensureChecked();
        this.column = column;
        this.ascending = ascending;
    }

    /**
     * Toggles the {@link SortKey} between ascending and descending.
     */
    public void toggleOrder() {
        // Only the direction flips; the column stays the same.
        ascending = !ascending;
    }

    /**
     * Returns the associated column of this {@link SortKey}.
     * 
     * @return an int the column index the {@link SortKey} is associated with.
     */
    public int getColumn() {
        return column;
    }

    /**
     * Returns true if column is sorted in the ascending order.
     * 
     * @return whether the associated column is sorted in ascending order.
     */
    public boolean isAscending() {
        return ascending;
    }

    /**
     * Returns a simple String representation of this {@link SortKey}.
     * 
     * @return the {@link SortKey} String representation showing the column and order of the sort.
     */
    public String toString() {
        // For example, column 3 ascending gives "3 asc".
        return column + (ascending ? " asc" : " desc");
    }
}
