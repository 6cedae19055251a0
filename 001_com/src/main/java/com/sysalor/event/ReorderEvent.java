/*
 * Carries a row map and four flags with a reorder notification, which listeners read back through
 * the getters. The shorter constructors chain down to the six-argument one, filling each omitted
 * store flag with true and restoreExpandedNodes with false.
 */
package com.sysalor.event;

import com.sysalor.license.keys.LicenseChecker;

import java.util.EventObject;

public class ReorderEvent extends EventObject {
  protected int[] rowMap = null;
  protected boolean storeCellSelections;
  protected boolean storeExpandedNodes;
  protected boolean storeCheckBoxSelections;

  protected boolean restoreExpandedNodes;

  /**
   * For example, ReorderEvent(src, map) ends up as ReorderEvent(src, map, true, true, true,
   * false).
   */
  public ReorderEvent(Object source, int[] rowMap) {
    this(source, rowMap, true, true);
  }

  public ReorderEvent(Object source, int[] rowMap, boolean storeCellSelections) {
    this(source, rowMap, storeCellSelections, true);
  }

  public ReorderEvent(Object source, int[] rowMap, boolean storeCellSelections, boolean storeExpandedNodes) {
    this(source, rowMap, storeCellSelections, storeExpandedNodes, true);
  }

  public ReorderEvent(Object source, int[] rowMap,
                      boolean storeCellSelections, boolean storeExpandedNodes,
                      boolean storeCheckBoxSelections) {
    this(source, rowMap, storeCellSelections, storeExpandedNodes, storeCheckBoxSelections, false);
  }

  public ReorderEvent(Object source, int[] rowMap,
                      boolean storeCellSelections, boolean storeExpandedNodes,
                      boolean storeCheckBoxSelections, boolean restoreExpandedNodes) {
    super(source);
    LicenseChecker.ensureChecked();
    this.rowMap = rowMap;
    this.storeCellSelections = storeCellSelections;
    this.storeExpandedNodes = storeExpandedNodes;
    this.storeCheckBoxSelections = storeCheckBoxSelections;
    this.restoreExpandedNodes = restoreExpandedNodes;
  }

  public boolean getRestoreExpandedNodes() {
    return restoreExpandedNodes;
  }

  /**
   * Returns the constructor's array itself, not a copy, so any change a listener makes to it is
   * seen by every later caller.
   */
  public int[] getRowMap() {
    return rowMap;
  }

  public boolean getStoreCellSelections() {
    return storeCellSelections;
  }

  public boolean getStoreCheckBoxSelections() {
    return storeCheckBoxSelections;
  }

  public boolean getStoreExpandedNodes() {
    return storeExpandedNodes;
  }
}
