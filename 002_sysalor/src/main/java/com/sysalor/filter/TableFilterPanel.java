/*
 * Toolbar for filtering a table: a combo picks "no filter", one column or "all columns", the
 * editor found for that column's class (walking superclasses) is shown beside it, and the editor's
 * ColumnFilter is relayed to this panel's own listeners with the model column set. All editors
 * report through one shared FilterAppliedListener, which also ticks the read-only active check
 * box. Combo items and columnClasses share one index space, so both are rebuilt together whenever
 * the columns change.
 */
package com.sysalor.filter;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.FilterModelListener;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;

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

public class TableFilterPanel extends JPanel {
	protected FilterModelSupport notifier;
	/**
	 * Maps a Class to its editor; it stays null until registerFilters runs, and updateUI relies on
	 * that.
	 */
	protected HashMap filtersByClass = null;
	protected JLabel activeLabel;
	protected JLabel fieldLabel;
	protected JButton applyButton = null;
	protected JCheckBox activeCheckBox = null;
	protected JComboBox columnComboBox = null;
	private JPanel filterPanel = null;
	/**
	 * Editor whose panel is shown now, or null when the selected entry has none; Apply and combo
	 * changes act on it.
	 */
	private AbstractFilter currentFilter;
	/**
	 * One instance shared by all editors, so registerFilter can remove and re-add the same object.
	 */
	private FilterModelListener modelListener = new FilterAppliedListener();
	private ItemListener comboListener = new ColumnItemListener();
	private String[] columnNames = null;
	private Class[] columnClasses = null;

	public TableFilterPanel(String[] columnName) {
		LicenseChecker.ensureChecked();
		Class[] columnClass = new Class[columnName.length];
		for (int i = 0; i < columnClass.length; i++) {
			columnClass[i] = class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String;
		}
		initialize(columnName, columnClass);
	}

	public TableFilterPanel(String[] columnName, Class[] columnClass) {
		LicenseChecker.ensureChecked();
		initialize(columnName, columnClass);
	}

	public TableFilterPanel(TableModel tm) {
		LicenseChecker.ensureChecked();
		int clen = tm.getColumnCount();
		Class[] classes = new Class[clen];
		int i = 0;
		// If the model throws IndexOutOfBoundsException for a column class, that column and all
		// after it fall back to Object, which maps to the String editor; unlike setTableModel,
		// zero columns are accepted here.
		try {
			for (; i < clen; i++) {
				classes[i] = tm.getColumnClass(i);
			}
		} catch (IndexOutOfBoundsException ie) {
			for (; i < clen; i++) {
				classes[i] = class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object;
			}
		}
		String[] columns = new String[clen];
		for (int j = 0; j < clen; j++) {
			columns[j] = tm.getColumnName(j);
		}
		initialize(columns, classes);
	}

	/**
	 * A column-specific editor wins over the class lookup; with the default setup entry 0 has a
	 * null class, so selecting it clears the panel.
	 */
	private void updateFilterPanel(int columnIndex) {

		// check if a specific filter exists for this column
		AbstractFilter newPanel = getFilterForColumn(columnIndex);
		if (newPanel == null) {
			newPanel = getFilterForClass(columnClasses[columnIndex]);
		}

		// Two columns of the same class share one editor, so switching between them returns here
		// and leaves the editor's panel and state as they are.
		if (currentFilter == newPanel) {
			return;
		}
		if (newPanel != null) {
			filterPanel.removeAll();
			filterPanel.add(newPanel.getPanel());
			currentFilter = newPanel;
			revalidate();
			repaint();
		} else {
			filterPanel.removeAll();
			currentFilter = null;
			revalidate();
			repaint();
		}
	}

	/** Column classes shifted by one to line up with the "no filter" and "all columns" combo entries. */
	private void setColumnClasses(Class[] classes) {
		// E.g. {Integer, Date} becomes {null, Integer, Date, String}: entry 0 gets no editor and
		// the last entry, "all columns", uses the String editor.
		columnClasses = new Class[classes.length + 2];
		System.arraycopy(classes, 0, columnClasses, 1, classes.length);
		columnClasses[0] = null;
		columnClasses[columnClasses.length - 1] = class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String;
	}

