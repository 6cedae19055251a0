package com.sysalor.grouptree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.cache.AbstractRowCache;
import com.sysalor.table.cache.SiblingDataSource;
import com.sysalor.table.cache.TreeNodeCache;
import com.sysalor.tree3.ValueNode2;

import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Lazy, paged tree node cache
 */
public abstract class LazyTreeCache extends AbstractRowCache implements TreeNodeCache {

    protected SiblingDataSource source;
    /**
     * The last prefetched node and its index are used to tell whether access is moving upwards
     * among siblings.
     */
    private int lastRow = -1;
    private TreeNode lastNode = null;

    /**
     * @param source The data source
     */
    public LazyTreeCache(SiblingDataSource source) {
        // Defaults to pages of 200 sibling rows and a cache size of 10000.
        this(source, 200, 10000);
    }

    /**
     * Subclasses can define page and cache size
     *
     * @param source The data source
     * @param pageSize The value chunk size
     * @param cacheSize Total cache size for values
     */
    public LazyTreeCache(SiblingDataSource source, int pageSize, int cacheSize) {
        super(pageSize, cacheSize);
        LicenseChecker.ensureChecked();
        this.source = source;
    }

    /**
     * Create the user object for a node from a fetched row value
     *
     * @param value The fetched row value
     * @return The node user object
     */
    public abstract Object createUserObject(Object value);

    /**
     * Return the user object of a node, loading it if it is not set yet
     *
     * @param node The node
     * @return The user object
     */
    private Object loadUserObject(Object node) {
        // Here getColumn() serves as the node's index among its siblings.
        ValueNode2 child = (ValueNode2) node;
        Object obj = child.getUserObject();
        if (obj == null) {
            // Fallback for a node still empty after the prefetch: fetches the one-row range
            // [index, index + 1). An empty result throws IndexOutOfBoundsException.
            Object value =
                source.getSiblingRange(
                    child.getParent(),
                    child.getColumn(),
                    child.getColumn() + 1).get(0);
            obj = createUserObject(value);
            child.setUserObject(obj);
        }
        return obj;
    }

    /**
      * Get the user object of a node, fetching a chunk of siblings if needed
      */
    public Object get2(Object row) {
        // Prefetching first loads a whole page of siblings in one request instead of one request
        // per node.
        prefetchSiblings(row);
        Object userObject = loadUserObject(row);
        return userObject;
    }

    /**
      * Get element at position
      */
    public Object getCell(Object row, int column) {
        // The column is ignored; the whole user object is the cell.
        return get2(row);
    }

    /**
      * Contains user object (partly tree cache)
      */
    public boolean containsKey(Object row) {
        // A node counts as cached once its user object is non-null. If createUserObject returns
        // null, the node is fetched again on every access.
        return ((ValueNode2) row).getUserObject() != null;
    }

    /**
      * Contains user object (partly tree cache)
      */
    public boolean hasCell(Object row, int column) {
        return containsKey(row);
    }

    /**
     * Prepare additional sibling values.
     * Fetches the chunk below the node when moving upwards among the
     * siblings of the last node, otherwise the chunk starting at the node.
     *
     * @param row Row to prefetch another value chunk
     */
    private void prefetchSiblings(Object row) {
        if (!containsKey(row)) {
            ValueNode2 child = (ValueNode2) row;
            TreeNode parent = child.getParent();
            int index = child.getColumn();
            int startIndex, endIndex;
            // When moving up among the previous node's siblings, the page ends at this node. For
            // example, with pageSize 200, index 450 after 600 gives [251, 451), and index 100
            // clamps to [0, 101).
            if (child.isNodeSibling(lastNode) && index < lastRow) {
                // new low part of sibling range
                startIndex = index - pageSize + 1;
                if (startIndex < 0) {
                    startIndex = 0;
                }
                endIndex = index + 1;
            } else {
                // new high part of sibling range
                startIndex = index;
                // Otherwise the page starts here. With 1000 siblings, index 450 gives [450, 650)
                // and index 900 clamps to [900, 1000).
                endIndex = index + pageSize;
                try {
                    if (endIndex > child.getSiblingCount()) {
                        endIndex = child.getSiblingCount();
                    }
                } catch (Exception e) {
                    // If counting siblings fails, the unclamped end is passed to the source.
                    e.printStackTrace();
                }
            }
            lastNode = child;
            lastRow = index;

            List values = source.getSiblingRange(parent, startIndex, endIndex);
            // row_ is the sibling index of each value. A shorter result fills only the leading
            // nodes of the range.
            for (int i = 0, row_ = startIndex; i < values.size(); i++, row_++) {
                Object value = values.get(i);
                // This also overwrites user objects of siblings in the range that were already
                // loaded.
                put(source.getChild(parent, row_), createUserObject(value));
            }
        }
    }

    /**
      * Put element at specified index (cache)
      */
    public void put(Object row, Object value) {
        ((ValueNode2) row).setUserObject(value);
    }

    /**
      * User objects are kept in the nodes, so there is nothing to clear
      */
    public void clear() {
        // nothing to do
    }

    /**
      * Set the table data source
      */
    public void setSource(SiblingDataSource source) {
        this.source = source;
    }

    /**
      * Remove an element from cache
      */
    public Object remove(Object row) {
        ValueNode2 child = (ValueNode2) row;
        Object obj = child.getUserObject();
        // Clearing the user object makes the next get2 fetch the node again.
        child.setUserObject(null);
        return obj;
    }
}
