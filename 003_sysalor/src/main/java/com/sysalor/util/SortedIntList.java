package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A sorted list of ints optimized for fast binary searches. Although any insert method could be used to maintain a
 * sorted list, several convenience methods are provided to do this. Note that equivalent methods for dealing with nulls
 * could not be provided since there is no such thing as a null int. Instead, a padded version, PaddedIntList is
 * provided for this purpose and uses an internal convention that all undefined values have an int value of -1.
 *
 * @see PaddedIntList
 */

public class SortedIntList implements Serializable
{
	/**
	 * The values in the list
	 */
	protected int[] values;

	/**
	 * The size of the list
	 */
	protected int size;

	/**
	 * Creates an empty list with an initial capacity of five.
	 */
	public SortedIntList()
	{
		// The default capacity of five matches the capacity that clear restores.
		this(5);
	}

	/**
	 * Creates an empty list with the specified initial capacity.
	 *
	 * @param capacity the initial capacity of the list.
	 */
	public SortedIntList(int capacity)
	{
		LicenseChecker.ensureChecked();
		values = new int[capacity];
	}

	/**
	 * Inserts an element into this list at the specified position.
	 *
	 * @param index the index at which the specified element is to be inserted.
	 * @param value the element to be inserted.
	 *
	 * @return true if the value was in fact inserted.
	 *
	 * @throws IndexOutOfBoundsException if the index is out of range (index < 0 || index > size()).
	 */
	public boolean insert(int index, int value)
	{
		// The position is not checked against the sort order. Callers that want the list kept
		// sorted must pass the index from binarySearch, as addUnique does.
		if (index > size || index < 0)
		{
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}

		ensureCapacity(size + 1);
		// Shifts the tail right by one. size - index is zero when inserting at the end.
		System.arraycopy(values, index, values, index + 1, size - index);
		values[index] = value;
		size++;
		return true;
	}

	/**
	 * Copies the values of another list into this list.
	 *
	 * @param list the list to be copied
	 */
	public void copyFrom(SortedIntList list)
	{
		// Old entries past list.size stay in the array but fall outside the new size.
		ensureCapacity(list.size);
		System.arraycopy(list.values, 0, values, 0, list.size);
		size = list.size;
	}

	/**
	 * Inserts the specified element at its sorted position (if it is not already in the list).
	 *
	 * @param value element to be inserted.
	 *
	 * @return true if the value was in fact inserted.
	 */
	public boolean addUnique(int value)
	{
		int result = binarySearch(value);//insert if not already there
		if (result < 0)
		{
			// A miss returns -(insertion point + 1), so -1 - result recovers the insertion point.
			// A value already present is never added twice here.
			return insert(-1 - result, value);
		}
		return false;
	}

	/**
	 * Inserts an element at its sorted position and increments every element after it by one.
	 *
	 * @param value element to be inserted.
	 *
	 * @return always <code>false</code>.
	 */
	public boolean insertAndShift(int value)
	{
		// Example: [1,3,4] with 3 becomes [1,3,3,4], then the later entries move up to give
		// [1,3,4,5]. A value already present is still inserted before the later ones are bumped.
		int index = binarySearch(value);
		if (index < 0)
		{
			index = -1 - index;
		}

		insert(index, value);

		for (int i = index + 1; i < size; i++)
		{
			values[i]++;
		}
		return false;
	}


	/**
	 * Appends the specified element to the end of this list.
	 *
	 * @param value element to be inserted.
	 */
	public void append(int value)
	{
		ensureCapacity(size + 1);
		// No ordering is kept here. The caller must append in ascending order for binarySearch to
		// keep working.
		values[size++] = value;
	}


	/**
	 * Removes all of the elements from this list.
	 */
	public void clear()
	{
		size = 0;
		// Unlike StringList.clear, this drops the old array and goes back to a capacity of five.
		values = new int[5];
	}

	/**
	 * Creates a new SortedIntList from the intersection of this list and the given list. The given list must also be in
	 * ascending order.
	 *
	 * @param list the list intersecting with this one. (The two argument are interchangeable).
	 *
	 * @return the intersection list or <code>null</code> if the result is empty.
	 */
	public SortedIntList intersect(SortedIntList list)
	{
		if (list == null)
		{
			return null;
		}
		SortedIntList result = new SortedIntList();
		LicenseChecker.ensureChecked();
		SortedIntList inner;
		SortedIntList outer;
		// Each value of the smaller list is probed in the larger one, which costs m log n
		// comparisons for sizes m <= n. The smaller list is walked in ascending order, so the
		// result is appended already sorted.
		if (size < list.size)//iterate over the smaller list
		{
			inner = this;
			outer = list;
		}
		else
		{
			inner = list;
			outer = this;
		}

		int innerSize = inner.size;
		for (int i = 0; i < innerSize; i++)
		{
			int value = inner.values[i];
			int index = outer.binarySearch(value);
			if (index >= 0) // then found.
			{
				result.append(value);
			}
		}
		// An empty intersection is reported as null, as is a null argument. Callers must check for
		// null rather than for an empty list.
		return result.size == 0 ? null : result;
	}

