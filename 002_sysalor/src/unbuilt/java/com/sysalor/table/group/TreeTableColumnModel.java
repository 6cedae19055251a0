/*
 * Presents the visible rows of a JTree as the columns of a table column model, so expanding a
 * group shows its child columns and collapsing it hides them. The column tree model feeds the
 * tree, and tree-model, expansion and will-expand listeners keep a lazily built column list and
 * count. Before each change the old list is kept as savedColumns, and after it old and new are
 * compared to fire per-column added and removed events. cachedColumnCount holds the count from the
 * last handled change so handlers can work out how many rows appeared or vanished. Edits made by
 * this class switch the model listener to cache refresh only and fire their own events.
 */
package com.sysalor.table.group;

import com.sysalor.core.startup.Bootstrap;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.table.ColumnMoveVetoException;
import com.sysalor.table.RowReorderSource;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.TreeUI;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeTableColumnModel
    extends BaseTreeTableColumnModel
    implements ColumnInvalidatorListener
{
  /**
   * Column count as of the last handled change; compared with the fresh count to find how many
   * rows an expand, collapse or structure change added or removed.
   */
  private int cachedColumnCount = -1;
  private transient ExpansionListener expansionListener;
  private transient ModelListener modelListener;
  private transient ReorderHandler reorderListener;
  /**
   * Lazily built list of each visible row's column; null means stale until getColumnList rebuilds
   * it.
   */
  private Vector columns;
  /**
   * Previous column list, kept by columnsInvalidated so handlers can diff it against the new rows
   * and find removed columns by their old index.
   */
  private Vector savedColumns;
  private TreeWillExpandListener willExpandListener;
  /**
   * Cached visible row count; -1 means it must be read from the tree again.
   */
  protected int columnCount = -1;
  protected JTree tree;
  protected ColumnGroupTreeModel columnModel;

  public TreeTableColumnModel()
  {
    this(null, null);
  }

  public TreeTableColumnModel(ColumnGroupTreeModel paramTree)
  {
    this(paramTree, null);
  }

  /**
   * Listeners are created first because setTree registers them, and the tree is set before the
   * model because setColumnModel installs the model on the tree and walks its rows.
   */
  public TreeTableColumnModel(ColumnGroupTreeModel paramTree, JTree paramJTree)
  {
    Bootstrap.init();
    this.modelListener = new ModelListener();
    this.expansionListener = new ExpansionListener();
    this.reorderListener = new ReorderHandler();
    this.willExpandListener = new WillExpandListener();
    this.columns = null;
    this.savedColumns = null;

    if (paramJTree == null) {
      paramJTree = createTree();
    }

    setTree(paramJTree);

    if (paramTree == null) {
      paramTree = createColumnModel();
    }

    setColumnModel(paramTree);
  }

  public void addColumn(TableColumn paramTableColumn)
  {
    if (paramTableColumn == null) {
      throw new IllegalArgumentException("Object is null");
    }
    // The new column goes after the root's last child, so for a root with 3 children the will-add
    // event carries index 3; a veto ends the call with nothing changed.
    Object localObject1 = this.columnModel.getRoot();
    int i = this.columnModel.getChildCount(localObject1);
    TableColumnModelEvent localTableColumnModelEvent = 
      new TableColumnModelEvent(this, 0, i);
    try
    {
      fireColumnWillBeAdded(localTableColumnModelEvent);
    } catch (ColumnMoveVetoException localColumnMoveVetoException) {
      return;
    }

    // While this is false the model listener only refreshes caches, because this method fires its
    // own added event below; finally restores it even if insertion throws.
    this.modelListener.suppressEvents = false;
    try {
      this.columnModel.findValue(paramTableColumn, null, localObject1, i);
    } finally {
      this.modelListener.suppressEvents = true;
    }

    columnsInvalidated();
    // -1 makes insertColumnAt look up the new column's visible row, which exists because
    // insertColumnAt first expands the hidden root.
    insertColumnAt(paramTableColumn, -1);
  }

  private Vector createColumnList()
  {
    int i = getColumnCount();
    Vector localVector = new Vector();
    for (int j = 0; j < i; j++) {
      localVector.add(getColumnForRow(j));
    }
    return localVector;
  }

  public void collapseAll()
  {
    int i = this.tree.getRowCount();
    // Rows shift when a row collapses, so after each collapse the scan restarts from the new last
    // row until no expanded row is left.
    while (i-- > 0) {
      if (this.tree.isExpanded(i)) {
        this.tree.collapseRow(i);

        i = this.tree.getRowCount();
      }
    }
  }

  protected void insertColumnAt(TableColumn paramTableColumn, int paramInt)
  {
    expandRoot();
    // Removing before adding keeps this model registered once even when the column was already
    // attached.
    paramTableColumn.removePropertyChangeListener(this);
    paramTableColumn.addPropertyChangeListener(this);
    invalidateTotalColumnWidth();

    if (paramInt == -1) {
      paramInt = indexOfColumn(paramTableColumn);
    }
    // A column that is not shown as a row gets no added event.
    if (paramInt == -1) return;
    fireColumnAdded(new TableColumnModelEvent(this, 0, paramInt)); }

  protected void removeColumnAt(TableColumn paramTableColumn, int paramInt) {
    // With no column given, the one at that index in savedColumns, the list from before the
    // change, is detached instead.
    if ((paramTableColumn == null) && (this.savedColumns != null) && 
      (paramInt >= 0) && (paramInt < this.savedColumns.size())) {
      paramTableColumn = (TableColumn)this.savedColumns.get(paramInt);
    }
    if (paramTableColumn != null) {
      paramTableColumn.removePropertyChangeListener(this);
    }
    invalidateTotalColumnWidth();
    fireColumnRemoved(new TableColumnModelEvent(this, paramInt, 0));
  }

  public void columnsInvalidated() {
    // The current list becomes the snapshot; it is null if the list was not built since the last
    // reset.
    this.savedColumns = this.columns;
    resetCache();
  }

  protected JTree createTree() {
    return new JTree();
  }

  protected ColumnGroupTreeModel createColumnModel() {
    return new ColumnTreeModel();
  }

  public void expandAll() {
    // The row count is read on each pass, so rows revealed by expanding row i are reached and
    // expanded too.
    for (int i = 0; i < this.tree.getRowCount(); i++)
      this.tree.expandRow(i);
  }

  private void expandRoot()
  {
    Object localObject = this.columnModel.getRoot();
    if (localObject == null) return;
    TreePath localTreePath = new TreePath(localObject);
    // The root is hidden, so its children appear as rows only while it is expanded.
    if (this.tree.isCollapsed(localTreePath))
      this.tree.expandPath(localTreePath);
  }

  private int indexOfColumn(TableColumn paramTableColumn)
  {
    // Linear scan by identity over visible rows; a column inside a collapsed group yields -1.
    for (int i = 0; i < this.tree.getRowCount(); i++) {
      TreePath localTreePath = this.tree.getPathForRow(i);
      if (this.columnModel.getColumnOf(localTreePath.getLastPathComponent()) == paramTableColumn)
        return i;
    }
    return -1;
  }

  protected void fireColumnAdded(TableColumnModelEvent paramTableColumnModelEvent) {
    // Storing the count here keeps later expand, collapse and structure deltas relative to the
    // last event fired.
    this.cachedColumnCount = getColumnCount();
    super.fireColumnAdded(paramTableColumnModelEvent);
  }

  protected void fireColumnRemoved(TableColumnModelEvent paramTableColumnModelEvent) {
    this.cachedColumnCount = getColumnCount();
    super.fireColumnRemoved(paramTableColumnModelEvent);
  }

  public TableColumn getColumn(int paramInt) {
    return (TableColumn)getColumnList().get(paramInt);
  }

  public int getColumnCount() {
    if (this.columnCount == -1) {
      this.columnCount = visibleRowCount();
    }

    return this.columnCount;
  }

  public int visibleRowCount() {
    return this.tree.getRowCount();
  }

  public TableColumn getColumnForRow(int paramInt) {
    Object localObject = getNodeForRow(paramInt);

    return this.columnModel.getColumnOf(localObject);
  }

  public Enumeration getColumns() {
    return getColumnList().elements();
  }

  private Vector getColumnList() {
    if (this.columns == null) {
      this.columns = createColumnList();
    }
    return this.columns;
  }

  // Number of visible rows below the given path up to its next sibling (or the end).
  private int columnSpanOf(TreePath paramTreePath) {
    // For a root path the span is every row. Otherwise it climbs until some level has a following
    // sibling and takes that sibling's row as the end: with the path at row 2 and the next sibling
    // at row 6 the span is 6 - 2 - 1 = 3, and with no later sibling at any level and 10 rows, a
    // path at row 7 gets 10 - 7 - 1 = 2.
    int i = getColumnCount();

    TreePath localTreePath = paramTreePath.getParentPath();
    if (localTreePath == null)
      return i;
    else {
      int j = this.columnModel.getIndexOfChild(
        localTreePath.getLastPathComponent(), paramTreePath
        .getLastPathComponent());

      while (localTreePath != null)
      {
        Object localObject = localTreePath.getLastPathComponent();
        // A child count other than j + 1 means a sibling follows at this level; otherwise the
        // search moves up, using the parent's own index in its parent.
        if (this.columnModel.getChildCount(localObject) != j + 1) {
          TreePath localTreePath2 = localTreePath
            .pathByAddingChild(this.columnModel.getChild(localObject, j + 1));
          i = this.tree.getRowForPath(localTreePath2);
          break;
        }

        localTreePath = localTreePath.getParentPath();
        if (localTreePath == null)
          break;
        j = this.columnModel.getIndexOfChild(
          localTreePath.getLastPathComponent(), localObject);
      }

      return i - this.tree.getRowForPath(paramTreePath) - 1;
    }
  }

  protected int getPreviousColumnCount() {
    return this.cachedColumnCount;
  }

  public JTree getTree() {
    return this.tree;
  }

  public ColumnGroupTreeModel getTreeModel() {
    return this.columnModel;
  }

  protected void resetCache() {
    this.columnCount = -1;
    this.columns = null; }

  public void moveColumn(int paramInt1, int paramInt2)
  {
    TableColumnModelEvent localTableColumnModelEvent = new TableColumnModelEvent(this, paramInt1, paramInt2);
    try
    {
      // Listeners may veto before the indexes are checked; a veto returns with nothing changed.
      fireColumnWillBeMoved(localTableColumnModelEvent);
    }
    catch(ColumnMoveVetoException localColumnMoveVetoException)
    {
      return;
    }

    if ((paramInt1 < 0) || (paramInt1 >= getColumnCount()) || (paramInt2 < 0) || (paramInt2 >= getColumnCount()))
    {
      throw new IllegalArgumentException("moveColumn() - Index out of range");
    }
    if (paramInt1 == paramInt2) {
      fireColumnMoved(new TableColumnModelEvent(this, paramInt1, paramInt2));

      return;
    }

    Object localObject1 = getNodeForRow(paramInt1);
    Object localObject2 = getNodeForRow(paramInt2);

    TreeNode localTreeNode1 = ((TreeNode)localObject1).getParent();
    TreeNode localTreeNode2 = (TreeNode)localObject2;

    // Climbs from the target node to its ancestor that shares the source's parent, stopping at the
    // root; the source only moves among its own siblings, and any other target makes the call
    // throw.
    while (localTreeNode2.getParent() != localTreeNode1)
    {
      localTreeNode2 = localTreeNode2.getParent();

      if (this.columnModel.getRoot() == localTreeNode2)
        break;
    }
    if (localTreeNode1 != localTreeNode2.getParent())
    {
      throw new IllegalArgumentException("moveColumn() failed");
    }
    // The target's position among the shared parent's children, read before the source is
    // detached, is where the source node is reinserted; with root children A, B, C, moving row 0
    // to row 2 gives index 2 and the order B, C, A.
    int i = this.columnModel.getIndexOfChild(localTreeNode2
            .getParent(), localTreeNode2);
    localTreeNode1 = ((TreeNode)localObject1).getParent();

    this.modelListener.suppressEvents = false;
    try
    {
      this.columnModel.invalidateNode(localObject1);
    }
    finally {
      this.modelListener.suppressEvents = true;
    }
    // Selection follows the column: its old index is removed, a slot is inserted at the target and
    // given the source's earlier selected state.
    boolean bool1 = this.selectionModel.isSelectedIndex(paramInt1);
    this.selectionModel.removeIndexInterval(paramInt1, paramInt1);

    TableColumn localTableColumn = this.columnModel.getColumnOf(localObject1);

    this.modelListener.suppressEvents = false;
    try {
      // The same node object is reinserted, since a non-null node is passed to findValue.
      this.columnModel.findValue(localTableColumn, localObject1,
              localTreeNode1, i);
    }
    finally {
      this.modelListener.suppressEvents = true;
    }

    columnsInvalidated();

    this.selectionModel.insertIndexInterval(paramInt2, 1, true);

    if (bool1)
      this.selectionModel.addSelectionInterval(paramInt2, paramInt2);
    else {
      this.selectionModel.removeSelectionInterval(paramInt2, paramInt2);
    }
    fireColumnMoved(new TableColumnModelEvent(this, paramInt1, paramInt2)); }

  protected void collapseColumns(TreePath paramTreePath) {
    int i = this.tree.getRowForPath(paramTreePath);
    if (i == -1) return;

    int j = getColumnCount();

    // The drop from cachedColumnCount is the number of rows hidden under the path; they are
    // removed from the highest index down so each event's index is still valid, so collapsing row
    // 3 with 10 rows before and 7 after fires for 6, 5, then 4.
    if (this.cachedColumnCount > j) {
      int k = i + 1;
      int l = this.cachedColumnCount - j;
      // A null column makes removeColumnAt take it from savedColumns, which WillExpandListener
      // filled just before the collapse.
      while (l-- > 0)
        removeColumnAt(null, l + k);
    }
  }

  protected void expandColumns(TreePath paramTreePath)
  {
    int i = this.tree.getRowForPath(paramTreePath);
    if (i == -1) return;

    int j = getColumnCount();

    // Rows i + 1 through i + (new - old) are the ones just shown; expanding row 3 from 7 to 10
    // rows fires added events for 4, 5 and 6 in ascending order.
    if (this.cachedColumnCount < j) {
      int k = i + 1;
      int l = i - this.cachedColumnCount + j;
      for (int i1 = k; i1 <= l; i1++)
        insertColumnAt(getColumn(i1), i1);
    }
  }

  public Object getNodeForRow(int paramInt) {
    // The row must be a visible row, since getPathForRow gives null for any other.
    return this.tree.getPathForRow(paramInt).getLastPathComponent();
  }

  /**
   * Node value changes fire no column events here.
   */
  protected void nodesChanged(TreeModelEvent paramTreeModelEvent)
  {
  }

  protected void nodesInserted(TreeModelEvent paramTreeModelEvent)
  {
    columnsInvalidated();
    TreePath localTreePath = paramTreeModelEvent.getTreePath();
    // An insertion under a collapsed root would add no rows, so the root is expanded to show the
    // new children.
    if ((!this.tree.isExpanded(localTreePath)) && 
      (localTreePath.getLastPathComponent() == this.columnModel.getRoot())) {
      this.tree.expandPath(localTreePath);
    }
    // Without a previous list there is nothing to compare against, so no added events are fired.
    if (this.savedColumns == null) return;
    Vector localVector = createColumnList();
    int i = localVector.size();

    for (int j = 0; j < i; j++) {
      TableColumn localTableColumn = (TableColumn)localVector
              .get(j);
      // Each new column found in the snapshot is consumed from it so it matches only once; the
      // rest are new and announced at their row index.
      if ((this.savedColumns != null) && 
              (this.savedColumns.remove(localTableColumn)))
        continue;
      insertColumnAt(localTableColumn, j);
    }
  }

  protected void nodesRemoved(TreeModelEvent paramTreeModelEvent)
  {
    columnsInvalidated();

    TreePath localTreePath = paramTreeModelEvent.getTreePath();

    // Children removed from a collapsed parent were not rows, so no columns disappear.
    if (!this.tree.isExpanded(localTreePath)) return;
    if (this.savedColumns == null) return;

    Vector localVector = createColumnList();

    // Walks the snapshot from the end so removal events go out highest index first; with old A, B,
    // C, D and new A, D, the events are for C at 2, then B at 1.
    for (int i = this.savedColumns.size(); i-- > 0; ) {
      TableColumn localTableColumn = (TableColumn)this.savedColumns.get(i);
      if (localVector.remove(localTableColumn))
        continue;
      removeColumnAt(localTableColumn, i);
    }
  }

  private void reattachListeners()
  {
    // Every visible row's column gets this model as property listener, registered once each.
    int i = this.tree.getRowCount();
    for (int j = 0; j < i; j++) {
      Object localObject = getNodeForRow(j);
      TableColumn localTableColumn = this.columnModel.getColumnOf(localObject);
      localTableColumn.removePropertyChangeListener(this);
      localTableColumn.addPropertyChangeListener(this);
    }
  }

  public void removeColumn(TableColumn paramTableColumn)
  {
    if (paramTableColumn == null) {
      return;
    }
    int i = indexOfColumn(paramTableColumn);

    // Columns not shown as rows, including those inside collapsed groups, are ignored.
    if (i == -1)
    {
      return;
    }

    TableColumnModelEvent localTableColumnModelEvent = new TableColumnModelEvent(this, i, 0);

    try
    {
      fireColumnWillBeRemoved(localTableColumnModelEvent);
    } catch (ColumnMoveVetoException localColumnMoveVetoException) {
      return;
    }

    if (this.selectionModel != null) {
      this.selectionModel.removeIndexInterval(i, i);
    }
    Object localObject = getNodeForRow(i);

    this.modelListener.suppressEvents = false;
    try {
      this.columnModel.invalidateNode(localObject);
    } finally {
      this.modelListener.suppressEvents = true;
    }

    columnsInvalidated();

    removeColumnAt(paramTableColumn, i);
  }

  public void setTree(JTree paramJTree)
  {
    JTree localJTree = this.tree;
    if (paramJTree == null) {
      throw new IllegalArgumentException("Cannot set a null Tree!!!");
    }
    if (paramJTree != localJTree) {
      if (localJTree != null) {
        localJTree.removeTreeExpansionListener(this.expansionListener);
        localJTree.removeTreeWillExpandListener(this.willExpandListener);
      }
      this.tree = paramJTree;

      // The root stays hidden, so only the column nodes under it become rows.
      this.tree.setRootVisible(false);
      this.tree.addTreeExpansionListener(this.expansionListener);
      this.tree.addTreeWillExpandListener(this.willExpandListener);

      resetTreeUI(this.tree);

      this.cachedColumnCount = getColumnCount();
      if (this.columnModel != null) {
        this.tree.setModel(this.columnModel);
        expandRoot();
      }

      if (this.changeSupport != null)
        this.changeSupport.firePropertyChange("TreeTableColumnModel.Tree", 
                localJTree, paramJTree);
    }
    // Caches are reset even when the tree is unchanged, and the list is built so the next
    // invalidation has a snapshot; in the constructor no model is set yet, so that step is
    // skipped.
    resetCache();
    this.cachedColumnCount = getColumnCount();

    if (this.columnModel != null)
      getColumnList();
  }

  public void setColumnModel(ColumnGroupTreeModel paramTree)
  {
    ColumnGroupTreeModel localTreeModel = this.columnModel;
    if (paramTree == null) {
      throw new IllegalArgumentException("Cannot set a null TreeTableColumnModel!!!");
    }
    if (paramTree != localTreeModel) {
      if (localTreeModel != null) {
        localTreeModel.removeTreeModelListener(this.modelListener);
        if (localTreeModel instanceof RowReorderSource) {
          RowReorderSource localRowReorderSource = (RowReorderSource)localTreeModel;
          // Announcing a reorder makes the ReorderHandler record which nodes are expanded before
          // it is detached; applyReorder at the end re-expands those nodes where they occur in the
          // new model.
          localRowReorderSource.fireRowsReordered((int[])null);
          localRowReorderSource.removeReorderListener(this.reorderListener);
        }
        localTreeModel.removeInvalidatorListener(this);
        // Columns are detached while the tree still shows the old model's rows.
        int i = this.tree.getRowCount();
        for (int j = 0; j < i; j++) {
          getColumnForRow(j).removePropertyChangeListener(this);
        }
      }
      this.columnModel = paramTree;
      this.columnModel.addTreeModelListener(this.modelListener);
      this.tree.setModel(this.columnModel);
      resetTreeUI(this.tree);

      this.cachedColumnCount = getColumnCount();
      invalidateTotalColumnWidth();

      reattachListeners();

      if ((this.columnModel instanceof RowReorderSource)) {
        ((RowReorderSource)this.columnModel)
                .addReorderListener(this.reorderListener);
      }

      this.columnModel.addInvalidatorListener(this);
      if (this.changeSupport != null)
        this.changeSupport.firePropertyChange("TreeTableColumnModel", 
                localTreeModel, paramTree);
      this.reorderListener.applyReorder();
    }
    resetCache();
    getColumnList();
    this.cachedColumnCount = getColumnCount();
  }

  protected void structureChanged(TreeModelEvent paramTreeModelEvent)
  {
    columnsInvalidated();

    // The change in row count turns the new span below the path into the old one: with the path at
    // row 1, 8 rows before and 10 after and 5 rows now below it, the 3 old rows at 4, 3, 2 are
    // removed and 5 are added at 2 through 6.
    int i = getColumnCount() - this.cachedColumnCount;

    int j = columnSpanOf(paramTreeModelEvent.getTreePath());
    int k = j - i;
    // For the hidden root the row is -1, so l becomes 0 and the whole column list is replaced.
    int l = this.tree.getRowForPath(paramTreeModelEvent.getTreePath());
    l++;

    while (k-- > 0) {
      // Null columns are looked up in savedColumns, the list from before this change.
      removeColumnAt(null, k + l);
    }
    for (int i1 = 0; i1 < j; i1++)
      insertColumnAt(getColumn(i1 + l), i1 + l);
  }

  private void resetTreeUI(JTree paramJTree)
  {
    TreeUI localTreeUI = paramJTree.getUI();
    TreeModel localTreeModel = paramJTree.getModel();
    // The UI is uninstalled and reinstalled with the model detached in between, then the model is
    // restored, so the UI rebuilds its row state from that model.
    localTreeUI.uninstallUI(paramJTree);
    paramJTree.setModel(null);

    localTreeUI.installUI(paramJTree);
    paramJTree.setModel(localTreeModel);
  }

  private class ExpansionListener
          implements TreeExpansionListener
  {
    /**
     * Turned off while saved expansions are restored after a structure change, so those expansions
     * fire no column events of their own.
     */
    boolean expansionEnabled = true;

    public void treeExpanded(TreeExpansionEvent paramTreeExpansionEvent)
    {
      if (this.expansionEnabled)
        try {
          TreeTableColumnModel.this.expandColumns(paramTreeExpansionEvent
                  .getPath());
        } finally {
          // Updated even when the handler throws, so the next delta starts from the real row
          // count.
          TreeTableColumnModel.this.cachedColumnCount = TreeTableColumnModel.this.getColumnCount();
        }
    }

    public void treeCollapsed(TreeExpansionEvent paramTreeExpansionEvent)
    {
      if (this.expansionEnabled)
        try {
          TreeTableColumnModel.this.collapseColumns(paramTreeExpansionEvent
                  .getPath());
        } finally {
          TreeTableColumnModel.this.cachedColumnCount = TreeTableColumnModel.this.getColumnCount();
        }
    }
  }

  private class ModelListener
          implements TreeModelListener
  {
    /**
     * True by default; while false, the insert, remove and structure handlers only rebuild the
     * list and count, and the caller fires its own column events.
     */
    boolean suppressEvents = true;

    public void treeNodesChanged(TreeModelEvent paramTreeModelEvent) {
      TreeTableColumnModel.this.nodesChanged(paramTreeModelEvent);
    }

    public void treeNodesInserted(TreeModelEvent paramTreeModelEvent)
    {
      if (this.suppressEvents)
        try {
          TreeTableColumnModel.this.nodesInserted(paramTreeModelEvent);
        } finally {
          // The list is rebuilt at once so the next columnsInvalidated has a snapshot to keep.
          TreeTableColumnModel.this.getColumnList();
          TreeTableColumnModel.this.cachedColumnCount = TreeTableColumnModel.this.getColumnCount();
        }
      else {
        TreeTableColumnModel.this.getColumnList();
        TreeTableColumnModel.this.cachedColumnCount = TreeTableColumnModel.this.getColumnCount();
      }
    }

    public void treeNodesRemoved(TreeModelEvent paramTreeModelEvent) {
      if (this.suppressEvents)
        try {
          TreeTableColumnModel.this.nodesRemoved(paramTreeModelEvent);
        } finally {
          TreeTableColumnModel.this.getColumnList();
          TreeTableColumnModel.this.cachedColumnCount = TreeTableColumnModel.this.getColumnCount();
        }
      else {
        TreeTableColumnModel.this.getColumnList();
        TreeTableColumnModel.this.cachedColumnCount = TreeTableColumnModel.this.getColumnCount();
      }
    }

    public void treeStructureChanged(TreeModelEvent paramTreeModelEvent)
    {
      try {
        // Expansion events are muted while saved expanded nodes are re-expanded; finally turns
        // them back on if restoring throws.
        TreeTableColumnModel.this.expansionListener.expansionEnabled = 
          false;
        TreeTableColumnModel.this.reorderListener.applyReorder();
        TreeTableColumnModel.this.expansionListener.expansionEnabled = true;

        if (this.suppressEvents)
          TreeTableColumnModel.this.structureChanged(paramTreeModelEvent);
      }
      finally
      {
        TreeTableColumnModel.this.expansionListener.expansionEnabled = true;

        TreeTableColumnModel.this.getColumnList();
        TreeTableColumnModel.this.cachedColumnCount = TreeTableColumnModel.this.getColumnCount();
      }
    }
  }

  private class ReorderHandler
          implements ReorderListener
  {
    /**
     * Nodes expanded when a reorder was announced, matched by equals and hashCode; each is used
     * once and the set is cleared after restoring.
     */
    private Set expandedNodes = null;

    ReorderHandler() {
      this.expandedNodes = new HashSet();
    }

    public void rowsReordered(ReorderEvent paramReorderEvent) {
      saveExpandedNodes();
    }

    private void applyReorder()
    {
      restoreExpansion();
    }

    private void restoreExpansion()
    {
      try {
        // The row count is read on each pass, so children shown by an expansion are reached and
        // can be re-expanded too.
        for (int i = 0; i < TreeTableColumnModel.this.tree.getRowCount(); i++) {
          TreePath localTreePath = TreeTableColumnModel.this.tree.getPathForRow(i);
          Object localObject = localTreePath.getLastPathComponent();
          if ((this.expandedNodes.remove(localObject)) && 
            (TreeTableColumnModel.this.tree.isCollapsed(localTreePath)))
            TreeTableColumnModel.this.tree.expandPath(localTreePath);
        }
      }
      catch (Exception localException) {
        // Any exception is printed and ends the restore; finally still clears the set.
        System.err.println(localException);
        return;
      } finally {
        this.expandedNodes.clear();
      }
    }

    private void saveExpandedNodes() { this.expandedNodes.clear();
      Object localObject = TreeTableColumnModel.this.columnModel.getRoot();

      TreePath localTreePath = new TreePath(localObject);
      // getExpandedDescendants gives null when the root path is not expanded, which leaves the set
      // empty.
      Enumeration localEnumeration = TreeTableColumnModel.this.getTree().getExpandedDescendants(localTreePath);
      if (localEnumeration == null) return;
      while (localEnumeration.hasMoreElements())
      {
        localTreePath = (TreePath)localEnumeration.nextElement();
        if (localTreePath.getParentPath() == null) {
        }

        Object localObject1 = localTreePath.getLastPathComponent();
        if (localObject1 != null)
          this.expandedNodes.add(localObject1);
      }
    }
  }

  private class WillExpandListener
          implements TreeWillExpandListener
  {
    public void treeWillCollapse(TreeExpansionEvent paramTreeExpansionEvent)
    {
      // Runs before the tree changes its rows, so savedColumns holds the old list that
      // collapseColumns relies on through removeColumnAt.
      TreeTableColumnModel.this.columnsInvalidated();
    }

    public void treeWillExpand(TreeExpansionEvent paramTreeExpansionEvent) {
      TreeTableColumnModel.this.columnsInvalidated();
    }
  }
}
