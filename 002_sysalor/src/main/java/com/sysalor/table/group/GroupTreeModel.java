/*
 * Mirrors a ColumnGroupTreeModel as a tree of WrappedNode objects so that it can serve as a
 * ColumnTreeModel. Mirrored nodes hold an underlying node and read their children lazily the first
 * time getChildCount is asked. Pass-through nodes are added locally through createNode or
 * insertNode and answer through the superclass instead. setModel and the TreeModelListener
 * callbacks keep the mirrored children in step with the underlying model, and each change is
 * re-fired with wrapper nodes in place of underlying ones.
 */
package com.sysalor.table.group;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.table.ReorderModel;
import com.sysalor.tree3.ValueNode2;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Presents a ColumnGroupTreeModel as a ColumnTreeModel. Every node of the underlying model is
 * mirrored by a wrapper node, and changes reported by the underlying model are applied to the
 * mirrored tree and passed on to this model's listeners.
 */
public class GroupTreeModel extends ColumnTreeModel implements TreeModelListener, ReorderListener {
    /**
     * The wrapped model; set only by setModel, which also moves this model's listener registration
     * onto it.
     */
    protected ColumnGroupTreeModel treeModel;
    private Object lastRoot;

    /**
     * Instantiate with the tree model that is to be wrapped
     *
     *
     * @param underlying The TreeModel that is to be converted into a ColumnModel
     */
    public GroupTreeModel(ColumnGroupTreeModel underlying) {
        LicenseChecker.ensureChecked();
        // The root must exist before setModel runs, because setModel reloads the root's mirrored
        // children and points the root at the new model's root.
        setRoot(new WrappedNode(this, underlying.getRoot()));
        setModel(underlying);
        lastRoot = underlying.getRoot();
    }

    protected DefaultMutableTreeNode createNode(Object userObject) {
        return (DefaultMutableTreeNode) wrap(new DefaultMutableTreeNode(userObject));
    }

    private Object wrap(Object obj) {
        WrappedNode node = new WrappedNode(this, obj);
        // Pass-through marks a node as local to this model, so its child count, column and leaf
        // state come from the superclass rather than the underlying model.
        node.passThrough = true;
        return node;
    }

    private GroupTreeModel.WrappedNode findNode(Object object) {
        return searchNode(object, (GroupTreeModel.WrappedNode) getRoot());
    }

    /**
     * Depth-first search that matches the underlying node by identity. It calls getChildCount on
     * each node it descends into, so a search loads the children of every mirrored node it visits;
     * a node that matches is returned without being loaded.
     */
    private WrappedNode searchNode(Object object, GroupTreeModel.WrappedNode node) {
        if (node.userObject == object) return node;

        WrappedNode rNode = null;

        for (int i = 0; i < getChildCount(node); i++) {
            WrappedNode search = (WrappedNode) getChild(node, i);

            if (search.userObject == object) {
                rNode = search;
                break;
            }

            WrappedNode sub = searchNode(object, search);

            if (sub != null) {
                rNode = sub;
                break;
            }
        }

        return rNode;
    }

    private Object findColumnNode(TableColumn column) {
        return searchColumnNode(column, treeModel.getRoot());
    }

    private Object searchColumnNode(TableColumn column, Object node) {
        TableColumn otherCol = treeModel.getColumnOf(node);

        if (column.getHeaderValue() == otherCol.getHeaderValue()) {
            return node;
        }

        for (int i = 0; i < treeModel.getChildCount(node); i++) {
            Object search = treeModel.getChild(node, i);

            Object sub = searchColumnNode(column, search);

            if (sub != null) {
                return sub;
            }
        }

        return null;
    }

    public int getChildCount(Object node) {
        WrappedNode wrap = (WrappedNode) node;

        // For a mirrored node the first call reads its children from the underlying model; later
        // calls use the cached children until loaded is cleared again.
        if (wrap.passThrough) return super.getChildCount(wrap.userObject);

        if (wrap.loaded) return wrap.getChildCount();
        else {
            loadChildren(wrap);
            return wrap.getChildCount();
        }
    }

    public TableColumn getColumnOf(Object node) {
        WrappedNode wrap = (WrappedNode) node;

        if (wrap.passThrough) return super.getColumnOf(wrap.userObject);

        return treeModel.getColumnOf(wrap.userObject);
    }

    public Object unwrap(Object node) {
        if (node instanceof WrappedNode) {
            // Returns null for anything that is not a WrappedNode.
            return ((WrappedNode) node).userObject;
        }

        return null;
    }

