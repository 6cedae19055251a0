package com.sysalor.util;

import java.util.Arrays;

/**
 * A list of ints that maps indexes, usually view rows to model rows. add, indexOf, remove and
 * addAll treat the list as a sorted set, like addUnique, binarySearch and removeValue.
 */
public class IndexMapping extends IntList {

    public IndexMapping() {
    }

    public IndexMapping(int capacity) {
        super(capacity);
    }

    /**
     * Uses the array itself, all of it.
     */
    public IndexMapping(int[] values) {
        super(values);
    }

    public static IndexMapping of(int[] values) {
        return new IndexMapping(values);
    }

    /**
     * Maps each value of the array back to its index; see inverseOf.
     */
    public static IndexMapping fromArray(int[] map) {
        return inverseOf(map);
    }

    public static IndexMapping fromMap(int[] map) {
        return inverseOf(map);
    }

    /**
     * The result holds at map[i] the index i, and -1 at every index no value of the map names,
     * also past its end: [2, 0] gives [1, -1, 0].
     */
    public static IndexMapping inverseOf(int[] map) {
        Builder inverse = new Builder();
        inverse.setData(IntList.fromIndexMap(map, map.length).toArray());
        return inverse;
    }

    public IndexMapping inverse() {
        return inverseOf(toArray());
    }

    public boolean add(int value) {
        return addUnique(value);
    }

    public void addAll(int[] values) {
        addAllUnique(values);
    }

    public void addAll(IntList values) {
        unionWith(values);
    }

    public void copyInto(int[] dest) {
        copyTo(dest);
    }

    public int indexOf(int value) {
        return binarySearch(value);
    }

    public boolean insert(int index, int value) {
        return insertAt(index, value);
    }

    public boolean remove(int value) {
        return removeValue(value);
    }

    /**
     * Sets the value at index, growing the list up to it; the entries it grows by are -1.
     */
    public void put(int index, int value) {
        int size = size();
        if (index >= size) {
            setSize(index + 1);
            Arrays.fill(data, size, index, -1);
        }
        data[index] = value;
    }

    /**
     * A mapping built entry by entry with put, where an index past its end maps to -1.
     */
    public static class Builder extends IndexMapping {
        public int get(int index) {
            return index >= size() ? -1 : super.get(index);
        }
    }
}
