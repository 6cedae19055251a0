package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.util.List;

/**
 * Stable merge sort that also returns where each sorted element came from. For example, values
 * {30, 10, 20} become {10, 20, 30} and the result is {1, 2, 0}.
 */
class IndexMergeSorter {

    public IndexMergeSorter() {
        LicenseChecker.ensureChecked();
        indices = new int[0];
        tempIndices = new int[0];
    }

    private int[] indices;

    private int[] tempIndices;

    /**
     * src and dest swap roles at each level, and off tracks which index array travels with each.
     * When off is false, dest pairs with indices.
     */
    private void mergeSort(final int[] src, final int[] dest, final int low, final int high, final boolean off) {
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 7) {
            for (int i = low; i < high; i++)
                for (int j = i; j > low && comparator.compareRows(dest[j - 1], dest[j]) > 0; j--) {
                    swap(dest, j, j - 1, !off);
                }
            return;
        }

        // Recursively sort halves of dest into src
        int mid = (low + high) / 2;
        mergeSort(dest, src, low, mid, !off);
        mergeSort(dest, src, mid, high, !off);

        // If list is already sorted, just copy from src to dest. This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (comparator.compareRows(src[mid - 1], src[mid]) <= 0) {
            System.arraycopy(src, low, dest, low, length);
            int[] d = off ? tempIndices : indices; // dest
            int[] s = off ? indices : tempIndices; // src
            System.arraycopy(s, low, d, low, length);
            return;
        }
        // Merge sorted halves (now in src) into dest
        int[] d = off ? tempIndices : indices; // dest
        int[] s = off ? indices : tempIndices; // src
        for (int i = low, p = low, q = mid; i < high; i++) {

            // Ties take the left element first, which keeps equal rows in their original order.
            if (q >= high || p < mid && comparator.compareRows(src[p], src[q]) <= 0) {
                dest[i] = src[p];
                d[i] = s[++p - 1];
            } else {
                dest[i] = src[q];
                d[i] = s[++q - 1];
            }
        }
    }

    private void mergeSort(final Object[] src, final Object[] dest, final int low, final int high, final boolean off) {
        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 7) {
            for (int i = low; i < high; i++)
                for (int j = i; j > low && comparator.compareValues(dest[j - 1], dest[j]) > 0; j--) {
                    swap(dest, j, j - 1, !off);
                }
            return;
        }

        // Recursively sort halves of dest into src
        int mid = (low + high) / 2;
        mergeSort(dest, src, low, mid, !off);
        mergeSort(dest, src, mid, high, !off);

        // If list is already sorted, just copy from src to dest. This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (comparator.compareValues(src[mid - 1], src[mid]) <= 0) {
            System.arraycopy(src, low, dest, low, length);
            int[] d = off ? tempIndices : indices; // dest
            int[] s = off ? indices : tempIndices; // src
            System.arraycopy(s, low, d, low, length);
            return;
        }
        // Merge sorted halves (now in src) into dest
        int[] d = off ? tempIndices : indices; // dest
        int[] s = off ? indices : tempIndices; // src
        for (int i = low, p = low, q = mid; i < high; i++) {

            if (q >= high || p < mid && comparator.compareValues(src[p], src[q]) <= 0) {
                dest[i] = src[p];
                d[i] = s[++p - 1];
            } else {
                dest[i] = src[q];
                d[i] = s[++q - 1];
            }
        }
    }

    /**
     * Arrays are reallocated only on a length change. Both start as the identity, because either
     * may act as the source at the lowest level.
     */
    private void resetIndices(int length) {
        if (indices.length != length) {
            indices = new int[length];
            tempIndices = new int[length];
        }
        for (int i = 0; i < length; i++) {
            tempIndices[i] = indices[i] = i; // final solution is in indices
        }
    }

    private void sortIndices(final int[] values) {
        resetIndices(values.length);
        // The caller's array is sorted in place as dest; the clone serves as scratch.
        mergeSort(values.clone(), values, 0, values.length, false);
    }

    ComparableTableModel comparator;

    public int[] sort(int[] values, ComparableTableModel comparator) {
        this.comparator = comparator;
        sortIndices(values);
        // The returned array is this instance's field and is overwritten by the next sort on it.
        return indices;
    }

    private void sortIndices(final Object[] values) {
        resetIndices(values.length);
        mergeSort(values.clone(), values, 0, values.length, false);
    }

    public int[] sort(List list, ComparableTableModel comparator) {
        this.comparator = comparator;
        sortIndices(list.toArray());
        return indices;
    }

    private void swap(int[] a, int i, int j, boolean pri) {
        int t = a[i];
        a[i] = a[j];
        a[j] = t;
        int[] b = pri ? indices : tempIndices;
        t = b[i];
        b[i] = b[j];
        b[j] = t;
    }

    private void swap(Object[] a, int i, int j, boolean primary) {
        Object t = a[i];
        a[i] = a[j];
        a[j] = t;
        int[] b = primary ? indices : tempIndices;
        int u = b[i];
        b[i] = b[j];
        b[j] = u;
    }

}
