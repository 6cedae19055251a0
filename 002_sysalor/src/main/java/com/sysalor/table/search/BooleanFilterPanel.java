/*
 * Builds a combo box with three entries (blank, true, false) and turns the selected entry into a
 * TableSearcher2 around one shared BooleanFilter2. Selecting an entry fires a search through the
 * inherited search(). getPanel must run before createFilter, because the combo is null until
 * buildPanel creates it. FilterComboPanel reloads the entry texts when the UI is updated. It keeps
 * the selected index and detaches the item listener during the reload, so refilling the combo does
 * not start searches.
 */
package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.BooleanFilter2;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.layout.ComponentFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * This is a search panel for searching for booleans.
 * 
 */
public class BooleanFilterPanel extends SearchPanelBase {

  protected JComboBox combo = null;
  /**
   * The same instance is changed and passed to every TableSearcher2 made here, so a searcher
   * created earlier sees later value changes.
   */
  protected BooleanFilter2 filter = new BooleanFilter2();

  private FilterActionHandler actionListener = new FilterActionHandler();
  private FilterItemHandler itemListener     = new FilterItemHandler();
  private JPanel panel;

  /**
   * Creates a new panel
   */
  public BooleanFilterPanel() {
    super();
    LicenseChecker.ensureChecked();
  }

  /**
   * Returns the JComboBox of this panel.
   * @return the JComboBox of this panel
   * @see JComboBox
   */
  public JComboBox getCombo() {
    return combo;
  }

  /**
   * Returns the panel representation of this filter.
   * @return the panel representation of this filter
   */
  public JPanel getPanel() {
    // The panel and combo are built once, on first call.
    if (panel == null) {
      panel = buildPanel();
    }
    return panel;
  }

  /**
   * Returns a new filter based on the panel's current settings.
   * @see TableSearcher2
   * @return a new filter based on the panel's current settings
   */
  public TableSearcher2 createFilter() {
    // Index 0, the blank entry, gives a searcher with a null filter. Any other index, such as -1
    // when nothing is selected, falls to default: it sets true and selects the "true" entry.
    switch (combo.getSelectedIndex()) {
      case 0:
        return new TableSearcher2(null);

      case 1:
        filter.setValue(true);
        break;
      case 2:
        filter.setValue(false);
        break;
      default:
        filter.setValue(true);
        combo.setSelectedIndex(1);
        break;
    }
    return new TableSearcher2(filter);
  }

  private JPanel buildPanel() {
    combo = ComponentFactory.createComboBox();
    combo.setEditable(false);
    combo.addItem("");
    combo.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_TRUE"));
    combo.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_FALSE"));
    // Pinning minimum and maximum size to the preferred size stops BoxLayout from stretching the
    // combo.
    Dimension d = combo.getPreferredSize();
    combo.setMaximumSize(d);
    combo.setMinimumSize(d);

    JPanel panel = new FilterComboPanel(this);
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(combo);

    // The listener is attached only after the items are added, because the first addItem
    // auto-selects index 0 and would otherwise fire a search.
    combo.addItemListener(itemListener);
    return panel;
  }

  private class FilterActionHandler implements ActionListener {
    public void actionPerformed(ActionEvent ee) {
      search();
    }
  }

  private class FilterItemHandler implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      // A change fires DESELECTED for the old entry and SELECTED for the new one, so filtering on
      // SELECTED gives one search per change.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        search();
      }
    }
  }

  private static class FilterComboPanel extends JPanel {

    private final BooleanFilterPanel outer;

    FilterComboPanel(final BooleanFilterPanel outer) {
      this.outer = outer;
    }

    public void updateUI() {
      super.updateUI();
      try {
        // JPanel's constructor already calls updateUI before outer is assigned, so this
        // dereference throws there, and the catch below absorbs it.
        if (outer.combo == null) { return; }
        if (LibraryMessages.isBundleEnabled()) {
          // The index is saved before removeAllItems and restored afterwards. The listener is off
          // meanwhile, so these changes trigger no search.
          int i = outer.combo.getSelectedIndex();
          outer.combo.removeItemListener(outer.itemListener);
          outer.combo.removeAllItems();
          outer.combo.addItem("");
          outer.combo.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_TRUE"));
          outer.combo.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_FALSE"));
          Dimension d = outer.combo.getPreferredSize();
          outer.combo.setMaximumSize(d);
          outer.combo.setMinimumSize(d);
          outer.combo.setSelectedIndex(i);
          outer.combo.addItemListener(outer.itemListener);
        }
      }
      catch (NullPointerException ne) {
        // ok
      }
    }
  };


}
