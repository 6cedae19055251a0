/*
 * Builds a search bar for a table: a combo chooses all columns or one column, and the filter panel
 * for that column's class, found through filtersByClass, is shown in filterHolder. All filter
 * panels report to one ModelSearchListener, which runs a forward search. doSearch turns the
 * current panel into a TableSearcher2, fixes its column and fires a SearchEvent through the
 * inherited notifier, then reads the searcher's column to show or hide the not-found label and
 * recolor the field. Combo entry 0 means all columns, so combo indexes and columnClasses are
 * shifted by one against the model.
 */
package com.sysalor.table.search;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.DoubleComparisonFilter;
import com.sysalor.filter.FloatComparisonFilter;
import com.sysalor.filter.IntegerFilterValue;
import com.sysalor.filter.LongFilter;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import java.util.Date;

public class SearchTablePanel extends SearchBar {
    /**
     * Maps a column class to its filter panel; one panel may sit under several keys, as the String
     * panel also serves Object.
     */
    private HashMap filtersByClass = null;
    private SearchPanelBase currentFilter;
    private SearchModelListener searchListener = new ModelSearchListener();
    private JPanel filterHolder;
    private ItemListener columnListener = new ColumnSelectionListener();
    private String[] columnNames = null;
    /**
     * Holds one more entry than the model has columns; slot 0 belongs to the all-columns choice.
     */
    private Class[] columnClasses = null;
    private JTable table = null;
    protected JComboBox columnBox;

    public SearchTablePanel(String[] columns) {
        LicenseChecker.ensureChecked();
        // Without class information every column is treated as String and gets the text filter.
        Class[] columnClasses = new Class[columns.length];
        for (int i = 0; i < columnClasses.length; ++i) {
            columnClasses[i] = String.class;
        }
        this.initColumns(columns, columnClasses);
    }

    public SearchTablePanel(String[] columns, Class[] columnClasses) {
        LicenseChecker.ensureChecked();
        this.initColumns(columns, columnClasses);
    }

    public SearchTablePanel(TableModel model) {
        LicenseChecker.ensureChecked();
        int colCount = model.getColumnCount();
        Class[] columnClasses = new Class[colCount];
        int i = 0;
        try {
            // The counter lives outside the loop, so if getColumnClass throws, the catch goes on
            // from the failing column and fills it and all later ones with Object.
            for (; i < colCount; ++i) {
                columnClasses[i] = model.getColumnClass(i);
            }
        }
        catch (IndexOutOfBoundsException e) {
            for (; i < colCount; ++i) {
                columnClasses[i] = Object.class;
            }
        }
        String[] columnNames = new String[colCount];
        for (int j = 0; j < colCount; ++j) {
            columnNames[j] = model.getColumnName(j);
        }
        this.initColumns(columnNames, columnClasses);
    }

    private void selectFilter(int index) {
        // As shown, filterAt returns null, so the panel always comes from the class lookup.
        SearchPanelBase filter = this.filterAt(index);
        if (filter == null) {
            Class type = this.columnClasses[index];
            filter = this.findFilter(type);
        }
        // Two columns can share one panel, for example a String column and an Object column; then
        // only focus moves and the holder is not rebuilt.
        if (this.currentFilter == filter) {
            this.focusFilter(this.currentFilter);
        } else {
            this.setFilterPanel(filter);
        }
    }

    private void setColumnClasses(Class[] classes) {
        // slot 0 belongs to the "all columns" entry
        this.columnClasses = new Class[classes.length + 1];
        // Shifts the classes right by one; for example [Integer, Date] becomes [String, Integer,
        // Date].
        System.arraycopy(classes, 0, this.columnClasses, 1, classes.length);
        this.columnClasses[0] = String.class;
    }

