package com.sysalor.tree2;

/**
 * <p>A RowIndexer provides an interface for associating an index to a node in a
 * tree.  The index determines how many summary rows are placed beneath
 * a node that has children.</p>
 */
public interface RowIndexer {

     /**
      * returns how many summary rows are added beneath the given node
      */
     public int indexOf(TreeRowNode node);

}
