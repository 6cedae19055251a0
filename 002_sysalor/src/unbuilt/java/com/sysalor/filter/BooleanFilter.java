/*
 * Editor for Boolean columns built around a three-entry combo: blank, true and false. getPanel
 * creates the panel and combo lazily, so it must run before createTableFilter, setTableFilter or
 * isActive, which all read the combo. Selecting an entry calls notifyFilterChanged, which builds a
 * ColumnFilter from the selected index; the blank entry makes the editor inactive.
 */
package com.sysalor.filter;

import com.sysalor.core.init.Bootstrap;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class BooleanFilter extends AbstractFilter {

	protected JComboBox comboBox = null;

	/**
	 * One value object reused by createTableFilter, so each returned ColumnFilter shares it;
	 * setTableFilter can swap in the incoming one.
	 */
	protected BooleanFilter2 value = new BooleanFilter2();

	private ActionChangeListener actionHandler = new ActionChangeListener();

	private ItemChangeListener itemHandler = new ItemChangeListener();

	private JPanel panel;

	public BooleanFilter() {
		Bootstrap.init();
	}

	public JComboBox getComboBox() {
		return this.comboBox;
	}

	/**
	 * @see com.sysalor.filter.AbstractFilter#getValue()
	 */
	public FilterValue getValue() {
		return value;
	}

	/**
	 * @see com.sysalor.filter.AbstractFilter#getPanel()
	 */
	public JPanel getPanel() {
		if (this.panel == null) {
			this.panel = this.buildPanel();
		}
		return this.panel;
	}

	/**
	 * @see com.sysalor.filter.AbstractFilter#createTableFilter()
	 */
	public ColumnFilter createTableFilter() {
		// Entry 0 gives a ColumnFilter with no value; entries 1 and 2 set true or false. With
		// nothing selected (index -1) it defaults to true and selects entry 1, which fires the
		// item listener and another notifyFilterChanged.
		switch (this.comboBox.getSelectedIndex()) {
		case 0:
			return new ColumnFilter(null);
		case 1:
			value.setValue(true);
		break;
		case 2:
			value.setValue(false);
		break;
		default:
			value.setValue(true);
			comboBox.setSelectedIndex(1); // The default is 'true'
		break;
		}
		return new ColumnFilter(value);
	}

	private JPanel buildPanel() {
		this.comboBox = ComponentFactory.createComboBox();
		this.comboBox.setEditable(false);
		comboBox.addItem("");
		comboBox.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_TRUE"));
		comboBox.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_FALSE"));
		Dimension d = comboBox.getPreferredSize();
		comboBox.setMaximumSize(d);
		comboBox.setMinimumSize(d);
		JPanel _panel = new ComboPanel(this);
		_panel.setLayout(new BoxLayout(_panel, BoxLayout.X_AXIS));
		_panel.add(this.comboBox);
		// Added last so filling the combo above fires no filter events.
		this.comboBox.addItemListener(this.itemHandler);
		return _panel;
	}

	/**
	 * @see com.sysalor.filter.AbstractFilter#setTableFilter(com.sysalor.filter.ColumnFilter)
	 */
	public void setTableFilter(ColumnFilter tableFilter) {
		// A null filter, or one without a value, selects the blank entry; a changed selection
		// fires the item listener and so notifies listeners.
		if (tableFilter == null) {
			this.comboBox.setSelectedIndex(0);
			return;
		}

		// The value must be a BooleanFilter2, otherwise the cast throws ClassCastException.
		BooleanFilter2 f = (BooleanFilter2) tableFilter.getFilter();
		if (f == null) {
			this.comboBox.setSelectedIndex(0);
			return;
		}
		
		boolean v = f.isValue();
		if (v) {
			this.comboBox.setSelectedIndex(1);
		} else {
			this.comboBox.setSelectedIndex(2);
		}
		
		value.setValue(v);
		value = f;
	}

	/**
	 * @see com.sysalor.filter.AbstractFilter#isActive()
	 */
	public boolean isActive() {
		return comboBox.getSelectedIndex() != 0;
	}

	private static class ComboPanel extends JPanel {

		private final BooleanFilter owner;

		ComboPanel(BooleanFilter owner) {
			this.owner = owner;
		}

		public void updateUI() {
			super.updateUI();
			// Skips the call JPanel's constructor makes before owner is assigned, and any call
			// before the combo exists.
			if (owner == null)
				return;
			if (owner.comboBox == null)
				return;
			if (LibraryMessages.isBundleEnabled()) {
				// Items are re-read with the listener detached and the old selection restored, so
				// a refresh fires no filter event.
				int selectedIndex = owner.comboBox.getSelectedIndex();
				owner.comboBox.removeItemListener(owner.itemHandler);
				owner.comboBox.removeAllItems();
				owner.comboBox.addItem("");
				owner.comboBox.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_TRUE"));
				owner.comboBox.addItem(LibraryMessages.getMessage("BOOLEAN_FILTER_FALSE"));
				Dimension d = owner.comboBox.getPreferredSize();
				owner.comboBox.setMaximumSize(d);
				owner.comboBox.setMinimumSize(d);
				owner.comboBox.setSelectedIndex(selectedIndex);
				owner.comboBox.addItemListener(owner.itemHandler);
			}
		}
	}

	private class ActionChangeListener implements ActionListener {

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			notifyFilterChanged();
		}
	}

	private class ItemChangeListener implements ItemListener {
		
		/**
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		public void itemStateChanged(ItemEvent e) {
			// Each change also fires DESELECTED for the old entry; only SELECTED reacts.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				notifyFilterChanged();
			}
		}
	}
}