    protected void createFilters() {
        this.filtersByClass = new HashMap();
        StringFilterPanel stringPersist = new StringFilterPanel();
        this.putFilter(String.class, stringPersist);
        // Number and Integer get separate panel instances, both built on IntegerFilterValue.
        TextFilterPanel number = new TextFilterPanel(new IntegerFilterValue());
        this.putFilter(Number.class, number);
        TextFilterPanel integer = new TextFilterPanel(new IntegerFilterValue());
        this.putFilter(Integer.class, integer);
        TextFilterPanel longFilter = new TextFilterPanel(new LongFilter());
        this.putFilter(Long.class, longFilter);
        TextFilterPanel floatFilter = new TextFilterPanel(new FloatComparisonFilter());
        this.putFilter(Float.class, floatFilter);
        TextFilterPanel doubleFilter = new TextFilterPanel(new DoubleComparisonFilter());
        this.putFilter(Double.class, doubleFilter);
        BooleanFilterPanel booleans = new BooleanFilterPanel();
        this.putFilter(Boolean.class, booleans);
        DateFilterPanel date = new DateFilterPanel();
        this.putFilter(Date.class, date);
        // Object is the last stop of findFilter's superclass walk for class types, so any class
        // column without a closer match uses the String panel.
        this.putFilter(Object.class, stringPersist);
    }

    private Component getFilterField() {
        JTextField field = null;
        // A Boolean panel has no text field and yields null, which makes doSearch skip the
        // coloring.
        if (this.currentFilter instanceof StringFilterPanel) {
            field = ((StringFilterPanel)this.currentFilter).getTextField();
        } else if (this.currentFilter instanceof BooleanFilterPanel) {
            // boolean filters have no text field
        } else if (this.currentFilter instanceof DateFilterPanel) {
            field = ((DateFilterPanel)this.currentFilter).getDateField();
        } else if (this.currentFilter instanceof TextFilterPanel) {
            field = ((TextFilterPanel)this.currentFilter).getTextField();
        }
        return field;
    }

    public SearchPanelBase filterAt(int index) {
        // Always null here; selectFilter then falls back to findFilter.
        return null;
    }

    /**
     * Walks up the superclass chain until a registered class matches; for example BigDecimal has
     * no entry, so its superclass Number gives the integer text panel. Interfaces and primitives
     * have a null superclass and end with null, which leaves no filter shown.
     */
    public SearchPanelBase findFilter(Class type) {
        if (type == null) {
            return null;
        }
        Object filter = this.filtersByClass.get(type);
        if (filter != null) {
            return (SearchPanelBase)filter;
        }
        return this.findFilter(type.getSuperclass());
    }

    public JComboBox getColumnBox() {
        return this.columnBox;
    }

    protected TableSearcher2 criteriaOf(SearchPanelBase filter) {
        return filter.createFilter();
    }

    public void refresh() {
        this.runSearchWith(true, true, this.highlightToggle.isSelected());
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        this.columnBox = ComponentFactory.createComboBox();
        this.columnBox.setEditable(false);
        this.columnBox.setAlignmentY(0.5f);
        // The combo's default colors become the field colors used after a successful search.
        this.setFoundColor(this.columnBox.getBackground());
        this.setTextColor(this.columnBox.getForeground());
    }

    private void initColumns(String[] columns, Class[] classes) {
        if (columns.length != classes.length) {
            // Names and classes must pair up one to one.
            throw new IllegalArgumentException("options and classes argument cannot be of equal length");
        }
        this.columnNames = columns;
        // Filters must exist and the classes be shifted before selectFilter(0) looks up the panel
        // for slot 0.
        this.createFilters();
        this.setColumnClasses(classes);
        this.rebuildColumnOptions();
        this.selectFilter(0);
    }

    @Override
    protected void layoutComponents() {
        // Everything sits in one row.
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        int gap = 5;
        this.add(this.closeButton);
        this.add(Box.createRigidArea(new Dimension(gap, 0)));
        this.add(this.findLabel);
        this.add(Box.createRigidArea(new Dimension(gap, 0)));
        this.add(this.columnBox);
        this.add(Box.createRigidArea(new Dimension(10, 0)));
        this.filterHolder = new JPanel();
        // One row with no gaps, so the single filter panel fills the holder.
        GridLayout layout = new GridLayout(1, 0);
        layout.setHgap(0);
        layout.setVgap(0);
        this.filterHolder.setLayout(layout);
        this.add(this.filterHolder);
        this.filterHolder.setAlignmentY(0.5f);
        this.add(Box.createRigidArea(new Dimension(gap, 0)));
        this.add(this.nextButton);
        this.add(Box.createRigidArea(new Dimension(gap, 0)));
        this.add(this.previousButton);
        this.add(Box.createRigidArea(new Dimension(gap, 0)));
        this.add(this.highlightToggle);
        this.add(Box.createRigidArea(new Dimension(gap, 0)));
        this.add(this.notFoundLabel);
        // Hidden until a search finds nothing.
        this.notFoundLabel.setVisible(false);
        this.add(Box.createHorizontalBox());
    }

