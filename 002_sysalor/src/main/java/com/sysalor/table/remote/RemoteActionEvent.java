/*
 * Tells remote listeners whether a model has started background loading (ACTIVE) or finished it
 * (IDLE); the type is not validated.
 */
package com.sysalor.table.remote;

import java.util.EventObject;

import com.sysalor.license.keys.LicenseChecker;

public class RemoteActionEvent extends EventObject {
  public final static int IDLE = 1;
  public final static int ACTIVE = 0;
  protected int type;

  public RemoteActionEvent(Object source, int type) {
    super(source);
    LicenseChecker.ensureChecked();
    this.type = type;
  }

  public int getType() {
    return type;
  }
}
