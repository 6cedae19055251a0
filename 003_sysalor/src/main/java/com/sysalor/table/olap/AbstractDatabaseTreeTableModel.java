/*
 * Presents JDBC query results as a lazily filled tree table. A header row's child count comes from
 * retrieveGroupCount on the first getChildCount, and each child row is built by createTableRow on
 * the first getChild. Cell values come from the TreeTableCache that the constructor binds to this
 * model. Sorting and filtering do not reorder rows in memory: the nested models call orderByClause
 * or whereClause, drop the root's children and fire a structure change so fresh queries rebuild
 * the tree. Subclasses supply the columns and query hooks, and can use retrieveFromDB to read
 * ResultSet values.
 */
package com.sysalor.table.olap;

import com.sysalor.table.DefaultListTableModel;
import com.sysalor.table.FilterTableModel;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SortTableModel;
import com.sysalor.table.cache.CacheableTreeTableModel;
import com.sysalor.table.cache.TreeTableCache;
import com.sysalor.treetable.AbstractTreeTableModel;
import com.sysalor.treetable.TreeTableRow;
import com.sysalor.treetable.db.DatabaseHeaderRow;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.swing.table.JTableHeader;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This abstract model is suitable for a database query (using
 * JDBC). Sort- and filter-functionalities are incorporated. Caches
 * are used.
 */
public abstract class AbstractDatabaseTreeTableModel extends AbstractTreeTableModel implements OLAPTableModel, CacheableTreeTableModel {
    protected SortTableModel dbSorter;
    protected FilterTableModel dbFilter;
    /**
     * Supplies every cell value and cached flag; setCache also registers this model with it.
     */
    protected TreeTableCache cache;
    protected boolean rangedModel;

    public AbstractDatabaseTreeTableModel(Object root, TreeTableCache cache) {
	super(root);
        com.sysalor.license.keys.LicenseChecker.ensureChecked();
	// Sorter and filter each wrap their own DbListTableModel, which holds no rows and only
	// forwards column count, names and classes to this model.
	dbSorter = new DbSortTableModel(this, new DbListTableModel(this));
	dbFilter = new DbFilterTableModel(this, new DbListTableModel(this));
	// setCache calls into the cache, so a null cache throws a NullPointerException here.
	setCache(cache);
	setRangedModel(true);
    }

    protected abstract TreeTableRow createTableRow(TreeTableRow parentRow, int childIndex);
    
    /**
     * The parent must be a DatabaseHeaderRow. An empty slot is filled once by createTableRow and
     * stored, so later calls for the same index return the same row object.
     */
    public Object getChild(Object parent, int index) {
        TreeTableRow parentRow = (TreeTableRow) parent;
        TreeNode childRow = parentRow.getChildAt(index);

        if (childRow == null) {
            // children are created lazily on first access
            TreeTableRow newRow = createTableRow(parentRow, index);
            ((DatabaseHeaderRow) parentRow).setChildAt(newRow, index);
            childRow = newRow;
        }

        return childRow;
    }

    /**
     * A stored count of 0 is treated as unknown, so the count is queried and stored; a header that
     * truly has no children is queried again on every call. Non-header rows report 0.
     */
    public int getChildCount(Object parent) {
        int count = 0;
        TreeTableRow parentRow = (TreeTableRow) parent;

        if (parentRow.isHeader()) {
            DatabaseHeaderRow databaseHeaderRow = (DatabaseHeaderRow) parentRow;
            count = databaseHeaderRow.getChildCount();
            if (count == 0) {
                count = getUncachedGroupCount(parentRow);
                databaseHeaderRow.setChildCount(count);
            }
        }

        return count;
    }

    public FilterTableModel getFilterTableModel() {
        return dbFilter;
    }
    
    /**
     * The parent argument is not consulted; the child's own model index is returned.
     */
    public int getIndexOfChild(Object parent, Object child) {
        TreeTableRow childRow = (TreeTableRow) child;

        return childRow.getModelIndex();
    }

    public abstract int getColumnCount();
    
    public abstract String getColumnName(int columnIndex);
    
    public abstract Class getColumnClass(int columnIndex);
    
    public TreeNode[] getPathToRoot(TreeNode node) {
        return getPathToRoot(node, 0);
    }

