package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
 * A node in a compressed prefix trie over byte arrays. Each node holds a segment of bytes, a list of children
 * sorted by their first byte, and an optional sorted list of int values.
 */

public class TrieNode
{
	/**
	 * The children of this node
	 */
	protected TrieNodeList children = null;

	/**
	 * The bytes represented by this node
	 */
	protected byte[] bytes;

	/**
	 * Values associated with this node
	 */
	private SortedIntList values = null;

	/**
	 * The parent node
	 */
	private TrieNode parent;

	/**
	 * Creates an empty TrieNode with the given parent and bytes
	 */
	public TrieNode(TrieNode parent, byte[] bytes)
	{
		LicenseChecker.ensureChecked();
		this.parent = parent;
		this.bytes = bytes;
	}

	/**
	 * Adds a child to this node in sorted order of first byte.
	 *
	 * @param node the node to be added
	 */
	public void addChild(TrieNode node)
	{
		if (children == null)
		{
			children = new TrieNodeList();
		}
		children.insertSorted(node);
	}

	/**
	 * Appends an existing node to the children of this one and makes this node its parent.
	 *
	 * @param node the node to be attached
	 */
	public void attachChild(TrieNode node)
	{
		if (children == null)
		{
			children = new TrieNodeList();
		}
		// Appended without sorting. Nodes must be attached in ascending first-byte order, or
		// findByKey on these children can miss them.
		children.append(node);
		node.parent = this;
	}

	/**
	 * Adds a value to this nodes values list.
	 *
	 * @param value the value to be added
	 */
	public void addValue(int value)
	{
		if (values == null)
		{
			values = new SortedIntList();
		}
		values.addUnique(value);
	}


	/**
	 * Inserts the given bytes, starting at the given offset, beneath this node. Nodes are split where the paths
	 * diverge, and the given value is added to each node along the inserted path.
	 *
	 * @param chars  the bytes to insert
	 * @param offset the position in the bytes to start from
	 * @param value  the value to associate with the path
	 */

	public void insertBytes(final byte[] chars, final int offset, final int value)
	{
		TrieNode foundNode;
		// chars[offset] is read here, so offset must be less than chars.length.
		if (children != null    // must have children
			&& (foundNode = children.findByKey(chars[offset])) != null)  // must match first char
		{
			TrieNode node = foundNode;
			final int n = Math.min(chars.length - offset, node.bytes.length);
			// Byte 0 already matched through findByKey, so the comparison starts at 1.
			int i = 1;
			while (i < n && node.bytes[i] == chars[i + offset])
			{
				i++;
			}

			// Example: a child "abc" and key "abd" split into "ab" with children "c" and "d". The
			// value goes on "ab" and "d", while "c" keeps copies of the old values.
			if (i < n) // path divergence
			{
				// split the node and add the rest of the key as a new branch
				node.split(i);
				TrieNode newNode = new TrieNode(node, copyFrom(chars, i + offset));
				LicenseChecker.ensureChecked();
				node.addChild(newNode);

				node.addValue(value);
				newNode.addValue(value);
			}
			else
			{
				// remainder is the segment length minus the key bytes left. Below zero the key
				// runs past this segment; above zero it ends inside it.
				final int remainder = node.bytes.length - chars.length + offset;
				if (remainder < 0) // new key is longer than stored segment
				{
					node.addValue(value);
					// The key continues below this child, so the search restarts among the child's
					// children from the first unmatched byte.
					node.insertBytes(chars, i + offset, value);

				}
				else
				{
					if (remainder > 0) // stored segment is longer than new key
					{
						// Splitting makes the key end exactly at this node, so the value marks
						// that prefix rather than the longer stored segment.
						node.split(i);
					}

					node.addValue(value);
				}
			}
		}
		else // must be a new branch
		{
			// No child shares the first byte, so the whole rest of the key becomes one node.
			TrieNode newNode = new TrieNode(this, copyFrom(chars, offset));
			LicenseChecker.ensureChecked();
			addChild(newNode);
			newNode.addValue(value);
		}
	}

