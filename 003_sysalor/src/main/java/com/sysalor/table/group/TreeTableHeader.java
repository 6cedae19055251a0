/*
 * Shows a table header whose columns follow a tree of column nodes. Expanding a node replaces its
 * column with a group column that holds the node's column followed by its children's columns, and
 * collapsing puts the single column back. The column model must be a TreeTableColumnModelAdapter,
 * which supplies both the column tree and a JTree whose row numbers double as view column indices.
 * Listeners on the tree's expansion, on the column tree's model and on the adapter's model
 * property drive nodeExpanded, nodeCollapsed and the insert, remove and structure handlers, and a
 * repaint follows each tree event. Headers of non-leaf columns are wrapped so that a per-depth
 * TreeTableHeaderRenderer draws them with an expansion control, and a left press on that control
 * expands or collapses the matching tree row.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.renderers.TableCellRendererFactory;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.table.GroupTableColumn;
import com.sysalor.table.GroupTableHeader;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

public class TreeTableHeader extends FilterTableHeader {

  /**
   * Cached result of the superclass preferred size; revalidate clears it so the next
   * getPreferredSize call recomputes it.
   */
  protected Dimension prefSize = null;
  /**
   * When true, repaintTable defers the resize and repaint through SwingUtilities.invokeLater
   * instead of doing them at once.
   */
  protected boolean delayed;
  protected transient TreeExpansionListener tel;
  private RendererCache rendererCache;
  private transient TreeModelListener treeModelListener;
  private transient PropertyChangeListener columnModelListener;
  /**
   * Scratch rectangles that the depth renderer fills in swapExpandedState; they are reused on
   * every mouse press rather than allocated each time.
   */
  protected final transient Rectangle expansionFrame = new Rectangle();
  protected final transient Rectangle expansionControl = new Rectangle();
  protected final transient Rectangle expansionParent = new Rectangle();
  /**
   * Orders tree paths deepest first, so structureChanged dismantles inner groups before the groups
   * that contain them.
   */
  private static final transient Comparator pathDepthComparator = new TreePathDepthComparator();

  public TreeTableHeader() {
    this((TreeTableColumnModelAdapter) null);
  }

  public TreeTableHeader(TreeTableColumnModel model) {
    // Depends on the delegated constructor leaving an adapter installed, since
    // getTreeTableColumnModelAdapter casts the current column model.
    this((TreeTableColumnModelAdapter) null);
    getTreeTableColumnModelAdapter().setTreeTableColumnModel(model);
  }

  public TreeTableHeader(TreeTableColumnModelAdapter adapter) {
    super(adapter);

    LicenseChecker.ensureChecked();

    setDelayed(false);
    rendererCache = new RendererCache();
    // Does nothing while no table is attached, because refreshRenderers returns early when table
    // is null.
    refreshRenderers();
  }

  /**
   * Besides the superclass rule, a move between two columns whose tree rows have different parent
   * paths is refused when either row is expanded; the parent paths are compared by reference, and
   * both indices must map to tree rows.
   */
  protected boolean canMove(int fromColumnIndex, int toColumnIndex) {
    boolean superResult = super.canMove(fromColumnIndex, toColumnIndex);
    if (superResult) {
      JTree tree = getTree();

      TreePath fromPath = tree.getPathForRow(fromColumnIndex);
      TreePath toPath = tree.getPathForRow(toColumnIndex);

      if (fromPath.getParentPath() != toPath.getParentPath()) {
        if (tree.isExpanded(fromColumnIndex) || tree.isExpanded(toColumnIndex)) {
          return false;
        }
      }
    }
    return superResult;
  }

  /**
   * Every non-leaf node below the root gets a wrapped renderer, then each expanded child of the
   * root is turned into a group; nodeExpanded recurses into expanded descendants itself, so only
   * the root's children are visited here.
   */
  protected void columnsChanged() {
    wrapSubtreeRenderers(getTreeColumnModel().getRoot());

    TreeTableColumnModel treeModel = getTreeColumnModel();
    JTree tree = getTree();
    Object rootNode = treeModel.getRoot();

    TreePath rootPath = new TreePath(rootNode);

    for (int i = 0, count = treeModel.getChildCount(rootNode); i < count; i++) {
      Object childNode = treeModel.getChild(rootNode, i);
      if (treeModel.isLeaf(childNode) == false) {
        TreePath childPath = rootPath.pathByAddingChild(childNode);
        if (tree.isExpanded(childPath)) {
          nodeExpanded(childPath);
        }
      }
    }
  }

  protected TableColumnModel createDefaultColumnModel() {
    return new DefaultTreeTableColumnModelAdapter();
  }

  /**
   * The depth argument is not used; every depth gets a default renderer around a fresh renderer
   * from the factory.
   */
  protected TreeTableHeaderRenderer createDefaultTreeHeaderRenderer(int depth) {
    return new DefaultTreeTableHeaderRenderer(factory.createRenderer());
  }

  /**
   * Listeners are created on first use rather than in the constructor, so they exist whenever
   * setColumnModel installs a model.
   */
  private void ensureListeners() {
    if (treeModelListener == null) {
      treeModelListener = new TreeModelHandler();
    }
    if (tel == null) {
      tel = new TreeExpansionHandler();
    }
    if (columnModelListener == null) {
      columnModelListener = new ColumnModelChangeListener();
    }
  }

  private void repaintTable() {
    if (delayed) {
      // The deferred run reads the table through getTable when it runs, so it repaints whatever
      // table is attached at that time.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          resizeAndRepaint();
          if (getTable() != null) {
            getTable().repaint();
          }
        }
      });
    } else {
      resizeAndRepaint();
      if (table != null) {
        table.repaint();
      }
    }
  }

  protected void doProcessMouseEvent(MouseEvent e) {
    // Only a left press while the default cursor is shown can toggle expansion; a press that
    // swapExpandedState claims is not passed to the superclass.
    if (e.getID() == MouseEvent.MOUSE_PRESSED && getCursor().getType() == Cursor.DEFAULT_CURSOR && SwingUtilities.isLeftMouseButton(e)) {
      if (swapExpandedState(e)) {
        return;
      }
    }

    super.doProcessMouseEvent(e);
  }

  public TreeTableHeaderRenderer getDefaultTreeHeaderRenderer(int depth) {
    // Creates and caches default renderers up to this depth on first request.
    return rendererCache.rendererAt(depth);
  }

  public boolean getDelayed() {
    return delayed;
  }

  private TreeTableColumnModel getTreeColumnModel() {
    return getTreeTableColumnModelAdapter().getTreeTableColumnModel();
  }

  public Dimension getPreferredSize() {
    if (prefSize == null) {
      prefSize = super.getPreferredSize();
    }
    return prefSize;
  }

  public JTree getTree() {
    return getTreeTableColumnModelAdapter().getTree();
  }

  public TreeTableColumnModelAdapter getTreeTableColumnModelAdapter() {
    return (TreeTableColumnModelAdapter) getColumnModel();
  }

  /**
   * Undoes nodeExpanded for this node: the group headed by its column is removed from its own
   * parent and the column is put back at the group's index. Example: parent group [A, G, B] with G
   * holding [X, x1, x2]; collapsing X gives [A, X, B]. When the group's parent is the root group,
   * the column is not reinserted. The column's renderer is wrapped again so it shows its expansion
   * control.
   */
  protected void nodeCollapsed(TreePath path) {
    Object node = path.getLastPathComponent();
    TreeTableColumnModel treeColumns = getTreeColumnModel();

    if (node == treeColumns.getRoot()) {
      return;
    }

    TableColumn column = treeColumns.getColumn(node);

    GroupTableColumn parentColumn = getGroupColumn(column);
    // Only a node whose column heads its own group is expanded in the header.
    if (parentColumn == null || parentColumn.indexOfColumn(column) != 0) {
      return;
    }
    GroupTableColumn parent = parentColumn.getParent();
    int idx = parent.indexOfColumn(parentColumn);
    groupTableColumnModel.removeColumnFromParent(parentColumn);
    if (parent != groupTableColumnModel.getRootGroupColumn()) {
      groupTableColumnModel.insertColumnInto(column, parent, idx);
    }

    wrapHeaderRenderer(column);
  }

  protected void nodeExpanded(TreePath path) {
    nodeExpanded(path, true);
  }

  /**
   * Replaces the node's column, at its index in its group or as a new top-level group when it has
   * none, by a group column titled with the node's header value. Example: parent [A, X, B] where X
   * has children x1 (leaf) and x2 (non-leaf) gives [A, G, B], with G holding [X, x1, x2] and x2
   * wrapped.
   */
  protected void nodeExpanded(TreePath path, boolean expandChildren) {
    Object node = path.getLastPathComponent();

    if (node == getTreeColumnModel().getRoot()) {
      return;
    }

    TreeTableColumnModel treeColumns = getTreeColumnModel();
    TableColumn column = treeColumns.getColumn(node);

    GroupTableColumn parent = getGroupColumn(column);
    int columnIndex = -1;
    if (parent != null) {
      columnIndex = parent.indexOfColumn(column);
    }
    GroupTableColumn newGroupColumn = new GroupTableColumn(column.getHeaderValue());

    newGroupColumn.addColumn(column);

    for (int i = 0, count = treeColumns.getChildCount(node); i < count; i++) {
      Object child = treeColumns.getChild(node, i);
      TableColumn childColumn = treeColumns.getColumn(child);

      // Only non-leaf children get the expansion wrapper; leaves keep their renderer.
      if (treeColumns.isLeaf(child) == false) {
        wrapHeaderRenderer(childColumn);
      }

      newGroupColumn.addColumn(childColumn);
    }

    wrapHeaderRenderer(newGroupColumn);

    if (parent != null) {
      groupTableColumnModel.removeColumnFromParent(column);
      groupTableColumnModel.insertColumnInto(newGroupColumn, parent, columnIndex);
    } else {
      addGroupColumn(newGroupColumn);
    }

    // The head column's own expansion wrapper is removed once it sits inside its group.
    unwrapHeaderRenderer(column);

    // When asked, children that the tree already shows expanded become nested groups too, which
    // rebuilds a whole expanded subtree in one call.
    if (expandChildren) {
      JTree tree = getTree();
      for (int i = 0, count = treeColumns.getChildCount(node); i < count; i++) {
        Object child = treeColumns.getChild(node, i);
        if (treeColumns.isLeaf(child) == false) {
          TreePath childPath = path.pathByAddingChild(child);
          if (tree.isExpanded(childPath)) {
            nodeExpanded(childPath);
          }
        }
      }
    }
  }

  /**
   * The path is the parent of the inserted nodes; its group is dismantled and, if the tree still
   * shows it expanded, rebuilt so the new children appear in it.
   */
  protected void nodesInserted(TreePath path) {
    Object node = path.getLastPathComponent();

    TreeTableColumnModel treeModel = getTreeColumnModel();
    if (node == treeModel.getRoot()) {
      return;
    }

    TableColumn column = treeModel.getColumn(node);
    nodeCollapsed(path);

    if (getTreeColumnModel().isLeaf(node) == false) {
      wrapHeaderRenderer(column);
      if (getTree().isExpanded(path)) {
        nodeExpanded(path);
      }
    }
  }

  /**
   * The path is the parent of the removed nodes; the group is dismantled, a parent left as a leaf
   * loses its expansion wrapper, and an expanded parent is rebuilt with the remaining children.
   */
  protected void nodesRemoved(TreePath path) {
    Object node = path.getLastPathComponent();

    TreeTableColumnModel treeModel = getTreeColumnModel();
    if (node == treeModel.getRoot()) {
      return;
    }

    TableColumn column = treeModel.getColumn(node);

    nodeCollapsed(path);

    if (getTreeColumnModel().isLeaf(node)) {
      unwrapHeaderRenderer(column);
    } else if (getTree().isExpanded(path)) {
      nodeExpanded(path);
    }
  }

  /**
   * Walks the subtree depth-first, wrapping descendants before their parent; the starting node
   * itself is not wrapped.
   */
  private void wrapSubtreeRenderers(Object node) {
    TreeTableColumnModel treeModel = getTreeColumnModel();

    for (int i = 0, count = treeModel.getChildCount(node); i < count; i++) {
      Object child = treeModel.getChild(node, i);
      wrapSubtreeRenderers(child);

      if (treeModel.isLeaf(child) == false) {
        wrapHeaderRenderer(treeModel.getColumn(child));
      }
    }
  }

  private void unwrapHeaderRenderer(TableColumn column) {
    // model index 10000 marks a group column, which is left untouched
    if (column.getModelIndex() == 10000) {
      return;
    }

    // A wrapper sitting directly on the column is replaced by its inner renderer; otherwise the
    // first one found down the wrapper chain is spliced out, leaving outer wrappers in place.
    TableCellRenderer currentRenderer = column.getHeaderRenderer();
    if (currentRenderer instanceof WrappedHeaderRenderer) {
      column.setHeaderRenderer(((WrappedHeaderRenderer) currentRenderer).getRenderer());
    } else {
      while (currentRenderer instanceof TableCellRendererWrapper) {
        TableCellRendererWrapper wrapper = (TableCellRendererWrapper) currentRenderer;

        if (wrapper.getRenderer() instanceof WrappedHeaderRenderer) {
          wrapper.setRenderer(((TableCellRendererWrapper) wrapper.getRenderer()).getRenderer());
          break;
        }

        currentRenderer = wrapper.getRenderer();
      }
    }
  }

  public void revalidate() {
    prefSize = null;
    super.revalidate();
  }

  public void setColumnModel(TableColumnModel columnModel) {
    ensureListeners();
    // Null and any other model type are rejected, since the header needs the column tree and JTree
    // that only the adapter provides.
    if (columnModel instanceof TreeTableColumnModelAdapter == false) {
      throw new IllegalArgumentException("model must be an instance of TreeTableColumnModelAdapter");
    }

    // The old model is read before the superclass replaces the field, so its listeners can be
    // removed; installing the same model again leaves listeners and groups as they are.
    TreeTableColumnModelAdapter oldModel = (TreeTableColumnModelAdapter) this.columnModel;
    super.setColumnModel(columnModel);

    if (oldModel != columnModel) {
      if (oldModel != null) {
        oldModel.removePropertyChangeListener(columnModelListener);
        oldModel.getTreeTableColumnModel().removeTreeModelListener(treeModelListener);
        oldModel.getTree().removeTreeExpansionListener(tel);
      }

      TreeTableColumnModelAdapter treeModel = (TreeTableColumnModelAdapter) columnModel;
      treeModel.addPropertyChangeListener(columnModelListener);
      treeModel.getTreeTableColumnModel().addTreeModelListener(treeModelListener);
      treeModel.getTree().addTreeExpansionListener(tel);

      // The new model's current tree and expansion state are applied at once.
      columnsChanged();
    }
  }

  public void setDefaultTreeHeaderRenderer(TreeTableHeaderRenderer renderer, int depth) {
    rendererCache.setRendererAt(renderer, depth);
  }

  public void setDelayed(boolean delayed) {
    this.delayed = delayed;
  }

  public void setFactory(TableCellRendererFactory factory) {
    super.setFactory(factory);
    refreshRenderers();
  }

  /**
   * Wraps a column's header renderer so the depth renderer draws it with an expansion control; a
   * column already wrapped anywhere in its wrapper chain is left alone, so repeated calls do not
   * stack wrappers.
   */
  private void wrapHeaderRenderer(TableColumn column) {
    // model index 10000 marks a group column, which is left untouched
    if (column.getModelIndex() == 10000) {
      return;
    }

    TableCellRenderer currentRenderer = column.getHeaderRenderer();

    // Other wrappers (filter arrows, viewable resizing) may sit around an earlier wrapping.
    for (TableCellRenderer r = currentRenderer; r instanceof TableCellRendererWrapper; r = ((TableCellRendererWrapper) r).getRenderer()) {
      if (r instanceof WrappedHeaderRenderer) {
        return;
      }
    }

    // A column with no renderer of its own gets a fresh one from the factory to wrap.
    if (currentRenderer == null) {
      currentRenderer = factory.createRenderer();
    }

    // For a group header renderer the wrapper goes inside it, keeping the group renderer outermost
    // on the column.
    if (currentRenderer instanceof GroupTableHeader.GroupTableCellRenderer) {
      GroupTableHeader.GroupTableCellRenderer wrapper = (GroupTableHeader.GroupTableCellRenderer) currentRenderer;
      TableCellRenderer innerRenderer = wrapper.getRenderer();

      if (innerRenderer instanceof WrappedHeaderRenderer == false) {
        wrapper.setRenderer(new WrappedHeaderRenderer(innerRenderer));
      }
    } else {
      column.setHeaderRenderer(new WrappedHeaderRenderer(currentRenderer));
    }
  }

  /**
   * Handles a changed subtree: the expanded paths the tree reports for it are dismantled deepest
   * first, then the node alone is regrouped with its direct children, so descendants that were
   * expanded are left as plain columns.
   */
  protected void structureChanged(TreePath path) {
    Object node = path.getLastPathComponent();

    if (node == getTreeColumnModel().getRoot()) {
    }

    TreeSet expandedDescendants = new TreeSet(pathDepthComparator);
    Enumeration e = getTree().getExpandedDescendants(path);
    if (e != null) {
      while (e.hasMoreElements()) {
        expandedDescendants.add((TreePath) e.nextElement());
      }
    }

    Iterator iter = expandedDescendants.iterator();
    while (iter.hasNext()) {
      TreePath expandedPath = (TreePath) iter.next();
      nodeCollapsed(expandedPath);
    }

    if (getTree().isExpanded(path)) {
      nodeExpanded(path, false);
    }
  }

  /**
   * Decides whether a press hit the expansion area of a non-leaf column header; it returns true
   * for a press anywhere in the expansion frame, but toggles the tree row only when the point is
   * also inside the control.
   */
  public boolean swapExpandedState(MouseEvent e) {
    Point p = e.getPoint();
    int column = columnAtPoint(p);

    if (column < 0) {
      return false;
    }

    TableColumn currentColumn = columnModel.getColumn(column);
    TableCellRenderer renderer = currentColumn.getHeaderRenderer();
    if (renderer == null) {
      renderer = new javax.swing.table.DefaultTableCellRenderer();
    }

    Object value = currentColumn.getHeaderValue();
    // The header renderer's component is configured and sized to the header cell before the depth
    // renderer is asked for its expansion rectangles.
    Component c = renderer.getTableCellRendererComponent(table, value, false, false, -1, column);

    Rectangle headerRect = getHeaderRect(column);
    c.setBounds(headerRect);

    JTree tree = getTree();
    TreePath path = tree.getPathForRow(column);
    if (path == null) {
      return false;
    }

    if (getTreeColumnModel().isLeaf(path.getLastPathComponent())) {
      return false;
    }

    // A child of the root has a path count of 2 and so uses the renderer for depth 0.
    int pathCount = path.getPathCount();
    boolean isExpanded = tree.isExpanded(column);

    TreeTableHeaderRenderer r = rendererCache.rendererAt(pathCount - 2);
    r.getExpansion(expansionFrame, expansionControl, expansionParent);

    // The point is moved into cell coordinates and shifted up by the parent rectangle's offset.
    // Example: header cell at x 100, y 0, press at (112, 8), parent y 2 gives (12, 6).
    Point pAdapted = new Point(p.x - headerRect.x, p.y - headerRect.y - expansionParent.y);
    boolean contains = expansionFrame.contains(pAdapted);

    if (contains && expansionControl.contains(pAdapted)) {
      if (isExpanded) {
        // Changing the tree row fires an expansion event, and the expansion handler then rebuilds
        // the groups and repaints.
        tree.collapseRow(column);
      } else {
        tree.expandRow(column);
      }
    }
    return contains;
  }

  private void refreshRenderers() {
    if (table == null) {
      return;
    }

    rendererCache.updateRenderers();
  }

  public void updateUI() {
    super.updateUI();
    refreshRenderers();
    repaintTable();
  }

  /**
   * Renders an empty value with no row or column to get the depth renderer's component and
   * refreshes its look and feel; a failure is printed and swallowed, so updateRenderers goes on
   * with the next depth.
   */
  private void updateRendererUI(TreeTableHeaderRenderer renderer, TableCellRenderer tableRenderer) {
    try {
      Component component = renderer.getTreeTableCellRendererComponent(table, "", false, false, -1, -1, false, tableRenderer);
      SwingUtilities.updateComponentTreeUI(component);
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Follows the adapter swapping its column tree: the tree model listener moves to the new tree
   * and the header is rebuilt from it.
   */
  private class ColumnModelChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      String eventName = evt.getPropertyName();
      if (eventName.equals("TreeTableColumnModel")) {
        TreeTableColumnModel oldModel = (TreeTableColumnModel) evt.getOldValue();
        TreeTableColumnModel newModel = (TreeTableColumnModel) evt.getNewValue();
        if (oldModel != null) {
          oldModel.removeTreeModelListener(treeModelListener);
        }
        newModel.addTreeModelListener(treeModelListener);
        columnsChanged();
      }
    }
  }

  /**
   * Holds one tree header renderer per depth, grown on demand and filled with defaults.
   */
  private class RendererCache {
    TreeTableHeaderRenderer[] renderers = new TreeTableHeaderRenderer[0];

    TreeTableHeaderRenderer rendererAt(int depth) {
      if (depth >= renderers.length) {
        TreeTableHeaderRenderer[] newRenderers = new TreeTableHeaderRenderer[depth + 1];

        System.arraycopy(renderers, 0, newRenderers, 0, renderers.length);
        // Every slot from the old length up to and including depth gets a default.
        for (int i = renderers.length; i <= depth; i++) {
          newRenderers[i] = createDefaultTreeHeaderRenderer(i);
        }

        renderers = newRenderers;
      }

      return renderers[depth];
    }

    void setRendererAt(TreeTableHeaderRenderer renderer, int depth) {
      if (depth >= renderers.length) {
        TreeTableHeaderRenderer[] newRenderers = new TreeTableHeaderRenderer[depth + 1];

        System.arraycopy(renderers, 0, newRenderers, 0, renderers.length);
        // Slots below depth get defaults; the slot at depth is left for the caller's renderer.
        for (int i = renderers.length; i < depth; i++) {
          newRenderers[i] = createDefaultTreeHeaderRenderer(i);
        }

        renderers = newRenderers;
      }

      renderers[depth] = renderer;
    }

    void updateRenderers() {
      // All depths share one table renderer from the factory, or a plain DefaultTableCellRenderer
      // when the factory gives none.
      TableCellRenderer tableRenderer = getFactory().createRenderer();
      if (tableRenderer == null) {
        tableRenderer = new DefaultTableCellRenderer();
      }

      for (int i = 0; i < renderers.length; i++) {
        updateRendererUI(renderers[i], tableRenderer);
      }
    }
  }

  private class TreeExpansionHandler implements TreeExpansionListener {

    /**
     * Cleared while a handler runs, so expansion events fired during that work are ignored; the
     * finally block restores it even if the work throws, and the repaint happens only once the
     * work is done.
     */
    boolean expanding = true;

    public void treeCollapsed(TreeExpansionEvent e) {
      if (expanding) {
        expanding = false;
        try {
          TreePath path = e.getPath();
          nodeCollapsed(path);
        } finally {
          expanding = true;
        }
        repaintTable();
      }
    }

    public void treeExpanded(TreeExpansionEvent e) {
      if (expanding) {
        expanding = false;
        try {
          TreePath path = e.getPath();
          nodeExpanded(path);
        } finally {
          expanding = true;
        }
        repaintTable();
      }
    }
  }

  /**
   * Each event's tree path names the parent of the nodes that changed, which is the node whose
   * group is rebuilt.
   */
  private class TreeModelHandler implements TreeModelListener {
    public void treeNodesChanged(TreeModelEvent e) {
      repaintTable();
    }

    public void treeNodesInserted(TreeModelEvent e) {
      nodesInserted(e.getTreePath());
      repaintTable();
    }

    public void treeNodesRemoved(TreeModelEvent e) {
      nodesRemoved(e.getTreePath());
      repaintTable();
    }

    public void treeStructureChanged(TreeModelEvent e) {
      structureChanged(e.getTreePath());
      repaintTable();
    }
  }

  /**
   * Sorts longer paths first. Example: path counts 4 and 3 differ by 1, returned as -1, so the
   * four-long path comes first; paths of equal length are ordered by hash code.
   */
  private static class TreePathDepthComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      TreePath p1 = (TreePath) o1;
      TreePath p2 = (TreePath) o2;

      int depth = p1.getPathCount() - p2.getPathCount();
      if (depth == 0) {
        return p1.hashCode() - p2.hashCode();
      }
      return -depth;
    }
  }

  /**
   * Delegates to the tree renderer for the depth, passing the wrapped renderer along. The column
   * index is looked up as a tree row, and a column with no tree row throws NullPointerException. The
   * depth is the node's depth below the root, as in swapExpandedState.
   */
  private class WrappedHeaderRenderer implements TableCellRendererWrapper {
    protected TableCellRenderer renderer;

    WrappedHeaderRenderer(TableCellRenderer wrapped) {
      setRenderer(wrapped);
    }

    public TableCellRenderer getRenderer() {
      return renderer;
    }

    public void setRenderer(TableCellRenderer renderer) {
      this.renderer = renderer;
    }

    public java.awt.Component getTableCellRendererComponent(JTable table, Object code, boolean isSelected, boolean hasFocus, int row, int column) {
      JTree tree = getTree();

      TreePath path = tree.getPathForRow(column);

      if (path == null) {
        throw new NullPointerException();
      }

      int depth = 0;

      int pathCount = path.getPathCount();

      // The root row has a path count of 1 and is drawn with the depth 0 renderer rather than a
      // negative depth.
      if (pathCount >= 2) {
        depth = pathCount - 2;
      }

      boolean isExpanded = tree.isExpanded(path);

      TreeTableHeaderRenderer defaultRenderer = getDefaultTreeHeaderRenderer(depth);
      return defaultRenderer.getTreeTableCellRendererComponent(table, code, isSelected, hasFocus, row, column, isExpanded, renderer);
    }
  }
}
