package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

/**
A growable list of strings.
*/
public class StringList {

	/**
	* The array used internally to store values.
	*/
	protected String[] elements;
	/**
	* The number of elements in this List.
	*/
	protected int count;

	/**
	* Constructs an StringList with an initial capacity of 5.
	*/
	public StringList() {
		this(5);
	}

	/**
	* Constructs an StringList with the specified initial capacity.
	*/
	public StringList(int initialCapacity) {
		// count starts at 0 by default.
		LicenseChecker.ensureChecked();
		// length of internal array is capacity
		elements = new String[initialCapacity];
	}

	/**
	* Inserts a value into this StringList, shifting any values currently
	* occupying this position and all subsequent elements one position
	* up. If this position is not the last one in the List, the values
	* that shift down are not lost. Before the last position can be
	* used, the array is enlarged.
	*/
	public void insertAt(int index, String value) {
		// index == count is allowed and appends at the end.
		if (index > count || index < 0)
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+count);
		ensureCapacity(count+1);  // just what it says
		System.arraycopy(elements, index, elements, index+1, count - index);
		elements[index] = value;
		count++;
	}

	public boolean add(String value) {
		ensureCapacity(count + 1);
		elements[count++] = value;
		return true;
	}

	/**
	* Clears the list, releasing the references it held. The backing
	* array keeps its capacity.
	*/
	public void clear() {
		// References are nulled so they can be collected. Unlike IntList.clear, capacity is kept.
		for (int i = 0; i < count; i++)
			elements[i] = null;
		count = 0;
	}

	/**
	* Ensures that the StringList will have space for at least the specified
	* number of values. If it already has the necessary capacity, nothing
	* is done.
	*/
	protected final void ensureCapacity(int minCapacity) {
		int oldCapacity = elements.length;
		if (minCapacity > oldCapacity) {
			String[] oldData = elements;
			// Capacity grows 5, 8, 13, and jumps straight to minCapacity if that is still short.
			int newCapacity = (oldCapacity * 3)/2 + 1;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			elements = new String[newCapacity];
			System.arraycopy(oldData, 0, elements, 0, count);
		}
	}

	/**
	* Returns the value stored in this StringList at the specified index.
	*/
	public String get(int index) {
		checkIndex(index);
		return elements[index];
	}

	public int indexOf(String value)
	{
		// null is matched by identity and other values by equals. The first match wins.
		if (value == null) {
			for (int i = 0; i < count; i++)
				if (elements[i]==null) {
					return i;
				}
		} else {
			for (int i = 0; i < count; i++)
				if (value.equals(elements[i])) {
					return i;
				}
		}
		return -1;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	private void checkIndex(int index) {
		if (index >= count || index < 0)
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+count);
	}

	public String removeAt(int index)
	{
		checkIndex(index);

		String oldValue = elements[index];
		// Zero when removing the last element, so nothing is shifted.
		int numMoved = count - index - 1;
		if (numMoved > 0)
			System.arraycopy(elements, index+1, elements, index, numMoved);
		// The vacated slot is nulled so the list no longer holds the reference.
		elements[--count] = null; // Let gc do its work

		return oldValue;
	}

	public boolean remove(String object)
	{
		int index = this.indexOf(object);
		if (index == -1) {
			return false;
		}
		removeAt(index);
		return true;
	}

	/**
		Changes the value at the specified index and returns the
		previous value. The index must be within the current elements.
	*/
	public String set(int index, String value) {
		checkIndex(index);
		String oldValue = elements[index];
		elements[index] = value;
		return oldValue;
	}

	public int size() {
		return count;
	}

	public String[] toArray() {
		String[] results = new String[count];
		System.arraycopy(elements, 0, results, 0, count);
		return results;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("[");
		int size = size();
		// An empty list gives max -1, so the loop is skipped and "[]" is produced. null elements
		// print as "null".
		int max = size-1;
		for (int i = 0; i <= max; i++) {
			buf.append(elements[i]);
			if (i < max) {
				buf.append(", ");
			}
		}
		buf.append("]");
		return buf.toString();
	}

	public String join(String delimiter) {
		StringBuffer buf = new StringBuffer();

		int size = size();
		// An empty list gives "", and a single element gets no delimiter.
		int max = size-1;
		for (int i = 0; i <= max; i++) {
			buf.append(elements[i]);
			if (i < max) {
				buf.append(delimiter);
			}
		}
		return buf.toString();
	}

	public void trimToSize() {
		int oldCapacity = elements.length;
		if (count < oldCapacity) {
			String[] oldData = elements;
			elements = new String[count];
			System.arraycopy(oldData, 0, elements, 0, count);
		}
	}
}
