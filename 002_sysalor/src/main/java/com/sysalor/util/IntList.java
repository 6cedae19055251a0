package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Arrays;

/**
* A List supporting primitive ints.
*/
public class IntList implements Serializable {

	/**
	* The array used internally to store values.
	*/
	protected int[] data;
	/**
	* The number of elements in this List.
	*/
	protected int elementCount;

	/**
	* Constructs an IntList with an initial capacity of 5.
	*/
	public IntList() {
		this(5);
	}

	/**
	* Constructs an IntList with the specified initial capacity.
	*/
	public IntList(int initialCapacity) {
		// The raw-array constructor sets the count to the array length, so it must be reset to 0
		// afterwards.
		this(new int[initialCapacity]);
		// length of internal array is capacity
		elementCount = 0;
	}

	/**
	* Inserts a value into this IntList, shifting any values currently
	* occupying this position and all subsequent elements one position
	* up. If this position is not the last one in the List, the values
	* that shift down are not lost. Before the last position can be
	* used, the array is enlarged.
	*/
	public boolean insertAt(int index, int value) {
		// index == elementCount is allowed and appends at the end.
		if (index > elementCount || index < 0)
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+
							   elementCount);
		ensureCapacity(elementCount+1);  // just what it says
		// arraycopy handles the overlapping ranges, moving the tail up by one slot.
		System.arraycopy(data, index, data, index+1, elementCount - index);
		data[index] = value;
		elementCount++;
		return true;
	}

	public void copyFrom(IntList other) {
		// Only the first other.elementCount slots are overwritten. Extra capacity is kept.
		ensureCapacity(other.elementCount);
		System.arraycopy(other.data, 0, data, 0, other.elementCount);
		elementCount = other.elementCount;
	}

	/**
	* Adds value to the list at the appropriate position so that the list
	* remains in sorted order. This has no effect if the value was already
	* added.
	*/
	public boolean addUnique(int value) {
		// binarySearch returns -(insertion point + 1) on a miss, so this requires a sorted list.
		int index = binarySearch(value);
		if (index < 0)
			return insertAt(-1-index, value);
		else
			return false;
	}

	/**
	* Adds this value to the list at the appropriate position so
	* that the list remains in sorted order. This works well only
	* if this IntList is always sorted, since this is only used
	* for binary searches (otherwise, matches may not be found).
	*/
	public boolean insertSorted(int value) {
		// Inserts even when the value is already present, then adds 1 to every later value.
		// [1,3,5] with 3 becomes [1,3,4,6]. Always returns false.
		int index = binarySearch(value);
		if (index < 0)
			index = -1 - index;
		insertAt(index, value);
		for (int i = index+1; i < elementCount; i++)
			data[i]++;
		return false;
	}

	public void append(int value) {
		ensureCapacity(elementCount + 1);
		data[elementCount++] = value;
	}

	/**
	* Clears the list and resets its backing array to the
	* initial capacity.
	*/
	public void clear() {
		// Drops any larger capacity and starts again at 5.
		elementCount = 0;
		data = new int[5];
	}

	/**
	* Returns an IntList with only elements that are in both this IntList
	* and the other IntList <code>other</code>.  The results are stored in a new IntList.
	* Returns null if this IntList and the other IntList have no elements in common.
	*/
	public IntList intersect(IntList other) {
		// A null argument and an empty intersection both give null, never an empty list.
		if (other == null) return null;
		IntList smallerList;
		IntList largerList;
		int smaller;
		// iterate over the smaller list and binary-search the larger one
		IntList results = new IntList();
		LicenseChecker.ensureChecked();

		// On equal sizes, other is iterated. The larger list must be sorted, and results keep the
		// smaller list's order.
		if (elementCount < other.elementCount) {
			smallerList = this;
			largerList = other;
		} else {
			smallerList = other;
			largerList = this;
		}
		smaller = smallerList.size();

		for (int i = 0; i < smaller; i++) {
			int val = smallerList.data[i];
			if (largerList.binarySearch(val) >= 0) {
				results.append(val);
			}
		}
		return results.elementCount == 0? null : results;
	}

	/**
		* Ensures that the IntList will have space for at least the specified
		* number of values. If it already has the necessary capacity, nothing
		* is done.
		*/
	private void ensureCapacity(int minCapacity) {
		int oldCapacity = data.length;
		if (minCapacity > oldCapacity) {
			int[] oldData = data;
			// Capacity grows 5, 8, 13, and jumps straight to minCapacity if that is still short.
			int newCapacity = (oldCapacity * 3)/2 + 1;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			data = new int[newCapacity];
			// Only elementCount values are carried over. The new slots start at zero.
			java.lang.System.arraycopy(oldData, 0, data, 0, elementCount);
		}
	}

	/**
		* Copies this IntList into the destination array, as far as it
		* fits. Returns the number of elements actually copied into the
		* destination.
		*/
	public int copyTo(int[] dest) {
		// Copies silently stop when dest is shorter than the list.
		int numToCopy = Math.min(dest.length, elementCount);
		System.arraycopy(data, 0, dest, 0, numToCopy);
		return numToCopy;
	}

	/**
		* Returns the value stored in this IntList at the specified index.
		*/
	public int get(int index) {
		checkIndex(index);
		return data[index];
	}

	/**
		Returns the array used internally to store values in this list.
		@return the internal array
	*/
	int[] backingArray() {
		// Returns the internal array itself, so writes go through. Its length may exceed size().
		return data;
	}

	/**
		Searches a sorted IntList for a value. If the value is
		found, its index is returned. If it is not found,
		the index of where it would have been (i.e. the insertion
		point) is returned in the form -s-1, so that 0 maps to -1,
		1 maps to -2, etc. To find the insertion point from this
		value afterwards, use (-index - 1).

		Note that this method should only be used to search sorted IntLists.
	*/
	public int binarySearch(int key) {
		// On [2,4,6], key 5 returns -3, which is insertion point 2.
		int low = 0;
		int high = elementCount-1;

		while (low <= high) {
			int mid = (low + high)/2;
			int c = data[mid] < key ? -1 : (data[mid] > key ? 1 : 0);

			if (c < 0)
				low = mid + 1;
			else if (c > 0)
				high = mid - 1;
			else
				return mid; // key found
		}
		return -(low + 1);
	}

	public boolean isEmpty() {
		return elementCount == 0;
	}

	public IntIterator iterator() {
		return new IntListIterator();
	}

	private void checkIndex(int index) {
		if (index >= elementCount || index < 0)
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+
							   elementCount);
	}

	/**
		This method removes a value from an IntList using a
		binary search to find the removal position.

	This assumes that this IntList only contains unique (sorted)
	values .
	*/
	public boolean removeValue(int value) {
		// Removes only one occurrence of the value.
		int index = binarySearch(value);
		if (index < 0)
			return false;
		else {
			elementCount--;
			System.arraycopy(data, index+1, data, index, elementCount - index);
			return true;
		}
	}

	public boolean removeAt(int index) {
		elementCount--;
		System.arraycopy(data, index+1, data, index, elementCount - index);
		return true;
	}

	/**
	 * The reverse of insertSorted. [1,3,5] with 3 becomes [1,4]. With the absent value 2, values
	 * from insertion point 1 are reduced, giving [1,2,4]. Always returns false.
	 */
	public boolean removeValueAndShift(int value) {
		int index = binarySearch(value);
		int modifyPos = -1-index;
		if (modifyPos < 0) {
			removeValue(value);
			for (int i = index; i < elementCount; i++)
				this.data[i]--;
		} else {
			for (int i = modifyPos; i < elementCount; i++)
				this.data[i]--;
		}
		return false;
	}

	/**
		Changes the value at the specified index. An index not smaller
		than the number of current elements is rejected.
	*/
	public void set(int index, int value) {
		if (index >= elementCount || index < 0)
			throw new IndexOutOfBoundsException("Index: "+index+", Size: "+
						   elementCount);
		data[index] = value;
	}

	/**
	* Sets the size of this IntList. If the number is greater than the
	* current number of elements, the backing array grows as needed.
	* If the number is less, only the size parameter is changed.
	@param	size
			the new number of elements to have in this IntList
	*/
	public void setSize(int size) {
		// Slots exposed by growing hold whatever the array held there: zero if newly allocated,
		// otherwise earlier values.
		if (size > elementCount)
			ensureCapacity(size);
		elementCount = size;
	}

	public void dump(PrintStream out) {
		for (int i = 0; i < elementCount; i++)
			out.println(String.valueOf(i)+":"+data[i]);
	}

	/**
		Returns the number of elements in this list.
	*/
	public int size() {
		return elementCount;
	}

	/**
		Adds every item in the other IntList which is not already
		in this IntList, maintaining the sorted invariant.
	*/
	public void unionWith(IntList other) {
		for (int i = 0; i < other.elementCount; i++)
			this.addUnique(other.data[i]);
	}

	public int[] toArray()
	{
		int[] results = new int[elementCount];
		copyTo(results);
		return results;
	}

	public String toString() {
		return join(',');
	}

	public String join(char separator) {
		StringBuffer buffer = new StringBuffer();
		if (elementCount > 0)
			buffer.append(data[0]);
		for (int i = 1; i < elementCount; i++) {
			buffer.append(separator);
			buffer.append(data[i]);
		}
		return buffer.toString();
	}

	public IntList copy() {
		return fromIndexMap(data, elementCount);
	}

	/**
	* Creates an IntList that maps each value of the array back to its index.
	*/
	public static IntList fromArray(int[] array) {
		// Builds the inverse mapping: [2,0] gives [1,-1,0]. Negative entries are skipped.
		return IntList.fromIndexMap(array, array.length);
	}

	/**
	* Maps one set of values through an IntList, where each index in the
	* IntList contains a mapped index.
	*/
	public static IntList mapThrough(int[] values, int[] mappedIndices) {
		// Gives result[i] = position of mappedIndices[i] within values. mappedIndices needs at
		// least values.length entries.
		IntList valuesList = IntList.fromArray(values);
		IntList mappedValues = new SparseIntList();
		int count = values.length;
		for (int i = 0; i < count; i++) {
			int index = mappedIndices[i];
			if (index >= 0)
				mappedValues.set(i, valuesList.get(index));
		}
		return mappedValues;
	}

	/**
	* Creates an IntList from the first <code>length</code> entries of an array,
	* storing each position at the index given by its non-negative value.
	*/
	public static IntList fromIndexMap(int[] indices, int length) {
		// If a value repeats, the later position wins.
		IntList indexedList = new SparseIntList();
		for (int i = 0; i < length; i++) {
			int index = indices[i];
			if (index >= 0)
				indexedList.set(index, i);
		}
		return indexedList;
	}

	public void trimToSize() {
		int oldCapacity = data.length;
		if (elementCount < oldCapacity) {
			int[] oldData = data;
			data = new int[elementCount];
			System.arraycopy(oldData, 0, data, 0, elementCount);
		}
	}

	/**
	* Adds all of the values of the array to the int array at the appropriate
	* positions so that the array would remain in a sorted order. If any
	* duplicates are found, they are ignored.
	*/
	public void addAllUnique(int[] others) {
		for (int i = 0; i < others.length; i++)
			this.addUnique(others[i]);
	}

	/**
	* Adds each element in the array to the list, in the order it is encountered.
	* Unlike addAllUnique, the values in the array need not be unique.
	*/
	public void appendAll(int[] others) {
		for (int i = 0; i < others.length; i++)
			this.append(others[i]);
	}

	// set the backing array of this object
	public IntList(int[] rawData) {
		LicenseChecker.ensureChecked();
		// The array is adopted without copying, and its full length becomes the size.
		this.data = rawData;
		elementCount = rawData.length;
	}

	public void setData(int[] rawData) {
		this.data = rawData;
		elementCount = rawData.length;
	}

	private class IntListIterator implements IntIterator {
		int index = 0;
		public boolean hasNext() {
			return index < elementCount;
		}
		public int next() {
			return data[index++];
		}
		public void remove() {
			// Deletes by value through binary search, so the list must be sorted.
			if (removeValue(data[index-1]))
				index--;
		}
	}

	/**
		A version of the IntList class suited for a sparse
		set of data. Setting an index past the end grows the
		list and fills the skipped positions with -1.
	*/
	public static class SparseIntList extends IntList {

		/**
			Gets the value matching the index, or -1 if the index
			is not smaller than the size of this list.
		*/
		public int get(int index) {
			// A negative index still goes to super.get and throws.
			if (index >= elementCount)
				return -1;
			else
				return super.get(index);
		}

		/**
			Sets the value for the index. If the index is larger than
			the current size, this list is resized accordingly.
		*/
		public void set(int index, int value) {
			if (index < elementCount) {
				data[index] = value;
			} else {
				int oldSize = elementCount;
				setSize(index+1);
				data[index] = value;
				// Fills positions from the old size up to, but not including, index with -1. Size
				// 2 with set(5, v) makes positions 2 to 4 equal -1.
				Arrays.fill(data, oldSize, elementCount-1, -1);
			}
		}
	}
}
