/*
 * Builds a horizontal filter bar for a table: an enable check box, a combo box offering no filter,
 * each column or all columns, a slot for the chosen VisualFilter's panel, and an apply button.
 * Choosing a combo entry looks up a VisualFilter by column class, walking up superclasses, and
 * swaps its panel into the slot. Filter events from those filters' models reach
 * ApplyFilterListener, which turns the combo index into a column and forwards them to this panel's
 * own FilterModel. The combo items and columnClasses share one index layout: 0 is no filter, 1 to
 * n are the columns and n+1 is all columns.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.common.gui.TableResourceManager;
import com.sysalor.ui.ComponentFactory;
import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.FilterModelListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;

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
	
	protected FilterModel filterModel;
	/**
	 * Maps a column class to the VisualFilter shown for it; it stays null until
	 * createDefaultFilters runs, and updateUI relies on that.
	 */
	protected HashMap defaultFiltersByColumnClass = null;
	protected JLabel activeLabel, fieldLabel;
	protected JButton filterButton = null;
	protected JCheckBox filterOn = null;
	protected JComboBox fieldBox = null;
	private JPanel filterPanel = null; // The panel that holds the filter interface for each filter.

	/**
	 * The filter whose panel is in filterPanel, or null when none is; swaps compare it by
	 * identity.
	 */
	private VisualFilter activeFilter;
	private FilterModelListener filterModelListener = new ApplyFilterListener();
	private ItemListener fieldBoxListener = new FieldSelectionListener();
	
	private String[] columnNames = null;
	private Class[] columnClasses = null;
	
	/**
	 * Class objects cached on first use by the "x == null ? x = loadClass(...) : x" pattern used
	 * throughout.
	 */
	static Class stringClass;
	static Class objectClass;
	static Class numberClass;
	static Class integerClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;
	static Class booleanClass;
	static Class dateClass;

    public FilterTablePanel(String[] options) {
        LicenseChecker.ensureChecked();
        Class[] classes = new Class[options.length];
        for (int i = 0; i < classes.length; i++) {
            // Every column is treated as a String column.
            classes[i] = stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass;
        }
        initialize(options, classes);
    }

    public FilterTablePanel(String[] options, Class[] classes) {
        LicenseChecker.ensureChecked();
        initialize(options, classes);
    }

    public FilterTablePanel(TableModel tm) {
        LicenseChecker.ensureChecked();
        int numColumns = tm.getColumnCount();
        Class[] classes = new Class[numColumns];
        int i = 0;
        // If getColumnClass throws, the failing column and every later one become Object, which
        // resolves to the string filter.
        try {
            for (; i < numColumns; i++) {
                classes[i] = tm.getColumnClass(i);
            }
        } catch (IndexOutOfBoundsException ex) {
            // TableModel has not implemented method
            for (; i < numColumns; i++) {
                classes[i] = objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass;
            }
        }
        String[] options = new String[numColumns];
        for (int j = 0; j < numColumns; j++) {
            options[j] = tm.getColumnName(j);
        }
        initialize(options, classes);
    }

	/**
	 * field is a combo index, not a column index. getDefaultFilter(int) returns null, so the
	 * lookup falls to columnClasses, and slot 0 holds null, so choosing no filter empties the
	 * slot. E.g. with columns [Integer, Date], index 2 finds the Date filter and index 3 (all
	 * columns) finds the String filter.
	 */
	private void applyDefaultFilter(int field) {
		VisualFilter newFilter = getDefaultFilter(field);
		if(newFilter == null) {
			newFilter = getDefaultFilter(columnClasses[field]);
		}
		// The string filter is registered under both String and Object, so moving between such
		// columns keeps the same panel and skips the swap.
		if(activeFilter != newFilter) {
			if (newFilter != null) {
				// Swap in the new filter
				filterPanel.removeAll();
				filterPanel.add(newFilter.getPanel());
				activeFilter = newFilter;
				revalidate();
				repaint();
			}
			else {
				// Remove filter
				filterPanel.removeAll();
				activeFilter = null;
				revalidate();
				repaint();				
			}
		}
	}
	
	private void setColumnClasses(Class[] colClasses) {
		// Pads the classes to match the combo layout: null at 0 so no filter finds nothing, and
		// String at the end so all columns uses the string filter. E.g. [Integer, Date] becomes
		// [null, Integer, Date, String].
		columnClasses = new Class[colClasses.length+2];		
		System.arraycopy(colClasses,0,columnClasses,1,colClasses.length);
		columnClasses[0] = null;
		columnClasses[columnClasses.length - 1] = stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass;		
	}
	
	protected void createDefaultFilters() {
		defaultFiltersByColumnClass = new HashMap();		
		StringVisualFilter strFilter = new StringVisualFilter();
		setDefaultFilter(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass,strFilter);
		// Number and Integer get separate NumericalVisualFilter instances, both wrapping an
		// IntegerFilter; a Number subclass without its own entry resolves to this one.
		NumericalVisualFilter numFilter = new NumericalVisualFilter(new IntegerFilter());
		setDefaultFilter(numberClass == null ? numberClass = loadClass("java.lang.Number") : numberClass,numFilter);
		NumericalVisualFilter intFilter = new NumericalVisualFilter(new IntegerFilter());
		setDefaultFilter(integerClass == null ? integerClass = loadClass("java.lang.Integer") : integerClass,intFilter);
		NumericalVisualFilter longFilter = new NumericalVisualFilter(new LongFilter());
		setDefaultFilter(longClass == null ? longClass = loadClass("java.lang.Long") : longClass,longFilter);
		NumericalVisualFilter floatFilter = new NumericalVisualFilter(new FloatFilter());
		setDefaultFilter(floatClass == null ? floatClass = loadClass("java.lang.Float") : floatClass,floatFilter);
		NumericalVisualFilter doubleFilter = new NumericalVisualFilter(new DoubleFilter());
		setDefaultFilter(doubleClass == null ? doubleClass = loadClass("java.lang.Double") : doubleClass,doubleFilter);
		BooleanVisualFilter boolFilter = new BooleanVisualFilter();
		setDefaultFilter(booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass,boolFilter);
		DateVisualFilter dateFilter = new DateVisualFilter();
		setDefaultFilter(dateClass == null ? dateClass = loadClass("java.util.Date") : dateClass,dateFilter);	

		// Any other class falls back to the string filter
		setDefaultFilter(objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass,strFilter);
	}
	
	/**
	* Returns the default filter for the specified column.
	* If no filter is set for the specified column, null is returned.
	*/
	public VisualFilter getDefaultFilter(int column) {
		// No per-column filters are kept, so callers fall back to the lookup by column class.
		return null;
	}
	
	/**
	* Returns the default filter for the specified column class.  If no filter is 
	* set for the specified column class, null is returned.
	*/
	public VisualFilter getDefaultFilter(Class c) {
		// Ends the superclass walk: both Object and an interface have a null superclass, so an
		// interface column class with no entry gets no filter.
		if(c == null) {
			return null;
		}
		Object o = defaultFiltersByColumnClass.get(c);
		if(o != null) {
			return (VisualFilter)o;
		}
		else {
			// A class without its own entry takes the filter of its nearest registered ancestor,
			// e.g. a BigDecimal column gets the Number filter and most other classes end at
			// Object's string filter.
			return getDefaultFilter(c.getSuperclass());
		}			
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
	 * Order matters: columnNames must be set before initComponents fills the combo box, and
	 * makePanel adds the components that initComponents created. The filter map exists only from
	 * createDefaultFilters on.
	 */
	private void initialize(String[] options, Class[] classes) {
		filterModel = new FilterModel();
		if(options.length != classes.length) {
			throw new IllegalArgumentException("options and classes argument cannot be of equal length");
		}
		columnNames = options;
		initComponents();
		createDefaultFilters();
		setColumnClasses(classes);
		makePanel();
	}

	protected void makePanel() {
		// Left to right: label, check box, field label, combo box, filter slot, then glue that
		// pushes the apply button to the far end.
		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));

		activeLabel = ComponentFactory.createLabel(TableResourceManager.getString("FILTER_TABLE_PANEL_ACTIVE"));
		add(activeLabel);
		add(Box.createRigidArea(new Dimension(5,0)));
		add(filterOn);
		add(Box.createRigidArea(new Dimension(5,0)));
		fieldLabel = new JLabel(TableResourceManager.getString("FILTER_TABLE_PANEL_FIELD"));
		add(fieldLabel);
		add(Box.createRigidArea(new Dimension(5,0)));
		add(fieldBox);
		
		add(Box.createRigidArea(new Dimension(10,0)));
		filterPanel = new JPanel(new BorderLayout());
		add(filterPanel);

		add(Box.createRigidArea(new Dimension(5,0)));
		add(Box.createHorizontalGlue());

		add(filterButton);
	}

	/**
	 * Rebuilds the combo items from columnNames in the shared layout, e.g. columns A and B give
	 * [no filter, A, B, all columns]. Adding the first item selects it, and without the listener
	 * detached the rebuild itself would swap filters.
	 */
	private void refreshFieldItems() {
		// Block the listener while modifying the fieldBox
		fieldBox.removeItemListener(fieldBoxListener);

		fieldBox.removeAllItems();
		
		// Add default Itmes
		String[] defaultItems = new String[columnNames.length + 2];
		defaultItems[0] = TableResourceManager.getString("FILTER_TABLE_PANEL_NO_FILTER");
		defaultItems[defaultItems.length -1] = TableResourceManager.getString("FILTER_TABLE_PANEL_ALL_COLUMNS");
		System.arraycopy(columnNames,0,defaultItems,1,columnNames.length);
		for(int i = 0; i < defaultItems.length; i++) {
			fieldBox.addItem(defaultItems[i]);
		}

		// Adjust the size of the combobox
		Dimension dim = fieldBox.getPreferredSize();
		// Pinning the minimum and maximum to the preferred size keeps BoxLayout from stretching
		// the combo box across the bar.
		fieldBox.setMaximumSize(dim);
		fieldBox.setMinimumSize(dim);

		fieldBox.addItemListener(fieldBoxListener);
	}
	
	private void initComponents() {
		// Filter Panel
		filterOn = VisualFilter.createCheckBox("",false);
		filterOn.setEnabled(false);
			
		fieldBox = ComponentFactory.createComboBox();
		fieldBox.setEditable(false);

		filterButton = ComponentFactory.createButtonWithListener(
				TableResourceManager.getString("FILTER_TABLE_PANEL_APPLY"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// When no filter is active, for example with no filter chosen, the button
						// does nothing.
						if(activeFilter != null) {
							activeFilter.fireFilter();
						}
					}
				});
		filterButton.setDefaultCapable(false);
		
		refreshFieldItems();
	}
	
	public void setDefaultFilter(Class c, VisualFilter f) {
		// Removing before adding keeps one listener registration when a filter is registered under
		// several classes, as the string filter is under String and Object. A null filter only
		// drops the class entry.
		if(f != null) {
			defaultFiltersByColumnClass.put(c,f);
			f.getFilterModel().removeFilterModelListener(filterModelListener);
			f.getFilterModel().addFilterModelListener(filterModelListener);
		}
		else {
			defaultFiltersByColumnClass.remove(c);
		}
	}	
	
	public void update(TableModel tm) {
		int numColumns = tm.getColumnCount();
		// A model with no columns is rejected before any state changes.
		if(numColumns == 0) {
			throw new IllegalArgumentException("options or classes argument cannot be of zero length");
		}
		Class[] classes = new Class[numColumns];
		int i = 0;
		try {
			for(; i < numColumns; i++) {
				classes[i] = tm.getColumnClass(i);
			}
		}
		catch(IndexOutOfBoundsException ex) {
			// TableModel has not implemented method
			for(; i < numColumns; i++) {
				classes[i] = objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass;
			}
		}
		String[] options = new String[numColumns];
		for(int j = 0; j < numColumns; j++) {
			options[j] = tm.getColumnName(j);
		}
		this.columnNames = options;
		refreshFieldItems();
		// Names and classes are replaced together so combo indexes and columnClasses stay aligned.
		setColumnClasses(classes);

		// Slot 0 has no class, so this drops any active filter, matching the first item the
		// rebuild selected; the null-filter event then goes through ApplyFilterListener, which
		// clears the check box.
		applyDefaultFilter(0);
		// Refresh the table
		if(activeFilter != null) {
			activeFilter.fireFilter();
		}
		else {
			filterModelListener.applyFilter(new FilterModelEvent(this,null));
		}
	}
	
	public void updateUI() {
		super.updateUI();
		// JPanel's constructor calls updateUI before this class's fields are set, and the map is
		// built only in initialize, so those early calls stop here.
		if(defaultFiltersByColumnClass == null) return;
		
		// Refresh the component texts
		if(TableResourceManager.updateComponents()) {
			activeLabel.setText(TableResourceManager.getString("FILTER_TABLE_PANEL_ACTIVE"));
			fieldLabel.setText(TableResourceManager.getString("FILTER_TABLE_PANEL_FIELD"));
			filterButton.setText(TableResourceManager.getString("FILTER_TABLE_PANEL_APPLY"));				

			// Set the translated strings in the field box.
			int idx = fieldBox.getSelectedIndex();
			refreshFieldItems();
			fieldBox.removeItemListener(fieldBoxListener);
			fieldBox.setSelectedIndex(idx);
			fieldBox.addItemListener(fieldBoxListener);
		}

		// Update the UI of all filter panels
		Iterator it = defaultFiltersByColumnClass.values().iterator();
		while(it.hasNext()) {
			VisualFilter filter = (VisualFilter)it.next();
			// Filter panels that are not in the slot are outside this component tree, so each one
			// is updated here to follow look-and-feel changes.
			SwingUtilities.updateComponentTreeUI(filter.getPanel());
		}
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, which is unchecked, so the class caches can
	 * be filled inside expressions.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

/*
* Listener Classes
*/
	private class FieldSelectionListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// A selection change fires a DESELECTED and a SELECTED event; reacting only to
			// SELECTED applies each choice once.
			if(e.getStateChange() == ItemEvent.SELECTED) {
				int idx = fieldBox.getSelectedIndex();
				applyDefaultFilter(idx);

				// Refresh the table
				if(activeFilter != null) {
					activeFilter.fireFilter();
				}
				else {
					filterModelListener.applyFilter(new FilterModelEvent(FilterTablePanel.this,null));
				}
			}
		}
	}

	private class ApplyFilterListener implements FilterModelListener {
		public void applyFilter(FilterModelEvent e) {
			// A null filter means no filtering: the event is passed on unchanged and the check box
			// is cleared.
			TableFilter tf = e.getTableFilter();
			if(tf == null) {
				filterModel.fireApplyFilter(e);
				filterOn.setSelected(false);
			}
			else {
				int idx = fieldBox.getSelectedIndex();
				if(idx == 0) {
					// NO FILTER ACTIVATED
					System.out.println("should remove filter-what to do???");
				}
				// Maps the combo index to a column: the last item (all columns) gives -1 and a
				// column item gives its index minus one, e.g. index 2 in [no filter, A, B, all
				// columns] sets column 1.
				if(idx == fieldBox.getItemCount()-1) {
					// ALL COLUMNS ACTIVATED
					idx = -1;
				}
				else {
					// Skip the leading "no filter" item
					idx = idx-1;
				}
				tf.setColumn(idx);
				filterModel.fireApplyFilter(e);
				filterOn.setSelected(true);
			}	
		}
	}	
}