	/**
	 * Number and Integer each get their own NumericFilterEditor backed by IntegerFilterValue, and
	 * the String editor is registered again for Object so any class without a closer match falls
	 * back to text filtering.
	 */
	protected void registerFilters() {
		filtersByClass = new HashMap();

		StringFilterPanel stringFilter = new StringFilterPanel();
		registerFilter(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String, stringFilter);

		NumericFilterEditor numericNumericFilter = new NumericFilterEditor(new IntegerFilterValue());
		registerFilter(class$java$lang$Number == null ? (class$java$lang$Number = class$("java.lang.Number")) : class$java$lang$Number, numericNumericFilter);

		NumericFilterEditor integerFilter = new NumericFilterEditor(new IntegerFilterValue());
		registerFilter(class$java$lang$Integer == null ? (class$java$lang$Integer = class$("java.lang.Integer")) : class$java$lang$Integer, integerFilter);

		NumericFilterEditor longFilter = new NumericFilterEditor(new LongFilter());
		registerFilter(class$java$lang$Long == null ? (class$java$lang$Long = class$("java.lang.Long")) : class$java$lang$Long, longFilter);

		NumericFilterEditor floatFilter = new NumericFilterEditor(new FloatComparisonFilter());
		registerFilter(class$java$lang$Float == null ? (class$java$lang$Float = class$("java.lang.Float")) : class$java$lang$Float, floatFilter);

		NumericFilterEditor doubleFilter = new NumericFilterEditor(new DoubleComparisonFilter());
		registerFilter(class$java$lang$Double == null ? (class$java$lang$Double = class$("java.lang.Double")) : class$java$lang$Double, doubleFilter);

		BooleanFilter booleanFilter = new BooleanFilter();
		registerFilter(class$java$lang$Boolean == null ? (class$java$lang$Boolean = class$("java.lang.Boolean")) : class$java$lang$Boolean, booleanFilter);

		DateFilterEditor dateFilter = new DateFilterEditor();
		registerFilter(class$java$util$Date == null ? (class$java$util$Date = class$("java.util.Date")) : class$java$util$Date, dateFilter);

		registerFilter(class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object, stringFilter);
	}

	public AbstractFilter getFilterForColumn(int columnIndex) {
		// overwrite this method for special filters
		// always return null for this method -filterPanel with that columnIndex
		// will show generic filter panel
		return null;
	}

	/**
	 * E.g. Short is not registered, so the lookup climbs to Number and returns its editor; a null
	 * class, or an interface not registered directly, has no superclass and yields null.
	 */
	public AbstractFilter getFilterForClass(Class tableClass) {
		if (tableClass == null) {
			return null;
		}
		Object obj = filtersByClass.get(tableClass);
		if (obj != null) {
			return (AbstractFilter) obj;
		} else {
			return getFilterForClass(tableClass.getSuperclass());
		}
	}

	public JComboBox getColumnComboBox() {
		return this.columnComboBox;
	}

	public JButton getApplyButton() {
		return this.applyButton;
	}

	public FilterModelSupport getNotifier() {
		return this.notifier;
	}

	public JCheckBox getActiveCheckBox() {
		return this.activeCheckBox;
	}

	/**
	 * Order matters: columnNames must be set before createComponents fills the combo, the map
	 * exists only after registerFilters, and layoutComponents adds the components created earlier.
	 */
	private void initialize(String[] columns, Class[] classes) {
		this.notifier = new FilterModelSupport();
		if (columns.length != classes.length) {
			throw new IllegalArgumentException("options and classes argument cannot be of equal length");
		}
		columnNames = columns;
		createComponents();
		registerFilters();
		setColumnClasses(classes);
		layoutComponents();
	}

