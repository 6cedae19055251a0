package com.sysalor.tree3;

import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.license.keys.LicenseChecker;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Listener support for table tree models: keeps the root and the listeners, and fires tree model
 * events to them. Subclasses supply the nodes and the column values.
 */
public abstract class AbstractTreeModelSupport implements TableTreeModel {

	protected Object root;

	protected EventListenerList listenerList = new EventListenerList();

	public AbstractTreeModelSupport(Object root) {
		LicenseChecker.ensureChecked();
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * True for a node with children, that is a group row.
	 */
	public boolean isLeaf2(Object node) {
		return !isLeaf(node);
	}

	/**
	 * Models with aggregate rows answer true for them; by default there are none.
	 */
	public boolean isExpandable(Object node) {
		return false;
	}

	/**
	 * Models whose rows span the whole table row answer true for them; by default there are none.
	 */
	public boolean isRemovable(Object node) {
		return false;
	}

	/**
	 * Tells the listeners that the whole tree below the root has changed.
	 */
	public void reload2() {
		Object root = getRoot();
		if (root != null) {
			fireTreeStructureChanged2(this, new Object[] { root }, null, null);
		}
	}

	public void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		// The event is built once, for the first listener, and listeners are told last to first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (e == null) {
					e = new TreeModelEvent(source, path, childIndices, children);
				}
				((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
			}
		}
	}

	public void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
		Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (e == null) {
					e = new TreeModelEvent(source, path, childIndices, children);
				}
				((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
			}
		}
	}

	public void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
		Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (e == null) {
					e = new TreeModelEvent(source, path, childIndices, children);
				}
				((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
			}
		}
	}

	public void fireTreeStructureChanged2(Object source, Object[] path, int[] childIndices, Object[] children) {
		Object[] listeners = listenerList.getListenerList();
		TreeModelEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class) {
				if (e == null) {
					e = new TreeModelEvent(source, path, childIndices, children);
				}
				((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
			}
		}
	}

	public void fireRowsMapped(int[] rowMap) {
		fireRowsReordered(new ReorderEvent(this, rowMap));
	}

	public void fireRowsReordered(ReorderEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ReorderListener.class) {
				((ReorderListener) listeners[i + 1]).rowsReordered(event);
			}
		}
	}
}
