/*
 * Keeps Node references in a growable array that stays sorted by the first key byte as long as add
 * is the only way items enter. Both binarySearch and find depend on that order. insert, append2,
 * appendFast and sort place items without checking it, so callers who mix them with add or find
 * must keep the order themselves.
 */
package com.sysalor.util;

import com.sysalor.core.boot.Bootstrap;
import java.util.Arrays;
import java.util.Comparator;

public class NodeList
{

    /**
     * Only the first size slots are live; those beyond size may be null or hold a stale reference.
     */
    private Node[] nodes = null;
    private int size = 0;

    public NodeList()
    {
        this(5);
    }

    public NodeList(int initialCapacity)
    {
        Bootstrap.init();
        this.nodes = new Node[initialCapacity];
    }

    /**
     * An index equal to size is allowed and appends; the entries from index onward shift right by
     * one.
     */
    public void insert(int index, Node item)
    {
        if (index > size || index < 0) { throw new IndexOutOfBoundsException("Index: " + index
                + ", Size: " + size); }
        ensureCapacity(size + 1);
        System.arraycopy(nodes, index, nodes, index + 1, size - index);
        nodes[index] = item;
        size++;
    }

    // inserts in key order
    public void add(Node item)
    {
        // If the key is absent, binarySearch returns -(point + 1) and this expression recovers the
        // insertion point. If the key is already present at position 2, the expression gives -3,
        // so insert throws IndexOutOfBoundsException; duplicate keys are therefore rejected.
        insert(-1 - binarySearch(item.key()), item);
    }

    public void append2(Node node)
    {
        ensureCapacity(size + 1);
        nodes[size++] = node;
    }

    public void appendFast(Node node)
    {
        // Asks for five free slots instead of one, so a full array grows one append earlier than
        // with append2.
        ensureCapacity(size + 5);
        nodes[size++] = node;
    }

    public void clear()
    {
        for (int i = 0; i < size; i++)
        {
            nodes[i] = null;
        }
        size = 0;
    }

    private void ensureCapacity(int minCapacity)
    {
        int oldCapacity = nodes.length;
        if (minCapacity > oldCapacity)
        {
            Node[] oldData = nodes;
            // grow by half
            int newCapacity = (oldCapacity * 3) / 2 + 1;
            // Growth is old * 3 / 2 + 1, so capacity goes 5 to 8 to 13. A zero capacity left by
            // trimToSize grows to 1.
            if (newCapacity < minCapacity)
            {
                newCapacity = minCapacity;
            }
            nodes = new Node[newCapacity];
            System.arraycopy(oldData, 0, nodes, 0, size);
        }
    }

    public Node get(int index)
    {
        checkIndex(index);
        return nodes[index];
    }

    public int binarySearch(byte key)
    {
        int low = 0;
        int high = size - 1;
        while (low <= high)
        {
            int mid = (low + high) / 2;
            // Bytes are signed, so a key of -1 sorts before 0. The subtraction happens in int, so
            // it cannot overflow.
            int midVal = nodes[mid].bytes[0] - key;
            if (midVal < 0)
            {
                low = mid + 1;
            }
            else if (midVal > 0)
            {
                high = mid - 1;
            }
            else
            {
                // mid val == 0
                return mid;
            }
        }
        // Example with keys 10, 20 and 30, searching for 25: mid 1 (20) moves low to 2, then mid 2
        // (30) moves high to 1, and the method returns -3, which is insertion point 2.
        return -(low + 1);
    }

    public boolean isEmpty()
    {
        return size == 0;
    }

    public Node find(byte key)
    {
        int pos = binarySearch(key);
        return ((pos < 0) ? null : nodes[pos]);
    }

    public NodeIterator iterator()
    {
        return new NodeIterator();
    }

    private void checkIndex(int index)
    {
        if (index >= size || index < 0) { throw new IndexOutOfBoundsException("Index: " + index
                        + ", Size: " + size); }
    }

    public boolean remove(Node item)
    {
        boolean result = false;
        for (int i = 0; i < size; i++)
        {
            // Matches by reference, not by key, and removes only the first occurrence.
            if (nodes[i] == item)
            {
                size--;
                System.arraycopy(nodes, i + 1, nodes, i, size - i);
                result = true;
                break;
            }
        }
        return result;
    }

    public int count()
    {
        return size;
    }

    /**
     * Sorts only the live range, so the array slots past size are never touched.
     */
    public void sort(Comparator c)
    {
        Arrays.sort(nodes, 0, size, c);
    }

    /**
     * Trims capacity of this <tt>NodeList</tt> instance to be the list's
     * current size.
     * 
     * An application can use this operation to minimize the storage of an
     * <tt>NodeList</tt> instance.
     */
    public void trimToSize()
    {
        int oldCapacity = nodes.length;
        if (size < oldCapacity)
        {
            Node[] oldData = nodes;
            nodes = new Node[size];
            System.arraycopy(oldData, 0, nodes, 0, size);
        }
    }

    /**
     * Reads the owner's live array and size, so changes made while iterating are visible; next
     * does no bounds check of its own, so hasNext must be checked first.
     */
    public class NodeIterator
    {
        int index = 0;
        private final NodeList owner;

        public NodeIterator()
        {
            this.owner = NodeList.this;
        }

        public boolean hasNext()
        {
            return index < owner.size;
        }

        public Node next()
        {
            return owner.nodes[index++];
        }

    }

}
