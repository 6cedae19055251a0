package com.sysalor.table;

import com.sysalor.event.GroupTableColumnModelEvent;
import com.sysalor.event.GroupTableColumnModelListener;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.defaults.TableUtils;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.table.group.TreeTable;
import com.sysalor.table.span.CellSpan;
import com.sysalor.table.span.SpanModel;
import com.sysalor.table.span.SpanTableHelper;
import com.sysalor.util.IntList;

import java.awt.Container;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A popup menu controller for showing and hiding a table's columns.
 *
 * A dialog with a column tree allows editing the column configuration.
 *
 * The controller further supports fitting the column width to its contents by
 * double-clicking on the header (in the column separator area close
 * to the column's right edge).
 */
public class ColumnMenuController {

  // general settings
  protected int columnFlags;
  /**
   * Used both as fit flags for fitColumn and as menu-order flags for computeColumnOrder.
   */
  public static final int FIT_TO_CELLS = 0x0001;
  public static final int FIT_TO_HEADER = 0x0002;
  public static final int FIT_TO_VISIBLE = 0x0004;

  protected boolean reorderingAllowed;

  protected boolean groupEnabled;

  protected boolean hiddenColumnsVisible;

  public static final int FIT_NONE = 0x0000;

  public static final int FIT_CELLS_ONLY = 0x0001;

  public static final int FIT_HEADER_ONLY = 0x0002;

  public static final int FIT_VISIBLE_ONLY = 0x0004;

  /**
   * Same bit as FIT_HEADER_ONLY.
   */
  public static final int FIT_HEADER_ALT = 0x0002;

  protected int padding;

  /** int defaultWidthMode
   *
   * the default behavior for mouse clicks on the header separator.
   */
  protected int defaultWidthMode;

  protected boolean extraItemsShown;

  protected Cursor cursor;

  /**
   * maxVisibleColumns value meaning no cap on menu items.
   */
  public static final int UNLIMITED = -1;
  private TreeTableModel columnTree;
  private TreeTableModel backupColumnTree;
  protected int maxVisibleColumns;
  private JMenuItem moreItem;
  private TableAssistantPanel columnPanel;
  private JDialog dialog;
  private boolean rightClickEnabled;

  /** JPopupMenu
   */
  private JPopupMenu popupMenu = null;

  /** JTable
   */
  private JTable table = null;

  /** HashMap itemToColumnMap
   *
   * map keys (JCheckBoxMenuItem) to their respective column objects (TableColumn or GroupTableColumn)
   */
  private HashMap itemToColumnMap;

  /** HashMap modelIndexToColumnMap
   *
   * map keys (Integer - model index) to their respective TableColumn objects
   *
   */
  private HashMap modelIndexToColumnMap;

  private MenuActionHandler menuActionListener = new MenuActionHandler();
  private HeaderMouseHandler headerMouseHandler;
  private PropertyChangeListener propertyHandler;
  private TableColumnModelListener columnModelHandler;
  private GroupTableColumnModelListener groupColumnHandler;
  private Cursor headerCursor;
  private JButton moreButton;

  /**
   * Set when tree order changes. The next right-click rebuilds the menu from the tree.
   */
  private boolean treeDirty = false;
  /**
   * Set by applyTreeToColumns when a column move did not land, and consumed by updateColumns.
   */
  private boolean restoreNeeded = false;
  private List expandedPaths;

  /** constructor public ColumnMenuController(JTable table)
   *
   */
  public ColumnMenuController(JTable table) {
    super();
    LicenseChecker.ensureChecked();
    itemToColumnMap = new HashMap();
    modelIndexToColumnMap = new HashMap();
    expandedPaths = new ArrayList();
    headerMouseHandler = new HeaderMouseHandler();
    propertyHandler = new PropertyChangeHandler();
    columnModelHandler = new ColumnModelHandler();
    groupColumnHandler = new GroupColumnModelHandler();

    // columnTree is still null here, so no rebuild runs yet.
    setMaxVisibleColumns(UNLIMITED);
    setExtraItemsShown(true);
    setRightClickEnabled(true);
    setGroupEnabled(true);
    setHiddenColumnsVisible(true);
    setPadding(2);
    setDefaultWidthMode(FIT_TO_CELLS);
    setColumnFlags(FIT_TO_CELLS);

    // The More item and the popup must exist before setTable, because rebuildColumnTree fills the
    // popup and appends the More item.
    createMoreItem();
    popupMenu = createPopupMenu(); // only called once

    initColumnTrees();
    createMoreButton();
    setTable(table);
  }

  /** method private void handleActionEvent(ActionEvent e)
   *
   */
  private void handleActionEvent(ActionEvent e) {
    Object source = e.getSource();
    if (source instanceof JCheckBoxMenuItem) {
      toggleMenuItem((JCheckBoxMenuItem) source, -1);
      return;
    }
    if (source == moreButton) {
      Point point = moreButton.getLocation();
      // The popup is aligned so its right edge sits near the button's right edge. Example: button
      // at x=300, width 20, popup width 150 gives x=168.
      int x = point.x + moreButton.getWidth() - 2 - popupMenu.getPreferredSize().width;
      int y = point.y + moreButton.getHeight() - 3;
      popupMenu.show(table.getTableHeader(), x, y);
    }
  }

  /** private method rebuildMenu(ArrayList, ArrayList)
   *
   * fills the popup menu with one check box item per column
   */
  private void rebuildMenu(ArrayList columnList, ArrayList booleanList) {
    boolean isTreeHeader = table.getTableHeader() instanceof TreeTable;
    TableColumn[] arr = new TableColumn[columnList.size()];
    columnList.toArray(arr);
    boolean[] selectedBool = new boolean[columnList.size()];
    if (booleanList != null) {
      for (int i=0; i<booleanList.size(); i++)
        selectedBool[i] = ((Boolean) booleanList.get(i)).booleanValue();
    }
    else {
      Arrays.fill(selectedBool, true);
    }
    // Entry i of the order is read as the index in arr of the column placed i-th. With the default
    // FIT_TO_CELLS flag this is the identity, so the menu keeps the order of columnList.
    int[] newIndex = computeColumnOrder(arr, selectedBool);
    IntList newIndexList = IntList.fromArray(newIndex);
    for (int i=0; i<arr.length; i++) {
      // UNLIMITED (-1) disables the cap. Otherwise at most maxVisibleColumns check items are
      // added.
      if ((maxVisibleColumns != UNLIMITED) && (i >= maxVisibleColumns)) break;
      if (i >= newIndexList.size()) break;
      int modelIndex = newIndexList.get(i);
      // Negative entries come from columns not found among the tree's top-level nodes.
      if (modelIndex < 0) continue;
      TableColumn column = arr[modelIndex];
      String columnName = column.getHeaderValue().toString();
      JCheckBoxMenuItem checkItem = new JCheckBoxMenuItem(columnName);
      checkItem.addActionListener(menuActionListener);
      checkItem.setFocusPainted(false);
      checkItem.setSelected(selectedBool[newIndexList.get(i)]);
      // With a TreeTable header the items are shown disabled, and the More item is left out.
      if (isTreeHeader) {
        checkItem.setEnabled(false);
      }
      itemToColumnMap.put(checkItem, column);
      popupMenu.add(checkItem);
    }
    if (extraItemsShown && !isTreeHeader) {
      popupMenu.addSeparator();
      popupMenu.add(moreItem);
    }
  }

  /** private method reattachListeners()
   *
   */
  private void reattachListeners() {
    // Removing first keeps the handlers from being registered twice. Swing listener lists accept
    // duplicates.
    detachColumnListeners();
    TableColumnModel columnModel = table.getColumnModel();
    columnModel.addColumnModelListener(columnModelHandler);
    JTableHeader tableHeader = table.getTableHeader();
    if (tableHeader instanceof GroupTableHeader) {
      GroupTableHeader header = (GroupTableHeader) tableHeader;
      header.getGroupColumnModel().addGroupColumnModelListener(groupColumnHandler);
    }
  }

  /** method private void handleHeaderDoubleClick(MouseEvent e)
   *
   *  handles left double-click on table header
   */
  private void handleHeaderDoubleClick(MouseEvent e) {
    final JTableHeader header = (JTableHeader) e.getSource();
    // Fires on the second press only over a resize area. That is either while the header reports a
    // resizing column, or while the header cursor differs from the cursor captured in
    // attachHeader.
    if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2)
        && ((header.getResizingColumn() != null) || (!isDefaultCursor(headerCursor)))) {
      resolveColumnAtHeader(e);
      // dispatch a synthetic mouse-moved event to the header later
      final MouseEvent event2 = new MouseEvent(
          table.getTableHeader(),
          MouseEvent.MOUSE_MOVED,
          System.currentTimeMillis(),
          0,
          e.getX(),
          e.getY(),
          1,
          false);
      // The synthetic move is posted later so it reaches the header after this press is handled.
      // The header's own mouse-motion handling then updates the cursor for the new column edges.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          header.dispatchEvent(event2);
        }
      });
    }
  }

  /** method private void showHeaderPopup(MouseEvent e)
   *
   */
  private void showHeaderPopup(MouseEvent e) {
    final boolean isTreeHeader = table.getTableHeader() instanceof TreeTable;
    if (!rightClickEnabled || !SwingUtilities.isRightMouseButton(e) || isTreeHeader) return;
    // A reorder of the tree since the last popup is applied to the menu now.
    if (treeDirty) {
      syncMenuOrder();
      treeDirty = false;
    }
    JTableHeader header = (JTableHeader) e.getSource();
    int checkedCount = 0;
    JCheckBoxMenuItem lastChecked = null;
    boolean treeEnabled;
    // Always false here, because tree headers return early above.
    treeEnabled = table.getTableHeader() instanceof TreeTable;
    for (Iterator it=itemToColumnMap.keySet().iterator(); it.hasNext(); ) {
      JCheckBoxMenuItem item = (JCheckBoxMenuItem) it.next();
      item.setEnabled(true);
      if (treeEnabled) item.setEnabled(false);
      if (item.isSelected()) {
        checkedCount++;
        lastChecked = item;
      }
    }
    // disable the only selected item
    if ((checkedCount == 1) && (lastChecked != null)) {
      lastChecked.setEnabled(false);
    }
    int x = e.getX();
    // The header's parent is taken as the viewport, and its parent as the scroll pane. A
    // FrozenTableScrollPane converts x before the popup is placed.
    if (table.getTableHeader().getParent() != null) {
      Container viewportComp = table.getTableHeader().getParent().getParent();
      if ((viewportComp != null) && viewportComp instanceof FrozenTableScrollPane) {
        FrozenTableScrollPane scrollpane = (FrozenTableScrollPane) viewportComp;
        x = scrollpane.toScrolledX(x);
      }
    }
    popupMenu.show(header, x, e.getY());
  }

  /** protected int getMaxCellPreferredWidth(int column)
   *
   */
  protected int getMaxCellPreferredWidth(int column) {
    int maxCellWidth = 0;
    int rowCount = table.getRowCount();
    CellSpan span;
    SpanTableHelper spanner;
    SpanModel model;
    model = null;
    if (table instanceof SpanTable) {
      spanner = ((SpanTable) table).getSpanDrawer();
      if (spanner.isSpanEnabled()) {
        model = spanner.getSpanModel();
      }
    }
    for (int i=0; i<rowCount; i++) {
      // column is a view index, as getCellRenderer expects.
      TableCellRenderer renderer = table.getCellRenderer(i, column);
      // With spanning on, a cell covered by a span that starts in another column is skipped. A
      // wide spanned cell counts only for its start column. No rows gives 0.
      if ((model == null) || (((span = model.getSpan(i, column)) == null)
          || (span.getSpannedColumn() == column)))
        maxCellWidth = Math.max(maxCellWidth,
          table.prepareRenderer(renderer, i, column).getPreferredSize().width);
    }
    return maxCellWidth;
  }

  /** protected int getHeaderPreferredWidth(int index)
   *
   */
  protected int getHeaderPreferredWidth(int index) {
    int maxHeaderWidth, width;
    Object headerValue;
    TableCellRenderer renderer;

    maxHeaderWidth = 0;

    JTableHeader header = table.getTableHeader();
    TableColumn column = header.getColumnModel().getColumn(index);
    renderer = column.getHeaderRenderer();
    if (renderer == null)
      renderer = TableUtils.getDefaultHeaderRenderer(header);
    headerValue = column.getHeaderValue();
    // Row -1 is passed to the renderer, as for header cells. A custom header renderer is used
    // before the default one.
    width = renderer.getTableCellRendererComponent(header.getTable(), headerValue, false, false, -1, index)
      .getPreferredSize().width;
    maxHeaderWidth = Math.max(maxHeaderWidth, width);
    return maxHeaderWidth;
  }

  /** detach header method
   *
   */
  private void detachHeader(JTableHeader header) {
    if (header != null) {
      header.removeMouseListener(headerMouseHandler);
      header.removeMouseMotionListener(headerMouseHandler);
      if (header instanceof GroupTableHeader) {
        GroupTableHeader gHeader = (GroupTableHeader) header;
        gHeader.getGroupColumnModel().removeGroupColumnModelListener(groupColumnHandler);
        gHeader.removePropertyChangeListener("groupColumnModel", propertyHandler);
      }
    }
  }

  /** private GroupTableColumn copyColumnGroup(GroupTableColumn source)
   *
   */
  private GroupTableColumn copyColumnGroup(GroupTableColumn source) {
    // Nested groups are copied recursively. Leaf TableColumns are shared with the source, not
    // copied.
    GroupTableColumn result = new GroupTableColumn(source.getHeaderValue());
    result.setModelIndex(source.getModelIndex());
    result.setHeaderRenderer(source.getHeaderRenderer());
    result.setShowChildren(source.getShowChildren());
    int childCount = source.getTableColumnCount();
    for (int i=0; i<childCount; i++) {
      TableColumn child = source.getTableColumnAt(i);
      if (child instanceof GroupTableColumn) {
        result.addColumn(copyColumnGroup((GroupTableColumn) child));
      }
      else {
        result.addColumn(child);
      }
    }
    return result;
  }


  /** createMoreButton method
   *
   */
  private void createMoreButton() {
    moreButton = new JButton("");
    moreButton.addActionListener(menuActionListener);
    moreButton.setFocusPainted(false);
    moreButton.setIcon(new BevelIcon(1, false, false, -1));
  }

  private void initColumnTrees() {
    // Both trees use the same row layout: selection, header value, width, column object. They are
    // swapped freely, and syncTreeFromHeader copies the four entries by position.
    columnTree = new TreeTableModel(new String[]{"check", "columns", "widths", "TableColumns"});
    columnTree.setColumnClasses(new Class[]{
      Boolean.class,
      String.class,
      Integer.class,
      Object.class
    });
    backupColumnTree = new TreeTableModel(new String[]{"check", "columns", "widths", "TableColumns"});
    backupColumnTree.setColumnClasses(new Class[]{
      Boolean.class,
      String.class,
      Integer.class,
      Object.class
    });
  }

  /** createMoreItem method
   *
   */
  private void createMoreItem() {
    moreItem = new JMenuItem(LibraryMessages.getMessage("TABLE_ASSISTANT_MORE_TEXT"));
    moreItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showDialog();
      }
    });
  }

  /** protected JPopupMenu createPopupMenu()
   *
   */
  protected JPopupMenu createPopupMenu() {
    return new JPopupMenu();
  }

  /** private method setColumnVisible(int, boolean, boolean)
   *
   * can reorder columns of this.table
   */
  private void setColumnVisible(int modelIndex, boolean visible, boolean update) {
    // Only columns recorded by rebuildColumnTree can be shown or hidden.
    TableColumn column = (TableColumn) modelIndexToColumnMap.get(new Integer(modelIndex));
    if (column == null) return;
    if (!visible) {
      table.removeColumn(column);
      // If the model index is still in view after removal, the tree is left unchanged.
      if (isColumnVisible(column)) return;
    }
    else {
      TableColumnModel tableCM = table.getColumnModel();
      int columnCount;
      // nothing to do if the column is already shown
      for (int i=0; i<tableCM.getColumnCount(); i++) {
        if (tableCM.getColumn(i) == column) return;
      }
      // addColumn appends at the end, and the new column is then moved left to its place.
      table.addColumn(column);
      int columnIndex = getViewIndexForColumn(column);
      if (columnIndex == -1) {
        columnCount = tableCM.getColumnCount();
        int i;
        // Without a tree position, the column goes before the first column with an equal or higher
        // model index. Example: view 0,2,5 plus 3 gives 0,2,5,3, then a move from 3 to 2 gives
        // 0,2,3,5.
        for (i=0; i<columnCount; i++) {
          TableColumn tableColumn = tableCM.getColumn(i);
          if (column.getModelIndex() <= tableColumn.getModelIndex()) {
            break;
          }
        }
        // When i reaches the appended column itself, it is already in place.
        if (i < columnCount-1) {
          tableCM.moveColumn(columnCount-1, i);
        }
      }
      else {
        columnCount = tableCM.getColumnCount();
        if (columnIndex < columnCount-1) {
          tableCM.moveColumn(columnCount-1, columnIndex);
        }
      }
    }

    // check corresponding tree item
    findTreeNodeForColumn(columnTree.getRoot(), column);
    Object node = findNodeForColumnRecursive(columnTree.getRoot(), column);
    if (node != null) {
      TreePath treePath = findTreePath(columnTree.getColumn(node), columnTree);
      columnTree.setPathSelected(treePath, visible);
      TreeNode[] pathNodes = columnTree.getPathToRoot((TreeNode) node);
      // More than two path nodes means the column sits inside a group: root, group, ..., column.
      if (pathNodes.length > 2) {
        if (visible) {
          JTableHeader header = table.getTableHeader();
          if (header instanceof GroupTableHeader) {
            GroupTableHeader groupHeader = (GroupTableHeader) header;
            GroupTableColumn headerGroup = groupHeader.getGroupColumn(column);
            if (headerGroup == null) {
              GroupTableColumnModel gcModel = groupHeader.getGroupColumnModel();
              TreeNode groupNode = pathNodes[pathNodes.length-2];
              GroupTableColumn parentGroup = (GroupTableColumn) columnTree.getColumn(groupNode);
              int nodeIndex = columnTree.getIndexOfChild(groupNode, pathNodes[pathNodes.length-1]);
              int insertIndex = 0;
              // try to insert at right position according to nodeIndex
              outer:
              for (int i=0; i<gcModel.getChildColumnCount(parentGroup); i++) {
                TableColumn subColumn = gcModel.getChildColumn(parentGroup, i);
                for (int j=0; j<columnTree.getChildCount(groupNode); j++) {
                  Object child = columnTree.getChild(groupNode, j);
                  if (columnTree.getColumn(child) == subColumn) {
                    if (j >= nodeIndex) {
                      break outer;
                    }
                    break;
                  }
                }
                insertIndex++;
              }
              if (gcModel.getIndexOfChildColumn(parentGroup, column) == -1)
                gcModel.insertColumnInto(column, parentGroup, insertIndex);
              if ((gcModel.getGroupColumn(column) == null) && update) {
                int viewIndex = getViewIndexForColumn(column);
                JCheckBoxMenuItem checkItem = findMenuItemForModelIndex(modelIndex);
                // pathNodes[1] is the top-level node, so the whole top-level group is applied
                // again.
                applyTreeNode(pathNodes[1], new int[]{viewIndex}, null, new HashMap(), true, checkItem);
              }
            }
          }

        }
        if (!visible) {
          // deselect the parent group unless another child is still selected
          TreeNode groupNode = pathNodes[pathNodes.length-2];
          treePath = findTreePath(columnTree.getColumn(groupNode), columnTree);
          columnTree.setPathSelected(treePath, false);
          for (int i=0; i<columnTree.getChildCount(groupNode); i++) {
            Object child = columnTree.getChild(groupNode, i);
            TreePath childPath = findTreePath(columnTree.getColumn(child), columnTree);
            if (columnTree.isSelectable(childPath)) {
              treePath = findTreePath(columnTree.getColumn(groupNode), columnTree);
              columnTree.setPathSelected(treePath, true);
              return;
            }
          }
        }
      }
    }
  }

  /** private method onMenuItemToggled(JCheckBoxMenuItem menuItem, int viewIndex)
   *
   * Called from handleActionEvent(ActionEvent)
   * can reorder columns of this.table
   */
  private void onMenuItemToggled(JCheckBoxMenuItem menuItem, int viewIndex) {
    // Swing has already flipped the check state, so isSelected is the requested state.
    Object userObject = itemToColumnMap.get(menuItem);
    TableColumn column = (TableColumn) userObject;
    boolean isSelected = menuItem.isSelected();
    JTableHeader header = table.getTableHeader();
    if (!isSelected) {
      if (userObject instanceof GroupTableColumn) {
        // column group is deselected by pressing on the menu item
        GroupTableColumn group = (GroupTableColumn) userObject;
        if (header instanceof GroupTableHeader) {
          GroupTableHeader gHeader = (GroupTableHeader) header;
          GroupTableColumnModel gcModel = gHeader.getGroupColumnModel();
          // A sole top-level group is not hidden while every column in view belongs to it, since
          // that would empty the table.
          if ((gcModel.getRootGroupColumn().getTableColumnCount() == 1) && (gcModel.getRootGroupColumn().getTableColumnAt(0) == group)) {
            // prevent last group from deselecting
            TableColumnModel model = table.getColumnModel();
            boolean hasForeignColumn = true;
            for (int i=0; i<table.getColumnModel().getColumnCount(); i++) {
              TableColumn curColumn = model.getColumn(i);
              GroupTableColumn curGroup = gcModel.getGroupColumn(curColumn);
              while ((curGroup != null) && (curGroup.getParent() != gcModel.getRootGroupColumn())) {
                curGroup = curGroup.getParent();
              }
              if ((curGroup == null) || (curGroup != group)) {
                hasForeignColumn = false;
                break;
              }
            }
            if (hasForeignColumn) {
              menuItem.setSelected(true); // reset state to is-selected
              return;
            }
          }
          // The copy is made before the leaves are removed. The item and tree node then point to
          // it, so checking the item again rebuilds the group from the copy.
          GroupTableColumn newGroup = copyColumnGroup(group);
          Enumeration leaves = group.getTrueTableColumns();
          boolean isVisible = true;
          while (leaves.hasMoreElements()) {
            TableColumn curColumn = (TableColumn) leaves.nextElement();
            table.removeColumn(curColumn);
            if (isColumnVisible(curColumn)) isVisible = false;
          }
          if (!isVisible) {
            // a column could not be removed, select the item back
            menuItem.setSelected(true);
            return;
          }
          itemToColumnMap.put(menuItem, newGroup);
          // Only a group still attached to a parent is removed from the header.
          if (group.getParent() != null) {
            gHeader.removeGroupColumn(group);
          }
          Object node = findNodeForColumnRecursive(columnTree.getRoot(), group);
          if (node != null) columnTree.setColumnValue(newGroup, node);
        }
      }
      else {
        TableColumnModel model = table.getColumnModel();
        // The last visible column is never hidden from the menu.
        if ((table.getColumnCount() == 1) && (model.getColumn(0) == column)) {
          // deselect the last column
          menuItem.setSelected(true);
          return;
        }
        table.removeColumn(column);
        if (isColumnVisible(column)) {
          menuItem.setSelected(true); // check item back
          return;
        }
      }
    }
    else {
      // select a non-selected item
      if (userObject instanceof GroupTableColumn) {
        Object node = findNodeForColumnRecursive(columnTree.getRoot(), (TableColumn) userObject);
        GroupTableColumn oldGroup = (GroupTableColumn) userObject;
        Enumeration leaves = oldGroup.getTrueTableColumns();
        while (leaves.hasMoreElements()) {
          TableColumn curColumn = (TableColumn) leaves.nextElement();
          TreePath curPath = findTreePath(curColumn, columnTree);
          columnTree.setPathSelection(curPath, true, true);
        }
        TableColumn leafColumn;
        // For a group without leaves and no given position, the tree path is selected and its
        // first leaf is taken from the tree instead.
        if (((leafColumn = findFirstLeafColumn(oldGroup, false)) == null) && (viewIndex == -1)) {
          TreePath treePath = findTreePath((GroupTableColumn) userObject, columnTree);
          columnTree.setPathSelection(treePath, true, true);
          leafColumn = findFirstLeafOfPath(treePath);
        }
        if (leafColumn != null) viewIndex = getViewIndexForColumn(leafColumn);
        applyTreeNode(node, new int[]{viewIndex}, null, new HashMap(), true, menuItem);
        menuItem.setSelected(true);
        return;
      }
      table.addColumn(column);
      int columnIndex = getViewIndexForColumn(column);
      if (columnIndex == -1) {
        TableColumnModel tableCM = table.getColumnModel();
        int columnCount = tableCM.getColumnCount();
        int i;
        for (i=0; i<columnCount; i++) {
          TableColumn tableColumn = tableCM.getColumn(i);
          if (column.getModelIndex() <= tableColumn.getModelIndex()) {
            break;
          }
        }
        if (i < columnCount-1) {
          tableCM.moveColumn(columnCount-1, i);
        }
      }
      else {
        TableColumnModel tableCM = table.getColumnModel();
        int columnCount = tableCM.getColumnCount();
        if (columnIndex < columnCount-1) {
          tableCM.moveColumn(columnCount-1, columnIndex);
        }
      }
    }
    // Only top-level tree nodes are updated here.
    Object node = findTreeNodeForColumn(columnTree.getRoot(), column);
    if (node != null) {
      TreePath curPath = findTreePath(columnTree.getColumn(node), columnTree);
      columnTree.setPathSelection(curPath, isSelected, true);
    }
  }

  /** method public void hideColumn(int modelIndex)
   *  Hides a column with the given modelIndex.
   */
  public void hideColumn(int modelIndex) {
    // hide column and set corresponding menu item unchecked
    JCheckBoxMenuItem menuItem = findMenuItemForModelIndex(modelIndex);
    // The item is looked up before hiding, while the mapping still exists.
    setColumnVisibleWithUpdate(modelIndex, false, true);
    if (menuItem != null) {
      boolean isSelected = menuItem.isSelected();
      if (isSelected) {
        // check if any of the columns is currently selected
        Object value = itemToColumnMap.get(menuItem);
        // A group item stays checked while any of its leaves is still in view.
        if (value instanceof GroupTableColumn) {
          GroupTableColumn group = (GroupTableColumn) value;
          Enumeration leaves = group.getTrueTableColumns();
          boolean anySelected = false;
          while (leaves.hasMoreElements()) {
            TableColumn column = (TableColumn) leaves.nextElement();
            int index = table.convertColumnIndexToView(column.getModelIndex());
            if (index != -1) {
              anySelected = true;
              break;
            }
          }
          if (anySelected) {
            return;
          }
        }
        menuItem.setSelected(false);
      }
    }
  }

  /** private void resolveColumnAtHeader(MouseEvent e)
   *
   */
  private void resolveColumnAtHeader(MouseEvent e) {
    Point p = e.getPoint();
    // Shifts 5 px left so a click just right of a separator picks the column to its left. Example:
    // separator at 100, click at 102, lookup at 97.
    p.x = p.x - 5;
    int columnIndex;
    if ((columnIndex = table.getTableHeader().columnAtPoint(p)) < 0) return;
    handleColumnClick(columnIndex);
  }

  private void expandSavedPaths() {
    JTree tree = columnPanel.table.getTree();
    for (int i=0; i<expandedPaths.size(); i++) {
      TreePath path = (TreePath) expandedPaths.get(i);
      // Saved paths refer to nodes of an earlier tree, so each is resolved again by its column. A
      // node without a column maps to the root.
      TableColumn column = columnTree.getColumn(path.getLastPathComponent());
      TreePath tmpPath;
      if (column == null) {
        tmpPath = new TreePath(columnTree.getRoot());
      }
      else {
        tmpPath = findTreePath(column, columnTree);
      }
      if (tmpPath != null) tree.expandPath(tmpPath);
    }
  }

  /** private method rebuildColumnTree()
   *
   * populates the column tree from the table's columns and column groups
   * and rebuilds the popup menu.
   */
  private void rebuildColumnTree() {
    modelIndexToColumnMap.clear();
    columnTree.removeAllChildren();
    popupMenu.removeAll();
    itemToColumnMap.clear();
    // Everything is cleared first, so a null table leaves an empty menu and an empty tree.
    if (table == null) return;
    // map leaf columns to their top-level groups
    HashMap columnToGroupMap = new HashMap();
    JTableHeader header = table.getTableHeader();
    if (header instanceof GroupTableHeader) {
      GroupTableHeader gHeader = (GroupTableHeader) header;
      Enumeration elements = gHeader.getGroupColumnModel().getRootGroupColumn().getTableColumns();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        if (element instanceof GroupTableColumn) {
          GroupTableColumn group = (GroupTableColumn) element;
          Enumeration leaves = group.getTrueTableColumns();
          while (leaves.hasMoreElements()) {
            columnToGroupMap.put(leaves.nextElement(), group);
          }
        }
      }
    }
    HashSet existingGroups = new HashSet();
    ArrayList newColumnVector = new ArrayList();
    TableColumnModel tableCM = table.getColumnModel();
    int columnCount = tableCM.getColumnCount();
    for (int i=0; i<columnCount; i++) {
      TableColumn tableColumn = tableCM.getColumn(i);
      TableColumn insertion = tableColumn;
      if (columnToGroupMap.containsKey(tableColumn)) {
        GroupTableColumn group = (GroupTableColumn) columnToGroupMap.get(tableColumn);
        // A group appears once, at the view position of its first leaf. Its other leaves are only
        // recorded in modelIndexToColumnMap.
        if (existingGroups.contains(group)) {
          // cannot add group twice
          modelIndexToColumnMap.put(new Integer(tableColumn.getModelIndex()), tableColumn);
          continue;
        }
        // A group takes the model index of its first leaf in view. Later lookups, sorting and
        // findMenuItemForModelIndex depend on this value.
        group.setModelIndex(insertion.getModelIndex());
        insertion = group;
        existingGroups.add(group);
        addGroupToTree(group, (DefaultMutableTreeNode) columnTree.getRoot(), true);
      }
      else if (tableColumn.getModelIndex() != 10000) {
        Vector row = new Vector();
        row.add(Boolean.TRUE);
        row.add(tableColumn.getHeaderValue());
        row.add(new Integer(tableColumn.getWidth()));
        row.add(tableColumn);
        columnTree.addRow(row);
        TreePath treePath = findTreePath(tableColumn, columnTree);
        columnTree.setPathSelected(treePath, true);
      }
      Object modelValue = insertion.getHeaderValue();
      String columnName = "";
      if (modelValue != null) columnName = modelValue.toString();
      // Columns with an empty or null header value get neither a menu item nor a
      // modelIndexToColumnMap entry, so setColumnVisible ignores them.
      if (!columnName.equals("")) {
        modelIndexToColumnMap.put(new Integer(tableColumn.getModelIndex()), tableColumn);
        newColumnVector.add(insertion);
      }
    }
    rebuildMenu(newColumnVector, null);
  }

  /** private method rebuildMenuFromMap(Map)
   *
   */
  private void rebuildMenuFromMap(Map equalizedMap) {
    ArrayList columnList;
    ArrayList booleanList;
    popupMenu.removeAll();
    itemToColumnMap.clear();
    columnList = new ArrayList();
    booleanList = new ArrayList();
    for (Iterator it=equalizedMap.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      TableColumn column = (TableColumn) entry.getKey();
      boolean selected = ((Boolean) entry.getValue()).booleanValue();
      Object modelValue = column.getHeaderValue();
      String columnName = "";
      if (modelValue != null) columnName = modelValue.toString();
      if (!columnName.equals("")) {
        columnList.add(column);
        booleanList.add(new Boolean(selected));
      }
    }
    rebuildMenu(columnList, booleanList);
  }

  /** private int getViewIndexForColumn(TableColumn column)
   *
   * Returns the view index at which the column should be placed, derived
   * from the visible columns next to it in the column tree.
   */
  private int getViewIndexForColumn(TableColumn column) {
    DefaultMutableTreeNode root;
    root = (DefaultMutableTreeNode) columnTree.getRoot();
    // depthFirstEnumeration is postorder, so leaves come in left-to-right tree order. Group nodes
    // are skipped below.
    Enumeration children = root.depthFirstEnumeration();
    boolean found = false;
    int tmpViewIndex = -1;
    int lastIndex = -1;
    while (children.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
      if (node == root) continue;
      TableColumn tableColumn = columnTree.getColumn(node);
      // ignore groups
      if (tableColumn instanceof GroupTableColumn) {
        continue;
      }
      if (tableColumn == column) {
        // No visible leaf has been seen before the target yet, so the search continues forward and
        // takes the first visible leaf after it.
        if (lastIndex == -1) {
          found = true;
          continue; // search forward for the next visible column
        }
        // The position right after the last visible leaf seen before the target. Example: leaves
        // A,B,C with A at view 0 and C at view 1; B gets index 1.
        tmpViewIndex = lastIndex + 1;
        break; // insert after last visible column
      }
      int newIndex = table.convertColumnIndexToView(tableColumn.getModelIndex());
      if (newIndex != -1) {
        lastIndex = newIndex;
      }
      if (!found) continue;
      if (newIndex != -1) {
        tmpViewIndex = newIndex;
        break;
      }
    }
    // No visible neighbour exists at all, so the column goes first. The result is -1 only when the
    // column is not a leaf in the tree.
    if (found && (tmpViewIndex == -1)) {
      tmpViewIndex = 0;
    }
    return tmpViewIndex;
  }

  /** getTreeIndexOf private method
   *
   * Returns the index of the column among the root's children in the column tree.
   *
   * if @param skipHidden is set, the tree index will be offset by the
   * number of unselected nodes that precede it in the tree
   */
  private int getTreeIndexOf(TableColumn column, boolean skipHidden) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) columnTree.getRoot();
    int childCount = root.getChildCount();
    int invisibleCount = 0;
    for (int i=0; i<childCount; i++) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
      TableColumn tmpColumn = columnTree.getColumn(child);
      boolean isSelected = columnTree.isSelected(child);
      // Only top-level nodes are searched. Example: root children A(hidden), B, C(hidden), D. D
      // gives 3, or 1 with skipHidden.
      if (tmpColumn == column) {
        if (skipHidden) {
          return i-invisibleCount;
        }
        else {
          return i;
        }
      }
      if (!isSelected) invisibleCount++;
    }
    // Not a top-level node; rebuildMenu skips negative entries.
    return -1;
  }

  /** findTreePath static method
   *
   */
  static TreePath findTreePath(TableColumn column, TreeTableModel model) {
    return findTreePathRecursive(new TreePath(model.getRoot()), column, model);
  }
  /** findTreePathRecursive static method
   *
   * Searches for @param column in the model tree given by @param model.
   * @param parentPath is used to transmit the current state through recursion.
   *
   * returns the found TreePath whose last element represents
   * the tree node corresponding to @param column
   */
  static TreePath findTreePathRecursive(TreePath parentPath, TableColumn column, TreeTableModel model) {
    Object node = parentPath.getLastPathComponent();
    TreePath foundPath = null;
    int childCount = model.getChildCount(node);
    for (int i=0; i<childCount; i++) {
      Object child = model.getChild(node, i);
      TreePath newPath = parentPath.pathByAddingChild(child);
      TableColumn tmpColumn = model.getColumn(child);
      if (tmpColumn == column) {
        foundPath = newPath;
        break;
      }
      // Besides identity, a node matches when it has the same header-value object and the same
      // model index. This lets replaced group instances still be found. Search is depth-first, and
      // the first match wins.
      if ((tmpColumn.getHeaderValue() == column.getHeaderValue())
        && (tmpColumn.getModelIndex() == column.getModelIndex())) {
        foundPath = newPath;
        break;
      }
      newPath = findTreePathRecursive(newPath, column, model);
      if (newPath != null) {
        foundPath = newPath;
        break;
      }
    }
    return foundPath;
  }
  /** method isHiddenColumnsVisible()
   *
   */
  public boolean isHiddenColumnsVisible() {
    return hiddenColumnsVisible;
  }

  /** method isReorderingAllowed()
   *
   */
  public boolean isReorderingAllowed() {
    return reorderingAllowed;
  }


  /** private method findMenuItemForModelIndex
   *
   */
  private JCheckBoxMenuItem findMenuItemForModelIndex(int modelIndex) {
    for (Iterator it=itemToColumnMap.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) entry.getKey();
      TableColumn column = (TableColumn) entry.getValue();
      if (column.getModelIndex() == modelIndex) return menuItem;
      if (column instanceof GroupTableColumn) {
        Enumeration leafEnum = ((GroupTableColumn) column).getTrueTableColumns();
        while (leafEnum.hasMoreElements()) {
          if (((TableColumn) leafEnum.nextElement()).getModelIndex() == modelIndex) {
            return menuItem;
          }
        }
      }
    }
    return null;
  }

  /** method public int getPadding()
   *
   */
  public int getPadding() {
    return padding;
  }

  /** method public JPopupMenu getPopupMenu()
   *
   */
  public JPopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * Returns this controller's column flags bitfield
   *
   * @return this controller's column flags
   */
  public int getColumnFlags() {
    return columnFlags;
  }

  /**
   * Computes the menu position for each of the supplied columns.
   * Flags can be set by using setColumnFlags().
   * If the FIT_TO_VISIBLE flag is set, unselected (hidden) columns are pushed
   * behind the selected ones.
   * Otherwise, if the FIT_TO_CELLS flag is set, the columns keep their order;
   * if not, the position is taken from the column tree.
   *
   * @param columns Columns whose ordering to compute
   * @param selected Column selection flags
   * @return The resulting order of columns
   */
  public int[] computeColumnOrder(TableColumn[] columns, boolean[] selected) {
    // These FIT_TO_* bits double as menu-order flags here, through columnFlags.
    boolean moveHidden = ((columnFlags & FIT_TO_VISIBLE) == FIT_TO_VISIBLE);
    boolean ignoreHidden = ((columnFlags & FIT_TO_CELLS) == FIT_TO_CELLS);
    int[] result = new int[columns.length];
    int hiddenCount = 0;
    int visibleCount = 0;
    for (int i=0; i<selected.length; i++) if (selected[i]) visibleCount++;
    // selected must have at least as many entries as columns.
    for (int i=0; i<columns.length; i++) {
      TableColumn column = columns[i];
      // Example with FIT_TO_VISIBLE only: selected T,F,T,F gives visibleCount 2, so the hidden
      // entries get 2 and 3, and the shown ones get their tree index with hidden nodes skipped.
      if (!selected[i] && moveHidden) {
        result[i] = visibleCount + hiddenCount;
        hiddenCount++;
        continue;
      }
      if (ignoreHidden) {
        result[i] = i;
        continue;
      }
      result[i] = getTreeIndexOf(column, moveHidden);
    }
    return result;
  }

  /** getMoreButton method
   *
   */
  private Component getMoreButton() {
    return moreButton;
  }

  /** getCursor method
   *
   */
  public Cursor getCursor() {
    return cursor;
  }

  /** method private TableColumn findFirstLeafColumn(GroupTableColumn group, boolean skipInvisible)
   *
   */
  private TableColumn findFirstLeafColumn(GroupTableColumn group, boolean skipInvisible) {
    Enumeration items = group.getTrueTableColumns();
    TableColumn result = null;
    while (items.hasMoreElements()) {
      TableColumn column = (TableColumn) items.nextElement();
      if (skipInvisible && !isColumnVisible(column)) continue;
      result = column;
      break;
    }
    return result;
  }

  /** findFirstLeafOfPath private method
   *
   */
  private TableColumn findFirstLeafOfPath(TreePath treePath) {
    TableColumn column;
    column = null;
    Object node = treePath.getLastPathComponent();
    int childCount = columnTree.getChildCount(node);
    for (int i=0; i<childCount; i++) {
      Object child = columnTree.getChild(node, i);
      TableColumn tableColumn = columnTree.getColumn(child);
      if (!(tableColumn instanceof GroupTableColumn)) {
        column = tableColumn;
        break;
      }
      TableColumn recursiveColumn = findFirstLeafOfPath(treePath.pathByAddingChild(child));
      if (recursiveColumn != null) {
        column = recursiveColumn;
        break;
      }
    }
    return column;
  }

  /** method public boolean isGroupEnabled()
   *
   */
  public boolean isGroupEnabled() {
    return groupEnabled;
  }

  /** method public int getMaxVisibleColumns()
   *
   */
  public int getMaxVisibleColumns() {
    return maxVisibleColumns;
  }

  /** method public JDialog getDialog()
   *
   */
  public JDialog getDialog() {
    if (dialog == null) {
      // The dialog is built once and reused. OK applies the panel's tree to the table.
      ActionListener tableAction = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          updateColumns(true);
        }
      };
      ActionListener cancelAction = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // The panel edits columnTree while backupColumnTree holds the snapshot taken when the
          // dialog opened. Swapping them discards the edits.
          TreeTableModel model = backupColumnTree;
          backupColumnTree = columnTree;
          columnTree = model;
          columnPanel.setModel(model);
        }
      };

      ActionListener applyAction = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // Reverts to the snapshot, then takes a fresh snapshot and resets the panel, just as
          // showDialog prepares it.
          TreeTableModel model = backupColumnTree;
          backupColumnTree = columnTree;
          columnTree = model;
          columnPanel.setModel(model);
          backupColumnTree.removeAllChildren();
          syncTreeFromHeader(columnTree.getRoot(), (DefaultMutableTreeNode) backupColumnTree.getRoot());
          JTableHeader header = table.getTableHeader();
          columnPanel.setGroupingEnabled(isGroupEnabled() && (header instanceof GroupTableHeader)
            && !(header instanceof TreeTable));
          columnPanel.setModelFlag(hiddenColumnsVisible);
          columnPanel.setMoveButtonsVisible(reorderingAllowed);
          expandSavedPaths();
          columnPanel.resetSelection();
        }
      };
      dialog = TableAssistantPanel.createDialog(table.getTableHeader(),
          LibraryMessages.getMessage("TABLE_ASSISTANT_MORE_TITLE"), true, getColumnPanel(),
          tableAction, cancelAction, applyAction);
      ComponentFactory.configureDialog(dialog);
      dialog.pack();
    }
    return dialog;
  }

  /**
   * getColumnPanel method
   *
   * Returns the panel containing the column tree
   *
   * @return the panel containing the column tree
   */
  private JPanel getColumnPanel() {
    if (columnPanel == null) {
      columnPanel = new TableAssistantPanel();
      columnPanel.setModel(columnTree);
    }
    return columnPanel;
  }

  /**
   * Returns the flags used when a column is fitted after a click on the header separator.
   * @return the default width mode
   */
  public int getDefaultWidthMode() {
    return defaultWidthMode;
  }

  /**
   * isExtraItemsShown method
   *
   * Returns true if a "More..." item is appended to the menu.
   * The "More..." item opens a table assistant dialog for the current table.
   *
   * @return whether the "More..." item is shown
   */
  public boolean isExtraItemsShown() {
    return extraItemsShown;
  }

  /**
   * isRightClickEnabled method
   *
   * Returns true if the popup menu will show up when a JTableHeader
   * is right-clicked.
   *
   * @return whether right-click is enabled in the column header
   */
  public boolean isRightClickEnabled() {
    return rightClickEnabled;
  }

  /**
   * getTable method
   *
   * Returns this controller's JTable.
   *
   * @return this controller's JTable instance
   */
  public JTable getTable() {
    return table;
  }

  /** method private void onGroupColumnsInserted(GroupTableColumnModelEvent e)
   *
   */
  private void onGroupColumnsInserted(GroupTableColumnModelEvent e) {
    refreshIfNotGroup();
  }

  /** method private void onGroupColumnsRemoved(GroupTableColumnModelEvent e)
   *
   */
  private void onGroupColumnsRemoved(GroupTableColumnModelEvent e) {
    refreshIfNotGroup();
  }

  /** isDefaultCursor private method
   *
   * Returns whether the supplied cursor is the configured cursor
   * (or the default cursor if none is configured).
   */
  private boolean isDefaultCursor(Cursor cursor) {
    // Cursors are compared by reference.
    return cursor == (this.cursor == null ? Cursor.getDefaultCursor() : this.cursor);
  }

  /** isColumnVisible private method
   *
   * Returns whether the supplied column is part of the column model and thus visible.
   *
   * @param column Column to be validated
   * @return Whether the specified column is part of the column model
   */
  private boolean isColumnVisible(TableColumn column) {
    // Visibility is judged by model index, not by object identity.
    return table.convertColumnIndexToView(column.getModelIndex()) != -1;
  }

  /** private void updateColumns(boolean)
   *
   * updates this.table from the dialog's column tree by moving column groups
   * and columns to new positions and hiding them, if required.
   * If a column could not be moved and allowRestore is set, the previous
   * column tree is restored and applied.
   *
   * can reorder columns and add/remove groups of this.table
   */
  private void updateColumns(boolean allowRestore) {
    Object rootNode;
    Map equalizedMap;

    // Column-model and group-model listeners are removed around every change this class makes
    // itself. columnAdded and columnRemoved trigger rebuildColumnTree, which rebuilds the tree
    // only from columns still in the model, so hidden columns would vanish from the tree and the
    // menu. columnMoved would also move tree nodes while the tree is being walked.
    detachColumnListeners();

    JTableHeader header = table.getTableHeader();
    if (header instanceof GroupTableHeader) {
      GroupTableHeader gHeader = (GroupTableHeader) header;
      GroupTableColumn rootGroup = gHeader.getGroupColumnModel().getRootGroupColumn();
      int i = rootGroup.getTableColumnCount();
      // Groups are removed from the last child to the first, so the indices of the ones not yet
      // removed stay valid.
      while (i-- > 0)
        gHeader.removeGroupColumn((GroupTableColumn) rootGroup.getTableColumnAt(i));
    }

    this.reattachListeners();

    rootNode = columnPanel.getModel().getRoot();
    itemToColumnMap.clear();
    // Sorted by model index, so the menu rebuilt from this map lists top-level columns and groups
    // in model-index order. Two entries with the same model index share one key.
    equalizedMap = new TreeMap(new ColumnIndexComparator());

    // apply tree model to columns
    applyTreeToColumns(rootNode, new int[]{0}, null, equalizedMap, true, true);

    // A move that did not land sets restoreNeeded. The snapshot tree is then swapped in and
    // applied once with allowRestore off, so a second failure throws instead of recursing further.
    if (restoreNeeded) {
      restoreNeeded = false;
      if (!allowRestore) {
        throw new RuntimeException("updating columns failed. cannot revert to previous column positions.");
      }
      // swap the two tree models and apply the previous one
      TreeTableModel model = backupColumnTree;
      backupColumnTree = columnTree;
      columnTree = model;
      columnPanel.setModel(model);
      updateColumns(false);
      return;
    }

    rebuildMenuFromMap(equalizedMap);
    // if all columns were hidden, show the first column that was selected before
    if (table.getColumnCount() == 0) {
      Enumeration enum2 = ((DefaultMutableTreeNode) backupColumnTree.getRoot()).preorderEnumeration();
      if (enum2 != null) {
        while (enum2.hasMoreElements()) {
          Object child = enum2.nextElement();
          if (child == backupColumnTree.getRoot()) continue;
          TableColumn column = backupColumnTree.getColumn(child);
          if ((column instanceof GroupTableColumn) || !backupColumnTree.isSelected(child)) continue;
          Object node = findNodeForColumnRecursive(columnTree.getRoot(), column);
          if (node != null) {
            TreeNode[] pathToRoot = columnTree.getPathToRoot((TreeNode) node);
            for (int i=1; i<pathToRoot.length; i++) {
              TableColumn pathColumn = columnTree.getColumn(pathToRoot[i]);
              TreePath treePath = findTreePath(pathColumn, columnTree);
              columnTree.setPathSelection(treePath, true, true);
            }
            JCheckBoxMenuItem menuItem;
            menuItem = findMenuItemForModelIndex(columnTree.getColumn(pathToRoot[1]).getModelIndex());
            // onMenuItemToggled reads the checked state as the requested state, so the item is
            // checked before toggling. Passing view index 0 puts the column first.
            menuItem.setSelected(true);
            toggleMenuItem(menuItem, 0);
            menuItem.setSelected(true);
          }
          break;
        }
      }
    }

    table.repaint();
    if (table.getTableHeader() != null) {
      table.getTableHeader().repaint();
    }
    // Remembers which tree rows were open, so expandSavedPaths can reopen them the next time the
    // dialog is prepared.
    saveExpandedPaths();
  }


  /** private void syncTreeFromHeader(Object, DefaultMutableTreeNode)
   *
   * refreshes header values and widths in the column tree and copies its
   * nodes below the given node of the backup tree
   */
  private void syncTreeFromHeader(Object current, DefaultMutableTreeNode clone) {
    for (int i=0; i<columnTree.getChildCount(current); i++) {
      Object child = columnTree.getChild(current, i);
      TableColumn column = columnTree.getColumn(child);
      Object value = column.getHeaderValue();
      // A null header value is stored as "".
      columnTree.setUserValue(value == null ? "" : value, child);
      columnTree.setIntValue(column.getWidth(), child);
      DefaultMutableTreeNode column2 = (DefaultMutableTreeNode) child;
      Vector userData = (Vector) column2.getUserObject();
      // DefaultMutableTreeNode.clone() gives a node with no parent or children that shares the
      // user object. A new Vector keeps edits in one tree from changing the other. The column
      // object itself stays shared.
      DefaultMutableTreeNode childCopy = (DefaultMutableTreeNode) column2.clone();
      Vector dataCopy = new Vector();
      dataCopy.addElement(userData.get(0));
      dataCopy.addElement(userData.get(1));
      dataCopy.addElement(userData.get(2));
      dataCopy.addElement(userData.get(3));
      childCopy.setUserObject(dataCopy);
      TreePath originalPath = findTreePath(column, columnTree);
      boolean selectable = columnTree.isSelectable(originalPath);
      // Inserted at the same index, so the copy keeps the original's child order and selection.
      backupColumnTree.insertNode(childCopy, clone, i);
      TreePath clonePath = findTreePath(column, backupColumnTree);
      backupColumnTree.setPathSelected(clonePath, selectable);
      syncTreeFromHeader(child, childCopy);
    }
  }

  /** private void addGroupToTree(GroupTableColumn, DefaultMutableTreeNode, boolean)
   *
   * adds a node for the group below the given node, and nodes for
   * its child columns and sub-groups below that.
   */
  private void addGroupToTree(GroupTableColumn group, DefaultMutableTreeNode rootNode, boolean isVisible) {
    Vector intermediateArray = new Vector();
    intermediateArray.add(new Boolean(isVisible));
    intermediateArray.add(group.getHeaderValue());
    intermediateArray.add(new Integer(group.getWidth()));
    intermediateArray.add(group);
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(intermediateArray);
    columnTree.insertNode(newNode, rootNode, rootNode.getChildCount());

    Enumeration enum2 = group.getTableColumns();
    while (enum2.hasMoreElements()) {
      TableColumn child = (TableColumn) enum2.nextElement();
      if (child instanceof GroupTableColumn) {
        addGroupToTree((GroupTableColumn) child, newNode, isVisible);
      }
      else {
        Vector intermediateArray2 = new Vector();
        intermediateArray2.add(new Boolean(isVisible));
        intermediateArray2.add(child.getHeaderValue());
        intermediateArray2.add(new Integer(child.getWidth()));
        intermediateArray2.add(child);
        DefaultMutableTreeNode linkNode = new DefaultMutableTreeNode(intermediateArray2);
        columnTree.insertNode(linkNode, newNode, newNode.getChildCount());
      }
    }
  }


  /** private boolean applyTreeToColumns(Object, int[], GroupTableColumn, Map, boolean, boolean)
   *
   * updates this.table using the column tree.
   * @param rootNode Start node from which columns should be changed
   * @param insertPos Position for next TableColumn to be inserted
   * (array indexed), incremented after insertion
   * @param parentGroup The insertion target for new (sub-)groups
   * @param equalizedMap Receives the selection state of top-level columns and groups
   * @param isParentSelected Whether the ancestor group is selected
   * @param processWidths Whether widths and header values are taken from the tree
   * @return True if a child column stayed visible after being hidden
   */
  private boolean applyTreeToColumns(Object rootNode, int[] insertPos, GroupTableColumn parentGroup,
      Map equalizedMap, boolean isParentSelected, boolean processWidths) {
    boolean anySelected = false;
    for (int i=0; i<columnTree.getChildCount(rootNode); i++) {
      Object child = columnTree.getChild(rootNode, i);
      TableColumn tableColumn = columnTree.getColumn(child);
      boolean isSelected;
      TreePath treePath = findTreePath(tableColumn, columnTree);
      isSelected = columnTree.isSelectable(treePath);

      if (processWidths) {
        // set column width mark
        Object headerValue = columnTree.getText(child);
        int width = columnTree.getIndex2(child);
        // Both values are set because a JTable derives widths from the preferred width on its next
        // layout, so setWidth alone would not last.
        tableColumn.setWidth(width);
        tableColumn.setPreferredWidth(width);
        // The header value is replaced only when both values are non-null and are different
        // objects.
        if ((headerValue != null) && (tableColumn.getHeaderValue() != null)
            && (headerValue != tableColumn.getHeaderValue())) {
          tableColumn.setHeaderValue(headerValue);
        }
      }

      if (!(tableColumn instanceof GroupTableColumn)) {
        // Only top-level columns go into equalizedMap. Columns inside groups are represented there
        // by their group.
        if (parentGroup == null) equalizedMap.put(tableColumn, new Boolean(isSelected));
        boolean isReset = false;
        if (isSelected && parentGroup != null) {
          isReset = true;
          // The group passed in is a fresh instance, so each selected child is added to it again
          // here.
          parentGroup.addColumn(tableColumn);
        }
        // change column visibility and position
        boolean isShown = isSelected & isParentSelected; // show this column only if ancestor group is selected
        if (isShown) {
          showColumnSelected(tableColumn.getModelIndex(), false);
        }
        else {
          hideColumn(tableColumn.getModelIndex());
          // reset column selection state in dialog
          TreePath subPath = findTreePath(columnTree.getColumn(child), columnTree);
          columnTree.setPathSelected(subPath, isSelected);
          // If hiding left the column in view, it stays in its group and is marked selected.
          // Returning true keeps the parent group selected.
          if (this.isColumnVisible(tableColumn) && (parentGroup != null)) {
            if (!isReset) {
              parentGroup.addColumn(tableColumn);
            }
            columnTree.setPathSelected(subPath, true);
            anySelected = true;
          }
        }
        TableColumnModel tableCM = this.table.getColumnModel();
        for (int j=0; j<tableCM.getColumnCount(); j++) {
          if (tableCM.getColumn(j) == tableColumn) {
            isShown = true;
            if (parentGroup == null) {
              equalizedMap.put(tableColumn, new Boolean(isShown));
              TreePath subPath = findTreePath(columnTree.getColumn(child), columnTree);
              columnTree.setPathSelected(subPath, isShown);
            }
            break;
          }
        }
        if (isShown) {
          int newIndex;
          newIndex = this.table.convertColumnIndexToView(tableColumn.getModelIndex());
          if (newIndex >= 0) {
            if (newIndex != insertPos[0]) {
              TableColumnModel tableColumnModel = this.table.getColumnModel();
              // Listeners are off so the move does not trigger onColumnMoved, which would reorder
              // tree nodes during this walk.
              detachColumnListeners();
              tableColumnModel.moveColumn(newIndex, insertPos[0]);
              reattachListeners();
              // check whether the move was successful, otherwise flag restore for later
              if (this.table.convertColumnIndexToView(tableColumn.getModelIndex()) != insertPos[0]) {
                restoreNeeded = true;
              }
            }
            insertPos[0]++;
          }
        }
      }
      else {
        GroupTableColumn newGroup = (GroupTableColumn) tableColumn;
        // Each apply builds a new GroupTableColumn. The tree node is pointed at it, and it keeps the
        // old model index, so lookups by model index and findTreePath still match it.
        newGroup = new GroupTableColumn(newGroup.getHeaderValue());
        columnTree.setColumnValue(newGroup, child);
        newGroup.setModelIndex(tableColumn.getModelIndex());
        // Children are shown only if this group and all its ancestors are selected.
        boolean selection = applyTreeToColumns(child, insertPos, newGroup, equalizedMap, isSelected && isParentSelected, processWidths);
        TreePath path = findTreePath(newGroup, columnTree);
        columnTree.setPathSelected(path, selection || isSelected);
        JTableHeader header = this.table.getTableHeader();
        // Level 1 means a top-level node in the tree. Only those become root groups of the header,
        // and only when the group or a child stayed selected.
        if ((header instanceof GroupTableHeader) && (((DefaultMutableTreeNode) child).getLevel() == 1)) {
          // update group part of the equalizedMap for the menu
          boolean newSelected = isSelected || selection;
          equalizedMap.put(newGroup, new Boolean(newSelected));
          if (isSelected || selection) {
            GroupTableHeader groupHeader = (GroupTableHeader) header;
            detachColumnListeners();
            groupHeader.addGroupColumn(newGroup);
            reattachListeners();
          }
        }
        // add whole group to parent
        if ((isSelected || selection) && (parentGroup != null)) {
          parentGroup.addColumn(newGroup);
        }
        // A true result from any group child at this level is kept.
        anySelected = anySelected || selection;
      }
    }
    return anySelected;
  }

  /** method private void applyTreeNode(Object, int[], GroupTableColumn, Map, boolean, JCheckBoxMenuItem)
   *
   * selects the given tree node and applies it to this.table
   */
  private void applyTreeNode(Object rootNode, int[] insertPos, GroupTableColumn parentGroup,
      Map equalizedMap, boolean isParentSelected, JCheckBoxMenuItem menuItem) {

    boolean isSelected = true;
    TreePath treePath;

    treePath = findTreePath(columnTree.getColumn(rootNode), columnTree);
    columnTree.setPathSelected(treePath, true);

    // set column width mark
    Object headerValue = columnTree.getText(rootNode);
    int width = columnTree.getIndex2(rootNode);
    TableColumn column = columnTree.getColumn(rootNode);
    column.setWidth(width);
    column.setPreferredWidth(width);
    if ((headerValue != null) && (column.getHeaderValue() != null)
        && (headerValue != column.getHeaderValue())) {
      column.setHeaderValue(headerValue);
    }

    if (column instanceof GroupTableColumn) {
      GroupTableColumn oldGroup = (GroupTableColumn) column;
      GroupTableColumn newGroup = new GroupTableColumn(oldGroup.getHeaderValue());
      columnTree.setColumnValue(newGroup, rootNode);
      newGroup.setModelIndex(oldGroup.getModelIndex());

      // Widths of the group's children are not taken from the tree here, only the node's own width
      // above.
      applyTreeToColumns(rootNode, insertPos, newGroup, equalizedMap, isSelected && isParentSelected, false);

      // check whether to add the group to the table header
      JTableHeader header = this.table.getTableHeader();
      if ((header instanceof GroupTableHeader) && (((DefaultMutableTreeNode) rootNode).getLevel() == 1)) {
        // root group
        equalizedMap.put(newGroup, new Boolean(isSelected));
        if (isSelected) {
          GroupTableHeader groupHeader = (GroupTableHeader) header;
          detachColumnListeners();
          groupHeader.addGroupColumn(newGroup);
          if (menuItem != null) {
            itemToColumnMap.put(menuItem, newGroup);
          }
          reattachListeners();
        }
      }

      // add whole group to parent
      if (isSelected && (parentGroup != null)) {
        parentGroup.addColumn(newGroup);
      }
    }
    else {
      TableColumn newColumn = column;
      if (parentGroup == null) equalizedMap.put(newColumn, new Boolean(isSelected));
      if (isSelected && (parentGroup != null)) {
        parentGroup.addColumn(newColumn);
      }
      isSelected &= isParentSelected;
      if (isSelected) {
        showColumnSelected(newColumn.getModelIndex(), false);
      }
      else {
        hideColumn(newColumn.getModelIndex());
      }
      TableColumnModel tableCM = this.table.getColumnModel();
      for (int j=0; j<tableCM.getColumnCount(); j++) {
        if (tableCM.getColumn(j) == newColumn) {
          isSelected = true;
          if (parentGroup == null) {
            equalizedMap.put(newColumn, new Boolean(isSelected));
            columnTree.setPathSelected(treePath, isSelected);
          }
          break;
        }
      }
      if (isSelected) {
        int newIndex;
        newIndex = this.table.convertColumnIndexToView(newColumn.getModelIndex());
        if (newIndex >= 0) {
          if (newIndex != insertPos[0]) {
            TableColumnModel tableColumnModel = this.table.getColumnModel();
            detachColumnListeners();
            tableColumnModel.moveColumn(newIndex, insertPos[0]);
            reattachListeners();
          }
          insertPos[0]++;
        }
      }
    }
  }

  /** public method refresh()
   *
   * regenerates the column tree according to the current
   * TableColumnModel and rebuilds the popup menu items.
   */
  public void refresh() {
    rebuildColumnTree();
  }

  /** private method refreshIfNotGroup()
   *
   * Prevents calling refresh on a tree header.
   */
  private void refreshIfNotGroup() {
    GroupTableHeader header;
    // This is reached only from group-model listeners and the groupColumnModel property listener.
    // attachHeader registers both only on a GroupTableHeader, so the cast holds there.
    header = (GroupTableHeader) table.getTableHeader();
    if (header instanceof TreeTable) return;
    rebuildColumnTree();
  }

  /** method void moveGroupChild(GroupTableColumn, int, int)
   *
   * moves a child of the group's tree node to a new position
   */
  void moveGroupChild(GroupTableColumn group, int fromIndex, int toIndex) {
    if (!((GroupTableHeader) table.getTableHeader() instanceof TreeTable)) {
      TreePath treePath = findTreePath(group, columnTree);
      // Moves the single child at fromIndex. The menu follows on the next right-click.
      columnTree.moveChildren((MutableTreeNode) treePath.getLastPathComponent(), fromIndex, fromIndex, toIndex);
      treeDirty = true;
    }
  }

  /** method void moveGroupToColumn(GroupTableColumn, TableColumn)
   *
   * moves the group's tree node to the top-level position of the given column
   */
  void moveGroupToColumn(GroupTableColumn group, TableColumn column) {
    GroupTableHeader header = (GroupTableHeader) table.getTableHeader();
    if (!(header instanceof TreeTable)) {
      TreePath groupPath = findTreePath(group, columnTree);
      GroupTableColumn targetGroup = header.getGroupColumn(column);
      int targetIndex;
      if (targetGroup == null) {
        TreePath columnPath = findTreePath(column, columnTree);
        targetIndex = columnTree.getIndexOfChild(columnTree.getRoot(), columnPath.getLastPathComponent());
      }
      else {
        // Climbs to the outermost group under the root, because only top-level positions are moved
        // here.
        while (targetGroup.getParent() != header.getGroupColumnModel().getRootGroupColumn()) {
          targetGroup = targetGroup.getParent();
        }
        TreePath targetPath = findTreePath(targetGroup, columnTree);
        targetIndex = columnTree.getIndexOfChild(columnTree.getRoot(), targetPath.getLastPathComponent());
      }
      int groupIndex = columnTree.getIndexOfChild(columnTree.getRoot(), groupPath.getLastPathComponent());
      columnTree.moveChildren((MutableTreeNode) columnTree.getRoot(), groupIndex, groupIndex, targetIndex);
      treeDirty = true;
    }
  }

  /** method syncMenuOrder()
   *
   */
  public void syncMenuOrder() {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) columnTree.getRoot();
    TreePath path = new TreePath(root);
    DefaultMutableTreeNode child;
    int childCount = root.getChildCount();
    boolean isSelected;
    // order the children by model index
    TreeMap tableArray = new TreeMap(new ColumnIndexComparator());
    for (int i=0; i<childCount; i++) {
      child = (DefaultMutableTreeNode) root.getChildAt(i);
      TreePath newPath = path.pathByAddingChild(child);
      TableColumn tableColumn = columnTree.getColumn(child);
      // Selection comes from the path's selectable state. Sorting by model index gives the menu
      // order.
      isSelected = columnTree.isSelectable(newPath);
      tableArray.put(tableColumn, new Boolean(isSelected));
    }
    rebuildMenuFromMap(tableArray);
  }

  /** method public void attachColumnModel(TableColumnModel tableCM)
   *
   */
  public void attachColumnModel(TableColumnModel tableCM) {
    // remove previous
    tableCM.removeColumnModelListener(this.columnModelHandler);
    // add controller instance as a listener
    tableCM.addColumnModelListener(this.columnModelHandler);
  }

  /** method private void detachColumnListeners()
   *
   *  removes TableColumnModel and GroupTableColumnModel listeners
   *  (if present)
   */
  private void detachColumnListeners() {
    TableColumnModel columnModel = table.getColumnModel();
    columnModel.removeColumnModelListener(columnModelHandler);
    JTableHeader header = table.getTableHeader();
    if (header instanceof GroupTableHeader) {
      GroupTableHeader gHeader = (GroupTableHeader) header;
      gHeader.getGroupColumnModel().removeGroupColumnModelListener(groupColumnHandler);
    }
  }

  /** handleColumnClick method
   *   @param column The column that was clicked
   */
  public void handleColumnClick(int column) {
    fitColumn(column, defaultWidthMode);
  }

  /** method public void fitColumn(int column, int flags)
   *
   */
  public void fitColumn(int column, int flags) {
    if (flags == FIT_NONE) return;
    int maxWidth = 0;
    // Example: header 60, cells 80, padding 2 gives a width of 82.
    if ((flags & FIT_TO_HEADER) == FIT_TO_HEADER) {
      maxWidth = Math.max(maxWidth, getHeaderPreferredWidth(column));
    }
    if ((flags & FIT_TO_CELLS) == FIT_TO_CELLS) {
      maxWidth = Math.max(maxWidth, getMaxCellPreferredWidth(column));
    }
    // FIT_TO_VISIBLE only widens. If the content is narrower than the current width, nothing
    // changes. With this flag alone, maxWidth stays 0, so the method always returns.
    if ((flags & FIT_TO_VISIBLE) == FIT_TO_VISIBLE) {
      if (maxWidth < table.getColumnModel().getColumn(column).getWidth()) {
        return;
      }
    }
    // A zero measurement, such as an empty table with no header flag, leaves the width unchanged.
    if (maxWidth != 0)
      setColumnWidthValue(column, maxWidth + padding);
  }

  public void fitAllColumnsDefault() {
    fitAllColumns(defaultWidthMode);
  }

  public void fitAllColumns(int flags) {
    for (int i=0,l=table.getTableHeader().getColumnModel().getColumnCount(); i<l; i++) {
      fitColumn(i, flags);
    }
  }

  public void fitAllToContent() {
    fitAllColumns(FIT_TO_CELLS);
  }

  public void fitAllToHeader() {
    fitAllColumns(FIT_TO_HEADER);
  }

  public void fitColumnToCells(int column) {
    fitColumn(column, FIT_TO_CELLS);
  }

  public void fitColumnToHeader(int column) {
    fitColumn(column, FIT_TO_HEADER);
  }

  /** method private Map convertToSortedMap(Map)
   *
   */
  private Map convertToSortedMap(Map tmpMap) {
    Map result = new TreeMap(new ColumnIndexComparator());
    for (Iterator it=tmpMap.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      JCheckBoxMenuItem item = (JCheckBoxMenuItem) entry.getKey();
      Object userObject = entry.getValue();
      TableColumn column;
      if (userObject instanceof GroupTableColumn) {
        Enumeration leafEnum = ((GroupTableColumn) userObject).getTrueTableColumns();
        while (leafEnum.hasMoreElements()) {
          column = (TableColumn) leafEnum.nextElement();
          result.put(column, new Boolean(true));
        }
      }
      else {
        column = (TableColumn) userObject;
        result.put(column, new Boolean(true));
      }
    }
    return result;
  }

  /** method private void setColumnVisibleWithUpdate(int, boolean, boolean)
   *
   * can reorder columns and add/remove column groups of this.table
   */
  private void setColumnVisibleWithUpdate(int modelIndex, boolean enabled, boolean update) {
    detachColumnListeners();
    setColumnVisible(modelIndex, enabled, update);
    reattachListeners();
  }

  /** private method toggleMenuItem(JCheckBoxMenuItem, int)
   *
   * can reorder columns and add/remove column groups of this.table
   */
  private void toggleMenuItem(JCheckBoxMenuItem item, int viewIndex) {
    detachColumnListeners();
    onMenuItemToggled(item, viewIndex);
    reattachListeners();
  }

  /** method private Object findTreeNodeForColumn(Object rootNode, TableColumn tableColumn)
   *
   * searches the direct children of rootNode
   */
  private Object findTreeNodeForColumn(Object rootNode, TableColumn tableColumn) {
    Object result = null;
    for (int i=0; i<columnTree.getChildCount(rootNode); i++) {
      Object child = columnTree.getChild(rootNode, i);
      TableColumn tmpColumn = columnTree.getColumn(child);
      // test for model index if processing a column group
      if (tableColumn instanceof GroupTableColumn) {
        // Group nodes are compared by model index because groups are replaced by new instances on
        // each apply and copy. Each copy keeps the model index of the group's first leaf in view.
        if (tmpColumn.getModelIndex() == tableColumn.getModelIndex()) {
          return child;
        }
      }
      else if (tmpColumn == tableColumn) {
        result = child;
        break;
      }
    }
    return result;
  }

  /** method private Object findNodeForColumnRecursive(Object rootNode, TableColumn)
   *
   * performs recursive search, returns the first node
   */
  private Object findNodeForColumnRecursive(Object rootNode, TableColumn tableColumn) {
    int childCount = columnTree.getChildCount(rootNode);
    for (int i=0; i<childCount; i++) {
      Object child = columnTree.getChild(rootNode, i);
      if (columnTree.getColumn(child) == tableColumn) return child;
      Object result = findNodeForColumnRecursive(child, tableColumn);
      if (result != null) return result;
    }
    return null;
  }

  /** method public void showColumn(int modelIndex)
   *
   */
  public void showColumn(int modelIndex) {
    showColumnSelected(modelIndex, true);
  }

  /** private showColumnSelected(int modelIndex, boolean update)
   *
   */
  private void showColumnSelected(int modelIndex, boolean update) {
    JCheckBoxMenuItem menuItem = findMenuItemForModelIndex(modelIndex);
    setColumnVisibleWithUpdate(modelIndex, true, update);
    if (menuItem != null) {
      if (!menuItem.isSelected()) menuItem.setSelected(true);
    }
  }

  /** method public void setHiddenColumnsVisible(boolean alternative)
   *
   */
  public void setHiddenColumnsVisible(boolean alternative) {
    hiddenColumnsVisible = alternative;
  }
  /** method public void setReorderingAllowed(boolean)
   *
   */
  public void setReorderingAllowed(boolean alternative) {
    reorderingAllowed = alternative;
  }

  /** method public void setPadding(int padding)
   *
   */
  public void setPadding(int padding) {
    this.padding = padding;
  }

  /** method public void setColumnFlags(int densePack)
   *
   */
  public void setColumnFlags(int densePack) {
    columnFlags = densePack;
    // The menu is reordered on the next right-click.
    treeDirty = true;
  }

  /**
   * Sets this controller's column width mode, used by handleColumnClick(int)
   * when calling fitColumn().
   * Default value: FIT_TO_CELLS
   *
   * @param mode New column width mode. Valid values are:
   * {@link ColumnMenuController#FIT_CELLS_ONLY}
   * {@link ColumnMenuController#FIT_HEADER_ONLY}
   * {@link ColumnMenuController#FIT_VISIBLE_ONLY}
   */
  public void setDefaultWidthMode(int mode) {
    defaultWidthMode = mode;
  }

  /** setColumnWidthValue method
   *
   */
  public void setColumnWidthValue(int viewIndex, int width) {
    TableColumn column;
    column = table.getColumnModel().getColumn(viewIndex);
    column.setWidth(width);
    column.setPreferredWidth(width);
  }

  /** setCursor method
   *
   */
  public void setCursor(Cursor cursor) {
    this.cursor = cursor;
  }

  /** method public void setGroupEnabled(boolean)
   *
   *  enables column grouping of this.table
   */
  public void setGroupEnabled(boolean supported) {
    groupEnabled = supported;
  }

  /** method public void setTableHeader(JTableHeader tableHeader)
   *
   */
  public void setTableHeader(JTableHeader header) {
    // Detaches the current table's header, not a header passed earlier.
    detachHeader(table == null ? null : table.getTableHeader());
    attachHeader(header);
  }

  /** method public void setRightClickEnabled(boolean)
   *
   */
  public void setRightClickEnabled(boolean mouseSupport) {
    rightClickEnabled = mouseSupport;
  }

  /*
   * attach header method private void attachHeader(JTableHeader)
   *
   */
  private void attachHeader(JTableHeader header) {
    if (header != null) {
      header.addMouseListener(headerMouseHandler);
      header.addMouseMotionListener(headerMouseHandler);
      headerCursor = header.getCursor();
      // The header's cursor at attach time becomes the reference cursor for isDefaultCursor.
      this.setCursor(headerCursor);
      if (header instanceof GroupTableHeader) {
        GroupTableHeader gHeader = (GroupTableHeader) header;
        gHeader.getGroupColumnModel().addGroupColumnModelListener(groupColumnHandler);
        gHeader.addPropertyChangeListener("groupColumnModel", propertyHandler);
        // reorderingAllowed is copied from the header only for a GroupTableHeader.
        reorderingAllowed = header.getReorderingAllowed();
      }
    }
  }

  /** method public void setMaxVisibleColumns(int max)
   *
   */
  public void setMaxVisibleColumns(int max) {
    maxVisibleColumns = max;
    // During construction columnTree is still null, so the rebuild waits until the trees exist.
    if (columnTree != null) rebuildColumnTree();
  }

  /** method public void setExtraItemsShown(boolean shown)
   *
   */
  public void setExtraItemsShown(boolean shown) {
    extraItemsShown = shown;
  }

  /** method public void setTable(JTable)
   *
   */
  public void setTable(JTable tableNew) {
    JTable tableOld = table;
    // Setting the same table is a no-op. null detaches everything and empties the menu.
    if (tableOld != tableNew) {
      if (tableOld != null) {
        tableOld.removePropertyChangeListener("tableHeader", propertyHandler);
        tableOld.removePropertyChangeListener("columnModel", propertyHandler);
        tableOld.removePropertyChangeListener("UI", propertyHandler);
        detachColumnModel(tableOld.getColumnModel());
        detachHeader(tableOld.getTableHeader());
      }
      table = tableNew;
      if (table != null) {
        table.addPropertyChangeListener("tableHeader", propertyHandler);
        table.addPropertyChangeListener("columnModel", propertyHandler);
        table.addPropertyChangeListener("UI", propertyHandler);
        attachColumnModel(table.getColumnModel());
        attachHeader(table.getTableHeader());
      }
      rebuildColumnTree();
    }
  }

  /** showDialog method
   *
   */
  public void showDialog() {
    JDialog dialog = getDialog();
    // set flags for editor dialog, clear and refill column model (backupColumnTree)
    backupColumnTree.removeAllChildren();
    syncTreeFromHeader(columnTree.getRoot(), (DefaultMutableTreeNode) backupColumnTree.getRoot());
    JTableHeader header = table.getTableHeader();
    columnPanel.setGroupingEnabled(isGroupEnabled() && (header instanceof GroupTableHeader)
      && !(header instanceof TreeTable));
    columnPanel.setModelFlag(hiddenColumnsVisible);
    columnPanel.setMoveButtonsVisible(reorderingAllowed);
    expandSavedPaths();
    columnPanel.resetSelection();
    // show editor dialog
    dialog.setVisible(true);
  }

  /*
   * column index comparator class
   *
   */
  private class ColumnIndexComparator implements Comparator {
    public int compare(Object objectFirst, Object objectLast) {
      TableColumn first = (TableColumn) objectFirst;
      TableColumn last = (TableColumn) objectLast;
      // Ordering by subtraction holds while the difference fits in an int.
      return first.getModelIndex() - last.getModelIndex();
    }
  }

  /*
   * menu action handler class
   *
   */
  private class MenuActionHandler implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      handleActionEvent(event);
    }
  }

  /*
   * header mouse handler class
   *
   */
  private class HeaderMouseHandler implements MouseInputListener {
    public void mousePressed(MouseEvent event) {
      // Double-click is detected on press. The popup is shown on release.
      handleHeaderDoubleClick(event);
    }
    public void mouseReleased(MouseEvent event) {
      showHeaderPopup(event);
    }
    public void mouseExited(MouseEvent event) {
    }
    public void mouseEntered(MouseEvent event) {
    }
    public void mouseDragged(MouseEvent event) {
    }
    public void mouseClicked(MouseEvent event) {
    }
    public void mouseMoved(MouseEvent event) {
      // Deferred so the header cursor is read after every listener for this move, the header's own
      // included, has run.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          headerCursor = table.getTableHeader().getCursor();
        }
      });
    }
  }

  /*
   * property change handler class
   *
   */
  private class PropertyChangeHandler implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent event) {
      if (event.getPropertyName().equals("UI")) {
        // moreItem, popupMenu, moreButton
        if (LibraryMessages.isBundleEnabled()) {
          moreItem.setText(LibraryMessages.getMessage("TABLE_ASSISTANT_MORE_TEXT"));
        }
        if (popupMenu != null) SwingUtilities.updateComponentTreeUI(popupMenu);
        if (moreButton != null) moreButton.setFocusPainted(false);
        // ignore dialog if not yet created
        if (dialog == null) return;
        // dialog
        if (LibraryMessages.isBundleEnabled()) {
          dialog.setTitle(LibraryMessages.getMessage("TABLE_ASSISTANT_MORE_TITLE"));
        }
        SwingUtilities.updateComponentTreeUI(getDialog());
        getDialog().pack();
      }
      else if (event.getPropertyName().equals("tableHeader")) {
        JTableHeader oldHeader = (JTableHeader) event.getOldValue();
        JTableHeader newHeader = (JTableHeader) event.getNewValue();
        detachHeader(oldHeader);
        attachHeader(newHeader);
        rebuildColumnTree();
      }
      else if (event.getPropertyName().equals("columnModel")) {
        TableColumnModel oldColumnModel = (TableColumnModel) event.getOldValue();
        TableColumnModel newColumnModel = (TableColumnModel) event.getNewValue();
        if (oldColumnModel != null) {
          detachColumnModel(oldColumnModel);
        }
        if (newColumnModel != null) {
          attachColumnModel(newColumnModel);
        }
        rebuildColumnTree();
      }
      else if (event.getPropertyName().equals("groupColumnModel")) {
        refreshIfNotGroup();
      }
    }
  }

  /*
   * column model handler class
   *
   */
  private class ColumnModelHandler implements TableColumnModelListener {
    public void columnAdded(TableColumnModelEvent event) {
      rebuildColumnTree();
    }
    public void columnMarginChanged(ChangeEvent e) {
    }
    public void columnMoved(TableColumnModelEvent event) {
      onColumnMoved(event);
    }
    public void columnRemoved(TableColumnModelEvent event) {
      // Full rebuild. This runs only for changes made outside this class, since listeners are off
      // during its own.
      rebuildColumnTree();
    }
    public void columnSelectionChanged(ListSelectionEvent e) {
    }
  }

  /*
   * group column model handler class
   *
   */
  private class GroupColumnModelHandler implements GroupTableColumnModelListener {
    public void groupColumnsInserted(GroupTableColumnModelEvent event) {
      onGroupColumnsInserted(event);
    }
    public void groupColumnsRemoved(GroupTableColumnModelEvent event) {
      onGroupColumnsRemoved(event);
    }
  }

  private void saveExpandedPaths() {
    expandedPaths.clear();
    TreePath path = new TreePath(columnPanel.table.getTree().getModel().getRoot());
    Enumeration expandedDescendants = columnPanel.table.getTree().getExpandedDescendants(path);
    if (expandedDescendants != null) {
      while (expandedDescendants.hasMoreElements()) {
        TreePath expandedPath = (TreePath) expandedDescendants.nextElement();
        expandedPaths.add(expandedPath);
      }
    }
  }

  /** method public void detachColumnModel(TableColumnModel tableCM)
   *
   */
  public void detachColumnModel(TableColumnModel tableCM) {
    tableCM.removeColumnModelListener(this.columnModelHandler);
  }

  /** private method void onColumnMoved(TableColumnModelEvent e)
   *
   * Moves the corresponding node in the column tree after a column was
   * moved in the table.
   */
  private void onColumnMoved(TableColumnModelEvent event) {
    // Event indices are view indices after the move. The neighbour is taken from the side the
    // column came from. Example: moving D from 3 to 0 in A,B,C,D gives D,A,B,C, and the neighbour
    // is A at index 1.
    int oldViewIndex = event.getFromIndex();
    int newViewIndex = event.getToIndex();
    if (oldViewIndex == newViewIndex) return;
    // find the column next to the insert position
    TableColumn column = table.getColumnModel().getColumn(newViewIndex);
    DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode) findNodeForColumnRecursive(columnTree.getRoot(), column);
    int next;
    if  (oldViewIndex > newViewIndex) {
      next = newViewIndex + 1;
    }
    else {
      next = newViewIndex - 1;
    }
    TableColumn column2 = table.getColumnModel().getColumn(next);
    DefaultMutableTreeNode mutableNode2 = (DefaultMutableTreeNode) findNodeForColumnRecursive(columnTree.getRoot(), column2);
    // A column with model index 10000 has no tree node.
    if (mutableNode == null || mutableNode2 == null) {
      treeDirty = true;
      return;
    }
    // step up to equal node levels
    int level = mutableNode.getLevel();
    // The neighbour's node is raised to the moved node's depth. Both are then climbed together
    // until they share a parent, so the move happens between siblings. If the neighbour is
    // shallower, no node is moved.
    while (mutableNode2.getLevel() > level) {
      mutableNode2 = (DefaultMutableTreeNode) mutableNode2.getParent();
    }
    // node2 is the close-by target node
    if (mutableNode.getLevel() == mutableNode2.getLevel()) {
      while (mutableNode2.getParent() != mutableNode.getParent()) {
        mutableNode2 = (DefaultMutableTreeNode) mutableNode2.getParent();
        mutableNode = (DefaultMutableTreeNode) mutableNode.getParent();
      }
      int oldIndex = mutableNode.getParent().getIndex(mutableNode);
      int newIndex = mutableNode2.getParent().getIndex(mutableNode2);
      columnTree.moveChildren((MutableTreeNode) mutableNode.getParent(), oldIndex, oldIndex, newIndex);
    }
    // Set even when no node moved, so the menu is rebuilt from the tree on the next right-click.
    treeDirty = true;
  }
}
