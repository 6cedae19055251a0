package com.sysalor.util;

import com.sysalor.license.keys.LicenseChecker;
import java.util.Arrays;
import java.util.Comparator;

public class NodeList {

  private TrieNode[] nodes;
  private int size;

  public NodeList() {
    this(5);
  }

  public NodeList(int size) {
    LicenseChecker.ensureChecked();
    nodes = new TrieNode[size];
  }

  /**
   * Inserts the specified element at the specified position in this list.
   *
   * @param index index at which the element is inserted.
   * @param value element to be inserted.
   * @throws IndexOutOfBoundsException if the index is out of range (index < 0 || index > size()).
   */
  public void insertAt(int index, TrieNode value) {
    if (index > size || index < 0) {
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    }
    ensureCapacity(size + 1);
    System.arraycopy(nodes, index, nodes, index + 1, size - index);
    nodes[index] = value;
    size++;
  }

  public void insertSorted(TrieNode node) {
    // binarySearch returns -(insertionPoint + 1) when the byte is absent, so this yields the
    // insertion point. E.g. firsts [a, c], inserting b gives -2, then 1.
    insertAt(binarySearch(node.firstByte()) * - 1 - 1, node);
  }

  /**
   * Appends the specified element to the end of this vector.
   */
  public void append(TrieNode value) {
    ensureCapacity(size + 1);
    nodes[size++] = value;
  }

  /**
   * Appends the specified element to the end of this vector.
   */
  public void appendQuick(TrieNode value) {
    // Reserves room for five more entries, so repeated appends from collect grow the array less
    // often.
    ensureCapacity(size + 5);
    nodes[size++] = value;
  }

  /* Empties the list.
   */
  public void clear() {
    for (int i = 0; i < size; i++) {
      nodes[i] = null;
    }
    size = 0;
  }

  private void ensureCapacity(int minCapacity) {
    int oldCapacity = nodes.length;

    if (minCapacity > oldCapacity) {
      TrieNode oldData[] = nodes;
      // Grows by half plus one: 5 becomes 8, then 13. A capacity of 0 after trimToSize grows to 1.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < minCapacity) {
        newCapacity = minCapacity;
      }
      nodes = new TrieNode[newCapacity];
      System.arraycopy(oldData, 0, nodes, 0, size);
    }
  }

  public TrieNode get(int index) {
    checkIndex(index);
    return nodes[index];
  }

  /**
   * Requires nodes sorted by firstByte. Bytes compare as signed, so 0x80..0xFF order before 0x00.
   * The difference stays within -255..255, so it cannot overflow.
   */
  public int binarySearch(byte b) {
    int low = 0;
    int high = size - 1;

    while (low <= high) {
        int mid = (low + high) / 2;
        int d = nodes[mid].firstByte() - b;
        if (d < 0) {
            low = mid + 1;
        } else if (d > 0) {
            high = mid - 1;
        } else {
            return mid;
        }
    }
    return -(low + 1);
  }

  public boolean isEmpty() {
    return size == 0;
  }

  public NodeIterator iterator() {
    return new NodeIterator();
  }

  public TrieNode findByFirstByte(byte b) {
    int idx = binarySearch(b);
    return idx < 0 ? null : nodes[idx];
  }

  /**
   * Check if the given index is in range.  If not, throw an appropriate
   * runtime exception.
   */
  private void checkIndex(int index) {
    // Slots past size may hold stale entries, so indexes are checked against size, not capacity.
    if (index >= size || index < 0) {
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    }
  }

  public boolean remove(TrieNode o) {
    boolean found = false;
    for (int i = 0; i < size; i++) {
      // Matches by identity and removes only the first occurrence.
      if (nodes[i] == o) {
        size--;
        System.arraycopy(nodes, i + 1, nodes, i, size - i);
        found = true;
        break;
      }
    }

    return found;
  }
  public class NodeIterator {

    int cursor = 0;

    /**
     * Reads the list's live size and array, so changes during iteration are visible. next has no
     * bounds check; call hasNext first.
     */
    public boolean hasNext() {
        return cursor < size;
    }

    public TrieNode next() {
        return nodes[cursor++];
    }
  }

  public int size() {
    return size;
  }

  /**
   * Sorting by anything but first byte breaks binarySearch and findByFirstByte until the order is
   * restored.
   */
  public void sort(Comparator comp) {
    Arrays.sort(nodes, 0, size, comp);
  }

  public void trimToSize() {
    int oldCapacity = nodes.length;

    if (size < oldCapacity) {
      TrieNode oldData[] = nodes;
      nodes = new TrieNode[size];
      System.arraycopy(oldData, 0, nodes, 0, size);
    }
  }
}
