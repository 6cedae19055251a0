/*
 * Builds a search row of a case checkbox, an operator combo box and a text field, and turns their
 * state into a TableSearcher2 over one shared TextFilter. getPanel creates the components lazily
 * and seeds the combo from the filter's operator and inverted flag. createFilter later reads those
 * components back, so getPanel must have run first. Key releases, case toggles and new combo
 * selections all call the inherited search(), and the panel's updateUI refills the labels from the
 * message bundle when Swing refreshes the UI.
 */
package com.sysalor.table.search;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.sysalor.license.keys.LicenseChecker;
import com.sysalor.filter.TextFilter;
import com.sysalor.layout.ComponentFactory;
import com.sysalor.popup.LibraryMessages;
import com.sysalor.util.ByteUtil;

public class StringFilterPanel extends SearchPanelBase {
	protected JCheckBox caseSensitiveBox = null;
	protected JComboBox operatorBox = null;
	/**
	 * One filter instance is kept and reconfigured on each createFilter call, so every searcher
	 * returned holds this same object and sees later changes to it.
	 */
	protected TextFilter filter = new TextFilter();
	protected JTextField textField = null;
	/**
	 * Built with this panel as owner because the listener class is static and needs the panel's
	 * active flag and search method.
	 */
	private TextFieldKeyListener keyListener = new TextFieldKeyListener(this);
	private SearchActionListener actionListener = new SearchActionListener();
	private OperatorChangeListener itemListener = new OperatorChangeListener();

	private JPanel panel;

	public StringFilterPanel() {
		LicenseChecker.ensureChecked();
	}

	public JCheckBox getCaseSensitiveBox() {
		return caseSensitiveBox;
	}

	public JTextField getTextField() {
		return textField;
	}

	public JComboBox getOperatorBox() {
		return operatorBox;
	}

	/**
	 * Later calls return the same panel, so components are built once and the component getters
	 * return null until the first call.
	 */
	public JPanel getPanel() {
		if (panel == null) {
			panel = buildPanel();
		}

		return panel;
	}

	/**
	 * Maps the combo index onto the filter: entries 1 to 8 pair up as operators 0 to 3, an odd
	 * entry plain and the following even one negated. For example, index 5 sets operator 2 plain,
	 * and index 6 sets operator 2 and, by the parity rule below, inverts it.
	 */
	public TableSearcher2 createFilter() {
		filter.setCaseSensitive(caseSensitiveBox.isSelected());
		int selectedIndex = operatorBox.getSelectedIndex();
		switch (selectedIndex) {
		case 1:
		case 2:
			filter.setOperator(0);
			break;
		case 3:
		case 4:
			filter.setOperator(1);
			break;
		case 5:
		case 6:
			filter.setOperator(2);
			break;
		case 7:
		case 8:
			filter.setOperator(3);
			break;
		// A negative index, as when nothing is selected, falls back to operator 1 not inverted and
		// selects entry 3. Once the item listener is attached, that selection also starts a
		// search.
		default:
			filter.setOperator(1);
			filter.setInverted(false);
			operatorBox.setSelectedIndex(3);
		// Index 0, the blank entry, keeps whatever operator the filter already had.
		case 0:
		}

		// Even entries of the combo box are the negated operators
		if ((selectedIndex >= 0) && (selectedIndex <= 8)) {
			filter.setInverted(!ByteUtil.isOdd(selectedIndex));
		}

		// The text is taken exactly as typed, with no trimming, after the operator and case flags
		// are set.
		filter.setValue(textField.getText());

		return new TableSearcher2(filter);
	}

