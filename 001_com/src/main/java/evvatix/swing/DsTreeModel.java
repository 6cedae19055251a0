package evvatix.swing;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

/**
	The model used by the DsTree visual components.

	@see		DsTree
**/
public class DsTreeModel extends DefaultTreeModel
{
	/**
	 * keys keeps insertion order and gives the one-based indices. nodesByKey maps each key to its
	 * node. Every change must update both.
	 */
	private Vector keys = new Vector();
	private Hashtable nodesByKey = new Hashtable();
	/**
	 * Generated keys are "1", "2", and so on. A caller's key is not checked against them: a
	 * duplicate replaces the earlier node in nodesByKey, while keys lists it twice.
	 */
	private int nextKey = 1;
	private DsTree tree;
/**
	Constructs a model using the passed node as the root.
	@param root the root of the tree
	@see DsTree#DsTree(DsTreeNode)
**/
	public DsTreeModel(DsTreeNode root)
	{
		// A null root is replaced by a placeholder keyed "Root". For a given root, the whole
		// subtree, including the root itself, is attached to this model.
		super((root == null) ? new DsTreeNode("Root", "Root") : root);
		// set the model for all child nodes
		if (root != null)
		{
			Enumeration e = root.depthFirstEnumeration();
			while (e.hasMoreElements())
				((DsTreeNode)e.nextElement()).setModel(this);
		}
	}
/**
	Gets the DsTree component for this model
	@return the tree component for this model
**/
	DsTree getTree()
	{
		return tree;
	}
/**
	Sets the DsTree component for this model
**/
	void setTree(DsTree tree)
	{
		this.tree = tree;
	}
/**
	Gets the number of nodes in the list
	@return count The number of items in the list
**/
	public int getCount()
	{
		// This counts keyed entries, which may differ from the number of nodes in the tree.
		return nodesByKey.size();
	}

	public DsTreeNode getRootNode()
	{
		return (DsTreeNode)getRoot();
	}

	void dumpNodes()
	{
		for (int i = 0; i < keys.size(); i++)
			System.out.println(i + " " + getNode((String)keys.get(i)));
	}
/**
	Gets the node specified by the key.
	@param key the key to get the node from
	@return the DsTreeNode at the location of key
	@see #getIndex
**/
	public DsTreeNode getNode(String key)
	{
		return (DsTreeNode)nodesByKey.get(key);
	}
/**
	Gets the node at the one based index.
	@param index the location of the node to get
	@return the DsTreeNode, or null if index is not positive
	@see #getIndex
**/
	public DsTreeNode getNode(int index)
	{
		// The index is one-based: zero or less gives null. Past the end, Vector.elementAt throws
		// ArrayIndexOutOfBoundsException.
		if (index <= 0)
			return null;

		Object key = keys.elementAt(index - 1);
		return (DsTreeNode)nodesByKey.get(key);
	}

