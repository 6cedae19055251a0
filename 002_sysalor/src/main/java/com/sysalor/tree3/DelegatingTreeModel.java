package com.sysalor.tree3;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * An abstract tree model, that delegates to an underlying tree model.
 *
 */
public abstract class DelegatingTreeModel extends AbstractTreeModelSupport implements
        TreeModelListener
{

    protected TreeModel treeModel;

    /**
     * Creates a <code>DelegatingTreeModel</code> on the specified <code>treeModel</code>.
     * It also installs this object as a listener
     * for tree model changes.
     **/
    public DelegatingTreeModel (TreeModel treeModel)
    {
        // The root is read before setTreeModel runs, so the model must not be null.
        super (treeModel.getRoot());
        LicenseChecker.ensureChecked();
        setTreeModel (treeModel);
    }

    /**
     * Returns the child of <code>parent</code> at index <code>index</code>
     * in the parent's child array.  <code>parent</code> must be a node
     * previously obtained from this data source.
     *
     * @param parent a node in the tree, obtained from this data source
     * @return the child of <code>parent</code> at index <code>index</code>
     **/
    public Object getChild (Object parent, int index)
    {
        return treeModel.getChild (parent, index);
    }

    /**
     * Returns the number of children of <code>parent</code>.
     * Returns 0 if the node
     * is a leaf or if it has no children.  <code>parent</code> must be a node
     * previously obtained from this data source.
     *
     * @param parent a node in the tree, obtained from this data source
     * @return the number of children of the node <code>parent</code>
     **/
    public int getChildCount (Object parent)
    {
        return treeModel.getChildCount (parent);
    }

    /**
     * Returns the index of child in parent.
     **/
    public int getIndexOfChild (Object parent, Object child)
    {
        return treeModel.getIndexOfChild (parent, child);
    }

    /**
     * Returns the list of nodes from the model root to the specified node.
     * This method is called by the event-firing methods to create the tree model event.
     *
     * @param aNode the node to fetch the path for
     * @return the list of nodes from the model root to the specified node.
     */
    public TreeNode[] getPathToRoot2 (TreeNode aNode)
    {
        // Starts at depth 0, so a null node yields null.
        return buildPathToRoot (aNode, 0);
    }

    /**
     * Builds the parents of node up to and including the root node,
     * where the original node is the last element in the returned array.
     * The length of the returned array gives the node's depth in the
     * tree.
     *
     * @param aNode the TreeNode to get the path for
     * @param depth an int giving the number of steps already taken towards
     *              the root (on recursive calls), used to size the returned array
     * @return an array of TreeNodes giving the path from the root
     *         to the specified node
     */
    protected TreeNode[] buildPathToRoot (TreeNode aNode, int depth)
    {
        TreeNode[] path;
        if (aNode == null)
            if (depth == 0)
                return null;
            else
                path = new TreeNode[depth];
        else
        {
            // For a node two levels below the root, the calls reach depths 1, 2 and 3, giving an
            // array of length 3 that holds the root at 0, the parent at 1 and the node at 2.
            depth++;
            if (aNode == getRoot())
                path = new TreeNode[depth];
            else
                path = buildPathToRoot (aNode.getParent(), depth);
            path[path.length - depth] = aNode;
        }
        return path;
    }

    /**
     * Returns the root of the tree. Returns null only if the tree has
     * no nodes.
     *
     * @return the root of the tree
     */
    public Object getRoot()
    {
        return treeModel.getRoot();
    }

    /**
     * Returns the model this <code>DelegatingTreeModel</code> use to get the
     * tree node components.
     * @see #setTreeModel for more details.
     * @return the <code>TreeModel</code> set for the DelegatingTreeModel
     */
    public TreeModel getTreeModel()
    {
        return treeModel;
    }

    /**
     * Returns true if <code>node</code> is a leaf.
     *
     * @param node a node in the tree, obtained from this data source
     */
    public boolean isLeaf (Object node)
    {
        return treeModel.isLeaf (node);
    }

    public void fireNodeChanged (TreeNode node)
    {
        // Nothing is fired without a listener list or a node.
        if (listenerList == null || node == null)
            return;
        TreeNode parent = node.getParent();
        if (parent != null)
        {
            int anIndex = parent.getIndex (node);
            // A node missing from its parent's children fires nothing; a parentless node fires
            // only if it is the root.
            if (anIndex != -1)
                fireNodesChanged (parent, new int[] { anIndex });
        }
        else if (node == getRoot())
            fireNodesChanged (node, null);
    }

    public void fireNodesChanged (TreeNode node, int[] childIndices)
    {
        if (node == null)
            return;
        if (childIndices != null)
        {
            int cCount = childIndices.length;
            // An empty index array fires nothing.
            if (cCount > 0)
            {
                Object[] cChildren = new Object[cCount];
                for (int counter = 0; counter < cCount; counter++)
                    cChildren[counter] = node.getChildAt (childIndices[counter]);

                fireTreeNodesChanged (this, getPathToRoot2 (node), childIndices, cChildren);
            }
        }
        else if (node == getRoot())
            fireTreeNodesChanged (this, getPathToRoot2 (node), null, null);
    }


    public void fireStructureChanged (TreeNode node)
    {
        if ((node != null))
        {
            // Null indices and children mark the whole subtree below the node as changed.
            fireTreeStructureChanged2 (this, getPathToRoot2(node),
                    null,
                    null);
        }
    }

    public void setTreeModel (TreeModel treeModel)
    {
        // Setting the same model again does nothing, so the listener is not added twice.
        if (this.treeModel == treeModel)
            return;
        if (this.treeModel != null)
            this.treeModel.removeTreeModelListener (this);
        // The new model must not be null. Listening is moved to it before reload2, so its later
        // changes arrive here.
        treeModel.addTreeModelListener (this);
        this.treeModel = treeModel;
        reload2();
    }


    public void treeNodesChanged (TreeModelEvent l)
{
    // Events from the underlying model are passed on unchanged to this model's TreeModelListeners,
    // walking the class-and-listener pairs from last to first.
    Object listeners[] = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i -=2)
        if (listeners[i] == TreeModelListener.class)
            ((TreeModelListener)listeners[i+1]).treeNodesChanged (l);
}

public void treeNodesInserted (TreeModelEvent l)
{
    Object listeners[] = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i -=2)
        if (listeners[i] == TreeModelListener.class)
            ((TreeModelListener)listeners[i+1]).treeNodesInserted (l);
}

public void treeNodesRemoved (TreeModelEvent l)
{
    Object listeners[] = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i -=2)
        if (listeners[i] == TreeModelListener.class)
            ((TreeModelListener)listeners[i+1]).treeNodesRemoved (l);
}

public void treeStructureChanged (TreeModelEvent l)
{
    Object listeners[] = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i -=2)
        if (listeners[i] == TreeModelListener.class)
            ((TreeModelListener)listeners[i+1]).treeStructureChanged (l);
}

    public void valueForPathChanged (TreePath path, Object newValue)
    {
        // Edits go straight to the underlying model.
        treeModel.valueForPathChanged (path, newValue);
    }

}
