/*
 * Presents the rows of a ListTableModel through a JTree whose visible rows are the table rows,
 * grouping model rows under group nodes wherever the ordered row comparators find them equal. Each
 * refresh records which nodes are expanded and the display row of every node, detaches and
 * rebuilds the whole tree, optionally adds summary rows from a RowIndexer, then reloads the tree,
 * re-expands matching groups and reports where old rows moved. Group and summary rows take their
 * cell values from a ValueProvider and cache them in the node, while leaf rows read and write the
 * underlying model through their model index. Old and new nodes are matched by level and by
 * comparing their row objects, not by identity, because every refresh creates new nodes.
 */
package com.sysalor.tree2;

import com.sysalor.comparators.BooleanComparator;
import com.sysalor.comparators.DateComparator;
import com.sysalor.comparators.GeneralComparator;
import com.sysalor.comparators.StringComparator;
import com.sysalor.event.ReorderEvent;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.ListTableMap;
import com.sysalor.util.IntList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.RandomAccess;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SortableTreeTableModel
     extends ListTableMap {

     /**
      * Orders group nodes by tree level, then by the row comparators applied to their row objects;
      * it keys both expandedNodes and groupRows so old nodes can be found again in the rebuilt
      * tree.
      */
     private transient NodeComparator nodeComparator = null;
     /**
      * Finds where a new leaf belongs among a group's sorted children during rebuildTree.
      */
     private transient RowValueComparator valueComparator = null;
     /**
      * Orders summary rows like nodeComparator but breaks remaining ties on childIndex; it keys
      * summaryRows.
      */
     private transient ChildRowComparator childComparator = null;
     /**
      * Group nodes that were expanded before a rebuild; each entry is removed once a matching new
      * node has been re-expanded.
      */
     private transient TreeSet expandedNodes = null;
     /**
      * Maps an old group node to the display row it held before the rebuild.
      */
     private transient TreeMap groupRows = null;
     private transient TreeMap summaryRows = null;
     /**
      * For each display row before the rebuild, the model index of a leaf row, or -1 for a group
      * or summary row.
      */
     private IntList rowMapping = null;
     /**
      * Row map from the last rowsReordered event, used and then cleared by the next
      * updateRowMapping.
      */
     private int reorderMap[] = null;
     /**
      * doRefresh does nothing until the constructor has created every field a refresh reads, such
      * as the comparators, the tree model and the value provider.
      */
     private transient boolean initialized = false;
     /**
      * Read-only view of the visible tree rows, returned by getRows.
      */
     private transient List rowList = new TreeRowList(this);
     /**
      * Fires a table data-changed event on every expand or collapse, because that changes which
      * rows are visible and so the table's row count.
      */
     private transient TreeExpansionListener expansionListener = null;
     /**
      * Gives the number of summary rows under each node that has children; null means no summary
      * rows are added.
      */
     protected transient RowIndexer rowIndexer = null;

     protected JTree tree = null;
     protected DefaultTreeModel treeModel = null;
     protected GroupRowNode rootNode = null;
     /**
      * Grouping levels in order: comparator 0 groups the children of the root, comparator 1 the
      * children of those groups, and so on.
      */
     protected ArrayList rowComparators = new ArrayList();
     protected transient ValueProvider valueProvider;
     /**
      * Class-to-Comparator registry that getComparator searches up the superclass chain.
      */
     protected transient Hashtable comparatorsByType;

     public SortableTreeTableModel(ListTableModel model) {
          this(model, new JTree());
     }

     /**
      * The comparators must exist before the sets and maps that order by them, and all of these
      * before setTree builds the first tree; initialized is set last so no refresh runs on a
      * half-built model. The first tree has no row comparators yet, so every model row becomes a
      * direct child of the root.
      */
     SortableTreeTableModel(ListTableModel model, JTree tree) {
          super(model);
          this.expansionListener = new TreeExpansionListener() {
               public void treeExpanded(TreeExpansionEvent ev) {
                    fireTableDataChanged();
               }

               public void treeCollapsed(TreeExpansionEvent ev) {
                    fireTableDataChanged();
               }

          };
          valueComparator = new RowValueComparator();
          nodeComparator = new NodeComparator();
          childComparator = new ChildRowComparator();
          expandedNodes = new TreeSet(nodeComparator);
          groupRows = new TreeMap(nodeComparator);
          summaryRows = new TreeMap(childComparator);
          rowMapping = new IntList();
          setTree(tree);
          registerDefaultComparators();
          this.valueProvider = createValueProvider();
          this.rowIndexer = createRowIndexer();
          initialized = true;
     }

     /**
      * Appends a grouping level below the existing ones and rebuilds the tree.
      */
     public void addRowComparator(TreeComparator comparator) {
          if (comparator == null) {
               throw new NullPointerException("row comparator cannot be null");
          }
          rowComparators.add(comparator);
          refreshRows();
     }
     
     
     /**
      * places children in a tree for display determined by a rowIndexer
      */
     protected void buildChildNodes() {
          // Without an indexer no summary rows are added.
          if (rowIndexer == null) {
               return;
          }
          Enumeration e;
          // The enumeration visits children before their parents and the root last, so the root
          // also gets summary rows when it has children. Example: if indexOf returns 2 for a
          // group, two SummaryRowNodes with childIndex 0 and 1 are appended after its children,
          // carrying the group's row object and model index.
          e = rootNode.depthFirstEnumeration();
          if (e == null) {
               return;
          }
          while (e.hasMoreElements()) {
               TreeRowNode node;
               node = (TreeRowNode) e.nextElement();
               if (node.getChildCount() > 0) {
                    int endIndex = rowIndexer.indexOf(node);
                    for (int loop = 0; loop < endIndex; loop++) {
                         node.add(new SummaryRowNode(node.getUserObject(), node.getIndex(), loop));
                    }
               }
          }
     }

     /**
      * builds the tree on which this model is based.
      */
     protected void rebuildTree() {
          // Detaches the old nodes; saveExpandedNodes and buildRowMaps must already have read the
          // old tree, and the detached nodes now report one level less, which the comparators'
          // level offset later makes up for.
          rootNode.removeAllChildren();

          List rows = tableModel.getRows();
          int size = rows.size();
          for (int loop = 0; loop < size; loop++) {
               Object row = rows.get(loop);
               // Each leaf keeps its position in the model's row list as its index.
               LeafRowNode node = new LeafRowNode(row, loop);
               GroupRowNode currentNode = rootNode;
               // With no grouping levels the tree is flat: one leaf per model row, in model order.
               if (rowComparators.size() == 0) {
                    currentNode.add(node);
               } else {
                    // search for the proper place to add the node
                    while (true) {
                         // check under the current tree to see if the item is there
                         List nodes = currentNode.getChildList();
                         // Searches the group's sorted child view; valueComparator picks the
                         // comparator from the deeper node's level, so among the root's children
                         // comparator 0 decides.
                         int location = Collections.binarySearch(nodes, node, valueComparator);
                         if (nodes == null) {
                              location = -1;
                         }

                         // if the node couldn't be found, adds it to tree and quit
                         if (location < 0) {
                              // Not found: inserting at the binary search insertion point keeps
                              // the child view sorted. Below the last grouping level
                              // valueComparator always returns 1, the search yields -1 and the
                              // leaf goes to position 0, so rows tying on every comparator appear
                              // in reverse model order.
                              nodes.add(-location - 1, node);
                              break;
                         }

                         TreeRowNode currentItem = (TreeRowNode) nodes.get(location);
                         // if the the item has been found, but it isn't a grouping
                         // row, add a grouping row and try again
                         if (currentItem.isGroupRow()) {
                              // Descends into the existing group and repeats the search one level
                              // deeper.
                              currentNode = (GroupRowNode) currentItem;
                         } else {
                              // Turns the matching leaf into a group that takes the leaf's row
                              // object and index, with a copy of the leaf as its first child.
                              // Example with one comparator: rows 0 and 1 compare equal, so row 1
                              // finds leaf 0, which is replaced by a group holding a copy of leaf
                              // 0, and the next pass inserts row 1 ahead of that copy.
                              GroupRowNode newNode = new GroupRowNode(currentItem.getUserObject(), currentItem.getIndex());
                              LeafRowNode leafNode = new LeafRowNode(currentItem.getUserObject(), currentItem.getIndex());
                              newNode.getChildList().add(leafNode);
                              nodes.set(location, newNode);
                              // The set above replaces the entry in the children vector directly
                              // and leaves the parent unset, so it is set here; without it the
                              // group's level and tree path would be wrong.
                              newNode.setParent(currentNode);
                              currentNode = newNode;
                         }
                    }
               }
          }
     }

     /**
      * Removes all grouping levels, so the refresh produces a flat tree.
      */
     public void clearRowComparators() {
          rowComparators.clear();
          refreshRows();
     }

     /**
      * creates an instance of a ValueProvider.  By default creates a 
      * RowValueProvider, but subclasses might want to change this.
      */
     protected ValueProvider createValueProvider() {
          return new RowValueProvider(this);
     }

     /**
      * registers the comparators used for Object, Boolean, String
      * and Date values.
      */
     protected void registerDefaultComparators() {
          // Replaces the whole registry; Object is registered so getComparator finds a comparator
          // for any value class that no other entry covers.
          comparatorsByType = new Hashtable();
          setComparator(Object.class, new GeneralComparator());
          setComparator(Boolean.class, new BooleanComparator());
          setComparator(String.class, new StringComparator());
          setComparator(Date.class, new DateComparator());
     }

     /**
      * creates an instance of a RowIndexer to add summary rows
      * beneath group rows; none by default.
      */
     protected RowIndexer createRowIndexer() {
          return null;
     }

     /**
      * returns the value provider for a position in a table.
      * By default this is the provider of the entire model;
      * subclasses may override it for specific cells.
      */
     public ValueProvider valueProviderAt(int row, int col) {
          return getValueProvider();
     }

     /**
      * returns the model index of the row.  If the row is
      * a group row then it returns -1.
      */
     public int getDataIndex(int row) {
          // Summary rows also count as group rows here, so they give -1 as well.
          TreeRowNode node = getNodeAt(row);
          if (node.isGroupRow()) {
               return -1;
          }
          return node.getIndex();
     }

     /**
      * returns a list of the model rows contained in the given row.  No 
      * group rows are included.
      */
     public int[] getModelRows(int row) {
          // Duplicates are kept: each leaf under the row adds its own index.
          return collectRows(row, false);
     }

     /**
      * returns the value provider for the entire model.
      */
     public ValueProvider getValueProvider() {
          return valueProvider;
     }

     /**
      * returns the comparator registered for the given class or,
      * if there is none, for its closest superclass.
      */
     public Comparator getComparator(Class klass) {
          // Walks up the superclass chain and returns null once it passes Object. Example: Integer
          // has no entry and neither has Number, so the Object comparator is used; Boolean finds
          // its own entry.
          if (klass == null) {
               return null;
          }
          Object comparator = comparatorsByType.get(klass);
          if (comparator != null) {
               return (Comparator) comparator;
          }
          return getComparator(klass.getSuperclass());
     }

     /**
      * gets the row indexer for the entire model
      */
     public RowIndexer getRowIndexer() {
          return rowIndexer;
     }

     /**
      * returns the level of the row in the tree.  Rows without
      * children always return 0.
      */
     public int getGroupDepth(int row) {
          // A group directly under the root gives 1 and one below it gives 2; leaves and summary
          // rows have no children and give 0.
          int depth;
          DefaultMutableTreeNode node = getNodeAt(row);
          if (node.getChildCount() == 0) {
               depth = 0;
          } else {
               depth = node.getLevel();
          }
          return depth;
     }

     /**
      * collects all the rows associated with a group row.  All of these
      * rows are valid table rows and can be worked with as such.
      */
     public int[] collectRows(int row, boolean unique) {
          TreeRowNode node = getNodeAt(row);
          return collectRows(node, unique);
     }

     /**
      * collects all of the rows associated with the given node.
      *
      * @param node the node to collect rows
      * @param unique if true then only unique rows are returned, if false then the actual rows are returned.
      */
     public int[] collectRows(TreeRowNode node, boolean unique) {
          // Walks the node's subtree, the node included, and keeps only leaf rows, so group and
          // summary rows add nothing; with unique true each model index appears at most once.
          Enumeration e;
          IntList rows = new IntList();
          if (node.getChildCount() > 0) {
               e = node.depthFirstEnumeration();
               if (e != null) {
                    while (e.hasMoreElements()) {
                         TreeRowNode item = (TreeRowNode) e.nextElement();
                         if (!item.isGroupRow()) {
                              if (unique) {
                                   rows.addUnique(item.getIndex());
                              } else {
                                   rows.append(item.getIndex());
                              }
                         }
                    }
               }
          } else {
               // A childless node adds its own index unless it is a group or summary row.
               if (!node.isGroupRow()) {
                    if (unique) {
                         rows.addUnique(node.getIndex());
                    } else {
                         rows.append(node.getIndex());
                    }
               }
          }
          return rows.toArray();
     }

     /**
      * returns the row comparator at the given index
      */
     public TreeComparator getRowComparator(int index) {
          return (TreeComparator) rowComparators.get(index);
     }

     /**
      * returns all of the row comparators in a model as an array.
      */
     public TreeComparator[] getRowComparators() {
          TreeComparator comparators[] = new TreeComparator[rowComparators.size()];
          comparators = (TreeComparator[]) rowComparators.toArray(comparators);
          return comparators;
     }

     public int getRowComparatorCount() {
          return rowComparators.size();
     }

     public int getRowCount() {
          // Counts only rows the tree shows, so rows inside collapsed groups are not table rows.
          return tree.getRowCount();
     }

     public List getRows() {
          return rowList;
     }

     /**
      * returns the node at a given row in the tree
      */
     public TreeRowNode getNodeAt(int row) {
          // The row must lie in 0..getRowCount()-1; otherwise getPathForRow returns null and this
          // throws NullPointerException.
          return (TreeRowNode) tree.getPathForRow(row).getLastPathComponent();
     }

     public Object getValueAt(int row, int col) {
          TreeRowNode node = getNodeAt(row);
          if (node.isGroupRow()) {
               // Group and summary cells are produced once by the value provider and cached in the
               // node; the cache lasts until the next refresh replaces the nodes.
               return valueProviderAt(row, col).getCachedValue((CachedValueNode) node, row, col);
          } else {
               // Leaf rows read the underlying model at their model index.
               return super.getValueAt(node.getIndex(), col);
          }
     }

     public void insertRowComparator(TreeComparator comparator, int index) {
          if (comparator == null) {
               throw new NullPointerException("row comparator cannot be null");
          }
          // ArrayList.add throws IndexOutOfBoundsException for an index outside 0..count.
          rowComparators.add(index, comparator);
          refreshRows();
     }

     public boolean isGroupRowAt(int row) {
          return getNodeAt(row).isGroupRow();
     }

     public boolean isCellEditable(int row, int col) {
          TreeRowNode node = getNodeAt(row);
          // Group and summary rows are never editable.
          if (node.isGroupRow()) {
               return false;
          }
          return super.isCellEditable(node.getIndex(), col);
     }

     public boolean isSummaryRowAt(int row) {
          return getNodeAt(row).isSummaryRow();
     }

     public boolean isBranchRowAt(int row) {
          return getNodeAt(row).isBranch();
     }

     public void refresh() {
          refreshRows();
     }

     private void refreshRows() {
          refreshRows(true);
     }

     private void refreshRows(boolean fireEvents) {
          doRefresh(fireEvents);
     }

     /**
      * The order is required: expanded nodes and old row positions are read from the current tree
      * before rebuildTree detaches it, summary rows are added to the finished tree, and
      * updateRowMapping then matches new nodes against the saved ones.
      */
     private void doRefresh(boolean fireEvents) {
          if (!initialized) {
               return;
          }
          saveExpandedNodes();
          buildRowMaps();
          rebuildTree();
          buildChildNodes();
          updateRowMapping();

          if (fireEvents) {
               fireTableDataChanged();
          }
     }

     /**
      * remove a node at the given row.  If the node is a group node, then
      * all of the rows contained in the node are removed along with the 
      * node itself.
      */
     public void removeRow(int row) {
          // unique makes a model row reached twice count once; for a leaf row this is just its own
          // index.
          int rows[] = collectRows(row, true);
          super.removeRows(rows);
     }

     public TreeComparator removeRowComparatorAt(int index) {
          TreeComparator comparator = (TreeComparator) rowComparators.remove(index);
          refreshRows();
          return comparator;
     }

     public boolean removeRowComparator(TreeComparator comparator) {
          if (comparator == null) {
               throw new NullPointerException("row comparator cannot be null");
          }
          // Refreshes only when the comparator was found in the list, using equals.
          boolean removed = rowComparators.remove(comparator);
          if (removed) {
               refreshRows();
          }
          return removed;
     }

     public void removeRows(int indexes[]) {
          IntList rows = new IntList(indexes.length);
          for (int loop = 0; loop < indexes.length; loop++) {
               // Merges the rows of every display index without duplicates, so selecting a group
               // and a leaf inside it removes that leaf once.
               rows.addAllUnique(collectRows(indexes[loop], true));
          }
          super.removeRows(rows.toArray());
     }

     private void updateRowMapping() {
          // A null map goes out before the rows change; ReorderSyncTable, for example, saves the
          // table's selected rows when it gets one.
          fireRowsReordered(new ReorderEvent(this, (int[]) null));
          // Shows the rebuilt tree; its nodes are all new, so every group starts collapsed until
          // re-expanded below.
          treeModel.reload();
          IntList newMapping = new IntList.SparseIntList();
          IntList oldMapping = rowMapping.copy();
          IntList reorder = reorderMap == null ? null : IntList.fromArray(reorderMap);
          TreePath userPath = new TreePath(rootNode);
          // Lookups compare a new node, as first argument, with old detached nodes that now report
          // one level less, so an offset of 1 lets equal levels match.
          nodeComparator.setLevelOffset(true);
          childComparator.setLevelOffset(true);

          int realRow;
          // The row count is read on every pass because expandPath below adds rows, which are then
          // visited too, so nested expanded groups are restored.
          for (int loop = 0; loop < tree.getRowCount(); loop++) {
               TreePath path = tree.getPathForRow(loop);
               TreeRowNode node = (TreeRowNode) path.getLastPathComponent();

               if (!node.isGroupRow()) {
                    // get the row index from the old model and then
                    // see what that row has been remapped to in
                    // the before reordering.
                    realRow = reorder == null ? node.getIndex() : reorder.get(node.getIndex());
                    if (realRow != -1) {
                         realRow = oldMapping.get(realRow);
                         if (realRow != -1) {
                              newMapping.set(realRow, loop);
                         }
                    }
               } else {
                    // Removing the matched entry stops a later summary row that compares equal
                    // from claiming the same old row.
                    if (node.isSummaryRow()) {
                         Object obj = summaryRows.get(node);
                         if (obj != null) {
                              newMapping.set(((Integer) obj).intValue(), loop);
                              summaryRows.remove(node);
                         }
                    } else {
                         // re-expand group rows that were expanded before the rebuild
                         if (expandedNodes.contains(node)) {
                              tree.expandPath(path);
                              expandedNodes.remove(node);
                         }
                         Object obj = groupRows.get(node);
                         if (obj != null) {
                              // Records the group's old display row against its new display row.
                              newMapping.set(((Integer) obj).intValue(), loop);
                              groupRows.remove(node);
                         }
                    }
               }
          }
          // A reorder map applies to one rebuild only.
          reorderMap = null;
          fireRowsMapped(newMapping.toArray());
     }

     public void rowsReordered(ReorderEvent ev) {
          // Only stored here; updateRowMapping uses it at the next refresh.
          reorderMap = ev.getRowMap();
     }

     public void setValueProvider(ValueProvider provider) {
          // Values already cached in nodes by the previous provider stay until the next refresh.
          valueProvider = provider;
     }

     public void setComparator(Class klass, Comparator comparator) {
          // A null comparator unregisters the class so lookups fall back to its superclass;
          // Hashtable rejects a null class.
          if (comparator != null) {
               comparatorsByType.put(klass, comparator);
          } else {
               comparatorsByType.remove(klass);
          }
     }

     public void setRowIndexer(RowIndexer indexer) {
          // Takes effect at the next refresh; no rebuild happens here.
          rowIndexer = indexer;
     }

     public TreeComparator setRowComparator(TreeComparator comparator, int index) {
          if (comparator == null) {
               throw new NullPointerException("row comparator cannot be null");
          }
          TreeComparator old = (TreeComparator) rowComparators.set(index, comparator);
          // Refreshes only when a different instance was put in.
          if (old != comparator) {
               refreshRows();
          }
          return old;
     }

     void setTree(JTree tree) {
          JTree oldTree = this.tree;
          if (tree == null) {
               throw new IllegalArgumentException("Cannot set a null Tree!!!");
          }
          // A new tree gets the expansion listener moved to it plus a fresh root and tree model;
          // passing the current tree again does nothing.
          if (tree != oldTree) {
               if (oldTree != null) {
                    this.tree.removeTreeExpansionListener(expansionListener);
               }
               this.tree = tree;
               this.tree.addTreeExpansionListener(expansionListener);
               // The root is a group node with no row object and index -1.
               rootNode = new GroupRowNode(null, -1);
               rebuildTree();
               treeModel = new DefaultTreeModel(rootNode);
               this.tree.setModel(treeModel);
          }
     }

     public void setValueAt(Object value, int row, int col) {
          TreeRowNode node = getNodeAt(row);
          // Writes through the node's model index rather than the display row.
          super.setValueAt(value, node.getIndex(), col);
     }

     private void saveExpandedNodes() {
          // Offset 0, since stored and compared nodes still sit in the same tree.
          expandedNodes.clear();
          TreePath path;
          nodeComparator.setLevelOffset(false);

          path = new TreePath(rootNode);
          // JTree returns null when the root path is not expanded, which leaves the set empty.
          Enumeration paths = tree.getExpandedDescendants(path);
          if (paths == null) {
               return;
          }

          while (paths.hasMoreElements()) {
               path = (TreePath) paths.nextElement();
               // paths without a parent are skipped
               if (path.getParentPath() == null) {
                    continue;
               }
               TreeNode node = (TreeNode) path.getLastPathComponent();
               if (node != null) {
                    expandedNodes.add(node);
               }
          }
     }

     /**
      * Snapshots the current display. Example: rows [group, leaf 4, leaf 7] give rowMapping [-1,
      * 4, 7] and groupRows {group: 0}.
      */
     private void buildRowMaps() {
          nodeComparator.setLevelOffset(false);
          childComparator.setLevelOffset(false);
          groupRows.clear();
          summaryRows.clear();
          rowMapping.clear();
          TreeRowNode node;
          int end = tree.getRowCount();
          for (int loop = 0; loop < end; loop++) {
               TreePath path = tree.getPathForRow(loop);
               node = (TreeRowNode) path.getLastPathComponent();
               if (node.isGroupRow()) {
                    rowMapping.append(-1);
                    if (node.isSummaryRow()) {
                         summaryRows.put(node, new Integer(loop));
                    } else {
                         groupRows.put(node, new Integer(loop));
                    }
               } else {
                    rowMapping.append(node.getIndex());
               }
          }
     }

     public void tableChanged(TableModelEvent event) {
          // Rebuilds from the changed model without firing its own data-changed event, then lets
          // the inherited handler process the event.
          refreshRows(false);
          super.tableChanged(event);
     }
     
     /**
      * used to order and locate summary rows with a given grouping
      */
     private class ChildRowComparator
          implements Comparator{

          /**
           * 1 for lookups after a rebuild and 0 while saving, as in NodeComparator.
           */
          int levelOffset = 0;
                    
          public int compare(Object o1, Object o2) {
               SummaryRowNode node1 = (SummaryRowNode) o1;
               SummaryRowNode node2 = (SummaryRowNode) o2;
               int level1 = node1.getLevel();
               // Nodes at different levels, after the offset, are ordered by level alone.
               int compare = level1 - (node2.getLevel() + levelOffset);
               if (compare != 0) {
                    return compare;
               }
               else {
                    // A summary row sits one level below its group, so one comparator fewer
                    // applies: a summary under a top-level group uses comparator 0 only, one under
                    // the root uses none.
                    level1--;
                    Object value1 = valueOf(node1);
                    Object value2 = valueOf(node2);

                    int c = 0;
                    int ex = Math.min(level1, rowComparators.size());
                    for (int loop = 0; loop < ex; loop++) {
                         c = ((Comparator) rowComparators.get(loop)).compare(value1, value2);
                         if (c != 0) {
                              break;
                         }
                    }
                    // All grouping values tie, so the position among sibling summary rows decides.
                    if (c == 0) {
                         c = node1.getChildIndex() - node2.getChildIndex();
                    }
                    return c;
               }
          }
     
          public Object valueOf(DefaultMutableTreeNode node){
               return node.getUserObject();
          }
          
          public void setLevelOffset(boolean offset) {
               if (offset) {
                    levelOffset = 1;
               }
               else {
                    levelOffset = 0;
               }
          }

     }
     
     /**
      * Live view: size and elements follow the tree's visible rows; set throws, and add and remove
      * keep AbstractList's UnsupportedOperationException.
      */
     private static class TreeRowList extends AbstractList implements RandomAccess{
         private final SortableTreeTableModel owner;

         private TreeRowList(SortableTreeTableModel model) {
             owner = model;
         }

         public int size() {
              return owner.tree.getRowCount();
         }
         
         public Object get(int index) {
              return owner.getNodeAt(index);
         }
         
         public Object set(int index, Object obj) {
              throw new RuntimeException("the set method is not implemented (yet).");
         }

     }

     /**
      * used to order grouping rows
      */
     private class NodeComparator
          implements Comparator{

          int levelOffset = 0;
          
          public int compare(Object o1, Object o2) {
               // With no grouping levels every comparison returns 1, so TreeSet and TreeMap
               // lookups never match and nothing is re-expanded or mapped.
               if (rowComparators.size() == 0) {
                    return 1;
               }
               DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) o1;
               DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) o2;
               int level1 = node1.getLevel();
               // Levels come first; with offset 1 a new node matches an old detached node that now
               // reports one level less.
               int compare = level1 - (node2.getLevel() + levelOffset);
               if (compare != 0) {
                    return compare;
               } else {
                    Object value1 = valueOf(node1);
                    Object value2 = valueOf(node2);

                    int c = 0;
                    // A node at level L is compared by the first L grouping comparators on its row
                    // object, so a group under the root uses comparator 0 only.
                    int ex = Math.min(level1, rowComparators.size());
                    for (int loop = 0; loop < ex; loop++) {
                         c = ((Comparator) rowComparators.get(loop)).compare(value1, value2);
                         if (c != 0) {
                              break;
                         }
                    }
                    return c;
               }
          }

          public Object valueOf(DefaultMutableTreeNode node) {
               return node.getUserObject();
          }

          public void setLevelOffset(boolean offset) {
               if (offset) {
                    levelOffset = 1;
               }
               else {
                    levelOffset = 0;
               }
          }
     }

     /**
      * used to locate placement of leaf rows
      */
     private class RowValueComparator
          implements Comparator {

          public int compare(Object o1, Object o2) {
               if (rowComparators.size() == 0) {
                    return 1;
               }
               TreeRowNode node1 = (TreeRowNode) o1;
               TreeRowNode node2 = (TreeRowNode) o2;
               // The deeper node, the one already in the tree while the new leaf is unattached at
               // level 0, selects the comparator: level 1 uses comparator 0, level 2 comparator 1;
               // past the last level it returns 1.
               int level = Math.max(node1.getLevel(), node2.getLevel());
               if (level > rowComparators.size()) {
                    return 1;
               } else if (level > 0) {
                    level--;
               }
               return ((Comparator) rowComparators.get(level)).compare(getRowValue(node1),
                     getRowValue(node2));
          }

          public Object getRowValue(TreeRowNode node) {
               // Compares model row objects fetched by index, so a group compares as the row it
               // was created from.
               return getModel().getRows().get(node.getIndex());
          }

     }
}
