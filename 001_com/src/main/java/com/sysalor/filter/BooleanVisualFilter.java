package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.swing.ComponentFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * <p>Implements a {@link VisualFilter}, shown in a {@link JPanel}, that is able to
 * modify and display a {@link javax.swing.JTable} {@link Filter} for {@link Boolean}
 * typed columns.<br>
 * The Filter will filter every {@link Boolean} but those
 * fitting the selected one of "true", "false" or no filter.
 *
 * @see JPanel
 * @see Filter
 * @see javax.swing.JTable
 * @see Boolean
 */

public class BooleanVisualFilter extends VisualFilter {

  /**
   * A {@link JComboBox} which holds
   * all available options for this filter, including an empty one for no
   * filtering at all.<br>
   * <b>Warning:</b> This field <b>must</b> always contain three entries,
   * starting at index 0 with the empty String {@code ""} for no filtering,
   * at index 1 the String representation of boolean {@code true} and at
   * index 2 the representation of boolean {@code false}.
   *
   * @see javax.swing.JComboBox
   */
  protected JComboBox fieldBoxOptions = null;

  /**
   * @see BooleanFilter
   * @see BooleanVisualFilter#getFilter
   */
  protected BooleanFilter booleanFilter = new BooleanFilter();

  /**
   * Listeners are kept as fields so LocalizedPanel can remove and re-add the same instance while
   * rebuilding the entries.
   */
  private FireActionListener actionListener = new FireActionListener();
  private ItemChangeListener itemListener = new ItemChangeListener();

  private class FireActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      fireFilter();
    }
  }

  private class ItemChangeListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      // A selection change also raises DESELECTED for the old entry. Reacting only to SELECTED
      // fires the filter once per change.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        fireFilter();
      }
    }
  }

/**
 * The stored {@link JPanel} containing the {@link #fieldBoxOptions}
 */

  private JPanel panel;

  public BooleanVisualFilter() {
    LicenseChecker.ensureChecked();
  }

/**
 * Returns the {@link JComboBox}, which contains the available
 * and previously selected options, of this VisualFilter.
 *
 * @return the {@link JComboBox} of this VisualFilter
 *
 * @see javax.swing.JComboBox
 */

  public JComboBox getFieldBoxOptions() {
    return this.fieldBoxOptions;
  }

/**
 * Returns a {@link BooleanFilter} that filters
 * any boolean condition which does not fit the selected one(s)
 * and thus does not fulfill the filter.
 *
 * @see BooleanFilter
 * @see BooleanFilter#getFilterPattern()
 */

  public Filter getFilter() {
    return booleanFilter;
  }

/**
 * <p>Get or create the <code>JPanel</code> containing the {@link #fieldBoxOptions}.
 *
 * @return a constructed <code>JPanel</code> of this <code>BooleanVisualFilter</code>
 *
 * @see #fieldBoxOptions
 * @see javax.swing.JPanel
 */

  public JPanel getPanel() {
    // fieldBoxOptions exists only after the first getPanel call. getTableFilter, setTableFilter
    // and shouldApplyFilter dereference it and throw NullPointerException before that.
    if (panel == null)
      panel = buildPanel();
    return panel;
  }

/**
 * Returns a {@link TableFilter} with a filter for
 * a {@link BooleanFilter} applied to it fitting the
 * selected options.
 *
 * @see BooleanFilter#getFilterPattern
 * @see BooleanFilter#getCondition
 * @see TableFilter
 */

  public TableFilter getTableFilter() {

    // geht alle Moeglichkeiten durch
    switch (fieldBoxOptions.getSelectedIndex()) {

      // keiner selektiert
      case 0: {

        // leerer Filter zurueckgegeben
        return new TableFilter(null);
      }


      // true selektiert
      case 1: {

        // Bedingung des Filters setzen
        booleanFilter.setCondition(true);

        // zurueckgegebener Filter
        return new TableFilter(booleanFilter);
      }


      // false selektiert
      case 2: {

        // Bedingung des Filters setzen
        booleanFilter.setCondition(false);

        // zurueckgegebener Filter
        return new TableFilter(booleanFilter);
      }


      // Catcher
      default: {

        // standard auf true
        booleanFilter.setCondition(true);
        // Reached for an index outside 0 to 2, such as -1 with nothing selected. Selecting index 1
        // fires the item listener and so fireFilter. Every returned TableFilter wraps the same
        // booleanFilter, so setting its condition also changes filters returned earlier.
        fieldBoxOptions.setSelectedIndex(1);

        // zurueckgegebener Filter
        return new TableFilter(booleanFilter);
      }
    }
  }