	/**
	 * Returns the sum of the child counts of this node and of all nodes beneath it, i.e. the number of descendants.
	 *
	 * @return the number of nodes beneath this node
	 */
	public int countAllValues()
	{
		// Counts nodes, not values. Each node adds its child count, so the total is the number of
		// descendants.
		int count = this.childCount();
		if (children == null)
		{
			return count;
		}
		for (int i = 0; i < children.getSize(); i++)
		{
			count += children.getNode(i).countAllValues();
		}
		return count;
	}

	/**
	 * Searches for the node at or beneath this one at which the given key, read from fromIndex, ends. The first byte
	 * of this node is assumed to match already.
	 *
	 * @param key       the byte sequence to search for
	 * @param fromIndex the position in the key matching the start of this node
	 *
	 * @return the node at which the key ends, or null if the key diverges from the trie
	 */
	public TrieNode findPrefix(final byte[] key, final int fromIndex)
	{
		int count = Math.min(bytes.length, key.length - fromIndex);
		int i;
		// Byte 0 is taken as matched, since the caller found this node by it.
		for (i = 1; i < count; i++)
		{
			if (this.bytes[i] != key[i + fromIndex])
			{
				return null;
			}
		}
		// The key ends within or at the end of this segment. A key ending mid-segment still
		// returns this node.
		if (count == key.length - fromIndex) // reached end of key
		{
			return this;
		}
		if (this.children == null) // must be more nodes past prefix
		{
			return null;
		}
		// Here i equals bytes.length, so this is the first key byte past the segment.
		TrieNode child = this.children.findByKey(key[i + fromIndex]);
		return child == null ? null : child.findPrefix(key, i + fromIndex);
	}

	/**
	 * Finds the node beneath this one at which the given key, read from fromIndex, ends.
	 *
	 * @param key       the byte sequence to search for
	 * @param fromIndex the position in the key to start from
	 *
	 * @return the node at which the key ends, or null if there is none
	 */
	public TrieNode findChild(final byte[] key, final int fromIndex)
	{
		TrieNode childNode;
		return this.children != null
			&& (childNode = children.findByKey(key[fromIndex])) != null
			? childNode.findPrefix(key, fromIndex)
			: null;
	}


	/**
	 * Copies the bytes of the source array from the given position to its end.
	 *
	 * @param source  the source byte array
	 * @param startAt the start point, inclusive
	 *
	 * @return the copied bytes
	 */
	public static byte[] copyFrom(final byte[] source, final int startAt)
	{
		return copyRange(source, startAt, source.length);
	}


	/**
	 * Copies a range of bytes from the array, inclusive at the lower bound and exclusive at the upper.
	 *
	 * @param source  the array to copy from
	 * @param startAt the start point, inclusive
	 * @param endAt   the last point, exclusive
	 *
	 * @return the copied bytes
	 */
	public static byte[] copyRange(final byte[] source, final int startAt, final int endAt)
	{
		byte[] result = new byte[endAt - startAt];
		System.arraycopy(source, startAt, result, 0, result.length);
		return result;
	}

	/**
	 * Returns the child of this TrieNode at the given index
	 *
	 * @return the child node
	 */
	public TrieNode getChild(int index)
	{
		return children.getNode(index);
	}

	/**
	 * Returns the number of children of this TrieNode
	 */
	public int childCount()
	{
		return children == null ? 0 : children.getSize();
	}

	/**
	 * Returns the number of levels below this node
	 */
	public int height()
	{
		if (children == null)
		{
			return 0;
		}

		int result = 0;
		int size = 0;

		for (int i = 0; i < children.getSize(); i++)
		{
			result = Math.max(result, children.getNode(i).height() + 1);
		}
		return result;
	}

	public byte firstByte()
	{
		return bytes[0];
	}

	/**
	 * Returns the full path to this node
	 */
	public String pathString()
	{
		if (this.isRoot())
		{
			return "";
		}
		// new String(bytes) decodes with the platform default charset.
		String result = new String(bytes);
		if (parent != null)
		{
			result = parent.pathString() + result; // recurse on parent
		}
		return result;
	}

