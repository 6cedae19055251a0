package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
 * Basic manual implementation of an array list of strings for maximum speed and reduced memory footprint.
 */
public class StringList
{
	/**
	 * The strings in the list
	 */
	protected String[] items;

	/**
	 * The size of the list
	 */
	protected int size;


	/**
	 * Creates an empty list with an initial capacity of five.
	 */
	public StringList()
	{
		this(5);
	}

	/**
	 * Creates an empty list with the specified initial capacity.
	 *
	 * @param capacity the initial capacity of this list.
	 */
	public StringList(int capacity)
	{
		LicenseChecker.ensureChecked();
		items = new String[capacity];
	}

	/**
	 * Inserts an element into this list at the specified position.
	 *
	 * @param index the index at which the specified element is to be inserted.
	 * @param s     the string to be inserted
	 *
	 * @throws IndexOutOfBoundsException if the index is out of range (index < 0 || index > size()).
	 */
	public void insert(int index, String s)
	{
		if (index > size || index < 0)
		{
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}

		ensureCapacity(size + 1);
		// Shifts the tail right by one. No ordering is maintained in this list.
		System.arraycopy(items, index, items, index + 1, size - index);
		items[index] = s;
		size++;
	}

	/**
	 * Appends the specified string to the end of this list.
	 *
	 * @param o string to be inserted
	 *
	 * @return <tt>true</tt> (as per the general contract of <tt>Collection.add</tt>).
	 */
	public boolean add(String o)
	{
		ensureCapacity(size + 1);
		items[size++] = o;
		return true;
	}


	/**
	 * Removes all of the elements from this list. (The list will be empty after this call returns.)
	 */
	public void clear()
	{
		for (int i = 0; i < size; i++)
		{
			// Slots are nulled so the list stops holding the strings. The capacity is kept.
			items[i] = null;
		}
		size = 0;
	}

	/**
	 * Increases the capacity of this list
	 *
	 * @param minCapacity the desired minimum capacity
	 */
	protected final void ensureCapacity(int minCapacity)
	{
		int oldCapacity = items.length;

		if (minCapacity > oldCapacity)
		{
			String[] oldArray = items;
			// Same growth as SortedIntList: 5 -> 8 -> 13.
			int newCapacity = (oldCapacity * 3) / 2 + 1;

			if (newCapacity < minCapacity)
			{
				newCapacity = minCapacity;
			}

			items = new String[newCapacity];
			System.arraycopy(oldArray, 0, items, 0, size);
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
	public String get(int index)
	{
		checkIndex(index);
		return items[index];
	}

	/**
	 * Search for the first occurence of the given string.
	 *
	 * @param o the string to be searched for. A null value searches for the first null entry.
	 *
	 * @return The method returns the index of the first element which matches o, if the item is
	 *         present in this list, or -1 if it is not present in this list.
	 */
	public int indexOf(String o)
	{
		// Null needs its own branch because o.equals would throw on a null o. A non-null o
		// compares with equals, so a null entry never matches it.
		if (o == null)
		{
			for (int i = 0; i < size; i++)
			{
				if (items[i] == null)
				{
					return i;
				}
			}
		}
		else
		{
			for (int i = 0; i < size; i++)
			{
				if (o.equals(items[i]))
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns <tt>true</tt> if this list contains no elements.
	 *
	 * @return <tt>true</tt> if this list contains no elements.
	 */
	public boolean isEmpty()
	{
		return size == 0;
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
	 * Removes the string at the specified position in this list. Shifts any subsequent elements to the left
	 * (subtracts one from their indices).
	 *
	 * @param index the index pointing at the element to be removed.
	 *
	 * @return the element that was removed from the list.
	 */
	public String remove(int index)
	{
		checkIndex(index);

		String oldValue = items[index];

		int numMoved = size - index - 1;
		if (numMoved > 0)
		{
			System.arraycopy(items, index + 1, items, index, numMoved);
		}
		// The vacated last slot is nulled so the removed reference is not retained.
		items[--size] = null; // Let gc do its work

		return oldValue;
	}

	/**
	 * Removes the first occurrence in this list of the specified element (optional operation). If this list does not
	 * contain the element, it is unchanged. More formally, removes the element with the lowest index i such that
	 * <code>(o==null ? get(i)==null : o.equals(get(i)))</code> (if such an element exists).
	 *
	 * @param o string to be removed from this list, if present.
	 *
	 * @return <tt>true</tt> if this list contained the specified element (or equivalently, if this list changed as a
	 *         result of the call).
	 */
	public boolean removeItem(String o)
	{
		int index = indexOf(o);
		if (index == -1)
		{
			return false;
		}
		remove(index);
		return true;
	}

	/**
	 * Replaces the element at the specified position in this list with the specified element.
	 *
	 * @param index   index of element to replace.
	 * @param element element to be stored at the specified position.
	 *
	 * @return the element previously at the specified position.
	 */
	public String set(int index, String element)
	{
		// Only existing positions can be replaced. index == size throws, so use add to grow the
		// list.
		checkIndex(index);

		String oldValue = items[index];
		items[index] = element;

		return oldValue;
	}

	/**
	 * Returns the number of elements in this list.
	 *
	 * @return the number of elements in this list.
	 *
	 * @see #toArray()
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * Creates a new array containing all the values of this list.
	 *
	 * @return an array containing all the values of this list.
	 */
	public String[] toArray()
	{
		String[] array = new String[size];
		System.arraycopy(items, 0, array, 0, size);
		return array;
	}

	/**
	 * Returns a comma separated representation of this StringList, suitable for displaying in a GUI or for testing
	 * purposes.
	 *
	 * @return the comma separated list of values.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		// Null entries print as "null", and an empty list gives "[]".
		for (int i = 0, lastIndex = getSize() - 1; i <= lastIndex; i++)
		{
			buffer.append(items[i]);
			if (i < lastIndex)
			{
				buffer.append(", ");
			}
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Returns the list as a delimited string using the given delimiter.
	 *
	 * @param delimiter the delimiter to use.
	 *
	 * @return the joined list as a string.
	 */
	public String join(String delimiter)
	{
		StringBuffer buffer = new StringBuffer();
		// No delimiter follows the last item. An empty list yields an empty string.
		for (int i = 0, lastIndex = getSize() - 1; i <= lastIndex; i++)
		{
			buffer.append(items[i]);
			if (i < lastIndex)
			{
				buffer.append(delimiter);
			}
		}
		return buffer.toString();
	}

	/**
	 * Trims the capacity of this list to be the list's current size. An application can use this operation
	 * to minimize the storage of a list instance so that the capacity exactly matches the size.
	 */
	public void trimToSize()
	{
		int oldCapacity = items.length;

		if (size < oldCapacity)
		{
			String[] oldArray = items;
			// With size 0 this leaves a zero-length array, and the next add grows it to 1.
			items = new String[size];
			System.arraycopy(oldArray, 0, items, 0, size);
		}
	}
}