/**
 * <p>Builds a <code>JPanel</code> containing the {@link #fieldBoxOptions}
 * and an empty (type {@link String}) option, an "true" and an "false" option.<br>
 *
 * @return the newly constructed <code>JPanel</code>
 *
 * @see LibraryMessages
 */

  private JPanel buildPanel() {

    this.fieldBoxOptions = ComponentFactory.createComboBox();

    this.fieldBoxOptions.setEditable(false);

    // leere Selektionsoption
    this.fieldBoxOptions.addItem("");

    // true Selektionsoption
    fieldBoxOptions.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_TRUE"));

    // false Selektionsoption
    fieldBoxOptions.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_FALSE"));

    // Pinning minimum and maximum to the preferred size keeps BoxLayout from stretching the combo
    // box across the panel.
    Dimension dimension = fieldBoxOptions.getPreferredSize();
    fieldBoxOptions.setMaximumSize(dimension);
    fieldBoxOptions.setMinimumSize(dimension);
    JPanel filterPanel = new LocalizedPanel();
    filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));

    filterPanel.add(this.fieldBoxOptions);
    // Added after the items so the selection made by the first addItem does not fire the filter.
    fieldBoxOptions.addItemListener(itemListener);
    return filterPanel;
  }

/**
 * Changes the entry selected by this {@code BooleanVisualFilter} to
 * conform with preconditions and values of the {@code tableFilter} unpacked
 * {@link BooleanFilter}, which can be null.
 *
 * @param tableFilter a TableFilter containing a BooleanFilter condition that can be null
 *
 * @see TableFilter#getFilter
 * @see Filter#getFilterPattern
 */

  public void setTableFilter(TableFilter tableFilter) {

    // prueft ob als Paramater uebergebener Filter null ist
    if (tableFilter == null) {

      // selektiert neutrale leere Option in der JComboBox
      this.fieldBoxOptions.setSelectedIndex(0);
    } else {

      // holt sich das im TableFilter gespeicherte BooleanFilter
      BooleanFilter condition = (BooleanFilter)tableFilter.getFilter();

      // prueft ob enthaltenes Filter gueltig ist
      if (condition == null) {

        // selektiert ebenfalls neutralen Eintrag in der JComboBox
        this.fieldBoxOptions.setSelectedIndex(0);
      } else {

        // speichert aktuelle Bedingung des uebergebenen Filters
        boolean value = condition.getCondition();

        // prueft ob Bedingung "true" lautet
        if(value) {

          // ...wenn ja wird die entsprechende Option gesetzt
          this.fieldBoxOptions.setSelectedIndex(1);
        } else {

          // ...wenn nicht wird die "false" Bedingung in die JComboBox gesetzt
          this.fieldBoxOptions.setSelectedIndex(2);
        }

        // weist dem eigenem BooleanFilter die Bedingung als Wert zu
        booleanFilter.setCondition(value);
        // From here booleanFilter is the caller's own instance, so later getTableFilter calls
        // change its condition. The setSelectedIndex calls above fire the item listener before
        // this assignment.
        booleanFilter = condition;
      }
    }
  }

/**
 * Returns whether a filter option other than the empty one is selected
 * in the underlying {@link JComboBox}.
 *
 * @return true if a "true" or "false" option is selected, false otherwise
 *
 * @see VisualFilter#shouldApplyFilter
 */

  public boolean shouldApplyFilter() {
    // Index -1 also counts as applying; getTableFilter then forces the true option.
    return fieldBoxOptions.getSelectedIndex() != 0;
  }

  private static ItemChangeListener getItemListener(BooleanVisualFilter parent){
    return parent.itemListener;
  }

  /**
   * Panel that rebuilds the localized options when the UI is updated.
   */
  private class LocalizedPanel extends JPanel{
    LocalizedPanel(){
    }

    public void updateUI(){
      super.updateUI();
      if(BooleanVisualFilter.this == null){
        return;
      }
      // Nothing to rebuild while the combo box has not been created.
      if(fieldBoxOptions == null){
        return;
      }
      boolean update = LibraryMessages.isBundleEnabled();
      if(update){
        int index = fieldBoxOptions.getSelectedIndex();
        // Detached during the rebuild so that removeAllItems, addItem and the restored selection
        // do not fire the filter.
        fieldBoxOptions.removeItemListener(getItemListener(BooleanVisualFilter.this));
        fieldBoxOptions.removeAllItems();
        // leere Selektionsoption
        fieldBoxOptions.addItem("");
        // true Selektionsoption
        fieldBoxOptions.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_TRUE"));
        // false Selektionsoption
        fieldBoxOptions.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_FALSE"));
        Dimension dimension = fieldBoxOptions.getPreferredSize();
        fieldBoxOptions.setMaximumSize(dimension);
        fieldBoxOptions.setMinimumSize(dimension);
        // Restores by index, which relies on the fixed order empty, true, false. The labels change
        // with the locale, but the positions do not.
        fieldBoxOptions.setSelectedIndex(index);
        fieldBoxOptions.addItemListener(getItemListener(BooleanVisualFilter.this));
      }
    }
  }

}
