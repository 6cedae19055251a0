package com.sysalor.table;

import com.sysalor.license.keys.LicenseChecker;

import java.util.List;

/**
 * Merge sort algorithm, modifies both list of indexes and the value list to sort, the value list
 * is reordered according to the original values.
 */
class RowIndexSorter {

    /**
     * After a sort, indexes[i] is the original position of the i-th value in order. scratchIndexes
     * is the second buffer, swapped with it level by level like src and dest.
     */
    private int[] indexes;

    private int[] scratchIndexes;

    public RowIndexSorter() {
        LicenseChecker.ensureChecked();
        indexes = new int[0];
        scratchIndexes = new int[0];
    }

    ComparableTableModel model;

    /**
     * Merge sort that alternates between two arrays. When j is false, dest pairs with indexes and
     * src with scratchIndexes; each recursion level swaps both pairs. Taking from the left half on
     * equal rows keeps the sort stable.
     */
    private void mergeSortIndexes(int[] src, int[] dest, int low, int high, boolean j) {

        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 7) {
            for (int i = low; i < high; i++) {
                for (int jj = i; jj > low && (model.compareRows((dest[jj - 1]), (dest[jj])) > 0);
                        jj--) {
                    swapIndexes(dest, jj, jj - 1, !j);
                }
            }
            return;
        }

        int mid = (low + high) / 2;
        mergeSortIndexes(dest, src, low, mid, !j);
        mergeSortIndexes(dest, src, mid, high, !j);

        // If list is already sorted, just copy from src to dest. This is an
        // optimization that results in faster sorts for nearly ordered lists.

        if ((model.compareRows((src[mid - 1]), (src[mid]))) <= 0) {
            System.arraycopy(src, low, dest, low, length);

            if (j) {
                System.arraycopy(indexes, low, scratchIndexes, low, length);
            } else {
                System.arraycopy(scratchIndexes, low, indexes, low, length);
            }
            return;
        }

        // Merge sorted halves (now in src) into dest
        int[] srcIndex, destIndex;
        if (j) {
            srcIndex = indexes;
            destIndex = scratchIndexes;
        } else {
            srcIndex = scratchIndexes;
            destIndex = indexes;
        }

        for (int i = low, p = low, q = mid; i < high; i++) {
            if (q >= high || p < mid && (model.compareRows((src[p]), (src[q])) <= 0)) {
                dest[i] = src[p++];
                destIndex[i] = srcIndex[p - 1];
            } else {
                dest[i] = src[q++];
                destIndex[i] = srcIndex[q - 1];
            }
        }

    }

    private void mergeSortObjects(Object[] src, Object[] dest, int low, int high, boolean j) {

        int length = high - low;

        // Insertion sort on smallest arrays
        if (length < 7) {
            for (int i = low; i < high; i++) {
                for (int jj = i;
                     jj > low && (model.compareValues(dest[jj - 1], dest[jj]) > 0);
                     jj--) {
                    swapObjects(dest, jj, jj - 1, !j);
                }
            }
            return;
        }

        int mid = (low + high) / 2;
        mergeSortObjects(dest, src, low, mid, !j);
        mergeSortObjects(dest, src, mid, high, !j);

        // If list is already sorted, just copy from src to dest. This is an
        // optimization that results in faster sorts for nearly ordered lists.

        if ((model.compareValues((src[mid - 1]), (src[mid]))) <= 0) {
            System.arraycopy(src, low, dest, low, length);

            if (j) {
                System.arraycopy(indexes, low, scratchIndexes, low, length);
            } else {
                System.arraycopy(scratchIndexes, low, indexes, low, length);
            }
            return;
        }

        // Merge sorted halves (now in src) into dest
        int[] srcIndex, destIndex;
        if (j) {
            srcIndex = indexes;
            destIndex = scratchIndexes;
        } else {
            srcIndex = scratchIndexes;
            destIndex = indexes;
        }

        for (int i = low, p = low, q = mid; i < high; i++) {
            if (q >= high || p < mid && (model.compareValues(src[p], src[q]) <= 0)) {
                dest[i] = src[p++];
                destIndex[i] = srcIndex[p - 1];
            } else {
                dest[i] = src[q++];
                destIndex[i] = srcIndex[q - 1];
            }
        }

    }

    /**
     * Reallocates only when the size changes, then resets both buffers to 0..size-1.
     */
    private void resetIndexes(int size) {
        if (indexes.length != size) {
            indexes = new int[size];
            scratchIndexes = new int[size];
        }

        for (int i = 0; i < size; i++) {
            indexes[i] = i;
            scratchIndexes[i] = i;
        }
    }

    private void sortIndexes(int[] src) {

        resetIndexes(src.length);

        // The clone starts equal to src, just as both index buffers start as the identity, because
        // either one may be read first.
        mergeSortIndexes(src.clone(), src, 0, src.length, false);
    }

    // returns sorted index list
    public int[] sort(int[] values, ComparableTableModel smodel) {
        // The returned array is reused and overwritten by the next sort, and values is reordered
        // in place.
        model = smodel;
        sortIndexes(values);
        return indexes;
    }

    private void sortObjects(Object[] src) {

        resetIndexes(src.length);

        mergeSortObjects(src.clone(), src, 0, src.length, false);
    }

    // returns sorted index list
    public int[] sortList(List values, ComparableTableModel smodel) {
        model = smodel;
        // Sorts a copy from toArray, so the list itself keeps its order.
        sortObjects(values.toArray());
        return indexes;
    }

    private void swapIndexes(int[] arr, int i, int j, boolean si) {
        int t = arr[i];
        arr[i] = arr[j];
        arr[j] = t;

        int[] i2;
        if (si) {
            i2 = indexes;
        } else {
            i2 = scratchIndexes;
        }
        t = i2[i];
        i2[i] = i2[j];
        i2[j] = t;

    }

    private void swapObjects(Object[] arr, int i, int j, boolean si) {
        Object t = arr[i];
        arr[i] = arr[j];
        arr[j] = t;

        int[] i2;
        if (si) {
            i2 = indexes;
        } else {
            i2 = scratchIndexes;
        }
        int t2 = i2[i];
        i2[i] = i2[j];
        i2[j] = t2;

    }
}
