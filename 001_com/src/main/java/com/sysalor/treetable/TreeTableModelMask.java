/*
 * Presents a TreeTableModel through a tree of MaskNode rows, so that rows can be added to the
 * shown tree without changing the wrapped model. Each masking MaskNode holds one object of the
 * wrapped model and fills its children on the first getChildCount call. Pass-through nodes added
 * through insertNodeInto are handled by the inherited DefaultMutableTreeTableModel logic instead.
 * Columns and cell values come from the wrapped model, with getMaskedNode unwrapping each node
 * first. Tree events from the wrapped model are mapped onto the MaskNodes loaded so far and fired
 * again, and reorder events are forwarded unchanged.
 */
package com.sysalor.treetable;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.ReorderEvent;
import com.sysalor.event.ReorderListener;
import com.sysalor.table.ReorderModel;
import com.sysalor.tree.TreeTableRow;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.MutableTreeNode;

public class TreeTableModelMask
  extends DefaultMutableTreeTableModel
  implements ReorderListener, TreeModelListener
{

public TreeTableModelMask(TreeTableModel model)
  {
    super();
    LicenseChecker.ensureChecked();
    // The root MaskNode is set before setTreeTableModel because that method casts and rewires the
    // existing root; model is still null here, so no old listeners are removed.
    setRoot(new MaskNode(model.getRoot()));
    setTreeTableModel(model);
  }


/**
 * The pass-through flag makes children, leaf state and equality come from the inherited node
 * handling rather than from the wrapped model.
 */
public Object createMaskedNode(Object object)
  {
    MaskNode node = new MaskNode(object);
    node.passThrough = true;
    return node;
  }


/**
 * Matches by identity on the wrapped object, first in the tree below the root and then among the
 * root's ancestors; returns null when nothing matches.
 */
private MaskNode findNode(Object object)
  {
    MaskNode node = findNodeUnder(object, (MaskNode) getRoot());
    if (node == null)
    {
      MaskNode ancestor = (MaskNode) ((MaskNode) getRoot())
        .getParent();
      while (ancestor != null)
      {
        if (ancestor.object == object)
        {
          return ancestor;
        }
        ancestor = (MaskNode) ancestor.getParent();
      }
    }
    return node;
  }


/**
 * Depth-first identity search that includes parentNode itself. It counts children through
 * getChildCount, so each unloaded masking node it visits gets its children loaded, and a miss
 * loads the whole subtree.
 */
private MaskNode findNodeUnder(Object object, MaskNode parentNode)
  {
    if (parentNode.object == object)
    {
      return parentNode;
    }
    MaskNode match = null;
    for (int i = 0; i < getChildCount(parentNode); i++)
    {
      MaskNode node = (MaskNode) getChild(parentNode, i);
      if (node.object == object)
      {
        match = node;
        break;
      }
      node = findNodeUnder(object, node);
      if (node != null)
      {
        match = node;
        break;
      }
    }
    return match;
  }


/**
 * node1 must be a MaskNode. If either side is pass-through, TreeTableRow equality decides.
 * Otherwise two masking nodes are equal when their wrapped objects are equal, and a non-MaskNode
 * is compared directly with node1's wrapped object. A null wrapped object on node1 throws
 * NullPointerException.
 */
protected boolean nodeEquals(Object node1, Object node2)
  {
    MaskNode maskNode1 = (MaskNode) node1;
    if (node2 instanceof MaskNode)
    {
      MaskNode maskNode2 = (MaskNode) node2;
      if (maskNode1.passThrough || maskNode2.passThrough)
        return maskNode1.superEquals(node2);
      else
        return (maskNode1.object.equals(maskNode2.object));
    }
    else
      return (maskNode1.object.equals(node2));
  }


/**
 * Masking nodes hash as their wrapped object, which agrees with nodeEquals for two masking nodes.
 */
protected int nodeHashCode(Object node)
  {
    MaskNode maskNode = (MaskNode) node;
    if (maskNode.passThrough)
      return super.hashCode();
    else
      return maskNode.object.hashCode();
  }


/**
 * A masking node loads its children from the wrapped model once and then counts its own children;
 * pass-through nodes and other objects use the inherited count.
 */
public int getChildCount(Object node)
  {
    int count;


    if (node instanceof MaskNode)
    {
      MaskNode maskNode = (MaskNode) node;
      if (maskNode.passThrough)
        count = super.getChildCount(node);
      else
      {
        if (maskNode.childrenLoaded)
          count = maskNode.getChildCount();
        else
        {
          loadChildren(maskNode);
          count = maskNode.getChildCount();
        }
      }
    }
    else
      count = super.getChildCount(node);
    return count;
  }


public Class getColumnClass(int column)
  {
    return model.getColumnClass(column);
  }


public int getColumnCount()
  {
    return model.getColumnCount();
  }


public String getColumnName(int column)
  {
    return model.getColumnName(column);
  }


/**
 * Pass-through nodes and non-MaskNode values are returned as they are, so the wrapped model
 * receives them unchanged.
 */
public Object getMaskedNode(Object node)
  {
    if (node instanceof MaskNode)
    {
      MaskNode maskNode = (MaskNode) node;
      if (maskNode.passThrough)
        return maskNode;
      else
        return maskNode.object;
    }
    return node;
  }


public TreeTableModel getTreeTableModel()
  {
    return model;
  }


public Object getValueAt(Object node, int column)
  {
    return model.getValueAt(getMaskedNode(node), column);
  }


/**
 * Any child that is not a MaskNode owned by this very model, including a MaskNode of another
 * TreeTableModelMask, is wrapped in a new pass-through node before insertion.
 */
public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent,
                           int index)
  {
    if (!(newChild instanceof MaskNode)
        || (((TreeTableModelMask.MaskNode) newChild).getOwner()
          != this))
    {
      newChild = (MutableTreeNode) createMaskedNode(newChild);
    }
    super.insertNodeInto(newChild, parent, index);
  }