	private JPanel buildPanel() {
		caseSensitiveBox = createCheckBox(LibraryMessages.getMessage("STRING_FILTER_CASE_SENSITIVE"),
				false);
		operatorBox = ComponentFactory.createComboBox();
		operatorBox.setEditable(false);
		operatorBox.addItem("");
		operatorBox.addItem(LibraryMessages.getMessage("STRING_FILTER_EQUALS"));
		operatorBox.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_EQUALS"));
		operatorBox.addItem(LibraryMessages.getMessage("STRING_FILTER_CONTAINS"));
		operatorBox.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_CONTAINS"));
		operatorBox.addItem(LibraryMessages.getMessage("STRING_FILTER_BEGINS"));
		operatorBox.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_BEGINS"));
		operatorBox.addItem(LibraryMessages.getMessage("STRING_FILTER_ENDS"));
		operatorBox.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_ENDS"));
		// Pinning maximum and minimum to the preferred size stops BoxLayout from stretching or
		// squeezing the combo box.
		Dimension preferredSize = operatorBox.getPreferredSize();
		operatorBox.setMaximumSize(preferredSize);
		operatorBox.setMinimumSize(preferredSize);

		textField = new JTextField(5);
		textField.addKeyListener(this.keyListener);
		// The text field takes the spare width up to 1000 pixels while keeping its preferred
		// height.
		preferredSize = textField.getPreferredSize();
		preferredSize.width = 1000;
		textField.setMaximumSize(preferredSize);

		JPanel panel = new LocaleAwarePanel(this);
		BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
		panel.setLayout(layout);
		panel.add(caseSensitiveBox);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(operatorBox);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(textField);

		// The combo selection is restored from the filter before any listener is attached, so this
		// setup does not start a search; an operator outside 0 to 3 leaves the selection as the
		// combo box already had it.
		boolean inverted = filter.isInverted();
		switch (filter.getOperator()) {
		case 0:
			operatorBox.setSelectedIndex(inverted ? 2 : 1);
			break;
		case 1:
			operatorBox.setSelectedIndex(inverted ? 4 : 3);
			break;
		case 2:
			operatorBox.setSelectedIndex(inverted ? 6 : 5);
			break;
		case 3:
			operatorBox.setSelectedIndex(inverted ? 8 : 7);
		}

		caseSensitiveBox.setSelected(filter.isCaseSensitive());
		// Listeners are attached last for that reason; from here on, toggling case or picking an
		// entry searches.
		caseSensitiveBox.addActionListener(actionListener);
		this.operatorBox.addItemListener(this.itemListener);

		return panel;
	}

	private static class TextFieldKeyListener extends KeyAdapter {
		private final StringFilterPanel owner;

		private TextFieldKeyListener(StringFilterPanel owner) {
			this.owner = owner;
		}

		public void keyReleased(KeyEvent event) {
			// With the owner's active flag set, every key release searches; otherwise only Enter
			// does.
			if ((owner.active) || (event.getKeyChar() == '\n')) {
				owner.search();
			}
		}
	}

	private class OperatorChangeListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent event) {
			// Only SELECTED counts, so a change of entry searches once rather than also for the
			// deselected entry.
			if (event.getStateChange() == ItemEvent.SELECTED) {
				search();
			}
		}
	}

	/**
	 * Refreshes the localized labels whenever Swing updates this panel's UI.
	 */
	private static class LocaleAwarePanel extends JPanel {
		private final StringFilterPanel owner;

		LocaleAwarePanel(StringFilterPanel owner) {
			this.owner = owner;
		}

		@Override
		public void updateUI() {
			super.updateUI();
			// JPanel's constructor calls updateUI before owner is assigned, so that first call
			// reaches here with owner null and the catch below absorbs the NullPointerException.
			try {
				if (this.owner.operatorBox == null)
					return;
				if (LibraryMessages.isBundleEnabled()) {
					this.owner.caseSensitiveBox
							.setText(LibraryMessages.getMessage("STRING_FILTER_CASE_SENSITIVE"));
					// The index is saved because removeAllItems discards the selection; restoring
					// it keeps the same operator since the entries are re-added in the same order
					// as in buildPanel.
					int selectedIndex = this.owner.operatorBox.getSelectedIndex();

					// Detaching the item listener keeps the rebuild and the restored selection
					// from triggering searches.
					this.owner.operatorBox.removeItemListener(this.owner.itemListener);
					this.owner.operatorBox.removeAllItems();
					this.owner.operatorBox.addItem("");
					this.owner.operatorBox
							.addItem(LibraryMessages.getMessage("STRING_FILTER_EQUALS"));
					this.owner.operatorBox
							.addItem(LibraryMessages.getMessage("STRING_FILTER_NOT_EQUALS"));
					this.owner.operatorBox
							.addItem(LibraryMessages.getMessage("STRING_FILTER_CONTAINS"));
					this.owner.operatorBox.addItem(
							LibraryMessages.getMessage("STRING_FILTER_NOT_CONTAINS"));
					this.owner.operatorBox
							.addItem(LibraryMessages.getMessage("STRING_FILTER_BEGINS"));
					this.owner.operatorBox.addItem(
							LibraryMessages.getMessage("STRING_FILTER_NOT_BEGINS"));
					this.owner.operatorBox
							.addItem(LibraryMessages.getMessage("STRING_FILTER_ENDS"));
					this.owner.operatorBox.addItem(
							LibraryMessages.getMessage("STRING_FILTER_NOT_ENDS"));
					Dimension preferredSize = this.owner.operatorBox.getPreferredSize();
					this.owner.operatorBox.setMaximumSize(preferredSize);
					this.owner.operatorBox.setMinimumSize(preferredSize);
					this.owner.operatorBox.setSelectedIndex(selectedIndex);
					this.owner.operatorBox.addItemListener(this.owner.itemListener);
				}
			} catch (NullPointerException ignored) {
			}
		}
	}

	/**
	 * A case toggle searches again with the current text and operator.
	 */
	private class SearchActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			search();
		}
	}
}
