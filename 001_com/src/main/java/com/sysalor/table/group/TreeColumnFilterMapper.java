/*
 * Drives a check-box tree that lets a user pick which distinct values of one column pass a filter
 * on a tree table, and turns the checked values into per-level table filters. filterVisible points
 * the shared column model at a table and column, roots a unique-values view at the child indexed
 * by filterColumn, adds a synthetic "all" node as the first child of every node, restores earlier
 * choices and swaps in a header renderer. While the tree is shown, a guarded selection listener
 * keeps each "all" node and its siblings in step. commitFilters turns the checks into a
 * ValuesTableFilter, stores it by column and level, and pushes every stored filter to the
 * FilterTreeTableModel. commitFilters and filterCancelled both detach the listener and the
 * renderer.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.comparators.Comparators;
import com.sysalor.comparators.DateComparator;
import com.sysalor.component.CheckBoxTree;
import com.sysalor.component.CheckBoxTreeSelectionModel;
import com.sysalor.filter.AndTableFilter;
import com.sysalor.filter.Filter;
import com.sysalor.filter.TableFilter;
import com.sysalor.filter.ValuesTableFilter;
import com.sysalor.filter.tree.AbstractColumnFilterMapper;
import com.sysalor.renderers.TableCellRendererWrapper;
import com.sysalor.treetable.FilterTreeTableModel;
import com.sysalor.treetable.NodeTreeTableModelMap;
import com.sysalor.treetable.TreeTable;
import com.sysalor.treetable.TreeTableModel;
import com.sysalor.treetable.TreeTableModelMap;
import com.sysalor.treetable.UniqueTreeTableModel;
import com.sysalor.util.IndexMapping;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeColumnFilterMapper extends AbstractColumnFilterMapper
{
   /**
    * True from filterVisible until commitFilters or filterCancelled ends the session.
    */
   private boolean filtering = false;
   private CheckBoxTree checkBoxTree;
   private TreeTable treeTable;
   private TreeSelectionListener selectionListener;
   /**
    * Wraps the unique-values model with the synthetic "all" node at child index 0; filterVisible
    * later re-points it at nodeModel, and it is the model the tree table shows.
    */
   private TreeTableModelMap modelMap;
   /**
    * Distinct values of column 0 of the shared column model, left unsorted until filterVisible
    * installs a RowComparator.
    */
   private UniqueTreeTableModel uniqueModel;
   private NodeTreeTableModelMap nodeModel;
   /**
    * Cleared while onSelectionChanged runs, or while restoreSelection adds paths, so selection
    * changes made in code are not handled again by the listener.
    */
   private boolean listening = true;
   /**
    * Stays -1 until setFilterColumn is called; filterCancelled resets it, but commitFilters keeps
    * it.
    */
   private int filterColumn = -1;
   /**
    * Keyed by Class and resolved up the superclass chain by getComparator; a Hashtable, so neither
    * keys nor comparators may be null.
    */
   private transient Hashtable comparators;

   /**
    * Maps a source column Integer to an inner map from a level Integer to a TableFilter;
    * commitFilters may briefly store a null filter there to clear a level.
    */
   private Map filters;

   public TreeColumnFilterMapper()
   {
      LicenseChecker.ensureChecked();
      this.filters = new HashMap();
      this.selectionListener = new TreeColumnFilterMapper.SelectionListener();
      // Must run before the setComparator call below, because setComparator writes into the
      // Hashtable that initComparators creates.
      this.initComparators();

      uniqueModel = new UniqueTreeTableModel(columnFilterTreeTableModel, 0);
      uniqueModel.setSorted(false);
      this.modelMap = new TreeColumnFilterMapper.FilterRootModel(uniqueModel);

      // Column objects are ordered by header text, with a null header after any non-null one; two
      // null headers compare equal.
      this.setComparator(TableColumn.class, new Comparator() {
         public int compare(Object o1, Object o2) {
            Object s1 = ((TableColumn)o1).getHeaderValue();
            Object s2 = ((TableColumn)o2).getHeaderValue();
            return s1 == null?(s2 == null?0:1):(s2 == null?-1:s1.toString().compareTo(s2.toString()));
         }
      });
   }

   /**
    * A null array applies every stored column; any non-null array is replaced by one holding only
    * filterColumn, so just the column being edited is skipped. A one-element array is always
    * sorted, as the binary search in setFiltersOnModel needs.
    */
   public void applyFilters(FilterTreeTableModel ttm, int[] rows) {
      if(rows != null) {
         rows = new int[]{this.filterColumn};
      }

      this.setFiltersOnModel(ttm, rows);
   }

   /**
    * Pivots filters from column-to-level into level-to-column, then sets one filter per level:
    * none, the single filter, or an AndTableFilter of all of them. For example {3:{0:A}, 5:{0:B,
    * 1:C}} sets level 0 to A AND B and level 1 to C. Only levels named in some stored entry are
    * touched, and a level whose entries are all null gets a null filter, which is how
    * removeFilters and commitFilters clear levels. The outer loop runs once and then returns.
    */
   private void setFiltersOnModel(FilterTreeTableModel ttm, int[] ignore) {
      HashMap targetRowColumns = new HashMap();
      Iterator sourceRowIterator = this.filters.entrySet().iterator();

      while(true) {
         while(sourceRowIterator.hasNext()) {
            Entry rowColumn = (Entry)sourceRowIterator.next();
            Integer sourceColumnIter = (Integer)rowColumn.getKey();
            // Columns in ignore contribute nothing, so a level they alone filter is not reset.
            if(ignore == null || Arrays.binarySearch(ignore, sourceColumnIter.intValue()) < 0) {
               Iterator targetColumnFilter = ((Map)rowColumn.getValue()).entrySet().iterator();

               while(targetColumnFilter.hasNext()) {
                  Entry entry = (Entry)targetColumnFilter.next();
                  Object targetRow = entry.getKey();
                  TableFilter columnFilter = (TableFilter)entry.getValue();
                  Map columnFilters = (Map)targetRowColumns.get(targetRow);
                  if(columnFilters == null) {
                     columnFilters = new HashMap();
                     targetRowColumns.put(targetRow, columnFilters);
                  }

                  columnFilters.put(sourceColumnIter, columnFilter);
               }
            }
         }

         sourceRowIterator = targetRowColumns.entrySet().iterator();

         while(sourceRowIterator.hasNext()) {
            Entry rowColumn1 = (Entry)sourceRowIterator.next();
            // Level keys must be Integers; any other key type fails this cast.
            int targetRow1 = ((Integer)rowColumn1.getKey()).intValue();
            Map columnFilters1 = (Map)rowColumn1.getValue();
            ArrayList filters = new ArrayList();
            Iterator targetColumns = columnFilters1.entrySet().iterator();

            TableFilter filter;
            while(targetColumns.hasNext()) {
               Entry size = (Entry)targetColumns.next();
               filter = (TableFilter)size.getValue();
               if(filter != null) {
                  filters.add(filter);
               }
            }

            TableFilter levelFilter;
            int filterCount = filters.size();
            if(filterCount == 0) {
               levelFilter = null;
            } else if(filterCount == 1) {
               levelFilter = (TableFilter)filters.get(0);
            } else {
               TableFilter[] filterArray = new TableFilter[filterCount];
               filters.toArray(filterArray);
               levelFilter = new AndTableFilter(filterArray);
            }

            ttm.setFilterAtLevel(levelFilter, targetRow1);
         }

         return;
      }
   }

   /**
    * Checks the "all" child of treeNode and recurses into real children that have children of
    * their own; a count above 1 is needed because modelMap always reports the extra "all" child.
    */
   private void selectPaths(Object treeNode, CheckBoxTreeSelectionModel selModel, TreePath path) {
      Object colIter = this.modelMap.getChild(treeNode, 0);
      selModel.addSelectionPath(path.pathByAddingChild(colIter));
      int childCount = this.modelMap.getChildCount(treeNode);

      for(int i = 1; i < childCount; ++i) {
         Object child = this.modelMap.getChild(treeNode, i);
         if(this.modelMap.getChildCount(child) > 1) {
            this.selectPaths(child, selModel, path.pathByAddingChild(child));
         }
      }

   }

   /**
    * Puts exactly one entry keyed by sourceColumn into filter: null when the "all" node is
    * checked, otherwise a ValuesTableFilter holding the column-0 value of every checked child,
    * which is empty if none is checked. With no children nothing is added, so commitFilters then
    * removes the column's stored filter.
    */
   private void collectFilter(int sourceColumn, Filter sourceRowFilter, FilterTreeTableModel sourceLevelFilters, int sourceRow, Object treeRoot, TreePath valuePath, Map filter) {
      CheckBoxTreeSelectionModel selModel = this.checkBoxTree.getCheckBoxSelectionModel();
      int childCount = this.uniqueModel.getChildCount(treeRoot);
      if(childCount == 0) {
         return;
      } else {
         Integer iterator = new Integer(sourceColumn);
         TreePath allSelected = valuePath.pathByAddingChild(this.modelMap.getChild(treeRoot, 0));
         if(selModel.isPathSelected(allSelected)) {
            filter.put(iterator, null);
         } else {
            ArrayList childSelected = new ArrayList();

            for(int colValue = 0; colValue < childCount; ++colValue) {
               Object columnFilter = this.uniqueModel.getChild(treeRoot, colValue);
               TreePath objValues = valuePath.pathByAddingChild(columnFilter);
               if(selModel.isPathSelected(objValues)) {
                  Object colValue1 = this.uniqueModel.getValueAt(columnFilter, 0);
                  childSelected.add(colValue1);
               }
            }

            Object[] selectedValues = new Object[childSelected.size()];
            childSelected.toArray(selectedValues);
            ValuesTableFilter columnFilter1 = new ValuesTableFilter(selectedValues, sourceRowFilter, sourceRow);
            filter.put(iterator, columnFilter1);
         }

      }
   }

   /**
    * The inner map is keyed by filterColumn, which setFiltersOnModel then treats as the level
    * number. The map is first stored with a possible null value so that applyFilters clears that
    * level when "all" is checked; afterwards only the non-null filters are kept, and the column is
    * dropped when none remain.
    */
   public void commitFilters(FilterTreeTableModel ttm, Filter sourceFilters, int sourceRow) {
      HashMap rowFilter = new HashMap();
      Object treeRoot = this.modelMap.getRoot();
      TreePath valuePath = new TreePath(this.modelMap.getRoot());
      int sourceColumn = this.uniqueModel.getChildCount(treeRoot);
      sourceColumn = this.filterColumn;
      this.collectFilter(this.filterColumn, sourceFilters, ttm, sourceColumn, treeRoot, valuePath, rowFilter);
      Map saveTargetFilters = new HashMap();
      Iterator targetLevelFilter = rowFilter.entrySet().iterator();

      while(targetLevelFilter.hasNext()) {
         Entry compositeTableFilter = (Entry)targetLevelFilter.next();
         Object size = compositeTableFilter.getKey();
         TableFilter tf = (TableFilter)compositeTableFilter.getValue();
         if(tf != null) {
            saveTargetFilters.put(size, tf);
         }
      }

      this.filters.put(new Integer(sourceColumn), rowFilter);
      // Passing null reapplies the filters of every column, so other columns' filters on the same
      // level are combined again.
      this.applyFilters(ttm, null);
      if(saveTargetFilters.size() != 0) {
         this.filters.put(new Integer(sourceColumn), saveTargetFilters);
      } else {
         this.filters.remove(new Integer(sourceColumn));
      }

      this.checkBoxTree.getCheckBoxSelectionModel().removeTreeSelectionListener(this.selectionListener);
      this.uninstallRenderer();
      this.filtering = false;
   }

   /**
    * Object is registered, so every class type resolves to a comparator; an interface type has no
    * superclass and falls through to null.
    */
   protected void initComparators() {
      this.comparators = new Hashtable();
      this.setComparator(Object.class, Comparators.generalComparator());
      this.setComparator(Boolean.class, Comparators.booleanComparator());
      this.setComparator(String.class, Comparators.caseInsensitiveStringComparator());
      this.setComparator(Date.class, new DateComparator());
   }

   /**
    * Ends the session without touching filters, so stored filters and the model's level filters
    * stay as they were.
    */
   public void filterCancelled() {
      this.checkBoxTree.getCheckBoxSelectionModel().removeTreeSelectionListener(this.selectionListener);
      this.uninstallRenderer();
      this.filtering = false;
      this.filterColumn = -1;
   }

   /**
    * setFilterColumn must be called first, since the subtree root and the restored selection use
    * filterColumn rather than the sourceColumn argument. The listener is removed before the
    * selection is cleared and added back afterwards, so the clearing is not handled and the
    * listener is never registered twice. It is active again before restoreSelection runs.
    */
   public void filterVisible(int sourceColumn, CheckBoxTree selModel, TreeTableModel ttm, TreeTable file) {
      this.checkBoxTree = selModel;
      this.treeTable = file;
      this.columnFilterTreeTableModel.setTreeTableModel(ttm);
      this.columnFilterTreeTableModel.setColumn(sourceColumn);
      this.checkBoxTree.getCheckBoxSelectionModel().removeTreeSelectionListener(this.selectionListener);
      this.checkBoxTree.getCheckBoxSelectionModel().clearSelection();
      this.checkBoxTree.getCheckBoxSelectionModel().addTreeSelectionListener(this.selectionListener);
      Class colclazz = this.columnFilterTreeTableModel.getColumnClass(sourceColumn);
      Comparator rowOneCompareto = this.getComparator(colclazz);
      // Unique values are ordered by the comparator registered for the column's class, or for the
      // nearest superclass that has one, else by the general comparator.
      if(rowOneCompareto == null) {
         rowOneCompareto = Comparators.generalComparator();
      }
      // Siblings in the unique-values view are ordered by their value in sourceColumn of the given
      // model.
      this.uniqueModel.setNodeComparator(new RowComparator(sourceColumn, ttm, rowOneCompareto));
      Object rowone = this.uniqueModel.getChild(this.uniqueModel.getRoot(), this.filterColumn);
      // Narrows the view to the unique-values child at index filterColumn, so the tree shows only
      // that subtree.
      this.nodeModel = new TreeColumnFilterMapper.FilterModel(this.uniqueModel, rowone);
      this.modelMap.setTreeTableModel(this.nodeModel);
      file.setTreeTableModel(this.modelMap);
      this.restoreSelection(this.filterColumn, ttm);
      this.filtering = true;
      this.installRenderer();
      if(this.checkBoxTree.getRowCount() > 0) {
         this.checkBoxTree.expandRow(0);
      }

   }

   /**
    * Searches only base itself and its direct children in the column model, returning null for
    * anything deeper.
    */
   private TreePath findPath(Object base, Object node, CheckBoxTreeSelectionModel selection, TreePath path) {
      if(base == node) {
         return path;
      } else {
         int children = this.columnFilterTreeTableModel.getChildCount(base);

         for(int i = 0; i < children; ++i) {
            Object child = this.columnFilterTreeTableModel.getChild(base, i);
            if(child == node) {
               return path.pathByAddingChild(child);
            }
         }

         return null;
      }
   }

   /**
    * Callers compare its result by reference, which works because the "all" node's user object is
    * set to this very instance.
    */
   private String getAllString() {
      return ALL_STRING;
   }

   public Comparator getComparator(Class c) {
      if(c == null) {
         return null;
      } else {
         Object cmp = this.comparators.get(c);
         // Walks up the superclass chain; for example, a java.sql.Timestamp column finds the Date
         // comparator.
         return cmp != null?(Comparator)cmp:this.getComparator(c.getSuperclass());
      }
   }

   /**
    * Lists the source columns that have a stored filter, in the order the IndexMapping yields
    * them.
    */
   public int[] getFilteredColumns() {
      IndexMapping mapping = new IndexMapping();
      Iterator keyIterator = this.filters.keySet().iterator();

      while(keyIterator.hasNext()) {
         Integer intVal = (Integer)keyIterator.next();
         mapping.add(intVal.intValue());
      }

      return mapping.toArray();
   }

   public boolean hasFilter(int modelIndex) {
      return this.filters.get(new Integer(modelIndex)) != null;
   }

   /**
    * Saves the column's own renderer so uninstallRenderer can put it back, and gives the tree's
    * cell renderer, unwrapped, to HeaderRenderer for ordinary rows.
    */
   private void installRenderer() {
      TableColumn column = this.treeTable.getColumnModel().getColumn(0);
      TableCellRenderer treeDelegateRenderer = this.treeTable.getCellRenderer(0, 0);
      if(treeDelegateRenderer instanceof TableCellRendererWrapper) {
         treeDelegateRenderer = ((TableCellRendererWrapper)treeDelegateRenderer).getRenderer();
      }

      TableCellRenderer r = column.getCellRenderer();
      column.setCellRenderer(new TreeColumnFilterMapper.HeaderRenderer(treeDelegateRenderer, r));
      this.treeTable.getTableAssistant().resizeColumnsToContents();
   }

   /**
    * With removeLevelFilter, the given columns' filters are set to null and everything is
    * reapplied, so their levels are cleared or rebuilt from the other columns. Otherwise only the
    * stored entries go and the model keeps its current filters. Returns true if any column had an
    * entry.
    */
   public boolean removeFilters(FilterTreeTableModel ttm, int[] columns, boolean removeLevelFilter) {
      boolean returnValue = false;
      if(removeLevelFilter) {
         for(int columnFilter = 0; columnFilter < columns.length; ++columnFilter) {
            Map filterMap = (Map)this.filters.get(new Integer(columns[columnFilter]));
            if(filterMap != null) {
               Iterator iterator = filterMap.entrySet().iterator();

               while(iterator.hasNext()) {
                  Entry o = (Entry)iterator.next();
                  o.setValue((Object)null);
               }
            }
         }

         this.applyFilters(ttm, null);
      }

      for(int index = 0; index < columns.length; ++index) {
         returnValue |= this.filters.remove(new Integer(columns[index])) != null;
      }

      return returnValue;
   }

   /**
    * A value node toggle rechecks its parent's children: the parent and its "all" child are
    * checked only if every child is checked. An "all" node toggle checks or unchecks all siblings
    * and the parent together. It runs with listening cleared, so these changes do not call it
    * again.
    */
   private void onSelectionChanged(TreeSelectionEvent te) {
      TreePath path = te.getPath();
      Object o = path.getLastPathComponent();
      int absRow = path.getPathCount();
      CheckBoxTreeSelectionModel selection = this.checkBoxTree.getCheckBoxSelectionModel();
      // Compared by reference: only the synthetic "all" node returns this exact string instance.
      if(this.modelMap.getValueAt(o, 0) != this.getAllString()) {
         TreePath allNode = path.getParentPath();
         o = allNode.getLastPathComponent();
         int colIter = this.uniqueModel.getChildCount(o);
         boolean allSelected = true;

         for(int i = 0; i < colIter; ++i) {
            Object child = this.uniqueModel.getChild(o, i);
            TreePath childPath = allNode.pathByAddingChild(child);
            allSelected &= selection.isPathSelected(childPath);
            if(!allSelected) {
               break;
            }
         }

         TreePath allChildPath = allNode.pathByAddingChild(this.modelMap.getChild(o, 0));
         if(allSelected) {
            selection.addSelectionPath(allChildPath);
            selection.addSelectionPath(allNode);
         } else {
            selection.removeSelectionPath(allChildPath);
            selection.removeSelectionPath(allNode);
         }
      } else {
         TreePath parentPath = path.getParentPath();
         o = parentPath.getLastPathComponent();
         boolean added = te.isAddedPath(path);
         int childCount = this.uniqueModel.getChildCount(o);
         // The extra slot holds the parent path, so the parent toggles along with its children.
         TreePath[] childPaths = new TreePath[childCount + 1];
         TreePath keptPath = null;

         for(int i = 0; i < childCount; ++i) {
            Object child = this.uniqueModel.getChild(o, i);
            childPaths[i] = parentPath.pathByAddingChild(child);
            Object last = this.uniqueModel.getValueAt(child, 0);
            // A child whose value is a TableColumn with model index 10000 is kept checked when
            // "all" is unchecked.
            if(last != null && ((TableColumn)last).getModelIndex() == 10000) {
               keptPath = parentPath.pathByAddingChild(child);
            }
         }

         childPaths[childCount] = path.getParentPath();
         if(added) {
            selection.addSelectionPaths(childPaths);
         } else {
            selection.removeSelectionPaths(childPaths);
            if(keptPath != null) {
               selection.addSelectionPath(keptPath);
            }
         }
      }

      this.treeTable.repaint();
   }

   /**
    * A null comparator removes the registration, so lookups for that class fall back to the
    * superclass.
    */
   public void setComparator(Class c, Comparator cmp) {
      if(cmp != null) {
         this.comparators.put(c, cmp);
      } else {
         this.comparators.remove(c);
      }

   }

   public void setFilterColumn(int filter) {
      this.filterColumn = filter;
   }

   /**
    * Checks everything first. When a filter is stored, it unchecks the root's "all" node; with the
    * listener active, that unchecks every sibling, so only the saved values are then checked
    * again.
    */
   private void restoreSelection(int column, TreeTableModel model) {
      CheckBoxTreeSelectionModel selModel = this.checkBoxTree.getCheckBoxSelectionModel();
      selModel.clearSelection();
      // modelMap counts the "all" node, so this count is at least 1.
      if(this.modelMap.getChildCount(this.modelMap.getRoot()) != 0) {
         this.selectPaths(this.modelMap.getRoot(), selModel, new TreePath(this.modelMap.getRoot()));
         Integer columnKey = new Integer(column);
         Map columnFilters = (Map)this.filters.get(columnKey);
         if(columnFilters != null) {
            Iterator entryIterator = columnFilters.entrySet().iterator();

            while(entryIterator.hasNext()) {
               Entry entry = (Entry)entryIterator.next();
               Object childFilter = entry.getKey();
               Object[] values = ((ValuesTableFilter)entry.getValue()).getValues();
               // Restores only entries whose level is below the number of unique-values root
               // children.
               if(((Integer)childFilter).intValue() < this.uniqueModel.getChildCount(this.uniqueModel.getRoot())) {
                  Object allChild = this.modelMap.getChild(this.modelMap.getRoot(), 0);
                  selModel.removeSelectionPath(new TreePath(new Object[]{this.modelMap.getRoot(), allChild}));
                  Object nodeRoot = this.nodeModel.getRoot();
                  TreePath rootPath = new TreePath(nodeRoot);
                  int colCount = this.uniqueModel.getChildCount(nodeRoot);

                  for(int row = 0; row < colCount; ++row) {
                     Object objValues = this.uniqueModel.getChild(nodeRoot, row);
                     Object value = this.uniqueModel.getValueAt(objValues, 0);
                     boolean found = false;

                     for(int v = 0; v < values.length; ++v) {
                        // Values are matched by equals, so equal values stored in the saved filter
                        // are re-checked.
                        if(value == null ? values[v] == null : value.equals(values[v])) {
                           found = true;
                           break;
                        }
                     }

                     if(found) {
                        // The listener is suppressed so checking each value does not re-evaluate
                        // the "all" node.
                        this.listening = false;
                        selModel.addSelectionPath(rootPath.pathByAddingChild(objValues));
                        this.listening = true;
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Restores the renderer saved by installRenderer only if the current one is a HeaderRenderer,
    * so calling it without an install changes nothing.
    */
   private void uninstallRenderer() {
      TableColumn column = this.treeTable.getColumnModel().getColumn(0);
      TableCellRenderer treeDelegateRenderer = this.treeTable.getCellRenderer(0, 0);
      if(treeDelegateRenderer instanceof TableCellRendererWrapper) {
         treeDelegateRenderer = ((TableCellRendererWrapper)treeDelegateRenderer).getRenderer();
      }

      if(treeDelegateRenderer instanceof TreeColumnFilterMapper.HeaderRenderer) {
         column.setCellRenderer(((TreeColumnFilterMapper.HeaderRenderer)treeDelegateRenderer).headerRenderer);
      }

   }
   /**
    * Tree view rooted at a chosen node that shows a column's header value in place of a
    * TableColumn object.
    */
   private class FilterModel extends NodeTreeTableModelMap {

      public FilterModel(TreeTableModel treeTableModel, Object node) {
         super(treeTableModel, node);
      }

      public Object getValueAt(Object node, int column) {
         Object val = super.getValueAt(node, column);
         return val instanceof TableColumn?((TableColumn)val).getHeaderValue():val;
      }

      /**
       * Leaf status comes from the wrapped model rather than from the mapped view.
       */
      public boolean isLeaf(Object node) {
         return this.treeModel.isLeaf(node);
      }
   }

   /**
    * Draws the "all" row and rows two levels deep as plain labels and gives every other row to the
    * tree's own renderer.
    */
   private class HeaderRenderer extends DefaultTableCellRenderer {

      TableCellRenderer original;
      /**
       * The column's renderer before installation; uninstallRenderer puts it back, and it may be
       * null.
       */
      TableCellRenderer headerRenderer;

      HeaderRenderer(TableCellRenderer original, TableCellRenderer headerRenderer) {
         this.original = original;
         this.headerRenderer = headerRenderer;
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         TreePath tp = TreeColumnFilterMapper.this.checkBoxTree.getPathForRow(row);
         // Plain rendering applies when the value is the "all" string or the row's path has
         // exactly two components.
         if(value != TreeColumnFilterMapper.this.getAllString() && tp.getPathCount() != 2) {
            return this.original.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         } else {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         }
      }
   }

   /**
    * Orders tree nodes by their values in one column of a model, using the given comparator; the
    * two-argument constructor uses the general comparator.
    */
   private static class RowComparator implements Comparator {

      int column;
      TreeTableModel model;
      Comparator comparator;

      public RowComparator(int column, TreeTableModel model) {
         this(column, model, Comparators.generalComparator());
      }

      public RowComparator(int column, TreeTableModel model, Comparator comparator) {
         this.column = column;
         this.model = model;
         this.comparator = comparator;
      }

      public void setColumn(int column) {
         this.column = column;
      }

      public int compare(Object o1, Object o2) {
         Object value1 = this.model.getValueAt(o1, this.column);
         Object value2 = this.model.getValueAt(o2, this.column);
         int compareValue = this.comparator.compare(value1, value2);
         return compareValue;
      }
   }

   private class SelectionListener implements TreeSelectionListener {
      /**
       * Clears listening before handling and restores it in finally, so selection changes made by
       * the handler are ignored and an exception cannot leave the listener switched off.
       */
      public void valueChanged(TreeSelectionEvent e) {
         if(TreeColumnFilterMapper.this.listening) {
            TreeColumnFilterMapper.this.listening = false;

            try {
               TreeColumnFilterMapper.this.onSelectionChanged(e);
            } finally {
               TreeColumnFilterMapper.this.listening = true;
            }

         }
      }
   }

   /**
    * Adds a synthetic "all" node as child 0 of every node and shifts the real children up by one.
    * It shows one non-editable column.
    */
   private class FilterRootModel extends TreeTableModelMap {

      /**
       * A single shared instance; each request for child 0 moves its parent to the node asked
       * about.
       */
      private TreeColumnFilterMapper.FilterRootModel.RootNode root;

      public FilterRootModel(TreeTableModel ttm) {
         super(ttm);
         this.root = new TreeColumnFilterMapper.FilterRootModel.RootNode("");
      }

      public int getColumnCount() {
         return 1;
      }

      public boolean isCellEditable(Object node, int columnIndex) {
         return false;
      }

      public Object getValueAt(Object node, int column) {
         if(node instanceof TreeColumnFilterMapper.FilterRootModel.RootNode) {
            return ((TreeColumnFilterMapper.FilterRootModel.RootNode)node).getUserObject();
         } else {
            return this.treeTableModel.getValueAt(node, column);
         }
      }

      /**
       * For example, with real children A and B, index 0 gives the "all" node, 1 gives A and 2
       * gives B.
       */
      public Object getChild(Object node, int i) {
         if(i == 0) {
            this.root.parent = node;
            this.root.setUserObject(TreeColumnFilterMapper.this.getAllString());
            return this.root;
         } else {
            int firstValue = i - 1;
            return super.getChild(node, firstValue);
         }
      }

      /**
       * Drops a last real child whose column-0 value is null, then adds one for the "all" node.
       * For example, three real children with the last one null give 2 + 1 = 3.
       */
      public int getChildCount(Object node) {
         int childCount = super.getChildCount(node);
         if(childCount > 0) {
            Object checkNull = super.getChild(node, childCount - 1);
            if(this.getValueAt(checkNull, 0) == null) {
               --childCount;
            }
         }

         childCount = childCount + 1;
         return childCount;
      }

      class RootNode extends DefaultMutableTreeNode {

         Object parent;

         RootNode(Object obj) {
            super(obj);
         }
      }
   }
   /**
    * Static helpers that give package code access to the listening flag, the selection handler,
    * the "all" string and the check box tree.
    */
   static boolean isListening(TreeColumnFilterMapper mapper) {
      return mapper.listening;
   }

   static boolean setListening(TreeColumnFilterMapper mapper, boolean listening) {
      return mapper.listening = listening;
   }

   /**
    * Calls the handler directly, without the listening guard that SelectionListener applies.
    */
   static void handleSelection(TreeColumnFilterMapper mapper, TreeSelectionEvent event) {
      mapper.onSelectionChanged(event);
   }

   static String getAllString(TreeColumnFilterMapper mapper) {
      return mapper.getAllString();
   }

   static CheckBoxTree getCheckBoxTree(TreeColumnFilterMapper mapper) {
      return mapper.checkBoxTree;
   }

}
