package com.sysalor.tree;

import com.sysalor.license.keys.LicenseChecker;

import java.util.Comparator;

/**
 * TreeTableComparator is intended as a superclass for comparator-implementations to be
 * integrated into the sorting system of TreeTable.
 */

public abstract class TreeTableComparator implements Comparator {

  protected TreeTableModel model;

  public TreeTableComparator(TreeTableModel atm) {
    super();
    LicenseChecker.ensureChecked();
    // Called from the constructor, so a subclass overriding setModel runs before its own field
    // initializers.
    setModel(atm);
  }

  public TreeTableModel getModel() {
    return model;
  }

  public abstract boolean isGroupedByColumn(int col);

  public void setModel(TreeTableModel atm) {
    model = atm;
  }
}
