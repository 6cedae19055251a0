package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A list that can only be used to store TrieNodes. The list can be kept in sorted order of the first byte of each
 * node so that a child can be found by a binary search on that byte.
 */

public class TrieNodeList
{
	/**
	 * The nodes in the list
	 */
	private TrieNode[] nodes;

	/**
	 * The size of the list
	 */
	private int size;

	/**
	 * Creates an empty list with an initial capacity of five.
	 */
	public TrieNodeList()
	{
		this(5);
	}

	/**
	 * Creates an empty list with the specified initial capacity.
	 *
	 * @param capacity the initial capacity of this list.
	 */
	public TrieNodeList(int capacity)
	{
		LicenseChecker.ensureChecked();
		nodes = new TrieNode[capacity];
	}

	/**
	 * Inserts an element into this list at the specified position.
	 *
	 * @param index the index at which the specified element is to be inserted.
	 * @param node  the node to be inserted
	 *
	 * @throws IndexOutOfBoundsException if the index is out of range (index < 0 || index > size()).
	 */
	public void insertAt(int index, TrieNode node)
	{
		if (index > size || index < 0)
		{
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}

		ensureCapacity(size + 1);
		System.arraycopy(nodes, index, nodes, index + 1, size - index);
		nodes[index] = node;
		size++;
	}

	/**
	 * Inserts a node in byte sorted order.
	 *
	 * @param node the node to be inserted.
	 */

	public void insertSorted(TrieNode node)
	{
		// A first byte already present makes index non-negative, so -1 - index is negative and
		// insertAt throws. First bytes therefore stay unique.
		int index = binarySearch(node.firstByte());
		this.insertAt(-1 - index, node);
	}


	/**
	 * Appends the specified node to the end of this list.
	 *
	 * @param node a Trie node to be inserted.
	 */
	public void append(TrieNode node)
	{
		// No ordering is kept. findByKey relies on first-byte order, so use this only where that
		// order already holds.
		ensureCapacity(size + 1);
		nodes[size++] = node;
	}

	/**
	 * Appends the specified node to the end of this list, reserving room for five more nodes to prepare for further
	 * growth.
	 *
	 * @param node a Trie node to be inserted.
	 */
	public void appendReserve(TrieNode node)
	{
		// Five spare slots are reserved, so a run of appends from collectLeaves grows the array
		// less often.
		ensureCapacity(size + 5);
		nodes[size++] = node;
	}


	/**
	 * Removes all of the elements from this list. (The list will be empty after this call returns.)
	 */
	public void clear()
	{
		for (int i = 0; i < size; i++)
		{
			nodes[i] = null;
		}
		size = 0;
	}

	/**
	 * Increases the capacity of this list
	 *
	 * @param minCapacity the desired minimum capacity
	 */
	private void ensureCapacity(int minCapacity)
	{
		int oldCapacity = nodes.length;

		if (minCapacity > oldCapacity)
		{
			TrieNode[] oldArray = nodes;
			// Same growth as the other lists: 5 -> 8 -> 13.
			int newCapacity = (oldCapacity * 3) / 2 + 1;

			if (newCapacity < minCapacity)
			{
				newCapacity = minCapacity;
			}

			nodes = new TrieNode[newCapacity];
			System.arraycopy(oldArray, 0, nodes, 0, size);
		}
	}

	/**
	 * Returns the element at the specified position in this list, throwing an <code>IndexOutOfBoundsException</code> if
	 * the index is invalid.
	 *
	 * @param index index of element to return.
	 *
	 * @return the element at the specified position in this list.
	 *
	 * @throws IndexOutOfBoundsException - if index is out of range (index < 0 || index >= list.size()).
	 */
	public TrieNode getNode(int index)
	{
		checkIndex(index);
		return nodes[index];
	}


