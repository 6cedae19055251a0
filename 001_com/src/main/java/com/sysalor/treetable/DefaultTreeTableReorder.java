/*
 * Keeps a tree table's expansion and selection across row reorders. rowsReordered lets the
 * superclass record selected rows, turns them into TreePaths, records the expanded nodes and notes
 * the path being edited. reselectTableRows later expands the recorded nodes again, restores column
 * and row selection from the saved paths, scrolls to the last restored row and then discards the
 * saved state. It does nothing unless rowsReordered has saved paths first. An event flagged for
 * restoring expanded nodes only expands them again.
 */
package com.sysalor.treetable;

import com.sysalor.event.ReorderEvent;
import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.AdvancedJTable;
import com.sysalor.table.TableReorder;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class DefaultTreeTableReorder extends TableReorder {
    /**
     * Holds nodes, not paths, and is built by createExpansionSet so subclasses can choose how a
     * live node is matched to a stored one.
     */
    private transient Set expandedNodes = null;
    private transient TreePath[] selectedPaths = null;
    /**
     * Path of the row being edited when the reorder was recorded; getNewEditRow maps it back to a
     * current row.
     */
    private TreePath newEditPath;
    /**
     * Cleared while reselectTableRows runs, so a call made during that work returns at once; reset
     * in its finally block.
     */
    protected boolean shouldProcess = true;

    public DefaultTreeTableReorder() {
        this((TreeTable)null);
    }

    public DefaultTreeTableReorder(TreeTable table) {
        super(table);
        LicenseChecker.ensureChecked();
        this.expandedNodes = this.createExpansionSet();
    }

    protected Set createExpansionSet() {
        return new HashSet();
    }

    /**
     * Gives -1 when no edit was recorded or when the path is not currently visible.
     */
    public int getNewEditRow() {
        int row = -1;
        if(this.newEditPath != null) {
            JTree tree = ((TreeTable)this.table).getTree();
            int pathRow = tree.getRowForPath(this.newEditPath);
            row = pathRow;
        }

        return row;
    }

    /**
     * Columns that cannot be selected are skipped one by one. Rows come from the saved paths, and
     * paths with no visible row are skipped. index ends as the last restored row, which is used
     * for scrolling.
     */
    private void restoreSelection() {
        this.table.clearSelection();
        if(this.selectedPaths != null) {
            TreeTableModelAdapter adapter = (TreeTableModelAdapter)this.table.getModel();
            int index;
            if(this.selectedColumns != null) {
                for(index = 0; index < this.selectedColumns.length; ++index) {
                    int column = this.selectedColumns[index];

                    try {
                        this.table.addColumnSelectionInterval(column, column);
                    } catch (IllegalArgumentException ignored) {
                        ;
                    }
                }
            }

            index = -1;

            for(int i = 0; i < this.selectedPaths.length; ++i) {
                int row = adapter.getTree().getRowForPath(this.selectedPaths[i]);
                if(row >= 0) {
                    try {
                        this.table.addRowSelectionInterval(row, row);
                        index = row;
                    } catch (IllegalArgumentException ex) {
                        // The first row that cannot be selected stops the restoring of the
                        // remaining rows.
                        break;
                    }
                }
            }

            if(super.scrollToSelection && index >= 0) {
                Rectangle visibleRect = this.table.getVisibleRect();
                Rectangle cellRect = this.table.getCellRect(index, 0, false);
                // Takes x and width from the visible area, so only vertical scrolling happens.
                cellRect.width = visibleRect.width;
                cellRect.x = visibleRect.x;
                this.table.scrollRectToVisible(cellRect);
            }
        }

    }

    /**
     * The rows and columns arguments are not read; the state saved by rowsReordered is used
     * instead.
     */
    public void reselectTableRows(int[] rows, int[] columns) {

    	   if(this.table == null) {
               return;
           } else if(this.selectedPaths == null) {
               return;
           } else if(!this.shouldProcess) {
               return;
           } else {
               this.shouldProcess = false;
    
               try {
                   JTree tree = ((TreeTableModelAdapter)this.table.getModel()).getTree();
                   
                   int row;
                   // The row count is read on every pass, and expanding a row adds its children
                   // below it, so deeper recorded nodes are reached in the same loop; remove()
                   // consumes each entry, so each node is expanded at most once.
                   for(row = 0; row < tree.getRowCount(); ++row) {
                       TreePath path = tree.getPathForRow(row);
                       Object node = path.getLastPathComponent();
                       if(this.expandedNodes.remove(node)) {
                           if(!tree.isExpanded(path)) {
                               tree.expandPath(path);
                           } 
                       } 
                   }
    
                   Object previous = null;
                   this.restoreSelection();
               } catch (Exception ex) {
                   // Errors are printed and swallowed, and the finally block still resets the flag
                   // and the saved state.
                   System.err.println(ex);
                   return;
               } finally {
                   this.shouldProcess = true;
                   // Saved state is used once: the next restore needs a new rowsReordered.
                   this.clearState();
               }

            }
    
    }

    private void clearState() {
        this.expandedNodes.clear();
        this.selectedPaths = null;
    }

    public void rowsReordered(ReorderEvent event) {
        if(this.table == null) {
            return;
        }else if(event.getRestoreExpandedNodes()) {
        	 expandRestoredNodes();
            return;
        }else{
        
        super.rowsReordered(event);
        // The superclass fills selectedRows first; storeSelectedPaths converts them to paths,
        // which survive the reorder.
        if(event.getStoreCellSelections()) {
            this.storeSelectedPaths();
        }
        if(event.getStoreExpandedNodes()) {
            this.storeExpandedNodes();
        }

        this.newEditPath = null;
        if(this.table.isEditing()) {
            int editingRow;
            // For an AdvancedJTable, getRealEditingRow is used instead of the standard editing
            // row.
            if(this.table instanceof AdvancedJTable) {
                editingRow = ((AdvancedJTable)this.table).getRealEditingRow();
            } else {
                editingRow = this.table.getEditingRow();
            }

            if(editingRow >= 0) {
                JTree tree = ((TreeTable)this.table).getTree();
                this.newEditPath = tree.getPathForRow(editingRow);
            }
        }
        }
    }

		/**
		 * Same expansion loop as reselectTableRows, but with no selection restore and no state
		 * clearing, so entries that do not match stay stored.
		 */
		private void expandRestoredNodes() {
		          if(this.table == null) {
		              return;
		          } 
		              JTree tree = ((TreeTableModelAdapter)this.table.getModel()).getTree();
		              for(int row = 0; row < tree.getRowCount(); ++row) {
		                  TreePath path = tree.getPathForRow(row);
		                  Object node = path.getLastPathComponent();
		                  if(this.expandedNodes.remove(node)) {
		                      if(!tree.isExpanded(path)) {
		                          tree.expandPath(path);
		                      } 
		                  } 
		              }
	}

		/**
		 * Only a TreeTable or null is accepted, because other methods cast the table and its model
		 * to tree table types.
		 */
		public void setTable(JTable table) {
        if(table != null && !(table instanceof TreeTable)) {
            throw new IllegalArgumentException("table must be a TreeTable");
        } else {
            this.table = table;
            // expandedNodes is assigned only after the superclass constructor returns, so it can
            // still be null here.
            if(this.expandedNodes != null) {
                this.clearState();
            }

        }
    }

    /**
     * Records expanded descendants of the model root; the root path itself has no parent and is
     * skipped, so the root is never stored.
     */
    private void storeExpandedNodes() {
        if(this.table == null) {
            return;
        } else {
            TreeTableModelAdapter adapter = (TreeTableModelAdapter)this.table.getModel();
            this.expandedNodes.clear();
            Object root = adapter.getTreeTableModel().getRoot();
            TreePath rootPath = new TreePath(root);
            Enumeration expanded = adapter.getTree().getExpandedDescendants(rootPath);
            if(expanded != null) {
                while(expanded.hasMoreElements()) {
                    TreePath path = (TreePath)expanded.nextElement();
                    if(path.getParentPath() != null) {
                        Object node = path.getLastPathComponent();
                        if(node != null) {
                            this.expandedNodes.add(node);
                        }
                    }
                }
            }

        }
    }

    /**
     * selectedPaths runs parallel to selectedRows; an entry is null where the row has no path in
     * the tree.
     */
    private void storeSelectedPaths() {
        if(this.table == null) {
            return;
        } else if(this.selectedRows == null) {
            return;
        } else {
            TreeTableModelAdapter adapter = (TreeTableModelAdapter)this.table.getModel();
            this.selectedPaths = new TreePath[this.selectedRows.length];

            for(int i = 0; i < this.selectedRows.length; ++i) {
                TreePath path = adapter.getTree().getPathForRow(this.selectedRows[i]);
                this.selectedPaths[i] = path;
            }

        }
    }
}
