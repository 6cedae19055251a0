package com.sysalor.tree2;

/**
 * compares rows by the values they hold in a single column.
 */
public class ColumnComparator
     extends TreeComparator{
     
     protected int column;
     
     public ColumnComparator(SortableTreeTableModel model, int col) {
          super(model);
          com.sysalor.license.keys.LicenseChecker.ensureChecked();
          setColumn(col);
     }

     public int compare(Object obj1, Object obj2) {
          Object val1 = treeModel.getCellValue(obj1, column);
          Object val2 = treeModel.getCellValue(obj2, column);
          // Null values sort after all non-null ones, and two nulls are equal.
          if (val1 == null) {
               if (val2 == null) {
                    return 0;
               } else {
                    return 1;
               }
          } else if (val2 == null) {
               return -1;
          }
          // The comparator is looked up by the first value's class, walking up its superclasses,
          // so both values must suit that comparator.
          return (treeModel.getComparator(val1.getClass())).compare(val1, val2);
     }
     
     /**
      * returns the index that the comparator values items from.
      */
     public int getColumn() {
          return column;
     }

     /**
      * returns true if the column is the same as this comparators column
      */
     public boolean matchesColumn(int column) {
          return this.column == column;
     }
     /**
      * sets the index that is to be valued from.  the model is refreshed
      * as the order in which rows are kept may have changed.
      */
     public void setColumn(int column) {
          this.column = column;
          // The model must already be set, as changing the column re-sorts the tree at once.
          treeModel.refresh();
     }
     
     public String toString() {
          return "" + column;
     }
}
