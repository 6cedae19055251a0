/*
 * Combines several header callbacks so that a mouse event is processed only when every one of them
 * agrees.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;

import java.awt.event.MouseEvent;

public class AndFilterHeaderCallback implements FilterHeaderCallback {

  protected FilterHeaderCallback[] callBacks;

  public AndFilterHeaderCallback(FilterHeaderCallback[] callBacks) {
    LicenseChecker.ensureChecked();
    this.callBacks = callBacks;
  }

  public AndFilterHeaderCallback(FilterHeaderCallback callBackA, FilterHeaderCallback callBackB) {
    this(new FilterHeaderCallback[] { callBackA, callBackB });
  }

  /**
   * Stops at the first callback that refuses, so later callbacks are not asked. An empty array
   * yields true, and a null element throws NullPointerException.
   */
  public boolean shouldProcessEvent(MouseEvent e) {
    for (int i = 0; i < callBacks.length; i++)
      if (! callBacks[i].shouldProcessEvent(e))
        return false;
    return true;
  }
}
