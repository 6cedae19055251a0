/*
 * Keeps a table's multi-column sort setup as a map from column index to a SortKey, which holds a
 * rank (1 is the primary key) and a direction. It also keeps a separate single sort column.
 * setSortKey, deleteSortKey and removeSortKey change keys while keeping ranks 1..n without gaps.
 * shiftKeysForInsert, moveSortKey and removeSortKey rebuild the map so each key follows its
 * column's new index.
 */
package com.sysalor.table;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SortState implements Serializable {
    private static final int NONE = 0;
    private static final int DESCENDING = 1;
    private static final int ASCENDING = 2;

    /**
     * -1 means no sort column; only setSortColumn and reset change it.
     */
    private int sortColumn = -1;
    /**
     * Keys are Integer column indexes and values are SortKey records.
     */
    private HashMap sortKeys = new HashMap();


    // maps column index to its SortKey (rank, ascending)

    class SortKey implements Serializable {
        int rank = 1; // rank of this sort key in the list of sort keys
        boolean ascending; // if ascending sort direction
    }

    /**
     * Builds a new map in which every key at or after col moves up by one. Example: keys at 1 and
     * 3, with an insert at 1, become 2 and 4.
     */
    void shiftKeysForInsert(int col) {
        if (sortKeys.size() == 0) {
            return;
        }
        HashMap newSortKeys = new HashMap();

        for (Iterator it = sortKeys.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            int column = ((Integer) entry.getKey()).intValue();
            if (col <= column) { // inserting at same position shifts keys too
                newSortKeys.put(new Integer(column + 1), entry.getValue());
            } else {
                newSortKeys.put(entry.getKey(), entry.getValue());
            }
        }
        sortKeys = newSortKeys;
    }

    void clearSortKeys() {
        sortKeys.clear();
    }

    /**
     * Returns the column holding that rank, or -1 when no key has it.
     */
    private int findKeyByRank(int rank) {
        if (sortKeys.size() == 0) {
            return -1;
        }
        int key = -1;
        for (Iterator it = sortKeys.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            SortKey record = (SortKey) entry.getValue();
            if (record.rank == rank) {
                key = ((Integer) entry.getKey()).intValue();
                break;
            }
        }
        return key;
    }

    int getSortColumn() {
        return sortColumn;
    }


    /**
     * Maps a missing key to NONE, otherwise to ASCENDING or DESCENDING from the key's flag.
     */
    private int getSortState(int col) {
        SortKey key = (SortKey) sortKeys.get(new Integer(col));
        int sortState;

        if (key == null) {
            sortState = NONE;
        } else if (key.ascending) {
            sortState = ASCENDING;
        } else {
            sortState = DESCENDING;
        }
        return sortState;
    }

    SortKey getSortKey(int column) {
        SortKey key = (SortKey) sortKeys.get(new Integer(column));
        return key;
    }


    int getSortKeyCount() {
        return sortKeys.size();
    }

    // when moving column by reordering sort keys are moved too
    void moveSortKey(int startCol, int targetCol) {
        // Shifts the keys between the two positions by one, like moving an item in a list.
        // Example: moving column 1 to 3 puts its key at 3 and shifts the keys at 2 and 3 down to 1
        // and 2.
        if (sortKeys.size() == 0) {
            return;
        }
        HashMap newSortKeys = new HashMap();

        for (Iterator it = sortKeys.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            int column = ((Integer) entry.getKey()).intValue();
            int newCol = column;
            if (column == startCol) {
                newCol = targetCol;
            } else if (column < startCol && column >= targetCol) {
                newCol = column + 1;
            } else if (column > startCol && column <= targetCol) {
                newCol = column - 1;
            }
            newSortKeys.put(new Integer(newCol), entry.getValue());
        }
        sortKeys = newSortKeys;
    }

    /**
     * Drops the removed column's key, shifts every later column's key down by one even when col
     * had no key, and closes the rank gap. Returns the removed rank, or -1 when there was no key
     * or col is -1.
     */
    int removeSortKey(int col) {
        if (sortKeys.size() == 0) {
            return -1;
        }
        if (col != -1) {

            HashMap newSortKeys = new HashMap();
            SortKey removed = (SortKey) sortKeys.get(new Integer(col));
            boolean found = removed != null;
            if (found) {
                sortKeys.remove(new Integer(col));
            }

            for (Iterator it = sortKeys.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                int column = ((Integer) entry.getKey()).intValue();
                if (column > col) { // columns index shifted if removed
                    newSortKeys.put(new Integer(column - 1), entry.getValue());
                } else {
                    newSortKeys.put(entry.getKey(), entry.getValue());
                }
                if (found) {
                    SortKey record = (SortKey) entry.getValue();
                    if (record.rank > removed.rank) {
                        record.rank--;
                    }
                }
            }
            sortKeys = newSortKeys;
            if (removed == null) {
                return -1;
            } else {
                return removed.rank;
            }

        }
        return -1;
    }

    void reset() {
        setSortColumn(-1);
        sortKeys.clear();
    }

    /**
     * With addKey false, all other keys are dropped and this column becomes rank 1. With addKey
     * true, an existing key keeps its rank and changes only its direction, and a new key is ranked
     * after the others, e.g. third when two keys exist.
     */
    void setSortKey(int col, boolean ascending, boolean addKey) {

        if (col < 0) {
            return;
        }
        // test if column has sort key

        SortKey key = (SortKey) sortKeys.get(new Integer(col));

        if (key == null) {
            key = new SortKey();
            if (addKey) {
                key.rank = sortKeys.size() + 1;
            }
        }
        // key not null

        key.ascending = ascending;

        if (!addKey) {
            sortKeys.clear();
            key.rank = 1;
        }
        sortKeys.put(new Integer(col), key);

    }

    void setSortColumn(int col) {
        sortColumn = col;
    }

    /**
     * Unlike removeSortKey, leaves the other columns' indexes alone and only closes the rank gap.
     */
    void deleteSortKey(int column) {
        if (sortKeys.size() == 0) {
            return;
        }
        SortKey key = (SortKey) sortKeys.get(new Integer(column));
        boolean found = key != null;
        if (found) {
            sortKeys.remove(new Integer(column));

            for (Iterator it = sortKeys.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                SortKey record = (SortKey) entry.getValue();
                if (record.rank > key.rank) {
                    record.rank--;
                }
            }
        }
    }


}