	public int getIndex(String key)
	{
		int size = keys.size();
		// A linear search that returns a one-based position, or -1 when the key is absent.
		for (int i = 0; i < size; i++)
			if (key.equals(keys.get(i)))
				return i + 1;
		return -1;
	}
/**
	Adds an node to the list.
	@param parent The node the new node is placed relative to, or null for the end of the root
	@param index Where to place the node relative to parent (DsTree.FIRST, DsTree.LAST, DsTree.NEXT, DsTree.PREVIOUS or DsTree.CHILD)
	@param key The key for the node, to access it later. If null a unique key is generated.
	@param text The name displayed on the node
	@param closedIcon The icon of the node for the closed and leaf states.
	@param selectedIcon The icon of the node for the selected state.
	@return The DsTreeNode just added
**/
	public DsTreeNode add(DsTreeNode parent, int index, String key, String text, Object closedIcon, Object selectedIcon)
	{
		DsTreeNode node = createNode(text, key);
		if (closedIcon != null)
		{
			// The closed icon also serves as the leaf icon.
			node.setIcon(DsTree.LEAF_ICON, closedIcon);
			node.setIcon(DsTree.CLOSED_ICON, closedIcon);
		}
		if (selectedIcon != null)
			node.setIcon(DsTree.SELECTED_ICON, selectedIcon);
		insertNodeAt(node, parent, index);
		return node;
	}
/**
	Adds an node to the list.
	@param parentKey The key of the node the new node is placed relative to
	@param index Where to place the node relative to the parent (DsTree.FIRST, DsTree.LAST, DsTree.NEXT, DsTree.PREVIOUS or DsTree.CHILD)
	@param key The key for the node, to access it later. If null a unique key is generated.
	@param text The name displayed on the node
	@param closedIcon The icon of the node for the closed and leaf states.
	@param selectedIcon The icon of the node for the selected state.
	@return The DsTreeNode just added
**/
	public DsTreeNode add(String parentKey, int index, String key, String text, Object closedIcon, Object selectedIcon)
	{
		return add(getNode(parentKey), index, key, text, closedIcon, selectedIcon);
	}
/**
	Adds an node to the list.
	@param parentIndex The index of the node the new node is placed relative to
	@param index Where to place the node relative to the parent (DsTree.FIRST, DsTree.LAST, DsTree.NEXT, DsTree.PREVIOUS or DsTree.CHILD)
	@param key The key for the node, to access it later. If null a unique key is generated.
	@param text The name displayed on the node
	@param closedIcon The icon of the node for the closed and leaf states.
	@param selectedIcon The icon of the node for the selected state.
	@return The DsTreeNode just added
**/
	public DsTreeNode add(int parentIndex, int index, String key, String text, Object closedIcon, Object selectedIcon)
	{
		return add(getNode(parentIndex), index, key, text, closedIcon, selectedIcon);
	}
/**
	Adds an node to the list.
	@param parentIndex The index of the node the new node is placed relative to
	@param index Where to place the node relative to the parent (DsTree.FIRST, DsTree.LAST, DsTree.NEXT, DsTree.PREVIOUS or DsTree.CHILD)
	@param key The key for the node, to access it later. If null a unique key is generated.
	@param text The name displayed on the node
	@param closedIcon The index of the image from the tree icon list for the closed and leaf states, negative for none
	@param selectedIcon The index of the image from the tree icon list for the selected state, negative for none
	@return The DsTreeNode just added
**/
	public DsTreeNode add(int parentIndex, int index, String key, String text, int closedIcon, int selectedIcon)
	{
		// A negative icon index means no icon. Others are boxed as Integer indices into the tree's
		// icon list.
		return add(parentIndex, index, key, text, (closedIcon >= 0) ? new Integer(closedIcon) : null, (selectedIcon >= 0) ? new Integer(selectedIcon) : null);
	}
/**
	Adds an node to the list.
	@param parentKey The key of the node the new node is placed relative to
	@param index Where to place the node relative to the parent (DsTree.FIRST, DsTree.LAST, DsTree.NEXT, DsTree.PREVIOUS or DsTree.CHILD)
	@param key The key for the node, to access it later. If null a unique key is generated.
	@param text The name displayed on the node
	@param closedIcon The index of the image from the tree icon list for the closed and leaf states, negative for none
	@param selectedIcon The index of the image from the tree icon list for the selected state, negative for none
	@return The DsTreeNode just added
**/
	public DsTreeNode add(String parentKey, int index, String key, String text, int closedIcon, int selectedIcon)
	{
		return add(parentKey, index, key, text, (closedIcon >= 0) ? new Integer(closedIcon) : null, (selectedIcon >= 0) ? new Integer(selectedIcon) : null);
	}
/**
	Adds an node to the list.
	@param parent The node the new node is placed relative to, or null for the end of the root
	@param index Where to place the node relative to parent (DsTree.FIRST, DsTree.LAST, DsTree.NEXT, DsTree.PREVIOUS or DsTree.CHILD)
	@param key The key for the node, to access it later. If null a unique key is generated.
	@param text The name displayed on the node
	@param closedIcon The index of the image from the tree icon list for the closed and leaf states, negative for none
	@param selectedIcon The index of the image from the tree icon list for the selected state, negative for none
	@return The DsTreeNode just added
**/
	public DsTreeNode add(DsTreeNode parent, int index, String key, String text, int closedIcon, int selectedIcon)
	{
		return add(parent, index, key, text, (closedIcon >= 0) ? new Integer(closedIcon) : null, (selectedIcon >= 0) ? new Integer(selectedIcon) : null);
	}
/**
	Adds a child node to the tree root.
	@param text The name displayed on the node
	@param key The key for the node
	@return the DsTreeNode just added
**/
	public DsTreeNode add(String text, String key)
	{
		DsTreeNode node = createNode(text, key);
		// CHILD of the root appends the node as the root's last child.
		insertNodeAt(node, (DsTreeNode)getRoot(), DsTree.CHILD);
		return node;
	}
/**
	Adds an node to the list.
	@param text The name displayed on the node
	@param index The item to insert before. an index of -1 places it at the end
	@return the DsTreeNode just added
**/
	public DsTreeNode add(String text, int index)
	{
		// The new node goes before the node at this one-based index, both in key order and in the
		// tree. For example, index 3 puts its key at zero-based slot 2, and the old third node
		// moves to 4. An index of -1 finds no node, so the node is appended to both.
		DsTreeNode node = getNode(index);
		String key = String.valueOf(nextKey++);
		DsTreeNode sibling = new DsTreeNode(text, key, this);
		insertNode(sibling, index - 1);
		insertNodeAt(sibling, node, DsTree.PREVIOUS);
		return sibling;
	}

