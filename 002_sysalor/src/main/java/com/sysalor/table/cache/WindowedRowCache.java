/*
 * Caches the row objects of a CacheableTableModel in a TreeMap ordered by row index, and loads a
 * window of up to pageSize rows on each miss. getCell first checks a one-row memo
 * (lastRequestedRow and lastValue). It then calls ensureLoaded, which runs loadWindow to fill a
 * page and getOrLoad to fetch the row if the page left it missing. A subclass's extractValue picks
 * the column out of the row. lastRow sets the direction of the next window. removeCell and clear
 * reset the memo; put and remove do not.
 */
package com.sysalor.table.cache;

import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A cache service class using values stored against a particular
 * row and column index of a table model.
 *
 * By default, the row index is the key.
 *
 * This behaviour can be changed by extending the class and overriding the
 * <code>put</code> and <code>get</code> methods.
 *
 */

public abstract class WindowedRowCache extends AbstractRowCache implements RowCache {
    private TreeMap cellMap;
    /**
     * Reusable probe keys whose row is overwritten before each lookup; every key that this class
     * itself stores is a new RowKey.
     */
    private RowKey probeKey, indexKey, checkKey;

    protected CacheableTableModel source;

    /**
     * Row of the last miss; a miss at or after it loads a window forward, an earlier miss loads
     * backward.
     */
    private int lastRow = -1;
    /**
     * Memo of the last row returned by getCell; -1 means there is none.
     */
    protected int lastRequestedRow = -1;
    protected Object lastValue = null;

    public WindowedRowCache (CacheableTableModel source) {
        this (source, DEFAULT_PAGE_SIZE, DEFAULT_MAX_CACHED);
    }

    public WindowedRowCache (CacheableTableModel source, int pageSize, int maxCached) {
        super (pageSize, maxCached);
        com.sysalor.license.keys.LicenseChecker.ensureChecked();
        this.source = source;
        cellMap = new TreeMap ();
        probeKey = new RowKey (0);
        indexKey = new RowKey (0);
        checkKey = new RowKey (0);
    }

    private Object getOrLoad (RowKey key) {
        Object value = cellMap.get (key);
        if (value == null) {
            // When full, it evicts the lowest row, because a TreeMap iterates keys in ascending
            // order.
            if (cellMap.size () >= maxCached) {
                Iterator i = cellMap.keySet ().iterator ();
                if (i.hasNext ()) {
                    remove (i.next ());
                }
            }
            // A copy is stored because the caller's key may be a probe whose row is later
            // overwritten, which would break the map's ordering.
            key = new RowKey (key.row);
            List rows = source.getRows (key.row, key.row + 1);
            value = rows.get (0);
            cellMap.put (key, value);
        }
        return value;
    }

    private Object ensureLoaded (RowKey key) {
        loadWindow (key);
        return getOrLoad (key);
    }

    public Object get (Object keyObject) {
        RowKey key = (RowKey)keyObject;
        return ensureLoaded (key);
    }

    public abstract Object extractValue (Object cell, int column);

    public Object getCell (int row, int column) {
        Object cell;
        // Reading several columns of the same row skips the map lookup and reuses the memoized
        // row.
        if (lastRequestedRow != row) {
            probeKey.row = row;
            cell = ensureLoaded (probeKey);
            lastRequestedRow = row;
            lastValue = cell;
        } else {
            cell = lastValue;
        }
        return extractValue (cell, column);
    }

    public boolean isCellCached (int row, int column) {
        checkKey.row = row;
        return containsKey (checkKey);
    }

    public boolean containsKey (Object object) {
        return cellMap.containsKey (object);
    }

    /**
     * With pageSize 200, a miss at row 500 after a miss at 300 loads [500, 700), capped at the row
     * count. A following miss at 450 loads [251, 451), floored at 0.
     */
    private void loadWindow (RowKey key) {
        if (!containsKey (key)) {
            int row = key.row, start, end;
            if (row >= lastRow) {
                start = row;
                end = row + pageSize;
                int count = source.getRowCount ();
                if (end > count) {
                    end = count;
                }
            } else {
                start = row - pageSize + 1;
                if (start < 0) {
                    start = 0;
                }
                end = row + 1;
            }
            lastRow = row;
            List rows = null;
            try {
                rows = source.getRows (start, end);
            } catch (Exception te) {
                te.printStackTrace ();
                // A source failure is printed, then rethrown as a RuntimeException that wraps the
                // cause.
                throw new RuntimeException ("Problem occurred retrieving table data \n", te);
            }
            // When prefetching, rows are keyed by their table row index
            // and the cache is trimmed while it fills up.
            if (source.isPrefetching ()) {
                int row0 = start;
                for (int i = 0; i < rows.size (); i++, row0++) {
                    key = new RowKey (row0);
                    put (key, rows.get (i));
                    // if cache is full, remove an entry outside the loaded page
                    if (cellMap.size () >= maxCached) {
                        indexKey.row = start;
                        SortedMap map = cellMap.headMap (indexKey);
                        if (!map.isEmpty ()) {
                            remove (map.firstKey ());
                        } else {
                            indexKey.row = rows.size () + start;
                            map = cellMap.tailMap (indexKey);
                            if (!map.isEmpty ()) {
                                remove (map.lastKey ());
                            }
                        }
                    }
                }
            } else {
                // A non-prefetching source's rows are keyed by list position 0..n-1, not offset by
                // start.
                for (int i = 0; i < rows.size (); i++) {
                    key = new RowKey (i);
                    put (key, rows.get (i));
                }
            }
        }
    }

    public void putCell (int row, Object cell) {
        RowKey key = new RowKey (row);
        put (key, cell);
    }

    public void put (Object key, Object value) {
        cellMap.put (key, value);
    }

    public void clear () {
        cellMap.clear ();
        lastRequestedRow = -1;
        lastValue = null;
    }

    public void setSource (CacheableTableModel source) {
        this.source = source;
    }

    public Object removeCell (int row) {
        // Resets the memo so that the next getCell for this row does not return the removed value.
        lastRequestedRow = -1;
        indexKey.row = row;
        return remove (indexKey);
    }

    public Object remove (Object keyObject) {
        return cellMap.remove (keyObject);
    }

    private class RowKey implements Comparable {
        int row;

        RowKey(int row) {
            this.row = row;
        }

        /**
         * The TreeMap orders and matches keys through compareTo, so two RowKey instances with the
         * same row find the same entry.
         */
        public int compareTo(Object object) {
            RowKey key2 = (RowKey) object;
            return row-key2.row;
        }

        public boolean equals (Object obj) {
            RowKey key2 = (RowKey)obj;
            return key2.row == row;
        }

        public String toString() {
            return String.valueOf (row);
        }
    }

}
