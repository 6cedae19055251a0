/*
 * Two static pass-throughs to ComponentFactory: hideWindow calls centerWindow, and
 * getWindowAncestor returns the result of getParentWindow. The private constructor keeps the class
 * from being instantiated.
 */
package com.sysalor.common.gui;

import com.sysalor.ui.ComponentFactory;

import java.awt.Component;
import java.awt.Window;

final class WindowUtils
{

  private WindowUtils()
  {
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
  }

  public static void hideWindow(Window window)
  {
    ComponentFactory.centerWindow(window);
  }

  public static Window getWindowAncestor(Component component)
  {
    return ComponentFactory.getParentWindow(component);
  }
}