    public ColumnGroupTreeModel getModel() {
        return treeModel;
    }

    public void insertNode(MutableTreeNode child, MutableTreeNode parent, int index) {
        // Foreign nodes are wrapped as pass-through so every child in the tree is a WrappedNode,
        // which the casts elsewhere rely on.
        if (!(child instanceof GroupTreeModel.WrappedNode)) {
            child = (MutableTreeNode) wrap(child);
        }

        super.insertNode(child, parent, index);
    }

    public boolean isLeaf(Object node) {
        WrappedNode wrap = (WrappedNode) node;

        // The root always uses the superclass rule, even though it mirrors the underlying root.
        if (wrap.passThrough || wrap == root) {
            return super.isLeaf(wrap);
        } else {
            return treeModel.isLeaf(wrap.userObject);
        }
    }

    private void loadChildren(GroupTreeModel.WrappedNode node) {
        // Inserting at the current child count puts the underlying children after any pass-through
        // children already present.
        insertChildren(node, node.getChildCount());
    }

    /**
     * Maps an index among the mirrored children to a position in the node, skipping pass-through
     * children. An index past the mirrored children maps to just after the last mirrored child.
     */
    private static int wrappedIndex(GroupTreeModel.WrappedNode node, int index) {
        // Example with children [P, M0, P, M1], where P is pass-through: index 1 skips M0 and
        // returns 3 (M1); index 2 finds no third mirrored child and returns 4, just after M1. With
        // no mirrored children it returns the child count.
        int pos = node.getChildCount();
        for (int i = 0; i < node.getChildCount(); i++) {
            if (!((GroupTreeModel.WrappedNode) node.getChildAt(i)).passThrough) {
                if (index-- == 0) return i;
                pos = i + 1;
            }
        }
        return pos;
    }

    private void insertChildren(GroupTreeModel.WrappedNode node, int insertPos) {
        final Object tNode = node.userObject;
        final int count = treeModel.getChildCount(tNode);

        for (int i = 0; i < count; i++) {
            Object child = treeModel.getChild(tNode, i);
            // The underlying children are placed one after another from insertPos, keeping their
            // order.
            node.insert(new WrappedNode(this, child), insertPos++);
        }

        node.loaded = true;
    }

    public void rowsReordered(ReorderEvent e) {
        fireRowsReordered(e);
    }

    public void setModel(ColumnGroupTreeModel newModel) {
        final ColumnGroupTreeModel oldModel = treeModel;

        // Setting the same model again does nothing, so the listeners are not registered twice.
        if (oldModel == newModel) return;

        if (oldModel != null) {
            // Deregister from the old model
            oldModel.removeTreeModelListener(this);
            if (oldModel instanceof ReorderModel) {
                ((ReorderModel) oldModel).removeReorderListener(this);
            }
        }

        // Set the new model
        treeModel = newModel;

        // Load the root
        final GroupTreeModel.WrappedNode groot = (GroupTreeModel.WrappedNode) root;

        int insertPos = -1;

        // Only mirrored children are removed, keeping pass-through ones, and the position of the
        // first one removed is kept so the new children take its place. The i-- keeps the loop on
        // the child that moves into the freed slot.
        for (int i = 0; i < groot.getChildCount(); i++) {
            GroupTreeModel.WrappedNode node = (GroupTreeModel.WrappedNode) groot.getChildAt(i);
            if (!node.passThrough) {
                if (insertPos == -1) insertPos = i;
                groot.remove(i--);
            }
        }

        groot.userObject = newModel.getRoot();

        // If we didn't get the ideal insert position then add them at the beginning.
        if (insertPos == -1) insertPos = 0;
        // In the constructor the old model is null, so this is the first load of the root's
        // children.
        insertChildren(groot, insertPos);

        // register to listen to the new model
        newModel.addTreeModelListener(this);
        if (newModel instanceof ReorderModel) {
            ((ReorderModel) newModel).addReorderListener(this);
        }

        // Fire the structure changed event
        fireTreeStructureChanged2(this, new Object[] { groot }, null, null);
    }

    /**
     * Value changes in the underlying model are not passed on to this model's listeners.
     */
    public void treeNodesChanged(TreeModelEvent event) {
    }