	/**
	 * Increases the capacity of this list
	 *
	 * @param minCapacity the desired minimum capacity
	 */
	private void ensureCapacity(int minCapacity)
	{
		int oldCapacity = values.length;

		if (minCapacity > oldCapacity)
		{
			int[] oldArray = values;
			// Grows by half plus one: 5 -> 8 -> 13. From a capacity of 0 it goes 0 -> 1 -> 2 -> 4.
			int newCapacity = (oldCapacity * 3) / 2 + 1;

			if (newCapacity < minCapacity)
			{
				newCapacity = minCapacity;
			}

			values = new int[newCapacity];
			// Only the first size slots are carried over. Anything beyond them is dropped.
			System.arraycopy(oldArray, 0, values, 0, size);
		}
	}

	/**
	 * Copies the values of this list into the given array.
	 *
	 * @param array the array to fill with values
	 *
	 * @return the number of items that have been set, which could be the array size if it was too small.
	 */
	public int copyTo(int[] array)
	{
		// A shorter array receives only the leading values, and the return value says how many.
		int count = Math.min(array.length, size);
		System.arraycopy(values, 0, array, 0, count);
		return count;
	}

	/**
	 * Returns the element at the specified position in this list, throwing an <code>IndexOutOfBoundsException</code> if
	 * the index is invalid.
	 *
	 * @param index index of element to return
	 *
	 * @return the element at the specified position in the list.
	 *
	 * @throws IndexOutOfBoundsException - if index is out of range (index < 0 || index >= list.size()).
	 */
	public int get (int index)
	{
		checkIndex(index);
		return values [index];
	}

	/**
	 * Returns a reference to the underlying array. For internal use only. It is strongly recommended that the array not
	 * be changed or an appropriate update to the size attribute be also performed.
	 *
	 * @return the underlying array
	 */
	int[] backingArray()
	{
		// The caller shares this array. It stays the live one only until growth, trimToSize or
		// clear replaces it.
		return values;
	}

