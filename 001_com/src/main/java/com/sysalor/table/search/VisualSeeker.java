package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This class creates a panel that allows a user to set search
 * parameters and conduct a search.
 */
public abstract class VisualSeeker {



  /**
   * Whether the search should be performed as soon as a key is pressed.
   */
  protected boolean anyKey;



  /**
   * The model of the search.
   */
  protected SearchNotifier searchModel;



  /**
   * Creates a default search widget.
   */
  public VisualSeeker() {

    LicenseChecker.ensureChecked();

    searchModel = new SearchModelSupport();
    // By default the search waits for the search button instead of running on each key.
    anyKey = false;
  }



  /**
   * Performs the search as it was specified in the panel.
   */
  public void fireSearch() {
    // A new TableSearch is built from the panel on each call, so current panel settings apply. The
    // event names this seeker as its source.
    TableSearch tableSearch = getTableSearch();
    SearchEvent event = new SearchEvent(this, tableSearch);
    searchModel.fireSearch(event);
  }



  /**
   * Creates a <code>JPanel</code> to be used as the search panel.
   *
   * @return
   *   The panel in which the search is to be performed.
   */
  public abstract JPanel getPanel();



  /**
   * Returns the model the search uses to look for the matching object.
   *
   * @return
   *   The search model.
   */
  public SearchNotifier getSearchModel() {
    return searchModel;
  }



  /**
   * Defines whenever the search should be performed as soon as a key
   * is pressed (<code>true</code>) or after the user clicks on the
   * search button (<code>false</code>).
   *
   * @return
   *   Whether a search should be performed immediately.
   *
   * @see
   *   #setSearchOnKey(boolean)
   */
  public boolean getSearchOnKey() {
    return anyKey;
  }



  /**
   * Creates a TableSearch with all the parameters specified in the
   * search panel. This method has to be overridden to use a different
   * filter.
   *
   * @return
   *   The search specified in the search panel.
   */
  public abstract TableSearch getTableSearch();



  /**
   * Utility method for creating the check boxes.
   *
   * @param text
   *   The text of the new checkbox.
   *
   * @param isSelected
   *   Whether the new check box should be initially selected.
   *
   * @return
   *   The new check box.
   */
  static JCheckBox createCheckBox(String text, boolean isSelected) {
    JCheckBox checkBox = new JCheckBox(text, isSelected);

    // The box is sized to its preferred size, so it has a usable size even in a container without
    // a layout manager.
    checkBox.setSize(checkBox.getPreferredSize());
    // No focus outline is painted on the box.
    checkBox.setFocusPainted(false);
    return checkBox;
  }



  /**
   * Defines whenever the search should be performed as soon as a key
   * is pressed (<code>true</code>) or after the user clicks on the
   * search button (<code>false</code>).
   *
   * @param anyKey
   *   Whether a search should be performed immediately.
   *
   * @see #getSearchOnKey()
   */
  public void setSearchOnKey(boolean anyKey) {
    this.anyKey = anyKey;
  }
}
