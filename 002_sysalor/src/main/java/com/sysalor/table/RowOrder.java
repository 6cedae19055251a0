package com.sysalor.table;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <P>The <I>RowOrder</I> class allows multiple columns to be used when
 * sorting rows in a table.
 *
 */
class RowOrder implements Serializable {
    /** Constant for no sort state.
     */
    private static final int STATE_NONE = 0;
    /** Constant for ascending sort state.
     */
    private static final int STATE_ASCENDING = 1;
    /** Constant for desending sort state.
     */
    private static final int STATE_DESCENDING = 2;
    /** The column used to determine the current sort mode.
     */
    private int sortColumn = -1;
    /** Map containing row entries in current sort mode.
     */
    private HashMap entries = new HashMap();

    /**
     * insert a row in order
     */
    void insertRow (int row) {
        // An empty map has no row keys to shift, so there is nothing to do.
        if (entries.size () == 0) {
            return;
        }

        // Keys go into a fresh map rather than being changed in place. Rewriting keys during
        // iteration would collide with keys not yet visited. Inserting at row 2 turns keys {1, 2,
        // 5} into {1, 3, 6}.
        HashMap map = new HashMap ();

        for (Iterator i = entries.entrySet ().iterator (); i.hasNext ();) {
            Map.Entry e = (Map.Entry) i.next ();
            int key = ((Integer) e.getKey ()).intValue ();
            // Rows at or after the inserted position move down by one. Order values are left
            // untouched.
            if (row <= key) {
                map.put (new Integer (key + 1), e.getValue ());
            } else {
                map.put (e.getKey (), e.getValue ());
            }
        }
        entries = map;
    }

    void clear () {
        entries.clear ();
    }

    /** Find the row entry for the row with a given order.
     */
    private int findRowByOrder (int order) {
        // Returns -1 when no entry has the given order. If several entries share an order,
        // whichever one the hash iteration reaches first wins.
        if (entries.size () == 0) {
            return -1;
        }
        int row = -1;

        for (Iterator i = entries.entrySet ().iterator (); i.hasNext ();) {
            Map.Entry entry = (Map.Entry) i.next ();
            RowEntry re = (RowEntry) entry.getValue ();
            if (re.order == order) {
                row = ((Integer) entry.getKey ()).intValue ();
                break;
            }
        }

        return row;
    }

    /** Get the sort column.
     * @return the table column
     */
    int getSortColumn () {
        return sortColumn;
    }

    /** Get the sort state for a row.
     * @param row the table row
     * @return the sort state
     */
    private int getSortState (int row) {
        // A row with no entry reports STATE_NONE.
        RowEntry entry = (RowEntry) entries.get (new Integer (row));
        if (entry == null) {
            return STATE_NONE;
        } else {
            return entry.descending ? STATE_DESCENDING : STATE_ASCENDING;
        }
    }

    RowEntry getEntry (int row) {
        return (RowEntry) entries.get (new Integer (row));
    }

    int size () {
        return entries.size ();
    }

    /** Move a row to a different spot in the table.
     * @param index the source index
     * @param newIndex the destination index
     */
    void moveRow (int index, int newIndex) {
        if (entries.size () == 0) {
            return;
        }

        // The moved key takes newIndex, and the keys in between shift one step toward the vacated
        // slot. Moving 5 to 2 maps 5 to 2 and 2..4 to 3..5. Moving 2 to 5 maps 2 to 5 and 3..5 to
        // 2..4.
        HashMap map = new HashMap ();

        for (Iterator i = entries.entrySet ().iterator (); i.hasNext ();) {
            Map.Entry e = (Map.Entry) i.next ();
            int key = ((Integer) e.getKey ()).intValue ();
            if (key == index) {
                key = newIndex;
            } else {
                if (key < index && key >= newIndex) {
                    key++;
                } else {
                    if (key > index && key <= newIndex) {
                        key--;
                    }
                }
            }
            map.put (new Integer (key), e.getValue ());
        }
        entries = map;
    }

    /** Remove a row from the table.
     * @param row the table row
     * @return the former order of the row
     */
    int removeRow (int row) {
        // A row of -1 means no row. -1 is also returned when there is nothing to remove.
        if (entries.size () == 0 || row == -1) {
            return -1;
        }

        HashMap map = new HashMap ();
        RowEntry obj = (RowEntry) entries.get (new Integer (row));
        boolean found = obj != null;
        // The removed entry is dropped before the loop so it is not copied into the new map.
        if (found) {
            entries.remove (new Integer (row));
        }

        for (Iterator i = entries.entrySet ().iterator (); i.hasNext ();) {
            Map.Entry e = (Map.Entry) i.next ();
            int key = ((Integer) e.getKey ()).intValue ();
            if (key > row) {
                map.put (new Integer (key - 1), e.getValue ());
            } else {
                map.put (e.getKey (), e.getValue ());
            }
            // Orders above the removed one close the gap, so orders stay contiguous from 1.
            // Removing order 2 from 1, 2, 3 leaves 1, 2.
            if (found) {
                RowEntry re = (RowEntry) e.getValue ();
                if (re.order > obj.order) {
                    re.order--;
                }
            }
        }
        entries = map;

        // -1 means the row had no entry.
        return obj == null ? -1 : obj.order;
    }

    /** Reset the sorting information.
     */
    void reset () {
        setSortColumn (-1);
        entries.clear ();
    }

    /** Sets a row in the sort order.
     * @param row the table row
     * @param descending specifies ascending or descending sort state
     * @param append specifies whether to sort on multiple columns
     */
    void setSortEntry (int row, boolean descending, boolean append) {
        // Negative rows are ignored.
        if (row < 0) {
            return;
        }

        RowEntry entry = (RowEntry) entries.get (new Integer (row));
        if (entry == null) {
            entry = new RowEntry ();
            // A new appended entry gets the next order, size + 1. An existing entry keeps its
            // order, and only its direction changes.
            if (append) {
                entry.order = entries.size () + 1;
            }
        }

        entry.descending = descending;

        // Without append, this row becomes the only entry, with order 1.
        if (!append) {
            // Clear original order.
            entries.clear ();
            entry.order = 1;
        }
        entries.put (new Integer (row), entry);
    }

    /** Set the current sort column.
     * @param column the table column
     */
    void setSortColumn (int column) {
        sortColumn = column;
    }

    void removeEntry (int row) {
        if (entries.size () == 0) {
            return;
        }

        // Unlike removeRow, row keys are not shifted here. Only orders above the removed one drop
        // by one.
        RowEntry re = (RowEntry) entries.get (new Integer (row));
        boolean found = re != null;
        if (found) {
            entries.remove (new Integer (row));
            for (Iterator i = entries.entrySet ().iterator (); i.hasNext ();) {
                Map.Entry e = (Map.Entry) i.next ();
                RowEntry entry = (RowEntry) e.getValue ();
                if (entry.order > re.order) {
                    entry.order--;
                }
            }

            return;
        }
    }

    /**
     * representation of a row in the sort order
     */
    class RowEntry implements Serializable {
        /** specifies sort direction
         */
        boolean descending;
        /**
         * The 1-based position of this row among the sort rows.
         */
        int order = 1;
    }

}