    public void treeNodesInserted(TreeModelEvent event) {
        final GroupTreeModel.WrappedNode newNode = findNode(event.getTreePath().getLastPathComponent());

        // A parent that was never loaded needs no update, since it will read the current children
        // when first loaded.
        if (newNode == null || !newNode.loaded) {
            return;
        }

        final int[] indices = event.getChildIndices();
        final Object[] tableNodes = event.getChildren();

        // The event's own arrays are overwritten in place with local positions and new wrapper
        // nodes, then reused for the outgoing event. Inserting in ascending index order lets each
        // later index count the children that were just inserted.
        if (indices != null && tableNodes != null) {
            for (int i = 0; i < indices.length; i++) {
                int oldIndex = indices[i] = wrappedIndex(newNode, indices[i]);
                Object wtTable = tableNodes[i];

                GroupTreeModel.WrappedNode wNode = new GroupTreeModel.WrappedNode(this, wtTable);
                tableNodes[i] = wNode;

                newNode.insert(wNode, oldIndex);
            }
        } else {
            // Without indices the children cannot be mapped, so they are dropped and the node is
            // marked unloaded to force a fresh read on the next access.
            newNode.removeAllChildren();
            newNode.loaded = false;
        }

        fireTreeNodesInserted(this, getPathToRoot(newNode), indices, tableNodes);
    }

    public void treeNodesRemoved(TreeModelEvent event) {
        final GroupTreeModel.WrappedNode newNode = findNode(event.getTreePath().getLastPathComponent());

        if (newNode == null || !newNode.loaded) {
            return;
        }

        final int[] indices = event.getChildIndices();
        final Object[] tableNodes = event.getChildren();

        if (indices != null && tableNodes != null) {
            // Removal runs from the highest index down so earlier removals do not shift positions
            // that are still to be handled. The removed wrapper nodes replace the underlying
            // children in the outgoing event.
            for (int i = indices.length; i-- > 0;) {
                int oldIndex = indices[i] = wrappedIndex(newNode, indices[i]);
                tableNodes[i] = newNode.getChildAt(oldIndex);

                newNode.remove(oldIndex);
            }
        } else {
            newNode.removeAllChildren();
            newNode.loaded = false;
        }

        fireTreeNodesRemoved(this, getPathToRoot(newNode), indices, tableNodes);
    }

    public void treeStructureChanged(TreeModelEvent event) {
        final Object tNode = event.getTreePath().getLastPathComponent();
        GroupTreeModel.WrappedNode newNode = findNode(tNode);

        // A change at the underlying root is always applied to this model's root, even when that
        // root has not been found or loaded; any other unfound or unloaded node is skipped.
        if (newNode == null || !newNode.loaded || treeModel.getRoot() == tNode) {
            if (tNode == treeModel.getRoot()) {
                newNode = (GroupTreeModel.WrappedNode) getRoot();
            } else {
                return;
            }
        }

        int insertPos = -1;

        for (int i = 0; i < newNode.getChildCount(); i++) {
            GroupTreeModel.WrappedNode node = (GroupTreeModel.WrappedNode) newNode.getChildAt(i);
            if (!node.passThrough) {
                if (insertPos == -1) insertPos = i;
                newNode.remove(i--);
            }
        }

        newNode.userObject = event.getTreePath().getLastPathComponent();

        // If we didn't get the ideal insert position then add them at the beginning.
        if (insertPos == -1) insertPos = 0;
        insertChildren(newNode, insertPos);

        // Unlike setModel, this fires with the source of the incoming event rather than this
        // model.
        fireTreeStructureChanged2(event.getSource(), getPathToRoot(newNode), null, null);
    }

    private static class WrappedNode extends ValueNode2 {
        Object userObject;
        boolean passThrough;
        boolean loaded;

        private final GroupTreeModel owner;

        WrappedNode(GroupTreeModel owner, Object userObject) {
            super(null, -1);
            this.owner = owner;
            passThrough = false;
            loaded = false;
            this.userObject = userObject;
        }

        public Object getNodeValue() {
            return userObject;
        }

        public boolean isSelectable() {
            return true;
        }

        public boolean isRemovable() {
            return true;
        }

        public boolean isExpandable() {
            return false;
        }

        /**
         * Both hashCode and equals of mirrored nodes depend on the underlying node, so two
         * wrappers of equal underlying nodes compare equal; pass-through nodes use the superclass
         * equality.
         */
        public int hashCode() {
            return userObject.hashCode();
        }

        public boolean equals(Object o) {
            GroupTreeModel.WrappedNode o2 = (GroupTreeModel.WrappedNode) o;
            if (passThrough || o2.passThrough) {
                return super.equals(o);
            } else {
                return userObject.equals(((GroupTreeModel.WrappedNode) o).userObject);
            }
        }
    }
}
