/*
 * A plain data row that reports itself as neither aggregate, header nor footer, so aggregation
 * code treats it as an ordinary table-model row.
 */
package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

public class DataRow extends TreeTableRow {
   public DataRow(Object userObject, int modelIndex) {
      super(userObject, modelIndex);
      LicenseChecker.ensureChecked();
   }
   public boolean isAggregate() {
      return false;
   }
   public boolean isFooter() {
      return false;
   }
   public boolean isHeader() {
      return false;
   }
}
