package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.NumberFilter;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.layout.ComponentFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is a search panel for searching numbers.
 * 
 */
public class TextFilterPanel extends SearchPanelBase {

  protected JComboBox filterCombo = null;
  protected NumberFilter filterSource;
  protected JTextField textField = null;

  /**
   * A static class holding an explicit reference to the panel.
   */
  private KeyReleaseHandler keyHandler       = new KeyReleaseHandler(this);
  private TextActionHandler actionHandler    = new TextActionHandler();
  private ComboItemHandler itemHandler       = new ComboItemHandler();
  private JPanel panel;

  /**
   * Creates a new panel.
   * @param numberFilter A number filter instance to be used for searching.
   */
  public TextFilterPanel(NumberFilter numberFilter) {
    super();
    LicenseChecker.ensureChecked();
    filterSource = numberFilter;
  }

  /**
   * Returns the JTextField of this panel.
   * @return the JTextField of this panel
   * @see JTextField
   */
  public JTextField getTextField() {
    return textField;
  }

  /**
   * Returns the JComboBox of this panel.
   * @return the JComboBox of this panel
   * @see JComboBox
   */
  public JComboBox getCombo() {
    return filterCombo;
  }

  /**
   * Returns the panel representation of this filter.
   * @return the panel representation of this filter
   */
  public JPanel getPanel() {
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
    // combo entries "<", "<=", "=", ">=", ">" map to operators 0 to 4
    switch (filterCombo.getSelectedIndex()) {
      // Index 0 is the blank entry and keeps the operator filterSource already has. Any other
      // index falls back to "=" (operator 2). Setting index 3 there notifies the item listener,
      // which starts another search.
      case 0: break;
      case 1: filterSource.setComparison(0);
        break;
      case 2: filterSource.setComparison(1);
        break;
      case 3: filterSource.setComparison(2);
        break;
      case 4: filterSource.setComparison(3);
        break;
      case 5: filterSource.setComparison(4);
        break;
      default:
        filterSource.setComparison(2);
        filterCombo.setSelectedIndex(3);
        break;
    }
    // The same filterSource is changed and wrapped again on every search, with the field text
    // parsed each time.
    filterSource.fromString(textField.getText());
    return new TableSearcher2(filterSource);
  }

  private JPanel buildPanel() {
    filterCombo = ComponentFactory.createComboBox();
    filterCombo.setEditable(false);
    filterCombo.addItem("");
    filterCombo.addItem("<");
    filterCombo.addItem("<=");
    filterCombo.addItem("=");
    filterCombo.addItem(">=");
    filterCombo.addItem(">");
    Dimension d = filterCombo.getPreferredSize();
    filterCombo.setMaximumSize(d);
    filterCombo.setMinimumSize(d);
    // The field is 5 columns wide by default. A maximum width of 1000 lets the X_AXIS BoxLayout
    // stretch it sideways while its height stays at the preferred value.
    textField = new JTextField(5);
    textField.addKeyListener(keyHandler);

    d = textField.getPreferredSize();
    d.width = 1000;
    textField.setMaximumSize(d);

    JPanel panel = new TextPanel(this);
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(filterCombo);
    panel.add(Box.createRigidArea(new Dimension(10, 0)));
    panel.add(textField);

    // Shows the filter's existing operator, operator n becoming index n+1, the reverse of
    // createFilter(). An operator outside 0 to 4 leaves nothing selected. This runs before the
    // item listener is added, so it starts no search.
    switch (filterSource.getComparison()) {
      case 0:
        filterCombo.setSelectedIndex(1);
        break;
      case 1:
        filterCombo.setSelectedIndex(2);
        break;
      case 2:
        filterCombo.setSelectedIndex(3);
        break;
      case 3:
        filterCombo.setSelectedIndex(4);
        break;
      case 4:
        filterCombo.setSelectedIndex(5);
        break;
    }

    filterCombo.addItemListener(itemHandler);
    return panel;
  }

  private class TextActionHandler implements ActionListener {
    public void actionPerformed(ActionEvent ee) {
      search();
    }
  }

  private class ComboItemHandler implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        search();
      }
    }
  }

  private static class KeyReleaseHandler extends KeyAdapter {

    private final TextFilterPanel outer;

    private KeyReleaseHandler(final TextFilterPanel outer) {
      this.outer = outer;
    }

    public void keyReleased(KeyEvent e) {
      // An active panel searches on every key release; otherwise only Enter ('\n') searches.
      if (outer.active || (e.getKeyChar() == '\n')) {
        outer.search();
      }
    }
  }

  private static class TextPanel extends JPanel {

    private final TextFilterPanel outer;

    TextPanel(TextFilterPanel outer) {
      this.outer = outer;
    }

    public void updateUI() {
      super.updateUI();
      try {
        // updateUI() first runs inside the JPanel constructor while outer is still null. The
        // NullPointerException this raises is caught below.
        if (outer.filterCombo == null) return;
        if (LibraryMessages.isBundleEnabled()) {}
      }
      catch (NullPointerException ne) {
        // ok
      }
    }
  };
}
