/*
 * An aggregate row that reports itself as a footer and not a header, carrying the footerIndex
 * given at construction; DefaultCellAggregator gives footers an empty value.
 */
package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

public class FooterRow extends AggregateRow {
   public FooterRow(Object userObject, int modelIndex, int footerIndex) {
      super(userObject, modelIndex);
      LicenseChecker.ensureChecked();
      this.footerIndex = footerIndex;
   }
   public int getFooterIndex() {
      return footerIndex;
   }
   public boolean isFooter() {
      return true;
   }
   public boolean isHeader() {
      return false;
   }
   protected int footerIndex;
}