	public DsTreeNode add(String text)
	{
		return add(text, (String)null);
	}

	public DsTreeNode add()
	{
		return add(null, null);
	}
/**
	Creates a new node
	@param text the text property of the node
	@param key the key for the node lookup table
**/
	private DsTreeNode createNode(String text, String key)
	{
		if (key == null)
			key = String.valueOf(nextKey++);
		// The key is recorded in both tables before the node is placed in the tree.
		DsTreeNode node = new DsTreeNode(text, key, this);
		keys.addElement(key);
		nodesByKey.put(key, node);
		return node;
	}

	void registerNode(DsTreeNode node)
	{
		String key = node.getKey();
		// A node without a key gets a generated one, which is written back to the node.
		if (key == null)
		{
			key = String.valueOf(nextKey++);
			node.setKey(key);
		}

		keys.addElement(key);
		nodesByKey.put(key, node);
	}

	private void insertNode(DsTreeNode node, int index)
	{
		nodesByKey.put(node.getKey(), node);

		// Out-of-range positions append to the end of the key list.
		if (index < 0 || index >= keys.size())
			keys.addElement(node.getKey());
		else
			keys.insertElementAt(node.getKey(), index);
	}
/**
	Adds an item to the list.
	@param node A DsTreeNode to insert
	@param index The node to place it relative to, or null for the end of the root
	@param pos DsTree.FIRST, DsTree.LAST, DsTree.NEXT, DsTree.PREVIOUS or DsTree.CHILD
**/
	private void insertNodeAt(DsTreeNode node, DsTreeNode index, int pos)
	{
		DsTreeNode parent = null;
		int i = 0;
		// With no reference node, the new node is always appended under the root, whatever pos
		// was.
		if (index == null)
		{
			parent = (DsTreeNode)getRoot();
			pos = DsTree.LAST;
			index = parent;
		}
		else
			parent = (DsTreeNode)index.getParent();

		// A reference node without a parent, such as the root, is treated as a child of the root.
		if (parent == null)
			parent = (DsTreeNode)getRoot();
		// FIRST, LAST, NEXT and PREVIOUS work among the reference node's siblings. For example,
		// with the reference at child index 2, NEXT inserts at 3. Any other value inserts at
		// position 0.
		switch (pos)
		{
			case DsTree.FIRST:
				i = 0;
				break;
			case DsTree.LAST:
				i = parent.getChildCount();
				break;
			case DsTree.NEXT:
				i = parent.getIndex(index) + 1;
				break;
			case DsTree.PREVIOUS:
				i = parent.getIndex(index);
				break;
			case DsTree.CHILD:
				// changes parent in case pos is CHILD
				parent = index;
				i = parent.getChildCount();
				break;
		}
		insertNodeInto(node, parent, i);
	}
/**
	Changes the key for a node. They are used to locate a specific node.
**/
	public void changeKey(String oldkey, String newkey)
	{
		int index = getIndex(oldkey);
		// The key keeps its position in the list, so the node's index does not change.
		keys.set(index - 1, newkey);
		Object value = nodesByKey.remove(oldkey);
		nodesByKey.put(newkey, value);
	}

