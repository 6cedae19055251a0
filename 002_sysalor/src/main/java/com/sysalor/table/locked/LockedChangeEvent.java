/*
 * Carries one change of a locked table setting: which side it concerns, its new value and its
 * previous one.
 */
package com.sysalor.table.locked;

import java.util.EventObject;

import com.sysalor.license.keys.LicenseChecker;

public class LockedChangeEvent extends EventObject {
  protected int kind;
  protected int newValue;
  protected int oldValue;

  public LockedChangeEvent(LockedTableModel source, int kind, int newValue) {
    // When no previous value is supplied, oldValue is stored as -1.
    this(source, kind, newValue, -1);
  }

  public LockedChangeEvent(LockedTableModel source, int kind, int newValue,
      int oldValue) {
    super(source);
    LicenseChecker.ensureChecked();
    this.kind = kind;
    this.newValue = newValue;
    this.oldValue = oldValue;
  }

  public int getNewValue() {
    return newValue;
  }

  public int getKind() {
    return kind;
  }

  /**
   * Get the new value associated with this event
   */
  public int getValue() {
    // Returns the same field as getNewValue.
    return newValue;
  }
}
