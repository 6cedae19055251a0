/*
 * Presents a TreeTableColumnModel as a tree of MaskNode wrappers that can also hold extra local
 * leaf nodes absent from the wrapped model. Wrapper children are created lazily: getChildCount
 * loads a node's model children the first time it is asked. Tree events from the model are
 * translated into events on the matching wrappers, ignoring nodes whose children were never
 * loaded, and reorder events are passed straight on. Columns for mirrored nodes come from the
 * wrapped model, while local leaf nodes use the inherited storage.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.table.ReorderModel;
import com.sysalor.tree.TreeTableRow;
import com.sysalor.util.IndexMapping;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeColumnModelMask extends DefaultTreeTableColumnModel implements ReorderListener, TreeModelListener {
	/**
	 * The wrapped model; changed only through setTreeTableColumnModel, which also moves this
	 * mask's listeners to it.
	 */
	protected TreeTableColumnModel model;
	private Object modelRoot;


	/**
	 * setRoot must come first because setTreeTableColumnModel reloads the root's children and
	 * fires a structure change on it.
	 */
	public TreeColumnModelMask(TreeTableColumnModel model) {
		LicenseChecker.ensureChecked();
		setRoot(new MaskNode(model.getRoot()));
		setTreeTableColumnModel(model);
		modelRoot = model.getRoot();
	}
	
	protected DefaultMutableTreeNode createLeafNode(Object value) {
		return (DefaultMutableTreeNode)wrapNode(new DefaultMutableTreeNode(value));
	}
	
	
	/**
	 * Local nodes are marked as leaf wrappers so child counts, leaf tests and columns for them
	 * come from the superclass instead of the wrapped model.
	 */
	private Object wrapNode(Object node) {
		MaskNode maskNode = new MaskNode(node);
		maskNode.leafWrapper = true;
		return maskNode;
	}
	
	private MaskNode findMaskNode(Object node) {
		return findMaskNode(node, (MaskNode)getRoot());
	}
	
	/**
	 * Depth-first search by identity of the wrapped node; subtrees whose children were never
	 * loaded are not entered, so an unmirrored node yields null instead of forcing a load.
	 */
	private MaskNode findMaskNode(Object node, MaskNode tree) {
		if (tree.node == node)
			return tree;
		
		MaskNode found = null;
		if (!tree.childrenLoaded)
			return null;
		
		for (int i = 0; i < getChildCount(tree); i++) {
			MaskNode child = (MaskNode)getChild(tree, i);
			if (child.node == node) {
				found = child;
				break;
			} else {
				MaskNode retMaskNode = findMaskNode(node, child);
				if (retMaskNode != null) {
					found = retMaskNode;
					break;
				}
			}
		}
		return found;
	}
	
	private Object findNodeForColumn(TableColumn column) {
		return findNodeForColumn(column, model.getRoot());
	}
	
	/**
	 * Matches on header value identity and returns the first hit in preorder, or null.
	 */
	private Object findNodeForColumn(TableColumn column, Object root) {
		TableColumn c = model.getColumn(root);
		if (column.getHeaderValue() == c.getHeaderValue())
			return root;
		
		for (int i = 0; i < model.getChildCount(root); i++) {
			Object r = findNodeForColumn(column, model.getChild(root, i));
			if (r != null)
				return r;
		}
		return null;
	}
	
	
	/**
	 * The first call on a mirrored node loads its model children; later calls read the cached
	 * count.
	 */
	public int getChildCount(Object parent) {
		MaskNode mn = (MaskNode)parent;
		if (mn.leafWrapper)
			return super.getChildCount(mn);
		
		if (mn.childrenLoaded)
			return mn.getChildCount();

		loadChildren(mn);
		return mn.getChildCount();
	}
	
	public TableColumn getColumn(Object node) {
		MaskNode mn = (MaskNode)node;
		if (mn.leafWrapper)
			return super.getColumn(mn.node);
		
		return model.getColumn(mn.node);
	}
	
	public Object getMaskedNode(Object node) {
		if (node instanceof MaskNode)
			return ((MaskNode)node).node;
		return null;
	}
	
	public TreeTableColumnModel getTreeTableColumnModel() {
		return model;
	}
	
	/**
	 * Non-mask nodes are wrapped so every node in this tree is a MaskNode, as the casts elsewhere
	 * require.
	 */
	public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
		if (!(newChild instanceof MaskNode))
			newChild = (MutableTreeNode)wrapNode(newChild);
		
		super.insertNodeInto(newChild, parent, index);
	}
	
	/**
	 * The root and local leaf wrappers use the superclass test; every other node asks the wrapped
	 * model.
	 */
	public boolean isLeaf(Object node) {
		MaskNode mn = (MaskNode)node;
		if (mn.leafWrapper || mn == root)
			return super.isLeaf(mn);
		return model.isLeaf(mn.node);
	}
	
	private void loadChildren(MaskNode mn) {
		loadChildren(mn, mn.getChildCount());
	}
	
	/**
	 * Inserts wrappers for all model children starting at position i and shifts later children
	 * right, so local nodes before i keep their place.
	 */
	private void loadChildren(MaskNode mn, int i) {
		Object node = mn.node;
		int childCount = model.getChildCount(node);
		for (int j = 0; j < childCount; j++) {
			Object child = model.getChild(node, j);

			MaskNode newMaskNode = new MaskNode(child);
			mn.insert(newMaskNode, i++);
		}
		
		mn.childrenLoaded = true;
	}
	
	public void rowsReordered(ReorderEvent e) {
		fireRowsReordered(e);
	}
	
	/**
	 * Swaps the wrapped model: listeners move from the old model to the new one, the root's
	 * mirrored children are dropped while local leaf wrappers stay, and the new model's children
	 * are loaded where the first dropped child was. Example: root children [A, L, B] with L local
	 * become [L], then new children X and Y are inserted at 0, giving [X, Y, L]. Passing the
	 * current model does nothing.
	 */
	public void setTreeTableColumnModel(TreeTableColumnModel model) {
		TreeTableColumnModel oldModel = this.model;
		if (oldModel == model)
			return;
		
		if (oldModel != null) {
			oldModel.removeTreeModelListener(this);
			if (oldModel instanceof ReorderModel)
				((ReorderModel)oldModel).removeReorderListener(this);
		}
		
		this.model = model;

		
		MaskNode myRoot = (MaskNode)root;
		
		int index = -1;
		for (int i = 0; i < myRoot.getChildCount(); i++) {
			MaskNode mn = (MaskNode)myRoot.getChildAt(i);
			if (!mn.leafWrapper) {
				if (index == -1)
					index = i;
				myRoot.remove(i);
				--i;
			}
		}
		
		myRoot.node = model.getRoot();

		if (index == -1)
			index = 0;
		loadChildren(myRoot, index);
		
		model.addTreeModelListener(this);
		if (model instanceof ReorderModel)
			((ReorderModel)model).addReorderListener(this);
		
		fireTreeStructureChanged(this, new Object[] { myRoot }, null, null);
	}
	
	
	/**
	 * Maps each changed model child to its wrapper under the changed parent and its index there;
	 * children without a wrapper stay null in the event arrays.
	 */
	public void treeNodesChanged(TreeModelEvent event) {
		TreePath path = event.getTreePath();
		
		MaskNode mn = findMaskNode(path.getLastPathComponent());
		if (mn == null || !mn.childrenLoaded)
			return;
		
		int[] childIndices = null;
		Object[] toSend = null;
		Object[] children = event.getChildren();
		if (children != null) {
			toSend = new Object[children.length];
			childIndices = new int[children.length];
			for (int i = 0; i < children.length; i++) {
				Object eventNode = children[i];
				
				MaskNode msEventNode = findMaskNode(eventNode, mn);
				if (msEventNode != null) {
					toSend[i] = msEventNode;
					childIndices[i] = getIndexOfChild(mn, msEventNode);
				}
			}
		}
		
		fireTreeNodesChanged(this, getPathToRoot(mn), childIndices, toSend);
	}

    /**
     * An insert under a parent whose children were never loaded needs no event, since they will be
     * read fresh from the model later. Without child data the parent is reset to unloaded.
     * Otherwise the new wrappers go into consecutive positions right after the wrapper of the
     * model child preceding the first insert, and the arrays sent on hold wrappers and their
     * positions. Example: model indices [2, 3] with model child 1 at wrapper position 3 insert at
     * 4 and 5; a first index of 0 inserts at 0 and 1.
     */
    public void treeNodesInserted(TreeModelEvent event) {
        Object changedChild = event.getTreePath().getLastPathComponent();
		MaskNode maskNode = findMaskNode(changedChild);
		if (maskNode == null || !maskNode.childrenLoaded)
			return;
      
		int[] childIndices = event.getChildIndices();
		Object[] children = event.getChildren();
		if (childIndices == null || children == null) {
			maskNode.removeAllChildren();
			maskNode.childrenLoaded = false;
		} else {
			int newJ = -1;
			
			// If the preceding model child has no wrapper, newJ stays at the model index minus
			// one.
			if (childIndices.length > 0 && (newJ = childIndices[0] - 1) != -1) {
				Object before = model.getChild(changedChild, newJ);
				for (int i = 0; i < maskNode.getChildCount(); i++) {
					if (((MaskNode)maskNode.getChildAt(i)).node == before) {
						newJ = i;
						break;
					}
				}
			}
			
			for (int i = 0; i < childIndices.length; i++) {
				int j = ++newJ;
				MaskNode mn = new MaskNode(children[i]);
				children[i] = mn;
				maskNode.insert(mn, j);
				childIndices[i] = j;
			}
		}

		fireTreeNodesInserted(this, getPathToRoot(maskNode), childIndices, children);
    }

    /**
     * Finds each removed model child among the wrapper's children by identity and removes only
     * those found; if none is found no event is sent. Missing child data resets the parent to
     * unloaded, as in treeNodesInserted.
     */
    public void treeNodesRemoved(TreeModelEvent event) {
        Object changedChild = event.getTreePath().getLastPathComponent();
		MaskNode maskNode = findMaskNode(changedChild);
		if (maskNode == null || !maskNode.childrenLoaded)
			return;
            
		int[] childIndices = event.getChildIndices();
		Object[] children = event.getChildren();
		if (childIndices == null || children == null) {
			maskNode.removeAllChildren();
			maskNode.childrenLoaded = false;
		} else {
			IndexMapping indexMapping = new IndexMapping();
            
			for (int i = children.length; i-- > 0;) {
				for (int j = 0; j < maskNode.getChildCount(); j++)
					if (((MaskNode)maskNode.getChildAt(j)).node == children[i]) {
						indexMapping.add(j);
						break;
					}
			}
            
			if (indexMapping.size() == 0)
				return;

			childIndices = indexMapping.toArray();
			children = new Object[childIndices.length];

			// Removes from the last collected position backward, which keeps earlier positions
			// valid when they are ascending.
			for (int i = children.length; i-- > 0;) {
				children[i] = maskNode.getChildAt(childIndices[i]);
				maskNode.remove(childIndices[i]);
			}
		}
		
		fireTreeNodesRemoved(this, getPathToRoot(maskNode), childIndices, children);
    }
	

    /**
     * A change at the model root always rebuilds this tree's root and adopts the new root object;
     * changes at unknown or unloaded nodes elsewhere are ignored. Mirrored children are replaced
     * as in setTreeTableColumnModel, keeping local leaf wrappers, and the event is fired with the
     * original source.
     */
    public void treeStructureChanged(TreeModelEvent event) {
        Object changedRoot = event.getTreePath().getLastPathComponent();
		
		MaskNode maskNode = findMaskNode(changedRoot);
		if (maskNode == null || !maskNode.childrenLoaded || model.getRoot() == changedRoot) {
			if (changedRoot != model.getRoot())
				return;
			maskNode = (MaskNode)getRoot();
		}
		
		int index = -1;
		for (int i = 0; i < maskNode.getChildCount(); i++) {
			MaskNode mn = (MaskNode)maskNode.getChildAt(i);
			if (!mn.leafWrapper) {
				if (index == -1)
					index = i;

				maskNode.remove(i);
				--i;
			}
		}
		
		maskNode.node = changedRoot;

		if (index == -1)
			index = 0;
		loadChildren(maskNode, index);
		
		fireTreeStructureChanged(event.getSource(), getPathToRoot(maskNode), null, null);
    }
	
	/**
	 * Wrapper row for one tree node: node is the wrapped object, childrenLoaded tells whether its
	 * model children have been mirrored, and leafWrapper marks locally inserted nodes; rows report
	 * themselves as aggregate header rows.
	 */
	private class MaskNode extends TreeTableRow {
		Object node;
		boolean childrenLoaded;
		boolean leafWrapper;
		private final TreeColumnModelMask owner;
		
		MaskNode(Object node) {
			super(null, -1);
			owner = TreeColumnModelMask.this;
			leafWrapper = false;
			childrenLoaded = false;
			this.node = node;
		}
		
		
		public Object getNode() {
			return node;
		}
		
		public boolean isAggregate() {
			return true;
		}
		
		public boolean isHeader() {
			return true;
		}
		
		public boolean isFooter() {
			return false;
		}
		
		public int hashCode() {
			return node.hashCode();
		}
		
		/**
		 * Two mirrored wrappers are equal when they wrap equal nodes, matching hashCode above; any
		 * comparison involving a local leaf wrapper uses inherited equality.
		 */
		public boolean equals(Object obj) {
			MaskNode me = (MaskNode)obj;
			// wrapped leaf nodes use the inherited equality
			if (leafWrapper || me.leafWrapper)
				return super.equals(obj);
			return node.equals(((MaskNode)obj).node);
		}
	}
}
