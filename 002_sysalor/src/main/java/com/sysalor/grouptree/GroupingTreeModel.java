/*
 * Backs a lazily built grouping tree whose nodes are created and counted only when first asked
 * for, and whose cell values come from two node caches. Values for selectable nodes come from the
 * inner AggregateWindow, which loads siblings in windows through the Aggregator; values for other
 * nodes come from the cache given to setSpanDrawer. A ChildTable and a RootTable share column
 * metadata with this model, and their recompute hooks call the abstract refreshChildRows and
 * prepareRootRows. Any change event from either table drops the root's children and fires a
 * structure change, so the tree is rebuilt lazily. Subclasses supply the aggregator, child nodes
 * and row loading.
 */
package com.sysalor.grouptree;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.DefaultListTableModel;
import com.sysalor.table.RowModel;
import com.sysalor.table.FilteredTableModel;
import com.sysalor.table.SortingTableModel;
import com.sysalor.table.cache.AbstractRowCache;
import com.sysalor.table.cache.TreeDataSource;
import com.sysalor.table.cache.TreeNodeCache;
import com.sysalor.tree3.AbstractTreeModelSupport;
import com.sysalor.tree3.ValueNode;
import com.sysalor.tree3.ValueNode2;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class GroupingTreeModel extends AbstractTreeModelSupport
                                        implements TreeQuery, TreeDataSource {
  protected SortingTableModel childTable;
  protected FilteredTableModel rootTable;

  protected TreeNodeCache leafValues, aggregateValues;
  protected Aggregator aggregator;

  private TableModelListener modelListener = null;

  /**
   * The tables are created before the listener is attached, and createAggregator runs here, before
   * the subclass constructor body, so an override must not rely on subclass fields; a null
   * aggregator makes setAggregator throw.
   */
  public GroupingTreeModel(Object rootValue, TreeNodeCache spanCache) {
    super(rootValue);
    LicenseChecker.ensureChecked();
    childTable = new ChildTable(this, new ColumnModel(this));
    rootTable = new RootTable(this, new ColumnModel(this));

    aggregateValues = new AggregateWindow();
    setSpanDrawer(spanCache);
    Aggregator aggregator = createAggregator();
    setAggregator(aggregator);

    // Intercept model change events
    modelListener = new TableChangeListener();
    childTable.addTableModelListener(modelListener);
    rootTable.addTableModelListener(modelListener);
  }

  /**
   * Clearing the root's children resets the lazy cache, so getChild and getChildCount rebuild
   * nodes on the next request after the structure-changed event.
   */
  private void onModelChanged(TableModelEvent e) {
    ((ValueNode2)getRoot()).removeAllChildren();
    fireStructureChanged((TreeNode)getRoot());
  }

  private class TableChangeListener implements TableModelListener {
    public void tableChanged(TableModelEvent e) {
      GroupingTreeModel.this.onModelChanged(e);
    }
  }

  protected abstract Aggregator createAggregator();

  public boolean isEmpty() {
    return true;
  }

  public Aggregator getAggregator() {
    return aggregator;
  }

  /**
   * A null child slot means not yet built; the parent must then be a LazyTreeNode so the new child
   * can be stored and reused on later calls.
   */
  public Object getChild(Object parent, int index) {
    ValueNode2 node = (ValueNode2)parent;
    TreeNode child = node.getChildAt(index);
    if (child == null) {
      ValueNode2 newChild = createChild(node, index);
      ((LazyTreeNode)node).setChildAt(newChild, index);
      child = newChild;
    }
    return child;
  }

  protected abstract ValueNode2 createChild(ValueNode2 parent, int index);

  /**
   * Nodes that are not removable are leaves, matching isLeaf. A stored count of zero is read as
   * not yet counted, so a node that truly has no children is recounted on every call.
   */
  public int getChildCount(Object parent) {
    if (!((ValueNode2)parent).isRemovable()) {
      return 0;
    }
    LazyTreeNode node = ((LazyTreeNode) parent);
    int childCount = node.getChildCount();
    if (childCount == 0) {
      childCount = getChildCount2(node);
      node.setChildCount(childCount);
    }
    return childCount;
  }

  public FilteredTableModel getRootTable() {
    return rootTable;
  }

  /**
   * The parent is ignored; the child's own column value is taken as its position among its
   * siblings.
   */
  public int getIndexOfChild(Object parent, Object child) {
    ValueNode2 vn = (ValueNode2)child;
    return vn.getColumn();
  }

  /**
   * The index is ignored; only whether the parent's row is present in the matching cache is
   * checked.
   */
  public boolean hasChildAt(Object parent, int index) {
    if (((ValueNode2)parent).isRemovable()) {
      return aggregateValues.containsKey(parent);
    } else {
      return leafValues.containsKey(parent);
    }
  }

  public boolean isLeaf(Object node) {
    ValueNode2 n = (ValueNode2)node;
    return !n.isRemovable();
  }

  /**
   * Uses the count already stored on the node, so a node that getChildCount has not visited yet
   * reports not expandable.
   */
  public boolean isExpandable2(Object object) {
    ValueNode2 node = (ValueNode2)object;
    return node.getChildCount() != 0;
  }

  public TreeNode[] getPath(TreeNode node) {
    return buildPath(node, 0);
  }

  /**
   * Walks up the parents, counting nodes in level, and sizes the array once the root is reached;
   * each frame then fills its slot from the end. For root, A, B: buildPath(B,0) reaches the root
   * at level 3, making an array of 3; the root goes to 3-3=0, A to 3-2=1, B to 3-1=2. A null start
   * with level 0 returns null.
   */
  protected TreeNode[] buildPath(TreeNode node, int level) {
    TreeNode[] path;
    if (node == null) {
      if (level == 0) {
        return null;
      }
      else {
        path = new TreeNode[level];
      }
    } else {
      level++;
      if (node == getRoot()) {
        path = new TreeNode[level];
      }
      else {
        path = buildPath(node.getParent(), level);
      }
      path[path.length - level] = node;
    }
    return path;
  }

  public SortingTableModel getChildTable() {
    return childTable;
  }

  public List getChildRange(Object parent, int from, int to) {
    return fetchRows(parent, from, to);
  }

  public int getChildCount2(Object parent) {
    return countChildren(parent);
  }

  public List getSiblingRange(Object node, int from, int to) {
    return fetchLevelValues(node, from, to);
  }

  /**
   * Selectable nodes read from the aggregate window and all others from the leaf cache, so the
   * same column can mean an aggregate or a raw value.
   */
  public Object getValueAt2(Object object, int column) {
    ValueNode2 n = (ValueNode2)object;
    if (n.isSelectable()) {
      return aggregateValues.getCell(n, column);
    }
    else {
      return leafValues.getCell(n, column);
    }
  }

  public boolean isCellEditable(Object object, int column) {
    // The tree is not editable by the user
    return false;
  }

  public void setValueAt(Object object, Object value, int column) {
  }

  public void valueForPathChanged(TreePath path, Object value) {
  }

  /**
   * A child is reported through its parent's index; the root has no parent, so it is reported with
   * null indices. A node its parent does not list fires nothing.
   */
  public void fireNodeChanged(TreeNode node) {
    if (listenerList == null || node == null) {
      return;
    } else {
      TreeNode parent = node.getParent();
      if (parent != null) {
        int anIndex = parent.getIndex(node);
        if (anIndex != -1) {
          int[] cIndexs = new int[1];
          cIndexs[0] = anIndex;
          fireNodesChanged(parent, cIndexs);
        }
      } else if (node == getRoot()) {
        fireNodesChanged(node, null);
      }
    }
  }

  /**
   * Null indices fire an event only for the root; an empty index array fires nothing.
   */
  public void fireNodesChanged(TreeNode node, int[] childIndices) {
    if (node != null) {
      if (childIndices != null) {
        int cCount = childIndices.length;
        if (cCount > 0) {
          Object[] cChildren = new Object[cCount];
          for (int counter = 0; counter < cCount; counter++) {
            cChildren[counter] = node.getChildAt(childIndices[counter]);
          }
          fireTreeNodesChanged(this, getPath(node), childIndices, cChildren);
        }
      } else if (node == getRoot()) {
        fireTreeNodesChanged(this, getPath(node), null, null);
      }
    }
  }

  public void fireStructureChanged(TreeNode node) {
    if (node != null) {
      fireTreeStructureChanged2( this, getPath(node), null,
          null);
    }
  }

  public void fireNodesInserted(TreeNode node, int[] childIndices) {
    if ( listenerList == null || node == null || childIndices == null
         || childIndices.length <= 0 ) {
      return;
    }
    int cCount = childIndices.length;
    Object[] cChildren = new Object[cCount];
    for (int counter = 0; counter < cCount; counter++) {
      cChildren[counter] = node.getChildAt(childIndices[counter]);
    }
    fireTreeNodesInserted(this, getPath(node), childIndices, cChildren);
  }

  public void fireNodesUpdated(TreeNode node, int[] childIndices,
                               Object[] cChildren) {
    if (node == null || childIndices == null) {
      return;
    }
    fireTreeNodesRemoved(this, getPath(node), childIndices, cChildren);
  }

  public abstract void refreshChildRows();

  public abstract void prepareRootRows();

  /**
   * position is zero-based while ResultSet columns start at 1, so position 0 reads column 1.
   * Declared types other than String and Boolean fall back to getObject.
   */
  protected Object readColumn(ResultSet rs, int postion) throws SQLException {
    Class type = getColumnClass(postion);
    return readColumnAs(rs, postion, type);
  }

  protected Object readColumnAs(ResultSet rs, int position, Class type)
      throws SQLException {
    Object value;
    if (type == Object.class) {
      value = rs.getObject(position + 1);
    } else if (type == String.class) {
      value = rs.getString(position + 1);
    } else if (type == Boolean.class) {
      value = new Boolean(rs.getBoolean(position + 1));
    } else {
      value = rs.getObject(position + 1);
    }
    return value;
  }

  public void setAggregator(Aggregator aggregator) {
    if (aggregator == null) {
      throw new IllegalArgumentException("aggregator cannot be null!");
    }
    this.aggregator = aggregator;
  }

  /**
   * Binds the given cache to this model as its source; the cache must not be null.
   */
  public void setSpanDrawer(TreeNodeCache nodeCache) {
    leafValues = nodeCache;
    leafValues.setSource(this);
  }

  /**
   * Forwards class, name and count to the owner, so both tables always show the tree model's
   * current columns.
   */
  private static class ColumnModel extends DefaultListTableModel {
    private final GroupingTreeModel owner;
    private ColumnModel(final GroupingTreeModel owner) {
      this.owner = owner;
    }

    public Class getColumnClass(int column) {
      return owner.getColumnClass(column);
    }

    public String getColumnName(int column) {
      return owner.getColumnName2(column);
    }

    public int getColumnCount() {
      return owner.getColumnCount2();
    }
  }

  private static class ChildTable extends SortingTableModel {
    private final GroupingTreeModel owner;

    public ChildTable(GroupingTreeModel owner,
                      RowModel rowModel) {
      super(rowModel);
      this.owner = owner;
    }

    /**
     * Returns no row indices; producing the rows is left to refreshChildRows.
     */
    protected int[] sortRows() {
      owner.refreshChildRows();
      return new int[0];
    }
  }

  private static class RootTable extends FilteredTableModel {
    private final GroupingTreeModel owner;

    public RootTable(GroupingTreeModel owner,
                     RowModel rowModel) {
      super(rowModel);
      this.owner = owner;
    }

    /**
     * Like ChildTable, returns no row changes and leaves the rows to prepareRootRows.
     */
    protected int[] computeRowChanges() {
      owner.prepareRootRows();
      return new int[0];
    }
  }

  /**
   * Keeps aggregate values on the nodes themselves rather than in a map, which is why put, clear
   * and setSource do nothing.
   */
  public class AggregateWindow extends AbstractRowCache implements
      TreeNodeCache {
    private int lastRow = -1;
    private TreeNode lastNode = null;

    /**
     * A null stored value falls back to the aggregator's value for that node and column.
     */
    private Object getAggregateOrValue(Object rowId, int column) {
      ValueNode vn = (ValueNode)rowId;
      Object value = vn.getValue(column);
      if (value == null) {
        value = aggregator.getValue(vn, column);
      }
      return value;
    }

    public Object get2(Object rowId) {
      ensureWindow(rowId);
      return getAggregateOrValue(rowId, 0);
    }

    public Object getCell(Object rowId, int column) {
      ensureWindow(rowId);
      return getAggregateOrValue(rowId, column);
    }

    /**
     * The last column being non-null is taken as the sign that the node's values are loaded.
     */
    public boolean containsKey(Object rowId) {
      return ( (ValueNode) rowId).getValue(getColumnCount2() - 1) != null;
    }

    public boolean hasCell(Object rowId, int column) {
      return containsKey(rowId);
    }

    public void put(Object rowId, Object row) {
    }

    /**
     * Hands back the node's value array and clears it, so the next access makes ensureWindow load
     * it again.
     */
    public Object remove(Object rowId) {
      ValueNode node = (ValueNode)rowId;
      Object[] values = node.getValues();
      node.clearValues();
      return values;
    }

    public void clear() {
    }

    public void setSource(TreeDataSource source) {
    }

    // Loads aggregate values for a window of siblings around the requested node
    private void ensureWindow(Object rowId) {
      if (containsKey(rowId)) {
        return;
      }
      int winStart, winEnd;
      ValueNode2 node = (ValueNode2)rowId;
      TreeNode parent = node.getParent();
      int index = node.getColumn();
      // Moving back among the last node's siblings loads the pageSize rows ending at index;
      // otherwise pageSize rows starting at index, clipped to the sibling count. With pageSize 10
      // and lastRow 25, index 20 gives 11 to 21; from an unrelated node, index 20 with 26 siblings
      // gives 20 to 26. winEnd is one past the last row, as index + 1 shows.
      if (node.isNodeSibling(lastNode) && index < lastRow) {
        winStart = index - pageSize + 1;
        if (winStart < 0) {
          winStart = 0;
        }
        winEnd = index + 1;
      } else {
        winStart = index;
        winEnd = index + pageSize;
        try {
          if (winEnd > node.getSiblingCount()) {
            winEnd = node.getSiblingCount();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      // Kept so the next request can tell whether the user is moving back through the same
      // siblings.
      lastNode = (TreeNode)rowId;
      lastRow = index;
      aggregator.getRowValues((ValueNode)parent, winStart, winEnd);
    }
  }
}
