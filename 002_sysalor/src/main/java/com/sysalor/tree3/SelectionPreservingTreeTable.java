/*
 * Keeps a TreeTable's expanded nodes, selection and editing row across row reordering.
 * rowsReordered records, as the event asks, the selected rows as TreePaths, the expanded nodes as
 * node objects and the edited row as a path, since row indexes change once rows move.
 * reselectTableRows later re-expands the saved nodes, restores the selection by path and then
 * clears the saved state. getNewEditRow maps the editing path to its new row.
 */
package com.sysalor.tree3;

import com.sysalor.event.ReorderEvent;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class SelectionPreservingTreeTable
		extends
			com.sysalor.table.TableReorder {
	private transient Set expandedNodes = null;
	private transient TreePath[] selectedPaths = null;
	private TreePath editingPath;
	protected boolean syncing = true;

	public SelectionPreservingTreeTable() {
		this(null);
	}

	public SelectionPreservingTreeTable(TreeTable tree) {
		super(tree);
		com.sysalor.license.keys.LicenseChecker.ensureChecked();

		expandedNodes = createExpandedSet();
	}

	protected Set createExpandedSet() {
		return new HashSet();
	}

	public int getNewEditRow() {
		int row = -1;
		if (editingPath != null)
			row = ((TreeTable) table).getTree().getRowForPath(editingPath);
		return row;
	}

	private void restoreSelection() {
		table.clearSelection();
		if (selectedPaths == null) return;
		TreeTableAdapter model = (TreeTableAdapter) table.getModel();

		int anchor = -1;
		if (selectedColumns != null) {
			for (int i = 0; i < selectedColumns.length; i++) {
				int c = selectedColumns[i];
				// Column indexes outside the table throw IllegalArgumentException and are skipped.
				try {
					table.addColumnSelectionInterval(c, c);
				} catch (IllegalArgumentException ex) {
				}
			}
		}
		for (int i = 0; i < selectedPaths.length; i++) {
			int index = model.getTree().getRowForPath(selectedPaths[i]);
			// Paths that are gone or sit under a collapsed node have no row and are skipped; a row
			// out of range stops the loop.
			if (index < 0) continue;
			try {
				table.addRowSelectionInterval(index, index);
				anchor = index;
			} catch (IllegalArgumentException iaex) {
				break;
			}
		}

		if (scrollToSelection && anchor >= 0) {
			Rectangle currVisible = table.getVisibleRect();
			Rectangle rect = table.getCellRect(anchor, 0, false);
			// Only the vertical position follows the last restored row; the horizontal scroll
			// stays as it was.
			rect.width = currVisible.width;
			rect.x = currVisible.x;
			table.scrollRectToVisible(rect);
		}
	}

	public void reselectTableRows(int[] rows, int[] cols) {
		if (table == null) return;
		if (selectedPaths == null) return;
		// syncing is false while this runs, so a nested call during the expansion below returns at
		// once.
		if (!syncing) return;
		syncing = false;
		try {
			JTree tree = ((TreeTableAdapter) table.getModel()).getTree();
			TreePath path;
			Object element;
			boolean isExpanded;
			// the row count grows while nodes are expanded, so nested nodes are reached too
			for (int i = 0; i < tree.getRowCount(); i++) {
				path = tree.getPathForRow(i);
				element = path.getLastPathComponent();
				// remove returns true only once per node, so each saved node is expanded at most
				// once; matching uses the node's equals and hashCode.
				if (expandedNodes.remove(element)) {
					isExpanded = tree.isExpanded(path);
					if (!isExpanded) {
						tree.expandPath(path);
					}
				}
			}

			restoreSelection();
		} catch (Exception ex) {
			System.err.println(ex);
			return;
		} finally {
			syncing = true;
			// State is cleared even on failure, so a later call without a new reorder returns
			// early on the null selectedPaths.
			clearState();
		}
	}

	private void clearState() {
		expandedNodes.clear();
		selectedPaths = null;
	}

	public void rowsReordered(ReorderEvent e) {
		if (table == null) return;
		super.rowsReordered(e);
		if (e.getStoreCellSelections()) saveSelectedPaths();
		if (e.getStoreExpandedNodes()) saveExpandedNodes();

		int row = -1;
		editingPath = null;
		if (table.isEditing()) {
			if (table instanceof com.sysalor.table.SpanTable)
				row = ((com.sysalor.table.SpanTable) table).getRawEditingRow();
			else
				row = table.getEditingRow();
			if (row >= 0)
				editingPath = ((TreeTable) table).getTree().getPathForRow(row);
		}
	}

	public void setTable(JTable table) {
		if (table != null && !(table instanceof TreeTable))
			throw new IllegalArgumentException(
					"table must be a TreeTable");
		this.table = table;
		// expandedNodes is still null if this runs before the constructor body.
		if (expandedNodes != null) clearState();
	}

	private void saveExpandedNodes() {
		if (table == null) return;
		TreeTableAdapter model = (TreeTableAdapter) table.getModel();
		expandedNodes.clear();

		Object root = model.getTreeModel().getRoot();
		TreePath rootPath = new TreePath(root);

		JTree tree = model.getTree();
		Enumeration expanded = tree.getExpandedDescendants(rootPath);

		if (expanded == null) return;

		TreePath path;
		Object node;
		while (expanded.hasMoreElements()) {
			path = (TreePath) expanded.nextElement();
			// The root path has no parent and is not saved.
			if (path.getParentPath() == null) continue;
			node = path.getLastPathComponent();
			if (node != null) expandedNodes.add(node);
		}
	}

	private void saveSelectedPaths() {
		if (table == null) return;
		if (selectedRows == null) return;
		TreeTableAdapter model = (TreeTableAdapter) table.getModel();
		TreePath path;
		selectedPaths = new TreePath[selectedRows.length];
		for (int i = 0; i < selectedRows.length; i++) {
			path = model.getTree().getPathForRow(selectedRows[i]);
			selectedPaths[i] = path;
		}
	}
}
