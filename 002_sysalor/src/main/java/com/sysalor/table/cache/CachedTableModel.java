package com.sysalor.table.cache;

import com.sysalor.table.ListTableModel;
import com.sysalor.table.ListTableMap;

import java.util.List;

import javax.swing.event.TableModelEvent;

/**
 * A CachedTableModel is a TableModel that buffers cell values retrieved from a
 * data source in a pre-loading cache.
 *
 * By wrapping a TableModel in a CachedTableModel, requests for individual
 * cell values no longer need be submitted directly to the data source,
 * but instead can be returned almost instantly from the cache.
 *
 * When the value of a cell is requested that is not contained in
 * the cache, the cache obtains and returns the values of a "window"
 * of cells of the set pageSize. In order that forward scrolling is
 * anticipated, the cached value closest to a requested cell index will
 * be used as the starting index in the page load if it is indexed
 * beyond the requested cell. Likewise, it will be used as the ending
 * index in the page load if it is indexed before the requested cell.
 * The most distant cached cells from the last requested cell will be
 * flushed if the cache size is reached in the caching of the new page.
 */

public class CachedTableModel extends ListTableMap implements CacheableTableModel {
    protected ObjectArrayWindowCache cache;

    public CachedTableModel (ListTableModel wrapped) {
        this (wrapped, AbstractRowCache.DEFAULT_PAGE_SIZE, AbstractRowCache.DEFAULT_MAX_CACHED);
    }

    public CachedTableModel (ListTableModel wrapped, int pageSize, int maxCached) {
        // The cache starts with no source. setCache in the last constructor binds it to this
        // model.
        this (wrapped, new ObjectArrayWindowCache (null, pageSize, maxCached));
    }

    public CachedTableModel (ListTableModel wrapped, ObjectArrayWindowCache cache) {
        // The wrapper listens to the delegate before setCache runs, so tableChanged checks for a
        // null cache.
        super (wrapped);
        com.sysalor.license.keys.LicenseChecker.ensureChecked();
        setCache (cache);
    }

    public ObjectArrayWindowCache getCache () {
        return cache;
    }

    public List getRows (int start, int end) {
        // end is clipped to the row count, while start is used as given. The result is a sub-list
        // view of the delegate's rows.
        int count = getRowCount ();
        if (end > count) {
            end = count;
        }
        List rows = getRows ();
        return rows.subList (start, end);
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
        // cache must not be null. The cache reads its rows back through this model.
        this.cache = cache;
        cache.setSource (this);
    }

    /**
     * Purges the cache of the cells that are modified by the table change.
     * @param e the change
     */
    public void tableChanged (TableModelEvent e) {
        if (cache != null) {
            int type = e.getType ();
            // Deletes that shift later rows clear the whole cache. Updates drop cached rows from
            // first through last, clipped to the current row count.
            if (type == TableModelEvent.DELETE) {
                int first = e.getFirstRow ();
                int last = e.getLastRow ();
                int count = getRowCount ();
                if (first < count) {
                    cache.clear ();
                }
                if (last > count) {
                    last = count;
                }
                for (int i = first; i < last; i++) {
                    cache.removeCell (i);
                }
            } else if (type == TableModelEvent.UPDATE) {
                int first = e.getFirstRow ();
                int last = e.getLastRow ();
                int count = getRowCount ();
                if (last > count - 1) {
                    last = count - 1;
                }
                for (int i = first; i <= last; i++) {
                    cache.removeCell (i);
                }
            } else if (type == TableModelEvent.INSERT) {
                // An insert ending at the last row keeps the cache. Any other insert shifts row
                // indices, so the whole cache is cleared.
                int last = e.getLastRow ();
                if (last != getRowCount () - 1) {
                    cache.clear ();
                }
            }
        }
        // The purge runs before listeners are told, so they read fresh values.
        super.tableChanged (e);
    }
}
