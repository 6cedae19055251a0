/*
 * Event naming which spinner arrow was pressed, DIRECTION_UP (0) or DIRECTION_DOWN (1), sent from
 * SpinnerArrowPanel to its SpinListeners.
 */
package com.sysalor.editors;

import com.sysalor.license.keys.LicenseChecker;

import java.util.EventObject;

class SpinEvent
  extends EventObject
{
  public static final int DIRECTION_UP = 0;
  public static final int DIRECTION_DOWN = 1;
  protected int direction;
  
  public SpinEvent(Object source, int dir)
  {
    super(source);
    LicenseChecker.ensureChecked();
    direction = dir;
  }
  
  public int getDirection()
  {
    return direction;
  }
}
