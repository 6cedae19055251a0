/*
 * Mirrors a TableTreeModel as a tree of ProxyNodes, each wrapping one model node as its user
 * object. A proxy's children are created only on the first getChildCount call for it and are
 * cached behind childrenLoaded. Tree events from the model are translated: the matching proxy is
 * found by identity, its cached children are patched or dropped, and the event is fired again with
 * proxies in place of model nodes. Column and value queries are forwarded to the model with
 * proxies unwrapped, and reorder events are passed on unchanged.
 */
package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.table.ReorderModel;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.MutableTreeNode;

/**
 * The ModelTreeAdapter exposes a TableTreeModel through proxy nodes whose
 * children are loaded on demand.
 */
public class ModelTreeAdapter extends SimpleTreeModel
		implements TreeModelListener, ReorderListener {
	protected TableTreeModel model;
	
	private static class ProxyNode extends ValueNode2 {
		/**
		 * This field, not the user object held by ValueNode2, stores the wrapped model node.
		 */
		Object userObject;
		boolean isRootProxy;
		boolean childrenLoaded;
		private final ModelTreeAdapter owner;
		
		ProxyNode(ModelTreeAdapter owner, Object userObject) {
			super(null, -1);
			this.owner = owner;
			isRootProxy = false;
			childrenLoaded = false;
			this.userObject = userObject;
		}
		
		public Object getWrapped() { return userObject; }
		
		public boolean isSelectable() { return true; }
		public boolean isRemovable() { return true; }
		public boolean isExpandable() { return false; }
		
		/**
		 * Proxies with isRootProxy set hash and compare by identity; others take the hash and
		 * equality of the wrapped object. Comparing with a non-proxy compares the wrapped object
		 * with it directly.
		 */
		public int hashCode() {
			if (isRootProxy) { return super.hashCode(); }
			return userObject.hashCode();
		}
		
		public boolean equals(Object o) {
			if (o instanceof ProxyNode) {
				ProxyNode n = (ProxyNode)o;
				if (isRootProxy || n.isRootProxy) { return super.equals(o); }
				return userObject.equals(n.userObject);
			}
			return userObject.equals(o);
		}
		
		private TableTreeModel getOwner() { return owner; }
	}
	
	/**
	 * The root proxy must exist before setModel, which retargets it to the model's root and loads
	 * its children.
	 */
	public ModelTreeAdapter(TableTreeModel model) {
		LicenseChecker.ensureChecked();
		setRoot(new ProxyNode(this, model.getRoot()));
		setModel(model);
	}
	
	/**
	 * Proxies made here have isRootProxy set, so their children and leaf state come from
	 * SimpleTreeModel instead of the wrapped model.
	 */
	public Object createNode2(Object userObject) {
		ProxyNode node = new ProxyNode(this, userObject);
		node.isRootProxy = true;
		return node;
	}
	
	/**
	 * Searches the proxy tree by reference equality, then checks the root's ancestors. Because the
	 * search goes through getChildCount, it loads the children of every proxy it visits.
	 */
	private ProxyNode findNode(Object userObject) {
		ProxyNode result = findNodeIn(userObject, (ProxyNode)getRoot());
		if (result != null) { return result; }
		
		for (ProxyNode n = (ProxyNode)((ProxyNode)getRoot()).getParent();
			 n != null; n = (ProxyNode)n.getParent()) {
			if (n.userObject == userObject) { return n; }
		}
		
		return result;
	}
	
	private ProxyNode findNodeIn(Object userObject, ProxyNode root) {
		if (root.userObject == userObject) { return root; }
		
		ProxyNode n = null;
		for (int i = 0; i < getChildCount(root); ++i) {
			ProxyNode child = (ProxyNode)getChild(root, i);
 			if (child.userObject == userObject) { return child; }
 			n = findNodeIn(userObject, child);
			if (n != null) { return n; }
		}
		
		return n;
	}
	
	/**
	 * The first call for an ordinary proxy loads all of its children from the model; later calls
	 * return the cached count.
	 */
	public int getChildCount(Object parent) {
		ProxyNode node = (ProxyNode)parent;
		if (node.isRootProxy) {
			return super.getChildCount(node);
		}
		
		if (node.childrenLoaded) {
			return node.getChildCount();
		}
		loadChildren(node);
		return node.getChildCount();
	}
	
	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}
	
	public int getColumnCount2() {
		return model.getColumnCount2();
	}
	
	public String getColumnName2(int column) {
		return model.getColumnName2(column);
	}
	
	public Object unwrap(Object node) {
		return node instanceof ProxyNode
				? ((ProxyNode)node).userObject : node;
	}
	
	public TableTreeModel getModel() {
		return model;
	}
	
	public Object getValueAt2(Object node, int column) {
		return model.getValueAt2(unwrap(node), column);
	}
	
	public void insertNode(MutableTreeNode child, MutableTreeNode parent,
			int index) {
		// Any node other than this adapter's own proxy is wrapped in a new proxy that holds the
		// original node as its user object.
		if (!(child instanceof ProxyNode)
				|| ((ProxyNode)child).getOwner() != this) {
			child = (MutableTreeNode)createNode2(child);
		}
		super.insertNode(child, parent, index);
	}
	
	public boolean isLeaf(Object node) {
		ProxyNode pn = (ProxyNode)node;
		if (pn.isRootProxy || pn == root) { return super.isLeaf(pn); }
		return model.isLeaf(pn.userObject);
	}
	
	protected void onChildrenLoaded(Object node) {
	}
	
	/**
	 * Appends proxies without clearing existing ones, so callers that reload remove the old
	 * children first.
	 */
	private void loadChildren(ProxyNode node) {
		Object userNode = node.userObject;
		int children = model.getChildCount(userNode);
		for (int i = 0; i < children; ++i) {
			Object nextChild = model.getChild(userNode, i);
			node.add(new ProxyNode(this, nextChild));
		}
		
		node.childrenLoaded = true;
		onChildrenLoaded(node);
	}
	
	public void rowsReordered(ReorderEvent e) {
		fireRowsReordered(e);
	}
	
	public void setNodeObject(Object node, Object userObject) {
		((ProxyNode)node).userObject = userObject;
	}
	
	public void setModel(TableTreeModel model) {
		TableTreeModel oldModel = this.model;
		if (oldModel == model) { return; }
		
		if (oldModel != null) {
			oldModel.removeTreeModelListener(this);
			if (oldModel instanceof ReorderModel) {
				((ReorderModel)oldModel).removeReorderListener(this);
			}
		}
		this.model = model;
		ProxyNode node = (ProxyNode)root;
		node.removeAllChildren();
		node.userObject = model.getRoot();
		// Children of the new root are loaded at once rather than on first request.
		loadChildren(node);
		
		model.addTreeModelListener(this);
		if (model instanceof ReorderModel) {
			((ReorderModel)model).addReorderListener(this);
		}
		fireTreeStructureChanged2(TableTreeModel.EMPTY_SENTINEL,
				new Object[] { node }, null, null);
	}
	
	public void treeNodesChanged(TreeModelEvent e) {
		fireTreeNodesChanged(this, getPathToRoot(
				findNode(e.getTreePath().getLastPathComponent())), null, null);
	}
	
	public void treeNodesInserted(TreeModelEvent e) {
		ProxyNode node = findNode(e.getTreePath().getLastPathComponent());
		// A proxy whose children are not loaded yet needs no change, since its children will be
		// read fresh when first requested.
		if (node == null || !node.childrenLoaded) { return; }
		int[] indices = e.getChildIndices();
		Object[] children = e.getChildren();
		
		if (indices == null || children == null) {
			// Without indices or children the cached children are dropped and loaded again on the
			// next request.
			node.removeAllChildren();
			node.childrenLoaded = false;
		} else {
			for (int i = 0; i < indices.length; ++i) {
				int index = indices[i];
				ProxyNode child = new ProxyNode(this, children[i]);
				// Each model node in the event's array is replaced by its new proxy, so the
				// forwarded event carries proxies.
				children[i] = child;
				node.insert(child, index);
			}
		}
		fireTreeNodesInserted(this, getPathToRoot(node), indices, children);
	}
	
	public void treeNodesRemoved(TreeModelEvent e) {
		ProxyNode node = findNode(e.getTreePath().getLastPathComponent());
		if (node == null || !node.childrenLoaded) { return; }
		int[] indices = e.getChildIndices();
		Object[] children = e.getChildren();

		if (indices == null || children == null) {
			node.removeAllChildren();
			node.childrenLoaded = false;
		} else {
			// Removes from the last index to the first so that earlier indices stay valid. With
			// indices {1, 3}, index 3 goes first; removing 1 first would shift the old 3 to 2.
			for (int i = indices.length; i-- > 0; ) {
				int index = indices[i];
				children[i] = node.getChildAt(index);
				node.remove(index);
			}
		}
		fireTreeNodesRemoved(this, getPathToRoot(node), indices, children);
	}
	
	public void treeStructureChanged(TreeModelEvent e) {
		Object object = e.getTreePath().getLastPathComponent();
		// The root is rebuilt only for a one-element path whose node is not the object the current
		// root wraps.
		boolean changeRoot = e.getPath().length == 1
				&& ((ProxyNode)getRoot()).userObject != object;
		ProxyNode node;
		
		if (changeRoot) {
			root = node = new ProxyNode(this, object);
			loadChildren(node);
			// An EMPTY_SENTINEL source is passed on unchanged; any other source is replaced by
			// this adapter.
			fireTreeStructureChanged2(
				e.getSource() == TableTreeModel.EMPTY_SENTINEL
						? e.getSource() : this,
				getPathToRoot(node), null, null);
		} else {
			node = findNode(object);
			if (node == null) { return; }
			node.removeAllChildren();
			loadChildren(node);
			fireTreeStructureChanged2(
				e.getSource() == TableTreeModel.EMPTY_SENTINEL
						? e.getSource() : this,
				getPathToRoot(node), null, null);
		}
	}
	
}
