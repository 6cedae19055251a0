/*
 * Placeholder cell value carrying the remote marker; its string form is the given text, empty by
 * default.
 */
package com.sysalor.table.remote;

import com.sysalor.license.keys.LicenseChecker;

public class RemoteText implements RemoteMarker {
  protected String text;

  public RemoteText() {
    this("");
  }

  public RemoteText(String text) {
    LicenseChecker.ensureChecked();
    this.text = text;
  }

  public String toString() {
    return text;
  }
}
