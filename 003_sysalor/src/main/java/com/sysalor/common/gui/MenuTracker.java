/*
 * Hooks Swing's global menu selection so that popup fades follow menus opening and closing.
 * setTracking registers one shared ChangeListener on the default MenuSelectionManager and switches
 * PopupFader's enabled flag. From then on, every selection change runs onSelectionChanged. When
 * the selected path is empty it stops PopupFader; otherwise it passes each popup on the path to
 * attachListener and PopupFader.prepareMenu. attachListener puts a second shared listener on the
 * popup's accessible context, and that listener's property changes call PopupFader.prepare.
 */
package com.sysalor.common.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboPopup;

import com.sysalor.license.keys.LicenseChecker;

public class MenuTracker
{

  private MenuTracker()
  {
    LicenseChecker.ensureChecked();
  }

  /**
   * Removing before adding keeps the shared listener registered at most once per accessible
   * context, because onSelectionChanged calls this again for the same popup on every selection
   * move.
   */
  private static void attachListener(JPopupMenu jpopupmenu)
  {
    jpopupmenu.getAccessibleContext().removePropertyChangeListener(propertyListener);
    jpopupmenu.getAccessibleContext().addPropertyChangeListener(propertyListener);
  }

  private static void onSelectionChanged(ChangeEvent changeevent)
  {
    // The cast holds because setTracking registers selectionListener only with the default
    // MenuSelectionManager.
    MenuSelectionManager menuselectionmanager = (MenuSelectionManager)changeevent.getSource();
    MenuElement path[] = menuselectionmanager.getSelectedPath();
    // An empty path means every menu has closed
    if(path.length == 0)
    {
      PopupFader.stop();
      return;
    }
    // Covers every popup on the path, so open parent menus get prepareMenu again whenever the
    // selection moves.
    for(int i = 0; i < path.length; i++)
    {
      MenuElement menuelement = path[i];
      // BasicComboPopup is itself a JPopupMenu, so it has to be tested first to get its own
      // branch; both branches make the same two calls.
      if(menuelement instanceof BasicComboPopup)
      {
        BasicComboPopup basiccombopopup = (BasicComboPopup)menuelement;
        if(basiccombopopup != null)
        {
          attachListener(basiccombopopup);
          PopupFader.prepareMenu(basiccombopopup);
        }
      } else
      if(menuelement instanceof JPopupMenu)
      {
        JPopupMenu jpopupmenu = (JPopupMenu)menuelement;
        if(jpopupmenu != null)
        {
          attachListener(jpopupmenu);
          PopupFader.prepareMenu(jpopupmenu);
        }
      }
    }

  }

  /**
   * Adding is not guarded, so each call with true registers the same listener once more and each
   * call with false removes one registration; PopupFader's flag follows the last call.
   */
  public static void setTracking(boolean tracking)
  {
    MenuSelectionManager menuselectionmanager = MenuSelectionManager.defaultManager();
    if(tracking)
      menuselectionmanager.addChangeListener(selectionListener);
    else
      menuselectionmanager.removeChangeListener(selectionListener);
    PopupFader.setEnabled(tracking);
  }

  /**
   * These are single shared instances, so the remove calls in setTracking and attachListener find
   * the very object that was added.
   */
  private static ChangeListener selectionListener = new SelectionChangeListener();
  private static PropertyChangeListener propertyListener = new PropertyRefreshListener();



  /**
   * Reacts to any property change on an attached popup's accessible context, whatever the property
   * is.
   */
  private static class PropertyRefreshListener
    implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent propertychangeevent)
    {
      PopupFader.prepare();
    }

    private PropertyRefreshListener()
    {
    }
  }


  private static class SelectionChangeListener
    implements ChangeListener
  {
    public void stateChanged(ChangeEvent changeevent)
    {
      onSelectionChanged(changeevent);
    }

    private SelectionChangeListener()
    {
    }
  }

}
