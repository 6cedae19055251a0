/*
 * Builds a one-row Swing toolbar that lets the user pick a table column, edit a condition for it
 * and push the resulting table filter to listeners of its own FilterModel. The field box holds a
 * "no filter" entry, one entry per column and an "all columns" entry, and columnClasses is shifted
 * by one so both are indexed alike. Choosing an entry looks up a visual filter by index and then
 * by column class, shows its panel and fires it. Each registered visual filter's model reports to
 * the single ModelFilterListener, which maps the box index to a model column and re-fires the
 * event on filterModel.
 */
package com.sysalor.filter;

import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.FilterModelListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class FilterTablePanel extends JPanel {
  /**
   * Outgoing model: its listeners receive every table filter that is applied, and the null filter
   * that clears it.
   */
  protected FilterModel filterModel;
  /**
   * Maps a column class to the shared VisualFilter shown for columns of that class. It stays null
   * until createDefaultFilters runs, which is how updateUI tells that construction has not
   * finished.
   */
  protected HashMap defaultFiltersByColumnClass = null;
  protected JLabel activeLabel;
  protected JLabel fieldLabel;
  protected JButton filterButton = null;
  /**
   * Disabled indicator only: it is checked when a table filter is applied and unchecked when a
   * null filter clears it.
   */
  protected JCheckBox filterOn = null;

  /**
   * First item is the "no filter" entry and last item is the
   * "all columns" entry. Between them are the column names.
   */
  protected JComboBox fieldBox = null;
  private JPanel activePanel = null;
  /**
   * Filter whose panel is shown in activePanel, or null when the no-filter entry or a class
   * without a default is selected.
   */
  private VisualFilter activeFilter;
  /**
   * Single listener attached to the model of every registered default filter; it is also called
   * directly when a selection clears the filter.
   */
  private com.sysalor.event.FilterModelListener filterListener = new
      ModelFilterListener();
  private ItemListener fieldBoxListener = new ItemSelectionListener();
  private String[] columnNames = null;

  /**
   * Column classes, shifted by one to match the items of fieldBox.
   */
  private Class[] columnClasses = null;

  public FilterTablePanel(String[] columnNames) {
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
    Class[] classes = new Class[columnNames.length];
    // Every column is treated as a String column.
    for (int i = 0; i < classes.length; i++)
      classes[i] = String.class;
    initialize(columnNames, classes);
  }

  public FilterTablePanel(String[] columnNames, Class[] columnClasses) {
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
    initialize(columnNames, columnClasses);
  }

  /**
   * Reads names and classes from the model. If getColumnClass throws IndexOutOfBoundsException at
   * column i, that column and all later ones fall back to Object.class, which createDefaultFilters
   * maps to the string filter. Unlike update, this constructor does not check for zero columns.
   */
  public FilterTablePanel(TableModel model) {
    com.sysalor.license.keys.LicenseChecker.ensureChecked();
    int count = model.getColumnCount();
    Class[] cls = new Class[count];
    int i = 0;
    try {
      for (; i < count; i++) {
        cls[i] = model.getColumnClass(i);
      }
    }
    catch (IndexOutOfBoundsException ioobe) {
      for (; i < count; i++) {
        cls[i] = Object.class;
      }
    }
    String[] names = new String[count];
    for (int i1 = 0; i1 < count; i1++) {
      names[i1] = model.getColumnName(i1);
    }
    initialize(names, cls);
  }

  //---------------------------------------------------------------------------
  // Private methods
  //---------------------------------------------------------------------------

  private void showDefaultFilter(int column) {
    // An index-based override wins. Otherwise the class lookup walks up the superclass chain, so a
    // Short column finds no Short entry and gets the Integer-based filter registered for Number.
    // Index 0 has a null class and so yields null.
    VisualFilter filter = getDefaultFilter(column);
    if (filter == null)
      filter = getDefaultFilter(columnClasses[column]);

    // The panel is swapped only when the filter changes, so selecting another column of the same
    // class keeps the same panel and the condition already typed into it.
    if (activeFilter != filter) {
      if (filter != null) {
        activePanel.removeAll();
        activePanel.add(filter.getPanel());
        activeFilter = filter;
        this.revalidate();
        repaint();
      }
      else {
        activePanel.removeAll();
        activeFilter = null;
        this.revalidate();
        repaint();
      }
    }
  }

  /**
   * Produces classes.length + 2 entries so that index k matches field box item k. For 3 columns,
   * entries 1 to 3 hold the column classes, entry 0 is null and entry 4 is String.
   */
  private void setColumnClasses(Class[] classes) {
    columnClasses = new Class[classes.length + 2];
    System.arraycopy(classes, 0, columnClasses, 1, classes.length);
    //the first column is used for the no filter case (VisualFilter = null)
    columnClasses[0] = null;
    //the last column is for all columns case (VisualFilter = string filter)
    columnClasses[columnClasses.length - 1] = String.class;
  }

  /**
   * Creates the default visual filters for the common column classes.
   * Can be overridden to add some other type of filter.
   */
  protected void createDefaultFilters() {
    // Number and Integer get separate IntegerFilter instances, while the one StringVisualFilter is
    // registered for both String and Object. An overriding method must create this map before it
    // calls setDefaultFilter.
    defaultFiltersByColumnClass = new HashMap();

    StringVisualFilter svf = new StringVisualFilter();
    setDefaultFilter(String.class, svf);

    NumericalVisualFilter nvf = new NumericalVisualFilter(new
        IntegerFilter());
    setDefaultFilter(Number.class, nvf);

    nvf = new NumericalVisualFilter(new IntegerFilter());
    setDefaultFilter(Integer.class, nvf);

    nvf = new NumericalVisualFilter(new LongFilter());
    setDefaultFilter(Long.class, nvf);

    nvf = new NumericalVisualFilter(new FloatFilter());
    setDefaultFilter(Float.class, nvf);

    nvf = new NumericalVisualFilter(new DoubleFilter());
    setDefaultFilter(Double.class, nvf);

    BooleanVisualFilter bvf = new BooleanVisualFilter();
    setDefaultFilter(Boolean.class, bvf);

    DateVisualFilter dvf = new DateVisualFilter();
    setDefaultFilter(Date.class, dvf);

    setDefaultFilter(Object.class, svf);
  }

  /**
   * Can be overridden to return the default filter for a field box index.
   * Returns null by default, in which case the filter is chosen by the
   * column class.
   */
  public VisualFilter getDefaultFilter(int column) {
    // The index counts the leading no-filter entry, so model column c arrives here as index c + 1.
    return null;
  }

  /**
   * Recurses through getSuperclass until an entry is found. Object is mapped by default, so class
   * columns resolve to at least the string filter. An interface class, whose superclass is null,
   * or a removed Object entry ends in null, which means no panel is shown.
   */
  public VisualFilter getDefaultFilter(Class cls) {
    if (cls == null)
      return null;
    Object filter = defaultFiltersByColumnClass.get(cls);
    if (filter != null)
      return (VisualFilter)filter;
    else
      return getDefaultFilter(cls.getSuperclass());
  }

  public JComboBox getFieldBox() {
    return fieldBox;
  }

  public JButton getFilterButton() {
    return filterButton;
  }

  public FilterModel getFilterModel() {
    return filterModel;
  }

  public JCheckBox getFilterOn() {
    return filterOn;
  }

  /**
   * Order matters here. setDefaultFilter needs the map made by createDefaultFilters, and makePanel
   * adds the components that createComponents built. The length check runs after filterModel is
   * created but before any component is built.
   */
  private void initialize(String[] columnNames,
                          Class[] columnClasses) {
    filterModel = new FilterModel();
    if (columnNames.length != columnClasses.length)
      throw new IllegalArgumentException("options and classes argument cannot be of equal length");
    this.columnNames = columnNames;
    createComponents();
    createDefaultFilters();
    setColumnClasses(columnClasses);
    makePanel();
  }

  protected void makePanel() {
    // BoxLayout along X lays the items out left to right; the horizontal glue pushes the Apply
    // button to the right edge.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    activeLabel = com.sysalor.swing.ComponentFactory.createLabel(com.sysalor.popup.LibraryMessages.getMessage(
        "FILTER_TABLE_PANEL_ACTIVE"));
    this.add(activeLabel);
    this.add(Box.createRigidArea(new Dimension(5, 0)));
    this.add(filterOn);
    this.add(Box.createRigidArea(new Dimension(5, 0)));
    fieldLabel = new JLabel(com.sysalor.popup.LibraryMessages.getMessage(
        "FILTER_TABLE_PANEL_FIELD"));
    this.add(fieldLabel);
    this.add(Box.createRigidArea(new Dimension(5, 0)));
    this.add(fieldBox);
    this.add(Box.createRigidArea(new Dimension(10, 0)));
    // Holds at most one child, the panel of activeFilter, which showDefaultFilter replaces.
    activePanel = new JPanel(new BorderLayout());
    this.add(activePanel);
    this.add(Box.createRigidArea(new Dimension(5, 0)));
    this.add(Box.createHorizontalGlue());
    this.add(filterButton);
  }

  private void refreshFieldBox() {
    //create the fieldBox elements
    fieldBox.removeItemListener(fieldBoxListener);
    fieldBox.removeAllItems();
    // Two extra slots are needed: for columns A and B the items are no filter, A, B, all columns.
    String[] filterBoxNames = new String[columnNames.length + 1 + 1];
    //first column is used for the no filter case (VisualFilter = null)
    //the last column is for all columns case (VisualFilter = string filter)
    filterBoxNames[0] = com.sysalor.popup.LibraryMessages.getMessage(
        "FILTER_TABLE_PANEL_NO_FILTER");
    filterBoxNames[filterBoxNames.length - 1] = com.sysalor.popup.LibraryMessages.getMessage(
        "FILTER_TABLE_PANEL_ALL_COLUMNS");
    System.arraycopy(columnNames, 0, filterBoxNames, 1, columnNames.length);
    for (int i = 0; i < filterBoxNames.length; i++) {
      fieldBox.addItem(filterBoxNames[i]);
    }
    // Pinning the minimum and maximum to the preferred size stops BoxLayout from stretching the
    // combo box across the row.
    Dimension prefSize = fieldBox.getPreferredSize();
    fieldBox.setMaximumSize(prefSize);
    fieldBox.setMinimumSize(prefSize);
    fieldBox.addItemListener(fieldBoxListener);
  }

  private void createComponents() {
    filterOn = VisualFilter.createCheckBox("", false);
    filterOn.setEnabled(false);
    fieldBox = com.sysalor.swing.ComponentFactory.createComboBox();
    fieldBox.setEditable(false);
    filterButton = com.sysalor.swing.ComponentFactory.createButton(com.sysalor.popup.LibraryMessages.getMessage(
        "FILTER_TABLE_PANEL_APPLY"), new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Re-fires the shown filter with its current input; the button does nothing while no
        // filter panel is shown.
        if (activeFilter != null)
          activeFilter.fireFilter();
      }
    });
    // Keeps the button from becoming the root pane's default button.
    filterButton.setDefaultCapable(false);
    refreshFieldBox();
  }

  private class ItemSelectionListener
      implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      // Only the SELECTED half of a selection change is handled, so each change applies once. The
      // no-filter entry sends a null table filter, which clears the filter downstream.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        int column = fieldBox.getSelectedIndex();
        showDefaultFilter(column);
        if (activeFilter != null)
          activeFilter.fireFilter();
        else
          filterListener.applyFilter(new com.sysalor.event.FilterModelEvent(FilterTablePanel.this,
              null));
      }
    }
  }

  /**
   * Removing before adding keeps a single registration when the same filter is set for several
   * classes, as the string filter is for String and Object. A null filter removes the class entry
   * but leaves the old filter's listener attached.
   */
  public void setDefaultFilter(Class cls, VisualFilter filter) {
    if (filter != null) {
      defaultFiltersByColumnClass.put(cls, filter);
      filter.getFilterModel().removeFilterModelListener(filterListener);
      filter.getFilterModel().addFilterModelListener(filterListener);
    }
    else {
      defaultFiltersByColumnClass.remove(cls);
    }
  }

  /**
   * Rebuilds the field box and column classes from the given model.
   */
  public void update(TableModel model) {
    // Rebuilds the box, resets the view to the no-filter entry and fires a null table filter, so
    // listeners drop any filter tied to the old columns.
    int count = model.getColumnCount();
    if (count == 0)
      throw new IllegalArgumentException("options or classes argument cannot be of zero length");
    Class[] cls = new Class[count];
    int i = 0;
    try {
      for (; i < count; i++) {
        cls[i] = model.getColumnClass(i);
      }
    }
    catch (IndexOutOfBoundsException ioobe) {
      for (; i < count; i++) {
        cls[i] = Object.class;
      }
    }
    String[] names = new String[count];
    for (int i1 = 0; i1 < count; i1++) {
      names[i1] = model.getColumnName(i1);
    }
    columnNames = names;
    // The box is rebuilt with its listener detached, so no selection event runs before
    // setColumnClasses installs the matching classes.
    refreshFieldBox();
    setColumnClasses(cls);
    // Index 0 has a null class, so this clears the panel and activeFilter unless
    // getDefaultFilter(int) is overridden for index 0.
    showDefaultFilter(0);
    if (activeFilter != null)
      activeFilter.fireFilter();
    else
      filterListener.applyFilter(new com.sysalor.event.FilterModelEvent(this,
          null));
  }

  public void updateUI() {
    super.updateUI();

    // the components do not exist yet while the JPanel constructor runs
    if (this.defaultFiltersByColumnClass == null)
      return;

    if (com.sysalor.popup.LibraryMessages.isBundleEnabled()) {
      //renew everything that gets language specific stuff
      activeLabel.setText(com.sysalor.popup.LibraryMessages.getMessage(
          "FILTER_TABLE_PANEL_ACTIVE"));
      fieldLabel.setText(com.sysalor.popup.LibraryMessages.getMessage(
          "FILTER_TABLE_PANEL_FIELD"));
      filterButton.setText(com.sysalor.popup.LibraryMessages.getMessage(
          "FILTER_TABLE_PANEL_APPLY"));

      //clear and rebuild:
      int sel = fieldBox.getSelectedIndex();
      refreshFieldBox();
      fieldBox.removeItemListener(fieldBoxListener);
      fieldBox.setSelectedIndex(sel);
      fieldBox.addItemListener(fieldBoxListener);
    }

    //update the filter panels
    for(VisualFilter item: (Collection<VisualFilter>)defaultFiltersByColumnClass.values()){
      SwingUtilities.updateComponentTreeUI(item.getPanel());
    }
  }

  /**
   * Filter table listener
   */
  private class ModelFilterListener
      implements FilterModelListener {
    public void applyFilter(FilterModelEvent e) {
      com.sysalor.filter.TableFilter tableFilter = e.getTableFilter();
      // A null table filter means the no-filter entry was chosen: the event is forwarded and the
      // indicator is unchecked.
      if (tableFilter == null) {
        filterModel.fireApplyFilter(e);
        filterOn.setSelected(false);
      }
      else {
        int column = fieldBox.getSelectedIndex();
        if (column == 0) //the "no filter" case
          System.out.println("should remove filter-what to do???");
        // Maps the box index to a model column. The last entry becomes -1 for all columns, and
        // other entries drop the leading slot, so with 3 columns index 2 becomes column 1 and
        // index 4 becomes -1.
        if (column == fieldBox.getItemCount() - 1) { //filter on all columns
          column = -1;
        }
        else { //the leading "no filter" column has to be discounted
          column--;
        }
        tableFilter.setColumn(column);
        filterModel.fireApplyFilter(e);
        filterOn.setSelected(true);
      }
    }
  }
}