    /**
     * Recurses toward the root, counting depth on the way up, then fills the array on the way
     * back. For root→A→B, B gets depth 1, A depth 2 and root depth 3, so the array has length 3
     * and holds [root, A, B]. A chain that ends in a null parent without reaching the root gets an
     * array sized to the nodes seen. A null node at depth 0 yields null.
     */
    protected TreeNode[] getPathToRoot(TreeNode node, int depth) {
        TreeNode[] rtnArray = null;
        if (node == null) {
            if (depth == 0) {
                rtnArray = null;
            } else {
                rtnArray = new TreeNode[depth];
            }
        } else {
            depth++;
            if (node == getRoot()) {
                rtnArray = new TreeNode[depth];
            } else {
                rtnArray = this.getPathToRoot(node.getParent(), depth);
            }
            // Slot length − depth places shallower nodes first; with length 3, the root (depth 3)
            // lands at 0 and B (depth 1) at 2.
            rtnArray[rtnArray.length - depth] = node;
        }
        return rtnArray;
    }
    
    public SortTableModel getSortTableModel() {
        return dbSorter;
    }
    
    public abstract List retrieveRows(Object value, int start, int end);
    
    public abstract int retrieveGroupCount(Object value);
    
    /**
     * Children and groups both come from retrieveRows with the same arguments; only the count uses
     * retrieveGroupCount.
     */
    public List getUncachedChildren(Object parent, int start, int end) {
        return retrieveRows(parent, start, end);
    }
    
    public int getUncachedGroupCount(Object value) {
	return retrieveGroupCount(value);
    }
    
    public List getUncachedGroups(Object parent, int start, int end) {
	return retrieveRows(parent, start, end);
    }
    
    /**
     * Aggregate and detail rows are both read from the cache.
     */
    public Object getValueAt(Object node, int column) {
        Object value = null;
        TreeTableRow tableRow = (TreeTableRow) node;

        if (tableRow.isAggregate()) {
            value = cache.getValueAt(tableRow, column);
        } else {
            TreeTableRow detailedTableRow = tableRow;
            value = cache.getValueAt(detailedTableRow, column);
        }
        
        return value;
    }
    
    public boolean isCellEditable(Object node, int columnIndex) {
        return false;
    }
    
    /**
     * A nonzero child count means getChildCount has already stored the queried count for this row.
     */
    public boolean isCountCached(Object node) {
        return ((TreeTableRow) node).getChildCount() != 0;
    }
    
    public boolean isLeaf(Object node) {
        return !((TreeTableRow) node).isHeader();
    }

    public boolean isRangedModel() {
	return rangedModel;
    }
    
    public boolean isValueCached(Object node, int columnIndex) {
        boolean isValueCached;

        if (((TreeTableRow) node).isHeader()) {
            isValueCached = cache.isValueCached(node);
        } else {
            isValueCached = cache.isValueCached(node);
        }
        
        return isValueCached;
    }
    
    /**
     * Nothing fires without listeners. A node its parent does not contain (index -1) is ignored. A
     * parentless root is reported with null indices, which nodesChanged accepts only for the root.
     */
    public void nodeChanged(TreeNode node) {
	if ((listenerList == null) || (node == null)) {
	    return;
	}

	TreeNode parent = node.getParent();
	if (parent != null) {
	    int index = parent.getIndex(node);
	    if (index != -1) {
		int[] changedIndices = new int[] { index };
		nodesChanged(parent, changedIndices);
	    }
	} else if (node == getRoot()) { // root has no parent
	    nodesChanged(node, null);
	}
    }

    /**
     * For a non-root node, null or empty indices fire no event; the children sent are looked up by
     * their indices.
     */
    public void nodesChanged(TreeNode node, int[] changedIndices) {
	if (node != null) {
	    if (changedIndices != null) {
		int	cCount = changedIndices.length;
		if (cCount > 0) {
                    Object[] changedChildren = new Object[cCount];

                    for (int i = 0; i < cCount; i++) {
			changedChildren[i] = node.getChildAt(changedIndices[i]);
		    }
                    
		    fireTreeNodesChanged(this, getPathToRoot(node), changedIndices, changedChildren);
		}
	    } else if (node == getRoot()) {
		fireTreeNodesChanged(this, getPathToRoot(node), null, null);
	    }
	}
    }

    public void nodeStructureChanged(TreeNode node) {
	if (node != null) {
	    fireTreeStructureChanged(this, this.getPathToRoot(node), null, null);
	}
    }