/**
 * node must be a MaskNode or the cast throws ClassCastException; a masking node is a leaf exactly
 * when the wrapped model reports its object as one.
 */
public boolean isLeaf(Object node)
  {
    MaskNode maskNode = (MaskNode) node;
    if (maskNode.passThrough)
      return super.isLeaf(node);
    else
      return model.isLeaf(maskNode.object);
  }


/**
 * Hook run after loadChildren fills a node; empty here, so subclasses may override it.
 */
protected void nodePrepared(Object node)
  {
  }


/**
 * Appends one masking MaskNode per child of the wrapped object without clearing existing children,
 * so callers that reload must empty the node first.
 */
private void loadChildren(MaskNode node)
  {
    Object object = node.object;
    int count = model.getChildCount(object);
    for (int i = 0; i < count; i++)
    {
      Object child = model.getChild(object, i);
      node.add(new MaskNode(child));
    }
    node.childrenLoaded = true;
    nodePrepared(node);
  }


public void rowsReordered(ReorderEvent event)
  {
    // forward the reorder event to this model's listeners
    fireRowsReordered(event);
  }


/**
 * Replaces the wrapped object only; children already loaded are kept, and node must be a MaskNode.
 */
public void setMaskedNode(Object node, Object object)
  {
    ((MaskNode) node).object = object;
  }


/**
 * Returns at once when newModel is already wrapped. Otherwise listeners move from the old model to
 * the new one, and the existing root is reused: it is emptied, marked unloaded and pointed at the
 * new root, so its children load lazily.
 */
public void setTreeTableModel(TreeTableModel newModel)
  {
    if (model == newModel)
    {
      return;
    }

    TreeTableModel oldModel = model;
    if (oldModel != null)
    {
      oldModel.removeTreeModelListener(this);

      if (oldModel instanceof ReorderModel)
      {
        ((ReorderModel) oldModel).removeReorderListener(this);
      }
    }

    model = newModel;

    MaskNode root = (MaskNode) this.root;
    root.removeAllChildren();
    root.childrenLoaded = false;
    root.object = newModel.getRoot();

    newModel.addTreeModelListener(this);

    if (newModel instanceof ReorderModel)
    {
      ((ReorderModel) newModel).addReorderListener(this);
    }

    // Fired with CHANGE_COLUMN_SOURCE as the source; treeStructureChanged keeps that source when
    // it passes such events on.
    fireTreeStructureChanged(TreeTableModel.CHANGE_COLUMN_SOURCE,
                             new Object[]
        { root }, null,
                             null);
  }


public void treeNodesChanged(TreeModelEvent evt)
  {
    MaskNode node = findNode(evt.getTreePath()
      .getLastPathComponent());

    // ignore nodes whose children have not been loaded yet
    if ((node == null) || !node.childrenLoaded)
      return;

    MaskNode newNode;
    // Each changed child is matched to its MaskNode and index below node; a child with no MaskNode
    // leaves a null entry and index 0 in the arrays passed on.
    Object[] children = evt.getChildren();
    Object[] newChildren = null;
    int[] childIndices = null;
    if (children != null)
    {
      newChildren = new Object[children.length];
      childIndices = new int[children.length];
      for (int i = 0; i < children.length; i++)
      {
        newNode = findNodeUnder(children[i], node);
        if (newNode != null)
        {
          newChildren[i] = newNode;
          childIndices[i] = getIndexOfChild(node, newNode);
        }
      }
    }
    fireTreeNodesChanged(this, getPathToRoot(node), childIndices,
                         newChildren);
  }