	protected void layoutComponents() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		activeLabel = ComponentFactory.createLabel2(LibraryMessages.getMessage("FILTER_TABLE_PANEL_ACTIVE"));
		add(activeLabel);
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(activeCheckBox);
		add(Box.createRigidArea(new Dimension(5, 0)));
		fieldLabel = new JLabel(LibraryMessages.getMessage("FILTER_TABLE_PANEL_FIELD"));
		add(fieldLabel);
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(columnComboBox);
		add(Box.createRigidArea(new Dimension(10, 0)));
		filterPanel = new JPanel(new BorderLayout());
		add(filterPanel);
		add(Box.createRigidArea(new Dimension(5, 0)));
		add(Box.createHorizontalGlue());
		add(applyButton);
	}

	/**
	 * The item listener is detached while the items are rebuilt so that doing so triggers no
	 * filtering; the combo is then pinned to its preferred size so BoxLayout doesn't stretch it.
	 */
	private void refreshColumnItems() {
		columnComboBox.removeItemListener(comboListener);
		columnComboBox.removeAllItems();
		String[] itemData = new String[columnNames.length + 2];
		itemData[0] = LibraryMessages.getMessage("FILTER_TABLE_PANEL_NO_FILTER");
		itemData[itemData.length - 1] = LibraryMessages.getMessage("FILTER_TABLE_PANEL_ALL_COLUMNS");
		System.arraycopy(columnNames, 0, itemData, 1, columnNames.length);
		for (int i = 0; i < itemData.length; i++) {
			columnComboBox.addItem(itemData[i]);
		}
		Dimension d = columnComboBox.getPreferredSize();
		columnComboBox.setMaximumSize(d);
		columnComboBox.setMinimumSize(d);
		columnComboBox.addItemListener(comboListener);
	}

	private void createComponents() {
		this.activeCheckBox = AbstractFilter.createCheckBox("", false);
		// Disabled so the user can't toggle it; FilterAppliedListener sets it to show whether a
		// filter is in effect.
		this.activeCheckBox.setEnabled(false);
		this.columnComboBox = ComponentFactory.createComboBox();
		this.columnComboBox.setEditable(false);
		this.applyButton = ComponentFactory.createButton(LibraryMessages.getMessage("FILTER_TABLE_PANEL_APPLY"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (currentFilter != null) {
					currentFilter.notifyFilterChanged();
				}
			}
		});

		this.applyButton.setDefaultCapable(false);
		refreshColumnItems();
	}

	/**
	 * Passing null unregisters the class. Removing modelListener before adding it keeps one
	 * registration per editor, so the String editor, registered for both String and Object,
	 * notifies this panel once.
	 */
	public void registerFilter(Class tableClass, AbstractFilter tableFilterEditor) {
		if (tableFilterEditor != null) {
			filtersByClass.put(tableClass, tableFilterEditor);
			tableFilterEditor.getNotifier().removeFilterModelListener(this.modelListener);
			tableFilterEditor.getNotifier().addFilterModelListener(this.modelListener);
		} else {
			filtersByClass.remove(tableClass);
		}
	}

	/**
	 * Rejects a model with no columns. Classes must be rebuilt before updateFilterPanel reads
	 * them; by default entry 0 has no editor, so listeners then receive a null filter.
	 */
	public void setTableModel(TableModel tm) {
		int clen = tm.getColumnCount();
		if (clen == 0) {
			throw new IllegalArgumentException("options or classes argument cannot be of zero length");
		}
		Class[] classes = new Class[clen];
		int i = 0;
		try {
			for (; i < clen; i++) {
				classes[i] = tm.getColumnClass(i);
			}
		} catch (IndexOutOfBoundsException ie) {
			for (; i < clen; i++) {
				classes[i] = class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object;
			}
		}
		String[] columns = new String[clen];
		for (int j = 0; j < clen; j++) {
			columns[j] = tm.getColumnName(j);
		}
		columnNames = columns;
		refreshColumnItems();
		setColumnClasses(classes);
		updateFilterPanel(0);

		if (currentFilter != null) {
			currentFilter.notifyFilterChanged();
		} else {
			modelListener.applyFilter(new FilterModelEvent(this, null));
		}
	}

	public void updateUI() {
		super.updateUI();
		// JPanel's constructor calls updateUI before this class's fields are set; the null map
		// marks that early call, so the labels are not touched yet.
		if (filtersByClass == null) {
			return;
		}
		// refreshColumnItems resets the selection and re-attaches the listener, so the old index
		// is restored with the listener detached again, firing no filter event.
		if (LibraryMessages.isBundleEnabled()) {
			activeLabel.setText(LibraryMessages.getMessage("FILTER_TABLE_PANEL_ACTIVE"));
			fieldLabel.setText(LibraryMessages.getMessage("FILTER_TABLE_PANEL_FIELD"));
			applyButton.setText(LibraryMessages.getMessage("FILTER_TABLE_PANEL_APPLY"));
			int selectedIndex = columnComboBox.getSelectedIndex();
			refreshColumnItems();
			columnComboBox.removeItemListener(comboListener);
			columnComboBox.setSelectedIndex(selectedIndex);
			columnComboBox.addItemListener(comboListener);
		}
		// Only the current editor's panel is in this component tree, so every registered editor
		// panel is updated here; the String editor appears twice among the values.
		for (Iterator it = this.filtersByClass.values().iterator(); it.hasNext();) {
			SwingUtilities.updateComponentTreeUI(((AbstractFilter) it.next()).getPanel());
		}
	}

	/* Class literal support */
	static Class class$java$lang$String;

	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError; each
	 * static field below caches one result on first use.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class class$java$lang$Object;

	static Class class$java$lang$Number;

	static Class class$java$lang$Integer;

	static Class class$java$lang$Long;

	static Class class$java$lang$Float;

	static Class class$java$lang$Double;

	static Class class$java$lang$Boolean;

	static Class class$java$util$Date;

	/* End of class literal support */

	private class ColumnItemListener implements ItemListener {
		/**
		 * JComboBox also fires DESELECTED for the old item; reacting only to SELECTED handles each
		 * change once. An entry without an editor sends a null filter.
		 */
		public void itemStateChanged(ItemEvent evt) {
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				int index = columnComboBox.getSelectedIndex();
				updateFilterPanel(index);
				if (currentFilter != null) {
					currentFilter.notifyFilterChanged();
				} else {
					modelListener.applyFilter(new FilterModelEvent(TableFilterPanel.this, null));
				}
			}
		}
	}

	private class FilterAppliedListener implements FilterModelListener {
		public void applyFilter(FilterModelEvent evt) {
			ColumnFilter tableFilter = evt.getColumnFilter();
			if (tableFilter == null) {
				notifier.fireFilterModelEvent(evt);
				activeCheckBox.setSelected(false);
			} else {

				int index;
				index = columnComboBox.getSelectedIndex();
				if (index == 0) {
					System.out.println("should remove filter-what to do???");
				}
				// Maps the combo index to a model column: the last entry becomes -1, others shift
				// down by one, e.g. with three columns entry 2 is column 1 and entry 4 is -1.
				if (index == columnComboBox.getItemCount() - 1) // is all columns
					index = -1;
				else
					index = index - 1;
				// The column is set before firing so listeners see it; for a CompoundFilter it
				// also reaches every child.
				tableFilter.setColumn(index);
				notifier.fireFilterModelEvent(evt);
				activeCheckBox.setSelected(true);
			}
		}
	}
}