    public void onNext() {
        this.runSearch(true);
    }

    private void rebuildColumnOptions() {
        // The listener is detached while refilling, so adding items does not swap filter panels
        // midway; it is attached again at the end.
        this.columnBox.removeItemListener(this.columnListener);
        this.columnBox.removeAllItems();
        String[] options = new String[this.columnNames.length + 1];
        options[0] = LibraryMessages.getMessage("SEARCH_TABLE_PANEL_ALL_COLUMNS");
        System.arraycopy(this.columnNames, 0, options, 1, this.columnNames.length);
        for (int i = 0; i < options.length; ++i) {
            this.columnBox.addItem(options[i]);
        }
        // Pins the combo to the width of its longest entry so BoxLayout does not stretch it.
        Dimension size = this.columnBox.getPreferredSize();
        this.columnBox.setMaximumSize(size);
        this.columnBox.setMinimumSize(size);
        this.columnBox.addItemListener(this.columnListener);
    }

    public void onPrevious() {
        this.runSearch(false);
    }

    private void focusFilter(SearchPanelBase filter) {
        if (filter instanceof StringFilterPanel) {
            ((StringFilterPanel)filter).getTextField().requestFocus();
        } else if (filter instanceof BooleanFilterPanel) {
            ((BooleanFilterPanel)filter).getCombo().requestFocus();
        } else if (filter instanceof DateFilterPanel) {
            ((DateFilterPanel)filter).getDateField().requestFocus();
        } else if (filter instanceof TextFilterPanel) {
            ((TextFilterPanel)filter).getTextField().requestFocus();
        }
    }

    private void runSearch(boolean forward) {
        this.runSearchWith(forward, false, false);
    }

    /**
     * The fixed row and column values are passed through unchanged unless now is set.
     */
    private void runSearchWith(boolean forward, boolean now, boolean toggled) {
        this.doSearch(forward, now, toggled, -10, -20);
    }

    private void doSearch(final boolean forward, final boolean now2, boolean toggled, int rowViewIndex, int columnModelIndex) {
        if (this.currentFilter == null) {
            return;
        }
        TableSearcher2 searcher = this.criteriaOf(this.currentFilter);
        // entry 0 of the column box searches all columns
        int columnIndex = this.columnBox.getSelectedIndex();
        boolean searchAllColumns = columnIndex == 0;
        if (!searchAllColumns) {
            --columnIndex;
        }
        int rowIndex = rowViewIndex;
        int eventColumn = columnModelIndex;
        // An immediate search replaces both positions with its own fixed values and carries a mode
        // chosen by the highlight toggle.
        if (now2) {
            rowIndex = -30;
            eventColumn = -40;
        }
        SearchEvent event = now2 ? new SearchEvent(this, searcher, rowIndex, eventColumn, forward, toggled ? 1 : 2) : new SearchEvent(this, searcher, rowIndex, eventColumn, forward);
        if (searchAllColumns) {
            searcher.setFixedColumn(-1);
        } else {
            if (this.table != null) {
                // Model index is turned into a view index; a column not present in the view gives
                // a negative value and the search is dropped without firing.
                columnIndex = this.table.convertColumnIndexToView(columnIndex);
                if (columnIndex < 0) {
                    return;
                }
            }
            searcher.setFixedColumn(columnIndex);
        }
        this.notifier.fireSearch(event);
        // An immediate search skips the found and not-found feedback below.
        if (now2) {
            return;
        }
        // The column is read right after fireSearch, so it reflects whatever the listeners did to
        // the searcher during that call.
        if (searcher.getColumn() == -1) {
            this.notFoundLabel.setVisible(true);
            Component field = this.getFilterField();
            if (field == null) {
                return;
            }
            field.setBackground(this.highlightColor);
            field.setForeground(this.backgroundColor);
        } else {
            this.notFoundLabel.setVisible(false);
            Component field = this.getFilterField();
            if (field == null) {
                return;
            }
            field.setBackground(this.foundColor);
            field.setForeground(this.textColor);
        }
    }

