/*
 * Accepts table rows purely by index: the model-index form of filter checks membership in an
 * IndexMapping, while the row-object form is unsupported and throws. Accepted indexes can be
 * replaced as a whole or added and removed one at a time.
 */
package com.sysalor.filter;

import com.sysalor.util.IndexMapping;

/**
 * A table filter that accepts only the rows whose indexes are in its
 * set of accepted indexes.
 */
public class ListTableFilter extends TableFilter {
  private IndexMapping indexSet;

  public ListTableFilter() {
    this(null);
  }

  public ListTableFilter(int[] indexes) {
    super(null);
    com.sysalor.core.startup.Bootstrap.check();
    // When indexes is null, nothing is added after the mapping is created.
    int size = (indexes == null) ? 5 : indexes.length;
    indexSet = new IndexMapping(size);
    if (indexes != null)
      indexSet.addAll(indexes);
  }

  public void addIndex(int i) {
    indexSet.add(i);
  }

  public void clear() {
    indexSet.clear();
  }


  public boolean filter(com.sysalor.table.ListTableModel model, Object row) {
    throw new UnsupportedOperationException("Method not supported by ListTableFilter. " +
        "Use filter(TableModel, int) instead");
  }

  public boolean filter(javax.swing.table.TableModel model, int index) {
    // Accepts when indexOf finds the index; the model argument is not consulted.
    return (indexSet.indexOf(index) >= 0);
  }

  public int[] getAcceptedIndexes() {
    return indexSet.toArray();
  }

  public void removeIndex(int i) {
    indexSet.remove(i);
  }

  public void setAcceptedIndexes(int[] indexes) {
    // Clearing first makes this a replacement of the accepted set rather than a merge.
    indexSet.clear();
    indexSet.addAll(indexes);
  }
}
