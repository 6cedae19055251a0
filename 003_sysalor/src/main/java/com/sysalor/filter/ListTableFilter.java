/*
 * Accepts a table row when its row index is in a set of accepted indexes held in an IntList. The
 * constructor and setAcceptedIndexes fill it with addAllUnique, and addIndex uses addUnique, so a
 * repeated index is stored once. filter(TableModel, int) then looks the row index up with
 * binarySearch.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.util.IntList;
import com.sysalor.table.ListTableModel;

import javax.swing.table.TableModel;

public class ListTableFilter extends TableFilter {
    private IntList indexes;

    public ListTableFilter() {
        this(null);
    }

    public ListTableFilter(int[] rows) {
        super(null);
        LicenseChecker.ensureChecked();
        // With no rows given the list starts with room for 5 entries; otherwise it is sized to the
        // array.
        int intialSize = rows == null ? 5 : rows.length;
        indexes = new IntList(intialSize);
        if (rows != null) {
            indexes.addAllUnique(rows);
        }
    }

    public void addIndex(int index) {
        indexes.addUnique(index);
    }

    public void clear() {
        indexes.clear();
    }

    /**
     * Only the row-index form is supported, so a wrapper such as NotTableFilter that calls this
     * form passes the exception on.
     */
    public boolean filter(ListTableModel ltm, Object o) {
        throw new UnsupportedOperationException("Method not supported by ListTableFilter. Use filter(TableModel, int) instead");
    }

    public boolean filter(TableModel tm, int rowIndex) {
        // Any non-negative binarySearch result counts as found; the TableModel argument is not
        // consulted.
        return indexes.binarySearch(rowIndex) >= 0 ? true : false;
    }

    public int[] getAcceptedIndexes() {
        return indexes.toArray();
    }

    public void removeIndex(int index) {
        indexes.removeValue(index);
    }

    public void setAcceptedIndexes(int[] rows) {
        // Clearing first makes this a replacement rather than a merge with the earlier indexes.
        indexes.clear();
        indexes.addAllUnique(rows);
    }
}
