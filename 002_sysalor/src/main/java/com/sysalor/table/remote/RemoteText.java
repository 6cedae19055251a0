package com.sysalor.table.remote;

import com.sysalor.base.startup.Bootstrap;

/**
 * Placeholder cell value. Its RemoteMarker type lets highlighters pick out unloaded cells, and
 * toString returns the text exactly as given.
 */
public class RemoteText implements RemoteMarker {
  protected String text;

  public RemoteText() {
    this("");
  }

  public RemoteText(String text) {
    Bootstrap.init();
    this.text = text;
  }

  public String toString() {
    return text;
  }
}