	public SortedIntList getValues()
	{
		return values;
	}

	/**
	 * Returns the number of values stored at this node.
	 *
	 * @return the number of values associated with this node.
	 */
	public int valueCount()
	{
		return values == null ? 0 : values.getSize();
	}

	/**
	 * Returns the string stored at this node segment or <code>root</code>, if this is the root of the trie.
	 *
	 * @return a string describing this node for displaying in the topology tree.
	 */
	public String segmentString()
	{
		return this.isRoot() ? "root" : new String(bytes);
	}

	/**
	 * Puts every node beneath this one that has no children and more than one value into the given list.
	 *
	 * @param result the list receiving the leaves
	 */
	public void collectLeaves(TrieNodeList result)
	{
		for (int i = 0; i < this.childCount(); i++)
		{
			TrieNode child = children.getNode(i);

			// Childless nodes with zero or one value are recursed into, which adds nothing.
			if (child.children == null && child.valueCount() > 1)
			{
				result.appendReserve(child);
			}
			else
			{
				child.collectLeaves(result);
			}
		}

	}

	/**
	 * Returns true if this is the root node.
	 *
	 * @return true if this is the root node, false otherwise.
	 */
	public boolean isRoot()
	{
		return (parent == null);
	}

	public int depth()
	{
		// Counts ancestors, so the root has depth 0.
		TrieNode node = this.parent;
		int count = 0;
		while (node != null)
		{
			node = node.parent;
			count++;
		}
		return count;
	}

	/**
	 * Returns this nodes parent.
	 *
	 * @return this nodes parent.
	 */
	public TrieNode getParent()
	{
		return parent;
	}

	/**
	 * Returns an iterator over the children of this node, or null if it has none.
	 */
	public TrieNodeList.NodeIterator childIterator()
	{
		return children == null ? null : children.iterator();
	}

	/**
	 * Removes the given node from the children of this node.
	 *
	 * @param child the child node to remove.
	 *
	 * @return true if removed
	 */
	public boolean removeChild(TrieNode child)
	{
		return children == null ? false : children.remove(child);
	}

	/**
	 * Removes the given value from this node.
	 *
	 * @param offset the value to be removed
	 *
	 * @return true if removed
	 */
	public boolean removeValue(int offset)
	{
		return values == null ? false : values.remove(offset);
	}

	/**
	 * Sets the children of this node to the given list. Resets the parent of each of these nodes to this
	 *
	 * @param children the new children
	 */
	public void setChildren(TrieNodeList children)
	{
		this.children = children;
		for (int i = 0; i < this.children.getSize(); i++)
		{
			// Every moved node is re-pointed here, so pathString and depth follow the new parent.
			this.children.getNode(i).parent = this;
		}
	}

	/**
	 * Set the list of bytes for this node.
	 *
	 * @param bytes the bytes to set.
	 */
	public void setBytes(byte[] bytes)
	{
		this.bytes = bytes;
	}

	/**
	 * Splits this node at the given index. The bytes from the index on, the children and a copy of the values of
	 * this node move to a new node, which becomes the only child of this one.
	 *
	 * @param index the index to split on
	 */
	public void split(final int index)
	{
		// index must be at least 1, or this node keeps no first byte for its parent's lookup. The
		// new node gets children only if this node had some.
		TrieNode node = new TrieNode(this, copyFrom(bytes, index));
		LicenseChecker.ensureChecked();

		if (children != null)
		{
			node.setChildren(children);
		}

		// Still reads the old segment; its tail was copied into node above.
		this.bytes = copyRange(bytes, 0, index);

		this.children = new TrieNodeList();
		children.append(node);
		if (values != null)
		{
			// Values are copied, not shared, so a later addValue on either node leaves the other
			// unchanged.
			SortedIntList copy = new SortedIntList();
			copy.copyFrom(values);
			node.values = copy;
		}
	}
}
