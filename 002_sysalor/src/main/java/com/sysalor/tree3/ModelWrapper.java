/*
 * Presents a wrapped table tree model as its own by passing every tree, column and cell call
 * straight to it, and re-fires each event the wrapped model sends so that listeners of this
 * wrapper see it. The wrapper registers itself as a listener in setModel, which the constructor
 * calls, and moves that registration whenever the model is swapped. Inserted, removed and
 * structure events pass through the overridable nodesInserted, nodesRemoved and structureChanged
 * hooks before they are fired, while changed events are fired directly. The inner NodeTableModel
 * reads the children of one node of the current wrapped model as read-only table rows.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.table.ListTableModel;

import java.util.AbstractList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * A table tree model that passes every call on to a wrapped table tree model and forwards the
 * wrapped model's events as its own. Subclasses change the view by overriding single calls.
 */
public class ModelWrapper extends AbstractTreeModelSupport implements TreeModelListener {

	protected TableTreeModel wrappedModel;

	public ModelWrapper(TableTreeModel model) {
		super(null);
		LicenseChecker.ensureChecked();
		// wrappedModel is still null here, so setModel skips the listener removal and only
		// registers and reloads.
		setModel(model);
	}

	public TableTreeModel getWrappedModel() {
		return wrappedModel;
	}

	/**
	 * Moves listening from the old wrapped model to the new one and reloads the tree.
	 */
	public void setModel(TableTreeModel model) {
		// Setting the same model again returns early, so this wrapper is not added as its listener
		// a second time and no reload runs.
		if (wrappedModel == model) {
			return;
		}
		if (wrappedModel != null) {
			wrappedModel.removeTreeModelListener(this);
		}
		// A null model passes this point and then throws NullPointerException on the next line,
		// after wrappedModel has already been set to null.
		wrappedModel = model;
		model.addTreeModelListener(this);
		// Runs only after wrappedModel points at the new model and this wrapper listens to it, so
		// the reload and any event it causes already see the new model.
		reload2();
	}

	/**
	 * The wrapped model's child index for each child of parent in this view, or null when they
	 * are the same.
	 */
	public int[] mapChildIndices(Object parent) {
		return null;
	}

	public Object getRoot() {
		return wrappedModel.getRoot();
	}

	public Object getChild(Object parent, int index) {
		return wrappedModel.getChild(parent, index);
	}

	public int getChildCount(Object parent) {
		return wrappedModel.getChildCount(parent);
	}

	public int getIndexOfChild(Object parent, Object child) {
		return wrappedModel.getIndexOfChild(parent, child);
	}

	public boolean isLeaf(Object node) {
		return wrappedModel.isLeaf(node);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
		wrappedModel.valueForPathChanged(path, newValue);
	}

	public Object getValueAt2(Object node, int column) {
		return wrappedModel.getValueAt2(node, column);
	}

	public int getColumnCount2() {
		return wrappedModel.getColumnCount2();
	}

	public Class getColumnClass(int column) {
		return wrappedModel.getColumnClass(column);
	}

	public String getColumnName2(int column) {
		return wrappedModel.getColumnName2(column);
	}

	public boolean isExpandable(Object node) {
		return wrappedModel.isExpandable(node);
	}

	public boolean isRemovable(Object node) {
		return wrappedModel.isRemovable(node);
	}

	public boolean isLeaf2(Object node) {
		return wrappedModel.isLeaf2(node);
	}

	public boolean isCellEditable(Object node, int column) {
		return wrappedModel.isCellEditable(node, column);
	}

	public void setValueAt(Object value, Object node, int column) {
		wrappedModel.setValueAt(value, node, column);
	}

	/**
	 * Events that mark a column change keep EMPTY_SENTINEL as their source.
	 */
	private Object sourceOf(TreeModelEvent e) {
		// Every other event is re-sourced to this wrapper, so listeners never see the wrapped
		// model as the source.
		return e.getSource() == TableTreeModel.EMPTY_SENTINEL ? e.getSource() : this;
	}

	public void treeNodesChanged(TreeModelEvent e) {
		// Changed events bypass the hooks, so a subclass that remaps child indices in the hooks
		// sees only inserts, removals and structure changes.
		fireTreeNodesChanged(sourceOf(e), e.getPath(), e.getChildIndices(), e.getChildren());
	}

	public void treeNodesInserted(TreeModelEvent e) {
		// Goes through the overridable hook, so a subclass can translate paths or indices before
		// the event is fired.
		nodesInserted(sourceOf(e), e.getPath(), e.getChildIndices(), e.getChildren());
	}

	public void treeNodesRemoved(TreeModelEvent e) {
		nodesRemoved(sourceOf(e), e.getPath(), e.getChildIndices(), e.getChildren());
	}

	public void treeStructureChanged(TreeModelEvent e) {
		structureChanged(sourceOf(e), e.getPath(), e.getChildIndices(), e.getChildren());
	}

	/**
	 * Default hook: re-fires the event with the same path, indices and children it received.
	 */
	public void nodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		fireTreeNodesInserted(source, path, childIndices, children);
	}

	public void nodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
		fireTreeNodesRemoved(source, path, childIndices, children);
	}

	public void structureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		fireTreeStructureChanged2(source, path, childIndices, children);
	}

	/**
	 * The children of one node of the wrapped model as the rows of a table.
	 */
	public class NodeTableModel extends AbstractTableModel implements ListTableModel {

		/**
		 * Null until setParentNode is called; while it is null the table has zero rows.
		 */
		private Object parentNode;

		/**
		 * A live view with no copy of its own: size and get ask the outer wrapper's current
		 * wrappedModel on every call, so rows follow changes to that model and a later setModel on
		 * the wrapper.
		 */
		private List rows = new AbstractList() {
			public int size() {
				return getRowCount();
			}

			public Object get(int index) {
				// Only called for index values below size, which is zero while parentNode is null.
				return wrappedModel.getChild(parentNode, index);
			}
		};

		public void setParentNode(Object parentNode) {
			// Fires no table event, so a table showing this model learns of the new parent only
			// through an event fired elsewhere.
			this.parentNode = parentNode;
		}

		public int getRowCount() {
			return parentNode == null ? 0 : wrappedModel.getChildCount(parentNode);
		}

		public int getColumnCount() {
			return wrappedModel.getColumnCount2();
		}

		public String getColumnName(int column) {
			return wrappedModel.getColumnName2(column);
		}

		public Class getColumnClass(int column) {
			return wrappedModel.getColumnClass(column);
		}

		public Object getValueAt(int row, int column) {
			// Reads the row node through the rows view, so row r is the parent's child at index r
			// of the wrapped model.
			return wrappedModel.getValueAt2(rows.get(row), column);
		}

		public Object getCellValue(Object row, int column) {
			return wrappedModel.getValueAt2(row, column);
		}

		public List getRows() {
			return rows;
		}

		public void addRow(Object o) {
			// The rows belong to the wrapped tree, so this and the other list mutators below throw
			// UnsupportedOperationException instead of editing them.
			throw new UnsupportedOperationException();
		}

		public void addRows(List rows) {
			throw new UnsupportedOperationException();
		}

		public void clear() {
			throw new UnsupportedOperationException();
		}

		public void removeRow(int index) {
			throw new UnsupportedOperationException();
		}

		public void removeRows(int[] index) {
			throw new UnsupportedOperationException();
		}
	}
}