    public void nodesWereInserted(TreeNode node, int[] childIndices) {
	if ((listenerList != null) && (node != null) && (childIndices != null) && (childIndices.length > 0)) {
	    int cCount = childIndices.length;
            Object[] newChildren = new Object[cCount];

            for (int i = 0; i < cCount; i++) {
		newChildren[i] = node.getChildAt(childIndices[i]);
	    }
            
	    fireTreeNodesInserted(this, this.getPathToRoot(node), childIndices, newChildren);
	}
    }

    public void nodesWereRemoved(TreeNode node, int[] childIndices, Object[] removedChildren) {
	if ((node != null) && (childIndices != null)) {
	    fireTreeNodesRemoved(this, getPathToRoot(node), childIndices, removedChildren);
	}
    }

    public abstract void orderByClause();

    /**
     * The column's declared class picks the ResultSet getter.
     */
    protected Object retrieveFromDB(ResultSet rs, int columnIndex) throws SQLException {
        return retrieveFromDB(rs, columnIndex, getColumnClass(columnIndex));
    }

    protected Object retrieveFromDB(ResultSet rs, int columnIndex, Class columnClass) throws SQLException {
        Object value;

        // JDBC columns are 1-based, hence columnIndex + 1 in each getter.
        if (columnClass == Object.class) {
            value = rs.getObject(columnIndex + 1);
        } else {
            if (columnClass == String.class) {
                value = rs.getString(columnIndex + 1);
            } else if (columnClass == Boolean.class) {
                // getBoolean returns false for SQL NULL, so a NULL value reads as Boolean.FALSE
                // rather than null.
                value = new Boolean(rs.getBoolean(columnIndex + 1));
            } else {
                value = rs.getObject(columnIndex + 1);
            }
        }
        
        return value;
    }


    public void setCache(TreeTableCache mgr) {
	this.cache = mgr;
	cache.setCacheTreeTableModel(this);
    }

    public void setRangedModel(boolean rangedModel) {
	this.rangedModel = rangedModel;
    }

    public void setValueAt(Object aValue, Object node, int columnIndex) { }

    public void valueForPathChanged(TreePath path, Object newValue) { }

    public abstract void whereClause();
    
    private static class DbSortTableModel extends SortTableModel {
        private final AbstractDatabaseTreeTableModel owner;
        
        public DbSortTableModel(AbstractDatabaseTreeTableModel owner, ListTableModel listModel) {
            super(listModel);
            this.owner = owner;
        }
        
        public DbSortTableModel(AbstractDatabaseTreeTableModel owner, ListTableModel listModel, JTableHeader tableHeader) {
            super(listModel, tableHeader);
            this.owner = owner;
        }
        
	/**
	 * Delegates sorting to the query: the subclass hook orderByClause runs first, the root's
	 * loaded children are dropped, and a structure change on the root makes the view request rows
	 * again, which getChild recreates through new queries.
	 */
	protected int[] sortData() {
	    owner.orderByClause();
	    ((TreeTableRow)owner.getRoot()).removeAllChildren();
	    owner.nodeStructureChanged((TreeNode)owner.getRoot());
	    return null;
	}
    }

    private static class DbFilterTableModel extends FilterTableModel {
        private final AbstractDatabaseTreeTableModel owner;
        
        public DbFilterTableModel(AbstractDatabaseTreeTableModel owner, ListTableModel listModel) {
            super(listModel);
            this.owner = owner;
        }
        
        /**
         * Same sequence as sorting, with the subclass hook whereClause called before the root's
         * children are dropped and the structure change is fired.
         */
        protected int[] filterData() {
            owner.whereClause();
            ((TreeTableRow)owner.getRoot()).removeAllChildren();
            owner.nodeStructureChanged((TreeNode)owner.getRoot());
            return null;
        }
    }

    private static class DbListTableModel extends DefaultListTableModel {
        private final AbstractDatabaseTreeTableModel owner;
        
        private DbListTableModel(AbstractDatabaseTreeTableModel owner) {
            this.owner = owner;
        }
        
        /**
         * Column metadata forwards to the owner so the sorter and filter see the tree model's
         * columns.
         */
        public Class getColumnClass(int columnIndex) {
            return owner.getColumnClass(columnIndex);
        }
        
        public String getColumnName(int columnIndex) {
            return owner.getColumnName(columnIndex);
        }
        
        public int getColumnCount() {
            return owner.getColumnCount();
        }
    }
}