    public void setFilterPanel(SearchPanelBase newFilter) {
        // The holder keeps at most one panel; revalidate and repaint make the swapped child
        // appear.
        this.filterHolder.removeAll();
        if (newFilter != null) {
            this.filterHolder.add(newFilter.getPanel());
            this.focusFilter(newFilter);
        }
        this.currentFilter = newFilter;
        this.revalidate();
        this.repaint();
    }

    public void putFilter(Class type, SearchPanelBase filter) {
        if (filter != null) {
            this.filtersByClass.put(type, filter);
            // Removing before adding keeps one registration per panel, even for a panel stored
            // under several classes.
            filter.getNotifier().removeSearchListener(this.searchListener);
            filter.getNotifier().addSearchListener(this.searchListener);
        } else {
            // A null filter removes the class entry, so findFilter continues to the superclass.
            this.filtersByClass.remove(type);
        }
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public void setModel(TableModel model) {
        int colCount = model.getColumnCount();
        if (colCount == 0) {
            // Unlike the TableModel constructor, a model without columns is rejected here.
            throw new IllegalArgumentException("options or classes argument cannot be of zero length");
        }
        Class[] classes = new Class[colCount];
        int i = 0;
        try {
            for (; i < colCount; ++i) {
                classes[i] = model.getColumnClass(i);
            }
        }
        catch (IndexOutOfBoundsException e) {
            for (; i < colCount; ++i) {
                classes[i] = Object.class;
            }
        }
        String[] columns = new String[colCount];
        for (int j = 0; j < colCount; ++j) {
            columns[j] = model.getColumnName(j);
        }
        this.columnNames = columns;
        // Options are rebuilt before the classes are shifted, but both are done before
        // selectFilter(0) needs them.
        this.rebuildColumnOptions();
        this.setColumnClasses(classes);
        this.selectFilter(0);
        // Triggers a search right away; with no panel the listener is called directly, and
        // doSearch then returns at once because currentFilter is null.
        if (this.currentFilter != null) {
            this.currentFilter.search();
        } else {
            this.searchListener.search(new SearchEvent(this, null));
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Null until createFilters has run, so early UI updates change nothing here.
        if (this.filtersByClass == null) {
            return;
        }
        if (LibraryMessages.isBundleEnabled()) {
            int selected = this.columnBox.getSelectedIndex();
            this.rebuildColumnOptions();
            // rebuildColumnOptions attaches the listener again, so it is removed once more before
            // restoring the old selection; that way the filter panel is neither swapped nor
            // refocused.
            this.columnBox.removeItemListener(this.columnListener);
            this.columnBox.setSelectedIndex(selected);
            this.columnBox.addItemListener(this.columnListener);
        }
        // Each shared panel is updated once per map key it is stored under.
        for (SearchPanelBase base : (Collection<SearchPanelBase>) this.filtersByClass.values()) {
            SwingUtilities.updateComponentTreeUI(base.getPanel());
        }
    }

    private class ColumnSelectionListener
    implements ItemListener {
        private ColumnSelectionListener() {
        }

        public void itemStateChanged(ItemEvent evt) {
            // The deselect event that comes with each change is ignored.
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                int index = SearchTablePanel.this.columnBox.getSelectedIndex();
                SearchTablePanel.this.selectFilter(index);
                if (SearchTablePanel.this.currentFilter != null) {
                }
            }
        }
    }

    private class ModelSearchListener
    implements SearchModelListener {
        private ModelSearchListener() {
        }

        /**
         * The event content is ignored; any search request from a filter panel becomes a forward
         * search with the panel's current state.
         */
        public void search(SearchEvent evt) {
            SearchTablePanel.this.runSearch(true);
        }
    }
}