	public void clear()
	{
		keys.clear();
		nodesByKey.clear();
		try
		{
			// Any exception from setRoot is ignored, leaving both key tables empty.
			setRoot(new DsTreeNode("Root", "Root", this));
		}
		catch (Exception x)
		{
		}
	}
/**
	Removes the item at index
	@param index The item to remove
**/
	public void remove(int index)
	{
		// The index is one-based. The key leaves both tables before the node is taken out of the
		// tree.
		Object key = keys.elementAt(index - 1);
		keys.removeElementAt(index - 1);
		DsTreeNode node = (DsTreeNode)nodesByKey.remove(key);
		unregisterDescendants(node);
		removeNodeFromParent(node);
	}

	private void unregisterDescendants(DsTreeNode node)
	{
		Enumeration e = node.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			DsTreeNode child = (DsTreeNode)e.nextElement();
			String childKey = child.getKey();
			if (child != node && childKey != null)
			{
				keys.removeElement(childKey);
				if (nodesByKey.get(childKey) == child)
					nodesByKey.remove(childKey);
			}
		}
	}

	public void remove(String key)
	{
		keys.removeElement(key);
		DsTreeNode node = (DsTreeNode)nodesByKey.remove(key);
		unregisterDescendants(node);
		// A node not attached to a parent is only dropped from the key tables.
		if (node.getParent() != null)
			removeNodeFromParent(node);
	}

	/**
	 * The root is reported as a non-leaf even when empty, so it gets the open and closed icons
	 * instead of the leaf icon.
	 */
	public boolean isLeaf(Object node)
	{
		// root is always parent
		if (node == getRoot())
			return false;
		return super.isLeaf(node);
	}

	/**
	 * The row is a one-based key index, and the result is tree depth. The root is 0, its children
	 * are 1, and an unknown index gives 0.
	 */
	public int getIndent(int row)
	{
		DsTreeNode node = getNode(row);
		if (node != null)
			return node.getTreePath().getPathCount() - 1;
		return 0;
	}

	/**
	 * A deeper indent makes the node the last child of the node just before it in key order. A
	 * shallower indent walks back to the nearest earlier node at the wanted depth and places the
	 * node after it.
	 */
	public void setIndent(int row, int newIndent)
	{
		if (newIndent == getIndent(row))
			return;
		int index = row - 1;
		int oldIndent = getIndent(index);
		DsTreeNode node = getNode(row);
		if (newIndent > oldIndent)
		{
			DsTreeNode parent = getNode(index);
			if (parent != null)
			{
				removeNodeFromParent(node);
				insertNodeAt(node, parent, DsTree.CHILD);
			}
		}
		else
		{
			while (newIndent < oldIndent)
				oldIndent = getIndent(--index);
			if (newIndent == oldIndent)
			{
				DsTreeNode parent = getNode(index);
				if (parent != null)
				{
					keys.removeElement(node.getKey());
					if (node.getParent() != null)
						removeNodeFromParent(node);
					insertNodeAt(node, parent, DsTree.NEXT);
					insertNode(node, index + 1);
				}
			}
		}
	}
}