	/**
	 * Looks for the byte amongst the elements of this list using a binary search. Assumes comparison on only the first
	 * byte of each node.
	 *
	 * @param key the byte to be searched for.
	 *
	 * @return The method returns the index of the node whose first byte equals <tt>key</tt>, if the key is present
	 *         in this list, or a negative number if it is not present in this list. If it is not present, then
	 *         node(-1-num) is the first node with a higher value than <tt>key</tt>
	 */
	public int binarySearch(final byte key)
	{
		int low = 0;
		int high = size - 1;

		while (low <= high)
		{
			final int mid = (low + high) / 2;
			// Order is by signed byte value, so bytes 0x80..0xFF sort before 0x00..0x7F. The
			// difference of two bytes fits in an int and cannot overflow.
			byte midVal = nodes[mid].bytes[0];

			final int d = midVal - key;
			if (d < 0)
			{
				low = mid + 1;
			}
			else if (d > 0)
			{
				high = mid - 1;
			}
			else
			{
				return mid; // key found
			}
		}
		// Example: first bytes 'a','c' searched for 'b' return -2, which gives insertion index 1.
		return -(low + 1);  // -(first biggest value + 1)
	}


	/**
	 * Returns <tt>true</tt> if this list contains no elements.
	 *
	 * @return true if this list contains no elements
	 */
	public boolean isEmpty()
	{
		return size == 0;
	}


	/**
	 * Returns an iterator over the nodes in this list in proper sequence.
	 *
	 * @return an iterator over the nodes in this list in proper sequence.
	 */
	public NodeIterator iterator()
	{
		return new NodeIterator();
	}


	/**
	 * Finds the trie node whose first byte is the given byte.
	 *
	 * @param key the byte to be searched for
	 *
	 * @return the node matching the given byte, or null if there is none
	 */
	public TrieNode findByKey(final byte key)
	{
		int index = this.binarySearch(key);
		return index < 0 ? null : nodes[index];
	}

	/**
	 * Checks the index for out of bounds and throws an appropriate exception.
	 *
	 * @param index the index to check
	 */
	private void checkIndex(int index)
	{
		if (index >= size || index < 0)
		{
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
	}


	/**
	 * Removes the first occurrence in this list of the specified node, compared by identity. If this list does not
	 * contain the node, it is unchanged.
	 *
	 * @param o element to be removed from this list, if present.
	 *
	 * @return <tt>true</tt> if this list contained the specified element (or equivalently, if this list changed as a
	 *         result of the call).
	 */
	public boolean remove(TrieNode o)
	{
		boolean result = false;
		for (int i = 0; i < size; i++)
		{
			// Identity, not equals, decides the match, and only the first occurrence is removed.
			if (nodes[i] == o)
			{
				size--;
				System.arraycopy(nodes, i + 1, nodes, i, size - i);
				result = true;
				break;
			}
		}
		return result;
	}


	/**
	 * Returns the number of elements in this list.
	 *
	 * @return the number of elements in this list.
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * Sorts the elements in the list according to the given comparison method.
	 *
	 * @param c the comparator used to sort the elements in the list.
	 */
	public void sort(Comparator c)
	{
		// Any order other than ascending first byte breaks binarySearch and findByKey on this list
		// afterwards.
		Arrays.sort(nodes, 0, size, c);
	}


	/**
	 * Trims the capacity of this <tt>TrieNodeList</tt> instance to be the list's current size.  An
	 * application can use this operation to minimize the storage of a list instance.
	 */
	public void trimToSize()
	{
		int oldCapacity = nodes.length;

		if (size < oldCapacity)
		{
			TrieNode[] oldArray = nodes;
			nodes = new TrieNode[size];
			System.arraycopy(oldArray, 0, nodes, 0, size);
		}
	}

	/**
	 * A fast iterator over the nodes of this list
	 */
	public class NodeIterator
	{
		int index = 0;

		public boolean hasNext()
		{
			// Reads the live size. Changes made during iteration are not detected.
			return index < size;
		}

		public TrieNode next()
		{
			return nodes[index++];
		}

	}
}
