package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Base class for all search panels
 * @see BooleanFilterPanel
 * @see TextFilterPanel
 * 
 */
public abstract class SearchPanelBase {
  
  /**
   * While active, TextFilterPanel searches on every key release; otherwise it searches only on
   * Enter. It starts inactive.
   */
  protected boolean active;
  protected SearchNotifier notifier;
  
  /**
   * Creates a new panel.
   */
  public SearchPanelBase() {
    super();
    LicenseChecker.ensureChecked();
    notifier = new SearchModelSupport();
    active = false;    
  }
  
  /**
   * Initiates a search.
   */  
  public void search() {
    // A new filter is built from the panel's current settings on every search. The event uses the
    // short constructor: it starts one step past the selection, with wrapAround true and SELECT
    // scope.
    TableSearcher2 filter = createFilter();
    SearchEvent se = new SearchEvent(this, filter);
    notifier.fireSearch(se);
  }
  
  /**
   * Returns a panel for performing a search
   * @return a panel for performing a search
   */
  public abstract JPanel getPanel();
  
  /**
   * Returns the notifier for this panel.
   * @return the notifier for this panel
   */
  public SearchNotifier getNotifier() {
    return notifier;
  }
  
  /**
   * Returns if this search panel is currently active.
   * @return if this search panel is currently active
   * @see #setActive(boolean)
   */
  public boolean isActive() {
    return active;
  }
  
  /**
   * Returns the search strategy based on the user's selection.
   * @return the search strategy based on the user's selection
   */
  public abstract TableSearcher2 createFilter();
  
  /**
   * Creates a check box.
   * @param title    the title of the check box
   * @param selected <code>true</code> if the box should be selected by default
   * @return a new check box
   */
  static JCheckBox createCheckBox(String title, boolean selected) {
    JCheckBox jcb = new JCheckBox(title, selected);
    // Gives the box its preferred size before any layout manager has sized it.
    jcb.setSize(jcb.getPreferredSize());
    jcb.setFocusPainted(false);
    return jcb;
  }
  
  /**
   * Sets the activation status of the panel.
   * @param active if this search panel should be active
   * @see #isActive()
   */
  public void setActive(boolean active) {
    this.active = active;
  }
}
