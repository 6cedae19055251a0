/*
 * Keeps a tree table's expanded rows, row selection and check-box selection across a reordering of
 * its rows. rowsReordered, when the event asks for it, records each visible row as either a leaf
 * model index or a header or footer node, and also records expanded nodes and checked paths.
 * reselectTableRows then walks the reordered tree, re-expands and re-checks matching nodes, and
 * maps old view rows to new ones for TableReorder. Stored nodes sit in sorted collections whose
 * comparators match nodes by level and by the model's row comparators on their user objects, so
 * rebuilt nodes with equal grouping values are found again. Stored state is cleared after each
 * restore and whenever the table changes.
 */
package com.sysalor.treetable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.component.CheckBoxTree;
import com.sysalor.event.ReorderEvent;
import com.sysalor.table.TableReorder;
import com.sysalor.tree.FooterRow;
import com.sysalor.tree.TreeTableComparator;
import com.sysalor.tree.TreeTableRow;
import com.sysalor.util.IndexMapping;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeTableReorder
  extends TableReorder
{

public TreeTableReorder()
  {
    this(null);
  }


/**
 * Header, footer and expanded-node collections are keyed by the two comparators, while checked
 * leaves are kept by user object in a HashSet, matched through equals and hashCode.
 */
public TreeTableReorder(TreeTable table)
  {
    super(table);
    LicenseChecker.ensureChecked();
    nodeComparator = new NodeComparator();
    footerComparator = new FooterComparator();
    expandedNodes = new TreeSet(nodeComparator);
    selectedUserObjects = new HashSet();
    selectedHeaders = new TreeSet(nodeComparator);
    selectedFooters = new TreeSet(footerComparator);
    headerIndices = new TreeMap(nodeComparator);
    footerIndices = new TreeMap(footerComparator);
    storedSelection = new IndexMapping();
  }


/**
 * Walks the model depth-first and re-checks every child found in its stored set. Each match is
 * removed from that set, so a stored entry is applied at most once. The walk descends only into
 * children that have children.
 */
private void restoreSelection(Object node, TreePath path,
                                TreeTableModel model,
                                TreeSelectionModel selectionModel)
  {
    Object child;
    int childCount = model.getChildCount(node);
    TreePath childPath;
    TreeTableRow childRow;
    for (int i = 0; i < childCount; i++)
    {
      child = model.getChild(node, i);
      childPath = path.pathByAddingChild(child);
      childRow = (TreeTableRow) child;
      if (childRow.isAggregate())
      {
        // if node is a header use headerSet, if footer use footerSet
        if (childRow.isHeader())
        {
          if (selectedHeaders.remove(child))
          {
            selectionModel.addSelectionPath(childPath);
          }
        }
        else
        if (selectedFooters.remove(child))
        {
          selectionModel.addSelectionPath(childPath);
        }
      }
      else
      {
        // node never is root node
        if (selectedUserObjects.remove(childRow.getUserObject()))
        {
          selectionModel.addSelectionPath(childPath);
        }
      }
      if (model.getChildCount(child) > 0)
      {
        restoreSelection(child, childPath, model, selectionModel);
      }
    }


  }


/**
 * Takes one stored node, trying expanded nodes, header rows, footer rows and then, when
 * checkSelection is set, checked headers and checked footers. It reports whether the top of that
 * node's path to root differs from the current root. A stored entry that is not a TreeNode leaves
 * the node null.
 */
private boolean isFirstNodeOutsideRoot(DynamicTreeTableModel model, boolean checkSelection)
  {
    // construct path to root to find out if first node is outside root
    Object root = model.getRoot();
    TreeNode node = null;
    if (expandedNodes.size() > 0)
    {
      try {node = (TreeNode)expandedNodes.first();}
      catch (ClassCastException e) {}
    }
    else
    if (headerIndices.size() > 0)
    {
      try {node = (TreeNode)headerIndices.firstKey();}
      catch (ClassCastException e) {}
    }
    else
    if (footerIndices.size() > 0)
    {
      try {node = (TreeNode)footerIndices.firstKey();}
      catch (ClassCastException e) {}
    }
    else
    if (checkSelection && (selectedHeaders.size() > 0))
    {
      try {node = (TreeNode)selectedHeaders.first();}
      catch (ClassCastException e) {}
    }
    else
    if (checkSelection && (selectedFooters.size() > 0))
    {
      try {node = (TreeNode)selectedFooters.first();}
      catch (ClassCastException e) {}
    }
    if (node != null)
    {
      TreeNode path[] = model.getPathToRoot(node);
      if ((path != null) && (path.length > 0))
      {
        return path[0] != root;
      }
    }
    // if never determine if first nodes outside root
    // return false, root isn't flipped then
    return false;
  }


/**
 * Reversing the comparators before lookups makes a current node match a stored node one level
 * shallower, which is needed when stored nodes lie outside the current root.
 */
private void restoreExpandedNodes()
  {
    if (table == null)
    {
      return;
    }

    TreeTableModelAdapter model =
        (TreeTableModelAdapter) table.getModel();
    if (!(model.getTreeTableModel() instanceof DynamicTreeTableModel))
    {
      return;
    }

    JTree tree = model.getTree();
    boolean isOutsideRoot =
        isFirstNodeOutsideRoot((DynamicTreeTableModel)
        model.getTreeTableModel(), true);

    TreeTable treeTable = (TreeTable) table;
    nodeComparator.setReversed(isOutsideRoot);
    footerComparator.setReversed(isOutsideRoot);

    // getRowCount is read on every pass, so rows revealed by an expansion are visited later in
    // this loop and their own stored descendants can be expanded as well.
    for (int i = 0; i < tree.getRowCount(); i++)
    {
      TreePath path = tree.getPathForRow(i);
      TreeTableRow row =
          (TreeTableRow) path.getLastPathComponent();

      // footers are not expanded
      if (row.isAggregate() && !row.isFooter()
          && (expandedNodes.remove(row)))
      {
        if (!tree.isExpanded(path))
        {
          tree.expandPath(path);
        }
      }
    }
  }


// overwritten to restore the expanded nodes.
public void reselectTableRows(int[] viewRows, int[] originalRows)
  {
    if (table == null)
    {
      return;
    }

    TreeTableModelAdapter model =
        (TreeTableModelAdapter) table.getModel();
    if (!(model.getTreeTableModel() instanceof DynamicTreeTableModel))
    {
      return;
    }

    // reselecting is false while a restore runs, so a call made meanwhile returns at once; the
    // finally block clears all stored state and sets the flag back even when the restore throws.
    if (!reselecting)
    {
      return;
    }
    reselecting = false;

    try
    {
      // builder maps each old view row to the row where the same node now appears, and it goes to
      // TableReorder in place of originalRows.
      IndexMapping builder =
          new IndexMapping.Builder();
      IndexMapping oldSelection = storedSelection.inverse();
      IndexMapping orig2modelRows = (originalRows == null ?
                                     (IndexMapping) null :
                                     IndexMapping.fromArray(originalRows));

      JTree tree = model.getTree();
      DynamicTreeTableModel ttModel =
          (DynamicTreeTableModel) model.getTreeTableModel();
      boolean flip = isFirstNodeOutsideRoot(ttModel, true);
      nodeComparator.setReversed(flip);
      footerComparator.setReversed(flip);

      int row;
      int modelRowBeforeReorder;
      int modelRowAfterReorder;
      Integer modelRowObject;
      TreePath path;
      TreeTableRow node;
      for (row = 0; row < tree.getRowCount(); row++)
      {
        path = tree.getPathForRow(row);
        node = (TreeTableRow) path.getLastPathComponent();

        // A leaf's model index, translated through originalRows when given, is looked up in the
        // inverted stored selection to find its old view row; -1 at either step means no pair. For
        // stored rows {-1, 5, 7}, a leaf with index 7 now shown at row 1 yields the pair 2 to 1.
        if (!node.isAggregate())
        {
          modelRowBeforeReorder = node.getModelIndex();
          if (null == orig2modelRows)
          {
            modelRowAfterReorder = modelRowBeforeReorder;
          }
          else
          {
            modelRowAfterReorder =
                orig2modelRows.get(modelRowBeforeReorder);
          }
          if (-1 != modelRowAfterReorder)
          {
            modelRowBeforeReorder = oldSelection.get(
                modelRowAfterReorder);
            if (-1 != modelRowBeforeReorder)
            {
              builder.put(modelRowBeforeReorder, row);
            }
          }
        }
        else
        if (node.isFooter())
        {
          // find footer index
          Object index = footerIndices.get(node);
          // A matched footer is removed, so a second footer with the same level, grouping values
          // and footer index gets no pair.
          if (index != null)
          {
            builder.put(((Integer) index).intValue(), row);
            footerIndices.remove(node);
          }
        }
        else
        {
          // Headers are expanded as they are reached, which also brings their children into the
          // rows still to be visited.
          if (expandedNodes.remove(node))
          {
            if (!tree.isExpanded(path))
            {
              tree.expandPath(path);
            }
          }
          //root is associated with model-row 0
          if (node == ttModel.getRoot())
          {
            modelRowBeforeReorder = 0;
          }
          else
          {
            // header
            // row is aggregate (header), find row index
            modelRowObject = (Integer) headerIndices.remove(node);
            modelRowBeforeReorder =
                (modelRowObject == null ? -1 :
                 modelRowObject.intValue());
          }
          if (-1 != modelRowBeforeReorder)
          {
            builder.put(modelRowBeforeReorder, row);
          }
        }
      }
      // Check-box state is restored only for a CheckBoxTree, from the sets filled by
      // storeCheckBoxSelections.
      if (model.getTree() instanceof CheckBoxTree)
      {
        TreeSelectionModel selectionModel =
            ((CheckBoxTree) model.getTree()).getCheckBoxSelectionModel();
        boolean partialSelection =
            ((CheckBoxTree) model.getTree())
            .getPartialSelection();
	Object rootNode = ttModel.getRoot();
        TreePath rootPath =
          new TreePath(rootNode);
	// With partial selection, a stored root selection is applied as the root path alone, instead of node by node.
	if (rootSelected)
	{
          selectionModel.addSelectionPath(rootPath);
        }
	if (!rootSelected || !partialSelection)
	{
	  restoreSelection(rootNode, rootPath,
                       ttModel, selectionModel);
        }
      }

      super.reselectTableRows(viewRows, builder.toArray());
    } // try
    finally
    {
      clearStoredState();
      reselecting = true;
    }
  }


/**
 * Also resets rootSelected, so nothing from one reorder is matched in the next.
 */
private void clearStoredState()
  {
    expandedNodes.clear();
    headerIndices.clear();
    footerIndices.clear();
    storedSelection.clear();
    selectedUserObjects.clear();
    selectedHeaders.clear();
    selectedFooters.clear();
    rootSelected = false;
  }


// overwritten to restore the expanded nodes after
// storing the rows before resort
public void rowsReordered(ReorderEvent evt)
  {
    // An event that only restores expansion just re-expands nodes. Otherwise TableReorder handles
    // the event first, and then the requested state is stored; check-box selections are stored
    // only when cell selections are stored too.
    if (table == null)
    {
      return;
    }

    if (evt.getRestoreExpandedNodes())
    {
      // restore expanded
      restoreExpandedNodes();
    }
    else
    {
      super.rowsReordered(evt);

      if (evt.getStoreCellSelections())
      {
        TreeTableModelAdapter model =
            (TreeTableModelAdapter) table.getModel();
        // This return leaves the whole method, so when cell selections are requested for a model
        // that is not a DynamicTreeTableModel, expanded nodes and check-box selections are not
        // stored either.
        if (!(model.getTreeTableModel() instanceof DynamicTreeTableModel))
        {
          return;
        }
        storeCellSelections();
      }

      if (evt.getStoreExpandedNodes())
      {
        storeExpandedNodes();
      }

      if (evt.getStoreCellSelections() &&
          evt.getStoreCheckBoxSelections())
      {
        storeCheckBoxSelections();
      }
    }
  }


// overwritten to enforce tree tables, and to reset the
// stored state. Ensures that null is also acceptable
public void setTable(JTable table)
  {
    if ((table != null) && !(table instanceof TreeTable))
    {
      throw new IllegalArgumentException("table must be a TreeTable");
    }
    this.table = table;
    // expandedNodes is null until this class's constructor creates the collections, so a call made
    // before that skips clearing.
    if (expandedNodes != null)
    {
      clearStoredState();
    }
  }


private void storeCheckBoxSelections()
  {
    if (table == null)
    {
      return;
    }

    TreeTableModelAdapter model =
        (TreeTableModelAdapter) table.getModel();
    if (!(model.getTree() instanceof CheckBoxTree))
    {
      return;
    }

    // rowComparators is refreshed before any add, because the sorted sets read it while comparing;
    // the caller has already checked the model type.
    rowComparators = ((DynamicTreeTableModel) model.getTreeTableModel()).getRowComparators();
    selectedUserObjects.clear();
    selectedHeaders.clear();
    selectedFooters.clear();
    nodeComparator.setReversed(false);

    CheckBoxTree tree = (CheckBoxTree) model.getTree();
    TreeSelectionModel checkBoxSelectionModel = tree.getCheckBoxSelectionModel();
    TreePath[] selectedPath =
        checkBoxSelectionModel.getSelectionPaths();
    boolean partialSelection = tree.getPartialSelection();
    if (selectedPath != null)
    {
      TreePath path;
      TreeTableRow node;
      for (int i = 0; i < selectedPath.length; i++)
      {
        path = selectedPath[i];
        // A path without a parent is the root.
        if ((path.getParentPath() == null))
        {
	  // is root
	  rootSelected = true;
        }
        else
        {
          node = (TreeTableRow) path.getLastPathComponent();
          if (node.isAggregate())
          {
            // if node is a header, use selectedHeaders, if a footer, use selectedFooters
            if (node.isHeader())
            {
              selectedHeaders.add(node);
              // With partial selection, every leaf under a checked header is also recorded by user
              // object, so those leaves come back checked one by one.
              if (partialSelection && (node.getChildCount() > 0))
              {
                Enumeration enumeration =
                    node.depthFirstEnumeration();
                if (enumeration != null)
                {
                  TreeTableRow child;
                  while (enumeration.hasMoreElements())
                  {
                    child = (TreeTableRow) enumeration.nextElement();
                    if (!child.isAggregate())
                    {
                      selectedUserObjects.add(child.getUserObject());
                    }
                  }
                }
              }
            }
            else
            {
              selectedFooters.add(node);
            }
          }
          else
          {
            // node never is root node
            selectedUserObjects.add(node.getUserObject());
          }
        } // isn't root
      }
    }
    // The check-box selection is emptied here and rebuilt by restoreSelection after the reorder.
    tree.getCheckBoxSelectionModel()
        .clearSelection();
  }


/**
 * Records every expanded node below the root for later re-expansion; the root's own path is
 * skipped, and the comparator is unreversed while storing.
 */
private void storeExpandedNodes()
  {
    if (table == null)
    {
      return;
    }

    TreeTableModelAdapter model =
        (TreeTableModelAdapter) table.getModel();
    if (!(model.getTreeTableModel() instanceof DynamicTreeTableModel))
    {
      return;
    }

    DynamicTreeTableModel ttModel =
        (DynamicTreeTableModel) (model.getTreeTableModel());
    rowComparators = ttModel.getRowComparators();

    expandedNodes.clear();
    nodeComparator.setReversed(false);

    Object root = ttModel.getRoot();
    TreePath rootPath = new TreePath(root);
    Enumeration enumeration =
        model.getTree().getExpandedDescendants(rootPath);

    if (enumeration != null)
    {
      TreePath path;
      while (enumeration.hasMoreElements())
      {
        path = (TreePath) enumeration.nextElement();
	// is root
	if (path.getParentPath() == null)
        {
	  continue;
        }
        Object node = path.getLastPathComponent();
        if (node != null)
        {
          expandedNodes.add(node);
        }
      }
    }
  }


// stores the view row of every visible node
private void storeCellSelections()
  {
    if (table == null)
    {
      return;
    }

    nodeComparator.setReversed(false);
    footerComparator.setReversed(false);
    headerIndices.clear();
    footerIndices.clear();
    storedSelection.clear();

    TreeTableModelAdapter model =
        (TreeTableModelAdapter) table.getModel();

    DynamicTreeTableModel ttModel =
        (DynamicTreeTableModel) (model.getTreeTableModel());
    // Must be set before the first put, since TreeMap.put compares even its first key with itself
    // and the comparators read this array.
    rowComparators = ttModel.getRowComparators();

    JTree tree = model.getTree();

    int row;
    TreeTableRow node;
    int rowCount = tree.getRowCount();
    // Only visible rows of the JTree are stored; collapsed descendants get no entry.
    for (row = 0; row < rowCount; row++)
    {
      node = (TreeTableRow) tree.getPathForRow(row)
          .getLastPathComponent();

      // Gives one storedSelection entry per visible row: -1 for the root and aggregates, the model
      // index for leaves. Headers and footers also record their row.
      if (node == ttModel.getRoot())
      {
        storedSelection.append(-1);
      }
      if (node != ttModel.getRoot())
      {
        if (node.isAggregate())
        {
          storedSelection.append(-1);
          // footers use footerIndices, headers use headerIndices
          if (node.isFooter())
          {
            footerIndices.put(node, new Integer(row));
          }
          else
          {
            headerIndices.put(node, new Integer(row));
          }
        }
        else
        {
          storedSelection.append(node.getModelIndex());
        }
      }
    }
  }




/**
 * Orders and matches headers and expanded nodes by level and then by the row comparators on their
 * user objects, so two distinct node instances at the same grouping position compare equal.
 */
private class NodeComparator
  implements Comparator
{

  /**
   * 0 normally and 1 when reversed; it is added to the second node's level.
   */
  int sortDirection = 0;


  private NodeComparator()
  {
    super();
  }


  public Object userObjectOf(DefaultMutableTreeNode node)
  {
    return node.getUserObject();
  }


  /**
   * With no row comparators the result is always 1, so no two nodes compare equal: every add keeps
   * a new entry, and every remove or get misses.
   */
  public int compare(Object o1, Object o2)
  {
    //early out
    if (rowComparators.length == 0)
    {
      return 1;
    }

    DefaultMutableTreeNode dmtn1 = (DefaultMutableTreeNode) o1;
    DefaultMutableTreeNode dmtn2 = (DefaultMutableTreeNode) o2;

    int level1 = dmtn1.getLevel();
    int level2 = dmtn2.getLevel();
    // Example: when reversed, o1 at level 3 and o2 at level 2 give 3 - (2 + 1) = 0, so values
    // decide; unreversed, the same pair returns 1.
    int diff = level1 - (level2 + sortDirection);

    if (diff != 0)
    {
      // leave reverse sorted but unreversed result
      return diff;
    }

    int maxRecursionLevel = level1;
    Object userObject1 = userObjectOf(dmtn1);
    Object userObject2 = userObjectOf(dmtn2);

    // A node at level n is compared with the first n row comparators, capped at the array length.
    // For level 2 with three comparators, comparators 0 and 1 are tried in turn until one gives a
    // non-zero result.
    int compareRow = 0;
    // loop maxRecursionLevel over the comparators ( compare row ) 
    for (int i = 0, max = Math.min(maxRecursionLevel, rowComparators.length);
         i < max; i++)
    {
      compareRow = rowComparators[i]
          .compare(userObject1, userObject2);
      if (compareRow != 0)
      {
        // don't compare the other .
        break;
      }
    }


    return compareRow;
  }


  public void setReversed(boolean flip)
  {
    sortDirection = (flip ? 1 : 0);
  }


}


/**
 * Matches FooterRow nodes the same way but uses one comparator fewer than the level and breaks
 * ties by footer index, so several footers in one group stay apart. Both arguments must be
 * FooterRow instances, and an empty comparator array leaves only level and footer index to decide.
 */
private class FooterComparator
  implements Comparator
{
  int sortDirection = 0;

  private FooterComparator()
  {
    super();
  }


  public Object userObjectOf(DefaultMutableTreeNode node)
  {
    return node.getUserObject();
  }


  public int compare(Object o1, Object o2)
  {
    FooterRow footerNode1 = (FooterRow) o1;
    FooterRow footerNode2 = (FooterRow) o2;

    int level1 = footerNode1.getLevel();
    int level2 = footerNode2.getLevel();
    int diff = level1 - (level2 + sortDirection);
    if (diff != 0)
    {
      // leave reverse sorted but unreversed result
      //  return the level difference
      return diff;
    }

    // one less than node level ( don't compare root )
    int maxRecursionLevel = level1 - 1;
    // For a footer at level 3 this tries comparators 0 and 1; if every comparator tried returns 0,
    // the footer indices decide.
    Object userObject1 = userObjectOf(footerNode1);
    Object userObject2 = userObjectOf(footerNode2);

    int compareRow = 0;
    // loop maxRecursionLevel over the comparators ( compare row ) 
    for (int i = 0, max = Math.min(maxRecursionLevel, rowComparators.length);
         i < max; i++)
    {
      compareRow = rowComparators[i]
          .compare(userObject1, userObject2);
      if (compareRow != 0)
      {
        // don't compare the other .
        break;
      }
    }

    // check footerIndex if last compare leaf node was equal
    if (compareRow == 0)
    {
      // pass the footerIndex difference as result
      compareRow = footerNode1.getFooterIndex()
          - footerNode2.getFooterIndex();
    }


    return compareRow;
  }


  public void setReversed(boolean flip)
  {
    sortDirection = (flip ? 1 : 0);
  }


}


/**
 * Keys expandedNodes, headerIndices and selectedHeaders; before a restore it is reversed when
 * stored nodes lie outside the current root.
 */
private transient NodeComparator nodeComparator = null;

private transient FooterComparator footerComparator = null;

/**
 * Nodes expanded before the reorder; each is removed as it is expanded again.
 */
private transient TreeSet expandedNodes = null;

// map: header node to view row
private transient TreeMap headerIndices = null;

/**
 * Footer node mapped to the view row it had before the reorder.
 */
private transient TreeMap footerIndices = null;

/**
 * One entry per visible row before the reorder: the leaf's model index, or -1 for the root and for
 * aggregate rows.
 */
private IndexMapping storedSelection = null;

private boolean reselecting = true;

/**
 * User objects of checked leaves, removed as they are re-checked.
 */
private HashSet selectedUserObjects = null;

private TreeSet selectedHeaders = null;

private TreeSet selectedFooters = null;

/**
 * Set when the root path was checked; with partial selection it replaces the node-by-node restore.
 */
private boolean rootSelected = false;
/**
 * Grouping comparators read by both comparators; taken again from the model each time state is
 * stored.
 */
private TreeTableComparator[] rowComparators;


}