public void treeNodesInserted(TreeModelEvent evt)
  {
    MaskNode node = findNode(evt.getTreePath()
      .getLastPathComponent());

    // ignore nodes whose children have not been loaded yet
    if ((node == null) || !node.childrenLoaded)
      return;

    // Without indices or children the node is emptied, and its next getChildCount call reloads it
    // from the wrapped model.
    int[] childIndices = evt.getChildIndices();
    Object[] children = evt.getChildren();
    if ((childIndices == null) || (children == null))
    {
      node.removeAllChildren();
      // mark children as not loaded
      node.childrenLoaded = false;
    }
    else
    {
      int index;
      MaskNode newNode;
      // Inserting in the event's order places each node at its wrapped-model index when indices
      // ascend; the children array is rewritten to carry the new MaskNodes in the fired event.
      for (int i = 0; i < childIndices.length; i++)
      {
        index = childIndices[i];
        newNode = new MaskNode(children[i]);
        children[i] = newNode;
        node.insert(newNode, index);
      }
    }
    fireTreeNodesInserted(this, getPathToRoot(node), childIndices,
                          children);
  }


public void treeNodesRemoved(TreeModelEvent evt)
  {
    MaskNode node = findNode(evt.getTreePath()
      .getLastPathComponent());

    // ignore nodes whose children have not been loaded yet
    if ((node == null) || !node.childrenLoaded)
      return;

    int[] childIndices = evt.getChildIndices();
    Object[] children = evt.getChildren();
    if ((childIndices == null) || (children == null))
    {
      node.removeAllChildren();
      // mark children as not loaded
      node.childrenLoaded = false;
    }
    else
    {
      int index;
      // Removes from the last index to the first so that earlier removals do not shift later ones.
      // With indices {1, 3}, removing index 1 first would move the child at 3 to 2. The removed
      // MaskNodes replace the wrapped objects in the array passed on.
      for (int i = childIndices.length; i-- > 0;)
      {
        index = childIndices[i];
        children[i] = node.getChildAt(index);
        node.remove(index);
      }
    }
    fireTreeNodesRemoved(this, getPathToRoot(node), childIndices, children);
  }


public void treeStructureChanged(TreeModelEvent evt)
  {
    boolean newRoot;

    Object object = evt.getTreePath()
      .getLastPathComponent();
    // A one-element path whose object differs from the root's wrapped object means a new root: a
    // new MaskNode replaces the root field directly and is loaded at once. Any other event empties
    // and reloads the matching node, if one exists.
    if (evt.getPath().length == 1)
    {
      newRoot = (((MaskNode) getRoot()).object != object);
    }
    else
    {
      newRoot = false;
    }
    if (newRoot)
    {
      MaskNode node = new MaskNode(object);
      root = node;
      loadChildren(node);
      // Only CHANGE_COLUMN_SOURCE is kept as the source; any other event is fired with this model
      // as its source.
      fireTreeStructureChanged(evt.getSource() ==
                               TreeTableModel.CHANGE_COLUMN_SOURCE
                               ? evt.getSource() :
          this,
                               getPathToRoot(node), null, null);
    }
    else
    {
      MaskNode node = findNode(object);
      if (node == null)
      {
        return;
      }
      node.removeAllChildren();
      loadChildren(node);
      fireTreeStructureChanged(evt.getSource() ==
                               TreeTableModel.CHANGE_COLUMN_SOURCE
                               ? evt.getSource() :
          this,
                               getPathToRoot(node), null, null);
    }
  }


/**
 * node must be a MaskNode; false for pass-through nodes.
 */
public boolean isMasking(Object node)
  {
    return (!((MaskNode) node).passThrough);
  }


/**
 * Every MaskNode reports itself as an aggregate header row and never as a footer, and it hands
 * equality and hashing to the enclosing model.
 */
private class MaskNode
    extends TreeTableRow
  {

    /**
     * Set only by createMaskedNode; true means the row has no object in the wrapped model.
     */
    boolean passThrough = false;

    /**
     * True once loadChildren has filled the node; cleared when an event leaves its children
     * unknown, so they are reloaded lazily.
     */
    boolean childrenLoaded = false;

    /**
     * Compared by identity in findNode and findNodeUnder, and by equals in nodeEquals.
     */
    Object object;


    MaskNode(Object object)
    {
      super(null, -1);
      this.object = object;
    }

    public Object getObject()
    {
      return object;
    }

    public boolean isAggregate()
    {
      return true;
    }

    public boolean isHeader()
    {
      return true;
    }

    public boolean isFooter()
    {
      return false;
    }

    public int hashCode()
  {
    return TreeTableModelMask.this.nodeHashCode(this);
  }


public boolean equals(Object object)
  {
    return TreeTableModelMask.this.nodeEquals(this, object);
  }


/**
 * Gives nodeEquals access to TreeTableRow equality, which this class's equals override hides.
 */
private boolean superEquals(Object object)
  {
    return super.equals(object);
  }


    /**
     * Lets insertNodeInto tell this model's MaskNodes from those of another instance.
     */
    private TreeTableModel getOwner()
    {
      return TreeTableModelMask.this;
    }




  }


/**
 * Null only until the constructor calls setTreeTableModel.
 */
protected TreeTableModel model;


}
