/*
 * A growable String array with positional insert, remove and set, linear equality search and
 * string rendering. Null elements are allowed throughout. Capacity grows by half plus one when
 * needed, and clear, remove and trimToSize keep the slots past size set to null or remove them.
 */
package com.sysalor.util;

import com.sysalor.core.boot.Bootstrap;

public class StringList
{

    /**
     * Slots from size up to items.length are kept null by clear and remove.
     */
    protected String[] items = null;

    protected int size = 0;

    public StringList()
    {
        this(5);
    }

    public StringList(int initialCapacity)
    {
        Bootstrap.init();
        this.items = new String[initialCapacity];
    }

    /**
     * Inserting at index 1 into [a, b] shifts b right and gives [a, x, b]; an index of size
     * appends, and anything above size throws.
     */
    public void insert(int index, String item)
    {
        if (index > size || index < 0) { throw new IndexOutOfBoundsException("Index: " + index
                + ", Size: " + size); }
        ensureCapacity(size + 1);
        // Copying runs only after ensureCapacity, so index + 1 + (size - index) never goes past
        // the array.
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = item;
        size++;
    }

    public boolean add(String o)
    {
        ensureCapacity(size + 1);
        items[size++] = o;
        return true;
    }

    public void clear()
    {
        for (int i = 0; i < size; i++)
        {
            items[i] = null;
        }
        size = 0;
    }

    protected final void ensureCapacity(int minCapacity)
    {
        int oldCapacity = items.length;
        if (minCapacity > oldCapacity)
        {
            Object oldData[] = items;
            // With the default capacity of 5, the sixth add grows the array to 8 and a ninth add
            // grows it to 13. A starting capacity of 0 grows to 1 on the first add.
            int newCapacity = (oldCapacity * 3) / 2 + 1;
            if (newCapacity < minCapacity)
            {
                newCapacity = minCapacity;
            }
            items = new String[newCapacity];
            System.arraycopy(oldData, 0, items, 0, size);
        }
    }

    public String get(int index)
    {
        checkIndex(index);
        return items[index];
    }

    /**
     * Uses equals, so only string contents decide a match. A null argument is looked up by
     * reference, which is why it gets its own loop instead of calling equals on null.
     */
    public int indexOf(String o)
    {
        if (o == null)
        {
            // handle null pointers OK...

            for (int i = 0; i < size; i++)
            {
                if (items[i] == null) { return i; }
            }
        }
        else
        {
            for (int i = 0; i < size; i++)
            {
                if (o.equals(items[i])) { return i; }
            }
        }

        return -1;
    }

    public boolean isEmpty()
    {
        return (size == 0);
    }

    private void checkIndex(int index)
    {
        if (index >= size || index < 0) { throw new IndexOutOfBoundsException("Index: " + index
                        + ", Size: " + size); }
    }

    public String remove(int index)
    {
        checkIndex(index);
        String oldValue = items[index];

        int numMoved = size - index - 1;
        if (numMoved > 0) System.arraycopy(items, index + 1, items, index, numMoved);
        // Clearing the vacated last slot keeps the rule that slots past size hold null.
        items[--size] = null; // Let gc do its work
        return oldValue;
    }

    /**
     * Removes only the first match; returns false and leaves the list unchanged when nothing
     * matches.
     */
    public boolean removeItem(String o)
    {
        int index = indexOf(o);
        if (index == -1)
        {
            return false;
        }
        else
        {
            remove(index);
            return true;
        }
    }

    public String set(int index, String element)
    {
        checkIndex(index);
        String oldValue = items[index];
        items[index] = element;
        return oldValue;
    }

    public int count()
    {
        return size;
    }

    /**
     * The returned array is newly allocated with exactly size entries, so changing it does not
     * affect the list.
     */
    public String[] toArray()
    {
        String result[] = new String[size];
        System.arraycopy(items, 0, result, 0, size);
        return result;
    }

    /**
     * values are surrounded with the tags "[" and "]" and separated by ", "
     * e.g. "[value1, value2, ..., valueN]"
     * 
     * @return string representation of the contents of this StringList
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        // For an empty list nLast is -1, so the loop is skipped and the result is "[]". A null
        // element is written as "null", so [a, null] renders as "[a, null]".
        int nLast = count() - 1;
        for (int i = 0; i <= nLast; i++)
        {
            buf.append(items[i]);
            if (i < nLast)
            {
                buf.append(", ");
            }
        }
        buf.append("]");
        return buf.toString();
    }

    /**
     * Uses the same layout without brackets: an empty list gives "" and a one-item list gives the
     * item with no delimiter.
     */
    public String join(String Delim)
    {
        StringBuffer sb = new StringBuffer();
        int nLast = count() - 1;
        for (int i = 0; i <= nLast; i++)
        {
            sb.append(items[i]);
            if (i < nLast)
            {
                sb.append(Delim);
            }
        }
        return sb.toString();
    }

    /**
     * Trims capacity of this <tt>StringList</tt> instance to be the list's
     * current size.
     * 
     * An application can use this operation to minimize the storage of an
     * <tt>StringList</tt> instance.
     */
    public void trimToSize()
    {
        int oldCapacity = items.length;
        if (size < oldCapacity)
        {
            Object oldData[] = items;
            // When size is 0 this leaves a zero-length array; a later add still works because
            // growth takes the capacity to 1.
            items = new String[size];
            System.arraycopy(oldData, 0, items, 0, size);
        }
    }

}
