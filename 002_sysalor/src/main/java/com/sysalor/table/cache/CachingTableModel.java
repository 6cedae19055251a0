package com.sysalor.table.cache;

import com.sysalor.table.ReorderingTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A TableModel class that buffers cell values retrieved from a data source into a preloading
 * cache. By wrapping a table model providing data source in a caching model, requests for
 * individual cell values no longer need be submitted directly to the data source, but instead
 * can be returned almost instantly from the cache.
 *
 * When the value of a cell is requested that is not contained in the cache, the cache obtains
 * and returns the values of a "window" of cells of the set pageSize. In order that forward
 * scrolling is anticipated, the cached value closest to a requested cell index will be used
 * as the starting index in the page load if it is indexed beyond the requested cell. Likewise,
 * it will be used as the ending index in the page load if it is indexed before the requested
 * cell. The most distant cached cells from the last requested cell will be flushed if the cache
 * size is reached in the caching of the new page.
 *
 *
 */
public class CachingTableModel extends ReorderingTableModel implements CacheableTableModel {
    protected ObjectArrayWindowCache cache;

    public CachingTableModel (TableModel wrapped) {
        this (wrapped, AbstractRowCache.DEFAULT_PAGE_SIZE, AbstractRowCache.DEFAULT_MAX_CACHED);
    }

    public CachingTableModel (TableModel wrapped, int pageSize, int maxCached) {
        // The cache starts with no source, and setCache binds it to this model.
        this (wrapped, new ObjectArrayWindowCache (null, pageSize, maxCached));
    }

    public CachingTableModel (TableModel wrapped, ObjectArrayWindowCache cache) {
        super (wrapped);
        com.sysalor.license.keys.LicenseChecker.ensureChecked();
        setCache (cache);
    }

    /**
     * Cache adjustments happen before listeners receive the event.
     */
    public void fireTableChanged (TableModelEvent e) {
        if (cache == null) {
            // just pass it on
        } else {
            int type = e.getType ();
            // Deletes drop cached rows from first through last and move the later rows up.
            // Updates drop cached rows from first through last, clipped to the current row count.
            if (type == TableModelEvent.DELETE) {
                int first = e.getFirstRow ();
                int last = e.getLastRow ();
                int count = getRowCount ();
                int size = last-first+1;
                for (int i = first; i < count+size; i++) {
                    Object value = cache.removeCell (i);
                    if (i > last) {
                        cache.putCell (i-size, value);
                    }
                }
            } else if (type == TableModelEvent.UPDATE) {
                int first = e.getFirstRow ();
                int last = e.getLastRow ();
                int count = getRowCount ();
                if (last > count) {
                    last = count;
                }
                for (int i = first; i <= last; i++) {
                    cache.removeCell (i);
                }
            } else if (type == TableModelEvent.INSERT) {
                int last = e.getLastRow ();
                // only bother to move the rows if insertion is before the end of the table
                if (last != getRowCount ()-1) {
                    int first = e.getFirstRow ();
                    int size = last-first+1;
                    // Cached rows at or after first move down by the inserted count. Inserting
                    // rows 3..4 into a table now 10 rows long moves rows 7 down to 3 to rows 9
                    // down to 5. Walking downward means a moved row never overwrites one not yet
                    // moved.
                    for (int i = getRowCount ()-size; i-- > first;) {
                        Object value = cache.removeCell (i);
                        cache.putCell (i+size, value);
                    }
                }
            }
        }
        super.fireTableChanged (e);
    }

    public ObjectArrayWindowCache getCache () {
        return cache;
    }

    public List getRows (int start, int end) {
        int count = getRowCount ();
        if (end > count) {
            end = count;
        }
        ArrayList rows = new ArrayList ();
        for (int i = start; i < end; i++) {
            Object [] row = new Object [getColumnCount ()];
            for (int j = 0; j < row.length; j++) {
                // super.getValueAt reads the wrapped model directly. The overridden getValueAt
                // would route back into the cache that is calling this method.
                row [j] = super.getValueAt (i, j);
            }
            rows.add (row);
        }
        return rows;
    }

    public Object getValueAt (int row, int column) {
        // Every cell read goes through the cache, which loads a page of rows on a miss.
        return cache.getCell (row, column);
    }

    public boolean isRandomAccess () {
        return true;
    }

    public boolean isPrefetching () {
        return true;
    }

    public boolean isCellCached (int row, int column) {
        return cache.isCellCached (row, column);
    }

    /**
     * Sets the cache service to be used.
     * @param cache the cache service
     */
    public void setCache (ObjectArrayWindowCache cache) {
        this.cache = cache;
        cache.setSource (this);
    }

}
