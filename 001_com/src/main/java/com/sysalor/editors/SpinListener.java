/*
 * Receiver of the SpinEvent that SpinnerArrowPanel sends for each arrow press.
 */
package com.sysalor.editors;

import java.util.EventListener;

interface SpinListener
  extends EventListener
{
  public abstract void onSpin(SpinEvent event);
}