	/**
	 * Looks for the given value amongst the elements of this list using a binary search.
	 *
	 * @param value the value to be searched for.
	 *
	 * @return The method returns the index of the element equal to <tt>value</tt>, if the key is present in this list,
	 *         or a negative number if it is not present in this list. If it is not present, then element(-1-num) is
	 *         the first element with a higher value than <tt>value</tt>
	 */
	public int binarySearch (final int value)
	{
		// Requires the first size values to be in ascending order. With duplicates, any one of the
		// matching indices may be returned.
		int low = 0;
		int high = size - 1;

		while (low <= high)
		{
			final int mid = (low + high) / 2;
			int midVal = values [mid];

			final int d = midVal < value ? -1 : (midVal > value ? 1 : 0);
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
		// Example: [2,5,9] searched for 6 ends with low = 2 and returns -3, and -1 - (-3) gives
		// back insertion index 2. An empty list returns -1.
		return -(low + 1);  // -(first biggest value + 1)
	}

	/**
	 * Returns <tt>true</tt> if this list contains no elements.
	 *
	 * @return true if this list contains no elements
	 */
	public boolean isEmpty ()
	{
		return size == 0;
	}

	/**
	 * Returns a fast iterator over the elements in this sorted list in proper sequence.
	 *
	 * @return an iterator over the elements in this sorted list in proper sequence.
	 */
	public IntIterator iterator ()
	{
		return new IntListIterator ();
	}

	/**
	 * Checks the index for out of bounds and throws an appropriate exception.
	 *
	 * @param index the index to check
	 */
	private void checkIndex (int index)
	{
		if (index >= size || index < 0)
		{
			throw new IndexOutOfBoundsException ("Index: " + index + ", Size: " + size);
		}
	}

	/**
	 * Removes the given value from the list using a binary search.
	 *
	 * @param value the value to be removed
	 *
	 * @return <code>true</code> if the value was found and thus removed.
	 */
	public boolean remove(int value)
	{
		int index = binarySearch(value);
		if (index < 0)
		{
			return false;
		}
		// The size drops first, so size - index is the count of elements after the removed one.
		size--;
		System.arraycopy(values, index + 1, values, index, size - index);
		return true;
	}

	/**
	 * Removes the element at the given index.
	 *
	 * @param index the index pointing at the element to be removed.
	 *
	 * @return <code>true</code> the element is always removed.
	 */
	public boolean removeAt(int index)
	{
		size--;
		System.arraycopy(values, index + 1, values, index, size - index);
		return true;
	}

	/**
	 * Removes the given value from the list, if present, and decrements every element after its position by one.
	 *
	 * @param value the value to be removed
	 *
	 * @return always <code>false</code>.
	 */
	public boolean removeAndShift(int value)
	{
		int index = binarySearch(value);
		// For an absent value, smaller is the insertion point and is >= 0. For a found value it is
		// negative.
		int smaller = -1 - index;

		if (smaller < 0)
		{
			//value found
			remove(value);
			// After removal, index points at the element that followed the removed value. Example:
			// [1,3,5] with 3 becomes [1,4]; with the absent 4 it becomes [1,3,4].
			for (int i = index; i < size; i++)
			{
				values[i]--;
			}
		}
		else
		{
			//value absent
			for (int i = smaller; i < size; i++)
			{
				values[i]--;
			}
		}
		return false;
	}

	/**
	 * Replaces the element at the specified position in this list with the specified element.
	 *
	 * @param index index of element to replace.
	 * @param value element to be stored at the specified position.
	 */
	public void set(int index, int value)
	{
		if (index >= size || index < 0)
		{
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}

		values[index] = value;
	}

	/**
	 * The exposed size of the list is not the capacity of the backing array. However, a call to this method resets the
	 * size, which may allow for greater efficiency in certain situation. If the preferred method to maintain the
	 * sortedness of the values is <code>append</code>, then this method must be used to set the size prior to the
	 * appending otherwise only the newly appended values will be exposed. If the size is increased using this method,
	 * the new values in the backing array, will contain whatever values they previously had. No attempt is made to
	 * clear them.
	 *
	 * @param newSize the new size of the list
	 */
	public void setSize(int newSize)
	{
		// Shrinking keeps the array. Growing exposes whatever the new slots held before.
		if (newSize > size)
		{
			ensureCapacity(newSize);
		}
		size = newSize;
	}

	/**
	 * Prints the contents of this list to the given stream
	 *
	 * @param out the stream to print to
	 */
	public void print(PrintStream out)
	{
		for (int i = 0; i < size; i++)
		{
			out.println(i + ":" + values[i]);
		}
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
	 * Adds all the values from the given list into this one, maintaining the increasing order and uniqueness of values
	 *
	 * @param list the list to be added.
	 */
	public void addAll(SortedIntList list)
	{
		for (int i = 0; i < list.size; i++)
		{
			// Each value costs a binary search plus a shift of the tail.
			addUnique(list.values[i]);
		}
	}

	/**
	 * Creates a new array containing all the values of this list.
	 *
	 * @return an array containing all the values of this list.
	 */
	public int[] toArray()
	{
		int[] array = new int[size];
		copyTo(array);
		return array;
	}

	/**
	 * Returns a comma separated representation of the values of this list.
	 *
	 * @return the comma separated list of values.
	 */
	public String toString()
	{
		return this.join(',');
	}

	/**
	 * Returns the values of this list separated by the given delimiter.
	 *
	 * @param delimiter the delimiter to use.
	 *
	 * @return the joined list.
	 */
	public String join(char delimiter)
	{
		StringBuffer out = new StringBuffer();
		if (size > 0)
		{
			out.append(values[0]);
		}
		for (int i = 1; i < size; i++)
		{
			out.append(delimiter);
			out.append(values[i]);
		}
		return out.toString();
	}

	/**
	 * Creates a map from this list, or representing this list that points backwards. In other words, a list
	 * will be created of the minimum length necessary to contain all the values of this list where the values of this
	 * list will become indexes into that list and the current indexes will become the values.
	 *
	 * @return the inverse map
	 */
	public SortedIntList inverse()
	{
		// Example: values [2,0] give [1,-1,0]. Value 2 sat at index 0, value 0 sat at index 1, and
		// slot 1 is a hole. The result is a PaddedIntList and is generally not sorted.
		return SortedIntList.invert(values, size);
	}

	/**
	 * Returns the inverse map of the given array of ints.
	 *
	 * @param ints the int array to be inverted.
	 *
	 * @return the resulting list.
	 *
	 * @see #invert(int[], int)
	 */
	public static SortedIntList fromArray(int[] ints)
	{
		// The array is inverted, not copied in order; see invert.
		return invert(ints, ints.length);
	}

	/**
	 * Takes an array made up of values that relate to indices in a second array and returns a new list where each
	 * element of the first array maps to the later element of the second array. Negative values in the index array
	 * are ignored, which may result in holes (-1 values) in the returned list.
	 *
	 * @param arrayToMap    the array to be re-mapped
	 * @param arrayOfIndexs the array of indexes into the array to be remapped
	 *
	 * @return a new list of elements from the array to be re-mapped according to the values in the index array.
	 */
	public static SortedIntList remap(int[] arrayToMap, int[] arrayOfIndexs)
	{
		SortedIntList listToMap = SortedIntList.fromArray(arrayToMap);
		SortedIntList result = new PaddedIntList();

		// arrayOfIndexs must hold at least as many entries as arrayToMap. For each i, the result
		// holds the position in arrayToMap of the value arrayOfIndexs[i], or -1 where that value
		// does not occur.
		int size = arrayToMap.length;

		for (int i = 0; i < size; i++)
		{
			int index = arrayOfIndexs[i];
			if (index >= 0)
			{
				result.set(i, listToMap.get(index));
			}
		}
		return result;
	}


	/**
	 * Creates a map from the given array, or representing the given array that points backwards. In other words, a
	 * list will be created of the minimum length necessary to contain all the values of the array where the values
	 * of the array will become indexes into that list and the current indexes will become the values. It is possible
	 * the result will have holes, which is to say it may contains some -1 values. This will be the case if not all
	 * the values between 0 and max(array) are present. Negative values in the array are ignored.
	 *
	 * @param array the array to be inverted
	 * @param size  the number of leading elements of the array to use
	 *
	 * @return the inverse map
	 */
	public static SortedIntList invert(int[] array, int size)
	{
		SortedIntList reorderMap = new PaddedIntList();

		for (int i = 0; i < size; i++)
		{
			int index = array[i];
			if (index >= 0)
			{
				// A repeated value keeps the last index that held it.
				reorderMap.set(index, i);
			}
		}

		return reorderMap;
	}

	/**
	 * Trims the capacity of this <tt>SortedIntList</tt> instance to be the list's current size.  An
	 * application can use this operation to minimize the storage of a list instance.
	 */
	public void trimToSize()
	{
		int oldCapacity = values.length;

		if (size < oldCapacity)
		{
			int[] oldArray = values;
			// After trimming, the next growth starts from this exact size, for example 4 -> 7.
			values = new int[size];
			System.arraycopy(oldArray, 0, values, 0, size);
		}
	}

	/**
	 * Adds each of the given ints at its sorted position, skipping those already in the list.
	 *
	 * @param values the values to be added.
	 */
	public void addAll(int[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			addUnique(values[i]);
		}
	}

	/**
	 * Appends all the given ints to the list
	 *
	 * @param values the values to be appended
	 */
	public void appendAll(int[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			append(values[i]);
		}
	}


	/**
	 * A padded version of the SortedIntList where all undefined values in the list implicitly set to -1. Represents
	 * the array of values that can potentially have holes.
	 */
	public static class PaddedIntList extends SortedIntList
	{

		/**
		 * Override the standard get method so that values beyond the current size index will return -1
		 *
		 * @param index index of the element to return.
		 */
		public int get (int index)
		{
			// Positions past the end read as -1 instead of throwing. Negative indices still throw.
			return index >= size ? -1 : super.get (index);
		}

		/**
		 * Override the standard set method so that values beyond the current size can be assigned with space padded in
		 * between the other end of the current list, with all padded values set to -1.
		 */
		public void set(int index, int value)
		{
			if (index < size)
			{
				values[index] = value;
			}
			else
			{
				int currentSize = size;
				setSize(index + 1);
				values[index] = value;
				// setSize leaves old contents in the new slots, so the gap from the old end up to
				// index is filled with -1. The upper bound is exclusive, which leaves
				// values[index] intact. Example: size 2, then set(5, 7) gives slots 2..4 = -1 and
				// size 6.
				Arrays.fill(values, currentSize, size - 1, -1);
			}
		}
	}

	/**
	 * A fast iterator over the values of this list
	 */
	private class IntListIterator implements IntIterator
	{
		int index = 0;

		public boolean hasNext ()
		{
			// Reads the live size, so values appended during iteration are visited.
			return index < size;
		}

		public int next ()
		{
			return values [index++];
		}

		public void remove ()
		{
			if (SortedIntList.this.remove (values [index - 1]))
				index--;
		}
	}
}
